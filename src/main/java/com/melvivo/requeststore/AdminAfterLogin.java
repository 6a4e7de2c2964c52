/*
 * Admin home screen: most buttons just open other screens, and it also shows and replaces the
 * restaurant logo. The logo URL is read first from the "logoprefbox" cache, or else from
 * ResturantHeadBranch/<head id>/Logo in the database. Tapping the logo runs selectimage, which
 * checks storage permission and opens a camera or gallery dialog. The result comes back in
 * onActivityResult, which uploads the image under Resturants_Logo, saves the download URL to the
 * database and cache, and shows it. The settings button runs a GeoFire radius query, and each key
 * found starts a read whose string replaces the hours button's label.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class AdminAfterLogin extends AppCompatActivity {

    /**
     * buttoncm, buttongl and buttonnocmgl are looked up only when selectimage opens its dialog,
     * and they point into the latest dialog.
     */
    Button idaddbranch, idaddproduct, idviewproducts, idviewbranch,buttongl, buttoncm,buttonnocmgl, addhoursbtn;
    ImageView imgclockhours, logopic;
    TextView cmgltxv, addlgdesc;
    /**
     * mylogorestheadid is read once in onCreate and forms the database path of the logo.
     * logopicurl holds the most recent uploaded download URL.
     */
    String mylogorestheadid,logopicurl;
    ImageButton settingsbtnadmin;

    /**
     * These request codes tell the camera and gallery results apart in onActivityResult.
     */
    int SELECT_FILE = 0, REQUEST_CAMERA = 1;

    /**
     * Set in onCreate to the Resturants_Logo folder. Every upload goes under it with a random
     * name.
     */
    private StorageReference storageReference;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_after_login);

        idaddbranch = (Button) findViewById(R.id.idaddbranch);
        idaddproduct = (Button) findViewById(R.id.idaddproduct);
        idviewbranch = (Button) findViewById(R.id.idviewbranch);
        idviewproducts = (Button) findViewById(R.id.idviewproducts);
        settingsbtnadmin = (ImageButton) findViewById(R.id.settingsbtnadmin);
        imgclockhours = (ImageView) findViewById(R.id.imgclockhours);
        logopic = (ImageView) findViewById(R.id.logopic);
        addhoursbtn = (Button) findViewById(R.id.addhoursbtn);
        addlgdesc = (TextView) findViewById(R.id.addlgdesc);

        // Hidden until the database read below finds no logo.
        addlgdesc.setVisibility(View.INVISIBLE);


        SharedPreferences prefs = getSharedPreferences("restdefaults", Context.MODE_PRIVATE);
        // Falls back to "notfound" when no head id was saved, and that text then becomes a
        // database path segment.
        mylogorestheadid = prefs.getString("headiddefault", "notfound");
        storageReference = FirebaseStorage.getInstance().getReference().child("Resturants_Logo");




        settingsbtnadmin.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                double locLat = 21.757465;
                double locLong = 36.697363;
                // GeoFire takes the radius in kilometres around the fixed centre above.
                double gquery = 100.0;


                final GeoLocation center = new GeoLocation(locLat, locLong);
                final DatabaseReference ref = FirebaseDatabase.getInstance("https://app-data.example").getReference().child("coordsgeofire");
                GeoFire geoFire = new GeoFire(ref);
                final GeoQuery geoQuery = geoFire.queryAtLocation(center, gquery);
                // Every click builds a new query, and this call clears listeners only on that new
                // query before one is attached.
                geoQuery.removeAllListeners();


                // GeoFire calls onKeyEntered once for each stored key inside the radius, then
                // onGeoQueryReady once the first results are loaded. Moves and exits are only
                // logged.
                geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                    @Override
                    public void onKeyEntered(String key, GeoLocation location) {

                        Log.d("geoloc", "key is " + key + " coords are " + location);

                        // Each entered key starts a one-time read of the same fixed node. With
                        // several keys, the label shows whichever read finishes last.
                        DatabaseReference translse = FirebaseDatabase.getInstance("https://app-data.example").getReference().child("TranslateStrings").child("panda123").child("aradp");
                        translse.addListenerForSingleValueEvent( new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                String cc= dataSnapshot.getValue().toString();

                                Log.d("geoloc", "cc " + cc);

                                // Replaces the label of the hours button, which still opens
                                // ResturantTiming when tapped.
                                addhoursbtn.setText(cc + "");

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });



                        Toast.makeText(AdminAfterLogin.this, "key is " + key + " coords are " + location, Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onKeyExited(String key) {

                        Log.d("geoloc", "key is " + key + " coords are ");

                    }

                    @Override
                    public void onKeyMoved(String key, GeoLocation location) {

                        Log.d("geoloc", "key is " + key + " coords are " + location);
                    }

                    @Override
                    public void onGeoQueryReady() {

                        Log.d("geoloc", "key is ");
                    }

                    @Override
                    public void onGeoQueryError(DatabaseError error) {
                        // A query error only shows a toast and does not stop the query.
                        Toast.makeText(AdminAfterLogin.this, "error", Toast.LENGTH_LONG).show();
                    }
                });


            }
        });






        idviewproducts.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AdminAfterLogin.this, ViewResturantMenu.class);
                startActivity(intent);
            }
        });

        idviewbranch.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AdminAfterLogin.this, ViewBranches.class);
                startActivity(intent);
            }
        });

        idaddproduct.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AdminAfterLogin.this, AddProductOrCatagory.class);
                startActivity(intent);
            }
        });


        // The clock image and the hours button both open the same timing screen.
        imgclockhours.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AdminAfterLogin.this, ResturantTiming.class);
                startActivity(intent);
            }
        });

        addhoursbtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AdminAfterLogin.this, ResturantTiming.class);
                startActivity(intent);
            }
        });




        idaddbranch.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AdminAfterLogin.this, AddStoreLocations.class);
                startActivity(intent);
            }
        });

        logopic.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectimage();

            }
        });

        // The cached URL lets the logo show without a database read. The cache is written only
        // here and after an upload, so a logo changed elsewhere keeps showing the cached one.
        SharedPreferences prefs2 = getSharedPreferences("logoprefbox", Context.MODE_PRIVATE);
        String restlogo = prefs2.getString("myrestlogo", "notfound");

        if (restlogo.equals("notfound")){


            FirebaseDatabase.getInstance("https://app-data.example").getReference().child("ResturantHeadBranch").child(mylogorestheadid).child("Logo").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {



                    // A missing Logo node shows the hint text instead of an image.
                    if (dataSnapshot.exists()) {

                        String logopicpic = dataSnapshot.getValue().toString();

                        SharedPreferences prefs = getSharedPreferences("logoprefbox", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("myrestlogo", logopicpic);
                        // commit writes the cache synchronously before the image is loaded.
                        editor.commit();


                        Picasso.get().load(logopicpic).fit().centerCrop().into(logopic);

                    }else {

                        addlgdesc.setVisibility(View.VISIBLE);

                    }

                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        }else {

            Picasso.get().load(restlogo).fit().centerCrop().into(logopic);

        }



    }


    /**
     * Only storage write permission is checked. Without it, all three permissions are requested
     * under code 11, and onRequestPermissionsResult calls this method again once storage is
     * granted.
     */
    private void selectimage() {

        // Launch gallery or camera to get image.
        if (checkpermission2()) {


            final Dialog dialog = new Dialog(this);
            dialog.getWindow().setWindowAnimations(R.style.AppTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.mhp5);
            // Touching outside does not close the dialog, so only its three buttons do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            buttoncm = (Button) dialog.findViewById(R.id.buttoncm);
            buttongl = (Button) dialog.findViewById(R.id.buttongl);
            buttonnocmgl = (Button) dialog.findViewById(R.id.buttonnocmgl);
            cmgltxv = (TextView) dialog.findViewById(R.id.cmgltxv);


            // Sets the dialog's prompt text.
            cmgltxv.setText("حدد الخيار");

            buttonnocmgl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            buttoncm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();
                    Intent intentcamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to a fixed file, reqcmphoto.jpg, at the external storage
                    // root. onActivityResult rebuilds the same path to read it back, so the file
                    // name and provider authority must match in both places, and the authority
                    // must also match the provider declared for the app.
                    File photo = new File(Environment.getExternalStorageDirectory().getPath() , "reqcmphoto.jpg");
                    Uri picUri = FileProvider.getUriForFile(AdminAfterLogin.this, "com.melvivo.requeststore.provider", photo);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                        // These flags let the camera app write the photo through the content URI
                        // passed in EXTRA_OUTPUT.
                        intentcamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intentcamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intentcamera.putExtra(MediaStore.EXTRA_OUTPUT,picUri);
                    intentcamera.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    startActivityForResult(intentcamera,REQUEST_CAMERA);


                }
            });
            buttongl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();

                    // User want to use gallery to get image.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // The chooser lets the user pick the gallery app. The result comes back with
                    // code SELECT_FILE.
                    startActivityForResult(Intent.createChooser(intent, "Select Image"), SELECT_FILE);


                }
            });



        } else {

            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);


        }
    }

    /**
     * Camera and read permissions are not checked here, so the dialog opens as soon as write
     * storage is granted.
     */
    private boolean checkpermission2() {

        if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

            return true;
        } else {

            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 11 is selectimage's request: with storage granted, the choice dialog opens.
        if (requestCode == 11 && checkpermission2()) {
            selectimage();
        }
        // For code 12, a grant restarts this activity by finishing it and relaunching its own
        // intent. A denial asks again while the system still advises a rationale, and otherwise
        // opens LocationPermanentDenied.
        if (requestCode == 12) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                finish();
                startActivity(getIntent());
            } else {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 12);

                } else {
                    Intent intent = new Intent(this, LocationPermanentDenied.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Returns a rotated copy of src. It returns null if memory runs out, and the caller treats
     * that null as a failed capture.
     */
    private Bitmap rotateImage(Bitmap src, int degree) {

        // create new matrix object
        Matrix matrix = new Matrix();

        // setup rotation degree
        matrix.postRotate(degree);

        // return new bitmap rotated using matrix
        Bitmap bmp = null;
        try {
            // The true argument turns on bilinear filtering, which smooths the rotated pixels.
            bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bmp;
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Store image to cloud storage.
        if (resultCode == Activity.RESULT_OK ) {

            if (requestCode == REQUEST_CAMERA) {
                // Rebuilds the URI of the file the camera was told to write to in selectimage.
                Uri picUri = null;
                File photo = new File(Environment.getExternalStorageDirectory(), "reqcmphoto.jpg");
                picUri = FileProvider.getUriForFile(AdminAfterLogin.this, "com.melvivo.requeststore.provider", photo);

                Bitmap bitmap = null;
                try {
                    // Decodes the full-size photo first, before its orientation is known.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 5;


                    // A second stream is opened only to read the EXIF orientation tag, since the
                    // decoded bitmap carries no rotation.
                    InputStream in = getContentResolver().openInputStream(picUri);
                    int orientation = 0;
                    ExifInterface ei = null;
                    try {
                        ei = new ExifInterface(in);
                        orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);

                        // Only the three plain rotations are corrected. Mirrored or missing tags
                        // leave the bitmap as decoded.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                bitmap = rotateImage(bitmap, 90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                bitmap = rotateImage(bitmap, 180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                bitmap = rotateImage(bitmap, 270);
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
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


                // bitmap is null if decoding failed or rotation ran out of memory. In that case
                // nothing is uploaded and the custom toast is shown instead.
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality 10 of 100 keeps the uploaded logo small at the cost of detail.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
                    byte[] pic = baos.toByteArray();

                    // A random name makes each upload a new object in storage rather than
                    // replacing the last logo.
                    String pName = new String(UUID.randomUUID().toString());


                    // The upload runs asynchronously. Only on success is the download URL saved to
                    // the database and cache and shown, in that order. A failed upload changes
                    // nothing.
                    storageReference.child(pName + ".jpg").putBytes(pic).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {

                            if (task.isSuccessful()) {


                                Uri result = task.getResult().getDownloadUrl();
                                logopicurl = result.toString();

                                FirebaseDatabase.getInstance("https://app-data.example").getReference().child("ResturantHeadBranch").child(mylogorestheadid).child("Logo").setValue(logopicurl);

                                SharedPreferences prefs = getSharedPreferences("logoprefbox", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("myrestlogo", logopicurl);
                                editor.commit();

                                Picasso.get().load(logopicurl).fit().centerCrop().into(logopic);

                            }
                        }
                    });


                } else {

                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView textsucess = (TextView) layout.findViewById(R.id.text);
                    // The custom toast is shown with empty text.
                    textsucess.setText("");

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();

                }

            } else if (requestCode == SELECT_FILE) {

                // The gallery result is uploaded as the original file through putFile, with no
                // rotation fix or recompression, unlike the camera path.
                Uri filePath = data.getData();
                if (filePath != null) {

                    String pName = new String(UUID.randomUUID().toString());


                    storageReference.child(pName + ".jpg").putFile(filePath).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {


                            if (task.isSuccessful()) {
                                Uri result = task.getResult().getDownloadUrl();
                                logopicurl = result.toString();

                                // Same steps as the camera path: the database, then the cache,
                                // then the image view, so the next launch finds the new logo in
                                // the cache.
                                FirebaseDatabase.getInstance("https://app-data.example").getReference().child("ResturantHeadBranch").child(mylogorestheadid).child("Logo").setValue(logopicurl);

                                SharedPreferences prefs = getSharedPreferences("logoprefbox", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("myrestlogo", logopicurl);
                                editor.commit();



                                Picasso.get().load(logopicurl).fit().centerCrop().into(logopic);

                            }

                        }
                    });

                }
            }
        }
    }


}
