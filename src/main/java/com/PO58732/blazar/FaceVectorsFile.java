/*
 * Turns pixel face landmarks (two eyes, a mouth and optionally two ears) into a set of unit-square
 * face points and writes them to a text file. CreateFromFaceVectors first normalizes each point to
 * a bottom-left origin. It then uses Cross_LineVSLine to move the mouth onto the eyes' symmetry
 * axis and cal_angle2 to turn that axis upright. In that upright frame it places the mouth
 * corners, chin, head top and ears by fixed ratios, then rotates them back. The resulting instance
 * only holds points, and writeFile prints a version line followed by them.
 */
package com.PO58732.blazar;

import android.graphics.Point;
import android.graphics.PointF;

import com.PO58732.model.FaceVectors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

class FaceVectorsFile {
    /**
     * All points are in normalized coordinates with the origin at the bottom left and y growing
     * upward.
     */
    protected PointF leftEye;
    protected PointF rightEye;
    protected PointF mouthCenter;
    protected PointF mouthLeft;
    protected PointF mouthRight;
    protected PointF leftEar;
    protected PointF rightEar;
    protected PointF chin;
    protected PointF headTop;
    protected PointF eyebrowCenter;
    protected PointF mustache;
    /**
     * Float value of π, so the angle arithmetic stays in float.
     */
    static float PI = 3.1415927f;

    FaceVectorsFile(PointF leftEye, PointF rightEye, PointF mouthCenter, PointF mouthLeft, PointF mouthRight, PointF leftEar, PointF rightEar, PointF chin, PointF headTop, PointF eyebrowCenter, PointF mustache) {
        this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.mouthCenter = mouthCenter;
        this.mouthLeft = mouthLeft;
        this.mouthRight = mouthRight;
        this.leftEar = leftEar;
        this.rightEar = rightEar;
        this.chin = chin;
        this.headTop = headTop;
        this.eyebrowCenter = eyebrowCenter;
        this.mustache = mustache;
    }

    //input: TOP_LEFT Point(x,y); output: BOTTOM_LEFT PointF(x,y)
    public static PointF moveOriginToBottomLeftAndNormalize(Point p, float maxDimension) {
        // Flips y and divides by the largest image side, e.g. maxDimension 100 and p (25, 40) give
        // (0.25, 0.6).
        return new PointF(p.x / maxDimension, (maxDimension - p.y) / maxDimension);
    }

    /**
     * Returns the direction from (x1,y1) to (x2,y2), counterclockwise from +x, in [0, 2π),
     * assuming y points up; a zero-length vector gives 0. Example: dx -1, dy -1 takes the last
     * branch, π + atan(1) = 5π/4.
     */
    static float cal_angle(float x1,float y1
            ,float x2,float y2)
    {
        float x,y;
        float ret;
        x = x2-x1;
        y = y2-y1;
        if (y > 0)
        {
            if (x > 0)
            {     //0~90
                ret = (float)Math.atan(y/x);
            } else if (x == 0) {//==90
                ret = PI*0.5f;
            } else {//90~180
                ret = PI*0.5f + (float)Math.atan(-x/y);
            }
        }
        else if (y == 0)
        {
            if (x >= 0) { //==0
                ret = 0;
            } else {  ///==180
                ret = PI;
            }
        }
        else
        {
            if (x > 0) { //270~360
                ret = PI*1.5f + (float)Math.atan(-x/y);
            }else if (x == 0) //==270
            {
                ret = PI*1.5f;
            } else                //180~270
            {
                ret = PI + (float)Math.atan(y/x);
            }
        }

        return ret;
    }
    /**
     * Shifts cal_angle so that straight down (3π/2) maps to 0, e.g. a down-right direction at 7π/4
     * gives π/4.
     */
    static float cal_angle2(float x1,float y1
            ,float x2,float y2)
    {
        return cal_angle(x1, y1, x2, y2) - PI*1.5f;
    }

    public static FaceVectorsFile CreateFromFaceVectors(FaceVectors f, int maxDimension) {
        PointF leftEye = moveOriginToBottomLeftAndNormalize(f.leftEye, maxDimension);
        PointF rightEye = moveOriginToBottomLeftAndNormalize(f.rightEye, maxDimension);
        PointF mouth = moveOriginToBottomLeftAndNormalize(f.mouth, maxDimension);

        PointF mouthFixed = null;
        {
            // unit vector along the eye line
            double eyeDistance = Math.sqrt(Math.pow(rightEye.x - leftEye.x, 2) + Math.pow(rightEye.y - leftEye.y, 2));
            double dirX = (rightEye.x - leftEye.x) / eyeDistance;
            float dirY = (float)((rightEye.y - leftEye.y) / eyeDistance);

            PointF[] l = new PointF[4]; //0,1: line through the eye center, perpendicular to the eyes; 2,3: line through the mouth, parallel to the eyes
            l[0] = new PointF();
            l[1] = new PointF();
            l[2] = new PointF();
            l[3] = new PointF();
            l[0].x = (leftEye.x + rightEye.x) / 2;
            l[0].y = (leftEye.y + rightEye.y) / 2;
            // (dirY, -dirX) is the eye direction turned by -90°, so l[0]→l[1] runs perpendicular
            // to the eye line.
            l[1].x = l[0].x + dirY;
            l[1].y = l[0].y + (float)-dirX;

            l[2].x = mouth.x;
            l[2].y = mouth.y;
            l[3].x = l[2].x + (float)dirX;
            l[3].y = l[2].y + dirY;


            // The intersection is the foot of the mouth on the symmetry axis, so after rotation it
            // sits exactly under the eye center.
            mouthFixed = Cross_LineVSLine(l[0], l[1], l[2], l[3]);
            // Falls back to the raw mouth when the intersection lands outside the unit square.
            if (mouthFixed == null) {
                mouthFixed = mouth;
            }
        }
        PointF eye_center = new PointF((leftEye.x+rightEye.x)*0.5f,(leftEye.y+rightEye.y)*0.5f);
        // Negating the offset from straight down gives the rotation that brings mouthFixed
        // directly below eye_center.
        float angle = -cal_angle2(eye_center.x,eye_center.y,mouthFixed.x,mouthFixed.y); //进行旋转

        // The same sin and cos serve the forward rotation about eye_center and, with sin negated,
        // the inverse rotation further down.
        float sin = (float)Math.sin(angle);
        float cos = (float)Math.cos(angle);

        //--------------global adjust-----------------
        PointF leftEyeRotated = new PointF((leftEye.x - eye_center.x) * cos + eye_center.x - (leftEye.y - eye_center.y) * sin
                , (leftEye.x - eye_center.x) * sin + eye_center.y + (leftEye.y - eye_center.y) * cos);

        PointF rightEyeRotated = new PointF((rightEye.x - eye_center.x) * cos + eye_center.x - (rightEye.y - eye_center.y) * sin
                , (rightEye.x - eye_center.x) * sin + eye_center.y + (rightEye.y - eye_center.y) * cos);

        PointF mouthRotated = new PointF((mouthFixed.x - eye_center.x) * cos + eye_center.x - (mouthFixed.y - eye_center.y) * sin
                , (mouthFixed.x - eye_center.x) * sin + eye_center.y + (mouthFixed.y - eye_center.y) * cos);
        //-----------------------
        {
            // Mouth corners sit 0.7 half-eye-distances from the axis, and ears sit 1.15
            // half-eye-distances beyond each eye. Example: eyes (0.4,0.6) and (0.6,0.6), mouth
            // (0.5,0.4) give corners x 0.43 and 0.57, chin (0.5,0.26), head top y 0.94, and ears x
            // 0.285 and 0.715.
            float ndeye_half = 0.7f;
            float mouth_half = 1.15f;

            PointF l_nd = new PointF( (mouthRotated.x-ndeye_half*(mouthRotated.x-leftEyeRotated.x)),mouthRotated.y);
            PointF r_nd = new PointF(mouthRotated.x+ ndeye_half*(rightEyeRotated.x - mouthRotated.x),mouthRotated.y);
            // The chin lies below the mouth by the mouth width; y decreases downward in this
            // frame.
            PointF h_nd = new PointF(mouthRotated.x,mouthRotated.y - (r_nd.x - l_nd.x));
            PointF f_eye_center = new PointF((leftEyeRotated.x+rightEyeRotated.x)*0.5f,(leftEyeRotated.y+rightEyeRotated.y)*0.5f);
            // The head top mirrors the chin across the eye center's height.
            PointF headTop = new PointF(f_eye_center.x,f_eye_center.y+(f_eye_center.y - h_nd.y));
            PointF mouth_r = new PointF(r_nd.x, r_nd.y);
            PointF mouth_l = new PointF(l_nd.x, l_nd.y);
            PointF leftEar = new PointF( //estimate used when the ears were not detected
                leftEyeRotated.x-((mouthRotated.x-leftEyeRotated.x)*mouth_half),
                leftEyeRotated.y);
            PointF rightEar = new PointF( //estimate used when the ears were not detected
                rightEyeRotated.x+((rightEyeRotated.x-mouthRotated.x)*mouth_half),
                    rightEyeRotated.y);

            {
                //rotate back into the image orientation
                float centerx, centery;
                centerx = eye_center.x;
                centery = eye_center.y;
                // Negating sin turns the rotation into one by -angle, which undoes the upright
                // alignment.
                float sinBack = -sin;
                h_nd = new PointF((h_nd.x - centerx) * cos + centerx - (h_nd.y - centery) * sinBack
                        , (h_nd.x - centerx) * sinBack + centery + (h_nd.y - centery) * cos);
                mouth_l = new PointF((mouth_l.x - centerx) * cos + centerx - (mouth_l.y - centery) * sinBack
                        , (mouth_l.x - centerx) * sinBack + centery + (mouth_l.y - centery) * cos);
                mouth_r = new PointF((mouth_r.x - centerx) * cos + centerx - (mouth_r.y - centery) * sinBack
                        , (mouth_r.x - centerx) * sinBack + centery + (mouth_r.y - centery) * cos);
                leftEar = new PointF((leftEar.x - centerx) * cos + centerx - (leftEar.y - centery) * sinBack
                        , (leftEar.x - centerx) * sinBack + centery + (leftEar.y - centery) * cos);
                rightEar = new PointF((rightEar.x - centerx) * cos + centerx - (rightEar.y - centery) * sinBack
                        , (rightEar.x - centerx) * sinBack + centery + (rightEar.y - centery) * cos);
                headTop = new PointF((headTop.x - centerx) * cos + centerx - (headTop.y - centery) * sinBack
                        , (headTop.x - centerx) * sinBack + centery + (headTop.y - centery) * cos);
            }

            {
                //detected ears are already in image orientation
                if (f.leftEar != null && f.rightEar != null)
                {
                    // Detected ears replace the estimates only when both are present.
                    leftEar = moveOriginToBottomLeftAndNormalize(f.leftEar, maxDimension);
                    rightEar = moveOriginToBottomLeftAndNormalize(f.rightEar, maxDimension);
                }
            }
            // leftEye, rightEye and mouthFixed were never rotated, so they are already in image
            // orientation. h_nd fills the chin slot, the eye midpoint fills eyebrowCenter, and
            // mustache is left at (0,0).
            return new FaceVectorsFile(leftEye, rightEye ,mouthFixed
                    ,mouth_l, mouth_r ,leftEar,rightEar
                    , h_nd , headTop,new PointF((leftEye.x+rightEye.x)*0.5f,(leftEye.y+rightEye.y)*0.5f), new PointF());
        }
    }

    /**
     * Intersects line v1-v2 with line v3-v4 as v1 + t(v2-v1), with t taken from two cross
     * products. Example: v1 (0,0), v2 (0,1), v3 (0.2,0.5), v4 (1.2,0.5) give d -1, r -0.5, t 0.5
     * and so (0, 0.5).
     */
    static PointF Cross_LineVSLine(PointF v1,PointF v2,PointF v3,PointF v4)
    {
        PointF ret = new PointF();
        double d = (v4.y - v3.y)*(v2.x-v1.x) - (v4.x - v3.x)*(v2.y-v1.y);
        double r = (v4.y - v3.y)*(v4.x-v1.x) - (v4.x - v3.x)*(v4.y-v1.y);

        float t = (float)(r/d);
        ret.x = v1.x + (v2.x-v1.x)*t;
        ret.y = v1.y + t*(v2.y-v1.y);
        if( ret.x < 0 || ret.x > 1 || ret.y < 0 || ret.y > 1 )
            return null;    //intersection lies outside the normalized [0,1] area
        return ret;
    }

    /**
     * Writes one point per line as "x y".
     */
    protected void writePoint(PointF p, PrintStream ps) {
        ps.print(p.x);
        ps.print(" ");
        ps.print(p.y);
        ps.println();
    }

    /**
     * Any existing file is deleted first, so the output always starts fresh.
     */
    public void writeFile(String filename) {
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
        PrintStream ps = null;
        try {
            ps = new PrintStream(new FileOutputStream(file));
            // The header holds the version number, followed by ten point lines; mustache is not
            // written.
            ps.print(HELLO_FACE_FILE_VERSION);
            ps.println();
            writePoint(leftEye, ps);
            writePoint(rightEye, ps);
            writePoint(mouthCenter, ps);
            writePoint(mouthLeft, ps);
            writePoint(mouthRight, ps);
            writePoint(leftEar, ps);
            writePoint(rightEar, ps);
            writePoint(chin, ps);
            writePoint(headTop, ps);
            writePoint(eyebrowCenter, ps);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Written as the file's first line.
     */
    private static final int HELLO_FACE_FILE_VERSION = 10;
}
