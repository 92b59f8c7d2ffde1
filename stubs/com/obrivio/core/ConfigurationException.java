package com.obrivio.core;

/**
 * Stand-in for the obrivio SDK core (not in this tree): an integration mistake in the host app (a missing permission or receiver).
 */
public class ConfigurationException extends RuntimeException {
    public ConfigurationException(String message) {
        super(message);
    }
}
