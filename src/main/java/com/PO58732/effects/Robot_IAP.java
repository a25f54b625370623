/*
 * Supplies the only paid effect entry among these classes: a title read from string resources,
 * mode 100, a shared drawable, a price of 0.99, a store SKU and isFree false.
 */
package com.PO58732.effects;

import com.PO58732.model.FreeEffectException;
import com.ralvalio.AppDataLoaded;
import com.bestifyinc.liverobotcamera.R;

public class Robot_IAP extends PurchasableEffect {

    @Override
    public String getTitle() {
        // Looks the label up through the context from AppDataLoaded on each call, so it follows
        // the current locale's string resources.
        return AppDataLoaded.context().getString(R.string.mech_bot_button_text);
    }

    @Override
    public int getEffectMode(boolean isMale) {
        // Returns 100 for both values of isMale, since the flag is never read.
        return 100;
    }

    @Override
    public int getImageResource() {
        return R.drawable.effectify_robots_off;
    }

    @Override
    public double getPrice() throws FreeEffectException {
        // A fixed 0.99; this method never throws the declared exception.
        return 0.99d;
    }

    @Override
    public String getSKU() {
        return "robotifymech" ;
    }

    @Override
    public boolean isFree() {
        return false;
    }

}
