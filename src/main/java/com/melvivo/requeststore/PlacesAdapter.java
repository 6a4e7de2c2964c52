/*
 * Supplies an AdapterView list of nearby places and refreshes it through a Filter.
 * performFiltering calls getPredictions, which reads the search origin from shared preferences
 * into the static latitude and longitude, fetches a JSON response over HTTP in getPlaces, and
 * turns its "results" array into MyGooglePlaces objects in parseGoogleParse. parseGoogleParse
 * reads those static coordinates to compute each place's distance, so getPredictions must set them
 * first. publishResults then swaps in the new list and notifies observers, and getView shows each
 * place's name, vicinity and distance in kilometres.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesAdapter extends BaseAdapter implements Filterable {

    /**
     * Only ever replaced as a whole in publishResults; it starts empty, so getCount is 0 before
     * the first filter run.
     */
    ArrayList<MyGooglePlaces> places = new ArrayList<>();
    ArrayList<Double> plcdist = new ArrayList<>();


    private LayoutInflater mInflater;
    /**
     * Static, so shared by every instance: set by getPredictions and read by the static
     * parseGoogleParse as the origin for distances.
     */
    static double latitude;
    static double longitude;
    Context con;

    public PlacesAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        con = context;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public MyGooglePlaces getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView and its tagged ViewHolder when one is given, so findViewById runs only
     * for newly inflated rows; inflating with a null parent means the root layout parameters of
     * places_layout are not applied.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.places_layout, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.plname);
            holder.address = (TextView) convertView.findViewById(R.id.pladdress);
            holder.nplcdistance = convertView.findViewById(R.id.plcdistance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.d("places size", places.size()+"");
        Log.d("pos", position+"");

        // The position is checked against the current size of places.
        if (position < places.size()) {
            if (holder.text != null && holder.address != null && holder.nplcdistance != null) {
                // The name goes through Html.fromHtml so the surrounding tags render it in bold.
                holder.text.setText(Html.fromHtml("<b>" + places.get(position).getName() + "<b>"));
                holder.address.setText(places.get(position).getVicinity());
                // When parseGoogleParse set it, the distance is already rounded to one decimal
                // place.
                holder.nplcdistance.setText(places.get(position).getDistn() + " km");
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    // This runs on the filter's worker thread: the results reach places only in
                    // publishResults, on the UI thread.
                    ArrayList<MyGooglePlaces> found = getPredictions(constraint.toString());
                    if (found != null) {
                        // The API successfully returned results.
                        filterResults.values = found;
                        filterResults.count = found.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // When the constraint was null, values stay null and the current list is kept; an
                // empty result list does replace it, and the zero count then invalidates the data
                // set.
                if (results != null && results.values != null) {
                    places = (ArrayList<MyGooglePlaces>) results.values;
                }
                if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    notifyDataSetChanged();

                    // After non-empty results, a global broadcast with action "Invoice_Genrated"
                    // is sent on the adapter's context.
                    Intent intent = new Intent("Invoice_Genrated");
                    intent.putExtra("invorderprice","hi");
                    con.sendBroadcast(intent);
                } else {
                    // The API did not return any results, invalidate the data set.
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }


    /**
     * Both stored coordinates must parse as doubles, otherwise NumberFormatException escapes this
     * method; the second arguments are fallback strings used when nothing is stored.
     */
    private ArrayList<MyGooglePlaces> getPredictions(String query) {

        SharedPreferences getgpspref = con.getSharedPreferences("currentshared", Context.MODE_PRIVATE);
        String getlatforsearch = getgpspref.getString("latforsearch","24.45564");
        String getlngforsearch = getgpspref.getString("lngforsearch","46.56756");
        Log.d("lattitude for search",getlatforsearch);
        Log.d("longitude for search",getlngforsearch);
        String newaddress = query.replaceAll(" ", "%20");
        latitude = Double.parseDouble(getlatforsearch);
        longitude = Double.parseDouble(getlngforsearch);
        String placesSearchStr = "https://fb.com";

        ArrayList<MyGooglePlaces> resultList = getPlaces(placesSearchStr);
        return resultList;
    }

    /**
     * Reads the whole response body one char at a time with the platform default charset. Any
     * exception is logged and swallowed: if it happens before the buffer exists the result is an
     * empty list, and if it happens mid-read the partial text is still passed to parseGoogleParse.
     */
    private ArrayList<MyGooglePlaces> getPlaces(String url) {
        HttpURLConnection urlConnection = null;
        StringBuffer jsonResults = null;
        URL ur;
        try {
            ur = new URL(url);
            urlConnection = (HttpURLConnection) ur.openConnection();
            InputStream in = urlConnection.getInputStream();
            InputStreamReader isw = new InputStreamReader(in);
            int data = isw.read();
            jsonResults = new StringBuffer("");
            while (data != -1) {
                char current = (char) data;
                data = isw.read();
                jsonResults.append(current);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        finally {
            // disconnect runs whether or not reading succeeded.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        if (jsonResults == null) {
            return new ArrayList<>();
        }
        return parseGoogleParse(jsonResults.toString());
    }

    /**
     * Builds one MyGooglePlaces per element of the "results" array, in order; a response without
     * "results" gives an empty list. Any exception while walking the array, such as an entry with
     * lat but no lng, discards every entry and returns an empty list.
     */
    private static ArrayList parseGoogleParse(final String response) {
        ArrayList temp = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("results")) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");

                for (int i = 0; i < jsonArray.length(); i++) {
                    MyGooglePlaces poi = new MyGooglePlaces();
                    // An entry without "name" still adds a MyGooglePlaces, left with its default
                    // fields.
                    if (jsonArray.getJSONObject(i).has("name")) {
                        poi.setName(jsonArray.getJSONObject(i).optString("name"));
                        poi.setRating(jsonArray.getJSONObject(i).optString("rating"," "));
                        // When opening_hours is present but lacks open_now, opennow stays unset;
                        // open_now is compared as the string "true", so any other value gives
                        // "NO".
                        if(jsonArray.getJSONObject(i).has("opening_hours"))
                        {
                            if (jsonArray.getJSONObject(i).getJSONObject("opening_hours").has("open_now")) {
                                if (jsonArray.getJSONObject(i).getJSONObject("opening_hours").getString("open_now").equals("true")) {
                                    poi.setOpennow("YES");
                                }
                                else poi.setOpennow("NO");
                            }
                        }
                        else
                        {
                            poi.setOpennow("Not Known");
                        }

                        if (jsonArray.getJSONObject(i).has("geometry")) {
                            if (jsonArray.getJSONObject(i).getJSONObject("geometry").has("location")) {
                                if (jsonArray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").has("lat")) {
                                    poi.setLatitude(Double.parseDouble(jsonArray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getString("lat")));
                                    poi.setLongitude(Double.parseDouble(jsonArray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getString("lng")));
                                    // The origin uses the static coordinates set by
                                    // getPredictions; distanceTo returns metres.
                                    android.location.Location mylocation = new android.location.Location("");
                                    mylocation.setLatitude(latitude);
                                    mylocation.setLongitude(longitude);

                                    android.location.Location dest_location = new android.location.Location("");
                                    dest_location.setLatitude(Double.parseDouble(jsonArray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getString("lat")));
                                    dest_location.setLongitude(Double.parseDouble(jsonArray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getString("lng")));

                                    Float distance = (mylocation.distanceTo(dest_location));
                                    // Worked example: 1300 m gives 1300/1000*10 = 13.0, which
                                    // rounds to 13 and is stored as 1.3. The
                                    // round-then-divide-by-10 step keeps one decimal.
                                    double km_in_decimal = (distance/1000.0) * 10;
                                    int km_in_int = (int) Math.round(km_in_decimal);
                                    double mydistance = km_in_int;
                                    poi.setDistn((mydistance/10));
                                }
                            }
                        }

                        if (jsonArray.getJSONObject(i).has("vicinity")) {
                            poi.setVicinity(jsonArray.getJSONObject(i).optString("vicinity"));
                        }

                        // Each type is prepended to the existing category, so the last type comes
                        // first. Example: types a, b give "b, a, " followed by the previous
                        // getCategory() value.
                        if (jsonArray.getJSONObject(i).has("types")) {
                            JSONArray typesArray = jsonArray.getJSONObject(i).getJSONArray("types");

                            for (int j = 0; j < typesArray.length(); j++) {
                                poi.setCategory(typesArray.getString(j) + ", " + poi.getCategory());
                            }
                        }
                    }
                    temp.add(poi);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }

        return temp;
    }

    /**
     * Caches a row's three text views; getView stores it as the convertView tag.
     */
    static class ViewHolder {
        TextView text,address,nplcdistance;
    }

}
