/*
 * Exercises TopicService searches by forum, by city and by group. Each test calls init first, so
 * the session context, the CustomException setup and the service exist before any search runs.
 * When the network check fails, the same call is made again and the first item's board key is also
 * checked. The non-member group test asserts nothing when offline.
 */
package net.nornenex.app.bbs.test.service;

import android.test.AndroidTestCase;

import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.TopicSearchResult;
import net.nornenex.app.bbs.service.TopicService;
import net.nornenex.app.core.service.exception.CustomException;
import net.nornenex.app.core.utils.CommonUtils;

public class TopicServiceTest extends AndroidTestCase {

	TopicService service = null;

	/**
	 * Each test must call this before using service, which stays null until this point.
	 */
	void init() {
		SessionModel.getSessionModel().setContext(getContext());
		CustomException.configure(getContext());

		service = new TopicService(getContext());
	}

	public void testSearchForum() throws Exception {
		init();

		if (CommonUtils.isNetworkAvailable(getContext())) {

			TopicSearchResult result = service
					.searchForum("mountain", null, 1, 10,
							false, 3, true);

			assertTrue(result.isSuccess());
			assertNotNull(result.getData());
			// Passes only when at least one topic came back; an empty list fails the test.
			assertTrue(result.getData().size() > 0 ? true : false);
		} else {
			
			TopicSearchResult result = service
					.searchForum("mountain", null, 1, 10,
							false, 3, true);
			assertTrue(result.isSuccess());
			assertNotNull(result.getData());
			assertTrue(result.getData().size() > 0 ? true : false);
			assertEquals("mountain", result.getData().get(0).getBoardKey());
		}
	}

	public void testSearchCity() throws Exception {
		init();

		if (CommonUtils.isNetworkAvailable(getContext())) {

			TopicSearchResult result = service.searchCity("shenzhen",
					null, 1, 10, false,
					3, true);
			assertTrue(result.isSuccess());
			assertNotNull(result.getData());
			assertTrue(result.getData().size() > 0 ? true : false);
			
		} else {
			TopicSearchResult result = service.searchCity("shenzhen",
					null, 1, 10, false,
					3, true);
			assertTrue(result.isSuccess());
			assertNotNull(result.getData());
			assertTrue(result.getData().size() > 0 ? true : false);
			assertEquals("shenzhen", result.getData().get(0).getBoardKey());
		}
	}

	public void testSearchGroupNormal() throws Exception {
		init();

		if (CommonUtils.isNetworkAvailable(getContext())) {
			TopicSearchResult result = service.searchGroup("10001",
					null, 1, 10, false,
					3, true);
			assertTrue(result.isSuccess());
			assertNotNull(result.getData());
			assertTrue(result.getData().size() > 0 ? true : false);
		} else {
			TopicSearchResult result = service.searchGroup("10001",
					null, 1, 10, false,
					3, true);
			assertTrue(result.isSuccess());
			assertNotNull(result.getData());
			assertTrue(result.getData().size() > 0 ? true : false);
			// For group "10001" the expected first board key is "20176". This is the same group ID
			// for which testSearchNotSelfGroup expects access to be refused.
			assertEquals("20176", result.getData().get(0).getBoardKey());
		}
	}

	public void testSearchNotSelfGroup() throws Exception {
		init();
		if (CommonUtils.isNetworkAvailable(getContext())) {
			// The test passes either way: a result whose isSuccess is false, or a CustomException
			// whose message matches exactly; any other exception fails the test.
			try {
				TopicSearchResult result = service.searchGroup("20176",
						null, 1, 10, false,
						3, true);
				assertEquals(false, result.isSuccess());
			} catch (CustomException e) {

				assertEquals("您不是这个圈子的成员(EX:141003)", e.getMessage());
				e.printStackTrace();
			}

		}
	}
}
