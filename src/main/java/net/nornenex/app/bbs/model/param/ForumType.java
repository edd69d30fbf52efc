/*
 * FORUM, CITY and GROUP match BoardType names; NEW and HOT serve as their own board key.
 */
package net.nornenex.app.bbs.model.param;

/**
 * Kind of a topic list: a forum, a city or a group board, or the newest and hottest topics of
 * the home page. The name is sent as the search type and serves as the cache key of the NEW and
 * HOT lists.
 */
public enum ForumType {
	FORUM, CITY, GROUP, NEW, HOT
}
