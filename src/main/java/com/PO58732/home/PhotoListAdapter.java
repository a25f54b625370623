/*
 * Fills a grid with one square cell per folder in the array given to swapData, each cell showing a
 * snapshot file from that folder decoded at reduced size. getView reuses a recycled SquareLayout
 * when the list offers one, otherwise it builds a cell whose only child is a centre-cropped
 * ImageView. Then it decodes that position's snapshot on every call.
 */
package com.PO58732.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bestifyinc.liverobotcamera.R;

import java.io.File;

/**
 * Grid of the saved photos: one square cell per photo folder, showing its snapshot
 */
public class PhotoListAdapter extends BaseAdapter {
    /**
     * Lower bound for the decoded width and height: the sample size doubles only while both would
     * stay at or above this.
     */
    private static final int THUMBNAIL_SIZE = 256;

    private Context mContext;
    private File[] mImageDirs = new File[0];

    public PhotoListAdapter(Context context) {
        mContext = context;
    }

    public void swapData(File[] imageDirs) {
        // A null array becomes empty, so getCount and getItem never read through null.
        mImageDirs = (imageDirs != null) ? imageDirs : new File[0];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImageDirs.length;
    }

    @Override
    public File getItem(int position) {
        if (position < 0 || position >= mImageDirs.length) {
            return null;
        }
        return mImageDirs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SquareLayout cell;
        ImageView imageView;
        if (convertView instanceof SquareLayout) {
            cell = (SquareLayout) convertView;
            // Cells built below have the ImageView as child 0, so this cast holds for any cell
            // this adapter made.
            imageView = (ImageView) cell.getChildAt(0);
        } else {
            cell = new SquareLayout(mContext);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        File snapshot = new File(getItem(position), mContext.getString(R.string.snapshot_image_name));
        imageView.setImageBitmap(decodeSnapshot(snapshot));

        return cell;
    }

    // Decodes the snapshot downsampled to about the size of a cell
    private static Bitmap decodeSnapshot(File snapshot) {
        // A missing snapshot gives a null bitmap, which clears whatever image a recycled cell
        // still showed.
        if (!snapshot.exists()) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(snapshot.getPath(), options);

        // Example: a 1280x960 snapshot passes at 1 (640 and 480 are both at least 256) and becomes
        // 2, then stops because 960/4 = 240; it decodes at 640x480.
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE
                && options.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }

        // Fresh options clear inJustDecodeBounds, so this second decode returns pixels instead of
        // only the size.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(snapshot.getPath(), options);
    }
}
