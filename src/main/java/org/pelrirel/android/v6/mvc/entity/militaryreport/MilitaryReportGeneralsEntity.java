/*
 * Models the generals tab as a tree: the report holds the winner and one object per side, each
 * side holds a name and one general, and each general holds its scalar stats plus arrays of
 * experience entries, talents and skills. Every class in the tree has setters and no getters, and
 * each setter only stores the reference it is given. Attacker and Defender are copies of each
 * other down to their item types, so a field added on one side has to be added on the other to
 * keep both sides the same shape.
 */
package org.pelrirel.android.v6.mvc.entity.militaryreport;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The generals tab of a military report, built by MilitaryReportGeneralsEntityParser. Both sides
 * have the same shape but their own nested types, as the parser builds them. A side or its
 * general is null when the reply has none.
 */
public class MilitaryReportGeneralsEntity extends BaseEntity {

	/**
	 * Each class in the tree carries its own serialVersionUID, because Java checks the id class by
	 * class when a stream is read back.
	 */
	private static final long serialVersionUID = 7403863300646485080L;

	/**
	 * The attacking side: a name and the general who led it.
	 */
	public static class Attacker implements Serializable {

		private static final long serialVersionUID = -4462108473838848475L;

		/**
		 * Serializable like every nested class here, since serializing the report walks through
		 * the side into the general and on into its item arrays.
		 */
		public static class General implements Serializable {

			private static final long serialVersionUID = -444596191626126539L;

			/**
			 * One experience entry: the points gained and the reason text for them.
			 */
			public static class GainedXPItem implements Serializable {

				private static final long serialVersionUID = 3718396086647989467L;

				private int value;
				private String reason;

				public void setValue(int value) {
					this.value = value;
				}

				public void setReason(String reason) {
					this.reason = reason;
				}
			}

			/**
			 * Talents carry a name, description and id but no level, unlike SkillsItem.
			 */
			public static class TalentsItem implements Serializable {

				private static final long serialVersionUID = 2455818084403464618L;

				private String name;
				private String description;
				private int id;

				public void setName(String name) {
					this.name = name;
				}

				public void setDescription(String description) {
					this.description = description;
				}

				public void setId(int id) {
					this.id = id;
				}
			}

			/**
			 * Same fields as TalentsItem plus a level.
			 */
			public static class SkillsItem implements Serializable {

				private static final long serialVersionUID = -6987253475858119143L;

				private String name;
				private String description;
				private int id;
				private int level;

				public void setName(String name) {
					this.name = name;
				}

				public void setDescription(String description) {
					this.description = description;
				}

				public void setId(int id) {
					this.id = id;
				}

				public void setLevel(int level) {
					this.level = level;
				}
			}

			private String name;
			private int level;
			private String gender;
			private int type;
			private int stage;
			/**
			 * The setters keep the caller's array without copying it, so later changes to that
			 * array show through here, and null stays null.
			 */
			private GainedXPItem[] gainedXP;
			private TalentsItem[] talents;
			private SkillsItem[] skills;
			/**
			 * A boolean field is false until setIsDead is called.
			 */
			private boolean isDead;

			public void setName(String name) {
				this.name = name;
			}

			public void setLevel(int level) {
				this.level = level;
			}

			public void setGender(String gender) {
				this.gender = gender;
			}

			public void setType(int type) {
				this.type = type;
			}

			public void setStage(int stage) {
				this.stage = stage;
			}

			public void setGainedXP(GainedXPItem[] gainedXP) {
				this.gainedXP = gainedXP;
			}

			public void setTalents(TalentsItem[] talents) {
				this.talents = talents;
			}

			public void setSkills(SkillsItem[] skills) {
				this.skills = skills;
			}

			public void setIsDead(boolean isDead) {
				this.isDead = isDead;
			}
		}

		private String name;
		/**
		 * Stays null until setGeneral is called, which is how a side without a general is kept.
		 */
		private General general;

		public void setName(String name) {
			this.name = name;
		}

		public void setGeneral(General general) {
			this.general = general;
		}
	}

	/**
	 * Field for field the same as Attacker, but with its own classes, so an Attacker.General
	 * cannot be passed to Defender.setGeneral; the compiler rejects it.
	 */
	public static class Defender implements Serializable {

		private static final long serialVersionUID = 5094703678145589471L;

		/**
		 * Mirrors Attacker.General, including its three item types.
		 */
		public static class General implements Serializable {

			private static final long serialVersionUID = -1903108511330370092L;

			public static class GainedXPItem implements Serializable {

				private static final long serialVersionUID = -846182601463022647L;

				private int value;
				private String reason;

				public void setValue(int value) {
					this.value = value;
				}

				public void setReason(String reason) {
					this.reason = reason;
				}
			}

			public static class TalentsItem implements Serializable {

				private static final long serialVersionUID = -8942069550460037033L;

				private String name;
				private String description;
				private int id;

				public void setName(String name) {
					this.name = name;
				}

				public void setDescription(String description) {
					this.description = description;
				}

				public void setId(int id) {
					this.id = id;
				}
			}

			public static class SkillsItem implements Serializable {

				private static final long serialVersionUID = -4004260867593361667L;

				private String name;
				private String description;
				private int id;
				private int level;

				public void setName(String name) {
					this.name = name;
				}

				public void setDescription(String description) {
					this.description = description;
				}

				public void setId(int id) {
					this.id = id;
				}

				public void setLevel(int level) {
					this.level = level;
				}
			}

			private String name;
			private int level;
			private String gender;
			private int type;
			private int stage;
			private GainedXPItem[] gainedXP;
			private TalentsItem[] talents;
			private SkillsItem[] skills;
			private boolean isDead;

			public void setName(String name) {
				this.name = name;
			}

			public void setLevel(int level) {
				this.level = level;
			}

			public void setGender(String gender) {
				this.gender = gender;
			}

			public void setType(int type) {
				this.type = type;
			}

			public void setStage(int stage) {
				this.stage = stage;
			}

			public void setGainedXP(GainedXPItem[] gainedXP) {
				this.gainedXP = gainedXP;
			}

			public void setTalents(TalentsItem[] talents) {
				this.talents = talents;
			}

			public void setSkills(SkillsItem[] skills) {
				this.skills = skills;
			}

			public void setIsDead(boolean isDead) {
				this.isDead = isDead;
			}
		}

		private String name;
		private General general;

		public void setName(String name) {
			this.name = name;
		}

		public void setGeneral(General general) {
			this.general = general;
		}
	}

	/**
	 * The winner is stored as text, not as a reference to one of the two side objects.
	 */
	private String winner;
	/**
	 * Either side stays null until its setter is called; nothing here fills in a default.
	 */
	private Attacker attacker;
	private Defender defender;

	public void setWinner(String winner) {
		this.winner = winner;
	}

	public void setAttacker(Attacker attacker) {
		this.attacker = attacker;
	}

	public void setDefender(Defender defender) {
		this.defender = defender;
	}
}
