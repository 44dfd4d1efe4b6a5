/*
 * initView rebuilds the values from the arguments and fills the list with their names in the same
 * order, so a list position indexes the values array directly. onButtonClick reads the checked
 * position back into that array.
 */
package org.pelrirel.android.v6.dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.pelrirel.android.v6.R;

/**
 * A single-choice list. The positive button hands the checked PickerDialogValue to the listener
 * in the result bundle under "result".
 */
public class PickerDialog extends BaseDialog {

	static final String ARG_VALUES = "picker_values";
	static final String ARG_SELECTED_INDEX = "picker_selected_index";

	private ListView listView;
	private PickerDialogValue[] values;

	@Override
	protected void initView(View dialogView) {
		Bundle args = getArguments();
		// Parcelable[], not PickerDialogValue[], once the arguments have been parcelled.
		Parcelable[] parcelables = args.getParcelableArray(ARG_VALUES);
		// Both arrays get one slot per value, so an empty array gives an empty list.
		values = new PickerDialogValue[parcelables.length];
		String[] names = new String[parcelables.length];
		for (int i = 0; i < parcelables.length; i++) {
			values[i] = (PickerDialogValue) parcelables[i];
			names[i] = values[i].getName();
		}

		listView = (ListView) dialogView.findViewById(R.id.dialog_picker_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_single_choice, names));
		int selectedIndex = args.getInt(ARG_SELECTED_INDEX);
		// Checking the item marks the row, and setSelection also scrolls it into view.
		listView.setItemChecked(selectedIndex, true);
		listView.setSelection(selectedIndex);
	}

	@Override
	protected void onButtonClick(int viewId) {
		if (viewId == 111) {
			Bundle result = new Bundle();
			result.putParcelable("result", values[listView.getCheckedItemPosition()]);
			// The result is stored before BaseDialog handles the click, so it is already in place
			// when the click is reported.
			setResult(result);
		}
		super.onButtonClick(viewId);
	}
}
