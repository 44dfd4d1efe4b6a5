package org.pelrirel.android.v6.mvc.view.commandcenter.attack;

/**
 * One unit type of the army chosen for an attack, with its count.
 */
public class AttackerArmy {

	private String type;
	private int count;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
