/*
 * Binds a chat transcript, held as four parallel string lists indexed by position, into
 * RecyclerView rows built from the lytcustomservice layout. onCreateViewHolder inflates a row and
 * wraps it in CustomerServiceVHolder. onBindViewHolder reads the four entries at a position and
 * picks one of four looks: store picture, store text, customer picture or customer text. Margins
 * and picture sizes come from the screen width saved in the screenbox preferences. Tapping a row
 * whose type is image opens ZoomImage with that message as the picture.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CustomerServiceAdapter extends RecyclerView.Adapter<CustomerServiceVHolder>
{
    Context context;
    /**
     * Per position, either message text or, for picture entries, an image URL handed to Picasso; a
     * null entry is shown as a single space.
     */
    ArrayList<String> messagearray;
    /**
     * Sender of each entry; only the exact value "resturant" selects the right-aligned store
     * layout, and any other value is drawn as the customer.
     */
    ArrayList<String> fromarray;
    /**
     * Send time as epoch milliseconds written as decimal text; a non-numeric entry makes
     * Long.parseLong throw during binding.
     */
    ArrayList<String> timearray;
    /**
     * Entry kind; "image" selects the picture layout for store entries and enables the zoom tap
     * for any entry.
     */
    ArrayList<String> typearray;

    /**
     * Stores the caller's list objects themselves, so later changes to them appear once the caller
     * notifies the adapter; all four lists must stay the same length.
     */
    public CustomerServiceAdapter(Context context,ArrayList<String> messagearray,ArrayList<String> fromarray,
                                  ArrayList<String> timearray,ArrayList<String> typearray)
    {
        this.context = context;
        this.messagearray=messagearray;
        this.fromarray=fromarray;
        this.timearray=timearray;
        this.typearray=typearray;
    }

    @NonNull
    @Override
    public CustomerServiceVHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View customerservicelyt= LayoutInflater.from(context).inflate(R.layout.lytcustomservice,viewGroup,false);
        CustomerServiceVHolder customerServiceVHolder = new CustomerServiceVHolder(customerservicelyt);
        return customerServiceVHolder;
    }

    /**
     * Each branch rewrites every layout param it relies on and hides the unused view by giving it
     * height 0, because the same holder can be bound more than once.
     */
    @Override
    public void onBindViewHolder(@NonNull CustomerServiceVHolder customerServiceVHolder, final int i)
    {
        String messageh = messagearray.get(i);
        String from = this.fromarray.get(i);
        String time = this.timearray.get(i);
        String type = this.typearray.get(i);

        // Replaces a null message before anything calls contains() or setText() on it.
        String message = messageh;
        if (messageh == null)
        {
            message = " ";
        }

        // Parsed once here and formatted at the end of whichever branch runs.
        long longtime = Long.parseLong(time);

        // Messages sent by the store are aligned right, the customer's ones left;
        // margins and picture sizes follow the stored screen width
        if (from.equals("resturant"))
        {
            // Store picture: the text view collapses to height 0 and the picture is sized by width
            // band, e.g. a stored width of 720 gives a 400x400 picture with right margin 10 and
            // right margin 15 on the time.
            if (type.equals("image"))
            {
                customerServiceVHolder.quicktechtext.setBackgroundColor(Color.parseColor("#DCF8C7"));
                LinearLayout.LayoutParams linearparams = (LinearLayout.LayoutParams)customerServiceVHolder.quicktechtext.getLayoutParams();
                linearparams.height = 0;
                customerServiceVHolder.quicktechtext.setLayoutParams(linearparams);

                LinearLayout.LayoutParams pictimeparams = (LinearLayout.LayoutParams)customerServiceVHolder.quicktechtime.getLayoutParams();
                SharedPreferences screensize = context.getSharedPreferences("screenbox",Context.MODE_PRIVATE);
                // 800 is used when no width was ever saved, which lands in the middle band.
                int sscreensize = screensize.getInt("myscwidth",800);
                if (sscreensize <= 500)
                {
                    pictimeparams.rightMargin = 10;
                }else if(sscreensize > 501 &&sscreensize < 1000)
                {
                    pictimeparams.rightMargin = 15;
                }else
                {
                    pictimeparams.rightMargin = 23;
                }
                pictimeparams.gravity = Gravity.RIGHT;
                customerServiceVHolder.quicktechtime.setLayoutParams(pictimeparams);

                LinearLayout.LayoutParams picparams = (LinearLayout.LayoutParams)customerServiceVHolder.quicktechchatpic.getLayoutParams();
                picparams.gravity = Gravity.RIGHT;

                SharedPreferences screen = context.getSharedPreferences("screenbox",Context.MODE_PRIVATE);
                int sscreen = screen.getInt("myscwidth",800);
                if (sscreen <= 500)
                {
                    picparams.height = 250;
                    picparams.width = 250;
                    picparams.rightMargin = 10;
                }else if(sscreen > 501 &&sscreen < 1000)
                {
                    picparams.height = 400;
                    picparams.width = 400;
                    picparams.rightMargin = 10;
                }else
                {
                    picparams.height = 600;
                    picparams.width = 600;
                    picparams.rightMargin = 23;
                }
                customerServiceVHolder.quicktechchatpic.setLayoutParams(picparams);

                // fit() scales the image to the picture view's bounds, which is why its width and
                // height are fixed above; the placeholder shows until loading completes.
                Picasso.get().load(message).fit().placeholder(R.drawable.placeholder).into(customerServiceVHolder.quicktechchatpic);

                // Time in 12-hour form with an English AM/PM marker, such as 2:05 PM, in the
                // device's default time zone because Calendar.getInstance() uses it.
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", java.util.Locale.ENGLISH);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(longtime);
                customerServiceVHolder.quicktechtime.setText(sdf.format(calendar.getTime()));
            }else
            {
                // Store text: on API 16 and later a rounded green drawable replaces the flat green
                // background set just before; older versions keep the flat color.
                customerServiceVHolder.quicktechtext.setTextColor(Color.parseColor("#000000"));
                customerServiceVHolder.quicktechtext.setGravity(Gravity.RIGHT);
                customerServiceVHolder.quicktechtime.setGravity(Gravity.RIGHT);
                customerServiceVHolder.quicktechtext.setBackgroundColor(Color.parseColor("#DCF8C7"));
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(10);
                gd.setColor(Color.parseColor("#DCF8C7"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    customerServiceVHolder.quicktechtext.setBackground(gd);
                }

                // Clears any picture left by an earlier bind and collapses the picture view to
                // height 0.
                customerServiceVHolder.quicktechchatpic.setImageResource(0);
                LinearLayout.LayoutParams linearparams = (LinearLayout.LayoutParams)customerServiceVHolder.quicktechchatpic.getLayoutParams();
                linearparams.height = 0;
                customerServiceVHolder.quicktechchatpic.setLayoutParams(linearparams);

                LinearLayout.LayoutParams pictimeparams = (LinearLayout.LayoutParams)customerServiceVHolder.quicktechtime.getLayoutParams();
                SharedPreferences screensize = context.getSharedPreferences("screenbox",Context.MODE_PRIVATE);
                int sscreensize = screensize.getInt("myscwidth",800);
                if (sscreensize <= 500)
                {
                    pictimeparams.rightMargin = 10;
                }else if(sscreensize > 501 &&sscreensize < 1000)
                {
                    pictimeparams.rightMargin = 15;
                }else
                {
                    pictimeparams.rightMargin = 23;
                }
                pictimeparams.gravity = Gravity.RIGHT;
                customerServiceVHolder.quicktechtext.setLayoutParams(pictimeparams);
                customerServiceVHolder.quicktechtext.setGravity(Gravity.RIGHT);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)customerServiceVHolder.quicktechtext.getLayoutParams();
                params.gravity = Gravity.RIGHT;
                SharedPreferences screen = context.getSharedPreferences("screenbox",Context.MODE_PRIVATE);
                int sscreen = screen.getInt("myscwidth",800);
                // Bubble margins by width band; the large left margin keeps store bubbles away
                // from the left edge, e.g. a width of 1080 gives left 250 and right 23.
                if (sscreen <= 500)
                {
                    params.rightMargin = 10;
                    params.leftMargin = 100;
                }else if(sscreen > 501 &&sscreen < 1000)
                {
                    params.rightMargin = 15;
                    params.leftMargin = 150;
                }else
                {
                    params.rightMargin = 23;
                    params.leftMargin = 250;
                }
                customerServiceVHolder.quicktechtext.setLayoutParams(params);
                customerServiceVHolder.quicktechtext.setText(message);
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", java.util.Locale.ENGLISH);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(longtime);
                customerServiceVHolder.quicktechtime.setText(sdf.format(calendar.getTime()));
            }
        }
        else
        {
            // Customer pictures are recognised by the message URL containing the storage host, not
            // by typearray, so for customer entries the type list only affects the zoom tap.
            if (message.contains("firebasestorage.googleapis"))
            {
                customerServiceVHolder.quicktechchatpic.setBackgroundColor(Color.parseColor("#ffffff"));
                LinearLayout.LayoutParams linearparams = (LinearLayout.LayoutParams)customerServiceVHolder.quicktechtext.getLayoutParams();
                linearparams.height = 0;
                customerServiceVHolder.quicktechtext.setLayoutParams(linearparams);

                LinearLayout.LayoutParams pictimeparams = (LinearLayout.LayoutParams)customerServiceVHolder.quicktechtime.getLayoutParams();
                SharedPreferences screensize = context.getSharedPreferences("screenbox",Context.MODE_PRIVATE);
                int sscreensize = screensize.getInt("myscwidth",800);
                if (sscreensize <= 500)
                {
                    pictimeparams.leftMargin = 10;
                }else if(sscreensize > 501 &&sscreensize < 1000)
                {
                    pictimeparams.leftMargin = 15;
                }else
                {
                    pictimeparams.leftMargin = 23;
                }
                pictimeparams.gravity = Gravity.LEFT;
                customerServiceVHolder.quicktechtime.setLayoutParams(pictimeparams);

                LinearLayout.LayoutParams picparams = (LinearLayout.LayoutParams)customerServiceVHolder.quicktechchatpic.getLayoutParams();
                picparams.gravity = Gravity.LEFT;

                SharedPreferences screen = context.getSharedPreferences("screenbox",Context.MODE_PRIVATE);
                int sscreen = screen.getInt("myscwidth",800);
                // Same size bands as the store picture, mirrored to the left margin, e.g. a width
                // of 400 gives a 250x250 picture with left margin 10.
                if (sscreen <= 500)
                {
                    picparams.height = 250;
                    picparams.width = 250;
                    picparams.leftMargin = 10;
                }else if(sscreen > 501 &&sscreen < 1000)
                {
                    picparams.height = 400;
                    picparams.width = 400;
                    picparams.leftMargin = 10;
                }else
                {
                    picparams.height = 600;
                    picparams.width = 600;
                    picparams.leftMargin = 23;
                }
                customerServiceVHolder.quicktechchatpic.setLayoutParams(picparams);
                Picasso.get().load(message).fit().placeholder(R.drawable.placeholder).into(customerServiceVHolder.quicktechchatpic);
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", java.util.Locale.ENGLISH);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(longtime);
                customerServiceVHolder.quicktechtime.setText(sdf.format(calendar.getTime()));
            }else
            {
                // Customer text: a white rounded bubble aligned left, built the same way as the
                // store's green one.
                customerServiceVHolder.quicktechtext.setTextColor(Color.parseColor("#000000"));
                customerServiceVHolder.quicktechtext.setGravity(Gravity.LEFT);
                customerServiceVHolder.quicktechtime.setGravity(Gravity.LEFT);
                customerServiceVHolder.quicktechtext.setBackgroundColor(Color.parseColor("#ffffff"));
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(10);
                gd.setColor(Color.parseColor("#ffffff"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    customerServiceVHolder.quicktechtext.setBackground(gd);
                }

                customerServiceVHolder.quicktechchatpic.setImageResource(0);
                LinearLayout.LayoutParams linearparams = (LinearLayout.LayoutParams)customerServiceVHolder.quicktechchatpic.getLayoutParams();
                linearparams.height = 0;
                customerServiceVHolder.quicktechchatpic.setLayoutParams(linearparams);

                LinearLayout.LayoutParams pictimeparams = (LinearLayout.LayoutParams)customerServiceVHolder.quicktechtime.getLayoutParams();
                SharedPreferences screensize = context.getSharedPreferences("screenbox",Context.MODE_PRIVATE);
                int sscreensize = screensize.getInt("myscwidth",800);
                if (sscreensize <= 500)
                {
                    pictimeparams.leftMargin = 10;
                }else if(sscreensize > 501 &&sscreensize < 1000)
                {
                    pictimeparams.leftMargin = 20;
                }else
                {
                    pictimeparams.leftMargin = 50;
                }
                pictimeparams.gravity = Gravity.LEFT;
                customerServiceVHolder.quicktechtext.setLayoutParams(pictimeparams);
                customerServiceVHolder.quicktechtext.setGravity(Gravity.LEFT);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)customerServiceVHolder.quicktechtext.getLayoutParams();
                params.gravity = Gravity.LEFT;
                SharedPreferences screen = context.getSharedPreferences("screenbox",Context.MODE_PRIVATE);
                int sscreen = screen.getInt("myscwidth",800);
                // Mirror of the store bubble, e.g. a width of 400 gives left 10 and right 100,
                // which holds customer text away from the right edge.
                if (sscreen <= 500)
                {
                    params.leftMargin = 10;
                    params.rightMargin = 100;
                }else if(sscreen > 501 &&sscreen < 1000)
                {
                    params.leftMargin = 15;
                    params.rightMargin = 150;
                }else
                {
                    params.leftMargin = 33;
                    params.rightMargin = 250;
                }
                customerServiceVHolder.quicktechtext.setLayoutParams(params);
                customerServiceVHolder.quicktechtext.setText(message);
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", java.util.Locale.ENGLISH);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(longtime);
                customerServiceVHolder.quicktechtime.setText(sdf.format(calendar.getTime()));
            }
        }

        // A new listener replaces the previous one on each bind; it reads the lists again when
        // tapped, so it acts on whatever entry then sits at position i.
        customerServiceVHolder.myqtclyt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String zo = typearray.get(i);
                if (zo.equals("image"))
                {
                    Intent intent = new Intent(view.getContext(),ZoomImage.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("zoom",messagearray.get(i));
                    intent.putExtras(bundle);
                    view.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // Only the message list sets the count; the other three must be at least this long or
        // binding throws IndexOutOfBoundsException.
        return messagearray.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }
}
