package org.pelrirel.android.v6.mvc.entity.map;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Reply of an action on private messages (send, mark read, ignore, delete, report).
 */
public class MessageEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
}
