package net.nornenex.app.bbs.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of post/edit (reply, quote or edit).
 */
public class PostEditResult extends BaseResult {
}
