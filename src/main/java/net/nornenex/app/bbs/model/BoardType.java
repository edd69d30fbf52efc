/*
 * FORUM, CITY and GROUP share their names with ForumType; the other kinds have no counterpart
 * there.
 */
package net.nornenex.app.bbs.model;

/**
 * Kind of a Board. The name is what the database and Desktop.json hold, and in lower case it is
 * the board type sent to the server (forum, city, group).
 */
public enum BoardType {
	WEIBO, RECOMMENDATION, FAVORITE, APP, NEW, HOT, FORUM, SUBJECT, GROUP, CITY
}
