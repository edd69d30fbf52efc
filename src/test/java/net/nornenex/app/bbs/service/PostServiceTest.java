/*
 * Logs in, removes one bookmark through PostService before any mark list has been loaded, then
 * reads the full list and checks that only the other topic remains.
 */
package net.nornenex.app.bbs.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.model.result.data.Mark;

import org.junit.Test;

public class PostServiceTest extends AppTestBase {

	/** J30: a bookmark is removed by its topic, also while the local mark cache holds none. */
	@Test
	public void unMarksWithoutCachedMarks() throws Exception {
		login();
		PostService posts = new PostService(app());
		assertTrue(posts.unMark(3, 1011, 0).isSuccess());
		StringBuilder left = new StringBuilder();
		for (Mark mark : posts.getAllMarkList(3, 1, 25).getData()) {
			// Topic ids are concatenated, so a single remaining topic yields exactly its own id.
			left.append(mark.getTopicID());
		}
		assertEquals("1003", left.toString());
	}
}
