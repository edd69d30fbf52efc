/*
 * Gives the app's own Comment records, not the Weibo SDK type, a delete and a lookup by eventID
 * over the shared BBS database.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.Comment;
import net.nornenex.app.core.service.dao.BaseDAO;

public class CommentDAO extends BaseDAO<Comment> {

	public CommentDAO(Context context) {
		super(new BBSDBHelper(context));
	}

	/**
	 * Removes every comment of one event; an exception while opening or deleting is caught and
	 * dropped, so the caller gets no error.
	 */
	public void deleteByeventID(int eventID) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "eventID = ?",
					new String[] { String.valueOf(eventID) });
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public List<Comment> getCommentListByeventID(int eventID) {
		return find(null, "eventID = ?", new String[] { String.valueOf(eventID) },
				null, null, null, null);
	}

}
