/*
 * Forwards both AbTest calls unchanged to the delegate it wraps.
 */
package com.nordelor.clean.abtest.wrapper;

import com.nordelor.clean.abtest.AbTest;

/**
 * 代理ABTest
 *
 */
public class AbTestProxy implements AbTest {

  /**
   * Public and mutable, so the target can be swapped after construction.
   */
  public AbTest delegate;

  public AbTestProxy(AbTest delegate) {
    this.delegate = delegate;
  }

  @Override
  public void requestTest(String key, AbTestCallback wrapper) {
    delegate.requestTest(key, wrapper);
  }

  @Override
  public void updateTests(AbTestCallback callback) {
    delegate.updateTests(callback);
  }
}
