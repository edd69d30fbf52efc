/*
 * Stand-in for the forum API server at http://api.trailclub.example/: the forum's state (users,
 * circles, topics with their posts and events, bookmarks, messages) held in memory, and its 34
 * endpoints answering in the JSON the app parses.
 */
package stubserver;

import static stubserver.StubServer.obj;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.nornenex.app.bbs.model.City;

final class Forum {
	static final String HOST = "api.trailclub.example";
	/** The default face; the app shows its own asset for it. */
	static final String NO_FACE = "http://static.forum.example/files/faces/none_header.gif";
	static final String SMILES = "http://static.forum.example/images/smiles/";
	/** The smiley codes the app inserts (R.array.default_smiley_texts): [name]. */
	static final Pattern SMILEY = Pattern.compile("\\[(smile(?:_(?:big|cool|blush|tongue|evil|"
			+ "wink|clown|blackeye|sad|shy|shock|angry|dead|sleepy|kisses|approve|disapprove|"
			+ "question))?)\\]");
	static final java.text.SimpleDateFormat DATE = new java.text.SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	static {
		DATE.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
	}
	/** Role names of event members, by role number. */
	static final String[] ROLES = { "未确认", "发起人", "协作", "财务", "成员", "留守", "未知", "", "", "未确认" };

	static final class U {
		int id, cityID, credit;
		long regDate;
		String name, password, face, sex, signature;
	}

	static final class G {
		int id;
		String name;
		List<Integer> members = new ArrayList<Integer>();
	}

	static final class S {
		String slug, title;
	}

	/** A topic: type FORUM (forums and subjects), CITY or GROUP, and the board key. */
	static final class T {
		int id, author, hits, dig, remain;
		String type, key, title, cover;
		boolean top, recom, essence, autoDel;
		Ev event;
		List<P> posts = new ArrayList<P>();
	}

	/** A post; text is BBCode-like: [quote=name]..[/quote], [img]url[/img], smiley codes. */
	static final class P {
		int id, author, floor;
		long time;
		String text;
	}

	static final class Ev {
		String start, dest, report = "", finance = "";
		int days, limit;
		float env, fin, safe;
		List<M> members = new ArrayList<M>();
		List<C> comments = new ArrayList<C>();
	}

	static final class M {
		int user, role;
		boolean leader, member;
		long join;
		String remark;
	}

	static final class C {
		int user;
		long time;
		String memo;
	}

	static final class Mk {
		int id, user, topic, post;
	}

	/** A message in the inbox of user "to"; text is HTML, from "" is the system. */
	static final class Msg {
		int id, to, read;
		long time;
		String type, title, text, from;
	}

	/** The seed's shape. */
	static final class Data {
		List<U> users;
		List<String> forums;
		List<S> subjects;
		List<G> groups;
		List<T> topics;
		List<Mk> marks;
		List<Msg> messages;
		Version latestVersion;
	}

	/** The newest app version; force means older ones must update. */
	static final class Version {
		int versionCode;
		boolean force;
	}

	static final class Err extends RuntimeException {
		final String code;

		Err(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	final Data d = StubServer.GSON.fromJson(Seed.FORUM, Data.class);
	final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	private int nextTopic, nextPost, nextMark, nextMsg;

	Forum() {
		for (U u : d.users) {
			if (!u.face.isEmpty() && !u.face.startsWith("http")) {
				u.face = "http://" + HOST + "/files/faces/" + u.face + ".png";
			}
		}
		for (T t : d.topics) {
			nextTopic = Math.max(nextTopic, t.id);
			for (P p : t.posts) {
				p.id = ++nextPost;
				p.floor = t.posts.indexOf(p) + 1;
			}
		}
		for (Mk m : d.marks) {
			nextMark = Math.max(nextMark, m.id);
		}
		for (Msg m : d.messages) {
			nextMsg = Math.max(nextMsg, m.id);
		}
	}

	static Map<String, Object> ok(int total, Object data) {
		return obj("success", true, "errorCode", "0", "errorMessage", "", "total", total, "data",
				data);
	}

	static Map<String, Object> error(String code, String message) {
		return obj("success", false, "errorCode", code, "errorMessage", message);
	}

	/** Answers one API call, or null for an unknown path. */
	Map<String, Object> handle(String path, Map<String, Object> f) {
		try {
			return call(path, f);
		} catch (Err e) {
			return error(e.code, e.getMessage());
		}
	}

	private Map<String, Object> call(String path, Map<String, Object> f) {
		switch (path) {
		case "/subject/list":
			return ok(d.subjects.size(), d.subjects.stream()
					.map(s -> obj("slug", s.slug, "title", s.title)).collect(Collectors.toList()));
		case "/otherApp":
			return ok(0, new ArrayList<Object>());
		case "/checkVersion":
			// data only for an app older than the latest version
			return ok(0, i(f, "versionCode") < d.latestVersion.versionCode
					? obj("force", d.latestVersion.force) : null);
		case "/feedback": {
			if (s(f, "feedback").trim().isEmpty()) {
				throw new Err("501001", "反馈内容为空");
			}
			Map<String, String> fb = new LinkedHashMap<String, String>();
			f.forEach((k, v) -> fb.put(k, String.valueOf(v)));
			feedbacks.add(fb);
			return ok(0, null);
		}
		case "/user/login": {
			String name = s(f, "userName");
			if (name.isEmpty()) {
				throw new Err("400", "用户名为空");
			}
			U u = d.users.stream().filter(x -> x.name.equals(name)).findFirst()
					.orElseThrow(() -> new Err("101001", "用户不存在"));
			if (!md5(u.password).equalsIgnoreCase(s(f, "password"))) {
				throw new Err("101002", "密码错误");
			}
			return ok(0, userJson(u));
		}
		case "/user/detail": {
			U u = user(i(f, "userID"));
			List<T> own = filter(t -> t.author == u.id);
			return ok(0, obj("userID", u.id, "userName", u.name, "face", face(u), "regDate",
					u.regDate, "topicsNum", own.size(), "discussTotal", d.topics.stream()
							.mapToLong(t -> t.posts.stream()
									.filter(p -> p.floor > 1 && p.author == u.id).count())
							.sum(), "hitNumTotal", own.stream().mapToInt(t -> t.hits).sum(),
					"digNumTotal", own.stream().mapToInt(t -> t.dig).sum(), "postsNum",
					discussed(u).size()));
		}
		case "/user/topics": {
			U u = user(i(f, "userID"));
			return page(f, byUpdated(filter(t -> t.author == u.id)), true,
					t -> obj("topicID", t.id, "event", t.event != null, "title", t.title,
							"updated", updated(t), "postNum", t.posts.size(), "hitNum", t.hits,
							"digNum", t.dig));
		}
		case "/user/posts": {
			U u = user(i(f, "userID"));
			return page(f, byUpdated(discussed(u)), true, t -> {
				U a = user(t.author);
				return obj("topicID", t.id, "event", t.event != null, "title", t.title,
						"userName", a.name, "face", face(a), "updated", updated(t), "postNum",
						t.posts.size(), "hitNum", t.hits);
			});
		}
		case "/user/modify": {
			U u = login(f);
			String region = s(f, "regionID");
			if (!region.isEmpty()) {
				City c = City.getAllCity().stream().filter(x -> x.getCityID().equals(region))
						.findFirst().orElseThrow(() -> new Err("404", "没有这个城市"));
				u.cityID = Integer.parseInt(c.getCityID());
			}
			return ok(0, userJson(u));
		}
		case "/group/list": {
			int uid = i(f, "userID");
			List<Object> groups = d.groups.stream().filter(g -> g.members.contains(uid))
					.map(g -> obj("groupID", g.id, "groupName", g.name))
					.collect(Collectors.toList());
			return ok(groups.size(), groups);
		}
		case "/topic/search":
			return search(f);
		case "/topic/hot":
			return page(f, filter(t -> !t.type.equals("GROUP")).stream()
					.sorted(Comparator.comparingInt((T t) -> -t.hits)).collect(Collectors.toList()),
					false, this::topicJson);
		case "/topic/new":
			return page(f, filter(t -> !t.type.equals("GROUP")).stream()
					.sorted(Comparator.comparingLong((T t) -> -t.posts.get(0).time))
					.collect(Collectors.toList()), false, this::topicJson);
		case "/topic/recommended":
			return page(f, byUpdated(filter(t -> t.recom && !t.type.equals("GROUP"))), false,
					this::topicJson);
		case "/topic/create":
			return create(f);
		case "/topic/credit": {
			U u = login(f);
			T t = topic(i(f, "topicID"));
			int score = i(f, "score");
			if (score < 1 || score > 10) {
				throw new Err("400", "分数应为1到10");
			}
			if (t.author == u.id || score > u.credit) {
				throw new Err("403", t.author == u.id ? "不能给自己的帖子评分" : "本周剩余分数不足");
			}
			u.credit -= score;
			t.dig += score;
			return ok(0, obj("topicID", t.id, "digNum", t.dig, "credit", u.credit));
		}
		case "/post/lists_for_webview":
			return detail(f);
		case "/post/edit":
			return edit(f);
		case "/post/delete": {
			U u = login(f);
			T t = topicOfPost(i(f, "postID"));
			P p = post(t, i(f, "postID"));
			if (p.author != u.id || p.floor == 1) {
				throw new Err("403", "不能删除这个帖子");
			}
			t.posts.remove(p);
			return ok(0, null);
		}
		case "/post/content": {
			T t = topicOfPost(i(f, "postID"));
			P p = post(t, i(f, "postID"));
			return ok(0, obj("postID", p.id, "topicID", t.id, "postContent",
					p.text.replace("\n", "<br />")));
		}
		case "/post/markList": {
			U u = login(f);
			List<Mk> marks = d.marks.stream().filter(m -> m.user == u.id)
					.sorted(Comparator.comparingInt((Mk m) -> -m.id)).collect(Collectors.toList());
			return page(f, marks, true, this::markJson);
		}
		case "/post/mark":
			return mark(f);
		case "/msg":
		case "/msg/unread": {
			U u = login(f);
			boolean unread = path.equals("/msg/unread");
			List<Msg> box = d.messages.stream()
					.filter(m -> m.to == u.id && (!unread || m.read != 1))
					.sorted(Comparator.comparingLong((Msg m) -> -m.time).thenComparing(m -> -m.id))
					.collect(Collectors.toList());
			return page(f, box, true, m -> obj("msgID", m.id, "msgType", m.type, "msgTitle",
					m.title, "msgContent", m.text, "sendName", m.from, "msgTime", m.time,
					"msgRead", m.read));
		}
		case "/msg/markRead": {
			U u = login(f);
			int id = i(f, "msgID");
			if (id == 0) {
				d.messages.stream().filter(m -> m.to == u.id).forEach(m -> m.read = 1);
			} else {
				message(u, id).read = 1;
			}
			return ok(0, null);
		}
		case "/msg/delete": {
			U u = login(f);
			d.messages.remove(message(u, i(f, "msgID")));
			return ok(0, null);
		}
		case "/msg/create": {
			U u = login(f);
			String to = s(f, "recvName").trim();
			U r = d.users.stream().filter(x -> x.name.equals(to)).findFirst()
					.orElseThrow(() -> new Err("201001", "收件人不存在"));
			String title = s(f, "msgTitle").trim(), text = s(f, "msgContent");
			if (title.isEmpty() || text.trim().isEmpty()) {
				throw new Err("400", "标题和内容不能为空");
			}
			Msg m = new Msg();
			m.id = ++nextMsg;
			m.to = r.id;
			m.type = "REPLY".equalsIgnoreCase(s(f, "type")) ? "reply" : "normal";
			m.title = title;
			m.text = inline(text);
			m.from = u.name;
			m.time = now();
			d.messages.add(m);
			return ok(0, obj("msgID", m.id));
		}
		case "/event/members": {
			Ev e = event(topic(i(f, "eventID")));
			return page(f, e.members, false, m -> {
				U u = user(m.user);
				return obj("userID", u.id, "userName", u.name, "face", face(u), "joinDate",
						m.join, "role", m.role, "leaderAuthed", m.leader, "memberAuthed",
						m.member, "sex", str(u.sex), "signature", str(u.signature));
			}, list -> obj("members", list));
		}
		case "/event/apply": {
			U u = login(f);
			T t = topic(i(f, "eventID"));
			Ev e = t.event;
			if (e == null) {
				throw new Err("301001", "不是活动帖");
			}
			M m = e.members.stream().filter(x -> x.user == u.id).findFirst().orElse(null);
			if (m == null) {
				if (e.limit > 0 && e.members.stream().filter(x -> x.member && x.leader)
						.count() >= e.limit) {
					throw new Err("301001", "活动人数已满");
				}
				m = new M();
				m.user = u.id;
				m.member = true;
				m.join = now();
				e.members.add(m);
			} else if (m.role == 9 && !m.member) {
				m.member = true;
				m.role = 4;
			}
			m.remark = s(f, "remark");
			return ok(0, null);
		}
		case "/event/exit": {
			U u = login(f);
			Ev e = event(topic(i(f, "eventID")));
			M m = e.members.stream().filter(x -> x.user == u.id).findFirst()
					.orElseThrow(() -> new Err("404", "您不在这个活动中"));
			if (m.role == 1) {
				throw new Err("403", "发起人不能退出活动");
			}
			e.members.remove(m);
			return ok(0, null);
		}
		case "/event/report": {
			Ev e = event(topic(i(f, "eventID")));
			return ok(0, i(f, "reportType") == 2 ? e.finance : e.report);
		}
		case "/event/evaluate": {
			Ev e = event(topic(i(f, "eventID")));
			return page(f, e.comments, false, c -> {
				U u = user(c.user);
				return obj("face", face(u), "userName", u.name, "updatedTime", c.time, "memo",
						c.memo);
			}, list -> obj("enviromentLevel", e.env, "finalcialLevel", e.fin, "safeLevel",
					e.safe, "comments", list));
		}
		default:
			return null;
		}
	}

	/** /topic/search: a board's topics (normal or pinned), or a keyword search. */
	private Map<String, Object> search(Map<String, Object> f) {
		String type = s(f, "type").toUpperCase(), slug = s(f, "slug"), top = s(f, "topOnly");
		String kw = s(f, "keyWord").trim().toLowerCase();
		int uid = i(f, "userID");
		if (type.equals("GROUP")) {
			member(slug, uid);
		}
		boolean global = type.isEmpty() && slug.isEmpty();
		List<T> list = filter(t -> (type.isEmpty() || t.type.equals(type))
				&& (slug.isEmpty() || t.key.equalsIgnoreCase(slug))
				&& (!global || visible(t, uid))
				&& ("true".equals(top) ? t.top : !(t.top && "false".equals(top) && kw.isEmpty()))
				&& (kw.isEmpty() || t.title.toLowerCase().contains(kw) || t.posts.stream()
						.anyMatch(p -> p.text.toLowerCase().contains(kw))));
		return page(f, byUpdated(list), false, this::topicJson);
	}

	/** /topic/create: slug is the board type (forum, city, group), position the board key. */
	private Map<String, Object> create(Map<String, Object> f) {
		U u = login(f);
		String type = s(f, "slug").toUpperCase().replace("SUBJECT", "FORUM");
		String key = s(f, "position");
		String title = s(f, "topicTitle").trim(), text = s(f, "topicContent");
		if (title.isEmpty()) {
			throw new Err("121003", "标题不能为空");
		}
		if (text.trim().isEmpty() && s(f, "photo").isEmpty()) {
			throw new Err("121004", "内容太短");
		}
		boolean known;
		switch (type) {
		case "FORUM":
			known = d.forums.contains(key) || d.subjects.stream().anyMatch(x -> x.slug.equals(key));
			break;
		case "CITY":
			known = City.getAllCity().stream().anyMatch(c -> c.getSlug().equalsIgnoreCase(key));
			break;
		case "GROUP":
			member(key, u.id);
			known = true;
			break;
		default:
			throw new Err("400", "版块类型错误");
		}
		if (!known) {
			throw new Err("404", "没有这个版块");
		}
		T t = new T();
		t.id = ++nextTopic;
		t.type = type;
		t.key = key;
		t.title = title;
		t.author = u.id;
		t.posts.add(newPost(u, 1, text, s(f, "photo")));
		d.topics.add(t);
		return ok(0, topicJson(t));
	}

	/** /post/edit: postID set = edit; else a reply to topicID, quoting referencePostID if set. */
	private Map<String, Object> edit(Map<String, Object> f) {
		U u = login(f);
		String text = s(f, "postContent"), photo = s(f, "photo");
		if (text.trim().isEmpty() && photo.isEmpty()) {
			throw new Err("121004", "内容太短");
		}
		int postID = i(f, "postID");
		if (postID != 0) {
			P p = post(topicOfPost(postID), postID);
			if (p.author != u.id) {
				throw new Err("403", "只能编辑自己的帖子");
			}
			p.text = compose(text, photo);
			return ok(0, null);
		}
		T t = topic(i(f, "topicID"));
		if (t.type.equals("GROUP")) {
			member(t.key, u.id);
		}
		int ref = i(f, "referencePostID");
		if (ref != 0) {
			P r = post(t, ref);
			String quoted = r.text.replaceAll("(?s)\\[quote=[^\\]]*\\].*?\\[/quote\\]\\n?", "")
					.replaceAll("\\[img\\][^\\[]*\\[/img\\]", "[图片]").trim();
			if (quoted.length() > 100) {
				quoted = quoted.substring(0, 100) + "…";
			}
			text = "[quote=" + user(r.author).name + "]" + quoted + "[/quote]\n" + text;
		}
		t.posts.add(newPost(u, t.posts.get(t.posts.size() - 1).floor + 1, text, photo));
		return ok(0, null);
	}

	private P newPost(U u, int floor, String text, String photos) {
		P p = new P();
		p.id = ++nextPost;
		p.author = u.id;
		p.floor = floor;
		p.time = now();
		p.text = compose(text, photos);
		return p;
	}

	/** The stored text of a post: its lines, then one [img] per photo URL. */
	private static String compose(String text, String photos) {
		StringBuilder b = new StringBuilder(text.replace("\r\n", "\n").replace("<br />", "\n"));
		for (String url : photos.split(",")) {
			if (!url.trim().isEmpty()) {
				b.append(b.length() > 0 ? "\n" : "").append("[img]").append(url.trim()).append(
						"[/img]");
			}
		}
		return b.toString();
	}

	/** /post/mark: event "true" adds a bookmark (or returns the existing one), else removes. */
	private Map<String, Object> mark(Map<String, Object> f) {
		U u = login(f);
		int topicID = i(f, "topicID"), bmID = i(f, "bmID");
		Mk m = d.marks.stream().filter(x -> x.user == u.id && x.topic == topicID).findFirst()
				.orElse(null);
		if ("true".equals(s(f, "event"))) {
			topic(topicID);
			if (m == null) {
				m = new Mk();
				m.id = ++nextMark;
				m.user = u.id;
				m.topic = topicID;
				m.post = i(f, "postID");
				d.marks.add(m);
			}
			return ok(0, markJson(m));
		}
		Mk byId = d.marks.stream().filter(x -> x.id == bmID && x.user == u.id
				&& (topicID == 0 || x.topic == topicID)).findFirst().orElse(m);
		if (byId != null) {
			d.marks.remove(byId);
		}
		return ok(0, byId == null ? null : markJson(byId));
	}

	/** /post/lists_for_webview: one page of a topic as the HTML TopicDetail shows. */
	private Map<String, Object> detail(Map<String, Object> f) {
		T t = topic(i(f, "topicID"));
		int uid = i(f, "userID");
		if (t.type.equals("GROUP")) {
			member(t.key, uid);
		}
		List<P> posts = "true".equals(s(f, "onlyAuthor")) ? t.posts.stream()
				.filter(p -> p.author == t.author).collect(Collectors.toList()) : t.posts;
		int size = i(f, "pageSize") > 0 ? i(f, "pageSize") : 25;
		int pageNo = Math.max(1, i(f, "pageNo"));
		for (int k = 0; k < posts.size(); k++) {
			if (posts.get(k).id == i(f, "postID")) {
				pageNo = k / size + 1;
			}
		}
		if (pageNo == 1) {
			t.hits++;
		}
		List<P> shown = posts.subList(Math.min(posts.size(), (pageNo - 1) * size),
				Math.min(posts.size(), pageNo * size));
		LinkedHashSet<String> images = new LinkedHashSet<String>();
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><style>"
				+ "body{margin:6px;font-size:15px;color:#333}.p{border-bottom:1px solid #ddd;"
				+ "padding:6px 0}.h img{width:36px;height:36px;vertical-align:middle}"
				+ ".h span{color:#999;font-size:12px;margin-left:6px}.c img{max-width:100%}"
				+ "blockquote{margin:4px 0;padding:4px;background:#f3f3f3;color:#666}"
				+ ".b{text-align:right}.b a{margin-left:14px;color:#369;text-decoration:none}"
				+ ".e{padding:6px;background:#eef6ee}</style></head><body><h3>")
				.append(esc(t.title)).append("</h3>");
		if (t.event != null && pageNo == 1) {
			Ev e = t.event;
			h.append("<div class=\"e\">活动时间：").append(esc(e.start)).append("，共").append(e.days)
					.append("天<br />目的地：").append(esc(e.dest)).append("<br />人数：")
					.append(e.members.stream().filter(m -> m.member && m.leader).count())
					.append(e.limit > 0 ? "/" + e.limit : "").append("<br />报名：");
			for (M m : e.members) {
				h.append(esc(user(m.user).name)).append("(").append(m.role == 9 && m.leader
						&& !m.member ? "已邀请" : ROLES[m.role]).append(") ");
			}
			h.append("</div>");
		}
		for (P p : shown) {
			U a = user(p.author);
			h.append("<div class=\"p\" id=\"p").append(p.id).append("\"><div class=\"h\">")
					.append("<a href=\"mfsqapp://userface?id=").append(a.id).append("\"><img alt=\"")
					.append(esc(a.name)).append("\" src=\"").append(face(a)).append("\"></a> <b>")
					.append(esc(a.name)).append("</b><span>").append(p.floor == 1 ? "楼主"
							: p.floor + "楼").append("</span><span>").append(DATE.format(p.time * 1000L))
					.append("</span></div><div class=\"c\">").append(render(p.text, images))
					.append("</div>");
			if (uid != 0) {
				String link = "<a href=\"mfsqapp://funcbtntype?type=";
				h.append("<div class=\"b\">").append(link).append("refrence&amp;postid=").append(p.id)
						.append("\">引用</a>");
				if (p.author == uid) {
					h.append(link).append("edit&amp;postid=").append(p.id).append("\">编辑</a>");
					if (p.floor != 1) {
						h.append(link).append("delete&amp;postid=").append(p.id).append("\">删除</a>");
					}
				}
				h.append("</div>");
			}
			h.append("</div>");
		}
		h.append("</body></html>");
		boolean collected = d.marks.stream().anyMatch(m -> m.user == uid && m.topic == t.id);
		return ok(posts.size(), obj("topicID", t.id, "content", h.toString(), "collected",
				collected, "images", new ArrayList<String>(images)));
	}

	/** Post text to HTML: quotes, pictures (collected into images), links, smileys, lines. */
	private String render(String text, LinkedHashSet<String> images) {
		StringBuilder b = new StringBuilder();
		Matcher m = Pattern.compile("(?s)\\[quote=([^\\]]*)\\](.*?)\\[/quote\\]\\n?|\\[img\\]([^\\[]*)"
				+ "\\[/img\\]").matcher(text);
		int last = 0;
		while (m.find()) {
			b.append(inline(text.substring(last, m.start())));
			if (m.group(3) == null) {
				b.append("<blockquote>引用 ").append(esc(m.group(1))).append(" 的帖子：<br />")
						.append(inline(m.group(2))).append("</blockquote>");
			} else {
				String url = m.group(3).trim();
				images.add(url);
				b.append("<a href=\"mfsqapp://imagespreview?url=").append(esc(url)).append(
						"\"><img src=\"").append(esc(url)).append("\"></a>");
			}
			last = m.end();
		}
		return b.append(inline(text.substring(last))).toString();
	}

	private String inline(String s) {
		String h = esc(s).replaceAll("(https?://[^\\s<\"]+)", "<a href=\"$1\">$1</a>");
		return SMILEY.matcher(h).replaceAll("<img src=\"" + SMILES + "$1.gif\">")
				.replace("\n", "<br />");
	}

	private Map<String, Object> topicJson(T t) {
		U a = user(t.author);
		String cover = t.cover;
		if (cover == null) {
			Matcher m = Pattern.compile("\\[img\\]([^\\[]*)\\[/img\\]").matcher(t.posts.get(0).text);
			cover = m.find() ? m.group(1) : "";
		}
		return obj("topicID", t.id, "title", t.title, "author", a.name, "authorID", a.id, "face",
				face(a), "hitNum", t.hits, "postNum", t.posts.size(), "updated", updated(t),
				"postState", t.event != null ? "EVENT" : "TOPIC", "recom", t.recom, "essence",
				t.essence, "autoDel", t.autoDel, "remain", t.remain, "event", t.event != null,
				"coverImg", cover);
	}

	private Map<String, Object> markJson(Mk m) {
		T t = d.topics.stream().filter(x -> x.id == m.topic).findFirst().orElse(null);
		return obj("bmID", m.id, "userID", m.user, "topicID", m.topic, "postID", m.post, "event",
				t != null && t.event != null, "tag", t == null ? "" : t.title);
	}

	private Map<String, Object> userJson(U u) {
		City c = u.cityID == 0 ? null : City.getAllCity().stream()
				.filter(x -> x.getCityID().equals(String.valueOf(u.cityID))).findFirst().orElse(null);
		return obj("userID", u.id, "userName", u.name, "face", face(u), "cityID",
				c == null ? 0 : u.cityID, "cityName", c == null ? "" : c.getName(), "credit",
				u.credit);
	}

	/** A page of items as the list envelope; emptyAsNull: an empty page answers data null. */
	private <X> Map<String, Object> page(Map<String, Object> f, List<X> all, boolean emptyAsNull,
			java.util.function.Function<X, Object> json) {
		return page(f, all, emptyAsNull, json, list -> list.isEmpty() && emptyAsNull ? null : list);
	}

	private <X> Map<String, Object> page(Map<String, Object> f, List<X> all, boolean emptyAsNull,
			java.util.function.Function<X, Object> json,
			java.util.function.Function<List<Object>, Object> wrap) {
		int size = i(f, "pageSize") > 0 ? i(f, "pageSize") : 25;
		int pageNo = Math.max(1, i(f, "pageNo"));
		List<Object> list = all.stream().skip((long) (pageNo - 1) * size).limit(size).map(json)
				.collect(Collectors.toList());
		return ok(all.size(), wrap.apply(list));
	}

	private List<T> filter(Predicate<T> p) {
		return d.topics.stream().filter(p).collect(Collectors.toList());
	}

	private static List<T> byUpdated(List<T> list) {
		list.sort(Comparator.comparingLong((T t) -> -updated(t)).thenComparing(t -> -t.id));
		return list;
	}

	/** Topics in which u wrote a reply. */
	private List<T> discussed(U u) {
		return filter(t -> t.posts.stream().anyMatch(p -> p.floor > 1 && p.author == u.id));
	}

	private static long updated(T t) {
		return t.posts.get(t.posts.size() - 1).time;
	}

	/** Circle topics are shown to the circle's members only. */
	private boolean visible(T t, int uid) {
		return !t.type.equals("GROUP") || group(t.key).members.contains(uid);
	}

	private G group(String key) {
		return d.groups.stream().filter(x -> String.valueOf(x.id).equals(key)).findFirst()
				.orElseThrow(() -> new Err("404", "没有这个圈子"));
	}

	/** Fails with 141003 unless user uid is a member of circle key. */
	private void member(String key, int uid) {
		if (!group(key).members.contains(uid)) {
			throw new Err("141003", "您不是这个圈子的成员");
		}
	}

	private U user(int id) {
		return d.users.stream().filter(x -> x.id == id).findFirst()
				.orElseThrow(() -> new Err("101001", "用户不存在"));
	}

	/** The user named by userID, who must be given. */
	private U login(Map<String, Object> f) {
		if (s(f, "userID").isEmpty()) {
			throw new Err("401", "请先登录");
		}
		return user(i(f, "userID"));
	}

	private T topic(int id) {
		return d.topics.stream().filter(x -> x.id == id).findFirst()
				.orElseThrow(() -> new Err("121001", "帖子不存在"));
	}

	private T topicOfPost(int postID) {
		return d.topics.stream().filter(t -> t.posts.stream().anyMatch(p -> p.id == postID))
				.findFirst().orElseThrow(() -> new Err("121002", "回复不存在"));
	}

	private static P post(T t, int postID) {
		return t.posts.stream().filter(p -> p.id == postID).findFirst()
				.orElseThrow(() -> new Err("121002", "回复不存在"));
	}

	private static Ev event(T t) {
		if (t.event == null) {
			throw new Err("404", "不是活动帖");
		}
		return t.event;
	}

	private Msg message(U u, int id) {
		return d.messages.stream().filter(m -> m.id == id && m.to == u.id).findFirst()
				.orElseThrow(() -> new Err("201002", "消息不存在"));
	}

	private static String face(U u) {
		return u.face == null || u.face.isEmpty() ? NO_FACE : u.face;
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	static String s(Map<String, Object> f, String name) {
		Object v = f.get(name.toLowerCase());
		return v == null || "null".equals(v) ? "" : v.toString();
	}

	static int i(Map<String, Object> f, String name) {
		String v = s(f, name).trim();
		try {
			return v.isEmpty() ? 0 : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Err("400", "参数错误: " + name);
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	static String esc(String s) {
		return str(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	static String md5(String s) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, h));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
