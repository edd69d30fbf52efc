package net.nornenex.app.bbs.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.model.Favorite;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.param.PostContentParam;
import net.nornenex.app.bbs.model.param.PostDeleteParam;
import net.nornenex.app.bbs.model.param.PostEditParam;
import net.nornenex.app.bbs.model.param.PostListParam;
import net.nornenex.app.bbs.model.param.PostMarkListParam;
import net.nornenex.app.bbs.model.param.PostMarkParam;
import net.nornenex.app.bbs.model.result.MarkListResult;
import net.nornenex.app.bbs.model.result.MarkResult;
import net.nornenex.app.bbs.model.result.PostContentResult;
import net.nornenex.app.bbs.model.result.PostDeleteResult;
import net.nornenex.app.bbs.model.result.PostEditResult;
import net.nornenex.app.bbs.model.result.PostListResult;
import net.nornenex.app.bbs.model.result.data.Mark;
import net.nornenex.app.bbs.model.result.data.Post;
import net.nornenex.app.bbs.model.result.data.TopicContent;
import net.nornenex.app.bbs.service.api.PostAPI;
import net.nornenex.app.bbs.service.api.TopicAPI;
import net.nornenex.app.bbs.service.dao.FavoriteDAO;
import net.nornenex.app.bbs.service.dao.MarkDAO;
import net.nornenex.app.bbs.service.dao.PostDAO;
import net.nornenex.app.bbs.service.dao.TopicContentDAO;
import net.nornenex.app.core.utils.CommonUtils;

/**
 * 主题贴子
 *
 */
public class PostService
{

    /**
     * Each service builds its own API clients and DAOs from this context. The context is also used
     * for the network check that chooses between the local cache and the server.
     */
    private Context context;
    private PostAPI postApi;
    private TopicAPI topicApi;
    private PostDAO postDAO;
    private MarkDAO markDAO;
    private FavoriteDAO favoriteDAO;
    private TopicContentDAO topicContentDAO;

    public PostService(Context context)
    {

        this.context = context;

        postApi = new PostAPI();
        topicApi = new TopicAPI();
        postDAO = new PostDAO(context);
        markDAO = new MarkDAO(context);
        favoriteDAO = new FavoriteDAO(context);
        topicContentDAO = new TopicContentDAO(context);
    }

    /**
     * 获取主题及主题下贴子列表（内容）
     *
     * @param topicID
     * @param userID
     * @param postID
     * @param pageNo
     * @param pageSize
     * @param onlyAuthor
     * @param openCache
     * @return PostListResult
     * @throws Exception
     */
    public PostListResult getTopicContent(int topicID, int userID, int postID, int pageNo, int pageSize,
            String onlyAuthor, boolean openCache) throws Exception
    {

        PostListResult postListResult = new PostListResult();
        // The offline cache is read only for page 1, and offline requests for later pages still go
        // to the server. getPostListByPostID passes page 0, so it always takes the server path and
        // never writes the cache.
        if (!CommonUtils.isNetworkAvailable(context) && pageNo == 1)
        {
            TopicContent topicContent = topicContentDAO.getTopicContentByTopicID(topicID);
            if (topicContent != null)
            {
                topicContent.getImagesStr();
            }
            postListResult.setData(topicContent);
            // Offline with no cached row gives a failed result with null data and a total of 0.
            postListResult.setSuccess(topicContent != null);
            postListResult.setTotal(topicContent == null ? 0 : topicContent.getTotal());
        }
        else
        {
            topicContentDAO.getTopicContentByTopicID(topicID);
            PostListParam postListParam = new PostListParam(topicID, userID, postID, pageNo, pageSize, onlyAuthor);
            postListResult = postApi.list(postListParam);
            // Only page 1 replaces the cached content, so the cache holds a topic's first page.
            // Deleting before inserting keeps at most one row per topic.
            if (pageNo == 1)
            {
                TopicContent topicContent = postListResult.getData();
                // 保存帖子内容
                topicContentDAO.deleteByTopicID(topicID);
                // The refresh time and the server total are stored with the row, so the offline
                // path can report the total without a request.
                long timeNow = System.currentTimeMillis();
                topicContent.setTopicID(topicID);
                topicContent.setRefreshTime(timeNow);
                topicContent.setTotal(postListResult.getTotal());
                topicContent.setImages(topicContent.getImages());
                topicContentDAO.insert(topicContent);
            }
        }
        return postListResult;
    }

    /**
     * 主题目录首页贴子列表（左侧导航目录）
     *
     * @param topicID
     * @param userID
     * @param pageNo
     * @param pageSize
     * @param onlyAuthor
     * @param openCache
     * @return PostListResult
     * @throws Exception
     */
    public PostListResult getPostList(int topicID, int userID, int pageNo, int pageSize,
            String onlyAuthor, boolean openCache) throws Exception
    {

        // Post ID 0 means no target post, so the list starts from pageNo.
        return getTopicContent(topicID, userID, 0, pageNo, pageSize, onlyAuthor, openCache);
    }

    /**
     * 点击贴子目录搜索定位贴子列表
     *
     * @param topicID
     * @param userID
     * @param postID
     * @param pageSize
     * @param onlyAuthor
     * @param openCache
     * @return PostListResult
     * @throws Exception
     */
    public PostListResult getPostListByPostID(int topicID, int userID, int postID, int pageSize, String onlyAuthor,
            boolean openCache) throws Exception
    {
        // The list is located by post ID rather than by page number. Page 0 also skips the cache
        // write, which only happens for page 1.
        return getTopicContent(topicID, userID, postID, 0, pageSize, onlyAuthor, openCache);
    }

    /**
     * 回复或编辑或引用操作
     *
     * @param topicID
     * @param topicTitle
     * @param postContent
     * @param photo
     * @param postID
     * @param referencePostID
     * @param userID
     * @return PostEditResult
     * @throws Exception
     */
    public PostEditResult replyOrEditOrQuote(int topicID, String topicTitle, String postContent, String photo,
            int postID, int referencePostID, int userID) throws Exception
    {

        // PostEditParam takes referencePostID before postID, the reverse of this method's order,
        // so keep the arguments matched by name. A value of 0 in topicID, postID or
        // referencePostID marks that field as not set.
        PostEditParam postEditParam = new PostEditParam(topicID, topicTitle, postContent, photo, referencePostID,
                postID, userID);
        PostEditResult postEditResult = postApi.edit(postEditParam);
        return postEditResult;
    }

    /**
     * 回复操作
     *
     * @param topicID
     * @param topicTitle
     * @param postContent
     * @param photo
     * @param userID
     * @return PostEditResult
     * @throws Exception
     */
    public PostEditResult reply(int topicID, String topicTitle, String postContent, String photo, int userID)
            throws Exception
    {
        // A reply has no post to edit and no quoted post, so both IDs are 0.
        return replyOrEditOrQuote(topicID, topicTitle, postContent, photo, 0, 0, userID);
    }

    /**
     * 编辑操作
     *
     * @param topicTitle
     * @param postContent
     * @param postID
     * @param photo
     * @param userID
     * @return PostEditResult
     * @throws Exception
     */
    public PostEditResult edit(String topicTitle, String postContent, String photo, int postID, int userID)
            throws Exception
    {
        // An edit is identified by its post ID alone, so the topic ID is 0.
        return replyOrEditOrQuote(0, topicTitle, postContent, photo, postID, 0, userID);
    }

    /**
     * 引用操作
     *
     * @param topicID
     * @param topicTitle
     * @param postContent
     * @param photo
     * @param referencePostID 引用贴子ID
     * @param userID
     * @return PostEditResult
     * @throws Exception
     */
    public PostEditResult replyWithQuote(int topicID, String topicTitle, String postContent, String photo,
            int referencePostID, int userID) throws Exception
    {
        // A quote is a new post (post ID 0) in the topic that refers to referencePostID.
        return replyOrEditOrQuote(topicID, topicTitle, postContent, photo, 0, referencePostID, userID);
    }

    /**
     * 删除主题贴子
     *
     * @param postID 贴子Id
     * @param userID
     * @return PostDeleteResult
     * @throws Exception
     */
    public PostDeleteResult delete(int postID, int userID) throws Exception
    {
        PostDeleteParam postDeleteParam = new PostDeleteParam(postID, userID);
        PostDeleteResult postDeleteResult = postApi.delete(postDeleteParam);
        return postDeleteResult;
    }

    /**
     * 收录或取消收录
     *
     * @param bmID
     * @param userID
     * @param topicID
     * @param postID
     * @param event
     * @return MarkResult
     * @throws Exception
     */
    public MarkResult markOrUnMark(int bmID, int userID, int topicID, int postID, String event) throws Exception
    {

        // bmID 0 creates a mark. A non-zero bmID names the existing mark to act on.
        PostMarkParam postMarkParam = new PostMarkParam(bmID, userID, topicID, postID, event);
        MarkResult markResult = postApi.mark(postMarkParam);
        return markResult;
    }

    /**
     * 收录
     *
     * @param userID
     * @param topicID
     * @param postID
     * @param event
     * @return MarkResult
     * @throws Exception
     */
    public MarkResult mark(int userID, int topicID, int postID, String event) throws Exception
    {
        return markOrUnMark(0, userID, topicID, postID, event);
    }

    /**
     * 取消收录
     *
     * @param bmID
     * @param userID
     * @param topicID
     * @param postID
     * @param event
     * @return MarkResult
     * @throws Exception
     */
    public MarkResult unMark(int bmID, int userID, int topicID, int postID, String event) throws Exception
    {
        // Removal sends event "false" together with the existing mark's bmID.
        return markOrUnMark(bmID, userID, topicID, postID, "false");
    }

    /**
     * 取消贴子收录
     *
     * @param userID
     * @param topicID
     * @param postID
     * @return MarkResult
     * @throws NumberFormatException
     * @throws Exception
     */
    public MarkResult unMark(int userID, int topicID, int postID) throws NumberFormatException, Exception
    {

        Mark result = null;
        // The bookmark ID comes from the local mark cache, which getMarkList fills for this user;
        // with no cached mark on the topic bmID 0 is sent, and the server removes the user's mark
        // by topic. Only the topic is compared, not the post, so the first cached mark on the
        // topic is the one removed.
        List<Mark> localDatas = markDAO.getMarkListByuserID(userID);
        for (Mark mark : localDatas)
        {
            if (mark.getTopicID() == topicID)
            {
                result = mark;
                break;
            }
        }

        return markOrUnMark(result == null ? 0 : result.getBmID(), userID, topicID, postID, "false");
    }

    /**
     * 贴子是否已收录
     *
     * @param postID
     * @param topicID
     * @param userID
     * @return TRUE or FALSE
     */
    public boolean isTopicMarked(int postID, int topicID, int userID)
    {
        boolean isTopicMarked = false;
        // This checks the local cache only and makes no request. Both the topic and the post must
        // match.
        List<Mark> localDatas = markDAO.getMarkListByuserID(userID);
        for (Mark mark : localDatas)
        {
            if (mark.getTopicID() == topicID && mark.getPostID() == postID)
            {
                isTopicMarked = true;
                break;
            }
        }

        return isTopicMarked;
    }

    /**
     * 收录贴子列表
     *
     * @param pageNo
     * @param pageSize
     * @param userID
     * @return MarkListResult
     * @throws Exception
     */
    public MarkListResult getAllMarkList(int userID, int pageNo, int pageSize) throws Exception
    {
        PostMarkListParam prm = new PostMarkListParam();
        prm.setPageNo(pageNo);
        prm.setPageSize(pageSize);
        prm.setUserID(userID);
        return getMarkList(prm);
    }

    /**
     * 收录贴子列表
     *
     * @param param
     * @return MarkListResult
     * @throws Exception
     */
    public MarkListResult getMarkList(PostMarkListParam param) throws Exception
    {

        MarkListResult markListReslut;
        List<Mark> data = new ArrayList<Mark>();

        // User ID 0 always reads the local cache, and so does any request made while offline. This
        // path always reports success, with the total equal to the number of cached marks.
        if (!CommonUtils.isNetworkAvailable(context) || param.getUserID() == 0)
        {
            markListReslut = new MarkListResult();
            data.addAll(markDAO.getMarkListByuserID(param.getUserID()));
            markListReslut.setData(data);
            markListReslut.setTotal(data == null ? 0 : data.size());
            markListReslut.setSuccess(true);
        }
        else
        {
            markListReslut = postApi.markList(param);
            // A successful page 1 replaces the cache, also when it is empty. A failed first page
            // leaves the previous marks in place, and later pages are never cached.
            if (markListReslut != null && markListReslut.isSuccess())
            {
                if (param.getPageNo() == 1)
                {// 删除之前收录的数据
                    markDAO.deleteByuserID(param.getUserID());

                    if (markListReslut.getData() != null)
                    for (Mark mark : markListReslut.getData())
                    {
                        markDAO.insert(mark);
                    }
                }
            }
        }

        return markListReslut;
    }

    /**
     * 贴子内容
     *
     * @param topicID
     * @param postID
     * @return PostContentResult
     * @throws Exception
     */
    public PostContentResult getPostContent(int topicID, int postID) throws Exception
    {
        PostContentParam prm = new PostContentParam(topicID, postID);
        PostContentResult result = postApi.content(prm);
        // The server sends line breaks as "<br />", and these become newlines. Other spellings
        // such as "<br>" are left unchanged.
        result.getData().setPostContent(result.getData().getPostContent().replace("<br />", "\n"));
        return result;
    }

    /**
     * 获取本地收藏列表
     *
     * @return fav list
     */
    public List<Favorite> getLocalFavorites()
    {
        return favoriteDAO.getFavorites();
    }

    /**
     * 判断主题是否已经被收藏
     *
     * @param topicID
     * @return true or false
     */
    public boolean isFavorite(int topicID)
    {
        // A topic counts as a favourite if any stored favourite row carries its topic ID.
        boolean isFavorite = false;
        Favorite favorite = favoriteDAO.getFavorite(topicID);
        if (favorite != null)
        {
            isFavorite = true;
        }
        return isFavorite;
    }

    /**
     * 收藏贴子
     *
     * @param posts
     * @param topicID
     * @param isEvent
     * @return true or false
     */
    public boolean favorite(List<Post> posts, int topicID, boolean isEvent)
    {
        boolean success = false;
        try
        {

            // Each post becomes its own favourite row under the given topic ID, which overrides
            // the post's own topic ID. An empty list stores nothing and still returns true. An
            // exception part-way leaves the earlier rows stored and returns false.
            for (Post post : posts)
            {
                Favorite favorite = converPost2Favorite(post, isEvent);
                favorite.setTopicID(topicID);
                favoriteDAO.insert(favorite);

            }
            success = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * 取消收藏
     *
     * @param topicID
     * @return true or false
     */
    public boolean cancelFavorite(int topicID)
    {
        boolean success = false;
        try
        {
            // Removes the favourite rows for the topic. Any exception is logged and reported as
            // false.
            favoriteDAO.delete(topicID);
            success = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return success;
    }

    private static Favorite converPost2Favorite(Post post, boolean isEvent)
    {
        Favorite favorite = new Favorite();
        favorite.setEvent(isEvent);
        favorite.setAuthor(post.getAuthor());
        favorite.setAuthorID(post.getAuthorID());
        favorite.setDays(post.getDays());
        favorite.setDest(post.getDest());
        favorite.setEventStartDate(post.getEventStartDate());
        favorite.setEventState(post.getEventState());
        favorite.setFace(post.getFace());
        favorite.setFloor(post.getFloor());
        favorite.setFrom(post.getFrom());
        favorite.setMemberLimit(post.getMemberLimit());
        favorite.setMemberNum(post.getMemberNum());
        // Favourites are stamped with the signed-in user's ID, or with 0 when no session user is
        // available.
        favorite.setMyUserID(0);
        if (SessionModel.getSessionModel().getData() != null
                && SessionModel.getSessionModel().getData().getUser() != null)
        {
            favorite.setMyUserID(SessionModel.getSessionModel().getData().getUser().getUserID());
        }
        favorite.setPostContent(post.getPostContent());
        favorite.setPostID(post.getPostID());
        favorite.setPostTime(post.getPostTime());
        favorite.setPostTitle(post.getPostTitle());
        favorite.setTopicID(post.getTopicID());
        return favorite;
    }
}
