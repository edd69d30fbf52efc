/*
 * Stand-in for the Sina Weibo v2 REST API (http://api.weibo.com/2/...): the four calls the app
 * makes, over an in-memory set of accounts, statuses and comments, answering the v2 JSON shape.
 */
package stubserver;

import static stubserver.StubServer.obj;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Weibo {
	static final String HOST = "api.weibo.com";
	static final String SOURCE = "<a href=\"http://weibo.com/\" rel=\"nofollow\">微博 weibo.com</a>";

	static final class WU {
		long id;
		String screen_name, profile_image_url, location, description, gender;
		boolean viewer;
	}

	/**
	 * A status; retweet is the original it reposts (0: none), via the status it was reposted
	 * from when that is itself a repost, pic a picture name.
	 */
	static final class WS {
		long id, user, retweet, via, created;
		String text, pic;
	}

	static final class WC {
		long id, status, user, created;
		String text;
	}

	static final class Data {
		List<WU> users;
		List<WS> statuses;
		List<WC> comments;
	}

	static final class Reply {
		final int status;
		final Object body;

		Reply(int status, Object body) {
			this.status = status;
			this.body = body;
		}
	}

	private static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	final Data d = StubServer.GSON.fromJson(Seed.WEIBO, Data.class);
	private long nextId = Math.max(d.statuses.stream().mapToLong(s -> s.id).max().orElse(0),
			d.comments.stream().mapToLong(c -> c.id).max().orElse(0));

	Reply handle(String path, Map<String, Object> f) {
		try {
			// Any non-empty access_token is accepted here, whereas the Weibo API refuses tokens it
			// did not issue.
			if (Forum.s(f, "access_token").isEmpty()) {
				return new Reply(401, error(path, 21301, "auth faild!"));
			}
			WU viewer = d.users.stream().filter(u -> u.viewer).findFirst().get();
			switch (path) {
			case "/2/statuses/user_timeline.json": {
				// Only uid picks the user in this stub. The Weibo API also takes screen_name, and
				// with neither it shows the token owner's statuses; here a missing uid is looked
				// up as user 0.
				long uid = l(f, "uid");
				WU u = d.users.stream().filter(x -> x.id == uid).findFirst()
						.orElseThrow(() -> new Fail(20003, "User does not exists!"));
				List<WS> all = sorted(s -> s.user == u.id);
				// previous_cursor and next_cursor are always 0 here, while the Weibo API fills
				// them with status ids for paging.
				return new Reply(200, obj("statuses", page(f, all, 20).stream().map(this::status)
						.collect(Collectors.toList()), "previous_cursor", 0, "next_cursor", 0,
						"total_number", all.size()));
			}
			case "/2/comments/show.json": {
				WS s = find(l(f, "id"));
				List<WC> all = comments(s.id);
				return new Reply(200, obj("comments", page(f, all, 50).stream().map(this::comment)
						.collect(Collectors.toList()), "previous_cursor", 0, "next_cursor", 0,
						"total_number", all.size()));
			}
			case "/2/comments/create.json": {
				// No length limit on the comment text is checked here, unlike the Weibo API, which
				// rejects text over 140 characters.
				String text = Forum.s(f, "comment").trim();
				if (text.isEmpty()) {
					throw new Fail(20008, "content is null!");
				}
				return new Reply(200, comment(addComment(find(l(f, "id")), viewer, text)));
			}
			case "/2/statuses/repost.json": {
				WS s = find(l(f, "id"));
				WS r = new WS();
				r.id = ++nextId;
				r.user = viewer.id;
				r.retweet = s.retweet != 0 ? s.retweet : s.id;
				r.via = s.id;
				r.created = Forum.now();
				r.text = Forum.s(f, "status").trim().isEmpty() ? "转发微博" : Forum.s(f, "status");
				d.statuses.add(r);
				long mode = l(f, "is_comment");
				if (mode == 1 || mode == 3) {
					addComment(s, viewer, r.text);
				}
				if ((mode == 2 || mode == 3) && s.retweet != 0) {
					addComment(find(s.retweet), viewer, r.text);
				}
				return new Reply(200, status(r));
			}
			default:
				return new Reply(404, error(path, 10014, "request api not found!"));
			}
		} catch (Fail e) {
			return new Reply(400, error(path, e.code, e.getMessage()));
		}
	}

	private static Map<String, Object> error(String path, int code, String message) {
		return obj("error", message, "error_code", code, "request", path);
	}

	private WC addComment(WS s, WU u, String text) {
		WC c = new WC();
		c.id = ++nextId;
		c.status = s.id;
		c.user = u.id;
		c.created = Forum.now();
		c.text = text;
		d.comments.add(c);
		return c;
	}

	private WS find(long id) {
		return d.statuses.stream().filter(s -> s.id == id).findFirst()
				.orElseThrow(() -> new Fail(20101, "target weibo does not exist!"));
	}

	private List<WS> sorted(Predicate<WS> p) {
		return d.statuses.stream().filter(p).sorted(Comparator.comparingLong((WS s) -> -s.created))
				.collect(Collectors.toList());
	}

	private List<WC> comments(long statusID) {
		return d.comments.stream().filter(c -> c.status == statusID)
				.sorted(Comparator.comparingLong((WC c) -> -c.created).thenComparing(c -> -c.id))
				.collect(Collectors.toList());
	}

	private static <X> List<X> page(Map<String, Object> f, List<X> all, int defaultCount) {
		long count = l(f, "count") > 0 ? l(f, "count") : defaultCount;
		long page = Math.max(1, l(f, "page"));
		return all.stream().skip((page - 1) * count).limit(count).collect(Collectors.toList());
	}

	private Map<String, Object> status(WS s) {
		Map<String, Object> m = obj("created_at", date(s.created), "id", s.id, "text", s.text,
				"source", SOURCE);
		if (s.pic != null) {
			String base = "http://img.weibo.example/files/weibo/";
			m.put("thumbnail_pic", base + "thumbnail/" + s.pic + ".png");
			m.put("bmiddle_pic", base + "bmiddle/" + s.pic + ".png");
			m.put("original_pic", base + "large/" + s.pic + ".png");
		}
		m.put("user", user(s.user));
		if (s.retweet != 0) {
			m.put("retweeted_status", status(find(s.retweet)));
		}
		m.put("reposts_count", d.statuses.stream().filter(x -> x.retweet == s.id || x.via == s.id)
				.count());
		m.put("comments_count", comments(s.id).size());
		return m;
	}

	private Map<String, Object> comment(WC c) {
		return obj("created_at", date(c.created), "id", c.id, "text", c.text, "source", SOURCE,
				"user", user(c.user), "status", status(find(c.status)));
	}

	private Map<String, Object> user(long id) {
		WU u = d.users.stream().filter(x -> x.id == id).findFirst().get();
		return obj("id", u.id, "screen_name", u.screen_name, "name", u.screen_name, "location",
				u.location, "description", u.description, "profile_image_url",
				u.profile_image_url, "gender", u.gender, "statuses_count", d.statuses.stream().filter(s -> s.user == id).count());
	}

	/** Weibo's created_at form, e.g. "Tue May 31 17:46:55 +0800 2011". */
	private static String date(long seconds) {
		SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return f.format(new Date(seconds * 1000L));
	}

	private static long l(Map<String, Object> f, String name) {
		String v = Forum.s(f, name).trim();
		try {
			return v.isEmpty() ? 0 : Long.parseLong(v);
		} catch (NumberFormatException e) {
			throw new Fail(10008, "param error: " + name);
		}
	}
}
