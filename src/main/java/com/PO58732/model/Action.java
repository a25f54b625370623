/*
 * Declares a contract for objects that report an integer action code.
 */
package com.PO58732.model;

public interface Action {
    int getActionCode();
}
