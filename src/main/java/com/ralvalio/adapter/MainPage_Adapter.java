/*
 * Binds one row per entry of the shared all_* lists in AppDataLoaded, showing a name, a Picasso
 * icon, a random size and a random rating, and opening the entry's URL on tap. Rows 0 and 2 also
 * show a "new" image that blinks. The blink runs as a chain of 500 ms steps keyed by a Handler
 * stored in the image's tag. Binding another row into the holder clears the tag and so ends the
 * chain. Reattaching a still-tagged view restarts it.
 */
package com.ralvalio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvalio.AppDataLoaded;
import com.ralvalio.mylibrary.R;
import com.squareup.picasso.Picasso;

import java.util.Random;

public class MainPage_Adapter extends RecyclerView.Adapter<RecyclerViewHolders> {

    /**
     * Used for icon loading and for starting the view intent.
     */
    private Context context;

    public MainPage_Adapter(Context context) {
        this.context = context;


    }

    @NonNull
    @Override
    public RecyclerViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mainpage_adapter, null);
        return new RecyclerViewHolders(layoutView);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolders holder,final int position) {
        Random r = new Random();

        final int Low = 0;
        final int High = 20;

        // A draw in 0 to 19; text is written only for 1 to 19, as "5M" for 5, and the value
        // changes on every rebind.
        int size = r.nextInt(High-Low) + Low;
        if(size==0||size==0){

        }else {
            holder.app_size.setText(String.valueOf(size) + "M");
        }


        final int rateLow = 0;
        final int rateHigh = 5;
        final int decimalLow = 0;
        final int decimalHigh = 9;

        // Unlike the size, the rating is always written here, so any value from " 0.0 | " to " 4.8
        // | " can appear.
        int rate = r.nextInt(rateHigh-rateLow) + rateLow;
        int rateDecimal = r.nextInt(decimalHigh-decimalLow) + decimalLow;


        // Only positions 0 and 2 get the blinking image. blink() sets the tag first, so the image
        // is visible at once and the first toggle hides it after 500 ms.
        if(position==0||position==2){
            blink(holder.blick_new);
            holder.blick_new.setVisibility(View.VISIBLE);
        } else {
            holder.blick_new.setTag(R.id.blick_new, null);  // ends the blink a former row started
            holder.blick_new.setVisibility(View.INVISIBLE);
        }
        holder.rate.setText(" " +String.valueOf(rate)+"."+ rateDecimal +" | ");
        // all_appname and all_launchurl are read at the same index as all_iconlink, so they must
        // be at least as long as the list that sets the count.
        holder.app_name.setText(AppDataLoaded.all_appname.get(position));
        Picasso.with(context).load(AppDataLoaded.all_iconlink.get(position))
                .placeholder(R.drawable.lib_exit_app_default_icon)
                .error(R.drawable.lib_exit_app_default_icon)
                .into(holder.icon);

        //click method

        holder.tab1_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppDataLoaded.all_launchurl.get(position) ));
                context.startActivity(browserIntent);

            }
        });


    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerViewHolders holder) {
        // A detached view stops its chain at the next step, but its tag stays set. That lets this
        // check restart the blink when the view returns.
        if (holder.blick_new.getTag(R.id.blick_new) != null) {
            blink(holder.blick_new);  // a blinking row shown again without a new bind blinks again
        }
    }

    // Toggles the image's visibility every 500 ms while it is on screen; a newer blink of the same image ends this one
    private void blink(final ImageView img) {
        // The Handler is created on the calling thread, which is the main thread for bind, attach
        // and the posted step. Storing it in the tag marks it as the only chain allowed to go on.
        final Handler timerHandler = new Handler();
        img.setTag(R.id.blick_new, timerHandler);

        // The 500 ms wait runs on a plain thread so the main thread is not blocked; the toggle
        // itself is posted back through the Handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                timerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops if a newer blink or a rebind replaced the tag, or if the view left
                        // the window. Without this check, chains would pile up and toggle the same
                        // view.
                        if (img.getTag(R.id.blick_new) != timerHandler || !ViewCompat.isAttachedToWindow(img)) {
                            return;
                        }
                        if (img.getVisibility() == View.VISIBLE) {
                            img.setVisibility(View.INVISIBLE);
                        } else {
                            img.setVisibility(View.VISIBLE);
                        }
                        // Each step starts the next one with a fresh Handler and tag, so one blink
                        // per view keeps running until the tag changes or the view detaches.
                        blink(img);

                    }
                });
            }
        }).start();
    }

    @Override
    public int getItemCount() {
        // The row count follows all_iconlink, so an empty list shows no rows.
        return AppDataLoaded.all_iconlink.size();
    }
}
