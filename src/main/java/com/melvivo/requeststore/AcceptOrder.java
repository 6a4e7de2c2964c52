/*
 * Shows one store order on a detail screen and lets staff start preparing a new one. onCreate
 * reads the order from the launching intent's extras (items, number, status, time, price, push
 * key), picks an Arabic or English layout from the stored language, and styles the action button
 * by status. A "Timer_Updated" broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, moves the order time back one minute per broadcast and redraws the elapsed label
 * through caltime. Accepting marks the order "prepare" in two Realtime Database paths, flags the
 * matching Firestore tracking document, updates the daily acceptance count and stops the order
 * ringtone.
 */
package com.melvivo.requeststore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AcceptOrder extends AppCompatActivity {
    RecyclerView startpreprview;
    Button acceptorderbtn;
    /**
     * One entry per item from the "*"-separated "myitems" extra, in order; the same list object is
     * handed to AcceptOrderAdapter.
     */
    ArrayList<String> itemnamearray = new ArrayList<>();
    TextView lytacceptdate;
    TextView lytacceptonmb;
    TextView lytacptmanzu;
    TextView txvcstnote;
    ImageView bvreqimg;
    ImageView updwnimgv;
    ImageView fatooraimgv;
    /**
     * Order number shown in the header; also the Firestore lookup value on accept and an extra for
     * ViewInvoice. Defaults to "10000".
     */
    String acptordn;
    TextView txvtotlacpprc;

    TextView txvtotlacp;

    SharedPreferences langprefs;
    String mylanguage;

    /**
     * Read from the intent and only forwarded to ViewInvoice.
     */
    String topkey;
    /**
     * Static reference set to the most recently created instance in onCreate, so other classes can
     * reach this screen.
     */
    public static AcceptOrder acins;

    TextView lytacptprc;
    ImageButton silentsoundbtn;

    /**
     * mybranchfullid has the form "head-id"; its two parts select the branch paths in the Realtime
     * Database writes.
     */
    SharedPreferences spbranch;
    String mybranchfullid;
    String mybranchidpart;
    String mybranchheadpart;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation resources request no enter transition for this screen.
        overridePendingTransition(0,0);
        langprefs=getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        mylanguage=langprefs.getString("mylanguage","arabic");
        // Any stored language other than "arabic" gets the English layout, and the default is
        // Arabic. Both layouts must define every view id looked up below.
        if(mylanguage.equals("arabic")){
            setContentView(R.layout.activity_accept_order);
        }else{
            setContentView(R.layout.accept_order_en);
        }
        acceptorderbtn=findViewById(R.id.acceptorderbtn);
        startpreprview=findViewById(R.id.startpreprview);
        lytacceptdate=findViewById(R.id.lytacceptdate);
        lytacceptonmb=findViewById(R.id.lytacceptonmb);


        lytacptmanzu=findViewById(R.id.lytacptmanzu);
        txvcstnote=findViewById(R.id.txvcstnote);
        bvreqimg=findViewById(R.id.bvreqimg);




        updwnimgv=findViewById(R.id.updwnimgv);
         fatooraimgv=findViewById(R.id.fatooraimgv);

         txvtotlacpprc=findViewById(R.id.txvtotlacpprc);
         txvtotlacp=findViewById(R.id.txvtotlacp);
        acins=this;
        lytacptprc=findViewById(R.id.lytacptprc);
        silentsoundbtn=findViewById(R.id.silentsoundbtn);


        spbranch=getSharedPreferences("branchdefaults",MODE_PRIVATE);
        mybranchfullid=spbranch.getString("branchid","notfound-notfound");
        // The stored id must contain a "-", or index 1 is out of range. With the default
        // "notfound-notfound" both parts are "notfound"; "a-b-c" gives head "a" and id "b".
        String[] mybranchpartsid=mybranchfullid.split("-");
         mybranchheadpart = mybranchpartsid[0];
         mybranchidpart = mybranchpartsid[1];
        // Root reference; the accept handler addresses order nodes from it by child path.
        mydatabasea68d7= FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com").getReference();
        aofirestore=FirebaseFirestore.getInstance();
        LinearLayoutManager mylinear=new LinearLayoutManager(AcceptOrder.this);
        startpreprview.setLayoutManager(mylinear);

       // The extras must exist and must include "myitems", which has no default and is split
       // further down.
       Bundle rmyintent=getIntent().getExtras();
       String myitemsstr=rmyintent.getString("myitems");

        acptordn= rmyintent.getString("acptordernumber","10000");
        topkey=rmyintent.getString("topkey","notfound");
       // Order time in epoch milliseconds; it must parse as a long, or onCreate throws
       // NumberFormatException.
       acpdt=Long.parseLong(rmyintent.getString("acptdate","1569080170554"));
       // Kept as text and only joined into labels, so it is never parsed.
       String mydriverprc=rmyintent.getString("takeprc","0");

        if(mylanguage.equals("arabic")){
            txvtotlacp.setText(mydriverprc+" "+"ريال");
            txvtotlacpprc.setText(mydriverprc+" "+"ريال");
        }else{
            txvtotlacp.setText(mydriverprc+" "+"SAR");
            txvtotlacpprc.setText(mydriverprc+" "+"SAR");
        }


        // Registered before caltime's first call and paired with unregisterReceiver in onDestroy.
        registerReceiver(myupdation,new IntentFilter("Timer_Updated"));

       // Defaults to "prepare", so a missing status gives the under-preparation look.
       String  isshowacp= rmyintent.getString("status","prepare");
       String  cstordernote=   rmyintent.getString("mynote","");

       Log.d("tagg","acpnote"+cstordernote);



       if(mylanguage.equals("arabic")) {
           txvcstnote.setText("ملاحظه من العميل : " + cstordernote);
           lytacceptonmb.setText("رقم الطلب : " + acptordn);
       }else{
           txvcstnote.setText("Note from customer : " + cstordernote);
           lytacceptonmb.setText("Order No. : " + acptordn);

       }



        // Opens the invoice for this order, passing the order number and top key as extras.
        fatooraimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent gototopup= new Intent(AcceptOrder.this,ViewInvoice.class);
                gototopup.putExtra("ordernmb",acptordn);
                gototopup.putExtra("topkey",topkey);
                startActivity(gototopup);
            }
        });

        // 12-hour clock with an AM/PM marker; Locale.ENGLISH keeps digits and marker the same in
        // both languages. This uses acpdt before any timer shift.
        DateFormat mformdat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa",Locale.ENGLISH);
        Calendar mycalendar = Calendar.getInstance();
        mycalendar.setTimeInMillis(acpdt);
        String time = mformdat.format(mycalendar.getTime());
        lytacceptdate.setText(time);


        SharedPreferences storelogopref=getSharedPreferences("storelogoboxdefault", MODE_PRIVATE);
        String storedfefaultloguri=storelogopref.getString("storelogourl","notfound");
        // "notfound" marks that no logo URL was saved; otherwise Picasso loads it, scaled to fill
        // the view and cropped around the center.
        if(!storedfefaultloguri.equals("notfound")){
            Picasso.get()
                    .load(storedfefaultloguri)
                    .fit()
                    .centerCrop()
                    .into(bvreqimg);

        }else{
            bvreqimg.setImageResource(R.mipmap.rqnlogo);
        }


         // First draw of the elapsed label; timer broadcasts redraw it later.
         caltime();

         Log.d("ordertype","isshowacp"+isshowacp);
       // Push key of the order node under both Realtime Database paths; the accept handler also
       // looks for it in MainActivity.newpushkeyarray.
       myordpush=rmyintent.getString("acptorderpushkey","10000");
         // Only "ordernew" leaves the button enabled and the silence button visible; each other
         // matched status disables the button and hides the silence button. An unmatched status
         // skips every branch and keeps the layout's defaults.
         if(isshowacp.equals("ordernew")){
             acceptorderbtn.setBackgroundColor(Color.parseColor("#058218"));
             updwnimgv.setVisibility(View.INVISIBLE);
             fatooraimgv.setVisibility(View.INVISIBLE);

             acceptorderbtn.setEnabled(true);
             Log.d("ordertype","new");
             silentsoundbtn.setVisibility(View.VISIBLE);
             if(mylanguage.equals("arabic")){
                 acceptorderbtn.setText("ابداء التجهيز");
                 lytacptprc.setText("استلم من المندوب "+mydriverprc+" "+"ريال");

             }else{
                 acceptorderbtn.setText("Start Preperation");
                 lytacptprc.setText("Take from driver "+mydriverprc+" "+"SAR");
             }


         }else if(isshowacp.equals("cancelorder")){
             Log.d("ordertype","cancel");
             updwnimgv.setImageResource(R.mipmap.dwnwrdred);
             fatooraimgv.setVisibility(View.INVISIBLE);

             acceptorderbtn.setBackgroundColor(Color.parseColor("#a60019"));

             acceptorderbtn.setEnabled(false);
             silentsoundbtn.setVisibility(View.INVISIBLE);

             if(mylanguage.equals("arabic")){
                 acceptorderbtn.setText("ملغي");
                 lytacptprc.setText("استلم من المندوب "+mydriverprc+" "+"ريال");

             }else{
                 acceptorderbtn.setText("Cancelled");
                 lytacptprc.setText("Take from driver "+mydriverprc+" "+"SAR");
             }

         }else if(isshowacp.equals("ofd")){
             Log.d("ordertype","ofd");
             acceptorderbtn.setBackgroundColor(Color.parseColor("#10aaed"));
             updwnimgv.setImageResource(R.mipmap.blueupward);

             acceptorderbtn.setEnabled(false);
             silentsoundbtn.setVisibility(View.INVISIBLE);

             if(mylanguage.equals("arabic")){
                 acceptorderbtn.setText("خارج للتوصيل");
                 lytacptprc.setText("تم دفع "+mydriverprc+" "+"ريال" +" "+"للمتجر");
             }else{
                 acceptorderbtn.setText("Out For Delivery");
                 lytacptprc.setText("Paid "+mydriverprc+" "+"SAR"+" "+"for store");
             }

         }
         else if(isshowacp.equals("ofd-dlvrd")){
             updwnimgv.setImageResource(R.mipmap.greenupward);

             Log.d("ordertype","ofddlvrd");
             acceptorderbtn.setBackgroundColor(Color.parseColor("#058218"));

             acceptorderbtn.setEnabled(false);
             silentsoundbtn.setVisibility(View.INVISIBLE);

             if(mylanguage.equals("arabic")){
                 acceptorderbtn.setText("تم التوصيل");
                 lytacptprc.setText("تم دفع "+mydriverprc+" "+"ريال" +" "+"للمتجر");
             }else{
                 acceptorderbtn.setText("Delivered");
                 lytacptprc.setText("Paid "+mydriverprc+" "+"SAR"+" "+"at store");

             }

         }
       else if(isshowacp.equals("prepare")){
           Log.d("ordertype","prepare");
             updwnimgv.setVisibility(View.INVISIBLE);
             fatooraimgv.setVisibility(View.INVISIBLE);

           acceptorderbtn.setBackgroundColor(Color.parseColor("#6e6300"));

           acceptorderbtn.setEnabled(false);
           silentsoundbtn.setVisibility(View.INVISIBLE);

           if(mylanguage.equals("arabic")){
               acceptorderbtn.setText("قيد التجهيز");
               lytacptprc.setText("استلم من المندوب "+mydriverprc+" "+"ريال");

           }else{
               acceptorderbtn.setText("Under Preparation");
               lytacptprc.setText("Take from driver "+mydriverprc+" "+"SAR");
           }


       }

        // split takes a regex, so "*" is escaped. Trailing empty pieces are dropped:
        // "Tea_1_5*Cake_2_12*" gives two items, each parsed by the adapter as
        // name_qty_price[_extras].
        String parts[] = myitemsstr.split("\\*");
        for(String strname:parts){
            itemnamearray.add(strname);
            Log.d("strname",""+strname);
        }

        silentsoundbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops only the shared OrderService player, and only while it plays; the null
                // check covers a player that is not set.
                if(OrderService.mediaPlayer!=null) {
                    if (OrderService.mediaPlayer.isPlaying()) {
                        OrderService.mediaPlayer.stop();
                    }
                }
            }
        });


        // The adapter shares itemnamearray, so all items are added before this point and no change
        // notice is needed.
        AcceptOrderAdapter myacptadapter=new AcceptOrderAdapter(AcceptOrder.this,itemnamearray);
        startpreprview.setAdapter(myacptadapter);

        acceptorderbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.d("pushkeyis",myordpush);


                // Only a push key still listed in MainActivity.newpushkeyarray is accepted here;
                // any other key sends the user to NewOrders.
                if(MainActivity.newpushkeyarray.contains(myordpush)){

                    // Count the orders accepted today
                    SharedPreferences mstorqabool=getSharedPreferences("storeqaboolorderbox",MODE_PRIVATE);
                    // The default day is 1000 ms after the epoch, which never falls on today, so
                    // the first acceptance starts the count at 1.
                    long myqaboolday=mstorqabool.getLong("myqaboolday",1000);
                    int myqaboolvalue=mstorqabool.getInt("qaboolvalue",0);
                    Calendar mystoredcalendar = Calendar.getInstance();
                    mystoredcalendar.setTimeInMillis(myqaboolday);
                    int myday = mystoredcalendar.get(Calendar.DAY_OF_MONTH);
                    int mymonth = mystoredcalendar.get(Calendar.MONTH);
                    int myyear = mystoredcalendar.get(Calendar.YEAR);

                    long mynowday=System.currentTimeMillis();
                    // getInstance already holds the current time, so desday, desmonth and desyear
                    // describe today and are compared with the stored day.
                    Calendar mycurcalendar = Calendar.getInstance();
                    mystoredcalendar.setTimeInMillis(mynowday);
                    int desday = mycurcalendar.get(Calendar.DAY_OF_MONTH);
                    int desmonth = mycurcalendar.get(Calendar.MONTH);
                    int desyear = mycurcalendar.get(Calendar.YEAR);

                   // Same calendar day: the count goes up and the stamp is refreshed. Example: a
                   // count of 3 stored earlier today becomes 4; one stored yesterday resets to 1.
                   if(myday==desday&&mymonth==desmonth&&myyear==desyear){
                       Log.d("myacsx","equals");
                       SharedPreferences.Editor myeditquabool =mstorqabool.edit();
                       myeditquabool.putLong("myqaboolday",System.currentTimeMillis());
                       myeditquabool.putInt("qaboolvalue",myqaboolvalue+1);
                       myeditquabool.apply();
                   }
                   else{
                       Log.d("myacsx","not equals");
                       SharedPreferences.Editor myeditquabool =mstorqabool.edit();
                       myeditquabool.putLong("myqaboolday",System.currentTimeMillis());
                       myeditquabool.putInt("qaboolvalue",1);
                       myeditquabool.apply();
                   }



                    // updateChildren writes only the "process" key and leaves the rest of each
                    // order node as it is. The same push key is used under the head/id path and
                    // the head-only path.
                    Map<String,Object> myprepmap=new HashMap<>();
                    myprepmap.put("process","prepare");
                    mydatabasea68d7.child("ResturantOrders").child(mybranchheadpart).child(mybranchidpart).child(myordpush).updateChildren(myprepmap);
                    mydatabasea68d7.child("ResturantHeadOrders").child(mybranchheadpart).child(myordpush).updateChildren(myprepmap);
                    // Finds at most one tracking document with this order number and merges
                    // Start_Prep "yes" into it. A failed query or no match writes nothing, and the
                    // Realtime Database writes above still stand.
                    aofirestore.collection("CompanyTrackOrders").whereEqualTo("Order_Number",acptordn).limit(1).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if(task.isSuccessful()){
                                for(DocumentSnapshot mydoc:task.getResult().getDocuments()){
                                    String documentid=mydoc.getId();
                                    Map<String,Object> myprepfsdmap=new HashMap<>();
                                    myprepfsdmap.put("Start_Prep","yes");
                                    aofirestore.collection("CompanyTrackOrders").document(documentid).set(myprepfsdmap,SetOptions.merge());
                                }
                            }
                        }
                    });

                    // Stop the new-order ringtone
                    if(OrderService.mediaPlayer!=null){
                    if (OrderService.mediaPlayer.isPlaying()) {
                           OrderService.mediaPlayer.stop();
                    }
                    }

                    // Same colour and disabled state as the "prepare" status branch, so the screen
                    // matches a reopen with that status.
                    acceptorderbtn.setBackgroundColor(Color.parseColor("#6e6300"));
                    if(mylanguage.equals("arabic")){
                        acceptorderbtn.setText("تحت التجهيز");
                    }else{
                        acceptorderbtn.setText("Under Preparation");
                    }

                    acceptorderbtn.setEnabled(false);
                    silentsoundbtn.setVisibility(View.INVISIBLE);

                }else{
                    Intent gotoneworder=new Intent(AcceptOrder.this,NewOrders.class);
                    startActivity(gotoneworder);
                }

            }
        });


    }

    /**
     * Parses the millisecond string and formats it with an Android DateFormat pattern; non-numeric
     * input throws NumberFormatException.
     */
    public static String convertDate(String dateInMilliseconds,String dateFormat) {
        return android.text.format.DateFormat.format(dateFormat, Long.parseLong(dateInMilliseconds)).toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate so the receiver does not outlive this activity.
        unregisterReceiver(myupdation);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the exit transition is suppressed as well.
        overridePendingTransition(0,0);

    }

    /**
     * Each broadcast moves acpdt one minute earlier instead of reading the clock, because timenow
     * stays fixed. Example: at 59 minutes elapsed, one broadcast makes it 60 and the label becomes
     * one hour.
     */
    private BroadcastReceiver myupdation=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            acpdt=acpdt-60000;
            caltime();

        }

    };
    /**
     * Order time in epoch ms, set from the "acptdate" extra and lowered by 60000 on each timer
     * broadcast.
     */
    long acpdt;
    FirebaseFirestore aofirestore;

    /**
     * Turns timenow minus acpdt into a label, truncating at every division. Whole hours under 1
     * show minutes, exactly 1 shows one hour, 2–23 show hours, 24–719 days, 720–8639 months of 30
     * days, 8640 and up years of 360 days. Example: 50 hours gives 2 days, 1000 hours 1 month,
     * 9000 hours 1 year.
     */
    private void caltime(){
        Log.d("acpdt","acpdt "+acpdt );
        long millis = (timenow - acpdt);
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        // Truncation means 119 minutes counts as 1 hour.
        int curcalculactedhorus = (int) (minutes / 60);

        if (curcalculactedhorus >= 1) {
            if (curcalculactedhorus >= 2) {
                if (curcalculactedhorus >= 24) {

                    if (curcalculactedhorus >= 720) {

                        if (curcalculactedhorus >= 8640) {
                            long mynewyears=curcalculactedhorus/24/30/12;
                            if(mylanguage.equals("arabic")){
                                lytacptmanzu.setText("منذ "+mynewyears+" سنة");

                            }else{
                                lytacptmanzu.setText("Since "+mynewyears+" Y");
                            }


                        }else{
                            long mynewmonths=curcalculactedhorus/24/30;
                            if(mylanguage.equals("arabic")){
                                lytacptmanzu.setText("منذ "+mynewmonths+" شهر");

                            }else{
                                lytacptmanzu.setText("Since "+mynewmonths+" M");
                            }


                        }

                    }else{
                        long diffdays = curcalculactedhorus/24;
                        if(mylanguage.equals("arabic")){
                            lytacptmanzu.setText("منذ "+diffdays+" يوم");

                        }else{
                            lytacptmanzu.setText("Since "+diffdays+" D");
                        }


                    }
                }else{
                    if(mylanguage.equals("arabic")){
                        lytacptmanzu.setText("منذ "+curcalculactedhorus+" س");

                    }else{
                        lytacptmanzu.setText("Since "+curcalculactedhorus+" h");
                    }



                }

            } else {
                if(mylanguage.equals("arabic")){
                    lytacptmanzu.setText("منذ 1 س");

                }else{
                    lytacptmanzu.setText("1 Hour Ago");
                }


            }


        } else{
            Log.d("timedfcmi","timedfcmi "+minutes );
            // Zero or negative minutes, as when acpdt is later than timenow, show the just-now
            // text.
            int curcalminutes=(int)minutes;
            if(mylanguage.equals("arabic")) {
                if (curcalminutes <= 0) {
                    lytacptmanzu.setText("الآن");

                } else {

                    lytacptmanzu.setText("منذ " + curcalminutes + " د ");
                }
            }else{
                if (curcalminutes <= 0) {
                    lytacptmanzu.setText("Just Now");

                } else {

                    lytacptmanzu.setText("Since "+curcalminutes+" min");
                }
            }


        }

    }

    /**
     * Field initializer, run at construction before onCreate, so MainActivity.maininst must
     * already be set. It is read once and never refreshed, which is why the receiver shifts acpdt
     * instead.
     */
    long timenow = MainActivity.maininst.mynowtime;

    /**
     * Realtime Database root assigned in onCreate and used by the accept handler.
     */
    DatabaseReference mydatabasea68d7;


    /**
     * Push key from the "acptorderpushkey" extra, defaulting to "10000".
     */
    String myordpush;

}
