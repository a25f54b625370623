/*
 * Copies files and assets, deletes trees recursively and extracts zip archives for DataManager,
 * and tracks copy progress in static counters. totalNumOfFile and processedNumOfFile are shared by
 * copyFileFromAssets, copyAssetsToDir and unpackZip, which reset or advance them; getProgress
 * reads them as a percentage, and callers set finishedCopying themselves. Errors are mostly logged
 * or swallowed, so among the public methods only unpackZip reports failure, through its return
 * value.
 */
package com.PO58732.datamanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class StorageHelper {
	private static final String TAG = "StorageHelper";
	private static boolean mExternalStorageAvailable = false;
	private static boolean mExternalStorageWriteable = false;
	private static final int BUFFER_SIZE = 16 * 1024;
	/**
	 * Total used by getProgress until unpackZip or copyAssetsToDir sets a counted total.
	 */
	private static int totalNumOfFile = 123;
	private static int processedNumOfFile = 0;
	private static boolean finishedCopying = false;
	
	/**
	 * Get progress of copying. Call this from other activities to track progress
	 */
	public static int getProgress() {

		// For example, 30 of 120 done gives 0.25 * 100 = 25. With a total of 0 and nothing
		// processed, 0/0 is NaN, which the int cast turns into 0.
		return (int)(((float)processedNumOfFile/(float)totalNumOfFile)*(float)100);
	}
	
	public static void setFinishedCopying(boolean fc){
		finishedCopying = fc;
	}
	
	public static boolean getFinishedCopying() {
		return finishedCopying;
	}

	private static void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;

		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;

		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
	}

	public static File getAvailableStoragePath(Context context) {
		// test if external media is available
		updateExternalStorageState();

		// External storage is used only when it is both mounted and writeable, giving
		// <external>/Android/data; read-only or absent media fall back to the app's internal files
		// folder.
		if (mExternalStorageAvailable && mExternalStorageWriteable) {
			return new File(Environment.getExternalStorageDirectory(),
					"/Android/data");
		} else {
			return context.getFilesDir();
		}
	}

	/**
	 * Copies in 16 KiB chunks. Any exception is logged, not thrown, so a failed copy can leave a
	 * partial or missing target.
	 */
	public static void copyFile(File from, File to) {
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] buf = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();

		} catch (Exception e) {
			Log.e(TAG, "Exception in copyFile()", e);
		}
	}

	public static void deleteRecursive(File fileOrDirectory) {

		if (fileOrDirectory == null) {
			return;
		}

		// Children go first because File.delete fails on a non-empty directory; the result of
		// delete is ignored.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				if (child != null) {
					deleteRecursive(child);
				}
			}
		}

		fileOrDirectory.delete();
	}

	/**
	 * A file is copied into the folder to under its own name; for a folder, the method recurses
	 * with the same to, so every file in the tree lands directly in to and same-named files
	 * overwrite earlier ones.
	 */
	public static void copyDir(File from, File to) {
		if (from == null || to == null)
			return;
		
		if (from.isFile()) {
			if(to==null) return;
			File destination =  new File(to.getAbsolutePath()+"/"+from.getName());
			copyFile(from, destination);
		} else {

			if (to != null && !to.exists()) {
				to.mkdirs();
			}

			if (from.listFiles() != null) {
				for (File child : from.listFiles()) {
					if (child !=null && to!=null) {
						copyDir(child, to);
					}
				}
			}
		}

	}

	/**
	 * The target is to/ plus the base name of from. With doNotCopyDoubleFiles an existing target
	 * is kept but still counted as processed, so progress advances either way; otherwise it is
	 * replaced.
	 */
	private static void copyFileFromAssets(AssetManager assetManager,
			String from, String to, boolean doNotCopyDoubleFiles) {
		File toFolder = new File(to);
		if (!toFolder.exists())
			toFolder.mkdirs();

		File targetFile = new File(to + "/" + new File(from).getName());
		try {
			// if file was already copied to a position
			// then don't do it again

			if (targetFile.exists() && doNotCopyDoubleFiles) {
				processedNumOfFile += 1;
				return;
			}

			if (targetFile.exists())
				targetFile.delete();
			InputStream assestInFile = assetManager.open(from);

			OutputStream outFile = new FileOutputStream(targetFile);
			byte[] buf = new byte[BUFFER_SIZE];
			int len;
			while ((len = assestInFile.read(buf)) != -1) {
				outFile.write(buf, 0, len);
			}
			assestInFile.close();
			outFile.flush();
			outFile.close();

			processedNumOfFile += 1;
		} catch (Exception e) {
			Log.e(TAG, "Exception in copyFileFromAssets() of "
					+ targetFile.toString(), e);
		}
	}

	/**
	 * Unzip a zipfile stored in the assets
	 */
	private static void unzipAssets(AssetManager assetManager, String zipFile,
			String destDir, boolean doNotUnzipDoubleFiles) {

		InputStream inZipFile;
		File destDirectory = new File(destDir);

		try {
			inZipFile = assetManager.open(zipFile, AssetManager.ACCESS_STREAMING);
			unzip(inZipFile, destDirectory);
		} catch (Exception e) {
			Log.e(TAG, "Exception in unzipAssets of " + zipFile.toString(), e);
		}
		return;
	}

	private static void unzip(InputStream zipFile, File targetDirectory)
			throws IOException {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(zipFile);
			for (ZipEntry ze; (ze = zis.getNextEntry()) != null;) {
				String name = ze.getName();
				// Turns backslash separators into the platform separator before joining, so
				// isInside sees the real nesting.
				name = name.replace('\\', File.separatorChar);
				File res = new File(targetDirectory, name);
				if (!isInside(res, targetDirectory)) {
					// skip entries that would land outside the target directory
					continue;
				}
				if (ze.isDirectory()) {
					res.mkdirs();
					continue;
				}
				// A file entry's parent folder must already exist, for example from an earlier
				// directory entry; otherwise the output stream cannot open and the catch skips the
				// entry.
				BufferedOutputStream fout = null;
				try {
					fout = new BufferedOutputStream(new FileOutputStream(res));
					byte[] buffer = new byte[1024];
					int lenght;
					while ((lenght = zis.read(buffer, 0, buffer.length)) > 0) {
						fout.write(buffer, 0, lenght);
					}
					fout.flush();
					Log.e(TAG, "Extracted " + name);
				} catch (Throwable e) {
					// skip entries that cannot be extracted
					continue;
				} finally {
					if (fout != null) {
						try {
							fout.close();
						} catch (IOException e) {
						}
					}

				}
				try {
					zis.closeEntry();
				} catch (Throwable e) {
				}
			}

		} catch (Throwable e) {
			// An error outside a single entry ends extraction without a trace, leaving files
			// already written in place.
			return;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * path is joined by plain concatenation, so it must end with a separator, as initialize's
	 * ".../blazar/" does. Returns true only after every entry is written; an entry outside path
	 * aborts with false and leaves earlier entries on disk.
	 */
	public static boolean unpackZip(String path, String zipname) {
		InputStream is = null;
		ZipInputStream zis = null;
		try {
			String filename;
			is = new FileInputStream(path + zipname); // read zip file
			zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;

			// A separate ZipFile read gives the entry count for progress before streaming;
			// processedNumOfFile counts every entry, directories included.
			ZipFile zi = new ZipFile(path + zipname);
			totalNumOfFile = zi.size();
			zi.close();
			processedNumOfFile = 0;
			while ((ze = zis.getNextEntry()) != null) {
				// zapis do souboru
				filename = ze.getName();
				processedNumOfFile += 1;
				// refuse entries that would land outside the target folder
				if (!isInside(new File(path + filename), new File(path))) {
					throw new IOException("Zip entry outside the target folder: " + filename);
				}
				// Need to create directories if not exists, or
				// it will generate an Exception...
				if (ze.isDirectory()) {
					File fmd = new File(path + filename);
					fmd.mkdirs();
					continue;
				}

				FileOutputStream fout = new FileOutputStream(path + filename);

				// cteni zipu a zapis
				try {
					while ((count = zis.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}
				} finally {
					fout.close();
				}
				zis.closeEntry();
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void copyAssetsToDir(AssetManager assetManager, String from,
			String to, boolean doNotCopyDoubleFiles) {
		String[] assets = null;
		try {
			// assetManager.list returns an empty array for a plain file, so length 0 is taken as a
			// single file. For a folder, the counters are reset to its direct child count, so each
			// nested folder resets them again and progress follows the most recent folder.
			assets = assetManager.list(from);

			if (assets.length == 0) {
				copyFileFromAssets(assetManager, from, to,
						doNotCopyDoubleFiles);

			} else {
				totalNumOfFile = assets.length;
				processedNumOfFile = 0;
				String fullPath = to + "/" + new File(from).getName();
				File dir = new File(fullPath);
				if (!dir.exists()) {
					dir.mkdirs();
				} else {
					// With the flag set, an existing folder is skipped only when its entry count
					// matches the asset count, for example 4 local files for 4 assets.
					if (doNotCopyDoubleFiles && dir.listFiles().length == assets.length) {
						return;
					}

				}
				for (String asset : assets) {
					copyAssetsToDir(assetManager, from + "/" + asset,
							dir.toString(), doNotCopyDoubleFiles);
				}
			}
		} catch (IOException ex) {
			Log.e(TAG, "I/O Exception", ex);
		}
	}

	/**
	 * Walks the assets like copyAssetsToDir, but each leaf asset is extracted as a zip into to
	 * instead of copied, and the progress counters are never touched.
	 */
	public static void unzipAssetsToDir(AssetManager assetManager, String from,
			String to, boolean doNotCopyDoubleFiles) {
		String[] assets = null;
		try {
			assets = assetManager.list(from);

			if (assets.length == 0) {
				unzipAssets(assetManager, from, to,
						doNotCopyDoubleFiles);

			} else {
				String fullPath = to + "/" + new File(from).getName();
				File dir = new File(fullPath);
				if (!dir.exists()) {
					dir.mkdirs();
				} else {
					// Unlike copyAssetsToDir, any existing folder is skipped when the flag is set,
					// whatever it holds.
					if (doNotCopyDoubleFiles) {
						return;
					}

				}
				for (String asset : assets) {
					unzipAssetsToDir(assetManager, from + "/" + asset,
							dir.toString(), doNotCopyDoubleFiles);
				}
			}
		} catch (IOException ex) {
			Log.e(TAG, "I/O Exception", ex);

		}
	}

	public static void copyAssetsToDir(AssetManager assetManager, String from,
			String to) {
		// These overloads pass false, so existing targets are always overwritten.
		copyAssetsToDir(assetManager, from, to, false);
	}

	public static void copyFileFromAssets(AssetManager assetManager,
			String from, String to) {
		copyFileFromAssets(assetManager, from, to, false);
	}

	/** whether file lies inside folder once the paths are resolved */
	private static boolean isInside(File file, File folder) throws IOException {
		// Canonical paths resolve .. and links. The added separator stops /data/ab counting as
		// inside /data/a, and the folder itself does not count as inside.
		return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
	}
}
