// Replacement for SwipeMenuListView (com.baoyz): a ListView whose rows show their menu items as buttons after a
// left swipe. Each row is a horizontal LinearLayout: the adapter's own row view, then one TextView per menu item
// (its title as text), GONE until the row is swiped left; a right swipe or a touch on another row hides them.
// Tapping a button calls OnMenuItemClickListener with the row's position and the item's index in the menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	private MenuRow openRow;
	private float downX, downY;
	private int downPosition;

	/**
	 * Only this inflation constructor exists in this stub; the library's SwipeMenuListView also
	 * has (Context) and (Context, AttributeSet, int) constructors.
	 */
	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** 横向滑动时左滑打开、右滑收起 row 的菜单并返回 true；不是横向滑动返回 false */
	private boolean swiped(MenuRow row, float dx, float dy) {
		if (Math.abs(dx) <= ViewConfiguration.get(getContext()).getScaledTouchSlop() || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		showMenu(row, dx < 0);
		return true;
	}

	private void showMenu(MenuRow row, boolean show) {
		if (show && openRow != null && openRow != row) {
			openRow.setMenuVisible(false);
		}
		row.setMenuVisible(show);
		openRow = show ? row : null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			View touched = getChildAt(downPosition - getFirstVisiblePosition());
			if (openRow != null && openRow != touched) {
				showMenu(openRow, false);
			}
			break;
		case MotionEvent.ACTION_UP:
			View row = getChildAt(downPosition - getFirstVisiblePosition());
			if (row instanceof MenuRow && swiped((MenuRow) row, ev.getX() - downX, ev.getY() - downY)) {
				// 滑动不算点击：列表收到取消而不是抬起
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 一行：原来的行视图 + 菜单按钮 */
	class MenuRow extends LinearLayout {
		private float rowDownX, rowDownY;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
		}

		void setMenuVisible(boolean visible) {
			for (int i = 1; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
			}
		}

		/** 直接派发到这一行的滑动（不经过列表）也能打开菜单 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				rowDownX = ev.getX();
				rowDownY = ev.getY();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				if (swiped(this, ev.getX() - rowDownX, ev.getY() - rowDownY)) {
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
			}
			return super.dispatchTouchEvent(ev);
		}
	}

	/** 把每一行包进 MenuRow 的适配器 */
	class MenuAdapter implements WrapperListAdapter {
		private ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 每次新建一行，原适配器拿不到别的行视图
			final MenuRow row = new MenuRow(getContext());
			// Always passes null as convertView and builds a fresh row, unlike the library's
			// adapter, which reuses a recycled row and hands its content view back to the wrapped
			// adapter.
			View content = adapter.getView(position, null, parent);
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			row.addView(content, new LinearLayout.LayoutParams(0,
					lp == null ? LayoutParams.WRAP_CONTENT : lp.height, 1));
			if (creator != null) {
				final SwipeMenu menu = new SwipeMenu();
				creator.create(menu);
				for (int i = 0; i < menu.items.size(); i++) {
					SwipeMenuItem item = menu.items.get(i);
					TextView button = new TextView(getContext());
					button.setText(item.title);
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
					button.setTextColor(item.titleColor);
					button.setBackgroundDrawable(item.background);
					button.setGravity(Gravity.CENTER);
					button.setVisibility(GONE);
					final int index = i;
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showMenu(row, false);
							if (listener != null) {
								listener.onMenuItemClick(position, menu, index);
							}
						}
					});
					row.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
				}
			}
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
