/*
 * Resolves A/B test values through a cache, falls back to local storage, and refreshes both from a
 * remote fetcher. requestTest queries the repository cache. On a cache error it loads the stored
 * tests, saves them into the cache and queries again, then applies the same status and time window
 * checks. updateTests fetches the list remotely and writes it to both the cache and the local
 * store. One process-wide instance holds all three sources, which getInstance must set before
 * either method is used.
 */
package com.nordelor.clean.abtest.impl;

import com.nordelor.clean.abtest.AbTest;
import com.nordelor.clean.abtest.bean.ABBean;
import com.nordelor.clean.abtest.callback.ABCallback;
import com.nordelor.clean.abtest.network.RemoteFetcher;
import com.nordelor.clean.abtest.repository.ABRepository;
import com.nordelor.clean.abtest.storage.LocalStore;
import com.nordelor.clean.abtest.schedule.TimeWindowChecker;
import com.nordelor.clean.utils.LogUtils;

import java.util.List;

public class DefaultAbTest implements AbTest {

  private static DefaultAbTest instance;

  /**
   * Every call replaces the sources of the single instance, so the most recent caller's fetcher
   * and stores serve every holder of it.
   */
  public static AbTest getInstance(RemoteFetcher remoteFetcher, LocalStore localStore,
      ABRepository cacheStore) {
    synchronized (DefaultAbTest.class) {
      if (instance == null) {
        synchronized (DefaultAbTest.class) {
          if (instance == null) {
            instance = new DefaultAbTest();
          }
        }
      }
    }
    instance.init(remoteFetcher, localStore, cacheStore);
    return instance;
  }

  private RemoteFetcher remoteSource;
  private LocalStore localSource;
  private ABRepository cacheSource;

  private DefaultAbTest() {
  }

  public void init(RemoteFetcher remoteFetcher, LocalStore localStore, ABRepository cacheStore) {
    this.remoteSource = remoteFetcher;
    this.localSource = localStore;
    this.cacheSource = cacheStore;
  }

  /**
   * Result codes: onSuccess with the item's value when its status is 1 and its test times pass
   * TimeWindowChecker; onFailure(2) when they don't pass; onFailure(1) for any other status; or
   * the source's own error code if loading or the second query fails.
   */
  @Override public void requestTest(final String key, final AbTestCallback wrapper) {

    LogUtils.debug("debug", key);
    cacheSource.query(key, new ABCallback() {
      @Override public void onSuccess(List<ABBean> source, ABBean item) {
        if (item.getStatus() == 1) {
          if (TimeWindowChecker.isInTimeWindow(item.getTestTimes())) {
            if (wrapper != null) {
              wrapper.onSuccess(key, item.getValue());
            }
          } else {
            if (wrapper != null) {
              wrapper.onFailure(2);
            }
          }
        } else {
          if (wrapper != null) {
            wrapper.onFailure(1);
          }
        }
      }
      @Override public void onError(int errorCode) {
        // Cache miss: reload from local storage into the cache and query again.
        localSource.load(new ABCallback() {
          @Override public void onSuccess(List<ABBean> result, ABBean item) {
            // The loaded list must be in the cache before the second query, or that query would
            // miss again.
            cacheSource.save(result, null);
            cacheSource.query(key, new ABCallback() {
              @Override public void onSuccess(List<ABBean> source, ABBean item) {
                if (item.getStatus() == 1) {
                  if (TimeWindowChecker.isInTimeWindow(item.getTestTimes())) {
                    if (wrapper != null) {
                      wrapper.onSuccess(key, item.getValue());
                    }
                  } else {
                    if (wrapper != null) {
                      wrapper.onFailure(2);
                    }
                  }
                } else {
                  if (wrapper != null) {
                    wrapper.onFailure(1);
                  }
                }
              }
              @Override public void onError(int errorCode) {
                if (wrapper != null) {
                  wrapper.onFailure(errorCode);
                }
              }
            });
          }
          @Override public void onError(int errorCode) {
            if (wrapper != null) {
              wrapper.onFailure(errorCode);
            }
          }
        });
      }
    });
  }

  @Override public void updateTests(final AbTestCallback callback) {
    remoteSource.fetch(null, new ABCallback() {
      @Override public void onSuccess(List<ABBean> source, ABBean item) {
        LogUtils.log("wss", "DefaultAbTest_updateABTests");
        // The cache and the local store receive the same list, so a later cache miss reloads what
        // was just fetched.
        cacheSource.save(source, null);
        localSource.save(source, null);
        if (callback != null) {
          // Success carries no key or value: both arguments are null.
          callback.onSuccess(null, null);
        }
      }
      @Override public void onError(int errorCode) {
        if (callback != null) {
          callback.onFailure(errorCode);
        }
      }
    });
  }
}
