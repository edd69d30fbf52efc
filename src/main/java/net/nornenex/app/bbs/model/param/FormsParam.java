package net.nornenex.app.bbs.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Request of the subject list sent by POST (subject/list). No field is sent.
 */
public class FormsParam extends BaseParam {
}
