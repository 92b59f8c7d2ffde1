/*
 * An ExpandableListView that draws a pinned group header over its rows and lets taps on the header
 * or on group rows toggle groups. The adapter must also implement GroupStateListener, which
 * reports each group's expanded state (0 or 1) and each row's header state, and binds and fades
 * the header. Scrolling and layout both call updateHeader, which chooses hidden, pinned or
 * pushed-up, positions the header and sets headerVisible. dispatchDraw then paints the header over
 * the rows, and onTouchEvent claims taps inside it. setAdapter must come before any group click or
 * header tap, since those call the listener unchecked.
 */
package com.nordelor.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.nordelor.clean.utils.ScreenUtils;

public class WhiteExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener,
    ExpandableListView.OnGroupClickListener {
  /**
   * Implemented by the adapter. Group state 1 means expanded and 0 collapsed; child state 0 hides
   * the header, 1 pins it at the top, and 2 lets the next group push it up.
   */
  public interface GroupStateListener {
    public int getGroupState(int groupPosition);

    public int getChildState(int groupPosition, int childPosition);

    public void setHeaderAlpha(View header, int groupPosition, int childPosition, int alpha);

    public void setGroupState(int groupPosition, int state);
  }

  /**
   * Child state seen by the last onLayout; the header is laid out at the top again only when this
   * changes, and -1 forces the first layout.
   */
  private int lastState = -1;
  /**
   * Listener to the grouping state
   */
  private GroupStateListener groupStateListener;
  /** 头部view */
  private View headerView;
  /** 头部宽度 */
  private int headerWidth;
  /** 头部高度 */
  private int headerHeight;
  /** 屏幕宽度 */
  private int screenWidth;
  /**
   * Start of the current gesture, recorded in both interception and onTouchEvent so the up event
   * can be compared with it.
   */
  private float downX;
  private float downY;
  /**
   * Set by updateHeader; gates both drawing the header and handling touches on it.
   */
  private boolean headerVisible;

  public WhiteExpandableListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public WhiteExpandableListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public WhiteExpandableListView(Context context) {
    super(context);
    init();
  }

  /**
   * Sets the header view of the list
   */
  public void setHeaderView(View header) {
    // header must be non-null, since its layout params are read before any null check.
    headerView = header;
    // A header inflated against the list keeps its own height, that of a group row.
    if (header.getLayoutParams() == null) {
      header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    if (headerView != null) {
      setFadingEdgeLength(0);
    }
    /** 提示系统重绘 */
    requestLayout();
  }

  /**
   * Initializing the method
   */
  private void init() {
    screenWidth = ScreenUtils.getScreenWidth(getContext());
    // The list registers itself for scroll and group-click events, so setting another listener
    // later replaces the header tracking or the group toggling.
    setOnScrollListener(this);
    setOnGroupClickListener(this);
  }

  /**
   * Expands or collapses the first visible group
   */
  private void toggleFirstGroup() {
    // Uses the group of the first visible flat position, which is the group the header shows.
    // State 1 collapses the group, any other state expands it, and the stored state is updated to
    // match; setSelectedGroup then brings that group's row to the top.
    long pos = getExpandableListPosition(getFirstVisiblePosition());
    int groupPosition = getPackedPositionGroup(pos);
    if (groupStateListener.getGroupState(groupPosition) == 1) {
      collapseGroup(groupPosition);
      groupStateListener.setGroupState(groupPosition, 0);
    } else {
      expandGroup(groupPosition);
      groupStateListener.setGroupState(groupPosition, 1);
    }
    setSelectedGroup(groupPosition);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      // Child rows take the down themselves; keep the gesture's start for onTouchEvent.
      downX = ev.getX();
      downY = ev.getY();
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The header is not a real child, so touches on it would fall through to the rows beneath. The
    // hit area runs from the list's top-left corner to the header's width and current bottom.
    if (headerVisible) {
      switch (event.getAction()) {
        /** 按压 */
        case MotionEvent.ACTION_DOWN:
          downX = event.getX();
          downY = event.getY();
          // A down inside the header is consumed, so the rows beneath do not take it.
          if (downX <= headerWidth && downY <= headerView.getBottom()) {
            return true;
          }
          break;
        /** 弹起 */
        case MotionEvent.ACTION_UP:
          float upX = event.getX();
          float upY = event.getY();
          float distanceX = Math.abs(upX - downX);
          float distanceY = Math.abs(upY - downY);
          // A tap counts only if both down and up fall inside the header and the finger moved at
          // most the header's width and height. For example, with a 1080x120 header at the top, a
          // down at (50,40) and an up at (60,110) toggle the group.
          if (downX <= headerWidth && downY <= headerView.getBottom() && upX <= headerWidth
              && upY <= headerView.getBottom() && distanceX <= headerWidth && distanceY <= headerHeight) {
            if (headerView != null) {
              toggleFirstGroup();
            }
            return true;
          }
          break;
      }
    }
    return super.onTouchEvent(event);
  }

  @Override
  public void setAdapter(ExpandableListAdapter adapter) {
    super.setAdapter(adapter);
    // A non-null adapter that does not implement GroupStateListener makes this cast throw
    // ClassCastException.
    groupStateListener = (GroupStateListener) adapter;
  }

  @Override
  public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
    // Only states 0 and 1 are toggled; returning true suppresses the default expand or collapse,
    // so the adapter's stored state stays in step with the list.
    if (groupStateListener.getGroupState(groupPosition) == 0) {
      groupStateListener.setGroupState(groupPosition, 1);
      parent.expandGroup(groupPosition);
    } else if (groupStateListener.getGroupState(groupPosition) == 1) {
      groupStateListener.setGroupState(groupPosition, 0);
      parent.collapseGroup(groupPosition);
    }
    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (headerView != null) {
      // The header is measured here with the list's own specs, and its size is cached for layout,
      // hit tests and updateHeader.
      measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
      headerWidth = headerView.getMeasuredWidth();
      headerHeight = headerView.getMeasuredHeight();
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    long pos = getExpandableListPosition(getFirstVisiblePosition());
    int groupPosition = getPackedPositionGroup(pos);
    int childPosition = getPackedPositionChild(pos);
    if (headerView != null && groupStateListener != null) {
      int state = groupStateListener.getChildState(groupPosition, childPosition);
      /** 如果组件状态发生改变 */
      if (state != lastState) {
        lastState = state;
        // Resets the header frame to the top when the state changes; updateHeader then sets its
        // final position.
        headerView.layout(0, 0, headerWidth, headerHeight);
      }
    }
    updateHeader(groupPosition, childPosition);
  }

  public void updateHeader(int groupPosition, int childPosition) {
    // An empty adapter hides the header.
    if (headerView != null && groupStateListener != null
        && ((ExpandableListAdapter) groupStateListener).getGroupCount() != 0) {
      /** 获取组件状态 */
      int state = groupStateListener.getChildState(groupPosition, childPosition);
      switch (state) {
        /** 空的 */
        case 0:
          headerVisible = false;
          break;
        /** 头部固定在顶部 */
        case 1:
          groupStateListener.setHeaderAlpha(headerView, groupPosition, childPosition, 255);
          // The texts just set request a layout of the header: measure it again, and lay it out below.
          headerView.measure(MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
          // The header is laid out again only when it has moved or asked for layout, which avoids
          // a layout on every scroll.
          if (headerView.getTop() != 0 || headerView.isLayoutRequested()) {
            headerView.layout(0, 0, headerWidth, headerHeight);
          }
          headerVisible = true;
          break;
        /** 头部被下一组向上推出 */
        case 2:
          // Child 0 is the first visible row; when its bottom is above the header's height, the
          // header slides up by the difference and fades. Example: height 120 and bottom 90 give y
          // = -30 and alpha = 255*90/120 = 191.
          int bottom = getChildAt(0).getBottom();
          // This local holds the header's laid-out height and shadows the field; the measure and
          // layout below use the measured field through this.headerHeight.
          int headerHeight = headerView.getHeight();
          int y;
          /** 透明度 */
          int alpha;
          if (bottom < headerHeight) {
            y = bottom - headerHeight;
            alpha = 255 * (headerHeight + y) / headerHeight;
          } else {
            y = 0;
            alpha = 255;
          }
          /** 设置header的透明值 */
          groupStateListener.setHeaderAlpha(headerView, groupPosition, childPosition, alpha);
          headerView.measure(MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.headerHeight, MeasureSpec.EXACTLY));
          if (headerView.getTop() != y || headerView.isLayoutRequested()) {
            /** 重新布局，可以理解为setFrame */
            headerView.layout(0, y, headerWidth, y + this.headerHeight);
          }
          headerVisible = true;
          break;
      }
    } else {
      headerVisible = false;
    }
  }

  /**
   * 绘制自身组件
   */
  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    if (headerVisible) {
      // Drawing after the rows puts the header on top, at the frame set by updateHeader.
      drawChild(canvas, headerView, getDrawingTime());
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Converts the first visible flat item to group and child so the header follows scrolling
    // without waiting for a layout pass.
    long pos = getExpandableListPosition(firstVisibleItem);
    int groupPosition = getPackedPositionGroup(pos);
    int childPosition = getPackedPositionChild(pos);
    updateHeader(groupPosition, childPosition);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
