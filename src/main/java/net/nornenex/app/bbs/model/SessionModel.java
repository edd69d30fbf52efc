/*
 * Keeps one lazily created instance for the whole process; getSessionModel is synchronized, so two
 * threads calling it at once still get the same object. getSessionModel(Context) must run before
 * anything needs the context, such as Board.getBoardListFromJson. destory replaces only the Data
 * and keeps the context.
 */
package net.nornenex.app.bbs.model;

import android.content.Context;

/**
 * The process-wide session: the Data of the user logged in (a guest until a login) and a
 * context to reach the app's assets and files.
 */
public class SessionModel {

	private static SessionModel sessionModel;

	private Context context;
	/**
	 * Starts as a fresh Data, so getData is non-null unless setData(null) is called.
	 */
	private Data data = new Data();

	private SessionModel() {
	}

	/**
	 * The session, made on first use.
	 */
	public static synchronized SessionModel getSessionModel() {
		if (sessionModel == null) {
			sessionModel = new SessionModel();
		}
		return sessionModel;
	}

	/**
	 * The session, with the given context kept in it.
	 */
	public static SessionModel getSessionModel(Context context) {
		SessionModel session = getSessionModel();
		// Each call overwrites the stored context, so the last caller's context is the one kept.
		session.setContext(context);
		return session;
	}

	/**
	 * Forgets the user: the session is a guest's again.
	 */
	public static void destory() {
		getSessionModel().setData(new Data());
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
}
