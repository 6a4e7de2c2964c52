/*
 * Lists shipments received from the driver, one row per index of three parallel lists: shipment
 * number, date and photo value. The saved language is read each time a row view is created,
 * defaulting to "arabic". Binding then sets the row's header and number labels in that language
 * and attaches a click handler to the photo icon. That handler either shows a long, centred custom
 * toast for the value "notfound" or starts ZoomImage with the photo value and a localized title.
 * Because the language field is only assigned during view creation, binding relies on a holder
 * having been created first.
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

public class AramexDrvRcvAdapt extends RecyclerView.Adapter<AramexDrvRcvAdapt.AramexDrvRcvVH> {

    Context c;
    /**
     * Keeps the last inflated row view; the toast code uses it to look up its root view.
     */
    View v;

    /**
     * The three lists are indexed together. The item count comes from shipnumblist, so the date
     * and photo lists need at least its length.
     */
    ArrayList<String> shipnumblist;
    ArrayList<String> shipdatelist;
    ArrayList<String> shippiclist;

    /**
     * Assigned in onCreateViewHolder, so rows created after the preference changes use the new
     * language.
     */
    String mylanguage;

    public AramexDrvRcvAdapt(Context c, ArrayList<String> shipnumblist, ArrayList<String> shipdatelist, ArrayList<String> shippiclist) {
        this.c = c;
        this.shipnumblist = shipnumblist;
        this.shipdatelist = shipdatelist;
        this.shippiclist = shippiclist;
    }

    @NonNull
    @Override
    public AramexDrvRcvAdapt.AramexDrvRcvVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SharedPreferences languageprefbox = c.getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        mylanguage = languageprefbox.getString("mylanguage","arabic");

        v = LayoutInflater.from(c).inflate(R.layout.aramex_drv_rcv_lyt,parent,false);
        return new AramexDrvRcvVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AramexDrvRcvVH holder, final int position) {
        String scshpnmbtxv = shipnumblist.get(position);
        String dtxtxv = shipdatelist.get(position);

        // Any value but "arabic" selects the English labels.
        if (mylanguage.equals("arabic")){
            holder.scshpnmbtxv.setText("رقم الشحنه : "+scshpnmbtxv);
            holder.shahntxv.setText("استلام الشحنات من المندوب");
        }
        else {
            holder.scshpnmbtxv.setText("Shipment No. : "+scshpnmbtxv);
            holder.shahntxv.setText("Shipments Received From Driver");
        }

        holder.dtxtxv.setText(dtxtxv);

        holder.shpinvimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up on tap, using the position captured at bind time.
                final String shippic = shippiclist.get(position);

                if (shippic.equals("notfound")){
                    LayoutInflater inflater = LayoutInflater.from(c);
                    View layout = inflater.inflate(R.layout.correct_toast_red,(ViewGroup)AramexDrvRcvAdapt.this.v.findViewById(R.id.toast_layout_root_red));
                    TextView text = (TextView)layout.findViewById(R.id.text);

                    // Only "english" sets the English message here. Any other stored value keeps
                    // the layout's own text in the toast.
                    if (mylanguage.equals("arabic")){
                        text.setText("لا توجد صوره لهذه الشحنه");
                    }
                    else if (mylanguage.equals("english")){
                        text.setText("Photo not found for this shipment");
                    }

                    Toast toast = new Toast(c);
                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
                else {
                    // The photo value is sent under "zoom" and the localized title under "zmttl".
                    Intent zziintt = new Intent(c,ZoomImage.class);

                    Bundle zzddtt = new Bundle();

                    zzddtt.putString("zoom",shippic);

                    if (mylanguage.equals("arabic")){
                        zzddtt.putString("zmttl","صوره بوليصه الشحن");
                    }
                    else {
                        zzddtt.putString("zmttl","Airway Bill Photo");
                    }

                    zziintt.putExtras(zzddtt);
                    c.startActivity(zziintt);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Sized by shipnumblist alone; an empty list yields no rows.
        return shipnumblist.size();
    }

    /**
     * Finds the date, number and header text views and the photo icon once per row, so rebinding a
     * recycled row reuses them.
     */
    class AramexDrvRcvVH extends RecyclerView.ViewHolder {
        TextView dtxtxv, scshpnmbtxv, shahntxv;
        ImageView shpinvimgv;

        public AramexDrvRcvVH(@NonNull View itemView) {
            super(itemView);
            dtxtxv = itemView.findViewById(R.id.dtxtxv);
            scshpnmbtxv = itemView.findViewById(R.id.scshpnmbtxv);
            shahntxv = itemView.findViewById(R.id.shahntxv);
            shpinvimgv = itemView.findViewById(R.id.shpinvimgv);
        }
    }
}
