/*
 * Shows one row for each order that is being prepared, built from parallel string lists that share
 * one index: date, order number, price, item details, note and driver id. Each bind formats the
 * stored epoch-millisecond date, picks Arabic or English labels from the language saved when the
 * row view was created, loads the store logo, and turns the age of the order into a short "since"
 * label. Tapping a call control either dials the driver id directly or, without the call
 * permission, hands the number on by broadcast. Tapping the details button or the row opens
 * AcceptOrder with the order's fields and status "prepare".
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

public class PreparingOrderAdapter extends RecyclerView.Adapter<PreparingOrdersViewHolder> {
    Context c;
    /**
     * All of these lists are held by reference, not copied, and must stay the same length, because
     * every bind and click reads the same position from each of them.
     */
    ArrayList<String> preparedatearray,prepareonumberarray,prepareopricearray,preparedetailsarray,newdrvidarray;
    ArrayList<String> newnotearray;
    /**
     * Shared by both detail click listeners and overwritten on each click; it only carries the
     * items string into the bundle.
     */
    String strprepareitems;
    /**
     * Read once, when the adapter is built, and never refreshed. Elapsed time still grows because
     * PreparingOrders moves every stored date back one minute on each "Timer_Updated" broadcast.
     * Opened from a head's branch report, no MainActivity runs: the adapter's own start is used.
     */
    long timenow = MainActivity.maininst != null ? MainActivity.maininst.mynowtime : System.currentTimeMillis();
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder. A holder is always created before it
     * is bound, so the value is present by the first bind.
     */
    String mylanguage;

    public PreparingOrderAdapter(Context c, ArrayList<String> preparedatearray, ArrayList<String> prepareonumberarray, ArrayList<String> prepareopricearray, ArrayList<String> preparedetailsarray, ArrayList<String> newnotearray, ArrayList<String> newdrvidarray) {
        this.c = c;
        this.preparedatearray = preparedatearray;
        this.prepareonumberarray = prepareonumberarray;
        this.prepareopricearray = prepareopricearray;
        this.preparedetailsarray = preparedetailsarray;
        this.newnotearray = newnotearray;
        this.newdrvidarray = newdrvidarray;
    }

    @NonNull
    @Override
    public PreparingOrdersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //for picking current language
        SharedPreferences sharedlanguagepref=c.getSharedPreferences("languageprefbox",Context.MODE_PRIVATE);
        // Any stored value other than "arabic" falls through to the English layout and labels. An
        // unset preference counts as Arabic.
        mylanguage=sharedlanguagepref.getString("mylanguage","arabic");

        View v;
        //for decide layout will be according to led language
        if (mylanguage.equals("arabic")){

             v = LayoutInflater.from(c).inflate(R.layout.lytpreparingorders, parent, false);

        }else {

             v = LayoutInflater.from(c).inflate(R.layout.lytpreparingorders_en, parent, false);

        }

        return new PreparingOrdersViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PreparingOrdersViewHolder holder, final int position) {

        // Stored dates must be decimal epoch milliseconds, or parseLong throws here while the row
        // is being bound.
        long mytime = Long.parseLong(preparedatearray.get(position));
        String myonmb = prepareonumberarray.get(position);
        String myoprc = prepareopricearray.get(position);

        // "hh" with "aa" gives a 12-hour clock with an AM/PM marker. Locale.ENGLISH keeps the
        // digits and marker in English whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mytime);
        holder.lytpreparedate.setText(sdf.format(calendar.getTime()));



        //for editing texts
        if (mylanguage.equals("arabic")){

            //for setting value of order text
            holder.lytprepareonmb.setText("رقم الطلب"+" : "+myonmb);
            holder.lytprepareoprc.setText("الحاله"+" : قيد التجهيز");
            holder.lytpreparetake.setText("استلم من المندوب"+" "+myoprc+" "+"ريال");

        }else {

            //for setting value of order text
            holder.lytprepareonmb.setText("Order No."+" : "+myonmb);
            holder.lytprepareoprc.setText("Status"+" : Under Prepare");
            holder.lytpreparetake.setText("Take from driver"+" "+myoprc+" SAR");

        }


        //for branch logo download
        SharedPreferences spdfbrlogo =c.getSharedPreferences("storelogoboxdefault",Context.MODE_PRIVATE);
        // "notfound" is the sentinel for no saved logo URL, and the bundled mipmap is shown
        // instead.
        String mystorelogourl=spdfbrlogo.getString("storelogourl","notfound");
        if (mystorelogourl.equals("notfound")){
            holder.bvreqimg.setImageResource(R.mipmap.rqnlogo);
        }else{
            // fit() with centerCrop() scales the downloaded image to the ImageView's measured size
            // and crops the overflow.
            Picasso.get()
                    .load(mystorelogourl)
                    .fit()
                    .centerCrop()
                    .into(holder.bvreqimg);
        }

        //for calculation of order created time till now
        long timediffinminute = (timenow-mytime)/1000/60;
        int hourdiffint = (int)(timediffinminute/60);
        if (hourdiffint >= 1){
            if (hourdiffint >= 2){
                if (hourdiffint >=24){
                    // Months are counted as 30 days and years as 12 such months, or 360 days. For
                    // example, 9600 hours gives 9600/24 = 400 days, 400/30 = 13 months and 13/12 =
                    // 1 year.
                    if (hourdiffint >= 24*30){
                        if (hourdiffint >= 24*30*12){
                            int yearfinal = ((hourdiffint/24)/30)/12;
                            if (mylanguage.equals("arabic")){
                                holder.lytpreparemanzu.setText("منذ"+" "+yearfinal+" "+"سنة");
                            }else {
                                holder.lytpreparemanzu.setText("Since"+" "+yearfinal+" Y");
                            }
                        }else{
                            int monthfinal = (hourdiffint/24)/30;
                            if (mylanguage.equals("arabic")){
                                holder.lytpreparemanzu.setText("منذ"+" "+monthfinal+" "+"شهر");
                            }else {
                                holder.lytpreparemanzu.setText("Since"+" "+monthfinal+" M");
                            }
                        }
                    }else {
                        int dayfinal =  (hourdiffint/24);
                        if (mylanguage.equals("arabic")){
                            holder.lytpreparemanzu.setText("منذ"+" "+dayfinal+" "+"يوم");
                        }else {
                            holder.lytpreparemanzu.setText("Since"+" "+dayfinal+" D");
                        }
                    }
                }else {
                    if (mylanguage.equals("arabic")){
                        holder.lytpreparemanzu.setText("منذ"+" "+hourdiffint+" "+"س");
                    }else {
                        holder.lytpreparemanzu.setText("Since"+" "+hourdiffint+" H");
                    }
                }
            }else {
                if (mylanguage.equals("arabic")){
                    holder.lytpreparemanzu.setText("منذ 1 س");
                }else {
                    holder.lytpreparemanzu.setText("Since 1 H");
                }
            }
        }else {
            // This branch also takes negative differences, where the date lies after timenow. For
            // example, -90 minutes gives hourdiffint -1, then minuteint -90, and the label "Just
            // Now".
            int minuteint = (int)timediffinminute;
            if (mylanguage.equals("arabic")){
                if (minuteint <= 0){
                    holder.lytpreparemanzu.setText("الآن");
                }else {
                    holder.lytpreparemanzu.setText("منذ"+" "+minuteint+" "+"د ");
                }
            }else {
                if (minuteint <= 0){
                    holder.lytpreparemanzu.setText("Just Now");
                }else {
                    holder.lytpreparemanzu.setText("Since" + " " + minuteint+ " min");
                }
            }
        }

        //for text view driver number call
        holder.drvtxvcallid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The driver id stored for this order is used as the phone number in the tel: URI.
                String myphnnmbr =newdrvidarray.get(position);
                boolean getpermission = checkpermission();
                if (getpermission == true){
                    Log.d("myidis","permission granted");
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+myphnnmbr));
                    // ACTION_CALL needs CALL_PHONE at run time. This check sits right next to
                    // startActivity, so the call is never started without the permission.
                    if (ActivityCompat.checkSelfPermission(c, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    c.startActivity(callIntent);
                }else {
                    Log.d("myidis","permission not");
                    // Without the permission no call is placed. The number goes to MainActivity in a
                    // local "Ask_Call" broadcast under the extra "phonenmb".
                    Intent preparegranter = new Intent("Ask_Call");
                    preparegranter.putExtra("phonenmb",myphnnmbr);
                    LocalBroadcastManager.getInstance(c).sendBroadcast(preparegranter);

                }

            }
        });

        //for image driver number call
        holder.drvimgcallid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the text-view listener above. The image and the text both start the
                // call.
                String myphnnmbr =newdrvidarray.get(position);
                boolean getpermission = checkpermission();
                if (getpermission == true){
                    Log.d("myidis","permission granted");
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+myphnnmbr));
                    if (ActivityCompat.checkSelfPermission(c, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    c.startActivity(callIntent);
                }else {
                    Log.d("myidis","permission not");
                    Intent preparegranter = new Intent("Ask_Call");
                    preparegranter.putExtra("phonenmb",myphnnmbr);
                    LocalBroadcastManager.getInstance(c).sendBroadcast(preparegranter);
                }

            }
        });

        //for my details button
        holder.lytpreparedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The six fields are read at click time from the lists, so any date shifts made by
                // the timer since the bind are included.
                strprepareitems = preparedetailsarray.get(position);
                String Mydate = preparedatearray.get(position);
                String Mynote = newnotearray.get(position);
                String Myonmb = prepareonumberarray.get(position);
                String Mytakeprc = prepareopricearray.get(position);

                //here goes to accept order with state of preparing
                Intent intent = new Intent(c, AcceptOrder.class);
                Bundle mybundle = new Bundle();
                mybundle.putString("myitems",strprepareitems);
                mybundle.putString("acptordernumber",Myonmb);
                mybundle.putString("acptdate",Mydate);
                mybundle.putString("takeprc",Mytakeprc);
                // "prepare" matches the "process" value PreparingOrders filters on. AcceptOrder
                // receives the order in this state.
                mybundle.putString("status","prepare");
                mybundle.putString("mynote",Mynote);
                intent.putExtras(mybundle);
                c.startActivity(intent);

            }
        });

        //for constraint layout details
        holder.lytpid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //for fetching values and their positions
                strprepareitems = preparedetailsarray.get(position);
                String Mydate = preparedatearray.get(position);
                String Mynote = newnotearray.get(position);
                String Myonmb = prepareonumberarray.get(position);
                String Mytakeprc = prepareopricearray.get(position);

                //here goes to accept order with state of preparing
                Intent intent = new Intent(c, AcceptOrder.class);
                Bundle mybundle = new Bundle();
                mybundle.putString("myitems",strprepareitems);
                mybundle.putString("acptordernumber",Myonmb);
                mybundle.putString("acptdate",Mydate);
                mybundle.putString("takeprc",Mytakeprc);
                mybundle.putString("status","prepare");
                mybundle.putString("mynote",Mynote);
                intent.putExtras(mybundle);
                c.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        // The price list stands for the size of all the parallel lists, since PreparingOrders
        // appends to every one of them together.
        return prepareopricearray.size();
    }

    /**
     * Returns true only when CALL_PHONE is granted right now. A denied or never-requested
     * permission both give false.
     */
    private boolean checkpermission(){
        int grranterr= ActivityCompat.checkSelfPermission(c, Manifest.permission.CALL_PHONE);

        return grranterr== PackageManager.PERMISSION_GRANTED;
    }
}
