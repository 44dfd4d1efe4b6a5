/*
 * Shows a model's items in a ListView inside the view_list layout. initUI inflates any header and
 * footer layouts into their containers, finds the list and binds an adapter that calls getItems
 * again on each query, so rows follow the current model; updateUI only tells that adapter the data
 * changed. initUI must run before updateUI or setDivider, which use the list field.
 */
package org.pelrirel.android.v6.mvc.view;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.IOController;

/**
 * A list of the model's items between a header and a footer. The header and footer are in place
 * when a subclass's initUI looks up their views; each row is filled by prepareItem.
 */
public abstract class AbstractListView<E extends Serializable, C extends IOController, I> extends
		AbstractView<E, C> {

	private ListView listView;
	/**
	 * Read by the adapter's isEnabled for every row at once; true by default.
	 */
	private boolean itemsEnabled = true;

	protected abstract I[] getItems();

	protected abstract void prepareItem(View view, int pos, I item);

	protected abstract int getListItemViewLayoutId(int pos);

	/**
	 * 0 for no footer.
	 */
	protected int getFooterViewLayoutId() {
		return 0;
	}

	/**
	 * 0 for no header.
	 */
	protected int getListHeaderViewLayoutId() {
		return 0;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_list;
	}

	@Override
	protected boolean getShouldBeScrollable() {
		return false;
	}

	@Override
	protected void initUI(View view) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		if (getListHeaderViewLayoutId() != 0) {
			inflater.inflate(getListHeaderViewLayoutId(),
					(ViewGroup) view.findViewById(R.id.list_header));
		}
		if (getFooterViewLayoutId() != 0) {
			inflater.inflate(getFooterViewLayoutId(), (ViewGroup) view.findViewById(R.id.list_footer));
		}
		listView = (ListView) view.findViewById(R.id.list_view);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// With no model yet the count is 0 and getItems is not called; a null array also
				// counts as empty.
				I[] items = model != null ? getItems() : null;
				return items != null ? items.length : 0;
			}

			@Override
			public Object getItem(int position) {
				return getItems()[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public boolean isEnabled(int position) {
				return itemsEnabled;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on each call and convertView is not reused, as
				// getListItemViewLayoutId may give a different layout per position.
				View row = LayoutInflater.from(getActivity()).inflate(
						getListItemViewLayoutId(position), parent, false);
				prepareItem(row, position, getItems()[position]);
				return row;
			}
		});
	}

	@Override
	protected void updateUI() {
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	protected void setDivider(Drawable divider, int height) {
		listView.setDivider(divider);
		listView.setDividerHeight(height);
	}

	protected void setItemsEnabled(boolean enabled) {
		itemsEnabled = enabled;
	}
}
