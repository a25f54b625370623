/*
 * Connects a native face renderer to the photo screen. It builds the face either from a new bitmap
 * or from files already saved in imageDirPath, drives each frame through render(), and handles
 * touch input, snapshots, saving to the gallery, progress UI, edit mode and the delayed reveal
 * animation for each mode. Public methods set boolean request flags such as mTakeSnapshot,
 * mSaveImageToGallery, shouldStartFullmoon and isLoadingFace. The next render() call reads and
 * clears them. Results go back to the activity through the shared Handler, and waits happen on
 * short-lived threads so render() never sleeps. Many public methods are empty or return false and
 * serve as hooks for subclasses.
 */
package com.PO58732.blazar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.PO58732.ALAppController;
import com.PO58732.datamanager.DataManager;
import com.PO58732.helper.GLSnapshotHelper;
import com.PO58732.model.Effect;
import com.PO58732.model.FaceVectors;
import com.PO58732.model.FreeEffectException;
import com.PO58732.newphoto.NewPhotoActivity;
import com.zaldatix.glJni.Constants;
import com.zaldatix.glJni.GL2JNILib;
import com.ralvalio.AppDataLoaded;
import com.bestifyinc.liverobotcamera.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public abstract class Model {
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that first
     * initializes Model. Every Runnable posted below (dialogs, toasts, activity calls and delayed
     * native actions) runs there, one at a time, in the order posted.
     */
    private static final Handler handler = new Handler();

    protected static final float SNAPSHOT_POINT_X = 0;
    protected static final float SNAPSHOT_POINT_Y = 0;
    protected static final int SNAPSHOT_DELAY = 2000;
    protected static final String TAG = "BlazarModel";

    protected boolean doFilesExist = false;
    /**
     * Set to true only by SetLoadingFaceTask on the handler thread. It is read and cleared after
     * the next frame in handlePostRenderingActions, which then starts LoadFaceDoneTask.
     */
    protected boolean isLoadingFace = false;
    /**
     * Saved together with the effect in the effect file. It is passed to effect.getEffectMode when
     * wolf mode is applied.
     */
    protected boolean isMale = true; 
    /**
     * When false, the next render() restores an existing face through setUpRenderer. It starts
     * true, so by default the first frame takes the shouldResetEvent path instead.
     */
    protected boolean isSetUp = true;
    public boolean isShowingProductInterstitial = false;

    protected Context mContext = null;
    protected Engine engine;
    protected String imageDirPath;
    /**
     * Ten native cross-effect slots. initializeCreate fills every slot with -1.
     */
    protected CrossEffects mCrossEffects = new CrossEffects();
    protected boolean mHasTakenSnapshot = false;
    protected boolean mInitSnapshot = false;
    /**
     * One-shot request. render() clears it before inserting the image, so a failed insert is not
     * retried.
     */
    boolean mSaveImageToGallery = false;
    protected boolean mTakeSnapshot = false;
    public ProgressDialog progressDialog = null;
    /**
     * Raised in render() right after the face is set up. It is consumed at the start of the
     * following frame by handleRevealActions, so the reveal animation starts one frame after
     * initialization.
     */
    protected boolean shouldDoAction = false;
    public boolean shouldExitEditMode = false;
    /**
     * True at construction, so the first frame runs initRenderer followed by writeFiles().
     * setLoaded clears it for faces that already exist on disk.
     */
    protected boolean shouldResetEvent = true;
    public boolean shouldStartFullmoon = false;
    /**
     * Remembers across prepareEditMode and exitEditMode whether the mix tab was visible, so
     * exitEditMode can restore it.
     */
    boolean wasShowingMixTab = false;

    protected Effect effect;
    protected Effect purchasingEffect;

    public boolean didEdit = false;

    private int screenHeight;
    private int screenWidth;

    /**
     * @param context
     * @param imagePath path to the folder holding the face data files
     */
    protected Model(Context context, String imagePath) {
        mContext = context;
        imageDirPath = imagePath; 
        // The engine must exist before resetCrossEffects runs on the next line, because that
        // method reaches the native library through engine.
        engine = new Engine(DataManager.getFaceModifyPath(), DataManager.getMasterMeshPath());
        resetCrossEffects();
    }

    /**
     * Does nothing here. render() calls it right after initRenderer, so a subclass can override it
     * to write face data at that point.
     */
    public void writeFiles() {
    }

    /**
     * Runs the same native init sequence as initRenderer, except for the viewport and loadmodify
     * steps. It then marks every cross-effect slot as empty.
     */
    protected void initializeCreate(Bitmap texture) {
        GL2JNILib gl2jni = engine.getGl2jniLib();

        gl2jni.initJNI();
        gl2jni.setDeviceParam(0);
        gl2jni.initACP();
        gl2jni.setCurrFace(1);
        
        // -1 marks a slot without a cross effect
        for (int i = 0; i < mCrossEffects.crossEffects.length; i++)
        	mCrossEffects.crossEffects[i] = -1;
    }

    /**
     * exportSnapshot writes under this name and saveImageToGallery reads back the same name, so
     * the two always refer to one file in the working image folder.
     */
    public String getJPGName() {
        return mContext.getResources().getString(R.string.snapshot_image_name);
    }
    public boolean hasTakenSnapshot() {
        return mHasTakenSnapshot;
    }

    /**
     * The dialog is built on the handler thread. Any dialog already shown is dismissed first, so
     * at most one stays referenced.
     */
    public void showProgressDialog(final String msg) {
        class ProgressDialogTask implements Runnable {                 
            public void run() {                
                dismissProgressDialog();
            	progressDialog = ProgressDialog.show(mContext, "", msg, true, true);
                // Overrides the cancelable=true passed to show() on the previous line, so the user
                // cannot close the dialog. Only dismissProgressDialog closes it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
        // posted right away, so a dismiss the render thread posts later runs after it
        handler.post(new ProgressDialogTask());                
    }

    /**
     * Calling this when no dialog is showing does nothing, so it is harmless to repeat. If dismiss
     * throws, the exception is printed and progressDialog keeps its old reference.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }      
    }

    /**
     * Only shows the dialog and raises the flag. The insert happens in the next render(), which
     * posts ImageSavedTask on success or DismissProgressDialogTask on failure to close the dialog.
     */
    public void saveImageToGallery() {
        showProgressDialog("Saving image...");
        mSaveImageToGallery = true;
    }

    /**
     * The capture itself runs in the next render(), after faceDraw, and that call posts the dialog
     * dismissal.
     */
    public void takeSnapshot() {
        showProgressDialog(mContext.getResources().getString(R.string.please_wait));
        mTakeSnapshot = true;
    }
    
    /**
     * Same request as takeSnapshot but with no dialog. The dismissal that render() still posts
     * then finds progressDialog null and does nothing.
     */
    public void takeSnapshotForShare() {
        mTakeSnapshot = true;
    }
    
    protected void readEffectFile() {
        // Reads the same path that saveEffect writes, restoring both the effect and isMale.
        EffectFile file = EffectFile.read(imageDirPath + "/effect");
        effect = file.effect;
        isMale = file.isMale;
    }

    protected void saveEffect(Effect effect) {
    	
    	// The field is assigned before the write, so if writing throws (every Throwable is caught
    	// and printed), the in-memory effect is still changed.
    	this.effect = effect;
        try {
            new EffectFile(effect, isMale).writeFile(imageDirPath + "/effect");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the effect and then resets the snapshot state: any pending capture request is
     * dropped and the snapshot is marked as not taken.
     */
    public void setEffect(Effect effect) {
        saveEffect(effect);

        mInitSnapshot = true;
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }
    
    /**
     * Same flag reset as resetSnapshot. It leaves the effect and its file untouched.
     */
    public void setEffectNoSave() {
        
        mInitSnapshot = true;
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }

    public Effect getEffect() {
        return effect;
    }

    public boolean isMale() {
        return isMale;
    }

    public Engine getEngine() {
        return engine;
    }

    public void resetSnapshot() {
        mInitSnapshot = true;
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }

    public void writeFiles(Bitmap srcImage, FaceVectors vectors) {
        // faceCoordinates
        FaceVectorsFile faceVectorsFile = FaceVectorsFile.CreateFromFaceVectors(vectors, srcImage.getHeight());
        // Written before the native call because faceInitializeRaw is given this same path to read
        // the coordinates from.
        faceVectorsFile.writeFile(imageDirPath + "/FaceCoordinates.txt");

        // One ARGB int per pixel. For example, a 640x480 bitmap gives 307200 ints, filled row by
        // row with a stride equal to the width.
        int[] texture = new int[srcImage.getWidth() * srcImage.getHeight()];
        int w = srcImage.getWidth();
        int h = srcImage.getHeight();
        srcImage.getPixels(texture, 0, srcImage.getWidth(), 0, 0, srcImage.getWidth(), srcImage.getHeight());
        
        GL2JNILib gl2jni = engine.getGl2jniLib();
        // Builds the face from the in-memory pixels and names .tga output files inside
        // imageDirPath. These are the files setUpRenderer later loads through faceInitialize.
        int success = gl2jni.faceInitializeRaw(engine.getFace_meshpath(), engine.getFatb_mesh_path(), engine.getMrph_mesh_path(), engine.getMrph_point_path(),
        		engine.getTeeth_texture_path(), imageDirPath + "/fatb.tga", imageDirPath + "/fats.tga", imageDirPath + "/Ufat.tga", imageDirPath + "/wig2.tga",
        		imageDirPath + "/face.tga", engine.getTeeth2_texture_path(), imageDirPath+"/FaceCoordinates.txt", texture, w, h);
        // A zero result is only logged; the code carries on and still calls makeFatReq.
        if (success == 0) {
            Log.e(TAG, "Error in Creating Face");
        }

        // The caller's bitmap is recycled here, so it must not be drawn or read after this call.
        srcImage.recycle();
        gl2jni.makeFatReq();
    }
    
    public void saveFeaturePoints(){
       // Overwrites the coordinates file that setUpRenderer passes to faceInitialize, so a later
       // restore uses the saved points.
       engine.getGl2jniLib().saveFeaturePoints(imageDirPath + "/FaceCoordinates.txt");
    }
    

    /**
     * Used on the new-face path of render(). It stores the surface size, runs the native init
     * sequence and starts animation.
     */
    public void initRenderer(int width, int height) {
        GL2JNILib gl2jni = engine.getGl2jniLib();
        screenWidth = width;
        screenHeight = height;

        gl2jni.setViewport(width, height);
        gl2jni.initJNI();
        gl2jni.loadmodify(engine.getFaceModifyPath(), 0);
        gl2jni.setDeviceParam(0);
        gl2jni.initACP();
        gl2jni.setCurrFace(1);

        gl2jni.initAnimate(1);
        // Also writes the effect file and clears the snapshot flags. In wolf mode, effect must be
        // non-null because getEffectMode is called on it below.
        setEffect(effect);

        // wolf mode
        if (ALAppController.getGenMode() == Constants.WOLFIFY) {
        	gl2jni.setWolfMode(effect.getEffectMode(isMale));
        }
    }

    /**
     * Used on the restore path of render(). It runs the same native init as initRenderer but loads
     * the face from files already in imageDirPath.
     */
    public void setUpRenderer(int width, int height) {
        GL2JNILib gl2jni = engine.getGl2jniLib();
        screenWidth = width;
        screenHeight = height;
        
        gl2jni.setViewport(width, height);
        gl2jni.initJNI();
        gl2jni.loadmodify(engine.getFaceModifyPath(), 0);
        gl2jni.setDeviceParam(0);
        gl2jni.initACP();
        gl2jni.setCurrFace(1);  
        

        gl2jni.initAnimate(1);
        
        // Unlike writeFiles, this passes no pixel data and does not call setEffect. In wolf mode,
        // effect must therefore have been loaded earlier, for example by readEffectFile.
        int success = gl2jni.faceInitialize(engine.getFace_meshpath(), engine.getFatb_mesh_path(), engine.getMrph_mesh_path(),
                engine.getMrph_point_path(), engine.getTeeth_texture_path(), imageDirPath+"/fatb.tga",
                imageDirPath+"/fats.tga", imageDirPath+"/Ufat.tga", imageDirPath+"/wig2.tga",
                imageDirPath+"/face.tga", engine.getTeeth2_texture_path(), imageDirPath+"/FaceCoordinates.txt");
        if (success == 0) {
            Log.e(TAG, "Error in initializing existing face");
        }
        // wolf mode
        if (ALAppController.getGenMode() == Constants.WOLFIFY) {
        	gl2jni.setWolfMode(effect.getEffectMode(isMale));
        }
    }
    
    public void consumeConsumableProducts() { }

    /**
     * Each frame runs in this order: reveal actions raised by the previous frame's setup, setup if
     * requested, draw, snapshot and gallery requests, then post-rendering actions. With the
     * default flags, frame 1 runs initRenderer and writeFiles and raises shouldDoAction, and frame
     * 2 starts the reveal.
     */
    @SuppressLint("WrongConstant") public void render(Context context, GL10 gl, int width, int height) {
        handleRevealActions();

        if (!isSetUp) {
        	isSetUp = true;
        	
        	// The restore path clears the reset request too, so the new-face branch cannot run on
        	// a later frame.
        	shouldResetEvent = false;
        	setUpRenderer(width, height);
        	shouldDoAction = true;
        } else if (shouldResetEvent) {
        	shouldResetEvent = false;
        	isSetUp = true;
        	initRenderer(width, height);
        	writeFiles();
        	shouldDoAction = true;
        }

        // Drawing comes before the capture below, so a snapshot contains the frame just drawn.
        engine.getGl2jniLib().faceDraw(width, height);
        
        if (isSetUp) {
            if (mTakeSnapshot) {
            	// The capture width comes from the display metrics and the height from the
            	// activity's effect view, not from the width and height arguments. mContext must
            	// therefore be a NewPhotoActivity.
            	WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        	    DisplayMetrics metrics = new DisplayMetrics();
        	    wm.getDefaultDisplay().getMetrics(metrics);
        	    exportSnapshot(gl, metrics.widthPixels, ((NewPhotoActivity) mContext).getEffectViewHeight());
                mTakeSnapshot = false;
                mHasTakenSnapshot = true;

                handler.post(new DismissProgressDialogTask());
            }

            if (mSaveImageToGallery) {
                mSaveImageToGallery = false;

                // Inserts the JPEG file already in the working folder. If none was exported
                // earlier, the insert fails and only the dialog is dismissed, with no toast.
                handler.post(saveImageToGallery(gl, width, height) ? new ImageSavedTask() : new DismissProgressDialogTask());
            }
        }

        handlePostRenderingActions();
    }
    
    /**
     * Posted after a successful gallery insert. It shows the toast and then closes the progress
     * dialog.
     */
    class ImageSavedTask implements Runnable {
        public void run() {
            Toast.makeText(mContext, R.string.image_saved,
                    Toast.LENGTH_LONG).show();
            dismissProgressDialog();
        }
    }

    class DismissProgressDialogTask implements Runnable {
        public void run() {
            dismissProgressDialog();
        }
    }

    /**
     * Starts each mode's reveal once per setup. Wolf mode runs native action 34 at once and action
     * 20 after 4 s; robot mode taps the face after 1 s; vampire mode runs action 17 after 1 s;
     * other modes do nothing. Delays sleep on new threads, and the native call is posted back to
     * the handler thread.
     */
    void handleRevealActions() {
        if (shouldDoAction) {
            shouldDoAction = false;

            int genMode = ALAppController.getGenMode();
            // wolf mode
            if (genMode == Constants.WOLFIFY) {
                engine.getGl2jniLib().makeAction(34);

                try {
                    new Thread(new Action20Task()).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // robot mode
            } else if (genMode == Constants.ROBOTIFY) {
                try {

					new Thread(new RobotTapTask()).start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (genMode == Constants.VAMPIFY) {
            	try {

					new Thread(new Action17Task()).start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handlePostRenderingActions() {
        // Only takes effect in wolf mode. In other modes the request flag stays set.
        if (ALAppController.getGenMode() == Constants.WOLFIFY && shouldStartFullmoon) {
            shouldStartFullmoon = false;

            try {
                new Thread(new FullMoonTask()).start();                
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on the calling thread right after the watcher thread starts. The watcher's
            // first step only posts a task, so its polling begins later on the handler thread's
            // schedule.
            engine.getGl2jniLib().startWolfifyFullMoon();
        }

        // Raised by HideProgressBarTask, so the bar is hidden only after at least one frame has
        // rendered since the hide request.
        if (isLoadingFace) {
            isLoadingFace = false;

            try {
            	new Thread(new LoadFaceDoneTask()).start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the UI work to the handler thread: hide the bar, leave edit mode if asked, then
     * re-enable touch by clearing FLAG_NOT_TOUCHABLE on the activity window.
     */
    class LoadFaceDoneTask implements Runnable {
        public void run() {
            class HideEditDoneTask implements Runnable {
                public void run() {
                    ((NewPhotoActivity) mContext).hideProgressBar();

                    if (shouldExitEditMode) {
                        shouldExitEditMode = false;
                        exitEditMode();
                    }
                    // enable user interaction
                    ((NewPhotoActivity) mContext).getWindow().clearFlags(WindowManager.
                            LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
            handler.post(new HideEditDoneTask());
        }
    }

    /**
     * Posts FullMoonTapTask, which shows a centered "Tap!" toast, prepares the activity and starts
     * WolfifyWaitThread. That thread checks the native library every 500 ms, loops until it
     * reports the transformation finished, and then posts finishWolfifyTransformation.
     */
    class FullMoonTask implements Runnable {
        public void run() {
            class WolfifyWaitThread extends Thread {                
                public void run(){
                    for (;;) {
                        if (engine.getGl2jniLib().checkWolfifyFullMoonFinished()) {
                            break;
                        } else {
                            try{
                                Thread.sleep(500);
                                Log.e(TAG, "Waiting to finish transformation");
                            } catch (Exception e) {}
                        }
                    }

                    class FinishWolfifyTask implements Runnable {
                        public void run() {
                            // Checks for null because this runs long after the transformation
                            // started.
                            if(mContext!=null)
                                ((NewPhotoActivity) mContext).finishWolfifyTransformation();
                        }
                    };
                    handler.post(new FinishWolfifyTask());
                }                
            }

            class FullMoonTapTask implements Runnable {
                public void run() {
                    Toast toast = Toast.makeText(mContext, "Tap!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    ((NewPhotoActivity) mContext).prepareWolfifyTransformation();

                    new WolfifyWaitThread().start();
                }
            }
            handler.post(new FullMoonTapTask());            
        }
    }

    class Action20Task implements Runnable {
        public void run() {
            try {
                // If the sleep is interrupted, the stack trace is printed and action 20 is still
                // posted, just earlier.
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            class Action20PostTask implements Runnable {
                public void run() {
                    engine.getGl2jniLib().makeAction(20);
                }
            }
            handler.post(new Action20PostTask());            
        }
    }

	class Action17Task implements Runnable {
        public void run() {
            // The post sits inside the try block, so an interrupted sleep skips action 17
            // entirely, unlike Action20Task.
            try {
                Thread.sleep(1000);
                class Action17PostTask implements Runnable {
                    public void run() {
                        engine.getGl2jniLib().makeAction(17);
                    }
                }
                handler.post(new Action17PostTask());            
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
    class RobotTapTask implements Runnable {
        public void run() {
            try {
                Thread.sleep(1000);
                class RobotTapPostTask implements Runnable {
                    public void run() {
						engine.getGl2jniLib().robotFaceTap();
                    }
                }
                handler.post(new RobotTapPostTask());            
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a thread only to post to the handler, so it can be called from any thread.
     */
    public void showProgressBar() {
        new Thread(new ShowProgressBarTask()).start();
    }

    class ShowProgressBarTask implements Runnable {
        public void run() {
            class ShowProgressBarUiTask implements Runnable {
                public void run() {
                    ((NewPhotoActivity) mContext).showProgressBar();
                }
            }
            handler.post(new ShowProgressBarUiTask());
        }
    }

    public void hideProgressBar() {
        new Thread(new HideProgressBarTask()).start();
    }

    /**
     * Does not hide anything itself. After 100 ms it sets isLoadingFace on the handler thread, and
     * the next frame's handlePostRenderingActions starts LoadFaceDoneTask, which hides the bar.
     */
    class HideProgressBarTask implements Runnable {
        public void run() {
            try {
                Thread.sleep(100);
            } catch (Exception e) {}
            class SetLoadingFaceTask implements Runnable {
                public void run() {

                    isLoadingFace = true;
                }
            }
            handler.post(new SetLoadingFaceTask());
        }
    }

    public boolean didChangeEffect() {
    	return false;
	}

    /**
     * Hides sharing and the effect tab and shows the edit controls. If the mix list is visible, it
     * swaps to the effect list and records that in wasShowingMixTab. The native library enters
     * edit mode last.
     */
    @SuppressLint("WrongConstant")
	public void prepareEditMode() {
        ((NewPhotoActivity) mContext).findViewById(R.id.shareButton).setVisibility(View.INVISIBLE);
        ((NewPhotoActivity) mContext).findViewById(R.id.edit_apply_button).setBackgroundResource(R.drawable.oldify_kiosk_check_circle_bttn);
        ((NewPhotoActivity) mContext).findViewById(R.id.edit_control_view).setVisibility(View.VISIBLE);
        ((NewPhotoActivity) mContext).findViewById(R.id.effect_tab).setVisibility(View.INVISIBLE);
        
        if (((NewPhotoActivity) mContext).findViewById(R.id.mix_scrolls).getVisibility() == View.VISIBLE) {
            wasShowingMixTab = true;
            ((NewPhotoActivity) mContext).findViewById(R.id.effect_scrolls).setVisibility(View.VISIBLE);
            ((NewPhotoActivity) mContext).findViewById(R.id.mix_scrolls).setVisibility(View.GONE);
        }
        engine.getGl2jniLib().enterToEditMode();
    }

    /**
     * Only reverses the UI changes. prepareToGoBackToScrollView pairs it with cancelEditResult for
     * the native side.
     */
    @SuppressLint("WrongConstant")
	public void exitEditMode() {
        ((NewPhotoActivity) mContext).findViewById(R.id.shareButton).setVisibility(View.VISIBLE);
        ((NewPhotoActivity) mContext).findViewById(R.id.edit_control_view).setVisibility(View.INVISIBLE);
        ((NewPhotoActivity) mContext).findViewById(R.id.effect_tab).setVisibility(View.VISIBLE);
        if (wasShowingMixTab) {
            wasShowingMixTab = false;
            ((NewPhotoActivity) mContext).findViewById(R.id.effect_scrolls).setVisibility(View.GONE);
            ((NewPhotoActivity) mContext).findViewById(R.id.mix_scrolls).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks a face that already exists on disk as loaded, counting its snapshot as taken. With
     * shouldResetEvent cleared, render() skips initRenderer and writeFiles. If isSetUp is also
     * false, the first frame restores the face through setUpRenderer; otherwise neither setup
     * branch runs.
     */
    protected void setLoaded() {
        doFilesExist = true;
        mInitSnapshot = false;
        mTakeSnapshot = false ;
        mHasTakenSnapshot = true;

        shouldResetEvent = false; 
    }

    public void handleActionDown() {
   	}

    public void handleActionUp() {
   	}

    public void handleAction(Context context, MotionEvent e, float glViewWidth, float glViewHeight) {
        // Normalizes to 0..1 with y flipped so that 0 is the bottom. For example, in a 1080x1920
        // view, a touch at (540, 480) gives x 0.5 and y 1 - 0.25 = 0.75. Other actions, such as
        // cancel, are ignored.
        float x = e.getX() / glViewWidth;
        float y = 1 - (e.getY() / glViewHeight); 
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                engine.getGl2jniLib().handleActionMove(x, y);
                break;
            case MotionEvent.ACTION_DOWN:
                engine.getGl2jniLib().handleActionDown(x, y);
                handleActionDown();
                break;
            case MotionEvent.ACTION_UP:
                engine.getGl2jniLib().handleActionUp(x, y);
                handleActionUp();
                break;
        }
    }

    /**
     * Inserts the file that exportSnapshot wrote, under its name, with an empty description. It
     * returns true when MediaStore returns a non-null URI and false when the file is missing.
     */
    public boolean saveImageToGallery(GL10 gl, int winWidth, int winHeight) {
        String imagePath = DataManager.getWorkingImagePath();
        String jpgName = getJPGName();
        try {
            return MediaStore.Images.Media.insertImage(
                    AppDataLoaded.context().getContentResolver(),
                    imagePath+"/" + jpgName, jpgName, "") != null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String exportSnapshot(GL10 gl, int screenWidth, int screenHeight) {

        // For example, with a width of 1080 and a height of 1440 this gives (1440 - 1080) / 2 =
        // 180, passed as the first argument to savePixels.
        int top = (screenHeight - screenWidth) / 2;
        Bitmap bitmap = GLSnapshotHelper.savePixels(top, 0 ,screenWidth, screenHeight, gl);

        String imagePath = DataManager.getWorkingImagePath();
        // The leading slash makes the return value imagePath + "/" + name. The File constructor
        // still resolves the name as a child of the folder.
        String jpgName = "/" + getJPGName();
        File file = new File(imagePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        try{
            FileOutputStream out = new FileOutputStream(new File(file, jpgName));
            // Writes JPEG at quality 100. On any exception the message is logged, the bitmap is
            // recycled and null is returned instead of a path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

            bitmap.recycle();
            bitmap = null;
            return imagePath+jpgName;
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
            bitmap.recycle();
            return null;
        }

    }

    /**
     * Read from the default SharedPreferences, with 0 when the key has never been written.
     */
    public static int getNumberOfPotions() {
        return PreferenceManager.
                           getDefaultSharedPreferences(AppDataLoaded.context()).
                           getInt("PREFERENCE_WOLFIFY_POTION_NUM", 0);
    }

    public static void addNumberOfPotions(int n) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(AppDataLoaded.context());
        int potionNum = sPref.getInt("PREFERENCE_WOLFIFY_POTION_NUM", 0);            
        SharedPreferences.Editor editor = sPref.edit();
        potionNum += n;
        // Clamps at zero. For example, a stored 2 plus n = -5 gives -3, and 0 is written. commit()
        // writes synchronously.
        editor.putInt("PREFERENCE_WOLFIFY_POTION_NUM", potionNum < 0 ? 0 : potionNum);
        editor.commit();
    }

    public void startFullMoon() {
        // Acted on after the next frame, and only in wolf mode.
        shouldStartFullmoon = true;
    }

    public void setSelectedEffect() { }

    public void updateEffectViews(int index) { }

    public void scrollToStore() { }

    public void switchFragments() { }

    public void closeDetailView() { }

    /**
     * Restores the UI first and then discards the native edit result.
     */
    public void prepareToGoBackToScrollView() {
        exitEditMode();
        getEngine().getGl2jniLib().cancelEditResult();
    }

    public boolean isShowingProductInterstitial() {
        return isShowingProductInterstitial;
    }

    public void showEffectDemo(Effect effect) { }

    public boolean showProductInterstitial(Effect effect) {
        return false;
    }

    /**
     * Serializable holder for ten int slots; -1 marks an empty slot.
     */
    public static class CrossEffects implements Serializable {
    	public int[] crossEffects = new int[10];
    }

    public boolean didEditEnough() {
        return engine.getGl2jniLib().didEditEnough();
    }

    public void updateEffectsHorizontalScrollView() { }

    public void onViewCreated() {}

    /**
     * Stores true under the effect's SKU in the app's shared preferences. If getSKU throws
     * FreeEffectException, the key stays the empty string and the error log line is written.
     */
    public void unlockEffect(Effect effect) {
        String extraSku = "";
        try {
            extraSku = effect.getSKU();
        } catch (FreeEffectException e) {
            e.printStackTrace();
        }
        if (extraSku.equals(""))
            Log.e("Model", "sku is null!");

        SharedPreferences.Editor editor = ALAppController.getSharedPreference().edit();
        editor.putBoolean(extraSku, true);
        editor.commit();
    }

    public void postAmazonBuy(String sku) { }

    /**
     * Called from the constructor. It clears both the current and the Org flag sets and switches
     * off every native cross effect, including id 14, which has no named constant here.
     */
    public void resetCrossEffects() {
    	GL2JNILib gl2jni = engine.getGl2jniLib();
    	
    	// No single effect enabled
    	bSantaOn = false;
    	bRobotOn = false;
    	bSketchOn = false;
    	bVampireOn = false;
    	bWolfOn = false;
    	bZombieOn = false;
    	bBrowOn = false;
    	bBeardOn = false;
    	bStacheOn = false;
    	bBaldOn = false;
    	bOldOn = false;
    	bFatOn = false;
    	
    	bSantaOnOrg = false;
    	bRobotOnOrg = false;
    	bSketchOnOrg = false;
    	bVampireOnOrg = false;
    	bWolfOnOrg = false;
    	bZombieOnOrg = false;
    	bBrowOnOrg = false;
    	bBeardOnOrg = false;
    	bStacheOnOrg = false;
    	bBaldOnOrg = false;
    	bOldOnOrg = false;
    	bFatOnOrg = false;
    	
    	// Disable all cross effects
       	gl2jni.setCrossEffect(Constants.CROSSEFFECT_OLDIFY, false);
    	gl2jni.setCrossEffect(Constants.CROSSEFFECT_FATIFY, false);
    	gl2jni.setCrossEffect(Constants.CROSSEFFECT_BALDIFY, false);
    	gl2jni.setCrossEffect(Constants.CROSSEFFECT_BEARDIFY, false);
    	gl2jni.setCrossEffect(Constants.CROSSEFFECT_BROWIFY, false);
    	gl2jni.setCrossEffect(Constants.CROSSEFFECT_ZOMBIFY, false);
    	gl2jni.setCrossEffect(Constants.CROSSEFFECT_WOLFIFY, false);
    	gl2jni.setCrossEffect(Constants.CROSSEFFECT_VAMPIFY, false);
    	gl2jni.setCrossEffect(Constants.CROSSEFFECT_ROBOTIFY, false);
    	gl2jni.setCrossEffect(Constants.CROSSEFFECT_SKETCHIFY, false);
    	gl2jni.setCrossEffect(Constants.CROSSEFFECT_STACHEIFY, false);
    	gl2jni.setCrossEffect(14, false);
    }

    /**
     * show() does not block, so hideProgressBar runs as soon as the dialog appears, not after the
     * user chooses. Only the positive button opens the package's store page.
     */
    void showCrossEffectDialog(String title, String message, final String packageName) {
        new AlertDialog.Builder(mContext)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(AppDataLoaded.context().getString(R.string.filter_purchase_confirm_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showAppPage(packageName);
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            })
            .create()
            .show();
    	
    	hideProgressBar();
    }
    
    protected void showAppPage(String packageName) {
        // Opens a store view for the package. startActivity throws ActivityNotFoundException if no
        // installed app handles the scheme.
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

    public void onFragmentInteraction(int index) { }
    
    /**
     * Per-effect on/off flags, all public. resetCrossEffects sets every one to false.
     */
    public boolean bSantaOn;
    public boolean bRobotOn;
    public boolean bSketchOn;
    public boolean bVampireOn;
    public boolean bWolfOn;
    public boolean bZombieOn;
    public boolean bBrowOn;
    public boolean bBeardOn;
    public boolean bStacheOn;
    public boolean bBaldOn;
    public boolean bOldOn;
    public boolean bFatOn;
    
    /**
     * A second set of per-effect flags with the same names plus Org, which resetCrossEffects also
     * clears.
     */
    public boolean bSantaOnOrg;
    public boolean bRobotOnOrg;
    public boolean bSketchOnOrg;
    public boolean bVampireOnOrg;
    public boolean bWolfOnOrg;
    public boolean bZombieOnOrg;
    public boolean bBrowOnOrg;
    public boolean bBeardOnOrg;
    public boolean bStacheOnOrg;
    public boolean bBaldOnOrg;
    public boolean bOldOnOrg;
    public boolean bFatOnOrg;
}
