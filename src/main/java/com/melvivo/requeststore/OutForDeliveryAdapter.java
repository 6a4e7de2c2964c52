/*
 * Binds orders that are out for delivery or delivered to RecyclerView rows, reading each row's
 * values from nine parallel string lists that share one index. onCreateViewHolder reads the
 * language preference into mylanguage and picks the Arabic or English row layout. onBindViewHolder
 * then uses that field for every label, fills in the store logo, status, timestamp, price and an
 * elapsed-time label, and attaches click listeners. The details and row listeners open AcceptOrder
 * with the row's values in a Bundle. The driver call listeners dial the row's driver number, or
 * ask for the CALL_PHONE permission through a local broadcast.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class OutForDeliveryAdapter extends RecyclerView.Adapter<OutForDeliveryViewHolder> {
    /**
     * Language key read from the "languageprefbox" preferences in onCreateViewHolder;
     * onBindViewHolder relies on it being set, which holds because RecyclerView creates a holder
     * before binding it. Any value other than "arabic" selects English.
     */
    String mylanguage;
    Context c;
    /**
     * Parallel lists indexed by adapter position: ofddate holds epoch milliseconds as strings,
     * ofdonumber the order number, ofdordprc the price shown as paid at the store, ofditems the
     * value sent on as "myitems", and ofdstatusarray the status, where only "ofd" means out for
     * delivery.
     */
    ArrayList<String> ofddate,ofdonumber,ofdordprc,ofditems,ofdstatusarray;
    ArrayList<String> newnotearray;
    /**
     * Scratch holder for the clicked row's items value, overwritten on every details or row click.
     */
    String strofditems;
    /**
     * Per-row numbers dialled by the two call listeners.
     */
    ArrayList<String> newdrvidarray;
    /**
     * Per-row value forwarded to AcceptOrder under the "topkey" extra.
     */
    ArrayList<String> topkeyarray;

    /**
     * Keeps references to the caller's lists, so changes to them show up at the next bind or
     * click; the parameter order puts ofdonumber before ofddate. Every list must hold at least
     * getItemCount() entries, since that count comes from ofdstatusarray alone.
     */
    public OutForDeliveryAdapter(Context c, ArrayList<String> ofdonumber, ArrayList<String> ofddate, ArrayList<String> ofdordprc,
                                 ArrayList<String> ofditems, ArrayList<String> ofdstatusarray
            , ArrayList<String> nnewarray, ArrayList<String> drvidray, ArrayList<String> topkeyarray) {
        this.c = c;
        this.ofddate = ofddate;
        this.ofdonumber = ofdonumber;
        this.ofdordprc = ofdordprc;
        this.ofditems = ofditems;
        this.ofdstatusarray = ofdstatusarray;
        this.newnotearray = nnewarray;
        this.newdrvidarray = drvidray;
        this.topkeyarray = topkeyarray;
    }

    @NonNull
    @Override
    public OutForDeliveryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The preference is read on each holder creation, so a language change affects rows
        // created after it; a missing key defaults to Arabic.
        SharedPreferences prefl = c.getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        mylanguage = prefl.getString("mylanguage","arabic");
        if(mylanguage.equals("arabic")) {
            View v = LayoutInflater.from(c).inflate(R.layout.lytoutfordelivery, viewGroup, false);
            return new OutForDeliveryViewHolder(v);
        }
        else
        {
            View v = LayoutInflater.from(c).inflate(R.layout.lytoutfordelivery_en,viewGroup,false);
            return new OutForDeliveryViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final OutForDeliveryViewHolder outForDeliveryViewHolder, final int i) {
        long longdate;
        final String mydate,invonum,myordprice;
        mydate = ofddate.get(i);
        invonum = ofdonumber.get(i);
        myordprice = ofdordprc.get(i);
        final String mystatusarray = ofdstatusarray.get(i);
        // Throws NumberFormatException if the stored date is not a plain long, so ofddate entries
        // must be epoch milliseconds.
        longdate = Long.parseLong(mydate);
        String mystrogelog;
        SharedPreferences prefa = c.getSharedPreferences("storelogoboxdefault", Context.MODE_PRIVATE);
        // With no stored logo URL, the "notfound" default selects the bundled logo; otherwise
        // Picasso loads the URL, scaled to fill the view and cropped to its centre.
        mystrogelog = prefa.getString("storelogourl","notfound");

        if (mystrogelog.equals("notfound")) {
            outForDeliveryViewHolder.bvreqimg.setImageResource(R.mipmap.rqnlogo);
        } else {
            Picasso.get().load(mystrogelog).fit().centerCrop().into(outForDeliveryViewHolder.bvreqimg);
        }

        if(mylanguage.equals("arabic"))
        {
            outForDeliveryViewHolder.lytofdonmb.setText("رقم الطلب : "+invonum);
        }
        else
        {
            outForDeliveryViewHolder.lytofdonmb.setText("Order No : "+invonum);
        }

        // Only the exact status "ofd" takes this branch; any other value, including an empty
        // string, is shown as delivered. Both branches set colour, icon and call-view visibility
        // because holders are recycled and would otherwise keep the previous row's state.
        if (mystatusarray.equals("ofd")) {
            outForDeliveryViewHolder.lytofdoprc.setTextColor(Color.parseColor("#10aaed"));

            if(mylanguage.equals("arabic"))
            {
                outForDeliveryViewHolder.lytofdoprc.setText("الحاله : خارج للتوصيل");
            }
            else
            {
                outForDeliveryViewHolder.lytofdoprc.setText("Status : Out for delivery");
            }
            outForDeliveryViewHolder.greenupwrdimgv.setImageResource(R.mipmap.blueupward);
            outForDeliveryViewHolder.drvimgcallid.setVisibility(View.VISIBLE);
            outForDeliveryViewHolder.drvtxvcallid.setVisibility(View.VISIBLE);
        } else
        {
            outForDeliveryViewHolder.lytofdoprc.setTextColor(Color.parseColor("#058218"));

            if(mylanguage.equals("arabic"))
            {
                outForDeliveryViewHolder.lytofdoprc.setText("الحاله : تم التوصيل");
            }
            else
            {
                outForDeliveryViewHolder.lytofdoprc.setText("Status : Delivered");
            }
            outForDeliveryViewHolder.greenupwrdimgv.setImageResource(R.mipmap.greenupward);
            outForDeliveryViewHolder.drvimgcallid.setVisibility(View.INVISIBLE);
            outForDeliveryViewHolder.drvtxvcallid.setVisibility(View.INVISIBLE);
        }

        // Locale.ENGLISH keeps the digits and the AM/PM marker in English whatever the device
        // locale; hh gives a 12-hour clock.
        DateFormat datetimeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa",Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(longdate);
        outForDeliveryViewHolder.lytofddate.setText(datetimeFormat.format(cal.getTime()));

        if(mylanguage.equals("arabic"))
        {
            outForDeliveryViewHolder.lytofdtake.setText("تم دفع "+myordprice+" ريال للمتجر");
        }
        else
        {
            outForDeliveryViewHolder.lytofdtake.setText("Paid "+myordprice+" SAR at store");
        }

        //Do all calculation in minutes ie. convert date in minutes
        final long diffInMs = System.currentTimeMillis() - longdate;
        final long diffInSec = diffInMs / 1000;
        final long minutes = diffInSec / 60 ;
        // h is whole elapsed hours, truncated. Under 1 hour shows minutes, 1 up to just under 2
        // hours a fixed 1, 2 to 23 hours the hour count, 24 to 719 hours days (h/24), 720 to 8639
        // hours months of 30 days (h/24/30), and 8640 hours or more years of 360 days. Example: 50
        // hours gives 50/24 = 2 days; 800 hours gives 800/24 = 33, then 33/30 = 1 month.
        int h = (int) (minutes / 60);
        if(h>=1)
        {
            if(h>=2)
            {
                if(h>= 24)
                {
                    if(h>= 720)
                    {
                        if(h >= (720 * 12))
                        {
                            int manzu = h/24/30/12;
                            if(mylanguage.equals("arabic"))
                            {
                                outForDeliveryViewHolder.lytofdmanzu.setText("منذ "+manzu+" سنة");
                            }
                            else
                            {
                                outForDeliveryViewHolder.lytofdmanzu.setText("Since "+manzu+" Y");
                            }

                        }
                        else
                        {
                            int manzu = h/24/30;
                            if(mylanguage.equals("arabic"))
                            {
                                outForDeliveryViewHolder.lytofdmanzu.setText("منذ "+manzu+" شهر");
                            }
                            else
                            {
                                outForDeliveryViewHolder.lytofdmanzu.setText("Since "+manzu+" M");
                            }

                        }
                    }
                    else
                    {
                        int manzu = h/24;
                        if(mylanguage.equals("arabic"))
                        {
                            outForDeliveryViewHolder.lytofdmanzu.setText("منذ "+manzu+" يوم");
                        }
                        else
                        {
                            outForDeliveryViewHolder.lytofdmanzu.setText("Since "+manzu+" D");
                        }

                    }
                }
                else
                {
                    if(mylanguage.equals("arabic"))
                    {
                        outForDeliveryViewHolder.lytofdmanzu.setText("منذ "+h+" س");
                    }
                    else
                    {
                        outForDeliveryViewHolder.lytofdmanzu.setText("Since "+h+" H");
                    }

                }

            }
            else
            {
                if(mylanguage.equals("arabic"))
                {
                    outForDeliveryViewHolder.lytofdmanzu.setText("منذ 1 س");
                }
                else
                {
                    outForDeliveryViewHolder.lytofdmanzu.setText("Since 1 H");
                }

            }

        }
        else
        {
            // A timestamp in the future makes the difference negative, so minutes and y are zero
            // or below and the label reads as just now rather than a negative count. Example: 59
            // minutes ago gives h = 0 and y = 59.
            int y = (int) minutes;
            if(mylanguage.equals("arabic"))
            {
                if(y<=0)
                {
                    outForDeliveryViewHolder.lytofdmanzu.setText("الآن");
                }
                else
                {
                    outForDeliveryViewHolder.lytofdmanzu.setText("منذ "+y+" د ");
                }
            }
            else
            {
                if(y<=0)
                {
                    outForDeliveryViewHolder.lytofdmanzu.setText("Just Now");
                }
                else
                {
                    outForDeliveryViewHolder.lytofdmanzu.setText("Since "+y+" min");
                }
            }


        }

        // Opens AcceptOrder for this row using the position i captured at bind time; the lists are
        // read at click time, so they must still hold this index. The row listener below builds
        // the same seven extras.
        outForDeliveryViewHolder.lytofddetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                strofditems = ofditems.get(i);
                String acptdate  = ofddate.get(i);
                String mynote = newnotearray.get(i);
                String topk = topkeyarray.get(i);
                Log.d("tagging",mynote);
                String statusarray = ofdstatusarray.get(i);
                String acptordernumber = ofdonumber.get(i);
                String acptordprice = ofdordprc.get(i);

                Intent x = new Intent(c, AcceptOrder.class);
                Bundle b = new Bundle();
                b.putString("myitems", strofditems);
                b.putString("acptordernumber",acptordernumber);
                b.putString("status",statusarray);
                b.putString("acptdate",acptdate);
                b.putString("takeprc",acptordprice);
                b.putString("mynote",mynote);
                b.putString("topkey",topk);
                x.putExtras(b);
                c.startActivity(x);
            }
        });

        // The value in newdrvidarray is dialled as the phone number. With CALL_PHONE granted, the
        // call starts directly. Otherwise a local "Ask_Call" broadcast carries the number, so
        // MainActivity can request the permission.
        outForDeliveryViewHolder.drvtxvcallid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dvidis = newdrvidarray.get(i);
                if (checkpermission()) {
                    Log.d("myidis","permission granted");
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dvidis));
                    // Repeats the CALL_PHONE check just before starting the call; if the
                    // permission is not granted at this point the click does nothing.
                    if (ActivityCompat.checkSelfPermission(c, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    c.startActivity(callIntent);
                }
                else
                {
                    Log.d("myidis","permission not");
                    Intent i = new Intent("Ask_Call");
                    i.putExtra("phonenmb",dvidis);
                    LocalBroadcastManager.getInstance(c).sendBroadcast(i);
                }
            }
        });
        // Behaves the same as the text call view; both are shown only for "ofd" rows.
        outForDeliveryViewHolder.drvimgcallid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String dvidis = newdrvidarray.get(i);

                if (checkpermission()) {
                    Log.d("myidis","permission granted");
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dvidis));
                    if (ActivityCompat.checkSelfPermission(c, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    c.startActivity(callIntent);
                }
                else
                {
                    Log.d("myidis","permission not");
                    Intent i = new Intent("Ask_Call");
                    i.putExtra("phonenmb",dvidis);
                    LocalBroadcastManager.getInstance(c).sendBroadcast(i);
                }
            }
        });

        // Tapping the whole row opens the same AcceptOrder screen with the same extras as the
        // details button.
        outForDeliveryViewHolder.lytofdid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strofditems = ofditems.get(i);
                String acptdate  = ofddate.get(i);
                String statusarray = ofdstatusarray.get(i);
                String mynote = newnotearray.get(i);
                Log.d("tagging",mynote);
                String topk = topkeyarray.get(i);
                String acptordernumber = ofdonumber.get(i);

                String acptordprice = ofdordprc.get(i);

                Intent x = new Intent(c, AcceptOrder.class);
                Bundle b = new Bundle();
                b.putString("myitems", strofditems);
                b.putString("acptordernumber",acptordernumber);
                b.putString("acptdate",acptdate);
                b.putString("status",statusarray);
                b.putString("mynote",mynote);
                b.putString("takeprc",acptordprice);
                b.putString("topkey",topk);
                x.putExtras(b);
                c.startActivity(x);
            }
        });


    }

    /**
     * The row count comes from the status list alone.
     */
    @Override
    public int getItemCount() {
        return ofdstatusarray.size();
    }

    /**
     * Formats an epoch-milliseconds string with an android.text.format.DateFormat pattern;
     * non-numeric input throws NumberFormatException.
     */
    public static String convertDate(String dateInMilliseconds,String dateFormat) {
        return android.text.format.DateFormat.format(dateFormat, Long.parseLong(dateInMilliseconds)).toString();
    }

    /**
     * Returns true only when CALL_PHONE is currently granted; it never requests the permission
     * itself.
     */
    private boolean checkpermission() {
        boolean granted = false;
        int permissionCheckCAmMES = ActivityCompat.checkSelfPermission(c, Manifest.permission.CALL_PHONE);
        if (permissionCheckCAmMES == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        } else{
            granted = false;
        }
        return granted;

    }
}
