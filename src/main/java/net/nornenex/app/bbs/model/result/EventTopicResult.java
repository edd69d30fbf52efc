package net.nornenex.app.bbs.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * Answer of event/apply.
 */
public class EventTopicResult extends BaseResult {
}
