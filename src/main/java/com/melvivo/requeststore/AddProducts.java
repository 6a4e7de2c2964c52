/*
 * Collects one menu product (name, price, description, category, photo, sizes, addeds and
 * dependants) and writes it under ResturantsMenu/<head id>/<category>/<product name> in a Firebase
 * Realtime Database. Category ids are read from a second database into a RecyclerView, while the
 * chosen category, sizes, addeds and dependants arrive as broadcasts from other screens and pile
 * up in parallel lists. A photo from the camera or the gallery is uploaded to Firebase Storage,
 * and its download URL is kept until submit. Submit writes each field as its own child value and
 * then clears every list and input, so the next product starts empty. The four receivers are
 * registered in onCreate and unregistered in onDestroy.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.support.annotation.Nullable;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.ArrayList;
import java.util.UUID;

public class AddProducts extends AppCompatActivity {

    /**
     * Holds the "necessary" extra of the latest size broadcast, so each new size overwrites it; it
     * is written as isnecessary only when it is not null.
     */
    String issizeselectnecessary;
    Button addedsid,dependantsid,sizesid,uploadpic;
    EditText productnameid,productpriceid,productdescriptionid;
    Button pickcatagorybtn;
    ProgressBar progressBariv;
    /**
     * Submit button; its handler writes every collected value to the menu database.
     */
    Button tanfeezproduct;
    /**
     * Category name from the Catagory_Picked broadcast; null blocks submission, and it is set back
     * to null after each submit so every product needs a fresh pick.
     */
    String tkcatgname;
    ImageView viewbeforephoto;
    /**
     * Parallel lists: index i of the size list pairs with index i of the price list, and both get
     * one entry per size broadcast.
     */
    ArrayList<String> prodsizearray = new ArrayList<>();
    ArrayList<String> prodsizeprcarray = new ArrayList<>();
    ArrayList<String> prodsizenecessaryarray = new ArrayList<>();
    String sizelarge,sizemedium,sizesmall,pricesmall,pricemedium,pricelarge;
    /**
     * Added-item names and prices, kept at equal length because each broadcast appends to both.
     */
    ArrayList<String> prodaddedsnamearray = new ArrayList<>();
    ArrayList<String> prodaddedsprcarray = new ArrayList<>();
    /**
     * Dependant names and prices, filled in pairs by the dependants receiver.
     */
    ArrayList<String> proddependnamearray = new ArrayList<>();
    ArrayList<String> proddependprcarray = new ArrayList<>();
    /**
     * Request codes that tell onActivityResult's gallery branch from its camera branch, so the two
     * values must differ.
     */
    int SELECT_FILE = 0;
    int REQUEST_CAMERA = 1;
    /**
     * Download URL of the uploaded photo; null means no photo yet, and it is passed to ZoomImage
     * and written as Photo.
     */
    String productpicurl;
    /**
     * Restaurant head id used as a path segment in both databases; read once in onCreate.
     */
    String mygresutheadid;
    RecyclerView prodrecycleView;
    /**
     * Category ids shown by ProductAdapter; emptied when a category is picked or a product is
     * submitted, so a later load does not stack duplicates.
     */
    ArrayList<String> prodctarray = new ArrayList<>();
    private StorageReference storageReference;
    /**
     * Dialog views, bound again each time selectimage builds a new dialog.
     */
    Button buttoncm,buttongl,buttonnocmgl;
    TextView cmgltxv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_products);

        // Reads the head id saved under "restdefaults"; if none was saved, the literal "notfound"
        // becomes the path segment for every read and write below.
        SharedPreferences spm = getSharedPreferences("restdefaults",MODE_PRIVATE);
        mygresutheadid = spm.getString("headiddefault","notfound");

        uploadpic = findViewById(R.id.uploadpic);
        addedsid = findViewById(R.id.addedsid);
        dependantsid = findViewById(R.id.dependantsid);
        sizesid = findViewById(R.id.sizesid);
        productnameid = findViewById(R.id.productnameid);
        productpriceid = findViewById(R.id.productpriceid);
        productdescriptionid = findViewById(R.id.productdescriptionid);
        tanfeezproduct = findViewById(R.id.tanfeezproduct);
        // Every uploaded photo goes under the Product_Images folder with a random name.
        storageReference = FirebaseStorage.getInstance().getReference().child("Product_Images");
        viewbeforephoto = findViewById(R.id.viewbeforephoto);
        pickcatagorybtn = findViewById(R.id.pickcatagorybtn);
        progressBariv = findViewById(R.id.progressBariv);
        // Both stay hidden until an upload starts or finishes; the preview is shown only once
        // productpicurl holds a URL.
        progressBariv.setVisibility(View.INVISIBLE);

        viewbeforephoto.setVisibility(View.INVISIBLE);

        // The preview is only visible after an upload has set productpicurl, so the zoom screen
        // gets the current URL under the key "zoom".
        viewbeforephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddProducts.this,ZoomImage.class);
                Bundle bundle = new Bundle();
                bundle.putString("zoom",productpicurl);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        prodrecycleView = findViewById(R.id.prodrecycleView);

        prodrecycleView.setVisibility(View.INVISIBLE);

        LinearLayoutManager managerch = new LinearLayoutManager(this);

        prodrecycleView.setLayoutManager(managerch);
        // Reverse layout with stack-from-end puts adapter position 0 at the bottom; for ids [a, b,
        // c], c is drawn on top and a at the bottom.
        managerch.setReverseLayout(true);
        managerch.setStackFromEnd(true);

        pickcatagorybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads only while the list is hidden, so tapping again while it is shown does not
                // fetch and append the same ids twice.
                if (!(prodrecycleView.getVisibility() == View.VISIBLE)){


                    FirebaseDatabase fd = FirebaseDatabase.getInstance("https://catalog-store.example");
                    DatabaseReference databaseReference = fd.getReference();

                    // A single read of ResturantsCatagories/<head id>, where each child holds one
                    // Catagory_Id.
                    databaseReference.child("ResturantsCatagories").child(mygresutheadid).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            if (dataSnapshot.exists()){

                                // The counter equals getChildrenCount only on the last child, so
                                // the adapter is built once with the full list; for 3 children it
                                // is set on the third pass. With no children, the list stays
                                // hidden.
                                int zz = 0;

                                for (DataSnapshot dts : dataSnapshot.getChildren()){
                                    zz = zz+1;

                                    // Each child must hold Catagory_Id, because getValue() returns
                                    // null for a missing child and toString() on that would throw.
                                    String ctgid = dts.child("Catagory_Id").getValue().toString();
                                    prodctarray.add(ctgid);

                                    if (zz == dataSnapshot.getChildrenCount()){
                                        prodrecycleView.setVisibility(View.VISIBLE);
                                        ProductAdapter productAdapter = new ProductAdapter(AddProducts.this, prodctarray);
                                        prodrecycleView.setAdapter(productAdapter);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                }
            }
        });

        tanfeezproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming means an input of only spaces counts as empty.
                String productprcstr = productpriceid.getText().toString().trim();
                String productdescstr = productdescriptionid.getText().toString().trim();
                String productnamestr = productnameid.getText().toString().trim();

                // The category is checked before the text fields, because every write path below
                // needs tkcatgname as a segment.
                if (tkcatgname == null){
                    Toast.makeText(AddProducts.this,"Please Select Catagory first",Toast.LENGTH_SHORT).show();
                }
                else if (!productprcstr.equals("") && !productdescstr.equals("") && !productnamestr.equals("")){

                    if (!productprcstr.equals("") && !productdescstr.equals("") && !productnamestr.equals("")){
                        FirebaseDatabase firedb = FirebaseDatabase.getInstance("https://products-store.example");
                        DatabaseReference reference1 = firedb.getReference();
                        // The product name is the key, so submitting the same name in the same
                        // category again overwrites Price, Desc and Name in place.
                        reference1.child("ResturantsMenu").child(mygresutheadid).child(tkcatgname).child(productnamestr).child("Price").setValue(productprcstr);
                        reference1.child("ResturantsMenu").child(mygresutheadid).child(tkcatgname).child(productnamestr).child("Desc").setValue(productdescstr);
                        reference1.child("ResturantsMenu").child(mygresutheadid).child(tkcatgname).child(productnamestr).child("Name").setValue(productnamestr);
                    }else {
                        Toast.makeText(AddProducts.this,"Please add info",Toast.LENGTH_SHORT).show();

                    }


                    // isnecessary is written only after at least one size broadcast has arrived.
                    if (!(issizeselectnecessary == null)){
                        FirebaseDatabase firedb = FirebaseDatabase.getInstance("https://products-store.example");
                        DatabaseReference reference1 = firedb.getReference();
                        reference1.child("ResturantsMenu").child(mygresutheadid).child(tkcatgname).child(productnamestr).child("isnecessary").setValue(issizeselectnecessary);
                    }

                    // A missing photo only shows a toast; the sections after it are still written.
                    if (productpicurl == null){
                        Toast.makeText(AddProducts.this, "Please upload pic",Toast.LENGTH_SHORT).show();
                    }else {
                        FirebaseDatabase firedb = FirebaseDatabase.getInstance("https://products-store.example");
                        DatabaseReference reference1 = firedb.getReference();
                        reference1.child("ResturantsMenu").child(mygresutheadid).child(tkcatgname).child(productnamestr).child("Photo").setValue(productpicurl);
                    }


                    // Joins each name with its price as "name_price,"; names [A, B] with prices
                    // [2, 3] give "A_2,B_3," with a trailing comma. The loop runs over the name
                    // list, so the price list must be at least as long, which the paired appends
                    // in the receiver keep true.
                    if (!proddependnamearray.isEmpty() && !proddependprcarray.isEmpty()){
                        String concatstrproddepenid = "";

                        for (int r = 0; r < proddependnamearray.size(); r++){

                            concatstrproddepenid = concatstrproddepenid.concat(proddependnamearray.get(r) + "_" + proddependprcarray.get(r) + ",");
                        }

                        FirebaseDatabase firedb = FirebaseDatabase.getInstance("https://products-store.example");
                        DatabaseReference reference1 = firedb.getReference();
                        reference1.child("ResturantsMenu").child(mygresutheadid).child(tkcatgname).child(productnamestr).child("Dependants").setValue(concatstrproddepenid);

                    }else {
                        // Missing dependants only show a toast, and the remaining sections still
                        // run.
                        Toast.makeText(AddProducts.this,"Please select Dependants",Toast.LENGTH_SHORT).show();
                    }



                    // Addeds use the same "name_price," format; names [Cheese] with prices [5]
                    // give "Cheese_5,".
                    if (!prodaddedsnamearray.isEmpty() && !prodaddedsprcarray.isEmpty()){
                        String concatstrprdsdid = "";

                        for (int a = 0; a < prodaddedsnamearray.size(); a++){

                            concatstrprdsdid = concatstrprdsdid.concat(prodaddedsnamearray.get(a) + "_" + prodaddedsprcarray.get(a) + ",");

                        }

                        FirebaseDatabase firedb = FirebaseDatabase.getInstance("https://products-store.example");
                        DatabaseReference reference1 = firedb.getReference();
                        reference1.child("ResturantsMenu").child(mygresutheadid).child(tkcatgname).child(productnamestr).child("Addeds").setValue(concatstrprdsdid);



                    }else {
                        Toast.makeText(AddProducts.this,"Please select Addeds",Toast.LENGTH_SHORT).show();
                    }


                    // Sizes use the same format; a large at 10 and then a small at 5 give
                    // "large_10,small_5,".
                    if (!prodsizearray.isEmpty() && !prodsizeprcarray.isEmpty()){

                        String concatstrprsid = "";

                        for (int t = 0; t < prodsizearray.size(); t++){

                            concatstrprsid = concatstrprsid.concat(prodsizearray.get(t) + "_" + prodsizeprcarray.get(t) + ",");

                        }

                        FirebaseDatabase firedb = FirebaseDatabase.getInstance("https://products-store.example");
                        DatabaseReference reference1 = firedb.getReference();
                        reference1.child("ResturantsMenu").child(mygresutheadid).child(tkcatgname).child(productnamestr).child("Sizes").setValue(concatstrprsid);
                    }else {
                        Toast.makeText(AddProducts.this,"Please select size",Toast.LENGTH_SHORT).show();
                    }

                    // The success toast appears once validation passes, whichever optional
                    // sections were missing, because the setValue calls above are not waited on.
                    LayoutInflater inflater1 = getLayoutInflater();
                    View layout = inflater1.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = layout.findViewById(R.id.text);
                    text.setText("تم بنجاح");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL , 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();


                    // Resets the whole form: the text fields are emptied, the photo URL and
                    // category are set to null, every list is cleared, and each section button
                    // goes back from the green to the plain style, so no value carries over to the
                    // next product.
                    productpriceid.setText("");
                    productdescriptionid.setText("");
                    productnameid.setText("");
                    viewbeforephoto.setVisibility(View.INVISIBLE);
                    productpicurl = null;
                    tkcatgname = null;
                    prodsizearray.clear();
                    prodsizeprcarray.clear();
                    prodsizenecessaryarray.clear();
                    prodaddedsnamearray.clear();
                    prodaddedsprcarray.clear();
                    proddependnamearray.clear();
                    proddependprcarray.clear();
                    prodctarray.clear();
                    addedsid.setTextColor(Color.parseColor("#000000"));
                    dependantsid.setTextColor(Color.parseColor("#000000"));
                    sizesid.setTextColor(Color.parseColor("#000000"));
                    uploadpic.setTextColor(Color.parseColor("#000000"));
                    // Puts back the button's default label, which the category receiver had
                    // replaced with the picked name.
                    pickcatagorybtn.setText("اختر نوع الصنف");
                    addedsid.setBackgroundResource(R.drawable.signupround);
                    dependantsid.setBackgroundResource(R.drawable.signupround);
                    sizesid.setBackgroundResource(R.drawable.signupround);
                    uploadpic.setBackgroundResource(R.drawable.signupround);

                }else {
                    Toast.makeText(AddProducts.this,"Please write product name first and other details",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Opens the addeds screen, whose results come back through the Addeds_Price broadcast.
        addedsid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AddProducts.this,AddedsWithPrice.class);
                startActivity(intent);

            }
        });

        // Opens the dependants screen, which reports through Dependant_Products.
        dependantsid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddProducts.this,DependantRequiredProducts.class);
                startActivity(intent);
            }
        });

        // Opens the sizes screen, which reports through Product_Sizes.
        sizesid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddProducts.this,ProductSizes.class);
                startActivity(intent);
            }
        });

        uploadpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Each action string must match the one its sender broadcasts; all four receivers are
        // unregistered in onDestroy.
        registerAppReceiver(broadgetprodsize,new IntentFilter("Product_Sizes"));
        registerAppReceiver(broadgetaddeds,new IntentFilter("Addeds_Price"));
        registerAppReceiver(broadgetproddepend,new IntentFilter("Dependant_Products"));
        registerAppReceiver(broadycatagory,new IntentFilter("Catagory_Picked"));


        // A view holds a single click listener, so this one replaces the empty listener set above.
        uploadpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectimage();
            }
        });


    }

    /**
     * On API 33 and later a dynamic receiver must declare whether it is exported, and
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; older versions use the
     * two-argument overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Appends one size and its price per broadcast; the "size" extra must be present, since equals
     * is called on it. A size other than large, medium or small sets no flag but is still added to
     * the lists.
     */
    private BroadcastReceiver broadgetprodsize = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String prodsize = intent.getStringExtra("size");
            String prodprc = intent.getStringExtra("price");
            String prodnecessary = intent.getStringExtra("necessary");

            // A toast is shown for every size broadcast received.
            Toast.makeText(AddProducts.this,"broadcast received",Toast.LENGTH_SHORT).show();

            issizeselectnecessary = prodnecessary;
            if (prodsize.equals("large")){
                sizelarge = "yes";
                pricelarge = prodprc;
            }
            else if (prodsize.equals("medium")){
                sizemedium = "yes";
                pricemedium = prodprc;
            }
            else if (prodsize.equals("small")){
                sizesmall = "yes";
                pricesmall = prodprc;
            }

            prodsizearray.add(prodsize);
            prodsizeprcarray.add(prodprc);

            // The green style marks the sizes section as filled and stays until submit resets it.
            sizesid.setTextColor(Color.parseColor("#ffffff"));
            sizesid.setBackgroundResource(R.drawable.signuproundgreen);

        }
    };

    /**
     * Appends one added item and its price per broadcast and marks the addeds button green.
     */
    private BroadcastReceiver broadgetaddeds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String prodadname = intent.getStringExtra("addedname");
            String prodadprc = intent.getStringExtra("addedprice");

            prodaddedsnamearray.add(prodadname);
            prodaddedsprcarray.add(prodadprc);

            addedsid.setTextColor(Color.parseColor("#ffffff"));
            addedsid.setBackgroundResource(R.drawable.signuproundgreen);
        }
    };

    /**
     * Appends one dependant and its price per broadcast and marks the dependants button green.
     */
    private BroadcastReceiver broadgetproddepend = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String prdadname = intent.getStringExtra("dependantname");
            String prdaprc = intent.getStringExtra("dependantprice");

            proddependnamearray.add(prdadname);
            proddependprcarray.add(prdaprc);
            dependantsid.setTextColor(Color.parseColor("#ffffff"));
            dependantsid.setBackgroundResource(R.drawable.signuproundgreen);

        }
    };

    /**
     * Stores the picked category, shows it on the button, then hides and empties the list and
     * drops its adapter, so the next tap on the button reloads the ids.
     */
    private BroadcastReceiver broadycatagory = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String catagoryName = intent.getStringExtra("SentCatagoryName");
            tkcatgname = catagoryName;
            pickcatagorybtn.setText(tkcatgname);
            prodrecycleView.setVisibility(View.INVISIBLE);
            prodctarray.clear();
            prodrecycleView.setAdapter(null);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the same four receivers that onCreate registered, so none outlives the
        // activity.
        unregisterReceiver(broadgetprodsize);
        unregisterReceiver(broadgetaddeds);
        unregisterReceiver(broadgetproddepend);
        unregisterReceiver(broadycatagory);

    }


    /**
     * With write-storage permission, shows a dialog with camera, gallery and cancel choices.
     * Without it, asks for camera and both storage permissions with code 11, and
     * onRequestPermissionsResult calls this method again once storage is granted.
     */
    private void selectimage() {

        if (checkpermission2()){

            final Dialog dialog = new Dialog(AddProducts.this);

            // Sets no title and a transparent background, and an outside touch does not close the
            // dialog, so it ends only through one of its three buttons.
            dialog.getWindow().setWindowAnimations(R.style.AppTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.mhp5);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            buttoncm = dialog.findViewById(R.id.buttoncm);
            buttongl  = dialog.findViewById(R.id.buttongl);
            buttonnocmgl = dialog.findViewById(R.id.buttonnocmgl);
            cmgltxv = dialog.findViewById(R.id.cmgltxv);

            cmgltxv.setText("حدد الخيار");

            buttonnocmgl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });



            buttoncm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // The camera writes the full-size photo to a fixed file through a FileProvider
                    // URI. onActivityResult rebuilds the same path and authority to read it back,
                    // so the two must stay identical.
                    Intent MyCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // the camera app writes the photo to this shared file
                    File Imagefolder = new File(Environment.getExternalStorageDirectory().getPath(), "reqcmphoto.jpg");
                    Uri photoUri = FileProvider.getUriForFile(AddProducts.this, "com.melvivo.requeststore.provider", Imagefolder);
                    // The grant flags let the camera app write to the content URI and read it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MyCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        MyCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    MyCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    MyCameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    startActivityForResult(MyCameraIntent, REQUEST_CAMERA);
                }
            });


            buttongl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // Picks an image from external media; the chosen URI comes back under
                    // SELECT_FILE.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select Image"), SELECT_FILE);

                }
            });

        }else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
        }

    }

    /**
     * Only write-storage is checked, so camera and read permission do not affect whether the
     * dialog opens.
     */
    private boolean checkpermission2() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Code 11 is selectimage's request: with storage granted, the choice dialog opens. On code
     * 12, a grant restarts the activity with its original intent. On a denial, permission is
     * asked again while the rationale applies; otherwise the permanent-denial screen opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 11 && checkpermission2()) {
            selectimage();
        }
        if (requestCode == 12) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                finish();
                startActivity(getIntent());
            }else {

                if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
                }else {
                    Intent intent = new Intent(this, LocationPermanentDenied.class);
                    startActivity(intent);
                }
            }

        }
    }

    /**
     * Builds a rotated copy with a rotation matrix and filtering; a 400x300 bitmap turned by 90
     * becomes 300x400. If memory runs out it returns null, which sends the caller to its no-bitmap
     * branch.
     */
    private Bitmap rotateImage(Bitmap source, int angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        }catch (OutOfMemoryError ex){
            ex.printStackTrace();
        }

        return bmp;
    }



    /**
     * Only RESULT_OK is handled. A camera photo is decoded, rotated from its EXIF tag, compressed
     * and uploaded as bytes, while a gallery pick is uploaded straight from its URI without
     * rotation or compression.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK){

            if (requestCode == REQUEST_CAMERA){

                File imageDisplay = new File(Environment.getExternalStorageDirectory().getPath(), "reqcmphoto.jpg");
                Uri photoUri = FileProvider.getUriForFile(AddProducts.this, "com.melvivo.requeststore.provider", imageDisplay);

                Bitmap bitmap = null;
                try {
                    // Decodes the full-size file, then opens a second stream only to read the EXIF
                    // orientation.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 5;

                    InputStream inputStreams = getContentResolver().openInputStream(photoUri);
                    try {
                        ExifInterface ei = new ExifInterface(inputStreams);
                        // A missing or normal tag leaves the bitmap as decoded; only the 90, 180
                        // and 270 tags rotate it.
                        switch (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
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

                // The bitmap is null if decoding failed or the rotation ran out of memory, and
                // then a toast is shown instead of an upload.
                if (bitmap != null){
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality 10 on the 0 to 100 scale keeps the uploaded bytes small.
                    bitmap.compress(Bitmap.CompressFormat.JPEG,10,baos);
                    byte[] mByte = baos.toByteArray();

                    progressBariv.setVisibility(View.VISIBLE);

                    // A random UUID name keeps each upload from overwriting an earlier one in the
                    // folder.
                    String randomName = new String(UUID.randomUUID().toString());

                    storageReference.child(randomName + ".jpg").putBytes(mByte).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            // Only a successful upload sets productpicurl, shows the preview,
                            // turns the button green and hides the progress bar.
                            if (task.isSuccessful()){

                                Uri urijad = task.getResult().getDownloadUrl();
                                productpicurl = urijad.toString();

                                viewbeforephoto.setVisibility(View.VISIBLE);
                                // fit() scales the downloaded image to the preview's size.
                                Picasso.get().load(productpicurl).fit().into(viewbeforephoto);

                                uploadpic.setBackgroundResource(R.drawable.signuproundgreen);
                                uploadpic.setTextColor(Color.parseColor("#ffffff"));
                                progressBariv.setVisibility(View.INVISIBLE);

                            }
                        }
                    });
                }else {
                    LayoutInflater inflater1 = getLayoutInflater();
                    View layout = inflater1.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = layout.findViewById(R.id.text);
                    text.setText("");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL , 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }

            }
            else if (requestCode == SELECT_FILE) {

                // The picked content URI goes to putFile as it is, so the stored file keeps the
                // picked image's bytes under a .jpg name.
                Uri uridata = data.getData();
                if (uridata != null){

                    progressBariv.setVisibility(View.VISIBLE);

                    String randomName = new String(UUID.randomUUID().toString());

                    storageReference.child(randomName + ".jpg").putFile(uridata).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            // As in the camera branch, the URL, preview and button style change
                            // only when the upload succeeds.
                            if (task.isSuccessful()){

                                Uri urijad = task.getResult().getDownloadUrl();
                                productpicurl = urijad.toString();

                                viewbeforephoto.setVisibility(View.VISIBLE);
                                Picasso.get().load(productpicurl).fit().into(viewbeforephoto);

                                uploadpic.setBackgroundResource(R.drawable.signuproundgreen);
                                uploadpic.setTextColor(Color.parseColor("#ffffff"));
                                progressBariv.setVisibility(View.INVISIBLE);

                            }
                        }
                    });
                }
            }

        }
    }

}
