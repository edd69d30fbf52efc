package net.nornenex.app.core.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.BoardType;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.service.dao.BoardDAO;
import net.nornenex.app.bbs.service.dao.TopicDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDAOTest {

	/**
	 * Booleans are stored as 'true'/'false' and enums by name, as TopicDAO's topOnly queries and
	 * BoardDAO's type match expect; BoardDAO.reSave's own 1/0 booleans read back as well.
	 */
	@Test
	public void booleansAndEnumsMatchTheDAOsQueries() {
		Context app = RuntimeEnvironment.getApplication();
		TopicDAO topics = new TopicDAO(app);
		topics.insert(topic(1, true, 100));
		topics.insert(topic(2, false, 300));
		topics.insert(topic(3, false, 200));
		assertEquals("[1]", ids(topics.getTopicListByBoardKey("mountain", true)));
		assertEquals("[2, 3]", ids(topics.getTopicListByBoardKey("mountain", false)));
		assertEquals(3, topics.getLastTopicOrderByRefreshtime("mountain").getTopicID());
		topics.deleteByBoardKey("mountain", false);
		assertEquals("[1]", ids(topics.find()));

		BoardDAO boards = new BoardDAO(app);
		Board city = board("深圳");
		boards.insert(city);
		assertEquals(BoardType.CITY, boards.getBoardByUserID("3").get(0).getBoardType());
		boards.deleteByUserID(city, "3");
		assertTrue(boards.find(null, "userID = ?", new String[] { "3" }, null, null, null, null).isEmpty());
		boards.reSave(Arrays.asList(board("北京")), "3");
		Board saved = boards.getBoardByUserID("3").get(0);
		assertEquals(BoardType.CITY, saved.getBoardType());
		assertTrue(saved.getIsStored() && saved.getCanDel());
	}

	private static Topic topic(int id, boolean topOnly, long refreshTime) {
		Topic topic = new Topic();
		topic.setTopicID(id);
		topic.setBoardKey("mountain");
		topic.setTopOnly(topOnly);
		topic.setRefreshTime(refreshTime);
		return topic;
	}

	private static Board board(String name) {
		Board board = new Board();
		board.setBoardType(BoardType.CITY);
		board.setBoardName(name);
		board.setBoardKey(name);
		board.setCanDel(true);
		board.setUserID("3");
		return board;
	}

	private static String ids(List<Topic> list) {
		return list.stream().map(t -> String.valueOf(t.getTopicID())).sorted().collect(Collectors.toList())
				.toString();
	}
}
