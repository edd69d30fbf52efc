/*
 * Stores local users through BaseDAO and adds the two queries that decide which one is current.
 * Setting a row's currUser to 'true' and then calling updateOtherCurrUser for the same user leaves
 * exactly one current row, which getCurrUser then finds.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.User;
import net.nornenex.app.core.service.dao.BaseDAO;

/**
 * Users who logged in on this device, one row per userID (get, update and the inherited delete
 * use userID). At most one row has currUser 'true': the user the app logs in at start.
 */
public class UserDAO extends BaseDAO<User> {

	public UserDAO(Context context) {
		super(new BBSDBHelper(context));
	}

	/**
	 * Sets currUser to 'false' on every row except the given user's.
	 */
	public void updateOtherCurrUser(int userID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Binds 'false' as text, the same form as the 'true' that getCurrUser searches for.
			db.execSQL("UPDATE " + getTableName() + " SET currUser = ? WHERE userID <> ?",
					new Object[] { "false", userID });
		} finally {
			// The finally closes the handle even when execSQL throws.
			db.close();
		}
	}

	/**
	 * The current user, or null when nobody is logged in (never, or after logout).
	 */
	public User getCurrUser() {
		// Limit "1": if several rows were marked, only the first one returned is used.
		List<User> list = find(null, "currUser = ?", new String[] { "true" }, null, null, null, "1");
		return (list == null || list.size() < 1) ? null : list.get(0);
	}

}
