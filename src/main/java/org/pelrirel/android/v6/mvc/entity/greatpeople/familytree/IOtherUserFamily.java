package org.pelrirel.android.v6.mvc.entity.greatpeople.familytree;

/**
 * A family that may belong to another user, named by userName.
 */
public interface IOtherUserFamily {

	String getUserName();

}
