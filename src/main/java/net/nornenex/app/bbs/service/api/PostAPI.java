/*
 * Client calls for article endpoints: listing, editing, deleting, fetching saved ("mark") lists,
 * saving an article and reading its content. Every method follows the same two steps. It sends its
 * param object through the inherited doPost to a fixed path, then passes the JSON reply to the
 * matching result class's jsonToObject. Each operation has its own param and result type. No state
 * is shared, and no call depends on another having run first. Exceptions from the request or from
 * parsing are passed on to the caller.
 */
package net.nornenex.app.bbs.service.api;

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
import net.nornenex.app.core.service.api.BaseAPI;

/**
 * 文章接口服务类
 */
public class PostAPI extends BaseAPI {

    /**
     * 获取文章列表
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public PostListResult list(PostListParam param) throws Exception {
        // The list is fetched from the lists_for_webview path and parsed into PostListResult.
        String json = doPost("http://api.trailclub.example/post/lists_for_webview", param);
        PostListResult result = PostListResult.jsonToObject(json, PostListResult.class);
        return result;
    }

    /**
     * 编辑文章
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public PostEditResult edit(PostEditParam param) throws Exception {
        // Editing returns a PostEditResult parsed from the server reply; the fields sent are
        // whatever PostEditParam contains.
        String json = doPost("http://api.trailclub.example/post/edit", param);
        PostEditResult result = PostEditResult.jsonToObject(json, PostEditResult.class);
        return result;
    }

    /**
     * 删除文章
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public PostDeleteResult delete(PostDeleteParam param) throws Exception {
        // Deleting has its own result type, PostDeleteResult, instead of a shared generic result.
        String json = doPost("http://api.trailclub.example/post/delete", param);
        PostDeleteResult result = PostDeleteResult.jsonToObject(json, PostDeleteResult.class);
        return result;
    }

    /**
     * 获取文章收藏列表
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public MarkListResult markList(PostMarkListParam param) throws Exception {
        // markList reads the saved-article list into MarkListResult, while mark below changes a
        // saved state and returns MarkResult; they use different param types.
        String json = doPost("http://api.trailclub.example/post/markList", param);
        MarkListResult result = MarkListResult.jsonToObject(json, MarkListResult.class);
        return result;
    }

    /**
     * 收藏文章
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public MarkResult mark(PostMarkParam param) throws Exception {
        String json = doPost("http://api.trailclub.example/post/mark", param);
        MarkResult result = MarkResult.jsonToObject(json, MarkResult.class);
        return result;
    }

    /**
     * 文章详情
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public PostContentResult content(PostContentParam param) throws Exception {
        // Content for a single article is parsed into PostContentResult.
        String json = doPost("http://api.trailclub.example/post/content", param);
        PostContentResult result = PostContentResult.jsonToObject(json, PostContentResult.class);

        return result;
    }

}
