/*
 * Second step of the new-photo flow: shows the current bitmap in a touch view where the user
 * places eyes, ears and mouth. Those points are converted to bitmap coordinates and stored, along
 * with the chosen gender, on NewPhotoActivity, and then EffectsFragment takes over. The bitmap
 * must already be set on the activity by the previous screen.
 */
package com.PO58732.newphoto;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.PO58732.ALAppController;
import com.PO58732.EyesAndMouthView;
import com.PO58732.model.FaceVectors;
import com.bestifyinc.liverobotcamera.R;
import com.zaldatix.glJni.Constants;

public class EyesAndMouthFragment extends LargeViewFragment {

	private static final String TAG = "EyesAndMouthFragment";
	/**
	 * Target height for FaceVectors.scale; it stays 0 when no usable bitmap was found.
	 */
	private int bitmapHeight;
	EyesAndMouthView mEyesAndMouthTouchView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		@SuppressLint("WrongConstant") View v = inflater.inflate(R.layout.fragment_eyes_and_mouth, container, false);
		mEyesAndMouthTouchView = (EyesAndMouthView) v.findViewById(R.id.eyes_and_mouth_touch_view);

		v.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backClicked();
			}
		});


		v.findViewById(R.id.btn_he_wolf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHeWolfClick();
			}
		});
		v.findViewById(R.id.btn_she_wolf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSheWolfClick();
			}
		});
		v.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextClick();
			}
		});
		Bitmap b = ((NewPhotoActivity) getActivity()).getCurrentBitmap();
		// A missing or recycled bitmap cannot be shown, so the user is asked to retake the photo
		// and the back stack is popped to return to the camera.
		if (b != null && !b.isRecycled()) {
			bitmapHeight = b.getHeight();
			mEyesAndMouthTouchView.setEarsEnabled(true);
			mEyesAndMouthTouchView.setPreviewImageBitmap(b);

			scaleLargeView(mEyesAndMouthTouchView);

		} else{
			Toast.makeText(getActivity(), "Please retake photo", Toast.LENGTH_LONG).show();
			getSherlockActivity().getSupportFragmentManager().popBackStack();
		}




		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {


		// Five modes recolour the next-button and instruction texts; other modes keep the layout
		// colours.
		if(ALAppController.getGenMode() == Constants.OLDIFY
				|| ALAppController.getGenMode() == Constants.FATIFY
				|| ALAppController.getGenMode() == Constants.BALDIFY
				|| ALAppController.getGenMode() == Constants.BEARDIFY
				|| ALAppController.getGenMode() == Constants.STACHEIFY ){


			((TextView) getSherlockActivity().findViewById(R.id.next_button_text)).setTextColor(Color.rgb(0, 121, 223));
			((TextView) getSherlockActivity().findViewById(R.id.place_features_text)).setTextColor(Color.BLACK);

		}



	}

	public void backClicked() {
		getFragmentManager().popBackStack();
	}

	public void onHeWolfClick() {
		nextStep(true);
	}

	public void onSheWolfClick() {
		nextStep(false);
	}

	public void onNextClick() {
		// Next behaves like the she-wolf button and passes false.
		nextStep(false);
	}

	@SuppressLint("ResourceType")
	private void nextStep(boolean isMale) {

		// From here on the window ignores touches, so further taps do not reach these buttons,
		// including a second press.
		getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

		((NewPhotoActivity) getActivity()).setIsMale(isMale);
		FaceVectors f = new FaceVectors(mEyesAndMouthTouchView.getLeftEyePoint(), mEyesAndMouthTouchView.getLeftEarPoint(),
				mEyesAndMouthTouchView.getRightEyePoint(), mEyesAndMouthTouchView.getRightEarPoint(), mEyesAndMouthTouchView.getMouthPoint());
		// Points arrive in view pixels and are scaled by bitmapHeight over the view height, e.g.
		// view 900 and bitmap 600 map y 450 to 300.
		f.scale(mEyesAndMouthTouchView.getHeight(), bitmapHeight);
		((NewPhotoActivity) getActivity()).setCurrentFaceVectors(f);
		EffectsFragment fragment = new EffectsFragment();
		((NewPhotoActivity) getActivity()).setEffectsFragment(fragment);
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit();
	}

}
