/*
 * Keeps two root paths and builds every app folder from them: internal storage holds the "blazar"
 * folder filled from assets, and main storage holds saved images and one working-image folder.
 * initialize must run before any other method, since every path getter builds on the two static
 * roots. An image is edited in the working folder: loadWorkingImage fills it from a saved folder,
 * and saveWorkingImage or saveWorkingFeaturePoints copy it back out. getAllImageDirs lists saved
 * folders newest first.
 */
package com.PO58732.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.PO58732.ALAppController;
import com.ralvalio.AppDataLoaded;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

/**
 * Manages the storage locations for normal and temporary files
 */
public class DataManager {

	/**
	 * Set by initialize to the chosen storage root plus the package name, and null until then.
	 */
	public static String mainStoragePath = null;
	public static String internalStoragePath = null;

	/**
	 * The face, library and mesh getters all return the same folder, the one initialize fills from
	 * assets.zip.
	 */
	public static String getFaceModifyPath(){

		return getInternalStoragePath() + "/blazar";
	}

	public static String getLibraryImagePath(){
		return getInternalStoragePath() + "/blazar";

	}
	public static String getMasterMeshPath(){
		return getInternalStoragePath() + "/blazar";

	}
	public static String getMainStoragePath() {
		return mainStoragePath;
	}
	public static String getInternalStoragePath(){
		return internalStoragePath;
	}
	public static String getImagesPath() {
		return getMainStoragePath() + "/images";
	}

	public static String getWorkingImagePath() {

		return getMainStoragePath() + "/workingImage";
	}

	/**
	 * copyDir puts files from nested folders straight into the working folder, so the loaded image
	 * arrives there flattened.
	 */
	public static void loadWorkingImage(String imagePath) {
		File folderToCopy = new File(imagePath);
		File copyTo = new File(getWorkingImagePath());
		Log.d("debug", "copying " + imagePath + " to " + copyTo);
		// Delete old files
		StorageHelper.deleteRecursive(copyTo);
		copyTo.mkdirs();

		// Copy image data
		StorageHelper.copyDir(folderToCopy, copyTo);
	}

	private static String getRandomFileEnding() {
		// Set the file endings (for example "05")
		Random randomGenerator = new Random();
		int randomInt = randomGenerator.nextInt(100);
		// nextInt(100) gives 0 to 99, and %02d pads it to two digits, so 5 becomes "05".
		return String.format("%02d", randomInt);
	}

	public static String saveWorkingImage(File saveFolder) {
		File workingDir = new File(getWorkingImagePath());
		String originalFileName = saveFolder.getPath();

		// Set the file endings (for example "05")
		String fileEnding = getRandomFileEnding();

		// Swaps the last two characters of the folder path for a new random ending, so a folder
		// ending in _05 may be stored as _37; the path returned is the new one.
		String fileName = originalFileName.substring(0,
				originalFileName.length() - 2)
				+ fileEnding;
		File fileToStore = new File(fileName);

		// Delete older stuff in the referenced folder
		StorageHelper.deleteRecursive(saveFolder);

		Log.d("debug", "copying " + workingDir + " to " + fileToStore);
		// Copy image data
		StorageHelper.copyDir(workingDir, fileToStore);
		// Remove old stuff in the working dir
		StorageHelper.deleteRecursive(workingDir);
		// Recreates the emptied working folder so later loads and saves find it; this save leaves
		// no working data behind.
		workingDir.mkdirs();

		return fileToStore.toString();
	}

	/**
	 * Unlike saveWorkingImage, keeps the folder name as given and leaves the working folder's
	 * contents in place.
	 */
	public static void saveWorkingFeaturePoints(File saveFolder) {
		File workingDir = new File(getWorkingImagePath());

		Log.d("debug", "copying " + workingDir + " to " + saveFolder);
		// Delete older stuff in the referenced folder
		StorageHelper.deleteRecursive(saveFolder);
		saveFolder.mkdirs();

		// Copy image data
		StorageHelper.copyDir(workingDir, saveFolder);
	}

	public static String saveWorkingImage() {
		File dirToStore = null;
		Random randomGenerator = new Random();
		// yyyy-MM-dd_HH-mm-ss sorts the same as text and as time, so the reverse sort in
		// getAllImageDirs puts the newest save first.
		dirToStore = new File(getImagesPath() + "/"
				+ new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date())
				+ "_" + getRandomFileEnding());
		dirToStore.mkdirs();

		return saveWorkingImage(dirToStore);
	}

	public static File[] getAllImageDirs() {
		/*
		 * This function has to return null if the directory of the image dirs
		 * does not exist!
		 */
		try {
			File[] files = new File(getImagesPath()).listFiles();
			// A missing images folder makes listFiles return null, so Arrays.sort throws and the
			// catch returns null. Files compare by path name.
			Arrays.sort(files, Collections.reverseOrder());
			return files;
		} catch (Exception e) {

			return null;
		}
	}

	public static void initialize(Context context) {
		mainStoragePath = StorageHelper.getAvailableStoragePath(context) + "/"
				+ context.getPackageName();
		internalStoragePath = context.getFilesDir().toString();

		// Falls back to "UPDATE" if the package lookup fails; otherwise the key is app name plus
		// version name, so each new version finds no flag and unpacks the assets again.
		String KEY_UPDATE_DONE = "UPDATE";
		try {
			KEY_UPDATE_DONE = ALAppController.getAppName()
					+ context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		Log.d(KEY_UPDATE_DONE, "preference key for update");
		Boolean isUpdateDone = false;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(AppDataLoaded.context());
		isUpdateDone = prefs.getBoolean(KEY_UPDATE_DONE, false);
		SharedPreferences.Editor e = prefs.edit();
		// On the first run of a version, the old blazar folder is removed before the archive is
		// copied and unpacked into it.
		if (!isUpdateDone) {
			StorageHelper.deleteRecursive(new File(getInternalStoragePath()
					+ "/blazar"));
			Log.e(KEY_UPDATE_DONE, "deleted dirs");
		}
		AssetManager assetManager = context.getAssets();
		if (!isUpdateDone) {
			String assetsFileName = "assets.zip";
			StorageHelper.copyFileFromAssets(assetManager, assetsFileName,
					getInternalStoragePath() + "/blazar");

			// mark the update done only once the data is unpacked
			if (StorageHelper.unpackZip(getInternalStoragePath() + "/blazar/",
					assetsFileName)) {
				e.putBoolean(KEY_UPDATE_DONE, true);
				e.commit();
			}

		}

		// Set whether or not unpacking succeeded, so code waiting on it sees copying as finished
		// even after a failure.
		StorageHelper.setFinishedCopying(true);

		// Create images directory if it does not exist
		File imagesDir = new File(getImagesPath());
		if (!imagesDir.exists()) {
			imagesDir.mkdirs();
		}
		// Create workingImage dir if it does not exist
		File workingImageDir = new File(getWorkingImagePath());

		if (!workingImageDir.exists()) {
			workingImageDir.mkdirs();
		}

	}
}
