/*
 * Builds the list of available effects once and caches it: each class name in the effects
 * string-array resource is loaded by reflection and created through its public no-argument
 * constructor.
 */
package com.PO58732.model;

import android.util.Log;

import com.ralvalio.AppDataLoaded;
import com.bestifyinc.liverobotcamera.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class AppEffectFactory {

    private static Effect[] effects;

    public static Effect[] getEffects() {
        if (effects != null) {
            return effects;
        }
        String[] effectClasses =
            AppDataLoaded.context().getResources().getStringArray(R.array.effects);
        List<Effect> effectsList = new ArrayList<>(10);
        for (String className : effectClasses) {
            try {
                Class cls = Class.forName(className);
                Constructor ctor = cls.getConstructor();
                // A missing class, a class with no public no-argument constructor, or one that is
                // not an Effect fails here and is logged and skipped, so the result can be shorter
                // than the resource list.
                effectsList.add((Effect) ctor.newInstance());
            } catch (Exception e) {
                Log.w("AppEffectFactory", "Implementation for Effect " + className + " not found " +
                        "or is not correct", e);
            }
        }
        Effect[] loadedEffects = new Effect[effectsList.size()];
        effectsList.toArray(loadedEffects);
        // The cache is set even when nothing loaded, so later calls return the empty array without
        // reading the resource again.
        effects = loadedEffects;
        return loadedEffects;
    }
}
