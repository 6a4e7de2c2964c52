/*
 * Caches the four views of a chat row: message text, its time, the picture and the tappable row
 * container. Each is looked up once, so CustomerServiceAdapter can restyle them on every bind.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomerServiceVHolder extends RecyclerView.ViewHolder
{
    TextView quicktechtext,quicktechtime;
    LinearLayout myqtclyt;
    ImageView quicktechchatpic;

    public CustomerServiceVHolder(@NonNull View itemView)
    {
        super(itemView);
        quicktechtext = itemView.findViewById(R.id.quicktechtext);
        quicktechtime = itemView.findViewById(R.id.quicktechtime);
        quicktechchatpic = itemView.findViewById(R.id.quicktechchatpic);
        myqtclyt = itemView.findViewById(R.id.myqtclyt);
    }
}
