/*
 * Launch screen that decides where the app goes first. It reads the saved login role and checks
 * connectivity, then reads the SystemHold node once from the database. If System_Pause is "Yes",
 * it opens SystemHold. Otherwise, when the local "isblock" flag is "yes", it reads this branch's
 * block record remotely. That record either lifts the block, clearing the local flag, or opens the
 * Block screen with a reason and a time. Each remaining path routes by role to one of five home
 * screens. A missing SystemHold node shows an error toast instead.
 */
package com.melvivo.requeststore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SplashStore extends AppCompatActivity {

    /**
     * Role saved under "loginas" in "typeasdefaults". When none is saved it is "notfound", which
     * matches no role check and so leads to RoleSelectionActivity.
     */
    String logintype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_store);

        SharedPreferences lgns = getSharedPreferences("typeasdefaults",MODE_PRIVATE);
        logintype = lgns.getString("loginas","notfound");
        // getActiveNetworkInfo returns null when no network is active, so both the null case and a
        // disconnected network open NoInternet. This activity is not finished, and the database
        // read below still starts.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
        } else {
            Intent intent = new Intent(SplashStore.this,NoInternet.class);
            startActivity(intent);
        }
        // Read once rather than subscribed, so a later change to the hold flag does not reroute
        // this screen.
        FirebaseDatabase.getInstance().getReference().child("SystemHold").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot shot) {
                // shot is the SystemHold node itself. When it does not exist, the error toast at
                // the end is shown and no navigation happens.
                if (shot.exists())
                {
                    // getValue returns null for a missing child, so this toString call needs
                    // System_Pause to be present whenever SystemHold exists.
                    String machine_counter = shot.child("System_Pause").getValue().toString();
                    // Only the exact string "Yes" holds the app. Any other value, including "yes",
                    // proceeds to the block check.
                    if (machine_counter.equals("Yes"))
                    {
                        Intent intent = new Intent(SplashStore.this,SystemHold.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        // When "isblock" is missing it defaults to "no", so the remote block
                        // lookup runs only after the flag has been stored as "yes".
                        SharedPreferences lgnis = getSharedPreferences("blockvalue",MODE_PRIVATE);

                        String blockres = lgnis.getString("isblock","no");
                        if (blockres.equals("yes"))
                        {
                            // The two saved ids form the path
                            // BranchesStatus/<managerheadid>/<branchiddefault>/block. If either id
                            // is missing, "notfound" is used as that path segment.
                            SharedPreferences lgns = getSharedPreferences("branchdefaults",MODE_PRIVATE);
                            final String branchiddefault = lgns.getString("branchiddefault","notfound");
                            final String headiddefault = lgns.getString("managerheadid","notfound");
                            FirebaseDatabase.getInstance("https://database.example").getReference().child("BranchesStatus").child(headiddefault).child(branchiddefault).child("block").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot shot) {
                                    // A null value means the branch has no block record. That case
                                    // is handled in the else branch below as an unblocked login.
                                    if (shot.getValue()!=null)
                                    {
                                        String s = shot.getValue().toString();
                                        // The value is expected as "<time>_<reason>". For example,
                                        // "5_late" gives blocktime 5 and blockrzn "late", which
                                        // leads to the Block screen. A reason containing more
                                        // underscores keeps only its first piece. A value with no
                                        // underscore, or a non-numeric time, throws here.
                                        String [] blockdetails = s.split("_");


                                        long blocktime = Long.parseLong(blockdetails[0]);
                                        String blockrzn = blockdetails[1];

                                        // A blocktime of exactly 1 marks the block as lifted. The
                                        // local flag is reset to "no", the reason is emptied and
                                        // the time is stored as 1, so the next launch skips the
                                        // remote lookup. Routing then continues by role.
                                        if (blocktime==1) {
                                            SharedPreferences sharedPreferencesblock = getSharedPreferences("blockvalue", MODE_PRIVATE);
                                            SharedPreferences.Editor editorblock = sharedPreferencesblock.edit();
                                            editorblock.putString("isblock", "no");
                                            editorblock.putString("blockrzn", "");
                                            editorblock.putLong("blocktime", Long.parseLong("1"));
                                            // commit writes synchronously, so the reset is stored
                                            // before the next activity is started.
                                            editorblock.commit();

                                            // Role routing: "manager" goes to MainActivity,
                                            // "superadmin" to AdminAfterLogin, "onlysendorders" to
                                            // SendOrdersHome, "aramex" to AramexHome, and anything
                                            // else to RoleSelectionActivity. Each route finishes
                                            // the splash so Back does not return to it. The same
                                            // chain appears twice more below, so a new role must
                                            // be added in all three places.
                                            if (logintype.equals("manager"))
                                            {
                                                Intent intent = new Intent(SplashStore.this, MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                            else if (logintype.equals("superadmin"))
                                            {
                                                Intent intent = new Intent(SplashStore.this, AdminAfterLogin.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                            else if (logintype.equals("onlysendorders"))
                                            {
                                                Intent intent = new Intent(SplashStore.this, SendOrdersHome.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                            else if (logintype.equals("aramex"))
                                            {
                                                Intent intent = new Intent(SplashStore.this, AramexHome.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                            else
                                            {
                                                Intent intent = new Intent(SplashStore.this, RoleSelectionActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                        else
                                            {
                                            // Any blocktime other than 1 opens Block with the
                                            // reason and time in its extras. Unlike the role
                                            // routes, this path does not call finish.
                                            Intent intent = new Intent(SplashStore.this, Block.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("blockrzn", blockrzn);
                                            bundle.putLong("blocktime", blocktime);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }
                                    else
                                    {
                                        // No block record exists, so routing is the same as when
                                        // the block is lifted. The local "isblock" flag is not
                                        // touched here and stays "yes", so the remote lookup
                                        // repeats on every launch.
                                        if (logintype.equals("manager"))
                                        {
                                            Intent intent = new Intent(SplashStore.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        else if (logintype.equals("superadmin"))
                                        {
                                            Intent intent = new Intent(SplashStore.this, AdminAfterLogin.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        else if (logintype.equals("onlysendorders"))
                                        {
                                            Intent intent = new Intent(SplashStore.this, SendOrdersHome.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        else if (logintype.equals("aramex"))
                                        {
                                            Intent intent = new Intent(SplashStore.this, AramexHome.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        else
                                            {
                                            Intent intent = new Intent(SplashStore.this, RoleSelectionActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }

                                // A failed or denied block read runs no code, so the user stays on
                                // the splash with no navigation.
                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                        }
                        else
                            {
                            // The device is not flagged as blocked locally, so routing by role
                            // happens with no further database read.
                            if (logintype.equals("manager"))
                            {
                                Intent intent = new Intent(SplashStore.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            else if (logintype.equals("superadmin"))
                            {
                                Intent intent = new Intent(SplashStore.this, AdminAfterLogin.class);
                                startActivity(intent);
                                finish();
                            }
                            else if (logintype.equals("onlysendorders"))
                            {
                                Intent intent = new Intent(SplashStore.this, SendOrdersHome.class);
                                startActivity(intent);
                                finish();
                            }
                            else if (logintype.equals("aramex"))
                            {
                                Intent intent = new Intent(SplashStore.this, AramexHome.class);
                                startActivity(intent);
                                finish();
                            }
                                else
                            {
                                Intent intent = new Intent(SplashStore.this, RoleSelectionActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }

                    }
                }
                else
                {
                    // The SystemHold node is missing: a centered long toast with a custom layout
                    // and an Arabic error message is shown, and the splash stays open.
                    LayoutInflater inflater = getLayoutInflater();
                    View view = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) view.findViewById(R.id.text);
                    text.setText("هناك خطأ ما");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(view);
                    toast.show();
                }
            }

            // As with the block read, a failed SystemHold read leaves the splash on screen with
            // nothing started.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
