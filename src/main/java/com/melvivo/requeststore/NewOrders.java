/*
 * Shows a notice that the customer cancelled the order, in Arabic or English depending on a stored
 * language preference. The screen closes after five seconds or when the button is pressed. Both
 * paths stop OrderService's static media player if it is playing and finish AcceptOrder.acins if
 * it is set, so the sound and the accept screen close with this notice. The timer is kept in tmd
 * so the button and the back key can cancel it.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NewOrders extends Activity {

        Button ocnid;
        TextView cncltcvid;
        String mylanguage;
        CountDownTimer tmd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Orientation is set before super.onCreate; only on API 26 exactly is it left unspecified,
        // and every other level gets portrait.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // Zero animation resources mean the screen appears without a transition animation.
        overridePendingTransition(0,0);
        setContentView(R.layout.activity_new_orders);
        cncltcvid = (TextView)findViewById(R.id.cncltcvid);

        SharedPreferences lansp = getSharedPreferences("languageprefbox",Context.MODE_PRIVATE);
        // Arabic is the default when nothing is stored, and any stored value other than "arabic"
        // shows English.
        mylanguage = lansp.getString("mylanguage","arabic");
        ocnid = (Button)findViewById(R.id.ocnid);

        if (mylanguage.equals("arabic")){

            cncltcvid.setText("المعذره : قام العميل بالغاء الطلب");
            ocnid.setText("حسناً");
        }else {

            ocnid.setText("Ok");
            cncltcvid.setText("Sorry : Customer cancelled the order.");
        }

        // Runs for 5000 ms with 1000 ms ticks; the ticks do nothing, and only onFinish closes the
        // screen.
        startTimerCnc(5000,1000);


        ocnid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // mediaPlayer and acins are static fields of other classes and may be null, so
                // each is checked before use.
                if (OrderService.mediaPlayer !=null && OrderService.mediaPlayer.isPlaying()){
                    OrderService.mediaPlayer.stop();
                }
                // Cancelling the timer stops onFinish from running later and finishing AcceptOrder
                // again.
                if (tmd!=null) {
                    tmd.cancel();

                }

                if (AcceptOrder.acins!=null){

                    AcceptOrder.acins.finish();
                }

                finish();

            }
        });

    }

    private void startTimerCnc(long completeMilli, long intervalMilli){
        tmd = new CountDownTimer(completeMilli,intervalMilli) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                if (tmd!=null) {
                    tmd.cancel();

                }

                if (AcceptOrder.acins!=null){

                    AcceptOrder.acins.finish();
                }

                if (OrderService.mediaPlayer !=null && OrderService.mediaPlayer.isPlaying()){
                    OrderService.mediaPlayer.stop();
                }

                finish();
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key finishes this screen through super, so the timer is cancelled to stop
        // onFinish from running afterwards; the back path does not stop the media player.
        if (tmd!=null) {
            tmd.cancel();
        }

        overridePendingTransition(0,0);
    }
}
