package net.nornenex.app.bbs.service;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.List;

import net.nornenex.app.bbs.model.param.CreateTopicParam;
import net.nornenex.app.bbs.model.param.ForumType;
import net.nornenex.app.bbs.model.param.PostCreditParam;
import net.nornenex.app.bbs.model.param.RecommendationParam;
import net.nornenex.app.bbs.model.param.TopicSearchParam;
import net.nornenex.app.bbs.model.result.RecommendationResult;
import net.nornenex.app.bbs.model.result.ScoreResult;
import net.nornenex.app.bbs.model.result.TopicSearchResult;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.service.api.PostAPI;
import net.nornenex.app.bbs.service.api.TopicAPI;
import net.nornenex.app.bbs.service.dao.TopicDAO;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.StringUtils;

/**
 * 主题业务
 *
 */
public class TopicService
{

    /**
     * 推荐主题保存的关键字
     */
    private final String RCOMMEND_FORM = "recommendation";

    private Context context;
    private PostAPI postApi;
    private TopicAPI topicApi;
    private TopicDAO topicDAO;

    public TopicService(Context context)
    {

        this.context = context;
        postApi = new PostAPI();
        topicApi = new TopicAPI();
        topicDAO = new TopicDAO(context);
    }

    /**
     * 主题搜索
     *
     * @param type        主题分类论坛,城市,主题
     * @param form        论坛分类标识
     * @param keyWord     关键字(主题搜索)
     * @param pageNo      当前页
     * @param pageSize    每页数量
     * @param topOnly     是否只取置顶主题
     * @param userID      用户ID
     * @param forceUpadate 是否强制更新本地缓存
     * @return TopicSearchResult
     * @throws Exception
     */
    public TopicSearchResult search(ForumType type, String form, String keyWord, int pageNo, int pageSize,
            Boolean topOnly,
            int userID, boolean forceUpadate) throws Exception
    {
        TopicSearchResult topicSearchResult;
        // While offline, the cache answers only page 1 without a keyword, and later pages and
        // keyword searches go to the server even without a network. On this path the total comes
        // from the first cached row, because every row of a refresh stores the list's total. The
        // total is 0 when nothing is cached.
        if (!CommonUtils.isNetworkAvailable(context) && pageNo == 1 && StringUtils.isEmpty(keyWord))
        {
            topicSearchResult = new TopicSearchResult();
            List<Topic> topics = topicDAO.getTopicListByBoardKey(form, topOnly);
            topicSearchResult.setData(topics);
            topicSearchResult.setSuccess(true);
            topicSearchResult.setTotal(topics == null || topics.size() <= 0 ? 0 : topics.get(0).getTotal());
        }
        else
        {
            Topic topic = topicDAO.getLastTopicOrderByRefreshtime(form);
            // The newest refresh time for this board decides staleness. 3600000 ms is 60 minutes,
            // so rows saved at time t are served until t + 59 min 59 s and refetched from t + 60
            // min. Pinned-only requests, later pages, keyword searches and forceUpadate always go to
            // the server, since only page 1 without a keyword is cached.
            if (topic == null || (System.currentTimeMillis() - topic.getRefreshTime()) >= DateUtils.HOUR_IN_MILLIS || forceUpadate
                    || topOnly || pageNo != 1 || !StringUtils.isEmpty(keyWord))// >=60分钟 重新获取网络数据; 置顶数据不缓存
            {
                TopicSearchParam topicSearchParam = new TopicSearchParam();
                topicSearchParam.setType(type);
                topicSearchParam.setSlug(form);
                topicSearchParam.setKeyWord(keyWord);
                topicSearchParam.setPageNo(pageNo);
                topicSearchParam.setPageSize(pageSize);
                topicSearchParam.setTopOnly(topOnly);
                topicSearchParam.setUserID(userID);

                topicSearchResult = topicApi.search(topicSearchParam);
                // Only a successful, non-null first page with no keyword is cached. Keyword
                // results are therefore never stored and never replace the board's list.
                if (topicSearchResult.isSuccess() && topicSearchResult.getData() != null && StringUtils.isEmpty(keyWord)
                        && pageNo == 1)
                {// 刷新: 清空之前缓存
                    // Deletion is keyed by board and pinned flag, so the pinned and normal lists
                    // of one board are cached separately.
                    topicDAO.deleteByBoardKey(form, topOnly);// 根据论坛分类标识清空缓存数据

                    // All rows of one refresh share a single timestamp, which
                    // getLastTopicOrderByRefreshtime later reads to judge staleness.
                    long timeNow = System.currentTimeMillis();
                    for (Topic eachTopic : topicSearchResult.getData())
                    {
                        eachTopic.setBoardKey(form);
                        eachTopic.setTopOnly(topOnly);
                        eachTopic.setRefreshTime(timeNow);
                        // 保存totalcount可以确定网络列表是否有更新
                        eachTopic.setTotal(topicSearchResult.getTotal());
                        topicDAO.insert(eachTopic);
                    }
                }
            }
            else
            {
                topicSearchResult = new TopicSearchResult();
                List<Topic> topics = topicDAO.getTopicListByBoardKey(form, topOnly);
                topicSearchResult.setData(topics);
                topicSearchResult.setSuccess(true);
                // When the cache is fresh but empty, the total falls back to 25, unlike 0 on the
                // offline path.
                topicSearchResult.setTotal(topics == null || topics.size() <= 0 ? 25 : topics.get(0).getTotal());
            }
        }
        return topicSearchResult;
    }

    /**
     * 城市主题搜索
     *
     * @param city        城市
     * @param keyWord     关键字
     * @param pageNo      当前页数
     * @param pageSize    每页数量
     * @param topOnly     是否只取置顶主题
     * @param userID      用户ID
     * @param forceUpadate 是否强制更新本地缓存
     * @return TopicSearchResult
     * @throws Exception
     */
    public TopicSearchResult searchCity(String city, String keyWord, int pageNo, int pageSize, Boolean topOnly,
            int userID,
            boolean forceUpadate) throws Exception
    {
        // The city is used both as the request slug and as the cache board key.
        return search(ForumType.CITY, city, keyWord, pageNo, pageSize, topOnly, userID, forceUpadate);
    }

    /**
     * 地球主题搜索
     *
     * @param groupID     地球
     * @param keyWord     关键字
     * @param pageNo      当前页数
     * @param pageSize    每页数量
     * @param topOnly     是否只取置顶主题
     * @param userID      用户ID
     * @param forceUpadate 是否强制更新本地缓存
     * @return TopicSearchResult
     * @throws Exception
     */
    public TopicSearchResult searchGroup(String groupID, String keyWord, int pageNo, int pageSize, Boolean topOnly,
            int userID,
            boolean forceUpadate) throws Exception
    {
        // The group ID is used both as the request slug and as the cache board key.
        return search(ForumType.GROUP, groupID, keyWord, pageNo, pageSize, topOnly, userID, forceUpadate);
    }

    /**
     * 论坛主题搜索
     *
     * @param forum       论坛
     * @param keyWord     关键字
     * @param pageNo      当前页数
     * @param pageSize    每页数量
     * @param topOnly     是否只取置顶主题
     * @param userID      用户ID
     * @param forceUpadate 是否强制更新本地缓存
     * @return TopicSearchResult
     * @throws Exception
     */
    public TopicSearchResult searchForum(String forum, String keyWord, int pageNo, int pageSize, Boolean topOnly,
            int userID,
            boolean forceUpadate) throws Exception
    {
        // The forum is used both as the request slug and as the cache board key.
        return search(ForumType.FORUM, forum, keyWord, pageNo, pageSize, topOnly, userID, forceUpadate);
    }

    /**
     * 主题打分
     *
     * @param topicID
     * @param userID
     * @param score
     * @return ScoreResult
     * @throws Exception
     */
    public ScoreResult score(int topicID, int userID, int score) throws Exception
    {

        PostCreditParam postCreditParam = new PostCreditParam(topicID, userID, score);
        ScoreResult scoreResult = topicApi.credit(postCreditParam);
        return scoreResult;
    }

    /**
     * 首页推荐主题列表
     *
     * @param pageNo      当前页数
     * @param pageSize    每页数量
     * @param userID      用户ID
     * @param forceUpadate 是否强制更新本地缓存
     * @return RecommendationResult
     * @throws Exception
     */
    public RecommendationResult recomment(int pageNo, int pageSize, int userID, boolean forceUpadate) throws Exception
    {
        RecommendationResult recomendationResult;
        if (!CommonUtils.isNetworkAvailable(context) && pageNo == 1)
        {
            recomendationResult = new RecommendationResult();
            // Recommendations share the topic table with forum lists and are told apart by the
            // board key "recommendation". A forum whose key is that same string would share this
            // cache. Rows here are always stored with topOnly false.
            List<Topic> topics = topicDAO.getTopicListByBoardKey(RCOMMEND_FORM, false);// boardKey表于断标识为RCOMMEND_FORM
            recomendationResult.setData(topics);
            recomendationResult.setSuccess(true);
            recomendationResult.setTotal(topics == null || topics.size() <= 0 ? 0 : topics.get(0).getTotal());
        }
        else
        {
            Topic topic = topicDAO.getLastTopicOrderByRefreshtime(RCOMMEND_FORM);
            // This uses the same 60-minute rule as forum search, but there is no pinned-only
            // bypass. Later pages are not cached and always go to the server.
            if (topic == null || (System.currentTimeMillis() - topic.getRefreshTime()) >= DateUtils.HOUR_IN_MILLIS || forceUpadate || pageNo != 1)// >=60分钟
                                                                                                                  // 重新获取网络数据
            {
                RecommendationParam param = new RecommendationParam();
                param.setUserID(userID);
                param.setPageNo(pageNo);
                param.setPageSize(pageSize);
                // Column IDs go to the server as one comma-separated string.
                param.setColumnID("1,5");

                recomendationResult = topicApi.recomment(param);

                // There is no keyword here, so every successful first page replaces the cache.
                if (recomendationResult.isSuccess() && recomendationResult.getData() != null && pageNo == 1)
                {// 刷新
                    // 清空之前缓存
                    topicDAO.deleteByBoardKey(RCOMMEND_FORM, false);// 根据论坛分类标识清空缓存数据

                    long timeNow = System.currentTimeMillis();
                    for (Topic eachTopic : recomendationResult.getData())
                    {
                        // topic表对于断标识为RCOMMEND_FORM
                        eachTopic.setBoardKey(RCOMMEND_FORM);
                        eachTopic.setTopOnly(false);
                        eachTopic.setRefreshTime(timeNow);
                        // 保存totalcount可以确定网络列表是否有更新
                        eachTopic.setTotal(recomendationResult.getTotal());
                        topicDAO.insert(eachTopic);
                    }
                }
            }
            else
            {
                List<Topic> topics = topicDAO.getTopicListByBoardKey(RCOMMEND_FORM, false);// boardKey表于断标识为RCOMMEND_FORM
                recomendationResult = new RecommendationResult();
                recomendationResult.setData(topics);
                recomendationResult.setSuccess(true);
                // As in forum search, an empty but fresh cache reports a total of 25.
                recomendationResult.setTotal(topics == null || topics.size() <= 0 ? 25 : topics.get(0).getTotal());
            }
        }
        return recomendationResult;
    }

    /**
     * 首页最新/热门主题列表
     *
     * @param type        主题分类枚举
     * @param pageNo      当前页数
     * @param pageSize    每页数量
     * @param userID      用户ID
     * @param forceUpadate 是否强制更新本地缓存
     * @return TopicSearchResult
     * @throws Exception
     */
    public TopicSearchResult search(ForumType type, int pageNo, int pageSize, int userID, boolean forceUpadate)
            throws Exception
    {
        TopicSearchResult topicSearchResult;

        if (!CommonUtils.isNetworkAvailable(context) && pageNo == 1)
        {
            topicSearchResult = new TopicSearchResult();
            // The enum's toString value is the board key, so each list type has its own cache
            // slot.
            List<Topic> topics = topicDAO.getTopicListByBoardKey(type.toString(), false);
            topicSearchResult.setData(topics);
            topicSearchResult.setSuccess(true);
            topicSearchResult.setTotal(topics == null || topics.size() <= 0 ? 0 : topics.get(0).getTotal());
        }
        else
        {
            Topic topic = topicDAO.getLastTopicOrderByRefreshtime(type.toString());
            // Later pages are not cached and always go to the server.
            if (topic == null || (System.currentTimeMillis() - topic.getRefreshTime()) >= DateUtils.HOUR_IN_MILLIS || forceUpadate || pageNo != 1)// >=60分钟
                                                                                                                  // 重新获取网络数据
            {
                // Only paging is sent. The type picks the endpoint rather than filling a request
                // field.
                TopicSearchParam topicSearchParam = new TopicSearchParam();
                topicSearchParam.setPageNo(pageNo);
                topicSearchParam.setPageSize(pageSize);

                topicSearchResult = null;
                // Only NEW and HOT map to a network call.
                if (type == ForumType.NEW)
                {// 首页最新
                    topicSearchResult = topicApi.news(topicSearchParam);
                }

                if (type == ForumType.HOT)
                {// 首页热门
                    topicSearchResult = topicApi.hots(topicSearchParam);
                }
                if (topicSearchResult.isSuccess() && topicSearchResult.getData() != null && pageNo == 1)
                {// 刷新
                 // 清空之前缓存// 根据论坛分类标识清空缓存数据
                    topicDAO.deleteByBoardKey(type.toString(), false);
                    long timeNow = System.currentTimeMillis();
                    for (Topic eachTopic : topicSearchResult.getData())
                    {
                        eachTopic.setBoardKey(type.toString());
                        eachTopic.setTopOnly(false);
                        eachTopic.setRefreshTime(timeNow);
                        // 保存totalcount可以确定网络列表是否有更新
                        eachTopic.setTotal(topicSearchResult.getTotal());
                        topicDAO.insert(eachTopic);
                    }
                }
            }
            else
            {
                topicSearchResult = new TopicSearchResult();
                List<Topic> topics = topicDAO.getTopicListByBoardKey(type.toString(), false);
                topicSearchResult.setData(topics);
                topicSearchResult.setSuccess(true);
                topicSearchResult.setTotal(topics == null || topics.size() <= 0 ? 25 : topics.get(0).getTotal());
            }
        }
        return topicSearchResult;
    }

    /**
     * 创建新主题
     *
     * @param forumType  论坛分类:GROUP:地球；forum：论坛；city：山城；
     * @param forum      论坛
     * @param topicTitle 主题标题
     * @param topicContent 主题内容
     * @param photo      (图片地址，多个用逗号分隔)
     * @param userID     用户ID
     * @return BaseResult
     * @throws Exception
     */
    public BaseResult createTopic(String forumType, String forum, String topicTitle, String topicContent, String photo,
            int userID) throws Exception
    {
        CreateTopicParam createTopicParam = new CreateTopicParam();
        createTopicParam.setPhoto(photo);
        createTopicParam.setPosition(forum);// 论坛名
        createTopicParam.setSlug(forumType);// 论坛分类标识
        createTopicParam.setTopicContent(topicContent);// 帖子内容
        createTopicParam.setTopicTitle(topicTitle);// 主题标题
        createTopicParam.setUserID(userID);// 用户ID

        // Nothing is cached here. A new topic appears in the cached lists only after the next
        // refresh past the 60-minute window or a forced update.
        BaseResult baseResult = topicApi.createNewTopic(createTopicParam);

        return baseResult;
    }
}
