package org.pelrirel.android.v6.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a picker dialog: the text shown and the caller's position for it. The chosen one
 * comes back in the result bundle under "result".
 */
public class PickerDialogValue implements Parcelable {

	public static final Parcelable.Creator<PickerDialogValue> CREATOR = new Parcelable.Creator<PickerDialogValue>() {
		@Override
		public PickerDialogValue createFromParcel(Parcel source) {
			return new PickerDialogValue(source.readString(), source.readInt());
		}

		@Override
		public PickerDialogValue[] newArray(int size) {
			return new PickerDialogValue[size];
		}
	};

	private final String name;
	private final int position;

	public PickerDialogValue(String name, int position) {
		this.name = name;
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(position);
	}
}
