package org.pelrirel.android.v6.util.social;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.authentication.UserSingleton;

public final class SocialMediaUtil {

	private SocialMediaUtil() {
	}

	/**
	 * The wall post of a quest done, with the quest's title for its %s. Every network posts the
	 * same text.
	 */
	public static int getQuestPostMessageId(UserSingleton.LoginType loginType) {
		return R.string.quest_post_message;
	}
}
