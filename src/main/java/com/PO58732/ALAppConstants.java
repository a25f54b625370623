/*
 * Holds fixed preference key strings and integer amounts for two product families: bite and
 * infection counts for one, potion counts for the other, each in three ascending tiers.
 */
package com.PO58732;

public class ALAppConstants {

    /**
     * Each preference key's string value is identical to its own constant name.
     */
    public static final String PREFERENCE_ZOMBIFY_BITE_NUM = "PREFERENCE_ZOMBIFY_BITE_NUM";


    public static final String PREFERENCE_ZOMBIFY_INFECTION_NUM = "PREFERENCE_ZOMBIFY_INFECTION_NUM";

    public static final String PREFERENCE_WOLFIFY_POTION_NUM = "PREFERENCE_WOLFIFY_POTION_NUM";


    /** Zombify constants */
    public static final int NUM_BITE1 = 40;
    public static final int NUM_BITE2 = 120;
    public static final int NUM_BITE3 = 250;

    public static final int NUM_INFECTION1 = 4;
    public static final int NUM_INFECTION2 = 10;
    public static final int NUM_INFECTION3 = 24;

    /** Wolfify constants */
    public static final int NUM_POTION_BOTTLE = 200;
    public static final int NUM_POTION_JUG = 600;
    public static final int NUM_POTION_BARREL = 1250;
}
