/*
 * Collects one shipment at a time: the number from a barcode scan or typing, a photo taken into a
 * fixed file and uploaded to Firebase Storage, price, weight and three radio choices. Confirm
 * writes a record only when every input is present and a photo upload has set shipmentphoto, then
 * resets the form. Meanwhile a child listener over today's date range of the branch's shipments
 * fills eight lists that ScanAdapter draws. Camera and storage permissions are checked before
 * either the scanner or the camera is started.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The counter's new shipment: a scanned or typed number, a photo, price, weight, local or
 * international, document or parcel, cash or card. Saved under the branch's AramexShipments, which
 * AramexOptions counts, and today's shipments are listed as they come.
 */
public class AramexScan extends AppCompatActivity {

    /**
     * Request code for the permission prompt, distinct from the camera's request code 1 used with
     * startActivityForResult.
     */
    private static final int MY_PERMISSION15 = 19;

    ImageView sacnimgv, camimgv;
    EditText shpnmbedt, prcedt, wghtedt;
    RadioGroup areargrp, typergrp, paymentrgrp;
    RadioButton lclrdbtn, intlrdbtn, docrdbtn, prclrdbtn, cshrdbtn, crdrdbtn;
    Button tnfzbtn;
    RecyclerView scanrecycle;
    DatabaseReference mydatabase22554;
    String aramexbranchid, mylanguage;
    private ProgressDialog uploadpicbar;
    /**
     * "notfound" until the photo of the current shipment is uploaded.
     */
    private String shipmentphoto = "notfound";
    ScanAdapter scanAdapter;
    /**
     * These eight lists are handed to ScanAdapter by reference in onCreate, so a row appears when
     * values are appended to them and the adapter is notified.
     */
    ArrayList<String> shipnumblist = new ArrayList<>();
    ArrayList<String> shipdatelist = new ArrayList<>();
    ArrayList<String> shiparealist = new ArrayList<>();
    ArrayList<String> shiptypelist = new ArrayList<>();
    ArrayList<String> shippaymentlist = new ArrayList<>();
    ArrayList<Double> shippricelist = new ArrayList<>();
    ArrayList<String> shippiclist = new ArrayList<>();
    ArrayList<Double> shipweightlist = new ArrayList<>();
    ChildEventListener armshplisten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aramex_scan);

        sacnimgv = findViewById(R.id.sacnimgv);
        camimgv = findViewById(R.id.camimgv);
        shpnmbedt = findViewById(R.id.shpnmbedt);
        prcedt = findViewById(R.id.prcedt);
        wghtedt = findViewById(R.id.wghtedt);
        areargrp = findViewById(R.id.areargrp);
        typergrp = findViewById(R.id.typergrp);
        paymentrgrp = findViewById(R.id.paymentrgrp);
        lclrdbtn = findViewById(R.id.lclrdbtn);
        intlrdbtn = findViewById(R.id.intlrdbtn);
        docrdbtn = findViewById(R.id.docrdbtn);
        prclrdbtn = findViewById(R.id.prclrdbtn);
        cshrdbtn = findViewById(R.id.cshrdbtn);
        crdrdbtn = findViewById(R.id.crdrdbtn);
        tnfzbtn = findViewById(R.id.tnfzbtn);
        scanrecycle = findViewById(R.id.scanrecycle);
        uploadpicbar = new ProgressDialog(this);
        // The upload dialog cannot be dismissed by tapping outside it; it is dismissed in the
        // upload's completion callback.
        uploadpicbar.setCanceledOnTouchOutside(false);

        SharedPreferences langprefs = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        mylanguage = langprefs.getString("mylanguage", "arabic");
        if (mylanguage.equals("arabic")) {
            shpnmbedt.setHint("ادخل رقم الشحنه");
            prcedt.setHint("السعر");
            wghtedt.setHint("الوزن");
            lclrdbtn.setText("محلي");
            intlrdbtn.setText("دولي");
            docrdbtn.setText("مستند");
            prclrdbtn.setText("طرد");
            cshrdbtn.setText("CASH");
            crdrdbtn.setText("بطاقه");
            tnfzbtn.setText("تنفيذ");
        } else {
            shpnmbedt.setHint("Enter Shipment Number");
            prcedt.setHint("Price");
            wghtedt.setHint("Weight");
            lclrdbtn.setText("Local");
            intlrdbtn.setText("International");
            docrdbtn.setText("Document");
            prclrdbtn.setText("Parcel");
            cshrdbtn.setText("CASH");
            crdrdbtn.setText("Card");
            tnfzbtn.setText("Confirm");
        }

        SharedPreferences aramexbranchbox = getSharedPreferences("aramexbranchbox", MODE_PRIVATE);
        // The branch id defaults to "Nuzhah" when none is saved, so both the database path and the
        // Storage folder fall back to that branch.
        aramexbranchid = aramexbranchbox.getString("aramexbranchid", "Nuzhah");

        // All shipment reads and writes go under the root of this database, keyed first by branch
        // id.
        mydatabase22554 = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com").getReference();

        // Newest shipment on top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout draws the last list entry first, and entries are appended in date order,
        // so the latest shipment leads.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        scanrecycle.setLayoutManager(linearLayoutManager);
        scanAdapter = new ScanAdapter(AramexScan.this, shipnumblist, shipdatelist, shiparealist, shiptypelist,
                shippaymentlist, shippricelist, shippiclist, shipweightlist);
        scanrecycle.setAdapter(scanAdapter);

        // Started before any button is used, so today's earlier shipments load once, and new saves
        // then appear through the same listener.
        loadshipmentdata();

        sacnimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and external-storage write permissions must both be granted already.
                // Otherwise the prompt is shown and no scan starts, so the user taps again after
                // granting.
                if (checkpermission()) {
                    IntentIntegrator integrator = new IntentIntegrator(AramexScan.this);
                    if (mylanguage.equals("arabic")) {
                        integrator.setPrompt("الرجاء وضع الباركود أمام الكاميرا");
                    } else {
                        integrator.setPrompt("Please bring barcode in front of camera");
                    }
                    integrator.setOrientationLocked(false);
                    // Leaving orientation unlocked lets the scanner follow device rotation, and
                    // camera id 0 is requested explicitly.
                    integrator.setCameraId(0);
                    integrator.initiateScan();
                } else {
                    requestpermission();
                }
            }
        });

        // The photo is named after the shipment number, so a number comes first.
        camimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shpnmbedt.getText().toString().trim().isEmpty()) {
                    if (checkpermission()) {
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture is written to a fixed file name at the external storage
                        // root, so each photo overwrites the one before. onActivityResult reopens
                        // the same path to read it.
                        File photo = new File(Environment.getExternalStorageDirectory().getPath(), "aramexcmphoto.jpg");
                        // FileProvider gives the camera app a content URI instead of a file path,
                        // and the authority must match the provider declared for the app.
                        Uri PhotoURI = FileProvider.getUriForFile(AramexScan.this,
                                "com.melvivo.requeststore.provider", photo);
                        // The grant flags give the camera app read and write access to that URI
                        // for this request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            takePicture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            takePicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, PhotoURI);
                        startActivityForResult(takePicture, 1);
                    } else {
                        requestpermission();
                    }
                } else {
                    if (mylanguage.equals("arabic")) {
                        showtoast(true, "الرجاء مسح رقم الشحنه اولاً");
                    } else {
                        showtoast(true, "Please Scan Shipment Number First");
                    }
                }
            }
        });

        tnfzbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A shipmentphoto value of "notfound" means no upload has succeeded for this
                // shipment, which blocks saving. A checked id of -1 means nothing is selected in
                // that group.
                if (!shpnmbedt.getText().toString().trim().isEmpty() && !shipmentphoto.equals("notfound")
                        && !prcedt.getText().toString().trim().isEmpty() && !wghtedt.getText().toString().trim().isEmpty()
                        && areargrp.getCheckedRadioButtonId() != -1 && typergrp.getCheckedRadioButtonId() != -1
                        && paymentrgrp.getCheckedRadioButtonId() != -1) {
                    // Price and weight are checked here only for being non-blank; they are parsed
                    // in putaramexdata.
                    putaramexdata();
                } else {
                    if (mylanguage.equals("arabic")) {
                        showtoast(true, "الرجاء ادخال معلومات كامله وصحيحه");
                    } else {
                        showtoast(true, "Please enter complete and correct information");
                    }
                }
            }
        });
    }

    /**
     * Builds one shipment map from the form and pushes it as a new child of the branch's
     * AramexShipments. Each radio pair is reduced to one of two strings by testing its first
     * button, so if Local is not checked, area is stored as "international". Price "12.5" and
     * weight "3" are stored as the numbers 12.5 and 3.0.
     */
    private void putaramexdata() {
        Map<String, Object> newpkgnum = new HashMap<>();
        newpkgnum.put("shipnumb", shpnmbedt.getText().toString().trim());
        // The server replaces ServerValue.TIMESTAMP with its own milliseconds at write time, so
        // the date the today query filters on does not depend on the device clock.
        newpkgnum.put("date", ServerValue.TIMESTAMP);
        newpkgnum.put("area", lclrdbtn.isChecked() ? "local" : "international");
        newpkgnum.put("type", docrdbtn.isChecked() ? "document" : "parcel");
        newpkgnum.put("payment", cshrdbtn.isChecked() ? "cash" : "card");
        newpkgnum.put("price", Double.parseDouble(prcedt.getText().toString().trim()));
        newpkgnum.put("weight", Double.parseDouble(wghtedt.getText().toString().trim()));
        // The photo field holds the download URL that the upload callback set.
        newpkgnum.put("photo", shipmentphoto);

        mydatabase22554.child(aramexbranchid).child("AramexShipments")
                .push().updateChildren(newpkgnum)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The form is reset only after a successful write; on failure the inputs
                        // stay and no message appears.
                        if (task.isSuccessful()) {
                            if (mylanguage.equals("arabic")) {
                                showtoast(false, "تم حفظ الشحنه بنجاح");
                            } else {
                                showtoast(false, "Shipment has been saved");
                            }
                            shpnmbedt.setText("");
                            prcedt.setText("");
                            wghtedt.setText("");
                            // Resetting to "notfound" means the next shipment needs its own photo
                            // before Confirm accepts it.
                            shipmentphoto = "notfound";
                            camimgv.setImageResource(R.mipmap.camicon);
                            areargrp.clearCheck();
                            typergrp.clearCheck();
                            paymentrgrp.clearCheck();
                        }
                    }
                });
    }

    /**
     * Today's shipments, from local midnight to 23:59:59, as AramexOptions counts them.
     */
    private void loadshipmentdata() {
        // Truncating the current time to 00:00:00.000 gives the start of today in the device's
        // time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startmillis = calendar.getTimeInMillis();
        // 86400000 ms is one day, and subtracting 1000 ends the range at 23:59:59.000. A shipment
        // stamped at 23:59:59.500 therefore falls outside the range.
        long stopmillis = startmillis + 86400000 - 1000;

        // orderByChild with startAt and endAt limits the listener to records whose date falls in
        // the window, and shipments saved later today still arrive while the query stays attached.
        // The range is computed once, so a screen left open past midnight keeps listening to the
        // previous day.
        armshplisten = mydatabase22554.child(aramexbranchid).child("AramexShipments").orderByChild("date")
                .startAt(startmillis).endAt(stopmillis)
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                        // The pattern uses a 12-hour clock with an AM/PM marker, so 14:07:09 is
                        // shown as 02:07:09 PM after the day-month-year part.
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
                        Calendar calendar = Calendar.getInstance();
                        // Every field is read with getValue().toString(), so each child read here
                        // must be present on the record.
                        calendar.setTimeInMillis(Long.parseLong(snapshot.child("date").getValue().toString()));

                        // The eight lists are parallel: index i in each one is the same shipment.
                        shipnumblist.add(snapshot.child("shipnumb").getValue().toString());
                        shipdatelist.add(sdf1.format(calendar.getTime()));
                        shiparealist.add(snapshot.child("area").getValue().toString());
                        shiptypelist.add(snapshot.child("type").getValue().toString());
                        shippaymentlist.add(snapshot.child("payment").getValue().toString());
                        // Price and weight pass through their string form, so a stored whole
                        // number such as 3 is read back as 3.0.
                        shippricelist.add(Double.parseDouble(snapshot.child("price").getValue().toString()));
                        shippiclist.add(snapshot.child("photo").getValue().toString());
                        shipweightlist.add(Double.parseDouble(snapshot.child("weight").getValue().toString()));
                        // notifyDataSetChanged redraws the whole list on each arrival, including
                        // once for each existing record when the listener is first attached.
                        scanAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot snapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (armshplisten != null) {
            mydatabase22554.child(aramexbranchid).child("AramexShipments").removeEventListener(armshplisten);
        }
    }

    private boolean checkpermission() {
        // Returns true only when both the camera permission and the storage-write permission are
        // granted.
        return ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestpermission() {
        // Asks for the camera permission and both external-storage permissions in one prompt under
        // MY_PERMISSION15.
        ActivityCompat.requestPermissions(AramexScan.this, new String[]{android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSION15);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Null for request codes that are not the scanner's, so the camera result (code 1) goes
        // to the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // getContents() is null when the scan was cancelled, and then nothing happens.
            if (result.getContents() != null) {
                String gtscan = result.getContents().trim();
                // All digits and at least 9 long, as AramexCustomerRecv accepts a scan.
                if (TextUtils.isDigitsOnly(gtscan) && gtscan.length() > 8) {
                    shpnmbedt.setText(gtscan);
                } else {
                    if (mylanguage.equals("arabic")) {
                        showtoast(true, "رقم الباركود غير صحيح");
                    } else {
                        showtoast(true, "Barcode Number is Incorrect");
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a successful capture is processed; cancelling the camera leaves shipmentphoto
            // and the icon as they were.
            if (resultCode == Activity.RESULT_OK) {
                Uri PhotoURI = FileProvider.getUriForFile(AramexScan.this,
                        "com.melvivo.requeststore.provider", new File(Environment.getExternalStorageDirectory().getPath(), "aramexcmphoto.jpg"));
                Bitmap photobm = null;
                try {
                    // The photo is read back from the fixed file through the content URI. An
                    // IOException leaves photobm null, and the toast below is shown.
                    photobm = MediaStore.Images.Media.getBitmap(getContentResolver(), PhotoURI);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photobm != null) {
                    // Half of each side, JPEG at quality 80, as AramexCustomerRecv uploads.
                    ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
                    // A 4000x3000 capture is scaled to 2000x1500 before compression, and integer
                    // division drops odd pixels, so a width of 4001 becomes 2000.
                    Bitmap scaledbitmap = Bitmap.createScaledBitmap(photobm, photobm.getWidth() / 2, photobm.getHeight() / 2, true);
                    scaledbitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos3);
                    byte[] data3 = baos3.toByteArray();

                    // The Storage object takes the shipment number currently in the field and sits
                    // under the branch folder, so photographing the same number again replaces the
                    // earlier file.
                    StorageReference storageimgRef = FirebaseStorage.getInstance().getReference().child(aramexbranchid)
                            .child("Aramex_Shipments").child(shpnmbedt.getText().toString().trim() + ".jpg");

                    if (mylanguage.equals("arabic")) {
                        uploadpicbar.setTitle("تحميل الصورة");
                        uploadpicbar.setMessage("الرجاء الانتظار لتحميل الصوره");
                    } else {
                        uploadpicbar.setTitle("Uploading Picture");
                        uploadpicbar.setMessage("Please wait for uploading picture");
                    }
                    // The dialog stays up until the upload finishes, whether it succeeds or fails.
                    uploadpicbar.show();

                    storageimgRef.putBytes(data3).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            if (task.isSuccessful()) {
                                // On success the download URL becomes shipmentphoto, which lets
                                // Confirm save, and the camera icon turns green. On failure
                                // shipmentphoto keeps its previous value.
                                shipmentphoto = task.getResult().getDownloadUrl().toString();
                                camimgv.setImageResource(R.mipmap.greencam);
                            }
                            uploadpicbar.dismiss();
                        }
                    });
                } else {
                    // This text is English regardless of the stored language, unlike the other
                    // toasts.
                    showtoast(false, "Sorry Something went wrong. Please try again!");
                }
            }
        }
    }

    /**
     * isred picks the red layout for errors and the default layout for confirmations; both are
     * centred vertically and shown for the long duration.
     */
    private void showtoast(boolean isred, String mymsg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout;
        if (isred) {
            layout = inflater.inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
        } else {
            layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        }
        TextView text = layout.findViewById(R.id.text);
        text.setText(mymsg);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
