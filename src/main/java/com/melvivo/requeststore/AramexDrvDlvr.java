/*
 * Records which shipments have been handed to drivers for one branch, using a Firebase Realtime
 * Database and Firebase Storage, and lists the records for the current day. A shipment number
 * comes from a linear-barcode scan, which is checked against existing records, or from manual
 * entry in a dialog. An optional photo is captured, turned upright by its EXIF tag, halved in size
 * and uploaded, and Confirm then pushes a record with server time, number and photo URL. A child
 * listener started in onCreate keeps three index-aligned lists, shared with the RecyclerView
 * adapter, in step with the day's records. The date picker can refill those lists with another
 * day's records for copying and sharing.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Activity;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Also acts as the DatePickerDialog callback, so the picker built in onCreate reports the chosen
 * day to onDateSet in this class.
 */
public class AramexDrvDlvr extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Branch key read from preferences. It is the first path segment of every database query and
     * every storage upload, so each branch's records and photos sit under their own node.
     */
    String aramexbranchid;
    ImageView sacnimgv, shareimgv, editshipimgv, editshipimgven, camimgv;
    TextView shpnmbtxv, shpmnttxv, enshpnmbtxv, enttlshptxv, oprtbtn, copyalltxv;
    Button tnfzbtn;
    RecyclerView scanrecycle;
    /**
     * Root of a second, separately addressed database instance. Every read and write in this class
     * goes through child(aramexbranchid).child("DriverTakeShipments") below it.
     */
    DatabaseReference mydatabase22554;
    private ProgressDialog uploadpicbar;
    /**
     * "notfound" in shipmentphoto means no photo has been uploaded for the current shipment, and
     * putaramexdata then leaves the photo key out. shipnumbs is only rebuilt by Copy All, so Share
     * sends its initial value until Copy All has been tapped at least once.
     */
    String mylanguage, shipmentphoto = "notfound", shipnumbs = "Text";
    /**
     * These three lists are index-aligned: position i in each describes the same record. Every add
     * appends to all three and every removal drops the same index from all three. The adapter
     * holds these same instances, so they are changed in place and never reassigned.
     */
    ArrayList<String> shipnumblist = new ArrayList<>();
    ArrayList<String> shipdatelist = new ArrayList<>();
    ArrayList<String> shippiclist = new ArrayList<>();
    AramexDrvDlvrAdapt aramexDrvDlvrAdapt;
    SweetAlertDialog waitdialog;
    /**
     * "0" means no shipment is selected, and both the camera icon and Confirm refuse to act while
     * it holds. A scan or manual entry sets it, and a successful save puts it back to "0".
     */
    private String getshipmentnmb = "0";
    /**
     * Stays "notfound" until a report date is picked. Share then stamps its text with the current
     * time instead of this value.
     */
    String sharedate = "notfound";
    private DatePickerDialog datePickerDialog;
    /**
     * Kept so that onDestroy can detach the live listener that loadshipmentdata attaches.
     */
    ChildEventListener ddeliverlisten;

    /**
     * The lists and adapter are wired and the day's listener is started before the click handlers
     * are set. The handlers only read shared fields such as getshipmentnmb, shipmentphoto and
     * mylanguage when tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_aramex_drv_dlvr);

        sacnimgv = findViewById(R.id.sacnimgv);
        shareimgv = findViewById(R.id.shareimgv);
        shpnmbtxv = findViewById(R.id.shpnmbtxv);
        tnfzbtn = findViewById(R.id.tnfzbtn);
        editshipimgv = findViewById(R.id.editshipimgv);
        editshipimgven = findViewById(R.id.editshipimgven);
        enshpnmbtxv = findViewById(R.id.enshpnmbtxv);
        shpmnttxv = findViewById(R.id.shpmnttxv);
        enttlshptxv = findViewById(R.id.enttlshptxv);
        oprtbtn = findViewById(R.id.oprtbtn);
        copyalltxv = findViewById(R.id.copyalltxv);
        camimgv = findViewById(R.id.camimgv);
        scanrecycle = findViewById(R.id.scanrecycle);

        uploadpicbar = new ProgressDialog(AramexDrvDlvr.this);
        uploadpicbar.setCanceledOnTouchOutside(false);

        final Calendar calendarx = Calendar.getInstance();
        // The picker opens on today's date, and the day the user picks is delivered to onDateSet.
        datePickerDialog = new DatePickerDialog(AramexDrvDlvr.this, AramexDrvDlvr.this, calendarx.get(Calendar.YEAR), calendarx.get(Calendar.MONTH), calendarx.get(Calendar.DAY_OF_MONTH));

        SharedPreferences branchidd = getSharedPreferences("aramexbranchbox", MODE_PRIVATE);
        // When no branch has been stored yet, a fixed default key is used, so queries still have a
        // path segment.
        aramexbranchid = branchidd.getString("aramexbranchid", "Nuzhah");

        FirebaseDatabase secondDatabase = FirebaseDatabase.getInstance("https://request-5b652-22554.firebaseio.com");
        mydatabase22554 = secondDatabase.getReference();

        SharedPreferences languagepref = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        // Any value other than "arabic" gets the English labels below. Several toasts, however,
        // set text only for "arabic" and "english", so other values leave the text that comes from
        // the toast layout.
        mylanguage = languagepref.getString("mylanguage", "arabic");

        // Each language has its own number text view and edit icon, and the other language's pair
        // is blanked or hidden. That is why later code writes the number to shpnmbtxv for Arabic
        // and to enshpnmbtxv otherwise.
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

        // A reversed layout that stacks from the end draws later list entries above earlier ones,
        // so the most recently appended record appears first.
        LinearLayoutManager laypout2 = new LinearLayoutManager(AramexDrvDlvr.this);
        laypout2.setReverseLayout(true);
        laypout2.setStackFromEnd(true);
        scanrecycle.setLayoutManager(laypout2);
        // The adapter gets the same list objects this activity fills, and every later change to
        // them is followed by notifyDataSetChanged.
        aramexDrvDlvrAdapt = new AramexDrvDlvrAdapt(AramexDrvDlvr.this, shipnumblist, shipdatelist, shippiclist);
        scanrecycle.setAdapter(aramexDrvDlvrAdapt);
        // Attaches the live listener for today's records, which fills the three lists.
        loadshipmentdata();

        oprtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datePickerDialog.show();
            }
        });

        // The subject and heading embed the branch key. The date line is sharedate once a report
        // date has been picked, and the current time otherwise. The body is whatever Copy All last
        // built.
        shareimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                String shptitle = "Aramex Al " + aramexbranchid;
                String shphead = "Aramex Al " + aramexbranchid + "\nShipments Received By Drivers\n";

                String stampdate = sharedate;
                if (sharedate.equals("notfound")) {

                    // The pattern gives day-month-year with a 12-hour clock and an AM/PM marker.
                    // Locale.ENGLISH keeps the digits and the marker in Latin script whatever the
                    // device locale is.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    stampdate = simpleDateFormat.format(cal.getTime());
                }

                String text = shphead + "\n" + stampdate + "\n\n" + shipnumbs;

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, shptitle);
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(sendIntent, "Share Using"));
            }
        });

        // Builds one line per entry of shipnumblist in list order. For example, 123456789 and
        // 987654321 give "Shipment Number : 123456789\nShipment Number : 987654321\n". The text is
        // stored in shipnumbs, so a later Share sends the same text, and it is also put on the
        // clipboard.
        copyalltxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StringBuilder stringbder = new StringBuilder();

                for (int i = 0; i < shipnumblist.size(); i++) {

                    String shipnumber = shipnumblist.get(i);
                    stringbder.append("Shipment Number : ").append(shipnumber).append("\n");
                }

                shipnumbs = stringbder.toString();

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("shipments", shipnumbs);
                clipboard.setPrimaryClip(clip);

                // Uses a custom toast layout. The text view is only set for Arabic and English, so
                // other languages keep the layout's own text.
                View toastView = getLayoutInflater().inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                TextView toast_text = toastView.findViewById(R.id.text);

                if (mylanguage.equals("arabic")) {

                    toast_text.setText("تم نسخ الشحنات بنجاح");

                } else if (mylanguage.equals("english")) {

                    toast_text.setText("Shipments has been copied");
                }

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(toastView);
                toast.show();
            }
        });

        // Manual entry for the Arabic layout: a number-only EditText inside a SweetAlertDialog.
        // Pressing confirm with blank input does nothing and leaves the dialog open. Otherwise the
        // entry becomes the selected shipment. Unlike a scan, no length check or existing-record
        // check is made here.
        editshipimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final EditText editText = new EditText(AramexDrvDlvr.this);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);

                if (mylanguage.equals("arabic")) {

                    editText.setHint("ادخل رقم الشحنه");

                } else {

                    editText.setHint("Enter Shipment Number");

                }

                editText.setGravity(Gravity.CENTER);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AramexDrvDlvr.this, SweetAlertDialog.NORMAL_TYPE);

                if (mylanguage.equals("arabic")) {

                    sweetAlertDialog.setConfirmText("تنفيذ");
                    sweetAlertDialog.setCancelText("الغاء");

                } else {

                    sweetAlertDialog.setConfirmText("Confirm");
                    sweetAlertDialog.setCancelText("Cancel");
                }

                sweetAlertDialog.showCancelButton(true);
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        sweetAlertDialog.cancel();
                    }
                });
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        String getshipment = editText.getText().toString().trim();

                        // The input is trimmed first, so input that is only spaces counts as empty
                        // and is ignored.
                        if (!getshipment.isEmpty()) {

                            sDialog.cancel();
                            getshipmentnmb = getshipment;

                            if (mylanguage.equals("arabic")) {

                                shpnmbtxv.setText(getshipment);

                            } else {

                                enshpnmbtxv.setText(getshipment);

                            }


                        }

                    }
                });
                sweetAlertDialog.setCustomView(editText);
                sweetAlertDialog.show();
                // The buttons and content text are looked up only after show(), because the dialog
                // builds its views when it is first shown.
                Button confirmButton = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                confirmButton.setBackgroundResource(R.drawable.cornerroundgreen);
                confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                Button cancelButton2 = (Button) sweetAlertDialog.findViewById(R.id.cancel_button);
                cancelButton2.setBackgroundResource(R.drawable.cornerroundred);
                cancelButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                TextView ContentText = (TextView) sweetAlertDialog.findViewById(R.id.content_text);
                ContentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                ContentText.setSingleLine(false);
                ContentText.setMaxLines(5);
                ContentText.setLines(5);
            }
        });

        // Same dialog as the one above, for the English layout's edit icon. Both write the same
        // shared state, so a change to one usually needs the same change in the other.
        editshipimgven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final EditText editText = new EditText(AramexDrvDlvr.this);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);

                if (mylanguage.equals("arabic")) {

                    editText.setHint("ادخل رقم الشحنه");

                } else {

                    editText.setHint("Enter Shipment Number");

                }

                editText.setGravity(Gravity.CENTER);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AramexDrvDlvr.this, SweetAlertDialog.NORMAL_TYPE);

                if (mylanguage.equals("arabic")) {

                    sweetAlertDialog.setConfirmText("تنفيذ");
                    sweetAlertDialog.setCancelText("الغاء");

                } else {

                    sweetAlertDialog.setConfirmText("Confirm");
                    sweetAlertDialog.setCancelText("Cancel");
                }

                sweetAlertDialog.showCancelButton(true);
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        sweetAlertDialog.cancel();
                    }
                });
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        String getshipment = editText.getText().toString().trim();

                        if (!getshipment.isEmpty()) {

                            sDialog.cancel();
                            getshipmentnmb = getshipment;

                            if (mylanguage.equals("arabic")) {

                                shpnmbtxv.setText(getshipment);

                            } else {

                                enshpnmbtxv.setText(getshipment);

                            }


                        }

                    }
                });
                sweetAlertDialog.setCustomView(editText);
                sweetAlertDialog.show();
                Button confirmButton = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                confirmButton.setBackgroundResource(R.drawable.cornerroundgreen);
                confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                Button cancelButton2 = (Button) sweetAlertDialog.findViewById(R.id.cancel_button);
                cancelButton2.setBackgroundResource(R.drawable.cornerroundred);
                cancelButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                TextView ContentText = (TextView) sweetAlertDialog.findViewById(R.id.content_text);
                ContentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                ContentText.setSingleLine(false);
                ContentText.setMaxLines(5);
                ContentText.setLines(5);
            }
        });

        // The scan needs all three permissions. If any is missing, all three are requested under
        // code 18 and the result goes to onRequestPermissionsResult. The scanner accepts only
        // one-dimensional barcode formats, and its result comes back through onActivityResult.
        sacnimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkpermission() && checkpermission2() && checkpermission3()) {

                    IntentIntegrator integrator = new IntentIntegrator(AramexDrvDlvr.this);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);

                    if (mylanguage.equals("arabic")) {

                        integrator.setPrompt("     الرجاء وضع الباركود أمام الكاميرا\n\nلتشغيل الفلاش اضغط على زر رفع الصوت\n\n\n\n\n\n");

                    } else {

                        integrator.setPrompt("Please bring barcode in front of camera\n\n   To turn on flash press volume up key\n\n\n\n\n\n");
                    }

                    integrator.setBeepEnabled(true);
                    integrator.setOrientationLocked(false);

                    // Camera.open() opens the first back-facing camera so the torch mode can be
                    // set; it is released again so the scanner can open the camera.
                    Camera cameraInstance = Camera.open();
                    Camera.Parameters cparams = cameraInstance.getParameters();
                    cparams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    cameraInstance.setParameters(cparams);
                    CameraConfigurationUtils.setTorch(cparams, true);
                    cameraInstance.release();

                    // Camera id 0 is passed to the scanner. The barcode image is not kept, so only
                    // the decoded text is returned.
                    integrator.setCameraId(0);
                    integrator.setBarcodeImageEnabled(false);
                    integrator.initiateScan();

                } else {

                    ActivityCompat.requestPermissions(AramexDrvDlvr.this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 18);
                }
            }
        });

        // A photo is allowed only after a shipment number has been chosen. The camera app writes
        // to aramexcmphoto.jpg in the external storage root through a FileProvider URI. The URI
        // grant flags let it write there, and the same file name is overwritten on each capture.
        // The result comes back under request code 1.
        camimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!getshipmentnmb.equals("0")) {

                    if (checkpermission() && checkpermission2() && checkpermission3()) {

                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri outputfileuri = null;
                        File cmpphoto = new File(Environment.getExternalStorageDirectory().getPath(), "aramexcmphoto.jpg");

                        outputfileuri = FileProvider.getUriForFile(AramexDrvDlvr.this, "com.melvivo.requeststore.provider", cmpphoto);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            cameraintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            cameraintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, outputfileuri);
                        cameraintent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        startActivityForResult(cameraintent, 1);

                    } else {

                        ActivityCompat.requestPermissions(AramexDrvDlvr.this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 18);

                    }

                } else {

                    View toastView = getLayoutInflater().inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
                    TextView toast_text = (TextView) toastView.findViewById(R.id.text);

                    if (mylanguage.equals("arabic")) {

                        toast_text.setText("الرجاء مسح رقم الشحنه اولاً");

                    } else if (mylanguage.equals("english")) {

                        toast_text.setText("Please Scan Shipment Number First");

                    }


                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(toastView);
                    toast.show();

                }
            }
        });

        // Confirm without a selected shipment only shows the warning toast. Otherwise the record
        // is saved, with the photo included only if one was uploaded.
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
     * Returns true only when CAMERA is granted. checkpermission2 and checkpermission3 do the same
     * for write and read storage, and each caller requires all three.
     */
    private boolean checkpermission() {
        int permiscamera = ActivityCompat.checkSelfPermission(AramexDrvDlvr.this, android.Manifest.permission.CAMERA);
        if (permiscamera != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    private boolean checkpermission2() {
        int permisstorage = ActivityCompat.checkSelfPermission(AramexDrvDlvr.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permisstorage != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    private boolean checkpermission3() {
        int permisstorage2 = ActivityCompat.checkSelfPermission(AramexDrvDlvr.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permisstorage2 != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * shouldShowRequestPermissionRationale is false once the user has refused with "don't ask
     * again". onRequestPermissionsResult uses this to choose between asking again and opening
     * NoLocation.
     */
    private boolean validpermission() {

        return ActivityCompat.shouldShowRequestPermissionRationale(AramexDrvDlvr.this, Manifest.permission.CAMERA);
    }

    private boolean validpermission2() {

        return ActivityCompat.shouldShowRequestPermissionRationale(AramexDrvDlvr.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean validpermission3() {

        return ActivityCompat.shouldShowRequestPermissionRationale(AramexDrvDlvr.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }


    /**
     * Only request code 18 is handled. If the first two results, camera and write storage in
     * request order, are granted, nothing happens and the user taps again. Otherwise the
     * permissions are requested again if a rationale applies to all three. If not, NoLocation
     * opens with type "camerastorage" and a message in the saved language.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case 18:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    if (validpermission() && validpermission2() && validpermission3()) {
                        ActivityCompat.requestPermissions(AramexDrvDlvr.this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 18);

                    } else {

                        Intent intent = new Intent(AramexDrvDlvr.this, NoLocation.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "camerastorage");
                        if (mylanguage.equals("arabic")) {
                            bundle.putString("text", "يجب السماح بالوصول للكاميرا والتخزين");
                        } else if (mylanguage.equals("english")) {
                            bundle.putString("text", "Camera access and storage must be allowed");
                        } else if (mylanguage.equals("urdu")) {
                            bundle.putString("text", "\u06a9\u06cc\u0645\u0631\u06d2 \u062a\u06a9 \u0631\u0633\u0627\u0626\u06cc \u0627\u0648\u0631 \u0627\u0633\u0679\u0648\u0631\u06cc\u062c \u06a9\u06cc \u0627\u062c\u0627\u0632\u062a \u06c1\u0648\u0646\u06cc \u0686\u0627\u06c1\u0626\u06d2");
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
                return;
        }
    }

    /**
     * parseActivityResult returns a result only for the scanner's own request code, which splits
     * the two flows. Any other request code that arrives with RESULT_OK is treated as the camera
     * capture started from camimgv.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {

            // A null content means the scan was closed without a barcode. Nothing changes in that
            // case.
            if (result.getContents() == null) {

                Log.d("urlrslt", "its null");

            } else {

                final String gtscan = result.getContents();
                Log.d("urlrslt", gtscan);
                // A scan is accepted only if it is all digits and longer than 8 characters.
                // "123456789" (nine digits) passes, while "12345678" or "12AB5678X" show the
                // incorrect-barcode toast.
                if (TextUtils.isDigitsOnly(gtscan)) {

                    if (gtscan.length() > 8) {

                        // Looks for an existing record with the same shipnumb under this branch.
                        // limitToLast(1) is used because only existence matters. If a record is
                        // found, the error dialog and sound play and the selection is unchanged;
                        // otherwise the number becomes the selected shipment. onCancelled is
                        // empty, so a failed query changes nothing.
                        mydatabase22554.child(aramexbranchid).child("DriverTakeShipments").orderByChild("shipnumb").equalTo(gtscan).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                if (dataSnapshot.exists()) {

                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AramexDrvDlvr.this, SweetAlertDialog.ERROR_TYPE);

                                    if (mylanguage.equals("arabic")) {

                                        sweetAlertDialog.setContentText("تم تحديث هذه الشحنه من قبل");
                                        sweetAlertDialog.setConfirmText("حسناً");

                                    } else {

                                        sweetAlertDialog.setContentText("This shipment has already been added");
                                        sweetAlertDialog.setConfirmText("Ok");

                                    }

                                    sweetAlertDialog.setConfirmClickListener(null);
                                    sweetAlertDialog.show();
                                    Button confrm = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                                    confrm.setBackgroundResource(R.drawable.cornerroundred);

                                    TextView ContentText = (TextView) sweetAlertDialog.findViewById(R.id.content_text);
                                    ContentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                    ContentText.setSingleLine(false);
                                    ContentText.setMaxLines(5);
                                    ContentText.setLines(5);

                                    // A new MediaPlayer is created for each error and plays the
                                    // error sound once.
                                    MediaPlayer mediaPlayer = MediaPlayer.create(AramexDrvDlvr.this, R.raw.scanerrsound);
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer.setLooping(false);
                                    mediaPlayer.start();


                                } else {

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

                    } else {

                        View toastView = getLayoutInflater().inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
                        TextView toast_text = (TextView) toastView.findViewById(R.id.text);

                        if (mylanguage.equals("arabic")) {

                            toast_text.setText("رقم الباركود غير صحيح");

                        } else if (mylanguage.equals("english")) {

                            toast_text.setText("Barcode Number is Incorrect");

                        }


                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(toastView);
                        toast.show();

                    }

                } else {

                    View toastView = getLayoutInflater().inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
                    TextView toast_text = (TextView) toastView.findViewById(R.id.text);

                    if (mylanguage.equals("arabic")) {

                        toast_text.setText("رقم الباركود غير صحيح");

                    } else if (mylanguage.equals("english")) {

                        toast_text.setText("Barcode Number is Incorrect");

                    }


                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(toastView);
                    toast.show();
                }
            }
        } else {

            super.onActivityResult(requestCode, resultCode, data);

            // A cancelled capture does nothing. The returned intent is not used, and the photo is
            // read back from the same file URI that was handed to the camera.
            if (resultCode == Activity.RESULT_OK) {

                Uri selecteduri = null;
                File cmpphoto = new File(Environment.getExternalStorageDirectory().getPath(), "aramexcmphoto.jpg");
                selecteduri = FileProvider.getUriForFile(AramexDrvDlvr.this, "com.melvivo.requeststore.provider", cmpphoto);

                Bitmap mybitmap = null;

                try {
                    // The whole image is loaded first, then a second stream on the same file is
                    // opened to read its EXIF orientation. If loading fails, mybitmap stays null
                    // and the error toast below is shown. If only the EXIF read fails, the
                    // unrotated image is kept.
                    mybitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selecteduri);
                    InputStream input = null;
                    input = getContentResolver().openInputStream(selecteduri);

                    try {
                        ExifInterface ei = new ExifInterface(input);

                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                        // Only the 90, 180 and 270 degree tags rotate the image. Undefined, normal
                        // and mirrored values leave it as loaded.
                        switch (orientation) {

                            case ExifInterface.ORIENTATION_ROTATE_90:
                                mybitmap = rotateImage(mybitmap, 90);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                mybitmap = rotateImage(mybitmap, 180);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                mybitmap = rotateImage(mybitmap, 270);
                                break;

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

                // Also null when rotateImage ran out of memory, so that case shows the same error
                // toast.
                if (mybitmap != null) {

                    ByteArrayOutputStream oustream = new ByteArrayOutputStream();
                    // Halves each side before encoding. A 4000x3000 photo becomes 2000x1500, a
                    // quarter of the pixels, and is then encoded as JPEG at quality 80.
                    mybitmap = Bitmap.createScaledBitmap(mybitmap, (int) (mybitmap.getWidth() * .5), (int) (mybitmap.getHeight() * .5), true);
                    mybitmap.compress(Bitmap.CompressFormat.JPEG, 80, oustream);
                    byte[] mybyteimage = oustream.toByteArray();
                    // The object is named after the shipment number inside a fixed per-branch
                    // folder. Uploading again for the same number replaces the earlier photo at
                    // that path.
                    StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(aramexbranchid).child("Aramex_Driver_Take").child(getshipmentnmb + ".jpg");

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
                    // The progress dialog stays up until the upload finishes. It is dismissed on
                    // both success and failure.
                    storageReference.putBytes(mybyteimage).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {

                            // Only on success are the download URL kept and the icon turned green.
                            // Otherwise shipmentphoto keeps its previous value and the error toast
                            // is shown.
                            if (task.isSuccessful()) {

                                // The download URL from the finished upload is what putaramexdata
                                // stores in the record's photo field. The green icon tells the
                                // user a photo is attached.
                                String fullshippic = task.getResult().getDownloadUrl().toString();
                                shipmentphoto = fullshippic;
                                camimgv.setImageResource(R.mipmap.greencam);
                                uploadpicbar.dismiss();


                            } else {

                                uploadpicbar.dismiss();
                                View toastView = getLayoutInflater().inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                TextView toast_text = (TextView) toastView.findViewById(R.id.text);
                                toast_text.setText("Sorry Something went wrong. Please try again!");


                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(toastView);
                                toast.show();
                            }
                        }
                    });

                } else {

                    View toastView = getLayoutInflater().inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView toast_text = (TextView) toastView.findViewById(R.id.text);
                    toast_text.setText("Sorry Something went wrong. Please try again!");


                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(toastView);
                    toast.show();
                }
            }
        }
    }

    /**
     * Rotates with a post-rotation matrix and filtering. For 90 and 270 degrees the width and
     * height swap, so 4000x3000 becomes 3000x4000. Returns null if memory runs out, and the caller
     * treats that as a failed photo.
     */
    private Bitmap rotateImage(Bitmap source, int angle) {

        Bitmap bitmaptobeonted = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        try {
            bitmaptobeonted = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError outerr) {
            outerr.printStackTrace();
        }

        return bitmaptobeonted;

    }

    /**
     * Shows a progress dialog and pushes a new child with a generated key. Saving the same number
     * twice therefore makes two records; only the scan path checks for an existing one. The list
     * is not updated here, because a successful write reaches it through onChildAdded in
     * loadshipmentdata.
     */
    private void putaramexdata() {

        waitdialog = new SweetAlertDialog(AramexDrvDlvr.this, SweetAlertDialog.PROGRESS_TYPE);
        if (mylanguage.equals("arabic")) {

            waitdialog.setContentText("الرجاد الانتظار...");

        } else {
            waitdialog.setContentText("Please Wait...");
        }

        waitdialog.show();

        Map<String, Object> dayCompareupdatemap = new HashMap<>();
        // ServerValue.TIMESTAMP becomes the server's time in milliseconds when the write is
        // applied. That puts "date" on the same scale as the millisecond day ranges queried in
        // loadshipmentdata and onDateSet.
        dayCompareupdatemap.put("date", ServerValue.TIMESTAMP);
        dayCompareupdatemap.put("shipnumb", getshipmentnmb);
        if (!shipmentphoto.equals("notfound")) {

            dayCompareupdatemap.put("photo", shipmentphoto);
        }

        mydatabase22554.child(aramexbranchid).child("DriverTakeShipments").push().updateChildren(dayCompareupdatemap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                if (task.isSuccessful()) {


                    // The same dialog object switches from progress to success or error, so the
                    // user sees a single dialog per save.
                    waitdialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                    if (mylanguage.equals("arabic")) {

                        waitdialog.setContentText("تم حفظ الشحنه بنجاح");
                        waitdialog.setConfirmText("حسناً");

                    } else {

                        waitdialog.setContentText("Shipment has been saved");
                        waitdialog.setConfirmText("Ok");
                    }

                    waitdialog.setConfirmClickListener(null);
                    Button confrm = (Button) waitdialog.findViewById(R.id.confirm_button);
                    confrm.setBackgroundResource(R.drawable.cornerroundgreen);

                    // Clears the selection, photo and camera icon only after a successful save. On
                    // failure they are kept, so pressing Confirm again retries with the same
                    // number and photo.
                    shipmentphoto = "notfound";
                    getshipmentnmb = "0";
                    camimgv.setImageResource(R.mipmap.camicon);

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
                    Button confrm = (Button) waitdialog.findViewById(R.id.confirm_button);
                    confrm.setBackgroundResource(R.drawable.cornerroundred);
                }
            }
        });
    }

    /**
     * Computes today's range in the device time zone. startday works out equal to startdayt, which
     * is midnight, because currenttime - (currenttime - startdayt) = startdayt. endtime is
     * midnight + 86,400,000 - 1000 ms, which is 23:59:59 of the same day. The listener stays
     * attached, so onChildAdded fires once for each existing match and again for each later save
     * inside the range.
     */
    private void loadshipmentdata() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startdayt = calendar.getTimeInMillis();
        long currenttime = System.currentTimeMillis();

        long disttime = currenttime - startdayt;
        long startday = currenttime - disttime;
        long endtime = startday + (60 * 60 * 24 * 1000) - 1000;

        ddeliverlisten = mydatabase22554.child(aramexbranchid).child("DriverTakeShipments").orderByChild("date").startAt(startday).endAt(endtime).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // Each record's server timestamp is formatted with the same day-month-year,
                // 12-hour pattern used for sharing.
                String shipmentnumb = dataSnapshot.child("shipnumb").getValue().toString();
                long longfulldate = Long.parseLong(dataSnapshot.child("date").getValue().toString());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(longfulldate);
                String thedate = simpleDateFormat.format(cal.getTime());

                // A record without a photo still gets a "notfound" entry, so the three lists stay
                // the same length and aligned.
                if (dataSnapshot.child("photo").getValue() == null) {

                    shippiclist.add("notfound");

                } else {

                    String shipmentphoto = dataSnapshot.child("photo").getValue().toString();
                    shippiclist.add(shipmentphoto);
                }

                shipnumblist.add(shipmentnumb);
                shipdatelist.add(thedate);
                aramexDrvDlvrAdapt.notifyDataSetChanged();
            }

            // Edits to an existing record are ignored. The lists keep the values from when it was
            // added.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {


                // Removes the first list position holding the removed number from all three lists.
                // If the number is not in the list, for example after onDateSet has loaded another
                // day, nothing changes.
                String shipmentnumber = dataSnapshot.child("shipnumb").getValue().toString();
                if (shipnumblist.contains(shipmentnumber)) {

                    int pos = shipnumblist.indexOf(shipmentnumber);

                    shipnumblist.remove(pos);
                    shipdatelist.remove(pos);
                    shippiclist.remove(pos);
                    aramexDrvDlvrAdapt.notifyDataSetChanged();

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
     * Detaches the listener if loadshipmentdata attached one, then turns off the exit transition
     * animation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (ddeliverlisten != null) {
            mydatabase22554.child(aramexbranchid).child("DriverTakeShipments").removeEventListener(ddeliverlisten);
        }

        overridePendingTransition(0, 0);
    }

    /**
     * Red warning toast shown by Confirm while no shipment is selected.
     */
    private void showtoast() {

        View toastView = getLayoutInflater().inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
        TextView toast_text = (TextView) toastView.findViewById(R.id.text);

        if (mylanguage.equals("arabic")) {

            toast_text.setText("الرجاء ادخال معلومات كامله وصحيحه");

        } else if (mylanguage.equals("english")) {

            toast_text.setText("Please enter complete and correct information");

        }

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();

    }

    /**
     * Reads the date from the picker itself, not from the int parameters. The range runs from
     * local midnight T to T + 86,399,000 ms, which is 23:59:59 of the chosen day.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        long dispdate = calendar.getTimeInMillis();
        long endtime = dispdate + (60 * 60 * 24 * 1000) - 1000;

        // The shared report date is shown ten hours after the selected day's start
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dispdate + (1000 * 60 * 60 * 10));
        sharedate = simpleDateFormat.format(cal.getTime());


        // A one-time read, not a live one. limitToLast(500) keeps the 500 latest-dated records in
        // the range. If any exist, the three lists are cleared and refilled in ascending date
        // order. If none exist, the lists are left as they were and the error dialog and sound
        // play. The live listener from loadshipmentdata stays attached, so new saves for today are
        // still appended to these lists.
        mydatabase22554.child(aramexbranchid).child("DriverTakeShipments").orderByChild("date").startAt(dispdate).endAt(endtime).limitToLast(500).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {

                    shipnumblist.clear();
                    shipdatelist.clear();
                    shippiclist.clear();

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                        String shipmentnumb = snapshot.child("shipnumb").getValue().toString();
                        long longfulldate = Long.parseLong(snapshot.child("date").getValue().toString());
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(longfulldate);
                        String thedate = simpleDateFormat.format(cal.getTime());

                        // A missing photo becomes "notfound" here too, keeping the three lists
                        // aligned for the adapter.
                        if (snapshot.child("photo").getValue() == null) {

                            shippiclist.add("notfound");

                        } else {

                            String shipmentphoto = snapshot.child("photo").getValue().toString();
                            shippiclist.add(shipmentphoto);
                        }

                        shipnumblist.add(shipmentnumb);
                        shipdatelist.add(thedate);
                        aramexDrvDlvrAdapt.notifyDataSetChanged();
                    }

                } else {

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AramexDrvDlvr.this, SweetAlertDialog.ERROR_TYPE);

                    if (mylanguage.equals("arabic")) {

                        sweetAlertDialog.setContentText("لا يوجد شحنات للتاريخ المحدد");
                        sweetAlertDialog.setConfirmText("حسناً");

                    } else {

                        sweetAlertDialog.setContentText("No shipment found for selected date");
                        sweetAlertDialog.setConfirmText("Ok");

                    }

                    sweetAlertDialog.setConfirmClickListener(null);
                    sweetAlertDialog.show();
                    Button confrm = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                    confrm.setBackgroundResource(R.drawable.cornerroundred);

                    TextView ContentText = (TextView) sweetAlertDialog.findViewById(R.id.content_text);
                    ContentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    ContentText.setSingleLine(false);
                    ContentText.setMaxLines(5);
                    ContentText.setLines(5);

                    MediaPlayer mediaPlayer = MediaPlayer.create(AramexDrvDlvr.this, R.raw.scanerrsound);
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
