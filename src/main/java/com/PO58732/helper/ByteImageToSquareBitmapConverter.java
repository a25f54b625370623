package com.PO58732.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a JPEG (camera picture or gallery image) into a square, downsampled Bitmap
 */
public class ByteImageToSquareBitmapConverter {
    // side of the square the face is placed on
    private static final int TARGET_SIZE = 640;

    public static byte[] readBytesFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            inputStream.close();
        }
        return out.toByteArray();
    }

    public static Bitmap scaleAndCropBytes(byte[] data) {
        return scaleCropAndRotateBytes(0, data);
    }

    public static Bitmap scaleCropAndRotateBytes(int degrees, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        // read the size, then decode with the largest power-of-2 sample keeping the smaller side >= TARGET_SIZE
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int sampleSize = 1;
        int smallerSide = Math.min(options.outWidth, options.outHeight);
        while (smallerSide / (sampleSize * 2) >= TARGET_SIZE) {
            sampleSize *= 2;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565; // the only format android.media.FaceDetector reads
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (decoded == null) {
            return null;
        }

        // centre square (even side for the face detector), scaled down to TARGET_SIZE and rotated
        int side = Math.min(decoded.getWidth(), decoded.getHeight());
        if (side > 1 && side % 2 != 0) {
            side--;
        }
        int left = (decoded.getWidth() - side) / 2;
        int top = (decoded.getHeight() - side) / 2;

        Matrix matrix = new Matrix();
        if (side > TARGET_SIZE) {
            float scale = (float) TARGET_SIZE / side;
            matrix.postScale(scale, scale);
        }
        matrix.postRotate(degrees);

        Bitmap square = Bitmap.createBitmap(decoded, left, top, side, side, matrix, true);
        if (square != decoded) {
            decoded.recycle();
        }
        return square;
    }
}
