package org.pelrirel.android.v6.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.pelrirel.android.v6.R;

/**
 * The footer bar: a side panel on each edge (footer_left_panel, footer_right_panel) and between
 * them a horizontally scrolling row of menu items (scroll_view). Each item is tagged with the
 * Integer index it was added under, and found by it.
 */
public class HorizontalScrollMenu extends RelativeLayout {

	private HorizontalScrollView scrollView;
	private ViewGroup itemsContainer;

	public HorizontalScrollMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_horizontal_scroll_menu, this, true);
		scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
		itemsContainer = (ViewGroup) findViewById(R.id.horizontal_scroll_menu_items);
	}

	public int getScrolledX() {
		return scrollView.getScrollX();
	}

	public int getScrolledY() {
		return scrollView.getScrollY();
	}

	/**
	 * Waits for the next layout pass, so that items added just before are measured and the row can
	 * scroll that far.
	 */
	public void scrollToPosition(final int x, final int y) {
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(x, y);
			}
		});
	}

	public void clearContent() {
		itemsContainer.removeAllViews();
	}

	/**
	 * Appends an item with the icon (a drawable or a state selector) over the label. The item
	 * holds the badge view bottom_bar_menu_item_badge and the padlock padlock_circle, both hidden
	 * at first.
	 */
	public View addMenuItem(int labelResId, int iconResId, int index,
			View.OnClickListener onClickListener) {
		View item = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_horizontal_scroll_menu_item, itemsContainer, false);
		ImageView icon = (ImageView) item.findViewById(R.id.bottom_bar_menu_item_icon);
		icon.setImageResource(iconResId);
		TextView label = (TextView) item.findViewById(R.id.bottom_bar_menu_item_label);
		label.setText(labelResId);
		item.setTag(index);
		item.setOnClickListener(onClickListener);
		itemsContainer.addView(item);
		return item;
	}

	/**
	 * Null when no item was added under the index.
	 */
	public View getMenuItemAt(int index) {
		for (int i = 0; i < itemsContainer.getChildCount(); i++) {
			View item = itemsContainer.getChildAt(i);
			if (Integer.valueOf(index).equals(item.getTag())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * An index that was never added is ignored.
	 */
	public void updateLabel(int labelResId, int index) {
		View item = getMenuItemAt(index);
		if (item != null) {
			TextView label = (TextView) item.findViewById(R.id.bottom_bar_menu_item_label);
			label.setText(labelResId);
		}
	}
}
