/*
 * Records shipments handed to customers at one branch. A shipment number is scanned or typed, a
 * photo is taken and uploaded to Firebase Storage, and a price, payment kind and type are picked;
 * the whole record is then pushed under the branch's CustomerReceiveShipments node in the Realtime
 * Database. A child listener started in onCreate fills six parallel lists with today's records,
 * and the list adapter shows them; picking a date instead replaces the lists once with that day's
 * records. The fields getshipmentnmb and shipmentphoto carry state between the steps, and the save
 * button calls putaramexdata only after both are set, so the order is number, then photo, then
 * save. The share and copy buttons turn the loaded list into plain text.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AramexCustomerRecv extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Request code for the combined camera and storage permission request;
     * onRequestPermissionsResult matches on it.
     */
    private static final int MY_PERMISSION14 = 18;

    ImageView shareimgv,sacnimgv,camimgv,editshipimgv;
    TextView oprtbtn,copyalltxv,shpnmbtxv;
    RadioButton docrdbtn,prclrdbtn,bottomrightrdbtn,bottomleftrdbtn;
    RecyclerView scanrecycle;
    EditText prcedt;
    Button tnfzbtn;
    /**
     * Root reference of the Realtime Database; every path used in this activity starts with the
     * branch id under it.
     */
    DatabaseReference mydatabase22554;
    /**
     * aramexbranchid is the first path segment for both database and storage paths; mylanguage
     * picks the layout and the user-facing texts.
     */
    String aramexbranchid,mylanguage;
    private ProgressDialog uploadpicbar;
    SweetAlertDialog waitdialog;
    private DatePickerDialog datePickerDialog;
    /**
     * Plain-text list of shipment numbers for sharing. It holds "Text" until the copy-all button
     * builds it, and only that button refreshes it.
     */
    String shipnumbs = "Text";
    /**
     * Sentinels: "0" means no shipment number is chosen yet, and "notfound" means no photo has
     * been uploaded. The camera and save buttons test for these exact strings, and a successful
     * save restores both.
     */
    private String getshipmentnmb = "0" ,shipmentphoto= "notfound";
    /**
     * Formatted label of the day picked in the date dialog, or "notfound" when none was picked; in
     * that case sharing stamps the current time instead.
     */
    String sharedate = "notfound";
    AramexCustRcvAdapt aramexCustRcvAdapt;
    /**
     * These six lists are parallel: index i in each belongs to the same shipment. Every add,
     * remove and clear must touch all six at the same index, or rows will mix fields from
     * different shipments.
     */
    ArrayList<String> shipnumblist = new ArrayList<>();
    ArrayList<String> shipdatelist = new ArrayList<>();
    ArrayList<String> shippaymentlist = new ArrayList<>();
    ArrayList<Double> shippricelist = new ArrayList<>();
    ArrayList<String> shippiclist = new ArrayList<>();
    ArrayList<String> shiptypelist = new ArrayList<>();

    /**
     * Live listener on today's records, kept so onDestroy can detach it.
     */
    ChildEventListener crclisten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        // Language defaults to "arabic" when never saved; only that value gets the first layout,
        // and every other value gets the alternate layout.
        SharedPreferences prefs = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        mylanguage = prefs.getString("mylanguage","arabic");
        if(mylanguage.equals("arabic")){
            setContentView(R.layout.activity_aramex_customer_recv);
        }else {
            setContentView(R.layout.c_rcv_lyt);
        }

        shareimgv = findViewById(R.id.shareimgv);
        sacnimgv = findViewById(R.id.sacnimgv);
        camimgv = findViewById(R.id.camimgv);
        editshipimgv = findViewById(R.id.editshipimgv);
        oprtbtn = findViewById(R.id.oprtbtn);
        docrdbtn = findViewById(R.id.docrdbtn);
        prclrdbtn = findViewById(R.id.prclrdbtn);
        copyalltxv = findViewById(R.id.copyalltxv);
        shpnmbtxv = findViewById(R.id.shpnmbtxv);
        bottomrightrdbtn = findViewById(R.id.bottomrightrdbtn);
        bottomleftrdbtn = findViewById(R.id.bottomleftrdbtn);
        scanrecycle = findViewById(R.id.scanrecycle);
        prcedt = findViewById(R.id.prcedt);
        tnfzbtn = findViewById(R.id.tnfzbtn);
        // Progress dialog shown during a photo upload; it is created once and reused for each
        // upload.
        uploadpicbar = new ProgressDialog(this);
        uploadpicbar.setCanceledOnTouchOutside(false);


        // Branch id defaults to "Nuzhah" when none is saved, so queries and uploads then go to
        // that branch's nodes.
        SharedPreferences prefs1 = getSharedPreferences("aramexbranchbox",MODE_PRIVATE);
        aramexbranchid = prefs1.getString("aramexbranchid", "Nuzhah");

        mydatabase22554 = FirebaseDatabase.getInstance("https://app-database.example").getReference();

        // The picker opens on today's date; this activity is its OnDateSetListener, so onDateSet
        // runs when the user confirms.
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // A reversed layout that stacks from the end shows the last list entry at the top, so the
        // newest record appears first.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        scanrecycle.setLayoutManager(linearLayoutManager);
        // The adapter gets the six lists themselves, so later adds and removes show up after
        // notifyDataSetChanged.
        aramexCustRcvAdapt = new AramexCustRcvAdapt(AramexCustomerRecv.this,shipnumblist,shipdatelist,shippaymentlist,shippricelist,shippiclist,shiptypelist);
        scanrecycle.setAdapter(aramexCustRcvAdapt);

        // Starts the live listener for today's records. It must run after the adapter and lists
        // are set up, because its first callbacks append to them.
        loadshipmentdata();

        // The two payment buttons act as a pair: checking one unchecks the other, so at most one
        // is checked. putaramexdata treats the right one as cash and anything else as card.
        bottomrightrdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(bottomrightrdbtn.isChecked()){
                    bottomleftrdbtn.setChecked(false);
                }
            }
        });
        bottomleftrdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(bottomleftrdbtn.isChecked()){
                    bottomrightrdbtn.setChecked(false);
                }
            }
        });

        // Same pairing for the type buttons; putaramexdata maps the document button to "document"
        // and anything else to "luggage".
        docrdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(docrdbtn.isChecked()){
                    prclrdbtn.setChecked(false);
                }
            }
        });

        prclrdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(prclrdbtn.isChecked()){
                    docrdbtn.setChecked(false);
                }
            }
        });

        // Opens the date picker; confirming it runs onDateSet, which reloads the list for that
        // day.
        oprtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
        shareimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a subject built from a fixed prefix plus the branch id, and a body
                // holding a heading, a date stamp and shipnumbs. shipnumbs changes only when
                // copy-all is pressed, so the shared numbers are those from the last copy, or the
                // word "Text" if copy was never pressed.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                String sbt = "Aramex Al " + aramexbranchid;
                String newshipnumbs = sbt + "\n"
                        + "Shipments Delivered To Customers\n";


                // A share without a picked date is stamped with the current time.
                String stampdate = sharedate;
                if(sharedate.equals("notfound")){
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
                    Calendar latestdate = Calendar.getInstance();
                    latestdate.setTimeInMillis(System.currentTimeMillis());
                    stampdate = sdf1.format(latestdate.getTime());
                }

                // Resulting body: heading line, blank line, the stamp, a blank line, then one
                // "Shipment Number : n" line per copied shipment.
                newshipnumbs = newshipnumbs + "\n" + stampdate + "\n\n" + shipnumbs;

                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, sbt);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, newshipnumbs);
                startActivity(Intent.createChooser(intent, "Share Using"));
            }
        });

        copyalltxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder shipnumbsb = new StringBuilder();

                // Walks the loaded list in stored order, oldest first, even though the screen
                // shows it reversed; each shipment gives one line.
                for(int c = 0 ; c < shipnumblist.size() ; c++){
                    String shpnbrtxt = shipnumblist.get(c);

                    shipnumbsb.append("Shipment Number : ");
                    shipnumbsb.append(shpnbrtxt);
                    shipnumbsb.append("\n");
                }
                // Keeping the text in shipnumbs is what lets the share button reuse it later.
                shipnumbs = shipnumbsb.toString();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("shipments",shipnumbs);
                clipboard.setPrimaryClip(clip);

                LayoutInflater inflater = getLayoutInflater();
                // The toast uses a custom layout inflated here; text is set only for Arabic and
                // English.
                View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView text = layout.findViewById(R.id.text);
                if(mylanguage.equals("arabic")){
                    text.setText("تم نسخ الشحنات بنجاح");
                }else if(mylanguage.equals("english")){
                    text.setText("Shipments has been copied");
                }
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
        });
        editshipimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual entry path for a shipment number, using numeric keyboard input. On
                // confirm it sets getshipmentnmb directly, without the length check or duplicate
                // lookup that scanned numbers go through in onActivityResult.
                final EditText edittext = new EditText(AramexCustomerRecv.this);
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                if(mylanguage.equals("arabic")){
                    edittext.setHint("ادخل رقم الشحنه");
                }else {
                    edittext.setHint("Enter Shipment Number");
                }

                edittext.setGravity(Gravity.CENTER);
                edittext.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);

                final SweetAlertDialog mydialog = new SweetAlertDialog(AramexCustomerRecv.this,
                        SweetAlertDialog.NORMAL_TYPE);

                if(mylanguage.equals("arabic")){
                    mydialog.setConfirmText("تنفيذ");
                    mydialog.setCancelText("الغاء");
                }else {
                    mydialog.setConfirmText("Confirm");
                    mydialog.setCancelText("Cancel");
                }

                mydialog.showCancelButton(true);
                mydialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
                mydialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        String entrdnm = edittext.getText().toString().trim();
                        // Blank input keeps the dialog open and leaves the current number
                        // unchanged.
                        if(!entrdnm.isEmpty()){
                            sDialog.cancel();
                            getshipmentnmb = entrdnm;
                            shpnmbtxv.setText(entrdnm);
                        }
                    }
                });

                mydialog.setCustomView(edittext);
                mydialog.show();

                // These buttons and the text view are looked up after show(), and the styling is
                // applied to them from there.
                Button successButtonc = (Button) mydialog.findViewById(R.id.confirm_button);
                successButtonc.setBackgroundResource(R.drawable.cornerroundgreen);
                successButtonc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

                Button successButtond = (Button) mydialog.findViewById(R.id.cancel_button);
                successButtond.setBackgroundResource(R.drawable.cornerroundred);
                successButtond.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

                TextView textView = (TextView) mydialog.findViewById(R.id.content_text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                textView.setSingleLine(false);
                textView.setMaxLines(5);
                textView.setLines(5);
            }
        });
        sacnimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three permissions are required. If any one is missing, all three are
                // requested again under MY_PERMISSION14, and the user has to tap again once they
                // are granted.
                if (checkpermission() && checkpermission2() && checkpermission3()) {
                    IntentIntegrator integrator = new IntentIntegrator(AramexCustomerRecv.this);

                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);

                    if(mylanguage.equals("arabic")){
                        integrator.setPrompt("     الرجاء وضع الباركود أمام الكاميرا\n\n" +
                                "لتشغيل الفلاش اضغط على زر رفع الصوت\n\n\n\n\n\n");
                    }else {
                        integrator.setPrompt("Please bring barcode in front of camera\n\n" +
                                "   To turn on flash press volume up key\n\n\n\n\n\n");
                    }

                    integrator.setBeepEnabled(true);
                    integrator.setOrientationLocked(false);

                    // Briefly opens the camera to set the torch flag, then releases it before the
                    // scan starts so the scanner can open the camera itself. The prompt tells the
                    // user that the volume-up key turns on the flash.
                    Camera mCamera = Camera.open();
                    Camera.Parameters mParameters;
                    mParameters = mCamera.getParameters();

                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(mParameters);

                    CameraConfigurationUtils.setTorch(mParameters,true);
                    mCamera.release();

                    // Uses camera 0 and saves no barcode image. The result comes back through
                    // onActivityResult, where IntentIntegrator.parseActivityResult recognises it.
                    integrator.setCameraId(0);
                    integrator.setBarcodeImageEnabled(false);
                    integrator.initiateScan();
                } else {
                    ActivityCompat.requestPermissions(AramexCustomerRecv .this, new String[]{android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSION14);
                }

            }
        });

        camimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo is named after the shipment number on upload, so a number must be
                // chosen first; otherwise a red toast asks for a scan.
                if(!getshipmentnmb.equals("0")){
                    if (checkpermission() && checkpermission2() && checkpermission3()) {
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera app writes the full-size image to this fixed file in external
                        // storage through the FileProvider authority. onActivityResult rebuilds
                        // the same URI to read it back, so the file name and authority must match
                        // in both places.
                        File photo = new File(Environment.getExternalStorageDirectory().getPath(), "aramexcmphoto.jpg");     //create a file to save the image
                        Uri PhotoURI= FileProvider.getUriForFile(AramexCustomerRecv.this,
                                "com.melvivo.requeststore.provider", photo);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Grants the camera app read and write access to the content URI so it
                            // can store the picture there.
                            takePicture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            takePicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, PhotoURI);      //set the image output location

                        takePicture.putExtra("android.intent.extra.screenOrientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        // Uses request code 1; this result is told apart from a scan result by
                        // parseActivityResult returning null.
                        startActivityForResult(takePicture, 1);
                    } else {
                        ActivityCompat.requestPermissions(AramexCustomerRecv .this, new String[]{android.Manifest.permission.CAMERA,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSION14);
                    }
                }else {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
                    TextView text = layout.findViewById(R.id.text);
                    if(mylanguage.equals("arabic")){
                        text.setText("الرجاء مسح رقم الشحنه اولاً");
                    }else if(mylanguage.equals("english")){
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
            public void onClick(View v) {
                String prcestr = prcedt.getText().toString().trim();
                // Saving needs a chosen number, an uploaded photo, a non-empty price, one payment
                // button and one type button. Any missing part shows the same generic red toast.
                if(!getshipmentnmb.equals("0") && !shipmentphoto.equals("notfound")
                        && !prcestr.isEmpty()){
                    if (bottomleftrdbtn.isChecked() || bottomrightrdbtn.isChecked()) {
                        if (docrdbtn.isChecked() || prclrdbtn.isChecked()){
                            putaramexdata();
                        }else {
                            showtoast();
                        }
                    }else {
                        showtoast();
                    }
                }else {
                    showtoast();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the live listener started by loadshipmentdata; it is null only if onCreate
        // never reached that call.
        if(crclisten != null){
            mydatabase22554.child(aramexbranchid).child("CustomerReceiveShipments").removeEventListener(crclisten);
        }
        overridePendingTransition(0, 0);
    }

    /**
     * The three checks cover camera, write storage and read storage; callers need all of them to
     * be true.
     */
    private boolean checkpermission() {
        int result = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkpermission2() {
        int result = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkpermission3() {
        int result = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each returns true when the system advises showing a rationale for that permission, which is
     * false once the user has refused with "don't ask again". onRequestPermissionsResult uses them
     * to choose between asking again and opening NoLocation.
     */
    private boolean validpermission() {
        return (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA));
    }

    private boolean validpermission2() {
        return (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private boolean validpermission3() {
        return (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSION14) {
            switch (requestCode) {
                case MY_PERMISSION14:
                    // Only the first two results, camera and write storage in the order requested,
                    // are checked. When both are granted nothing more happens here, and the user
                    // repeats the tap.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // Permission Granted
                    } else {
                        // If a rationale may still be shown for all three permissions, the request
                        // is repeated. Otherwise NoLocation opens with type "camerastorage" and a
                        // message picked by language.
                        if (validpermission() && validpermission2() && validpermission3()) {
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSION14);
                        } else {
                            Intent intent = new Intent(this, NoLocation.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "camerastorage");

                            if(mylanguage.equals("arabic")){
                                bundle.putString("text", "يجب السماح بالوصول للكاميرا والتخزين");
                            }else if(mylanguage.equals("english")){
                                bundle.putString("text", "Camera access and storage must be allowed");
                            }else if(mylanguage.equals("urdu")){
                                bundle.putString("text", "\u06a9\u06cc\u0645\u0631\u06d2 \u062a\u06a9 \u0631\u0633\u0627\u0626\u06cc \u0627\u0648\u0631 \u0627\u0633\u0679\u0648\u0631\u06cc\u062c \u06a9\u06cc \u0627\u062c\u0627\u0632\u062a \u06c1\u0648\u0646\u06cc \u0686\u0627\u06c1\u0626\u06d2");
                            }

                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns a copy of the bitmap rotated by the given degrees, with filtering, or null if memory
     * runs out; callers treat null as a failed photo.
     */
    private Bitmap rotateImage(Bitmap srcz, int degree) {
        Bitmap returnBitmapz = null;

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        try {
            returnBitmapz = Bitmap.createBitmap(srcz, 0, 0, srcz.getWidth(), srcz.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return returnBitmapz;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode,@Nullable Intent data) {
        // parseActivityResult returns non-null only for a scan result, so the else branch below
        // handles the camera result.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled or read nothing; it is only logged.
            if (result.getContents() == null) {
                Log.d("urlrslt", "its null");
            } else {
                String gtscan = result.getContents().trim();
                Log.d("urlrslt", gtscan);

                // Accepts only digit strings longer than 8 characters. For example, "123456789" (9
                // digits) goes on to the lookup, while "12345678" or "12A456789" get the incorrect
                // barcode toast.
                if(TextUtils.isDigitsOnly(gtscan)){
                    if(gtscan.length() > 8){
                        Log.d("aramexbranchid", "aramexbranchid " + aramexbranchid);
                        // Reads the branch's records once, matching the shipnumb field to the
                        // scanned text. A match means this shipment was already saved, so it is
                        // refused with an error dialog and sound instead of being chosen.
                        mydatabase22554.child(aramexbranchid).child("CustomerReceiveShipments").orderByChild("shipnumb")
                                .equalTo(gtscan).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                Log.d("snap", "" + snapshot.toString());
                                if (snapshot.exists()) {
                                    Log.d("aramexbranchid", "exists " + aramexbranchid);
                                    final SweetAlertDialog mydialog = new SweetAlertDialog(AramexCustomerRecv.this,
                                            SweetAlertDialog.ERROR_TYPE);

                                    if(mylanguage.equals("arabic")){
                                        mydialog.setContentText("تم تحديث هذه الشحنه من قبل");
                                        mydialog.setConfirmText("حسناً");
                                    }else {
                                        mydialog.setContentText("This shipment has already been added");
                                        mydialog.setConfirmText("Ok");
                                    }

                                    mydialog.setConfirmClickListener(null);
                                    mydialog.show();

                                    Button successButton4 = (Button) mydialog.findViewById(R.id.confirm_button);
                                    successButton4.setBackgroundResource(R.drawable.cornerroundred);

                                    TextView textView = (TextView) mydialog.findViewById(R.id.content_text);
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                    textView.setSingleLine(false);
                                    textView.setMaxLines(5);
                                    textView.setLines(5);

                                    // play error sound
                                    MediaPlayer mp = MediaPlayer.create(AramexCustomerRecv.this, R.raw.scanerrsound);
                                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mp.setLooping(false);
                                    mp.start();
                                }else {
                                    Log.d("aramexbranchid", "not exists " + aramexbranchid);
                                    // No earlier record exists, so the scan becomes the current
                                    // shipment number for the photo and save steps.
                                    getshipmentnmb = gtscan;
                                    shpnmbtxv.setText(gtscan);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {

                            }
                        });
                    }else {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
                        TextView text = layout.findViewById(R.id.text);

                        if(mylanguage.equals("arabic")){
                            text.setText("رقم الباركود غير صحيح");
                        }else if(mylanguage.equals("english")){
                            text.setText("Barcode Number is Incorrect");
                        }
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                    }
                }else {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
                    TextView text = layout.findViewById(R.id.text);
                    if(mylanguage.equals("arabic")){
                        text.setText("رقم الباركود غير صحيح");
                    }else if(mylanguage.equals("english")){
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
            Log.d("urlrslt", "its fiirst null");
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled camera returns another result code, so nothing is read or uploaded then.
            if (resultCode == Activity.RESULT_OK) {
                Uri PhotoURI= FileProvider.getUriForFile(AramexCustomerRecv.this,
                        "com.melvivo.requeststore.provider", new File(Environment.getExternalStorageDirectory().getPath(), "aramexcmphoto.jpg"));
                Bitmap rotatedBitmap = null;
                try {
                    // Decodes the full image, then reopens the same URI as a stream just for the
                    // EXIF data, because the decoded bitmap carries no orientation.
                    Bitmap photobm = MediaStore.Images.Media.getBitmap(getContentResolver(), PhotoURI);
                    rotatedBitmap = photobm;

                    InputStream temp = getContentResolver().openInputStream(PhotoURI);
                    try {
                        ExifInterface exif = new ExifInterface(temp);
                        // Reads the orientation tag with 0 as fallback. Only the three rotation
                        // values turn the image; every other value keeps it as taken.
                        int oreientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,0);
                        switch (oreientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotatedBitmap = rotateImage(photobm, 90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotatedBitmap = rotateImage(photobm, 180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotatedBitmap = rotateImage(photobm, 270);
                                break;
                            default:
                                rotatedBitmap = photobm;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                // Null here means the file could not be read or rotation ran out of memory. The
                // user gets the generic error toast and can take the photo again.
                if (rotatedBitmap != null) {
                    ByteArrayOutputStream baos3 = new ByteArrayOutputStream();

                    double x = rotatedBitmap.getWidth();
                    double y = rotatedBitmap.getHeight();
                    // Halves each side, truncating: a 4000 x 3000 photo becomes 2000 x 1500, and
                    // an odd width such as 3001 becomes 1500. The result is then compressed as
                    // JPEG at quality 80.
                    double x2 = x * .5;
                    double y2 = y * .5;
                    int width = (int) x2;
                    int height = (int) y2;
                    Bitmap scaledbitmap = Bitmap.createScaledBitmap(rotatedBitmap, width, height, true);
                    scaledbitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos3);
                    byte[] data3 = baos3.toByteArray();

                    // Stored under the branch id in a fixed folder and named after the shipment
                    // number, so a new photo for the same number targets the same path.
                    StorageReference storageimgRef = FirebaseStorage.getInstance().getReference().child(aramexbranchid)
                            .child("Aramex_Customer_Receive").child(getshipmentnmb + ".jpg");

                    if(mylanguage.equals("arabic")){
                        uploadpicbar.setTitle("تحميل الصورة");
                        uploadpicbar.setMessage("الرجاء الانتظار لتحميل الصوره");
                    }else if(mylanguage.equals("english")){
                        uploadpicbar.setTitle("Uploading Picture");
                        uploadpicbar.setMessage("Please wait for uploading picture");
                    }else if(mylanguage.equals("urdu")){
                        uploadpicbar.setTitle("\u062a\u0635\u0648\u064a\u0631 \u0627\u067e \u0644\u0648\u0688");
                        uploadpicbar.setMessage("\u0628\u0631\u0627\u0626\u06d2 \u0645\u06c1\u0631\u0628\u0627\u0646\u06cc \u062a\u0635\u0648\u064a\u0631 \u0643\u06d2 \u0627\u067e \u0644\u0648\u0688 \u06c1\u0648\u0646\u06d2 \u062a\u06a9 \u0627\u0646\u062a\u0638\u0627\u0631 \u0641\u0631\u0645\u0627\u0626\u064a\u06ba");
                    }

                    // The dialog cannot be closed by an outside tap (set in onCreate); both
                    // completion branches dismiss it.
                    uploadpicbar.show();

                    storageimgRef.putBytes(data3).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            if (task.isSuccessful()) {
                                // The download URL is what putaramexdata saves as "photo", and
                                // setting it here is what lets the save button proceed; the green
                                // camera icon shows the photo is done.
                                shipmentphoto = task.getResult().getDownloadUrl().toString();
                                camimgv.setImageResource(R.mipmap.greencam);
                                uploadpicbar.dismiss();
                            }else {
                                uploadpicbar.dismiss();
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                TextView text = layout.findViewById(R.id.text);
                                text.setText("Sorry Something went wrong. Please try again!");
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    });
                }else {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = layout.findViewById(R.id.text);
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
     * Builds one record from the form and pushes it under a new generated key in the branch's
     * CustomerReceiveShipments node. Callers must check the fields first, because the price text
     * is parsed directly here.
     */
    private void putaramexdata(){
        waitdialog = new SweetAlertDialog(AramexCustomerRecv.this, SweetAlertDialog.PROGRESS_TYPE);
        // The same dialog object later switches to a success or error alert when the write
        // completes.
        waitdialog.setContentText("الرجاد الانتظار...");
        waitdialog.show();

        String ppkstr = prcedt.getText().toString().trim();
        double price = Double.parseDouble(ppkstr);
        String payment , type;
        if(bottomrightrdbtn.isChecked()) {
            payment = "cash";
        }else {
            payment = "card";
        }
        if(docrdbtn.isChecked()){
            type = "document";
        }else {
            type = "luggage";
        }

        Map<String,Object> newpkgnum = new HashMap<>();
        newpkgnum.put("photo",shipmentphoto);
        newpkgnum.put("price",price);
        // The server fills in its own epoch-millisecond time on write. The day-range queries in
        // loadshipmentdata and onDateSet filter on this field, so a record saved today appears in
        // the live list.
        newpkgnum.put("date", ServerValue.TIMESTAMP);
        newpkgnum.put("shipnumb",getshipmentnmb);
        newpkgnum.put("payment",payment);
        newpkgnum.put("type",type);

        // push() gives each save a new unique key, so records are added rather than overwritten;
        // duplicate numbers are caught only at scan time.
        mydatabase22554.child(aramexbranchid).child("CustomerReceiveShipments")
                .push().updateChildren(newpkgnum)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()){

                            // The progress dialog turns into a success alert; with no click
                            // listener set, its confirm button just closes it.
                            waitdialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            if(mylanguage.equals("arabic")){
                                waitdialog.setContentText("تم حفظ الشحنه بنجاح");
                                waitdialog.setConfirmText("حسناً");
                            }else {
                                waitdialog.setContentText("Shipment has been saved");
                                waitdialog.setConfirmText("Ok");
                            }

                            waitdialog.setConfirmClickListener(null);
                            Button successButton4 = (Button) waitdialog.findViewById(R.id.confirm_button);
                            successButton4.setBackgroundResource(R.drawable.cornerroundgreen);

                            // After a successful save the form returns to its starting state:
                            // sentinels restored, price cleared, plain camera icon, no buttons
                            // checked. The next shipment therefore starts from a scan again.
                            shpnmbtxv.setText("- - - - - - - - - - -");
                            getshipmentnmb = "0" ;
                            shipmentphoto = "notfound";
                            prcedt.setText("");
                            camimgv.setImageResource(R.mipmap.camicon);
                            bottomrightrdbtn.setChecked(false);
                            bottomleftrdbtn.setChecked(false);
                            docrdbtn.setChecked(false);
                            prclrdbtn.setChecked(false);
                        }else {
                            // On failure the form keeps its values, so the user can press save
                            // again.
                            waitdialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);

                            if(mylanguage.equals("arabic")){
                                waitdialog.setContentText("لم يتم حفظ الشحنه، الرجاء المحاوله مره اخرى");
                                waitdialog.setConfirmText("حسناً");
                            }else {
                                waitdialog.setContentText("Shipment was not saved. Please try again");
                                waitdialog.setConfirmText("Ok");
                            }

                            waitdialog.setConfirmClickListener(null);
                            Button errorButton = (Button) waitdialog.findViewById(R.id.confirm_button);
                            errorButton.setBackgroundResource(R.drawable.cornerroundred);
                        }
                    }
                });
    }

    /**
     * Listens to the branch's records whose date falls within today in device local time. It
     * appends each one to the parallel lists and removes an entry when its record is deleted.
     */
    private void loadshipmentdata(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // This is the time elapsed since local midnight: at 14:30:00 it is 52,200,000 ms, so
        // subtracting it below gives today's midnight.
        long yesterdaymill =  System.currentTimeMillis() - calendar.getTimeInMillis();

        long begindaymill = System.currentTimeMillis() - yesterdaymill;
        // The range runs from midnight to 24 hours later minus one second, that is, 00:00:00 to
        // 23:59:59 on a 24-hour day.
        long endingdaymill = begindaymill + 86400000;

        crclisten = mydatabase22554.child(aramexbranchid).child("CustomerReceiveShipments")
        .orderByChild("date").startAt(begindaymill).endAt(endingdaymill - 1000)
        .addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                // Fires once for every record already in range, and again for each record added
                // later while attached. Every field is read as text and then parsed, so price and
                // date must hold numeric values.
                String shipnumb = snapshot.child("shipnumb").getValue().toString();
                String photo = snapshot.child("photo").getValue().toString();
                String prcestr = snapshot.child("price").getValue().toString();
                double price = Double.parseDouble(prcestr);
                String datestr = snapshot.child("date").getValue().toString();
                long datemill = Long.parseLong(datestr);

                // Shown as day-month-year with 12-hour time and an English AM/PM marker, for
                // example a time part of 02:15:30 PM.
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(datemill);
                String date = sdf1.format(calendar.getTime());
                String type = snapshot.child("type").getValue().toString();
                String payment = snapshot.child("payment").getValue().toString();

                // Appends to all six lists at the same index, keeping them parallel.
                shipnumblist.add(shipnumb);
                shipdatelist.add(date);
                shippaymentlist.add(payment);
                shippricelist.add(price);
                shippiclist.add(photo);
                shiptypelist.add(type);
                aramexCustRcvAdapt.notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                // Finds the first entry with the same shipment number and removes that index from
                // all six lists; if the number is not loaded, nothing changes.
                String shipnumb = snapshot.child("shipnumb").getValue().toString();
                if(shipnumblist.contains(shipnumb)){
                    int index = shipnumblist.indexOf(shipnumb);
                    shipnumblist.remove(index);
                    shipdatelist.remove(index);
                    shiptypelist.remove(index);
                    shippaymentlist.remove(index);
                    shippricelist.remove(index);
                    shippiclist.remove(index);
                    aramexCustRcvAdapt.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    /**
     * Shared red toast for incomplete form input, used by the save button.
     */
    private void showtoast() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
        TextView text = layout.findViewById(R.id.text);
        if(mylanguage.equals("arabic")){
            text.setText("الرجاء ادخال معلومات كامله وصحيحه");
        }else if(mylanguage.equals("english")){
            text.setText("Please enter complete and correct information");
        }
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Reads all records from the picked day once, replacing the list, and sets sharedate for the
     * share text.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        int year1 = view.getYear();
        int month1 = view.getMonth();
        int day1 = view.getDayOfMonth();

        Calendar calx = Calendar.getInstance();
        // Sets the picked local day at hour, minute and second zero; this is the start of the
        // query range.
        calx.set(year1, month1, day1, 0, 0, 0);
        long pickedmill = calx.getTimeInMillis();

        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
        Calendar latestdate = Calendar.getInstance();
        // Adds 36,000,000 ms (10 hours), so the share stamp reads the picked day at 10:00:00 AM.
        latestdate.setTimeInMillis(36000000 + pickedmill);
        sharedate = sdf1.format(latestdate.getTime());

            // The range covers the picked day from midnight to 23:59:59. It is a one-time read,
            // separate from today's live listener started in onCreate.
            mydatabase22554.child(aramexbranchid).child("CustomerReceiveShipments")
                    .orderByChild("date").startAt(pickedmill).endAt(pickedmill + 86400000 - 1000)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // The lists are cleared only when the day has records. For an empty
                            // day, the previous list stays on screen and an error dialog with a
                            // sound is shown instead.
                            if (snapshot.exists()) {
                                shipnumblist.clear();
                                shipdatelist.clear();
                                shippaymentlist.clear();
                                shippricelist.clear();
                                shippiclist.clear();
                                shiptypelist.clear();

                                // Children arrive in date order because of orderByChild("date"),
                                // so the rebuilt lists keep that order.
                                for (DataSnapshot shipsnapshot : snapshot.getChildren()) {
                                    String shipnumb = shipsnapshot.child("shipnumb").getValue().toString();
                                    String photo = shipsnapshot.child("photo").getValue().toString();
                                    String prcestr = shipsnapshot.child("price").getValue().toString();
                                    double price = Double.parseDouble(prcestr);
                                    String datestr = shipsnapshot.child("date").getValue().toString();
                                    long datemill = Long.parseLong(datestr);

                                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(datemill);
                                    String date = sdf1.format(calendar.getTime());
                                    String payment = shipsnapshot.child("payment").getValue().toString();
                                    String type = shipsnapshot.child("type").getValue().toString();

                                    shipnumblist.add(shipnumb);
                                    shipdatelist.add(date);
                                    shippaymentlist.add(payment);
                                    shippricelist.add(price);
                                    shippiclist.add(photo);
                                    shiptypelist.add(type);
                                    aramexCustRcvAdapt.notifyDataSetChanged();
                                }
                            }else {
                                final SweetAlertDialog mydialog = new SweetAlertDialog(AramexCustomerRecv.this,
                                        SweetAlertDialog.ERROR_TYPE);

                                if(mylanguage.equals("arabic")){
                                    mydialog.setContentText("لا يوجد شحنات للتاريخ المحدد");
                                    mydialog.setConfirmText("حسناً");
                                }else {
                                    mydialog.setContentText("No shipment found for selected date");
                                    mydialog.setConfirmText("Ok");
                                }

                                mydialog.setConfirmClickListener(null);
                                mydialog.show();

                                Button successButton4 = (Button) mydialog.findViewById(R.id.confirm_button);
                                successButton4.setBackgroundResource(R.drawable.cornerroundred);

                                TextView textView = (TextView) mydialog.findViewById(R.id.content_text);
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                                textView.setSingleLine(false);
                                textView.setMaxLines(5);
                                textView.setLines(5);

                                // play error sound
                                MediaPlayer mp = MediaPlayer.create(AramexCustomerRecv.this, R.raw.scanerrsound);
                                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mp.setLooping(false);
                                mp.start();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
    }
}
