/*
 * Shows a product's size, dependant and added options, received as three comma-separated strings
 * in the extras size, depend and added. Each string is split on commas and every entry becomes one
 * arrow-prefixed paragraph in its own scrollable TextView. Size entries have underscores turned
 * into spaces and get a riyal suffix, while dependant and added entries are name_price pairs whose
 * price is left out when it is 0.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class ViewInfo extends Activity {

    String takesize,takedepend,takeadded;
    TextView sizetitletxv,sizedatatxv,dependanttitletxv,dependantdatatxv,addedstitletxv,addedsdatatxv;

    Button okinf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_info);

        sizetitletxv=(TextView)findViewById(R.id.sizetitletxv);
        sizedatatxv=(TextView)findViewById(R.id.sizedatatxv);
        dependanttitletxv=(TextView)findViewById(R.id.dependanttitletxv);
        dependantdatatxv=(TextView)findViewById(R.id.dependantdatatxv);
        addedstitletxv=(TextView)findViewById(R.id.addedstitletxv);
        addedsdatatxv=(TextView)findViewById(R.id.addedsdatatxv);

        // All three extras must be present: a null string makes the later split calls throw
        // NullPointerException.
        Bundle b=getIntent().getExtras();
        takesize=b.getString("size");
        takedepend=b.getString("depend");
        takeadded=b.getString("added");

        // Scrolling movement lets text longer than the view's height be scrolled inside the
        // TextView.
        sizedatatxv.setMovementMethod(new ScrollingMovementMethod());
        dependantdatatxv.setMovementMethod(new ScrollingMovementMethod());
        addedsdatatxv.setMovementMethod(new ScrollingMovementMethod());

        Toast.makeText(this, "tks is "+takesize, Toast.LENGTH_SHORT).show();

        // Example: "large_20,small_10" gives two entries, each with the English size word replaced
        // by its Arabic equivalent and the underscore by a space, followed by the riyal label; the
        // text is set only when the counter reaches the array length, i.e. after the last entry.
        String[] sizearr=takesize.split(",");
        String sizetxt="";
        int sizel=0;

        for(int i1=0;i1<sizearr.length;i1++)
        {
            sizel = sizel + 1;
            sizetxt = sizetxt.concat("←" + sizearr[i1].replaceAll("large","كبير").replaceAll("medium","متوسط").replaceAll("small","صغير").replace("_", " ") + " ريال "+"\n\n");

            if(sizel==sizearr.length)
            {
                sizedatatxv.setText(sizetxt);
            }
        }

        String[] dependarr=takedepend.split(",");
        String dependtxt="";
        int dependl=0;

        for(int i2=0;i2<dependarr.length;i2++)
        {
            dependl = dependl + 1;

            // Each entry must contain an underscore: without one the array has length 1 and
            // reading index 1 throws ArrayIndexOutOfBoundsException; anything after a second
            // underscore is ignored. Example: "Cheese_0" shows just Cheese, while "Cheese_5" shows
            // Cheese, the riyal label and 5.
            String[]twoinrow=dependarr[i2].split("_");
            String first=twoinrow[0];
            String second=twoinrow[1];

            if(second.equals("0"))
            {
                dependtxt = dependtxt.concat("←" + first+"\n\n");
            }else
            {
                dependtxt = dependtxt.concat("←" + first +"    ريال "+ second+"\n\n");
            }

            if(dependl==dependarr.length)
            {
                dependantdatatxv.setText(dependtxt);
            }
        }

        String[] addedarr=takeadded.split(",");
        String addedtxt="";
        int addedl=0;

        for(int i3=0;i3<addedarr.length;i3++)
        {
            addedl = addedl + 1;

            // Same name_price rule as the dependant list, written to the added-options view.
            String[] twoinaddedrow=addedarr[i3].split("_");
            String firstadded=twoinaddedrow[0];
            String secondadded=twoinaddedrow[1];

            if(secondadded.equals("0"))
            {
                addedtxt = addedtxt.concat("←" + firstadded+"\n\n");
            }else
            {
                addedtxt = addedtxt.concat("←" + firstadded +"    ريال "+ secondadded+"\n\n");
            }

            if(addedl==addedarr.length)
            {
                addedsdatatxv.setText(addedtxt);
            }
        }
    }
}
