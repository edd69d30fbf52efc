/*
 * Base class for API callers, giving subclasses four protected request helpers that all follow one
 * pattern. Each sends the request through HttpClientUtils and parses the reply as BaseResult only
 * to test its success flag. It then returns the raw JSON text for the caller to map to its own
 * type. A reply marked unsuccessful becomes a CustomException. CustomException and the two timeout
 * exceptions pass through unchanged, and any other exception is replaced by a generic
 * CustomException.
 */
package net.nornenex.app.core.service.api;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.TreeMap;

import net.nornenex.app.core.model.param.BaseParam;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.service.exception.CustomException;
import net.nornenex.app.core.utils.HttpClientUtils;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 接口
 *
 * @description 负责请求接口
 */
public class BaseAPI {

    /**
     * 以post方式执行请求
     *
     * @param url   请求地址
     * @param param 请求参数
     * @return 接口返回信息
     * @throws Exception 异常
     */
    protected String doPost(String url, BaseParam param) throws Exception {
        // The whole exchange sits in one try, so a failure anywhere, from sending to JSON parsing,
        // ends in the shared catch below.
        try {
            String json = HttpClientUtils.doPost(url, param);

            // Parsed as BaseResult just to read the common status fields; the full JSON is still
            // what gets returned.
            BaseResult result = BaseResult.jsonToObject(json, BaseResult.class);
            if (!result.isSuccess()) {
                Log.d("BaseAPI", "ErrorCode " + String.valueOf(result.getErrorCode()));
                // The numeric error code is turned into a String to look up a display message in
                // CustomException.msgMap, and the code itself is kept on the exception.
                throw new CustomException(CustomException.msgMap.get(String.valueOf(result.getErrorCode())), 
                		result.getErrorCode());
            }
            return json;
        } catch (Exception ex) {
            // A CustomException thrown just above is also caught here, so this test lets it and
            // both timeout types escape unchanged, and callers can tell a timeout from other
            // failures.
            if (ex instanceof CustomException
                    || ex instanceof SocketTimeoutException
                    || ex instanceof ConnectTimeoutException) {
                throw ex;
            } else {
                // Any other exception, such as malformed JSON or a non-timeout I/O error, is
                // replaced by a message meaning server error or bad reply format; only that text
                // is passed, not the original exception.
                throw new CustomException("服务器异常,返回数据格式错误!");
            }
        }
    }

    /**
     * 以get方式执行请求
     *
     * @param url 请求地址
     * @return 接口返回信息
     * @throws Exception 异常
     */
    protected String doGet(String url) throws Exception {
        // Unlike the parameterised POST above, this helper and both upload variants log the
        // request URL before sending.
        Log.d("BaseAPI", "request url : " + url);
        try {
            String json = HttpClientUtils.doGet(url);

            BaseResult result = BaseResult.jsonToObject(json, BaseResult.class);
            if (!result.isSuccess()) {
                // Uses the one-argument constructor, so this exception carries only the looked-up
                // message and no error code.
                throw new CustomException(CustomException.msgMap.get(result.getErrorCode()));
            }
            return json;
        } catch (Exception ex) {
            if (ex instanceof CustomException
                    || ex instanceof SocketTimeoutException
                    || ex instanceof ConnectTimeoutException) {
                throw ex;
            } else {
                throw new CustomException("服务器异常,返回数据格式错误!");
            }
        }
    }

    /**
     * @param url    上传地址
     * @param params 参数
     * @param files  文件
     * @return 返回信息
     * @throws Exception 异常
     */
    protected String doPost(String url, TreeMap<String, String> params, File... files) throws Exception {
        Log.d("BaseAPI", "request url : " + url);
        try {
            // params is a TreeMap, so its entries iterate in sorted key order; files is varargs
            // and may be an empty array.
            String json = HttpClientUtils.doPost(url, params, files);
            // The raw reply is logged before parsing, so it remains visible even when parsing then
            // fails.
            Log.d("BaseAPI", "repson json: " + json);
            BaseResult result = BaseResult.jsonToObject(json, BaseResult.class);
            if (!result.isSuccess()) {
                throw new CustomException(CustomException.msgMap.get(result.getErrorCode()), result.getErrorCode());
            }
            return json;
        } catch (Exception ex) {
            if (ex instanceof CustomException
                    || ex instanceof SocketTimeoutException
                    || ex instanceof ConnectTimeoutException) {
                throw ex;
            } else {
                throw new CustomException("服务器异常,返回数据格式错误!");
            }
        }
    }

    /**
     * 带上传进度的上传
     *
     * @param handler 处理上传进度的Handler
     * @param url    上传地址
     * @param params 参数
     * @param files  文件
     * @return 返回信息
     * @throws Exception 异常
     */
    protected String doPost(Handler handler, String url, TreeMap<String, String> params, File... files) throws Exception {
        Log.d("BaseAPI", "request url : " + url);
        try {
            // The handler is only forwarded to HttpClientUtils; apart from that, the flow matches
            // the upload doPost above.
            String json = HttpClientUtils.doPost(handler, url, params, files);
            Log.d("BaseAPI", "repson json: " + json);
            BaseResult result = BaseResult.jsonToObject(json, BaseResult.class);
            if (!result.isSuccess()) {
                throw new CustomException(CustomException.msgMap.get(result.getErrorCode()), result.getErrorCode()
                );
            }
            return json;
        } catch (Exception ex) {
            // The same filter as the other helpers: CustomException and timeouts are rethrown
            // unchanged, and everything else becomes the generic message.
            if (ex instanceof CustomException
                    || ex instanceof SocketTimeoutException
                    || ex instanceof ConnectTimeoutException) {
                throw ex;
            } else {
                throw new CustomException("服务器异常,返回数据格式错误!");
            }
        }
    }
}
