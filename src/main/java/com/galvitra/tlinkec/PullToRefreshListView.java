package com.galvitra.tlinkec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose first row is a pull-to-refresh header. Pulling the list down further than the
 * header is high and letting go calls the OnRefreshListener; onRefreshComplete resets the header.
 * Because of the header, list positions are one ahead of the adapter's data.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private TextView header;
	private float pullStartY = -1;
	private boolean releaseToRefresh;
	private boolean refreshing;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = (TextView) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText(R.string.ptr_pull_to_refresh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull only counts when it starts with the header in view.
			pullStartY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullStartY >= 0 && !refreshing) {
				releaseToRefresh = event.getY() - pullStartY > header.getHeight();
				header.setText(releaseToRefresh ? R.string.ptr_release_to_refresh : R.string.ptr_pull_to_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (releaseToRefresh && onRefreshListener != null) {
				refreshing = true;
				header.setText(R.string.ptr_refreshing);
				onRefreshListener.onRefresh();
			}
			releaseToRefresh = false;
			pullStartY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
