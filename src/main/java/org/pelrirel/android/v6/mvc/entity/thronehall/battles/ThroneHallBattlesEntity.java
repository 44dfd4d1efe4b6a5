package org.pelrirel.android.v6.mvc.entity.thronehall.battles;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * One page of the throne hall battles, the model of ThroneHallBattlesView: the page (the first
 * is 1) and how many there are.
 */
public class ThroneHallBattlesEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int page;
	private int pages;

	public int getPage() {
		return page;
	}

	public int getPages() {
		return pages;
	}
}
