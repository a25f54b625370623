/*
 * Plays app resources through a fixed, shared table of MediaPlayer slots, one sound per slot;
 * playSound replaces a slot's player, and stopSound halts one slot or all of them.
 */
package ly.appt;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class SoundEffects {
	
	public static final int NUM_PLAYER = 200;
	/**
	 * Indexed by the caller's slot number; a slot is null when empty or after a failed load.
	 */
	static MediaPlayer[] mediaPlayer = new MediaPlayer[NUM_PLAYER];
	
    public static void playSound(Context ctx, int resID,int soundplayer,boolean loop) {
      
      // Builds an android.resource URI from the package name and resource ID for setDataSource.
      String resName = "android.resource://" + ctx.getPackageName() + "/" + resID;
      Uri data = Uri.parse(resName);
      
      // Releases the previous player so its native resources are freed before the slot is reused.
      if(mediaPlayer[soundplayer] != null) {
    	  mediaPlayer[soundplayer].release();
    	  mediaPlayer[soundplayer] = null;
      }
      
      mediaPlayer[soundplayer] = new MediaPlayer();
      if(mediaPlayer[soundplayer] != null) {
	      mediaPlayer[soundplayer].setLooping(loop);
	      try {
	    	  mediaPlayer[soundplayer].setDataSource(ctx, data);
	    	  mediaPlayer[soundplayer].prepare();
	    	  mediaPlayer[soundplayer].start();
	      } catch (IllegalArgumentException e) {
			// On failure the slot is cleared to null, so stopSound skips it.
			e.printStackTrace();
	    	  mediaPlayer[soundplayer].release();
	    	  mediaPlayer[soundplayer] = null;
	      } catch (SecurityException e) {
			e.printStackTrace();
	    	  mediaPlayer[soundplayer].release();
	    	  mediaPlayer[soundplayer] = null;
	      } catch (IllegalStateException e) {
			e.printStackTrace();
	    	  mediaPlayer[soundplayer].release();
	    	  mediaPlayer[soundplayer] = null;
	      } catch (IOException e) {
			e.printStackTrace();
	    	  mediaPlayer[soundplayer].release();
	    	  mediaPlayer[soundplayer] = null;
	      }
      }
    }
    
    public static void stopSound() {
    	for(int i = 0; i < NUM_PLAYER; i++) {
    		// Stopped players stay in their slots until playSound releases them.
    		if(mediaPlayer[i] != null) mediaPlayer[i].stop();
    	}
    }
    public static void stopSound(int player) {
    		if(mediaPlayer[player] != null) mediaPlayer[player].stop();
    }    
}
