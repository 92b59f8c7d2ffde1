package com.nordelor.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.nordelor.clean.R;
import com.nordelor.clean.utils.ScreenUtils;

/**
 * A ExpandableListView that maintains a header pinned at the top of the list.
 * The pinned header can be pushed up and dissolved as needed.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView
        implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {
    /**
     * Adapter contract that supplies the pinned header and group states.
     */
    public interface PinnedHeaderAdapter {
        /**
         * Get the header state of the position.
         *
         * @param groupPosition The position of the pinned group.
         * @param childPosition The position of the pinned group's children.
         * @return 0 when the header is gone, 1 when it is visible, 2 when it is pushed up.
         */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * Configure the pinned header view.
         *
         * @param header     The pinned header view.
         * @param groupPosition The position of the pinned group.
         * @param alpha      The alpha value used for fading effect, between 0~255.
         *                   Lower means more transparent(disappear), higher means more opaque(display).
         */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        int getGroupState(int groupPosition);

        void setGroupState(int groupPosition, int state);

        /**
         * 获取group的展开状态，1 为展开，0 为收起
         */
        int getExpandState(int groupPosition);

        /**
         * 设置group的展开状态
         */
        void setExpandState(int groupPosition, int value);
    }

    private PinnedHeaderAdapter adapter;
    private View headerView;
    private boolean headerShown;
    private int headerWidth;
    private int headerHeight;
    //屏幕宽度
    private int screenWidth;
    /**
     * -1 matches no state that getHeaderState returns, so the first layout with an adapter always
     * lays the header out.
     */
    private int lastHeaderState = -1;
    private float touchDownX;
    private float touchDownY;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        initialize();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // A header inflated against the list keeps its own height, that of a group row.
        if (headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (this.headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void hideHeader() {
        if (headerView != null) {
            headerView.setVisibility(GONE);
            headerShown = false;
            invalidate();
        }
    }

    private void initialize() {
        screenWidth=ScreenUtils.getScreenWidth(getContext());
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    /**
     * Acts on the group of the first visible row, which is the one the pinned header shows, not on
     * a tapped row. setSelectedGroup then scrolls that group to the top so header and rows stay
     * aligned.
     */
    private void toggleGroup() {
        int firstVisiblePosition = getFirstVisiblePosition();
        long packedPos = getExpandableListPosition(firstVisiblePosition);
        int groupPos = getPackedPositionGroup(packedPos);
        if (adapter.getExpandState(groupPos) == 1) {
            collapseGroup(groupPos);
            adapter.setExpandState(groupPos, 0);
        } else {
            expandGroup(groupPos);
            adapter.setExpandState(groupPos, 1);
        }
        setSelectedGroup(groupPos);
    }

    /**
     * Cycles the stored state 1 to 3, 3 to 1 and 2 to 3; any other value is left unchanged.
     */
    private void switchGroupState() {
        int firstVisiblePosition = getFirstVisiblePosition();
        long packedPos = getExpandableListPosition(firstVisiblePosition);
        int groupPos = getPackedPositionGroup(packedPos);

        if (adapter.getGroupState(groupPos) == 1) {
            adapter.setGroupState(groupPos, 3);
        } else if (adapter.getGroupState(groupPos) == 3) {
            adapter.setGroupState(groupPos, 1);
        } else if (adapter.getGroupState(groupPos) == 2) {
            adapter.setGroupState(groupPos, 3);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float touchX = ev.getX();
        float touchY = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Rows that take the down never pass it to onTouchEvent; keep the gesture's start here.
            touchDownX = touchX;
            touchDownY = touchY;
        }
        //header的高度
        float headerAreaHeight = getContext().getResources().getDimension(R.dimen.file_main_group_height);
        //文件大小文本所在的区域
        float textArea = screenWidth - ScreenUtils.dpToPx(getContext(), 30);
        headerAreaHeight -= ScreenUtils.dpToPx(getContext(), 4);
        if (headerShown) {
            // A header pushed up by the next group covers the list only down to its bottom.
            headerAreaHeight = Math.min(headerAreaHeight, headerView.getBottom());
        }
        // Taken together, both branches intercept every touch inside the header's width and above
        // the group-height dimension less 4dp, or the header's bottom if higher, while the header is
        // shown, so rows under the header never get it.
        if ((headerShown && (touchX <= headerWidth) && (touchX >= textArea) && (touchY <= headerAreaHeight))) {
            return true;
        } else if (headerShown && (touchX <= headerWidth) && (touchX <= textArea) && (touchY <= headerAreaHeight)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        if (headerShown) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    // A down inside the header is swallowed and not passed on, so the list starts
                    // no press or scroll under the header.
                    if (!((touchDownX <= headerWidth) && (touchDownY <= headerView.getBottom()))) {
                        result = super.onTouchEvent(ev);
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    float touchX = ev.getX();
                    float touchY = ev.getY();
                    float distanceX = Math.abs(touchX - touchDownX);
                    float distanceY = Math.abs(touchY - touchDownY);
                    // 判断是否是单击事件
                    if (touchDownX <= headerWidth && touchDownY <= headerView.getBottom()
                            && touchX <= headerWidth && touchY <= headerView.getBottom() && distanceX <= headerWidth && distanceY <= headerHeight) {
                        if (headerView != null) {
                            // 右侧可操作区域的起点
                            int operableAreaWidth = screenWidth
                                    - getContext().getResources().getDimensionPixelSize(R.dimen.file_main_group_memory_padding)
                                    - ScreenUtils.dpToPx(getContext(), 25);
                            // Taps in the right-hand region go to switchGroupState, and the second
                            // test keeps that region inside the header. Any other tap expands or
                            // collapses the pinned group.
                            if ((touchX >= operableAreaWidth) && (operableAreaWidth < headerWidth)) {
                                switchGroupState();
                            } else {
                                toggleGroup();
                            }
                        }
                    } else {
                        result = super.onTouchEvent(ev);
                    }
                }
                break;
                default:
                    result = super.onTouchEvent(ev);
                    break;
            }
        } else {
            result = super.onTouchEvent(ev);
        }
        return result;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Throws ClassCastException unless the adapter implements PinnedHeaderAdapter.
        // updateHeader also casts it back to ExpandableListAdapter for the group count.
        this.adapter = ((PinnedHeaderAdapter) adapter);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true stops ExpandableListView's own toggling, so expansion follows the
        // adapter's expand state only. A state other than 0 or 1 leaves the group as it is.
        if (adapter.getExpandState(groupPosition) == 0) {
            adapter.setExpandState(groupPosition, 1);
            parent.expandGroup(groupPosition);
        } else if (adapter.getExpandState(groupPosition) == 1) {
            adapter.setExpandState(groupPosition, 0);
            parent.collapseGroup(groupPosition);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured with the list's own specs. headerWidth and headerHeight feed the touch hit
            // tests as well as layout.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        long packedPos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPos = getPackedPositionGroup(packedPos);
        int childPos = getPackedPositionChild(packedPos);
        int headerState = adapter != null ? adapter.getHeaderState(groupPos, childPos) : lastHeaderState;
        // The header is re-laid only when the state changes. Offsets within one state are handled
        // by updateHeader.
        if (headerView != null && adapter != null && headerState != lastHeaderState) {
            lastHeaderState = headerState;
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
        updateHeader(groupPos, childPos);
    }

    public void updateHeader(int groupPosition, int childPosition) {
        // Nothing changes with no header view, no adapter, an empty group list or a group state of
        // -1, and headerShown keeps its last value then.
        if (headerView != null && adapter != null && ((ExpandableListAdapter) adapter).getGroupCount() != 0) {
            if (adapter.getGroupState(groupPosition) != -1) {
                int state = adapter.getHeaderState(groupPosition, childPosition);
                switch (state) {
                    // header 不显示
                    case 0: {
                        headerShown = false;
                        break;
                    }
                    // header 完整显示
                    case 1: {
                        adapter.configureHeader(headerView, groupPosition, childPosition, 255);
                        // The texts just set request a layout of the header: measure it again, and lay it out below.
                        headerView.measure(MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
                        if (headerView.getTop() != 0 || headerView.isLayoutRequested()) {
                            headerView.layout(0, 0, headerWidth, headerHeight);
                        }
                        headerShown = true;
                        break;
                    }
                    // header 被下一个 group 顶起
                    case 2: {
                        View firstView = getChildAt(0);
                        // With no child rows the header keeps its previous position and shown
                        // flag.
                        if (firstView != null) {
                            int bottom = firstView.getBottom();
                            // This local shadows the field. y and alpha use the header's current
                            // laid-out height, while the layout bottom below uses the measured
                            // this.headerHeight.
                            int headerHeight = headerView.getHeight();
                            int y;
                            int alpha;
                            // Worked example: header 60px, first row bottom at 45 gives y = -15
                            // and alpha = 255*45/60 = 191, so the header slides up and fades as
                            // the next group pushes it.
                            if (bottom < headerHeight) {
                                y = (bottom - headerHeight);
                                alpha = 255 * (headerHeight + y) / headerHeight;
                            } else {
                                y = 0;
                                alpha = 255;
                            }
                            adapter.configureHeader(headerView, groupPosition, childPosition, alpha);
                            headerView.measure(MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.headerHeight, MeasureSpec.EXACTLY));
                            if (headerView.getTop() != y || headerView.isLayoutRequested()) {
                                headerView.layout(0, y, headerWidth, this.headerHeight + y);
                            }
                            headerShown = true;
                        }
                        break;
                    }
                }
            }
        }
    }

    //draw header at last, to make it float on the upper of all item groups.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the header sits above them. Touches on it are handled by the hit
        // tests in onInterceptTouchEvent and onTouchEvent.
        super.dispatchDraw(canvas);
        if (headerShown) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Maps the flat first visible position to group and child so the header follows scrolling,
        // not only layout passes.
        long packedPos = getExpandableListPosition(firstVisibleItem);
        int groupPos = getPackedPositionGroup(packedPos);
        int childPos = getPackedPositionChild(packedPos);
        updateHeader(groupPos, childPos);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
