/*
 * Floating, draggable panel placed in its own window that lists debug events through
 * BuriedPointAdapter. Close hides the window through FloatActionController, clear empties the
 * list, and collapse toggles the list's visibility. addEvent and clearEvents change the adapter's
 * list directly and then notify it. Dragging moves the whole window by editing the LayoutParams
 * passed to setParams, so setParams must be called before any drag.
 */
package com.xx.reader.monitor.ubt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.reader.common.monitor.debug.EventModel;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.view.HookFrameLayout;
import com.ixlefen.dreamer.R;

public class FloatLayout extends HookFrameLayout {

  View closeButton;

  View clearButton;

  ListView listView;

  private TextView collapseButton;

  BuriedPointAdapter adapter;

  private float downX;

  private float downY;

  private long downTime;

  private long upTime;

  private boolean isClick;

  private WindowManager.LayoutParams params;

  private final WindowManager windowManager;

  public FloatLayout(Context context) {
    this(context, null);
  }

  /**
   * With the idle transcript mode set below, the list scrolls to this new row unless the user is
   * scrolling.
   */
  public void addEvent(EventModel eventModel) {
    adapter.getEvents().add(eventModel);
    adapter.notifyDataSetChanged();
  }

  public void clearEvents() {
    adapter.getEvents().clear();
    adapter.notifyDataSetChanged();
  }

  /**
   * DOWN records the touch point within the view. MOVE positions the window so that point stays
   * under the finger: with raw x 320 and down x 20, params.x becomes 300. The window only moves
   * once both axes are more than 3 pixels from the down point, so a purely horizontal drag does
   * not move it.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    final int rawX = (int) event.getRawX();
    final int rawY = (int) event.getRawY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downTime = System.currentTimeMillis();
        downX = event.getX();
        downY = event.getY();
        return true;
      case MotionEvent.ACTION_UP:
        upTime = System.currentTimeMillis();
        // A press shorter than or equal to 100 ms counts as a click.
        if (upTime - downTime > 100) {
          isClick = false;
        } else {
          isClick = true;
        }
        return true;
      case MotionEvent.ACTION_MOVE:
        float movedX = event.getX();
        float movedY = event.getY();
        float spanX = Math.abs(downX - movedX);
        float spanY = Math.abs(downY - movedY);
        if (spanX > 3 && spanY > 3) {
          params.x = (int) (rawX - downX);
          params.y = (int) (rawY - downY);
          windowManager.updateViewLayout(this, params);
          // A move that repositions the window returns false. Every other event returns true.
          return false;
        }
    }
    return true;
  }

  public void setParams(WindowManager.LayoutParams params) {
    this.params = params;
  }

  public FloatLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Kept for updateViewLayout calls while dragging.
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    LayoutInflater.from(context).inflate(R.layout.float_littlemonk_layout, this);
    listView = findViewById(R.id.buriedpoint_lv);
    listView.setDividerHeight(3);
    closeButton = findViewById(R.id.close_btn);
    clearButton = findViewById(R.id.clear_btn);
    collapseButton = findViewById(R.id.collapse_btn);
    adapter = new BuriedPointAdapter(context);
    listView.setAdapter(adapter);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // stop only hides the floating window, and the service keeps running.
        FloatActionController.getInstance().stop(context);
        EventTrackAgent.trackView(view);
      }
    });
    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clearEvents();
        EventTrackAgent.trackView(view);
      }
    });

    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The list follows new rows only while idle. Touch scrolls and flings turn that off so the
        // user's position is not reset while reading.
        switch (scrollState) {
          //当不滚动时
          case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            break;
          //当手指触摸时
          case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            break;
          //当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动
          case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            break;
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
      }
    });

    collapseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listView.getVisibility() == VISIBLE) {
          listView.setVisibility(GONE);
          // The label switches between expand and collapse to match the list's new state.
          collapseButton.setText("展开");
        } else {
          listView.setVisibility(VISIBLE);
          collapseButton.setText("折叠");
        }
        EventTrackAgent.trackView(view);
      }
    });

  }

}
