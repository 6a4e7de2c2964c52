/*
 * Runs a chat between the signed-in branch, or a send-only shop, and customer service over
 * Firebase Realtime Database, with photo upload to Firebase Storage. onCreate works out the two
 * path levels for the chat from shared preferences and restores a cached copy of the message lists
 * if it was saved less than a day ago. It then builds the adapter over those lists and attaches a
 * child listener that appends each unseen message key. Text sends and finished image uploads both
 * push a message under ResturantChatting, and the first send also writes a ResturantChatRequest
 * entry if a check at startup found none. onDestroy detaches both listeners and writes the lists
 * back to preferences with a fresh timestamp.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CustomerService extends AppCompatActivity {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult: 1 for
     * the camera, 0 for the gallery.
     */
    int REQUEST_CAMERA = 1, SELECT_FILE = 0;
    /**
     * Upload progress dialog, shown before each Storage upload and dismissed in the completion
     * callback on both success and failure.
     */
    private ProgressDialog loadingbar2;
    /**
     * Content uri of the camera photo, set in onActivityResult from the same fixed file the camera
     * intent wrote to.
     */
    Uri uri;
    ImageButton quicktechpic, quicktechsend;
    RecyclerView quicktechrecycler;
    DatabaseReference mydatabasechat, mydatabasemenu;
    /**
     * Five parallel lists where index i in each describes the same message, so every append must
     * touch all five; the adapter gets the first four, and rcskeysarray holds the database keys
     * used to skip duplicates.
     */
    ArrayList<String> messagearray = new ArrayList<>();
    ArrayList<String> fromarray = new ArrayList<>();
    ArrayList<String> timearray = new ArrayList<>();
    ArrayList<String> typearray = new ArrayList<>();
    ArrayList<String> rcskeysarray = new ArrayList<>();
    CustomerServiceAdapter qtadapter;
    LinearLayoutManager lmanager;
    EditText quicktechwritee;
    /**
     * True only when the startup check found no "name" under this chat's ResturantChatRequest
     * node; each send path writes the request first when it is set and then clears it.
     */
    boolean shouldfrqst = false;
    /**
     * mybranchheadpart and mybranchidpart are the two path levels used under BranchesWithHead,
     * ResturantChatRequest and ResturantChatting, so all reads and writes here address the same
     * chat.
     */
    String mylanguage, mybranchfullid, mybranchheadpart, mybranchidpart, mybranchname, mybranchaddress, mybranchcity;
    private StorageReference storageReference;
    TextView quicktechreplytime;
    /**
     * Both listeners are kept in fields so onDestroy can detach them from the same paths they were
     * attached to.
     */
    ChildEventListener fetchedchildlistener;
    ValueEventListener cstypelistener;

    /**
     * Setup order matters: identity from preferences, then the cached lists, then the adapter over
     * those lists, then the Firebase listeners that append to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        quicktechsend = (ImageButton) findViewById(R.id.quicktechsend);
        quicktechrecycler = (RecyclerView) findViewById(R.id.quicktechrecycler);
        loadingbar2 = new ProgressDialog(this);
        loadingbar2.setCanceledOnTouchOutside(false);
        lmanager = new LinearLayoutManager(CustomerService.this);
        // Stacking from the end keeps the newest messages, which sit at the bottom of the lists,
        // in view when the chat opens.
        lmanager.setStackFromEnd(true);
        quicktechrecycler.setHasFixedSize(true);
        quicktechrecycler.setLayoutManager(lmanager);

        SharedPreferences mypf = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        // Defaults to "arabic" when nothing is stored; every language branch below compares with
        // "arabic" exactly, and any other value gets the English texts.
        mylanguage = mypf.getString("mylanguage", "arabic");

        // Uploaded photos go under the Store_Quicktech_Images folder, each with a random file
        // name.
        storageReference = FirebaseStorage.getInstance().getReference().child("Store_Quicktech_Images");
        // Two database instances are used: the chat one holds messages and chat requests, the menu
        // one holds the branch's istyping flag.
        mydatabasechat = FirebaseDatabase.getInstance("https://store-chat.example").getReference();
        mydatabasemenu = FirebaseDatabase.getInstance("https://store-catalog.example").getReference();

        quicktechwritee = (EditText) findViewById(R.id.quicktechwrite);
        quicktechpic = (ImageButton) findViewById(R.id.quicktechpic);
        quicktechreplytime = (TextView) findViewById(R.id.quicktechreplytime);
        quicktechpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectimage();
            }
        });
        //get variables
        SharedPreferences sh = getSharedPreferences("branchdefaults", MODE_PRIVATE);
        // branchid is stored as "head-id" and split on "-". For example "north-12" gives head
        // "north" and id "12", and the default "notfound-notfound" gives "notfound" for both; for
        // "a-b-c" only "a" and "b" are used.
        mybranchfullid = sh.getString("branchid", "notfound-notfound");
        String[] splitid = mybranchfullid.split("-");
        mybranchheadpart = splitid[0];
        mybranchidpart = splitid[1];
        // Name, address and city fall back to the same placeholder text when missing, and are only
        // written out inside a chat request.
        mybranchname = sh.getString("branchname", "لا توجد");
        mybranchaddress = sh.getString("branchaddress", "لا توجد");
        mybranchcity = sh.getString("branchcity", "لا توجد");
        // A signed-in shop talks under its own Shop_Id instead, below OnlySendOrderShops. That id is
        // a push key and may hold "-", so it is taken whole.
        if (getSharedPreferences("typeasdefaults", MODE_PRIVATE).getString("loginas", "notfound").equals("onlysendorders")) {
            // These shop values replace every branch value read above; the address is set to the
            // placeholder because this preference box has no address to take it from.
            SharedPreferences shopbox = getSharedPreferences("onlysendordersprefbox", MODE_PRIVATE);
            mybranchfullid = shopbox.getString("Shop_Id", "notfound");
            mybranchheadpart = "OnlySendOrderShops";
            mybranchidpart = mybranchfullid;
            mybranchname = shopbox.getString("Shop_Name", "لا توجد");
            mybranchaddress = "لا توجد";
            mybranchcity = shopbox.getString("Shop_City", "لا توجد");
        }
        //set hint
        if (mylanguage.equals("arabic")) {
            quicktechwritee.setHint("ابداء المحادثه");
            Log.d("arabic", "achat");
        } else {

            quicktechwritee.setHint("Start Chat...");

        }
        //load saved messages, valid for one day
        SharedPreferences sh2 = getSharedPreferences("savedresturantchatbox", MODE_PRIVATE);
        // Each list was saved as a JSON array of strings under its own key, and a missing key
        // reads as "notfound".
        String messages = sh2.getString("csmessagesset", "notfound");
        String from = sh2.getString("csfromsset", "notfound");
        String times = sh2.getString("cstimesset", "notfound");
        String type = sh2.getString("cstypeset", "notfound");
        String chatkeys = sh2.getString("cschatkeyset", "notfound");
        // The save time is written by onDestroy; when it is missing, the default of 1000 ms makes
        // the age huge, so the cache is treated as expired and cleared.
        long myinvaliddata = sh2.getLong("myinvalidcsdata", 1000);
        long currentdate = System.currentTimeMillis();
        long range = currentdate - myinvaliddata;
        // 86,400,000 ms is 24 × 60 × 60 × 1000, one day. Saved at time T and opened at T plus 3
        // hours gives 10,800,000, which is below it, so the lists are restored; opened at T plus
        // 25 hours gives 90,000,000, so the box is cleared.
        long dayrange = 86400000;
        if (range < dayrange) {
            Log.d("tmlx", "less");

            // All five keys must be present, otherwise the lists stay empty even within the day,
            // which keeps the parallel lists the same length.
            if (!messages.equals("notfound") && !from.equals("notfound") && !times.equals("notfound") && !chatkeys.equals("notfound") && !type.equals("notfound")) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<String> type, so Gson
                // builds a list of strings rather than raw objects.
                Type mytype = new TypeToken<List<String>>() {
                }.getType();
                messagearray = gson.fromJson(messages, mytype);
                fromarray = gson.fromJson(from, mytype);
                timearray = gson.fromJson(times, mytype);
                typearray = gson.fromJson(type, mytype);
                // Restoring the keys as well means the child listener, which replays every
                // existing child when attached, skips messages already in the cache instead of
                // adding them twice.
                rcskeysarray = gson.fromJson(chatkeys, mytype);
            }

        } else {
            Log.d("tmlx", "more");
            SharedPreferences.Editor editor = getSharedPreferences("savedresturantchatbox", MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
        }

        //adapter
        qtadapter = new CustomerServiceAdapter(CustomerService.this, messagearray, fromarray, timearray, typearray);
        quicktechrecycler.setAdapter(qtadapter);

        //load from firebase
        fetchquicktechmessages();
        //waiting message
        if (mylanguage.equals("arabic")) {
            quicktechreplytime.setText("مرحبا بك ضيفنا العزيز نحن بالخدمه والمساعده اكتب رسالتك قد يتاخر الرد عليك قليلا بسبب الضغط على خدمة الضيوف");
        } else {
            quicktechreplytime.setText("Welcome, dear guest, we are here for help. Write your message. The response  may be delayed due to pressure on customer service");
        }
        //get istyping of the branch
        cstypelistener = mydatabasemenu.child("BranchesWithHead").child(mybranchheadpart).child(mybranchidpart).child("istyping").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                if (ds.getValue() != null) {
                    if (ds.getValue().toString().equals("yes")) {
                        if (mylanguage.equals("arabic")) {
                            quicktechreplytime.setText("جاري الكتابه...");
                        } else {
                            quicktechreplytime.setText("typing...");
                        }
                    } else {
                        if (mylanguage.equals("arabic")) {
                            quicktechreplytime.setText("مرحبا بك ضيفنا العزيز نحن بالخدمه والمساعده اكتب رسالتك قد يتاخر الرد عليك قليلا بسبب الضغط على خدمة الضيوف");
                        } else {
                            quicktechreplytime.setText("Welcome, dear guest, we are here for help. Write your message. The response  may be delayed due to pressure on customer service");
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        //a chat request is only created when none exists yet
        mydatabasechat.child("ResturantChatRequest").child(mybranchheadpart).child(mybranchidpart).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
            // Runs once; until it arrives shouldfrqst keeps its initial false, so a send made
            // before this answer does not write a request.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    shouldfrqst = false;
                } else {
                    shouldfrqst = true;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Sends a text message; an empty or blank input shows the custom toast and writes nothing.
        quicktechsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed here, so input made only of spaces counts as empty.
                String mytxt = quicktechwritee.getText().toString().trim();
                if (mytxt.trim().equals("")) {
                    LayoutInflater inflater = getLayoutInflater();

                    // The toast uses a custom layout inflated from correct_toast, with its message
                    // set in the layout's text view.
                    View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    if (mylanguage.equals("arabic")) {
                        text.setText("الرجاء اكتب رساله");

                    } else {

                        text.setText("Plese write message");

                    }
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                } else {
                    // The stored message is the trimmed text with one space added on each side,
                    // e.g. "hi" is saved as " hi ".
                    String text = " " + mytxt + " ";
                    // updateChildren writes only the listed fields, so other children already
                    // under the request node are kept; "date" is filled in by the server's
                    // timestamp.
                    if (shouldfrqst) {
                        Map<String, Object> qmapx = new HashMap();
                        qmapx.put("id", mybranchfullid);
                        qmapx.put("name", mybranchname);
                        qmapx.put("city", mybranchcity);
                        qmapx.put("address", mybranchaddress);
                        qmapx.put("date", ServerValue.TIMESTAMP);
                        qmapx.put("Request_Status", "New");
                        mydatabasechat.child("ResturantChatRequest").child(mybranchheadpart).child(mybranchidpart).updateChildren(qmapx);

                        Map<String, Object> qmap = new HashMap<>();
                        qmap.put("message", text);
                        qmap.put("from", "resturant");
                        qmap.put("time", ServerValue.TIMESTAMP);
                        // push() creates a new time-ordered key; text messages carry no "type"
                        // child, which onChildAdded reads as a text message.
                        mydatabasechat.child("ResturantChatting").child(mybranchheadpart).child(mybranchidpart).push().updateChildren(qmap);
                        quicktechsend.setEnabled(true);
                        quicktechwritee.setText("");
                        // Cleared so that later sends in this session do not rewrite the request,
                        // and the image upload paths see it too.
                        shouldfrqst = false;

                    } else {
                        Map<String, Object> qmap = new HashMap<>();
                        qmap.put("message", text);
                        qmap.put("from", "resturant");
                        qmap.put("time", ServerValue.TIMESTAMP);
                        mydatabasechat.child("ResturantChatting").child(mybranchheadpart).child(mybranchidpart).push().updateChildren(qmap);

                        quicktechsend.setEnabled(true);
                        quicktechwritee.setText("");
                    }
                    // The sent message is not added to the lists here; it arrives through
                    // onChildAdded like any other message.
                    quicktechrecycler.smoothScrollToPosition(messagearray.size());
                }
            }
        });

    }

    /**
     * Shows the camera or gallery dialog only when all three permissions are granted; otherwise it
     * asks for all three with request code 12, and onRequestPermissionsResult calls this method
     * again once they are granted.
     */
    private void selectimage() {
        if (checkpermission() && checkpermission2() && checkpermission3()) {
            final Dialog mapmydialog5 = new Dialog(CustomerService.this);
            mapmydialog5.getWindow().setWindowAnimations(R.style.AppTheme);
            mapmydialog5.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mapmydialog5.setContentView(R.layout.mhp5);
            mapmydialog5.setCanceledOnTouchOutside(false);
            mapmydialog5.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mapmydialog5.show();
            Button butcm = (Button) mapmydialog5.findViewById(R.id.buttoncm);
            Button butgl = (Button) mapmydialog5.findViewById(R.id.buttongl);
            Button butnocmgl = (Button) mapmydialog5.findViewById(R.id.buttonnocmgl);
            TextView cmgltxv = (TextView) mapmydialog5.findViewById(R.id.cmgltxv);
            // Dialog texts follow the same language switch as the rest of the screen.
            if (mylanguage.equals("arabic")) {
                cmgltxv.setText("حدد الخيار");
                butcm.setText("الكاميرا");
                butgl.setText("البوم الصور");
                butnocmgl.setText("الغاء");
            } else {
                cmgltxv.setText("Select Option");
                butcm.setText("Camera");
                butgl.setText("Gallery");
                butnocmgl.setText("Cancel");
            }
            butnocmgl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mapmydialog5.dismiss();
                }
            });
            butcm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mapmydialog5.dismiss();
                    // The camera writes to one fixed file, reqcmphotos.jpg, at the external
                    // storage root, handed over through the FileProvider authority; each capture
                    // overwrites the previous one, and onActivityResult rebuilds the same path to
                    // read it.
                    Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File imagephoto = new File(Environment.getExternalStorageDirectory().getPath(), "reqcmphotos.jpg");
                    Uri photouri = FileProvider.getUriForFile(CustomerService.this, "com.melvivo.requeststore.provider", imagephoto);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The grant flags let the camera app write the photo to the content uri
                        // and read it.
                        cameraintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        cameraintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    cameraintent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // EXTRA_OUTPUT makes the camera save the full image to the file instead of
                    // returning a thumbnail in the result intent.
                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
                    startActivityForResult(cameraintent, REQUEST_CAMERA);
                }
            });
            butgl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mapmydialog5.dismiss();
                    // Picks from the device's image collection; the chosen content uri comes back
                    // in data.getData().
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select Image"), SELECT_FILE);
                }
            });
        } else { // not granted
            ActivityCompat.requestPermissions(CustomerService.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
        }
    }

    /**
     * Each checkpermission method returns true only when its one permission is granted.
     */
    private boolean checkpermission() {
        int mpc = ActivityCompat.checkSelfPermission(CustomerService.this, android.Manifest.permission.CAMERA);
        if (mpc == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkpermission2() {
        int pc = ActivityCompat.checkSelfPermission(CustomerService.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (pc == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkpermission3() {
        int pc = ActivityCompat.checkSelfPermission(CustomerService.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (pc == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * shouldShowRequestPermissionRationale is true after a plain denial and false once the user
     * chose not to be asked again, so the three validpermission methods tell a retryable denial
     * from a final one.
     */
    private boolean validpermission() {
        return ActivityCompat.shouldShowRequestPermissionRationale(CustomerService.this, Manifest.permission.CAMERA);
    }

    private boolean validpermission2() {
        return ActivityCompat.shouldShowRequestPermissionRationale(CustomerService.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean validpermission3() {
        return ActivityCompat.shouldShowRequestPermissionRationale(CustomerService.this, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Results follow the order of the request array: index 0 is camera, 1 is write storage, 2 is
     * read storage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 12 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                selectimage();
            } else {
                // The request is repeated only when all three still allow asking; if any one of
                // them no longer does, the NoLocation screen is opened with type "camerastorage"
                // and a message in the current language.
                if (validpermission() && validpermission2() && validpermission3()) {
                    ActivityCompat.requestPermissions(CustomerService.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
                } else {//user press do not ask again
                    Intent mycarintent = new Intent(CustomerService.this, NoLocation.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "camerastorage");
                    if (mylanguage.equals("arabic")) {
                        bundle.putString("text", "يجب السماح بالوصول للكاميرا والتخزين");
                    } else {
                        bundle.putString("text", "Camera access and storage must be allowed");
                    }
                    mycarintent.putExtras(bundle);
                    startActivity(mycarintent);

                }
            }
        }
    }

    /**
     * Rotates by the given angle with filtering on; an OutOfMemoryError is caught and null is
     * returned, which the caller then treats as a failed image.
     */
    private Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap mybit = null;
        try {
            mybit = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return mybit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled camera or gallery pick does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                File imagephoto = new File(Environment.getExternalStorageDirectory().getPath(), "reqcmphotos.jpg");
                uri = FileProvider.getUriForFile(CustomerService.this, "com.melvivo.requeststore.provider", imagephoto);
                Bitmap myBitmap = null;
                try {
                    // The full-size bitmap is decoded through the content resolver from the camera
                    // file.
                    myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    BitmapFactory.Options bitmapFatoryOptions = new BitmapFactory.Options();
                    bitmapFatoryOptions.inSampleSize = 10;
                    // A second stream over the same uri is opened only to read the EXIF
                    // orientation tag, since the decoded bitmap is not turned by it.
                    InputStream ons = getContentResolver().openInputStream(uri);
                    ExifInterface ei;
                    try {
                        ei = new ExifInterface(ons);
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                        // Only the 90, 180 and 270 degree cases rotate; normal, undefined and the
                        // flipped orientations leave the bitmap as decoded.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                myBitmap = rotateImage(myBitmap, 90);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                myBitmap = rotateImage(myBitmap, 180);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                myBitmap = rotateImage(myBitmap, 270);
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
                // Null here means the decode failed or the rotation ran out of memory, and that
                // case gets the generic error toast below.
                if (myBitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The photo is recompressed as JPEG at quality 80 in memory and uploaded as
                    // bytes with putBytes.
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    final byte[] thumb_byte = baos.toByteArray();
                    String mytitle, mymsge;
                    if (mylanguage.equals("arabic")) {
                        mytitle = "تحميل الصورة";
                        mymsge = "الرجاء الانتظار لتحميل الصوره";
                    } else {
                        mytitle = "Uploading Photo";
                        mymsge = "Please wait while uploading photo";
                    }
                    loadingbar2.setTitle(mytitle);
                    loadingbar2.setMessage(mymsge);
                    loadingbar2.show();
                    // A random UUID is used as the file name so that uploads do not overwrite each
                    // other in the Storage folder.
                    final String random = UUID.randomUUID().toString();
                    storageReference.child(random + ".jpg").putBytes(thumb_byte).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            if (task.isSuccessful()) {
                                // The download URL of the finished upload becomes the message
                                // text, marked with type "image".
                                Uri downloadUrl = task.getResult().getDownloadUrl();
                                final String mydownload = downloadUrl.toString();
                                // shouldfrqst is read when the upload finishes, not when the photo
                                // was taken, so a text sent during the upload may already have
                                // written the request.
                                if (shouldfrqst) {
                                    Map<String, Object> qmapx = new HashMap();
                                    qmapx.put("id", mybranchfullid);
                                    qmapx.put("name", mybranchname);
                                    qmapx.put("city", mybranchcity);
                                    qmapx.put("address", mybranchaddress);
                                    qmapx.put("date", ServerValue.TIMESTAMP);
                                    qmapx.put("Request_Status", "New");
                                    mydatabasechat.child("ResturantChatRequest").child(mybranchheadpart).child(mybranchidpart).updateChildren(qmapx);

                                    Map<String, Object> qmap = new HashMap<>();
                                    qmap.put("message", mydownload);
                                    qmap.put("from", "resturant");
                                    qmap.put("time", ServerValue.TIMESTAMP);
                                    qmap.put("type", "image");
                                    mydatabasechat.child("ResturantChatting").child(mybranchheadpart).child(mybranchidpart).push().updateChildren(qmap);

                                    shouldfrqst = false;
                                } else {

                                    Map<String, Object> qmap = new HashMap<>();
                                    qmap.put("message", mydownload);
                                    qmap.put("from", "resturant");
                                    qmap.put("time", ServerValue.TIMESTAMP);
                                    qmap.put("type", "image");
                                    mydatabasechat.child("ResturantChatting").child(mybranchheadpart).child(mybranchidpart).push().updateChildren(qmap);

                                }
                                loadingbar2.dismiss();
                            } else {
                                loadingbar2.dismiss();
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                TextView text = (TextView) layout.findViewById(R.id.text);
                                if (mylanguage.equals("arabic")) {
                                    text.setText("لم يتم تحميل الصوره، الرجاء المحاوله مره اخرى");
                                } else {
                                    text.setText("The photo was not uploaded. Please try again!");
                                }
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
                    View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    // This message is in English for both language settings.
                    String mymsgx = "Sorry Something went wrong. Please try later!";
                    text.setText(mymsgx);
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
            } else if (requestCode == SELECT_FILE) {//gallery

                // Gallery images are uploaded as picked with putFile, with no rotation or
                // recompression, and still get a ".jpg" name whatever their real format is.
                Uri uriz = data.getData();
                // A null uri ends here silently, with no dialog and no toast.
                if (uriz != null) {
                    String mytitle, mymsge;
                    if (mylanguage.equals("arabic")) {
                        mytitle = "تحميل الصورة";
                        mymsge = "الرجاء الانتظار لتحميل الصوره";
                    } else {
                        mytitle = "Uploading Photo";
                        mymsge = "Please wait for uploading photo";
                    }
                    loadingbar2.setTitle(mytitle);
                    loadingbar2.setMessage(mymsge);
                    loadingbar2.show();
                    final String random = UUID.randomUUID().toString();
                    storageReference.child(random + ".jpg").putFile(uriz).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            if (task.isSuccessful()) {
                                Uri downloadUrl = task.getResult().getDownloadUrl();
                                final String mydownload = downloadUrl.toString();
                                if (shouldfrqst) {
                                    Map<String, Object> qmapx = new HashMap();
                                    qmapx.put("id", mybranchfullid);
                                    qmapx.put("name", mybranchname);
                                    qmapx.put("city", mybranchcity);
                                    qmapx.put("address", mybranchaddress);
                                    qmapx.put("date", ServerValue.TIMESTAMP);
                                    qmapx.put("Request_Status", "New");
                                    mydatabasechat.child("ResturantChatRequest").child(mybranchheadpart).child(mybranchidpart).updateChildren(qmapx);

                                    Map<String, Object> qmap = new HashMap<>();
                                    qmap.put("message", mydownload);
                                    qmap.put("from", "resturant");
                                    qmap.put("time", ServerValue.TIMESTAMP);
                                    qmap.put("type", "image");
                                    mydatabasechat.child("ResturantChatting").child(mybranchheadpart).child(mybranchidpart).push().updateChildren(qmap);

                                    shouldfrqst = false;
                                } else {

                                    Map<String, Object> qmap = new HashMap<>();
                                    qmap.put("message", mydownload);
                                    qmap.put("from", "resturant");
                                    qmap.put("time", ServerValue.TIMESTAMP);
                                    qmap.put("type", "image");
                                    mydatabasechat.child("ResturantChatting").child(mybranchheadpart).child(mybranchidpart).push().updateChildren(qmap);

                                }
                                loadingbar2.dismiss();
                            } else {
                                loadingbar2.dismiss();
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                TextView text = (TextView) layout.findViewById(R.id.text);
                                if (mylanguage.equals("arabic")) {
                                    text.setText("لم يتم تحميل الصوره، الرجاء المحاوله مره اخرى");
                                } else {
                                    text.setText("The photo was not uploaded. Please try again!");
                                }
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    });
                }
            }
        }
    }

    public void fetchquicktechmessages() {
        // Firebase calls onChildAdded once for each child already under the node when the listener
        // is attached, then once for each new one, so this one listener loads the history and
        // receives live messages.
        fetchedchildlistener = mydatabasechat.child("ResturantChatting").child(mybranchheadpart).child(mybranchidpart).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // Children missing message, from or time are skipped, which keeps the parallel
                // lists the same length.
                if (dataSnapshot.child("message").getValue() != null && dataSnapshot.child("from").getValue() != null && dataSnapshot.child("time").getValue() != null) {
                    String key = dataSnapshot.getKey();
                    String message = dataSnapshot.child("message").getValue().toString();
                    String from = dataSnapshot.child("from").getValue().toString();
                    String time = dataSnapshot.child("time").getValue().toString();
                    String type;
                    // Any non-null "type" child marks an image whatever its value is; only its
                    // absence means text.
                    if (dataSnapshot.child("type").getValue() == null) {
                        type = "text";
                    } else {
                        type = "image";
                    }
                    // Keys restored from the cache make replays skip. For example, with k1 and k2
                    // cached and k1, k2, k3 replayed on attach, only k3 is appended.
                    if (!rcskeysarray.contains(key)) {
                        Log.d("containscservice", "it not contains before");
                        rcskeysarray.add(key);
                        messagearray.add(message);
                        fromarray.add(from);
                        timearray.add(time);
                        typearray.add(type);
                        qtadapter.notifyDataSetChanged();
                        // Scrolls toward the end of the list after each new message, including
                        // each one added during the first replay.
                        quicktechrecycler.smoothScrollToPosition(messagearray.size());
                    } else {
                        Log.d("containscservice", "it  contains before");
                    }
                }
            }

            // Edits, removals and moves on the server are ignored, so they never reach the lists
            // or the saved cache.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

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
        // Listeners are removed from the same paths they were added on, using the stored listener
        // objects.
        mydatabasemenu.child("BranchesWithHead").child(mybranchheadpart).child(mybranchidpart).child("istyping").removeEventListener(cstypelistener);
        mydatabasechat.child("ResturantChatting").child(mybranchheadpart).child(mybranchidpart).removeEventListener(fetchedchildlistener);
        //save messages for the next start
        Gson gson = new Gson();
        String jsonmessages = gson.toJson(messagearray);
        String jsonfrom = gson.toJson(fromarray);
        String jsontime = gson.toJson(timearray);
        String jsontype = gson.toJson(typearray);
        String jsonrcs = gson.toJson(rcskeysarray);
        SharedPreferences.Editor editor = getSharedPreferences("savedresturantchatbox", MODE_PRIVATE).edit();
        editor.putString("csmessagesset", jsonmessages);
        editor.putString("csfromsset", jsonfrom);
        editor.putString("cstimesset", jsontime);
        editor.putString("cschatkeyset", jsonrcs);
        editor.putString("cstypeset", jsontype);
        // The one-day window in onCreate counts from this save time, not from the time of the
        // messages themselves.
        editor.putLong("myinvalidcsdata", System.currentTimeMillis());
        editor.apply();
    }


}
