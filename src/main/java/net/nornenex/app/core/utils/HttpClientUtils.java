/*
 * Sends the app's HTTP requests with Apache HttpClient and returns the response bodies as strings.
 * Form posts and multipart uploads sign their fields with ParametersUtils.generateAuth and send
 * the signature as one more field, while GETs sign the URL and send it as a header; all three go
 * through execute, which builds a fresh client from createClient and shuts it down once the body
 * is read. doGet4stream instead leaves the response open and hands its stream to the caller.
 */
package net.nornenex.app.core.utils;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.nornenex.app.core.model.param.BaseParam;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP 请求工具类
 * 
 * Every request goes through a new DefaultHttpClient with 30 s connect and read timeouts, so a
 * timeout surfaces as ConnectTimeoutException or SocketTimeoutException. When the JVM properties
 * http.proxyHost/http.proxyPort are set, requests go through that proxy (with absolute URIs).
 * Bodies are UTF-8.
 */
public class HttpClientUtils {

	private static final int TIMEOUT = 30 * 1000;
	private static final String CHARSET = "UTF-8";
	/** Name of the signature field (ParametersUtils.generateAuth) sent with each request. */
	private static final String AUTH = "auth";

	/**
	 * Posts the param's fields as a form, plus their signature under "auth", and returns the
	 * response body.
	 */
	public static String doPost(String url, BaseParam param) throws Exception {
		List<NameValuePair> list = ParametersUtils.convertParam(param);
		// The signature is computed over the list before it is added, so it covers every field
		// except itself.
		list.add(new BasicNameValuePair(AUTH, ParametersUtils.generateAuth(list)));
		HttpPost post = new HttpPost(url);
		// The form is URL-encoded as UTF-8.
		post.setEntity(new UrlEncodedFormEntity(list, CHARSET));
		return execute(post);
	}

	/**
	 * GET; the URL's signature goes in the "auth" header. Returns the response body.
	 */
	public static String doGet(String url) throws Exception {
		HttpGet get = new HttpGet(url);
		get.setHeader(AUTH, ParametersUtils.generateAuth(url));
		return execute(get);
	}

	/**
	 * Multipart upload: each param as a text part, their signature as "auth", each file as a part
	 * named "file". Returns the response body.
	 */
	public static String doPost(String url, TreeMap<String, String> params, File... files)
			throws Exception {
		Charset charset = Charset.forName(CHARSET);
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
				charset);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A null value is sent as an empty part.
			String value = entry.getValue() == null ? "" : entry.getValue();
			entity.addPart(entry.getKey(), new StringBody(value, charset));
		}
		// Signs the TreeMap, whose entries come in key order; the files are not part of the
		// signature.
		entity.addPart(AUTH, new StringBody(ParametersUtils.generateAuth(params), charset));
		for (File file : files) {
			// Every file uses the same part name "file", so the server receives them as repeated
			// parts.
			entity.addPart("file", new FileBody(file));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return execute(post);
	}

	/**
	 * Same upload; the handler gets no messages.
	 */
	public static String doPost(Handler handler, String url, TreeMap<String, String> params,
			File... files) throws Exception {
		// The handler is not used; the call is the same as the upload without it.
		return doPost(url, params, files);
	}

	/**
	 * GET returning the body stream, or null when the status is not 200. The caller reads and
	 * closes the stream.
	 */
	public static InputStream doGet4stream(String url) throws IOException {
		HttpResponse response = createClient().execute(new HttpGet(url));
		HttpEntity entity = response.getEntity();
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && entity != null) {
			return entity.getContent();
		}
		if (entity != null) {
			// Reads out the rest of a non-200 body so the connection is released before null is
			// returned.
			entity.consumeContent();
		}
		return null;
	}

	private static String execute(HttpUriRequest request) throws IOException {
		HttpClient client = createClient();
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			// The status code is not checked here, so an error response's body comes back like any
			// other; a response without entity gives "".
			return entity == null ? "" : EntityUtils.toString(entity, CHARSET);
		} finally {
			// Runs after the body has been read into the string, closing the client's connections
			// whether or not the request failed.
			client.getConnectionManager().shutdown();
		}
	}

	private static HttpClient createClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpProtocolParams.setContentCharset(params, CHARSET);
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0) {
			// The port defaults to 80; a non-numeric http.proxyPort makes parseInt throw
			// NumberFormatException.
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
		}
		return new DefaultHttpClient(params);
	}
}
