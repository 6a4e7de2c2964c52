/*
 * Binds each item string from AcceptOrder to a row showing name, quantity, price and extras. The
 * language is read from preferences in onCreateViewHolder and reused in onBindViewHolder, so
 * binding relies on a holder having been created first. In English, item names and extras are
 * looked up in the "mystoredtrbox" preferences, falling back to the original text when no entry
 * exists; in Arabic they are shown as given.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AcceptOrderAdapter extends RecyclerView.Adapter<AcceptOrderViewHolder> {
    Context c;
    ArrayList<String> itemnamearray;
    String mylanguage;

    /**
     * Scratch values kept as fields across binds; finalextrastr is reassigned on every bind, so
     * one row's extras never carry over to the next.
     */
    String extrastr="";
    String finalextrastr="";

    public AcceptOrderAdapter(Context c, ArrayList<String> itemnamearray) {
        this.c = c;
        this.itemnamearray = itemnamearray;

    }

    @NonNull
    @Override
    public AcceptOrderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        SharedPreferences langprefs= c.getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        mylanguage=langprefs.getString("mylanguage","arabic");
    View view;
    if(mylanguage.equals("arabic")){
 view = LayoutInflater.from(c).inflate(R.layout.lytstrtprep,
          viewGroup, false);
    }else{
        view = LayoutInflater.from(c).inflate(R.layout.lytstrtprep_en,
                viewGroup, false);
    }

        return new AcceptOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AcceptOrderViewHolder holder, final int i) {


        String myitemstrs= (itemnamearray.get(i));
        // Item format: name_qty_price[_extras]
        String parts[] = myitemstrs.split("_");
        String myitemname=parts[0];
        String myitemqty=parts[1];
        String myitemprc=parts[2];
        if(parts.length==4){
            StringBuilder stringBuilder = new StringBuilder();
            extrastr=parts[3];
            if(mylanguage.equals("arabic")){
                finalextrastr = extrastr;
            }else {
                // Translate each "key:value" extra through the stored translations
                String partsextra[] = extrastr.split("  ");

                String  finalappended = "";
                for (int gs = 0; gs < partsextra.length; gs++) {

                    String extrakeystr = partsextra[gs];
                    String componentsextraitem[] = extrakeystr.split(":");

                    // Each pass rebuilds the same entry from indexes 0 and 1 and overwrites
                    // finalappended, so one rendered entry per extra reaches the builder.
                    for (int gse = 0; gse < componentsextraitem.length; gse++) {


                        String myextraminor = componentsextraitem[0];
                        // An entry without ":" (an empty one too) has no value part.
                        String myextraczse = componentsextraitem.length > 1 ? componentsextraitem[1].trim() : "";
                        String extralastkey = myextraminor.trim();

                        SharedPreferences storedglobbox = c.getSharedPreferences("mystoredtrbox", Context.MODE_PRIVATE);
                        // Keys are the original text and values its translation; a missing key
                        // returns the text unchanged.
                        String mysharedvalue = storedglobbox.getString(myextraczse, myextraczse);
                        String myvalueafterappending = storedglobbox.getString(extralastkey, extralastkey);
                        finalappended = myvalueafterappending + (componentsextraitem.length > 1 ? ":" + mysharedvalue : "") + "  ";
                        Log.d("splittedappended", "" + finalappended);
                    }

                    stringBuilder.append(finalappended);

                }
                finalextrastr = stringBuilder.toString();
            }



        }else{

            finalextrastr="";
        }
        Log.d("taggedname ",itemnamearray.get(i));
       String finalitemtotranslate =myitemname.trim();
        String mytranslateditemname;

        if(mylanguage.equals("arabic")){
            mytranslateditemname=finalitemtotranslate;
        }else{
            // Same fallback for the trimmed item name: with no stored translation the name shows
            // as received.
            mytranslateditemname= c.getSharedPreferences("mystoredtrbox", Context.MODE_PRIVATE).getString(finalitemtotranslate,finalitemtotranslate);
        }
        Log.d("myorg",finalitemtotranslate);

        holder.itemnameid.setText(mytranslateditemname);
        holder.itemqtyid.setText(myitemqty);
        holder.itemprcid.setText(myitemprc);

        holder.itemnameidextra.setText(finalextrastr);

    }



    @Override
    public int getItemCount() {
        return itemnamearray.size();
    }



    }
