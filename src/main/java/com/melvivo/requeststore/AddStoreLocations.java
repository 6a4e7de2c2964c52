/*
 * Registers a new branch for the head restaurant whose id is saved in the "restdefaults"
 * preferences. The map button opens ResturantMaps, and a "Branch_Picked" broadcast caught by
 * pplocupdated fills in the name, address and coordinates. Only after that broadcast will the add
 * button write anything. Each save writes two records: a short one under StoredResturants, grouped
 * by whole-degree coordinates, and a full one under BranchesWithHead, grouped by head id. The
 * receiver is registered in onCreate and unregistered in onDestroy, so a pick is caught only while
 * this screen exists.
 */
package com.melvivo.requeststore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class AddStoreLocations extends AppCompatActivity {

    Spinner  spinner;
    int pos;
    /**
     * Set only by pplocupdated, so they read 0.0 until a pick arrives.
     */
    double broadlong,broadlat;
    /**
     * broadname stays null until the first broadcast, and the add button uses that to refuse to
     * save. resutheadid is read again from preferences on every save.
     */
    String broadname,broadaddress, resutheadid, storedcoords ;

    Button chooseonmap;
    Button addnewbranch;

    EditText edtusrmng, edtpswdmng;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_locations);

        spinner = (Spinner) findViewById(R.id.spinner);
        chooseonmap = (Button) findViewById(R.id.chooseonmap);
        addnewbranch = (Button) findViewById(R.id.addnewbranch);
        edtusrmng = (EditText) findViewById(R.id.edtusrmng);
        edtpswdmng = (EditText) findViewById(R.id.edtpswdmng);


        addnewbranch.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branch's name, address and place come from the map screen's pick.
                if (broadname == null) {
                    Toast.makeText(AddStoreLocations.this, "choose the branch on the map first", Toast.LENGTH_SHORT).show();
                    return;
                }

                String usernamebranch = edtusrmng.getText().toString();
                String passwordbranch = edtpswdmng.getText().toString();

                // The id is built from the clock in milliseconds as decimal text. For example,
                // "1234567890123" keeps its last 9 characters, giving branch id "567890123". Two
                // saves within the same millisecond would get the same id.
                String orgid = System.currentTimeMillis() + "";

                // Branch id: last 9 digits of the current time in milliseconds
                String chgid = orgid.substring(orgid.length() - 9, orgid.length());

                // The (int) casts in the grouping key below truncate toward zero and keep the
                // sign. For example, lat 12.9 and long -3.4 give "12" + "-3" = "12-3".
                String storedcoords = broadlat + "," + broadlong;

                // Grouping key built from the integer parts of latitude and longitude
                String frlatlong = (int) broadlat + "" + (int) broadlong;




                Toast.makeText(AddStoreLocations.this, "org is " + orgid, Toast.LENGTH_SHORT).show();
                Toast.makeText(AddStoreLocations.this, "chg is " + chgid, Toast.LENGTH_SHORT).show();



                SharedPreferences prefs = getSharedPreferences("restdefaults", Context.MODE_PRIVATE);
                // If no head id was ever saved, the fallback "notfound" becomes the head id and is
                // used as a database path segment below.
                resutheadid = prefs.getString("headiddefault", "notfound");

                // Joins head id and branch id so records in the shared StoredResturants group stay
                // apart per head. For example, "H1" and "567890123" give "H1_567890123".
                String fnbrdi = resutheadid + "_" + chgid;



                Log.d("frlatlong","" + frlatlong);
                Log.d("mybranchcoords",storedcoords);
                Log.d("fnbrdi",chgid);
                Log.d("broadname",broadname);
                Log.d("broadaddress",broadaddress);
                Log.d("resutheadid",resutheadid);
                Log.d("broadlat",broadlat + "");
                Log.d("broadlong",broadlong + "");


                // Short record stored at StoredResturants/<grouping key>/<head_branch id>.
                // updateChildren merges these keys into the node and keeps its other children.
                Map<String, Object> valuesbranches = new HashMap<>();
                valuesbranches.put("Branch_Coords", storedcoords);
                valuesbranches.put("Branch_Address", broadaddress);
                valuesbranches.put("Branch_Name",broadname);

                DatabaseReference addedbrch= FirebaseDatabase.getInstance().getReference();
                addedbrch.child("StoredResturants").child(frlatlong).child(fnbrdi).updateChildren(valuesbranches);



                // Full record stored at BranchesWithHead/<head id>/<branch id>. It also holds the
                // grouping key as Branch_Value, which links it to the short record, plus the typed
                // username and password.
                Map<String, Object> valuesbranches2 = new HashMap<>();
                valuesbranches2.put("Rest_Headid", resutheadid);
                valuesbranches2.put("Branch_Id", chgid);
                valuesbranches2.put("Branch_Coords", storedcoords);
                valuesbranches2.put("Branch_Address", broadaddress);
                valuesbranches2.put("Branch_Name",broadname);
                valuesbranches2.put("Branch_Value",frlatlong);
                valuesbranches2.put("Branch_Username",usernamebranch);
                valuesbranches2.put("Branch_Password",passwordbranch);


                DatabaseReference addedbrch2= FirebaseDatabase.getInstance().getReference();
                addedbrch2.child("BranchesWithHead").child(resutheadid).child(chgid).updateChildren(valuesbranches2);

                // Shown as soon as both writes are issued. No completion listener is attached, so
                // this message does not reflect the server's answer.
                Toast.makeText(AddStoreLocations.this, "branch saved", Toast.LENGTH_SHORT).show();
            }
        });

        chooseonmap.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AddStoreLocations.this, ResturantMaps.class);
                startActivity(intent);

            }
        });


        // Paired with unregisterReceiver in onDestroy. A broadcast sent while this activity is
        // alive, even from the map screen in front of it, still reaches the receiver.
        registerReceiver(pplocupdated, new IntentFilter("Branch_Picked"));


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Keeps the selected index in pos, which is only shown in a toast here.
                pos = parent.getSelectedItemPosition();

                Toast.makeText(AddStoreLocations.this, "pos is " + pos, Toast.LENGTH_SHORT).show();
            }
        });

    }

    // Receives the place picked on the map screen
    private BroadcastReceiver pplocupdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing name or address extra gives null, and a null name keeps the add button
            // blocked. Missing coordinate extras give the fixed default values instead.
            broadname = intent.getStringExtra("plcname");
            broadlat = intent.getDoubleExtra("plclat", 24.654450);
            broadlong = intent.getDoubleExtra("plclong",  46.756760);
            broadaddress =  intent.getStringExtra("plcaddress");

            // Shows the pick on the map button as two lines. A null part prints as "null".
            chooseonmap.setText(broadname +"\n" + broadaddress);

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(pplocupdated);
    }
}
