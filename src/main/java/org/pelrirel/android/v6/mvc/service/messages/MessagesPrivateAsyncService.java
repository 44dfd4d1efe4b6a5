/*
 * Declares private-message calls and the UserId pair used by one deleteMsg overload. The list and
 * thread calls take a page number, with PAGE_FIRST as 1, while the action calls take arrays of ids
 * and return a MessageEntity.
 */
package org.pelrirel.android.v6.mvc.service.messages;

import org.pelrirel.android.v6.mvc.entity.map.MessageEntity;
import org.pelrirel.android.v6.mvc.entity.messages.MessagesPrivateConversationEntity;
import org.pelrirel.android.v6.mvc.entity.messages.MessagesPrivateEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface MessagesPrivateAsyncService extends AsyncService {
	public static final int PAGE_FIRST = 1;

	/**
	 * Both deleteMsg overloads use code 505; this one passes plain ids under itemsIds, the other
	 * passes UserId objects under userIds.
	 */
	@ServiceMethod("505")
	public MessageEntity deleteMsg(@Param("itemsIds") Integer[] ids);

	@ServiceMethod("505")
	public MessageEntity deleteMsg(@Param("userIds") UserId[] userIds);

	/**
	 * Passes the array under the name userIds, together with an int type.
	 */
	@ServiceMethod("503")
	public MessageEntity markAsRead(@Param("type") int type,
			@Param("userIds") Integer[] ids);

	@ServiceMethod("506")
	public MessagesPrivateConversationEntity openPrivateMessageThread(@Param("userId") int userId,
																@Param("page") int page);

	/**
	 * The ids go under the name messageIds, not userIds as in the other array calls.
	 */
	@ServiceMethod("5018")
	public MessageEntity reportMsg(@Param("messageIds") Integer[] ids);

	@ServiceMethod("502")
	public MessagesPrivateEntity loadPrivate(@Param("page") int page);

	@ServiceMethod("507")
	public MessageEntity sendMessage(@Param("userId") int userId,
			@Param("text") String text);

	@ServiceMethod("504")
	public MessageEntity ignoreMsg(@Param("userIds") Integer[] ids);

	/**
	 * Nested in an interface, so the class is implicitly public and static; it pairs an id with a
	 * lastMessageId for the userIds overload of deleteMsg.
	 */
	public class UserId {
		private int id;
		private int lastMessageId;

		/**
		 * Assigns both fields through the setters.
		 */
		public UserId(int id, int lastMessageId) {
			setId(id);
			setLastMessageId(lastMessageId);
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getLastMessageId() {
			return lastMessageId;
		}

		public void setLastMessageId(int lastMessageId) {
			this.lastMessageId = lastMessageId;
		}
	}
}
