/*
 * Binds a list of new orders, held as parallel string lists indexed by row position, into
 * RecyclerView rows. onCreateViewHolder picks an Arabic or English row layout from the saved
 * language preference and stores that choice in mylanguage, which onBindViewHolder then reuses for
 * every label. Each bind formats the order's epoch-millisecond timestamp as a date, turns its age
 * relative to timenow into a short "since" label, and fills in the order number and amount.
 * Tapping the driver text or icon either calls the number held for that row or broadcasts it when
 * the call permission is missing. Tapping the details button or the row opens AcceptOrder with the
 * order's fields.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NewOrdersAdapter extends RecyclerView.Adapter<NewOrdersViewHolder> {

    /**
     * Context used for inflating layouts, reading preferences, starting activities and sending
     * local broadcasts.
     */
    Context c;
    /**
     * The seven lists are parallel: position i in each one describes the same order. Every list
     * must be at least as long as newitemsarray, whose size getItemCount reports.
     */
    ArrayList<String> newpuskeyarray;
    /**
     * Each entry is an epoch time in milliseconds written as a decimal string. onBindViewHolder
     * parses it with Long.parseLong, so a non-numeric entry throws NumberFormatException.
     */
    ArrayList<String> newdatearray;
    ArrayList<String> newonumberarray;
    ArrayList<String> newordprcarray;
    ArrayList<String> newitemsarray;
    ArrayList<String> newnotearray;
    /**
     * Each entry is used as the phone number in the tel: URI when a call is placed for that row.
     */
    ArrayList<String> newdrvidarray;
    /**
     * Both order click listeners write this field just before launching AcceptOrder, so it holds
     * the items of the last order opened.
     */
    String strnewitems;
    /**
     * Read once when the adapter is constructed. Every age label is measured against this fixed
     * moment, so the labels don't advance until a new adapter is built.
     */
    long timenow = MainActivity.maininst.mynowtime;
    /**
     * Set by onCreateViewHolder and read in onBindViewHolder. RecyclerView creates a holder before
     * binding it, so the field is set by the time the first bind runs.
     */
    String mylanguage;
    /**
     * Stores the lists by reference, so later changes to them show up on the next bind or item
     * count.
     */
    public NewOrdersAdapter(Context c,ArrayList<String> newpuskeyarray,ArrayList<String> newdatearray,
                            ArrayList<String> newonumberarray,ArrayList<String> newordprcarray,
                            ArrayList<String> newitemsarray,ArrayList<String> newnotearray,
                            ArrayList<String> newdrvidarray) {
        this.c=c;
        this.newpuskeyarray=newpuskeyarray;
        this.newdatearray=newdatearray;
        this.newonumberarray=newonumberarray;
        this.newordprcarray=newordprcarray;
        this.newitemsarray=newitemsarray;
        this.newnotearray=newnotearray;
        this.newdrvidarray=newdrvidarray;

    }

    @NonNull
    @Override
    public NewOrdersViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The preference defaults to "arabic" when nothing is stored. Any other stored value
        // selects the English layout.
        SharedPreferences prefsdata = c.getSharedPreferences("languageprefbox",
                Context.MODE_PRIVATE);
         mylanguage = prefsdata.getString("mylanguage", "arabic");
        View v=null;
        if(mylanguage.equals("arabic")) {
            v = LayoutInflater.from(c).inflate(R.layout.lytneworders, viewGroup, false);
        }else{
            v = LayoutInflater.from(c).inflate(R.layout.lytneworders_en, viewGroup, false);
        }
        return new NewOrdersViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull final NewOrdersViewHolder newOrdersViewHolder, int i) {

        String strnewdate=newdatearray.get(i);
        // Throws if the stored date isn't a plain number of milliseconds.
        long strnewtime = Long.parseLong(strnewdate);
        Log.d("timev", "strnewdate "+strnewtime);
        String strnewonmb=newonumberarray.get(i);
        String strnewoprc=newordprcarray.get(i);
        SharedPreferences prefsmine = c.getSharedPreferences("storelogoboxdefault",
                Context.MODE_PRIVATE);
        // "notfound" marks a missing logo URL, and the row then falls back to the bundled rqnlogo
        // image. Otherwise Picasso loads the URL, resizes it to the view and center-crops it.
        String pickedimage = prefsmine.getString("storelogourl","notfound");
        if(pickedimage.equals("notfound")){
            newOrdersViewHolder.bvreqimg .setImageResource(R.mipmap.rqnlogo);
        }else{
            Picasso.get().load(pickedimage).fit().centerCrop().into(newOrdersViewHolder.bvreqimg );
        }

        // The pattern uses a twelve-hour clock with an AM/PM marker. The fixed English locale
        // keeps the markers in English whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa",
                Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(strnewtime);
         newOrdersViewHolder.lytnewdate.setText(sdf.format (calendar.getTime()));

        // Each step uses integer division and truncates. For example, an order 150 minutes old
        // gives timedfcsec 9000, timedfcmi 150 and timdf 2 hours.
        long timedinmills=timenow-strnewtime;
        long timedfcsec=timedinmills/1000;
        long timedfcmi=timedfcsec/60;
        int timdf = (int) (timedfcmi/60);
        // The hour count picks the unit. 1 hour shows a fixed "1 H", 2 to 23 show hours, and 24 to
        // 719 show days. 720 to 8639 show 30-day months, and 8640 or more (24*30*12) show 360-day
        // years. For example, 50 hours gives 50/24 = 2 days.
        if (timdf >= 1) {
            if (timdf >= 2) {
                if (timdf >= 24) {
                    if (timdf >= 720) {
                        if (timdf >= 8640) {
                            // Truncates: 9000 hours gives 9000/24/30/12 = 1 year.
                            int years = timdf / 24 / 30 / 12;
                            if(mylanguage.equals("arabic")) {
                                newOrdersViewHolder.lytnewmanzu.setText("منذ " + years + " سنة");
                            }else{
                                newOrdersViewHolder.lytnewmanzu.setText("Since " + years + " Y");
                            }
                        } else {
                            // Truncates: 1500 hours gives 1500/24/30 = 2 months.
                            int months = timdf / 24 / 30;
                            if(mylanguage.equals("arabic")) {
                                newOrdersViewHolder.lytnewmanzu.setText("منذ " + months + " شهر");
                            }else{
                                newOrdersViewHolder.lytnewmanzu.setText("Since " + months + " M");
                            }
                        }
                    } else {
                        int days = timdf / 24;
                        if(mylanguage.equals("arabic")) {
                            newOrdersViewHolder.lytnewmanzu.setText("منذ " + days + " يوم");
                        }else{
                            newOrdersViewHolder.lytnewmanzu.setText("Since " + days + " D");
                        }
                    }
                } else {
                    if(mylanguage.equals("arabic")) {
                        newOrdersViewHolder.lytnewmanzu.setText("منذ " + timdf + " س");
                    }else{
                        newOrdersViewHolder.lytnewmanzu.setText("Since " + timdf + " H");
                    }
                }
            } else if(mylanguage.equals("arabic")) {
                newOrdersViewHolder.lytnewmanzu.setText("منذ "+ 1+ " س");
            }else{
                newOrdersViewHolder.lytnewmanzu.setText("Since "+ 1+ " H");

            }

        }else{
            // less than one hour
            Log.d("timev", "timedfcmi bfr "+timedfcmi+" timedfcsec "+timedfcsec);
            // Here timdf is 0 or negative. A timestamp later than timenow gives a negative
            // difference and lands on the same "now" text as an order less than a minute old.
            int minutes = (int) timedfcmi;
            Log.d("timev", "timdf "+timdf+" minutes "+minutes);
            if(mylanguage.equals("arabic")) {
                if (minutes <= 0) {
                    newOrdersViewHolder.lytnewmanzu.setText("الآن");
                } else {
                    newOrdersViewHolder.lytnewmanzu.setText("منذ " + minutes + " د ");
                }
            }else{
                if (minutes <= 0) {
                    newOrdersViewHolder.lytnewmanzu.setText("Just Now");
                } else {
                    newOrdersViewHolder.lytnewmanzu.setText("Since " + minutes + " min");
                }
            }

        }
        // The status text is the same for every row. The order price is shown as the amount to
        // take from the driver.
        if(mylanguage.equals("arabic")) {
            newOrdersViewHolder.lytnewonmb.setText("رقم الطلب : " + strnewonmb);
            newOrdersViewHolder.lytnewoprc.setText("الحاله : طلب جديد");
            newOrdersViewHolder.lytnewtake.setText("استلم من المندوب " + strnewoprc + " ريال");
        }else{
            newOrdersViewHolder.lytnewonmb.setText("Order No. : " + strnewonmb);
            newOrdersViewHolder.lytnewoprc.setText("Status : New Order");
            newOrdersViewHolder.lytnewtake.setText("Take from driver " + strnewoprc + " SAR");
        }
        // The listener captures the bind-time position i. It reads the driver number only when
        // tapped, so it uses whatever the list holds at that index at that moment.
        newOrdersViewHolder.drvtxvcallid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String droperid = newdrvidarray.get(i);
                if (checkpermission()) {
                    Log.d("myidis", "permission granted");
                    // ACTION_CALL places the call directly instead of opening the dialer, which is
                    // why CALL_PHONE has to be granted first.
                    Intent calll = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + droperid));
                    if (ActivityCompat.checkSelfPermission(c, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    c.startActivity(calll);
                } else {
                    Log.d("myidis", "permission not");
                    // Without the permission, no call is placed. The number is sent in a local
                    // "Ask_Call" broadcast under "phonenmb" instead.
                    Intent explicitIntent = new Intent("Ask_Call");
                    explicitIntent.putExtra("phonenmb", droperid);
                    LocalBroadcastManager.getInstance(c).sendBroadcast(explicitIntent);
                }
            }
        });

        // The driver icon does the same as the driver text above: it calls when permitted and
        // otherwise sends the Ask_Call broadcast.
        newOrdersViewHolder.drvimgcallid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String droperid = newdrvidarray.get(i);
                if (checkpermission()) {
                    Log.d("myidis", "permission granted");
                    Intent calll = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + droperid));
                    if (ActivityCompat.checkSelfPermission(c, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    c.startActivity(calll);
                } else {
                    Log.d("myidis", "permission not");
                    Intent explicitIntent = new Intent("Ask_Call");
                    explicitIntent.putExtra("phonenmb", droperid);
                    LocalBroadcastManager.getInstance(c).sendBroadcast(explicitIntent);
                }
            }
        });

        // Copies every field of the row into a bundle for AcceptOrder, with status set to
        // "ordernew". The date is passed as the raw millisecond string, not the formatted text.
        newOrdersViewHolder.lytnewdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strnewitems = newitemsarray.get(i);
                String strdate = newdatearray.get(i);
                String strnote = newnotearray.get(i);
                String strordno = newonumberarray.get(i);
                String receivedpushkey = newpuskeyarray.get(i);
                Log.d("actpushkey",receivedpushkey);
                String strprice = newordprcarray.get(i);
                Intent serviceintent = new Intent(c, AcceptOrder.class);
                Bundle servicebundle = new Bundle();
                servicebundle.putString("myitems", strnewitems);
                servicebundle.putString("status", "ordernew");
                servicebundle.putString("acptorderpushkey", receivedpushkey);
                servicebundle.putString("acptordernumber", strordno);
                servicebundle.putString("acptdate", strdate);
                servicebundle.putString("takeprc", strprice);
                servicebundle.putString("mynote", strnote);
                serviceintent.putExtras(servicebundle);
                c.startActivity(serviceintent);
            }
        });

        // Tapping anywhere on the row container opens AcceptOrder with the same bundle as the
        // details button.
        newOrdersViewHolder.lytnewordid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strnewitems = newitemsarray.get(i);
                String strdate = newdatearray.get(i);
                String strnote = newnotearray.get(i);
                String strordno = newonumberarray.get(i);
                String receivedpushkey = newpuskeyarray.get(i);
                Log.d("actpushkey",receivedpushkey);
                String strprice = newordprcarray.get(i);
                Intent serviceintent = new Intent(c, AcceptOrder.class);
                Bundle servicebundle = new Bundle();
                servicebundle.putString("myitems", strnewitems);
                servicebundle.putString("status", "ordernew");
                servicebundle.putString("acptordernumber", strordno);
                servicebundle.putString("acptorderpushkey", receivedpushkey);
                servicebundle.putString("acptdate", strdate);
                servicebundle.putString("takeprc", strprice);
                servicebundle.putString("mynote", strnote);
                serviceintent.putExtras(servicebundle);
                c.startActivity(serviceintent);
            }
        });

    }

    /**
     * True only when CALL_PHONE is currently granted. It never asks the user for the permission.
     */
    private boolean checkpermission() {
        return (ActivityCompat.checkSelfPermission(c, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
    }
    @Override
    public int getItemCount() {
        // The row count comes from newitemsarray alone, so a shorter parallel list throws
        // IndexOutOfBoundsException on bind or on click.
        return newitemsarray.size();
    }
    /**
     * Formats an epoch-millisecond string with an android.text.format.DateFormat pattern such as
     * "dd/MM/yyyy". A non-numeric string throws NumberFormatException.
     */
    public static String convertDate(String dateString, String format) {
        String date = android.text.format.DateFormat.format(format, Long.parseLong(dateString)).toString();
        return date;
    }
}
