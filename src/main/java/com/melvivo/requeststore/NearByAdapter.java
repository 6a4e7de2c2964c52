/*
 * Lists nearby stores with their name, address and distance from the user's saved location.
 * Tapping a row sends a broadcast with action "Store_Picked" carrying that store's name, address
 * and coordinates. Store coordinates are "lat,lng" strings. The user's position comes from the
 * mylocsbox preferences, with fixed fallback values when nothing is stored.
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

public class NearByAdapter extends RecyclerView.Adapter<NearByViewHolder> {


        Context context;
        ArrayList<String> nearbynamearray;
        ArrayList<String> nearbyaddressarray;
        /**
         * Each entry is "latitude,longitude" in decimal degrees, for example "24.7,46.6", and is
         * split on the comma when bound.
         */
        ArrayList<String> nearbycoordsarray;

        public NearByAdapter(Context con, ArrayList<String> nearbynamearray, ArrayList<String> nearbyaddressarray,
                             ArrayList<String> nearbycoordsarray) {

            this.context = con;
            this.nearbynamearray = nearbynamearray;
            this.nearbyaddressarray = nearbyaddressarray;
            this.nearbycoordsarray = nearbycoordsarray;

        }



    @Override
    @NonNull
    public NearByViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.lytarea,parent,false);
        return new NearByViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NearByViewHolder holder, final int position) {



            // The three lists are read at the same position, so they must stay index-aligned.
            final String thestorename = nearbynamearray.get(position);
            final String thestoreaddress = nearbyaddressarray.get(position);
            String thestorecoords = nearbycoordsarray.get(position);

        holder.areaname.setText(thestorename);
        holder.areaaddress.setText(thestoreaddress);

        //------ Calculate distance

            String[] storecoordinates = thestorecoords.split(",");
            // Index 0 is taken as latitude and index 1 as longitude; Double.parseDouble ignores
            // surrounding spaces, so "24.7, 46.6" also parses.
            double storelat = Double.parseDouble(storecoordinates[0]);
            double storelng = Double.parseDouble(storecoordinates[1]);

            // The user's coordinates are stored as strings and parsed below; the defaults apply
            // only when a key is absent.
            final SharedPreferences mylsp = context.getSharedPreferences("mylocsbox",Context.MODE_PRIVATE);
            final String mylat = mylsp.getString("mylats","24.763562");
            final String mylongs = mylsp.getString("mylongs","46.68765");

            double mylats = Double.parseDouble(mylat);
            double mylonges = Double.parseDouble(mylongs);

            // The provider name is left empty because these Location objects are used only for
            // distanceTo.
            Location locationA = new Location("");
            locationA.setLatitude(storelat);
            locationA.setLongitude(storelng);

            Location locationB = new Location("");
            locationB.setLatitude(mylats);
            locationB.setLongitude(mylonges);

            double storedisttance = locationA.distanceTo(locationB);
            // distanceTo gives metres; the result is divided by 1000 and kept to one decimal, e.g.
            // 3140 m gives 3140/1000 = 3.14, times 10 = 31.4, rounded 31, shown as 3.1.
            double nnums =  (int)Math.round((storedisttance/1000) * 10);

            // nnums holds tenths of a kilometre, and the unit goes on a second line.
            holder.areadistance.setText((nnums/10)+"\nkm");



            holder.arealyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Values are read again at click time from the position captured when the row
                    // was bound.
                    final String thestorename = nearbynamearray.get(position);
                    final String thestoreaddress = nearbyaddressarray.get(position);
                    final String thestorecoords = nearbycoordsarray.get(position);

                    // This is an implicit broadcast, so any receiver registered for the
                    // "Store_Picked" action gets it.
                    Intent intent  = new Intent("Store_Picked");

                            intent.putExtra("sentstorename",thestorename);
                            intent.putExtra("sentstoreaddress",thestoreaddress);
                            intent.putExtra("sentstorecoords",thestorecoords);

                            context.sendBroadcast(intent);


                }
            });




    }

    @Override
    public int getItemCount() {
        // The count comes from the names list; the address and coordinate lists are read at every
        // index below it.
        return nearbynamearray.size();
    }
}
