package net.nornenex.app.bbs.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of otherApp. Nothing but the envelope is read.
 */
public class AppResult extends BaseResult {
}
