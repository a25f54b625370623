package com.PO58732.model;

/**
 * Exception which is thrown if a method is invoked which is not defined for a free {@link Effect}
 */
public class FreeEffectException extends Exception {
    public FreeEffectException() {
        super("This function is not available for a free effect");
    }
}
