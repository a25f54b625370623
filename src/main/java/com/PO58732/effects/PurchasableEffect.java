/*
 * Base for buyable effects: holds a purchased flag, false until setPurchased changes it, and a SKU
 * that each subclass supplies.
 */
package com.PO58732.effects;

import com.PO58732.model.Effect;

public abstract class PurchasableEffect implements Effect {

    protected boolean mIsPurchased;
    protected String mSKU;

    protected PurchasableEffect() {
        mIsPurchased = false;
        // The SKU is read once here, while the subclass constructor has not yet run.
        mSKU = getSKU();
    }

    public boolean isPurchased() {
        return mIsPurchased;
    }

    public void setPurchased(boolean isPurchased) {
        mIsPurchased = isPurchased;
    }

    public abstract String getSKU();

}
