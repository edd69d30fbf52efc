package net.nornenex.app.bbs.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of topic/credit.
 */
public class ScoreResult extends BaseResult {
}
