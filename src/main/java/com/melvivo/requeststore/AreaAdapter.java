/*
 * Shows one row per area, with its name, its address and its straight-line distance in kilometres
 * from a stored location. Each entry is one string of the form name_address_lat,long, which is
 * split on underscores and then on the comma. Tapping a row broadcasts an "Area_Picked" intent
 * carrying the three parts, so a registered receiver elsewhere can react to the choice.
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

public class AreaAdapter extends RecyclerView.Adapter<AreaViewHolder> {

    Context context;
    ArrayList<String> areanamearray;

    public AreaAdapter(Context context, ArrayList<String> areanamearray) {
        this.context = context;
        this.areanamearray = areanamearray;
    }



    @NonNull
    @Override
    public AreaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.lytarea, parent, false);
        return new AreaViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull AreaViewHolder holder, final int position) {

        String myareaaarray = areanamearray.get(position);
        // Needs at least three underscore-separated parts; fewer throw an index exception, and an
        // underscore inside the name or address shifts the fields.
        String[] parts = myareaaarray.split("_");
        final String mytard = parts[0];
        final String mytaddress = parts[1];
        String mytacoordinates = parts[2];

        holder.areaname.setText(mytard);
        holder.areaaddress.setText(mytaddress);

        String[] coordinateparts = mytacoordinates.split(",");
        double mytacoordinates1 = Double.parseDouble(coordinateparts[0]);
        double mytacoordinates2 = Double.parseDouble(coordinateparts[1]);


        SharedPreferences mylocsbox = context.getSharedPreferences("mylocsbox", Context.MODE_PRIVATE);
        // These fallback coordinates are used when no location has been stored under "mylocsbox".
        String mylats = mylocsbox.getString("mylats", "24.763562");
        String mylongs = mylocsbox.getString("mylongs", "46.68765");

        double mylat = Double.parseDouble(mylats);
        double mylong = Double.parseDouble(mylongs);

        Location tarlocalc = new Location("");
        tarlocalc.setLatitude(mytacoordinates1);
        tarlocalc.setLongitude(mytacoordinates2);

        Location mylocationscalc = new Location("");
        mylocationscalc.setLatitude(mylat);
        mylocationscalc.setLongitude(mylong);

        // distanceTo gives metres; the steps below turn it into kilometres with one decimal, e.g.
        // 12345 m → 12.345 → 123.45 → rounded 123 → 12.3 km.
        double distance = tarlocalc.distanceTo(mylocationscalc);
        distance = distance / 1000;
        distance = (int) Math.round(distance * 10);
        distance = distance/10d;

        holder.areadistance.setText(distance + "\nkm");

        holder.arealyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is split again at click time instead of reusing the values from
                // binding.
                String myareaaarray = areanamearray.get(position);
                String[] parts = myareaaarray.split("_");
                String mytard = parts[0];
                String mytaddress = parts[1];
                String mytacoordinates = parts[2];

                Intent sendareaintent = new Intent("Area_Picked");
                sendareaintent.putExtra("sentareaname", mytard);
                sendareaintent.putExtra("sentareaaddress", mytaddress);
                sendareaintent.putExtra("sentareacoords", mytacoordinates);

                // Sent as a broadcast, so only receivers registered for the "Area_Picked" action
                // get the picked area.
                context.sendBroadcast(sendareaintent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return areanamearray.size();
    }
}
