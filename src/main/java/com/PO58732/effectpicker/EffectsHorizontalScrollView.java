/*
 * A horizontally scrolling strip that builds one EffectView tile per Effect inside the
 * LinearLayout that must be its first child, and tracks which tile is selected. Taps travel from
 * each tile's overlay through ItemClickListener. If an OnEffectClickListener is registered it may
 * veto the selection, and without one a tap always selects. Selecting compares effect modes,
 * rewrites every tile's flag and smoothly scrolls the chosen tile to the centre. The selection
 * lives only in the tiles' flags, which the getters scan in child order.
 */
package com.PO58732.effectpicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.PO58732.model.Effect;
import com.bestifyinc.liverobotcamera.R;

public class EffectsHorizontalScrollView extends HorizontalScrollView {

    @SuppressWarnings("unused")
    private static final String TAG = "EffectsHorizontalScrollView";

    public interface OnEffectClickListener {
        /**
         * Return true to let the tapped tile become selected; false leaves the current selection
         * unchanged.
         */
        boolean onEffectClick(Effect effect, EffectView view);
    }

    private LinearLayout mContainer;
    private OnEffectClickListener mOnEffectClickListener;

    private Effect[] mEffects;

    public EffectsHorizontalScrollView(Context context) {
        super(context);
    }

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A single listener instance is shared by every tile.
     */
    private final OnClickListener mOnClickListener = new ItemClickListener();

    public void setOnEffectClickListener(OnEffectClickListener listener) {
        mOnEffectClickListener = listener;
    }

    public Effect[] getEffects() {
        return mEffects;
    }

    public LinearLayout getContainer() {
        return mContainer;
    }

    public void addEffects(Effect[] effects) {
        // The array is kept by reference, and its order is the tile order that
        // getSelectedEffectIndex reports.
        mEffects = effects;

        if (mContainer == null) {
            // The first call adopts child 0 from the layout, which must be a LinearLayout; later
            // calls clear it so tiles from an earlier array do not pile up.
            mContainer = (LinearLayout) getChildAt(0);
        } else {
            mContainer.removeAllViews();
        }

        for (Effect effect : effects) {

            // Inflating with the container as parent but not attached applies the row layout's
            // params; the row's root must be an EffectView or the cast throws.
            EffectView view = (EffectView) LayoutInflater.from(getContext()).inflate(R.layout.row_effect, mContainer, false);
            view.setEffect(effect);
            view.setOnClickListener(mOnClickListener);
            mContainer.addView(view);
        }
    }

    public Effect getSelectedEffect() {
        if (mContainer == null || mContainer.getChildCount() <= 0)
            return null;
        // Returns the first flagged tile's effect; null when there are no tiles or none is
        // flagged.
        for (int i = 0; i < mContainer.getChildCount(); ++i) {
            EffectView view = (EffectView) mContainer.getChildAt(i);
            if (view != null && view.isEffectSelected()) {
                return view.getEffect();
            }
        }
        return null;
    }

    public int getSelectedEffectIndex() {
        if (mContainer == null || mContainer.getChildCount() <= 0)
            return -1;
        for (int i = 0; i < mContainer.getChildCount(); ++i) {
            EffectView view = (EffectView) mContainer.getChildAt(i);
            if (view != null && view.isEffectSelected()) {
                return i;
            }
        }
        // -1 means no tile is flagged or addEffects has not run yet.
        return -1;
    }

    public void setSelectedEffect(Effect effect) {
        if (mContainer == null || effect == null || mContainer.getChildCount() <= 0)
            return;
        View selectedView = null;
        for (int i = 0; i < mContainer.getChildCount(); ++i) {
            View view = mContainer.getChildAt(i);
            EffectView effectView = (EffectView) view;
            if (effectView != null) {
                // Every tile's flag is rewritten, so the old selection is cleared. Tiles sharing a
                // mode are all flagged, and the last of them is the one scrolled to.
                effectView.setEffectSelected(effect.getEffectMode(true) == effectView.getEffect().getEffectMode(true));
                //注意这里，判断不能直接用两个effect相等判断
                if (effect.getEffectMode(true) == effectView.getEffect().getEffectMode(true)) {
                    selectedView = view;
                }
            }
        }
        if (selectedView != null) {
            final View target = selectedView;
            // Posting defers the scroll until pending layout has run, so getLeft and getRight are
            // valid. For example, a tile spanning 300 to 400 in a strip 200 wide gives 350 - 100 =
            // 250. The Handler binds to the calling thread's Looper, so this must run on a thread
            // that has one.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Center the selected view horizontally
                    int scrollPos = (target.getLeft() + target.getRight()) / 2 - getWidth() / 2;
                    smoothScrollTo(scrollPos, 0);
                }
            });
        }
    }

    @SuppressWarnings("unused")
    public void setSelectedEffect(Effect effect, View selectedView) {
        // The view argument is ignored; the tile is found again by its effect's mode.
        setSelectedEffect(effect);
    }

    public void update() {
        // Assumes addEffects has already set mContainer; calling it before then throws.
        for (int i = 0; i < mContainer.getChildCount(); ++i) {
            EffectView effectView = (EffectView) mContainer.getChildAt(i);
            if (effectView != null) {
                effectView.update();
            }
        }
    }

    class ItemClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // The view is the tile itself because EffectView reports overlay clicks with itself as
            // the source.
            EffectView effectView = (EffectView) view;
            if (mOnEffectClickListener == null) {
                setSelectedEffect(effectView.getEffect(), view);
            } else {
                if (mOnEffectClickListener.onEffectClick(effectView.getEffect(), effectView)) {
                    setSelectedEffect(effectView.getEffect(), view);
                }
            }
        }
    }
}
