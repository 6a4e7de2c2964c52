/*
 * Runs a one-branch daily dashboard with four counters: shipments received from drivers, shipments
 * handed to customers, returned shipments, and the summed price of the customer handovers. On
 * create it first shows counts cached for today in a per-day SharedPreferences file. It then
 * attaches three live Firebase child listeners over today's date window, which recount from zero,
 * refresh the circles and rewrite that cache on every addition or removal. Picking a day in the
 * date dialog replaces the circle texts with one-shot query results for that day while the live
 * listeners keep counting today. Sharing sends the texts the circles currently show, and the
 * language icon saves the other language and restarts the screen.
 */
package com.melvivo.requeststore;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own date-set listener, so the dialog built in onCreate calls back into onDateSet.
 */
public class AramexHome extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    TextView toprightbtn,topleftbtn,bottomrightbtn,bottomcenterbtn,bottomleftbtn,firsttxv,scndtxv,thirdtxv,fourthtxv
            ,firstcircletxv,scndcircletxv,thirdcircletxv,fourthcircletxv,armxbrtxv,dtxtxv,oprtbtn;
    ImageView switchlang,armxstngimgv,shareimgv;
    /**
     * mylanguage is only compared with "arabic", so any other stored value takes the English path.
     * sharedate holds the "notfound" sentinel until a day is picked in the dialog.
     */
    String mylanguage,aramexbranchid,sharedate="notfound";
    /**
     * Root reference of the database; every path read here starts at the branch id child.
     */
    DatabaseReference mydatabase22554;
    /**
     * Running totals fed only by the live listeners for today. They start at zero because every
     * child already in range arrives through onChildAdded on attach, so seeding them from the
     * cache would count existing children twice.
     */
    long returnedcounter=0,drvistlaamcounter =0,custtakecounter=0;
    /**
     * Rounded to two decimals after every change so floating drift does not build up over many
     * additions and removals.
     */
    double cashoutcounter=0.0;
    // False while a picked past day is shown: the live listeners then keep counting today without
    // writing into the circles.
    boolean todayshown=true;
    /**
     * Fixed to US symbols so the amount always uses a dot separator and Western digits whatever
     * the device locale; the same string is shown, cached and shared.
     */
    DecimalFormat decimalFormat;
    /**
     * Handles of the three live listeners, kept so onDestroy can pass them to removeEventListener.
     */
    ChildEventListener drcvlisten,cstrcvlisten,rtrnlisten;
    /**
     * Built once with today's date preselected and shown from the reports button.
     */
    DatePickerDialog datePickerDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animations make the restart after a language switch look instant.
        overridePendingTransition(0,0);
        setContentView(R.layout.activity_aramex_home);

        toprightbtn=findViewById(R.id.toprightbtn);
        topleftbtn=findViewById(R.id.topleftbtn);
        bottomrightbtn=findViewById(R.id.bottomrightbtn);
        bottomcenterbtn=findViewById(R.id.bottomcenterbtn);
        bottomleftbtn=findViewById(R.id.bottomleftbtn);
        armxstngimgv=findViewById(R.id.armxstngimgv);
        firstcircletxv=findViewById(R.id.firstcircletxv);
        scndcircletxv=findViewById(R.id.scndcircletxv);
        thirdcircletxv=findViewById(R.id.thirdcircletxv);
        fourthcircletxv=findViewById(R.id.fourthcircletxv);
        firsttxv=findViewById(R.id.firsttxv);
        shareimgv=findViewById(R.id.shareimgv);
        scndtxv=findViewById(R.id.scndtxv);
        thirdtxv=findViewById(R.id.thirdtxv);
        fourthtxv=findViewById(R.id.fourthtxv);
        armxbrtxv=findViewById(R.id.armxbrtxv);
        dtxtxv=findViewById(R.id.dtxtxv);
        switchlang=findViewById(R.id.switchlang);
        oprtbtn=findViewById(R.id.oprtbtn);


        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        decimalFormat = new DecimalFormat("0.00",symbols);

        // The branch id selects the database subtree for every read and query below; a missing
        // preference falls back to a default branch.
        SharedPreferences detailprefsres = getSharedPreferences("aramexbranchbox", Context.MODE_PRIVATE);
        aramexbranchid=detailprefsres.getString("aramexbranchid","Nuzhah");

        SharedPreferences langdetail = getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        mylanguage=langdetail.getString("mylanguage","arabic");

        FirebaseDatabase mydatabase22 = FirebaseDatabase.getInstance("https://your-firebase-db.firebaseio.com");
        mydatabase22554=mydatabase22.getReference();
        // keepSynced keeps these five branch paths downloaded and current in the local cache even
        // when no listener is attached to them.
        mydatabase22554.child(aramexbranchid).child("AramexShipments").keepSynced(true);
        mydatabase22554.child(aramexbranchid).child("DriverTakeShipments").keepSynced(true);
        mydatabase22554.child(aramexbranchid).child("ReturnedShipments").keepSynced(true);
        mydatabase22554.child(aramexbranchid).child("DriverReceiveShipments").keepSynced(true);
        mydatabase22554.child(aramexbranchid).child("CustomerReceiveShipments").keepSynced(true);

        datePickerDialog = new DatePickerDialog(this,this, Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH),Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        // The header stamp uses a 12-hour clock with an AM/PM marker and is formatted once at
        // creation, so it does not tick.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa",Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        String todaydate = sdf.format(cal.getTime());
        dtxtxv.setText(todaydate);

        Log.d("lang",mylanguage);
        langspecs();

        // Derives local midnight of today: at 14:30:00 the gap millis is 52,200,000 ms, and
        // subtracting it from now leaves the 00:00:00 stamp. That stamp names the cache file and
        // bounds the listener queries.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // reset hour, minutes, seconds and millis
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long millis = System.currentTimeMillis() - calendar.getTimeInMillis();
        long startoftodaystamp = (System.currentTimeMillis() - millis);

        // One preferences file per day, named by that day's midnight stamp, so a new day starts at
        // zero without any reset. The values come from earlier listener writes and stay on screen
        // until the live listeners overwrite them.
        SharedPreferences detailprefs = getSharedPreferences("Count_Pref_Box"+startoftodaystamp, Context.MODE_PRIVATE);
        long first = detailprefs.getLong("driverreceiverhipmentscounter",0);
        long second = detailprefs.getLong("customerreceiverhipmentscounter",0);
        // The cash total is cached as its formatted string, so the default is written in the same
        // "0.00" form.
        String fourth = detailprefs.getString("cashoutcounter","0.00");
        long third = detailprefs.getLong("returnedshipmentscounter",0);

        firstcircletxv.setText(first+"");
        scndcircletxv.setText(second+"");
        thirdcircletxv.setText(third+"");
        fourthcircletxv.setText(fourth+"");

        // The icon is chosen from the language loaded above, before any click can change it.
        if(mylanguage.equals("arabic")){
            switchlang.setImageResource(R.mipmap.enge);
        }else{
            switchlang.setImageResource(R.mipmap.arabicain);
        }

        // Builds a plain-text report and lets the user pick the app that sends it through the
        // system chooser.
        shareimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Aramex Al "+aramexbranchid+"\n";
                String branchshareBody = "Aramex Al "+aramexbranchid;
                // "notfound" means no day was picked in the date dialog, so the report is stamped
                // with the current time of this share. Once a day is picked, that day's stamp is kept.
                String stampdate = sharedate;
                if(sharedate.equals("notfound")){
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    stampdate = sdf.format(cal.getTime());
                }
                // Reads the circle texts rather than the counters, so the report matches whichever
                // day is on screen, whether today or a picked day.
                String first = firstcircletxv.getText().toString().trim();
                String second = scndcircletxv.getText().toString().trim();
                String third = thirdcircletxv.getText().toString().trim();
                String fourth = fourthcircletxv.getText().toString().trim();
                // The body is the branch line, a blank line, the stamp, a blank line, then one
                // line per circle, with the amount followed by " SAR".
                shareBody=shareBody+"\n"+stampdate+"\n\n";
                shareBody=shareBody+"Received Shipments :"+first+"\n";
                shareBody=shareBody+"Delivered Shipments :"+second+"\n";
                shareBody=shareBody+"Returned Shipments :"+third+"\n";
                shareBody=shareBody+"Total Amount :"+fourth+" SAR"+"\n";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, branchshareBody);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Using"));
            }
        });

        // Writes the opposite language and restarts. apply() updates the in-memory preferences at
        // once, so the new instance already reads the new value in its onCreate.
        switchlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mylanguage.equals("arabic")){
                    Log.d("mylanguage","1 "+mylanguage);
                    SharedPreferences detailprefs = getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
                    SharedPreferences.Editor detailprefsedt = detailprefs.edit();
                    detailprefsedt.putString("mylanguage","english");
                    detailprefsedt.apply();
                    switchlang.setImageResource(R.mipmap.enge);
                    // Relaunching with the same intent and finishing this instance rebuilds every
                    // label through langspecs; onDestroy of this instance then runs its listener
                    // removal.
                    startActivity(getIntent());
                    finish();
                }else {
                    Log.d("mylanguage","2 "+mylanguage);
                    SharedPreferences detailprefs = getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
                    SharedPreferences.Editor detailprefsedt = detailprefs.edit();
                    detailprefsedt.putString("mylanguage", "arabic");
                    detailprefsedt.apply();
                    switchlang.setImageResource(R.mipmap.arabicain);
                    startActivity(getIntent());
                    finish();

                }
            }
        });

        // Opens the date dialog; the chosen day comes back through onDateSet.
        oprtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });

        // Each of these buttons opens one screen and leaves this one in the back stack. Its live
        // listeners stay attached meanwhile, because they are only removed in onDestroy.
        armxstngimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(AramexHome.this,AramexOptions.class);
                startActivity(myintent);
            }
        });

        toprightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(AramexHome.this,AramexScan.class);
                startActivity(myintent);
            }
        });

        topleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(AramexHome.this,AramexCustomerRecv.class);
                startActivity(myintent);
            }
        });

        bottomrightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(AramexHome.this,AramexDrvRcv.class);
                startActivity(myintent);
            }
        });

        bottomcenterbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(AramexHome.this,AramexDrvDlvr.class);
                startActivity(myintent);
            }
        });

        bottomleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(AramexHome.this,AramexReturnShip.class);
                startActivity(myintent);
            }
        });

        // Attached last, after the cached values are on screen, so the listeners' first callbacks
        // replace the cached display with live counts.
        loadtodaydata();

    }

    /**
     * Sets every caption and button label from mylanguage. It also reads aramexbranchid, so it
     * must run after both preferences are loaded, as onCreate does.
     */
    private void langspecs() {
        Log.d("spec","called");
        if(mylanguage.equals("arabic")){

            oprtbtn.setText("تقرير العمليات");
            firsttxv.setText("استلام من المندوب");
            scndtxv.setText("تسليم العملاء");
            thirdtxv.setText("ارجاع الشحنات");
            fourthtxv.setText("كاش آوت");
            toprightbtn.setText("الشحن");
            topleftbtn.setText("تسليم العملاء");
            bottomrightbtn.setText("استلام من المندوب");
            bottomcenterbtn.setText("تسليم المندوب");
            bottomleftbtn.setText("ارجاع الشحنات");
            // Any branch id other than the default shows the second branch title.
            if(aramexbranchid.equals("Nuzhah")){
                armxbrtxv.setText("ارامكس النزهه");
            }else {
                armxbrtxv.setText("ارامكس المحمديه");
            }

        }else {

            oprtbtn.setText("Reports");
            firsttxv.setText("Received from Driver");
            // The English captions are longer, so the four circle captions shrink to 8 dp; the
            // Arabic path keeps the layout size.
            firsttxv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
            scndtxv.setText("Customer Received");
            scndtxv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
            thirdtxv.setText("Returned Shipments");
            thirdtxv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
            fourthtxv.setText("Cash Out");
            fourthtxv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
            toprightbtn.setText("Shipment");
            topleftbtn.setText("Customer Received");
            bottomrightbtn.setText("Received from Driver");
            bottomcenterbtn.setText("Driver Received");
            bottomleftbtn.setText("Returned Shipments");
            if(aramexbranchid.equals("Nuzhah")){
                armxbrtxv.setText("Aramex Al Nuzhah");
            }else{
                armxbrtxv.setText("Aramex Al Muhammadiyah");
            }
        }
    }

    /**
     * Attaches the three live today-listeners; each counts its children in today's window and
     * keeps both the circle (when todayshown) and the day's cache file in step.
     */
    private void loadtodaydata() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // reset hour, minutes, seconds and millis
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long millis = System.currentTimeMillis() - calendar.getTimeInMillis();
        long startoftodaystamp = (System.currentTimeMillis() - millis);

        // One editor is shared by all three listeners. Each callback commits synchronously, so the
        // cache holds the latest value even if the screen is destroyed right after.
        SharedPreferences detailprefs = getSharedPreferences("Count_Pref_Box"+startoftodaystamp, Context.MODE_PRIVATE);
        final SharedPreferences.Editor detailprefsedt = detailprefs.edit();
        // Children are selected by their numeric date field from the midnight stamp to stamp +
        // 86,399,000 ms, that is 00:00:00.000 through 23:59:59.000 local time, both inclusive.
        // 86400*1000 is 86,400,000, which fits in an int.
        drcvlisten = mydatabase22554.child(aramexbranchid).child("DriverReceiveShipments").orderByChild("date")
                .startAt(startoftodaystamp).endAt(startoftodaystamp+(86400*1000)-1000).addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // Attaching sends onChildAdded once per child already in range, then once
                        // per new child, so the count climbs from zero to the current total. While
                        // a past day is shown the counter and cache still change but the circle
                        // does not.
                        drvistlaamcounter++;
                        if(todayshown){
                            firstcircletxv.setText(drvistlaamcounter+"");
                        }
                        detailprefsedt.putLong("driverreceiverhipmentscounter",drvistlaamcounter);
                        detailprefsedt.commit();
                    }

                    // Edits to an existing child leave all counters as they are; only additions
                    // and removals move them.
                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                        // A child leaving the query window lowers the count by one and rewrites
                        // the cache with the new value.
                        drvistlaamcounter--;
                        if(todayshown){
                            firstcircletxv.setText(drvistlaamcounter+"");
                        }
                        detailprefsedt.putLong("driverreceiverhipmentscounter",drvistlaamcounter);
                        detailprefsedt.commit();
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
        cstrcvlisten = mydatabase22554.child(aramexbranchid).child("CustomerReceiveShipments").orderByChild("date")
                .startAt(startoftodaystamp).endAt(startoftodaystamp+(86400*1000)-1000).addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // Same counting pattern as the driver listener, plus a running sum of each
                        // child's price for the cash circle.
                        custtakecounter++;
                        if(todayshown){
                            scndcircletxv.setText(custtakecounter+"");
                        }
                        detailprefsedt.putLong("customerreceiverhipmentscounter",custtakecounter);
                        detailprefsedt.commit();

                        // Every child here must carry a price value whose text parses as a double;
                        // a missing price or an unparseable one makes this callback throw.
                        double newprice = Double.parseDouble(dataSnapshot.child("price").getValue().toString());
                        cashoutcounter=cashoutcounter+newprice;
                        // Rounds to cents: 0.1 + 0.2 gives 0.30000000000000004, times 100 rounds
                        // to 30, divided by 100 gives 0.3, formatted as "0.30".
                        cashoutcounter = (double)Math.round(cashoutcounter * 100) / 100;

                        String formatedcashout=decimalFormat.format(cashoutcounter);

                        if(todayshown){
                            fourthcircletxv.setText(formatedcashout+"");
                        }
                        detailprefsedt.putString("cashoutcounter",formatedcashout);
                        detailprefsedt.commit();
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                        custtakecounter--;
                        if(todayshown){
                            scndcircletxv.setText(custtakecounter+"");
                        }
                        detailprefsedt.putLong("customerreceiverhipmentscounter",custtakecounter);
                        detailprefsedt.commit();

                        double newprice = Double.parseDouble(dataSnapshot.child("price").getValue().toString());
                        // Subtracts the removed child's price so the total matches the remaining
                        // children. For 0.3 - 0.1 = 0.19999999999999998, the rounding gives 0.2
                        // and the format "0.20".
                        cashoutcounter=cashoutcounter-newprice;
                        cashoutcounter = (double)Math.round(cashoutcounter * 100) / 100;

                        String formatedcashout=decimalFormat.format(cashoutcounter);
                        if(todayshown){
                            fourthcircletxv.setText(formatedcashout+"");
                        }
                        detailprefsedt.putString("cashoutcounter",formatedcashout);
                        detailprefsedt.commit();
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
        rtrnlisten = mydatabase22554.child(aramexbranchid).child("ReturnedShipments").orderByChild("date")
                .startAt(startoftodaystamp).endAt(startoftodaystamp+(86400*1000)-1000).addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // Returned shipments follow the same add-and-remove counting as the driver
                        // listener, with no amount.
                        returnedcounter++;
                        if(todayshown){
                            thirdcircletxv.setText(returnedcounter+"");
                        }
                        detailprefsedt.putLong("returnedshipmentscounter",returnedcounter);
                        detailprefsedt.commit();
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                        returnedcounter--;
                        if(todayshown){
                            thirdcircletxv.setText(returnedcounter+"");
                        }
                        detailprefsedt.putLong("returnedshipmentscounter",returnedcounter);
                        detailprefsedt.commit();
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
     * Each non-null listener handle is passed to removeEventListener on its branch child node.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0,0);
        if(drcvlisten!=null){
            mydatabase22554.child(aramexbranchid).child("DriverReceiveShipments").removeEventListener(drcvlisten);
        }
        if(cstrcvlisten!=null){
            mydatabase22554.child(aramexbranchid).child("CustomerReceiveShipments").removeEventListener(cstrcvlisten);
        }
        if(rtrnlisten!=null){
            mydatabase22554.child(aramexbranchid).child("ReturnedShipments").removeEventListener(rtrnlisten);
        }
        Log.d("homedestroy","called");

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        int newyear= view.getYear();
        int newmonth = view.getMonth();
        int newday = view.getDayOfMonth();

        Calendar calendar = Calendar.getInstance();
        // Sets the picked day at 00:00:00 local time, giving the start of the query window.
        calendar.set(newyear,newmonth,newday,0,0,0);
        long newstartoftodaystamp = calendar.getTimeInMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa",Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        // The share stamp is the picked day at 10:00:00 AM, formatted as "dd-MM-yyyy 10:00:00 AM",
        // and replaces the "notfound" sentinel for later shares.
        cal.setTimeInMillis(newstartoftodaystamp+(10*3600*1000));
        sharedate = sdf.format(cal.getTime());
        // True only when the picked day is today. The live listeners then resume writing to the
        // circles; otherwise they leave the circles to the one-shot results below.
        todayshown = DateUtils.isToday(newstartoftodaystamp);

        // Uses the same window width as the live listeners. Each query fires once, so a past day's
        // numbers do not change afterwards on screen.
        mydatabase22554.child(aramexbranchid).child("DriverReceiveShipments").orderByChild("date")
                .startAt(newstartoftodaystamp).endAt(newstartoftodaystamp+(86400*1000)-1000).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The circle shows the number of children the query returned, with no cache write.
                firstcircletxv.setText(dataSnapshot.getChildrenCount()+"");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        mydatabase22554.child(aramexbranchid).child("CustomerReceiveShipments").orderByChild("date")
                .startAt(newstartoftodaystamp).endAt(newstartoftodaystamp+(86400*1000)-1000).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                scndcircletxv.setText(dataSnapshot.getChildrenCount()+"");

                // With no handovers that day the amount shows "0.00" rather than keeping the
                // previous day's value.
                if (dataSnapshot.exists()) {
                    double newfourth = 0.0;
                    String formatedcashout = "";
                    for (DataSnapshot item : dataSnapshot.getChildren()) {

                        // Sums every price first and rounds once, the same way as the live
                        // listener, so the result equals today's running total built one child at
                        // a time.
                        double oldprice = Double.parseDouble(item.child("price").getValue().toString());
                        newfourth = newfourth + oldprice;
                    }

                    newfourth = (double) Math.round(newfourth * 100) / 100;
                    formatedcashout = decimalFormat.format(newfourth);

                    fourthcircletxv.setText(formatedcashout);
                }else{
                    String formatedcashout = decimalFormat.format(0.0);
                    fourthcircletxv.setText(formatedcashout);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // The returned count for the picked day comes from the query's child count, as for
        // drivers.
        mydatabase22554.child(aramexbranchid).child("ReturnedShipments").orderByChild("date")
                .startAt(newstartoftodaystamp).endAt(newstartoftodaystamp+(86400*1000)-1000).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                thirdcircletxv.setText(dataSnapshot.getChildrenCount()+"");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
