/*
 * Binds a list of chat messages to rows, each with one text view whose alignment and background
 * depend on who sent the message and which role is logged in. The role is read from the
 * "typeasdefaults" preferences on every bind. Messages over 130 characters that begin with the
 * storage URL prefix are rendered as HTML with an inline image. Html.fromHtml asks the nested
 * ImageGetter for that image, which hands back a placeholder drawable that Picasso fills in later.
 * Tapping an image row opens ZoomImage with the URL. Item ids and view types both equal the
 * position.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class AdminManagerChatAdapter extends RecyclerView.Adapter<AdminManagerChatAdapter.AdminManagerChatViewHolder> {
    /**
     * Indexed by adapter position on each bind, and again by the click listener when a row is
     * tapped, so the list must still hold that position at tap time.
     */
    private List<AdminManagerChatMessages> mymsglist;
    /**
     * Used only to read the logged-in role from shared preferences during binding.
     */
    Context con;
    /**
     * Wraps the inflated row; quicktechview carries all message content and styling, and lay
     * receives the tap listener.
     */
    public class AdminManagerChatViewHolder extends RecyclerView.ViewHolder {
        TextView quicktechview;
        public LinearLayout lay ;

        public AdminManagerChatViewHolder(View view) {
            super(view);
            quicktechview = (TextView) view.findViewById(R.id.quicktechtext);
            lay = (LinearLayout) view.findViewById(R.id.myqtclyt);
        }
    }
    public AdminManagerChatAdapter(List<AdminManagerChatMessages> mymsglist, Context con){
        this.mymsglist = mymsglist;
        this.con = con;
        // Paired with getItemId returning the position, so an item's id is its index in the list.
        setHasStableIds(true);
    }
    @Override
    @NonNull
    public AdminManagerChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates lytcustomservice, which must contain quicktechtext and myqtclyt for the holder
        // lookups.
        View itemVieww = LayoutInflater.from(parent.getContext()).inflate(R.layout.lytcustomservice, parent, false);
        return new AdminManagerChatAdapter.AdminManagerChatViewHolder(itemVieww);
    }
    /**
     * Html.fromHtml calls getDrawable once per img tag while parsing, and the returned drawable is
     * placed into the text straight away. The actual image is therefore delivered later into that
     * same drawable object.
     */
    public class ImageGetter implements Html.ImageGetter{
        private TextView textVieww;
        public ImageGetter(@NonNull TextView textView){
            this.textVieww = textView;
        }
        @Override
        public Drawable getDrawable(String source) {
            // The placeholder is returned at once and also serves as Picasso's target, so the same
            // object shown in the text is the one that receives the loaded bitmap.
            BitmapDrawablePlaceHolder bitman = new BitmapDrawablePlaceHolder();
            Picasso.get().load(source).placeholder(R.drawable.circleimagedrawable).into(bitman);
            return bitman;
        }
        /**
         * Both the Drawable embedded in the spanned text and the Picasso Target. Each load
         * callback swaps in its current drawable, and draw simply delegates to whichever one it
         * holds.
         */
        private class BitmapDrawablePlaceHolder extends BitmapDrawable implements Target {
            protected Drawable drawable;
            @Override
            public void draw(Canvas canvas) {
                // Until a callback has supplied a drawable, nothing is drawn for the image.
                if (drawable != null) {
                    checkBounds();
                    drawable.draw(canvas);
                }
            }
            public void setDrawable(@Nullable Drawable drawable) {
                // Null callbacks are ignored, so the previous drawable stays. For example, if the
                // placeholder arrives and the load then fails with a null error drawable, the
                // placeholder remains on screen.
                if (drawable != null) {
                    this.drawable = drawable;
                    checkBounds();
                }
            }
            /**
             * The caller must ensure drawable is non-null. Both the placeholder and the wrapped
             * drawable are given a fixed 500x500 box, and the text is re-set only when the bounds
             * are not that box yet.
             */
            private void checkBounds() {
                float ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
                int width = Math.min(textVieww.getWidth(), drawable.getIntrinsicWidth());
                int height = (int) ((float) width / ratio);
                // The 500x500 check stops a loop: setText redraws the text, which calls
                // checkBounds again. By then the bounds already equal 500x500, so the text is not
                // re-set a second time.
                if (getBounds().right != 500 || getBounds().bottom != 500) {
                    setBounds(0, 0,500, 500);
                    int myboundright = getBounds().right;
                    drawable.setBounds(0, 0, 500, 500);
                    Log.d("chattingtag","This method is called");
                    // re-set the text so the view lays out the resized image
                    textVieww.setText(textVieww.getText());
                }
            }
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The loaded bitmap is wrapped in a drawable and swapped in, replacing the
                // placeholder.
                setDrawable(new BitmapDrawable(bitmap));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable drawable) {
                // getDrawable configures no error drawable, so this can arrive null, and
                // setDrawable then keeps the placeholder.
                setDrawable(drawable);
            }
            @Override
            public void onPrepareLoad(Drawable drawable) {
                // Receives the circleimagedrawable placeholder set in getDrawable, shown while the
                // image loads.
                setDrawable(drawable);
            }
        }
    }
    @Override
    public void onBindViewHolder(@NonNull AdminManagerChatViewHolder holder, int position) {
        SharedPreferences mysp = con.getSharedPreferences("typeasdefaults", Context.MODE_PRIVATE);
        // With the default "notfound", a message from "superadmin" or "manager" matches neither
        // inner role branch, so the holder's text is not set on this bind.
        String loginperson = mysp.getString("loginas", "notfound");
        AdminManagerChatMessages my_msg = mymsglist.get(position);
        String fromUser = my_msg.getFrom();
        String message = my_msg.getMessage();
        // Padding with one space on each side makes the background span reach slightly past the
        // glyphs. The padded form is used for the sender's own short messages and for the fallback
        // branch.
        String mystring = " " + message + " ";
        // A message sent by the logged-in role goes right-aligned on green (#DCF8C7), and one from
        // the other side goes left-aligned on white. Senders other than "superadmin" and "manager"
        // (a shop and its driver) get that plain text styling, with no image or long-text forms.
        if (fromUser.equals("superadmin")) {
            if (loginperson.equals("superadmin")) {
                // The length test comes first so substring(0, 23) never runs on a short message.
                // For example, a 20-character message goes straight to the else branch without
                // throwing.
                if (message.length() > 130) {
                    if (message.substring(0, 23).equals("https://firebasestorage")) {
                        holder.quicktechview.setTextColor(Color.BLACK);
                        holder.quicktechview.setGravity(Gravity.RIGHT);
                        // The message text itself is used as the img source, quoted and escaped
                        // so fromHtml hands the URL back unchanged. Html.fromHtml asks the
                        // ImageGetter for it, and the image arrives asynchronously.
                        String chttxt = "<html><body><b>Image Message</b><i></i><br/><img src=\"" + TextUtils.htmlEncode(my_msg.getMessage()) + "\"/></body></html>";
                        Spannable spnchttxt = new SpannableString(message);
                        spnchttxt.setSpan(new BackgroundColorSpan(0xFFF00000), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Passes no tag handler, so only the tags Html handles itself are
                        // rendered; the img tag goes to the ImageGetter.
                        Spanned spannedchttxt = Html.fromHtml(chttxt, new AdminManagerChatAdapter.ImageGetter(holder.quicktechview), null);
                        holder.quicktechview.setText(spannedchttxt);
                    } else {
                        // A long non-image message gets a rounded green background on the whole
                        // view instead of a text span.
                        holder.quicktechview.setGravity(Gravity.RIGHT);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(10f);
                        gradientDrawable.setColor(Color.parseColor("#DCF8C7"));
                        // setBackground exists only from API 16, so on older devices these
                        // messages show no bubble background.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.quicktechview.setBackground(gradientDrawable);
                        }
                        holder.quicktechview.setText(message);
                    }
                } else {
                    holder.quicktechview.setGravity(Gravity.RIGHT);
                    // Under 50 characters, only the padded text is highlighted. From 50 to 130
                    // characters, the whole view gets the rounded background.
                    if (message.length() < 50) {
                        Spannable myspn = new SpannableString(mystring);
                        myspn.setSpan(new BackgroundColorSpan(Color.parseColor("#DCF8C7")), 0, mystring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.quicktechview.setText(myspn);
                        Log.d("chatcheck", "less than 25");
                    } else {
                        // The text is shown without its first character. For example, "xHello" is
                        // displayed as "Hello".
                        String mymessage = message.substring(1);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(10f);
                        gradientDrawable.setColor(Color.parseColor("#DCF8C7"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.quicktechview.setBackground(gradientDrawable);
                        }
                        holder.quicktechview.setText(mymessage);
                        Log.d("chatcheck", "greater than 25");
                    }
                }
            }else if(loginperson.equals("manager")){
                if (message.length() > 130) {
                    if (message.substring(0, 23).equals("https://firebasestorage")) {
                        holder.quicktechview.setTextColor(Color.BLACK);
                        holder.quicktechview.setGravity(Gravity.LEFT);
                        String chttxt = "<html><body><b>Image Message</b><i></i><br/><img src=\"" + TextUtils.htmlEncode(my_msg.getMessage()) + "\"/></body></html>";
                        Spannable spnchttxt = new SpannableString(message);
                        spnchttxt.setSpan(new BackgroundColorSpan(0xFFF00000), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Spanned spannedchttxt = Html.fromHtml(chttxt, new AdminManagerChatAdapter.ImageGetter(holder.quicktechview), null);
                        holder.quicktechview.setText(spannedchttxt);
                    } else {
                        holder.quicktechview.setGravity(Gravity.LEFT);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(10f);
                        gradientDrawable.setColor(Color.parseColor("#ffffff"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.quicktechview.setBackground(gradientDrawable);
                        }
                        holder.quicktechview.setText(message);
                    }
                } else {
                    // The other side's short messages use the unpadded text, so their highlight
                    // hugs the glyphs.
                    if (message.length() < 50) {
                        holder.quicktechview.setGravity(Gravity.LEFT);
                        Spannable myspn = new SpannableString(message);
                        myspn.setSpan(new BackgroundColorSpan(Color.parseColor("#ffffff")), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.quicktechview.setText(myspn);
                    } else {
                        holder.quicktechview.setGravity(Gravity.LEFT);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(10f);
                        gradientDrawable.setColor(Color.parseColor("#ffffff"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.quicktechview.setBackground(gradientDrawable);
                        }
                        holder.quicktechview.setText(message);
                    }
                }
            }
        }else if(fromUser.equals("manager")){
            // Mirrors the superadmin block with the roles swapped: the manager's own messages go
            // right on green, and the superadmin sees them left on white.
            if (loginperson.equals("manager")) {
                if (message.length() > 130) {
                    if (message.substring(0, 23).equals("https://firebasestorage")) {
                        holder.quicktechview.setTextColor(Color.BLACK);
                        holder.quicktechview.setGravity(Gravity.RIGHT);
                        String chttxt = "<html><body><b>Image Message</b><i></i><br/><img src=\"" + TextUtils.htmlEncode(my_msg.getMessage()) + "\"/></body></html>";
                        Spannable spnchttxt = new SpannableString(message);
                        spnchttxt.setSpan(new BackgroundColorSpan(0xFFF00000), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Spanned spannedchttxt = Html.fromHtml(chttxt, new AdminManagerChatAdapter.ImageGetter(holder.quicktechview), null);
                        holder.quicktechview.setText(spannedchttxt);
                    } else {
                        holder.quicktechview.setGravity(Gravity.RIGHT);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(10f);
                        gradientDrawable.setColor(Color.parseColor("#DCF8C7"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.quicktechview.setBackground(gradientDrawable);
                        }
                        holder.quicktechview.setText(message);
                    }
                } else {
                    holder.quicktechview.setGravity(Gravity.RIGHT);
                    if (message.length() < 50) {
                        Spannable myspn = new SpannableString(mystring);
                        myspn.setSpan(new BackgroundColorSpan(Color.parseColor("#DCF8C7")), 0, mystring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.quicktechview.setText(myspn);
                        Log.d("chatcheck", "less than 25");
                    } else {
                        String mymessage = message.substring(1);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(10f);
                        gradientDrawable.setColor(Color.parseColor("#DCF8C7"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.quicktechview.setBackground(gradientDrawable);
                        }
                        holder.quicktechview.setText(mymessage);
                        Log.d("chatcheck", "greater than 25");
                    }
                }
            }else if(loginperson.equals("superadmin")){
                if (message.length() > 130) {
                    if (message.substring(0, 23).equals("https://firebasestorage")) {
                        holder.quicktechview.setTextColor(Color.BLACK);
                        holder.quicktechview.setGravity(Gravity.LEFT);
                        String chttxt = "<html><body><b>Image Message</b><i></i><br/><img src=\"" + TextUtils.htmlEncode(my_msg.getMessage()) + "\"/></body></html>";
                        Spannable spnchttxt = new SpannableString(message);
                        spnchttxt.setSpan(new BackgroundColorSpan(0xFFF00000), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Spanned spannedchttxt = Html.fromHtml(chttxt, new AdminManagerChatAdapter.ImageGetter(holder.quicktechview), null);
                        holder.quicktechview.setText(spannedchttxt);
                    } else {
                        holder.quicktechview.setGravity(Gravity.LEFT);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(10f);
                        gradientDrawable.setColor(Color.parseColor("#ffffff"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.quicktechview.setBackground(gradientDrawable);
                        }
                        holder.quicktechview.setText(message);
                    }
                } else {
                    if (message.length() < 50) {
                        holder.quicktechview.setGravity(Gravity.LEFT);
                        Spannable myspn = new SpannableString(message);
                        myspn.setSpan(new BackgroundColorSpan(Color.parseColor("#ffffff")), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.quicktechview.setText(myspn);
                    } else {
                        holder.quicktechview.setGravity(Gravity.LEFT);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(10f);
                        gradientDrawable.setColor(Color.parseColor("#ffffff"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.quicktechview.setBackground(gradientDrawable);
                        }
                        holder.quicktechview.setText(message);
                    }
                    }
                }

        } else {
            // Any other sender counts as the viewer's own only when its name equals the logged-in
            // role string.
            boolean own = fromUser.equals(loginperson);
            holder.quicktechview.setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
            Spannable myspn = new SpannableString(mystring);
            myspn.setSpan(new BackgroundColorSpan(Color.parseColor(own ? "#DCF8C7" : "#ffffff")), 0, mystring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.quicktechview.setText(myspn);
        }
        // The listener is replaced on every bind. It captures this bind's position and looks up
        // the message again only when tapped.
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminManagerChatMessages my_msg = mymsglist.get(position);
                String message = my_msg.getMessage();
                // The same length-then-prefix test as in binding, so a tap on a non-image row does
                // nothing.
                if(message.length() > 130) {
                    if(message.substring(0,23).equals("https://firebasestorage")){
                        Intent myzoom = new Intent(v.getContext(), ZoomImage.class);
                        Bundle bundle1 = new Bundle();
                        // ZoomImage receives the raw message text, which is the image URL, under
                        // the "zoom" key.
                        bundle1.putString("zoom", message);
                        myzoom.putExtras(bundle1);
                        v.getContext().startActivity(myzoom);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mymsglist.size();
    }
    @Override
    public long getItemId(int position) {
        // Stable ids are positions, so inserting or removing an item changes the ids of every item
        // after it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a recycled holder is only reused for the same
        // position.
        return position;
    }
}
