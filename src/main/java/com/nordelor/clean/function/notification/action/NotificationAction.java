/*
 * Contract for a one-shot action run with no arguments and no result.
 */
package com.nordelor.clean.function.notification.action;

public interface NotificationAction {
    void execute();
}
