/*
 * Binds the parallel order lists built by MyHistory to rows of the lythistory layout, one row per
 * index. Each row shows the date, a labelled amount, a status label, the store name and the order
 * number. Tapping a row opens ViewOrderItems with that order's item description. The row count is
 * the size of the status list, so every list must be at least that long.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MyHistoryAdaptor extends RecyclerView.Adapter<MyHistoryViewHolder>{

    Context context;
    /**
     * The lists are held by reference, so they are the same list objects the activity filled.
     */
    ArrayList<String> mhordernumberarray ;
    ArrayList<String> mhstorenamearray ;
    ArrayList<String> mhstatusarray;
    ArrayList<String> mhdatearray;
    ArrayList<String> mhitemsarray;
    ArrayList<String> mhamountarray;

    public MyHistoryAdaptor(Context con, ArrayList<String> mhordernumberarray,
                            ArrayList<String> mhstorenamearray, ArrayList<String> mhstatusarray, ArrayList<String> mhdatearray,
                            ArrayList<String> mhitemsarray, ArrayList<String> mhamountarray) {

        this.context = con;
        this.mhordernumberarray = mhordernumberarray;
        this.mhstorenamearray = mhstorenamearray;
        this.mhstatusarray = mhstatusarray;
        this.mhdatearray = mhdatearray;
        this.mhitemsarray = mhitemsarray;
        this.mhamountarray = mhamountarray;
    }


    @Override
    @NonNull
    public MyHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lythistory,parent,false);
        MyHistoryViewHolder holder= new MyHistoryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHistoryViewHolder holder, final int position) {


        // Each field is read at the same position from its own list; this relies on the lists
        // being index-aligned.
        final String thestorename = mhstorenamearray.get(position);
        final String theordernumer = mhordernumberarray.get(position);
        final String theorderstatus = mhstatusarray.get(position);
        final String thedate = mhdatearray.get(position);
        final String thetotal = mhamountarray.get(position);









        holder.datetime.setText(thedate);
        // The amount is placed between a fixed Arabic prefix and a unit suffix.
        holder.amount.setText("قيمة التوصيل : "+thetotal+" ريال");

        // Only the exact string "Completed" gets the first label; any other status, including
        // unknown values, shows the second label.
        if (theorderstatus.equals("Completed")){

            holder.orderstatus.setText("تم التوصيل");
        }else {

            holder.orderstatus.setText("ملغي");
        }
        holder.placename.setText("اسم المتجر : "+thestorename);
        holder.ordernumber.setText("رقم الطلب : "+theordernumer);




        holder.myhist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item text is looked up when the row is clicked, using the position captured
                // when the row was bound.
                String myitems = mhitemsarray.get(position);

                Intent intent = new Intent(context,ViewOrderItems.class);

                Bundle b = new Bundle();

                // The description is sent in a Bundle under the key "myitems".
                b.putString("myitems",myitems);

                intent.putExtras(b);

                context.startActivity(intent);


            }
        });


    }

    @Override
    public int getItemCount() {
        // The count comes from the status list, and onBindViewHolder reads every other list at
        // each index below it.
        return mhstatusarray.size();
    }
}
