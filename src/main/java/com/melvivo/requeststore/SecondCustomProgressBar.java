/*
 * Shows a titleless progress dialog with a transparent window and a text message. The static
 * methods keep one shared dialog in mCustomProgressbar. Each showProgressBar overload cancels any
 * dialog of that slot that is showing, builds a fresh one with the private constructor, and shows
 * it. hideProgressBar dismisses the dialog and clears the slot. The public two-argument
 * constructor works differently: it wraps a separately built inner dialog, which showProgress
 * uses. An optional dismiss listener is stored in a field and called from onBackPressed; it is not
 * registered with the Dialog itself.
 */
package com.melvivo.requeststore;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class SecondCustomProgressBar extends Dialog {
    private SecondCustomProgressBar mProgressbar;
    /**
     * The one dialog that the static methods track. Assigning a new dialog here drops the
     * reference to the previous one.
     */
    private static SecondCustomProgressBar mCustomProgressbar;
    private DialogInterface.OnDismissListener mOnDissmissListener;
    TextView ptxs;
    /**
     * Static timer that hideProgressBar cancels before dismissing, if one has been set.
     */
    static CountDownTimer countDownTimer;
    long maxTimeInMilliseconds = 200000;

    /**
     * Android requires the window feature to be requested before setContentView. The constructor
     * then sets a default Arabic message on ptxs and makes the window background transparent, so
     * only the layout's own drawing shows.
     */
    private SecondCustomProgressBar(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progressbar);
        ptxs = (TextView) findViewById(R.id.ptxs);
        ptxs.setText("لحظات ضيفنا الغالي سيتم تحويل طلبك الى اخصائي التوصيل قريب لك");
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The outer dialog only holds a separately built inner dialog in mProgressbar. showProgress
     * acts on that inner dialog, never on this instance.
     */
    public SecondCustomProgressBar(Context context, Boolean b) {
        super(context);
        mProgressbar = new SecondCustomProgressBar(context);
    }

    @Override
    public void onBackPressed() {
        // The default back handling cancels the dialog only when it is cancelable. The listener is
        // called afterwards in either case.
        super.onBackPressed();
        if (mOnDissmissListener != null) {
            mOnDissmissListener.onDismiss(this);
        }
    }

    public static void showProgressBar(Context context, boolean cancelable) {
        showProgressBar(context, cancelable, null);
    }

    public static void showProgressBar(Context context, boolean cancelable, String message) {
        // A dialog that is still showing is cancelled first, so two dialogs from the shared slot
        // never stack.
        if (mCustomProgressbar != null && mCustomProgressbar.isShowing()) {
            mCustomProgressbar.cancel();
        }
        mCustomProgressbar = new SecondCustomProgressBar(context);
        // A null message keeps the default text set in the constructor.
        if (message != null) {
            mCustomProgressbar.ptxs.setText(message);
        }
        mCustomProgressbar.setCancelable(cancelable);
        mCustomProgressbar.show();
    }

    public static void showProgressBar(Context context, DialogInterface.OnDismissListener listener) {
        if (mCustomProgressbar != null && mCustomProgressbar.isShowing()) {
            mCustomProgressbar.cancel();
        }
        mCustomProgressbar = new SecondCustomProgressBar(context);
        mCustomProgressbar.setListener(listener);
        // This overload always makes the dialog cancelable, so the back key both closes it and
        // then calls the listener.
        mCustomProgressbar.setCancelable(true);
        mCustomProgressbar.show();
    }

    public static void hideProgressBar() {
        if (mCustomProgressbar != null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            mCustomProgressbar.dismiss();
            // Clearing the slot means a second hideProgressBar call does nothing.
            mCustomProgressbar = null;
        }
    }

    private void setListener(DialogInterface.OnDismissListener mOnDissmissListener) {
        this.mOnDissmissListener = mOnDissmissListener;
    }

    /**
     * Dismisses the shared dialog but keeps its reference, then reveals the given inline view.
     */
    public static void showListViewBottomProgressBar(View view) {
        if (mCustomProgressbar != null) {
            mCustomProgressbar.dismiss();
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Like showListViewBottomProgressBar, but hides the given view with GONE, so it takes no space
     * in the layout.
     */
    public static void hideListViewBottomProgressBar(View view) {
        if (mCustomProgressbar != null) {
            mCustomProgressbar.dismiss();
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Works on the inner dialog from the two-argument constructor and applies the cancelable flag
     * before showing it.
     */
    public void showProgress(Context context, boolean cancelable, String message) {
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.cancel();
        }
        mProgressbar.setCancelable(cancelable);
        mProgressbar.show();
    }
}
