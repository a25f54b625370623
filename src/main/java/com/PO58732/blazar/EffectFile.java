/*
 * Saves a chosen Effect and a boolean flag to a file with Java object serialization and reads them
 * back. read falls back to a default EffectFile whenever the file is missing or cannot be
 * deserialized. That default is also written to the same path, so the next read can find it.
 * writeFile stores the object first and the boolean second, and read must consume them in that
 * same order.
 */
package com.PO58732.blazar;

import android.util.Log;

import com.PO58732.model.AppEffectFactory;
import com.PO58732.model.Effect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class EffectFile {

    /**
     * Preferred position of the default in AppEffectFactory.getEffects(); it is clamped to the
     * last index when there are fewer effects.
     */
    private static final int defaultEffectIndex = 2;
    /**
     * Holds the most recent exception from writeFile or read, overwritten on each failure.
     */
    private static Exception recordFailure;
    private static Exception lastError;
    public Effect effect;
    protected boolean isMale;

    public EffectFile(Effect effect, boolean isMale ) {

        this.effect = effect;
        this.isMale = isMale;
    }

    public Effect getEffect() {
        return this.effect;
    }

    public boolean isMale() {
        return isMale;
    }

    public void writeFile(String effectFile ) throws Throwable {

        // Any earlier file at this path is removed before the new stream is opened.
        File file = new File(effectFile);
        if(file.exists()) {
            file.delete();
        }

        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(this.effect);
            out.writeBoolean(isMale);
            out.flush();
        } catch(Exception e) {

            EffectFile.recordFailure = e;
            Log.e("EffectFile", "Could not record effect",
                    EffectFile.recordFailure);

        } finally {
            try {
                if(out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Log.e("EffectFile", "Could not close ObjectInputStream",
                        e);
            }

        }

    }

    private static EffectFile createDefaultEffectFile(String effectFile) {

        Effect[] appEffects = AppEffectFactory.getEffects();

        // With 5 effects the index is 2; with 2 effects it is clamped to 1, the last one.
        int index = (appEffects.length <= defaultEffectIndex) ? appEffects.length - 1 : defaultEffectIndex;
        EffectFile ef = new EffectFile(appEffects[index], true);

        try {
            // A failed write is only printed; the default is still returned from memory.
            ef.writeFile(effectFile);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return ef;
    }

    public static EffectFile read(String effectFile) {

        File file = new File(effectFile);

        if(!file.exists()) {

            Log.i("EffectFile", "Could not find an effect file. Setting defaults from Wolfify V1");
            return EffectFile.createDefaultEffectFile(effectFile);

        }

        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // readObject comes before readBoolean to mirror writeFile. A wrong type or a damaged
            // stream raises an exception that falls to the catch block below.
            return new EffectFile((Effect) in.readObject(), in.readBoolean());
        } catch(Exception e) {

            EffectFile.recordFailure = e;
            Log.e("EffectFile", "Could not read effect file",
                    EffectFile.recordFailure);
            // An unreadable file is replaced on disk by the default, as well as being answered
            // with it.
            return EffectFile.createDefaultEffectFile(effectFile);

        } finally {
            try {
                if(in != null) {
                    in.close();
                }
            } catch (Exception e) {
                Log.e("EffectFile", "Could not close ObjectInputStream",
                        e);
            }

        }
    }

}
