/*
 * Describes a serializable item with a title, image resource and free flag, whose purchase, price
 * and SKU accessors declare FreeEffectException.
 */
package com.PO58732.model;

import java.io.Serializable;

public interface Effect extends Serializable {
    String getTitle();

    boolean isFree();

    int getImageResource();

    boolean isPurchased() throws FreeEffectException;

    void setPurchased(boolean purchased) throws FreeEffectException;

    double getPrice() throws FreeEffectException;

    String getSKU() throws FreeEffectException;

    /**
     * The returned mode may differ by the isMale flag.
     */
    int getEffectMode(boolean isMale);
}
