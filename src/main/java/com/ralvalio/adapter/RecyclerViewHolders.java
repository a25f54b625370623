/*
 * Caches the child views of one list row so an adapter can fill it without repeated lookups, and
 * makes the holder the row's click handler. The constructor runs once per created row: it
 * registers the click listener, finds each child by id inside itemView, then fills two float lists
 * with 27 values each.
 */
package com.ralvalio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvalio.mylibrary.R;

import java.util.ArrayList;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{
    /**
     * These fields are package-visible so code in this package can set row content directly. Each
     * one is null if the inflated layout lacks that id.
     */
    ImageView icon,blick_new;
    TextView app_name;
    TextView rate,app_size;
    LinearLayout tab1_background,tab1_click;

    /**
     * Final fixes only the list reference. The constructor appends the entries, so every new
     * holder has its own 27 values here, from 2.0 to 4.9.
     */
    final ArrayList<Float> lista = new ArrayList<Float>();
    /**
     * This list also gets 27 entries, ranging from 2.1 to 41.9, so any index from 0 to 26 that is
     * valid in lista is valid here too.
     */
    final ArrayList<Float> size = new ArrayList<Float>();

    public RecyclerViewHolders(View itemView) {
        super(itemView);


        // The listener is set on itemView itself, so a tap on the row that no child consumes
        // reaches onClick below.
        itemView.setOnClickListener(this);

        // Lookups search only within this row's view, so each holder binds to its own children
        // even when many rows share one layout.
        icon =  itemView.findViewById(R.id.icon);
        app_name = itemView.findViewById(R.id.app_name);
        tab1_background = itemView.findViewById(R.id.tab1_background);
        tab1_click = itemView.findViewById(R.id.tab1_click);
        blick_new = itemView.findViewById(R.id.blick_new);
        rate = itemView.findViewById(R.id.rate);
        app_size = itemView.findViewById(R.id.size);
        lista.add(4.1f);
        lista.add(3.6f);
        lista.add(4.3f);
        lista.add(3.3f);
        lista.add(4.4f);
        lista.add(4.9f);
        lista.add(3.1f);
        lista.add(3.2f);
        lista.add(4.2f);
        lista.add(3.5f);
        lista.add(4.7f);
        lista.add(3.5f);
        lista.add(4.5f);
        lista.add(3.7f);
        lista.add(4.5f);
        lista.add(3.7f);
        lista.add(4.9f);
        lista.add(3.1f);
        lista.add(4.2f);
        lista.add(4.7f);
        lista.add(3.8f);
        lista.add(3.4f);
        lista.add(4.0f);
        lista.add(4.8f);
        lista.add(3.0f);
        lista.add(4.0f);
        lista.add(2.0f);

        size.add(9.4f);
        size.add(11.6f);
        size.add(12.0f);
        size.add(9.3f);
        size.add(15.4f);
        size.add(41.9f);
        size.add(13.1f);
        size.add(22.0f);
        size.add(5.2f);
        size.add(8.5f);
        size.add(33.7f);
        size.add(23.5f);
        size.add(21.5f);
        size.add(13.7f);
        size.add(11.5f);
        size.add(9.7f);
        size.add(4.9f);
        size.add(2.1f);
        size.add(8.2f);
        size.add(30.7f);
        size.add(33.8f);
        size.add(27.4f);
        size.add(18.0f);
        size.add(14.8f);
        size.add(24.0f);
        size.add(25.2f);
        size.add(3.9f);

    }

    @Override
    public void onClick(View view) {
        
    }
}
