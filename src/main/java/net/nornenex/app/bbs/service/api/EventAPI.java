/*
 * Client calls for activity endpoints: listing members, applying, leaving, fetching the report and
 * fetching evaluations. Each method posts its param object through the inherited doPost and hands
 * the JSON reply to a result class's jsonToObject. getMembers is the only one that changes the raw
 * response text before parsing. It rewrites the auth flags so they reach the parser in a different
 * form. No state is kept between calls.
 */
package net.nornenex.app.bbs.service.api;

import net.nornenex.app.bbs.model.param.EventAplyParam;
import net.nornenex.app.bbs.model.param.EventEvaluateParam;
import net.nornenex.app.bbs.model.param.EventExitParam;
import net.nornenex.app.bbs.model.param.EventReportParam;
import net.nornenex.app.bbs.model.param.GetMemberParam;
import net.nornenex.app.bbs.model.result.EventEvaluateResult;
import net.nornenex.app.bbs.model.result.EventMembersResult;
import net.nornenex.app.bbs.model.result.EventReportResult;
import net.nornenex.app.bbs.model.result.EventTopicResult;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.service.api.BaseAPI;

/**
 * 活动文章接口服务类
 */
public class EventAPI extends BaseAPI {

    /**
     * 查询活动成员
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public EventMembersResult getMembers(GetMemberParam param) throws Exception {
        // The four replace calls change the quoted "1"/"0" values of memberAuthed and leaderAuthed
        // into "true"/"false"; for example {"memberAuthed":"1"} becomes {"memberAuthed":"true"}.
        // Matching is on exact text, so a space after the colon, an unquoted 1, or any other value
        // is left untouched.
        String json = doPost("http://api.trailclub.example/event/members", param)
                .replace("\"memberAuthed\":\"1\"", "\"memberAuthed\":\"true\"")
                .replace("\"memberAuthed\":\"0\"", "\"memberAuthed\":\"false\"")
                .replace("\"leaderAuthed\":\"1\"", "\"leaderAuthed\":\"true\"")
                .replace("\"leaderAuthed\":\"0\"", "\"leaderAuthed\":\"false\"");
        // Parsing runs on the rewritten text, not on the server's original reply.
        EventMembersResult result = EventMembersResult.jsonToObject(json,
                EventMembersResult.class);
        return result;
    }

    /**
     * 报名活动
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public BaseResult apply(EventAplyParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/event/apply", param);
        // The class argument passed to jsonToObject is BaseResult, and the value is held as a
        // BaseResult.
        BaseResult result = EventTopicResult.jsonToObject(json, BaseResult.class);
        return result;
    }

    /**
     * 退出活动
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public BaseResult exit(EventExitParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/event/exit", param);
        // Leaving an activity returns only the generic BaseResult.
        BaseResult result = BaseResult.jsonToObject(json, BaseResult.class);
        return result;
    }

    /**
     * 获取活动详情
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public EventReportResult getReport(EventReportParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/event/report", param);
        // The report reply is parsed straight into EventReportResult with no text changes.
        EventReportResult result = EventReportResult.jsonToObject(json, EventReportResult.class);

        return result;
    }

    /**
     * 获取评价
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public EventEvaluateResult getEvaluate(EventEvaluateParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/event/evaluate", param);
        // Evaluations come back as an EventEvaluateResult; the param selects which evaluations are
        // fetched.
        EventEvaluateResult result = EventEvaluateResult
                .jsonToObject(json, EventEvaluateResult.class);
        return result;
    }

}
