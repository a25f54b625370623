/*
 * Shows a live camera preview from which the user takes a photo, flips between cameras, or picks
 * an image from the gallery. Either way the image becomes a square, rotated bitmap that is stored
 * on NewPhotoActivity, and EyesAndMouthFragment replaces this fragment on the back stack. The
 * camera is opened 100 ms after onResume and released in onPause, and mActiveCameraId is the state
 * shared by the open, flip and capture paths. Back presses go through a two-step exit flow driven
 * by a static flag.
 */
package com.PO58732.newphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PO58732.ALAppController;
import com.PO58732.datamanager.DataManager;
import com.PO58732.helper.ByteImageToSquareBitmapConverter;
import com.ralvalio.AppDataLoaded;
import com.ralvalio.adsFragments.exitpage_Utils;
import com.ralvalio.mylibrary.ExitActivity;
import com.bestifyinc.liverobotcamera.R;
import com.zaldatix.glJni.Constants;

public class CameraFragment extends LargeViewFragment {
	
	/**
	 * Shared by all instances; it only schedules mSetCameraId, which onPause removes again.
	 */
	private static final Handler handler = new Handler();

	private static final String TAG = "CameraFragment";
	private static final int SELECT_IMAGE = 1;
    ImageButton mButtonFlipCamera, mButtonGallery, mButtonPhotoCapture;
	View mPictureBox;
	/**
	 * Set in onCreateView and flipCamera; read when the camera is opened and when a captured
	 * picture's rotation is chosen.
	 */
	private int mActiveCameraId;
	Preview mPreview;
	private Camera.PictureCallback mPicture = new PictureTakenListener();
	private final Runnable mSetCameraId = new SetCameraIdRunnable();
	ImageButton mBackButton;
    RelativeLayout cameraLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_camera, container, false);

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClicked();
            }
        });


        cameraLayout = (RelativeLayout)view.findViewById(R.id.cameraFragment);

        mPreview = (Preview) view.findViewById(R.id.preview);
        mButtonPhotoCapture = (ImageButton) view.findViewById(R.id.btn_photo_capture);

        view.findViewById(R.id.btn_photo_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClicked();
            }
        });

        mButtonFlipCamera = (ImageButton) view.findViewById(R.id.btn_photo_flip_camera);
        mButtonFlipCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipCamera();
            }
        });
        view.findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryClicked();
            }
        });

        // Starts on the front-facing camera as found by the preview; the camera itself is opened
        // later from onResume.
        mActiveCameraId = mPreview.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT, 0);
        // The flip button is shown only when the device reports more than one camera.
        mButtonFlipCamera.setVisibility(android.hardware.Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
        return view;
    }

	@SuppressLint("WrongConstant")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		mPreview = (Preview) view.findViewById(R.id.preview);
		mButtonPhotoCapture = (ImageButton) view.findViewById(R.id.btn_photo_capture);

		view.findViewById(R.id.btn_photo_capture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});

		view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backClicked();
			}
		});

		mButtonFlipCamera = (ImageButton) view.findViewById(R.id.btn_photo_flip_camera);
		mButtonFlipCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flipCamera();
			}
		});
		view.findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				galleryClicked();
			}
		});

		mPictureBox = view.findViewById(R.id.view_window);

		// Keeps the preview above the capture button: screen height minus the button's layout
		// height, e.g. 1920 - 200 = 1720 pixels.
		mPreview.setMaxHeight(getResources().getDisplayMetrics().heightPixels
				- mButtonPhotoCapture.getLayoutParams().height );
		PackageManager packageManager = AppDataLoaded.context().getPackageManager();
		boolean isCameraFront = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		boolean isCameraBack = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		// With neither the front nor the back camera feature, capture and flip are hidden and the
		// gallery picker opens at once.
		if (!isCameraFront && !isCameraBack) {
			// no camera on this device
			// open gallery
			mButtonPhotoCapture.setVisibility(View.INVISIBLE);
			mButtonFlipCamera.setVisibility(View.INVISIBLE);
			galleryClicked();
		}

		View backView = getSherlockActivity().findViewById(R.id.btn_back);
		// The back button is hidden only when the directory list exists and is empty; a null
		// result leaves it visible.
		if (DataManager.getAllImageDirs() != null && DataManager.getAllImageDirs().length == 0) {
			backView.setVisibility(View.INVISIBLE);
		} else {
			backView.setVisibility(View.VISIBLE);
		}


        // These three modes get a black camera background; every other mode sets the camera text
        // to black instead.
        if (ALAppController.getGenMode() == Constants.ROBOTIFY
                || ALAppController.getGenMode() == Constants.VAMPIFY
                || ALAppController.getGenMode() == Constants.ZOMBIFY) {

            cameraLayout.setBackgroundColor(Color.parseColor("#FF000000"));


        } else {
            ((TextView) getSherlockActivity().findViewById(R.id.camera_text)).setTextColor(Color.BLACK);

        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opening the camera is deferred through the handler; onPause cancels it, so a pending
		// open cannot run after release.
		handler.postDelayed(mSetCameraId, 100);
		// The static flag is cleared before finishing, so a request to close the activity acts
		// only once.
		if (NewPhotoActivity.shouldGoHome) {
			NewPhotoActivity.shouldGoHome = false;
			getActivity().finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(mSetCameraId);
		mPreview.releaseCamera();
	}

	public void galleryClicked() {
		try {
			Intent selectIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The picked image comes back to onActivityResult with request code SELECT_IMAGE.
			startActivityForResult(selectIntent, SELECT_IMAGE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "No gallery found", Toast.LENGTH_LONG).show();
		}
	}

	public void backClicked() {

		// A call made while onback is not 111 only sets it to 111; the exit flow runs on calls
		// made while it already holds 111.
		if(AppDataLoaded.onback==111) {
			ExitActivity.splash_or_not=1;
			// With connectivity, an exit_page preference of "0" shows the confirmation dialog and
			// any other value opens ExitActivity; without connectivity the dialog is always shown.
			if (exitpage_Utils.checkInternet(getActivity())) {

					if (AppDataLoaded.prefs_Ad.getString("exit_page", "").equals("0")) {

						new AlertDialog.Builder(getActivity())
								.setTitle("Exit App")
								.setMessage("Are you sure you want to exit?")
								.setCancelable(false)
								.setIcon(R.drawable.appicon)
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									@SuppressLint("NewApi")
									public void onClick(DialogInterface dialog, int whichButton) {
										// finishAffinity closes this activity and those below it
										// in the same task.
										getActivity().finishAffinity();
									} //End of onClick(
								})
								.setNegativeButton("No", null)
								.show();
		} else {

						startActivity(new Intent(getActivity(), ExitActivity.class));
					}
				} else {
					new AlertDialog.Builder(getActivity())
							.setTitle("Exit App")
							.setMessage("Are you sure you want to exit?")
							.setCancelable(false)
							.setIcon(R.drawable.appicon)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								@SuppressLint("NewApi")
								public void onClick(DialogInterface dialog, int whichButton) {
									getActivity().finishAffinity();
								} //End of onClick(
							})
							.setNegativeButton("No", null)
							.show();
				}

		}
		else{
			AppDataLoaded.onback=111;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks and other request codes are ignored.
		if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
			try {
				// The picked image is read fully as bytes, scaled and cropped to a square, rotated
				// by the angle the media store records, and passed on; any Throwable, including
				// running out of memory, ends in a toast.
				addNextFragment(
						rotateBitmap(
								ByteImageToSquareBitmapConverter.scaleAndCropBytes(
										ByteImageToSquareBitmapConverter.readBytesFromInputStream(
												getActivity().getContentResolver().openInputStream(data.getData()))),
								getOrientation(getActivity(), data.getData())));
			} catch (Throwable t) {
				t.printStackTrace();
				Toast.makeText(getActivity(), "Unable to open the picture", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * This method rotates the given bitmap by the given angle
	 * 
	 * @param bitmap
	 *            Bitmap which has to be rotated
	 * @param angle
	 *            Rotation angle in degrees
	 * @return A new Bitmap that's rotated
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			// On success the source is recycled, so callers must not use it afterwards.
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			if (bitmap.isRecycled()) {
				return rotatedBitmap;
			}
			bitmap.recycle();
			return rotatedBitmap;
		} catch (OutOfMemoryError e) {
			// Out of memory returns the unrotated input, still not recycled; any other exception
			// returns null.
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private static int getOrientation(Context context, Uri photoUri) {
		Cursor cursor = context.getContentResolver().query(photoUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

		// Returns 0, meaning no rotation, unless the query yields exactly one row; the ORIENTATION
		// column holds degrees.
		if (cursor.getCount() != 1) {
			cursor.close();
			return 0;
		}

		cursor.moveToFirst();
		int orientation = cursor.getInt(0);
		cursor.close();
		return orientation;
	}

	private void addNextFragment(Bitmap bitmap) {
		((NewPhotoActivity) getActivity()).setCurrentBitmap(bitmap);
		// The bitmap is stored on the activity first so the next fragment can read it in its
		// onCreateView; the back stack entry lets back return to the camera.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new EyesAndMouthFragment())
				.addToBackStack(CameraFragment.class.getName()).commit();
	}

	public void takePicture() {
		try {
			mPreview.takePicture(mPicture);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Camera is inaccessible. If the problem persists, restart your device.", Toast.LENGTH_LONG).show();
		}
	}

	public void flipCamera() {
		try {
			// The current camera is released before the other one is opened.
			mPreview.releaseCamera();

			// get the info for the current camera
			int newId;
			Camera.CameraInfo current = new Camera.CameraInfo();
			Camera.getCameraInfo(mActiveCameraId, current);
			// Asks for a camera facing the other way, e.g. back-facing becomes front-facing, with
			// the current id as the second argument.
			newId = mPreview.getCameraId(current.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
					: Camera.CameraInfo.CAMERA_FACING_BACK, mActiveCameraId);

			mActiveCameraId = newId;
			mPreview.setCameraId(mActiveCameraId);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Unable to flip the camera", Toast.LENGTH_LONG).show();
		}
	}

	class SetCameraIdRunnable implements Runnable {
		@Override
		public void run() {
			try {
				// A failure here is only printed, so the preview stays without a camera and no
				// message is shown.
				mPreview.setCameraId(mActiveCameraId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class PictureTakenListener implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Camera.CameraInfo current = new Camera.CameraInfo();
			Camera.getCameraInfo(mActiveCameraId, current);
			// The captured bytes are rotated 270 degrees for a front-facing camera and 90 for any
			// other, then squared and handled like a gallery pick.
			addNextFragment(ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes((current.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? 270
					: 90, data));
		}
	};
}
