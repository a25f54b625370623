/*
 * Binds six rows from the game_tab2 lists in AppDataLoaded: a name and a Picasso icon by position,
 * plus a size and rating drawn from Random anew on each bind. Tapping a row starts an ACTION_VIEW
 * intent for that position's launch link through the stored context.
 */
package com.ralvalio.adapter;

import android.annotation.SuppressLint;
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

public class Game_Tab2_RecycleviewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
    private Context context;

    public Game_Tab2_RecycleviewAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null root means the RecyclerView, not the layout's root element, decides the row's
        // layout params.
        @SuppressLint("InflateParams") View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lib_game_tab2_recycle_adapter, null);
        return new RecyclerViewHolders(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolders holder, final int position) {
        Random random =new Random();
        // Size is 0 to 19 and set only when non-zero, e.g. 14 gives "14M".
        int _size = random.nextInt(20);
        if (_size != 0 && _size!=0){
            holder.app_size.setText(String.valueOf(_size)+"M");
        }
        // The rating is set only for rate 3 or 4, with rate_second 0 to 8, e.g. 3 and 5 give " 3.5
        // | ".
        int rate = random.nextInt(5);
        int rate_second = random.nextInt(9);
        if (rate != 0 && rate!=1 && rate!=2){
            holder.rate.setText(" "+String.valueOf(rate)+"."+rate_second+" | ");
        }
        // Each game_tab2 list read here needs at least six entries, since positions run 0 to 5.
        holder.app_name.setText(AppDataLoaded.game_tab2_appname.get(position));
        Picasso.with(context).load(
                AppDataLoaded.game_tab2_iconlink.get(position)).
                placeholder(R.drawable.lib_exit_app_default_icon).
                error(R.drawable.lib_exit_app_default_icon).
                into(holder.icon);

        holder.tab1_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the link at the position captured when this holder was last bound.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AppDataLoaded.game_tab2_launchurl.get(position)));
                context.startActivity(browserIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Six rows, independent of the lists' sizes.
        return 6;
    }
}
