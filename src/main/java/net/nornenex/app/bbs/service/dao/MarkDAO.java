/*
 * Keeps Mark rows keyed by bmID, userID, topicID and postID. One method deletes a single mark that
 * matches all four, another clears every mark of a user, and a third lists a user's marks.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.Mark;
import net.nornenex.app.core.service.dao.BaseDAO;

public class MarkDAO extends BaseDAO<Mark> {

	public MarkDAO(Context context) {
		super(new BBSDBHelper(context));
	}

	/**
	 * All four values must match for a row to go; any exception while opening or deleting is
	 * caught and not reported.
	 */
	public void deleteBybmID_userID_topicID_postID(int bmID,int userID, int topicID, int postID) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "bmID = ? and userID = ? and topicID = ? and postID = ?",
					new String[] { String.valueOf(bmID),String.valueOf(userID), String.valueOf(topicID), String.valueOf(postID) });
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Removes every row whose userID matches, whatever its bmID, topicID or postID.
	 */
	public void deleteByuserID(int userID) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "userID = ?",
					new String[] { String.valueOf(userID) });
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public List<Mark> getMarkListByuserID(int userID) {
		return find(null, "userID = ?",
				new String[] { String.valueOf(userID) }, null, null, null, null);
	}

}
