/*
 * Java-side JNI binding to the native gl2jni library, which covers rendering, touch input, face
 * loading and editing, animation, audio and effect events. Every method is declared native with no
 * Java body, and the class has no fields, so all work and all state live in the loaded library.
 * The library is found through JNI by this package, class and method name and signature, so
 * renaming or moving any of them cuts the link and the call fails with UnsatisfiedLinkError.
 */
package com.zaldatix.glJni;

import android.content.res.AssetManager;

public class GL2JNILib {
    static {
        // This runs once, when the class is first initialized and before any native method can be
        // called; the platform maps "gl2jni" to its library file name (libgl2jni.so on Android),
        // and a failed load throws UnsatisfiedLinkError at this point.
        System.loadLibrary("gl2jni");
    }
    
    public native void setViewport(int width, int height);

	public native void initEffects();
	
	/**
	 * These two are static and so need no instance, unlike most methods here, which are called on
	 * a GL2JNILib object.
	 */
	public static native void init(int width, int height);
    public static native void step();

    public native int faceInitialize(String assetsPath,
    										String animName, String sketName, String patName, String dotmarkName,
                                            String lib01Name, String libAlphaName, String stacheName,
                                            String beardName, String browName, String brushName,
                                            String prefs_path);
    
    /**
     * Takes the same twelve strings as faceInitialize, plus a viewport int array and two int type
     * codes that are passed straight through to native code.
     */
    public native int faceInitializeRaw(
    										String assetsPath,
	                                        String animName, 
	                                        String sketName, 
	                                        String patName, 
	                                        String dotmarkName,
	                                        String lib01Name, 
	                                        String libAlphaName, 
	                                        String stacheName,
	                                        String beardName, 
	                                        String browName, 
	                                        String brushName,
	                                        String prefs_path,
	                                        int[] viewport,
	                                        int pixelType,
	                                        int texelType);
    
    
    public native void faceDraw(int select, int crossFading);
    
    public native void handleActionDown(float x, float y);
    public native void handleActionMove(float x, float y);
    public native void handleActionUp(float x, float y);
    /**
     * Returns an int from native code after loading from a path with a caller-supplied int
     * texName.
     */
    public native int  loadTexture(String path, int texName);
    public native void setFrameBuffer();
    public native void deleteFrameBuffer();
    public native void initJNI();
    public native void setCurrFace(int param);    
    public native void enterToEditMode();
    public native void doAction();
    public native void faceAnimate();

    /**
     * Sets one element by index and returns an int, while setFacePath below passes a whole String
     * array at once.
     */
    public native int setFaceArrayElement(String str, int index);
    public native void setFacePath(String[] arrayelements);
    
    public native void setGenMode(int value);
    
    public native void makeAction(int actionIndex);
    
    public native void setCrossEffect(int index, boolean checked);
    
    public native int daysUntilFullMoon();
    
    public native void setStache(int stacheIndex, int beardIndex);
    
    /**
     * playOneShot is passed as an int, not a boolean, even though the method itself returns a
     * boolean.
     */
    public native boolean selectClip(int param, int playOneShot);
    
    public native void initAnimate(int skipIntro);
    
    public native void setMuteUriAudioPlayer(boolean mute);
    
    public native void setPlayingAssetAudioPlayer(boolean play);
    public native void setVolumeUriAudioPlayer(int volume); 
    
    public native void shutdown();
    
    // sound
	public native void createEngine();
	
	public native void createBufferQueueAudioPlayer();
	/**
	 * Hands the Android AssetManager to native code, which can read packaged assets through it;
	 * the boolean result comes back from the native side.
	 */
	public native boolean createAssetAudioPlayer(AssetManager assetManager,
			String filename);
	
	/**
	 * Together with isFullMoon and the start and stop calls below, this makes a query-and-control
	 * set for the full-moon sequence, with its state kept on the native side.
	 */
	public native boolean checkWolfifyFullMoonFinished();
    public native boolean isFullMoon();
    public native void startWolfifyFullMoon();
    public native void stopWolfifyFullMoon();
    
    public native void setLibAnim(int anim);
    
    //Effects
    public native void toggleErupt();
    public native boolean isErupting();
    
    public native void toggleSweat();
    public native boolean isSweating();
    
    public native void toggleDeleteMode();
    
    public native void drawLibrary();
    public native void setLibraryImagePath(String path);
    public native int loadmodify(String path, int texName);
    public native int getLibraryFace(float x, float y);
    
    public native void setBaldMode(int mode);
    public native void setOldMode(int mode);
    public native void setZombieMode(int mode, int zombifyAdjY);
    public native void setPrinceSunglass(int i);
    public native void setPrinceMustache(int i);
	public native void setPrinceThirdEye(int i);
    public native void setPrinceAfro(int i);
    public native void setFatMode(int mode);
	public native void setWolfMode(int i);

	public native void cheekStart(float x, float y);
	/**
	 * cancelEditResult and applyEditResult are the two ways to end an edit, and didEditEnough
	 * reports a boolean from native code.
	 */
	public native void cancelEditResult();
	public native void applyEditResult();
	public native boolean isGrowingBeard();
	public native boolean didEditEnough();
	public native void resetLibrary();
	public native void setEditMode(int mode);
	public native void libraryCom(int src, float x, float y);
	public native void lookTapPosition(int mode, float x, float y);
	public native void setZombieTongueMode(int i);
	public native void robotFaceTap();
	/**
	 * This is the only static native method besides init and step.
	 */
	public native static void robotAllBgStop();
	public native void setDeviceParam(int dm);
	/**
	 * The vampify and zombify events come as start/stop pairs; vampifyStopAllEvents is the single
	 * call that stops more than one vampify event.
	 */
	public native void vampifyExplosionStart();
	public native void vampifyExplosionStop();
	public native void vampifyTouchOfSunStart();
	public native void vampifyTouchOfSunStop();
	public native void vampifyTearsStart();
	public native void vampifyTearsStop();
	public native void vampifyStopAllEvents();
	public native void vampifySmokeStart();
	public native void vampifySmokeStop();
	public native void zombifyGunshotStart(int dir);
	public native void zombifyGunshotStop();
	public native void zombifyElectrocutionStart();
	public native void zombifyElectrocutionStop();
	public native void zombifyFireStart();
	public native void zombifyFireStop();
	/**
	 * Returns a native-side flag for whether a zombify event is under way.
	 */
	public native boolean isPerformingZombifyEvent();
	public native void zombifyPiranhaStart();
	public native void zombifyPiranhaStop();
	public native void initACP();
	public native void makeFatReq();
	public native void setPurchasedUltrafat();
	public native void applyRipVanWinkle();
	public native void setRobot(int rd);
	public native void reloadTextures();
	/**
	 * Gives native code a second way to receive the AssetManager, apart from
	 * createAssetAudioPlayer.
	 */
	public native void setAssetManager(AssetManager asetManager);
	public native void makeFatFace();
	public native void saveFeaturePoints(String filename);
	/**
	 * Mixes int selectors with float x and y coordinates, like the other touch-related calls here.
	 */
	public native void pointGroupEdit(int group, int f, int scale, int p,  float x, float y);
    /**
     * Passes a whole String array of paths, in the same way as setFacePath.
     */
    public native void setPointGroupPath(String[] pgPath);
	
}
