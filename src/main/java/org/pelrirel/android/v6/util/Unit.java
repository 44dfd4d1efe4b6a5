package org.pelrirel.android.v6.util;

/**
 * The trainable units by the code the server names them with: infantry "p", archers "s" and
 * cavalry "k", each in a light (1), heavy (2) and elite (3) grade.
 */
public enum Unit {
	INFANTRY_LIGHT("p1", UnitType.LIGHT),
	INFANTRY_HEAVY("p2", UnitType.HEAVY),
	INFANTRY_ELITE("p3", UnitType.ELITE),
	ARCHERS_LIGHT("s1", UnitType.LIGHT),
	ARCHERS_HEAVY("s2", UnitType.HEAVY),
	ARCHERS_ELITE("s3", UnitType.ELITE),
	CAVALRY_LIGHT("k1", UnitType.LIGHT),
	CAVALRY_HEAVY("k2", UnitType.HEAVY),
	CAVALRY_ELITE("k3", UnitType.ELITE);

	public enum UnitType {
		LIGHT, HEAVY, ELITE
	}

	private final String code;
	private final UnitType type;

	private Unit(String code, UnitType type) {
		this.code = code;
		this.type = type;
	}

	/**
	 * Codes match regardless of case.
	 *
	 * @throws IllegalArgumentException for a code no unit has
	 */
	public static Unit forCode(String code) {
		for (Unit unit : values()) {
			if (unit.code.equalsIgnoreCase(code)) {
				return unit;
			}
		}
		throw new IllegalArgumentException("Unknown unit code: " + code);
	}

	public UnitType getType() {
		return type;
	}
}
