package org.pelrirel.android.v6.mvc.entity.messages;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * One page of the private message list.
 */
public class MessagesPrivateEntity extends BaseEntity {

	private static final long serialVersionUID = 4542528943141225082L;

}
