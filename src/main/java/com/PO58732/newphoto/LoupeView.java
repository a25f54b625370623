/*
 * Shows a same-size copy of part of an ImageView snapshot around a target view's centre, with a
 * reticule and a frame bitmap drawn over it. setPreviewImage fills the snapshot, and attachTo sets
 * the centre point and reticule and shows the view. Until all three bitmaps exist, onDraw draws
 * nothing. release hides the view and moves it off screen.
 */
package com.PO58732.newphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bestifyinc.liverobotcamera.R;
import com.nineoldandroids.view.ViewHelper;

public class LoupeView extends FrameLayout {

	private static final String TAG = "LoupeView";
	private Bitmap mBitmap, mZoomFrame, mReticule;
	private Point mPoint;
	private int mLeft = 0;
	private int mTop = 0;
	private int mResId;

	public LoupeView(Context context) {
		super(context);
		init();
	}

	public LoupeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoupeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		// The frame is decoded once here and later stretched over the whole view.
		mZoomFrame = BitmapFactory.decodeResource(getResources(), R.drawable.btn_zoom);
	}

	public void setPreviewImage(final Bitmap b, final ImageView imageView) {
		if(imageView != null) {
			imageView.post(new Runnable() {
				public void run() {
					try {
						mTop = 0;
						// Half the width difference between the image view and the display, for
						// example (1200 - 1080) / 2 = 60, or negative when the image view is
						// narrower; attachTo uses it as this view's x.
						mLeft = (imageView.getMeasuredWidth() - getResources().getDisplayMetrics().widthPixels) / 2;
						// The snapshot is taken only once the image view has a size; otherwise any
						// earlier snapshot stays.
						if(imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
							mBitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
							Canvas c = new Canvas(mBitmap);
							imageView.draw(c);
						}
					} catch(Exception ex) {}
				}
			});

		}

	}

	public void attachTo(View v, int res) {
		ViewHelper.setX(this, mLeft);
		ViewHelper.setY(this, mTop);
		mPoint = new Point();
		// The target's centre in its parent's coordinates is used directly as a point in the
		// snapshot.
		mPoint.x = (int) ViewHelper.getX(v) + v.getWidth() / 2;
		mPoint.y = (int) ViewHelper.getY(v) + v.getHeight() / 2;
		// The reticule is decoded again only when the resource changes, and the old bitmap is
		// recycled first.
		if(mResId != res) {
			if(mReticule != null) mReticule.recycle();
			mReticule = BitmapFactory.decodeResource(getResources(), res);
			mResId = res;
		}
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void release() {
		setVisibility(View.INVISIBLE);
		// Shifting by its own measured size puts the view just outside the top-left corner.
		ViewHelper.setX(this, -getMeasuredWidth());
		ViewHelper.setY(this, -getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(mBitmap == null || mZoomFrame == null || mReticule == null) return;
		int offsetX = 0, offsetY = 0;
		Rect rect = new Rect(0, 0, super.getMeasuredWidth(), super.getMeasuredHeight());
		if(this.getVisibility() != View.VISIBLE) {
			Paint transparentPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
			transparentPainter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			transparentPainter.setColor(Color.TRANSPARENT);
			transparentPainter.setAntiAlias(true);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawRect(rect, transparentPainter);
			return;
		}
		Rect loupeRect = new Rect();
		// The source rectangle is the same size as this view, so the snapshot is copied at 1:1.
		loupeRect.left = mPoint.x - super.getMeasuredWidth() / 2;
		loupeRect.right = mPoint.x + super.getMeasuredWidth() / 2;
		loupeRect.top = mPoint.y - super.getMeasuredHeight() / 2;
		loupeRect.bottom = mPoint.y + super.getMeasuredHeight() / 2;

		// Clamp to the snapshot. For example, with a 200 px wide view and x = 50, left is -50, so
		// offsetX = -50 and the source becomes 0..200.
		if(loupeRect.left < 0) {
			offsetX = loupeRect.left;
			loupeRect.left = loupeRect.left - offsetX;
			loupeRect.right = loupeRect.right - offsetX;
		} else if(loupeRect.right > mBitmap.getWidth()) {
			offsetX = loupeRect.right - mBitmap.getWidth();
			loupeRect.left = loupeRect.left - offsetX;
			loupeRect.right = loupeRect.right - offsetX;
		}

		if(loupeRect.top < 0) {
			offsetY = loupeRect.top;
			loupeRect.top = loupeRect.top - offsetY;
			loupeRect.bottom = loupeRect.bottom - offsetY;
		} else if(loupeRect.bottom > mBitmap.getHeight()) {
			offsetY = loupeRect.bottom - mBitmap.getHeight();
			loupeRect.top = loupeRect.top - offsetY;
			loupeRect.bottom = loupeRect.bottom - offsetY;
		}
		canvas.drawBitmap(mBitmap, loupeRect, rect, null);
		// Adding the offset moves the reticule off centre so it stays over the target point, here
		// 50 px left.
		canvas.drawBitmap(mReticule, (rect.width() - mReticule.getWidth()) / 2 + offsetX,
				(rect.height() - mReticule.getHeight()) / 2 + offsetY, null);
		canvas.drawBitmap(mZoomFrame, null, rect, null);
	}

}
