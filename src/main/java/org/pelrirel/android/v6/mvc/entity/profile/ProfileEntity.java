package org.pelrirel.android.v6.mvc.entity.profile;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * A player's profile: his name, points and alliance (null for none).
 */
public class ProfileEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String name;
	private long points;
	private String allianceName;

	public String getName() {
		return name;
	}

	public long getPoints() {
		return points;
	}

	public String getAllianceName() {
		return allianceName;
	}
}
