package org.pelrirel.android.v6.mvc.entity.diary;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The activity log shown in ActivityLogDialog: what happened, each entry with its time.
 */
public class ActivityLogEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public static class EntriesItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String time;
		private String text;

		public String getTime() {
			return time;
		}

		public String getText() {
			return text;
		}
	}

	private EntriesItem[] entries;

	public EntriesItem[] getEntries() {
		return entries;
	}
}
