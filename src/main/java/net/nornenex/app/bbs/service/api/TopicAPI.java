/*
 * Client calls for topic endpoints: search, scoring, recommendations, hot and new lists, and topic
 * creation. Each method sends its param through the inherited doPost and parses the JSON reply
 * with a result class's jsonToObject. search, hots and news take the same TopicSearchParam and
 * return the same TopicSearchResult; they differ only in the endpoint path. search, hots, news and
 * createNewTopic also write the raw reply to the debug log before parsing it.
 */
package net.nornenex.app.bbs.service.api;

import android.util.Log;

import net.nornenex.app.bbs.model.param.CreateTopicParam;
import net.nornenex.app.bbs.model.param.PostCreditParam;
import net.nornenex.app.bbs.model.param.RecommendationParam;
import net.nornenex.app.bbs.model.param.TopicSearchParam;
import net.nornenex.app.bbs.model.result.RecommendationResult;
import net.nornenex.app.bbs.model.result.ScoreResult;
import net.nornenex.app.bbs.model.result.TopicSearchResult;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.service.api.BaseAPI;

/**
 * 话题接口服务类
 */
public class TopicAPI extends BaseAPI {

    /**
     * 话题搜索
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public TopicSearchResult search(TopicSearchParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/topic/search", param);
        // The log call runs before parsing, so the raw reply is logged with an empty tag even when
        // parsing then throws.
        Log.d("", json);
        TopicSearchResult result = TopicSearchResult.jsonToObject(json, TopicSearchResult.class);

        return result;
    }

    /**
     * 话题评价
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public ScoreResult credit(PostCreditParam param) throws Exception {
        // Scoring a topic returns a ScoreResult rather than a generic result.
        String json = doPost("http://api.trailclub.example/topic/credit", param);
        ScoreResult result = ScoreResult.jsonToObject(json, ScoreResult.class);
        return result;
    }

    /**
     * 推荐列表
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public RecommendationResult recomment(RecommendationParam param) throws Exception {
        // The method named recomment posts to the recommended path and parses the reply into
        // RecommendationResult.
        String json = doPost("http://api.trailclub.example/topic/recommended", param);
        RecommendationResult result = RecommendationResult.jsonToObject(json,
                RecommendationResult.class);
        return result;
    }

    /**
     * 获取热门话题
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public TopicSearchResult hots(TopicSearchParam param) throws Exception {
        // This sends the same param and uses the same parsing as search; only the hot path
        // differs.
        String json = doPost("http://api.trailclub.example/topic/hot", param);
        Log.d("", json);
        TopicSearchResult result = TopicSearchResult.jsonToObject(json, TopicSearchResult.class);
        return result;
    }

    /**
     * 获取最新话题
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public TopicSearchResult news(TopicSearchParam param) throws Exception {
        // This sends the same param and uses the same parsing as search and hots; only the new
        // path differs.
        String json = doPost("http://api.trailclub.example/topic/new", param);
        Log.d("", json);
        TopicSearchResult result = TopicSearchResult.jsonToObject(json, TopicSearchResult.class);
        return result;
    }

    /**
     * 新建话题
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public BaseResult createNewTopic(CreateTopicParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/topic/create", param);
        Log.d("", json);
        // Creating a topic gives back only the generic BaseResult, after the raw reply has been
        // logged.
        BaseResult result = BaseResult.jsonToObject(json, BaseResult.class);
        return result;
    }

}
