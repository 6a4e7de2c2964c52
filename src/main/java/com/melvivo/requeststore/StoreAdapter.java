/*
 * RecyclerView adapter for store rows. Each entry has the form "name_address_lat,lng".
 * onBindViewHolder splits the entry to fill the row's name and address, then computes the distance
 * between the store and the user's saved position. A row click splits the entry again and sends a
 * "Store_Picked" broadcast carrying the name, address and coordinate text. The list is held by
 * reference, so getItemCount always reflects its current size.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class StoreAdapter extends RecyclerView.Adapter<StoreViewHolder> {

    Context context;
    ArrayList<String> storenamearray;

    public StoreAdapter(Context context, ArrayList<String> storenamearray) {
        this.context = context;
        this.storenamearray = storenamearray;
    }

    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.lytarea,viewGroup,false);

        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreViewHolder storeViewHolder, final int position) {
        // Indexes 1 and 2 need at least three underscore-separated fields. An underscore inside a
        // name or address shifts every later field.
        String[] parts = storenamearray.get(position).split("_");
        String StoreName = parts[0];
        String StoreAddress = parts[1];
        String StoreCoords = parts[2];


        storeViewHolder.areaname.setText(StoreName);
        storeViewHolder.areaaddress.setText(StoreAddress);

        // The coordinate field must be "lat,lng" with decimal numbers; anything else throws
        // NumberFormatException during binding.
        String[] coords = StoreCoords.split(",");
        double lats = Double.parseDouble(coords[0]);
        double longs = Double.parseDouble(coords[1]);


        // The user's position is read from "mylocsbox" on every bind. Fixed fallback coordinates
        // are used until a position has been saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences("mylocsbox", Context.MODE_PRIVATE);
        String mylats = sharedPreferences.getString("mylats", "24.763562");
        String mylongs = sharedPreferences.getString("mylongs", "46.68765");

        double mylatd = Double.parseDouble(mylats);
        double mylongd = Double.parseDouble(mylongs);


        Location locationA = new Location("");
        locationA.setLatitude(lats);
        locationA.setLongitude(longs);

        Location locationB = new Location("");
        locationB.setLatitude(mylatd);
        locationB.setLongitude(mylongd);

        // distanceTo returns metres, and the result is rounded to one decimal place in kilometres.
        // For example, 12345 m becomes 12.345, then round(123.45) gives 123, then 12.3, shown as
        // "12.3" over "km".
        double distance = locationA.distanceTo(locationB);
        distance = (distance/1000);
        distance = (int) Math.round(distance * 10);
        double distancekm = distance/10;
        storeViewHolder.areadistance.setText(distancekm+"\nkm");



        storeViewHolder.arealyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-reads the entry at the position captured at bind time, so the list must not
                // be reordered without rebinding.
                String[] parts = storenamearray.get(position).split("_");
                String StoreName = parts[0];
                String StoreAddress = parts[1];
                String StoreCoords = parts[2];


                // Implicit broadcast with the action "Store_Picked". Only receivers registered for
                // that action get the chosen store's three fields.
                Intent intent = new Intent("Store_Picked");
                intent.putExtra("sentstorename",StoreName);
                intent.putExtra("sentstoreaddress",StoreAddress);
                intent.putExtra("sentstorecoords",StoreCoords);
                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return storenamearray.size();
    }
}
