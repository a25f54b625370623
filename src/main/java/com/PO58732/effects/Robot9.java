/*
 * Supplies a free robot effect entry from constants: mode 1009, a shared drawable, a zero price
 * and a fixed title.
 */
package com.PO58732.effects;

import com.PO58732.model.FreeEffectException;
import com.bestifyinc.liverobotcamera.R;

public class Robot9 extends PurchasableEffect {

    @Override
    public int getEffectMode(boolean isMale) {
        // isMale is ignored, so both values give 1009.
        return 1009;
    }

    @Override
    public int getImageResource() {
        // Robot4 and Robot_IAP return the same drawable.
        return R.drawable.effectify_robots_off;
    }

    @Override
    public double getPrice() throws FreeEffectException {
        return 0.0;
    }

    @Override
    public String getSKU() {
        return "";
    }

    @Override
    public String getTitle() {
        // A literal, not a string resource.
        return "9";
    }

    @Override
    public boolean isFree() {
        return true;
    }
}
