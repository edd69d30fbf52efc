/*
 * Wraps EventAPI for event members, reports, evaluations, apply and exit, and keeps local copies
 * of members, reports and evaluations through four DAOs so they can be shown offline. Each cached
 * getter checks connectivity first: offline it builds a result from the DAOs, and online it calls
 * the API and replaces the event's cached rows with the new ones. Rows are replaced only for the
 * first page or for a non-empty report. Apply and exit go straight to the API without caching.
 */
package net.nornenex.app.bbs.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.model.param.EventAplyParam;
import net.nornenex.app.bbs.model.param.EventEvaluateParam;
import net.nornenex.app.bbs.model.param.EventExitParam;
import net.nornenex.app.bbs.model.param.EventReportParam;
import net.nornenex.app.bbs.model.param.GetMemberParam;
import net.nornenex.app.bbs.model.result.EventEvaluateResult;
import net.nornenex.app.bbs.model.result.EventMembersResult;
import net.nornenex.app.bbs.model.result.EventReportResult;
import net.nornenex.app.bbs.model.result.data.Comment;
import net.nornenex.app.bbs.model.result.data.Evaluate;
import net.nornenex.app.bbs.model.result.data.EvaluateForDB;
import net.nornenex.app.bbs.model.result.data.EventReport;
import net.nornenex.app.bbs.model.result.data.Member;
import net.nornenex.app.bbs.model.result.data.RoleAndMemberData;
import net.nornenex.app.bbs.service.api.EventAPI;
import net.nornenex.app.bbs.service.dao.CommentDAO;
import net.nornenex.app.bbs.service.dao.EvaluateDAO;
import net.nornenex.app.bbs.service.dao.MemberDAO;
import net.nornenex.app.bbs.service.dao.ReportDAO;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.CommonUtils;

public class EventService {

    private Context context;
    private EventAPI eventApi;
    private ReportDAO reportDAO;
    private MemberDAO memberDAO;
    private EvaluateDAO evaluateDAO;
    private CommentDAO commentDAO;
    
    public EventService(Context context) {
        this.context = context;
        this.eventApi = new EventAPI();
        this.reportDAO = new ReportDAO(context);
        this.memberDAO = new MemberDAO(context);
        this.evaluateDAO = new EvaluateDAO(context);
        this.commentDAO = new CommentDAO(context);
    }

    /**
     * 获取活动成员，无网络时读取缓存
     * 
     * @param eventID
     * @param pageNo
     * @param pageSize
     */
    public EventMembersResult getEventMember(int eventID, int pageNo, int pageSize) throws Exception {

        EventMembersResult result = new EventMembersResult();

        List<Member> members = new ArrayList<Member>();

        // Offline, every cached member of the event is returned, ignoring pageNo and pageSize, and
        // the total is the cached count.
        if (!CommonUtils.isNetworkAvailable(context)) {

            members = memberDAO.getMemberListByeventID(eventID);

            RoleAndMemberData data = new RoleAndMemberData();
            data.setMembers(members);

            result.setData(data);
            // A null cache list gives success false and total 0.
            result.setSuccess(members == null ? false : true);
            result.setTotal(members != null ? members.size() :0);
            return result;
        } else {
            GetMemberParam param = new GetMemberParam(0, eventID, pageNo, pageSize);
            result = this.eventApi.getMembers(param);
            
            // Only page 1 refreshes the cache, so the cache holds the first page only; later pages
            // never touch it.
            if (pageNo == 1) {

                // On page 1 the response must carry non-null data, or this line throws after the
                // API call has succeeded.
                members = result.getData().getMembers();

                memberDAO.deleteByEventID(eventID);
                for (Member member : members) {
                    // Stamping the event ID lets getMemberListByeventID find these rows later.
                    member.setEventID(eventID);
                    memberDAO.insert(member);
                }
            }

        }
        return result;
    }

    /**
     * 活动攻略/行程安排
     */
    public EventReportResult getReport(int eventID, int reportType) throws Exception {

        EventReportResult result = new EventReportResult();

        if (!CommonUtils.isNetworkAvailable(context)) {

            // With no cached row, the result carries an empty string and is still marked
            // successful.
            String report = "";
            List<EventReport> reportDBs = reportDAO.getReportListByeventID_reportType(eventID,reportType);
            
            if (reportDBs != null && reportDBs.size() > 0) {
                report = reportDBs.get(0).getReport();
                
            }
            
            result.setData(report);
            result.setSuccess(true);
            return result;
        } else {
            EventReportParam param = new EventReportParam(eventID, reportType);
            result = this.eventApi.getReport(param);
            
            // Only a successful, non-empty report is cached; otherwise the older cached text
            // stays.
            if (result.isSuccess() && result.getData() != null && !result.getData().equals("")) {
                // Deleting before inserting keeps at most one row per event ID and report type
                // pair.
                reportDAO.deleteByeventID_reportType(eventID,reportType);
                EventReport report = new EventReport();
                report.setEventID(eventID);
                report.setReportType(reportType);
                report.setReport(result.getData());
                reportDAO.insert(report);
            }
              
            
            
        }
        return result;
    }

    /**
     * 报名
     */
    public BaseResult apply(EventAplyParam param) throws Exception {

        return this.eventApi.apply(param);
    }

    /**
     * 退出
     */
    public BaseResult exit(EventExitParam param) throws Exception {

        return this.eventApi.exit(param);
    }
    
    /**
     * 活动详情
     * 
     * @param eventID
     */
    public EventReportResult getReport(int eventID) throws Exception {
        
        // Type 1 holds the event detail text, cached under (eventID, 1).
        return getReport(eventID, 1);
    }
    
    /**
     * 财务报告
     * 
     * @param eventID
     */
    public EventReportResult getFinancialReport(int eventID) throws Exception {
        
        // Type 2 holds the financial report, e.g. getFinancialReport(7) runs getReport(7, 2) and
        // caches under (7, 2).
        return getReport(eventID, 2);
    }
    
    /**
     * 活动评论
     * 
     * @param eventID
     * @param pageNo
     * @param pageSize
     */
    public EventEvaluateResult getEvaluate(int eventID, int pageNo, int pageSize)  throws Exception{
        
        EventEvaluateResult result = new EventEvaluateResult();

        // Online, this same object is filled in and written as the event's evaluation row.
        EvaluateForDB evaluateForDB = new EvaluateForDB();

        List<Comment> comments = new ArrayList<Comment>();
        
        if (!CommonUtils.isNetworkAvailable(context)) {

            // Offline, all cached comments are returned regardless of pageNo and pageSize.
            evaluateForDB = evaluateDAO.get(eventID);
            comments = commentDAO.getCommentListByeventID(eventID);

            Evaluate evaluate = new Evaluate();

            // With no cached row the levels stay 0.
            if (evaluateForDB != null) {
                evaluate.setEnviromentLevel(evaluateForDB.getEnviromentLevel());
                evaluate.setFinalcialLevel(evaluateForDB.getFinalcialLevel());
                evaluate.setSafeLevel(evaluateForDB.getSafeLevel());
            }
            evaluate.setComments(comments);
            result.setData(evaluate);

            result.setTotal(comments == null ? 0 : comments.size());
            // Success needs either a comment list or an evaluation row; if both are null, success
            // is false and the total is 0.
            result.setSuccess((comments != null || evaluateForDB != null)? true : false);
            
        } else {

            EventEvaluateParam param = new EventEvaluateParam(eventID, pageNo, pageSize);
            
            result= this.eventApi.getEvaluate(param);

            // Only page 1 rewrites the cached evaluation and comments, so later pages leave them
            // unchanged.
            if (pageNo == 1) {

                evaluateDAO.delete(eventID);
                evaluateForDB.setEventID(eventID);
               
                
                // When the response or its data is null, a row with all three levels 0 is written
                // and comments stays the empty list, so the old comments are deleted below and
                // none are inserted.
                if (result != null && result.getData() != null ) {
                    evaluateForDB.setEnviromentLevel(result.getData().getEnviromentLevel());
                    evaluateForDB.setFinalcialLevel(result.getData().getFinalcialLevel());
                    evaluateForDB.setSafeLevel(result.getData().getSafeLevel());
                    comments = result.getData().getComments();
                } else {

                    evaluateForDB.setEnviromentLevel(0);
                    evaluateForDB.setFinalcialLevel(0);
                    evaluateForDB.setSafeLevel(0);
                    
                }
                evaluateDAO.insert(evaluateForDB);

                commentDAO.deleteByeventID(eventID);
                
                for (Comment comment : comments) {
                    // Stamping the event ID lets getCommentListByeventID return these comments
                    // offline.
                    comment.setEventID(eventID);
                    commentDAO.insert(comment);
                }
            }
        }

        return result;
    }
    
}
