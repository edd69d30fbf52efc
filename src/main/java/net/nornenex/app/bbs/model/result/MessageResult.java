/*
 * Exposes its List of Message read-only; nothing in this class filters or sorts by msgRead, so the
 * list is used as received.
 */
package net.nornenex.app.bbs.model.result;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.Message;
import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of msg and msg/unread: one page of messages; total counts all of them.
 */
public class MessageResult extends BaseResult {

	private List<Message> data;

	public List<Message> getData() {
		return data;
	}
}
