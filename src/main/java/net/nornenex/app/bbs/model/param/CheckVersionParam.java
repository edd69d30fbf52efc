package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of checkVersion. No field is sent.
 */
public class CheckVersionParam extends BaseParam {
}
