package org.pelrirel.android.v6.custom.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ItemAdapter whose rows are one layout per view type, filled by updateView. A row keeps the
 * children it has been asked for, so a recycled row finds them without searching again.
 */
public abstract class OptimisedItemAdapter<T> extends ItemAdapter<T> {

	public OptimisedItemAdapter(Context context, T[] items) {
		super(context, null, items);
	}

	protected abstract int getItemViewLayoutId(int viewType);

	protected abstract void updateView(View v, T item, int viewType, int position, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		View row = convertView;
		if (row == null) {
			row = getInflater().inflate(getItemViewLayoutId(viewType), parent, false);
			row.setTag(new SparseArray<View>());
		}
		updateView(row, getItem(position), viewType, position, parent);
		return row;
	}

	@SuppressWarnings("unchecked")
	protected <V extends View> V getChild(View row, int id) {
		SparseArray<View> children = (SparseArray<View>) row.getTag();
		View child = children.get(id);
		if (child == null) {
			child = row.findViewById(id);
			children.put(id, child);
		}
		return (V) child;
	}
}
