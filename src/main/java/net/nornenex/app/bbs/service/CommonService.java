/*
 * Passes message, feedback, app list, version-check and upload requests from callers to the remote
 * CommonAPI, and adds local caching for three kinds of data. Channel (subject) lists are read from
 * the forms table when offline or when the caller asks, and are rewritten there after each
 * non-empty remote fetch. Square timelines and per-status comments are written through their DAOs
 * and later rebuilt from them. Both constructors wire the same API client and DAOs, and the stored
 * context drives the connectivity check and DAO storage.
 */
package net.nornenex.app.bbs.service;

import android.content.Context;
import android.os.Handler;

import com.weibo.sdk.android.model.Comment;
import com.weibo.sdk.android.model.CommentResult;
import com.weibo.sdk.android.model.Status;
import com.weibo.sdk.android.model.TimelineResult;
import com.weibo.sdk.android.model.User;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.BBSApplication;
import net.nornenex.app.bbs.model.Forms;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.param.CheckVersionParam;
import net.nornenex.app.bbs.model.param.CreateMessageParam;
import net.nornenex.app.bbs.model.param.DeleteMessageParam;
import net.nornenex.app.bbs.model.param.FeedBackParam;
import net.nornenex.app.bbs.model.param.FileUploadParam;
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
import net.nornenex.app.bbs.model.result.data.Subject;
import net.nornenex.app.bbs.service.api.CommonAPI;
import net.nornenex.app.bbs.service.dao.FormstDAO;
import net.nornenex.app.bbs.service.dao.WeiboCommentDAO;
import net.nornenex.app.bbs.service.dao.WeiboStatusesDAO;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.CommonUtils;

public class CommonService {

    /**
     * Used for the connectivity check in getSubjectList and handed to every DAO at construction.
     */
    private Context context;
    private CommonAPI commonApi;
    private WeiboStatusesDAO weiboStatusesDAO;
    private WeiboCommentDAO weiboCommentDAO;
    
    
    /**
     * Holds cached channel rows keyed by user ID and the type string "subject".
     */
    private FormstDAO formstDAO;
    
    public CommonService(Context context) {
        this.context = context;
        this.commonApi = new CommonAPI();
        this.weiboStatusesDAO = new WeiboStatusesDAO(context);
        this.weiboCommentDAO = new WeiboCommentDAO(context);
        this.formstDAO = new FormstDAO(context);
    }

    /**
     * Takes its context from BBSApplication.getApplication() and otherwise wires the same
     * collaborators as the other constructor.
     */
    public CommonService() {
        this.context = BBSApplication.getApplication();
        this.commonApi = new CommonAPI();
        this.weiboStatusesDAO = new WeiboStatusesDAO(context);
        this.weiboCommentDAO = new WeiboCommentDAO(context);
        this.formstDAO = new FormstDAO(context);
    }

    /**
     * 上传文件，文件名取路径最后一段
     */
    public FileUploadResult fileUpload(String path, String type) throws Exception {

        FileUploadParam param = new FileUploadParam();
        param.setFile(path);
        // The name is the segment after the last slash, e.g. "/sdcard/DCIM/a.jpg" splits to ["",
        // "sdcard", "DCIM", "a.jpg"] giving "a.jpg". A path without a slash is used whole, and
        // "a/b/" yields "b" because split drops trailing empty strings.
        String[] segments =  path.split("/");
        param.setName(segments[segments.length-1]);
        param.setType(type);
        
        // The session data must be non-null, and when logged in its user must be non-null too, or
        // this line throws before any upload starts.
        param.setUserID(SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() : 0);
        //未登录时用户ID为0

        FileUploadResult result = this.commonApi.uploadFile(param);

        return result;
    }
    
    /**
     * 上传文件，文件名取路径最后一段
     */
    public FileUploadResult fileUpload(Handler handler, String path, String type) throws Exception {

        // Builds the upload param the same way as the path-only overload; the handler is passed to
        // uploadFile together with it.
        FileUploadParam param = new FileUploadParam();
        param.setFile(path);
        String[] segments =  path.split("/");
        param.setName(segments[segments.length-1]);
        param.setType(type);
        
        param.setUserID(SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() : 0);
        //未登录时用户ID为0

        FileUploadResult result = this.commonApi.uploadFile(handler, param);

        return result;
    }
    
    /**
     * 上传文件，文件名取路径最后一段
     */
    public FileUploadResult fileUpload(Handler handler, String path, String type, int eventType) throws Exception {

        // Builds the upload param exactly like the other overloads and passes the handler on to
        // uploadFile.
        FileUploadParam param = new FileUploadParam();
        param.setFile(path);
        String[] segments =  path.split("/");
        param.setName(segments[segments.length-1]);
        param.setType(type);
        
        
        param.setUserID(SessionModel.getSessionModel().getData().getIsLogin() ? SessionModel.getSessionModel().getData().getUser().getUserID() : 0);
        //未登录时用户ID为0

        FileUploadResult result = this.commonApi.uploadFile(handler, param);

        return result;
    }

    /**
     * 获取消息
     */
    public MessageResult getMessage(GetMsgParam getMsgParam) throws Exception {

        return this.commonApi.getMessage(getMsgParam);

    }

    /**
     * 获取未读消息，内存不足时返回null
     */
    public MessageResult getUnreadMessage(GetMsgParam getMsgParam) throws Exception {

        // Starts as null so that an OutOfMemoryError leaves null for the caller; ordinary
        // exceptions are not caught and still propagate through the throws clause.
        MessageResult result = null;
        try {
            result = this.commonApi.getUnreadMessage(getMsgParam);
        } catch (OutOfMemoryError e) {
            
            
        }
        
        return result;
    }

    /**
     * 标记消息已读
     */
    public BaseResult markReadMessage(MarkReadParam markReadParam) throws Exception {

        return this.commonApi.markReadMessage(markReadParam);

    }

    /**
     * 删除消息
     */
    public DeleteMessageResult deleteMessage(DeleteMessageParam deleteMessageParam) throws Exception {
        return this.commonApi.deleteMessage(deleteMessageParam);

    }
    /**
     * 创建消息
     */
    public CreateMessageResult createMessage(CreateMessageParam createMessageParam) throws Exception {
        return this.commonApi.createMessage(createMessageParam);

    }

    /**
     * more-他的APP
     */
    public AppResult getOtherApp(OtherAppParam otherAppParam) throws Exception {
        return this.commonApi.getOtherAppData(otherAppParam);

    }

    /**
     * more-我有话说
     */
    public BaseResult postFeedBack(FeedBackParam feedbackParam) throws Exception {
        return this.commonApi.postFeedBackData(feedbackParam);

    }

    /**
     * more-检查版本
     */
    public VersionResult checkVersion(CheckVersionParam checkVersionParam) throws Exception {
        return this.commonApi.checkVersionData(checkVersionParam);

    }
    
    
    /**
     * 获取频道，无网络时读取缓存
     */
    public SubjectListResult getSubjectList(int userID) throws Exception {
        
        // This blank result is what gets returned when the cache read finds no rows, so its
        // success flag and data are whatever SubjectListResult starts with.
        SubjectListResult result = new SubjectListResult();
     
        List<Subject> subjects = new ArrayList<Subject>();

        
        // Offline, only the cache is consulted and the API is not called.
        if (!CommonUtils.isNetworkAvailable(context)) {
            List<Forms> tempsForms = new ArrayList<Forms>();
            tempsForms = formstDAO.getFormsListByUserIDAndType(userID, "subject");

            // With no cached rows control leaves this branch and falls through to return the blank
            // result from above.
            if (tempsForms != null && tempsForms.size() > 0) {
                
                // Each cached row becomes a Subject carrying only slug and title; other Subject
                // fields stay unset.
                for (Forms forms : tempsForms) {
                    Subject subject = new Subject();
                    subject.setSlug(forms.getSlug());
                    subject.setTitle(forms.getTitle());
                    subjects.add(subject);
                }

                result.setData(subjects);
                
                // The list is always non-null at this point, so success is true and the error
                // message is empty.
                result.setSuccess(subjects == null ? false : true);
                result.setErrorMessage(result.isSuccess() ? "" : "暂无缓存");
                return result;
            }
        } else {
            // Online, the API result replaces the blank result and is returned even when it
            // failed.
            result = this.commonApi.getSubjectList();
            
            // The cache is refreshed only by a successful response with at least one subject, so a
            // failed or empty response keeps the previous cache.
            if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
                
                subjects = result.getData();

                // Deleting before inserting leaves exactly the latest list for this user, with no
                // duplicates from earlier fetches.
                formstDAO.deleteByUserIDAndType(userID, "subject");
                
                for (Subject subject : subjects) {
                    Forms forms = new Forms();
                    forms.setSlug(subject.getSlug());
                    forms.setTitle(subject.getTitle());
                    forms.setUserID(userID);
                    forms.setType("subject");
                    formstDAO.insert(forms);
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * 获取频道，fromLocal为true时读取缓存
     */
    public SubjectListResult getSubjectList(int userID, boolean fromLocal) throws Exception {
        
        // Follows the same steps as the connectivity-based overload, but the caller's fromLocal
        // flag picks the branch; with fromLocal true and an empty cache it returns the blank
        // result without calling the API.
        SubjectListResult result = new SubjectListResult();
     
        List<Subject> subjects = new ArrayList<Subject>();

        
        if (fromLocal) {
            List<Forms> tempsForms = new ArrayList<Forms>();
            tempsForms = formstDAO.getFormsListByUserIDAndType(userID, "subject");

            if (tempsForms != null && tempsForms.size() > 0) {
                
                for (Forms forms : tempsForms) {
                    Subject subject = new Subject();
                    subject.setSlug(forms.getSlug());
                    subject.setTitle(forms.getTitle());
                    subjects.add(subject);
                }

                result.setData(subjects);
                
                result.setSuccess(subjects == null ? false : true);
                result.setErrorMessage(result.isSuccess() ? "" : "暂无缓存");
                return result;
            }
        } else {
            result = this.commonApi.getSubjectList();
            
            if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
                
                subjects = result.getData();

                formstDAO.deleteByUserIDAndType(userID, "subject");
                
                for (Subject subject : subjects) {
                    Forms forms = new Forms();
                    forms.setSlug(subject.getSlug());
                    forms.setTitle(subject.getTitle());
                    forms.setUserID(userID);
                    forms.setType("subject");
                    formstDAO.insert(forms);
                }
            }
        }
        
        return result;
    }
    
    /**
     *缓存广场结果集
     */
    public void cacheStatuses(TimelineResult result){
        // Any exception while caching is printed and swallowed, so a caching failure never reaches
        // the caller.
        try{
            // An empty or null status list leaves the previous cache untouched.
            if (result.getStatuses() != null && result.getStatuses().size() > 0) {
                // The whole table is cleared first, so the cache only ever holds the most recent
                // timeline.
                weiboStatusesDAO.deleteAll();
                for(Status status : result.getStatuses()){
                    weiboStatusesDAO.insert(status);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     *获取广场缓存数据
     */
    public List<Status> getStatusesFromCache(){
        
        // If find throws, this empty list is returned; otherwise the caller gets whatever find
        // returns.
        List<Status> list = new ArrayList<Status>();
        
        try{
              list = weiboStatusesDAO.find();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     *缓存微博评论结果集
     */
    public void cacheComment(CommentResult result ){

        try {
            if(result.getComments() != null && result.getComments().size() > 0){
                // The status ID comes from the first comment only, and every comment in the result
                // is stored under it, so all comments are expected to belong to one status.
                long statusId = result.getComments().get(0).getStatus().getId();
                // Only that status's earlier comments are replaced; cached comments of other
                // statuses remain.
                weiboCommentDAO.deleteByStatusId(statusId);
                
                for(Comment comment: result.getComments()){
                    comment.setStatusId(statusId);
                    // The user's ID, screen name and avatar URL are copied onto the comment itself
                    // so getCommentFromCache can rebuild a User from them; a comment without a
                    // user throws here and the loop stops, keeping the rows already inserted.
                    comment.setUesrId(comment.getUser().getId());
                    comment.setScreen_name(comment.getUser().getScreen_name());
                    comment.setProfile_image_url(comment.getUser().getProfile_image_url());
                    weiboCommentDAO.insert(comment);
                }
            }
         
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
    /**
     *获得缓存的评论
     */
    public List<Comment> getCommentFromCache(long statusId){
        

        // If the DAO throws, this empty list is returned.
        List<Comment> list = new ArrayList<Comment>();
        
        try{
              list = weiboCommentDAO.findByStatusId(statusId);
              // Rebuilds each comment's User from the three copied fields; no other user fields
              // are restored.
              for (Comment comment : list){
                  User user= new User();
                  user.setId(comment.getUesrId());
                  user.setScreen_name(comment.getScreen_name());
                  user.setProfile_image_url(comment.getProfile_image_url());
                  comment.setUser(user);
              }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }
}
