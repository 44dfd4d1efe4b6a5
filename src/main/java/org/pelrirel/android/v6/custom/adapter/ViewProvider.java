package org.pelrirel.android.v6.custom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds or refills the row of one item for an ItemAdapter. convertView is a recycled row, or null.
 */
public interface ViewProvider<T> {

	View getView(LayoutInflater inflater, int position, T item, View convertView, ViewGroup parent);
}
