/*
 * Shows one image, from the address in the zoom extra, in a pinch-zoomable PhotoView loaded by
 * Picasso with a placeholder, under a title taken from the zmttl extra.
 */
package com.melvivo.requeststore;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

public class ZoomImage extends AppCompatActivity {

    TextView phtitle;
    PhotoView pview;

    String imageUrl,zmttlm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);

        Bundle srcpre=this.getIntent().getExtras();
        // The defaults apply when a key is absent or null: notfound is handed to Picasso as the
        // address, and the title falls back to a fixed Arabic word.
        imageUrl=srcpre.getString("zoom","notfound");
        zmttlm=srcpre.getString("zmttl","صوره");

        pview=(PhotoView)findViewById(R.id.photo_view);

        phtitle=(TextView)findViewById(R.id.phtitle);

        phtitle.setText(zmttlm);

        Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder).into(pview);

    }
}
