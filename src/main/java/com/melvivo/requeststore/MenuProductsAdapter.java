/*
 * Shows a list of menu products in a RecyclerView, filling each row from seven parallel string
 * lists that share one index per product. onBindViewHolder sets the name, a price label, the
 * description and an image loaded by Picasso. It also makes the row's details text open ViewInfo
 * with that product's size, depend and added values in a bundle.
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MenuProductsAdapter extends RecyclerView.Adapter<MenuProductsViewHolder> {
    Context c;
    /**
     * Position i in every list describes the same product, so each list must be at least as long
     * as the name list.
     */
    ArrayList<String> pnamearralist, ppricearraylist, pdescarraylist, pdimgarraylist,sizearraylist,dependarraylist,addedsarralist;

    public MenuProductsAdapter(Context c, ArrayList<String> pnamearralist, ArrayList<String> ppricearraylist, ArrayList<String> pdescarraylist, ArrayList<String> pdimgarraylist, ArrayList<String> sizearraylist, ArrayList<String> dependarraylist, ArrayList<String> addedsarralist) {
        this.c = c;
        this.pnamearralist = pnamearralist;
        this.ppricearraylist = ppricearraylist;
        this.pdescarraylist = pdescarraylist;
        this.pdimgarraylist = pdimgarraylist;
        this.sizearraylist = sizearraylist;
        this.dependarraylist = dependarraylist;
        this.addedsarralist = addedsarralist;
    }

    @NonNull
    @Override
    public MenuProductsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Each row is inflated from lytmenuprod with attachToRoot false, since RecyclerView
        // attaches the view itself.
        View v = LayoutInflater.from(c).inflate(R.layout.lytmenuprod, viewGroup, false);
        return new MenuProductsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuProductsViewHolder menuProductsViewHolder, final int i) {
        final String pn = pnamearralist.get(i);
        String pp = ppricearraylist.get(i);
        String pd = pdescarraylist.get(i);
        String pi = pdimgarraylist.get(i);
        final String szz = sizearraylist.get(i);
        final String dpnd = dependarraylist.get(i);
        final String aded = addedsarralist.get(i);
        menuProductsViewHolder.productnametxv.setText(pn);
        // The raw price string is wrapped between an Arabic label and a currency word; it is not
        // parsed or formatted.
        menuProductsViewHolder.productprctxv.setText("السعر "  +pp+ " ريال");
        menuProductsViewHolder.productdesctxv.setText(pd);
        // fit and centerCrop scale the image to the view's measured size and crop the overflow.
        Picasso.get().load(pi).fit().centerCrop().into(menuProductsViewHolder.productlogoimgv);
        menuProductsViewHolder.viewdtltxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lists are read again when the click happens, at the position captured at
                // bind time, so the bundle carries whatever sits at that index then.
                String sendsize = sizearraylist.get(i);
                String senddepend = dependarraylist.get(i);
                String sendadded = addedsarralist.get(i);
                    Intent intent = new Intent(c, ViewInfo.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("size", sendsize);
                    bundle.putString("depend", senddepend);
                    bundle.putString("added", sendadded);
                    //add the bundle to the intent
                    intent.putExtras(bundle);
                    c.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The name list alone sets the row count.
        return pnamearralist.size();
    }
}
