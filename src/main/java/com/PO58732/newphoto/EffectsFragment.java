/*
 * Runs the effect-editing screen for one photo: it builds or loads a Model for the working image,
 * hands it to the GLView renderer, and fills horizontal scroll views with the effects from
 * AppEffectFactory. Tapping an effect applies it through the Model unless its title is one of
 * twelve locked titles; a locked effect first needs a rewarded video ad, and onRewarded then
 * applies it and stores a per-effect flag so later taps apply it at once. Save and share both ask
 * the Model for a snapshot, poll for it on a worker thread, and post back through the shared
 * handler to finish the activity or open the share popup. Sharing lists the ACTION_SEND targets in
 * a custom dialog and, after a share, can show a review prompt asked once per app name and
 * version. mModel is set up in onCreateView, and the click handlers, onActivityCreated and goBack
 * all depend on it being there.
 */
package com.PO58732.newphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.PO58732.ALAppController;
import com.PO58732.GLView;
import com.PO58732.blazar.AppModelFactory;
import com.PO58732.blazar.Model;
import com.PO58732.datamanager.DataManager;
import com.PO58732.datamanager.StorageHelper;
import com.PO58732.effectpicker.EffectView;
import com.PO58732.effectpicker.EffectsHorizontalScrollView;
import com.PO58732.home.BaseActivity;
import com.PO58732.model.AppEffectFactory;
import com.PO58732.model.Effect;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.ralvalio.AppDataLoaded;
import com.bestifyinc.liverobotcamera.R;
import com.zaldatix.glJni.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EffectsFragment extends LargeViewFragment implements EffectsHorizontalScrollView.OnEffectClickListener, PopupMenu.OnMenuItemClickListener, RewardedVideoAdListener {
    private static final String TAG = EffectsFragment.class.getSimpleName();

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * every worker thread below posts through it to get back to that thread for UI and model work.
     */
    Handler handler = new Handler();
    private Model mModel;
    /**
     * Set back to false by enableShowingIAP half a second after that method is called.
     */
    private boolean isShowingIAP = false;
    /**
     * Non-null only when the activity was started with a "load_image" extra, which means an
     * existing saved image is being edited; null means a new face, as isNewFace reports, and it
     * selects the save, back and edit-apply paths.
     */
    private String mPathFromIntent = null;
    /**
     * Title of the last tapped locked effect, written only in the locked branches of
     * onEffectClick; onRewarded switches on it to choose which preference key to set.
     */
    private String selected_Effect;
    EffectsHorizontalScrollView mDetailHorizontalScrollView;
    private Effect[] mEffects;
    private Effect mSelectedEffect;
    /**
     * The tile from the most recent onEffectClick; onRewarded reads its effect and hides its
     * badge, so it refers to whichever tile was tapped last before the reward arrives.
     */
    private EffectView effec_;
    GLView mGlView;
    public View mPlaceHolder;
    EffectsHorizontalScrollView mEffectsHorizontalScrollView;
    EffectsHorizontalScrollView mMixHorizontalScrollView;
    RadioButton crossEffectRadioButton;
    /**
     * Set true when a share target is launched; the share dialog's cancel paths clear it and show
     * the review prompt, so the prompt follows an actual share and only once per set.
     */
    public boolean mShared = false;
    Uri imgUri;
    /**
     * Share targets from queryIntentActivities, in the same order as the rows built from them, so
     * a row position indexes straight into this list.
     */
    List<ResolveInfo> appInfo;
    /**
     * Read when the share dialog is dismissed: if true, it is cleared, a link-copied dialog is
     * shown and the shareBody field is copied to the clipboard.
     */
    boolean shouldShowMessengerDialog = false;
    Intent shareIntent;
    AlertDialog shareDialog;
    String imageDirToShare;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Loading the next ad as soon as one closes keeps isLoaded true for the next locked tap in
     * showDialog, where an unloaded ad only produces a toast.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    // The ad was watched: apply the locked effect and remember it as unlocked
    @SuppressLint("WrongConstant")
    @Override
    public void onRewarded(RewardItem reward) {
        // Takes the effect from the tapped tile rather than from a lookup by selected_Effect, so
        // the tile and the title must come from the same tap.
        mSelectedEffect = effec_.getEffect();
        // Each locked title maps to its own key video1 to video12 in the order onEffectClick tests
        // them; Robot-88 sits between Robot-8 and Robot-9 and takes video6, so key numbers do not
        // follow title numbers. A title not listed applies nothing but still reaches the commit
        // below.
        switch ((selected_Effect)) {
            case "Robot-4":
                mModel.setEffect(mSelectedEffect);

                // Hides the lock badge on the tile so it stops looking locked without a reload of
                // the scroll view.
                effec_.mEffectImageBadge.setVisibility(View.GONE);
                AppDataLoaded.editor_Ad.putInt("video1", 1);
                break;

            case "Robot-5":
                mModel.setEffect(mSelectedEffect);

                effec_.mEffectImageBadge.setVisibility(View.GONE);
                AppDataLoaded.editor_Ad.putInt("video2", 1);
                break;
            case "Robot-6":
                mModel.setEffect(mSelectedEffect);

                effec_.mEffectImageBadge.setVisibility(View.GONE);
                AppDataLoaded.editor_Ad.putInt("video3", 1);
                break;
            case "Robot-7":
                mModel.setEffect(mSelectedEffect);

                effec_.mEffectImageBadge.setVisibility(View.GONE);
                AppDataLoaded.editor_Ad.putInt("video4", 1);
                break;

            case "Robot-8":
                mModel.setEffect(mSelectedEffect);

                effec_.mEffectImageBadge.setVisibility(View.GONE);
                AppDataLoaded.editor_Ad.putInt("video5", 1);
                break;
            case "Robot-88":
                mModel.setEffect(mSelectedEffect);

                effec_.mEffectImageBadge.setVisibility(View.GONE);
                AppDataLoaded.editor_Ad.putInt("video6", 1);
                break;
            case "Robot-9":
                mModel.setEffect(mSelectedEffect);

                effec_.mEffectImageBadge.setVisibility(View.GONE);
                AppDataLoaded.editor_Ad.putInt("video7", 1);
                break;
            case "Robot-10":
                mModel.setEffect(mSelectedEffect);

                effec_.mEffectImageBadge.setVisibility(View.GONE);
                AppDataLoaded.editor_Ad.putInt("video8", 1);
                break;
            case "Robot-11":
                mModel.setEffect(mSelectedEffect);

                effec_.mEffectImageBadge.setVisibility(View.GONE);
                AppDataLoaded.editor_Ad.putInt("video9", 1);
                break;
            case "Robot-12":
                mModel.setEffect(mSelectedEffect);

                effec_.mEffectImageBadge.setVisibility(View.GONE);
                AppDataLoaded.editor_Ad.putInt("video10", 1);
                break;
            case "Robot-13":
                mModel.setEffect(mSelectedEffect);

                effec_.mEffectImageBadge.setVisibility(View.GONE);
                AppDataLoaded.editor_Ad.putInt("video11", 1);
                break;

            case "Robot-14":
                mModel.setEffect(mSelectedEffect);

                effec_.mEffectImageBadge.setVisibility(View.GONE);
                AppDataLoaded.editor_Ad.putInt("video12", 1);
                break;
        }

        // commit writes the flags synchronously before returning; onEffectClick reads these same
        // keys from AppDataLoaded.prefs_Ad with a default of 0 to decide lock state.
        AppDataLoaded.editor_Ad.commit();
        AppDataLoaded.editor_Ad.apply();
    }

    /**
     * Retries the load on any error code so an ad may be ready by the time a locked effect is
     * tapped.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Ads are set up before the view exists so an ad can already be loading when the user first
     * taps a locked effect.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The app id and the ad unit id both come from AppDataLoaded.prefs_Ad rather than from
        // resources.
        MobileAds.initialize(getActivity(), AppDataLoaded.prefs_Ad.getString("admob_app_id", ""));

        // The listener is set before the first load so this fragment gets every callback for that
        // load, including onRewarded.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(AppDataLoaded.prefs_Ad.getString("admob_revoded_video", ""), new AdRequest.Builder().build());
    }

    /**
     * The ad instance is paused, resumed and destroyed along with the fragment by passing the host
     * activity to each call.
     */
    @Override
    public void onPause() {
        mRewardedVideoAd.pause(getActivity());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(getActivity());
        super.onDestroy();
    }

    @Override
    public void onResume() {

        mRewardedVideoAd.resume(getActivity());
        super.onResume();
        // Resetting the snapshot on resume clears the state that buttonSaveClick and
        // shareButtonClick poll through hasTakenSnapshot; mModel is null when setup in
        // onCreateView failed, hence the check.
        if (mModel != null)
            mModel.resetSnapshot();

    }

    /**
     * Builds the view and the Model; button listeners call public methods so the same actions can
     * also be started from code, as goBack does with buttonSaveClick.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_effects, container, false);
        mGlView = (GLView) view.findViewById(R.id.glTestView);

        mPlaceHolder = view.findViewById(R.id.preview);

        view.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSaveClick();
            }
        });

        view.findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonDeleteClick();
            }
        });

        view.findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareButtonClick();
            }
        });

        view.findViewById(R.id.edit_apply_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editApplyButtonClick();
            }
        });

        // Three scroll views share EffectsHorizontalScrollView: the main effect list, a detail
        // list and a mix list; their listeners and contents are attached in onActivityCreated once
        // mEffects is known.
        mEffectsHorizontalScrollView = (EffectsHorizontalScrollView) view.findViewById(R.id.effects_scroll_view);
        mDetailHorizontalScrollView = (EffectsHorizontalScrollView) view.findViewById(R.id.detail_scroll_view);
        mMixHorizontalScrollView = (EffectsHorizontalScrollView) view.findViewById(R.id.mix_scroll_view);

        scaleBlazarView(mGlView);

        // Any exception from loading, reflection, the cast to NewPhotoActivity or renderer setup
        // is logged and shown as a toast; the view is still returned, and mModel may then be null.
        try {

            Class<?> selectedEffectClass = null;
            // Two starting points: with a "load_image" extra, the saved image becomes the working
            // image, the Model is loaded from it, and the effect class it stored is preselected.
            // Without it, the class named by the default_effect string is loaded by reflection
            // when that string is non-empty.
            if (getSherlockActivity().getIntent().getExtras() != null && getSherlockActivity().getIntent().getExtras().containsKey("load_image")) {
                mPathFromIntent = getSherlockActivity().getIntent().getExtras().getString("load_image");
                DataManager.loadWorkingImage(mPathFromIntent);

                mModel = AppModelFactory.load(this.getActivity(), DataManager.getWorkingImagePath());
                if (mModel.getEffect() != null)
                    selectedEffectClass = mModel.getEffect().getClass();
            } else {
                String effectClassName = getResources().getString(R.string.default_effect);
                if (!effectClassName.equals("")) {
                    selectedEffectClass = Class.forName(effectClassName);
                }
            }

            // Effects are matched by exact runtime class and the first match wins; with no class
            // or no match, mSelectedEffect stays null and the Model is created without an effect.
            mEffects = AppEffectFactory.getEffects();
            mSelectedEffect = null;
            if (selectedEffectClass != null) {
                for (Effect effect : mEffects) {
                    if (effect.getClass().equals(selectedEffectClass)) {
                        mSelectedEffect = effect;
                        break;
                    }
                }
            }

            Effect defaultEffect = mSelectedEffect;
            // For a new face the Model is built from the host activity's current bitmap, face
            // vectors and isMale flag, so the host must be a NewPhotoActivity.
            if (mPathFromIntent == null) {
                NewPhotoActivity activity = (NewPhotoActivity) this.getActivity();
                mModel = AppModelFactory.create(this.getActivity(), DataManager.getWorkingImagePath(), activity.getCurrentBitmap(), activity.getCurrentFaceVectors(), mSelectedEffect, activity.isMale());
            }

            // The renderer receives the Model from whichever branch produced it.
            mGlView.initRenderer(mModel);

        } catch (Exception ex) {
            Log.e(TAG, "Could not initialize Blazar rendering", ex);

            Toast.makeText(this.getActivity(), "An error occurred setting up the animation effect",
                    Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /**
     * Runs after onCreateView; it lets the Model react to the finished view and fills buttonDelete
     * and shareButton, which the share popup uses as its anchor.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mModel != null) {
            mModel.onViewCreated();
        }

        view.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSaveClick();
            }
        });

        // shareButton must be assigned here before shareButtonClick runs, because its popup is
        // anchored to this field.
        buttonDelete = (ImageButton) view.findViewById(R.id.buttonDelete);
        shareButton = (ImageButton) view.findViewById(R.id.shareButton);

        view.findViewById(R.id.edit_apply_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editApplyButtonClick();
            }
        });

        ((NewPhotoActivity) getSherlockActivity()).createProgressBar();

        // In these four generation modes the share and delete icons get a color filter tint; in
        // any other mode they keep their drawable colors.
        if (ALAppController.getGenMode() == Constants.ZOMBIFY
                || ALAppController.getGenMode() == Constants.WOLFIFY ||
                ALAppController.getGenMode() == Constants.ROBOTIFY ||
                ALAppController.getGenMode() == Constants.VAMPIFY) {
            shareButton.setColorFilter(Color.parseColor("#FFFFFFFF"));
            buttonDelete.setColorFilter(Color.parseColor("#FFFF0000"));
        }
    }

    /**
     * True when no "load_image" path was given, meaning the screen works on a newly captured face.
     */
    public boolean isNewFace() {
        return mPathFromIntent == null;
    }

    /**
     * Handles back in order of priority: an open detail view is closed, then an open edit panel is
     * cancelled, and only then does the screen leave. It returns false only in the branch that
     * schedules a save.
     */
    @SuppressLint("WrongConstant")
    boolean goBack() {

        // While the detail list shows, back only asks the Model to close it and the screen stays.
        if (mDetailHorizontalScrollView.getVisibility() == View.VISIBLE) {
            mModel.closeDetailView();
            return true;
        }

        // While the edit controls show, back discards the pending native edit and leaves edit mode
        // instead of leaving the screen.
        if (getSherlockActivity() != null && getSherlockActivity().findViewById(R.id.edit_control_view) != null) {
            View editControlView = getSherlockActivity().findViewById(R.id.edit_control_view);
            if (editControlView.getVisibility() == View.VISIBLE) {
                mModel.getEngine().getGl2jniLib().cancelEditResult();
                mModel.exitEditMode();
                return true;
            }
        }

        // Whether the effect changed is read before prepareToGoBackToScrollView runs and is used
        // below to choose between leaving and saving.
        boolean changedEffect = mModel.didChangeEffect();
        mModel.prepareToGoBackToScrollView();
        // An existing image whose effect did not change is left without saving, with RESULT_OK; a
        // new face, or a changed effect, goes to the save branch.
        if (mPathFromIntent != null && !changedEffect) {
            if (getSherlockActivity() != null) {
                getSherlockActivity().setResult(Activity.RESULT_OK, new Intent());
                getSherlockActivity().finish();
            }

            // If the activity is already gone there is nothing to animate, so the transition call
            // is skipped.
            if (getSherlockActivity() == null)
                return true;

            getSherlockActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        } else {
            // Waits 50 ms on a worker thread and then posts buttonSaveClick back to the handler's
            // thread, where it takes the snapshot and starts its own polling thread.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(50);
                    } catch (Exception exc) {
                    }

                    handler.post(new Runnable() {
                        public void run() {
                            buttonSaveClick();
                        }
                    });
                }
            };
            thread.start();

            return false;
        }

        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The placeholder is scaled here, after the activity exists, while the GL view was scaled
        // in onCreateView.
        scaleBlazarView(mPlaceHolder);

        // mEffects is null only if setup threw before getEffects ran; then the lists stay empty
        // and no listeners are attached.
        if (mEffects != null) {
            mEffectsHorizontalScrollView.addEffects(mEffects);
            mEffectsHorizontalScrollView.setOnEffectClickListener(this);
            mDetailHorizontalScrollView.setOnEffectClickListener(this);

            mMixHorizontalScrollView.addEffects(mEffects);
            mMixHorizontalScrollView.setOnEffectClickListener(this);

            // The main list's selection is only set when there is at least one effect;
            // mSelectedEffect may still be null here.
            if (mEffects.length > 0) {
                mEffectsHorizontalScrollView.setSelectedEffect(mSelectedEffect);
            }

            // The Model updates the lists and the selection, so it needs the effects added above
            // first.
            mModel.updateEffectsHorizontalScrollView();
            mModel.setSelectedEffect();
        }
    }

    /**
     * Always returns true. Titles "Adjust Face" and Robot-1 to Robot-3, and any title not listed,
     * are applied at once; the twelve locked titles are applied only once their preference flag is
     * 1, and otherwise show the ad dialog with that effect's preview image.
     */
    @Override
    public boolean onEffectClick(Effect effect, EffectView effectView) {

        Log.w("1237","" + effect.getTitle());
        // Stored for every tap, locked or not, because onRewarded reads the effect and badge from
        // this tile.
        effec_ = effectView;

        if (effect.getTitle().equals("Adjust Face") || effect.getTitle().equals("Robot-1") || effect.getTitle().equals("Robot-2") || effect.getTitle().equals("Robot-3")) {
            mSelectedEffect = effect;
            mModel.setEffect(mSelectedEffect);
        } else if (effect.getTitle().equals("Robot-4")) {
            // Example: tapping Robot-4 with video1 still 0 saves the title and shows the dialog;
            // after the reward, onRewarded sets video1 to 1, so the next tap on Robot-4 takes the
            // first branch and applies it.
            selected_Effect = effect.getTitle();

            if (AppDataLoaded.prefs_Ad.getInt("video1", 0) == 1) {
                mSelectedEffect = effect;
                mModel.setEffect(mSelectedEffect);
            } else {
                // A locked tap leaves mSelectedEffect and the Model's effect unchanged until the
                // reward arrives.
                showDialog(getActivity(), R.drawable.robotify_effect_droid_01);
            }

        } else if (effect.getTitle().equals("Robot-5")) {

            selected_Effect = effect.getTitle();


            if (AppDataLoaded.prefs_Ad.getInt("video2",0) == 1) {

                Log.w("sbg",""+AppDataLoaded.prefs_Ad.getInt("coin",0));
                mSelectedEffect = effect;
                mModel.setEffect(mSelectedEffect);

            } else {
                showDialog(getActivity(), R.drawable.robotify_effect_droid_04);
            }
        } else if (effect.getTitle().equals("Robot-6")) {

            selected_Effect = effect.getTitle();

            if ( AppDataLoaded.prefs_Ad.getInt("video3",0) == 1) {
                mSelectedEffect = effect;
                mModel.setEffect(mSelectedEffect);
            } else {
                showDialog(getActivity(), R.drawable.robotify_effect_battle_00);
            }
        } else if (effect.getTitle().equals("Robot-7")) {
            selected_Effect = effect.getTitle();

            if (AppDataLoaded.prefs_Ad.getInt("video4", 0) == 1) {
                mSelectedEffect = effect;
                mModel.setEffect(mSelectedEffect);
            } else {
                showDialog(getActivity(), R.drawable.robotify_effect_battle_01);
            }
        } else if (effect.getTitle().equals("Robot-8")) {

            selected_Effect = effect.getTitle();
            if (AppDataLoaded.prefs_Ad.getInt("video5", 0) == 1) {
                mSelectedEffect = effect;
                mModel.setEffect(mSelectedEffect);
            } else {
                showDialog(getActivity(), R.drawable.robotify_effect_battle_02);
            }

        } else if (effect.getTitle().equals("Robot-88")) {

            selected_Effect = effect.getTitle();

            if (AppDataLoaded.prefs_Ad.getInt("video6", 0) == 1) {
                mSelectedEffect = effect;
                mModel.setEffect(mSelectedEffect);
            } else {
                showDialog(getActivity(), R.drawable.robotify_effect_battle_03);
            }
        } else if (effect.getTitle().equals("Robot-9")) {

            selected_Effect = effect.getTitle();

            if (AppDataLoaded.prefs_Ad.getInt("video7", 0) == 1) {
                mSelectedEffect = effect;
                mModel.setEffect(mSelectedEffect);
            } else {
                showDialog(getActivity(), R.drawable.robotify_effect_battle_04);
            }
        } else if (effect.getTitle().equals("Robot-10")) {

            selected_Effect = effect.getTitle();

            if (AppDataLoaded.prefs_Ad.getInt("video8", 0) == 1) {
                mSelectedEffect = effect;
                mModel.setEffect(mSelectedEffect);
            } else {
                showDialog(getActivity(), R.drawable.robotify_effect_battle_05);
            }
        } else if (effect.getTitle().equals("Robot-11")) {

            selected_Effect = effect.getTitle();

            if (AppDataLoaded.prefs_Ad.getInt("video9", 0) == 1) {
                mSelectedEffect = effect;
                mModel.setEffect(mSelectedEffect);
            } else {
                showDialog(getActivity(), R.drawable.robotify_effect_mech_00);
            }
        } else if (effect.getTitle().equals("Robot-12")) {

            selected_Effect = effect.getTitle();

            if (AppDataLoaded.prefs_Ad.getInt("video10", 0) == 1) {
                mSelectedEffect = effect;
                mModel.setEffect(mSelectedEffect);
            } else {
                showDialog(getActivity(), R.drawable.robotify_effect_mech_01);
            }
        } else if (effect.getTitle().equals("Robot-13")) {

            selected_Effect = effect.getTitle();

            if (AppDataLoaded.prefs_Ad.getInt("video11", 0) == 1) {
                mSelectedEffect = effect;
                mModel.setEffect(mSelectedEffect);
            } else {
                showDialog(getActivity(), R.drawable.robotify_effect_mech_03);
            }
        } else if (effect.getTitle().equals("Robot-14")) {

            selected_Effect = effect.getTitle();

            if (AppDataLoaded.prefs_Ad.getInt("video12", 0) == 1) {
                mSelectedEffect = effect;
                mModel.setEffect(mSelectedEffect);
            } else {
                showDialog(getActivity(), R.drawable.robotify_effect_mech_04);
            }
        } else {
            // Every title not matched above, locked or listed as free, is applied with no ad
            // check.
            mSelectedEffect = effect;
            mModel.setEffect(mSelectedEffect);
        }


        return true;
    }

    /**
     * Shows a cancelable dialog with no title and a transparent background, displaying the given
     * preview image. Its button only shows the ad when one is loaded; the effect itself is applied
     * later in onRewarded, not here.
     */
    public void showDialog(Activity activity, int res_image) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setContentView(R.layout.dialog);

        ((ImageView) dialog.findViewById(R.id.effect_image)).setBackgroundResource(res_image);
        ((TextView) dialog.findViewById(com.onesignal.R.id.text1)).setText("this effect, to use please ");
        ((ImageView) dialog.findViewById(R.id.Add_it)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an ad ready, it is shown and the dialog is closed; otherwise a toast
                // appears and the dialog stays open so the user can try again.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Some problem wait...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Clears isShowingIAP on the handler's thread after a 500 ms sleep on a worker thread; if the
     * sleep is interrupted, the flag is left unchanged.
     */
    void enableShowingIAP() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.post(new Runnable() {
                        public void run() {
                            isShowingIAP = false;
                        }
                    });
                } catch (Exception exc) {
                }
            }
        });
        thread.start();
    }

    /**
     * buttonDelete and shareButton are assigned in onViewCreated.
     */
    ImageButton buttonDelete;
    ImageButton shareButton;
    Button buttonSave;
    ImageButton editApplyButton;

    /**
     * Only opens the confirmation; the file is deleted in ConfirmDialog's positive button.
     */
    public void buttonDeleteClick() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.show(getFragmentManager(), "confirm_delete_dialog");
    }

    /**
     * Commits or discards the current face edit depending on whether the Model counts it as
     * enough.
     */
    public void editApplyButtonClick() {
        // Accepted edits store feature points in the Model, apply the native edit result, and for
        // a saved image also write the points back to that image's path and mark it edited.
        if(mModel.didEditEnough()) {
            mModel.showProgressBar();
            mModel.saveFeaturePoints();
            mModel.getEngine().getGl2jniLib().applyEditResult();

            if(mPathFromIntent != null) {
                DataManager.saveWorkingFeaturePoints(new File(mPathFromIntent));
                mModel.didEdit = true;
            }

            // Edit mode is not left here directly; the flag tells the Model to leave it.
            mModel.shouldExitEditMode = true;

            mModel.hideProgressBar();
        } else {
            // Too small an edit leaves edit mode and discards the native result.
            mModel.exitEditMode();
            mModel.getEngine().getGl2jniLib().cancelEditResult();

            // Clears FLAG_NOT_TOUCHABLE so the window takes touch input again after the edit.
            getSherlockActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * takeSnapshot completes asynchronously, so a worker thread polls every 50 ms until the Model
     * reports it, then saves and finishes.
     */
    public void buttonSaveClick() {
        mModel.takeSnapshot();
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (!mModel.hasTakenSnapshot()) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception exc) {
                    }
                }
                // A saved image is written back to its own path; a new face goes to the default
                // location DataManager picks.
                if (mPathFromIntent != null)
                    DataManager.saveWorkingImage(new File(mPathFromIntent));
                else
                    DataManager.saveWorkingImage();

                // Stops the native full-moon effect before the activity is closed.
                mModel.getEngine().getGl2jniLib().stopWolfifyFullMoon();
                handler.post(new Runnable() {
                    public void run() {
                        // The activity can be gone by the time this runs, so finishing is skipped
                        // then.
                        if (getSherlockActivity() != null) {
                            getSherlockActivity().setResult(Activity.RESULT_OK, new Intent());
                            getSherlockActivity().finish();
                            getSherlockActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    }
                });
            }
        };

        thread.start();
    }

    /**
     * Waits for a fresh snapshot the same way buttonSaveClick does, then shows the save/share
     * popup on the handler's thread.
     */
    public void shareButtonClick() {
        mModel.takeSnapshot();
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (!mModel.hasTakenSnapshot()) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception exc) {
                    }
                }
                // The popup is anchored to shareButton and routes its item clicks to
                // onMenuItemClick.
                handler.post(new Runnable() {
                    public void run() {
                        PopupMenu popup = new PopupMenu(getActivity(), shareButton);
                        popup.setOnMenuItemClickListener(EffectsFragment.this);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.actions, popup.getMenu());
                        popup.show();
                    }
                });
            }
        };

        thread.start();
    }

    /**
     * When the mix tab is checked, the cross-effect button gets its tab background and the mix
     * list replaces the effect list.
     */
    class MixCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                crossEffectRadioButton.setBackgroundResource(R.drawable.tab_bg);
                getSherlockActivity().findViewById(R.id.effect_scrolls).setVisibility(View.GONE);
                getSherlockActivity().findViewById(R.id.mix_scrolls).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When the effect tab is checked, the cross-effect background is cleared with resource 0 and
     * the effect list replaces the mix list.
     */
    class EffectCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                crossEffectRadioButton.setBackgroundResource(0);
                getSherlockActivity().findViewById(R.id.effect_scrolls).setVisibility(View.VISIBLE);
                getSherlockActivity().findViewById(R.id.mix_scrolls).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a pressed color on touch down and on up or cancel restores the tab background or
     * transparency to match the checked state, then refreshes the Model's lists.
     */
    class CrossEffectTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                crossEffectRadioButton.setBackgroundColor(Color.parseColor("#ff33b5e5"));
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                if (crossEffectRadioButton.isChecked()) {
                    crossEffectRadioButton.setBackgroundResource(R.drawable.tab_bg);
                } else {
                    crossEffectRadioButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                mModel.updateEffectsHorizontalScrollView();
            }
            // Returning false leaves the event to the radio button, so it still toggles as usual.
            return false;
        }
    }

    void pressedShareButton() {
        launchShareMenu();
    }

    /**
     * Save writes the image to the gallery and then opens the share list; share only opens the
     * list; other items return false for default handling.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                saveImage();
                pressedShareButton();
                return true;
            case R.id.action_share:
                pressedShareButton();
                return true;
            default:
                return false;
        }
    }

    void saveImage() {
        mModel.saveImageToGallery();
    }

    String shareSubject;
    String shareBody;

    public void launchShareMenu() {
        final Activity activity = this.getSherlockActivity();
        imgUri = Uri.parse("file://" + DataManager.getWorkingImagePath() + "/" + mModel.getJPGName());
        // The dialog is built inside runOnUiThread so this method can also be called from outside
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                // shareIntent is a field reused by the row click listener and the messenger
                // dialog, and each row click overwrites its subject, text and package.
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
                PackageManager pm = activity.getPackageManager();
                // Flag 0 returns every matching activity without filtering, and its order sets the
                // row order.
                appInfo = pm.queryIntentActivities(shareIntent, 0);
                List<CustomData> data = new ArrayList<>();

                for (ResolveInfo ri : appInfo) {
                    CustomData customData = new CustomData();
                    customData.setTextData(ri.loadLabel(pm).toString());
                    try {
                        Drawable drawable = pm.getApplicationIcon(ri.activityInfo.packageName);
                        // Only BitmapDrawable icons are used; any other drawable type leaves the
                        // row's image null.
                        if (drawable instanceof BitmapDrawable) {
                            customData.setImageData(((BitmapDrawable) drawable).getBitmap());
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    data.add(customData);
                }

                ListView listView = new ListView(activity);
                CustomAdapter customAdapter = new CustomAdapter(activity, 0, data);
                listView.setAdapter(customAdapter);
                listView.setScrollingCacheEnabled(false);

                // A row position indexes appInfo because the rows were built in the same order.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ListView lv = (ListView) parent;
                        ResolveInfo ri = appInfo.get(position);

                        String activityTitle = (String) ri.loadLabel(activity.getPackageManager());


                        // The subject is the app name followed by "!", and the body is the
                        // share_text string, a blank line and a link whose suffix depends on the
                        // chosen app's label; any label not matched uses the default suffix.
                        String title = ALAppController.getAppName();
                        String utm_source = title.toLowerCase();
                        String shareSubject = title + "!";
                        String shareBody = "";
                        String appLink = "tap.share.example/" + utm_source + "-24";
                        if (activityTitle.equals("Instagram")) {
                            appLink = "tap.share.example/" + utm_source + "-4";
                        } else if (activityTitle.equals("Twitter")) {
                            appLink = "tap.share.example/" + utm_source + "-0";
                        } else if (activityTitle.equals("Email") || activityTitle.equals("Gmail")) {
                            appLink = "tap.share.example/" + utm_source + "-12";
                        }

                        shareBody += AppDataLoaded.context().getResources().getString(com.bestifyinc.liverobotcamera.R.string.share_text) + "\n\n" + appLink;

                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                        // Limiting the intent to the chosen package sends it straight to that app
                        // without a second chooser.
                        shareIntent.setPackage(ri.activityInfo.packageName);
                        // Marked before launch so that closing the share dialog afterwards leads
                        // to the review prompt.
                        mShared = true;
                        startActivity(shareIntent);

                    }
                });

                // The positive button carries the cancel label; it and the cancel listener both
                // show the review prompt once after a share.
                shareDialog = new AlertDialog.Builder(activity)
                        .setTitle(com.bestifyinc.liverobotcamera.R.string.share_image)
                        .setPositiveButton(com.bestifyinc.liverobotcamera.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mShared) {
                                    mShared = false;
                                    showReviewPrompt();
                                }
                            }
                        })
                        .setView(listView)
                        .create();

                // Covers back press and outside taps, which cancel without using the button.
                shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mShared) {
                            mShared = false;
                            showReviewPrompt();
                        }
                    }
                });
                // Runs on every dismissal, including after the button or a cancel.
                shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (shouldShowMessengerDialog) {
                            shouldShowMessengerDialog = false;
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Infect link copied");
                            builder.setMessage("Press & Hold to paste your ‘Infect’ link and earn Infections when your friends get Zombify.");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(shareIntent);
                                }
                            });
                            builder.create().show();
                            // Copies the shareBody field to the clipboard right after showing the
                            // link-copied dialog, whose OK starts shareIntent again.
                            ClipboardManager clipboard = (ClipboardManager) AppDataLoaded.context().getSystemService(AppDataLoaded.context().CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("shareBody", shareBody);
                            clipboard.setPrimaryClip(clip);
                        }
                    }
                });

                shareDialog.show();
            }
        });
    }

    /**
     * One share-list row: the app label and its icon bitmap, which may be null.
     */
    public class CustomData {
        private Bitmap imageData_;
        private String textData_;

        public void setImageData(Bitmap image) {
            imageData_ = image;
        }

        public Bitmap getImageData() {
            return imageData_;
        }

        public void setTextData(String text) {
            textData_ = text;
        }

        public String getTextData() {
            return textData_;
        }
    }

    /**
     * Adapter for the share list; because getView is overridden, the resource id given to the
     * superclass is never used for inflation.
     */
    public class CustomAdapter extends ArrayAdapter<CustomData> {
        private LayoutInflater layoutInflater_;

        @SuppressLint("WrongConstant")
        public CustomAdapter(Context context, int textViewResourceId, List<CustomData> objects) {
            super(context, textViewResourceId, objects);
            layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomData item = getItem(position);
            // Recycled rows are reused and only new rows are inflated; each row's image and text
            // are always set, so a null icon clears a recycled image.
            if (null == convertView) {
                convertView = layoutInflater_.inflate(com.bestifyinc.liverobotcamera.R.layout.image_list_view, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(com.ralvalio.mylibrary.R.id.image);
            imageView.setImageBitmap(item.getImageData());

            TextView textView = (TextView) convertView.findViewById(com.onesignal.R.id.text);
            textView.setText(item.getTextData());

            return convertView;
        }
    }

    /**
     * Asks for a review at most once per key: the key joins the app name, the version name and
     * "_askedReview".
     */
    public void showReviewPrompt() {
        // Kept as the key only when the package info lookup fails.
        String askedReviewKey = "UPDATE";
        Context context = AppDataLoaded.context();

        try {
            // Example: app name "Foo" at version "1.2" gives "Foo1.2_askedReview", so a new
            // version name brings the prompt back once.
            askedReviewKey = ALAppController.getAppName() + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "_askedReview";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPreference = ALAppController.getSharedPreference();
        boolean askedForReview = sharedPreference.getBoolean(askedReviewKey, false);
        SharedPreferences.Editor editor = sharedPreference.edit();
        // The flag is committed before the dialog shows, so dismissing it without an answer still
        // counts as asked.
        if (!askedForReview) {

            editor.putBoolean(askedReviewKey, true);
            editor.commit();
            AlertDialog.Builder alert1 = new AlertDialog.Builder(this.getActivity());
            alert1.setTitle("");
            String message = AppDataLoaded.context().getString(com.bestifyinc.liverobotcamera.R.string.review_prompt_prefix) + " " + ALAppController.getAppName() + AppDataLoaded.context().getString(com.bestifyinc.liverobotcamera.R.string.review_prompt_sufix) + "?";
            alert1.setMessage(message);
            alert1.setPositiveButton(AppDataLoaded.context().getString(com.bestifyinc.liverobotcamera.R.string.loveit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    showAskingReviewDialog();
                }
            });
            alert1.setNegativeButton(AppDataLoaded.context().getString(com.bestifyinc.liverobotcamera.R.string.hateit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    showAskingFeedbackDialog();
                }
            });

            alert1.create().show();
        }
    }

    /**
     * Confirming opens the app page through the host BaseActivity; "not now" only closes the
     * dialog.
     */
    void showAskingReviewDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(AppDataLoaded.context().getString(com.bestifyinc.liverobotcamera.R.string.spread_love));
        builder.setMessage(AppDataLoaded.context().getString(com.bestifyinc.liverobotcamera.R.string.rate_us));
        builder.setPositiveButton(AppDataLoaded.context().getString(com.bestifyinc.liverobotcamera.R.string.filter_purchase_confirm_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ((BaseActivity) getSherlockActivity()).showAppPage();
            }
        });
        builder.setNegativeButton(AppDataLoaded.context().getString(com.bestifyinc.liverobotcamera.R.string.not_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.create().show();
    }

    /**
     * The feedback path also opens the app page through BaseActivity when confirmed.
     */
    void showAskingFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(AppDataLoaded.context().getString(com.bestifyinc.liverobotcamera.R.string.oh_no));
        builder.setMessage(AppDataLoaded.context().getString(com.bestifyinc.liverobotcamera.R.string.send_feedback));
        builder.setPositiveButton(AppDataLoaded.context().getString(com.bestifyinc.liverobotcamera.R.string.filter_purchase_confirm_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ((BaseActivity) getSherlockActivity()).showAppPage();
            }
        });
        builder.setNegativeButton(AppDataLoaded.context().getString(com.bestifyinc.liverobotcamera.R.string.not_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.create().show();
    }


    /**
     * Static so the framework can recreate it without a reference to the enclosing fragment; it
     * reads the path to delete from the host activity's intent.
     */
    public static class ConfirmDialog extends SherlockDialogFragment {
        @SuppressLint("ResourceType")
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(com.bestifyinc.liverobotcamera.R.string.delete_title);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(com.bestifyinc.liverobotcamera.R.string.delete_message);
            builder.setPositiveButton(com.bestifyinc.liverobotcamera.R.string.delete, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Deletion happens only when the intent has extras, and then removes the
                    // "load_image" path recursively; a new face has nothing to delete and only
                    // finishes.
                    if (getSherlockActivity().getIntent().getExtras() != null)
                        StorageHelper.deleteRecursive(new File(getSherlockActivity().getIntent().getExtras().get("load_image").toString()));

                    // Finishes with RESULT_OK after deleting, just as save does.
                    if (getSherlockActivity() != null) {
                        getSherlockActivity().setResult(Activity.RESULT_OK, new Intent());
                        getSherlockActivity().finish();
                    }
                }
            });
            // Cancel only closes the dialog.
            builder.setNegativeButton(com.bestifyinc.liverobotcamera.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            return builder.create();
        }
    }

    /**
     * Builds an ACTION_SEND intent for the image named by snapshot_image_name in the working image
     * directory. It calls onResume first, which also resumes the ad and resets the Model's
     * snapshot.
     */
    private Intent getDefaultShareIntent() {
        onResume();
        String filePath = DataManager.getWorkingImagePath() + "/" + getResources().getString(R.string.snapshot_image_name);
        Uri imgUri = getContentUri(filePath);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        uris.add(imgUri);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, imgUri);
        intent.putExtra(Intent.EXTRA_TEXT, R.string.share_text);
        intent.setType("image/jpeg");
        return intent;
    }

    /**
     * Returns a file-scheme Uri built from the path.
     */
    private Uri getContentUri(String fileName) {
        File img = new File(fileName);
        return Uri.fromFile(img);
    }

    /**
     * Returns null when setup in onCreateView failed before the Model was set.
     */
    public Model getModel() {
        return mModel;
    }
}
