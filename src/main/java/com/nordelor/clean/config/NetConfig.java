/*
 * Holds mutable network settings chosen by two test-server flags.
 */
package com.nordelor.clean.config;

public class NetConfig {

  public static class Env {
    public static boolean useTestServer = true;
    public static boolean useTestAbServer = false;

    /**
     * Computed once when Env is initialized; a later change to useTestServer leaves this URL as it
     * was.
     */
    public static String serverUrl = Env.useTestServer ? "http://staging.service.example/"
        : "http://service.example/";

    public static String abServerUrl = Env.useTestAbServer ? "http://staging.experiments.example/" : "http://experiments.example/";

    public static String apiVersion = "1";
  }
}
