package com.obrivio;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the errors a load reports through
 * IAdListener.onAdError. Tests make loads fail with one of them through ObrivioLib.failLoadsWith.
 */
public final class AdError {

    public static final AdError NO_NETWORK = new AdError(1000, "no network");
    public static final AdError REQUEST_FREQUENTLY = new AdError(1001, "request too frequently");
    public static final AdError SERVER_ERROR = new AdError(1002, "server error");
    public static final AdError NO_OFFERS = new AdError(1003, "no offers");

    private final int errorCode;
    private final String msg;

    private AdError(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "AdError{" + errorCode + ", " + msg + "}";
    }
}
