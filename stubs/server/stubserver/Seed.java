/*
 * Stand-in seed data for the replacement forum server and Weibo API (see StubServer): the state
 * every new server starts from. Passwords are plain here; the server compares their MD5. Faces
 * given as a bare name stand for http://api.trailclub.example/files/faces/<name>.png. Post ids and
 * floors are numbered in order. Times are Unix seconds.
 */
package stubserver;

final class Seed {
	private Seed() {
	}

	static final String FORUM = """
{
"users": [
 {"id": 3, "name": "laoshan", "password": "123456", "face": "3", "cityID": 440300, "credit": 10,
  "regDate": 1356998400, "sex": "male", "signature": "走过的路都算数"},
 {"id": 5, "name": "阿强", "password": "654321", "face": "5", "cityID": 440300, "credit": 0,
  "regDate": 1293840000, "sex": "male", "signature": "深圳周末领队"},
 {"id": 7, "name": "xiaoyu", "password": "111111", "face": "7", "cityID": 110000, "credit": 5,
  "regDate": 1388534400, "sex": "female", "signature": "骑行和游记"},
 {"id": 8, "name": "背包客", "password": "222222", "face": "", "cityID": 0, "credit": 3,
  "regDate": 1420070400, "sex": "male", "signature": ""},
 {"id": 9, "name": "雪线", "password": "333333", "face": "9", "cityID": 530100, "credit": 8,
  "regDate": 1325376000, "sex": "female", "signature": "雪山在那里"}
],
"forums": ["mountain", "hiking", "camping", "climbing", "cycling", "ski", "gear", "travel",
 "market"],
"subjects": [{"slug": "photo", "title": "摄影"}, {"slug": "safety", "title": "户外安全"},
 {"slug": "route", "title": "线路推荐"}],
"groups": [
 {"id": 10001, "name": "周末徒步团", "members": [3, 5, 8]},
 {"id": 10002, "name": "雪山攀登小组", "members": [3, 9]},
 {"id": 20176, "name": "川藏骑行队", "members": [5, 7]}
],
"topics": [
 {"id": 1001, "type": "FORUM", "key": "mountain", "title": "【置顶】山野穿越版版规", "author": 5,
  "hits": 2310, "top": true, "essence": true, "posts": [
  {"author": 5, "time": 1700000000, "text": "1. 发帖请写明线路、日期和强度。\\n2. 召集活动请使用活动帖。\\n3. 禁止广告。"}]},
 {"id": 1002, "type": "FORUM", "key": "mountain", "title": "鳌太线穿越行程分享（多图）",
  "author": 3, "hits": 356, "dig": 12, "recom": true,
  "cover": "http://api.trailclub.example/files/pics/aotai1.png", "posts": [
  {"author": 3, "time": 1716100000, "text": "五天四夜，从塘口进、汤峪出。第二天风很大，大家注意保暖。\\n[img]http://api.trailclub.example/files/pics/aotai1.png[/img]\\n[img]http://api.trailclub.example/files/pics/aotai2.png[/img]"},
  {"author": 5, "time": 1716110000, "text": "照片太棒了[smile_big]"},
  {"author": 8, "time": 1716120000, "text": "请问水源点都好找吗？"},
  {"author": 3, "time": 1716130000, "text": "[quote=背包客]请问水源点都好找吗？[/quote]\\n导航姐妹池和大爷海都有水，其他段要背够。"}]},
 {"id": 1003, "type": "CITY", "key": "shenzhen", "title": "6月15日 东西冲海岸线穿越 活动召集",
  "author": 5, "hits": 128, "recom": true,
  "cover": "http://api.trailclub.example/files/pics/dongxichong1.png",
  "event": {"start": "2024-06-15 07:30", "dest": "深圳大鹏半岛 东西冲", "days": 1, "limit": 12,
   "report": "<p><b>行程安排</b></p><p>07:30 较场尾集合，08:00 出发，沿海岸线走到西冲，约 12 公里，16:00 包车返回。</p><img src='http://api.trailclub.example/files/pics/dongxichong1.png'/>",
   "finance": "<p><b>财务报告</b></p><p>包车 800 元，保险 120 元，合计 920 元，实到 8 人，人均 115 元。</p>",
   "env": 4.5, "fin": 4.0, "safe": 4.7,
   "members": [
    {"user": 5, "role": 1, "leader": true, "member": true, "join": 1717300000, "remark": "发起人"},
    {"user": 8, "role": 4, "leader": true, "member": true, "join": 1717310000, "remark": "报名"},
    {"user": 7, "role": 0, "leader": false, "member": true, "join": 1717320000, "remark": "想去看海"},
    {"user": 3, "role": 9, "leader": true, "member": false, "join": 1717330000, "remark": ""}],
   "comments": [
    {"user": 8, "time": 1718600000, "memo": "风景很好，领队很负责。"},
    {"user": 7, "time": 1718610000, "memo": "礁石路段有点难走，下次穿好鞋。"}]},
  "posts": [
  {"author": 5, "time": 1717300000, "text": "本周六东西冲穿越，强度中等，限 12 人。费用 AA，报名后等待确认。\\n[img]http://api.trailclub.example/files/pics/dongxichong1.png[/img]"},
  {"author": 8, "time": 1717310000, "text": "报名了，周六见！"}]},
 {"id": 1004, "type": "FORUM", "key": "mountain", "title": "武功山两日徒步求同行", "author": 8,
  "hits": 45, "autoDel": true, "remain": 3, "posts": [
  {"author": 8, "time": 1717400000, "text": "计划月底去武功山，龙山村上，沈子村下，求同行。"}]},
 {"id": 1005, "type": "FORUM", "key": "hiking", "title": "麦理浩径二段徒步记录", "author": 3,
  "hits": 88, "posts": [
  {"author": 3, "time": 1716500000, "text": "西湾到咸田湾这段最美，推荐早上出发。[smile]"},
  {"author": 7, "time": 1716510000, "text": "收藏了，下次去走。"}]},
 {"id": 1006, "type": "FORUM", "key": "camping", "title": "杨梅坑露营地实测", "author": 7,
  "hits": 67, "posts": [
  {"author": 7, "time": 1716600000, "text": "营地平整，有水源，周末人多，建议早到。"}]},
 {"id": 1007, "type": "FORUM", "key": "climbing", "title": "阳朔攀岩一周小记", "author": 9,
  "hits": 54, "posts": [
  {"author": 9, "time": 1716200000, "text": "白山和月亮山的线路都很经典，5.10 左右的线路很多。"}]},
 {"id": 1008, "type": "FORUM", "key": "cycling", "title": "青海湖环湖骑行攻略", "author": 7,
  "hits": 412, "recom": true, "cover": "http://api.trailclub.example/files/pics/qinghai.png",
  "posts": [
  {"author": 7, "time": 1716300000, "text": "环湖一圈约 360 公里，四天比较轻松。\\n[img]http://api.trailclub.example/files/pics/qinghai.png[/img]"}]},
 {"id": 1009, "type": "FORUM", "key": "ski", "title": "崇礼雪场新手指南", "author": 9,
  "hits": 98, "posts": [
  {"author": 9, "time": 1705000000, "text": "新手先上初级道，请教练上两节课再自己滑。"}]},
 {"id": 1010, "type": "FORUM", "key": "gear", "title": "轻量化帐篷横评", "author": 3,
  "hits": 276, "dig": 20, "essence": true, "posts": [
  {"author": 3, "time": 1716400000, "text": "对比了五款一公斤级双人帐，重量、空间和防风表现见下文。"},
  {"author": 9, "time": 1716410000, "text": "高海拔还是建议双层帐。"}]},
 {"id": 1011, "type": "FORUM", "key": "travel", "title": "稻城亚丁十日游记", "author": 7,
  "hits": 530, "recom": true, "cover": "http://api.trailclub.example/files/pics/yading.png",
  "posts": [
  {"author": 7, "time": 1715900000, "text": "牛奶海和五色海真的值得。\\n[img]http://api.trailclub.example/files/pics/yading.png[/img]"},
  {"author": 3, "time": 1715910000, "text": "高反严重吗？"}]},
 {"id": 1012, "type": "FORUM", "key": "market", "title": "出一顶九成新双人帐", "author": 8,
  "hits": 33, "posts": [
  {"author": 8, "time": 1717000000, "text": "只用过两次，深圳可面交，价格私信。"}]},
 {"id": 1013, "type": "FORUM", "key": "photo", "title": "山野星空拍摄心得", "author": 9,
  "hits": 150, "posts": [
  {"author": 9, "time": 1716700000, "text": "广角大光圈，ISO 3200，曝光 20 秒左右。"}]},
 {"id": 1014, "type": "FORUM", "key": "safety", "title": "夏季溯溪安全须知", "author": 5,
  "hits": 320, "top": true, "essence": true, "posts": [
  {"author": 5, "time": 1716800000, "text": "上游下雨时不要进沟，注意山洪预警。"}]},
 {"id": 1015, "type": "FORUM", "key": "route", "title": "梧桐山经典线路路书", "author": 5,
  "hits": 210, "posts": [
  {"author": 5, "time": 1716900000, "text": "泰山涧上，好汉坡下，全程约 10 公里。"}]},
 {"id": 1016, "type": "CITY", "key": "beijing", "title": "北京香山周末徒步", "author": 7,
  "hits": 76, "posts": [
  {"author": 7, "time": 1717100000, "text": "周日上午北宫门集合，走香山到八大处。"}]},
 {"id": 1017, "type": "CITY", "key": "shanghai", "title": "上海佘山一日游", "author": 8,
  "hits": 29, "posts": [
  {"author": 8, "time": 1717150000, "text": "地铁九号线直达，适合新手。"}]},
 {"id": 1018, "type": "CITY", "key": "guangzhou", "title": "广州白云山夜爬", "author": 3,
  "hits": 41, "posts": [
  {"author": 3, "time": 1717160000, "text": "周三晚上七点南门集合，记得带头灯。"}]},
 {"id": 1019, "type": "CITY", "key": "shenzhen", "title": "【置顶】深圳同城版须知", "author": 5,
  "hits": 900, "top": true, "posts": [
  {"author": 5, "time": 1700000100, "text": "同城活动请注明集合时间和地点，注意安全。"}]},
 {"id": 1020, "type": "CITY", "key": "hangzhou", "title": "杭州九溪十八涧徒步", "author": 7,
  "hits": 58, "posts": [
  {"author": 7, "time": 1717170000, "text": "从龙井村走到九溪烟树，溪水很清。"}]},
 {"id": 1021, "type": "CITY", "key": "kunming", "title": "昆明西山龙门登山", "author": 9,
  "hits": 47, "posts": [
  {"author": 9, "time": 1717180000, "text": "高峣上山，龙门下，滇池风景很好。"}]},
 {"id": 1022, "type": "GROUP", "key": "10001", "title": "本周六梧桐山集合", "author": 5,
  "hits": 22, "posts": [
  {"author": 5, "time": 1717500000, "text": "周六早上八点泰山涧公交站集合。"},
  {"author": 3, "time": 1717510000, "text": "收到，准时到。"}]},
 {"id": 1023, "type": "GROUP", "key": "10002", "title": "哈巴雪山攀登计划", "author": 9,
  "hits": 19, "posts": [
  {"author": 9, "time": 1717600000, "text": "十月初计划攀登哈巴，需要提前体能训练。"}]},
 {"id": 1024, "type": "GROUP", "key": "20176", "title": "川藏线318骑行装备清单", "author": 7,
  "hits": 35, "posts": [
  {"author": 7, "time": 1717700000, "text": "车况检查、备胎、雨衣和头灯必带。"}]}
],
"marks": [{"id": 1, "user": 3, "topic": 1011, "post": 0}, {"id": 2, "user": 3, "topic": 1003, "post": 0}],
"messages": [
 {"id": 1, "to": 3, "type": "system", "title": "欢迎来到山野论坛", "text": "<p>欢迎加入山野论坛，祝你玩得开心！</p>", "from": "", "time": 1356998500, "read": 1},
 {"id": 2, "to": 3, "type": "normal", "title": "周六活动装备提醒", "text": "<p>周六东西冲记得带够水和防晒，礁石路段穿防滑鞋。</p>", "from": "阿强", "time": 1717340000, "read": 0},
 {"id": 3, "to": 3, "type": "event_inv", "title": "阿强 邀请您参加活动：6月15日 东西冲海岸线穿越", "text": "<p>阿强 邀请您参加活动 <a href='http://www.forum.example/event/view?eventID=1003'>6月15日 东西冲海岸线穿越</a>，请确认是否参加。</p>", "from": "", "time": 1717330000, "read": 0},
 {"id": 4, "to": 5, "type": "normal", "title": "请教东西冲路线", "text": "<p>请问东西冲逆穿好走吗？</p>", "from": "laoshan", "time": 1717320000, "read": 0}
],
"latestVersion": {"versionCode": 3, "force": false}
}
""";

	static final String WEIBO = """
{
"users": [
 {"id": 1819732165, "screen_name": "山野户外俱乐部", "location": "广东 深圳", "description": "山野论坛官方微博", "gender": "m",
  "profile_image_url": "http://img.weibo.example/files/weibo/avatar/1819732165.png"},
 {"id": 1900000002, "screen_name": "户外资讯", "location": "北京", "description": "户外新闻与安全提示", "gender": "f",
  "profile_image_url": "http://img.weibo.example/files/weibo/avatar/1900000002.png"},
 {"id": 1900000001, "screen_name": "山野行者", "location": "广东 深圳", "description": "", "gender": "m",
  "profile_image_url": "http://img.weibo.example/files/weibo/avatar/1900000001.png", "viewer": true}
],
"statuses": [
 {"id": 3700000000000001, "user": 1819732165, "created": 1717300500, "pic": "dongxichong",
  "text": "周末东西冲海岸线穿越活动报名开始啦！详情见论坛 http://www.forum.example/forum/1003,0,0,0.html"},
 {"id": 3700000000000002, "user": 1900000002, "created": 1717000000,
  "text": "【提醒】入夏多雷雨，山区徒步请关注天气预报，遇雷暴远离山脊。"},
 {"id": 3700000000000003, "user": 1819732165, "created": 1717010000, "retweet": 3700000000000002,
  "text": "雷雨季节大家注意安全！//@户外资讯: 【提醒】入夏多雷雨"},
 {"id": 3700000000000004, "user": 1819732165, "created": 1716140000, "pic": "aotai",
  "text": "鳌太线穿越队员平安下撤，感谢大家关注[给力]"},
 {"id": 3700000000000005, "user": 1819732165, "created": 1716410000,
  "text": "新一期装备评测：轻量化帐篷横评已发布在论坛装备版。"}
],
"comments": [
 {"id": 3800000000000001, "status": 3700000000000001, "user": 1900000001, "created": 1717301000, "text": "已报名，期待！"},
 {"id": 3800000000000002, "status": 3700000000000001, "user": 1900000002, "created": 1717302000, "text": "祝活动顺利"},
 {"id": 3800000000000003, "status": 3700000000000004, "user": 1900000001, "created": 1716150000, "text": "辛苦了！"}
]
}
""";
}
