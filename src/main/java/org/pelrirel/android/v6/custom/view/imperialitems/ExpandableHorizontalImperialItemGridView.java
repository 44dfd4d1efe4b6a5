package org.pelrirel.android.v6.custom.view.imperialitems;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of imperial items to use along with an action. Each child is a checkable tile whose tag
 * is its item.
 */
public class ExpandableHorizontalImperialItemGridView extends LinearLayout {

	public ExpandableHorizontalImperialItemGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The items of the checked tiles, in their order.
	 */
	public Parcelable[] getCheckedItems() {
		List<Parcelable> checkedItems = new ArrayList<Parcelable>();
		for (int i = 0; i < getChildCount(); i++) {
			View tile = getChildAt(i);
			if (tile instanceof Checkable && ((Checkable) tile).isChecked()) {
				checkedItems.add((Parcelable) tile.getTag());
			}
		}
		return checkedItems.toArray(new Parcelable[checkedItems.size()]);
	}
}
