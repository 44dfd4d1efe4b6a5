package org.pelrirel.android.v6.mvc.entity.messages;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * One page of a private conversation with a user.
 */
public class MessagesPrivateConversationEntity extends BaseEntity {

	private static final long serialVersionUID = -7903037120261940909L;

}
