package net.nornenex.app.bbs.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of msg/delete.
 */
public class DeleteMessageResult extends BaseResult {
}
