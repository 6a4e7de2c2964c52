/*
 * Shows each category name from the list built by ViewResturantMenu as one lytmenu row; tapping a
 * row opens ViewResturantProducts with that name in the catagory extra, where it becomes the last
 * segment of the product query path.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewResturantMenuAdapter extends RecyclerView.Adapter<ViewResturantMenuViewHolder> {

    Context c;
    ArrayList<String>catagoryarraylist;


    public ViewResturantMenuAdapter(Context c, ArrayList<String> catagoryarraylist) {
        this.c = c;
        this.catagoryarraylist = catagoryarraylist;
    }

    @NonNull
    @Override
    public ViewResturantMenuViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View v= LayoutInflater.from(c).inflate(R.layout.lytmenu,viewGroup,false);
        return new ViewResturantMenuViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewResturantMenuViewHolder viewResturantMenuViewHolder, final int position) {

        // The category id string serves both as the displayed label and as the value handed on
        // when tapped.
        String sctname=catagoryarraylist.get(position);
        viewResturantMenuViewHolder.ctgidname.setText(sctname);

        viewResturantMenuViewHolder.ctglyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is read again at click time using the position captured at bind time.
                String catagoryselecte=catagoryarraylist.get(position);
                Log.d("clk","clicked");
               Intent i=new Intent(c,ViewResturantProducts.class);
                Bundle b=new Bundle();
                b.putString("catagory",catagoryselecte);
                i.putExtras(b);
                c.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return catagoryarraylist.size();
    }
}
