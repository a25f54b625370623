/*
 * Supplies a free face-adjust effect entry: a title read from string resources, a fixed mode, a
 * button image, a zero price and isFree true.
 */
package com.PO58732.effects;

import com.PO58732.model.FreeEffectException;
import com.ralvalio.AppDataLoaded;
import com.bestifyinc.liverobotcamera.R;

public class Edit extends PurchasableEffect {

    @Override
    public String getTitle() {
        return AppDataLoaded.context().getString(R.string.adjust_face);
    }

    @Override
    public int getEffectMode(boolean isMale) {
        // Returns 300 for both values of isMale, since the flag is never read.
        return 300;
    }

    @Override
    public int getImageResource() {
        return R.drawable.effect_edit_bttn;
    }

    @Override
    public double getPrice() throws FreeEffectException {
        // Returns 0.0 directly and never throws the declared FreeEffectException.
        return 0.0;
    }

    @Override
    public String getSKU() {
        return "";
    }

    @Override
    public boolean isFree() {
        return true;
    }
}
