/*
 * Lets a shop or branch manager place a delivery request: pick a pickup store, pick a drop-off
 * area, see a price, and send the request to nearby drivers through Firebase. Typing in the store
 * and area fields is debounced by two-second timers. Each timer queries Firebase by name prefix
 * inside the user's location cell (mylocationvalue). When the store search finds too little, it
 * falls back to a JSON places search over Volley and caches the results back into the database.
 * Picks from the suggestion lists return as Store_Picked and Area_Picked broadcasts, which set the
 * coordinates, the price and the recent-search preferences. Placing an order filters the drivers
 * in the same cell, writes OrderDetails, TrackOrder and per-driver notification records, and then
 * watches the order's Status until it reads Accepted or a 200-second timer shows the
 * all-drivers-busy dialog.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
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
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so that this one instance receives both network and GPS updates.
 * Implements OnMapReadyCallback so that location requests start only once the map fragment is
 * ready. The text watchers, broadcast receivers and Firebase callbacks all coordinate through the
 * package-private fields below.
 */
public class SendOrdersHome extends AppCompatActivity implements LocationListener, OnMapReadyCallback{

    EditText searchareaedt,searchstoreedt,writeorderdetail,itemprcedt,writereceivernumber;
    ImageButton shopcambtn,optionbtn;
    Button shoptrackorder,shopordernow;
    RecyclerView hotelrecycler,arearecycler;
    TextView pricelabel;
    Button hasnan;
    TextView generaltxv;
    /**
     * Debounce timers. Each keystroke cancels the running timer and starts a fresh two-second one,
     * so a query runs only after typing pauses; tarea drives the SavedAreas search and tstore
     * drives the store search.
     */
    CountDownTimer tarea,tstore;
    Marker deliverymarker;
    LocationManager lm;

    /**
     * Parallel lists backing the area suggestions. Index i of the name list, an entry joined as
     * name_address_coords, belongs to index i of the distance list, so both are always cleared
     * together.
     */
    ArrayList<String> areanamearray=new ArrayList<>();
    ArrayList<Double> areadistancearray=new ArrayList<>();

    ArrayList<String> storenamearray =new ArrayList<>();
    /**
     * Tokens of drivers that passed the dispatch filter in the order-now handler. The handler
     * appends to this list, and it is cleared only when the order is accepted or in
     * alldriversbusy.
     */
    ArrayList<String> driverfcmtokensarray =new ArrayList<>();
    ArrayList<Double> storedistancearray =new ArrayList<>();

    /**
     * Modal progress dialog shown during camera and gallery uploads; it is dismissed in both the
     * success and failure branches of the upload callback.
     */
    private ProgressDialog loadingbar2;

    Button buttoncm,buttongl,buttonnocmgl;
    TextView cmgltxv;
    private StorageReference storageReference;
    /**
     * Request codes handed to startActivityForResult by selectimage and matched again in
     * onActivityResult.
     */
    int SELECT_FILE=0,REQUEST_CAMERA=1;
    /**
     * True from the moment an order is dispatched until acceptance opens ShopOrderAccepted or the
     * busy dialog's button is pressed. While it is true, onBackPressed ignores Back once no
     * suggestion list is open.
     */
    boolean isporcord =false;
    long timemilish;
    /**
     * How long dispatch waits for an Accepted status before alldriversbusy runs: 200000 ms is 200
     * seconds, ticking once per second.
     */
    long maxTimeInMilliseconds =200000;
    /**
     * ornumber holds the dispatch time in milliseconds as text; it becomes Order_Number and is
     * used later to find the TrackOrder record. orderpicurl keeps "No Picture" until an upload
     * succeeds and replaces it with the download URL that goes into Order_Picture.
     */
    String ornumber="",orderpicurl="No Picture";

    /**
     * These flags are false only while a broadcast receiver writes the picked name into its field.
     * The text watcher still runs during that write, but it starts no new search timer.
     */
    boolean shouldwatcharea=true,shouldwatchstore =true;

    ProgressBar progressBarStore,progressBarArea;

    /**
     * Set true only by the two broadcast receivers and reset by the text watchers. The order
     * button requires both, which guarantees that storelat and destnlat came from a picked entry
     * rather than from typed text.
     */
    boolean selectedstore=false,selectedarea=false;


    /**
     * Profile values loaded in onCreate from whichever preferences box matches the login type.
     * They are copied into the order, TrackOrder and not-covered records; myauthid also keys the
     * Customer_Id queries and the notification node.
     */
    String mydefaultname,mydefaultmob,mydefaultcountry,mydefaultcity,mydefaultccode,myauthid,odrtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_orders_home);

        searchareaedt=findViewById(R.id.searchareaedt);
        searchstoreedt=findViewById(R.id.searchstoreedt);

        hotelrecycler=findViewById(R.id.hotelrecycler);
        arearecycler=findViewById(R.id.arearecycler);
        pricelabel=findViewById(R.id.pricelabel);
        // The store list stays hidden until recent searches, a database search or the places
        // search fills it.
        hotelrecycler.setVisibility(View.INVISIBLE);

        writeorderdetail=findViewById(R.id.writeorderdetail);
        writereceivernumber=findViewById(R.id.writereceivernumber);
        itemprcedt=findViewById(R.id.itemprcedt);
        shopcambtn=findViewById(R.id.shopcambtn);
        shoptrackorder=findViewById(R.id.shoptrackorder);
        shopordernow=findViewById(R.id.shopordernow);
        optionbtn=findViewById(R.id.optionbtn);
        loadingbar2=new ProgressDialog(SendOrdersHome.this);
        loadingbar2.setCanceledOnTouchOutside(false);

        pricelabel.setVisibility(View.INVISIBLE);
        progressBarStore=findViewById(R.id.progressBarstore);
        progressBarArea=findViewById(R.id.progressBararea);

        progressBarStore.setVisibility(View.INVISIBLE);
        progressBarArea.setVisibility(View.INVISIBLE);


        writeorderdetail.setHint("اكتب تفاصيل الطلب \n\nمثال : وجبه طعام، حلويات، مشروبات، ورد");

        arearecycler.setVisibility(View.INVISIBLE);
        // Both lists use a reversed layout stacked from the end, so position 0 is drawn at the
        // bottom. The searches reverse their nearest-first lists, which puts the nearest entry
        // last and therefore at the top of the drawn list.
        LinearLayoutManager llm3=new LinearLayoutManager(SendOrdersHome.this);
        arearecycler.setLayoutManager(llm3);
        llm3.setReverseLayout(true);
        llm3.setStackFromEnd(true);


        LinearLayoutManager llm=new LinearLayoutManager(SendOrdersHome.this);
        hotelrecycler.setLayoutManager(llm);
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);

        // Suggestion picks come back as broadcasts with these two actions. The receivers are
        // declared as fields further down and are unregistered in onDestroy.
        registerReceiver(arealocupdated,new IntentFilter("Area_Picked"));
        registerReceiver(storelocupdated,new IntentFilter("Store_Picked"));

        // Uploaded order images go under Messages_Images, each with a random UUID file name.
        storageReference = FirebaseStorage.getInstance().getReference().child("Messages_Images");
        //the cell of the last saved location until a location update arrives
        SharedPreferences mylocsbox=getSharedPreferences("mylocsbox",MODE_PRIVATE);
        // Each saved coordinate is truncated to an int and the two are concatenated as text, so
        // the defaults 24.763562 and 46.68765 give "2446". The same key selects the SortedGuys
        // drivers, the SavedAreas node, the SearchedLocations node and the order's Order_Value.
        mylocationvalue=(int)Double.parseDouble(mylocsbox.getString("mylats","24.763562"))+""+(int)Double.parseDouble(mylocsbox.getString("mylongs","46.68765"));
        optionbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ios=new Intent(SendOrdersHome.this,AccountSettingsShops.class);
                startActivity(ios);
            }
        });



        // getMapAsync calls back into onMapReady later, which is where location updates are
        // requested.
        Fragment mapFrag= getSupportFragmentManager().findFragmentById(R.id.shopmaporder);
        ((SupportMapFragment)mapFrag).getMapAsync(this);

        // The stored login type decides which preferences box supplies the profile. A value other
        // than manager or onlysendorders matches neither branch, so myauthid, the profile strings
        // and odrtype stay null.
        SharedPreferences sharedPreferences22=getSharedPreferences("typeasdefaults",MODE_PRIVATE);
        String typeogin=sharedPreferences22.getString("loginas","notfound");
        if (typeogin.equals("manager")){
            optionbtn.setVisibility(View.INVISIBLE);
            SharedPreferences sharedPreferences=getSharedPreferences("branchdefaults",MODE_PRIVATE);
            String brnhidd=sharedPreferences.getString("branchiddefault","notfound");
            mydefaultname=sharedPreferences.getString("branchname","Not Found");
            mydefaultccode=sharedPreferences.getString("branchcountrycode","+966");
            mydefaultcountry=sharedPreferences.getString("branchcountry","السعوديه");
            mydefaultcity=sharedPreferences.getString("branchcity","Not Found");
            mydefaultmob=sharedPreferences.getString("branchphone","500000001");


            // A manager orders under a composite id of the head id, an underscore and the branch
            // id; for example "m1" and "b2" give "m1_b2", which becomes Customer_Id.
            myauthid=sharedPreferences.getString("managerheadid","notfound")+"_"+brnhidd;
            odrtype="manager";
        }else if (typeogin.equals("onlysendorders")){
            odrtype="shop";
            optionbtn.setVisibility(View.VISIBLE);
            SharedPreferences sharedPreferences=getSharedPreferences("onlysendordersprefbox",MODE_PRIVATE);
            myauthid=sharedPreferences.getString("Shop_Id","notfound");
            mydefaultname=sharedPreferences.getString("Shop_Name","notfound");
            mydefaultccode=sharedPreferences.getString("Shop_Countrycode","+966");
            mydefaultcountry=sharedPreferences.getString("Shop_Country","Saudia");
            mydefaultcity=sharedPreferences.getString("Shop_City","Riyadh");
            mydefaultmob=sharedPreferences.getString("Shop_Mobile","500000002");

            // One-time read of this shop's Account_Status. Only the exact value "inactive" opens
            // ActivationPending, and this activity is not finished, so it stays underneath; a
            // missing node does nothing.
            FirebaseDatabase.getInstance().getReference().child("OnlySendOrderShops")
                    .child(myauthid).child("Account_Status").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()&&(dataSnapshot.getValue().toString().equals("inactive"))){
                        Intent intt=new Intent(SendOrdersHome.this,ActivationPending.class);
                        startActivity(intt);
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) { }
            });

            // The token lookup can return null. Only when it is non-null does the shop subscribe
            // to the public topic, store its token under FCM_TOKEN and create both notification
            // channels.
            String tokenid=FirebaseInstanceId.getInstance().getToken();
            if (tokenid!=null){
                FirebaseMessaging.getInstance().subscribeToTopic("StoresPublicNotifications");
                FirebaseDatabase.getInstance().getReference().child("OnlySendOrderShops")
                        .child(myauthid).child("FCM_TOKEN").setValue(tokenid);
                createcustomshopnotification();
                createshoppubsoundchannel();
            }
        }

        // Fires for every touch event on the store field. It first closes an open area list; then,
        // when the store list is hidden, it shows recent picks. Returning false lets the EditText
        // still handle the touch, so it still focuses and opens the keyboard.
        searchstoreedt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (arearecycler.getVisibility()==View.VISIBLE){
                    arearecycler.setVisibility(View.INVISIBLE);
                    arearecycler.setAdapter(null);
                    areanamearray.clear();
                    areadistancearray.clear();
                }

                if (!(hotelrecycler.getVisibility()==View.VISIBLE)) {
                    Toast.makeText(SendOrdersHome.this, "clicked", Toast.LENGTH_SHORT).show();
//open custom list
                    SharedPreferences sharedPreferences23 = getSharedPreferences("recentsearchesnumber", MODE_PRIVATE);
                    // The count lives in recentsearchesnumber and the entries in
                    // storerecentsearches under keys suffixed 0 to count-1. Each entry is rebuilt
                    // in the name_address_coords shape that the database search produces, with a
                    // default coordinate pair if one is missing.
                    int u=sharedPreferences23.getInt("recentnumber",0);
                    if (u==0){
                        Toast.makeText(SendOrdersHome.this, "u is 0", Toast.LENGTH_SHORT).show();
                    }else{
                        for (int i=0;i<u;i++){
                            String u1="recentstorename"+i;
                            String u2="recentstoreaddress"+i;
                            String u3="recentstorecoords"+i;

                            SharedPreferences sharedPreferences101 = getSharedPreferences("storerecentsearches", MODE_PRIVATE);
                            String uy1=sharedPreferences101.getString(u1,"notfound");
                            String uy2=sharedPreferences101.getString(u2,"notfound");
                            String uy3=sharedPreferences101.getString(u3,"23.544643,46.765567");

                            String storeall=uy1+"_"+uy2+"_"+uy3;
                            storenamearray.add(storeall);
                        }
                        // Reversing puts the highest slot index first in the list before it is
                        // handed to StoreAdapter.
                        Collections.reverse(storenamearray);

                        hotelrecycler.setVisibility(View.VISIBLE);
                        StoreAdapter hadp=new StoreAdapter(SendOrdersHome.this,storenamearray);
                        hotelrecycler.setAdapter(hadp);

                    }
                }
                return false;
            }
        });
        searchstoreedt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        // Area suggestions open on focus only after a store has been picked. Focus first closes
        // the store list, then loads recent areas from arearecentsearches using the same slot
        // scheme as the stores.
        searchareaedt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    if (selectedstore){//if store is correctly selected
                        //first remove existing data
                        if (hotelrecycler.getVisibility()==View.VISIBLE){
                            hotelrecycler.setVisibility(View.INVISIBLE);
                            hotelrecycler.setAdapter(null);
                            storenamearray.clear();
                            storedistancearray.clear();
                        }

                        SharedPreferences sharedPreferences23 = getSharedPreferences("recentareanumberbox", MODE_PRIVATE);
                        int u=sharedPreferences23.getInt("recentareanumber",0);
                        if (u==0){
                            Toast.makeText(SendOrdersHome.this, "u is 0", Toast.LENGTH_SHORT).show();
                        }else{
                            for (int i=0;i<u;i++){
                                String u1="recentareaname"+i;
                                String u2="recentareaaddress"+i;
                                String u3="recentareacoords"+i;

                                SharedPreferences sharedPreferences101 = getSharedPreferences("arearecentsearches", MODE_PRIVATE);
                                String uy1=sharedPreferences101.getString(u1,"notfound");
                                String uy2=sharedPreferences101.getString(u2,"notfound");
                                String uy3=sharedPreferences101.getString(u3,"23.544643,46.765567");

                                String allstr=uy1+"_"+uy2+"_"+uy3;
                                areanamearray.add(allstr);
                            }
                            arearecycler.setVisibility(View.VISIBLE);
                            AreaAdapter hadp=new AreaAdapter(SendOrdersHome.this,areanamearray);
                            arearecycler.setAdapter(hadp);
                        }


                    } else {

                        // Without a picked store, the field's input type is set to TYPE_NULL so it
                        // accepts no typing, and a warning toast is shown. The store receiver
                        // restores normal text input once a store is picked.
                        searchareaedt.setInputType(InputType.TYPE_NULL);

                        LayoutInflater inflater=getLayoutInflater();
                        View layout=inflater.inflate(R.layout.correct_toast,(ViewGroup)findViewById(R.id.toast_layout_root));
                        TextView text=layout.findViewById(R.id.text);
                        text.setText("من فضلك اكتب اسم المتجر آولاً");

                        Toast toast=new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                    }
                }
            }
        });

        // A tap on a field that already has focus does not fire onFocusChange again, so this click
        // handler repeats the no-store warning for that case.
        searchareaedt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectedstore){
                    LayoutInflater inflater=getLayoutInflater();
                    View layout=inflater.inflate(R.layout.correct_toast,(ViewGroup)findViewById(R.id.toast_layout_root));
                    TextView text=layout.findViewById(R.id.text);
                    text.setText("من فضلك اكتب اسم المتجر آولاً");

                    Toast toast=new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
            }
        });

        // Any change to the store text, typed or set in code, invalidates both picks and clears
        // the area text. Clearing the area text runs the area watcher, which shows the area
        // progress bar; that bar is hidden again two statements later, so this order of statements
        // matters.
        searchstoreedt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //when text changes go to other method including firebase
                selectedstore=false;
                selectedarea=false;
                searchareaedt.setText("");
                pricelabel.setVisibility(View.INVISIBLE);
                progressBarStore.setVisibility(View.VISIBLE);
                progressBarArea.setVisibility(View.INVISIBLE);
                storenamearray.clear();
                storedistancearray.clear();
                areanamearray.clear();
                areadistancearray.clear();
                // Debounce: the previous timer is always cancelled, and a new one starts only
                // while shouldwatchstore is true. For example, typing "piz" quickly restarts the
                // timer three times, and a single query for "piz" runs two seconds after the last
                // key.
                if (tstore!=null){
                    tstore.cancel();
                    if (shouldwatchstore){
                        startTimerStore(2*1000,1000);
                    }
                }else{

                    if (shouldwatchstore){
                        startTimerStore(2*1000,1000);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(final Editable s) { }
        });



        // Area edits reset only selectedarea, so the store pick and the price label survive until
        // the store text changes.
        searchareaedt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //when text changes go to other method including firebase
                selectedarea=false;
                progressBarArea.setVisibility(View.VISIBLE);
                areanamearray.clear();
                areadistancearray.clear();

                if (tarea!=null){
                    tarea.cancel();
                    if (shouldwatcharea){
                        startTimerArea(2*1000,1000);
                    }
                }else{
                    if (shouldwatcharea){
                        startTimerArea(2*1000,1000);
                    }
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(final Editable s) { }
        });


        //tracking last order
        shoptrackorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up every OrderDetails record whose Customer_Id equals this account. With
                // none, the no-order dialog is shown; with more than one, OrdersToTrack opens
                // whatever their status is; only the single-order case is inspected further.
                FirebaseDatabase.getInstance().getReference().child("OrderDetails")
                        .orderByChild("Customer_Id").equalTo(myauthid)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    long i=dataSnapshot.getChildrenCount();
                                    if (i==1){
                                        for (DataSnapshot dts3:dataSnapshot.getChildren()){
                                            if ((dts3.child("Customer_Orderid").getValue()!=null)&&(dts3.child("Driver_Id").getValue()!=null)&&(dts3.child("Status").getValue()!=null)){
                                                String customerorderid=dts3.child("Customer_Orderid").getValue().toString();//order id which is created
                                                String acceptderdirid=dts3.child("Driver_Id").getValue().toString();
                                                String ordrstatus=dts3.child("Status").getValue().toString();
                                                // Status and Driver_Id are written as the string
                                                // "null" when an order is created. The single order
                                                // opens ShopOrderAccepted only after a driver id has
                                                // replaced that string and Status reads Accepted;
                                                // otherwise the no-order dialog is shown.
                                                if ((acceptderdirid.equals("null"))||!(ordrstatus.equals("Accepted"))){
                                                    final Dialog nancydialog=new Dialog(SendOrdersHome.this);
                                                    nancydialog.getWindow().setWindowAnimations(R.style.AppTheme);
                                                    nancydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    nancydialog.setContentView(R.layout.mhp2);
                                                    nancydialog.setCanceledOnTouchOutside(false);
                                                    nancydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    nancydialog.show();

                                                    hasnan=nancydialog.findViewById(R.id.hasnan);
                                                    generaltxv=nancydialog.findViewById(R.id.generaltxv);

                                                    String myfinalstr3="  حاليا ليس لديك أي طلب فضلا قم بالطلب اولا ";
                                                    generaltxv.setText(myfinalstr3);

                                                    hasnan.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            nancydialog.dismiss();

                                                        }
                                                    });
                                                } else {
                                                    Intent intace=new Intent(SendOrdersHome.this,ShopOrderAccepted.class);
                                                    Bundle myact=new Bundle();
                                                    myact.putString("myidtotrack",customerorderid);
                                                    myact.putString("acptdrvid",acceptderdirid);
                                                    intace.putExtras(myact);
                                                    startActivity(intace);
                                                }

                                            }else{

                                                final Dialog nancydialog=new Dialog(SendOrdersHome.this);
                                                nancydialog.getWindow().setWindowAnimations(R.style.AppTheme);
                                                nancydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                nancydialog.setContentView(R.layout.mhp2);
                                                nancydialog.setCanceledOnTouchOutside(false);
                                                nancydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                nancydialog.show();

                                                hasnan=nancydialog.findViewById(R.id.hasnan);
                                                generaltxv=nancydialog.findViewById(R.id.generaltxv);

                                                String myfinalstr3="  حاليا ليس لديك أي طلب فضلا قم بالطلب اولا ";
                                                generaltxv.setText(myfinalstr3);

                                                hasnan.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        nancydialog.dismiss();

                                                    }
                                                });}

                                        }
                                    }else{
                                        Intent intact=new Intent(SendOrdersHome.this,OrdersToTrack.class);
                                        startActivity(intact);
                                    }
                                }else{
                                    final Dialog nancydialog=new Dialog(SendOrdersHome.this);
                                    nancydialog.getWindow().setWindowAnimations(R.style.AppTheme);
                                    nancydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    nancydialog.setContentView(R.layout.mhp2);
                                    nancydialog.setCanceledOnTouchOutside(false);
                                    nancydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    nancydialog.show();

                                    hasnan=nancydialog.findViewById(R.id.hasnan);
                                    generaltxv=nancydialog.findViewById(R.id.generaltxv);

                                    String myfinalstr3="  حاليا ليس لديك أي طلب فضلا قم بالطلب اولا ";
                                    generaltxv.setText(myfinalstr3);

                                    hasnan.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            nancydialog.dismiss();

                                        }
                                    });
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) { }
                        });
            }
        });
        //image adding

        shopcambtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectimage();
            }
        });
        //order now
        shopordernow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt1=searchstoreedt.getText().toString();
                String txt2=searchareaedt.getText().toString();
                String txt3=itemprcedt.getText().toString();
                String txt4=writereceivernumber.getText().toString();

                String txt5=writeorderdetail.getText().toString();

                // All five fields must be non-empty and both picks must have come from the
                // receivers. If either pick is missing, the typed names have no coordinates or
                // price behind them.
                if (txt1.equals("")||txt2.equals("")||txt3.equals("")||txt4.equals("")||txt5.equals("")||!selectedstore||!selectedarea){
                    Toast.makeText(SendOrdersHome.this, "Enter Complete info", Toast.LENGTH_SHORT).show();
                } else {
                    // The screen is kept on for the whole wait; the flag is cleared when the order
                    // is accepted.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    CustomProgressBar.showProgressBar(SendOrdersHome.this, false);
                    //searching for sorted driver nearby
                    FirebaseDatabase.getInstance().getReference().child("SortedGuys")
                            .orderByChild("lcv")
                            .equalTo(mylocationvalue).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // With no driver at all in this cell the loop adds no token, and
                                // the order ends in the not-covered branch below.
                                for (DataSnapshot dts : dataSnapshot.getChildren()) {
                                    //driver info
                                    if (dts.child("coords").getValue() != null) {
                                        // Driver coordinates are expected as "lat,lng". A value
                                        // that does not split into exactly two parts, or a missing
                                        // coords node, falls back to the fixed pair used below.
                                        String drcdd = dts.child("coords").getValue().toString();
                                        String[] splitdrvcdds = drcdd.split(",");
                                        if (splitdrvcdds.length == 2) {
                                            drvlat = Double.parseDouble(splitdrvcdds[0]);
                                            drvlong = Double.parseDouble(splitdrvcdds[1]);
                                        } else {
                                            drvlat = 24.5439485;
                                            drvlong = 45.6859485;
                                        }
                                    } else {
                                        drvlat = 24.5439485;
                                        drvlong = 45.6859485;
                                    }
                                    // Missing fields get defaults: dstatus becomes "busy", active
                                    // becomes "no" and balance becomes 0, each of which makes the
                                    // driver fail the filter. Missing block and carry default to
                                    // "no", which pass.
                                    if (dts.child("dstatus").getValue() != null) {
                                        driverstatus = dts.child("dstatus").getValue().toString();
                                    } else {
                                        driverstatus = "busy";
                                    }
                                    if (dts.child("block").getValue() != null) {
                                        isdriverblock = dts.child("block").getValue().toString();
                                    } else {
                                        isdriverblock = "no";
                                    }
                                    if (dts.child("active").getValue() != null) {
                                        isactivated = dts.child("active").getValue().toString();
                                    } else {
                                        isactivated = "no";
                                    }
                                    if (dts.child("FCM_TOKEN").getValue() != null) {
                                        isfcmtoken = dts.child("FCM_TOKEN").getValue().toString();
                                    } else {
                                        isfcmtoken = "notfound";
                                    }
                                    if (dts.child("carry").getValue() != null) {
                                        isdrivercarrying = dts.child("carry").getValue().toString();
                                    } else {
                                        isdrivercarrying = "no";
                                    }
                                    if (dts.child("balance").getValue() != null) {
                                        availablebalance = Double.parseDouble(dts.child("balance").getValue().toString());
                                    } else {
                                        availablebalance = 0;
                                    }
                                    //check driver status
                                    if (driverstatus.equals("avb") && isdriverblock.equals("no") && isdrivercarrying.equals("no") && isactivated.equals("yes") && availablebalance >= 10) {
                                        // A driver qualifies only if available, unblocked, not
                                        // carrying, activated and holding a balance of at least
                                        // 10. The driver's distance to the store is then in metres
                                        // divided by 620.0: at 3100 m that gives 5.0, which passes
                                        // a Delivery_Range of 6, while 4340 m gives 7.0 and fails.
                                        Location lo1 = new Location("");
                                        lo1.setLatitude(drvlat);
                                        lo1.setLongitude(drvlong);
                                        Location lo2 = new Location("");
                                        lo2.setLatitude(storelat);
                                        lo2.setLongitude(storelong);
                                        double dtraveld = lo1.distanceTo(lo2) / 620.0;
                                        // finalrange is loaded by the area receiver's
                                        // SensitiveData read. Until that read succeeds it is 0,
                                        // and the strict comparison lets no driver through.
                                        if (dtraveld < finalrange) {
                                            //if it is within final range add to array
                                            if (!isfcmtoken.equals("notfound")){
                                                // An eligible driver without a stored token is
                                                // skipped, so it can never make the list non-empty.
                                                driverfcmtokensarray.add(isfcmtoken);
                                            }
                                        }
                                    }
                                }
                                //check if any driver fcm token available if not show not covered area
                                if (driverfcmtokensarray.isEmpty()){
                                    // With no qualifying token, the progress bar is hidden, a
                                    // warning toast is shown, and a not-covered record is pushed
                                    // under AreaNotCovered. The record holds the time, the
                                    // customer profile, the store name and both coordinate pairs;
                                    // no order is created and the keep-screen-on flag stays set.
                                    String merid=myauthid;
                                    SimpleDateFormat sbd=new SimpleDateFormat("EEE, d MMM yyyy, hh:mm a");
                                    String dttme=sbd.format(Calendar.getInstance().getTime());
                                    String shopname = searchstoreedt.getText().toString();

                                    CustomProgressBar.hideProgressBar();
                                    LayoutInflater inflater=getLayoutInflater();
                                    View layout=inflater.inflate(R.layout.correct_toast,(ViewGroup)findViewById(R.id.toast_layout_root));
                                    TextView text=layout.findViewById(R.id.text);
                                    text.setText("عذراً، منطقه غير مغطاه");
                                    Toast toast=new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                    Map<String,Object> fmb=new HashMap<>();
                                    fmb.put("Date_Time",dttme);
                                    fmb.put("Customer_Id",merid);
                                    fmb.put("Hotel_Name",shopname);
                                    fmb.put("Order_Status","منطقه غير مغطاه");
                                    fmb.put("Source_Latitude",storelat);
                                    fmb.put("Source_Longitude",storelong);
                                    fmb.put("Destination_Latitude", destnlat);
                                    fmb.put("Destination_Longitude", destnlong);
                                    fmb.put("Customer_Name", mydefaultname);
                                    fmb.put("Customer_Country", mydefaultcountry);
                                    fmb.put("Customer_City", mydefaultcity);
                                    fmb.put("Customer_Countrycode", mydefaultccode);
                                    fmb.put("Customer_Mobile", mydefaultmob);

                                    FirebaseDatabase.getInstance().getReference().child("AreaNotCovered").push().updateChildren(fmb);
                                }else{
                                    // driver exists nearby area so fcm array is not empty
                                    //creating  orders
                                    timemilish=System.currentTimeMillis();
                                    // The order number is the dispatch time in milliseconds, and
                                    // the order id prefixes it with the account id. For example,
                                    // account "S1" at millis 42 gives Order_Number "42" and
                                    // Customer_Orderid "S1_myorder42", which keys the OrderDetails
                                    // node.
                                    ornumber=timemilish+"";
                                    myhomeorderuid=myauthid+"_myorder"+ornumber;

                                    SimpleDateFormat sbd=new SimpleDateFormat("EEE, d MMM yyyy, hh:mm a");
                                    String dttme=sbd.format(Calendar.getInstance().getTime());
                                    String dttme2;
                                    Calendar mCalendar = new GregorianCalendar();
                                    // Day_Value and Month_Value are plain concatenations without
                                    // separators or zero padding. Day 5 of month 3 gives "53", and
                                    // Month_Value is the month digits followed by the four-digit
                                    // year.
                                    int myear=mCalendar.get(Calendar.YEAR);
                                    int mmonth = mCalendar.get(Calendar.MONTH) + 1;
                                    int mday=mCalendar.get(Calendar.DAY_OF_MONTH);
                                    dttme2=mmonth+""+myear;
                                    String dttme3=mday+""+mmonth;

                                    String itmpr = itemprcedt.getText().toString();
                                    String shopname = searchstoreedt.getText().toString();

                                    String itemdes = writeorderdetail.getText().toString();

                                    // OrderDetails record: Amount and Original_Amount both take
                                    // the rounded price from the area pick, Order_Picture takes
                                    // the current upload URL or "No Picture", and Cst_Mob is the
                                    // typed receiver number. Status and Driver_Id start as the
                                    // string "null" that the accept listener and the track button
                                    // compare against.
                                    Map<String, Object> fmb = new HashMap<>();
                                    fmb.put("Customer_Id", myauthid);//merchant or shop id
                                    fmb.put("Customer_Orderid", myhomeorderuid);//order id unique
                                    fmb.put("Source_Latitude", storelat);
                                    fmb.put("Source_Longitude", storelong);
                                    fmb.put("Destination_Latitude", destnlat);
                                    fmb.put("Destination_Longitude", destnlong);
                                    fmb.put("Status", "null");
                                    fmb.put("Driver_Id", "null");
                                    fmb.put("Amount", paymoney);
                                    fmb.put("Date", dttme);
                                    fmb.put("Item_Price", itmpr);
                                    fmb.put("To_Customer", "false");
                                    fmb.put("Hotel_Name", shopname);
                                    fmb.put("Current_Millis", timemilish);
                                    fmb.put("Order_Value", mylocationvalue);
                                    fmb.put("Item_Description", itemdes);
                                    fmb.put("Pickup_Address", storeaddress);
                                    fmb.put("Delivery_Address", areaaddress);
                                    fmb.put("Order_Number", ornumber);
                                    fmb.put("Order_Picture", orderpicurl);
                                    fmb.put("Is_Transfer", "no");
                                    fmb.put("Is_Freedelivery", "No");
                                    fmb.put("Original_Amount", paymoney);
                                    fmb.put("Is_Couponcode", "No");
                                    fmb.put("Is_Giftorder", "No");
                                    fmb.put("Full_Discount", "No");
                                    fmb.put("Order_Type", odrtype);
                                    fmb.put("Cst_Mob", txt4);
                                    fmb.put("Coupon_Code", "");


                                    FirebaseDatabase.getInstance().getReference().child("OrderDetails").child(myhomeorderuid).updateChildren(fmb);

                                    // TrackOrder copy under a push key. It holds the same order
                                    // fields plus Driver_Name, Day_Value and Month_Value but no
                                    // addresses or picture. alldriversbusy finds it again by
                                    // Order_Number.
                                    Map<String, Object> fmb2 = new HashMap<>();
                                    fmb2.put("Customer_Id", myauthid);
                                    fmb2.put("Customer_Orderid", myhomeorderuid);
                                    fmb2.put("Source_Latitude", storelat);
                                    fmb2.put("Source_Longitude", storelong);
                                    fmb2.put("Destination_Latitude", destnlat);
                                    fmb2.put("Destination_Longitude", destnlong);
                                    fmb2.put("Status", "null");
                                    fmb2.put("Driver_Id", "null");
                                    fmb2.put("Driver_Name", "null");
                                    fmb2.put("Amount", paymoney);
                                    fmb2.put("Date", dttme);
                                    fmb2.put("Item_Price", itmpr);
                                    fmb2.put("To_Customer", "false");
                                    fmb2.put("Hotel_Name", shopname);
                                    fmb2.put("Order_Value", mylocationvalue);
                                    fmb2.put("Item_Description", itemdes);
                                    fmb2.put("Order_Number", ornumber);
                                    fmb2.put("Original_Amount", paymoney);
                                    fmb2.put("Is_Couponcode", "No");
                                    fmb2.put("Coupon_Code", "");
                                    fmb2.put("Order_Type", odrtype);
                                    fmb2.put("Customer_Name", mydefaultname);
                                    fmb2.put("Customer_Country", mydefaultcountry);
                                    fmb2.put("Customer_City", mydefaultcity);
                                    fmb2.put("Day_Value", dttme3);
                                    fmb2.put("Month_Value", dttme2);
                                    FirebaseDatabase.getInstance().getReference().child("TrackOrder").push().updateChildren(fmb2);

                                    //sending notification to each driver by accessing each fcm token
                                    //if array of tokens is not empty
                                    if (!driverfcmtokensarray.isEmpty()) {
                                        // Writes one record per qualifying token under
                                        // OrdersNotificationsIos for this account, each holding
                                        // the target token and the store name. alldriversbusy
                                        // later deletes this account's whole node.
                                        for (int u = 0; u < driverfcmtokensarray.size(); u++) {
                                            String currentfcm=driverfcmtokensarray.get(u);
                                            //send notification to new customer order added
                                            Map<String, Object> fma2 = new HashMap<>();
                                            fma2.put("Send_To", currentfcm);
                                            fma2.put("Hotel_Name", shopname);
                                            FirebaseDatabase.getInstance().getReference().child("OrdersNotificationsIos").child(myauthid).push().updateChildren(fma2);
                                        }
                                    }
                                    // The status listener is attached and the 200-second timer is
                                    // started within this same callback. Firebase callbacks run
                                    // later on the main thread, so the timer tm already exists by
                                    // the time the accept handler can cancel it.
                                    isporcord=true;
                                    homewaitingforaccept();

                                    //start timer
                                    startTimer(maxTimeInMilliseconds,1000);

                                }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // A failed or denied driver query only hides the progress bar and
                            // shows an error toast; nothing is written.
                            CustomProgressBar.hideProgressBar();
                            LayoutInflater inflater=getLayoutInflater();
                            View layout=inflater.inflate(R.layout.correct_toast,(ViewGroup)findViewById(R.id.toast_layout_root));
                            TextView text=layout.findViewById(R.id.text);
                            text.setText("هناك خطأ ما، الرجاء المحاوله مره اخرى");
                            Toast toast=new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                    });
                }
            }
        });
        if (!checkpermission()){
            ActivityCompat.requestPermissions(SendOrdersHome.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},12);
        }
    }

    private BroadcastReceiver storelocupdated=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras from a store pick: the name, the address and the coordinates as "lat,lng".
            // The coordinates are split on the comma and parsed as two doubles.
            final String stname=intent.getStringExtra("sentstorename");
            storeaddress =intent.getStringExtra("sentstoreaddress");
            String stcoords=intent.getStringExtra("sentstorecoords");

            // shouldwatchstore is lowered around setText. The store watcher still runs: it clears
            // both picks, the lists and the area text, and cancels tstore, but it starts no
            // search. That is why selectedstore is set true only at the end of this method.
            shouldwatchstore=false;
            searchstoreedt.setText(stname);

            String[] stspt=stcoords.split(",");
            storelat=Double.parseDouble(stspt[0]);
            storelong=Double.parseDouble(stspt[1]);

            SharedPreferences sharedPreferences55=getSharedPreferences("mylocsbox",MODE_PRIVATE);
            String mlats=sharedPreferences55.getString("mylats","24.763562");
            String mlongs=sharedPreferences55.getString("mylongs","46.68765");

            double mlt=Double.parseDouble(mlats);
            double mlg=Double.parseDouble(mlongs);

            Location lo1=new Location("");
            lo1.setLatitude(storelat);
            lo1.setLongitude(storelong);
            Location lo2=new Location("");
            lo2.setLatitude(mlt);
            lo2.setLongitude(mlg);

            Toast.makeText(SendOrdersHome.this, "coords "+ storelat + storelong, Toast.LENGTH_SHORT).show();

            double dst=(lo1.distanceTo(lo2)/620.0);
            int dt1=(int)Math.round(dst*10);
            double dt2=dt1/10.0;
            int priceintm=(int)Math.round(dt2*0.8+13);

            //store the picked store in recent searches
            SharedPreferences sharedPreferences9=getSharedPreferences("recentsearchesnumber",MODE_PRIVATE);
            // Recent stores fill slots 0 to 4, and the counter grows by one per pick. For example,
            // counter 2 writes slot 2 and stores 3. Once the counter reaches 5, each new pick
            // overwrites slot 0 and the counter stays at 5.
            int num11=sharedPreferences9.getInt("recentnumber",0);
            if ((num11==5)){
                String mynm="recentstorename0";
                String myadd="recentstoreaddress0";
                String mycds="recentstorecoords0";
                SharedPreferences sharedPreferences2 = getSharedPreferences("storerecentsearches", MODE_PRIVATE);
                SharedPreferences.Editor myed = sharedPreferences2.edit();

                myed.remove(mynm);
                myed.remove(myadd);
                myed.remove(mycds);

                myed.putString(mynm,stname);
                myed.putString(myadd, storeaddress);
                myed.putString(mycds,stcoords);
                myed.commit();
            }else{
                String mynm="recentstorename"+num11;
                String myadd="recentstoreaddress"+num11;
                String mycds="recentstorecoords"+num11;
                SharedPreferences sharedPreferences2 = getSharedPreferences("storerecentsearches", MODE_PRIVATE);
                SharedPreferences.Editor myed = sharedPreferences2.edit();

                myed.putString(mynm,stname);
                myed.putString(myadd, storeaddress);
                myed.putString(mycds,stcoords);
                myed.commit();

                SharedPreferences sharedPreferences2aaa = getSharedPreferences("recentsearchesnumber", MODE_PRIVATE);
                SharedPreferences.Editor myedaaa = sharedPreferences2aaa.edit();
                myedaaa.putInt("recentnumber",num11+1);
                myedaaa.commit();
            }

//re-enable typing in the area field
            searchareaedt.setInputType(InputType.TYPE_CLASS_TEXT);

            // Closes the store list and drops its data, now that the pick has been recorded.
            progressBarStore.setVisibility(View.INVISIBLE);
            hotelrecycler.setVisibility(View.INVISIBLE);
            hotelrecycler.setAdapter(null);
            storenamearray.clear();
            storedistancearray.clear();

            selectedstore=true;
            shouldwatchstore=true;

        }
    };

    private BroadcastReceiver arealocupdated=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String arnm=intent.getStringExtra("sentareaname");
            areaaddress=intent.getStringExtra("sentareaaddress");
            String arcoords=intent.getStringExtra("sentareacoords");

            // Same guard as the store receiver: the area watcher runs for this setText, but it
            // only clears selectedarea and the area lists and starts no timer.
            shouldwatcharea=false;
            searchareaedt.setText(arnm);

            String[] arsp=arcoords.split(",");
            destnlat=Double.parseDouble(arsp[0]);
            destnlong=Double.parseDouble(arsp[1]);

            // The price distance runs from the picked store to the picked destination. storelat
            // and storelong come from the store receiver, which the area focus rules require to
            // have run first.
            Location lo1=new Location("");
            lo1.setLatitude(storelat);
            lo1.setLongitude(storelong);
            Location lo2=new Location("");
            lo2.setLatitude(destnlat);
            lo2.setLongitude(destnlong);

            double dst=(lo1.distanceTo(lo2)/620.0);
            int dt1=(int)Math.round(dst*10);
            double dt2=dt1/10.0;

            // Reads the rate settings once per area pick. The price is a minimum rate plus a
            // per-unit rate times the distance: with Store_Minrate 10, Store_Deliveryrate 1.5 and
            // a distance of 4.2, gmoney is 16.3 and paymoney is 16. Delivery_Range becomes
            // finalrange for dispatch. A missing node leaves the earlier values in place.
            FirebaseDatabase.getInstance().getReference().child("SensitiveData").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        int mnrt = Integer.parseInt(dataSnapshot.child("Store_Minrate").getValue().toString());
                        double drt = Double.parseDouble(dataSnapshot.child("Store_Deliveryrate").getValue().toString());
                        finalrange=Double.parseDouble(dataSnapshot.child("Delivery_Range").getValue().toString());
                        gmoney = mnrt + (drt * (dt2));
                        paymoney = (int) Math.round(gmoney);
                        pricelabel.setText(paymoney+"\nريال");
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });


            // Recent areas use the same five-slot scheme as the stores, with the
            // recentareanumberbox counter and the arearecentsearches entries.
            SharedPreferences sharedPreferences9=getSharedPreferences("recentareanumberbox",MODE_PRIVATE);
            int num11=sharedPreferences9.getInt("recentareanumber",0);
            if ((num11==5)){
                String mynm="recentareaname0";
                String myadd="recentareaaddress0";
                String mycds="recentareacoords0";
                SharedPreferences sharedPreferences2 = getSharedPreferences("arearecentsearches", MODE_PRIVATE);
                SharedPreferences.Editor myed = sharedPreferences2.edit();

                myed.remove(mynm);
                myed.remove(myadd);
                myed.remove(mycds);

                myed.putString(mynm, arnm);
                myed.putString(myadd, areaaddress);
                myed.putString(mycds, arcoords);
                myed.commit();
            }
            else{
                String mynm="recentareaname"+num11;
                String myadd="recentareaaddress"+num11;
                String mycds="recentareacoords"+num11;
                SharedPreferences sharedPreferences2 = getSharedPreferences("arearecentsearches", MODE_PRIVATE);
                SharedPreferences.Editor myed = sharedPreferences2.edit();

                myed.putString(mynm, arnm);
                myed.putString(myadd,areaaddress);
                myed.putString(mycds, arcoords);
                myed.commit();

                SharedPreferences sharedPreferences2aaa = getSharedPreferences("recentareanumberbox", MODE_PRIVATE);
                SharedPreferences.Editor myedaaa = sharedPreferences2aaa.edit();
                myedaaa.putInt("recentareanumber",num11+1);
                myedaaa.commit();
            }

            // The label becomes visible at once, but its text is set only when the rate read above
            // completes, so until then it shows whatever text it held before.
            pricelabel.setVisibility(View.VISIBLE);
            arearecycler.setVisibility(View.INVISIBLE);
            progressBarArea.setVisibility(View.INVISIBLE);
            arearecycler.setAdapter(null);

            areanamearray.clear();
            areadistancearray.clear();

            selectedarea=true;
            shouldwatcharea=true;


        }
    };

    /**
     * Only fine location is checked here, although onCreate requests both fine and coarse with
     * request code 12 when this returns false.
     */
    private boolean checkpermission() {
        return ContextCompat.checkSelfPermission(SendOrdersHome.this,android.Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers registered in onCreate must be unregistered here. Removing location
        // updates stops onLocationChanged from reaching a destroyed activity.
        unregisterReceiver(arealocupdated);
        unregisterReceiver(storelocupdated);
        ((LocationManager)getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }


    @Override
    public void onMapReady(GoogleMap gMap) {
        gMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this,R.raw.gmapstyle));
        // The my-location layer and the update requests need fine or coarse permission; without
        // either, the map is only styled.
        if (ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED||ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
            gMap.setMyLocationEnabled(true);
            gMap.getUiSettings().setMyLocationButtonEnabled(false);
            final LocationManager lm=(LocationManager)this.getSystemService(LOCATION_SERVICE);
            isNetworkEnabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            isNetworkEnabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (isNetworkEnabled){
                if (ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 600, this);
            }

            // Both network and GPS updates are delivered to onLocationChanged, at most every
            // MIN_TIME_BW_UPDATES milliseconds and after MIN_DISTANCE_CHANGE_FOR_UPDATES metres of
            // movement.
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

            loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // When a last-known GPS position exists, the camera centres on it at zoom 13;
            // otherwise the camera is left where it is.
            if (loc!=null){
                mylatitude=loc.getLatitude();
                mylongitude=loc.getLongitude();
                deliverymarker=gMap.addMarker(new MarkerOptions().position(new LatLng(24.754566,46.698756)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.locationicon)));
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mylatitude,mylongitude),13));
            }

        }
    }
            @Override
            public void onLocationChanged(Location location) {
                // Each update refreshes the live fields used by the places search and saves them
                // as text to mylocsbox, where the receivers and searches read them for distances.
                // It also recomputes the cell: 24.9, 46.1 gives "2446", while moving to 25.0 gives
                // "2546" and switches every cell-keyed lookup.
                mylatitude=location.getLatitude();
                mylongitude=location.getLongitude();

                SharedPreferences sharedPreferences55=getSharedPreferences("mylocsbox",MODE_PRIVATE);
                SharedPreferences.Editor medito15 = sharedPreferences55.edit();
                medito15.putString("mylats",mylatitude+"");
                medito15.putString("mylongs",mylongitude+"");
                medito15.commit();

                mylocationvalue=(int)mylatitude+""+(int)mylongitude;
            }
            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }
            @Override
            public void onProviderEnabled(String s) {

            }
            @Override
            public void onProviderDisabled(String s) {

            }
            /**
             * Minimum interval in milliseconds and minimum distance in metres for the location
             * requests.
             */
            private static final long MIN_TIME_BW_UPDATES=600;
            private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES=1;

            Location loc;
            /**
             * Live position from location updates. It stays 0.0 until onMapReady finds a
             * last-known GPS position or onLocationChanged runs, and takedatafromgoogle centres
             * its search on it.
             */
            double mylatitude,mylongitude;
            double destnlat,destnlong;
            /**
             * Set only by the area and store receivers and then read by the price calculation, the
             * driver distance check and the order records.
             */
            double storelat,storelong;

            String mylocationvalue,storeaddress,areaaddress;

            boolean isNetworkEnabled;
            /**
             * Back first closes an open store list, otherwise an open area list. Otherwise it
             * leaves the activity only when no order is waiting for acceptance.
             */
            @Override
            public void onBackPressed() {
                if(hotelrecycler.getVisibility()==View.VISIBLE){
                    hotelrecycler.setVisibility(View.INVISIBLE);
                    hotelrecycler.setAdapter(null);
                    storenamearray.clear();
                    storedistancearray.clear();
                }else if (arearecycler.getVisibility()==View.VISIBLE){
                    arearecycler.setVisibility(View.INVISIBLE);
                    arearecycler.setAdapter(null);
                    areanamearray.clear();
                    areadistancearray.clear();
                }else if (!isporcord){
                    super.onBackPressed();
                }
            }

    String myhomeorderuid;
    /**
     * The reference and listener are kept in fields so that both exits of the wait can remove the
     * same listener: acceptance here, and the busy dialog's button.
     */
    DatabaseReference waitingacceptref;
    ValueEventListener waitingacceptlistener;
    private void homewaitingforaccept(){
        waitingacceptref=FirebaseDatabase.getInstance().getReference();

        waitingacceptlistener=waitingacceptref.child("OrderDetails").child(myhomeorderuid)
                .child("Status").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The first call delivers the current "null" status and does nothing. A
                        // deleted order delivers a null value, which the null check also ignores;
                        // only the exact text Accepted continues.
                        if (((dataSnapshot.getValue()!=null))&&(dataSnapshot.getValue().toString().equals("Accepted"))){

                            // The listener is removed first so that later status changes on this
                            // order do not repeat the reset and the screen change.
                            waitingacceptref.child("OrderDetails").child(myhomeorderuid).child("Status").removeEventListener(waitingacceptlistener);
                            driverfcmtokensarray.clear();

                            SharedPreferences sharedPreferences55 =getSharedPreferences("canchangedriverbox", MODE_PRIVATE);
                            SharedPreferences.Editor medito15=sharedPreferences55.edit();
                            // The canchangedriverbox value is reset to 0 for the newly accepted
                            // order.
                            medito15.putInt("canchangedriverval",0);
                            medito15.commit();

                            CustomProgressBar.hideProgressBar();
                            // Cancelling the 200-second timer keeps alldriversbusy from firing
                            // after acceptance.
                            tm.cancel();
                            itemprcedt.setText("");
                            writeorderdetail.setText("");
                            // Clearing the store text runs the store watcher, which resets both
                            // picks, clears the area text and starts a timer. That timer sees
                            // empty text and only hides the progress bar.
                            searchstoreedt.setText("");
                            searchareaedt.setText("");
                            writereceivernumber.setText("");
                            pricelabel.setVisibility(View.INVISIBLE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                            // Driver_Id is read once after acceptance. Only an id other than the
                            // string "null" clears isporcord and opens ShopOrderAccepted with the
                            // order id and the driver id; otherwise isporcord stays true.
                            FirebaseDatabase.getInstance().getReference().child("OrderDetails")
                                    .child(myhomeorderuid).child("Driver_Id")
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(final DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.getValue()!=null) {
                                                String aceptdrvid = dataSnapshot.getValue().toString();

                                                if (!(aceptdrvid.equals("null"))) {
                                                    isporcord =false;
                                                    Intent intacc = new Intent(SendOrdersHome.this, ShopOrderAccepted.class);
                                                    Bundle myact = new Bundle();
                                                    myact.putString("myidtotrack", myhomeorderuid);
                                                    myact.putString("acptdrvid", aceptdrvid);
                                                    intacc.putExtras(myact);
                                                    startActivity(intacc);
                                                }
                                            }
                                        }
                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) { }
                                    });
                        }

                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) { }
                });

    }


    CountDownTimer tm;
    /**
     * Ticks every timeInter milliseconds until timeInMillis runs out. onFinish hides the progress
     * bar and hands over to alldriversbusy; startTimer is called only from dispatch, with 200000
     * and 1000.
     */
    private void startTimer(long timeInMillis,long timeInter){
        tm= new CountDownTimer(timeInMillis,timeInter) {
            @Override
            public void onTick(long millisUntilFinished) {
                long milli=(millisUntilFinished-1000)/1000;
            }

            @Override
            public void onFinish() {
                CustomProgressBar.hideProgressBar();
                //canceling timer and from waiting for driver accept state
                cancel();
                alldriversbusy();
            }
        };
        tm.start();
    }

    //when all drivers in the area are busy
    Button busyokb;
    TextView busytxv;
    /**
     * Runs when the wait times out. The token list is emptied at once, while the database cleanup
     * waits for the dialog's button.
     */
    private void alldriversbusy(){
        //clear driver fcm array already
        driverfcmtokensarray.clear();
        final Dialog busydialog=new Dialog(SendOrdersHome.this);
        busydialog.getWindow().setWindowAnimations(R.style.AppTheme);
        busydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        busydialog.setContentView(R.layout.mhp6);
        busydialog.setCanceledOnTouchOutside(false);
        busydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        busydialog.show();

        busyokb=busydialog.findViewById(R.id.busyokb);
        busytxv=busydialog.findViewById(R.id.busytxv);

        String myfinalstr4="جميع اخصائيون التوصيل مشغولون الآن في خدمة عملاء اخرين الرجاءالمحاوله بعد دقائق";
        String myfinalstr5="🙏";
        busytxv.setText(myfinalstr4+"\n"+myfinalstr5);

        busyokb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Deletes the order and this account's entire notification node, then clears
                // isporcord so that Back works again.
                FirebaseDatabase.getInstance().getReference().child("OrderDetails")
                        .child(myhomeorderuid).removeValue();
                FirebaseDatabase.getInstance().getReference().child("OrdersNotificationsIos")
                        .child(myauthid).removeValue();


                isporcord =false;

                //stop waiting for the order to be accepted
                waitingacceptref.child("OrderDetails").child(myhomeorderuid).child("Status").removeEventListener(waitingacceptlistener);

                // The TrackOrder copy is kept but marked DriversBusy; it is found by matching
                // Order_Number against ornumber. The dialog is dismissed inside the loop, so it
                // closes only after a matching record has been updated.
                FirebaseDatabase.getInstance().getReference().child("TrackOrder")
                        .orderByChild("Order_Number").equalTo(ornumber)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){

                                    for (DataSnapshot dds:dataSnapshot.getChildren()){
                                        final String key=dds.getKey();

                                        Map<String,Object> fmbdat2=new HashMap<>();
                                        fmbdat2.put("Driver_Name","DriversBusy");
                                        fmbdat2.put("Order_Status","DriversBusy");

                                        FirebaseDatabase.getInstance().getReference().child("TrackOrder").child(key).updateChildren(fmbdat2);
                                        busydialog.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) { }
                        });
            }
        });
    }
    //image upload
    private void selectimage() {
        // Only write storage permission gates the picker. Without it, camera and both storage
        // permissions are requested with code 11, which onRequestPermissionsResult has no case
        // for, so the user taps the camera button again after granting.
        if (checkpermission2()){
            final Dialog nancydialog=new Dialog(SendOrdersHome.this);
            nancydialog.getWindow().setWindowAnimations(R.style.AppTheme);

            nancydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            nancydialog.setContentView(R.layout.mhp5);
            nancydialog.setCanceledOnTouchOutside(false);
            nancydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            nancydialog.show();

            buttoncm=nancydialog.findViewById(R.id.buttoncm);
            buttongl=nancydialog.findViewById(R.id.buttongl);
            buttonnocmgl=nancydialog.findViewById(R.id.buttonnocmgl);
            cmgltxv=nancydialog.findViewById(R.id.cmgltxv);

            cmgltxv.setText("اذا كنت تريد رفع صوره لوصف و شكل الطلب");

            buttonnocmgl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nancydialog.dismiss();
                }
            });

            buttoncm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nancydialog.dismiss();
                    Intent takePictureIntent_profile = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The camera writes the full-size photo to this fixed file, and
                    // onActivityResult rebuilds the same path to read it back.
                    File photo = new File(android.os.Environment.getExternalStorageDirectory().getPath(), "/reqcmphoto.jpg");

                    // getUriForFile requires the authority to match a FileProvider declared by the
                    // app whose paths cover this file; otherwise it throws
                    // IllegalArgumentException.
                    Uri photoURI = FileProvider.getUriForFile(SendOrdersHome.this, "com.melvivo.requeststore.provider", photo);

                    // The read and write flags let the camera app open the content URI passed as
                    // EXTRA_OUTPUT.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        takePictureIntent_profile.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        takePictureIntent_profile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    takePictureIntent_profile.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    takePictureIntent_profile.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    startActivityForResult(takePictureIntent_profile, REQUEST_CAMERA);

                }
            });

            buttongl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nancydialog.dismiss();
                    // Gallery picks come back under SELECT_FILE, with the chosen image's URI in
                    // the result data.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    galleryIntent.setType("image/*");
                    startActivityForResult(Intent.createChooser(galleryIntent, "Select Image"), SELECT_FILE);
                }
            });
        }
        else{
            ActivityCompat.requestPermissions(SendOrdersHome.this,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},11);
        }

    }

    private boolean checkpermission2() {
        return ContextCompat.checkSelfPermission(SendOrdersHome.this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode)
        {
            // Code 12 is the location request from onCreate. A grant finishes this activity and
            // starts it again, so onCreate and onMapReady rerun with permission. A denial with a
            // rationale asks again for fine location only; a denial without one opens
            // LocationPermanentDenied; an empty result does nothing.
            case 12: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    finish();
                    startActivity(getIntent());
                }else if (grantResults.length > 0) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SendOrdersHome.this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        ActivityCompat.requestPermissions(SendOrdersHome.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
                    }else{
                        Intent intt=new Intent(SendOrdersHome.this,LocationPermanentDenied.class);
                        startActivity(intt);
                    }
                }
            }
        }
    }
    /**
     * Rotates by angle around the origin with filtering. It returns null on OutOfMemoryError,
     * which sends onActivityResult into its null-bitmap branch.
     */
    private Bitmap rotateImage(Bitmap source, int angle) {
        Bitmap bitmap = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        return bitmap;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera and gallery results are ignored, and orderpicurl keeps its
        // earlier value.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                File photo = new File(android.os.Environment.getExternalStorageDirectory().getPath(), "/reqcmphoto.jpg");

                Uri path_in_uri = FileProvider.getUriForFile(SendOrdersHome.this, "com.melvivo.requeststore.provider", photo);

                Bitmap myBitmap = null;
                try {
                    // The bitmap is decoded through MediaStore. Orientation is then read from a
                    // second stream on the same URI, because the decoded bitmap carries no EXIF
                    // data.
                    myBitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), path_in_uri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 5;

                    InputStream iii = getContentResolver().openInputStream(path_in_uri);
                    try {
                        ExifInterface exif = new ExifInterface(iii);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        // Only the three rotation tags are handled; normal, undefined and mirrored
                        // orientations leave the bitmap as decoded.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                myBitmap = rotateImage(myBitmap, 270);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                myBitmap = rotateImage(myBitmap, 180);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_90:
                                myBitmap = rotateImage(myBitmap, 90);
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
                if (myBitmap != null) {
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality 10 keeps the uploaded byte array small at the cost of heavy
                    // compression.
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);

                    byte[] fileInBytes = baos.toByteArray();
                    loadingbar2.setTitle("تحميل الصورة");
                    loadingbar2.setMessage("الرجاء الانتظار لتحميل الصوره");
                    loadingbar2.show();

                    String randex = new String(UUID.randomUUID().toString());
                    // A random UUID name gives each upload its own file in Messages_Images.
                    storageReference.child(randex + ".jpg").putBytes(fileInBytes).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            if (task.isSuccessful()) {
                                // The download URL becomes orderpicurl. An order placed before
                                // this callback runs still carries the earlier value.
                                String downloadUrl = task.getResult().getDownloadUrl().toString();
                                orderpicurl = downloadUrl;
                                loadingbar2.dismiss();
                            } else {
                                loadingbar2.dismiss();
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                TextView text = layout.findViewById(R.id.text);
                                text.setText("لم يتم تحميل الصوره، الرجاء المحاوله مره اخرى");
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    });

                } else {
                    // A decode or rotation failure leaves myBitmap null, so only a toast is shown
                    // and nothing is uploaded.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = layout.findViewById(R.id.text);
                    text.setText("الرجاء افتح الكاميرا واضغط اعدادات الكاميرا واختر اقل حجم ميجا بكسل الدقه وحجم الصوره او ارفع الصور من البوم الصور");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }

            } else if (requestCode == SELECT_FILE) {
                // Gallery images are uploaded from their URI unchanged, with no rotation or
                // recompression.
                Uri selectedImageUri = data.getData();

                if (selectedImageUri != null) {
                    loadingbar2.setTitle("تحميل الصورة");
                    loadingbar2.setMessage("الرجاء الانتظار لتحميل الصوره");
                    loadingbar2.show();

                    String randex=new String(UUID.randomUUID().toString());
                    storageReference.child(randex + ".jpg").putFile(selectedImageUri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            if (task.isSuccessful()) {
                                String downloadUrl = task.getResult().getDownloadUrl().toString();
                                orderpicurl = downloadUrl;
                                loadingbar2.dismiss();

                            } else {
                                loadingbar2.dismiss();
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                TextView text = layout.findViewById(R.id.text);
                                text.setText("لم يتم تحميل الصوره، الرجاء المحاوله مره اخرى");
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



    private void startTimerArea(long timeInMillis,long timeInter){
        tarea=new CountDownTimer(timeInMillis,timeInter) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Toast.makeText(SendOrdersHome.this, "Time area finished", Toast.LENGTH_SHORT).show();

                final String areaname=searchareaedt.getText().toString();
                // Empty text only hides the bar. This is the path taken when the store watcher or
                // acceptance clears the area field.
                if (areaname.equals("")){
                    progressBarArea.setVisibility(View.INVISIBLE);
                } else {
                    //custom areas
                    FirebaseDatabase.getInstance().getReference().child("SavedAreas").child(mylocationvalue).orderByChild("Area_Name")
                            .startAt(areaname).endAt(areaname+"\uf8ff").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // With matches, the area list is shown and each match is added with
                            // its distance. sz and the running i detect the last child, so the
                            // sort and adapter setup run once after every child has been added.
                            if (dataSnapshot.exists()) {
                                progressBarStore.setVisibility(View.INVISIBLE);
                                arearecycler.setVisibility(View.VISIBLE);
                                progressBarArea.setVisibility(View.INVISIBLE);
                                long sz=dataSnapshot.getChildrenCount();
                                int i=0;
                                for (DataSnapshot dts2 : dataSnapshot.getChildren()) {
                                    i++;
                                    // Each SavedAreas child needs Area_Name, Area_Address and
                                    // Area_Loc, with Area_Loc given as "lat,lng".
                                    String arname = dts2.child("Area_Name").getValue().toString();
                                    String aradd = dts2.child("Area_Address").getValue().toString();
                                    String arcds = dts2.child("Area_Loc").getValue().toString();
                                    String allstr=arname+"_"+aradd+"_"+arcds;
                                    String[] all2=arcds.split(",");
                                    double arlats=Double.parseDouble(all2[0]);
                                    double arlongs=Double.parseDouble(all2[1]);

                                    SharedPreferences sharedPreferences5=getSharedPreferences("mylocsbox",MODE_PRIVATE);
                                    String mylt=sharedPreferences5.getString("mylats","24.763562");
                                    String mylng=sharedPreferences5.getString("mylongs","46.68765");
                                    double mylat=Double.parseDouble(mylt);
                                    double mylong=Double.parseDouble(mylng);

                                    Location lo1=new Location("");
                                    lo1.setLatitude(arlats);
                                    lo1.setLongitude(arlongs);
                                    Location lo2=new Location("");
                                    lo2.setLatitude(mylat);
                                    lo2.setLongitude(mylong);
                                    // Distance from the saved location is in metres divided by
                                    // 620.0, rounded to one decimal: 1550 m gives 2.5, and 1000 m
                                    // gives 1.6129, then 16 tenths, so 1.6.
                                    double dst=(lo1.distanceTo(lo2)/620.0);
                                    int dt1=(int)Math.round(dst*10);
                                    double dt2=dt1/10.0;
                                    areadistancearray.add(dt2);
                                    areanamearray.add(allstr);
                                    if (i==sz) {
                                        // Sorting names by distance copes with equal distances by
                                        // queueing names per distance. Distances 2.0, 1.5, 2.0
                                        // with names A, B, C give a map 2.0→[A,C] and 1.5→[B];
                                        // sorted distances 1.5, 2.0, 2.0 pop B, A, C, in the order
                                        // they were added.
                                        Map<Double, ArrayList<String>> map = new HashMap<>();
                                        for (int r = 0; r < areadistancearray.size(); r++) {
                                            if (!map.containsKey(areadistancearray.get(r))) map.put(areadistancearray.get(r), new ArrayList<String>());
                                            map.get(areadistancearray.get(r)).add(areanamearray.get(r));
                                        }
                                        Collections.sort(areadistancearray);
                                        areanamearray.clear();
                                        for (int r = 0; r < areadistancearray.size(); r++) {
                                            areanamearray.add(map.get(areadistancearray.get(r)).remove(0));
                                        }
                                    // Both lists are reversed to farthest-first, C, A, B in the
                                    // example, so that the reversed layout draws the nearest entry
                                    // at the top.
                                    Collections.reverse(areanamearray);
                                    Collections.reverse(areadistancearray);
                                    AreaAdapter hadp=new AreaAdapter(SendOrdersHome.this,areanamearray);
                                    arearecycler.setAdapter(hadp);

                                    }
                                }
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
                }

                cancel();

            }
        };
        tarea.start();
    }

    private void startTimerStore(long timeInMillis,long timeInter){
        tstore=new CountDownTimer(timeInMillis,timeInter) {
            @Override
            public void onTick(long l) {
                Toast.makeText(SendOrdersHome.this, "ticked", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinish() {
                // Store names are searched by prefix in the SearchedLocations node of this cell.
                // This is the same database instance and node that takedatafromgoogle writes to,
                // so earlier places results are found here.
                final String storename=searchstoreedt.getText().toString();
                if (storename.equals("")){
                    progressBarStore.setVisibility(View.INVISIBLE);
                } else {
                    FirebaseDatabase.getInstance("https://store-records.example").getReference().child("SearchedLocations").child(mylocationvalue)
                            .orderByChild("sname").startAt(storename).endAt(storename + "\uf8ff").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                // The list is shown with its old adapter removed before the new
                                // matches are counted.
                                hotelrecycler.setVisibility(View.VISIBLE);
                                hotelrecycler.setAdapter(null);
                                //toast if data exists
                                Toast.makeText(SendOrdersHome.this, "data exists getting from database", Toast.LENGTH_SHORT).show();

                                progressBarStore.setVisibility(View.INVISIBLE);
                                progressBarArea.setVisibility(View.INVISIBLE);


                                long sz = dataSnapshot.getChildrenCount();
                                int i = 0;
                                for (DataSnapshot dts2 : dataSnapshot.getChildren()) {
                                    i++;
                                    String arname = dts2.child("sname").getValue().toString();
                                    String aradd = dts2.child("saddress").getValue().toString();
                                    String arcds = dts2.child("scoords").getValue().toString();
                                    String allstr = arname + "_" + aradd + "_" + arcds;
                                    String[] all2 = arcds.split(",");
                                    double arlats = Double.parseDouble(all2[0]);
                                    double arlongs = Double.parseDouble(all2[1]);

                                    SharedPreferences sharedPreferences5=getSharedPreferences("mylocsbox",MODE_PRIVATE);
                                    String mylt=sharedPreferences5.getString("mylats","24.763562");
                                    String mylng=sharedPreferences5.getString("mylongs","46.68765");
                                    double mylat=Double.parseDouble(mylt);
                                    double mylong=Double.parseDouble(mylng);

                                    Location lo1 = new Location("");
                                    lo1.setLatitude(arlats);
                                    lo1.setLongitude(arlongs);
                                    Location lo2 = new Location("");
                                    lo2.setLatitude(mylat);
                                    lo2.setLongitude(mylong);
                                    double dst = (lo1.distanceTo(lo2) / 620.0);
                                    int dt1 = (int) Math.round(dst * 10);
                                    double dt2 = dt1 / 10.0;
                                    //set the max condition for range to display in recycleview
                                    if (dt2<16){
                                    // Only matches under 16 units from the saved location are
                                    // kept: 9610 m gives 15.5 and is listed, while 9920 m gives
                                    // 16.0 and is dropped.
                                    storedistancearray.add(dt2);
                                    storenamearray.add(allstr);
                                    }
                                    // After the last child, zero kept matches or fewer than five
                                    // hand the search to takedatafromgoogle, whose results replace
                                    // the list. Five or more are sorted and reversed exactly as
                                    // the area matches are.
                                    if (i == sz) {
                                        if (storenamearray.isEmpty()){
                                            Toast.makeText(SendOrdersHome.this, "data exists but distance is more for all", Toast.LENGTH_SHORT).show();
                                            takedatafromgoogle();
                                        }else if (storenamearray.size()<5){
                                            Toast.makeText(SendOrdersHome.this, "data exists but distance is more for 5", Toast.LENGTH_SHORT).show();
                                            takedatafromgoogle();
                                        }else {
                                            Map<Double, ArrayList<String>> map = new HashMap<>();
                                            for (int r = 0; r < storedistancearray.size(); r++) {
                                                if (!map.containsKey(storedistancearray.get(r))) map.put(storedistancearray.get(r), new ArrayList<String>());
                                                map.get(storedistancearray.get(r)).add(storenamearray.get(r));
                                            }
                                            Collections.sort(storedistancearray);
                                            storenamearray.clear();
                                            for (int r = 0; r < storedistancearray.size(); r++) {
                                                storenamearray.add(map.get(storedistancearray.get(r)).remove(0));
                                            }
                                            Collections.reverse(storenamearray);
                                            Collections.reverse(storedistancearray);
                                            StoreAdapter hadp = new StoreAdapter(SendOrdersHome.this, storenamearray);
                                            hotelrecycler.setAdapter(hadp);
                                        }
                                    }
                                }
                            }else{
                                //data snapshot is not exists
                                takedatafromgoogle();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }

                Toast.makeText(SendOrdersHome.this, "Timer store finished", Toast.LENGTH_SHORT).show();

            }
        };
        tstore.start();
    }


    /**
     * Parallel lists filled by takedatafromgoogle: index f of each list describes the same place.
     * All four are cleared at the start of each search and reversed together before display.
     */
    ArrayList<String> nearbynamearray=new ArrayList<>();
    ArrayList<String> nearbyaddressarray=new ArrayList<>();
    ArrayList<String> nearbycoordsarray=new ArrayList<>();
    ArrayList<String> nearbykeycoordsarray=new ArrayList<>();

    private void takedatafromgoogle(){
        nearbynamearray.clear();
        nearbyaddressarray.clear();
        nearbycoordsarray.clear();
        nearbykeycoordsarray.clear();
        Toast.makeText(this, "datasnap not exists getting from google", Toast.LENGTH_SHORT).show();
        String mystr1=searchstoreedt.getText().toString();
        // Spaces become %20 first. Uri.encode then keeps "%" as an allowed character, so "pizza
        // hut" is sent as "pizza%20hut" instead of having the percent sign encoded again.
        String stwtspaces=mystr1.replaceAll(" ","%20");

        RequestQueue queue= Volley.newRequestQueue(SendOrdersHome.this);
        // The search centres on the live position and uses radius 10000. Volley delivers the
        // response on the main thread, so the lists and the RecyclerView can be updated directly.
        JsonObjectRequest jrq=new JsonObjectRequest(Request.Method.GET, App.PLACES_URL + "?keyword=" + Uri.encode(stwtspaces, "%") + "&location=" + mylatitude + "," + mylongitude + "&radius=10000", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("results")) {
                        JSONArray rsarray=response.getJSONArray("results");
                        for (int i=0;i<rsarray.length();i++){
                            // Results missing a name, a vicinity or a geometry are skipped
                            // entirely.
                            if (!rsarray.getJSONObject(i).has("name")||!rsarray.getJSONObject(i).has("vicinity")||!rsarray.getJSONObject(i).has("geometry")){
                                continue;
                            }
                            String nm=rsarray.getJSONObject(i).optString("name");
                            nearbynamearray.add(nm);
                            if (rsarray.getJSONObject(i).has("opening_hours")) {
                                if (rsarray.getJSONObject(i).getJSONObject("opening_hours").has("open_now")) {
                                    boolean isstoreopened = rsarray.getJSONObject(i).getJSONObject("opening_hours").getString("open_now").equals("true");
                                }
                            }
                            if (rsarray.getJSONObject(i).has("geometry")) {
                                if (rsarray.getJSONObject(i).getJSONObject("geometry").has("location"))
                                    if (rsarray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").has("lat")) {
                                        Location loc = new Location("");
                                        loc.setLatitude(mylatitude);
                                        loc.setLongitude(mylongitude);

                                        Location loc2 = new Location("");
                                        loc2.setLatitude(Double.parseDouble(rsarray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getString("lat")));
                                        loc2.setLongitude(Double.parseDouble(rsarray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getString("lng")));

                                        double distsa=loc.distanceTo(loc2)/620.0;
                                        int dt1=(int)Math.round(distsa*10);

                                        double nrcd1=Double.parseDouble(rsarray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getString("lat"));
                                        double nrcd2=Double.parseDouble(rsarray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getString("lng"));

                                        // The coordinates are stored as "lat,lng", and a key is
                                        // built by joining them with "y" and replacing dots with
                                        // "d": 24.71, 46.62 gives "24d71y46d62". Realtime Database
                                        // keys cannot contain dots, and the same place always maps
                                        // to the same key.
                                        String xalds=nrcd1 + "," + nrcd2;
                                        String xalds2= (nrcd1 + "y" + nrcd2).replace(".","d");

                                        nearbykeycoordsarray.add(xalds2);
                                        nearbycoordsarray.add(xalds);
                                    }
                            }
                            if (rsarray.getJSONObject(i).has("vicinity")) {
                                String addds = rsarray.getJSONObject(i).optString("vicinity");
                                nearbyaddressarray.add(addds);
                            }
                            if (rsarray.getJSONObject(i).has("types")){
                                JSONArray tps=rsarray.getJSONObject(i).getJSONArray("types");
                                for (int u=0;u<tps.length();u++){
                                }
                            }
                        }
                    }
                    // Each result is written under the current cell with the sname, saddress and
                    // scoords fields that startTimerStore reads. Because the key comes from the
                    // coordinates, searching again for the same place overwrites its entry rather
                    // than adding a second one.
                    for (int f=0;f<nearbynamearray.size();f++){
                        String stnane=nearbynamearray.get(f);
                        String stadd=nearbyaddressarray.get(f);
                        String stcds=nearbycoordsarray.get(f);

                        String stkey=nearbykeycoordsarray.get(f);
                        Log.d("nearbyvalue",  stnane+ stadd+stcds);

                        Toast.makeText(SendOrdersHome.this, stnane+" "+stadd+" "+stcds, Toast.LENGTH_SHORT).show();

                        Map<String,Object> storesmap=new HashMap<>();
                        storesmap.put("sname",stnane);
                        storesmap.put("saddress",stadd);
                        storesmap.put("scoords",stcds);

                        FirebaseDatabase.getInstance("https://store-records.example").getReference().child("SearchedLocations").child(mylocationvalue).child(stkey).updateChildren(storesmap);
                    }


                    // All four lists are reversed together so that their indexes stay aligned.
                    // NearByAdapter receives the names, addresses and coordinates as separate
                    // lists.
                    Collections.reverse(nearbynamearray);
                    Collections.reverse(nearbyaddressarray);
                    Collections.reverse(nearbycoordsarray);
                    Collections.reverse(nearbykeycoordsarray);
                    //display here
                    hotelrecycler.setVisibility(View.VISIBLE);
                    NearByAdapter hadp=new NearByAdapter(SendOrdersHome.this,nearbynamearray,nearbyaddressarray,nearbycoordsarray);
                    hotelrecycler.setAdapter(hadp);


                   Toast.makeText(SendOrdersHome.this, "nearname is "+nearbynamearray.toString(), Toast.LENGTH_SHORT).show();

                }catch (JSONException el) {
                    // A malformed response is only logged; the list keeps whatever it showed
                    // before.
                    el.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        queue.add(jrq);
    }



    /**
     * paymoney is the rounded price from the last successful rate read and gmoney is the unrounded
     * value. finalrange is the driver cutoff that dispatch compares against.
     */
    int paymoney;
    double gmoney;
    double finalrange;
    /**
     * Scratch values overwritten for each driver in the dispatch loop; they mean something only
     * within one iteration.
     */
    String drvid="",driverstatus="",isdriverblock="",isdrivercarrying="",isactivated="",isfcmtoken="";
    double availablebalance=0,drvlat=0,drvlong=0;
    //channel id
    public static final String customshop_channelid="shopcustomsoundchannelid";
    /**
     * Ids for the two channels created below. On API 26 and later, creating a channel again with
     * an existing id does not change the sound it was first created with.
     */
    public static final String pubshop_channelid="shoppubsoundchannelid";

    /**
     * Runs only on API 26 and later, where channels exist. It creates a high-importance channel
     * whose sound is the raw msgsaudio resource, addressed by an android.resource URI built from
     * the package name.
     */
    private void createcustomshopnotification(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel nts=new NotificationChannel(customshop_channelid,"Request Shop Custom Sound", NotificationManager.IMPORTANCE_HIGH);
            nts.setSound(Uri.parse("android.resource://"+this.getPackageName()+"/raw/msgsaudio"),
                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST).build());
            NotificationManager notificationManager=getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(nts);
        }
    }

    /**
     * Same setup as the custom channel, but under the public id and with the raw pubsound resource
     * as its sound.
     */
    private void createshoppubsoundchannel(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel nts=new NotificationChannel(pubshop_channelid,"Request Shop Public Sound", NotificationManager.IMPORTANCE_HIGH);
            nts.setSound(Uri.parse("android.resource://"+this.getPackageName()+"/raw/pubsound"),
                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST).build());
            NotificationManager notificationManager=getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(nts);
        }
    }
}
