/*
 * Binds shipment records to RecyclerView rows, taking each row's fields from parallel lists at the
 * same index. The display language is read from the shared "languageprefbox" preference when a
 * view holder is created, and it chooses between Arabic and English labels during binding. Tapping
 * a row's image opens ZoomImage with that row's picture entry and a title in the chosen language.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ScanAdapter extends RecyclerView.Adapter<ScanViewHolder> {

    Context c;
    /**
     * These are parallel lists: index i of every list describes the same shipment. Each list needs
     * at least as many elements as shipnumblist, because getItemCount uses that list's size.
     */
    ArrayList<String> shipnumblist, shipdatelist, shiparealist, shiptypelist, shippaymentlist, shippiclist;
    ArrayList<Double> shippricelist,shipweightlist;

    /**
     * Set in onCreateViewHolder, which RecyclerView runs before a holder is first bound, so
     * onBindViewHolder never reads it unset.
     */
    String mylanguage;

    public ScanAdapter(Context c, ArrayList<String> shipnumblist, ArrayList<String> shipdatelist,
                       ArrayList<String> shiparealist, ArrayList<String> shiptypelist, ArrayList<String> shippaymentlist,
                       ArrayList<Double> shippricelist, ArrayList<String> shippiclist,ArrayList<Double> shipweightlist) {
        this.c = c;
        this.shipnumblist = shipnumblist;
        this.shipdatelist = shipdatelist;
        this.shiparealist = shiparealist;
        this.shiptypelist = shiptypelist;
        this.shippaymentlist = shippaymentlist;
        this.shippricelist = shippricelist;
        this.shippiclist = shippiclist;
        this.shipweightlist = shipweightlist;
    }

    @NonNull
    @Override
    public ScanViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The language is read again each time a holder is created. A language change made
        // elsewhere therefore reaches rows only after a new holder is created, and every later
        // bind then uses the last value read.
        SharedPreferences langprefs = c.getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        mylanguage = langprefs.getString("mylanguage", "arabic");
        View v = LayoutInflater.from(c).inflate(R.layout.scan_layout, viewGroup, false);
        return new ScanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ScanViewHolder scanViewHolder, final int position) {
        String shipnmb = shipnumblist.get(position);
        String shipdate = shipdatelist.get(position);
        String shiparea = shiparealist.get(position);
        String shiptype = shiptypelist.get(position);
        String shippayment = shippaymentlist.get(position);
        // The Double elements are unboxed here, so a null price or weight in the lists throws a
        // NullPointerException.
        final double shipprice = shippricelist.get(position);
        double shipweight = shipweightlist.get(position);
        // Double's default string form is used, so 2.0 shows as "2.0 KG" and 1.25 as "1.25 KG".
        scanViewHolder.weighttxv.setText(shipweight+" KG");
        if (mylanguage.equals("arabic")) {
            scanViewHolder.shahntxv.setText("شحن");
            scanViewHolder.scshpnmbtxv.setText("رقم الشحنه : " + shipnmb);
        } else {
            scanViewHolder.shahntxv.setText("Shipment");
            scanViewHolder.scshpnmbtxv.setText("Shipment No. : " + shipnmb);
        }
        scanViewHolder.dtxtxv.setText(shipdate);
        // Any area other than "local" is labelled international, and any type other than
        // "document" below is labelled a parcel. Unexpected values therefore fall into the second
        // label.
        if (shiparea.equals("local")) {
            if (mylanguage.equals("arabic")) {
                scanViewHolder.lclintltxv.setText("محلي");
            } else {
                scanViewHolder.lclintltxv.setText("Local");
            }
        } else {
            if (mylanguage.equals("arabic")) {
                scanViewHolder.lclintltxv.setText("دولي");
            } else {
                scanViewHolder.lclintltxv.setText("International");
            }
        }
        if (shiptype.equals("document")) {
            if (mylanguage.equals("arabic")) {
                scanViewHolder.pprlgltxv.setText("مستند");
            } else {
                scanViewHolder.pprlgltxv.setText("Document");
            }
        } else {
            if (mylanguage.equals("arabic")) {
                scanViewHolder.pprlgltxv.setText("طرد");
            } else {
                scanViewHolder.pprlgltxv.setText("Parcel");
            }
        }
        // Only "cash" maps to the fixed text "CASH", which is the same in both languages. Every
        // other payment value shows the card label.
        if (shippayment.equals("cash")) {
            scanViewHolder.cshcrdtxv.setText("CASH");

        } else {
            if (mylanguage.equals("arabic")) {
                scanViewHolder.cshcrdtxv.setText("بطاقه");
            } else {
                scanViewHolder.cshcrdtxv.setText("Card");
            }
        }
// US symbols force a dot as the decimal separator whatever the device locale. The "0.00" pattern
// always prints two decimals, so 12.5 becomes "12.50" and 7 becomes "7.00".
String pricest= new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(shipprice);
        if (mylanguage.equals("arabic")) {
            scanViewHolder.shpprctxv.setText(pricest + " ر.س");
        } else {
            scanViewHolder.shpprctxv.setText(pricest + " SAR");
        }
        // The picture entry is read only when the image is tapped, using the position captured at
        // bind time. It goes to ZoomImage under "zoom", with the title under "zmttl".
        scanViewHolder.shpinvimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String zoompic = shippiclist.get(position);
                Intent zoom = new Intent(c, ZoomImage.class);
                Bundle zoompically = new Bundle();
                zoompically.putString("zoom", zoompic);
                if (mylanguage.equals("arabic")) {
                    zoompically.putString("zmttl", "صوره بوليصه الشحن");
                } else {
                    zoompically.putString("zmttl", "Airway Bill Photo");
                }
                zoom.putExtras(zoompically);
                c.startActivity(zoom);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shipnumblist.size();
    }
}
