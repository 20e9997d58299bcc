// Replacement for XListView (me.maxwin.view): a ListView with a pull-to-refresh header (always row 0, not
// clickable as an item) and a load-more footer "加载更多" (added by setPullLoadEnable(true)). Dragging down from the
// top calls onRefresh; tapping the footer, or dragging up at the end of the list, calls onLoadMore.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView header;
	private TextView footer;
	private boolean pullLoad;
	private String refreshTime;
	private float downY;
	private boolean atTop, atEnd;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(pad, pad, pad, pad);
		header.setText("下拉刷新");
		// The header is a plain TextView at full height from the start; in the XListView library
		// the header stays collapsed at zero height until the list is pulled down, and its
		// stopRefresh collapses it again, while here stopRefresh only resets the text.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(pad, pad, pad, pad);
		footer.setText("加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && !pullLoad) {
			addFooterView(footer, null, false);
		} else if (!enable && pullLoad) {
			removeFooterView(footer);
		}
		pullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		header.setText(refreshTime == null ? "下拉刷新" : "下拉刷新\n最近更新：" + refreshTime);
	}

	public void stopLoadMore() {
		footer.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		stopRefresh();
	}

	private void startLoadMore() {
		if (listener != null) {
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			atEnd = getLastVisiblePosition() == getCount() - 1;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
			float dy = ev.getY() - downY;
			float pull = 50 * getResources().getDisplayMetrics().density;
			if (dy > pull && atTop) {
				header.setText("正在刷新...");
				listener.onRefresh();
			} else if (dy < -pull && atEnd && pullLoad) {
				startLoadMore();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
