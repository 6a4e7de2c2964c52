/*
 * Shows a shop-side screen that tracks one accepted delivery order on a Google map, using the
 * Firebase Realtime Database. onCreate works out the account id from SharedPreferences and reads
 * the order and driver ids from the launching Intent. It then wires the buttons and listens to the
 * order's OrderDetails node and to the account's CustomerFeedback node. onMapReady calls
 * mapisready, which fills the shared fields (coordinates, orfc, trackhotelname, itmdsc) that the
 * cancel and change-driver flows read later, and onstarting, which moves the driver marker
 * whenever the driver's "coords" value changes. Changing the driver detaches the current driver,
 * notifies nearby eligible drivers and waits up to five minutes for the order to be accepted
 * again. Cancelling deletes the order, frees the driver, writes history records and then finishes.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerButton;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnMapReadyCallback so that the getMapAsync call in onCreate hands the map back
 * through onMapReady. Every Firebase read here is asynchronous, so fields filled in one callback
 * may still hold their defaults when another method runs.
 */
public class ShopOrderAccepted extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * myuidfororder is the OrderDetails key taken from the "myidtotrack" extra, and trackdrvid is
     * the assigned driver's id from "acptdrvid". Both become "notfound" when the Intent has no
     * extras. myauthid is set in onCreate only for the "manager" and "onlysendorders" login types
     * and stays null for any other value.
     */
    String myuidfororder, trackdrvid, myauthid;
    /**
     * Assigned in onMapReady. The driver-loading callback in mapisready and the live-position
     * listener in onstarting both draw on it.
     */
    GoogleMap ogmp;
    MapView mpview;
    /**
     * onMapReady creates all three markers. The driver callback in mapisready adds a second store
     * marker and a second customer marker and stores them in the first two fields, so onstarting
     * works on the later pair.
     */
    Marker sourcemarker, destinationmarker, deliverymarker;
    /**
     * src and dest come from the order's OrderDetails node, dr from the driver's Drivers node, and
     * trck from each live "coords" update. All start at 0.0 until their asynchronous read
     * completes.
     */
    double srctlat, srclong, destlat, destlong, drlat, drlong, trcklat, trcklong;
    TextView drivername, carname, model, ordnmbr, dtme, htlnm, deliveryprice;
    ImageView profilepic;
    Button cancord, orderinvoice;
    ImageButton phone, chat, invoice;
    /**
     * The driver's Driver_Mobile value, loaded in mapisready. The phone button adds a leading "0"
     * to it when it builds the dial URI.
     */
    String drvmob;
    /**
     * The order's Hotel_Name. It titles the store marker and is copied into notification entries
     * and history records.
     */
    String trackhotelname;
    ShimmerButton tohotel;

    /**
     * tracktimer increases timepiece once a minute. The count is saved under "timepieceval" in
     * "tracktimebox" so that a reopened screen carries on from the last saved value.
     */
    CountDownTimer tracktimer;
    int timepiece;
    /**
     * With the 60000 ms interval passed in onCreate, 7500000 ms gives about 125 ticks, which is
     * 125 minutes of counting.
     */
    long maxTimeInMillisecondsTrck = 7500000;
    /**
     * aoidu holds the same value as myauthid. It is the key under Invoices, CustomerFeedback,
     * Customers, CancelOrderNotification and OrdersNotificationsIos. mapisready fills istocust and
     * isgftorder from the order.
     */
    String aoidu, istocust, isgftorder;
    /**
     * The references and listeners are kept in fields so the same listener objects can be removed
     * later, in onDestroy, confirmedcancel or the order observer itself.
     */
    DatabaseReference starttrackref, isfeedbackref, observetocstref;
    ValueEventListener startvaluelistener, isfeedbackvaluelistener, observetocstlistener;
    /**
     * During a driver change, this listener watches the order's Status. It is removed when Status
     * becomes "Accepted" or when the change timer runs out.
     */
    DatabaseReference waitchange;
    ValueEventListener waitchangelistener;
    ImageView star1, star2, star3, star4, star5;
    /**
     * Running sum of the driver's Rating values. The rating callback in mapisready divides it by
     * the number of ratings to decide how many stars to show.
     */
    double increementrate = 0;
    TextView mintime;
    /**
     * tchange is the five-minute wait for a new driver during a change. Each startTimerChange call
     * replaces it, and an "Accepted" status cancels it.
     */
    CountDownTimer tchange, ttransfer;
    /**
     * While true, confirmedcancel writes a CancelOrderNotification entry for trackdrvid.
     * changecancelorder sets it to false, and againaskretry and the change-limit path set it back
     * to true.
     */
    boolean putcntok = true;
    /**
     * With the 1000 ms interval used by both change paths, 300000 ms is 300 ticks, so the wait for
     * a new driver lasts five minutes.
     */
    long maxTimeInMillisecondsChange = 300000;
    Button changedriverbtn;
    /**
     * FCM tokens of the drivers chosen by proceedtochange. A non-empty list makes
     * askchangeconfirmation and askretry call alreadyprepared, which reuses the tokens instead of
     * querying drivers again. It is cleared on acceptance and in onDestroy.
     */
    ArrayList<String> changearrayList2 = new ArrayList<String>();
    /**
     * This field and the change* fields below it are scratch values. proceedtochange overwrites
     * them for each SortedGuys child it checks, so after the loop they describe the last driver
     * examined.
     */
    double changedrvlat = 0;
    double changedlvrrate, changemnrate, changemxrt;
    int changeoriginalamount;
    double changedrvlong = 0;
    String changedrvid = "";
    String changedriverstatus = "";
    String changeisdriverblock = "";
    String changeisdrivercarrying = "";
    String changeisactivated = "";
    String changeisfcmtoken = "";
    double changeavailablebalance = 0;
    /**
     * changefinalrange comes from SensitiveData Delivery_Range, or defaults to 15. proceedtochange
     * compares each driver's scaled distance against it.
     */
    double changefinalrange, changedeliverybalancelimit;
    /**
     * Set to myauthid in proceedtochange. It keys the OrdersNotificationsIos entries that
     * alreadyprepared also writes to.
     */
    String changeuuid = "";

    double changecalculatedrate, changecalculatedrt, changedprcnt;
    int changeamount;
    /**
     * orfc is the order's Order_Number, empty until mapisready loads it. It finds the TrackOrder
     * entry, tags Is_Tracking and is matched against feedback broadcasts. sckey is that TrackOrder
     * entry's key, and confirmedcancel does nothing while it is empty. itmdsc is copied into the
     * history records.
     */
    String orfc = "";
    String sckey = "";
    String itmdsc = "";
    /**
     * Set in onCreate to the running screen, so other code can reach the live activity through the
     * class.
     */
    public static ShopOrderAccepted orderAcceptedinstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_accepted);
        // Uses the same rotate animation pair as onBackPressed and confirmedcancel.
        overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
        orderAcceptedinstance = this;
        // The login type decides where the account id comes from. For "manager", the head id and
        // branch id are joined with "_", so "m1" and "b7" give "m1_b7". For "onlysendorders", the
        // Shop_Id value is used as it is.
        SharedPreferences typeasdefaults = getSharedPreferences("typeasdefaults", Context.MODE_PRIVATE);
        String loginasdefault = typeasdefaults.getString("loginas", "notfound");
        if (loginasdefault.equals("manager")) {
            SharedPreferences branchdefaults = getSharedPreferences("branchdefaults", Context.MODE_PRIVATE);
            String branchiddefault = branchdefaults.getString("branchiddefault", "notfound");
            String managerheadid = branchdefaults.getString("managerheadid", "notfound");
            myauthid = managerheadid + "_" + branchiddefault;
        } else if (loginasdefault.equals("onlysendorders")) {
            SharedPreferences onlysendordersprefbox = getSharedPreferences("onlysendordersprefbox", Context.MODE_PRIVATE);
            myauthid = onlysendordersprefbox.getString("Shop_Id", "notfound");
        }
        // Without extras, the literal "notfound" becomes the order key and driver key for every
        // later database path.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            myuidfororder = bundle.getString("myidtotrack");
            trackdrvid = bundle.getString("acptdrvid");
        } else {
            myuidfororder = "notfound";
            trackdrvid = "notfound";
        }
        // Every aoidu-keyed path uses this copy, so whatever myauthid holds at this point,
        // including null, is what those paths receive.
        aoidu = myauthid;
        drivername = (TextView) findViewById(R.id.drivername);
        carname = (TextView) findViewById(R.id.carname);
        model = (TextView) findViewById(R.id.carmodel);
        ordnmbr = (TextView) findViewById(R.id.ordnmbr);
        dtme = (TextView) findViewById(R.id.dtme);
        htlnm = (TextView) findViewById(R.id.htlnm);
        deliveryprice = (TextView) findViewById(R.id.delvrprc);
        mintime = (TextView) findViewById(R.id.mintime);
        phone = (ImageButton) findViewById(R.id.phone);
        chat = (ImageButton) findViewById(R.id.chat);
        invoice = (ImageButton) findViewById(R.id.invoice);
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);
        changedriverbtn = (Button) findViewById(R.id.changedriverbtn);

        profilepic = (ImageView) findViewById(R.id.profilepic);
        orderinvoice = (Button) findViewById(R.id.orderinvoice);
        tohotel = (ShimmerButton) findViewById(R.id.tohotel);
        // Runs a right-to-left shimmer on the status button. observetocustomer later sets its text
        // and colour.
        Shimmer shimmer = new Shimmer();
        shimmer.setDirection(Shimmer.ANIMATION_DIRECTION_RTL);
        shimmer.start(tohotel);
        cancord = (Button) findViewById(R.id.cancelorder);
        // The map arrives asynchronously through onMapReady. Marker setup and live tracking wait
        // for that callback, not for onCreate.
        SupportMapFragment mapfrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.maporder);
        mapfrag.getMapAsync(ShopOrderAccepted.this);
        // Restores the minute count saved by onDestroy, a tick or a reset, and shows it before the
        // first timer tick.
        SharedPreferences ddefaults = getSharedPreferences("tracktimebox", Context.MODE_PRIVATE);
        timepiece = ddefaults.getInt("timepieceval", 0);
        mintime.setText(timepiece + "\nMIN");
        // The timer ticks once a minute; see startTimerTrack for how each tick updates and saves
        // the count.
        startTimerTrack(maxTimeInMillisecondsTrck, 60000);

        // Starts watching the order's state before any button can be pressed.
        observetocustomer();

        // An invoice exists once Invoices/account/order has data. If it does, ViewInvoice opens
        // with orfc as "ordernmb"; if not, a one-button dialog asks the user to wait. Read errors
        // are ignored.
        orderinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseReference ivref = FirebaseDatabase.getInstance().getReference();
                // A single-value read, so the check reflects the invoice state at the moment of
                // the tap only.
                ivref.child("Invoices").child(aoidu).child(myuidfororder).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Intent resultIntent2 = new Intent(ShopOrderAccepted.this, ViewInvoice.class);
                            Bundle b2 = new Bundle();
                            b2.putString("ordernmb", orfc);
                            resultIntent2.putExtras(b2);
                            startActivity(resultIntent2);
                        } else {

                            final Dialog kj = new Dialog(ShopOrderAccepted.this);
                            kj.getWindow().setWindowAnimations(R.style.AppTheme);
                            kj.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            kj.setContentView(R.layout.mhp2);
                            kj.setCanceledOnTouchOutside(false);
                            kj.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            kj.show();
                            Button dissmrks = (Button) kj.findViewById(R.id.hasnan);
                            TextView dtxt = (TextView) kj.findViewById(R.id.generaltxv);
                            dtxt.setText("من فضلك الانتظار حتى يقوم اخصائي التوصيل باصدار الفاتوره");
                            dissmrks.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    kj.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        });
        // A driver change is allowed only in two cases. First, To_Customer must not be "true",
        // meaning the driver has not yet picked up. Second, either no invoice Driver_Id exists or
        // it names a driver other than trackdrvid. If To_Customer has no value, nothing happens.
        changedriverbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseReference biref = FirebaseDatabase.getInstance().getReference();
                biref.child("OrderDetails").child(myuidfororder).child("To_Customer").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            // The value is compared as a string, so only the exact text "true"
                            // blocks the change.
                            if (dataSnapshot.getValue().toString().equals("true")) {
                                final Dialog yyytt = new Dialog(ShopOrderAccepted.this);
                                yyytt.getWindow().setWindowAnimations(R.style.AppTheme);
                                yyytt.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                yyytt.setContentView(R.layout.mhp);
                                yyytt.setCanceledOnTouchOutside(false);
                                yyytt.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                yyytt.show();
                                Button mbtn = (Button) yyytt.findViewById(R.id.mhpbtn);
                                TextView mtxv = (TextView) yyytt.findViewById(R.id.mhptxv);
                                mtxv.setText(" عذراً لا يمكنك تغيير المندوب الآن نظرًا لأن اخصائي التوصيل آستلم طلبك  وبالطريق اليك ");
                                mbtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        yyytt.dismiss();
                                    }
                                });

                            } else {
                                DatabaseReference biref = FirebaseDatabase.getInstance().getReference();
                                // An invoice already issued by the current driver blocks the
                                // change. One issued by another driver, or none at all, lets it go
                                // ahead.
                                biref.child("Invoices").child(aoidu).child(myuidfororder).child("Driver_Id").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        if (dataSnapshot.getValue() != null) {
                                            if (dataSnapshot.getValue().toString().equals(trackdrvid)) {
                                                final Dialog yyytt = new Dialog(ShopOrderAccepted.this);
                                                yyytt.getWindow().setWindowAnimations(R.style.AppTheme);
                                                yyytt.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                yyytt.setContentView(R.layout.mhp);
                                                yyytt.setCanceledOnTouchOutside(false);
                                                yyytt.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                yyytt.show();
                                                Button mbtn = (Button) yyytt.findViewById(R.id.mhpbtn);
                                                TextView mtxv = (TextView) yyytt.findViewById(R.id.mhptxv);
                                                mtxv.setText("عذرا لايمكنك تغيير المندوب نظرا لان اخصائي التوصيل دفع مبلغ الطلب للمتجر وقام باصدار الفاتوره");
                                                mbtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        yyytt.dismiss();
                                                    }
                                                });
                                            } else {
                                                askchangeconfirmation();
                                            }
                                        } else {
                                            askchangeconfirmation();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


            }
        });
        // Cancelling is gated the same way as changing the driver. If it is allowed, the
        // TrackOrder entry whose Order_Number equals orfc is looked up first, because
        // confirmedcancel needs its key in sckey. With no match, the code only logs, and no dialog
        // appears.
        cancord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseReference biref = FirebaseDatabase.getInstance().getReference();
                biref.child("OrderDetails").child(myuidfororder).child("To_Customer").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            if (dataSnapshot.getValue().toString().equals("true")) {
                                // To_Customer being "true" means the driver is already heading to
                                // the customer, so only an explanation dialog is shown.
                                cannotcancelnow();
                            } else {
                                DatabaseReference biref = FirebaseDatabase.getInstance().getReference();
                                biref.child("Invoices").child(aoidu).child(myuidfororder).child("Driver_Id").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.getValue() != null) {
                                            if (dataSnapshot.getValue().toString().equals(trackdrvid)) {
                                                final Dialog yyytt = new Dialog(ShopOrderAccepted.this);
                                                yyytt.getWindow().setWindowAnimations(R.style.AppTheme);
                                                yyytt.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                yyytt.setContentView(R.layout.mhp);
                                                yyytt.setCanceledOnTouchOutside(false);
                                                yyytt.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                yyytt.show();
                                                Button mbtn = (Button) yyytt.findViewById(R.id.mhpbtn);
                                                TextView mtxv = (TextView) yyytt.findViewById(R.id.mhptxv);
                                                mtxv.setText("عذرا لايمكنك الغاء الطلب نظرا لان اخصائي التوصيل دفع مبلغ الطلب للمتجر وقام باصدار الفاتوره");
                                                mbtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        yyytt.dismiss();
                                                    }
                                                });
                                            } else {
                                                DatabaseReference tracktref = FirebaseDatabase.getInstance().getReference();
                                                // The query matches on orfc. If mapisready has not
                                                // yet loaded the order, orfc is still empty and the
                                                // query looks for an empty Order_Number.
                                                tracktref.child("TrackOrder").orderByChild("Order_Number").equalTo(orfc).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        if (dataSnapshot.exists()) {
                                                            // When several entries share the order number, the
                                                            // loop leaves the last child's key in sckey.
                                                            for (DataSnapshot datas : dataSnapshot.getChildren()) {
                                                                sckey = datas.getKey();
                                                            }
                                                            askcancelconfirmation();
                                                        } else {
                                                            Log.d("datanot", "nokey");
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {

                                                    }
                                                });

                                            }
                                        } else {

                                            DatabaseReference tracktref = FirebaseDatabase.getInstance().getReference();
                                            tracktref.child("TrackOrder").orderByChild("Order_Number").equalTo(orfc).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {

                                                    if (dataSnapshot.exists()) {
                                                        for (DataSnapshot datas : dataSnapshot.getChildren()) {
                                                            sckey = datas.getKey();
                                                        }
                                                        askcancelconfirmation();
                                                        Log.d("datafee", "sckey");
                                                    } else {
                                                        Log.d("datanot", "nokey");
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });

        // Any child under the account's CustomerFeedback node ends tracking. The timer stops, the
        // saved minute count goes back to 0, and CustomerComments replaces this screen. A value
        // listener is called once with the current data when it is attached, so feedback that
        // already exists closes the screen straight away.
        isfeedbackref = FirebaseDatabase.getInstance().getReference();
        isfeedbackvaluelistener = isfeedbackref.child("CustomerFeedback").child(aoidu).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChildren()) {
                    if (tracktimer != null) {
                        tracktimer.cancel();
                    }
                    timepiece = 0;
                    SharedPreferences tbox = getSharedPreferences("tracktimebox", Context.MODE_PRIVATE);
                    SharedPreferences.Editor tedit = tbox.edit();
                    tedit.putInt("timepieceval", 0);
                    tedit.commit();
                    Intent resultIntent = new Intent(ShopOrderAccepted.this, CustomerComments.class);
                    startActivity(resultIntent);
                    finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Listens for "Feedback_Broadcast" intents handled by fdupdated. onDestroy unregisters the
        // receiver.
        registerReceiver(fdupdated, new IntentFilter("Feedback_Broadcast"));


        // Placing the call needs the CALL_PHONE permission. When it is granted, ACTION_CALL dials
        // "tel:0" plus drvmob, so "512345678" gives "tel:0512345678". When it is not, the
        // permission is requested with code 15, which onRequestPermissionsResult checks for.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkpermission()) {
                    Intent dc = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0" + drvmob));
                    if (ActivityCompat.checkSelfPermission(ShopOrderAccepted.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(dc);
                } else {
                    ActivityCompat.requestPermissions(ShopOrderAccepted.this, new String[]{Manifest.permission.CALL_PHONE}, 15);
                }
            }
        });

        // Opens AdminManagerChat with the current driver's id as "driverchatid".
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent2 = new Intent(ShopOrderAccepted.this, AdminManagerChat.class);
                Bundle b2 = new Bundle();
                b2.putString("driverchatid", trackdrvid);
                resultIntent2.putExtras(b2);
                startActivity(resultIntent2);
            }
        });

        // Opens ViewOngoingOrder with the OrderDetails key, not the order number.
        invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent2 = new Intent(ShopOrderAccepted.this, ViewOngoingOrder.class);
                Bundle b2 = new Bundle();
                b2.putString("myongoinginvorderid", myuidfororder);
                resultIntent2.putExtras(b2);
                startActivity(resultIntent2);
            }
        });

    }

    /**
     * True only when CALL_PHONE is currently granted.
     */
    private boolean checkpermission() {
        int callphonpermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        return callphonpermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reacts only to a denial under request code 15. If Android still allows a rationale, the
     * request is repeated. Otherwise a dialog's button opens this app's system settings page so
     * the permission can be turned on there. A grant needs no handling here, because the next tap
     * on the phone button places the call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 15) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 15);
                } else {
                    final Dialog yty = new Dialog(this);
                    yty.getWindow().setWindowAnimations(R.style.AppTheme);
                    yty.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    yty.setContentView(R.layout.mhp);
                    yty.setCanceledOnTouchOutside(false);
                    yty.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    yty.show();
                    Button mbtn = (Button) yty.findViewById(R.id.mhpbtn);
                    TextView mtxv = (TextView) yty.findViewById(R.id.mhptxv);
                    mtxv.setText("الرجاء السماح بتفعيل خاصيه الاتصال كي تستطيع الاتصال بالسائق");
                    mbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            yty.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 101);
                        }
                    });
                }
            }
        }
    }

    /**
     * Watches the whole OrderDetails node of the order. To_Customer, Is_Giftorder and Is_Transfer
     * must all be present whenever the node exists, since toString is called on each value
     * directly.
     */
    private void observetocustomer() {
        observetocstref = FirebaseDatabase.getInstance().getReference();
        observetocstlistener = observetocstref.child("OrderDetails").child(myuidfororder).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    String istocst = dataSnapshot.child("To_Customer").getValue().toString();
                    String isgftrdr = dataSnapshot.child("Is_Giftorder").getValue().toString();
                    String istransfer = dataSnapshot.child("Is_Transfer").getValue().toString();
                    // Is_Transfer steps through states. For "processing", it is set to "waiting"
                    // and a progress bar appears. Because the listener fires again after its own
                    // write, the "waiting" value keeps the progress step from repeating.
                    if (istransfer.equals("processing")) {
                        FirebaseDatabase.getInstance().getReference().child("OrderDetails").child(myuidfororder).child("Is_Transfer").setValue("waiting");
                        transferprocess();
                    } else if (istransfer.equals("succeeded")) {
                        // On "succeeded", the order is read again. If it now names a real driver
                        // (Driver_Id is not the text "null") and Status is "Accepted", Is_Transfer
                        // is reset to "no" and the screen relaunches with that driver's id.
                        FirebaseDatabase.getInstance().getReference().child("OrderDetails").child(myuidfororder).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    String didi = dataSnapshot.child("Driver_Id").getValue().toString();
                                    String orstat = dataSnapshot.child("Status").getValue().toString();
                                    if (!didi.equals("null") && orstat.equals("Accepted")) {
                                        FirebaseDatabase.getInstance().getReference().child("OrderDetails").child(myuidfororder).child("Is_Transfer").setValue("no");
                                        // finish and then startActivity with the original Intent:
                                        // the order id extra stays the same and only "acptdrvid"
                                        // is replaced.
                                        finish();
                                        startActivity(getIntent().putExtra("acptdrvid", didi));
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                    } else if (istransfer.equals("failed")) {
                        // A failed transfer hides the progress bar from transferprocess and shows
                        // drvsbusy.
                        SecondCustomProgressBar.hideProgressBar();
                        drvsbusy();
                    }


                    // Before pickup, To_Customer is "false" and the label says the driver is
                    // heading to the store, or to the pickup for gift orders (Is_Giftorder other
                    // than "No").
                    if (istocst.equals("false")) {

                        if (isgftrdr.equals("No")) {
                            tohotel.setText("بالطريق الى المتجر");
                        } else {
                            tohotel.setText("الى الاستلام");
                        }


                    } else {

                        // After pickup, the label turns green, and this listener then detaches
                        // itself, after which later changes to the order no longer update the
                        // label or the transfer state.
                        if (isgftrdr.equals("No")) {
                            tohotel.setText("بالطريق اليك");
                            tohotel.setBackgroundColor(Color.parseColor("#17b226"));
                        } else {
                            tohotel.setText("الى التسليم");
                            tohotel.setBackgroundColor(Color.parseColor("#17b226"));
                        }
                        observetocstref.child("OrderDetails").child(myuidfororder).removeEventListener(observetocstlistener);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Both the "shouldreopen" and "dismissorval" extras are expected, since equals is called on
     * them directly. With "yes", CustomerComments opens, and this screen also finishes when
     * dismissorval equals orfc. Otherwise, a match on orfc closes this screen and the
     * OrdersToTrack screen.
     */
    private BroadcastReceiver fdupdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String shouldrreopen = intent.getStringExtra("shouldreopen");
            String dismorval = intent.getStringExtra("dismissorval");
            if (shouldrreopen.equals("yes")) {
                if (dismorval.equals(orfc)) {
                    finish();
                    Intent resultIntent = new Intent(ShopOrderAccepted.this, CustomerComments.class);
                    startActivity(resultIntent);
                } else {
                    Intent resultIntent = new Intent(ShopOrderAccepted.this, CustomerComments.class);
                    startActivity(resultIntent);
                }
            } else {
                if (dismorval.equals(orfc)) {
                    if (OrdersToTrack.ottinstance != null) {
                        OrdersToTrack.ottinstance.finish();
                    }
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracking listener only exists once the map has become ready
        if (starttrackref != null) {
            starttrackref.child("SortedGuys").child(trackdrvid).child("coords").removeEventListener(startvaluelistener);
        }
        // The order and feedback listeners are removed only when an account id was resolved in
        // onCreate.
        if (myauthid != null) {
            observetocstref.child("OrderDetails").child(myuidfororder).removeEventListener(observetocstlistener);
            isfeedbackref.child("CustomerFeedback").child(aoidu).removeEventListener(isfeedbackvaluelistener);

        }
        // Drops cached driver tokens so a relaunched instance starts a change with a fresh query.
        changearrayList2.clear();
        // Saves the current minute count so the next instance continues from it. confirmedcancel
        // and the feedback listener save 0 instead.
        SharedPreferences ddefaults = getSharedPreferences("tracktimebox", Context.MODE_PRIVATE);
        SharedPreferences.Editor tedit = ddefaults.edit();
        tedit.putInt("timepieceval", timepiece);
        tedit.commit();
        if (tracktimer != null) {
            tracktimer.cancel();
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(fdupdated);

    }

    /**
     * Called only at the end of onMapReady, so ogmp and the three markers exist when updates
     * arrive. Each "coords" value is a "lat,lng" string: "24.7,46.6" gives a latitude of 24.7 and
     * a longitude of 46.6.
     */
    private void onstarting() {
        starttrackref = FirebaseDatabase.getInstance().getReference();
        startvaluelistener = starttrackref.child("SortedGuys").child(trackdrvid).child("coords").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    String[] latt_long = dataSnapshot.getValue().toString().split(",");
                    trcklat = Double.parseDouble(latt_long[0]);
                    trcklong = Double.parseDouble(latt_long[1]);

                    // The visible region is taken from the camera before it moves. The store's
                    // info window wins if the store is on screen, then the customer's, and
                    // otherwise the driver's.
                    VisibleRegion vr = ogmp.getProjection().getVisibleRegion();
                    LatLng msrcearea = new LatLng(srctlat, srclong);
                    LatLng mdstnarea = new LatLng(destlat, destlong);
                    LatLng mtrckarea = new LatLng(trcklat, trcklong);

                    if (vr.latLngBounds.contains(msrcearea)) {
                        sourcemarker.showInfoWindow();
                    } else if (vr.latLngBounds.contains(mdstnarea)) {
                        destinationmarker.showInfoWindow();
                    } else {
                        deliverymarker.showInfoWindow();
                    }

                    // Moves the driver marker to the new position and recentres the camera on it
                    // at zoom 14 on every update.
                    deliverymarker.setPosition(new LatLng(trcklat, trcklong));
                    CameraUpdate center =
                            CameraUpdateFactory.newLatLngZoom(mtrckarea, 14);

                    ogmp.moveCamera(center);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Marks the account as tracking this order. The value is orfc followed by "Yes", so order
     * "1024" writes "1024Yes". On the first start orfc is still empty, so the value is just "Yes".
     */
    @Override
    protected void onStart() {
        super.onStart();
        FirebaseDatabase.getInstance().getReference().child("Customers").child(aoidu).child("Is_Tracking").setValue(orfc + "Yes");
    }

    /**
     * Writes orfc followed by "No", which mirrors onStart so the flag follows whether the screen
     * is visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        FirebaseDatabase.getInstance().getReference().child("Customers").child(aoidu).child("Is_Tracking").setValue(orfc + "No");
    }

    /**
     * Also closes the OrdersToTrack screen, if one is registered, so going back skips that list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (OrdersToTrack.ottinstance != null) {
            OrdersToTrack.ottinstance.finish();
        }
        overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
    }

    /**
     * The saved "maptype" decides the style: "night", or no saved value ("0"), uses the night
     * style and any other value uses the day style.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        SharedPreferences sharedmodemap = getSharedPreferences("sharedmodemap", Context.MODE_PRIVATE);
        String maptype = sharedmodemap.getString("maptype", "0");
        if (maptype.equals("night") || maptype.equals("0")) {
            googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(this, R.raw.gmapstyle));
        } else {
            googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(this, R.raw.gmapstyleday));
        }
        // mapisready only starts asynchronous reads. Their callbacks run after this method
        // returns, by which time ogmp below has been assigned.
        mapisready();
        ogmp = googleMap;
        // These markers use whatever coordinates the fields hold now, which are 0.0 until
        // mapisready's reads complete. The callbacks in mapisready place their own markers later.
        sourcemarker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(srctlat, srclong))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.storetrack))
                .snippet("").title(trackhotelname));

        destinationmarker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(destlat, destlong))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.menicon))
                .snippet("")
                .title("العميل"));

        deliverymarker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(drlat, drlong))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.locationicon))
                .snippet("")
                .title("اخصائي التوصيل"));

        LatLng mylocation_fordr = new LatLng(drlat, drlong);
        Log.d("drlat", drlat + "");
        // Starts at zoom 16 on the driver. Later updates recentre at zoom 14.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mylocation_fordr, 16));
        onstarting();
    }

    /**
     * Reads the order once to fill the coordinates, names and labels. It then reads the driver,
     * and then the driver's ratings. Each named child must exist, because its value is converted
     * with toString or parseDouble directly.
     */
    private void mapisready() {
        DatabaseReference ordersref = FirebaseDatabase.getInstance().getReference().child("OrderDetails").child(myuidfororder);
        ordersref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                srctlat = Double.parseDouble(dataSnapshot.child("Source_Latitude").getValue().toString());
                srclong = Double.parseDouble(dataSnapshot.child("Source_Longitude").getValue().toString());
                destlat = Double.parseDouble(dataSnapshot.child("Destination_Latitude").getValue().toString());
                destlong = Double.parseDouble(dataSnapshot.child("Destination_Longitude").getValue().toString());
                trackhotelname = dataSnapshot.child("Hotel_Name").getValue().toString();
                istocust = dataSnapshot.child("To_Customer").getValue().toString();
                isgftorder = dataSnapshot.child("Is_Giftorder").getValue().toString();
                String orderid = dataSnapshot.child("Order_Number").getValue().toString();
                itmdsc = dataSnapshot.child("Item_Description").getValue().toString();
                String delivprice = dataSnapshot.child("Amount").getValue().toString();
                orfc = dataSnapshot.child("Order_Number").getValue().toString();
                // Saves the driver id and order number to "orderforcommentbox", so a later comment
                // screen can find which driver and order to rate.
                SharedPreferences prefs = getSharedPreferences("orderforcommentbox", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("drvidforcomment", trackdrvid);
                editor.putString("comntorder", orfc);
                editor.commit();
                String dateandtime = dataSnapshot.child("Date").getValue().toString();
                deliveryprice.setText("قيمة التوصيل " + delivprice + " ريال ");
                ordnmbr.setText("رقم الطلب " + orderid);
                htlnm.setText(trackhotelname);
                dtme.setText(dateandtime);
                htlnm.setText(trackhotelname);

                // A second read, nested so it runs only after the order fields above are set.
                DatabaseReference ddqueref = FirebaseDatabase.getInstance().getReference().child("Drivers").child(trackdrvid);
                ddqueref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        String drivernm = dataSnapshot.child("Driver_Name").getValue().toString();
                        String carty = dataSnapshot.child("Car_Type").getValue().toString();
                        String cartc = dataSnapshot.child("Car_Color").getValue().toString();
                        String carmdl = dataSnapshot.child("Car_Model").getValue().toString();
                        String pctr = dataSnapshot.child("Driver_Pricture").getValue().toString();
                        drlat = Double.parseDouble(dataSnapshot.child("Latitude").getValue().toString());
                        drlong = Double.parseDouble(dataSnapshot.child("Longitude").getValue().toString());
                        drvmob = dataSnapshot.child("Driver_Mobile").getValue().toString();
                        // Picasso loads the driver photo into the view, showing the placeholder
                        // until it arrives.
                        Picasso.get().load(pctr).fit().placeholder(R.mipmap.placehold).into(profilepic);
                        Log.d("create drlat ", drlat + "");

                        drivername.setText(drivernm);
                        // Type and colour are joined with no separator, so "Camry" and "White"
                        // show as "CamryWhite".
                        carname.setText(carty + cartc);
                        model.setText(carmdl);

                        // Adds a second store marker and customer marker, now at the loaded
                        // coordinates, and replaces the marker fields with them.
                        sourcemarker = ogmp.addMarker(new MarkerOptions()
                                .position(new LatLng(srctlat, srclong))
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.storetrack))
                                .snippet("").title(trackhotelname));
                        destinationmarker = ogmp.addMarker(new MarkerOptions()
                                .position(new LatLng(destlat, destlong))
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.menicon))
                                .snippet("").title("العميل"));
                        LatLng mylocation_fordr = new LatLng(drlat, drlong);
                        Log.d("drlat", drlat + "");

                        CameraUpdate center =
                                CameraUpdateFactory.newLatLngZoom(mylocation_fordr, 14);

                        ogmp.moveCamera(center);

                        DatabaseReference crendref = FirebaseDatabase.getInstance().getReference();
                        // The star count is the average rating cut down to an integer. Ratings 5,
                        // 4 and 4 sum to 13, and 13 / 3 = 4.33 becomes 4 stars. An average below 1
                        // matches no branch and leaves the stars unchanged.
                        crendref.child("CustomerSubmittedFeedback").child(trackdrvid).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    long cndt = dataSnapshot.getChildrenCount();

                                    for (DataSnapshot datas : dataSnapshot.getChildren()) {
                                        double pricerate = Double.parseDouble(datas.child("Rating").getValue().toString());
                                        increementrate += pricerate;
                                    }

                                    int cvc = (int) (increementrate / cndt);

                                    if (cvc == 1) {
                                        star1.setImageResource(R.mipmap.yellowstar);
                                    } else if (cvc == 2) {
                                        star1.setImageResource(R.mipmap.yellowstar);
                                        star2.setImageResource(R.mipmap.yellowstar);
                                    } else if (cvc == 3) {
                                        star1.setImageResource(R.mipmap.yellowstar);
                                        star2.setImageResource(R.mipmap.yellowstar);
                                        star3.setImageResource(R.mipmap.yellowstar);
                                    } else if (cvc == 4) {
                                        star1.setImageResource(R.mipmap.yellowstar);
                                        star2.setImageResource(R.mipmap.yellowstar);
                                        star3.setImageResource(R.mipmap.yellowstar);
                                        star4.setImageResource(R.mipmap.yellowstar);
                                    } else if (cvc == 5) {
                                        star1.setImageResource(R.mipmap.yellowstar);
                                        star2.setImageResource(R.mipmap.yellowstar);
                                        star3.setImageResource(R.mipmap.yellowstar);
                                        star4.setImageResource(R.mipmap.yellowstar);
                                        star5.setImageResource(R.mipmap.yellowstar);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * A yes/no dialog. "Yes" keeps the screen on for the wait and checks a per-device counter,
     * "canchangedriverval". Each allowed change adds 1 to it, so starting from 0 the first five
     * changes go ahead and the sixth finds 5. This class only ever increments the counter.
     */
    private void askchangeconfirmation() {
        final Dialog kj = new Dialog(this);
        kj.getWindow().setWindowAnimations(R.style.AppTheme);
        kj.requestWindowFeature(Window.FEATURE_NO_TITLE);
        kj.setContentView(R.layout.mhp4);
        kj.setCanceledOnTouchOutside(false);
        kj.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        kj.show();
        Button confirm = (Button) kj.findViewById(R.id.buttonyes);
        Button cancelch = (Button) kj.findViewById(R.id.buttonno);
        TextView ftxt = (TextView) kj.findViewById(R.id.twobtnstxv);
        ftxt.setText("هل انت متاكد بانك تغيير المندوب؟");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kj.dismiss();
                ShopOrderAccepted.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                SharedPreferences sharedcl = getSharedPreferences("canchangedriverbox", Context.MODE_PRIVATE);
                int curravail = sharedcl.getInt("canchangedriverval", 0);
                // At the limit, no new driver is sought. The TrackOrder key is fetched and a busy
                // dialog opens, whose button calls confirmedcancel with putcntok true, so that tap
                // cancels the order and notifies the current driver.
                if (curravail == 5) {
                    putcntok = true;

                    DatabaseReference tracktref = FirebaseDatabase.getInstance().getReference();
                    tracktref.child("TrackOrder").orderByChild("Order_Number").equalTo(orfc).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                for (DataSnapshot datas : dataSnapshot.getChildren()) {
                                    sckey = datas.getKey();
                                }
                                putcntok = true;
                                final Dialog yty = new Dialog(ShopOrderAccepted.this);
                                yty.getWindow().setWindowAnimations(R.style.AppTheme);
                                yty.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                yty.setContentView(R.layout.mhp2);
                                yty.setCanceledOnTouchOutside(false);
                                yty.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                yty.show();
                                Button mbtn = (Button) yty.findViewById(R.id.hasnan);
                                TextView mtxv = (TextView) yty.findViewById(R.id.generaltxv);
                                mtxv.setText("جميع اخصائيون التوصيل مشغولون الآن في خدمة عملاء اخرين الرجاءالمحاوله بعد دقائق" +
                                        "\n🙏 ");
                                mbtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmedcancel();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                } else {
                    SharedPreferences.Editor ceditoor = sharedcl.edit();
                    ceditoor.putInt("canchangedriverval", curravail + 1);
                    ceditoor.commit();

                    // The current driver is marked free in both Drivers and SortedGuys before a
                    // replacement is sought. That only happens when no tokens are cached;
                    // otherwise the cached tokens are notified again.
                    if (changearrayList2.isEmpty()) {
                        FirebaseDatabase.getInstance().getReference().child("Drivers").child(trackdrvid).child("Is_Carrying").setValue("NotCarrying");
                        FirebaseDatabase.getInstance().getReference().child("SortedGuys").child(trackdrvid).child("carry").setValue("no");
                        preparetochange();
                    } else {
                        alreadyprepared();
                    }
                }
            }
        });

        cancelch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kj.dismiss();
            }
        });

    }


    /**
     * Used when tokens from an earlier search are still cached. It pushes a fresh notification
     * entry for each token and then waits exactly as proceedtochange does, for up to five minutes
     * for Status to become "Accepted".
     */
    private void alreadyprepared() {
        CustomProgressBar.showProgressBar(ShopOrderAccepted.this, false);
        if (!changearrayList2.isEmpty()) {
            for (int i = 0; i < changearrayList2.size(); i++) {

                String token = changearrayList2.get(i);
                Map ndchits = new HashMap();
                ndchits.put("Send_To", token);
                ndchits.put("Hotel_Name", trackhotelname);
                FirebaseDatabase.getInstance().getReference().child("OrdersNotificationsIos").child(changeuuid).push().updateChildren(ndchits);
            }
        }


        startTimerChange(maxTimeInMillisecondsChange, 1000);
        waitchange = FirebaseDatabase.getInstance().getReference();
        waitchangelistener = waitchange.child("OrderDetails").child(myuidfororder).child("Status").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    String changestat = dataSnapshot.getValue().toString();
                    if (changestat.equals("Accepted")) {


                        waitchange.child("OrderDetails").child(myuidfororder).child("Status").removeEventListener(waitchangelistener);
                        if (tchange != null) {
                            tchange.cancel();
                        }
                        changearrayList2.clear();


                        // On acceptance this path also clears the keep-screen-on flag set in
                        // askchangeconfirmation, before relaunching with the new driver.
                        ShopOrderAccepted.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        reopenwithcurrentdriver();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /**
     * Loads the pricing and range settings from SensitiveData. Each missing value falls back to a
     * default: 15, 13, 0.9, 2000 and 15. If the node does not exist at all, the change stops here
     * without showing progress. Of these values, proceedtochange reads changefinalrange.
     */
    private void preparetochange() {
        DatabaseReference seref = FirebaseDatabase.getInstance().getReference().child("SensitiveData");
        seref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    if (dataSnapshot.child("Driver_Percent").getValue() != null) {
                        changedprcnt = Double.parseDouble(dataSnapshot.child("Driver_Percent").getValue().toString());

                    } else {
                        changedprcnt = 15;
                    }

                    if (dataSnapshot.child("Min_Rate").getValue() != null) {
                        changemnrate = Double.parseDouble(dataSnapshot.child("Min_Rate").getValue().toString());
                    } else {
                        changemnrate = 13;
                    }

                    if (dataSnapshot.child("Delivery_Rate").getValue() != null) {
                        changedlvrrate = Double.parseDouble(dataSnapshot.child("Delivery_Rate").getValue().toString());
                    } else {
                        changedlvrrate = 0.9;
                    }

                    if (dataSnapshot.child("Max_Rate").getValue() != null) {
                        changemxrt = Double.parseDouble(dataSnapshot.child("Max_Rate").getValue().toString());
                    } else {
                        changemxrt = 2000;
                    }

                    if (dataSnapshot.child("Delivery_Range").getValue() != null) {
                        changefinalrange = Double.parseDouble(dataSnapshot.child("Delivery_Range").getValue().toString());
                    } else {
                        changefinalrange = 15;
                    }

                    proceedtochange();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Detaches the order by setting Driver_Id and Status to the text "null". The Status listener
     * set up below waits for a driver to set "Accepted" again.
     */
    private void proceedtochange() {
        CustomProgressBar.showProgressBar(ShopOrderAccepted.this, false);
        Map ndchits = new HashMap();
        ndchits.put("Driver_Id", "null");
        ndchits.put("Status", "null");
        FirebaseDatabase.getInstance().getReference().child("OrderDetails").child(myuidfororder).updateChildren(ndchits);
        // Drivers are matched on "lcv", built from the store coordinates cut down to integers and
        // concatenated: 24.71 and 46.67 give "2446".
        String lccrdx = (int) srctlat + "" + (int) srclong;
        changeuuid = myauthid;
        // The timer and Status listener below start at once, without waiting for this query to
        // finish.
        FirebaseDatabase.getInstance().getReference().child("SortedGuys").orderByChild("lcv").equalTo(lccrdx).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot datas : dataSnapshot.getChildren()) {
                    if (datas.child("coords").getValue() != null) {
                        // A "coords" value that does not split into exactly two parts, or is
                        // missing, is replaced by fixed fallback coordinates, so the distance
                        // check still gets numbers.
                        String[] latt_long = datas.child("coords").getValue().toString().split(",");
                        if (latt_long.length == 2) {
                            changedrvlat = Double.parseDouble(latt_long[0]);
                            changedrvlong = Double.parseDouble(latt_long[1]);
                        } else {
                            changedrvlat = 24.5456544;
                            changedrvlong = 46.5456544;
                        }
                    } else {
                        changedrvlat = 24.5456544;
                        changedrvlong = 46.5456544;
                    }
                    if (datas.child("dstatus").getValue() != null) {
                        changedriverstatus = datas.child("dstatus").getValue().toString();
                    } else {
                        changedriverstatus = "notfound";
                    }

                    if (datas.child("block").getValue() != null) {
                        changeisdriverblock = datas.child("block").getValue().toString();
                    } else {
                        changeisdriverblock = "no";
                    }


                    if (datas.child("active").getValue() != null) {
                        changeisactivated = datas.child("active").getValue().toString();
                    } else {
                        changeisactivated = "no";
                    }

                    if (datas.child("FCM_TOKEN").getValue() != null) {
                        changeisfcmtoken = datas.child("FCM_TOKEN").getValue().toString();
                    } else {
                        changeisfcmtoken = "notfound";
                    }

                    if (datas.child("carry").getValue() != null) {
                        changeisdrivercarrying = datas.child("carry").getValue().toString();
                    } else {
                        changeisdrivercarrying = "notfound";
                    }


                    if (datas.child("balance").getValue() != null) {
                        changeavailablebalance = Double.parseDouble(datas.child("balance").getValue().toString());
                    } else {
                        changeavailablebalance = 0;
                    }

                    double minbalance = 10;

                    // A driver qualifies only with status "avb", block "no", carry "no", active
                    // "yes" and a balance of at least 10. A missing value gets a default, and only
                    // the missing-block default of "no" can still pass.
                    if (changedriverstatus.equals("avb") && changeisdriverblock.equals("no") && changeisdrivercarrying.equals("no") && changeisactivated.equals("yes") && changeavailablebalance >= minbalance) {

                        Location dloc = new Location("");
                        dloc.setLatitude(changedrvlat);
                        dloc.setLongitude(changedrvlong);
                        Location torinloc = new Location("");
                        torinloc.setLatitude(srctlat);
                        torinloc.setLongitude(srclong);
                        // distanceTo returns metres. The result is divided by 750 and compared
                        // with changefinalrange: 9000 m gives 12, which is under the default 15
                        // and qualifies, while 12000 m gives 16 and does not.
                        double distance = dloc.distanceTo(torinloc);
                        double distanceki = distance / 750;
                        if (distanceki < changefinalrange) {
                            // Only drivers with a known FCM token are added. The list is not
                            // de-duplicated, so a token seen twice is notified twice.
                            if (!changeisfcmtoken.equals("notfound")) {
                                changearrayList2.add(changeisfcmtoken);
                            }
                        }
                    }
                }

                // Pushes one entry per token under OrdersNotificationsIos/changeuuid, holding the
                // target token and the store name. An empty list pushes nothing, and the wait
                // still runs until the timer expires.
                if (!changearrayList2.isEmpty()) {
                    for (int i = 0; i < changearrayList2.size(); i++) {

                        String token = changearrayList2.get(i);
                        Map ndchits = new HashMap();
                        ndchits.put("Send_To", token);
                        ndchits.put("Hotel_Name", trackhotelname);
                        FirebaseDatabase.getInstance().getReference().child("OrdersNotificationsIos").child(changeuuid).push().updateChildren(ndchits);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        startTimerChange(maxTimeInMillisecondsChange, 1000);
        waitchange = FirebaseDatabase.getInstance().getReference();
        waitchangelistener = waitchange.child("OrderDetails").child(myuidfororder).child("Status").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    String changestat = dataSnapshot.getValue().toString();
                    // A driver accepting sets Status back to "Accepted". The wait stops, the
                    // cached tokens are dropped, and the activity relaunches for the order's
                    // current Driver_Id, so the new driver's data are loaded.
                    if (changestat.equals("Accepted")) {


                        waitchange.child("OrderDetails").child(myuidfororder).child("Status").removeEventListener(waitchangelistener);
                        if (tchange != null) {
                            tchange.cancel();
                        }
                        changearrayList2.clear();
                        reopenwithcurrentdriver();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    /** Relaunches this screen for the driver that OrderDetails now names for the order. */
    private void reopenwithcurrentdriver() {
        FirebaseDatabase.getInstance().getReference().child("OrderDetails").child(myuidfororder).child("Driver_Id").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // String.valueOf turns an absent Driver_Id into "null", which becomes the new
                // "acptdrvid" extra. The relaunch reuses the original Intent, so the order id
                // stays the same.
                finish();
                startActivity(getIntent().putExtra("acptdrvid", String.valueOf(dataSnapshot.getValue())));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Restores driver notification on cancel before showing the retry dialog again.
     */
    private void againaskretry() {
        putcntok = true;
        askretry();
    }

    /**
     * Reached from the retry dialog's cancel option. It finds the TrackOrder key and clears
     * putcntok, so the cancel that follows writes no CancelOrderNotification for trackdrvid.
     * Confirming calls confirmedcancel; declining goes back through againaskretry.
     */
    private void changecancelorder() {

        DatabaseReference tracktref = FirebaseDatabase.getInstance().getReference();
        tracktref.child("TrackOrder").orderByChild("Order_Number").equalTo(orfc).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot datas : dataSnapshot.getChildren()) {
                        sckey = datas.getKey();
                    }
                    putcntok = false;
                    final Dialog kj = new Dialog(ShopOrderAccepted.this);
                    kj.getWindow().setWindowAnimations(R.style.AppTheme);
                    kj.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    kj.setContentView(R.layout.mhp4);
                    kj.setCanceledOnTouchOutside(false);
                    kj.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    kj.show();
                    Button confirm = (Button) kj.findViewById(R.id.buttonyes);
                    Button cancelch = (Button) kj.findViewById(R.id.buttonno);
                    TextView ftxt = (TextView) kj.findViewById(R.id.twobtnstxv);
                    ftxt.setText("هل انت متاكد بانك الغاء الطلب؟");
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmedcancel();
                        }
                    });
                    cancelch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            againaskretry();
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * A plain yes/no dialog for the cancel button. sckey has already been set by the caller, which
     * confirmedcancel needs.
     */
    private void askcancelconfirmation() {
        final Dialog kj = new Dialog(this);
        kj.getWindow().setWindowAnimations(R.style.AppTheme);
        kj.requestWindowFeature(Window.FEATURE_NO_TITLE);
        kj.setContentView(R.layout.mhp4);
        kj.setCanceledOnTouchOutside(false);
        kj.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        kj.show();
        Button confirm = (Button) kj.findViewById(R.id.buttonyes);
        Button cancelch = (Button) kj.findViewById(R.id.buttonno);
        TextView ftxt = (TextView) kj.findViewById(R.id.twobtnstxv);
        ftxt.setText("هل انت متاكد بانك الغاء الطلب؟");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kj.dismiss();
                confirmedcancel();
            }
        });
        cancelch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kj.dismiss();
            }
        });
    }

    /**
     * Does nothing unless sckey holds a TrackOrder key. It first stops the minute timer, resets
     * the saved count and removes the order listener, so the listener is not called for the
     * removal that follows.
     */
    private void confirmedcancel() {
        if (!sckey.equals("")) {
            if (tracktimer != null) {
                tracktimer.cancel();
            }
            timepiece = 0;
            SharedPreferences ddefaults = getSharedPreferences("tracktimebox", Context.MODE_PRIVATE);
            SharedPreferences.Editor tedit = ddefaults.edit();
            tedit.putInt("timepieceval", 0);
            tedit.commit();
            observetocstref.child("OrderDetails").child(myuidfororder).removeEventListener(observetocstlistener);


            // putcntok decides whether trackdrvid is told of the cancellation through a
            // CancelOrderNotification entry holding the account id.
            if (putcntok) {
                FirebaseDatabase.getInstance().getReference().child("CancelOrderNotification").child(trackdrvid).child(aoidu).child("Customer_Id").setValue(myauthid);
            }

            FirebaseDatabase.getInstance().getReference().child("OrderDetails").child(myuidfororder).removeValue();
            // The later steps run only if marking the driver as not carrying succeeds. If that
            // write fails, the order is already deleted but no history is written and the screen
            // stays open.
            FirebaseDatabase.getInstance().getReference().child("Drivers").child(trackdrvid).child("Is_Carrying").setValue("NotCarrying").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        FirebaseDatabase.getInstance().getReference().child("SortedGuys").child(trackdrvid).child("carry").setValue("no");
                        String currdd = new SimpleDateFormat("EEE, d MMM yyyy, hh:mm a").format(Calendar.getInstance().getTime());
                        Calendar cal = new GregorianCalendar();
                        int year = cal.get(Calendar.YEAR);
                        // Calendar.MONTH counts from 0, hence the increment. Day 5 of month index
                        // 2 gives daily "53" followed by the year digits.
                        int month = cal.get(Calendar.MONTH);
                        month++;
                        int dy = cal.get(Calendar.DAY_OF_MONTH);
                        String cuentorderid = myauthid;
                        String daily = dy + "" + month + "" + year;
                        String chrgdone = "0";
                        Map addhist = new HashMap();
                        addhist.put("Driver_Id", trackdrvid);
                        addhist.put("Date_Time", currdd);
                        addhist.put("Order_Status", "Cancelled");
                        addhist.put("Amount", "0");
                        addhist.put("Hotel_Name", trackhotelname);
                        addhist.put("Order_Number", orfc);
                        addhist.put("Item_Description", itmdsc);
                        // Writes two history records: one under the account, naming the driver,
                        // and one under the driver, naming the account. Both have Amount "0" and
                        // status "Cancelled".
                        FirebaseDatabase.getInstance().getReference().child("CustomerOrderHistory").child(cuentorderid).push().updateChildren(addhist);


                        Map adhist = new HashMap();
                        adhist.put("Customer_Id", cuentorderid);
                        adhist.put("Date_Time", currdd);
                        adhist.put("Order_Status", "Cancelled");
                        adhist.put("Amount", "0");
                        adhist.put("Daily_Value", daily);
                        adhist.put("Hotel_Name", trackhotelname);
                        adhist.put("Order_Number", orfc);
                        adhist.put("Item_Description", itmdsc);
                        FirebaseDatabase.getInstance().getReference().child("OrderHistory").child(trackdrvid).push().updateChildren(adhist);


                        if (!sckey.equals("")) {
                            Map ndchits = new HashMap();
                            ndchits.put("Order_Time", currdd);
                            // Amount is stored as the integer 0 here, unlike the string "0" in the
                            // history records.
                            ndchits.put("Amount", Integer.parseInt(chrgdone));
                            ndchits.put("Order_Status", "ملغي");
                            FirebaseDatabase.getInstance().getReference().child("TrackOrder").child(sckey).updateChildren(ndchits).addOnCompleteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete(@NonNull Task task) {
                                    // Only after the TrackOrder entry is updated successfully is
                                    // the saved coupon reset to "nocoupon" and the screen closed.
                                    if (task.isSuccessful()) {

                                        SharedPreferences sharedcp = getSharedPreferences("sharedcouponbox", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor ceditor = sharedcp.edit();
                                        ceditor.putString("disabledcoupon", "nocoupon");
                                        ceditor.commit();

                                        finish();
                                        overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Shown when the five-minute wait runs out. "Retry" reuses cached tokens or searches again.
     * The other button goes to changecancelorder to confirm cancelling the order.
     */
    private void askretry() {
        final Dialog kj = new Dialog(this);
        kj.getWindow().setWindowAnimations(R.style.AppTheme);
        kj.requestWindowFeature(Window.FEATURE_NO_TITLE);
        kj.setContentView(R.layout.mhp4);
        kj.setCanceledOnTouchOutside(false);
        kj.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        kj.show();
        Button confirm = (Button) kj.findViewById(R.id.buttonyes);
        Button cancelch = (Button) kj.findViewById(R.id.buttonno);
        TextView ftxt = (TextView) kj.findViewById(R.id.twobtnstxv);
        ftxt.setText("جميع اخصائيون التوصيل مشغولون الان في خدمه عملاء اخرين الرجاء اعادة المحاوله\n🙏");
        confirm.setText("اعاده المحاوله");
        cancelch.setText("الغاء الطلب");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kj.dismiss();
                if (changearrayList2.isEmpty()) {
                    preparetochange();
                } else {
                    alreadyprepared();
                }
            }
        });
        cancelch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changecancelorder();
            }
        });

    }

    /**
     * Explains that cancelling is refused because To_Customer is "true".
     */
    private void cannotcancelnow() {
        final Dialog yyytt = new Dialog(ShopOrderAccepted.this);
        yyytt.getWindow().setWindowAnimations(R.style.AppTheme);
        yyytt.requestWindowFeature(Window.FEATURE_NO_TITLE);
        yyytt.setContentView(R.layout.mhp);
        yyytt.setCanceledOnTouchOutside(false);
        yyytt.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        yyytt.show();
        Button mbtn = (Button) yyytt.findViewById(R.id.mhpbtn);
        TextView mtxv = (TextView) yyytt.findViewById(R.id.mhptxv);
        mtxv.setText(" عذراً لا يمكنك إلغاء الطلب الآن نظرًا لأن اخصائي التوصيل آستلم طلبك  وبالطريق اليك ");
        mbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yyytt.dismiss();
            }
        });
    }

    /**
     * The wait used by both change paths. Only onFinish has an effect: if Status never became
     * "Accepted", it hides the progress bar, stops listening to Status, deletes the account's
     * pending notification entries and offers a retry.
     */
    private void startTimerChange(final long minTimes, final long secTimes) {
        tchange = new CountDownTimer(minTimes, secTimes) {

            public void onTick(long millisUntilFinished) {
                long remtime = (millisUntilFinished - 1000) / 1000;


            }

            public void onFinish() {
                this.cancel();
                CustomProgressBar.hideProgressBar();
                waitchange.child("OrderDetails").child(myuidfororder).child("Status").removeEventListener(waitchangelistener);
                // aoidu and changeuuid both hold myauthid, so this removes the entries that
                // proceedtochange and alreadyprepared pushed.
                FirebaseDatabase.getInstance().getReference().child("OrdersNotificationsIos").child(aoidu).removeValue();
                askretry();


            }
        }.start();
    }

    /**
     * Shows a progress bar that observetocustomer hides when Is_Transfer becomes "failed".
     */
    private void transferprocess() {
        SecondCustomProgressBar.showProgressBar(ShopOrderAccepted.this, false);
    }

    /**
     * The dialog's button deletes the order's OrderDetails node and closes the screen, so a failed
     * transfer ends the order.
     */
    private void drvsbusy() {
        final Dialog yyytt = new Dialog(ShopOrderAccepted.this);
        yyytt.getWindow().setWindowAnimations(R.style.AppTheme);
        yyytt.requestWindowFeature(Window.FEATURE_NO_TITLE);
        yyytt.setContentView(R.layout.mhp2);
        yyytt.setCanceledOnTouchOutside(false);
        yyytt.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        yyytt.show();
        Button mbtn = (Button) yyytt.findViewById(R.id.hasnan);
        TextView mtxv = (TextView) yyytt.findViewById(R.id.generaltxv);
        mtxv.setText("جميع اخصائيون التوصيل مشغولون الآن في خدمة عملاء اخرين الرجاءالمحاوله بعد دقائق" +
                "\n🙏 ");
        mbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseDatabase.getInstance().getReference().child("OrderDetails").child(myuidfororder).removeValue();
                finish();
            }
        });
    }


    /**
     * CountDownTimer calls onTick once right after start, then once per interval. Each tick shows
     * and saves the current count and only then adds 1. A saved 3 is shown and stored as 3 at
     * once, becomes 4 in memory, and is shown as 4 a minute later.
     */
    private void startTimerTrack(final long minTimes, final long secTimes) {
        tracktimer = new CountDownTimer(minTimes, secTimes) {

            public void onTick(long millisUntilFinished) {
                mintime.setText(timepiece + "\n MIN");
                SharedPreferences ddefaults = getSharedPreferences("tracktimebox", Context.MODE_PRIVATE);
                SharedPreferences.Editor tedit = ddefaults.edit();
                tedit.putInt("timepieceval", timepiece);
                tedit.commit();
                timepiece = timepiece + 1;

            }

            public void onFinish() {
                this.cancel();

            }
        }.start();
    }


}
