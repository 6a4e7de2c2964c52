/*
 * Records shipments that drivers hand over at one branch. A barcode scan or a typed number picks
 * the pending shipment. An optional camera photo is scaled down and uploaded to Firebase Storage,
 * and its download URL is kept. The confirm button then pushes a timestamped record under the
 * branch's DriverReceiveShipments node in the Realtime Database. A live child listener started in
 * onCreate fills three index-aligned lists with today's records for the RecyclerView adapter, and
 * the report date picker replaces their contents with a one-off query for a chosen day. The fields
 * getshipmentnmb and shipmentphoto carry the pending shipment from scan to photo to confirm, with
 * "0" and "notfound" as their empty values, and the Copy All handler builds the shipment text that
 * the share button later sends.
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

/**
 * Implements OnDateSetListener itself, so the report picker created in onCreate delivers the
 * chosen day straight to onDateSet on this activity.
 */
public class AramexDrvRcv extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    RecyclerView scanrecycle;
    AramexDrvRcvAdapt aramexDrvRcvAdapt;
    /**
     * These three lists run in parallel: index i in each describes the same database record, so
     * every add, remove and clear below touches all three together. The same list objects are
     * handed to the adapter, and notifyDataSetChanged after each change is how the screen learns
     * about it.
     */
    ArrayList<String> shipnumblist = new ArrayList<>();
    ArrayList<String> shipdatelist = new ArrayList<>();
    ArrayList<String> shippiclist = new ArrayList<>();
    ImageView sacnimgv, camimgv, editshipimgv, editshipimgven,shareimgv;
    Button tnfzbtn;
    TextView enttlshptxv, enshpnmbtxv, shpnmbtxv, shpmnttxv,oprtbtn,copyalltxv;
    String mylanguage;
    /**
     * Download URL of the photo uploaded for the pending shipment, or "notfound" when none has
     * been uploaded yet. putaramexdata writes a photo field only when this differs from
     * "notfound", and it resets the field after a successful save.
     */
    String shipmentphoto = "notfound";
    private ProgressDialog uploadpicbar;
    DatabaseReference mydatabase22554;
    SweetAlertDialog waitdialog;
    /**
     * aramexbranchid is the first key of every database and storage path in this class. shipnumbs
     * holds the text built by Copy All and is appended as-is to the share message.
     */
    String aramexbranchid,shipnumbs ="Text";
    private DatePickerDialog datePickerDialog;
    /**
     * Pending shipment number. "0" means none is chosen, and both the camera and the confirm
     * handlers refuse to go on while it holds that value.
     */
    private String getshipmentnmb = "0";
    /**
     * Held so that onDestroy can detach the same listener that loadshipmentdata attached.
     */
    ChildEventListener driverrcivlisn;
    /**
     * Date stamp for the share text, set only by onDateSet. While it is "notfound" the share
     * handler stamps the current time instead.
     */
    String sharedate="notfound";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero for both animation resources turns off the enter transition; onDestroy does the
        // same on the way out.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_aramex_drv_rcv);
        sacnimgv = (ImageView) findViewById(R.id.sacnimgv);
        enttlshptxv = (TextView) findViewById(R.id.enttlshptxv);
        enshpnmbtxv = (TextView) findViewById(R.id.enshpnmbtxv);
        shpnmbtxv = (TextView) findViewById(R.id.shpnmbtxv);
        shpmnttxv = (TextView) findViewById(R.id.shpmnttxv);

        tnfzbtn = (Button) findViewById(R.id.tnfzbtn);
        camimgv = (ImageView) findViewById(R.id.camimgv);
        editshipimgv = (ImageView) findViewById(R.id.editshipimgv);
        editshipimgven = (ImageView) findViewById(R.id.editshipimgven);
        oprtbtn = (TextView) findViewById(R.id.oprtbtn);
        shareimgv= (ImageView) findViewById(R.id.shareimgv);
        copyalltxv= (TextView) findViewById(R.id.copyalltxv);
        scanrecycle = (RecyclerView) findViewById(R.id.scanrecycle);

        // Shown during a photo upload. Touches outside the dialog do not dismiss it, so it stays
        // up until the upload callback dismisses it on success or failure.
        uploadpicbar = new ProgressDialog(this);
        uploadpicbar.setCanceledOnTouchOutside(false);
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date, and its result comes back through this activity's
        // onDateSet.
        datePickerDialog = new DatePickerDialog(
                AramexDrvRcv.this,
                AramexDrvRcv.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        SharedPreferences getaramexbranchid = getSharedPreferences("aramexbranchbox", Context.MODE_PRIVATE);
        // The branch key comes from private preferences, with "Nuzhah" as the fallback when
        // nothing is stored. It selects which branch subtree every query and upload uses.
        aramexbranchid = getaramexbranchid.getString("aramexbranchid", "Nuzhah");

        mydatabase22554 = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com").getReference();
        SharedPreferences getlangpref = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        // Any stored value other than "arabic" takes the non-Arabic branches of the two-way checks
        // below. Several toasts, however, set their text only for "arabic" or "english".
        mylanguage = getlangpref.getString("mylanguage", "arabic");

        // Arabic and non-Arabic screens use separate label and edit-icon pairs. Arabic shows
        // shpnmbtxv and editshipimgv, and every other language shows enshpnmbtxv and
        // editshipimgven. Later code writes the shipment number only into the label of the current
        // language.
        if (mylanguage.equals("arabic")) {
            editshipimgven.setVisibility(View.INVISIBLE);
            enttlshptxv.setText("");
            enshpnmbtxv.setText("");
            shpmnttxv.setText("رقم الشحنه :");
            shpnmbtxv.setText("- - - - - - - - - - -");
            tnfzbtn.setText("تنفيذ");
            oprtbtn.setText("تقرير العمليات");
            copyalltxv.setText("نسخ الكل");
        } else {
            editshipimgv.setVisibility(View.INVISIBLE);
            shpmnttxv.setText("");
            shpnmbtxv.setText("");
            enttlshptxv.setText("Shipment No. :");
            enshpnmbtxv.setText("- - - - - - - - - - -");
            tnfzbtn.setText("Confirm");
            oprtbtn.setText("Reports");
            copyalltxv.setText("Copy All");
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // With a reversed layout the last list entry is drawn first, so records appended by the
        // listeners appear at the top of the list.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        scanrecycle.setLayoutManager(mLayoutManager);

        aramexDrvRcvAdapt = new AramexDrvRcvAdapt(AramexDrvRcv.this, shipnumblist, shipdatelist, shippiclist);
        scanrecycle.setAdapter(aramexDrvRcvAdapt);
        // Must run after the adapter is attached, because the listener callbacks call
        // notifyDataSetChanged on aramexDrvRcvAdapt.
        loadshipmentdata();

        oprtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // Choosing a day leads to onDateSet, which swaps the list contents for that day's
             // records.
             datePickerDialog.show();

            }
        });

        editshipimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the user type a shipment number instead of scanning it. The field accepts
                // only the numeric keypad. Typed numbers skip both the length check and the
                // duplicate lookup that scanned numbers go through in onActivityResult.
                final EditText txtUrl = new EditText(AramexDrvRcv.this);
                txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (mylanguage.equals("arabic")) {
                    txtUrl.setHint("ادخل رقم الشحنه");
                } else {
                    txtUrl.setHint("Enter Shipment Number");
                }
                txtUrl.setGravity(Gravity.CENTER);
                txtUrl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                SweetAlertDialog pDialog = new SweetAlertDialog(AramexDrvRcv.this, SweetAlertDialog.NORMAL_TYPE);
                if (mylanguage.equals("arabic")) {
                    pDialog.setConfirmText("تنفيذ");
                    pDialog.setCancelText("الغاء");
                } else {
                    pDialog.setConfirmText("Confirm");
                    pDialog.setCancelText("Cancel");
                }

                pDialog.showCancelButton(true);
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                String ShptEplate = txtUrl.getText().toString();
                                ShptEplate = ShptEplate.trim();
                                // After trimming, an entry of only spaces counts as empty. In that
                                // case the dialog stays open and neither getshipmentnmb nor the
                                // label changes.
                                if (!ShptEplate.isEmpty()) {
                                    sDialog.cancel();
                                    getshipmentnmb = ShptEplate;
                                    if (mylanguage.equals("arabic")) {
                                        shpnmbtxv.setText(ShptEplate);
                                    } else {
                                        enshpnmbtxv.setText(ShptEplate);
                                    }
                                }
                            }
                        });
                // The EditText is placed inside the dialog, so the confirm listener reads its text
                // directly when the button is pressed.
                pDialog.setCustomView(txtUrl);
                pDialog.show();

                // The buttons and message view are looked up after show, once the SweetAlert
                // dialog has built its layout. The ids belong to that library's layout.
                Button btnokya = (Button) pDialog.findViewById(R.id.confirm_button);
                btnokya.setBackgroundResource(R.drawable.cornerroundgreen);
                btnokya.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                Button btncnclya = (Button) pDialog.findViewById(R.id.cancel_button);
                btncnclya.setBackgroundResource(R.drawable.cornerroundred);
                btncnclya.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                TextView msgtxv = (TextView) pDialog.findViewById(R.id.content_text);
                msgtxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                msgtxv.setSingleLine(false);
                msgtxv.setMaxLines(5);
                msgtxv.setLines(5);

            }
        });

        editshipimgven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the Arabic edit icon, wired to the icon shown for other languages.
                // Either one sets getshipmentnmb and the label that matches the current language.
                final EditText txtUrl = new EditText(AramexDrvRcv.this);
                txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (mylanguage.equals("arabic")) {
                    txtUrl.setHint("ادخل رقم الشحنه");
                } else {
                    txtUrl.setHint("Enter Shipment Number");
                }
                txtUrl.setGravity(Gravity.CENTER);
                txtUrl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                SweetAlertDialog pDialog = new SweetAlertDialog(AramexDrvRcv.this, SweetAlertDialog.NORMAL_TYPE);
                if (mylanguage.equals("arabic")) {
                    pDialog.setConfirmText("تنفيذ");
                    pDialog.setCancelText("الغاء");
                } else {
                    pDialog.setConfirmText("Confirm");
                    pDialog.setCancelText("Cancel");
                }
                pDialog.showCancelButton(true);
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                String ShptEplate = txtUrl.getText().toString();
                                ShptEplate = ShptEplate.trim();
                                if (!ShptEplate.isEmpty()) {
                                    sDialog.cancel();
                                    getshipmentnmb = ShptEplate;
                                    if (mylanguage.equals("arabic")) {
                                        shpnmbtxv.setText(ShptEplate);
                                    } else {
                                        enshpnmbtxv.setText(ShptEplate);
                                    }
                                }
                            }
                        });
                pDialog.setCustomView(txtUrl);
                pDialog.show();

                Button btnokya = (Button) pDialog.findViewById(R.id.confirm_button);
                btnokya.setBackgroundResource(R.drawable.cornerroundgreen);
                btnokya.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                Button btncnclya = (Button) pDialog.findViewById(R.id.cancel_button);
                btncnclya.setBackgroundResource(R.drawable.cornerroundred);
                btncnclya.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                TextView msgtxv = (TextView) pDialog.findViewById(R.id.content_text);
                msgtxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                msgtxv.setSingleLine(false);
                msgtxv.setMaxLines(5);
                msgtxv.setLines(5);

            }
        });
        
        shareimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends plain text through the system chooser. Mail apps typically use
                // EXTRA_SUBJECT as the subject line, and other apps may use only EXTRA_TEXT.
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("text/plain");

                // Both the subject and the body start with the branch key read from preferences.
                String subj = "Aramex Al "+aramexbranchid;
                String dataaa = "Aramex Al "+aramexbranchid+
                            "\nShipments Received From Drivers\n";

                // Without a picked date, the share text carries the moment of this share.
                String stampdate = sharedate;
                if (sharedate.equals("notfound")) {
                    DateFormat datepik = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
                    Calendar calendarpik = Calendar.getInstance();
                    calendarpik.setTimeInMillis(System.currentTimeMillis());
                    stampdate = datepik.format(calendarpik.getTime());
                }

                // The body is made of the header lines, the stamp, a blank line and then
                // shipnumbs. Until Copy All has run in this activity, shipnumbs still holds its
                // initial value. The shipment lines therefore reflect the list as it was at the
                // last Copy All, not at the moment of sharing.
                dataaa = dataaa + "\n"+stampdate+"\n\n"+shipnumbs;

                Email.putExtra(Intent.EXTRA_SUBJECT, subj);
                Email.putExtra(Intent.EXTRA_TEXT, dataaa);
                startActivity(Intent.createChooser(Email, "Share Using"));
            }
        });

        copyalltxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //copy all shipment numbers to the clipboard
                StringBuilder stringBuilder = new StringBuilder();
                // Writes one line per entry in list order. For example, the entries 123456789 and
                // 987654321 give "Shipment Number : 123456789\nShipment Number : 987654321\n". An
                // empty list gives an empty string.
                for (int lmn = 0;lmn < shipnumblist.size();lmn++){
                    String shipmntcode = shipnumblist.get(lmn);
                    stringBuilder.append("Shipment Number : "+shipmntcode+"\n");
                }
                // The text is kept in the field as well as on the clipboard, so the share button
                // can reuse it.
                shipnumbs = stringBuilder.toString();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("shipments",shipnumbs);
                clipboard.setPrimaryClip(clip);

                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.correct_toast,
                        (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView toasttext = (TextView) layout.findViewById(R.id.text);
                if (mylanguage.equals("arabic")) {
                    toasttext.setText("تم نسخ الشحنات بنجاح");
                } else if (mylanguage.equals("english")) {
                    toasttext.setText("Shipments has been copied");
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
                // All three permissions must already be granted. Otherwise they are requested with
                // code 18, which onRequestPermissionsResult handles, and the user taps the scan
                // icon again after granting.
                if (checkpermission() && checkpermission2() && checkpermission3()) {
                    IntentIntegrator intentIntegrator = new IntentIntegrator(AramexDrvRcv.this);
                    // Only one-dimensional barcode formats are offered to the scanner.
                    intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                    if (mylanguage.equals("arabic")) {
                        intentIntegrator.setPrompt("     الرجاء وضع الباركود أمام الكاميرا\n\nلتشغيل الفلاش اضغط على زر رفع الصوت\n\n\n\n\n\n");

                    } else {
                        intentIntegrator.setPrompt("Please bring barcode in front of camera\n\n   To turn on flash press volume up key\n\n\n\n\n\n");
                    }
                    intentIntegrator.setBeepEnabled(true);
                    intentIntegrator.setOrientationLocked(false);
                    // The torch is switched on through a directly opened camera, which is released
                    // again before the scanner starts so the scanner can open it.
                    Camera cameraaa = Camera.open();
                    Camera.Parameters parametersn = cameraaa.getParameters();
                    parametersn.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    cameraaa.setParameters(parametersn);
                    CameraConfigurationUtils.setTorch(parametersn, true);
                    cameraaa.release();
                    // The scanner is asked for camera 0. Its result returns through
                    // onActivityResult, where parseActivityResult recognises it.
                    intentIntegrator.setCameraId(0);
                    intentIntegrator.setBarcodeImageEnabled(false);
                    intentIntegrator.initiateScan();
                } else {
                    String[] permisions = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(AramexDrvRcv.this, permisions, 18);
                }
            }
        });

        camimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A photo needs a pending shipment number first, because the uploaded file is
                // named after getshipmentnmb.
                if (!getshipmentnmb.equals("0")) {
                    if (checkpermission() && checkpermission2() && checkpermission3()) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        final String dir = Environment.getExternalStorageDirectory().getPath();
                        // Uses a fixed file name at the root of external storage, so every capture
                        // overwrites the previous one, and onActivityResult reads the same path
                        // back. FileProvider turns the file into a content URI under this
                        // authority, and the grant flags let the camera app write to it and read
                        // it.
                        File file = new File(dir, "aramexcmphoto.jpg");
                        Uri outputFileUri = FileProvider.getUriForFile(AramexDrvRcv.this, "com.melvivo.requeststore.provider", file);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                        takePictureIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        // Request code 1 is not a scanner request, so parseActivityResult returns
                        // null for it and onActivityResult handles it in its photo branch.
                        startActivityForResult(takePictureIntent, 1);
                    } else {
                        String[] permisions = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(AramexDrvRcv.this, permisions, 18);
                    }
                } else {
                    // The red toast layout signals an error. With a language other than Arabic or
                    // English, the text stays whatever the layout defines.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast_red,
                            (ViewGroup) findViewById(R.id.toast_layout_root_red));
                    TextView toasttext = (TextView) layout.findViewById(R.id.text);
                    if (mylanguage.equals("arabic")) {
                        toasttext.setText("الرجاء مسح رقم الشحنه اولاً");
                    } else if (mylanguage.equals("english")) {
                        toasttext.setText("Please Scan Shipment Number First");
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
            public void onClick(View v) {
                if (getshipmentnmb.equals("0")) {
                    showtoast();
                } else {
                    putaramexdata();
                }
            }
        });

    }

    /**
     * Each of the three check methods tests a single permission. Both buttons proceed only when
     * all three return true.
     */
    private boolean checkpermission() {
        int permissionResult = ActivityCompat.checkSelfPermission(AramexDrvRcv.this, android.Manifest.permission.CAMERA);
        if (permissionResult == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkpermission2() {
        int permissionResult2 = ActivityCompat.checkSelfPermission(AramexDrvRcv.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionResult2 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkpermission3() {
        int permissionResult3 = ActivityCompat.checkSelfPermission(AramexDrvRcv.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionResult3 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * These three methods report whether the system would show a rationale for a permission. That
     * is true after an earlier denial that was not marked as permanent.
     */
    private boolean validpermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(AramexDrvRcv.this, Manifest.permission.CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean validpermission2() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(AramexDrvRcv.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean validpermission3() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(AramexDrvRcv.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 18 comes from both the scan button and the camera button. When the first two
        // results are granted, nothing happens here, and the user taps the button again. Otherwise
        // the request is repeated if a rationale could be shown for all three permissions. Failing
        // that, NoLocation is opened with type "camerastorage" and a message in the current
        // language.
        if (requestCode == 18) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //do nothing
            } else if (validpermission() == true && validpermission2() == true && validpermission3() == true) {
                String[] permisions = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(AramexDrvRcv.this, permisions, 18);
            } else {
                Intent infopage = new Intent(AramexDrvRcv.this, NoLocation.class);
                Bundle basket = new Bundle();
                basket.putString("type", "camerastorage");
                if (mylanguage.equals("arabic")) {
                    basket.putString("text", "يجب السماح بالوصول للكاميرا والتخزين");
                } else if (mylanguage.equals("english")) {
                    basket.putString("text", "Camera access and storage must be allowed");
                } else if (mylanguage.equals("urdu")) {
                    basket.putString("text", "\u06a9\u06cc\u0645\u0631\u06d2 \u062a\u06a9 \u0631\u0633\u0627\u0626\u06cc \u0627\u0648\u0631 \u0627\u0633\u0679\u0648\u0631\u06cc\u062c \u06a9\u06cc \u0627\u062c\u0627\u0632\u062a \u06c1\u0648\u0646\u06cc \u0686\u0627\u06c1\u0626\u06d2");
                }
                infopage.putExtras(basket);
                startActivity(infopage);
            }
        }

    }


    @Override
    protected void onActivityResult(int requestcode, int resultcode, @Nullable Intent data) {
        // parseActivityResult returns null for results not started by IntentIntegrator. That null
        // is what separates scanner results from the photo request.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestcode, resultcode, data);
        if (intentResult != null) {
            // Null contents means the scan was cancelled or read nothing. Only a log line is
            // written, and the pending shipment stays as it was.
            if (intentResult.getContents() == null) {
                Log.d("urlrslt", "its null");
            } else {
                String scnedata = intentResult.getContents();
                Log.d("urlrslt", scnedata);
                // A scan is accepted only if it is all digits and longer than eight characters.
                // "123456789" goes on to the duplicate lookup. "12345678" fails the length check
                // and "12A456789" fails the digit check, and both show the incorrect-barcode
                // toast.
                if (TextUtils.isDigitsOnly(scnedata)) {
                    if (scnedata.length() > 8) {
                        // Looks for an existing record under this branch with the same shipnumb.
                        // Any match means the shipment was already received, so it is rejected
                        // with an error dialog and sound. Otherwise the number becomes the pending
                        // shipment. The lookup is asynchronous, so getshipmentnmb changes only
                        // when the answer arrives.
                        mydatabase22554.child(aramexbranchid).child("DriverReceiveShipments").orderByChild("shipnumb").equalTo(scnedata).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    //if shipment already exist
                                    SweetAlertDialog pDialog = new SweetAlertDialog(AramexDrvRcv.this, SweetAlertDialog.ERROR_TYPE);
                                    if (mylanguage.equals("arabic")) {
                                        pDialog.setContentText("تم تحديث هذه الشحنه من قبل");
                                        pDialog.setConfirmText("حسناً");
                                    } else {
                                        pDialog.setContentText("This shipment has already been added");
                                        pDialog.setConfirmText("Ok");
                                    }
                                    pDialog.setConfirmClickListener(null);
                                    pDialog.show();
                                    Button btnokya = (Button) pDialog.findViewById(R.id.confirm_button);
                                    btnokya.setBackgroundResource(R.drawable.cornerroundred);

                                    TextView msgtxv = (TextView) pDialog.findViewById(R.id.content_text);
                                    msgtxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    msgtxv.setSingleLine(false);
                                    msgtxv.setMaxLines(5);
                                    msgtxv.setLines(5);
                                    // MediaPlayer.create returns a player that is already prepared
                                    // for the raw resource. Looping is off, so the error sound
                                    // plays once.
                                    MediaPlayer mediaPlayer = MediaPlayer.create(AramexDrvRcv.this, R.raw.scanerrsound);
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer.setLooping(false);
                                    mediaPlayer.start();
                                } else {
                                    // Only the label of the current language is updated, matching
                                    // the layout chosen in onCreate.
                                    if (mylanguage.equals("arabic")) {
                                        getshipmentnmb = scnedata;
                                        shpnmbtxv.setText(scnedata);
                                    } else {
                                        getshipmentnmb = scnedata;
                                        enshpnmbtxv.setText(scnedata);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    } else {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.correct_toast_red,
                                (ViewGroup) findViewById(R.id.toast_layout_root_red));
                        TextView toasttext = (TextView) layout.findViewById(R.id.text);
                        if (mylanguage.equals("arabic")) {
                            toasttext.setText("رقم الباركود غير صحيح");
                        } else if (mylanguage.equals("english")) {
                            toasttext.setText("Barcode Number is Incorrect");
                        }
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                    }
                } else {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast_red,
                            (ViewGroup) findViewById(R.id.toast_layout_root_red));
                    TextView toasttext = (TextView) layout.findViewById(R.id.text);
                    if (mylanguage.equals("arabic")) {
                        toasttext.setText("رقم الباركود غير صحيح");
                    } else if (mylanguage.equals("english")) {
                        toasttext.setText("Barcode Number is Incorrect");
                    }
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
            }
        } else {
            // In the photo branch, only a RESULT_OK capture is processed. Cancelling the camera
            // leaves the pending shipment and photo state unchanged.
            super.onActivityResult(requestcode, resultcode, data);
            if (resultcode == RESULT_OK) {
                final String dir = Environment.getExternalStorageDirectory().getPath();
                File file = new File(dir, "aramexcmphoto.jpg");
                Uri uriofimage = FileProvider.getUriForFile(AramexDrvRcv.this, "com.melvivo.requeststore.provider", file);

                Bitmap bitmap = null;
                try {
                    // The full-size bitmap is decoded from the file the camera wrote. EXIF
                    // orientation, read from a second stream over the same URI, then decides the
                    // rotation.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uriofimage);
                    InputStream inputsm = this.getContentResolver().openInputStream(uriofimage);
                    try {
                        ExifInterface exifInterface = new ExifInterface(inputsm);
                        int oriented = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        // Only 90, 180 and 270 degree orientations are handled. Any other value,
                        // including undefined, keeps the bitmap as decoded. rotateImage returns
                        // null when memory runs out, and that leads to the error toast below.
                        switch (oriented) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                bitmap = rotateImage(bitmap, 90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                bitmap = rotateImage(bitmap, 180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                bitmap = rotateImage(bitmap, 270);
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
                // bitmap is null when decoding failed or rotation ran out of memory. In both cases
                // the generic error toast is shown and nothing is uploaded.
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Each side is halved, so 4000x3000 becomes 2000x1500, and the int cast
                    // truncates odd sizes, so 4001 becomes 2000. The result is then compressed to
                    // JPEG at quality 80 into memory.
                    int width = (int) (bitmap.getWidth() * 0.5);
                    int height = (int) (bitmap.getHeight() * 0.5);
                    (Bitmap.createScaledBitmap(bitmap, width, height, true)).compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] byteofcmarmx = baos.toByteArray();

                    // The storage path is the branch key, a fixed folder, and then the shipment
                    // number with ".jpg". A second photo for the same number replaces the first.
                    final StorageReference uploadpicpath = FirebaseStorage.getInstance().getReference().child(aramexbranchid).child("Aramex_Driver_Receive").child(getshipmentnmb + ".jpg");
                    if (mylanguage.equals("arabic")) {
                        uploadpicbar.setTitle("تحميل الصورة");
                        uploadpicbar.setMessage("الرجاء الانتظار لتحميل الصوره");
                    } else if (mylanguage.equals("english")) {
                        uploadpicbar.setTitle("Uploading Picture");
                        uploadpicbar.setMessage("Please wait for uploading picture");
                    } else if (mylanguage.equals("urdu")) {
                        uploadpicbar.setTitle("\u062a\u0635\u0648\u064a\u0631 \u0627\u067e \u0644\u0648\u0688");
                        uploadpicbar.setMessage("\u0628\u0631\u0627\u0626\u06d2 \u0645\u06c1\u0631\u0628\u0627\u0646\u06cc \u062a\u0635\u0648\u064a\u0631 \u0643\u06d2 \u0627\u067e \u0644\u0648\u0688 \u06c1\u0648\u0646\u06d2 \u062a\u06a9 \u0627\u0646\u062a\u0638\u0627\u0631 \u0641\u0631\u0645\u0627\u0626\u064a\u06ba");
                    }
                    uploadpicbar.show();
                    uploadpicpath.putBytes(byteofcmarmx).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            // Only on success is the download URL kept in shipmentphoto and the
                            // camera icon turned green. putaramexdata reads shipmentphoto later.
                            // After a failure, shipmentphoto keeps whatever value it had before.
                            if (task.isSuccessful()) {

                                shipmentphoto = task.getResult().getDownloadUrl().toString();
                                camimgv.setImageResource(R.mipmap.greencam);
                                uploadpicbar.dismiss();
                            } else {
                                uploadpicbar.dismiss();
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.correct_toast,
                                        (ViewGroup) findViewById(R.id.toast_layout_root));
                                TextView toasttext = (TextView) layout.findViewById(R.id.text);
                                toasttext.setText("Sorry Something went wrong. Please try again!");
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    });


                } else {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView toasttext = (TextView) layout.findViewById(R.id.text);
                    toasttext.setText("Sorry Something went wrong. Please try again!");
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
     * Returns a filtered copy of source, drawn through a matrix turned by angle degrees. For 90
     * and 270 the width and height come out swapped. On OutOfMemoryError it returns null instead
     * of throwing, so callers must be ready for null.
     */
    private Bitmap rotateImage(Bitmap source, int angle) {
        Bitmap retVal;

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            retVal = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            retVal = null;
        }
        return retVal;
    }

    /**
     * Saves the pending shipment as a new child with a push key under the branch's
     * DriverReceiveShipments. Callers must make sure getshipmentnmb is not "0", and the confirm
     * button checks that before calling. The wait dialog created here is reused to show the
     * outcome.
     */
    private void putaramexdata() {
        waitdialog = new SweetAlertDialog(AramexDrvRcv.this, SweetAlertDialog.PROGRESS_TYPE);
        if (mylanguage.equals("arabic")) {
            waitdialog.setContentText("الرجاء الانتظار...");
        } else {
            waitdialog.setContentText("Please Wait...");
        }
        waitdialog.show();

        Map<String, Object> updatecfcm = new HashMap<>();
        // ServerValue.TIMESTAMP is replaced by the server's millisecond clock when the record is
        // written. Both date-range queries in this class order by this field.
        updatecfcm.put("date", ServerValue.TIMESTAMP);
        updatecfcm.put("shipnumb", getshipmentnmb);
        if (!shipmentphoto.equals("notfound")) {
            updatecfcm.put("photo", shipmentphoto);
        }

        // updateChildren on a fresh push reference creates the record with only these fields. When
        // its date falls in the range the today listener covers, that listener also adds it to the
        // list.
        mydatabase22554.child(aramexbranchid).child("DriverReceiveShipments").push().updateChildren(updatecfcm).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // changeAlertType turns the open progress dialog into a success or error
                    // dialog in place, so no second dialog is created.
                    waitdialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    if (mylanguage.equals("arabic")) {
                        waitdialog.setContentText("تم حفظ الشحنه بنجاح");
                        waitdialog.setConfirmText("حسناً");
                    } else {
                        waitdialog.setContentText("Shipment has been saved");
                        waitdialog.setConfirmText("Ok");
                    }
                    waitdialog.setConfirmClickListener(null);
                    Button btnokya = (Button) waitdialog.findViewById(R.id.confirm_button);
                    btnokya.setBackgroundResource(R.drawable.cornerroundgreen);

                    // On success the pending state returns to its empty values, ready for the next
                    // shipment. On failure it is kept, so the user can press confirm again without
                    // scanning again.
                    camimgv.setImageResource(R.mipmap.camicon);
                    //setting variables
                    getshipmentnmb = "0";
                    shipmentphoto = "notfound";
                    if (mylanguage.equals("arabic")) {
                        shpnmbtxv.setText("- - - - - - - - - - -");
                    } else {
                        enshpnmbtxv.setText("- - - - - - - - - - -");
                    }
                } else {
                    waitdialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    if (mylanguage.equals("arabic")) {
                        waitdialog.setContentText("لم يتم حفظ الشحنه، الرجاء المحاوله مره اخرى");
                        waitdialog.setConfirmText("حسناً");
                    } else {
                        waitdialog.setContentText("Shipment was not saved. Please try again");
                        waitdialog.setConfirmText("Ok");
                    }
                    waitdialog.setConfirmClickListener(null);
                    Button btnokya = (Button) waitdialog.findViewById(R.id.confirm_button);
                    btnokya.setBackgroundResource(R.drawable.cornerroundred);
                }
            }
        });

    }

    //load shipment data
    private void loadshipmentdata() {
        // Works out local midnight today and listens for records whose date falls from midnight to
        // midnight plus 86,399,000 ms. For example, at 01:00 subbedt is 3,600,000 ms, and
        // finaldate = now − 3,600,000, which is midnight, give or take the milliseconds between
        // the clock reads. endat − 1000 is then 23:59:59 on the same day.
        Calendar calendard = Calendar.getInstance();
        calendard.setTimeInMillis(System.currentTimeMillis());
        calendard.set(Calendar.HOUR_OF_DAY, 0);
        calendard.set(Calendar.MINUTE, 0);
        calendard.set(Calendar.SECOND, 0);
        calendard.set(Calendar.MILLISECOND, 0);
        long gt = calendard.getTimeInMillis();
        long subbedt = System.currentTimeMillis() - gt;
        long tms2 = System.currentTimeMillis();
        long finaldate = tms2 - subbedt;
        long endat = finaldate + 86400000;
        // A child listener first delivers every existing match through onChildAdded and then keeps
        // firing for new and removed records while it stays attached. Matches arrive in ascending
        // date order.
        driverrcivlisn = mydatabase22554.child(aramexbranchid).child("DriverReceiveShipments").orderByChild("date").startAt(finaldate).endAt(endat - 1000).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Every record must have shipnumb and date. The photo field is optional and is
                // stored as "notfound" in shippiclist when absent, which keeps all three lists the
                // same length.
                String singleshipment = dataSnapshot.child("shipnumb").getValue().toString();
                long shipdatemill = Long.parseLong(dataSnapshot.child("date").getValue().toString());
                // The date is shown as day-month-year with 12-hour time and an AM/PM marker, in
                // the device's time zone.
                DateFormat datepik = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
                Calendar calendarpik = Calendar.getInstance();
                calendarpik.setTimeInMillis(shipdatemill);
                String getrealyearpik = datepik.format(calendarpik.getTime());

                if (dataSnapshot.child("photo").getValue() == null) {
                    shippiclist.add("notfound");
                } else {
                    shippiclist.add(dataSnapshot.child("photo").getValue().toString());
                }
                shipnumblist.add(singleshipment);
                shipdatelist.add(getrealyearpik);
                aramexDrvRcvAdapt.notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Finds the first entry with the same number and removes that index from all three
                // lists, so they stay aligned. A number that is not in the list is ignored.
                String theshipment = dataSnapshot.child("shipnumb").getValue().toString();
                if (shipnumblist.contains(theshipment)) {
                    int valueon = shipnumblist.indexOf(theshipment);
                    shipnumblist.remove(valueon);
                    shipdatelist.remove(valueon);
                    shippiclist.remove(valueon);
                    aramexDrvRcvAdapt.notifyDataSetChanged();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener stored by loadshipmentdata. The null check covers an activity
        // destroyed before the listener was set.
        if (driverrcivlisn != null) {
            mydatabase22554.child(aramexbranchid).child("DriverReceiveShipments").removeEventListener(driverrcivlisn);
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Called by the confirm button when no shipment number is pending. It uses the red toast
     * layout.
     */
    private void showtoast() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.correct_toast_red,
                (ViewGroup) findViewById(R.id.toast_layout_root_red));
        TextView toasttext = (TextView) layout.findViewById(R.id.text);
        if (mylanguage.equals("arabic")) {
            toasttext.setText("الرجاء ادخال معلومات كامله وصحيحه");
        } else if (mylanguage.equals("english")) {
            toasttext.setText("Please enter complete and correct information");
        }
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picked day is read back from the picker view, and its local 00:00:00 becomes the
        // start of the range.
        int picyear = view.getYear();
        int picmonth = view.getMonth();
        int picday = view.getDayOfMonth();
        Calendar calendarfoutc = Calendar.getInstance();
        calendarfoutc.set( picyear, picmonth, picday, 0,0,0);
        long datemillis = calendarfoutc.getTimeInMillis();
        DateFormat datepik = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
        Calendar calendarpik = Calendar.getInstance();
        // Adds 36,000,000 ms, which is ten hours, so sharedate reads 10:00:00 AM on the picked
        // day. The value is used only as the stamp in the share text.
        calendarpik.setTimeInMillis(datemillis+36000000);
            sharedate = datepik.format(calendarpik.getTime());


        // The range ends one second before the next midnight: start + 86,400,000 − 1000.
        long enddatemills = datemillis + 86400000 -1000;
        // A one-off read of at most the 500 latest records of that day. If any exist, the three
        // lists are cleared and refilled in date order. If none exist, the lists are left as they
        // were and an error dialog with sound is shown.
        mydatabase22554.child(aramexbranchid).child("DriverReceiveShipments").orderByChild("date").startAt(datemillis).endAt(enddatemills).limitToLast(500).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // All three lists are cleared before the loop, so the refill starts every list
                    // at index 0 and their indexes stay aligned.
                    shipnumblist.clear();
                    shipdatelist.clear();
                    shippiclist.clear();
                    for (DataSnapshot dataSnapshot1:dataSnapshot.getChildren()) {
                        String singleshipment = dataSnapshot1.child("shipnumb").getValue().toString();
                        long shipdatemill = Long.parseLong(dataSnapshot1.child("date").getValue().toString());
                        DateFormat datepik = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
                        Calendar calendarpik = Calendar.getInstance();
                        calendarpik.setTimeInMillis(shipdatemill);
                        String getrealyearpik = datepik.format(calendarpik.getTime());

                        if (dataSnapshot1.child("photo").getValue() == null) {
                            shippiclist.add("notfound");
                        } else {
                            shippiclist.add(dataSnapshot1.child("photo").getValue().toString());
                        }
                        shipnumblist.add(singleshipment);
                        shipdatelist.add(getrealyearpik);
                        // This sits inside the loop, so the adapter is notified once per record
                        // rather than once per refill.
                        aramexDrvRcvAdapt.notifyDataSetChanged();
                    }
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(AramexDrvRcv.this, SweetAlertDialog.ERROR_TYPE);
                    if (mylanguage.equals("arabic")) {
                        pDialog.setContentText("لا يوجد شحنات للتاريخ المحدد");
                        pDialog.setConfirmText("حسناً");
                    } else {
                        pDialog.setContentText("No shipment found for selected date");
                        pDialog.setConfirmText("Ok");
                    }
                    pDialog.setConfirmClickListener(null);
                    pDialog.show();
                    Button btnokya = (Button) pDialog.findViewById(R.id.confirm_button);
                    btnokya.setBackgroundResource(R.drawable.cornerroundred);

                    TextView msgtxv = (TextView) pDialog.findViewById(R.id.content_text);
                    msgtxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    msgtxv.setSingleLine(false);
                    msgtxv.setMaxLines(5);
                    msgtxv.setLines(5);
                    MediaPlayer mediaPlayer = MediaPlayer.create(AramexDrvRcv.this, R.raw.scanerrsound);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setLooping(false);
                    mediaPlayer.start();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
}
