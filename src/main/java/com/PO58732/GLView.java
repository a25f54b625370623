/*
 * A GLSurfaceView that asks for an OpenGL ES 1 context and hands drawing and touch input to a
 * Model. initRenderer builds the nested renderer and starts rendering with it. onSizeChanged
 * copies the view size into that renderer, which asks the model to draw each frame once a size is
 * known. onTouchEvent reads the model through the renderer, so initRenderer has to run before
 * touches arrive.
 */
package com.PO58732;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.PO58732.blazar.Model;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceView {

    private static class Renderer implements GLSurfaceView.Renderer {
        public int screenWidth = 0;
        public int screenHeight = 0;
        private Model model = null;

        private Context context = null;


        public Renderer(Context con, Model m) {
            model = m;
            context = con;

        }

        @Override

        public void onDrawFrame(GL10 gl) {

            // A frame is skipped until onSizeChanged has stored a positive width or height, and
            // one positive dimension is enough to draw.
            if (screenWidth > 0 || screenHeight > 0) {
                model.render(context, gl, screenWidth, screenHeight);
            }


        }


        @Override

        public void onSurfaceChanged(GL10 gl, int width, int height) {


        }


        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {


        }


        public void setScreenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
        }


        public void setScreenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
        }

    }


    private Context context;
    private Renderer mRenderer;

    private static String TAG = "GLView";


    public GLView(Context ctx) {

        super(ctx);

        context = ctx;
        this.setEGLContextClientVersion(1);

    }


    public GLView(Context ctx, AttributeSet attrs) {


        super(ctx, attrs);

        context = ctx;

        this.setEGLContextClientVersion(1);

    }


    public GLView(Context ctx, boolean translucent, int depth, int stencil) {


        super(ctx);

        context = ctx;

        this.setEGLContextClientVersion(1);

    }


    public void initRenderer(Model m) {

        // A later call keeps the first renderer and its Model, so the new Model argument is not
        // used and only setRenderer runs again.
        if (mRenderer == null) {

            mRenderer = new Renderer(context, m);

        }

        this.setRenderer(mRenderer);


    }

    @Override

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // Layout-editor previews return here, and a size that arrives before initRenderer is not
        // stored.
        if (isInEditMode()) return;

        if (mRenderer != null) {

            mRenderer.setScreenHeight(h);

            mRenderer.setScreenWidth(w);

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes the view's current size rather than the renderer's stored fields, and returning
        // true consumes every touch event.
        mRenderer.model.handleAction(context, event, getWidth(), getHeight());
        return true;
    }


}
