package org.pelrirel.android.v6.mvc.entity.tutorial.steps;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialData;
import org.pelrirel.android.v6.mvc.entity.tutorial.UserData;

/**
 * A tutorial step about another user: the user, and the balloon texts by key.
 */
public class UserTutorialStep extends TutorialData {

	private static final long serialVersionUID = 5512342166986506849L;

	private UserData user;
	private HashMap<String, String> balloons;

	public UserData getUser() {
		return user;
	}

	public Map<String, String> getBalloons() {
		return balloons;
	}
}
