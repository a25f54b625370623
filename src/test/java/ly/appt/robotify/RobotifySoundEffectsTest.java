/*
 * Checks with Robolectric's MediaPlayer shadow that RobotifySoundEffects.makeSound plays raw
 * resources and that pausing NewPhotoActivity stops them. A create listener records every
 * MediaPlayer in creation order, so each one's state, data source and looping flag can be checked.
 */
package ly.appt.robotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;

import com.PO58732.newphoto.NewPhotoActivity;
import com.bestifyinc.liverobotcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RobotifySoundEffectsTest {

    @Test
    public void engineSoundsPlayTheirRawResourcesAndStopOnPause() {
        for (int res : new int[]{R.raw.robotify_mech_bg, R.raw.robotify_bolt}) {
            // The shadow needs MediaInfo registered for a data source before a player using it can
            // be prepared and started.
            ShadowMediaPlayer.addMediaInfo(source(res), new MediaInfo());
        }
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        RobotifySoundEffects.makeSound(47, true);
        RobotifySoundEffects.makeSound(90, false);
        RobotifySoundEffects.makeSound(47, true);
        // Playing code 47 again makes a third player and leaves the first in END, so the earlier
        // player for that sound was released while the bolt player keeps playing.
        assertEquals(3, players.size());
        assertEquals(State.END, shadowOf(players.get(0)).getState());
        // Player 1 is checked against res[0] (bolt) and player 2 against res[1] (mech_bg).
        int[] res = {R.raw.robotify_bolt, R.raw.robotify_mech_bg};
        for (int i = 1; i < 3; i++) {
            assertEquals(State.STARTED, shadowOf(players.get(i)).getState());
            assertEquals(source(res[i - 1]), shadowOf(players.get(i)).getDataSource());
        }
        assertFalse(players.get(1).isLooping());
        assertTrue(players.get(2).isLooping());

        // Code 5 creates no player, so the count stays at 3.
        RobotifySoundEffects.makeSound(5, true);
        assertEquals(3, players.size());

        Robolectric.buildActivity(NewPhotoActivity.class).setup().pause();
        assertEquals(State.STOPPED, shadowOf(players.get(1)).getState());
        assertEquals(State.STOPPED, shadowOf(players.get(2)).getState());
    }

    /**
     * Builds the same android.resource URI the player is given, so the data sources compare equal.
     */
    private static DataSource source(int res) {
        Application app = RuntimeEnvironment.getApplication();
        return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + res));
    }
}
