package ly.appt.robotify;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.PO58732.blazar.Model;
import com.PO58732.model.Effect;
import com.PO58732.model.FaceVectors;

/**
 * The Robotify model (named by R.string.blazar_model_implementation, built by AppModelFactory)
 */
public class RobotifyModel extends Model {
    // effect mode of the "Adjust Face" effect (com.PO58732.effects.Edit)
    private static final int EDIT_EFFECT_MODE = 300;

    private Bitmap texture;
    private FaceVectors vectors;

    /**
     * Load: a saved face; the engine is set up from its files on the first frame
     */
    public RobotifyModel(Context context, String imagePath) {
        super(context, imagePath);
        readEffectFile();
        setLoaded();
        isSetUp = false;
    }

    /**
     * Create: a new face from the picture and the placed markers, written on the first frame
     */
    public RobotifyModel(Context context, String imagePath, Bitmap texture, FaceVectors vectors, Effect effect, boolean isMale) {
        super(context, imagePath);
        this.texture = texture;
        this.vectors = vectors;
        this.effect = effect;
        this.isMale = isMale;
        initializeCreate(texture);
    }

    @Override
    public void writeFiles() {
        if (texture == null || vectors == null) {
            Log.e(TAG, "No picture or face markers to create the face from");
            return;
        }
        // writeFiles recycles the texture
        writeFiles(texture, vectors);
        texture = null;
        vectors = null;
        // the face is set up: hide the progress and let the user touch again
        hideProgressBar();
    }

    @Override
    public void setUpRenderer(int width, int height) {
        super.setUpRenderer(width, height);
        setRobot(effect);
        hideProgressBar();
    }

    @Override
    public void setEffect(Effect effect) {
        // "Adjust Face" edits the face under the chosen robot: it only enters edit mode
        if (effect != null && effect.getEffectMode(isMale) == EDIT_EFFECT_MODE) {
            prepareEditMode();
            return;
        }
        super.setEffect(effect);
        setRobot(effect);
    }

    private void setRobot(Effect effect) {
        if (effect != null) {
            engine.getGl2jniLib().setRobot(effect.getEffectMode(isMale));
        }
    }
}
