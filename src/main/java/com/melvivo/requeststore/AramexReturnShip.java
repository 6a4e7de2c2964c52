/*
 * Records shipments returned to a branch's warehouse and lists the ones recorded for a day. The
 * user scans a one-dimensional barcode or types a number, which becomes the current shipment once
 * a Firebase Realtime Database lookup under the branch finds no record with that number. An
 * optional photo is rotated from its EXIF tag, halved, compressed and uploaded to Firebase
 * Storage, and the save pushes a record holding a server timestamp, the number and, when present,
 * the photo URL. Two fields carry the current shipment between scan, photo and save:
 * getshipmentnmb ("0" means none) and shipmentphoto ("notfound" means none). Three parallel lists
 * feed the adapter, filled live for today from onCreate or replaced by a date picked for the
 * report, and the copy and share actions build text from them.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.zxing.client.android.camera.CameraConfigurationUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AramexReturnShip extends AppCompatActivity implements  DatePickerDialog.OnDateSetListener {
    /**
     * Two parallel sets of labels exist: the Arabic ones and the en-prefixed ones. onCreate fills
     * one set for the chosen language and blanks the other, so every later update must write to
     * the set that matches mylanguage.
     */
    TextView shpnmbtxv,shpmnttxv,enshpnmbtxv,enttlshptxv,copyalltxv,oprtbtn;
    ImageView editshipimgv,shareimgv,sacnimgv,camimgv,editshipimgven;
    RecyclerView scanrecycle;
    Button tnfzbtn;
    /**
     * aramexbranchid is the first path segment of every database and storage path used here.
     * shipnumbs is the share body: it holds "Text" until Copy All rebuilds it from the list.
     * shipmentphoto holds the uploaded photo's download URL, or "notfound" when no photo is
     * attached.
     */
    String aramexbranchid, mylanguage,shipnumbs="Text",shipmentphoto="notfound";
    /**
     * Root reference of the database. All reads, writes and listeners go below
     * <branch>/ReturnedShipments.
     */
    DatabaseReference mydatabase22554;
    private ProgressDialog uploadpicbar;
    /**
     * These three lists are parallel: index i in each describes the same record (number, formatted
     * date, photo URL or "notfound"). They are always added to, removed from and cleared together,
     * and the adapter holds these same instances.
     */
    ArrayList<String> shipnumblist=new ArrayList<>();
    ArrayList<String> shipdatelist=new ArrayList<>();
    ArrayList<String> shippiclist=new ArrayList<>();
    AramexReturnAdapt aramexReturnAdapt;
    /**
     * "0" is the sentinel for "no shipment chosen yet". The camera and Confirm actions test for
     * it, and a successful save sets it back.
     */
    private String getshipmentnmb="0";
    SweetAlertDialog waitdialog;
    private DatePickerDialog datePickerDialog;
    /**
     * Stays "notfound" until a report date is picked. Until then, sharing stamps the text with the
     * current time instead.
     */
    String sharedate="notfound";
    /**
     * Kept so onDestroy can detach the today listener that loadshipmentdata registers.
     */
    ChildEventListener rtnlisten;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resource ids turn off the activity transition animation.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_aramex_return_ship);
        sacnimgv=(ImageView) findViewById(R.id.sacnimgv);
        shareimgv=(ImageView) findViewById(R.id.shareimgv);
        shpnmbtxv=(TextView) findViewById(R.id.shpnmbtxv);
        shpmnttxv=(TextView) findViewById(R.id.shpmnttxv);
        enshpnmbtxv=(TextView) findViewById(R.id.enshpnmbtxv);
        enttlshptxv=(TextView) findViewById(R.id.enttlshptxv);
        copyalltxv=(TextView) findViewById(R.id.copyalltxv);
        oprtbtn=(TextView) findViewById(R.id.oprtbtn);
        camimgv=(ImageView) findViewById(R.id.camimgv);
        editshipimgv=(ImageView) findViewById(R.id.editshipimgv);
        editshipimgven=(ImageView) findViewById(R.id.editshipimgven);
        tnfzbtn=(Button) findViewById(R.id.tnfzbtn);
        scanrecycle=(RecyclerView) findViewById(R.id.scanrecycle);
        uploadpicbar = new ProgressDialog(this);
        uploadpicbar.setCanceledOnTouchOutside(false);
        // The picker opens on today's date and reports the user's choice to this activity's
        // onDateSet.
        datePickerDialog = new DatePickerDialog(this, this, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        SharedPreferences sharedPrefs = getSharedPreferences ("aramexbranchbox", Context.MODE_PRIVATE);
        // With no stored branch the id falls back to "Nuzhah", which then becomes the database and
        // storage path segment.
        aramexbranchid = sharedPrefs.getString("aramexbranchid","Nuzhah");
        mydatabase22554 = FirebaseDatabase.getInstance("https://returns-db.example").getReference();
        SharedPreferences languageprefs = getSharedPreferences ("languageprefbox", Context.MODE_PRIVATE);
        // Most language checks test only for "arabic", and every other value takes the English
        // branch. Toasts that test for "english" explicitly leave their text unset by this code
        // for any other value.
        mylanguage = languageprefs.getString("mylanguage","arabic");
        // Only one edit icon stays visible: the Arabic mode hides editshipimgven, and the other
        // mode hides editshipimgv.
        if(mylanguage.equals("arabic")){
            editshipimgven.setVisibility(View.INVISIBLE);
            enttlshptxv.setText("");
            enshpnmbtxv.setText("");
            shpmnttxv.setText("رقم الشحنه :");
            shpnmbtxv.setText("- - - - - - - - - - -");
            tnfzbtn.setText("تنفيذ");
            oprtbtn.setText("تقرير العمليات");
            copyalltxv.setText("نسخ الكل");
        }else{
            editshipimgv.setVisibility(View.INVISIBLE);
            shpmnttxv.setText("");
            shpnmbtxv.setText("");
            enttlshptxv.setText("Shipment No. :");
            enshpnmbtxv.setText("- - - - - - - - - - -");
            tnfzbtn.setText("Confirm");
            oprtbtn.setText("Reports");
            copyalltxv.setText("Copy All");
        }
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(AramexReturnShip.this);
        // reverseLayout combined with stackFromEnd puts the last appended record at the top of the
        // list, so newly added records appear first.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        scanrecycle.setLayoutManager(layoutManager);
        // The adapter is given the same list objects this activity mutates, so changing a list and
        // then calling notifyDataSetChanged is enough to refresh the display.
        aramexReturnAdapt=new AramexReturnAdapt(this,shipnumblist,shipdatelist,shippiclist);
        scanrecycle.setAdapter(aramexReturnAdapt);
        // Attaches today's live listener, which fills the lists as existing and new records
        // arrive.
        loadshipmentdata();
        // The report button only opens the date picker. Loading happens later in onDateSet.
        oprtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });
        // Manual entry path. The numeric keyboard limits input, and the confirm button does
        // nothing on blank text, so the dialog stays open. A typed number becomes the current
        // shipment directly, without the digit-length test and the duplicate lookup that scanned
        // codes get.
        editshipimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText edittext = new EditText(AramexReturnShip.this);
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                if(mylanguage.equals("arabic")){
                    edittext.setHint("ادخل رقم الشحنه");
                }else{
                    edittext.setHint("Enter Shipment Number");
                }
                edittext.setGravity(Gravity.CENTER);
                edittext.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                final SweetAlertDialog alert = new SweetAlertDialog(AramexReturnShip.this, SweetAlertDialog.NORMAL_TYPE);
                if(mylanguage.equals("arabic")){
                    alert.setConfirmText("تنفيذ");
                    alert.setCancelText("الغاء");
                }else{
                    alert.setConfirmText("Confirm");
                    alert.setCancelText("Cancel");
                }
                alert.showCancelButton(true);
                alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                });
                alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        String gettext=edittext.getText().toString().trim();
                        if(!gettext.isEmpty()){
                            sDialog.cancel();
                            getshipmentnmb=gettext;
                            if(mylanguage.equals("arabic")){
                                shpnmbtxv.setText(gettext);
                            }else{
                                enshpnmbtxv.setText(gettext);
                            }
                        }
                    }
                });
                alert.setCustomView(edittext);
                alert.show();
                // The buttons and text view are looked up after show(), once the dialog has built
                // its content view, and are then restyled.
                Button alertbtn = (Button) alert.findViewById(R.id.confirm_button);
                alertbtn.setBackgroundResource(R.drawable.cornerroundgreen);
                alertbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                Button alertbtn2 = (Button) alert.findViewById(R.id.cancel_button);
                alertbtn2.setBackgroundResource(R.drawable.cornerroundred);
                alertbtn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                TextView alerttxtv = (TextView) alert.findViewById(R.id.content_text);
                alerttxtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                alerttxtv.setSingleLine(false);
                alerttxtv.setMaxLines(5);
                alerttxtv.setLines(5);
            }
        });
        // Same dialog as the Arabic-mode icon's, writing the same state. It only differs in which
        // icon opens it.
        editshipimgven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText edittext = new EditText(AramexReturnShip.this);
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                if(mylanguage.equals("arabic")){
                    edittext.setHint("ادخل رقم الشحنه");
                }else{
                    edittext.setHint("Enter Shipment Number");
                }
                edittext.setGravity(Gravity.CENTER);
                edittext.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                final SweetAlertDialog alert = new SweetAlertDialog(AramexReturnShip.this, SweetAlertDialog.NORMAL_TYPE);
                if(mylanguage.equals("arabic")){
                    alert.setConfirmText("تنفيذ");
                    alert.setCancelText("الغاء");
                }else{
                    alert.setConfirmText("Confirm");
                    alert.setCancelText("Cancel");
                }
                alert.showCancelButton(true);
                alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                });
                alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        String gettext=edittext.getText().toString().trim();
                        if(!gettext.isEmpty()){
                            sDialog.cancel();
                            getshipmentnmb=gettext;
                            if(mylanguage.equals("arabic")){
                                shpnmbtxv.setText(gettext);
                            }else{
                                enshpnmbtxv.setText(gettext);
                            }
                        }
                    }
                });
                alert.setCustomView(edittext);
                alert.show();
                Button alertbtn = (Button) alert.findViewById(R.id.confirm_button);
                alertbtn.setBackgroundResource(R.drawable.cornerroundgreen);
                alertbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                Button alertbtn2 = (Button) alert.findViewById(R.id.cancel_button);
                alertbtn2.setBackgroundResource(R.drawable.cornerroundred);
                alertbtn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                TextView alerttxtv = (TextView) alert.findViewById(R.id.content_text);
                alerttxtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                alerttxtv.setSingleLine(false);
                alerttxtv.setMaxLines(5);
                alerttxtv.setLines(5);
            }
        });
        shareimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The subject is the branch label. The body is the title, a date line, a blank
                // line, then shipnumbs. shipnumbs reflects the list as it was at the last Copy
                // All, or "Text" if Copy All was never pressed.
                String shareBody = "Aramex Al "+aramexbranchid;
                String entitle="Shipments Returned To Warehouse\n";
                String sharetitle=("Aramex Al "+aramexbranchid)+"\n"+entitle;
                String stampdate = sharedate;
                // With no picked date the stamp is the current time, e.g. "05-03-2024 02:30:00 PM"
                // in this format.
                if(sharedate.equals("notfound")){
                    DateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa",Locale.ENGLISH);
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTimeInMillis(System.currentTimeMillis());
                    stampdate = dateFormat2.format(calendar2.getTime());
                }
                String sharelist=sharetitle+"\n"+stampdate+"\n\n"+shipnumbs;
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharelist);
                startActivity(Intent.createChooser(sendIntent, "Share Using"));
            }
        });
        copyalltxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds one line per list entry in list order. For example, entries "123456789"
                // and "987654321" give "Shipment Number : 123456789\nShipment Number :
                // 987654321\n".
                String shipnumbeng="Shipment Number : ";
                StringBuilder stringBuilder = new StringBuilder();
                for (int i=0;i<shipnumblist.size();i++){
                    String onescan = shipnumblist.get(i);
                    stringBuilder.append(shipnumbeng + onescan + "\n");
                }
                // Saving the text into shipnumbs is what lets a later share include it.
                shipnumbs=stringBuilder.toString();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("shipments", shipnumbs);
                clipboard.setPrimaryClip(clip);
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView text = (TextView) layout.findViewById(R.id.text);
                if (mylanguage.equals("arabic")) {
                    text.setText("تم نسخ الشحنات بنجاح");
                }else if (mylanguage.equals("english")) {
                    text.setText("Shipments has been copied");
                }
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
        });
        sacnimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner starts only when camera, write-storage and read-storage permissions
                // are all granted. Otherwise all three are requested under code 12, which
                // onRequestPermissionsResult handles.
                if (checkpermission() && checkpermission2() && checkpermission3()) {
                    IntentIntegrator intentIntegrator = new IntentIntegrator(AramexReturnShip.this);
                    // Restricting the scanner to one-dimensional formats keeps QR and other 2D
                    // codes from being read.
                    intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                    if(mylanguage.equals("arabic")){
                        intentIntegrator.setPrompt("     الرجاء وضع الباركود أمام الكاميرا\n\nلتشغيل الفلاش اضغط على زر رفع الصوت\n\n\n\n\n\n");
                    }else{
                        intentIntegrator.setPrompt("Please bring barcode in front of camera\n\n" +
                                "   To turn on flash press volume up key\n\n\n\n\n\n");
                    }
                    intentIntegrator.setBeepEnabled(true);
                    intentIntegrator.setOrientationLocked(false);
                    // The device camera is opened, set to torch mode and released before
                    // initiateScan, so the scanner can open the camera itself.
                    Camera camera = Camera.open();
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                    CameraConfigurationUtils.setTorch(parameters,true);
                    camera.release();
                    intentIntegrator.setCameraId(0);
                    intentIntegrator.setBarcodeImageEnabled(false);
                    // The scan result comes back through onActivityResult, where
                    // IntentIntegrator.parseActivityResult recognises it.
                    intentIntegrator.initiateScan();
                } else {
                    ActivityCompat.requestPermissions(AramexReturnShip.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
                }
            }
        });
        camimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A photo is tied to the current shipment number, so it is refused while
                // getshipmentnmb is still "0".
                if(!getshipmentnmb.equals("0")){
                    if (checkpermission() && checkpermission2() && checkpermission3()) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture always goes to the same fixed file on external storage,
                        // exposed through this app's FileProvider authority. onActivityResult
                        // rebuilds the identical URI to read the picture back.
                        File photo = new File(Environment.getExternalStorageDirectory().getPath(), "aramexcmphoto.jpg");
                        Uri photouri = FileProvider.getUriForFile(AramexReturnShip.this, "com.melvivo.requeststore.provider", photo);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The grant flags let the camera app write through the content URI it
                            // receives in EXTRA_OUTPUT.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
                        intent.putExtra("android.intent.extra.screenOrientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        // Request code 1 differs from the scanner's code, so parseActivityResult
                        // returns null for this result and onActivityResult handles it as a photo.
                        startActivityForResult(intent, 1);
                    } else {
                        ActivityCompat.requestPermissions(AramexReturnShip.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
                    }
                }else{
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    if (mylanguage.equals("arabic")) {
                        text.setText("الرجاء مسح رقم الشحنه اولاً");
                    }else if (mylanguage.equals("english")) {
                        text.setText("Please Scan Shipment Number First");
                    }
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
            }
        });
        tnfzbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs only a shipment number. The photo is optional, and putaramexdata
                // omits the field when none was uploaded.
                if(getshipmentnmb.equals("0")){
                    showtoast();
                }else{
                    putaramexdata();
                }
            }
        });
    }
    /**
     * True only when the camera permission is currently granted.
     */
    private boolean checkpermission() {
        int result = ContextCompat.checkSelfPermission(AramexReturnShip.this, android.Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * True only when write access to external storage is currently granted.
     */
    private boolean checkpermission2() {
        int result = ContextCompat.checkSelfPermission(AramexReturnShip.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * True only when read access to external storage is currently granted.
     */
    private boolean checkpermission3() {
        int result = ContextCompat.checkSelfPermission(AramexReturnShip.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * shouldShowRequestPermissionRationale returns true when the user has denied the permission
     * without choosing not to be asked again. That is when asking again can still show the system
     * prompt.
     */
    private boolean validpermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(AramexReturnShip.this, Manifest.permission.CAMERA))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    /**
     * Rationale check for the write-storage permission, with the same meaning as validpermission.
     */
    private boolean validpermission2() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(AramexReturnShip.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    /**
     * Rationale check for the read-storage permission, with the same meaning as validpermission.
     */
    private boolean validpermission3() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(AramexReturnShip.this, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 12 is used by every permission request in this activity. The result order matches
        // the request array: camera, write storage, read storage.
        if (requestCode == 12) {
            // Only the first two results (camera and write storage) are tested. If either is
            // denied, the user is asked again when all three can still show a rationale. Otherwise
            // NoLocation is opened with type "camerastorage" and a message in the current
            // language.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                if (validpermission() && validpermission2() && validpermission3())
                {
                    ActivityCompat.requestPermissions(AramexReturnShip.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
                }
                else{
                    Intent chkintent = new Intent(this, NoLocation.class);
                    Bundle mybndl = new Bundle();
                    mybndl.putString("type", "camerastorage");
                    if (mylanguage.equals("arabic")) {
                        mybndl.putString("text", "يجب السماح بالوصول للكاميرا والتخزين");
                    }else if (mylanguage.equals("english")) {
                        mybndl.putString("text", "Camera access and storage must be allowed");
                    }else if (mylanguage.equals("urdu")) {
                        mybndl.putString("text", "\u06a9\u06cc\u0645\u0631\u06d2 \u062a\u06a9 \u0631\u0633\u0627\u0626\u06cc \u0627\u0648\u0631 \u0627\u0633\u0679\u0648\u0631\u06cc\u062c \u06a9\u06cc \u0627\u062c\u0627\u0632\u062a \u06c1\u0648\u0646\u06cc \u0686\u0627\u06c1\u0626\u06d2");
                    }
                    chkintent.putExtras(mybndl);
                    startActivity(chkintent);
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // parseActivityResult returns a result only for the scanner's request code. Any other
        // code, such as the photo's code 1, falls through to the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled, so nothing changes.
            if (result.getContents() == null) {
                Log.d("urlrslt", "its null");
            } else {
                final String gtscan = result.getContents();
                Log.d("urlrslt", gtscan);
                // A valid code must be all digits and longer than 8 characters. For example,
                // "123456789" goes on to the lookup, while "12345678" or "12A456789" shows the red
                // toast.
                if(TextUtils.isDigitsOnly(gtscan)){
                    if(gtscan.length()>8) {
                        // One-time read of the branch's records whose shipnumb equals the scanned
                        // code. Any match means this shipment was already recorded, so it is
                        // rejected with an error dialog and sound. No match makes it the current
                        // shipment.
                        mydatabase22554.child(aramexbranchid).child("ReturnedShipments").orderByChild("shipnumb").equalTo(gtscan).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    final SweetAlertDialog alert = new SweetAlertDialog(AramexReturnShip.this, SweetAlertDialog.ERROR_TYPE);
                                    if (mylanguage.equals("arabic")) {
                                        alert.setContentText("تم تحديث هذه الشحنه من قبل");
                                        alert.setConfirmText("حسناً");
                                    } else {
                                        alert.setContentText("This shipment has already been added");
                                        alert.setConfirmText("Ok");
                                    }
                                    alert.setConfirmClickListener(null);
                                    alert.show();
                                    Button alertbtn = (Button) alert.findViewById(R.id.confirm_button);
                                    alertbtn.setBackgroundResource(R.drawable.cornerroundred);
                                    TextView alerttxtv = (TextView) alert.findViewById(R.id.content_text);
                                    alerttxtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                    alerttxtv.setSingleLine(false);
                                    alerttxtv.setMaxLines(5);
                                    alerttxtv.setLines(5);
                                    final MediaPlayer mpalert = MediaPlayer.create(AramexReturnShip.this, R.raw.scanerrsound);
                                    mpalert.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mpalert.setLooping(false);
                                    mpalert.start();
                                } else {
                                    // The number is stored and displayed. It stays current until a
                                    // successful save resets it to "0".
                                    getshipmentnmb = gtscan;
                                    if (mylanguage.equals("arabic")) {
                                        shpnmbtxv.setText(gtscan);
                                    } else {
                                        enshpnmbtxv.setText(gtscan);
                                    }
                                }
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                    }else{
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
                        TextView text = (TextView) layout.findViewById(R.id.text);
                        if (mylanguage.equals("arabic")) {
                            text.setText("رقم الباركود غير صحيح");
                        }else if (mylanguage.equals("english")) {
                            text.setText("Barcode Number is Incorrect");
                        }
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                    }
                }else{
                    // Non-digit content gets the same red toast as a too-short code.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    if (mylanguage.equals("arabic")) {
                        text.setText("رقم الباركود غير صحيح");
                    }else if (mylanguage.equals("english")) {
                        text.setText("Barcode Number is Incorrect");
                    }
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Only RESULT_OK is processed. A cancelled capture leaves the current shipment and any
            // earlier photo URL as they were.
            if(resultCode==RESULT_OK) {
                File photo = new File(Environment.getExternalStorageDirectory().getPath(), "aramexcmphoto.jpg");
                Uri photouri = FileProvider.getUriForFile(AramexReturnShip.this, "com.melvivo.requeststore.provider", photo);
                Bitmap photobitmap=null;
                try {
                    // The decoded bitmap does not apply the EXIF orientation, so the tag is read
                    // from a second stream over the same file and the bitmap is turned to match.
                    // Orientations other than 90, 180 and 270 leave it as decoded.
                    photobitmap= MediaStore.Images.Media.getBitmap(getContentResolver(), photouri);
                    ExifInterface ei = null;
                    InputStream inputStream = getContentResolver().openInputStream(photouri);
                    try {
                        ei = new ExifInterface(inputStream);
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);

                        switch (orientation) {

                            case ExifInterface.ORIENTATION_ROTATE_90:
                                photobitmap = rotateImage(photobitmap, 90);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                photobitmap = rotateImage(photobitmap, 180);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                photobitmap = rotateImage(photobitmap, 270);
                                break;

                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // photobitmap is null when decoding failed, or when rotateImage ran out of memory.
                // Both cases end in the error toast.
                if (photobitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Width and height are each halved before JPEG compression at quality 80. For
                    // example, a 4000x3000 photo is uploaded as 2000x1500.
                    Bitmap scaledDown = Bitmap.createScaledBitmap(photobitmap, (int) (photobitmap.getWidth() * 0.5), (int) (photobitmap.getHeight() * 0.5), true);
                    scaledDown.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] b = baos.toByteArray();
                    // The object is named after the current shipment number, so a second photo
                    // taken for the same number is written to the same storage path.
                    StorageReference filepath = FirebaseStorage.getInstance().getReference().child(aramexbranchid).child("Aramex_Returned_Shipments").child(getshipmentnmb + ".jpg");
                    if (mylanguage.equals("arabic")) {
                        uploadpicbar.setTitle("تحميل الصورة");
                        uploadpicbar.setMessage("الرجاء الانتظار لتحميل الصوره");
                    }else if (mylanguage.equals("english")) {
                        uploadpicbar.setTitle("Uploading Picture");
                        uploadpicbar.setMessage("Please wait for uploading picture");
                    }else if (mylanguage.equals("urdu")) {
                        uploadpicbar.setTitle("\u062a\u0635\u0648\u064a\u0631 \u0627\u067e \u0644\u0648\u0688");
                        uploadpicbar.setMessage("\u0628\u0631\u0627\u0626\u06d2 \u0645\u06c1\u0631\u0628\u0627\u0646\u06cc \u062a\u0635\u0648\u064a\u0631 \u0643\u06d2 \u0627\u067e \u0644\u0648\u0688 \u06c1\u0648\u0646\u06d2 \u062a\u06a9 \u0627\u0646\u062a\u0638\u0627\u0631 \u0641\u0631\u0645\u0627\u0626\u064a\u06ba");
                    }
                    uploadpicbar.show();
                    // The progress dialog stays up until the upload completes, and is dismissed on
                    // both success and failure.
                    filepath.putBytes(b).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            if (task.isSuccessful()) {
                                // The URL is only held in memory here. It reaches the database
                                // when Confirm saves the record, and the green camera icon shows
                                // that a photo is attached.
                                shipmentphoto = task.getResult().getDownloadUrl().toString();
                                camimgv.setImageResource(R.mipmap.greencam);
                                uploadpicbar.dismiss();
                            }else{
                                uploadpicbar.dismiss();
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                TextView text = (TextView) layout.findViewById(R.id.text);
                                text.setText("Sorry Something went wrong. Please try again!");
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    });
                }else{
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setText("Sorry Something went wrong. Please try again!");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
            }
        }
    }
    /**
     * Returns a new bitmap rotated by angle degrees, with filtering on, or null if the allocation
     * throws OutOfMemoryError. The source bitmap is not changed.
     */
    private Bitmap rotateImage(Bitmap source, int angle) {
        Bitmap rotated = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return rotated;
    }
    /**
     * Shows a progress dialog, then writes one record for the current shipment and turns the
     * dialog into a success or error message. The date is ServerValue.TIMESTAMP, so the server
     * fills in its own clock time, which the day-range queries compare against. The photo field is
     * added only when an upload succeeded.
     */
    private void putaramexdata() {
        waitdialog = new SweetAlertDialog(AramexReturnShip.this, SweetAlertDialog.PROGRESS_TYPE);
        if(mylanguage.equals("arabic")){
            waitdialog.setContentText("الرجاد الانتظار...");
        }else{
            waitdialog.setContentText("Please Wait...");
        }
        waitdialog.show();
        final Map<String, Object> templreport=new HashMap<>();
        templreport.put("date", ServerValue.TIMESTAMP);
        templreport.put("shipnumb",getshipmentnmb);
        if(!shipmentphoto.equals("notfound")){
            templreport.put("photo",shipmentphoto);
        }
        // push() generates a new unique key, so every save creates a separate record. Duplicate
        // numbers are kept out only by the lookup done at scan time.
        mydatabase22554.child(aramexbranchid).child("ReturnedShipments").push().updateChildren(templreport).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()){
                    waitdialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    if(mylanguage.equals("arabic")){
                        waitdialog.setContentText("تم حفظ الشحنه بنجاح");
                        waitdialog.setConfirmText("حسناً");
                    }else{
                        waitdialog.setContentText("Shipment has been saved");
                        waitdialog.setConfirmText("Ok");
                    }
                    waitdialog.setConfirmClickListener(null);
                    Button alertbtn = (Button) waitdialog.findViewById(R.id.confirm_button);
                    alertbtn.setBackgroundResource(R.drawable.cornerroundgreen);
                    camimgv.setImageResource(R.mipmap.camicon);
                    // After a successful save the current shipment and photo return to their
                    // sentinels, and the camera icon and number label are reset. That way the next
                    // shipment starts clean and cannot reuse the previous photo.
                    getshipmentnmb="0";
                    shipmentphoto="notfound";
                    if(mylanguage.equals("arabic")){
                        shpnmbtxv.setText("- - - - - - - - - - -");
                    }else{
                        enshpnmbtxv.setText("- - - - - - - - - - -");
                    }
                }else{
                    waitdialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    if(mylanguage.equals("arabic")){
                        waitdialog.setContentText("لم يتم حفظ الشحنه، الرجاء المحاوله مره اخرى");
                        waitdialog.setConfirmText("حسناً");
                    }else{
                        waitdialog.setContentText("Shipment was not saved. Please try again");
                        waitdialog.setConfirmText("Ok");
                    }
                    waitdialog.setConfirmClickListener(null);
                    Button alertbtn = (Button) waitdialog.findViewById(R.id.confirm_button);
                    alertbtn.setBackgroundResource(R.drawable.cornerroundred);
                }
            }
        });
    }
    /**
     * Attaches a child listener to the records whose date falls in today's range. Firebase
     * delivers onChildAdded once for each existing match and again for each later one, so the list
     * fills on start and grows live as saves arrive. The listener is kept in rtnlisten.
     */
    private void loadshipmentdata() {
        // Listen to shipments returned from the start of today until the end of today
        Calendar calndr = Calendar.getInstance();
        calndr.setTimeInMillis(System.currentTimeMillis());
        calndr.set(Calendar.HOUR_OF_DAY, 0);
        calndr.set(Calendar.MINUTE, 0);
        calndr.set(Calendar.SECOND, 0);
        calndr.set(Calendar.MILLISECOND, 0);
        // sincemidnight is the time elapsed since local midnight, so subtracting it from now gives
        // midnight itself. At 14:30 it is 52,200,000 ms, and startdate lands on 00:00:00.000 of
        // today.
        long sincemidnight = System.currentTimeMillis() - calndr.getTimeInMillis();
        long startdate=(System.currentTimeMillis()-sincemidnight);
        // The end is one second before the next midnight. For example, a startdate at 00:00:00.000
        // gives onddat at 23:59:59.000, and endAt includes that bound.
        long onddat=(startdate+86400000)-1000;
        rtnlisten=mydatabase22554.child(aramexbranchid).child("ReturnedShipments").orderByChild("date").startAt(startdate).endAt(onddat).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // The date is stored as a server timestamp in milliseconds and is formatted in the
                // device's time zone for display.
                String getshpnmb=dataSnapshot.child("shipnumb").getValue().toString();
                long getdate=Long.parseLong(dataSnapshot.child("date").getValue().toString());
                DateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa",Locale.ENGLISH);
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(getdate);
                String realdate = dateFormat2.format(calendar2.getTime());
                // A record without a photo gets the "notfound" placeholder, so the three lists
                // stay the same length.
                if(dataSnapshot.child("photo").getValue()==null){
                    shippiclist.add("notfound");
                }else{
                    shippiclist.add(dataSnapshot.child("photo").getValue().toString());
                }
                // The number and date are appended after the photo entry, so all three lists grow
                // by exactly one per callback.
                shipnumblist.add(getshpnmb);
                shipdatelist.add(realdate);
                aramexReturnAdapt.notifyDataSetChanged();
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // The first list entry with the removed record's number is dropped, at the same
                // index in all three lists, to keep them parallel. A removed record whose number
                // is not listed is ignored.
                String getshpnmb=dataSnapshot.child("shipnumb").getValue().toString();
                if (shipnumblist.contains(getshpnmb)){
                    int removeint = shipnumblist.indexOf(getshpnmb);
                    shipnumblist.remove(removeint);
                    shipdatelist.remove(removeint);
                    shippiclist.remove(removeint);
                    aramexReturnAdapt.notifyDataSetChanged();
                }
            }
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Red toast for Confirm pressed with no current shipment. For languages other than "arabic" or
     * "english", the text is not set here.
     */
    private void showtoast() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
        TextView text = (TextView) layout.findViewById(R.id.text);
        if (mylanguage.equals("arabic")) {
            text.setText("الرجاء ادخال معلومات كامله وصحيحه");
        }
        else if (mylanguage.equals("english")) {
            text.setText("Please enter complete and correct information");
        }
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The day is read back from the picker view; it holds the same date as the callback
        // parameters.
        int day = view.getDayOfMonth();
        int mnth = view.getMonth();
        int yer = view.getYear();
        Calendar cal = Calendar.getInstance();
        cal.set(yer, mnth, day, 0, 0 , 0);
        // diff is the picked day at 00:00:00 local time. The query spans from there to one second
        // before the next midnight, returning at most the last 500 records by date.
        final long diff = cal.getTimeInMillis();
        DateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa",Locale.ENGLISH);
        Calendar calendar2 = Calendar.getInstance();
        // The share stamp is the picked day's midnight plus 36,000,000 ms. For example, picking 5
        // March 2024 gives "05-03-2024 10:00:00 AM".
        calendar2.setTimeInMillis(diff+(36000000));
        sharedate = dateFormat2.format(calendar2.getTime());
        mydatabase22554.child(aramexbranchid).child("ReturnedShipments").orderByChild("date").startAt(diff).endAt((diff+86400000)-1000).limitToLast(500).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Records found replace the whole list content with the picked day's records, in
                // date order. When none are found, the lists are left as they were and an error
                // dialog with a sound is shown instead.
                if(dataSnapshot.exists()){
                    shipnumblist.clear();
                    shipdatelist.clear();
                    shippiclist.clear();
                    for (DataSnapshot eachchild:dataSnapshot.getChildren()) {
                        String getshpnmb=eachchild.child("shipnumb").getValue().toString();
                        long getdate=Long.parseLong(eachchild.child("date").getValue().toString());
                        DateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa",Locale.ENGLISH);
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTimeInMillis(getdate);
                        String realdate = dateFormat2.format(calendar2.getTime());
                        if(eachchild.child("photo").getValue()==null){
                            shippiclist.add("notfound");
                        }else{
                            shippiclist.add(eachchild.child("photo").getValue().toString());
                        }
                        shipnumblist.add(getshpnmb);
                        shipdatelist.add(realdate);
                        // The adapter is notified after each appended record, so the list redraws
                        // while it is being refilled.
                        aramexReturnAdapt.notifyDataSetChanged();
                    }
                }else{
                    final SweetAlertDialog alert = new SweetAlertDialog(AramexReturnShip.this, SweetAlertDialog.ERROR_TYPE);
                    if(mylanguage.equals("arabic")){
                        alert.setContentText("لا يوجد شحنات للتاريخ المحدد");
                        alert.setConfirmText("حسناً");
                    }else{
                        alert.setContentText("No shipment found for selected date");
                        alert.setConfirmText("Ok");
                    }
                    alert.setConfirmClickListener(null);
                    alert.show();
                    Button alertbtn = (Button) alert.findViewById(R.id.confirm_button);
                    alertbtn.setBackgroundResource(R.drawable.cornerroundred);
                    TextView alerttxtv = (TextView) alert.findViewById(R.id.content_text);
                    alerttxtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                    alerttxtv.setSingleLine(false);
                    alerttxtv.setMaxLines(5);
                    alerttxtv.setLines(5);
                    final MediaPlayer mpalert = MediaPlayer.create(AramexReturnShip.this, R.raw.scanerrsound);
                    mpalert.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mpalert.setLooping(false);
                    mpalert.start();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(rtnlisten!=null){
            mydatabase22554.child(aramexbranchid).child("ReturnedShipments").removeEventListener(rtnlisten);
        }
        // Zero resource ids suppress the exit transition animation as well.
        overridePendingTransition(0, 0);
    }
}
