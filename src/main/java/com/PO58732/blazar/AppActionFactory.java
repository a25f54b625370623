/*
 * Builds a cached array of Action objects, once per process, by creating an instance of each class
 * name listed in a string-array resource, and hands one out at random. getRandomAction runs the
 * lazy load on every call, but the static cache means the resource is read only the first time.
 * Classes that cannot be loaded, or that lack a public no-argument constructor, are logged and
 * skipped.
 */
package com.PO58732.blazar;

import android.content.Context;
import android.util.Log;

import com.PO58732.model.Action;
import com.bestifyinc.liverobotcamera.R;

import java.util.ArrayList;
import java.util.List;

public class AppActionFactory {

    /**
     * Null until the first load; afterwards it holds only the actions that were created, which may
     * be none.
     */
    private static Action[] appActions;

    private static void loadActions(Context context) {

        if(appActions == null) {

            String[] actionClassNames = context.getResources().getStringArray(R.array.actions);
            List<Action> actions = new ArrayList<Action>(10);

            for(String className : actionClassNames) {

                try {

                    Class<?> actionClass = Class.forName(className);
                    Action action = (Action) actionClass.getConstructor().newInstance();

                    actions.add(action);

                } catch (Exception e) {
                    Log.w("AppActionFactory", "Implementation for Action " + className + " not found or is not correct", e);
                }
            }
            // Sized to the number of actions created, so toArray fills this array in place instead
            // of allocating another.
            appActions = new Action[actions.size()];
            appActions = actions.toArray(appActions);
        }


    }

    public static Action getRandomAction(Context context) {

        loadActions(context);

        // Empty when no listed class could be created, so callers must handle a null result.
        if(appActions.length == 0) {
            return null;
        }
        // Math.random() is in [0,1), so the truncated product is 0..length-1; for example, with 3
        // actions and 0.7 the product is 2.1 and the index is 2.
        return appActions[(int) (Math.random() * appActions.length)];

    }
}
