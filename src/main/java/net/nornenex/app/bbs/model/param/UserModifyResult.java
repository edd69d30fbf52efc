package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of user/modify. Nothing but the envelope is read.
 */
public class UserModifyResult extends BaseResult {
}
