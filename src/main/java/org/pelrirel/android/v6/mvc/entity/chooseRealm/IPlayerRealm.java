package org.pelrirel.android.v6.mvc.entity.chooseRealm;

/**
 * The avatar and account state shared by the player's own realm rows and the watched players'
 * rows.
 */
public interface IPlayerRealm {

	boolean getHasAvatar();

	String getAvatarUrl();

	boolean getIsSilenced();

	boolean getIsBanned();

	boolean getIsBlocked();

	boolean getIsAvatarBlocked();

	boolean getIsInVacationMode();
}
