/*
 * Creates the Model implementation whose fully qualified class name comes from a string resource,
 * so the resources decide which concrete class is used. load and create both look the class up
 * afresh and differ only in the constructor they require. Lookup failures, missing constructors
 * and exceptions thrown by the constructor all reach the caller.
 */
package com.PO58732.blazar;

import android.content.Context;
import android.graphics.Bitmap;

import com.PO58732.model.Effect;
import com.PO58732.model.FaceVectors;
import com.bestifyinc.liverobotcamera.R;

public class AppModelFactory {

    /**
     * Resolves the name on every call; Class.forName throws ClassNotFoundException if no such
     * class is present.
     */
    private static Class<?> getModelImplementation(Context context) throws Exception {

        String className = context.getResources().getString(R.string.blazar_model_implementation);
        return Class.forName(className);
    }

    public static Model load(Context context, String modelPrefix) throws Exception {

        Class<?> modelClass = getModelImplementation(context);
        // The implementation must declare a public (Context, String) constructor, since
        // getConstructor finds only public ones.
        return (Model) modelClass.getConstructor(Context.class, String.class).newInstance(context, modelPrefix);
    }

    public static Model create(Context context, String modelPrefix, Bitmap texture, FaceVectors vectors, Effect effect, boolean adaptiveTexturing) throws Exception {

        Class<?> modelClass = getModelImplementation(context);
        // boolean.class is the primitive type, so the matching constructor must take a primitive
        // boolean, not Boolean.
        return (Model) modelClass.getConstructor(Context.class, String.class, Bitmap.class, FaceVectors.class, Effect.class, boolean.class).newInstance(context, modelPrefix, texture, vectors, effect, adaptiveTexturing);
    }

}
