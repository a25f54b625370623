/*
 * Holds the picked eye, mouth and optional ear positions of a face, rescales them in place from
 * view coordinates to bitmap coordinates, and serializes them in a custom format in which each ear
 * is preceded by a presence flag.
 */
package com.PO58732.model;

import android.graphics.Point;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class FaceVectors implements Externalizable {
    /**
     * The transient modifier has no effect on an Externalizable class; these fields are stored
     * only through writeExternal and readExternal.
     */
    public transient Point leftEye, rightEye, mouth, leftEar, rightEar;

    // needed to read an Externalizable back
    public FaceVectors() {
    }

    public FaceVectors(Point leftEye, Point rightEye, Point mouth) {
        this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.mouth = mouth;
    }

    public FaceVectors(Point leftEye, Point leftEar, Point rightEye, Point rightEar, Point mouth) {
        this.leftEye = leftEye;
        this.leftEar = leftEar;
        this.rightEye = rightEye;
        this.rightEar = rightEar;
        this.mouth = mouth;
    }

    /**
     * Eyes and mouth are scaled only if all three are set, and ears only if both are set.
     */
    public void scale(int viewHeight, int bitmapHeight) {
        if (leftEye != null && rightEye != null && mouth != null) {
            scale(leftEye, viewHeight, bitmapHeight);
            scale(rightEye, viewHeight, bitmapHeight);
            scale(mouth, viewHeight, bitmapHeight);
        }

        if(leftEar != null && rightEar != null){

            scale(leftEar, viewHeight, bitmapHeight);
            scale(rightEar, viewHeight, bitmapHeight);


        }
    }

    private void scale(Point point, int viewHeight, int bitmapHeight) {
        // Multiplying before dividing keeps integer precision: with view height 1000 and bitmap
        // height 600, (500, 250) becomes (300, 150); a viewHeight of zero throws
        // ArithmeticException.
        point.set(point.x * bitmapHeight / viewHeight, point.y * bitmapHeight / viewHeight);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads must follow the exact write order of writeExternal, including the boolean flag
        // before each ear.
        leftEye = new Point(in.readInt(), in.readInt());
        leftEar = in.readBoolean() ? new Point(in.readInt(), in.readInt()) : null;
        rightEye = new Point(in.readInt(), in.readInt());
        rightEar = in.readBoolean() ? new Point(in.readInt(), in.readInt()) : null;
        mouth = new Point(in.readInt(), in.readInt());
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Eyes and mouth are written without a presence flag, so they must be non-null here.
        out.writeInt(leftEye.x);
        out.writeInt(leftEye.y);
        // ears are optional (the three-point constructor leaves them null)
        out.writeBoolean(leftEar != null);
        if (leftEar != null) {
            out.writeInt(leftEar.x);
            out.writeInt(leftEar.y);
        }
        out.writeInt(rightEye.x);
        out.writeInt(rightEye.y);
        out.writeBoolean(rightEar != null);
        if (rightEar != null) {
            out.writeInt(rightEar.x);
            out.writeInt(rightEar.y);
        }
        out.writeInt(mouth.x);
        out.writeInt(mouth.y);
    }
}
