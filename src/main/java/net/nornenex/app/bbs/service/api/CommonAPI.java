/*
 * Wraps the server's general-purpose endpoints: subject lists, file upload, user messages,
 * other-app data, feedback, version checks and message create/delete. Each method sends one
 * request to a fixed endpoint through the inherited doGet or doPost, then passes the returned JSON
 * text to the result type's static jsonToObject along with the target class, and returns the typed
 * object. The methods keep no state of their own and do not call one another, so they can be used
 * in any order. Any exception from the request or from parsing reaches the caller unchanged. The
 * two upload methods build their own form fields from FileUploadParam rather than posting the
 * param object directly.
 */
package net.nornenex.app.bbs.service.api;

import android.os.Handler;

import java.io.File;
import java.util.TreeMap;

import net.nornenex.app.bbs.model.param.CheckVersionParam;
import net.nornenex.app.bbs.model.param.CreateMessageParam;
import net.nornenex.app.bbs.model.param.DeleteMessageParam;
import net.nornenex.app.bbs.model.param.FeedBackParam;
import net.nornenex.app.bbs.model.param.FileUploadParam;
import net.nornenex.app.bbs.model.param.FormsParam;
import net.nornenex.app.bbs.model.param.GetMsgParam;
import net.nornenex.app.bbs.model.param.MarkReadParam;
import net.nornenex.app.bbs.model.param.OtherAppParam;
import net.nornenex.app.bbs.model.result.AppResult;
import net.nornenex.app.bbs.model.result.CreateMessageResult;
import net.nornenex.app.bbs.model.result.DeleteMessageResult;
import net.nornenex.app.bbs.model.result.FileUploadResult;
import net.nornenex.app.bbs.model.result.MessageResult;
import net.nornenex.app.bbs.model.result.SubjectListResult;
import net.nornenex.app.bbs.model.result.VersionResult;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.service.api.BaseAPI;

/**
 * 公共API
 */
public class CommonAPI extends BaseAPI {

    /**
     * 获取话题列表
     */
    public SubjectListResult getSubjectList() throws Exception {
        // This is the only method here that uses doGet, and it sends no parameters;
        // getSubjectListByPost calls the same path by POST with the fields of a FormsParam.
        String json = doGet("http://api.trailclub.example/subject/list");
        SubjectListResult result = SubjectListResult.jsonToObject(json, SubjectListResult.class);
        return result;
    }

    /**
     * 获取话题列表
     * 
     * @param param
     */
    public SubjectListResult getSubjectListByPost(FormsParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/subject/list", param);
        SubjectListResult result = SubjectListResult.jsonToObject(json, SubjectListResult.class);
        return result;
    }

    /**
     * 文件上传
     * 
     * @param param
     */
    public FileUploadResult uploadFile(FileUploadParam param) throws Exception {
        // A TreeMap keeps the form fields sorted by key (name, type, userID) whatever order they
        // are put in.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("name", param.getName());
        params.put("type", param.getType());
        // A userID of 0 is sent as an empty string rather than "0": a userID of 42 gives "42", and
        // a userID of 0 gives "".
        params.put("userID", param.getUserID() != 0 ? String.valueOf(param.getUserID()) : "");

        // getFile() is taken as a path and wrapped in a File with no existence check here, so a
        // bad path is only noticed inside doPost.
        String json = doPost("http://api.trailclub.example/fileUpload", params, new File(param.getFile()));
        FileUploadResult result = FileUploadResult.jsonToObject(json, FileUploadResult.class);
        return result;
    }

    /**
     * 文件上传
     * 
     * @param handler
     * @param param
     */
    public FileUploadResult uploadFile(Handler handler, FileUploadParam param) throws Exception {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("name", param.getName());
        params.put("type", param.getType());
        params.put("userID", param.getUserID() != 0 ? String.valueOf(param.getUserID()) : "");

        // This builds the same fields as the one-argument uploadFile; the only difference is that
        // the Handler is passed through to doPost.
        String json = doPost(handler, "http://api.trailclub.example/fileUpload", params, new File(param.getFile()));
        FileUploadResult result = FileUploadResult.jsonToObject(json, FileUploadResult.class);
        return result;
    }

    /**
     * 消息提醒
     * 
     * @param param
     */
    public MessageResult getMessage(GetMsgParam param) throws Exception {
        // getMessage and getUnreadMessage take the same GetMsgParam and both parse into
        // MessageResult; only the endpoint path differs.
        String json = doPost("http://api.trailclub.example/msg", param);
        MessageResult result = MessageResult.jsonToObject(json, MessageResult.class);
        return result;
    }

    /**
     * 所有消息更改为已读
     * 
     * @param param
     */
    public BaseResult markReadMessage(MarkReadParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/msg/markRead", param);
        // Marking messages read returns only the generic BaseResult, so the caller gets no message
        // data back.
        BaseResult result = BaseResult.jsonToObject(json, BaseResult.class);
        return result;
    }

    /**
     * 获取未读消息
     * 
     * @param param
     */
    public MessageResult getUnreadMessage(GetMsgParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/msg/unread", param);
        MessageResult result = MessageResult.jsonToObject(json, MessageResult.class);
        return result;
    }

    /**
     * 其他APP
     * 
     * @param otherAppParam
     * @return
     * @throws Exception
     */
    public AppResult getOtherAppData(OtherAppParam otherAppParam) throws Exception {
        // Unlike the earlier methods, the endpoint is held in a local variable first; the request
        // and parsing steps are the same.
        String urlOtherApp = "http://api.trailclub.example/otherApp";
        String json = doPost(urlOtherApp, otherAppParam);
        AppResult appResult = AppResult.jsonToObject(json, AppResult.class);
        return appResult;
    }

    /**
     * 反馈
     * 
     * @param feedbackParam
     * @return
     * @throws Exception
     */
    public BaseResult postFeedBackData(FeedBackParam feedbackParam) throws Exception {
        String urlFeedBack = "http://api.trailclub.example/feedback";
        String json = doPost(urlFeedBack, feedbackParam);
        BaseResult baseResult = BaseResult.jsonToObject(json, BaseResult.class);
        return baseResult;
    }

    /**
     * 检查版本
     * 
     * @param checkVersionParam
     * @return
     * @throws Exception
     */
    public VersionResult checkVersionData(CheckVersionParam checkVersionParam) throws Exception {
        String url = "http://api.trailclub.example/checkVersion";
        String json = doPost(url, checkVersionParam);
        // The response is parsed into VersionResult even though the local variable is named
        // baseResult.
        VersionResult baseResult = VersionResult.jsonToObject(json, VersionResult.class);
        return baseResult;
    }

    /**
     * 删除一条信息
     * 
     * @param deleteMessageParam
     * @return
     * @throws Exception
     */
    public DeleteMessageResult deleteMessage(DeleteMessageParam deleteMessageParam)
            throws Exception {
        String url = "http://api.trailclub.example/msg/delete";
        String json = doPost(url, deleteMessageParam);
        // Deleting a message returns the specific DeleteMessageResult rather than the generic
        // BaseResult that exit-style calls use.
        DeleteMessageResult deleteMessageResult = DeleteMessageResult.jsonToObject(json,
                DeleteMessageResult.class);
        return deleteMessageResult;
    }

    /**
     * 新建消息
     * 
     * @param createMessageParam
     * @return
     * @throws Exception
     */
    public CreateMessageResult createMessage(CreateMessageParam createMessageParam)
            throws Exception {
        String url = "http://api.trailclub.example/msg/create";
        // Creating a message posts the whole CreateMessageParam and parses the reply into
        // CreateMessageResult.
        String json = doPost(url, createMessageParam);
        CreateMessageResult createMessageResult = CreateMessageResult.jsonToObject(json,
                CreateMessageResult.class);
        return createMessageResult;
    }

}
