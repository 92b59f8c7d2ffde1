package com.obrivio.util.http;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the protocol of a network task.
 */
public enum Protocol {
    HTTP
}
