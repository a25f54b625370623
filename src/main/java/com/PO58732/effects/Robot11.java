/*
 * Supplies a free robot effect entry from constants: mode 1011, a mech-style drawable, a zero
 * price and a fixed title.
 */
package com.PO58732.effects;

import com.PO58732.model.FreeEffectException;
import com.bestifyinc.liverobotcamera.R;

public class Robot11 extends PurchasableEffect {

    @Override
    public int getEffectMode(boolean isMale) {
        // Both values of isMale give 1011, because the flag is not read.
        return 1011;
    }

    @Override
    public int getImageResource() {
        return R.drawable.robotify_effect_mech_04;
    }

    @Override
    public double getPrice() throws FreeEffectException {
        // Returns 0.0 directly and never throws the declared exception.
        return 0.0;
    }

    @Override
    public String getSKU() {
        return "";
    }

    @Override
    public String getTitle() {
        return "Robot-14";
    }

    @Override
    public boolean isFree() {
        return true;
    }
}
