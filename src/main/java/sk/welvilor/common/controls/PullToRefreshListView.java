/*
 * onTouchEvent tracks one drag in startY, which starts on a down or a move while the first row is
 * visible. On release at the top, a downward pull beyond 80 density-independent pixels shows the
 * header and fires the listener. Every event is still passed to ListView, so normal scrolling is
 * unaffected. The header sits in a wrapper added as an unselectable header view and stays visible
 * until onRefreshComplete.
 */
package sk.welvilor.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import sk.welvilor.common.R;

/**
 * ListView with a pull-to-refresh header. Dragging down at the top of the list further than the
 * threshold and releasing shows the header and calls onRefresh; onRefreshComplete hides it.
 * The header is list position 0 (not selectable), so use getItemAtPosition for items.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private View header;
	// y where a drag at the top started, -1 while no such drag is tracked
	private float startY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The wrapper collapses to no height while the header in it is GONE.
		FrameLayout wrapper = new FrameLayout(context);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, wrapper, false);
		header.setVisibility(View.GONE);
		wrapper.addView(header);
		addHeaderView(wrapper, null, false);
		// No divider is drawn under the wrapper, so the hidden header leaves no line above the
		// first item.
		setHeaderDividersEnabled(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		header.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean atTop = getFirstVisiblePosition() == 0;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = atTop ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower down in the list starts counting once the list reaches the
			// top.
			if (startY < 0 && atTop)
				startY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 80 is scaled by density: on a density-2 screen the finger must travel more than 160
			// pixels downward.
			if (startY >= 0 && atTop && ev.getY() - startY > 80 * getResources().getDisplayMetrics().density) {
				header.setVisibility(View.VISIBLE);
				if (onRefreshListener != null)
					onRefreshListener.onRefresh();
			}
			startY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
