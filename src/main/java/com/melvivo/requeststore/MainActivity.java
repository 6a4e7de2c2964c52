/*
 * Shows a store branch manager the branch's orders that are in the "ordernew" state, reading them
 * live from the realtime database and keeping branch details cached in shared preferences.
 * onCreate binds the views, starts the minute timer, starts OrderService if it is not running,
 * fills any missing caches, registers the messaging token and notification channels, and attaches
 * a child listener. That listener fills seven index-aligned lists that feed NewOrdersAdapter. A
 * persistent listener on the branch's block node opens Block, and checkupdate runs on every start
 * and pause. Call requests arrive as local "Ask_Call" broadcasts and go through the CALL_PHONE
 * permission flow before dialing, and onDestroy detaches the listeners, receivers and timer.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.card.CardPaymentParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {


    /**
     * Notification channels are created under these ids. On Android O and later a channel's sound
     * is fixed once the channel exists, so a different sound needs a different id, not an edit
     * here.
     */
    public static final String continuousmanager_channelid = "managercontinuoussoundchannelid";
    public static final String pubmanager_channelid = "managerpubsoundchannelid";
    public static final String temp_channelid = "driverrequestsoundchannelid";
    /**
     * Assigned to the instance being created in onCreate, so it refers to the latest MainActivity.
     */
    public static MainActivity maininst;


    /**
     * Holds the stored "branchid" in the form "<head>-<branch>", for example "12-7". The two
     * halves are kept separately below because every database path here descends head first, then
     * branch.
     */
    String mybranchfullid;
    String mybranchheadpart;
    String mybranchidpart;
    String mybranchname;
    String mybranchaddress;

    Button outfordeliveryorder;

    Button cancelledorder;

    Button preparingorder;



    TextView happyfacetxv;
    ImageView happyfaceimgv;


    RecyclerView newreview;
    /**
     * Static, so the list outlives any one instance. onCreate clears it so a recreated screen does
     * not keep keys from the previous listener.
     */
    public static ArrayList<String> newpushkeyarray = new ArrayList<String>();


    /**
     * This list, newpushkeyarray and the five below are kept index-aligned. onChildAdded appends
     * one entry to each, and both removal callbacks delete the same index from each, so all fields
     * of one order share one position. The dates are decimal strings because the timer parses and
     * rewrites them.
     */
    ArrayList<String> newdatearray = new ArrayList<String>();
    ArrayList<String> newonumberarray = new ArrayList<String>();
    ArrayList<String> newordprcarray = new ArrayList<String>();
    ArrayList<String> newitemsarray = new ArrayList<String>();
    ArrayList<String> newnotearray = new ArrayList<String>();
    ArrayList<String> newdrvidarray = new ArrayList<String>();


    NewOrdersAdapter newadapter;

    ImageView profilepic;

    SharedPreferences.Editor spbranchedt;
    SharedPreferences spbranch;

    ImageButton settingsbtn;

    SharedPreferences langprefs;
    String mylanguage;

    /**
     * Runs for the activity's lifetime and is cancelled and nulled in onDestroy.
     */
    CountDownTimer elapsedordertime;

    DatabaseReference mydatabasea68d7;

    ChildEventListener browseorderlistener;
    ValueEventListener blockedlistener;

    /**
     * Number dialed when CALL_PHONE is granted. Each "Ask_Call" broadcast overwrites it, with null
     * when the extra is absent.
     */
    String getnmbdr = "0500000000";
    /**
     * Set only after a denial without rationale. From then on, the receiver below opens NoLocation
     * instead of asking again, unless the permission has since been granted.
     */
    boolean calldenied = false;

    SharedPreferences menutrprefs;
    SharedPreferences.Editor menutrprefsedt;

    SharedPreferences transprefs;
    SharedPreferences.Editor transprefsedt;

    /**
     * Registered through LocalBroadcastManager, so it only hears "Ask_Call" intents sent inside
     * this app.
     */
    private BroadcastReceiver acinvupdated  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("myidisbroadcast","recvd");
            getnmbdr = intent.getStringExtra("phonenmb");

            // The rationale check is false before the first request and once granted too, so the
            // permission is asked for unless a lasting denial has already opened NoLocation.
            if (validpermission() || !calldenied || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // Request code 15 is the code onRequestPermissionsResult checks before dialing
                // getnmbdr.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 15);
            } else {
                Intent locat = new Intent(MainActivity.this, NoLocation.class);
                Bundle bn = new Bundle();
                bn.putString("type", "phone");
                bn.putString("text", "Call Permission must be granted");
                locat.putExtras(bn);
                startActivity(locat);
            }
        }
    };

    /**
     * Registered with the system-wide registerReceiver for "Language_Reverted". It re-reads the
     * saved language, falling back to "arabic" as onCreate does, then relabels the screen.
     */
    private BroadcastReceiver languageupdated  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mylanguage = langprefs.getString("mylanguage","arabic");
            setlanguage();
        }
    };

    /**
     * CountDownTimer calls onTick once immediately on start; this flag makes that first call do
     * nothing, so times shift only after a full minute.
     */
    boolean isfirst = true;

    long mynowtime = System.currentTimeMillis();

    /**
     * Installed versionCode, captured before the version query so the asynchronous callback can
     * compare against it.
     */
    int vinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transition runs as this screen opens.
        overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
        setContentView(R.layout.activity_main);


        maininst = this;
        newpushkeyarray.clear();

        // The login and role screens are finished through their static instances, so going back
        // from here does not return to them.
        if (LoginAsManager.lam !=null) {
            LoginAsManager.lam.finish();
        }

        if (RoleSelectionActivity.rsinstance!=null) {
            RoleSelectionActivity.rsinstance.finish();
        }


        outfordeliveryorder = (Button)findViewById(R.id.outfordeliveryorder);
        cancelledorder = (Button)findViewById(R.id.cancelledorder);
        preparingorder = (Button)findViewById(R.id.preparingorder);

        happyfacetxv = (TextView)findViewById(R.id.happyfacetxv);

        newreview = (RecyclerView)findViewById(R.id.newreview);

        profilepic = (ImageView)findViewById(R.id.profilepic);


        happyfaceimgv = (ImageView)findViewById(R.id.happyfaceimgv);


        LinearLayoutManager newlayoutManager = new LinearLayoutManager(this);
        newreview.setLayoutManager(newlayoutManager);
        // With reverse layout and stack-from-end together, index 0 sits at the bottom and the
        // newest appended order is drawn at the top.
        newlayoutManager.setReverseLayout(true);
        newlayoutManager.setStackFromEnd(true);


        // Started before the adapter is created. The first real tick comes a minute later, by
        // which time onCreate has assigned newadapter.
        startTimerpassed();

        settingsbtn = (ImageButton)findViewById(R.id.settingsbtn);





        langprefs = getSharedPreferences("languageprefbox",MODE_PRIVATE);
        mylanguage = langprefs.getString("mylanguage","arabic");

        // The view fields used by setlanguage are bound above, so this call can relabel them.
        mydatabasea68d7 = FirebaseDatabase.getInstance("https://store-menudb.example").getReference();

        setlanguage();

        registerReceiver(languageupdated, new IntentFilter("Language_Reverted"));



        spbranch = getSharedPreferences("branchdefaults", MODE_PRIVATE);
        spbranchedt = spbranch.edit();


        settingsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent accset = new Intent(MainActivity.this, AccountSettingsManager.class);
                startActivity(accset);
            }
        });

        LocalBroadcastManager.getInstance(this).registerReceiver(acinvupdated, new IntentFilter("Ask_Call"));


        // The parameters are built but never passed on; a PaymentException is only printed.
        CardPaymentParams cardPaymentParams = null;
        try {
            cardPaymentParams = new CardPaymentParams("checkoutid", "brand", "number", "holder", "mnth", "year", "cvv");
            cardPaymentParams.setShopperResultUrl("http://shopper.com");
        } catch (PaymentException e) {
            e.printStackTrace();
        }

        // A foreground service is started only when no instance is found, so reopening this screen
        // does not start a second one.
        if (isMyServiceRunning(OrderService.class)) {
            Log.d("srvc", "running");
        } else {

                Intent serviceIntent = new Intent(this.getApplicationContext(), OrderService.class);
                // Before O, ContextCompat falls back to startService. On O and later, the service
                // must call startForeground shortly after starting.
                ContextCompat.startForegroundService(this.getApplicationContext(), serviceIntent);

        }




        outfordeliveryorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myold = new Intent(MainActivity.this, OutForDelivery.class);
                startActivity(myold);
            }
        });


        cancelledorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mycancl = new Intent(MainActivity.this, CancelledOrders.class);
                startActivity(mycancl);
            }
        });


        preparingorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myprep = new Intent(MainActivity.this, PreparingOrders.class);
                startActivity(myprep);
            }
        });





        // The default "notfound-notfound" still splits into two parts, giving head and branch both
        // "notfound". A stored id needs at least one hyphen; only the first two parts are used.
        mybranchfullid = spbranch.getString("branchid","notfound-notfound");
        String splitfullid[] = mybranchfullid.split("-");
        mybranchheadpart = splitfullid[0];
        mybranchidpart = splitfullid[1];

        mybranchname = spbranch.getString("branchname","notfound");
        mybranchaddress = spbranch.getString("branchaddress","notfound");


        newadapter = new NewOrdersAdapter(MainActivity.this, newpushkeyarray, newdatearray, newonumberarray, newordprcarray, newitemsarray, newnotearray, newdrvidarray);


        // Name lookups run only while the cache is empty. The fetched values go into preferences
        // but not into mybranchname, so only later launches read them from the cache.
        if (mybranchname.equals("notfound")) {

            // Single-value reads fire once and leave no listener behind, so onDestroy has nothing
            // to remove for them.
            mydatabasea68d7.child("ResturantHeadBranch").child(mybranchheadpart).child("Company_Name").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snp1) {
                    if (snp1.getValue() != null) {
                        String myhbname = snp1.getValue().toString();

                        spbranchedt.putString("branchname", myhbname);
                        spbranchedt.apply();
                    }
                }

                @Override
                public void onCancelled(DatabaseError dberr2) {

                }
            });

            mydatabasea68d7.child("StoreFetchGeoEn").child(mybranchheadpart).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snap1) {
                    if (snap1.getValue() != null) {
                        String myhbenname = snap1.getValue().toString();

                        spbranchedt.putString("branchnameen", myhbenname);
                        spbranchedt.apply();
                    }
                }

                @Override
                public void onCancelled(DatabaseError e) {

                }
            });

        }

        // The missing address also triggers the city and English address reads below, so these
        // four cache entries are refreshed together on one launch.
        if (mybranchaddress.equals("notfound")) {


            mydatabasea68d7.child("BranchesWithHead").child(mybranchheadpart).child(mybranchidpart).child("Branch_Address").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snap) {
                    if (snap.getValue() != null) {

                        String myhbaddress = snap.getValue().toString();

                        spbranchedt.putString("branchaddress", myhbaddress);
                        spbranchedt.apply();


                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            mydatabasea68d7.child("BranchesWithHead").child(mybranchheadpart).child(mybranchidpart).child("lcvbr").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snap) {
                    if (snap.getValue() != null) {


                        String encity = "";

                        // map the Arabic city name to its English form
                        String myarcity = snap.getValue().toString();
                        // Any city not listed stores a single space as the English name, not an
                        // empty string. The Arabic value is always kept as read.
                        if (myarcity.equals("الرياض")) {
                            encity = "Riyadh";
                        } else if (myarcity.equals("حائل")) {
                            encity = "Hayel";
                        } else if (myarcity.equals("الخرج")) {
                            encity = "Kharj";
                        } else if (myarcity.equals("حفرالباطن")) {
                            encity = "Hafer Al Batin";
                        } else {
                            encity = " ";
                        }


                        spbranchedt.putString("branchcity", myarcity);
                        spbranchedt.putString("branchcityen", encity);
                        spbranchedt.apply();


                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


            mydatabasea68d7.child("StoredResturantsEn").child("2446").child(mybranchfullid).child("enaddress").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snap) {
                    if (snap.getValue() != null) {

                        String myhbaddress = snap.getValue().toString();

                        spbranchedt.putString("branchaddressen", myhbaddress);
                        spbranchedt.apply();


                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        }


        blockfunc();


        // The logo URL is cached in its own preferences file. A missing cache means a database
        // read, and a cached value is loaded straight into profilepic.
        SharedPreferences storelogoprefs = getSharedPreferences("storelogoboxdefault",MODE_PRIVATE);

        String storedlogourl = storelogoprefs.getString("storelogourl","notfound");

        if (storedlogourl.equals("notfound")) {

            mydatabasea68d7.child("StoreFetchGeo").child(mybranchheadpart).child("photo").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapor) {
                    if (snapor.getValue()!=null) {
                        String myptht = snapor.getValue().toString();


                        SharedPreferences.Editor stredt = storelogoprefs.edit();

                        stredt.putString("storelogourl",myptht);
                        // commit writes synchronously on the callback thread, unlike the apply
                        // calls used for the branch caches.
                        stredt.commit();


                        Picasso.get().load(myptht).fit().centerCrop().into(profilepic);


                    }
                }

                @Override
                public void onCancelled(DatabaseError dberc) {

                }
            });

        } else {
            Log.d("piclog", "picfound" + storedlogourl);
            Picasso.get().load(storedlogourl).fit().centerCrop().into(profilepic);

        }


        String mytoken = FirebaseInstanceId.getInstance().getToken();

        // Topic subscription, the token write and channel creation all happen only when a token is
        // already available at startup. If it is null, none of them happen on this launch.
        if (mytoken!=null) {

            FirebaseMessaging.getInstance().subscribeToTopic("StoresPublicNotifications");

            Map<String, Object> sdh = new HashMap<>();
            sdh.put("FCM_TOKEN", mytoken);

            // updateChildren merges only the FCM_TOKEN key, so siblings under the branch status
            // node, such as "block", are left intact.
            mydatabasea68d7.child("BranchesStatus").child(mybranchheadpart).child(mybranchidpart).updateChildren(sdh);


            createcustommanagernotification();

            createmanagerpubsoundchannel();

            createtemppubsoundchannel();


        }



        // The returned listener is kept so onDestroy can detach it from the same path.
        // onChildAdded fires once for every existing child and again for each new one.
        browseorderlistener = mydatabasea68d7.child("ResturantOrders").child(mybranchheadpart).child(mybranchidpart).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapbl, String s) {


                    // String.valueOf turns a missing "process" into "null", so such orders are
                    // skipped instead of failing. The date, items, price, id and onmb children
                    // must all be present once an order passes this check.
                    if (String.valueOf(snapbl.child("process").getValue()).equals("ordernew")) {


                        String newpushkey = snapbl.getKey();

                        String orddate = snapbl.child("date").getValue().toString();
                        String orditems = snapbl.child("items").getValue().toString();
                        String ordprice = snapbl.child("price").getValue().toString();
                        String pushid = snapbl.child("id").getValue().toString();
                        String onmb = snapbl.child("onmb").getValue().toString();

                        // A missing note is stored as an empty string so the note list stays
                        // aligned with the others.
                        if (snapbl.child("note").getValue() == null) {


                            newnotearray.add("");


                        } else {
                            String ordnote = snapbl.child("note").getValue().toString();

                            newnotearray.add(ordnote);

                        }

                        newpushkeyarray.add(newpushkey);
                        newonumberarray.add(onmb);
                        newordprcarray.add(ordprice);
                        newdatearray.add(orddate);
                        newitemsarray.add(orditems);
                        newdrvidarray.add(pushid);

                        happyfaceimgv.setVisibility(View.INVISIBLE);
                        happyfacetxv.setVisibility(View.INVISIBLE);

                        // Setting the adapter again makes the RecyclerView rebind every row from
                        // the lists just appended to.
                        newreview.setAdapter(newadapter);


                }


            }

            @Override
            public void onChildChanged(DataSnapshot snapbm, String s) {

                     // Any change to a listed order removes it from the lists, whatever the new
                     // "process" value is. An order not in the list gives -1 here and is ignored
                     // by the contains check.
                     int pos = newpushkeyarray.indexOf(snapbm.getKey());

                        if (newpushkeyarray.contains(snapbm.getKey())) {


                            // All seven lists drop the same index so they stay aligned; for
                            // example, removing position 2 shifts every later order down by one in
                            // each list.
                            newpushkeyarray.remove(pos);
                            newonumberarray.remove(pos);
                            newordprcarray.remove(pos);
                            newdatearray.remove(pos);
                            newitemsarray.remove(pos);
                            newnotearray.remove(pos);
                            newdrvidarray.remove(pos);



                            // The happy-face placeholder comes back only when the last listed
                            // order is gone.
                            if (newitemsarray.isEmpty()) {
                                happyfaceimgv.setVisibility(View.VISIBLE);
                                happyfacetxv.setVisibility(View.VISIBLE);
                            }

                            newreview.setAdapter(newadapter);

                        }


            }

            @Override
            public void onChildRemoved(DataSnapshot snapbk) {


                    // Handles deletion the same way onChildChanged handles an update: the order is
                    // removed from all seven lists at one index.
                    int pos = newpushkeyarray.indexOf(snapbk.getKey());

                        if (newpushkeyarray.contains(snapbk.getKey())) {


                            newpushkeyarray.remove(pos);
                            newonumberarray.remove(pos);
                            newordprcarray.remove(pos);
                            newdatearray.remove(pos);
                            newitemsarray.remove(pos);
                            newnotearray.remove(pos);
                            newdrvidarray.remove(pos);



                            if (newitemsarray.isEmpty()) {
                                happyfaceimgv.setVisibility(View.VISIBLE);
                                happyfacetxv.setVisibility(View.VISIBLE);
                            }

                            newreview.setAdapter(newadapter);

                        }



            }

            @Override
            public void onChildMoved(DataSnapshot snapbp, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        menutrprefs = getSharedPreferences("menutranslationbox",MODE_PRIVATE);
        menutrprefsedt = menutrprefs.edit();


        String checktinfo = menutrprefs.getString("istranslationavb","notfound");


        // Translations are fetched only while no flag is stored. The flag is set to "yes" only if
        // the node exists, so an absent node is queried again on every launch.
        if (checktinfo.equals("notfound")) {


            transprefs = getSharedPreferences("mystoredtrbox",MODE_PRIVATE);
            transprefsedt = transprefs.edit();

            mydatabasea68d7.child("TranslateStrings").child(mybranchheadpart).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snpab) {
                    if (snpab.exists()) {


                        menutrprefsedt.putString("istranslationavb","yes");
                        menutrprefsedt.apply();


                        // Every child becomes one preference entry whose key and value are trimmed
                        // of surrounding whitespace, for example key " title " with value "Menu "
                        // stored as "title" → "Menu".
                        for (DataSnapshot d:snpab.getChildren()) {
                            String theid = d.getKey();
                            theid = theid.trim();

                            String mypara = d.getValue().toString();
                            mypara = mypara.trim();


                            Log.d("mychild","mychild "+theid+" myvalue "+mypara);


                            transprefsedt.putString(theid,mypara);
                            transprefsedt.commit();

                        }

                    }
                }

                @Override
                public void onCancelled(DatabaseError dbv) {

                }
            });


        }



    }


    /**
     * On versions before O nothing is created, because channels do not exist there. Creating a
     * channel whose id already exists leaves its sound and importance unchanged.
     */
    private void createcustommanagernotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(continuousmanager_channelid, "Request Manager Custom Sound", NotificationManager.IMPORTANCE_HIGH);

            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/msgsaudio");
            // USAGE_ALARM plays the custom sound through the alarm stream rather than the
            // notification stream.
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            channel.setSound(soundUri, attributes);

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }



    private void createmanagerpubsoundchannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(pubmanager_channelid, "Request Manager Public Sound", NotificationManager.IMPORTANCE_HIGH);

            // This is the only channel here using the pubsound resource; the other two both use
            // msgsaudio.
            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/pubsound");
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            channel.setSound(soundUri, attributes);

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }


    private void createtemppubsoundchannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(temp_channelid, "Request Temp Public Sound", NotificationManager.IMPORTANCE_HIGH);

            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/msgsaudio");
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            channel.setSound(soundUri, attributes);

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }


    /**
     * Removes the order and block listeners, both receivers and the timer, so no database callback
     * or tick reaches this activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(acinvupdated);


        mydatabasea68d7.child("ResturantOrders").child(mybranchheadpart).child(mybranchidpart).removeEventListener(browseorderlistener);

        if (mydatabasea68d7!=null) {

            mydatabasea68d7.child("BranchesStatus").child(mybranchheadpart).child(mybranchidpart).child("block").removeEventListener(blockedlistener);

        }

        unregisterReceiver(languageupdated);


        if (elapsedordertime!=null) {
            elapsedordertime.cancel();
            elapsedordertime = null;
        }


    }

    /**
     * Matches by fully qualified class name. On O and later getRunningServices lists only the
     * caller's own services, which is enough to find OrderService.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Keeps a persistent listener on the block node, so every later change to it runs the checks
     * below again.
     */
    public void blockfunc() {

        blockedlistener = mydatabasea68d7.child("BranchesStatus").child(mybranchheadpart).child(mybranchidpart).child("block").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot blcksnap) {

                if (blcksnap.getValue()!=null) {

                    // value has the form "<blocktime>_<reason>"
                    String rawblock = blcksnap.getValue().toString();

                    // For example, "1_none" leaves the screen alone, while "0_spam" or "1700_spam"
                    // opens Block with that time and reason. Each later change that is not 1 can
                    // start another Block screen.
                    String splitraw[] = rawblock.split("_");
                    long storeblocktime = Long.parseLong(splitraw[0]);
                    String storeblockreasob = splitraw[1];


                    if (storeblocktime==0) {
                        Intent blockst = new Intent(MainActivity.this, Block.class);
                        Bundle blcktb = new Bundle();
                        blcktb.putLong("blocktime", storeblocktime);
                        blcktb.putString("blockrzn", storeblockreasob);
                        blockst.putExtras(blcktb);
                        startActivity(blockst);
                    }
                    else if (storeblocktime==1) {
                        //nothing to do
                    } else {

                        Intent blockst = new Intent(MainActivity.this, Block.class);
                        Bundle blcktb = new Bundle();
                        blcktb.putLong("blocktime", storeblocktime);
                        blcktb.putString("blockrzn", storeblockreasob);
                        blockst.putExtras(blcktb);
                        startActivity(blockst);

                    }

                }


            }

            @Override
            public void onCancelled(DatabaseError blcke) {

            }
        });
    }




    /**
     * Running checkupdate on both start and pause re-checks the version whenever the screen comes
     * or goes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkupdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        checkupdate();
    }

    /**
     * Returns true only when the system would show a rationale, meaning the user denied CALL_PHONE
     * before without choosing not to be asked again.
     */
    private boolean validpermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CALL_PHONE)) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 15) {

            // On grant it dials the number stored by the last "Ask_Call" broadcast.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + getnmbdr));


                // The permission is checked again right before ACTION_CALL, since starting that
                // intent requires CALL_PHONE at that moment.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(callIntent);


            } else {

                // A plain denial asks again straight away. A denial with no rationale sets
                // calldenied and opens NoLocation with the "phone" type.
                if (validpermission()) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 15);
                } else {
                    calldenied = true;
                    Intent locat = new Intent(this, NoLocation.class);
                    Bundle bn = new Bundle();
                    bn.putString("type", "phone");
                    bn.putString("text", "Call Permission must be granted");
                    locat.putExtras(bn);
                    startActivity(locat);
                }
            }

        }

    }

    private void checkupdate() {

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionCode is the integer build number that the remote Version_Code is compared
        // against.
        vinfo = info.versionCode;

        mydatabasea68d7.child("AppVersionStore").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snpsn) {
                if (snpsn.exists()) {

                    int userver = Integer.parseInt(snpsn.child("Version_Code").getValue().toString());
                    String frsupd = snpsn.child("Force_Update").getValue().toString();

                    // For example, installed 5 and remote 6 with Force_Update "Yes" opens
                    // ForceUpdate. With "No", or with remote 5, nothing happens.
                    if (vinfo < userver) {
                        if (frsupd.equals("Yes")) {


                            // The static instance check keeps repeated start and pause checks from
                            // stacking several ForceUpdate screens.
                            if (ForceUpdate.forceUpdateinstance == null) {
                                Log.d("instanceis", "instance null");
                                Intent moveupd = new Intent(MainActivity.this, ForceUpdate.class);
                                startActivity(moveupd);

                            } else {
                                Log.d("instanceis", "instance not null");
                            }

                        }
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError dbsrr) {

            }
        });

    }


    /**
     * Every value other than "arabic" gets the English labels. Setting the adapter again rebinds
     * the order rows after a language change.
     */
    private void setlanguage() {
        if (mylanguage.equals("arabic")) {
            happyfacetxv.setText(R.string.face_ar);
            preparingorder.setText(R.string.underprep_ar);
            cancelledorder.setText(R.string.cancel_ar);
            outfordeliveryorder.setText(R.string.out_ar);
        } else {
            happyfacetxv.setText(R.string.face_en);
            preparingorder.setText(R.string.underprep_en);
            cancelledorder.setText(R.string.cancel_en);
            outfordeliveryorder.setText(R.string.out_en);
        }

        newreview.setAdapter(newadapter);

    }


    private void startTimerpassed() {
        // Runs for 360,000,000 ms, which is 100 hours, ticking every 60,000 ms. onFinish does
        // nothing, so after 100 hours the shifting stops.
        elapsedordertime = new CountDownTimer(360000000, 60000) {

            public void onTick(long mills) {


                if (isfirst==true) {

                    isfirst = false;
                } else {


                    // "Timer_Updated" goes out as a global broadcast once a minute, after the
                    // first skipped tick.
                    Intent myinvO = new Intent("Timer_Updated");
                    sendBroadcast(myinvO);

                    Log.d("tmr", "ticked " + mills);


                    if (newdatearray.isEmpty()) {

                    } else {

                        Log.d("tmr", "not empty");

                        // shift every stored order time back by one tick
                        for (int j = 0; j < newdatearray.size(); j++) {

                            // Each stored time must parse as a long. For example, "180000" becomes
                            // "120000" after one tick, so every listed order moves one minute
                            // earlier per tick.
                            long mtime1date = Long.parseLong(newdatearray.get(j));
                            Log.d("tre", "tre before " + mtime1date);
                            mtime1date = mtime1date - 60000;
                            Log.d("tre", "tre after " + mtime1date);


                            newdatearray.set(j, "" + mtime1date);


                        }
                    }


                    // Notifying the adapter redraws the rows from the shifted times even when the
                    // list is empty.
                    newadapter.notifyDataSetChanged();


                }



            }

            public void onFinish() {

            }

        }.start();

    }







}
