/*
 * Lets the user pick a place by typing a name over a map, first from a Firebase cache of earlier
 * results and otherwise from a Places web request. The centre fields brmylatitude/brmylongitude
 * and the cell key mbrlocvalue are set by onMapReady, the camera-idle listener and location
 * updates, and both searches read them. Typing starts a delayed searchbranches; when it finds
 * fewer than five close cached hits it calls searchgoogle, which shows the Places results and
 * writes them back into the same cache cell. A "Store_Picked" broadcast records the chosen place,
 * and the choose button sends it on as "Branch_Picked" and closes. Location updates are only
 * requested inside onMapReady, after the map field is set.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both getMapAsync and requestLocationUpdates are given this instance, so map and location events
 * arrive on the same object.
 */
public class ResturantMaps extends AppCompatActivity implements LocationListener, OnMapReadyCallback {

    /**
     * Null until onMapReady; onLocationChanged moves it, which works because updates are only
     * requested inside onMapReady after this is assigned.
     */
    GoogleMap cgmp;
    /**
     * Current search centre, written by whichever ran last of the camera-idle listener,
     * onLocationChanged and the last known fix in onMapReady.
     */
    double brmylatitude, brmylongitude;
    boolean isNetworkEnabled = true;
    Location loc;
    /**
     * Stays true when onMapReady found no last known GPS fix; while true, location updates
     * recentre the map.
     */
    boolean islocnull = true;
    /**
     * mbrlocvalue is the cache cell key, the integer parts of latitude and longitude joined as
     * text: 12.9 and 77.5 give "1277". The three place fields hold the last picked row.
     */
    String mbrlocvalue, placename, placeaddress;
    double placelat, placelong;
    EditText searchbranchname;
    String branchtosearch;
    /**
     * Cache hits as "name_address_coords" strings, index-aligned with branchdistancearray; both
     * are cleared at the start of each cache search.
     */
    ArrayList<String> branchnamearray = new ArrayList<>();
    ArrayList<Double> branchdistancearray = new ArrayList<>();
    /**
     * Parallel lists filled from one Places response; index i in each belongs to the same place.
     * All four are cleared at the start of searchgoogle.
     */
    ArrayList<String> brnearbynamearray = new ArrayList<>();
    ArrayList<String> brnearbyaddressarray = new ArrayList<>();
    ArrayList<String> brnearbycoordsarray = new ArrayList<>();
    ArrayList<String> brnearbykeycoordsarray = new ArrayList<>();
    RecyclerView branchrecycle;
    ProgressBar prbranch;
    private static final long MIN_TIME_BW_UPDATES = 1L;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 60L;
    Button choosebranch;
    CountDownTimer tbranch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resturant_maps);

        searchbranchname=(EditText)findViewById(R.id.searchbranchname);
        branchrecycle=(RecyclerView)findViewById(R.id.branchrecycle);

        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(this);
        branchrecycle.setLayoutManager(linearLayoutManager);
        // With reverse layout, position 0 is drawn at the bottom and the last position at the top,
        // which is why both searches reverse their lists before showing them.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);

        prbranch=(ProgressBar)findViewById(R.id.progressBarRecycle);
        prbranch.setVisibility(View.INVISIBLE);

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.branchaddmap);
        // onMapReady runs later; the camera listener and location updates are only set up there.
        supportMapFragment.getMapAsync(ResturantMaps.this);

        choosebranch=(Button)findViewById(R.id.choosebranch);
        choosebranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no row has been tapped yet, the strings go out as null and the coordinates as
                // 0.0, the field defaults.
                Intent branchpicked =new Intent("Branch_Picked");
                branchpicked.putExtra("plcname",placename);
                branchpicked.putExtra("plclat",placelat);
                branchpicked.putExtra("plclong",placelong);
                branchpicked.putExtra("plcaddress",placeaddress);
                sendBroadcast(branchpicked);
                finish();
            }
        });

        // Registered for the whole life of the activity and removed in onDestroy; each
        // "Store_Picked" broadcast overwrites the chosen place.
        registerReceiver(storepicked, new IntentFilter("Store_Picked"));

        // As in SendOrdersHome, the search runs once the typing has paused for 2 seconds.
        searchbranchname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tbranch != null) {
                    tbranch.cancel();
                }
                // Only the latest timer survives, so a run of keystrokes yields one searchbranches
                // call two seconds after the last change; onTick does nothing.
                tbranch = new CountDownTimer(2 * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        searchbranches();
                    }
                };
                tbranch.start();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    private void searchbranches() {
        // The text is read when the timer fires, not when it was typed.
        branchtosearch = searchbranchname.getText().toString();
        // The key is rebuilt from the current centre, so the lookup uses the cell the map points
        // at now. Casting truncates toward zero: -33.8 and 151.2 give "-33151".
        mbrlocvalue = "" + ((int) brmylatitude) + ((int) brmylongitude);
        branchnamearray.clear();
        branchdistancearray.clear();
        // Prefix query: ordering by sname and ending at the typed text plus a very high code point
        // covers names that start with the typed text, e.g. "caf" matches "cafe" and "cafeteria".
        FirebaseDatabase.getInstance().getReference().child("SearchedLocations").child(mbrlocvalue)
                .orderByChild("sname").startAt(branchtosearch).endAt(branchtosearch+"\uf8ff")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if(dataSnapshot.exists()) {
                            branchrecycle.setVisibility(View.VISIBLE);
                            branchrecycle.setAdapter(null);
                            Toast.makeText(ResturantMaps.this, "data exists getting from database", Toast.LENGTH_SHORT).show();
                            prbranch.setVisibility(View.INVISIBLE);

                            // counter rises once per child visited, so the check below passes once
                            // the loop has gone through every child.
                            int counter=0;
                            for (Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator(); iterator.hasNext(); ) {
                                counter++;
                                DataSnapshot brans = iterator.next();
                                // Each cached entry must hold sname, saddress and scoords, the
                                // last as "lat,long", the same fields searchgoogle writes.
                                String topsname = brans.child("sname").getValue().toString();
                                String topsaddress = brans.child("saddress").getValue().toString();
                                String topscoords = brans.child("scoords").getValue().toString();
                                String totalfire = topsname + "_" + topsaddress + "_" + topscoords;

                                String[] toptotalvalue = topscoords.split(",");
                                double topslatitude = Double.parseDouble(toptotalvalue[0]);
                                double topslongitude = Double.parseDouble(toptotalvalue[1]);

                                // Distance is measured from the coordinates in the "mylocsbox"
                                // preferences, with fixed fallbacks when none are stored, not from
                                // the map centre used for the cell key.
                                SharedPreferences mylocsdata = getSharedPreferences("mylocsbox", Context.MODE_PRIVATE);
                                String mlats = mylocsdata.getString("mylats", "24.763562");
                                String mlongs = mylocsdata.getString("mylongs", "46.68765");
                                double lats = Double.parseDouble(mlats);
                                double longs = Double.parseDouble(mlongs);

                                Location topsloc = new Location("");
                                topsloc.setLatitude(topslatitude);
                                topsloc.setLongitude(topslongitude);
                                Location mloc = new Location("");
                                mloc.setLatitude(lats);
                                mloc.setLongitude(longs);

                                double distance = topsloc.distanceTo(mloc);
                                // Metres divided by 620, times 10, rounded, then divided by 10.0
                                // gives one decimal: 3100 m gives 50, so 5.0; 1000 m gives 16.13,
                                // rounded 16, so 1.6.
                                int distanceKm = (int) Math.round((distance) / 620 * 10);
                                double realdistance = distanceKm / 10.0;

                                // Only entries under 16 in these units are kept; 9920 m gives
                                // exactly 16.0 and is dropped.
                                if (realdistance < 16) {
                                    branchdistancearray.add(realdistance);
                                    branchnamearray.add(totalfire);
                                }
                            }

                            if(counter==dataSnapshot.getChildrenCount())
                            {
                                // Fewer than five close hits, none included, switch to the Places
                                // search, which replaces the list; only five or more close hits
                                // are shown from the cache.
                                if(branchnamearray.isEmpty())
                                {
                                    Toast.makeText(ResturantMaps.this, "data exists but distance is more for all", Toast.LENGTH_SHORT).show();
                                    searchgoogle();
                                }

                                else if(branchnamearray.size()<5)
                                {
                                    Toast.makeText(ResturantMaps.this, "data exists but distance is more for 5", Toast.LENGTH_SHORT).show();
                                    searchgoogle();
                                }

                                else {
                                    // Each distance keeps the names found at it before the
                                    // distances are sorted, so the names can be put back into
                                    // the same order, each once.
                                    int valueh=0;
                                    // Keyed by distance, so two entries both at 2.5 share one list
                                    // in the order they were found.
                                    Map<Double, ArrayList<String>> map = new HashMap<>();
                                    while (valueh < branchdistancearray.size()) {
                                        if (!map.containsKey(branchdistancearray.get(valueh))) map.put(branchdistancearray.get(valueh), new ArrayList<String>());
                                        map.get(branchdistancearray.get(valueh)).add(branchnamearray.get(valueh));
                                        valueh++;
                                    }

                                    Collections.sort(branchdistancearray);
                                    branchnamearray.clear();
                                    for (int tfor = 0; tfor < branchdistancearray.size(); tfor++) {
                                        // remove(0) hands out each name once: distances [3.0, 1.2,
                                        // 3.0] with names A, B, C sort to [1.2, 3.0, 3.0] and give
                                        // B, A, C.
                                        branchnamearray.add(map.get(branchdistancearray.get(tfor)).remove(0));
                                    }

                                    // Reversing both keeps them aligned and puts the farthest
                                    // first, so with the reversed layout the nearest is drawn at
                                    // the top.
                                    Collections.reverse(branchnamearray);
                                    Collections.reverse(branchdistancearray);

                                    // The adapter gets only the combined strings; the distances
                                    // are not passed on.
                                    StoreAdapter ma = new StoreAdapter(ResturantMaps.this, branchnamearray);
                                    branchrecycle.setAdapter(ma);
                                }

                            }
                        }

                        else
                        {
                            // No cached name with this prefix in this cell, so the Places search
                            // runs.
                            searchgoogle();
                        }
                    }

                    // A cancelled read leaves the list and progress bar as they are.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

    }

    // A row of the list (StoreAdapter or NearByAdapter) was tapped: that place is the one
    // "choose" hands on.
    private BroadcastReceiver storepicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The coordinates extra must be "lat,long" like the scoords values; a missing extra or
            // missing comma throws here.
            placename = intent.getStringExtra("sentstorename");
            placeaddress = intent.getStringExtra("sentstoreaddress");
            String[] plccoords = intent.getStringExtra("sentstorecoords").split(",");
            placelat = Double.parseDouble(plccoords[0]);
            placelong = Double.parseDouble(plccoords[1]);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate and stops the updates requested in onMapReady, so
        // neither outlives the activity.
        unregisterReceiver(storepicked);
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {

        // Acts only when onMapReady found no last known fix; islocnull is not cleared here, so
        // each later update, at least 60 m apart, recentres the map again.
        if(islocnull) {
            brmylatitude = location.getLatitude();
            brmylongitude = location.getLongitude();

            SharedPreferences brcurrentsocation = getSharedPreferences("brmylocsbox", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = brcurrentsocation.edit();

            LatLng latLng = new LatLng(brmylatitude, brmylongitude);
            // Once the camera settles, onCameraIdle sets the centre and key again from the camera
            // target.
            mbrlocvalue = "" + ((int) brmylatitude) + ((int) brmylongitude);
            // Same zoom 14 as used for the last known fix in onMapReady.
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 14);
            cgmp.moveCamera(cu);


        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        cgmp = googleMap;

        // Whenever the camera stops, the map centre becomes the search centre and cell key, so
        // dragging the map moves where both searches look.
        googleMap.setOnCameraIdleListener (new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng midLatLng = googleMap.getCameraPosition().target;
                double midLatitude = midLatLng.latitude;
                double midLongitude = midLatLng.longitude;

                brmylatitude = midLatitude;
                brmylongitude = midLongitude;
                int ibrmylat = (int) brmylatitude;
                int ibrmylong = (int) brmylongitude;
                mbrlocvalue = "" + ibrmylat + ibrmylong;
            }
        });

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Updates are requested only when the network provider is enabled, yet they are taken from
        // the GPS provider.
        isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if(isNetworkEnabled) {
            // Without either location permission the method returns here, skipping the my-location
            // layer, the updates and the last known fix below; the camera listener is already set.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                return;
            }
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // minimum time of 1 ms and minimum distance of 60 m
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
        }


        if (locationManager != null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                return;
            }

            // A stored GPS fix centres the map at once and clears islocnull, so later updates
            // leave the camera alone.
            loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc != null) {
                // Getting latitude and longitude
                brmylatitude = loc.getLatitude();
                brmylongitude = loc.getLongitude();

                LatLng latLng = new LatLng(brmylatitude, brmylongitude);
                // moveCamera jumps to the point; animateCamera then zooms to 14 there.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));

                islocnull = false;

            }
            else islocnull=true;

        }

    }

    /**
     * Queries App.PLACES_URL for the typed keyword within radius 10000 of the current centre,
     * shows the results and stores each one in the current cache cell.
     */
    private void searchgoogle() {
        brnearbynamearray.clear();
        brnearbyaddressarray.clear();
        brnearbycoordsarray.clear();
        brnearbykeycoordsarray.clear();

        Toast.makeText(ResturantMaps.this, "datasnap not exists getting from google", Toast.LENGTH_SHORT).show();

        String locationname = searchbranchname.getText().toString();
        // Spaces become %20 first and Uri.encode leaves '%' alone, so "thai food" goes out as
        // "thai%20food" instead of having its % encoded again; other characters are still encoded.
        String insearch = locationname.replaceAll(" ", "%20");
        // A new request queue is created on every search.
        RequestQueue requestQueues = Volley.newRequestQueue(ResturantMaps.this);
        JsonObjectRequest store = new JsonObjectRequest(Request.Method.GET, App.PLACES_URL + "?keyword=" + android.net.Uri.encode(insearch, "%") + "&location=" + brmylatitude + "," + brmylongitude + "&radius=10000", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only results with "name" and coordinates are used: the
                            // coordinates are the cache key and what a picked row hands on. A
                            // result without "vicinity" gets an empty address.
                            if (response.has("results")) {

                                JSONArray arrays = response.getJSONArray("results");
                                for (int i_array = 0; i_array < arrays.length(); i_array++) {

                                    String latitude="";
                                    String longitude="";
                                    JSONObject plcgeometry = arrays.getJSONObject(i_array).optJSONObject("geometry");

                                    // A result passes with a name and geometry.location.lat; lng
                                    // is then read with getString, so a result lacking it throws
                                    // JSONException and ends the whole parse.
                                    if (arrays.getJSONObject(i_array).has("name") && plcgeometry != null
                                            && plcgeometry.optJSONObject("location") != null && plcgeometry.getJSONObject("location").has("lat")) {

                                        String name =
                                                arrays.getJSONObject(i_array).optString("name");

                                        brnearbynamearray.add(name);

                                        if (arrays.getJSONObject(i_array).has("opening_hours")) {
                                            if ((arrays.getJSONObject(i_array).getJSONObject("opening_hours")
                                                    .has("open_now"))) {
                                                String openhours = arrays.getJSONObject(i_array).getJSONObject("opening_hours")
                                                        .getString("open_now");
                                                boolean isopen = openhours.equals("true");
                                            }
                                        }

                                        if (arrays.getJSONObject(i_array).has("geometry")) {
                                            if ((arrays.getJSONObject(i_array).getJSONObject("geometry").has("location"))) {
                                                if ((arrays.getJSONObject(i_array).getJSONObject("geometry").getJSONObject("location").has("lat"))) {

                                                    Location shloc = new Location("");
                                                    shloc.setLatitude(brmylatitude);
                                                    shloc.setLongitude(brmylongitude);
                                                    Location sloc = new Location("");
                                                    sloc.setLatitude(Double.parseDouble(arrays.getJSONObject(i_array).getJSONObject("geometry")
                                                            .getJSONObject("location").getString("lat")));
                                                    sloc.setLongitude(Double.parseDouble(arrays.getJSONObject(i_array).getJSONObject("geometry")
                                                            .getJSONObject("location").getString("lng")));


                                                    double latitude1 = Double.parseDouble(arrays.getJSONObject(i_array).getJSONObject("geometry")
                                                            .getJSONObject("location").getString("lat"));
                                                    double longitude1 = Double.parseDouble(arrays.getJSONObject(i_array).getJSONObject("geometry")
                                                            .getJSONObject("location").getString("lng"));

                                                    latitude=latitude1+"";
                                                    longitude=longitude1+"";

                                                    // Database keys may not contain '.', so dots become
                                                    // 'd' and a 'y' separates the two numbers: 12.5 and
                                                    // 77.25 give "12d5y77d25".
                                                    String latss = latitude+"y"+longitude;
                                                    String coordinatesstore = latss.replace(".","d");
                                                    brnearbykeycoordsarray.add(coordinatesstore);

                                                    String latt = latitude + "";
                                                    String longg = longitude + "";

                                                    // Stored as "lat,long", the form searchbranches and
                                                    // the storepicked receiver split on the comma.
                                                    String coods = latt+","+longg;
                                                    brnearbycoordsarray.add(coods);

                                                    double distances = shloc.distanceTo(sloc);
                                                    int distancesKm = (int) Math.round((distances) / 620 * 10);
                                                    double realdistances = distancesKm / 10;
                                                }

                                            }
                                        }

                                        if (arrays.getJSONObject(i_array).has("vicinity")) {

                                            String address =
                                                    arrays.getJSONObject(i_array).optString("vicinity");
                                            brnearbyaddressarray.add(address);

                                        } else {
                                            brnearbyaddressarray.add("");
                                        }

                                        if (arrays.getJSONObject(i_array).has("types")) {

                                            JSONArray arrayn = arrays.getJSONObject(i_array).getJSONArray("types");

                                            for (int i_at = 0; i_at < arrayn.length(); i_at++) {

                                            }

                                        }

                                    }
                                }
                            }

                            // All four lists are read by the same index: each result used above
                            // adds one entry to every list.
                            for(int nearbyi=0; nearbyi < brnearbynamearray.size(); nearbyi++)
                            {
                                String nearbyname = brnearbynamearray.get(nearbyi);
                                String nearbyadd = brnearbyaddressarray.get(nearbyi);
                                String nearbycoord = brnearbycoordsarray.get(nearbyi);
                                String nearbykeycoord = brnearbykeycoordsarray.get(nearbyi);

                                Log.d("nearbyvalue",nearbyname+nearbyadd+nearbycoord);
                                // One toast per place about to be stored.
                                Toast.makeText(ResturantMaps.this, ""+nearbyname+" "+nearbyadd+" "+nearbycoord, Toast.LENGTH_SHORT).show();

                                // Field names match what searchbranches orders by and reads back;
                                // the writes are not awaited, so the list below is shown without
                                // waiting for them.
                                Map<String, Object> brnearbysearchmap = new HashMap<>();
                                brnearbysearchmap.put("sname", nearbyname);
                                brnearbysearchmap.put("saddress", nearbyadd);
                                brnearbysearchmap.put("scoords", nearbycoord);

                                // Each place is written under SearchedLocations/<cell
                                // key>/<coordinate key>. updateChildren merges into that node, so
                                // a repeat search overwrites the same entry instead of adding a
                                // duplicate. The next search then finds it in the cache.
                                FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com").getReference().child("SearchedLocations").child(mbrlocvalue)
                                        .child(nearbykeycoord).updateChildren(brnearbysearchmap);
                            }

                            // Reversing all four together keeps indexes aligned; with the reversed
                            // layout the first result of the response ends at the top.
                            Collections.reverse(brnearbynamearray);
                            Collections.reverse(brnearbyaddressarray);
                            Collections.reverse(brnearbycoordsarray);
                            Collections.reverse(brnearbykeycoordsarray);

                            branchrecycle.setVisibility(View.VISIBLE);
                            // Names, addresses and coordinates go to the adapter; the key list is
                            // only used for the cache writes.
                            NearByAdapter na =new NearByAdapter(ResturantMaps.this,
                                    brnearbynamearray,brnearbyaddressarray,brnearbycoordsarray);
                            branchrecycle.setAdapter(na);

                        } catch (JSONException e) {
                            // Parsing comes before both the cache writes and the adapter change,
                            // so a parse failure skips both and the list keeps what it showed.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A failed request changes nothing: the list stays as it was and nothing is
                    // cached.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        // Volley runs the request off the main thread and delivers onResponse on the main thread,
        // where the views are updated.
        requestQueues.add(store);
    }
}
