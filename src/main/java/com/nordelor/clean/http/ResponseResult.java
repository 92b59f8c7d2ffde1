package com.nordelor.clean.http;

/**
 * The "result" object of a server reply (fastjson bean); status 1 means success.
 */
public class ResponseResult {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
