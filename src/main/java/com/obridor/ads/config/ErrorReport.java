/*
 * Collects per-source error entries and a free-text detail under a tag, and writes them to the log
 * only when AdManager reports debug mode on. clearErrors resets both so the report can be reused
 * for another attempt.
 */
package com.obridor.ads.config;

import android.text.TextUtils;
import android.util.Log;

import com.obridor.ads.controller.AdManager;

import java.util.ArrayList;
import java.util.List;

public final class ErrorReport {
    private List<ErrorEntry> errors;
    private String errorDetail = "";
    private String tag;

    /**
     * One error line: the source number, an error code and a message, formatted by toString for
     * logErrors.
     */
    public static final class ErrorEntry {
        private int errorCode;
        private String errorMsg;
        private int source;

        public ErrorEntry(int source, int errorCode, String errorMsg) {
            this.source = source;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        @Override
        public final String toString() {
            return "Source:" + this.source + " errorCode:" + this.errorCode + " errorMsg:" + this.errorMsg;
        }
    }

    public ErrorReport(String tag) {
        this.tag = tag;
        this.errors = new ArrayList();
    }

    public final void clearErrors() {
        this.errors.clear();
        this.errorDetail = "";
    }

    public final void addError(ErrorEntry errorEntry) {
        this.errors.add(errorEntry);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null detail counts as no detail in logErrors.
     */
    public final void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public final void logErrors() {
        // Nothing is logged when there are no entries and the detail is empty, or when debugging
        // is off. Otherwise the tag and detail line comes first, followed by one line per entry in
        // the order they were added.
        if ((this.errors.size() != 0 || !TextUtils.isEmpty(this.errorDetail)) && AdManager.getInstance().isDebugEnabled()) {
            Log.i("ErrorMessage", this.tag + " load detail:" + this.errorDetail);
            for (ErrorEntry errorEntry : this.errors) {
                Log.i("ErrorMessage", errorEntry.toString());
            }
        }
    }
}
