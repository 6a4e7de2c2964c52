/*
 * Report screen for one branch that counts the current day's shipments by area, type and payment,
 * and counts the driver-taken shipments. loadtodaydata attaches two live child listeners for the
 * range from midnight to 23:59:59. Their onChildAdded callbacks raise shared counters and rewrite
 * the labels. Tapping the reports label opens a date picker, and onDateSet replaces the shipment
 * counters with a one-time read of the picked day. The todayshown flag stops live additions from
 * mixing into a past day's totals. onDestroy detaches both listeners.
 */
package com.melvivo.requeststore;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AramexOptions extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{


    /**
     * Each of these labels shows a fixed caption followed by one counter.
     */
    TextView nmbshptxv,bottomleftbtn,bottomrightbtn,centerleftbtn,centerrightbtn,topleftbtn,toprightbtn,drvtkotbtn;
    TextView todayoprttxv,oprtrprttxv,armxttlopttxv,dateopttxv;
    DatabaseReference mydatabase22554;
    /**
     * The live listener and the date-picker read both write these counters; only onDateSet resets
     * them to zero.
     */
    long documentcounter=0,luggagecounter=0,localcounter=0,intlcounter=0,cashcounter=0,creditcounter=0,totalcounter=0;
    /**
     * Only the DriverTakeShipments listener changes this counter, so it always reflects today,
     * whatever date is picked.
     */
    long drvtkncounter=0;
    // False while a picked past day's totals are shown: today's live shipments then leave the
    // counters alone.
    boolean todayshown=true;
    String aramexbranchid,mylanguage;
    /**
     * Handles are kept so onDestroy can detach both listeners.
     */
    ChildEventListener armshplisten,dtslisten;
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_aramex_options);

        nmbshptxv=findViewById(R.id.nmbshptxv);
        toprightbtn=findViewById(R.id.toprightbtn);
        topleftbtn=findViewById(R.id.topleftbtn);
        centerrightbtn=findViewById(R.id.centerrightbtn);
        centerleftbtn=findViewById(R.id.centerleftbtn);
        bottomrightbtn=findViewById(R.id.bottomrightbtn);
        bottomleftbtn=findViewById(R.id.bottomleftbtn);
        drvtkotbtn=findViewById(R.id.drvtkotbtn);
        todayoprttxv=findViewById(R.id.todayoprttxv);
        oprtrprttxv=findViewById(R.id.oprtrprttxv);
        armxttlopttxv=findViewById(R.id.armxttlopttxv);
        dateopttxv=findViewById(R.id.dateopttxv);

        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date, and the chosen date arrives in onDateSet.
        datePickerDialog = new DatePickerDialog(this,AramexOptions.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        SharedPreferences aramexbranchbox = getSharedPreferences("aramexbranchbox", Context.MODE_PRIVATE);
        // The branch id is the top-level key of every database path used here. It defaults to
        // "Nuzhah" when no login has stored one.
        aramexbranchid = aramexbranchbox.getString("aramexbranchid", "Nuzhah");

        mydatabase22554 = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com").getReference();

        SharedPreferences languageprefbox = getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        mylanguage = languageprefbox.getString("mylanguage", "arabic");

        // This is a 12-hour clock with an AM/PM marker in English. It is written once, so it shows
        // when the screen opened, not a running clock.
        DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        String mydate = sdf.format(cal.getTime());
        dateopttxv.setText(mydate);

        // The labels start at zero here; the listeners overwrite them as data arrives.
        if (mylanguage.equals("arabic")){

            oprtrprttxv.setText("تقرير العمليات");
            todayoprttxv.setText("عمليات اليوم");
            // Any branch id other than "Nuzhah" gets the Muhammadiyah title.
            if (aramexbranchid.equals("Nuzhah")){
                armxttlopttxv.setText("ارامكس النزهه");
            }else{
                armxttlopttxv.setText("ارامكس المحمديه");
            }
            nmbshptxv.setText("عدد الشحنات "+totalcounter);
            toprightbtn.setText("محلي "+localcounter);
            topleftbtn.setText("دولي "+intlcounter);
            centerrightbtn.setText("مستندات "+documentcounter);
            centerleftbtn.setText("طرود "+luggagecounter);
            bottomrightbtn.setText("CASH "+cashcounter);
            bottomleftbtn.setText("بطاقه "+creditcounter);

        }else {

            oprtrprttxv.setText("Reports");
            todayoprttxv.setText("Today Report");
            if (aramexbranchid.equals("Nuzhah")){
                armxttlopttxv.setText("Aramex Al Nuzhah");
            }else{
                armxttlopttxv.setText("Aramex Al Muhammadiyah");
            }
            nmbshptxv.setText("No. Of Shipments "+totalcounter);
            toprightbtn.setText("Local "+localcounter);
            topleftbtn.setText("International "+intlcounter);
            centerrightbtn.setText("Documents "+documentcounter);
            centerleftbtn.setText("Parcels "+luggagecounter);
            bottomrightbtn.setText("CASH "+cashcounter);
            bottomleftbtn.setText("Card "+creditcounter);
        }


        oprtrprttxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datePickerDialog.show();
            }
        });


        // This is called once per screen, and the two listeners it adds stay attached until
        // onDestroy.
        loadtodaydata();

    }

    /**
     * Sets the driver label to its starting value, works out today's time range, and attaches the
     * shipment and driver listeners for that range.
     */
    private void loadtodaydata() {

        if (mylanguage.equals("arabic")){
            drvtkotbtn.setText("شحنات مسلمه للمندوب "+drvtkncounter);
        }else {
            drvtkotbtn.setText("Driver Taken Shipments "+drvtkncounter);
        }


        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(System.currentTimeMillis());
        // Zeroing the hour, minute, second and millisecond fields gives local midnight of today.
        calender.set(Calendar.HOUR_OF_DAY, 0);
        calender.set(Calendar.MINUTE, 0);
        calender.set(Calendar.SECOND, 0);
        calender.set(Calendar.MILLISECOND, 0);

        long midnight = calender.getTimeInMillis();
        long millis = System.currentTimeMillis();
        long millissinceMidnight = millis - midnight;

        // This equals midnight: now minus (now minus midnight). For example, at 10:00 it is now
        // minus 36,000,000 ms.
        long startmillis = System.currentTimeMillis()-millissinceMidnight;

        // The end is the start plus 86,399,000 ms, which is 23:59:59.000 on a 24-hour day. Both
        // ends are inclusive, so a date later within that last second falls outside.
        long stopmillis=startmillis+86400000-1000;

        Log.d("startmillis", startmillis+" stopmillis "+stopmillis);

        // onChildAdded fires once for each shipment already in the range, then once for each new
        // one. The counters therefore build up from zero without a separate first read. Each
        // shipment's "date" must be a number of milliseconds for the range to match.
        armshplisten = mydatabase22554.child(aramexbranchid).child("AramexShipments").orderByChild("date")
                .startAt(startmillis)
                .endAt(stopmillis)
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                        // While a past day is displayed, new shipments from today are skipped so
                        // they don't inflate that day's totals.
                        if (!todayshown){
                            return;
                        }

                        totalcounter++;

                        Log.d("itschild", "added");

                        String area = dataSnapshot.child("area").getValue().toString();
                        String type = dataSnapshot.child("type").getValue().toString();
                        String payment = dataSnapshot.child("payment").getValue().toString();

                        // Each shipment counts in exactly one side of each pair: any area other
                        // than "local" is international, and any type other than "document" is a
                        // parcel. As a result, local plus international equals the total.
                        if (area.equals("local")){
                            localcounter++;
                        }else{
                            intlcounter++;
                        }

                        // Any type other than "document" counts as a parcel.
                        if (type.equals("document")){
                            documentcounter++;
                        }else{
                            luggagecounter++;
                        }

                        // Any payment other than "cash" counts as card.
                        if (payment.equals("cash")){
                            cashcounter++;
                        }else{
                            creditcounter++;
                        }

                        // The labels are rewritten after every child, so they always show the
                        // running counts.
                        if (mylanguage.equals("arabic")) {
                            nmbshptxv.setText("عدد الشحنات "+totalcounter);
                            toprightbtn.setText("محلي "+localcounter);
                            topleftbtn.setText("دولي "+intlcounter);
                            centerrightbtn.setText("مستندات "+documentcounter);
                            centerleftbtn.setText("طرود "+luggagecounter);
                            bottomrightbtn.setText("CASH "+cashcounter);
                            bottomleftbtn.setText("بطاقه "+creditcounter);
                        }else {
                            nmbshptxv.setText("No. Of Shipments "+totalcounter);
                            toprightbtn.setText("Local "+localcounter);
                            topleftbtn.setText("International "+intlcounter);
                            centerrightbtn.setText("Documents "+documentcounter);
                            centerleftbtn.setText("Parcels "+luggagecounter);
                            bottomrightbtn.setText("CASH "+cashcounter);
                            bottomleftbtn.setText("Card "+creditcounter);
                        }

                    }

                    // Edits and deletions of shipments leave the shipment counters unchanged.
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

        // The driver listener has no todayshown check, so its label keeps tracking today even
        // while a past day's shipments are shown.
        dtslisten = mydatabase22554.child(aramexbranchid).child("DriverTakeShipments").orderByChild("date")
                .startAt(startmillis)
                .endAt(stopmillis)
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                        drvtkncounter++;


                        if (mylanguage.equals("arabic")) {
                            drvtkotbtn.setText("شحنات مسلمه للمندوب "+drvtkncounter);
                        }else {
                            drvtkotbtn.setText("Driver Taken Shipments "+drvtkncounter);
                        }

                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                        // The decrement on removal keeps the count equal to the number of
                        // driver-taken entries still in today's range.
                        drvtkncounter--;


                        if (mylanguage.equals("arabic")) {
                            drvtkotbtn.setText("شحنات مسلمه للمندوب "+drvtkncounter);
                        }else {
                            drvtkotbtn.setText("Driver Taken Shipments "+drvtkncounter);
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
     * Detaches both listeners, using the same branch paths they were added under, so that their
     * callbacks stop updating this screen's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (armshplisten!=null){
            mydatabase22554.child(aramexbranchid).child("AramexShipments").removeEventListener(armshplisten);
        }
        if (dtslisten!=null){
            mydatabase22554.child(aramexbranchid).child("DriverTakeShipments").removeEventListener(dtslisten);
        }
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // The parameters are replaced with the same date read back from the picker.
        year = view.getYear();
        month = view.getMonth();
        dayOfMonth = view.getDayOfMonth();
        Calendar calendar = Calendar.getInstance();

        // The hour, minute and second are set to zero to get the start of the picked day.
        calendar.set(year, month, dayOfMonth, 0, 0, 0);

        long  startmilis = calendar.getTimeInMillis(); // get midnight in milliseconds
        // This is the same 86,399,000 ms span as in loadtodaydata.
        long  stopmills=startmilis+86400000-1000;

        mydatabase22554.child(aramexbranchid).child("AramexShipments")
                .orderByChild("date")
                .startAt(startmilis)
                .endAt(stopmills)
                .limitToLast(500)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // An empty day leaves the counters, labels and todayshown as they were and
                        // only shows the error below.
                        if (dataSnapshot.exists()){

                            // The counters are reset first so the picked day's counts replace,
                            // rather than add to, what is on screen.
                            totalcounter=localcounter=intlcounter=documentcounter=luggagecounter=cashcounter=creditcounter=0;
                            // Picking today again sets this back to true. The live listener then
                            // adds only shipments that arrive later, on top of the fresh count, so
                            // nothing is counted twice.
                            todayshown=DateUtils.isToday(startmilis);

                            // The total comes from the child count before the loop, so the
                            // shipments label shows the full total while the category counts
                            // climb.
                            totalcounter=dataSnapshot.getChildrenCount();

                            for (DataSnapshot postkkk:dataSnapshot.getChildren()){

                                Log.d("itschild", "added");

                                String area = postkkk.child("area").getValue().toString();
                                String type = postkkk.child("type").getValue().toString();
                                String payment = postkkk.child("payment").getValue().toString();

                                if (area.equals("local")){
                                    localcounter++;
                                }else{
                                    intlcounter++;
                                }

                                if (type.equals("document")){
                                    documentcounter++;
                                }else{
                                    luggagecounter++;
                                }

                                if (payment.equals("cash")){
                                    cashcounter++;
                                }else{
                                    creditcounter++;
                                }

                                // The labels are rewritten for each child, and after the last
                                // child they show the final counts.
                                if (mylanguage.equals("arabic")) {
                                    nmbshptxv.setText("عدد الشحنات "+totalcounter);
                                    toprightbtn.setText("محلي "+localcounter);
                                    topleftbtn.setText("دولي "+intlcounter);
                                    centerrightbtn.setText("مستندات "+documentcounter);
                                    centerleftbtn.setText("طرود "+luggagecounter);
                                    bottomrightbtn.setText("CASH "+cashcounter);
                                    bottomleftbtn.setText("بطاقه "+creditcounter);
                                }else {
                                    nmbshptxv.setText("No. Of Shipments "+totalcounter);
                                    toprightbtn.setText("Local "+localcounter);
                                    topleftbtn.setText("International "+intlcounter);
                                    centerrightbtn.setText("Documents "+documentcounter);
                                    centerleftbtn.setText("Parcels "+luggagecounter);
                                    bottomrightbtn.setText("CASH "+cashcounter);
                                    bottomleftbtn.setText("Card "+creditcounter);
                                }

                            }

                        }else{

                            // This error dialog is shown when the picked day has no shipments.
                            SweetAlertDialog mypDialog = new SweetAlertDialog(AramexOptions.this, SweetAlertDialog.ERROR_TYPE);

                            if (mylanguage.equals("arabic")) {
                                mypDialog.setContentText("لا يوجد شحنات للتاريخ المحدد");
                                mypDialog.setConfirmText("حسناً");
                            }
                            else {
                                mypDialog.setContentText("No shipment found for selected date");
                                mypDialog.setConfirmText("Ok");
                            }

                            mypDialog.setConfirmClickListener(null);
                            mypDialog.show();

                            // These views are looked up after show(), once the dialog's content
                            // view exists.
                            Button confirmbtn = mypDialog.findViewById(R.id.confirm_button);
                            confirmbtn.setBackgroundResource(R.drawable.cornerroundred);
                            TextView mytxtvv = mypDialog.findViewById(R.id.content_text);
                            mytxtvv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                            mytxtvv.setSingleLine(false);
                            mytxtvv.setMaxLines(5);
                            mytxtvv.setLines(5);

                            // A new player is created for each error, and the sound plays once.
                            MediaPlayer mpscanner = MediaPlayer.create(AramexOptions.this, R.raw.scanerrsound);
                            mpscanner.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mpscanner.setLooping(false);
                            mpscanner.start();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }
}
