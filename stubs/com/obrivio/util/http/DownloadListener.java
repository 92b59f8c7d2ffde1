package com.obrivio.util.http;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the end of a download: the file written, or why not.
 */
public interface DownloadListener {
    void onFailed(String url, String reason);

    void onCompleted(String url, String path, String fileName);
}
