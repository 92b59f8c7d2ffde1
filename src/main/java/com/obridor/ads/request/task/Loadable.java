/*
 * Anything that can be started; StrategyRequest implements it to begin a fetch.
 */
package com.obridor.ads.request.task;

 public interface Loadable {
    void start();
}
