/*
 * Defines a single no-argument hook, onCompleted, for reporting that some work has completed.
 */
package com.nordelor.clean.dailog.listener;

public interface Callback {

  void onCompleted();
}
