/*
 * Lists shipments as rows showing the shipment number, its date and a fixed returned-to-warehouse
 * title in Arabic or English. Three parallel lists hold each shipment's number, date and photo
 * link at the same index. Tapping a row's image shows a red toast when the link is the "notfound"
 * marker; otherwise it opens ZoomImage with the link and a localized title. The language is read
 * from shared preferences each time a row view is created, and every bind uses it.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AramexReturnAdapt extends RecyclerView.Adapter<AramexReturnAdapt.AramexReturnVH> {

    Context context;
    /**
     * Parallel lists where one index describes one shipment; the row count comes from shipnumblist
     * alone, so the date and photo lists must be at least as long.
     */
    ArrayList<String> shipnumblist, shipdatelist, shippiclist;

    /**
     * Set in onCreateViewHolder, which RecyclerView always calls before a holder reaches
     * onBindViewHolder.
     */
    String mylanguage;
    /**
     * Holds the most recently inflated row; the click handler uses it only to look up the toast
     * root view.
     */
    View rootView;

    public AramexReturnAdapt(Context context, ArrayList<String> shipnumblist, ArrayList<String> shipdatelist, ArrayList<String> shippiclist) {
        this.context = context;
        this.shipnumblist = shipnumblist;
        this.shipdatelist = shipdatelist;
        this.shippiclist = shippiclist;
    }

    @NonNull
    @Override
    public AramexReturnVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        SharedPreferences languagegetprefbox = context.getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        // With no stored preference the adapter falls back to Arabic.
        mylanguage = languagegetprefbox.getString("mylanguage", "arabic");

        rootView = LayoutInflater.from(context).inflate(R.layout.aramex_return_lyt, parent, false);
        return new AramexReturnVH(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull AramexReturnVH holder, final int position) {

        final String myshipnum = shipnumblist.get(position);
        String myshipdate = shipdatelist.get(position);

        // Any stored value other than "arabic" gets the English texts.
        if (mylanguage.equals("arabic")) {
            holder.scshpnmbtxv.setText("رقم الشحنه : " + myshipnum);
            holder.shahntxv.setText("ارجاع الشحنات للمستودع");
        }else {
            holder.scshpnmbtxv.setText("Shipment No. : " + myshipnum);
            holder.shahntxv.setText("Shipment Returned to Warehouse");
        }

        holder.dtxtxv.setText(myshipdate);

        holder.shpinvimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The link is read when the click happens, using the position captured at bind
                // time.
                String zoomimglink = shippiclist.get(position);

                // "notfound" marks a shipment with no photo, so no zoom screen is opened.
                if (zoomimglink.equals("notfound")) {

                    LayoutInflater inflater = LayoutInflater.from(context);
                    View layout = inflater.inflate(R.layout.correct_toast_red,
                            (ViewGroup) rootView.findViewById(R.id.toast_layout_root_red));

                    TextView text = (TextView) layout.findViewById(R.id.text);
                    // Only "arabic" and "english" set a message; any other value leaves the text
                    // the toast layout defines.
                    if (mylanguage.equals("arabic")) {
                        text.setText("لا توجد صوره لهذه الشحنه");
                    }else if (mylanguage.equals("english")) {
                        text.setText("Photo not found for this shipment");
                    }

                    Toast toast = new Toast(context);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }

                else {

                    // ZoomImage receives the image link under "zoom" and the screen title under
                    // "zmttl".
                    Intent myzoomintent = new Intent(context, ZoomImage.class);
                    Bundle zoombundle = new Bundle();
                    zoombundle.putString("zoom", zoomimglink);

                    if (mylanguage.equals("arabic")) {
                        zoombundle.putString("zmttl", "صوره بوليصه الشحن");
                    }else {
                        zoombundle.putString("zmttl", "Airway Bill Photo");
                    }


                    myzoomintent.putExtras(zoombundle);
                    context.startActivity(myzoomintent);

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return shipnumblist.size();
    }

    /**
     * Caches the row's three text views and the clickable image so that binding does not repeat
     * the lookups.
     */
    class AramexReturnVH extends RecyclerView.ViewHolder {

        TextView dtxtxv, scshpnmbtxv, shahntxv;
        ImageView shpinvimgv;

        public AramexReturnVH(@NonNull View itemView) {
            super(itemView);

            dtxtxv = itemView.findViewById(R.id.dtxtxv);
            scshpnmbtxv = itemView.findViewById(R.id.scshpnmbtxv);
            shahntxv = itemView.findViewById(R.id.shahntxv);
            shpinvimgv = itemView.findViewById(R.id.shpinvimgv);

        }
    }

}
