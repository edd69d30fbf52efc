/*
 * Stores the content of a topic keyed by topicID. The delete by topic ignores exceptions, and the
 * lookup returns one record or null.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.TopicContent;
import net.nornenex.app.core.service.dao.BaseDAO;

public class TopicContentDAO extends BaseDAO<TopicContent> {

	public TopicContentDAO(Context context) {
		super(new BBSDBHelper(context));
	}

	public void deleteByTopicID(int topicID) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "topicID = ?", new String[] { String.valueOf(topicID) });
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public TopicContent getTopicContentByTopicID(int topicID) {
		List<TopicContent> list=find(null, "topicID = ?",
				new String[] { String.valueOf(topicID) }, null, null, null, null);
		// When several rows share the topicID, only the first one returned is used; an empty or
		// null list gives null.
		return (list==null||list.size()<1)?null:list.get(0);
	}

}
