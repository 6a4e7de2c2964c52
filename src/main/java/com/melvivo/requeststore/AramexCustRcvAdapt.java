/*
 * Shows customer-received shipments from parallel lists (number, date, payment, price, picture,
 * type) that all share one position index. Labels and currency come out in Arabic or English,
 * depending on the "mylanguage" value in the "languageprefbox" preferences, which defaults to
 * arabic. Tapping a row's image opens ZoomImage with that shipment's picture and a localized
 * title.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class AramexCustRcvAdapt extends RecyclerView.Adapter<AramexCustRcvAdapt.AramexCustRcvVH> {
    Context c;
    /**
     * Parallel lists; the row count comes from shipnumblist, so every other list needs at least as
     * many entries.
     */
    ArrayList<String> shipnumblist,shippiclist,shipdatelist,shiptypelist,shippaymentlist;
    ArrayList<Double> shippricelist;
    /**
     * Set in onCreateViewHolder, which always runs before a holder is bound. A language change is
     * only picked up when a new holder is created.
     */
    String mylanguage;
    public AramexCustRcvAdapt(Context c, ArrayList<String> shipnumblist, ArrayList<String> shipdatelist, ArrayList<String> shippaymentlist, ArrayList<Double> shippricelist, ArrayList<String> shippiclist, ArrayList<String> shiptypelist) {
        this.c = c;
        this.shipnumblist = shipnumblist;
        this.shipdatelist = shipdatelist;
        this.shippaymentlist = shippaymentlist;
        this.shippricelist = shippricelist;
        this.shippiclist = shippiclist;
        this.shiptypelist = shiptypelist;
    }

    @NonNull
    @Override
    public AramexCustRcvVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SharedPreferences mypref = c.getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        mylanguage = mypref.getString("mylanguage","arabic");
        View myview = LayoutInflater.from(c).inflate(R.layout.aramex_rcv_lyt,parent,false);
        return new AramexCustRcvVH(myview);
    }

    @Override
    public void onBindViewHolder(@NonNull AramexCustRcvVH holder, int position) {
        String newshipno = shipnumblist.get(position);
        String newshipdt = shipdatelist.get(position);
        String newshppmnt = shippaymentlist.get(position);
        // Unboxed to double, so a null entry in shippricelist throws here.
        double newshppric = shippricelist.get(position);
        String shiptype = shiptypelist.get(position);
        if(mylanguage.equals("arabic")){
            holder.shahntxv.setText("تسليم العملاء");
            holder.scshpnmbtxv.setText("رقم الشحنه : "+newshipno);
            // Any type other than "document" is shown as a parcel.
            if(shiptype.equals("document")){
                holder.prcldctxv.setText("مستند");
            }
            else{
                holder.prcldctxv.setText("طرد");
            }
        }else{
            holder.shahntxv.setText("Customer Received");
            holder.scshpnmbtxv.setText("Shipment No. : "+newshipno);
            if(shiptype.equals("document")){
                holder.prcldctxv.setText("Document");
            }
            else{
                holder.prcldctxv.setText("Parcel");
            }
        }

        holder.dtxtxv.setText(newshipdt);
        // "cash" shows CASH in both languages; any other payment value is shown as card.
        if(newshppmnt.equals("cash")){
            holder.cshcrdtxv.setText("CASH");
        }else{
            if(mylanguage.equals("arabic")){
                holder.cshcrdtxv.setText("بطاقه");
            }else{
                holder.cshcrdtxv.setText("Card");
            }
        }
        // Locale.US keeps a dot separator and Latin digits. For example, 12.5 becomes "12.50" and
        // 3 becomes "3.00".
        DecimalFormat df2 = new DecimalFormat("0.00",new DecimalFormatSymbols(Locale.US));
        String myconvertedprice = df2.format(newshppric);
        if(mylanguage.equals("arabic")){
            holder.shpprctxv.setText(myconvertedprice+" ر.س");
        }else{
            holder.shpprctxv.setText(myconvertedprice+" SAR");
        }
        holder.shpinvimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture string is read at tap time using the position captured when the row
                // was bound.
                String mypicstring = shippiclist.get(position);
                Intent myintent = new Intent(c,ZoomImage.class);
                Bundle mybdl = new Bundle();
                mybdl.putString("zoom",mypicstring);
                if(mylanguage.equals("arabic")){
                    // ZoomImage receives a localized title under the "zmttl" key alongside the
                    // picture under "zoom".
                    mybdl.putString("zmttl","صوره بوليصه الشحن");
                }else{
                    mybdl.putString("zmttl","Airway Bill Photo");
                }
                myintent.putExtras(mybdl);
                c.startActivity(myintent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shipnumblist.size();
    }

    /**
     * Holds the row's six text views and the image view that opens the zoom screen.
     */
    public class AramexCustRcvVH extends RecyclerView.ViewHolder{

        TextView dtxtxv,scshpnmbtxv,cshcrdtxv,shahntxv,shpprctxv,prcldctxv;
        ImageView shpinvimgv;


        public AramexCustRcvVH(@NonNull View itemView) {
            super(itemView);
            dtxtxv = (TextView)itemView.findViewById(R.id.dtxtxv);
            scshpnmbtxv = (TextView)itemView.findViewById(R.id.scshpnmbtxv);
            cshcrdtxv = (TextView)itemView.findViewById(R.id.cshcrdtxv);
            shahntxv = (TextView)itemView.findViewById(R.id.shahntxv);
            shpprctxv = (TextView)itemView.findViewById(R.id.shpprctxv);
            shpinvimgv = (ImageView)itemView.findViewById(R.id.shpinvimgv);
            prcldctxv = (TextView)itemView.findViewById(R.id.prcldctxv);
        }
    }
}
