/*
 * Fills a fixed list of six rows from the home_other lists in AppDataLoaded, using the tab4 row
 * layout. Each row gets a name and a Picasso-loaded icon, plus a size and rating drawn at random
 * on each bind. Tapping a row opens that row's launch URL through an ACTION_VIEW intent. The three
 * home_other lists must hold at least six entries before binding starts.
 */
package com.ralvalio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalio.AppDataLoaded;
import com.ralvalio.mylibrary.R;
import com.squareup.picasso.Picasso;

import java.util.Random;

public class Home_Tab4_RecycleviewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
    /**
     * Used for Picasso icon loading and to start the view intent on tap.
     */
    private Context context;

    public Home_Tab4_RecycleviewAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_home_tab4_recycle_adapter, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolders holder, final int position) {
        Random r = new Random();

        final int Low = 0;
        final int High = 20;

        // nextInt(20) yields 0 to 19; only 1 to 19 are written, as "12M" for a draw of 12, and a
        // new value is drawn on every bind.
        int size = r.nextInt(High-Low) + Low;
        if(size==0||size==0){

        }else {
            holder.app_size.setText(String.valueOf(size) + "M");
        }


        final int rateLow = 0;
        final int rateHigh = 5;
        final int decimalLow = 0;
        final int decimalHigh = 9;

        // rate falls in 0 to 4 and rateDecimal in 0 to 8; text is set only for 3 or 4, giving
        // values from " 3.0 | " to " 4.8 | ".
        int rate = r.nextInt(rateHigh-rateLow) + rateLow;
        int rateDecimal = r.nextInt(decimalHigh-decimalLow) + decimalLow;

        if(rate==0||rate==1||rate==2){

        }else {
            holder.rate.setText(" " +String.valueOf(rate)+"."+ rateDecimal +" | ");
        }

        // The same position indexes the name, icon and URL lists, so the three lists must stay in
        // the same order.
        holder.app_name.setText(AppDataLoaded.home_other_appname.get(position));

        Picasso.with(context).load(AppDataLoaded.home_other_iconlink.get(position))
                .placeholder(R.drawable.lib_exit_app_default_icon)
                .error(R.drawable.lib_exit_app_default_icon)
                .into(holder.icon);

        //click method

        holder.tab1_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the row was bound to pick the home_other launch
                // URL.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppDataLoaded.home_other_launchurl.get(position) ));
                context.startActivity(browserIntent);

            }
        });


    }

    @Override
    public int getItemCount() {
        // Always six rows, so indices 0 to 5 must exist in every home_other list.
        return 6;
    }
}
