/*
 * Defines compile-time integer constants used as identifiers: ids ending in _TEX, grouped by
 * comment into face, environment, picture and effect blocks, then menu cross-effect ids, effect
 * ids and a single menu entry. Because every field is a static final int with a constant
 * initializer, javac inlines the values into calling classes, so changing a number only takes
 * effect once each user is recompiled.
 */
package com.zaldatix.glJni;

public class Constants {
	
	//Face Buttons
	public static final int FACE_TEX = 0;
	/**
	 * The face block runs without gaps from 0 to 16, so its values are the same as the first
	 * seventeen array indices.
	 */
	public static final int U_TEETH_TEX = 1;
	public static final int L_TEETH_TEX = 2;
	public static final int EYELASH_TEX = 3;
	public static final int MODIFY_TEX = 4;
	public static final int FATB_TEX = 5;
	public static final int UFAT_TEX = 6;
	public static final int WIG2_TEX =7;
	public static final int OLD_TEETH_TEX = 8;
	public static final int DOTMARK_TEX = 9;
	public static final int LIB01_TEX = 10;
	public static final int LIB02_TEX = 11;
	public static final int STACHE_TEX = 12;
	public static final int BEARD_TEX = 13;
	public static final int BROW_TEX = 14;
	public static final int DELMARK_TEX = 15;
	public static final int BRED_TEX = 16;
 
	//Environment Buttons
	public static final int ANIM0_TEX = 30;	
	/**
	 * The environment block is declared before the picture block but takes the higher range, 30 to
	 * 34, against 20 to 24 for pictures.
	 */
	public static final int ANIM1_TEX = 31;
	public static final int ANIM2_TEX = 32;
	public static final int ANIM3_TEX = 33;
	public static final int ANIM4_TEX = 34;

	//pic Buttons
	public static final int PIC0_TEX = 20;
	public static final int PIC1_TEX = 21;
	public static final int PIC2_TEX = 22;
	public static final int PIC3_TEX = 23;
	public static final int PIC4_TEX = 24;
	
	
	public static final int TONGUE_TEX = 40;
	
	/**
	 * Its value is 12, the same as STACHE_TEX and the same as the gap left in the effect numbering
	 * below, so its meaning comes only from the context where it is used.
	 */
	public final static int LENSICAL  = 12;
	public static final int VFANG_NL_TEX = 41;  //vampire fang no hair lighter
	public static final int VFANG_NM_TEX = 42;	//vampire fang no hair medium
	public static final int VFANG_NH_TEX = 43;	//vampire fang no hair heavy
	public static final int VFANG_BL_TEX = 44;	//vampire fang beard lighter
	public static final int VFANG_BM_TEX = 45;	//vampire fang beard medium
	public static final int VFANG_BH_TEX = 46;	//vampire fang beard heavy
	/**
	 * From TONGUE_TEX at 40, the ids continue without gaps up to 50.
	 */
	public static final int FIRE_TEX = 47;
	public static final int U_BLOOD_TEX = 48;
	public static final int U_BLOOD2_TEX = 49;
	public static final int L_BLOOD_TEX = 50;
	
	//Menu
	public final static int CROSSEFFECT_BASE = 0;
	/**
	 * Each cross-effect id has the same value as the effect of the same suffix below, for example
	 * CROSSEFFECT_VAMPIFY and VAMPIFY are both 5.
	 */
	public final static int CROSSEFFECT_BALDIFY = 1;
	public final static int CROSSEFFECT_OLDIFY = 2;
	public final static int CROSSEFFECT_STACHEIFY = 3;
	public final static int CROSSEFFECT_BROWIFY = 4;
	public final static int CROSSEFFECT_VAMPIFY = 5;
	public final static int CROSSEFFECT_BEARDIFY = 6;
	public final static int CROSSEFFECT_SKETCHIFY = 8;
	public final static int CROSSEFFECT_ZOMBIFY = 13;
	public final static int CROSSEFFECT_WOLFIFY = 10;
	public final static int CROSSEFFECT_ROBOTIFY = 15;
	/**
	 * This shares the value 0 with CROSSEFFECT_BASE.
	 */
	public final static int CROSSEFFECT_FATIFY = 0;
	
	//Effects
	public final static int BALDIFY = 1;
	public final static int OLDIFY = 2;
	public final static int STACHEIFY = 3;
	public final static int BROWIFY = 4;
	public final static int FATIFY = 0;
	public final static int VAMPIFY = 5;
	public final static int BEARDIFY = 6;
	public final static int BREEDIFY = 7;
	public final static int SKETCHIFY = 8;
	/**
	 * The effect ids are not ordered by value: 10 and 11 come before 13, and 9 and 12 are not
	 * used.
	 */
	public final static int ZOMBIFY = 13;
	public final static int WOLFIFY = 10;
	public final static int TALKIFY = 11;
	public final static int SANTIFY = 14;	
	public final static int ROBOTIFY = 15;
	public final static int PRINCEIFY = 16;
	
	/**
	 * At 10000, this sits far outside every other range in the class.
	 */
	public static final int MORE_APPS = 10000;
}
