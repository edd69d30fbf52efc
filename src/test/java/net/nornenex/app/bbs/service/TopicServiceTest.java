/*
 * Tests TopicService listing against the stub server. The first page of a board comes from a
 * cache, and the test ages its rows by rewriting refreshTime in the database. Pinned lists, later
 * pages and keyword searches still go to the server. A third test checks the error texts, once by
 * pointing the proxy at a local server that answers with HTML.
 */
package net.nornenex.app.bbs.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.model.param.ForumType;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.service.dao.BBSDBHelper;
import net.nornenex.app.bbs.service.dao.TopicDAO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class TopicServiceTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	private final TopicService service = new TopicService(app);

	/**
	 * A board's page 1 is served from the cache for 60 minutes; pinned lists always go to the
	 * server; offline, page 1 comes from the cache, and a keyword search does not.
	 */
	@Test
	public void cachesBoardListsForAnHour() throws Exception {
		login();
		String first = "[武功山两日徒步求同行, 鳌太线穿越行程分享（多图）]";
		// This first read goes to the server and fills the cache with the two topics.
		assertEquals(first, titles(false));
		// The new topic now exists on the server but not in the cache.
		service.createTopic("forum", "mountain", "四姑娘山二峰攀登", "七月出发，招募队友。", "", 3);
		// 3590000 ms is ten seconds short of 60 minutes, so the cached page is still served
		// without the new topic.
		age(3590000);
		assertEquals(first, titles(false));
		// Another 10000 ms brings the age to exactly 3600000 ms, and the next read refetches, so a
		// page that old already counts as stale.
		age(10000);
		String fresh = "[四姑娘山二峰攀登, 武功山两日徒步求同行, 鳌太线穿越行程分享（多图）]";
		assertEquals(fresh, titles(false));
		assertEquals("[【置顶】山野穿越版版规]", titles(true));
		network(false);
		assertEquals(fresh, titles(false));
		assertEquals("[【置顶】山野穿越版版规]", titles(true));
		// The offline total of page 1 is three, the same as the refreshed cache.
		assertEquals(3, service.searchForum("mountain", "", 1, 25, false, 3, false).getTotal());
		assertEquals("[武功山两日徒步求同行]", titles(service.searchForum("mountain", "武功山", 1, 25, false, 3, false).getData()));
	}

	/** While page 1 is cached, later pages and keyword searches still come from the server. */
	@Test
	public void pagesAndSearchesPassTheCache() throws Exception {
		assertEquals("[武功山两日徒步求同行, 鳌太线穿越行程分享（多图）]", titles(false));
		// Page 2 with a page size of 1 holds only the second topic.
		assertEquals("[鳌太线穿越行程分享（多图）]", titles(service.searchForum("mountain", "", 2, 1, false, 3, false).getData()));
		assertEquals("[武功山两日徒步求同行]", titles(service.searchForum("mountain", "武功山", 1, 25, false, 3, false).getData()));
		List<Topic> recommended = service.recomment(1, 25, 3, false).getData();
		// Page 2 of size 1 must equal the second item of page 1 of size 25, for recommended and
		// for new topics alike.
		assertEquals(titles(recommended.subList(1, 2)), titles(service.recomment(2, 1, 3, false).getData()));
		List<Topic> news = service.search(ForumType.NEW, 1, 25, 3, false).getData();
		assertEquals(titles(news.subList(1, 2)), titles(service.search(ForumType.NEW, 2, 1, 3, false).getData()));
	}

	/** BaseAPI: a server error code gives its RE_ text; an answer that is not JSON the format error. */
	@Test
	public void mapsServerErrorsToTheirTexts() throws Exception {
		// An empty temporary file; uploading it is expected to fail with server code 401001.
		File empty = File.createTempFile("empty", ".jpg");
		failsWith("您不是这个圈子的成员(EX:141003)",
				() -> service.searchGroup("20176", "", 1, 25, false, 3, true));
		failsWith("文件上传失败(EX:401001)",
				() -> new CommonService(app).fileUpload(empty.getPath(), "BROADCAST"));
		// Port 0 picks a free loopback port; this server answers every path with status 200 and an
		// HTML page.
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		page.createContext("/", ex -> {
			byte[] b = "<html><body>维护中</body></html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		page.start();
		// Routes the app's HTTP through the page server instead of the stub, so the answer cannot
		// be parsed as JSON.
		StubServer.setProxy(page.getAddress().getPort());
		try {
			failsWith("服务器异常,返回数据格式错误!",
					() -> service.searchForum("mountain", "", 1, 25, false, 3, true));
		} finally {
			page.stop(0);
			// Restores the stub as proxy in finally, so later steps and stopServer use it even
			// when the assertion failed.
			server.useAsProxy();
		}
	}

	private String titles(boolean topOnly) throws Exception {
		return titles(service.searchForum("mountain", "", 1, 25, topOnly, 3, false).getData());
	}

	private static String titles(List<Topic> topics) {
		List<String> titles = new ArrayList<String>();
		for (Topic t : topics) {
			titles.add(t.getTitle());
		}
		return titles.toString();
	}

	/** Makes the cached rows older by the given milliseconds. */
	private void age(long ms) {
		// Subtracting from refreshTime makes every cached row look older without waiting; the
		// table name comes from TopicDAO, so the SQL follows the DAO.
		new BBSDBHelper(app).getWritableDatabase().execSQL("UPDATE " + new TopicDAO(app)
				.getTableName() + " SET refreshTime = refreshTime - ?", new Object[] { ms });
	}

	private static void failsWith(String message, Callable<?> call) {
		try {
			call.call();
			// fail throws an AssertionError, which is an Error rather than an Exception, so it
			// escapes the catch and a call that succeeds fails the test.
			fail("no error");
		} catch (Exception e) {
			// The exception's message must equal the expected text exactly.
			assertEquals(message, e.getMessage());
		}
	}
}
