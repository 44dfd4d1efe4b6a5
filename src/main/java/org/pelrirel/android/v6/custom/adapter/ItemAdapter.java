/*
 * Serves an array of items to a list: getCount and getItem read the array, and getView passes each
 * item with its recycled row to the ViewProvider.
 */
package org.pelrirel.android.v6.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list of items whose rows a ViewProvider makes. A null array is an empty list.
 */
public class ItemAdapter<T> extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ViewProvider<T> viewProvider;
	private T[] items;

	public ItemAdapter(Context context, ViewProvider<T> viewProvider, T[] items) {
		this.inflater = LayoutInflater.from(context);
		this.viewProvider = viewProvider;
		this.items = items;
	}

	public void setItems(T[] items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array, from the constructor or setItems, counts as zero rows.
		return items == null ? 0 : items.length;
	}

	@Override
	public T getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever setItems replaces the array.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return viewProvider.getView(inflater, position, getItem(position), convertView, parent);
	}

	/**
	 * Lets subclasses that override getView inflate rows themselves.
	 */
	protected LayoutInflater getInflater() {
		return inflater;
	}
}
