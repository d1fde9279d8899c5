package com.calrorex.master.competition;

/**
 * Replacement: a session could not activate, since another holds one of its items.
 */
public class ActivateException extends Exception {

    public ActivateException(String message) {
        super(message);
    }
}
