/*
 * Binds each order held in eleven parallel lists to one row of the tracking list, and opens
 * ShopOrderAccepted for the tapped order. The lists are the caller's own objects and are read at
 * the same position in every method. getItemCount takes its size from the order-number list, so
 * all the lists must have equal length. onBindViewHolder fills the address, date and number texts
 * and starts a shimmer. It also computes the minutes since the order time and picks a status label
 * from the To_Customer and Is_Giftorder values.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.romainpiel.shimmer.Shimmer;

import java.util.ArrayList;

public class OrdersToTrackAdapter extends RecyclerView.Adapter<OrdersToTrackViewHolder> {
    Context c;
    ArrayList<String> ary0custid;
    ArrayList<String> ary1ordid;
    ArrayList<String> ary2ordnumb;
    ArrayList<Long> ary3currentmillis;
    ArrayList<String> ary4hotelname;
    ArrayList<String> ary5pickup;
    ArrayList<String> ary6delivery;
    ArrayList<String> ary7date;
    ArrayList<String> ary8tocustomer;
    ArrayList<String> ary9isgiftorder;
    ArrayList<String> ary10drvid;

    /**
     * Stores the list references as given; nothing is copied.
     */
    public OrdersToTrackAdapter(Context c, ArrayList<String> ary0custid, ArrayList<String> ary1ordid, ArrayList<String> ary2ordnumb, ArrayList<Long> ary3currentmillis, ArrayList<String> ary4hotelname, ArrayList<String> ary5pickup, ArrayList<String> ary6delivery, ArrayList<String> ary7date, ArrayList<String> ary8tocustomer, ArrayList<String> ary9isgiftorder, ArrayList<String> ary10drvid) {
        this.c = c;
        this.ary0custid = ary0custid;
        this.ary1ordid = ary1ordid;
        this.ary2ordnumb = ary2ordnumb;
        this.ary3currentmillis = ary3currentmillis;
        this.ary4hotelname = ary4hotelname;
        this.ary5pickup = ary5pickup;
        this.ary6delivery = ary6delivery;
        this.ary7date = ary7date;
        this.ary8tocustomer = ary8tocustomer;
        this.ary9isgiftorder = ary9isgiftorder;
        this.ary10drvid = ary10drvid;
    }

    @NonNull
    @Override
    public OrdersToTrackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(c).inflate(R.layout.lytodt, parent,false);
        OrdersToTrackViewHolder mvh = new OrdersToTrackViewHolder(v);
        return mvh;
    }

    /**
     * Marked for API 16 because View.setBackground(Drawable) is called below.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull OrdersToTrackViewHolder holder, final int position) {
        final String custid = ary0custid.get(position);
        final String ordernumber = ary2ordnumb.get(position);
        final long currentmillis = ary3currentmillis.get(position);
        final String hotelname = ary4hotelname.get(position);
        final String  pickup = ary5pickup.get(position);
        final String delivery = ary6delivery.get(position);
        final String date = ary7date.get(position);
        final String tocustomer = ary8tocustomer.get(position);
        final String isgiftorder = ary9isgiftorder.get(position);
        holder.otkdatetime.setText(date);
        holder.fromaddress.setText("من : "+ pickup);
        holder.toaddress.setText("الى : "+ delivery);
        holder.otkordernumber.setText("رقم الطلب : "+ordernumber);

        // A new Shimmer is made on every bind and animates both status views right to left.
        Shimmer shimmer = new Shimmer();
        shimmer.setDirection(Shimmer.ANIMATION_DIRECTION_RTL);
        shimmer.start(holder.otkistocst);
        shimmer.start(holder.otktrackorder);
        holder.otkhotelname.setText(hotelname);
        // Integer division truncates to whole minutes. For example, now minus currentmillis =
        // 150000 ms gives 150000/1000/60 = 2.
        int timealpasedm = (int) ((System.currentTimeMillis() - currentmillis)/1000/60);// get seconds then minutes
        holder.otktimeago.setText(" منذ " + timealpasedm  + " د ");

        // Exact string checks: "true" for To_Customer and "No" for Is_Giftorder, so any other gift
        // value counts as a gift order. Only the to-customer branch sets the green rounded
        // background.
        if (tocustomer.equals("true")) {
            if (isgiftorder.equals("No")) {
                holder.otkistocst.setText("بالطريق اليك");
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(15);
                gd.setColor(Color.parseColor("#17b226"));
                holder.otkistocst.setBackground(gd);
            }
            else {
                holder.otkistocst.setText("الى المستلم");
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(15);
                gd.setColor(Color.parseColor("#17b226"));
                holder.otkistocst.setBackground(gd);
            }
        } else {
            if (isgiftorder.equals("No")) {
                holder.otkistocst.setText("بالطريق الى المتجر");
            } else {
                holder.otkistocst.setText("الى الاستلام");
            }
        }
        holder.mylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id and driver are read at tap time, using the position captured when the row
                // was bound, and are passed as the extras myidtotrack and acptdrvid.
                String myorderid = ary1ordid.get(position);
                String acptdrvid = ary10drvid.get(position);
                Intent i = new Intent(c, ShopOrderAccepted.class);
                Bundle b = new Bundle();
                b.putString("myidtotrack",myorderid );
                b.putString("acptdrvid",acptdrvid );
                i.putExtras(b);
                c.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count comes from the order-number list alone.
        return ary2ordnumb.size();
    }
}
