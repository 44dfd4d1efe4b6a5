package org.pelrirel.android.v6.authentication.data;

import java.io.Serializable;

/**
 * A player's profile from a social network. It is sent to the server as it is, so the field names
 * are the request's keys.
 */
public class UserData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String playerId;
	private String username;
	private String name;
	private String language;
	private String firstName;
	private String lastName;
	private String link;
	private String token;
	private String gender;
	private String email;

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
