/*
 * Writes three topics of one board through TopicDAO into the Robolectric app's database. It then
 * reads them back through the topOnly list query, the latest-refresh lookup, a filtered delete and
 * find(). The helpers build a topic on the fixed board key and render ids as a sorted list string.
 */
package net.nornenex.app.core.service.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;
import java.util.stream.Collectors;

import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.service.dao.TopicDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDAOTest {

	/** Booleans are stored as 'true'/'false', as TopicDAO's topOnly queries expect. */
	@Test
	public void booleansMatchTheDAOsQueries() {
		Context app = RuntimeEnvironment.getApplication();
		TopicDAO topics = new TopicDAO(app);
		topics.insert(topic(1, true, 100));
		topics.insert(topic(2, false, 300));
		topics.insert(topic(3, false, 200));
		// true returns only topic 1 and false returns the other two, so a boolean is matched in
		// the same form it was written.
		assertEquals("[1]", ids(topics.getTopicListByBoardKey("mountain", true)));
		assertEquals("[2, 3]", ids(topics.getTopicListByBoardKey("mountain", false)));
		assertEquals(3, topics.getLastTopicOrderByRefreshtime("mountain").getTopicID());
		topics.deleteByBoardKey("mountain", false);
		assertEquals("[1]", ids(topics.find()));
	}

	private static Topic topic(int id, boolean topOnly, long refreshTime) {
		Topic topic = new Topic();
		topic.setTopicID(id);
		topic.setBoardKey("mountain");
		topic.setTopOnly(topOnly);
		topic.setRefreshTime(refreshTime);
		return topic;
	}

	private static String ids(List<Topic> list) {
		// Ids are compared as sorted strings, so row order does not matter. Past 9 the order is
		// lexical, with "10" before "2".
		return list.stream().map(t -> String.valueOf(t.getTopicID())).sorted().collect(Collectors.toList())
				.toString();
	}
}
