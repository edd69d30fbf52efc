/*
 * Client calls for user endpoints: login, profile detail, the user's topics and posts, profile
 * changes and group membership. Most methods post a param object through the inherited doPost and
 * parse the JSON reply into a result class with jsonToObject. login works differently: the caller
 * supplies the endpoint path, and the raw response string is returned unparsed. No state is kept,
 * so the caller holds whatever login returns for later use.
 */
package net.nornenex.app.bbs.service.api;

import net.nornenex.app.bbs.model.param.GroupListParam;
import net.nornenex.app.bbs.model.param.UserDetailParam;
import net.nornenex.app.bbs.model.param.UserLoginParam;
import net.nornenex.app.bbs.model.param.UserModifyParam;
import net.nornenex.app.bbs.model.param.UserModifyResult;
import net.nornenex.app.bbs.model.param.UserPostsParam;
import net.nornenex.app.bbs.model.param.UserTopicsParam;
import net.nornenex.app.bbs.model.result.GroupListResult;
import net.nornenex.app.bbs.model.result.UserDetailResult;
import net.nornenex.app.bbs.model.result.UserPostsResult;
import net.nornenex.app.bbs.model.result.UserTopicsResult;
import net.nornenex.app.core.service.api.BaseAPI;

/**
 * 用户接口服务类
 */
public class UserAPI extends BaseAPI {
    /**
     * 使用 帐号密码登录系统
     * 
     * @param actionUrl
     *            action
     * @param param
     *            {user,password}
     * @return
     * @throws Exception
     */
    public String login(String actionUrl, UserLoginParam param) throws Exception {
        // actionUrl is appended as-is to a base that already ends in a slash, so it should be a
        // relative path; an actionUrl of "a/b" gives the base followed by "a/b". Nothing is
        // checked or encoded here.
        String url = "http://api.trailclub.example/" + actionUrl;
        String resultJson = doPost(url, param);
        // The reply is not parsed, so detecting errors and reading fields is left to the caller.
        return resultJson;
    }

    /**
     * 获取用户资料
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public UserDetailResult getUserDetail(UserDetailParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/user/detail", param);
        // Profile detail is parsed into UserDetailResult from the param's fields.
        UserDetailResult result = UserDetailResult.jsonToObject(json, UserDetailResult.class);
        return result;
    }

    /**
     * 获取用户话题
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public UserTopicsResult getUserTopics(UserTopicsParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/user/topics", param);
        // The user's topics and posts, below, use separate endpoints and separate result types.
        UserTopicsResult result = UserTopicsResult.jsonToObject(json, UserTopicsResult.class);
        return result;
    }

    /**
     * 获取用户文章
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public UserPostsResult getUserPosts(UserPostsParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/user/posts", param);
        UserPostsResult result = UserPostsResult.jsonToObject(json, UserPostsResult.class);
        return result;
    }

    /**
     * 修改用户信息
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public UserModifyResult modifyUserInfo(UserModifyParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/user/modify", param);
        // UserModifyResult is imported from the param package but is parsed with jsonToObject like
        // the other results.
        UserModifyResult result = UserModifyResult.jsonToObject(json, UserModifyResult.class);
        return result;
    }

    /**
     * 获取用户所在群组列表
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public GroupListResult getGroupList(GroupListParam param) throws Exception {
        // Group membership is fetched from the group path rather than a user path, yet it sits
        // with the user calls.
        String json = doPost("http://api.trailclub.example/group/list", param);
        GroupListResult result = GroupListResult.jsonToObject(json, GroupListResult.class);
        return result;
    }

}
