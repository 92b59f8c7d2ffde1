/*
 * Tells whether a wrapped scrolling view is at its top and flings it, choosing the behaviour by
 * the view's concrete type. setScrollableView should be called first. isAtTop treats a missing
 * view as at top and throws for an unsupported type, while fling does nothing for one. Lists and
 * RecyclerViews count as at top when empty or when position 0 sits flush at top 0; ScrollView and
 * WebView compare scrollY with 0.
 */
package com.nordelor.clean.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

public class ScrollableHelper {
  
  private View scrollableView;
  
  private View getScrollableView() {
    return scrollableView;
  }

  /**
   * The view whose scroll position isAtTop reads and fling drives.
   */
  public void setScrollableView(View scrollableView) {
    this.scrollableView = scrollableView;
  }
  
  /**
   * Types are checked in order AdapterView, ScrollView, RecyclerView, WebView, and the first match
   * decides.
   */
  public boolean isAtTop() {
    boolean result;
    View scrollableView = getScrollableView();
    if (scrollableView == null) {
      result = true;
    } else if (scrollableView instanceof AdapterView) {
      result = isAdapterAtTop((AdapterView) scrollableView);
    } else if (scrollableView instanceof ScrollView) {
      result = isScrollViewAtTop((ScrollView) scrollableView);
    } else if (scrollableView instanceof RecyclerView) {
      result = isRecyclerAtTop((RecyclerView) scrollableView);
    } else if (scrollableView instanceof WebView) {
      result = isWebViewAtTop((WebView) scrollableView);
    } else {
      throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
    }
    return result;
  }
  
  private static boolean isRecyclerAtTop(RecyclerView recyclerView) {
    if (recyclerView != null) {
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      // A RecyclerView with any other layout manager, or none, is reported as not at top.
      if (layoutManager instanceof LinearLayoutManager) {
        int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        View topChildView = recyclerView.getChildAt(0);
        // && binds tighter than ||: with no child the list is at top; otherwise the first visible
        // item must be position 0 with its top edge at 0. For example, item 0 scrolled up 5px has
        // top -5 and gives false.
        return (topChildView == null) || (firstVisibleItemPosition == 0) && (topChildView.getTop() == 0);
      }
    }
    return false;
  }
  
  private static boolean isAdapterAtTop(AdapterView adapterView) {
    if (adapterView != null) {
      int firstVisiblePosition = adapterView.getFirstVisiblePosition();
      View topChild = adapterView.getChildAt(0);
      return (topChild == null) || (firstVisiblePosition == 0) && (topChild.getTop() == 0);
    } else {
      return false;
    }
  }
  
  private static boolean isScrollViewAtTop(ScrollView scrollView) {
    // Using <= 0 also counts overscrolled negative positions as the top.
    return scrollView != null && scrollView.getScrollY() <= 0;
  }
  
  private static boolean isWebViewAtTop(WebView webView) {
    return webView != null && webView.getScrollY() <= 0;
  }
  
  /**
   * On API 21 and later an AbsListView gets a velocity fling; older versions fall back to a smooth
   * scroll by dx, dy. Those two values are ignored for every other type, which receive only
   * velocityY on the vertical axis.
   */
  @SuppressLint("NewApi")
  public void fling(int velocityY, int dx, int dy) {
    View scrollableView = getScrollableView();
    if (scrollableView instanceof AbsListView) {
      AbsListView absListView = (AbsListView) scrollableView;
      if (Build.VERSION.SDK_INT >= 21) {
        absListView.fling(velocityY);
      } else {
        absListView.smoothScrollBy(dx, dy);
      }
    } else if (scrollableView instanceof ScrollView) {
      ((ScrollView) scrollableView).fling(velocityY);
    } else if (scrollableView instanceof RecyclerView) {
      ((RecyclerView) scrollableView).fling(0, velocityY);
    } else if (scrollableView instanceof WebView) {
      ((WebView) scrollableView).flingScroll(0, velocityY);
    }
  }
  
}
