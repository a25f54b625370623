/*
 * Lets the user place markers for two eyes, a mouth and optional ears over a preview bitmap, and
 * reports where those markers sit in this view's coordinates. setPreviewImageBitmap shows the
 * bitmap, hands it to the loupe and can run Android face detection to seed the markers' positions,
 * scaled to the screen. A ViewDragHelper with DragCallback then moves the five markers, clamping
 * them so the left-to-right order and the eyes-above-mouth layout hold. The loupe follows
 * whichever marker is dragged. The child references are set in onFinishInflate, so the layout must
 * be inflated before the setters and getters run.
 */
package com.PO58732;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.PO58732.model.FaceVectors;
import com.PO58732.newphoto.LoupeView;
import com.bestifyinc.liverobotcamera.R;
import com.nineoldandroids.view.ViewHelper;

public class EyesAndMouthView extends FrameLayout {
    private static final String TAG = "EyesAndMouthView";

    /**
     * Added to a marker's scale when it is grabbed and taken off again on release, so a scale of
     * 1.0 goes to 1.275 during the drag and back to 1.0.
     */
    private static final float SCALE = 0.275f;

    /**
     * Created only in init, so it stays null in edit mode.
     */
    private ViewDragHelper mViewDragHelper;
    private boolean mEarsEnabled = false;

    public EyesAndMouthView(Context context) {
        super(context);

        // Returning here in the layout editor skips creating the drag helper.
        if (isInEditMode()) {
            return;
        }

        init();
    }

    public EyesAndMouthView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        init();
    }

    public EyesAndMouthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) {
            return;
        }

        init();
    }

    private void init() {
        // A sensitivity of 1.0 keeps ViewDragHelper's default touch slop.
        mViewDragHelper = ViewDragHelper.create(this, 1.f, mViewDragHelperCallback);
    }

    /**
     * Visibility is changed only on a real change. When ears are turned off they become GONE and
     * the ear getters return null.
     */
    public void setEarsEnabled(boolean earsEnabled) {
        if (earsEnabled != mEarsEnabled) {
            mEarsEnabled = earsEnabled;
            mLeftEar.setVisibility(mEarsEnabled ? VISIBLE : GONE);
            mRightEar.setVisibility(mEarsEnabled ? VISIBLE : GONE);
        }
    }

    /**
     * Returns the ear's inner edge, the side facing the face, at its vertical middle, or null
     * while ears are disabled.
     */
    public Point getLeftEarPoint() {
        return mEarsEnabled ? getViewAsPointHorizontal(mLeftEar, false) : null;
    }

    public Point getRightEarPoint() {
        return mEarsEnabled ? getViewAsPointHorizontal(mRightEar, true) : null;
    }

    /**
     * The eye and mouth points are the centers of their marker views, or null if the view was not
     * found in the layout.
     */
    public Point getRightEyePoint() {
        return getViewAsPointCentered(mRightEyeView);
    }

    public Point getLeftEyePoint() {
        return getViewAsPointCentered(mLeftEyeView);
    }

    public Point getMouthPoint() {
        return getViewAsPointCentered(mMouthView);
    }

    /**
     * With right true, x is the left edge plus left padding; otherwise it is the right edge minus
     * right padding. For example, a left ear at x 100 with width 60 and right padding 10 gives x =
     * 150. Either way, y is the vertical middle.
     */
    private Point getViewAsPointHorizontal(View view, boolean right) {
        if (view == null) {
            return null;
        }

        final Point point = new Point();
        point.x = (int) ViewHelper.getX(view);
        if (right) {
            point.x += view.getPaddingLeft();
        } else {
            point.x += view.getWidth() - view.getPaddingRight();
        }
        point.y = (int) (ViewHelper.getY(view) + view.getHeight() / 2);
        return point;
    }

    private Point getViewAsPointCentered(View view) {
        if (view == null) {
            return null;
        }

        final Point point = new Point();
        point.x = (int) (ViewHelper.getX(view) + view.getWidth() / 2);
        point.y = (int) (ViewHelper.getY(view) + view.getHeight() / 2);
        return point;
    }

    /**
     * Initialized with the fields, before any constructor body runs, so init always passes a
     * non-null callback.
     */
    private ViewDragHelper.Callback mViewDragHelperCallback = new DragCallback();

    private ImageView mPreviewImage;
    private ImageView mLeftEyeView;
    private ImageView mLeftEar;
    private ImageView mRightEyeView;
    private ImageView mRightEar;
    private ImageView mMouthView;
    private LoupeView mLoupeView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mPreviewImage = (ImageView) findViewById(R.id.preview_image);

        mLeftEyeView = (ImageView) findViewById(R.id.eye_left);
        mLeftEar = (ImageView) findViewById(R.id.ear_left);
        mRightEyeView = (ImageView) findViewById(R.id.eye_right);
        mRightEar = (ImageView) findViewById(R.id.ear_right);
        mMouthView = (ImageView) findViewById(R.id.mouth);
        mLoupeView = (LoupeView) findViewById(R.id.loupe_view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mViewDragHelper.cancel();
            return false;
        }

        return mViewDragHelper.shouldInterceptTouchEvent(event);
    }


    public void setPreviewImageBitmap(Bitmap bitmap) {
        setPreviewImageBitmap(bitmap, true);
    }

    /**
     * The loupe gets the same bitmap and image view so it can magnify what lies under a marker.
     * With detectFace false, or when no face is found, the markers keep their current positions.
     */
    public void setPreviewImageBitmap(Bitmap bitmap, boolean detectFace) {
        mPreviewImage.setImageBitmap(bitmap);

        mLoupeView.setPreviewImage(bitmap, mPreviewImage);

        if (detectFace) {
            final FaceVectors facePoint = FaceRecognition.getFirstFacePoint(bitmap);
            if (facePoint != null) {
                setViewPosition(mLeftEyeView, facePoint.leftEye, bitmap);
                setViewPosition(mRightEyeView, facePoint.rightEye, bitmap);
                setViewPosition(mMouthView, facePoint.mouth, bitmap);
                setViewPosition(mLeftEar, facePoint.leftEar, bitmap);
                setViewPosition(mRightEar, facePoint.rightEar, bitmap);
                // Each ear already has a positioning runnable queued. This second post runs after
                // it, moves the shared Point 10 bitmap pixels down and queues another positioning,
                // so the ear ends up lower by 10 times the scale.
                if (mEarsEnabled) {
                    mLeftEar.post(new Runnable() {
                        @Override
                        public void run() {
                            facePoint.leftEar.y += 10;
                            setViewPosition(mLeftEar, facePoint.leftEar, bitmap);
                        }
                    });

                    mRightEar.post(new Runnable() {
                        @Override
                        public void run() {
                            facePoint.rightEar.y += 10;
                            setViewPosition(mRightEar, facePoint.rightEar, bitmap);
                        }
                    });
                }
            }
        }
    }

    /**
     * Converts a bitmap point into margins from the top left of this layout and centers the view
     * on it. The work is posted to the view's queue, and getWidth and getHeight are read when it
     * runs.
     */
    private void setViewPosition(final View view, final Point point, final Bitmap bitmap) {
        view.post(new Runnable() {
            @Override
            public void run() {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.gravity = Gravity.NO_GRAVITY;
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Assumes the image is shown at 68% of the screen height. For example, a 1920 px
                // screen and a 1000 px bitmap give scale 1.3056; x 500 becomes a margin of 652,
                // and a 40 px wide marker then moves to 632.
                float scale = (metrics.heightPixels * .68f) / bitmap.getHeight();


                params.leftMargin = (int) (point.x * scale);
                params.leftMargin -= view.getWidth() / 2;
                params.topMargin = (int) (point.y * scale);
                params.topMargin -= view.getHeight() / 2;
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * Decides which children can be dragged, how far they may go, and what reacts to each move.
     */
    class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            switch (view.getId()) {
                case R.id.eye_left:
                case R.id.eye_right:
                case R.id.mouth:
                case R.id.ear_left:
                case R.id.ear_right:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            setScale(capturedChild, SCALE);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            setScale(releasedChild, -SCALE);
            mLoupeView.release();
        }

        private void setScale(View view, float scale) {
            ViewHelper.setScaleX(view, ViewHelper.getScaleX(view) + scale);
            ViewHelper.setScaleY(view, ViewHelper.getScaleY(view) + scale);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            float min;
            float max;
            switch (child.getId()) {
                case R.id.eye_left: {
                    min = getPaddingLeft();
                    max = ViewHelper.getX(mRightEyeView);
                    break;
                }

                case R.id.eye_right: {
                    min = ViewHelper.getX(mLeftEyeView);
                    max = getWidth() - child.getWidth();
                    break;
                }

                case R.id.ear_left: {
                    min = getPaddingLeft();
                    max = ViewHelper.getX(mLeftEyeView);
                    break;
                }

                case R.id.ear_right: {
                    min = ViewHelper.getX(mRightEyeView);
                    max = getWidth() - child.getWidth();
                    break;
                }

                default: {
                    min = getPaddingLeft() - child.getPaddingLeft();
                    max = getWidth() - child.getWidth() + child.getPaddingRight();
                }
            }
            // Clamps left into [min, max]. If a neighbour has moved past the other bound so that
            // min > max, the result is max.
            return (int) Math.min(Math.max(left, min), max);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            float min;
            float max;
            switch (child.getId()) {
                case R.id.eye_left:
                case R.id.eye_right:
                case R.id.ear_left:
                case R.id.ear_right: {
                    min = getPaddingTop() - child.getPaddingTop();
                    max = ViewHelper.getY(mMouthView);
                    break;
                }

                case R.id.mouth: {
                    // A larger Y is lower on screen, so min is the Y of whichever eye sits lower.
                    min = ViewHelper.getY(ViewHelper.getY(mLeftEyeView) > ViewHelper.getY(mRightEyeView) ? mLeftEyeView : mRightEyeView);
                    max = getHeight() - child.getHeight() + child.getPaddingBottom();
                    break;
                }

                default: {
                    min = getPaddingTop() - child.getPaddingTop();
                    max = getHeight() - child.getPaddingBottom();
                }
            }
            return (int) Math.min(Math.max(top, min), max);
        }


        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);

            switch (changedView.getId()) {
                case R.id.eye_left:
                case R.id.eye_right: {
                    // tilt the mouth along the line between the eyes
                    final float slope = (ViewHelper.getY(mLeftEyeView) - ViewHelper.getY(mRightEyeView)) / (ViewHelper.getX(mLeftEyeView) - ViewHelper.getX(mRightEyeView));
                    // atan gives an angle between -90 and 90 degrees. When the eyes share an x,
                    // the slope is infinite and the angle becomes ±90.
                    float angle = (float) Math.toDegrees(Math.atan(slope));
                    if (angle < -90) {
                        angle = -90;
                    } else if (angle > 90) {
                        angle = 90;
                    }
                    ViewHelper.setRotation(mMouthView, angle);
                }
            }

            // The reticule drawn by the loupe depends on which feature is being dragged.
            switch (changedView.getId()) {
                case R.id.eye_left:
                case R.id.eye_right: {
                    mLoupeView.attachTo(changedView, R.drawable.ic_eye_reticule);
                    break;
                }
                case R.id.ear_left: {
                    mLoupeView.attachTo(changedView, R.drawable.ic_left_ear);
                    break;
                }
                case R.id.ear_right:
                    mLoupeView.attachTo(changedView, R.drawable.ic_right_ear);
                    break;
                case R.id.mouth: {
                    mLoupeView.attachTo(changedView, R.drawable.ic_mouth_reticule);
                    break;
                }
            }

            // Redraws the layout after the mouth rotation and the loupe change.
            invalidate();
        }
    }

    /**
     * Estimates feature points from the first face that android.media.FaceDetector finds, using
     * the midpoint between the eyes and the eye distance.
     */
    private static class FaceRecognition {
        private static final int MAX_FACES = 1;
        /**
         * The mouth is placed this many eye-distances below the eye midpoint.
         */
        private static final float EYES_TO_MOUTH_RATIO = 1.125f;

        /**
         * For a midpoint of (400, 300) and an eye distance of 80, this gives eyes at (360, 300)
         * and (440, 300), a mouth at (400, 390), and ears 53 px further out at (307, 300) and
         * (493, 300). Returns null when no face is found.
         */
        public static FaceVectors getFirstFacePoint(Bitmap bitmap) {
            final FaceDetector.Face face = getFirstFace(bitmap);
            if (face == null) {
                return null;
            }

            final PointF rawPoint = new PointF();
            face.getMidPoint(rawPoint);

            final Point mouthPoint = new Point((int) rawPoint.x,
                    (int) (rawPoint.y + face.eyesDistance() * EYES_TO_MOUTH_RATIO));
            final Point eyeLeftPoint = new Point((int) (rawPoint.x - (face.eyesDistance() / 2)),
                    (int) rawPoint.y);
            final Point eyeRightPoint = new Point((int) (rawPoint.x + (face.eyesDistance() / 2)),
                    (int) rawPoint.y);
            final Point earLeftPoint = new Point(eyeLeftPoint.x - (int) (face.eyesDistance() / 1.5),
                    eyeLeftPoint.y);
            final Point earRightPoint = new Point(eyeRightPoint.x + (int) (face.eyesDistance() / 1.5),
                    eyeLeftPoint.y);
            return new FaceVectors(eyeLeftPoint, earLeftPoint, eyeRightPoint, earRightPoint, mouthPoint);
        }

        /**
         * Scans for at most one face.
         */
        private static FaceDetector.Face getFirstFace(Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }

            FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
            FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES);
            faceDetector.findFaces(bitmap, faces);

            if (faces.length < 0) {
                return null;
            }

            // A slot the detector did not fill stays null, so a bitmap with no face yields null.
            return faces[0];
        }
    }

}
