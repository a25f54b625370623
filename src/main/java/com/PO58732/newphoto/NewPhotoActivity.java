/*
 * Hosts the photo flow: it shows an effects fragment when the launching intent carries an image
 * extra, or a camera fragment otherwise, both placed in the activity's root content view. It keeps
 * the current photo bitmap and its face vectors, which the fragments read and replace through the
 * getters and setters. On a state save the bitmap goes to a cache file and the path is restored in
 * onCreate. Back presses are consumed in a fixed order: close the detail view, leave edit mode,
 * pop the back stack, and finally hand off to the effects fragment or finish.
 */
package com.PO58732.newphoto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.PO58732.ALAppController;
import com.PO58732.effectpicker.EffectView;
import com.PO58732.home.BaseActivity;
import com.PO58732.model.Effect;
import com.PO58732.model.FaceVectors;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zaldatix.glJni.Constants;
import com.zaldatix.glJni.GL2JNILib;
import com.bestifyinc.liverobotcamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ly.appt.SoundEffects;

public class NewPhotoActivity extends BaseActivity {

	/**
	 * Request code handled entirely in onActivityResult; results with this code never reach super.
	 */
	static final int REWARD_VIDEO = 1;

	private EffectView mEffectView;
	private Bitmap mBitmap;
	private FaceVectors mFaceVectors;
	private Effect mEffect;

	EffectsFragment mEffectsFragment;
	ProgressBar progressBar;
	/**
	 * One-shot flag: cleared the first time the window gains focus with an effects fragment
	 * present, so the initial store scroll or effect selection happens only once.
	 */
	boolean didJustLoad = true;
	private boolean mIsMale;
	private static final String TAG = NewPhotoActivity.class.getSimpleName();
	public static final String EXTRA_KEY_IMAGE = "load_image";
	public static final String EXTRA_KEY_STORE = "show_store";
	public static final String EXTRA_KEY_TRANSFORM_FULLMOON = "transform_fullmoon";
	public static final String EXTRA_KEY_TRANSFORM = "transform";

	/**
	 * Static, so shared by every instance of this activity; onCreate resets it to false.
	 */
	public static boolean shouldGoHome = false;

	@SuppressLint("ResourceType")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so these calls precede
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		getSupportActionBar();
		setSupportProgressBarIndeterminateVisibility(false);

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("bitmap")) {
				// the photo is kept in a file: a bitmap this size is too large for the saved state
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565; // as taken, for the face detector
				// decodeFile yields null if the cached file is missing or unreadable, leaving
				// mBitmap null.
				this.mBitmap = BitmapFactory.decodeFile(savedInstanceState.getString("bitmap"), options);
			}
			if (savedInstanceState.containsKey("coordinates")) {
				this.mFaceVectors = (FaceVectors) savedInstanceState
						.getParcelable("coordinates");
			}
		}

		if (getIntent().hasExtra(EXTRA_KEY_IMAGE)) {
			mEffectsFragment = new EffectsFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// android.R.id.content is the activity's root container, so the chosen fragment
			// supplies the whole screen without a layout of the activity's own.
			fragmentTransaction.replace(android.R.id.content, mEffectsFragment);
        	fragmentTransaction.commit();

		} else {
			CameraFragment cameraFragment = new CameraFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(android.R.id.content, cameraFragment);
        	fragmentTransaction.commit();
		}

		if(ALAppController.getGenMode() == Constants.ZOMBIFY){
			shouldGoHome = false;
		}else{
			shouldGoHome = false;
		}
	}

	public void setEffectsFragment(EffectsFragment fragment) {
		mEffectsFragment = fragment;
	}
	@SuppressLint("WrongConstant")
	public void prepareWolfifyTransformation(){
		this.findViewById(R.id.effects_scroll_view).setVisibility(View.INVISIBLE);
		this.findViewById(R.id.effect_tab).setVisibility(View.INVISIBLE);
	}
	
	@SuppressLint("WrongConstant")
	public void finishWolfifyTransformation(){
		this.findViewById(R.id.effects_scroll_view).setVisibility(View.VISIBLE);
		this.findViewById(R.id.effect_tab).setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Before Ice Cream Sandwich an untitled item is added and always shown in the action bar;
		// returning true lets the menu display.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			MenuItem menuItem = menu.add("");
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a live bitmap is saved, as a PNG in the cache directory; if writing fails, no path
		// is stored and onCreate skips decoding.
		if (this.mBitmap != null && !this.mBitmap.isRecycled()) {
			File file = new File(getCacheDir(), "photo.png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				this.mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				outState.putString("bitmap", file.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			outState.putSerializable("coordinates", this.mFaceVectors);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REWARD_VIDEO) {
			if (resultCode == RESULT_OK) {
				String status = data.getStringExtra("ENGAGEMENT_STATUS");
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onBackPressed() {
		if (mEffectsFragment != null) {
			// An open detail view is closed first and consumes the press.
			if (mEffectsFragment.mDetailHorizontalScrollView.getVisibility() == View.VISIBLE){
				mEffectsFragment.getModel().closeDetailView();
				return;
			}
			
			// In edit mode the native edit result is cancelled before leaving the mode, so back
			// discards the edit.
			if(findViewById(R.id.edit_control_view) != null && findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE) {
				mEffectsFragment.getModel().getEngine().getGl2jniLib().cancelEditResult();
				mEffectsFragment.getModel().exitEditMode();
	            
				return;
			}
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		int backCount = fragmentManager.getBackStackEntryCount();
		// Example: with isNewFace true and backCount 2 the pop is skipped and control falls to
		// goBack below; with backCount 1 or 3 the top entry is popped.
		if ((fragmentManager.getBackStackEntryCount() > 0) && mEffectsFragment != null) 
		{
			if(!(mEffectsFragment.isNewFace() && backCount == 2))
			{
				if(ALAppController.getGenMode() == Constants.WOLFIFY){
					View effectsScrollView = this.findViewById(R.id.effects_scroll_view);
					if(effectsScrollView != null && effectsScrollView.getVisibility() == View.INVISIBLE){
						finishWolfifyTransformation();
					}
				}
				
				fragmentManager.popBackStack();
				
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				
				// A fragment tagged save_image_fragment still in the content view is removed
				// explicitly.
				Fragment fragment = fragmentManager.findFragmentById(android.R.id.content);
				if(fragment !=null){
					if(fragment.getTag() !=null && fragment.getTag().equals("save_image_fragment")){
						FragmentTransaction ft = fragmentManager.beginTransaction();
						ft.remove(fragment);
		            	ft.commit();
					}
				}
				
				if(mEffectsFragment!= null && mEffectsFragment.getModel()!=null)
					mEffectsFragment.getModel().isShowingProductInterstitial = false;
				return;
			}
		}
		
		// With nothing else to unwind, the effects fragment decides; without one the activity
		// finishes as cancelled.
		if (this.mEffectsFragment != null) {
			this.mEffectsFragment.goBack();
		} else {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	}

	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume: call initiateGetUserIdRequest");

	    // In ROBOTIFY mode the native background is stopped whenever the activity returns to the
	    // foreground.
	    if(ALAppController.getGenMode() == Constants.ROBOTIFY){
          GL2JNILib.robotAllBgStop();
        }
	}

	protected void onPause() {
		// Sound is stopped before the activity leaves the foreground.
		SoundEffects.stopSound();
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Needs the effects fragment and focus; the store extra chooses scrolling to the store
		// over selecting an effect.
		if (this.mEffectsFragment != null && didJustLoad && hasFocus) {
			didJustLoad = false;
			if (this.getIntent().hasExtra(EXTRA_KEY_STORE)) {
				mEffectsFragment.getModel().scrollToStore();
			} else {
				mEffectsFragment.getModel().setSelectedEffect();
			}

		}
	}

	public void setCurrentFaceVectors(FaceVectors faceVectors) {
		this.mFaceVectors = faceVectors;
	}

	public FaceVectors getCurrentFaceVectors() {
		return this.mFaceVectors;
	}

	/**
	 * Setting a different bitmap recycles the old one and drops its face vectors, since they
	 * describe the previous photo; re-setting the same instance keeps both. The old bitmap must
	 * not be used after this.
	 */
	public void setCurrentBitmap(Bitmap bitmap) {
		if (this.mBitmap != null && this.mBitmap != bitmap) {
			Log.i(TAG, "recycle");
			this.mBitmap.recycle();
			this.mFaceVectors = null;
		}
		this.mBitmap = bitmap;
	}

	public Bitmap getCurrentBitmap() {
		return this.mBitmap;
	}

	public void setIsMale(boolean isMale) {
		this.mIsMale = isMale;
	}

	public boolean isMale() {
		return this.mIsMale;
	}

	public void createProgressBar() {
		// Must be called once the layout holding the progress bar exists; until then
		// showProgressBar and hideProgressBar do nothing.
		progressBar = (ProgressBar) findViewById(R.id.progressbarLoadFace);
	}

	public void showProgressBar() {
		if (this.progressBar != null) {
			this.progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgressBar() {
		if (this.progressBar != null) {
			this.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public void showMoreApps() {
		Toast.makeText(getApplicationContext(), "More App", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Requires mEffectsFragment to be set; both sizes come from its placeholder view.
	 */
	public int getEffectViewWidth() {
		return mEffectsFragment.mPlaceHolder.getWidth();
	}

	public int getEffectViewHeight() {
		return mEffectsFragment.mPlaceHolder.getHeight();
	}

	/**
	 * Records the effect and view for SetEffectRunnable, then returns true only when the shared
	 * preference keyed by the effect's SKU is true; a missing key or any exception gives false.
	 */
	public boolean onEffectClick(final Effect effect, final EffectView effectView) {
		mEffect = effect;
		mEffectView = effectView;

		try
		{
			if(ALAppController.getSharedPreference().getBoolean(effect.getSKU(), false))
			{
				return true;
			}
		}
		catch (Exception e) {
			return false;
		}

		return false;
	}

	public void onFragmentInteraction(int index) {
		mEffectsFragment.getModel().onFragmentInteraction(index);
	}

	public void checkRewardVideo() {

	}

	/**
	 * Refreshes the effect list and views through the fragment's model; does nothing without an
	 * effects fragment.
	 */
	class UpdateViewsRunnable implements Runnable {
		public void run() {
			if (mEffectsFragment != null) {
				mEffectsFragment.getModel().updateEffectsHorizontalScrollView();
				mEffectsFragment.getModel().updateEffectViews(-1);
			}
		}
	}

	/**
	 * Uses the effect and view last stored by onEffectClick, so it must run after that call.
	 */
	class SetEffectRunnable implements Runnable {
		public void run() {
			mEffectView.setEffect(mEffect);
		}
	}
}
