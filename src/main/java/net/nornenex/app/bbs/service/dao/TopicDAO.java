/*
 * Caches Topic rows per boardKey, split by a topOnly flag stored as the text "true" or "false".
 * Deletes and lists both match on that pair, and a third method picks the non-top topic that sorts
 * first by refreshTime.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.core.service.dao.BaseDAO;

public class TopicDAO extends BaseDAO<Topic> {

	public TopicDAO(Context context) {
		super(new BBSDBHelper(context));
	}

	public void deleteByBoardKey(String boardKey,Boolean topOnly) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "boardKey = ? " +
					"and topOnly = ?",
					new String[] { boardKey,topOnly.toString()});
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public List<Topic> getTopicListByBoardKey(String boardKey,Boolean topOnly) {
		return find(null, "boardKey = ? and topOnly = ?",
				new String[] { boardKey,topOnly.toString() }, null, null, null, null);
	}
	public Topic getLastTopicOrderByRefreshtime(String boardKey) {
		Topic topic=null;
		// The literal 'false' matches the Boolean.FALSE.toString() text the other methods bind.
		// Ascending refreshTime with one row returns the earliest such topic, or null.
		List<Topic> list= find(null, "boardKey = ? and topOnly = 'false'",
				new String[] { boardKey }, null, null, "refreshTime", "1");
		if (list!=null&&list.size()>0) {
			topic=list.get(0);
		}
		return topic;
	}

}
