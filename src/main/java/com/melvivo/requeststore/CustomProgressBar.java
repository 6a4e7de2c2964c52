/*
 * Shows a title-less dialog with a transparent window and a countdown message, mainly through
 * static methods that keep one shared dialog and one shared CountDownTimer. Each dialog built by
 * the private constructor starts a 200-second timer that rewrites its text every second, even
 * before it is shown. Showing first cancels the previous timer and dialog when that dialog is
 * still visible; hiding cancels the timer and dismisses the dialog. The public constructor instead
 * wraps a private instance that is shown through showProgress.
 */
package com.melvivo.requeststore;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class CustomProgressBar extends Dialog {

    private static CustomProgressBar mCustomProgressbar = null;
    private CustomProgressBar mProgressbar;
    private DialogInterface.OnDismissListener mOnDissmissListener;
    /**
     * Static, so it refers to the timer of the most recently built dialog; building another dialog
     * replaces it without cancelling the earlier one.
     */
    static CountDownTimer timer;
    /**
     * Instance field initializers run before the constructor body, so this value is already set
     * when the private constructor starts the timer.
     */
    long maxTimeInMilliseconds = 200000;
    TextView ptxs;

    public CustomProgressBar(Context context, Boolean cc) {
        super(context);
        mProgressbar = new CustomProgressBar(context);
    }

    private CustomProgressBar(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_progressbar);
        ptxs = (TextView) findViewById(R.id.ptxs);
        ptxs.setText("new text");
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //Start the timer
        startTimer(maxTimeInMilliseconds, 1000);


    }
    private void startTimer(long maxTimeInMilliseconds, long i) {
        timer = new CountDownTimer(maxTimeInMilliseconds, i) {

            @Override
            public void onTick(long millisUntilFinished) {
                // One second is subtracted before dividing, e.g. 200000 ms left gives 199 and 1500
                // ms gives 0; Java division truncates toward zero, so under 1000 ms also gives 0
                // rather than a negative count.
                long second= (millisUntilFinished-1000 )/1000;

                ptxs.setText("لحظات ضيفنا الغالي حتى يتم قبول طلبك من قبل اخصائيون التوصيل" + "\n\n⏰\n\n" + second + " ثانيه") ;

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Replaces the content view and rebinds ptxs, so later ticks write into the new text view.
     */
    public void rey()
    {
        setContentView(R.layout.dialog_progressbar);
        ptxs = (TextView)findViewById(R.id.ptxs);
        ptxs.setText("new text fg");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The listener is kept in a field rather than registered with setOnDismissListener, so
        // only Back calls it; hideProgressBar dismisses without calling it.
        if(mOnDissmissListener!=null)
        {
            mOnDissmissListener.onDismiss(this);
        }
    }

    public static void showProgressBar(Context context, boolean cancelAble) {
        showProgressBar(context, cancelAble, null);

    }

    public static void showProgressBar(Context context, boolean cancelAble, String message) {
        // Only a dialog still on screen is cancelled, together with the shared timer, before a new
        // one takes its place.
        if (mCustomProgressbar != null && mCustomProgressbar.isShowing()) {
            timer.cancel();
            mCustomProgressbar.cancel();
        }
        mCustomProgressbar = new CustomProgressBar(context);
        mCustomProgressbar.setCancelable(cancelAble);
        mCustomProgressbar.show();
    }

    public static void showProgressBar(Context context, DialogInterface.OnDismissListener listener) {
        if (mCustomProgressbar != null && mCustomProgressbar.isShowing()) {
            timer.cancel();
            mCustomProgressbar.cancel();
        }
        mCustomProgressbar = new CustomProgressBar(context);
        mCustomProgressbar.setListener(listener);
        // Always cancelable, so Back can close the dialog and reach the listener.
        mCustomProgressbar.setCancelable(true);
        mCustomProgressbar.show();
    }

    public static void hideProgressBar() {
        // The reference is kept after dismissing, so a later call dismisses the same dialog again,
        // which has no further effect.
        if (mCustomProgressbar != null) {
            if (timer != null )
            {
                timer.cancel();
            }
            mCustomProgressbar.dismiss();
        }
    }

    private void setListener(OnDismissListener listener) {

        mOnDissmissListener=listener;
    }

    public static void showListViewBottomProgressBar(View lylprogressbar){

        // Swaps the dialog for an indicator inside the layout; the shared timer is not cancelled
        // here.
        if (mCustomProgressbar != null) {
            mCustomProgressbar.dismiss();
        }
        lylprogressbar.setVisibility(View.VISIBLE);
    }

    public static void hideListViewBottomProgressBar(View lylprogressbar){
        if (mCustomProgressbar != null) {
            mCustomProgressbar.dismiss();
        }
        lylprogressbar.setVisibility(View.GONE);
    }

    public void showProgress(Context context, boolean cancelAble, String message) {
        // A dialog already showing is cancelled first, then the same instance is shown again with
        // the new cancelable setting.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.cancel();
        }
        mProgressbar.setCancelable(cancelAble);
        mProgressbar.show();
    }

}
