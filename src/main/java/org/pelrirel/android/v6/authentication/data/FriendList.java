/*
 * Serializable page of friends: a total count plus a UserData array, which the setter stores and
 * the getter returns as the same reference.
 */
package org.pelrirel.android.v6.authentication.data;

import java.io.Serializable;

public class FriendList implements Serializable {

	private int totalFriendsCount;
	private UserData[] friends;

	public int getTotalFriendsCount() {
		return totalFriendsCount;
	}

	public void setTotalFriendsCount(int totalFriendsCount) {
		this.totalFriendsCount = totalFriendsCount;
	}

	public UserData[] getFriends() {
		return friends;
	}

	public void setFriends(UserData[] friends) {
		this.friends = friends;
	}

}
