/*
 * Camera preview view: a ViewGroup wrapping one SurfaceView into which an opened camera streams,
 * rotated 90 degrees for portrait. setCameraId opens the camera and starts the preview,
 * surfaceCreated reattaches the surface, and surfaceDestroyed releases the camera. onMeasure picks
 * the largest preview and picture sizes that fit the screen width and mMaxHeight, applies them,
 * and sizes the view to the screen width at the preview's aspect ratio.
 */
package com.PO58732.newphoto;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

public class Preview extends ViewGroup implements SurfaceHolder.Callback {
	private final static String TAG = Preview.class.getSimpleName();

	private SurfaceHolder mHolder;
	private Camera mCamera;
	private int mMaxHeight;

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		final SurfaceView surfaceView = new SurfaceView(context);
		addView(surfaceView);
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
		// Push buffers are required for camera preview surfaces on older Android versions.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * On any failure the camera is released and the exception rethrown, so no half-opened camera
	 * is kept.
	 */
	public void setCameraId(int cameraId) throws Exception {
		try {
			mCamera = Camera.open(cameraId);
			mCamera.setDisplayOrientation(90);
			// The surface may not exist yet; surfaceCreated sets the display again once it does.
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
			requestLayout();
		} catch(Exception e) {
			releaseCamera();
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * The null check makes repeated calls harmless.
	 */
	public void releaseCamera() {
		if(mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(mCamera != null) {
			try {
				mCamera.setPreviewDisplay(this.mHolder);
			} catch(IOException exception) {
				Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	public void setMaxHeight(int maxHeight) {
		mMaxHeight = maxHeight;
	}

	/**
	 * Returns the first camera with the requested facing; otherwise cycles to the next id,
	 * wrapping. Example: with 2 cameras, current 1 gives 0 and current 0 gives 1.
	 */
	public int getCameraId(int facing, int currentCameraId) {
		final Camera.CameraInfo info = new Camera.CameraInfo();
		final int numberOfCameras = Camera.getNumberOfCameras();
		for(int i = 0; i < numberOfCameras; ++i) {
			Camera.getCameraInfo(i, info);
			if(info.facing == facing) return i;
		}
		return currentCameraId + 1 >= numberOfCameras ? 0 : ++currentCameraId;
	}

	/**
	 * Requires an open camera; only the JPEG callback is passed.
	 */
	public void takePicture(Camera.PictureCallback pictureCallback) {
		mCamera.takePicture(null, null, null, pictureCallback);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes the view to the screen width and the preview's aspect ratio.

		if(this.isInEditMode()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// Width comes from the display, not the measure spec.
		int measuredWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		Camera.Size previewSize = getBestPreviewSize(measuredWidth);
		Camera.Size pictureSize = getBestPictureSize(measuredWidth);
		if(previewSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			if(parameters != null) {
				// The preview is stopped while sizes change and restarted after.
				mCamera.stopPreview();
				parameters.setPreviewSize(previewSize.width, previewSize.height);

				if(pictureSize != null) parameters.setPictureSize(pictureSize.width, pictureSize.height);
				mCamera.setParameters(parameters);
				mCamera.startPreview();
				// Camera sizes are landscape but shown rotated, so height = screenWidth × width /
				// height. Example: screen 720, preview 640x480 gives 720×640/480 = 960.
				setMeasuredDimension(measuredWidth, measuredWidth * previewSize.width / previewSize.height);
			}

		} catch(Exception e) {
			Log.w(TAG, "Could not set to best preview size", e);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every child is laid out to fill the whole view.
		if(changed) {
			final int width = r - l;
			final int height = b - t;
			int childWidth = width;
			int childHeight = height;
			for(int i = 0; i < getChildCount(); i++) {
				final View child = getChildAt(i);
				if(child == null) continue;
				child.layout(0, 0, childWidth, childHeight);
			}

		}

	}

	private Camera.Size getBestPreviewSize(int screenWidth) {
		if(mCamera == null) return null;
		Camera.Size bestSize = null;
		List <Camera.Size> previewSizes = mCamera.getParameters().getSupportedPreviewSizes();
		if(previewSizes == null) return null;
		int biggestHeight = 0;
		for(Camera.Size currentSize : previewSizes) {
			// Keeps landscape sizes whose height fits the screen width and whose rotated, scaled
			// height fits mMaxHeight; the tallest wins. Example: screen 720, max 1000: 1280x720
			// scales to 1280 and is rejected, 640x480 scales to 960 and fits. With mMaxHeight at 0
			// nothing fits and null is returned.
			if((double) currentSize.width / currentSize.height >= 1 && currentSize.height <= screenWidth
					&& currentSize.width * screenWidth / currentSize.height <= mMaxHeight) {
				if(currentSize.height > biggestHeight) {
					biggestHeight = currentSize.height;
					bestSize = currentSize;
				}
			}
		}
		return bestSize;
	}

	private Camera.Size getBestPictureSize(int screenWidth) {
		Camera.Size bestSize = null;
		if(mCamera != null) {
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				List <Camera.Size> supportedPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
				if(supportedPictureSizes == null) return bestSize;
				int biggestHeight = 0;
				// Same filter as the preview sizes; an exception returns whatever best was found
				// so far.
				for(Camera.Size pictureSize : supportedPictureSizes) {
					if((double) pictureSize.width / pictureSize.height >= 1 && pictureSize.height <= screenWidth
							&& pictureSize.width * screenWidth / pictureSize.height <= mMaxHeight) {
						if(pictureSize.height > biggestHeight) {
							biggestHeight = pictureSize.height;
							bestSize = pictureSize;
						}
					}
				}
			} catch(Exception e) {
				return bestSize;
			}
		}
		return bestSize;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
}
