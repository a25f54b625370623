/*
 * Maps numeric sound ids to raw audio resources and plays the chosen one through the playSound
 * method inherited from SoundEffects, using the application context from AppDataLoaded. The id is
 * both the lookup key and the slot passed to playSound, and ids with no mapping are ignored
 * without error.
 */
package ly.appt.robotify;

import com.ralvalio.AppDataLoaded;
import com.bestifyinc.liverobotcamera.R;

import ly.appt.SoundEffects;

/**
 * Holds no state; its only member is static, so callers use it without creating an instance.
 */
public class RobotifySoundEffects extends SoundEffects {	
	
    // Plays the raw sound mapped to the given id, using the id as the player slot
    public static void makeSound(int id,boolean loop) {
    	// Zero marks "no mapping found" and is checked before playback, since a valid Android
    	// resource id is never zero.
    	int resid = 0;
    	// The mapped ids are not contiguous: 6, 11, 16 and 20, then 30 to 39, 46 and 47, and 73 to
    	// 98; any other value, such as 40, falls through to default.
    	switch(id) {
    		case 6:
    			resid = R.raw.o2cough22050m;
    			break;
    		case 16:
    			resid = R.raw.flick_open22050m;
    			break;
    		case 20:
    			resid = R.raw.flick_close22050m;
    			break;
    		case 11:
    			resid = R.raw.robotify_forehead;
    			break;
    		case 32:
    			resid = R.raw.robotify_chrome_idle;
    			break;   			
    		case 33:
    			resid = R.raw.robotify_chrome_action;
    			break;   			
    		case 30:
    			resid = R.raw.robotify_chrome_forehead;
    			break;   			
    		case 31:
    			resid = R.raw.robotify_chrome_bg;
    			break;   			
    		case 34:
    			resid = R.raw.robotify_chrome_open;
    			break;   			
    		case 35:
    			resid = R.raw.robotify_chrome_close;
    			break;    			
    		case 36:
    			resid = R.raw.robotify_mech_breath_in;
    			break;    			
    		case 37:
    			resid = R.raw.robotify_mech_breath_out;
    			break;
    			
    		case 38:
    			resid = R.raw.robotify_battle_walk_left;
    			break;
    		case 39:
    			resid = R.raw.robotify_battle_walk_right;
    			break;  			
    		case 46:
    			resid = R.raw.robotify_battle_bg;
    			break;
    		case 47:
    			resid = R.raw.robotify_mech_bg;
    			break;  			
    		case 73:
    			resid = R.raw.robotify_meat;
    			break;
    		case 74:
    			resid = R.raw.robotify_teeth;
    			break;
    		case 75:
    			resid = R.raw.robotify_tongue;
    			break;
    		case 76:
    			resid = R.raw.robotify_fangin;
    			break;    			
    		case 77:
    			resid = R.raw.robotify_reveala;
    			break;
    		case 78:
    			resid = R.raw.robotify_revealb;
    			break;
    		case 79:
    			resid = R.raw.robotify_revealc;
    			break;
    		case 80:
    			resid = R.raw.robotify_reveald;
    			break;
    		case 81:
    			resid = R.raw.robotify_frenzya;
    			break;
    		case 82:
    			resid = R.raw.robotify_idle;
    			break;
    		case 83:
    			resid = R.raw.robotify_teethb;
    			break;
    		case 84:
    			resid = R.raw.robotify_teethc;
    			break;
    		case 85:
    			resid = R.raw.robotify_teethd;
    			break;
    		case 86:
    			resid = R.raw.robotify_teethe;
    			break;
    		case 87:
    			resid = R.raw.robotify_teethf;
    			break;
    		case 88:
    			resid = R.raw.robotify_teethg;
    			break;
    		case 89:
    			resid = R.raw.robotify_iris;
    			break;
    		case 90:
    			resid = R.raw.robotify_bolt;
    			break;
    		case 91:
    			resid = R.raw.robotify_eyeglow;
    			break;
    		case 92:
    			resid = R.raw.robotify_action0;
    			break;
    		case 93:
    			resid = R.raw.robotify_action1;
    			break;
    		case 94:
    			resid = R.raw.robotify_action2;
    			break;
    		case 95:
    			resid = R.raw.robotify_action3;
    			break;
    		case 96:
    			resid = R.raw.robotify_chin0;
    			break;
    		case 97:
    			resid = R.raw.robotify_face_open;
    			break;
    		case 98:
    			resid = R.raw.robotify_face_close;
    			break;
    		// Unmapped ids leave resid at zero, so nothing is played.
    		default:
    			break;
    	}
   	 // Without this check an unknown id would reach playSound with no resource; for example,
   	 // makeSound(40, false) returns without doing anything.
   	 if(resid != 0) {
    		// The loop flag is passed through unchanged; for example, makeSound(31, true) plays
    		// robotify_chrome_bg in slot 31 with looping requested.
    		playSound(AppDataLoaded.context(),resid,id,loop);
    	}
    }
}
