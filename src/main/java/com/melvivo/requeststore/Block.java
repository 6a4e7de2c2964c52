/*
 * Saves the block details from the launching intent into the "blockvalue" preferences, then shows
 * either a permanent block or a timed one. A blocktime of 0 means permanent. Any other value is
 * treated as the block's end time in epoch milliseconds. For a timed block, the activity has the
 * database write its own current timestamp and then reads that value back. The remaining time is
 * the end time minus that timestamp, and it drives a countdown. When the countdown ends, the
 * branch's block node under BranchesStatus is removed and the activity finishes.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen notice for a blocked branch. Back does nothing, and the screen finishes itself only
 * when a timed block's countdown ends or the block has (almost) run out on opening.
 */
public class Block extends AppCompatActivity {

    /**
     * Both ids come from "branchdefaults" and form the path to this branch's block node.
     */
    String mymainbranchid , mymainmanagerheadid, scbblockreason, isprm;
    /**
     * Absolute end time compared against the server clock; 0 marks a permanent block.
     */
    long scblockmillis;
    CountDownTimer blockTimer;
    TextView blocktimear, reasonar, detailblockreason;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);

        blocktimear = findViewById(R.id.blocktimear);
        reasonar = findViewById(R.id.reasonar);
        detailblockreason = findViewById(R.id.detailblockreason);


        SharedPreferences getbxprv = getSharedPreferences("branchdefaults", Context.MODE_PRIVATE);
        mymainbranchid = getbxprv.getString("branchiddefault", "notfound");
        mymainmanagerheadid = getbxprv.getString("managerheadid", "notfound");

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // getLong returns 0 when the key is missing, so a missing blocktime is shown as a
            // permanent block.
            scblockmillis = bundle.getLong("blocktime");
            scbblockreason = bundle.getString("blockrzn");

            SharedPreferences setblockstage = getSharedPreferences("blockvalue", Context.MODE_PRIVATE);
            SharedPreferences.Editor storeblockval = setblockstage.edit();
            storeblockval.putString("isblock", "yes");
            storeblockval.putString("blockrzn", scbblockreason);
            storeblockval.putLong("blocktime", scblockmillis);
            // commit writes synchronously, so the block state is on disk before anything else
            // runs.
            storeblockval.commit();



            if (scblockmillis == 0) {

                blocktimear.setVisibility(View.INVISIBLE);
                reasonar.setText("مغلق بشكل نهائي"+ "\n" + "Permanent Blocked");

                detailblockreason.setText("تم تعليق حسابك بشكل نهائي بسبب مخالفتك اتفاقيه الشروط والاحكام"+ "\n" + "Your Account has been permanently blocked due to violation of terms & conditions.");
            }

            else {

                reasonar.setText(scbblockreason);

                detailblockreason.setText("تم تعليق حسابك حسب الوقت المحدد اعلاه وبعد انتهاء المده يمكنك بدء العمليات" + "\n" + "Your Account has been blocked for the time specified above. You can start using App after finish above time.");

                // ServerValue.TIMESTAMP makes the server fill in its own time, so the remaining
                // time depends on the server clock rather than the device clock.
                Map<String, Object> getservertime = new HashMap<>();
                getservertime.put("Time_Value", ServerValue.TIMESTAMP);
                final DatabaseReference serverref = FirebaseDatabase.getInstance("https://store-time.example").getReference();
                serverref.child("ServerTime").updateChildren(getservertime).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {

                            // The read starts only after the write succeeds, so it returns the
                            // timestamp just written; if the write fails, no countdown is started.
                            serverref.child("ServerTime").child("Time_Value").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    if (dataSnapshot.getValue() != null) {
                                        String nowtime = dataSnapshot.getValue().toString();
                                        long longnowtime = Long.parseLong(nowtime);

                                        // Example: an end time of 1,000,060,000 and a server time
                                        // of 1,000,000,000 leave 60,000 ms, a one-minute
                                        // countdown.
                                        long getremaining = scblockmillis - longnowtime;

                                        // With 5 seconds or less left, the block node is removed
                                        // and the screen closed at once instead of counting down.
                                        if (getremaining > 5000) {
                                            scheduleblocktimer(getremaining , 1000);

                                        }
                                        else {
                                            FirebaseDatabase.getInstance("https://store-menu.example").getReference().child("BranchesStatus").child(mymainmanagerheadid).child(mymainbranchid).child("block").removeValue();
                                            finish();
                                        }
                                    }
                                    }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        }
                    }
                });


            }



        }
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Counts down futrimillis, updating the label every intervl ms, and clears the block when the
     * count reaches zero.
     */
    private void scheduleblocktimer(long futrimillis, long intervl) {

        blockTimer = new CountDownTimer(futrimillis, intervl) {
            @Override
            public void onTick(long millisUntilFinished) {
                // One second is taken off before formatting; e.g. 60,500 ms left shows 0 Minute(s)
                // 59 Sec(s).
                millisUntilFinished -= 1000;
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
                // Days are not wrapped, while hours wrap at 24 and minutes and seconds wrap at 60.
                int days = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));

                blocktimear.setText((days + " Day(s) " + hours + " Hour(s) " + minutes + " Minute(s) " + seconds + " Sec(s) " + ""));
            }

            @Override
            public void onFinish() {

                // This is the same node removal as the early-exit path, so the branch is no longer
                // listed as blocked.
                FirebaseDatabase.getInstance("https://store-menu.example").getReference().child("BranchesStatus").child(mymainmanagerheadid).child(mymainbranchid).child("block").removeValue();
                finish();
            }
        }.start();

    }


}
