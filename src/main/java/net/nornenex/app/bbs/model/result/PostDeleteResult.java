package net.nornenex.app.bbs.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of post/delete.
 */
public class PostDeleteResult extends BaseResult {
}
