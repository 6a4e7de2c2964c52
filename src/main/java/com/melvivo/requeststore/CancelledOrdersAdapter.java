/*
 * Fills each row of a list of cancelled orders from five parallel string lists that share one
 * index: date, order number, price, item text and note. Creating a row picks the Arabic or English
 * layout from the stored language. Binding writes the order number, a fixed cancelled status, the
 * amount to take from the driver, the formatted date, the store logo and how long ago the order
 * was dated. Tapping the details button or the row opens AcceptOrder with that order's fields. The
 * language field is set in onCreateViewHolder, which RecyclerView calls before binding any holder,
 * so binding can read it.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CancelledOrdersAdapter extends RecyclerView.Adapter<CancelledOrdersViewHolder> {


    Context context;
    /**
     * Item texts; their count is the row count, so the other four lists must hold at least as many
     * entries or binding a row throws IndexOutOfBoundsException.
     */
    ArrayList<String> cancelitemsarray;
    ArrayList<String> cancelordprcarray;
    ArrayList<String> cancelonumberarray;
    /**
     * Each entry is an epoch time in milliseconds as a decimal string; a non-numeric entry throws
     * NumberFormatException when its row is bound.
     */
    ArrayList<String> canceldatearray;
    ArrayList<String> newnotearray;

    String strcancelitems;
    /**
     * Read from preferences on each holder creation and defaults to arabic when nothing is stored;
     * any other value selects the English texts.
     */
    String mylanguage;


    public CancelledOrdersAdapter(Context context, ArrayList<String> canceldatearray, ArrayList<String> cancelonumberarray, ArrayList<String> cancelordprcarray, ArrayList<String> cancelitemsarray, ArrayList<String> newnotearray) {

        this.context = context;
        this.canceldatearray = canceldatearray;
        this.cancelonumberarray = cancelonumberarray;
        this.cancelordprcarray = cancelordprcarray;
        this.cancelitemsarray = cancelitemsarray;
        this.newnotearray = newnotearray;


    }

    @NonNull
    @Override
    public CancelledOrdersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        SharedPreferences mylanguagepref = context.getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        mylanguage = mylanguagepref.getString("mylanguage", "arabic");

        View view;
        // Only the exact value arabic gets the Arabic layout; attachToRoot is false because
        // RecyclerView attaches the row itself.
        if (mylanguage.equals("arabic")) {
            view = LayoutInflater.from(context).inflate(R.layout.lytcancelledorders, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.lytcancelledorders_en, parent, false);
        }
        CancelledOrdersViewHolder cancelledOrdersViewHolder = new CancelledOrdersViewHolder(view);
        return cancelledOrdersViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CancelledOrdersViewHolder holder, final int position) {

        String myorderdate = canceldatearray.get(position);
        long timestamp = Long.parseLong(myorderdate);
        String myonumb = cancelonumberarray.get(position);
        String myordprice = cancelordprcarray.get(position);

        if (mylanguage.equals("arabic")) {
            holder.lytcancelonmb.setText("رقم الطلب : " + myonumb);
            holder.lytcanceloprc.setText("الحاله : ملغي");
            holder.lytcanceltake.setText("استلم من المندوب " + myordprice + " ريال");
        } else {
            holder.lytcancelonmb.setText("Order No. : " + myonumb);
            holder.lytcanceloprc.setText("Status : Cancelles");
            holder.lytcanceltake.setText("Take from driver " + myordprice + " SAR");
        }


        // The pattern gives day-month-year, then a 12-hour time with an AM/PM marker;
        // Locale.ENGLISH keeps the digits and marker in Latin script even on an Arabic device, and
        // the device's default time zone applies.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH); //or use getDateInstance()
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        String showdate = dateFormat.format(cal.getTime());
        holder.lytcanceldate.setText(showdate);


        //DisPlay The AVatar IF Existed
        SharedPreferences storelogopref = context.getSharedPreferences("storelogoboxdefault", Context.MODE_PRIVATE);
        // The default notfound stands for no saved logo; any other value is loaded as an image
        // address.
        String storeatarpref = storelogopref.getString("storelogourl", "notfound");

        if (storeatarpref.equals("notfound")) {

            holder.bvreqimg.setImageResource(R.mipmap.rqnlogo);

        } else {
            // fit() resizes the image to the view's measured bounds and centerCrop() fills them,
            // cropping the overflow; Picasso loads asynchronously, so the image appears after
            // binding returns.
            Picasso.get().load(storeatarpref).fit().centerCrop().into(holder.bvreqimg);
        }

        //Convert To Elapsed Time Display
        long currentTimestamp = System.currentTimeMillis();

        // A date in the future gives a negative duration, which falls through to the minutes
        // branch and shows the just-now text.
        long duration = currentTimestamp - timestamp;
        long mysecondsduration = duration / 1000;
        long myminutesduration = mysecondsduration / 60;

        // Integer division truncates at each step, e.g. 3 h 59 min is 239 minutes, so mhours is 3
        // and mndays is 0.
        int mminutes = (int) myminutesduration;
        int mhours = (int) (myminutesduration / 60);
        int mndays = (mhours / 24);

        // Checks run from the smallest threshold inward: under 1 hour shows minutes, 60 to 119
        // minutes shows a fixed 1 hour, under 24 hours shows hours, under 720 hours shows days,
        // under 8640 hours shows months, and beyond that years. E.g. 77 hours gives mndays 3, so
        // the English text is Since 3 D.
        if (mhours >= 1) {
            if (mhours >= 2) {
                if (mhours >= 24) {
                    if (mhours >= (24 * 30)) {
                        if (mhours >= ((24 * 30) * 12))
                        {
                            int myedays = (mhours / 24);
                            // A month is taken as 30 days and a year as 12 such months, so 8640
                            // hours, 360 days, already reads as 1 year.
                            int myemonths = myedays / 30;
                            int myeyears = myemonths / 12;
                            if (mylanguage.equals("arabic")) {
                                holder.lytcancelmanzu.setText("منذ " + myeyears + " سنة");
                            } else {
                                holder.lytcancelmanzu.setText("Since " + myeyears + " Y");
                            }
                        } else {
                            int myedays = (mhours / 24);
                            // E.g. 1500 hours is 62 days, which gives 2 months.
                            int myemonths = myedays / 30;
                            if (mylanguage.equals("arabic")) {
                                holder.lytcancelmanzu.setText("منذ " + myemonths + " شهر");
                            } else {
                                holder.lytcancelmanzu.setText("Since " + myemonths + " M");
                            }
                        }
                    } else {
                        if (mylanguage.equals("arabic")) {
                            holder.lytcancelmanzu.setText("منذ " + mndays + " يوم");
                        } else {
                            holder.lytcancelmanzu.setText("Since " + mndays + " D");
                        }
                    }

                } else {
                    if (mylanguage.equals("arabic")) {
                        holder.lytcancelmanzu.setText("منذ " + mhours + " س");
                    } else {
                        holder.lytcancelmanzu.setText("Since " + mhours + " H");
                    }
                }

            } else {
                if (mylanguage.equals("arabic")) {
                    holder.lytcancelmanzu.setText("منذ 1 س");
                } else {
                    holder.lytcancelmanzu.setText("Since 1 H");
                }
            }
        } else {
            if (mylanguage.equals("arabic")) {
                // Under one minute, and any negative duration, shows the just-now text instead of
                // a count.
                if (mminutes <= 0) {
                    holder.lytcancelmanzu.setText("الآن");
                } else {
                    holder.lytcancelmanzu.setText("منذ " + mminutes + " د ");
                }
            } else {
                if (mminutes <= 0) {
                    holder.lytcancelmanzu.setText("Just Now");
                } else {
                    holder.lytcancelmanzu.setText("Since " + mminutes + " min");
                }

            }
        }


        // Opens AcceptOrder with this row's item text, order number, raw millisecond date string,
        // price and note, and a status of cancelorder; position is the index captured when the row
        // was bound.
        holder.lytcanceldetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strcancelitems = cancelitemsarray.get(position);
                String acptdate = canceldatearray.get(position);
                String mynotetolair = newnotearray.get(position);
                String acptordernumber = cancelonumberarray.get(position);
                String takeorderprice = cancelordprcarray.get(position);

                Intent ActvotyX = new Intent(context, AcceptOrder.class);
                Bundle BundleX = new Bundle();
                BundleX.putString("myitems", strcancelitems);
                BundleX.putString("acptordernumber", acptordernumber);
                BundleX.putString("acptdate", acptdate);
                BundleX.putString("takeprc", takeorderprice);
                BundleX.putString("status", "cancelorder");
                BundleX.putString("mynote", mynotetolair);
                ActvotyX.putExtras(BundleX);
                context.startActivity(ActvotyX);

            }
        });

        // The whole row container opens the same screen with the same extras as the details
        // button.
        holder.lytcancid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strcancelitems = cancelitemsarray.get(position);
                String acptdate = canceldatearray.get(position);
                String mynotetolair = newnotearray.get(position);
                String acptordernumber = cancelonumberarray.get(position);
                String takeorderprice = cancelordprcarray.get(position);

                Intent ActvotyX = new Intent(context, AcceptOrder.class);
                Bundle BundleX = new Bundle();
                BundleX.putString("myitems", strcancelitems);
                BundleX.putString("acptordernumber", acptordernumber);
                BundleX.putString("acptdate", acptdate);
                BundleX.putString("takeprc", takeorderprice);
                BundleX.putString("status", "cancelorder");
                BundleX.putString("mynote", mynotetolair);
                ActvotyX.putExtras(BundleX);
                context.startActivity(ActvotyX);

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count comes from the item list alone.
        return cancelitemsarray.size();
    }
}
