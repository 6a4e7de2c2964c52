/*
 * Shows terms text read once from TermsAndConditions/Store_Value in Firebase Realtime Database and
 * holds back acceptance for 60 seconds. A CountDownTimer writes the remaining seconds onto the
 * agree button and finally sets canpress, which the agree click checks. Accepting sends a
 * "Terms_Accepted" broadcast with termsvalue "accepted" and closes the screen. Declining shows a
 * custom toast and closes it too.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AgreedTerms extends Activity {
    TextView termstxv;
    Button agree, notagree;
    /**
     * Set only by the timer's onFinish; until then the agree button only shows a reminder toast.
     */
    boolean canpress = false;
    CountDownTimer agreetimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreed_terms);
        termstxv = (TextView) findViewById(R.id.termstxv);
        agree = (Button) findViewById(R.id.agree);
        notagree = (Button) findViewById(R.id.notagree);
        // Touching outside the window does not close the screen, so leaving requires one of the
        // two buttons.
        setFinishOnTouchOutside(false);
        DatabaseReference termsinput = FirebaseDatabase.getInstance().getReference();
        termsinput.child("TermsAndConditions").child("Store_Value").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // If the node has no value, the text view keeps whatever the layout put there.
                if(snapshot.getValue() != null){
                    String termsstring = snapshot.getValue().toString();
                    termstxv.setText(termsstring);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // 60 seconds in total, with one tick per second to update the button label.
        startAgreeTimer(60000, 1000);

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canpress){
                    Intent myintent = new Intent("Terms_Accepted");
                    myintent.putExtra("termsvalue", "accepted");
                    // Sending this broadcast is the only way acceptance is reported; whoever
                    // registered for "Terms_Accepted" reacts to it.
                    sendBroadcast(myintent);
                    finish();
                }else{
                    LayoutInflater myinflater = getLayoutInflater();
                    // Inflates the shared correct_toast layout so the message appears in a custom
                    // toast view instead of the default toast.
                    View myview = myinflater.inflate(R.layout.correct_toast,(ViewGroup)findViewById(R.id.toast_layout_root));
                    TextView txtview = (TextView)myview.findViewById(R.id.text);
                    txtview.setText("من فضلك قراءه الشروط والحكام بالكامل قبل الموافقه");
                    Toast mytoast = new Toast(getApplicationContext());
                    mytoast.setGravity(Gravity.CENTER_VERTICAL,0,0);
                    mytoast.setDuration(Toast.LENGTH_LONG);
                    mytoast.setView(myview);
                    mytoast.show();

                }
            }
        });
        notagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater myinflater = getLayoutInflater();
                View myview = myinflater.inflate(R.layout.correct_toast,(ViewGroup)findViewById(R.id.toast_layout_root));
                TextView txtview = (TextView)myview.findViewById(R.id.text);
                txtview.setText("يجب الموافقه على الشروط والاحكام لمتابعه التسجيل");
                Toast mytoast = new Toast(getApplicationContext());
                mytoast.setGravity(Gravity.CENTER_VERTICAL,0,0);
                mytoast.setDuration(Toast.LENGTH_LONG);
                mytoast.setView(myview);
                mytoast.show();
                // Declining closes the screen right after the toast, without any broadcast.
                finish();
            }
        });
        // Lets long terms text scroll inside the text view.
        termstxv.setMovementMethod(new ScrollingMovementMethod());
    }
    private void startAgreeTimer(long period, long interval){
        agreetimer = new CountDownTimer(period, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // One second is subtracted before integer division. For example, the first tick
                // near 60000 ms shows 59, and a tick at 1500 ms shows 0.
                final long seconds = (millisUntilFinished - 1000) / 1000;
                agree.setText("موافق)" +  seconds + ")");
            }

            @Override
            public void onFinish() {
                // Unlocks acceptance and restores the plain label.
                canpress = true;
                agree.setText("موافق");
                cancel();
            }
        };
        agreetimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer touches the button after the activity is gone.
        agreetimer.cancel();
    }
}
