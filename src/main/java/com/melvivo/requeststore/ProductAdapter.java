/*
 * Lists product category names, one per row. A tap sends a global "Catagory_Picked" broadcast with
 * the row's name under "SentCatagoryName", and receivers registered for that action pick the
 * category.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {
    Context c;
    ArrayList<String> prodctarray;

    public ProductAdapter(Context c, ArrayList<String> prodctarray) {
        this.c = c;
        this.prodctarray = prodctarray;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(c).inflate(R.layout.lytprod,parent,false);

        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, final int position) {

        String myproduct = prodctarray.get(position);

        holder.prodctgnametxv.setText(myproduct);

        holder.lytprodid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is read again from the list at click time using the position captured
                // at bind time.
                String senetit = prodctarray.get(position);

                Intent catagory_picked = new Intent("Catagory_Picked");
                catagory_picked.putExtra("SentCatagoryName",senetit);

                // Context.sendBroadcast goes to any receiver registered for this action, unlike
                // the LocalBroadcastManager used for "Ask_Call" in the preparing-orders adapter.
                c.sendBroadcast(catagory_picked);

            }
        });

    }

    @Override
    public int getItemCount() {
        return prodctarray.size();
    }
}
