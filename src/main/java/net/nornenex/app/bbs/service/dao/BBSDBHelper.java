/*
 * Describes the one SQLite database that every DAO in this package opens. Each DAO constructor
 * builds its own BBSDBHelper, so all of them share the same file name, schema version and model
 * class list, which this class passes on to SmartDBHelper.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;

import com.weibo.sdk.android.model.Status;

import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.Favorite;
import net.nornenex.app.bbs.model.Forms;
import net.nornenex.app.bbs.model.result.data.Comment;
import net.nornenex.app.bbs.model.result.data.EvaluateForDB;
import net.nornenex.app.bbs.model.result.data.EventReport;
import net.nornenex.app.bbs.model.result.data.Mark;
import net.nornenex.app.bbs.model.result.data.Member;
import net.nornenex.app.bbs.model.result.data.Post;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.model.result.data.TopicContent;
import net.nornenex.app.bbs.model.result.data.User;
import net.nornenex.app.core.service.dao.SmartDBHelper;

public class BBSDBHelper extends SmartDBHelper {

	/**
	 * File name shared by every DAO, since each one builds its own helper with this constant.
	 */
	private static final String DATABASE_NAME = "nornenex_BBS.db";
	private static final int DATABASE_VERSION2 = 2;
	private static final int DATABASE_VERSION1 = 1;
	private static final int DATABASE_VERSION3 = 3;
	/**
	 * Model types handed to SmartDBHelper; every DAO here is typed on one of these. The Weibo SDK
	 * Comment sits beside the app's own Comment, so the two are told apart only by package.
	 */
	private static final Class<?>[] modelClasses = new Class<?>[] {
			User.class, Board.class, Topic.class, Post.class, Mark.class,
			EventReport.class, Member.class, EvaluateForDB.class, Comment.class,Status.class,com.weibo.sdk.android.model.Comment.class,Favorite.class,Forms.class,TopicContent.class };

	public BBSDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION2, modelClasses);
	}

}
