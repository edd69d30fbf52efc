package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of otherApp. No field is sent.
 */
public class OtherAppParam extends BaseParam {
}
