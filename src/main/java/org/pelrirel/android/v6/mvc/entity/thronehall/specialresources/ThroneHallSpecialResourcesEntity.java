package org.pelrirel.android.v6.mvc.entity.thronehall.specialresources;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Throne hall special resources reply, the model of ThroneHallSpecialResourcesView: each special
 * resource with its amount.
 */
public class ThroneHallSpecialResourcesEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public static class ResourcesItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private int amount;

		public String getName() {
			return name;
		}

		public int getAmount() {
			return amount;
		}
	}

	private ResourcesItem[] resources;

	public ResourcesItem[] getResources() {
		return resources;
	}
}
