/*
 * A square tile that shows one Effect's image and title, a badge whose visibility depends on the
 * title and on stored ad preferences, and a selected flag that the surrounding scroll view reads
 * and writes. setEffect binds the effect, keeps it both in mEffect and as the view tag, and then
 * refreshes the badge. Child views are looked up by init() only when setEffect or
 * setOnClickListener runs, so update and the image and text setters need one of those to have run
 * first. Taps land on the overlay child and are passed on as clicks on the tile itself.
 */
package com.PO58732.effectpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PO58732.ALAppController;
import com.PO58732.model.Effect;
import com.ralvalio.AppDataLoaded;
import com.bestifyinc.liverobotcamera.R;
import com.nineoldandroids.view.ViewHelper;
import com.zaldatix.glJni.Constants;

public class EffectView extends RelativeLayout {

    ImageView mEffectImage;
    public View mEffectImageBadge;
    TextView mEffectText;

    /**
     * Changed only through setEffectSelected; this class reads it nowhere else, and the scroll
     * view uses it to find the selected tile.
     */
    private boolean mSelected;

    View mOverlay;

    /**
     * Set only by a non-null setEffect; update and the badge methods dereference it without a
     * check, so calling them before setEffect throws.
     */
    private Effect mEffect;

    public EffectView(Context context) {
        super(context);
        mSelected = false;
    }

    public EffectView(Context context, AttributeSet attr) {
        super(context, attr);
        mSelected = false;
    }

    public EffectView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mSelected = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Resets any scale on the tile to 1 once its children are inflated.
        ViewHelper.setScaleX(this, 1.f);
        ViewHelper.setScaleY(this, 1.f);
    }

    private void init() {
        // Repeated calls simply look the children up again, so calling init() more than once is
        // harmless.
        mEffectImage = findViewById(R.id.effect_image);
        mEffectImageBadge = findViewById(R.id.effect_image_badge);
        mEffectText = findViewById(R.id.effect_text);
        mOverlay = findViewById(R.id.overlay);

        if (mEffectImage == null || mEffectText == null || mOverlay == null)
            return;
    }

    public Effect getEffect() {
        // Reads the tag that setEffect stores, so this returns null before setEffect and throws a
        // ClassCastException if something else replaces the tag.
        return (Effect) getTag();
    }

    // Clicks are taken by the overlay and reported as clicks on this view
    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        // A null listener is ignored, so whatever listener the overlay already has stays in place;
        // the tile's own click listener is never set.
        if (onClickListener != null) {
            init();
            mOverlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile is passed instead of the overlay, so listeners can cast the
                    // argument to EffectView.
                    onClickListener.onClick(EffectView.this);
                }
            });
        }
    }

    // Square view: the height spec is used for both dimensions
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is never used, so a layout_width on the tile has no effect on its size.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    public void setEffect(Effect effect) {
        if (effect != null) {
            init();
            mEffect = effect;
            mEffectImage.setImageResource(effect.getImageResource());
            mEffectText.setText(effect.getTitle());
            // In these four gen modes the title turns white; in any other mode it keeps the colour
            // from the layout or from an earlier call.
            if (ALAppController.getGenMode() == Constants.WOLFIFY
                    || ALAppController.getGenMode() == Constants.ZOMBIFY
                    || ALAppController.getGenMode() == Constants.ROBOTIFY
                    || ALAppController.getGenMode() == Constants.VAMPIFY
            ) {
                mEffectText.setTextColor(Color.WHITE);
            }
            updateEffectImageBadge();
            // Tagging last means getEffect only returns the new effect once the image, title and
            // badge reflect it.
            setTag(effect);
        }
    }

    /**
     * Re-reads the image resource and title from the stored effect, which picks up values that
     * changed since setEffect; it does not replace the effect.
     */
    public void update() {
        Effect effect = mEffect;
        mEffectImage.setImageResource(effect.getImageResource());
        mEffectText.setText(effect.getTitle());
        updateEffectImageBadge();
    }

    @SuppressLint("WrongConstant")
    public void updateEffectImageBadge() {
        Effect effect = mEffect;

        // Titles listed in isCrossEffect take the separate cross-effect path and skip every title
        // check below.
        if (isCrossEffect()) {
            updateCrossEffectImageBadge();
        } else {
            if (mEffect.getTitle().equals("Robot-4")) {

                // Each listed title reads its own counter key, e.g. "Robot-4" uses "video1",
                // "Robot-88" uses "video6" and "Robot-14" uses "video12". A missing key counts as
                // 0, and the 0 is written back so the key then exists. A count of 0 shows the
                // badge, and any other value hides it.
                int adCount = AppDataLoaded.prefs_Ad.getInt("video1", 0);
                if (adCount == 0) {
                    AppDataLoaded.editor_Ad.putInt("video1", adCount);
                    AppDataLoaded.editor_Ad.commit();
                    AppDataLoaded.editor_Ad.apply();

                    mEffectImageBadge.setVisibility(View.VISIBLE);

                } else {
                    mEffectImageBadge.setVisibility(View.GONE);

                }
            } else if (mEffect.getTitle().equals("Robot-5")) {

                int adCount = AppDataLoaded.prefs_Ad.getInt("video2", 0);
                if (adCount == 0) {
                    AppDataLoaded.editor_Ad.putInt("video2", adCount);
                    AppDataLoaded.editor_Ad.commit();
                    AppDataLoaded.editor_Ad.apply();

                    mEffectImageBadge.setVisibility(View.VISIBLE);

                } else {
                    mEffectImageBadge.setVisibility(View.GONE);

                }
            } else if (mEffect.getTitle().equals("Robot-6")) {

                int adCount = AppDataLoaded.prefs_Ad.getInt("video3", 0);
                if (adCount == 0) {
                    AppDataLoaded.editor_Ad.putInt("video3", adCount);
                    AppDataLoaded.editor_Ad.commit();
                    AppDataLoaded.editor_Ad.apply();

                    mEffectImageBadge.setVisibility(View.VISIBLE);

                } else {
                    mEffectImageBadge.setVisibility(View.GONE);

                }
            } else if (mEffect.getTitle().equals("Robot-7")) {

                int adCount = AppDataLoaded.prefs_Ad.getInt("video4", 0);
                if (adCount == 0) {
                    AppDataLoaded.editor_Ad.putInt("video4", adCount);
                    AppDataLoaded.editor_Ad.commit();
                    AppDataLoaded.editor_Ad.apply();

                    mEffectImageBadge.setVisibility(View.VISIBLE);

                } else {
                    mEffectImageBadge.setVisibility(View.GONE);

                }
            } else if (mEffect.getTitle().equals("Robot-8")) {

                int adCount = AppDataLoaded.prefs_Ad.getInt("video5", 0);
                if (adCount == 0) {
                    AppDataLoaded.editor_Ad.putInt("video5", adCount);
                    AppDataLoaded.editor_Ad.commit();
                    AppDataLoaded.editor_Ad.apply();

                    mEffectImageBadge.setVisibility(View.VISIBLE);

                } else {
                    mEffectImageBadge.setVisibility(View.GONE);

                }
            } else if (mEffect.getTitle().equals("Robot-88")) {

                int adCount = AppDataLoaded.prefs_Ad.getInt("video6", 0);
                if (adCount == 0) {
                    AppDataLoaded.editor_Ad.putInt("video6", adCount);
                    AppDataLoaded.editor_Ad.commit();
                    AppDataLoaded.editor_Ad.apply();

                    mEffectImageBadge.setVisibility(View.VISIBLE);

                } else {
                    mEffectImageBadge.setVisibility(View.GONE);

                }
            } else if (mEffect.getTitle().equals("Robot-9")) {

                int adCount = AppDataLoaded.prefs_Ad.getInt("video7", 0);
                if (adCount == 0) {
                    AppDataLoaded.editor_Ad.putInt("video7", adCount);
                    AppDataLoaded.editor_Ad.commit();
                    AppDataLoaded.editor_Ad.apply();

                    mEffectImageBadge.setVisibility(View.VISIBLE);

                } else {
                    mEffectImageBadge.setVisibility(View.GONE);

                }
            } else if (mEffect.getTitle().equals("Robot-10")) {

                int adCount = AppDataLoaded.prefs_Ad.getInt("video8", 0);
                if (adCount == 0) {
                    AppDataLoaded.editor_Ad.putInt("video8", adCount);
                    AppDataLoaded.editor_Ad.commit();
                    AppDataLoaded.editor_Ad.apply();

                    mEffectImageBadge.setVisibility(View.VISIBLE);

                } else {
                    mEffectImageBadge.setVisibility(View.GONE);

                }
            } else if (mEffect.getTitle().equals("Robot-11")) {

                int adCount = AppDataLoaded.prefs_Ad.getInt("video9", 0);
                if (adCount == 0) {
                    AppDataLoaded.editor_Ad.putInt("video9", adCount);
                    AppDataLoaded.editor_Ad.commit();
                    AppDataLoaded.editor_Ad.apply();

                    mEffectImageBadge.setVisibility(View.VISIBLE);

                } else {
                    mEffectImageBadge.setVisibility(View.GONE);

                }
            } else if (mEffect.getTitle().equals("Robot-12")) {

                int adCount = AppDataLoaded.prefs_Ad.getInt("video10", 0);
                if (adCount == 0) {
                    AppDataLoaded.editor_Ad.putInt("video10", adCount);
                    AppDataLoaded.editor_Ad.commit();
                    AppDataLoaded.editor_Ad.apply();

                    mEffectImageBadge.setVisibility(View.VISIBLE);

                } else {
                    mEffectImageBadge.setVisibility(View.GONE);

                }
            } else if (mEffect.getTitle().equals("Robot-13")) {

                int adCount = AppDataLoaded.prefs_Ad.getInt("video11", 0);
                if (adCount == 0) {
                    AppDataLoaded.editor_Ad.putInt("video11", adCount);
                    AppDataLoaded.editor_Ad.commit();
                    AppDataLoaded.editor_Ad.apply();

                    mEffectImageBadge.setVisibility(View.VISIBLE);

                } else {
                    mEffectImageBadge.setVisibility(View.GONE);

                }
            } else if (mEffect.getTitle().equals("Robot-14")) {

                int adCount = AppDataLoaded.prefs_Ad.getInt("video12", 0);
                if (adCount == 0) {
                    AppDataLoaded.editor_Ad.putInt("video12", adCount);
                    AppDataLoaded.editor_Ad.commit();
                    AppDataLoaded.editor_Ad.apply();

                    mEffectImageBadge.setVisibility(View.VISIBLE);

                } else {
                    mEffectImageBadge.setVisibility(View.GONE);

                }
            } else {
                // Titles with no counter key never show a badge.
                mEffectImageBadge.setVisibility(View.GONE);
            }
            Log.w("1236", "mEffectImageBadgeTopLeft1997");
            Log.w("1236", mEffect.getTitle());
            // When the gen mode equals 10, the badge is hidden whatever the title checks above
            // decided.
            if (ALAppController.getGenMode() == 10)
                mEffectImageBadge.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongConstant")
    public void updateCrossEffectImageBadge() {
        if (ALAppController.isAppInstalled(mEffect.getEffectMode(true))) {
            mEffectImageBadge.setVisibility(View.GONE);
        } else {
            Log.w("1236", "Lock");
            mEffectImageBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Exact, case-sensitive match against eleven titles; a null title throws here before any badge
     * logic runs.
     */
    private boolean isCrossEffect() {
        String title = mEffect.getTitle();
        return title.equals("Baldify") || title.equals("Oldify") || title.equals("Fatify") ||
                title.equals("Beardify") || title.equals("Stacheify") || title.equals("Sketchify") ||
                title.equals("Browify") || title.equals("Robotify") || title.equals("Zombify") ||
                title.equals("Vampify") || title.equals("Wolfify");
    }

    /**
     * Only stores the flag; the tile's appearance does not change here.
     */
    public void setEffectSelected(boolean select) {
        if (mSelected != select) {
            mSelected = select;
        }
    }

    public boolean isEffectSelected() {
        return mSelected;
    }

    public void setEffectButtonImage(int resuid) {
        // Uses mEffectImage, which init() sets, so setEffect or setOnClickListener must have run
        // first.
        mEffectImage.setImageResource(resuid);
    }

    public void setEffectTextColorAndTypeface(int color, int style) {
        mEffectText.setTextColor(color);
        // Passing a null family applies the style (a Typeface style constant such as bold) to the
        // default typeface.
        mEffectText.setTypeface(null, style);
    }
}
