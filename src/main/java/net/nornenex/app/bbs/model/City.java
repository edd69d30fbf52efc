/*
 * Keeps a fixed, in-memory table of Chinese province-level regions, their prefecture-level cities,
 * and a catch-all group of foreign countries and regions, and answers lookups over it. The static
 * initializer fills cityList in declaration order, then derives provinceList by keeping one City
 * per distinct provinceID, with the foreign group moved to the end. The static finders scan
 * cityList, or a list the caller passes, one row at a time: getCityListByProvince filters by
 * provinceID, searchByKeyword does prefix and substring matching, and searchByCityName does an
 * exact name match. Both lists are built once when the class initializes and are shared by every
 * caller. The City objects in them can be changed through their setters.
 */
package net.nornenex.app.bbs.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.nornenex.app.core.utils.StringUtils;

/**
 * Each instance is one row: a city, or a whole municipality, special region or foreign country,
 * plus the ID and display name of the group it belongs to. Grouping works only by comparing
 * provinceID strings for equality; no code here parses the numeric codes or reads meaning from
 * their digits.
 */
public class City {
	/**
	 * Every row, in the order the static block adds them. getAllCity and the empty-ID branch of
	 * getCityListByProvince return this very list, and the searches default to it. List order
	 * therefore decides which match comes first in every result.
	 */
	private static final List<City> cityList = new ArrayList<City>();
	/**
	 * Filled only at class initialization from cityList, one representative per provinceID. Its
	 * elements are the same City objects as in cityList, so only the province and provinceID of an
	 * element describe the group; its name is whichever city happened to represent it.
	 */
	private static final List<City> provinceList = new ArrayList<City>();

	static {
		// A municipality is a single row whose cityID equals its provinceID, so hasChild returns
		// false for it and getCityListByProvince("110000") returns exactly this one row. Argument
		// order is cityID, provinceID, province name, city name, slug, shortSlug.
		cityList.add(new City("110000", "110000", "北京", "北京", "beijing", "bj"));
		cityList.add(new City("120000", "120000", "天津", "天津", "tianjin", "tj"));
		// A prefecture row carries its own six-digit cityID and the province's ID ending in 0000,
		// here 130000, which all eleven Hebei rows share. hasChild is true for each of them
		// because the two IDs differ.
		cityList.add(new City("130100", "130000", "河北", "石家庄", "shijiazhuang",
				"sjz"));
		cityList.add(new City("130200", "130000", "河北", "唐山", "tangshan", "ts"));
		cityList.add(new City("130300", "130000", "河北", "秦皇岛", "qinhuangdao",
				"qhd"));
		cityList.add(new City("130400", "130000", "河北", "邯郸", "handan", "hd"));
		cityList.add(new City("130500", "130000", "河北", "邢台", "xingtai", "xt"));
		cityList.add(new City("130600", "130000", "河北", "保定", "baoding", "bd"));
		cityList.add(new City("130700", "130000", "河北", "张家口", "zhangjiakou",
				"zjk"));
		cityList.add(new City("130800", "130000", "河北", "承德", "chengde", "cd"));
		cityList.add(new City("130900", "130000", "河北", "沧州", "cangzhou", "cz"));
		cityList.add(new City("131000", "130000", "河北", "廊坊", "langfang", "lf"));
		cityList.add(new City("131100", "130000", "河北", "衡水", "hengshui", "hs"));
		cityList.add(new City("140100", "140000", "山西", "太原", "taiyuan", "ty"));
		cityList.add(new City("140200", "140000", "山西", "大同", "datong", "dt"));
		cityList.add(new City("140300", "140000", "山西", "阳泉", "yangquan", "yq"));
		// shortSlug is not unique. "cz" here is shared with seven other domestic rows (cangzhou,
		// changzhou, chuzhou, chizhou, chenzhou, chaozhou, chongzuo), and the Czech Republic row
		// has "cz" as its slug, so searchByKeyword("cz") returns nine rows rather than identifying
		// one city.
		cityList.add(new City("140400", "140000", "山西", "长治", "changzhi", "cz"));
		cityList.add(new City("140500", "140000", "山西", "晋城", "jincheng", "jc"));
		cityList.add(new City("140600", "140000", "山西", "朔州", "shuozhou", "sz"));
		cityList.add(new City("140700", "140000", "山西", "晋中", "jinzhong", "jz"));
		cityList.add(new City("140800", "140000", "山西", "运城", "yuncheng", "yc"));
		cityList.add(new City("140900", "140000", "山西", "忻州", "xinzhou", "xz"));
		cityList.add(new City("141000", "140000", "山西", "临汾", "linfen", "lf"));
		cityList.add(new City("142300", "140000", "山西", "吕梁", "lvliang", "ll"));
		cityList.add(new City("150100", "150000", "内蒙古", "呼和浩特", "huhehaote",
				"hhht"));
		cityList.add(new City("150200", "150000", "内蒙古", "包头", "baotou", "bt"));
		cityList.add(new City("150300", "150000", "内蒙古", "乌海", "wuhai", "wh"));
		cityList.add(new City("150400", "150000", "内蒙古", "赤峰", "chifeng", "cf"));
		cityList.add(new City("150500", "150000", "内蒙古", "通辽", "tongliao", "tl"));
		cityList.add(new City("150600", "150000", "内蒙古", "鄂尔多斯", "eerduosi",
				"eeds"));
		cityList.add(new City("150700", "150000", "内蒙古", "呼伦贝尔", "hulunbeier",
				"hlbe"));
		cityList.add(new City("152200", "150000", "内蒙古", "兴安", "xingan", "xa"));
		cityList.add(new City("152500", "150000", "内蒙古", "锡林郭勒", "yilingele",
				"ylgl"));
		cityList.add(new City("152600", "150000", "内蒙古", "乌兰察布", "wulanchabu",
				"wlcb"));
		cityList.add(new City("152800", "150000", "内蒙古", "巴彦淖尔", "bayannaoer",
				"bybe"));
		cityList.add(new City("152900", "150000", "内蒙古", "阿拉善", "alasan", "als"));
		cityList.add(new City("210100", "210000", "辽宁", "沈阳", "shenyang", "sy"));
		cityList.add(new City("210200", "210000", "辽宁", "大连", "dalian", "dl"));
		cityList.add(new City("210300", "210000", "辽宁", "鞍山", "anshan", "as"));
		cityList.add(new City("210400", "210000", "辽宁", "抚顺", "fushun", "fs"));
		cityList.add(new City("210500", "210000", "辽宁", "本溪", "benxi", "bx"));
		cityList.add(new City("210600", "210000", "辽宁", "丹东", "dandong", "dd"));
		cityList.add(new City("210700", "210000", "辽宁", "锦州", "jinzhou", "jz"));
		cityList.add(new City("210800", "210000", "辽宁", "营口", "yingkou", "yk"));
		cityList.add(new City("210900", "210000", "辽宁", "阜新", "fuxin", "fx"));
		cityList.add(new City("211000", "210000", "辽宁", "辽阳", "liaoyang", "ly"));
		cityList.add(new City("211100", "210000", "辽宁", "盘锦", "panjin", "pj"));
		cityList.add(new City("211200", "210000", "辽宁", "铁岭", "tieling", "tl"));
		cityList.add(new City("211300", "210000", "辽宁", "朝阳", "zhaoyang", "zy"));
		cityList.add(new City("211400", "210000", "辽宁", "葫芦岛", "huludao", "hld"));
		cityList.add(new City("220100", "220000", "吉林", "长春", "changchun", "cc"));
		// Here the city name equals the province name. searchByCityName("吉林") returns this 220200
		// row. searchByKeyword("吉林") also matches only this row, because the province field is
		// never searched.
		cityList.add(new City("220200", "220000", "吉林", "吉林", "jilin", "jl"));
		cityList.add(new City("220300", "220000", "吉林", "四平", "siping", "sp"));
		cityList.add(new City("220400", "220000", "吉林", "辽源", "liaoyuan", "ly"));
		cityList.add(new City("220500", "220000", "吉林", "通化", "tonghua", "th"));
		cityList.add(new City("220600", "220000", "吉林", "白山", "baishan", "bs"));
		cityList.add(new City("220700", "220000", "吉林", "松原", "songyuan", "sy"));
		cityList.add(new City("220800", "220000", "吉林", "白城", "baicheng", "bc"));
		cityList.add(new City("222400", "220000", "吉林", "延边", "yanbian", "yb"));
		cityList.add(new City("230100", "230000", "黑龙江", "哈尔滨", "haerbin", "heb"));
		cityList.add(new City("230200", "230000", "黑龙江", "齐齐哈尔", "qiqihaer",
				"qqhe"));
		cityList.add(new City("230300", "230000", "黑龙江", "鸡西", "jixi", "jx"));
		cityList.add(new City("230400", "230000", "黑龙江", "鹤岗", "hegang", "hg"));
		cityList.add(new City("230500", "230000", "黑龙江", "双鸭山", "shuangyashan",
				"sys"));
		cityList.add(new City("230600", "230000", "黑龙江", "大庆", "daqing", "dq"));
		// The trailing digit keeps this slug apart from yichun (360900), which has the same
		// pinyin. A prefix search for "yichun" still returns both rows because "yichun1" starts
		// with it, while "yichun1" finds only this one.
		cityList.add(new City("230700", "230000", "黑龙江", "伊春", "yichun1", "yc"));
		cityList.add(new City("230800", "230000", "黑龙江", "佳木斯", "jiamusi", "jms"));
		cityList.add(new City("230900", "230000", "黑龙江", "七台河", "qitaihe", "qth"));
		cityList.add(new City("231000", "230000", "黑龙江", "牡丹江", "mudanjiang",
				"mdj"));
		cityList.add(new City("231100", "230000", "黑龙江", "黑河", "heihe", "hh"));
		cityList.add(new City("231200", "230000", "黑龙江", "绥化", "suihua", "sh"));
		cityList.add(new City("232700", "230000", "黑龙江", "大兴安岭", "daxinganling",
				"dxal"));
		cityList.add(new City("310000", "310000", "上海", "上海", "shanghai", "sh"));
		cityList.add(new City("320100", "320000", "江苏", "南京", "nanjing", "nj"));
		cityList.add(new City("320200", "320000", "江苏", "无锡", "wuxi", "wx"));
		cityList.add(new City("320300", "320000", "江苏", "徐州", "xuzhou", "xz"));
		cityList.add(new City("320400", "320000", "江苏", "常州", "changzhou", "cz"));
		cityList.add(new City("320500", "320000", "江苏", "苏州", "suzhou", "sz"));
		cityList.add(new City("320600", "320000", "江苏", "南通", "nantong", "nt"));
		cityList.add(new City("320700", "320000", "江苏", "连云港", "lianyungang",
				"lyg"));
		cityList.add(new City("320800", "320000", "江苏", "淮安", "huaian", "ha"));
		cityList.add(new City("320900", "320000", "江苏", "盐城", "yancheng", "yc"));
		cityList.add(new City("321000", "320000", "江苏", "扬州", "yangzhou", "yz"));
		cityList.add(new City("321100", "320000", "江苏", "镇江", "zhenjiang", "zj"));
		// "taizhou1" here and "taizhou" for 331000 follow the same suffix scheme, and both rows
		// have shortSlug "tz". Tanzania's slug is also "tz", so searchByKeyword("tz") returns
		// three rows from three different groups.
		cityList.add(new City("321200", "320000", "江苏", "泰州", "taizhou1", "tz"));
		cityList.add(new City("321300", "320000", "江苏", "宿迁", "suqian", "sq"));
		cityList.add(new City("330100", "330000", "浙江", "杭州", "hangzhou", "hz"));
		cityList.add(new City("330200", "330000", "浙江", "宁波", "ningbo", "nb"));
		cityList.add(new City("330300", "330000", "浙江", "温州", "wenzhou", "wz"));
		cityList.add(new City("330400", "330000", "浙江", "嘉兴", "jiaxing", "jx"));
		// Shares shortSlug "hz" with hangzhou, bozhou, heze, huizhou, hezhou and hanzhong, so
		// searchByKeyword("hz") yields seven rows in cityList order, starting with 杭州 and 湖州.
		cityList.add(new City("330500", "330000", "浙江", "湖州", "huzhou", "hz"));
		cityList.add(new City("330600", "330000", "浙江", "绍兴", "shaoxing", "sx"));
		cityList.add(new City("330700", "330000", "浙江", "金华", "jinhua", "jh"));
		cityList.add(new City("330800", "330000", "浙江", "衢州", "quzhou", "qz"));
		cityList.add(new City("330900", "330000", "浙江", "舟山", "zhoushan", "zs"));
		cityList.add(new City("331000", "330000", "浙江", "台州", "taizhou", "tz"));
		cityList.add(new City("331100", "330000", "浙江", "丽水", "lishui", "ls"));
		cityList.add(new City("340100", "340000", "安徽", "合肥", "hefei", "hf"));
		cityList.add(new City("340200", "340000", "安徽", "芜湖", "wuhu", "wh"));
		cityList.add(new City("340300", "340000", "安徽", "蚌埠", "bangbu", "bb"));
		cityList.add(new City("340400", "340000", "安徽", "淮南", "huainan", "hn"));
		cityList.add(new City("340500", "340000", "安徽", "马鞍山", "maanshan", "mas"));
		cityList.add(new City("340600", "340000", "安徽", "淮北", "huaibei", "hb"));
		cityList.add(new City("340700", "340000", "安徽", "铜陵", "tongling", "tl"));
		cityList.add(new City("340800", "340000", "安徽", "安庆", "anqing", "aq"));
		cityList.add(new City("341000", "340000", "安徽", "黄山", "huangshan", "hs"));
		cityList.add(new City("341100", "340000", "安徽", "滁州", "chuzhou", "cz"));
		cityList.add(new City("341200", "340000", "安徽", "阜阳", "fuyang", "fy"));
		cityList.add(new City("341300", "340000", "安徽", "宿州", "suzhou1", "sz"));
		cityList.add(new City("341400", "340000", "安徽", "巢湖", "chaohu", "ch"));
		cityList.add(new City("341500", "340000", "安徽", "六安", "liuan", "la"));
		cityList.add(new City("341600", "340000", "安徽", "亳州", "bozhou", "hz"));
		cityList.add(new City("341700", "340000", "安徽", "池州", "chizhou", "cz"));
		cityList.add(new City("341800", "340000", "安徽", "宣城", "xuancheng", "xc"));
		cityList.add(new City("350100", "350000", "福建", "福州", "fuzhou", "fz"));
		cityList.add(new City("350200", "350000", "福建", "厦门", "xiamen", "xm"));
		cityList.add(new City("350300", "350000", "福建", "莆田", "putian", "pt"));
		cityList.add(new City("350400", "350000", "福建", "三明", "sanming", "sm"));
		cityList.add(new City("350500", "350000", "福建", "泉州", "quanzhou", "qz"));
		cityList.add(new City("350600", "350000", "福建", "漳州", "zhangzhou", "zz"));
		cityList.add(new City("350700", "350000", "福建", "南平", "nanping", "np"));
		cityList.add(new City("350800", "350000", "福建", "龙岩", "longyan", "ly"));
		cityList.add(new City("350900", "350000", "福建", "宁德", "ningde", "nd"));
		cityList.add(new City("360100", "360000", "江西", "南昌", "nanchang", "nc"));
		cityList.add(new City("360200", "360000", "江西", "景德镇", "jingdezhen", "jdz"));
		cityList.add(new City("360300", "360000", "江西", "萍乡", "pingxiang", "px"));
		cityList.add(new City("360400", "360000", "江西", "九江", "jiujiang", "jj"));
		cityList.add(new City("360500", "360000", "江西", "新余", "xinyu", "xy"));
		cityList.add(new City("360600", "360000", "江西", "鹰潭", "yingtan", "yt"));
		cityList.add(new City("360700", "360000", "江西", "赣州", "ganzhou", "gz"));
		cityList.add(new City("360800", "360000", "江西", "吉安", "jian", "ja"));
		cityList.add(new City("360900", "360000", "江西", "宜春", "yichun", "yc"));
		cityList.add(new City("361000", "360000", "江西", "抚州", "fuzhou1", "fz"));
		cityList.add(new City("361100", "360000", "江西", "上饶", "shangrao", "sr"));
		cityList.add(new City("370100", "370000", "山东", "济南", "jinan", "jn"));
		cityList.add(new City("370200", "370000", "山东", "青岛", "qingdao", "qd"));
		cityList.add(new City("370300", "370000", "山东", "淄博", "zibo", "zb"));
		cityList.add(new City("370400", "370000", "山东", "枣庄", "zaozhuang", "zz"));
		cityList.add(new City("370500", "370000", "山东", "东营", "dongying", "dy"));
		cityList.add(new City("370600", "370000", "山东", "烟台", "yantai", "yt"));
		cityList.add(new City("370700", "370000", "山东", "潍坊", "weifang", "wf"));
		cityList.add(new City("370800", "370000", "山东", "济宁", "jining", "jn"));
		cityList.add(new City("370900", "370000", "山东", "泰安", "taian", "ta"));
		cityList.add(new City("371000", "370000", "山东", "威海", "weihai", "wh"));
		cityList.add(new City("371100", "370000", "山东", "日照", "rizhao", "rz"));
		cityList.add(new City("371200", "370000", "山东", "莱芜", "laiwu", "lw"));
		cityList.add(new City("371300", "370000", "山东", "临沂", "linyi", "ly"));
		cityList.add(new City("371400", "370000", "山东", "德州", "dezhou", "dz"));
		cityList.add(new City("371500", "370000", "山东", "聊城", "liaocheng", "lc"));
		cityList.add(new City("371600", "370000", "山东", "滨州", "binzhou", "bz"));
		cityList.add(new City("371700", "370000", "山东", "菏泽", "heze", "hz"));
		cityList.add(new City("410100", "410000", "河南", "郑州", "zhenzhou", "zz"));
		cityList.add(new City("410200", "410000", "河南", "开封", "kaifeng", "kf"));
		cityList.add(new City("410300", "410000", "河南", "洛阳", "luoyang", "ly"));
		cityList.add(new City("410400", "410000", "河南", "平顶山", "pingdingshan",
				"pds"));
		cityList.add(new City("410500", "410000", "河南", "安阳", "anyang", "ay"));
		cityList.add(new City("410600", "410000", "河南", "鹤壁", "hebi", "hb"));
		cityList.add(new City("410700", "410000", "河南", "新乡", "xinxiang", "xx"));
		cityList.add(new City("410800", "410000", "河南", "焦作", "jiaozuo", "jz"));
		// This cityID does not end in 00, yet the row groups under 410000 like the others.
		// Membership is decided only by the provinceID string, never by the shape of cityID.
		cityList.add(new City("410881", "410000", "河南", "济源", "jiyuan", "jy"));
		cityList.add(new City("410900", "410000", "河南", "濮阳", "puyang", "py"));
		cityList.add(new City("411000", "410000", "河南", "许昌", "xuchang", "xc"));
		cityList.add(new City("411100", "410000", "河南", "漯河", "luohe", "lh"));
		cityList.add(new City("411200", "410000", "河南", "三门峡", "sanmenxia", "smx"));
		cityList.add(new City("411300", "410000", "河南", "南阳", "nanyang", "ny"));
		cityList.add(new City("411400", "410000", "河南", "商丘", "shangqiu", "sq"));
		cityList.add(new City("411500", "410000", "河南", "信阳", "xinyang", "xy"));
		cityList.add(new City("411600", "410000", "河南", "周口", "zhoukou", "zk"));
		cityList.add(new City("411700", "410000", "河南", "驻马店", "zhumadian", "zmd"));
		cityList.add(new City("420100", "420000", "湖北", "武汉", "wuhan", "wh"));
		cityList.add(new City("420200", "420000", "湖北", "黄石", "huangshi", "hs"));
		cityList.add(new City("420300", "420000", "湖北", "十堰", "shiyan", "sy"));
		cityList.add(new City("420500", "420000", "湖北", "宜昌", "yichang", "yc"));
		cityList.add(new City("420600", "420000", "湖北", "襄樊", "xiangfan", "xf"));
		cityList.add(new City("420700", "420000", "湖北", "鄂州", "ezhou", "ez"));
		cityList.add(new City("420800", "420000", "湖北", "荆门", "jingmen", "jm"));
		cityList.add(new City("420900", "420000", "湖北", "孝感", "xiaogan", "kg"));
		cityList.add(new City("421000", "420000", "湖北", "荆州", "jingzhou", "jz"));
		cityList.add(new City("421100", "420000", "湖北", "黄冈", "huanggang", "hg"));
		cityList.add(new City("421200", "420000", "湖北", "咸宁", "xianning", "xn"));
		cityList.add(new City("421300", "420000", "湖北", "随州", "suizhou", "sz"));
		cityList.add(new City("422800", "420000", "湖北", "恩施", "enshi", "es"));
		// The 4290xx rows follow the same rule. They are listed under 420000 by their provinceID
		// alone, and hasChild is true for them.
		cityList.add(new City("429004", "420000", "湖北", "仙桃", "xiantao", "xt"));
		cityList.add(new City("429005", "420000", "湖北", "潜江", "qianjiang", "qj"));
		cityList.add(new City("429006", "420000", "湖北", "天门", "tianmen", "tm"));
		cityList.add(new City("429021", "420000", "湖北", "神农架", "shenlongjia",
				"snj"));
		cityList.add(new City("430100", "430000", "湖南", "长沙", "changsha", "cs"));
		cityList.add(new City("430200", "430000", "湖南", "株洲", "zhuzhou", "zz"));
		cityList.add(new City("430300", "430000", "湖南", "湘潭", "xiangtan", "xt"));
		cityList.add(new City("430400", "430000", "湖南", "衡阳", "hengyang", "hy"));
		cityList.add(new City("430500", "430000", "湖南", "邵阳", "shaoyang", "sy"));
		cityList.add(new City("430600", "430000", "湖南", "岳阳", "yueyang", "yy"));
		cityList.add(new City("430700", "430000", "湖南", "常德", "changde", "cd"));
		cityList.add(new City("430800", "430000", "湖南", "张家界", "zhangjiajie",
				"zjj"));
		cityList.add(new City("430900", "430000", "湖南", "益阳", "yiyang", "yy"));
		cityList.add(new City("431000", "430000", "湖南", "郴州", "chenzhou", "cz"));
		cityList.add(new City("431100", "430000", "湖南", "永州", "yongzhou", "yz"));
		cityList.add(new City("431200", "430000", "湖南", "怀化", "huaihua", "hh"));
		cityList.add(new City("431300", "430000", "湖南", "娄底", "loudi", "ld"));
		cityList.add(new City("433100", "430000", "湖南", "湘西", "xiangxi", "xx"));
		// "gz" is also the shortSlug of 赣州 and 甘孜, so searchByKeyword("gz") returns those two rows
		// and this one, in that list order.
		cityList.add(new City("440100", "440000", "广东", "广州", "guangzhou", "gz"));
		cityList.add(new City("440200", "440000", "广东", "韶关", "shaoguan", "sg"));
		cityList.add(new City("440300", "440000", "广东", "深圳", "shenzhen", "sz"));
		cityList.add(new City("440400", "440000", "广东", "珠海", "zhuhai", "zh"));
		cityList.add(new City("440500", "440000", "广东", "汕头", "shantou", "st"));
		cityList.add(new City("440600", "440000", "广东", "佛山", "foshan", "fs"));
		cityList.add(new City("440700", "440000", "广东", "江门", "jiangmen", "jm"));
		cityList.add(new City("440800", "440000", "广东", "湛江", "zhanjiang", "zj"));
		cityList.add(new City("440900", "440000", "广东", "茂名", "maoming", "mm"));
		cityList.add(new City("441200", "440000", "广东", "肇庆", "zhaoqing", "zq"));
		cityList.add(new City("441300", "440000", "广东", "惠州", "huizhou", "hz"));
		cityList.add(new City("441400", "440000", "广东", "梅州", "meizhou", "mz"));
		cityList.add(new City("441500", "440000", "广东", "汕尾", "shanwei", "sw"));
		cityList.add(new City("441600", "440000", "广东", "河源", "heyuan", "hy"));
		cityList.add(new City("441700", "440000", "广东", "阳江", "yangjiang", "yj"));
		cityList.add(new City("441800", "440000", "广东", "清远", "qingyuan", "qy"));
		cityList.add(new City("441900", "440000", "广东", "东莞", "dongguan", "dg"));
		cityList.add(new City("442000", "440000", "广东", "中山", "zhongshan", "zs"));
		cityList.add(new City("445100", "440000", "广东", "潮州", "chaozhou", "cz"));
		cityList.add(new City("445200", "440000", "广东", "揭阳", "jieyang", "jy"));
		cityList.add(new City("445300", "440000", "广东", "云浮", "yunfu", "yf"));
		cityList.add(new City("450100", "450000", "广西", "南宁", "nanning", "nn"));
		cityList.add(new City("450200", "450000", "广西", "柳州", "liuzhou", "lz"));
		cityList.add(new City("450300", "450000", "广西", "桂林", "guilin", "gl"));
		cityList.add(new City("450400", "450000", "广西", "梧州", "wuzhou", "wz"));
		cityList.add(new City("450500", "450000", "广西", "北海", "beihai", "bh"));
		cityList.add(new City("450600", "450000", "广西", "防城港", "fangchenggang",
				"fcg"));
		cityList.add(new City("450700", "450000", "广西", "钦州", "qinzhou", "qz"));
		cityList.add(new City("450800", "450000", "广西", "贵港", "gueigang", "gg"));
		cityList.add(new City("450900", "450000", "广西", "玉林", "yulin", "yl"));
		cityList.add(new City("451000", "450000", "广西", "百色", "baise", "bs"));
		cityList.add(new City("451100", "450000", "广西", "贺州", "hezhou", "hz"));
		cityList.add(new City("451200", "450000", "广西", "河池", "hechi", "hc"));
		cityList.add(new City("451300", "450000", "广西", "来宾", "laibin", "lb"));
		cityList.add(new City("451400", "450000", "广西", "崇左", "chongzuo", "cz"));
		cityList.add(new City("460100", "460000", "海南", "海口", "haikou", "hk"));
		cityList.add(new City("460200", "460000", "海南", "三亚", "sanya", "sy"));
		// Each 4690xx row is grouped under 460000 purely through its provinceID, the same way as
		// 460100 and 460200 above.
		cityList.add(new City("469001", "460000", "海南", "五指山", "wuzhishan", "wzs"));
		cityList.add(new City("469002", "460000", "海南", "琼海", "qionghai", "qh"));
		cityList.add(new City("469003", "460000", "海南", "儋州", "danzhou", "dz"));
		cityList.add(new City("469005", "460000", "海南", "文昌", "wenchang", "wc"));
		cityList.add(new City("469006", "460000", "海南", "万宁", "wanning", "wn"));
		cityList.add(new City("469007", "460000", "海南", "东方", "dongfang", "df"));
		cityList.add(new City("469025", "460000", "海南", "定安", "dingan", "da"));
		cityList.add(new City("469026", "460000", "海南", "屯昌", "tunchang", "tc"));
		cityList.add(new City("469027", "460000", "海南", "澄迈", "chengmai", "cm"));
		cityList.add(new City("469028", "460000", "海南", "临高", "lingao", "lg"));
		cityList.add(new City("469030", "460000", "海南", "白沙", "baisha", "bs"));
		cityList.add(new City("469031", "460000", "海南", "昌江", "changjiang", "cj"));
		cityList.add(new City("469033", "460000", "海南", "乐东", "ledong", "ld"));
		cityList.add(new City("469034", "460000", "海南", "陵水", "lingshui", "ls"));
		cityList.add(new City("469035", "460000", "海南", "保亭", "baoting", "bt"));
		cityList.add(new City("469036", "460000", "海南", "琼中", "qiongzhong", "qz"));
		cityList.add(new City("469037", "460000", "海南", "西沙", "xisha", "xs"));
		cityList.add(new City("469038", "460000", "海南", "南沙", "nansha", "ns"));
		cityList.add(new City("469039", "460000", "海南", "中沙", "zhongsha", "zs"));
		// This is the fourth single-row municipality. Together with the Taiwan, Hong Kong and
		// Macau rows below, these seven are the only rows where cityID equals provinceID, and so
		// the only ones where hasChild returns false.
		cityList.add(new City("500000", "500000", "重庆", "重庆", "chongqing", "cq"));
		cityList.add(new City("510100", "510000", "四川", "成都", "Chengdu", "cd"));
		cityList.add(new City("510300", "510000", "四川", "自贡", "zigong", "zg"));
		cityList.add(new City("510400", "510000", "四川", "攀枝花", "panzhihua", "pzh"));
		cityList.add(new City("510500", "510000", "四川", "泸州", "luzhou", "lz"));
		cityList.add(new City("510600", "510000", "四川", "德阳", "deyang", "dy"));
		cityList.add(new City("510700", "510000", "四川", "绵阳", "mianyang", "my"));
		cityList.add(new City("510800", "510000", "四川", "广元", "guangyuan", "gy"));
		cityList.add(new City("510900", "510000", "四川", "遂宁", "suining", "sn"));
		cityList.add(new City("511000", "510000", "四川", "内江", "neijiang", "nj"));
		cityList.add(new City("511100", "510000", "四川", "乐山", "leshan", "ls"));
		cityList.add(new City("511300", "510000", "四川", "南充", "nanchong", "nc"));
		cityList.add(new City("511400", "510000", "四川", "眉山", "meishan", "ws"));
		cityList.add(new City("511500", "510000", "四川", "宜宾", "yibin", "yb"));
		cityList.add(new City("511600", "510000", "四川", "广安", "guangan", "ga"));
		cityList.add(new City("511700", "510000", "四川", "达州", "dazhou", "dz"));
		cityList.add(new City("511800", "510000", "四川", "雅安", "yaan", "ya"));
		cityList.add(new City("511900", "510000", "四川", "巴中", "bazhong", "bz"));
		cityList.add(new City("512000", "510000", "四川", "资阳", "ziyang", "zy"));
		cityList.add(new City("513200", "510000", "四川", "阿坝", "aba", "ab"));
		cityList.add(new City("513300", "510000", "四川", "甘孜", "ganzi", "gz"));
		cityList.add(new City("513400", "510000", "四川", "凉山", "liangshan", "ls"));
		cityList.add(new City("520100", "520000", "贵州", "贵阳", "gueiyang", "gy"));
		cityList.add(new City("520200", "520000", "贵州", "六盘水", "liupanshui", "lps"));
		cityList.add(new City("520300", "520000", "贵州", "遵义", "zunyi", "zy"));
		cityList.add(new City("520400", "520000", "贵州", "安顺", "anshun", "as"));
		cityList.add(new City("522200", "520000", "贵州", "铜仁", "tongren", "tr"));
		cityList.add(new City("522300", "520000", "贵州", "黔西南", "qianxinan", "qxn"));
		cityList.add(new City("522400", "520000", "贵州", "毕节", "bijie", "bj"));
		cityList.add(new City("522600", "520000", "贵州", "黔东南", "qiandongnan",
				"qdn"));
		cityList.add(new City("522700", "520000", "贵州", "黔南", "qiannan", "qn"));
		cityList.add(new City("530100", "530000", "云南", "昆明", "kunming", "km"));
		cityList.add(new City("530300", "530000", "云南", "曲靖", "qujing", "qj"));
		cityList.add(new City("530400", "530000", "云南", "玉溪", "yuxi", "yx"));
		cityList.add(new City("530500", "530000", "云南", "保山", "baoshan", "bs"));
		cityList.add(new City("530600", "530000", "云南", "昭通", "zhaotong", "zt"));
		cityList.add(new City("530700", "530000", "云南", "丽江", "lijiang", "lj"));
		cityList.add(new City("532300", "530000", "云南", "楚雄", "chuxiong", "cx"));
		cityList.add(new City("532500", "530000", "云南", "红河", "honghe", "hh"));
		cityList.add(new City("532600", "530000", "云南", "文山", "wenshan", "ws"));
		cityList.add(new City("532700", "530000", "云南", "普洱", "puer", "pe"));
		cityList.add(new City("532800", "530000", "云南", "西双版纳", "xishuangbanna",
				"xsbn"));
		cityList.add(new City("532900", "530000", "云南", "大理", "dali", "dl"));
		cityList.add(new City("533100", "530000", "云南", "德宏", "dehong", "dh"));
		cityList.add(new City("533300", "530000", "云南", "怒江", "nujiang", "nj"));
		cityList.add(new City("533400", "530000", "云南", "迪庆", "diqing", "dq"));
		cityList.add(new City("533500", "530000", "云南", "临沧", "lincang", "lc"));
		cityList.add(new City("540100", "540000", "西藏", "拉萨", "lasa", "ls"));
		cityList.add(new City("542100", "540000", "西藏", "昌都", "changdou", "cd"));
		cityList.add(new City("542200", "540000", "西藏", "山南", "shannan", "sn"));
		cityList.add(new City("542300", "540000", "西藏", "日喀则", "rikaze", "rkz"));
		cityList.add(new City("542400", "540000", "西藏", "那曲", "naqu", "nq"));
		cityList.add(new City("542500", "540000", "西藏", "阿里", "ali", "al"));
		cityList.add(new City("542600", "540000", "西藏", "林芝", "linzhi", "lz"));
		cityList.add(new City("610100", "610000", "陕西", "西安", "xian", "xa"));
		cityList.add(new City("610200", "610000", "陕西", "铜川", "tongchuan", "tc"));
		cityList.add(new City("610300", "610000", "陕西", "宝鸡", "baoji", "bj"));
		cityList.add(new City("610400", "610000", "陕西", "咸阳", "xianyang", "xy"));
		cityList.add(new City("610500", "610000", "陕西", "渭南", "weinan", "wn"));
		cityList.add(new City("610600", "610000", "陕西", "延安", "yanan", "ya"));
		cityList.add(new City("610700", "610000", "陕西", "汉中", "hanzhong", "hz"));
		cityList.add(new City("610800", "610000", "陕西", "榆林", "yulin1", "yl"));
		cityList.add(new City("610900", "610000", "陕西", "安康", "ankang", "ak"));
		cityList.add(new City("611000", "610000", "陕西", "商洛", "shangluo", "sl"));
		cityList.add(new City("620100", "620000", "甘肃", "兰州", "lanzhou", "lz"));
		cityList.add(new City("620200", "620000", "甘肃", "嘉峪关", "jiayuguan", "jyg"));
		cityList.add(new City("620300", "620000", "甘肃", "金昌", "jinchang", "jc"));
		cityList.add(new City("620400", "620000", "甘肃", "白银", "baiyin", "by"));
		cityList.add(new City("620500", "620000", "甘肃", "天水", "tianshui", "ts"));
		cityList.add(new City("620600", "620000", "甘肃", "武威", "wuwei", "ww"));
		cityList.add(new City("620700", "620000", "甘肃", "张掖", "zhangye", "zy"));
		cityList.add(new City("620800", "620000", "甘肃", "平凉", "pingliang", "pl"));
		cityList.add(new City("620900", "620000", "甘肃", "酒泉", "jiuquan", "jq"));
		cityList.add(new City("621000", "620000", "甘肃", "庆阳", "qingyang", "qy"));
		cityList.add(new City("622400", "620000", "甘肃", "定西", "dingxi", "dx"));
		cityList.add(new City("622600", "620000", "甘肃", "陇南", "longnan", "ln"));
		cityList.add(new City("622900", "620000", "甘肃", "临夏", "linxia", "lx"));
		cityList.add(new City("623000", "620000", "甘肃", "甘南", "gannan", "gn"));
		cityList.add(new City("630100", "630000", "青海", "西宁", "xining", "xn"));
		cityList.add(new City("632100", "630000", "青海", "海东", "haidong", "hd"));
		cityList.add(new City("632200", "630000", "青海", "海北", "haibei", "hb"));
		cityList.add(new City("632300", "630000", "青海", "黄南", "huangnan", "hn"));
		// This row's name, 海南, equals the province name of the 460000 rows. searchByCityName
		// matches only the name field, so searchByCityName("海南") returns this 632500 row under 青海,
		// not a Hainan entry.
		cityList.add(new City("632500", "630000", "青海", "海南", "hainan", "hn"));
		cityList.add(new City("632600", "630000", "青海", "果洛", "guoluo", "gl"));
		cityList.add(new City("632700", "630000", "青海", "玉树", "yushu", "ys"));
		cityList.add(new City("632800", "630000", "青海", "海西", "haixi", "hx"));
		cityList.add(new City("640100", "640000", "宁夏", "银川", "yinchuan", "yc"));
		cityList.add(new City("640200", "640000", "宁夏", "石嘴山", "shizuishan", "szs"));
		cityList.add(new City("640300", "640000", "宁夏", "吴忠", "wuzhong", "wz"));
		cityList.add(new City("640400", "640000", "宁夏", "固原", "guyuan", "gy"));
		cityList.add(new City("650100", "650000", "新疆", "乌鲁木齐", "wulumuqi", "wlmq"));
		cityList.add(new City("650200", "650000", "新疆", "克拉玛依", "kelamayi", "klmy"));
		cityList.add(new City("652100", "650000", "新疆", "吐鲁番", "tulufan", "tlf"));
		cityList.add(new City("652200", "650000", "新疆", "哈密", "hami", "hm"));
		cityList.add(new City("652300", "650000", "新疆", "昌吉", "changji", "cj"));
		cityList.add(new City("652700", "650000", "新疆", "博尔塔拉", "boertala", "betl"));
		cityList.add(new City("652800", "650000", "新疆", "巴音郭楞", "bayingeleng", "bygl"));
		cityList.add(new City("652900", "650000", "新疆", "阿克苏", "akesu", "aks"));
		cityList.add(new City("653000", "650000", "新疆", "克孜勒苏", "kezilesu", "kzls"));
		cityList.add(new City("653100", "650000", "新疆", "喀什", "kashen", "ks"));
		cityList.add(new City("653200", "650000", "新疆", "和田", "hetian", "ht"));
		cityList.add(new City("654000", "650000", "新疆", "伊犁", "yili", "yl"));
		cityList.add(new City("654200", "650000", "新疆", "塔城", "tacheng", "tc"));
		cityList.add(new City("654300", "650000", "新疆", "阿勒泰", "aletai", "alt"));
		cityList.add(new City("659001", "650000", "新疆", "石河子", "shihezi", "shz"));
		cityList.add(new City("659002", "650000", "新疆", "阿拉尔", "alaer", "ale"));
		cityList.add(new City("659003", "650000", "新疆", "图木舒克", "tumusuke", "tmsk"));
		cityList.add(new City("659004", "650000", "新疆", "五家渠", "wujiaqu", "wjq"));
		// Added after the Xinjiang rows, so getCityListByProvince("640000") returns it last, after
		// 固原. It is also the last row put into cityMap under key 640000, which makes it the
		// representative kept in provinceList for that group.
		cityList.add(new City("640500", "640000", "宁夏", "中卫", "zhongwei", "zw"));

		// Taiwan, Hong Kong and Macau also use the single-row pattern: cityID equals provinceID,
		// so each is its own group of one and hasChild returns false.
		cityList.add(new City("710000", "710000", "台湾", "台湾", "tw", "taiwan"));

		cityList.add(new City("810000", "810000", "香港", "香港", "hongkong", "hongkong"));

		cityList.add(new City("910000", "910000", "澳门", "澳门", "mo", "macau"));
		
		// Every foreign row uses provinceID "0" and the shared group name 其他国家与地区, so
		// getCityListByProvince("0") returns all of them in this order. In these rows the fifth
		// argument holds a two-letter code and the sixth the lower-case English name, so
		// searchByKeyword matches a code prefix through slug and an English-name prefix through
		// shortSlug. Their cityIDs start at 990001 and skip some numbers; no lookup depends on the
		// numbering being contiguous.
		cityList.add(new City("990001", "0", "其他国家与地区", "阿富汗", "af", "afghanistan"));
		cityList.add(new City("990002", "0", "其他国家与地区", "阿尔巴尼亚", "al", "albania"));
		cityList.add(new City("990003", "0", "其他国家与地区", "阿尔及利亚", "dz", "algeria"));
		// Code "as" also prefixes the shortSlugs of 鞍山 and 安顺, so searchByKeyword("as") returns
		// those two domestic rows followed by this one.
		cityList.add(new City("990004", "0", "其他国家与地区", "东萨摩亚(美)", "as", "american samoa"));
		cityList.add(new City("990005", "0", "其他国家与地区", "安道尔", "ad", "andorra"));
		cityList.add(new City("990006", "0", "其他国家与地区", "安哥拉", "ao", "angola"));
		cityList.add(new City("990007", "0", "其他国家与地区", "安提瓜和巴布达岛", "ag", "antigua and barbuda"));
		cityList.add(new City("990008", "0", "其他国家与地区", "阿塞拜疆", "az", "azerbaijan"));
		cityList.add(new City("990009", "0", "其他国家与地区", "阿根廷", "ar", "argentina"));
		cityList.add(new City("990010", "0", "其他国家与地区", "澳大利亚", "au", "australia"));
		cityList.add(new City("990011", "0", "其他国家与地区", "奥地利", "at", "austria"));
		cityList.add(new City("990012", "0", "其他国家与地区", "巴哈马", "bs", "bahamas"));
		cityList.add(new City("990013", "0", "其他国家与地区", "巴林", "bh", "bahrain"));
		cityList.add(new City("990014", "0", "其他国家与地区", "孟加拉国", "bd", "bangladesh"));
		cityList.add(new City("990015", "0", "其他国家与地区", "亚美尼亚", "am", "armenia"));
		cityList.add(new City("990016", "0", "其他国家与地区", "巴巴多斯", "bb", "barbados"));
		cityList.add(new City("990017", "0", "其他国家与地区", "比利时", "be", "belgium"));
		cityList.add(new City("990018", "0", "其他国家与地区", "百慕大", "bm", "bermuda"));
		cityList.add(new City("990019", "0", "其他国家与地区", "不丹", "bt", "bhutan"));
		cityList.add(new City("990020", "0", "其他国家与地区", "玻利维亚", "bo", "bolivia"));
		cityList.add(new City("990021", "0", "其他国家与地区", "波黑地区", "ba", "bosnia and herzegovina"));
		cityList.add(new City("990022", "0", "其他国家与地区", "博茨瓦那", "bw", "botswana"));
		cityList.add(new City("990023", "0", "其他国家与地区", "巴西", "br", "brazil"));
		cityList.add(new City("990024", "0", "其他国家与地区", "伯利兹", "bz", "belize"));
		cityList.add(new City("990025", "0", "其他国家与地区", "所罗门群岛", "sb", "solomon islands"));
		cityList.add(new City("990026", "0", "其他国家与地区", "英属维尔京群岛", "vg", "british virgin islands"));
		cityList.add(new City("990027", "0", "其他国家与地区", "文莱", "bn", "brunei darussalam"));
		cityList.add(new City("990028", "0", "其他国家与地区", "保加利亚", "bg", "bulgaria"));
		cityList.add(new City("990029", "0", "其他国家与地区", "布隆迪", "bi", "burundi"));
		cityList.add(new City("990030", "0", "其他国家与地区", "白俄罗斯", "by", "belarus"));
		cityList.add(new City("990031", "0", "其他国家与地区", "喀麦隆", "cm", "cameroon"));
		cityList.add(new City("990032", "0", "其他国家与地区", "加拿大", "ca", "canada"));
		cityList.add(new City("990033", "0", "其他国家与地区", "佛得角", "cv", "cape verde"));
		cityList.add(new City("990034", "0", "其他国家与地区", "开曼群岛(新西兰)", "ky", "cayman islands"));
		cityList.add(new City("990035", "0", "其他国家与地区", "中非共和国", "cf", "central african republic"));
		cityList.add(new City("990036", "0", "其他国家与地区", "斯里兰卡", "lk", "sri lanka"));
		cityList.add(new City("990037", "0", "其他国家与地区", "乍得", "td", "chad"));
		cityList.add(new City("990038", "0", "其他国家与地区", "智利", "cl", "chile"));
		cityList.add(new City("990041", "0", "其他国家与地区", "哥伦比亚", "co", "colombia"));
		cityList.add(new City("990042", "0", "其他国家与地区", "科摩罗", "km", "comoros"));
		cityList.add(new City("990043", "0", "其他国家与地区", "刚果", "cg", "congo"));
		cityList.add(new City("990044", "0", "其他国家与地区", "库克群岛", "ck", "cook islands"));
		cityList.add(new City("990045", "0", "其他国家与地区", "哥斯达黎加", "cr", "costa rica"));
		cityList.add(new City("990046", "0", "其他国家与地区", "克罗地亚", "hr", "croatia"));
		cityList.add(new City("990047", "0", "其他国家与地区", "古巴", "cu", "cuba"));
		cityList.add(new City("990048", "0", "其他国家与地区", "塞浦路斯", "cy", "cyprus"));
		cityList.add(new City("990049", "0", "其他国家与地区", "捷克", "cz", "czech republic"));
		cityList.add(new City("990050", "0", "其他国家与地区", "贝宁", "bj", "benin"));
		cityList.add(new City("990051", "0", "其他国家与地区", "丹麦", "dk", "denmark"));
		cityList.add(new City("990052", "0", "其他国家与地区", "多米尼加", "dm", "dominica"));
		cityList.add(new City("990053", "0", "其他国家与地区", "多米尼加共和国", "do", "dominican republic"));
		cityList.add(new City("990054", "0", "其他国家与地区", "厄瓜多尔", "ec", "ecuador"));
		cityList.add(new City("990055", "0", "其他国家与地区", "萨尔瓦多", "sv", "el salvador"));
		cityList.add(new City("990056", "0", "其他国家与地区", "赤道几内亚", "gq", "equatorial guinea"));
		cityList.add(new City("990057", "0", "其他国家与地区", "埃塞俄比亚", "et", "ethiopia"));
		cityList.add(new City("990058", "0", "其他国家与地区", "厄立特里亚", "er", "eritrea"));
		cityList.add(new City("990059", "0", "其他国家与地区", "爱沙尼亚", "ee", "estonia"));
		cityList.add(new City("990060", "0", "其他国家与地区", "法罗群岛", "fo", "faeroe islands"));
		cityList.add(new City("990061", "0", "其他国家与地区", "福克兰群岛", "fk", "falkland islands (malvinas)"));
		cityList.add(new City("990062", "0", "其他国家与地区", "斐济群岛", "fj", "fiji"));
		cityList.add(new City("990063", "0", "其他国家与地区", "芬兰", "fi", "finland"));
		cityList.add(new City("990064", "0", "其他国家与地区", "法国", "fr", "france"));
		cityList.add(new City("990065", "0", "其他国家与地区", "法属圭亚那", "gf", "french guiana"));
		cityList.add(new City("990066", "0", "其他国家与地区", "法属玻利尼西亚", "pf", "french polynesia"));
		cityList.add(new City("990067", "0", "其他国家与地区", "吉布提", "dj", "djibouti"));
		cityList.add(new City("990068", "0", "其他国家与地区", "加蓬", "ga", "gabon"));
		cityList.add(new City("990069", "0", "其他国家与地区", "格鲁吉亚", "ge", "georgia"));
		cityList.add(new City("990070", "0", "其他国家与地区", "冈比亚", "gm", "gambia"));
		cityList.add(new City("990072", "0", "其他国家与地区", "德国", "de", "germany"));
		cityList.add(new City("990073", "0", "其他国家与地区", "加纳", "gh", "ghana"));
		cityList.add(new City("990074", "0", "其他国家与地区", "直布罗陀", "gi", "gibraltar"));
		cityList.add(new City("990075", "0", "其他国家与地区", "基里巴斯", "ki", "kiribati"));
		cityList.add(new City("990076", "0", "其他国家与地区", "希腊", "gr", "greece"));
		cityList.add(new City("990077", "0", "其他国家与地区", "格林兰", "gl", "greenland"));
		cityList.add(new City("990078", "0", "其他国家与地区", "格林纳达", "gd", "grenada"));
		cityList.add(new City("990079", "0", "其他国家与地区", "瓜德罗普", "gp", "guadeloupe"));
		cityList.add(new City("990080", "0", "其他国家与地区", "关岛", "gu", "guam"));
		cityList.add(new City("990081", "0", "其他国家与地区", "危地马拉", "gt", "guatemala"));
		cityList.add(new City("990082", "0", "其他国家与地区", "几内亚", "gn", "guinea"));
		cityList.add(new City("990083", "0", "其他国家与地区", "圭亚那", "gy", "guyana"));
		cityList.add(new City("990084", "0", "其他国家与地区", "海地", "ht", "haiti"));
		cityList.add(new City("990085", "0", "其他国家与地区", "梵蒂冈", "va", "vatican city"));
		cityList.add(new City("990086", "0", "其他国家与地区", "洪都拉斯", "hn", "honduras"));
		cityList.add(new City("990088", "0", "其他国家与地区", "匈牙利", "hu", "hungary"));
		cityList.add(new City("990089", "0", "其他国家与地区", "冰岛", "is", "iceland"));
		cityList.add(new City("990090", "0", "其他国家与地区", "印度", "in", "india"));
		cityList.add(new City("990091", "0", "其他国家与地区", "印度尼西亚", "id", "indonesia"));
		cityList.add(new City("990092", "0", "其他国家与地区", "伊朗", "ir", "iran (islamic republic of)"));
		cityList.add(new City("990093", "0", "其他国家与地区", "伊拉克", "iq", "iraq"));
		cityList.add(new City("990094", "0", "其他国家与地区", "爱尔兰", "ie", "ireland"));
		cityList.add(new City("990095", "0", "其他国家与地区", "以色列", "il", "israel"));
		cityList.add(new City("990096", "0", "其他国家与地区", "意大利", "it", "italy"));
		cityList.add(new City("990097", "0", "其他国家与地区", "牙买加", "jm", "jamaica"));
		cityList.add(new City("990098", "0", "其他国家与地区", "日本", "jp", "japan"));
		cityList.add(new City("990099", "0", "其他国家与地区", "哈萨克斯坦", "kz", "kazakhstan"));
		cityList.add(new City("990100", "0", "其他国家与地区", "约旦", "jo", "jordan"));
		cityList.add(new City("990101", "0", "其他国家与地区", "肯尼亚", "ke", "kenya"));
		cityList.add(new City("990102", "0", "其他国家与地区", "朝鲜", "kp", "democratic people's republic of korea"));
		// Because English names are matched by prefix, searchByKeyword("republic") returns this
		// row and the Moldova row ("republic of moldova"). It does not return 朝鲜, whose name
		// starts with "democratic", and "korea" matches neither Korea row.
		cityList.add(new City("990103", "0", "其他国家与地区", "韩国", "kr", "republic of korea"));
		cityList.add(new City("990104", "0", "其他国家与地区", "科威特", "kw", "kuwait"));
		cityList.add(new City("990105", "0", "其他国家与地区", "吉尔吉斯坦", "kg", "kyrgyzstan"));
		cityList.add(new City("990106", "0", "其他国家与地区", "老挝", "la", "lao people's democratic republic"));
		cityList.add(new City("990107", "0", "其他国家与地区", "黎巴嫩", "lb", "lebanon"));
		cityList.add(new City("990108", "0", "其他国家与地区", "莱索托", "ls", "lesotho"));
		cityList.add(new City("990109", "0", "其他国家与地区", "拉托维亚", "lv", "latvia"));
		cityList.add(new City("990110", "0", "其他国家与地区", "利比里亚", "lr", "liberia"));
		cityList.add(new City("990111", "0", "其他国家与地区", "利比亚", "ly", "libyan arab jamahiriya"));
		cityList.add(new City("990112", "0", "其他国家与地区", "列支敦士登", "li", "liechtenstein"));
		cityList.add(new City("990113", "0", "其他国家与地区", "立陶宛", "lt", "lithuania"));
		cityList.add(new City("990114", "0", "其他国家与地区", "卢森堡", "lu", "luxembourg"));
		cityList.add(new City("990116", "0", "其他国家与地区", "马达加斯加", "mg", "madagascar"));
		cityList.add(new City("990117", "0", "其他国家与地区", "马拉维", "mw", "malawi"));
		cityList.add(new City("990118", "0", "其他国家与地区", "马来西亚", "my", "malaysia"));
		cityList.add(new City("990119", "0", "其他国家与地区", "马尔代夫", "mv", "maldives"));
		cityList.add(new City("990120", "0", "其他国家与地区", "马里", "ml", "mali"));
		cityList.add(new City("990121", "0", "其他国家与地区", "马耳他", "mt", "malta"));
		cityList.add(new City("990122", "0", "其他国家与地区", "马提尼克", "mq", "martinique"));
		cityList.add(new City("990123", "0", "其他国家与地区", "毛里塔尼亚", "mr", "mauritania"));
		cityList.add(new City("990124", "0", "其他国家与地区", "毛里求斯", "mu", "mauritius"));
		cityList.add(new City("990125", "0", "其他国家与地区", "墨西哥", "mx", "mexico"));
		cityList.add(new City("990126", "0", "其他国家与地区", "摩纳哥", "mc", "monaco"));
		cityList.add(new City("990127", "0", "其他国家与地区", "蒙古", "mn", "mongolia"));
		cityList.add(new City("990128", "0", "其他国家与地区", "摩尔多瓦", "md", "republic of moldova"));
		cityList.add(new City("990129", "0", "其他国家与地区", "蒙特塞拉特", "ms", "montserrat"));
		cityList.add(new City("990130", "0", "其他国家与地区", "摩洛哥", "ma", "morocco"));
		cityList.add(new City("990131", "0", "其他国家与地区", "莫桑比克", "mz", "mozambique"));
		cityList.add(new City("990132", "0", "其他国家与地区", "阿曼", "om", "oman"));
		cityList.add(new City("990133", "0", "其他国家与地区", "纳米比亚", "na", "namibia"));
		cityList.add(new City("990134", "0", "其他国家与地区", "瑙鲁", "nr", "nauru"));
		cityList.add(new City("990135", "0", "其他国家与地区", "尼泊尔", "np", "nepal"));
		cityList.add(new City("990136", "0", "其他国家与地区", "荷兰", "nl", "netherlands"));
		cityList.add(new City("990137", "0", "其他国家与地区", "荷属安的列斯", "an", "netherlands antilles"));
		cityList.add(new City("990138", "0", "其他国家与地区", "阿鲁巴", "aw", "aruba"));
		cityList.add(new City("990139", "0", "其他国家与地区", "新喀里多尼亚", "nc", "new caledonia"));
		cityList.add(new City("990140", "0", "其他国家与地区", "瓦努阿图", "vu", "vanuatu"));
		cityList.add(new City("990141", "0", "其他国家与地区", "新西兰", "nz", "new zealand"));
		cityList.add(new City("990142", "0", "其他国家与地区", "尼加拉瓜", "ni", "nicaragua"));
		cityList.add(new City("990143", "0", "其他国家与地区", "尼日尔", "ne", "niger"));
		cityList.add(new City("990144", "0", "其他国家与地区", "尼日利亚", "ng", "nigeria"));
		cityList.add(new City("990145", "0", "其他国家与地区", "纽埃岛", "nu", "niue"));
		cityList.add(new City("990146", "0", "其他国家与地区", "诺福克岛(澳)", "nf", "norfolk island"));
		cityList.add(new City("990147", "0", "其他国家与地区", "挪威", "no", "norway"));
		cityList.add(new City("990148", "0", "其他国家与地区", "北马里亚纳群岛", "mp", "northern mariana islands"));
		cityList.add(new City("990149", "0", "其他国家与地区", "密克罗尼西亚", "fm", "micronesia, federated states of"));
		cityList.add(new City("990150", "0", "其他国家与地区", "马绍尔群岛", "mh", "marshall islands"));
		cityList.add(new City("990151", "0", "其他国家与地区", "帕劳", "pw", "palau"));
		cityList.add(new City("990152", "0", "其他国家与地区", "巴基斯坦", "pk", "pakistan"));
		cityList.add(new City("990153", "0", "其他国家与地区", "巴拿马", "pa", "panama"));
		cityList.add(new City("990154", "0", "其他国家与地区", "巴布亚新几内亚", "pg", "papua new guinea"));
		cityList.add(new City("990155", "0", "其他国家与地区", "巴拉圭", "py", "paraguay"));
		cityList.add(new City("990156", "0", "其他国家与地区", "秘鲁", "pe", "peru"));
		cityList.add(new City("990157", "0", "其他国家与地区", "菲律宾", "ph", "philippines"));
		cityList.add(new City("990158", "0", "其他国家与地区", "皮特凯恩群岛(英)", "pn", "pitcairn"));
		cityList.add(new City("990159", "0", "其他国家与地区", "波兰", "pl", "poland"));
		cityList.add(new City("990160", "0", "其他国家与地区", "葡萄牙", "pt", "portugal"));
		cityList.add(new City("990161", "0", "其他国家与地区", "几内亚比绍", "gw", "guinea-bissau"));
		cityList.add(new City("990162", "0", "其他国家与地区", "东帝汶", "tp", "east timor"));
		cityList.add(new City("990163", "0", "其他国家与地区", "波多黎各", "pr", "puerto rico"));
		cityList.add(new City("990164", "0", "其他国家与地区", "卡塔尔", "qa", "qatar"));
		cityList.add(new City("990165", "0", "其他国家与地区", "留尼汪岛", "re", "reunion island"));
		cityList.add(new City("990166", "0", "其他国家与地区", "罗马尼亚", "ro", "romania"));
		cityList.add(new City("990167", "0", "其他国家与地区", "俄罗斯", "ru", "russia"));
		cityList.add(new City("990168", "0", "其他国家与地区", "卢旺达", "rw", "rwanda"));
		cityList.add(new City("990169", "0", "其他国家与地区", "圣海伦娜", "sh", "saint helena"));
		cityList.add(new City("990170", "0", "其他国家与地区", "圣吉斯和尼维斯", "kn", "saint kitts and nevis"));
		cityList.add(new City("990171", "0", "其他国家与地区", "安圭拉岛(英)", "ai", "anguilla"));
		cityList.add(new City("990172", "0", "其他国家与地区", "圣卢西亚岛", "lc", "saint lucia"));
		cityList.add(new City("990173", "0", "其他国家与地区", "圣皮埃尔岛及密克隆岛", "pm",
				"saint pierre and miquelon"));
		cityList.add(new City("990174", "0", "其他国家与地区", "圣文森特和格林纳丁斯", "vc",
				"saint vincent and the grenadines"));
		cityList.add(new City("990175", "0", "其他国家与地区", "圣马力诺", "sm", "san marino"));
		cityList.add(new City("990176", "0", "其他国家与地区", "圣多美和普林西比", "st", "sao tome and principe"));
		cityList.add(new City("990177", "0", "其他国家与地区", "沙特阿拉伯王国", "sa", "saudi arabia"));
		cityList.add(new City("990178", "0", "其他国家与地区", "塞内加尔", "sn", "senegal"));
		cityList.add(new City("990179", "0", "其他国家与地区", "塞舌尔", "sc", "seychelles"));
		cityList.add(new City("990180", "0", "其他国家与地区", "塞拉利昂", "sl", "sierra leone"));
		cityList.add(new City("990181", "0", "其他国家与地区", "新加坡", "sg", "singapore"));
		cityList.add(new City("990182", "0", "其他国家与地区", "斯洛伐克", "sk", "slovakia"));
		cityList.add(new City("990183", "0", "其他国家与地区", "越南", "vn", "viet nam"));
		cityList.add(new City("990184", "0", "其他国家与地区", "斯洛文尼亚", "si", "slovenia"));
		cityList.add(new City("990185", "0", "其他国家与地区", "索马里", "so", "somali"));
		cityList.add(new City("990186", "0", "其他国家与地区", "南非", "za", "south africa"));
		cityList.add(new City("990187", "0", "其他国家与地区", "津巴布韦", "zw", "zimbabwe"));
		cityList.add(new City("990188", "0", "其他国家与地区", "西班牙", "es", "spain"));
		cityList.add(new City("990189", "0", "其他国家与地区", "西撒哈拉", "eh", "western sahara"));
		cityList.add(new City("990190", "0", "其他国家与地区", "苏丹", "sd", "sudan"));
		cityList.add(new City("990191", "0", "其他国家与地区", "苏里南", "sr", "suriname"));
		cityList.add(new City("990192", "0", "其他国家与地区", "斯瓦尔巴岛和扬马延岛", "sj", "svalbard and jan mayen islands"));
		cityList.add(new City("990193", "0", "其他国家与地区", "斯威士兰", "sz", "swaziland"));
		cityList.add(new City("990194", "0", "其他国家与地区", "瑞典", "se", "sweden"));
		cityList.add(new City("990195", "0", "其他国家与地区", "瑞士", "ch", "switzerland"));
		cityList.add(new City("990196", "0", "其他国家与地区", "叙利亚", "sy", "syrian arab republic"));
		cityList.add(new City("990197", "0", "其他国家与地区", "塔吉克斯坦", "tj", "tajikistan"));
		cityList.add(new City("990198", "0", "其他国家与地区", "泰国", "th", "thailand"));
		cityList.add(new City("990199", "0", "其他国家与地区", "多哥", "tg", "togo"));
		cityList.add(new City("990200", "0", "其他国家与地区", "托克劳", "tk", "tokelau"));
		cityList.add(new City("990201", "0", "其他国家与地区", "汤加", "to", "tonga"));
		cityList.add(new City("990202", "0", "其他国家与地区", "特立尼达和多巴哥", "tt", "trinidad and tobago"));
		cityList.add(new City("990203", "0", "其他国家与地区", "阿联酋", "ae", "united arab emirates"));
		cityList.add(new City("990204", "0", "其他国家与地区", "突尼斯", "tn", "tunisia"));
		cityList.add(new City("990205", "0", "其他国家与地区", "土尔其", "tr", "turkey"));
		cityList.add(new City("990206", "0", "其他国家与地区", "土库曼斯坦", "tm", "turkmenistan"));
		cityList.add(new City("990207", "0", "其他国家与地区", "特克斯和凯科斯群岛", "tc", "turks and caicos islands"));
		cityList.add(new City("990208", "0", "其他国家与地区", "图瓦卢", "tv", "tuvalu"));
		cityList.add(new City("990209", "0", "其他国家与地区", "乌干达", "ug", "uganda"));
		cityList.add(new City("990210", "0", "其他国家与地区", "乌克兰", "ua", "ukraine"));
		cityList.add(new City("990211", "0", "其他国家与地区", "马其顿", "mk", "the former yugoslav republic of macedonia"));
		cityList.add(new City("990212", "0", "其他国家与地区", "埃及", "eg", "egypt"));
		cityList.add(new City("990213", "0", "其他国家与地区", "英国", "gb", "united kingdom"));
		cityList.add(new City("990216", "0", "其他国家与地区", "坦桑尼亚", "tz", "united republic of tanzania"));
		cityList.add(new City("990217", "0", "其他国家与地区", "美国", "us", "united states"));
		cityList.add(new City("990218", "0", "其他国家与地区", "美属维尔京群岛", "vi", "united states virgin islands"));
		cityList.add(new City("990219", "0", "其他国家与地区", "乌拉圭", "uy", "uruguay"));
		cityList.add(new City("990220", "0", "其他国家与地区", "乌兹别克斯坦", "uz", "uzbekistan"));
		cityList.add(new City("990221", "0", "其他国家与地区", "委内瑞拉", "ve", "venezuela"));
		cityList.add(new City("990222", "0", "其他国家与地区", "瓦利斯和富图纳", "wf", "wallis and futuna islands"));
		cityList.add(new City("990223", "0", "其他国家与地区", "萨摩亚", "ws", "samoa"));
		cityList.add(new City("990224", "0", "其他国家与地区", "也门", "ye", "yemen"));
		cityList.add(new City("990225", "0", "其他国家与地区", "南斯拉夫", "yu", "yugoslavia"));
		// As the last foreign row added, this one ends up as the value for key "0" in cityMap and
		// is therefore the foreign representative appended at the end of provinceList.
		cityList.add(new City("990226", "0", "其他国家与地区", "赞比亚", "zm", "zambia"));

		// One representative city per province ID; the foreign group ("0") is put last.
		Map<String, City> cityMap = new HashMap<String, City>();

		// Each put replaces the earlier value for the same provinceID, so the representative kept
		// is the last row of each group in cityList order: 衡水 for 130000, 中卫 for 640000 and 赞比亚
		// for "0". The map is local and is dropped once provinceList is built.
		for (City city : cityList) {
			cityMap.put(city.getProvinceID(), city);
		}

		City foreign = null;
		// HashMap iteration order is unspecified, so the domestic groups enter provinceList in
		// hash order, not cityList order, and that order may differ between JVM implementations.
		// Only the foreign group's final position is fixed, by the code below.
		for (Iterator<Entry<String, City>> it = cityMap.entrySet().iterator(); it
				.hasNext();) {
			Entry<String, City> entry = it.next();

			// The foreign representative is held back here instead of being added, so it can be
			// appended after every domestic group wherever the hash iteration reaches it.
			if (entry.getValue().getProvinceID().equals("0")) {
				foreign = entry.getValue();
			} else {
				// Domestic representatives go in directly, one per provinceID, in whatever order
				// the entry set yields them.
				provinceList.add(entry.getValue());
			}
		}

		// The null check covers a table with no "0" rows. With the rows above, foreign is always
		// set, and provinceList ends with the 赞比亚 row.
		if (foreign != null) {
			provinceList.add(foreign);
		}
	}

	/**
	 * Six-digit code string for the row. For domestic rows its first two digits equal those of
	 * provinceID, and for the seven single-row regions it equals provinceID, which is exactly what
	 * hasChild tests. It is compared as text and never parsed.
	 */
	private String cityID;

	/**
	 * Group key compared with String.equals in the static grouping, hasChild and
	 * getCityListByProvince. "0" marks the foreign group, and each domestic group ID ends in 0000.
	 */
	private String provinceID;

	/**
	 * Display name of the group, repeated on every row of it. No method in this class matches on
	 * it, which is why keyword and name searches never find a row by its province name.
	 */
	private String province;

	/**
	 * Display name of the row itself. searchByKeyword tests it with contains and searchByCityName
	 * with equals, both on the exact characters stored.
	 */
	private String name;

	/**
	 * For most domestic rows the full pinyin, with a digit appended where two rows would otherwise
	 * collide; for foreign rows a two-letter code. searchByKeyword tests it with startsWith.
	 */
	private String slug;

	/**
	 * For most domestic rows the initials of the pinyin, for foreign rows the English name. Many
	 * rows share a value. searchByKeyword tests it first, with startsWith.
	 */
	private String shortSlug;

	/**
	 * Stores the six values as given, with no checks. A null provinceID, name, slug or shortSlug
	 * later makes hasChild or the searches throw NullPointerException, since they call methods on
	 * those fields.
	 */
	public City(String cityID, String provinceID, String province, String name,
			String slug, String shortSlug) {
		this.cityID = cityID;
		this.provinceID = provinceID;
		this.province = province;
		this.name = name;
		this.slug = slug;
		this.shortSlug = shortSlug;
	}

	/**
	 * True when the row is one city inside a larger group, false when the row is a whole region on
	 * its own. For 130100 under 130000 the IDs differ, so it returns true; for 110000 under 110000
	 * it returns false. Foreign rows return true because "0" never equals a 99xxxx code. The test
	 * reads the current field values, so a setter call can change the answer.
	 */
	public boolean hasChild() {
		return !getProvinceID().equals(getCityID());
	}

	public String getCityID() {
		return cityID;
	}

	/**
	 * The setters modify the shared instances held in cityList, so a change shows up in every
	 * later search by any caller. provinceList is not rebuilt.
	 */
	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getProvinceID() {
		return provinceID;
	}

	/**
	 * A new provinceID moves the row to another group for getCityListByProvince and changes
	 * hasChild at once, but provinceList keeps the representatives chosen at initialization, now
	 * carrying the changed value.
	 */
	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getName() {
		return name;
	}

	/**
	 * A new name takes effect immediately for searchByCityName and for the contains test in
	 * searchByKeyword.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getSlug() {
		return slug;
	}

	/**
	 * Changing slug or shortSlug changes which prefixes find the row; a null value makes
	 * searchByKeyword throw when it reaches this row.
	 */
	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getShortSlug() {
		return shortSlug;
	}

	public void setShortSlug(String shortSlug) {
		this.shortSlug = shortSlug;
	}

	/**
	 * Returns the static list itself rather than a copy. Adding to or removing from it changes
	 * what every search and getCityListByProvince("") see.
	 */
	public static List<City> getAllCity() {
		return cityList;
	}

	/**
	 * Also returns the static list itself, in the order fixed at initialization: domestic groups
	 * in hash order, foreign group last.
	 */
	public static List<City> getProvinceList() {
		return provinceList;
	}

	/**
	 * Three cases. A null ID gives null. An ID that StringUtils.isEmpty treats as empty gives the
	 * shared cityList itself. Any other ID gives a new list of the rows whose provinceID equals it
	 * exactly, in cityList order. An unknown ID gives an empty list, and so does a city code such
	 * as "130100", because no row has it as provinceID.
	 */
	public static List<City> getCityListByProvince(String provinceId) {
		List<City> cities = null;
		if (provinceId == null) {
			cities = null;
		} else if (StringUtils.isEmpty(provinceId)) {
			// This branch hands out the shared table, not a filtered copy, so a caller that
			// modifies the result alters the whole table.
			cities = cityList;
		} else {
			// A fresh list on each call; changes to it do not touch cityList.
			cities = new ArrayList<City>();
			for (City city : cityList) {
				// equals is called on the argument, which is known to be non-null here, so a row
				// whose provinceID was set to null is skipped instead of throwing.
				if (provinceId.equals(city.getProvinceID())) {
					cities.add(city);
				}
			}
		}

		return cities;
	}

	/**
	 * Searches every row, with the matching rules of the list version below.
	 */
	public static List<City> searchByKeyword(String keyword) {
		return searchByKeyword(cityList, keyword);
	}

	/**
	 * The province filter runs first: an empty provinceId searches all rows, and an unknown one
	 * yields an empty result. A null provinceId makes getCityListByProvince return null, and the
	 * loop in the list version then throws NullPointerException, so callers must pass a non-null
	 * ID.
	 */
	public static List<City> searchByKeyword(String provinceId, String keyword) {
		return searchByKeyword(getCityListByProvince(provinceId), keyword);
	}

	/**
	 * A row matches when its shortSlug or slug starts with keyword, or its name contains it. All
	 * tests are case-sensitive, and results keep input order. Example: "sz" matches 朔州, 苏州, 宿州, 随州
	 * and 深圳 through shortSlug "sz", 石嘴山 through "szs", and the Swaziland row through slug "sz".
	 * An empty keyword matches every row, and a null keyword throws NullPointerException from
	 * startsWith.
	 */
	public static List<City> searchByKeyword(List<City> cities, String keyword) {
		// Always a new list, empty when nothing matches, so callers never receive null from this
		// method.
		List<City> targetList = new ArrayList<City>();
		for (City city : cities) {
			// The shortSlug test comes first, and || stops at the first true test, so slug and
			// name are read only for rows whose shortSlug does not match. Each row is added at
			// most once even when several tests would match.
			if (city.getShortSlug().startsWith(keyword)
					|| city.getSlug().startsWith(keyword)
					|| city.getName().contains(keyword)) {
				targetList.add(city);
			}
		}

		return targetList;
	}

	/**
	 * Exact name match over every row, with the rules of the list version below.
	 */
	public static City searchByCityName(String cityName) {
		return searchByCityName(cityList, cityName);
	}

	/**
	 * Compares name with equals against cityName, so there is no trimming or partial match: "北京"
	 * finds the 110000 row, but "北京市" finds nothing. When several rows share a name, the first in
	 * list order wins. No match, a null cityName or an empty cities list gives null.
	 */
	public static City searchByCityName(List<City> cities, String cityName) {
		// All matches are collected although only the first is returned, so every call scans the
		// whole list.
		List<City> targetList = new ArrayList<City>();
		for (City city : cities) {
			if (city.getName().equals(cityName)) {
				targetList.add(city);
			}
		}

		// The size check picks between the first collected match and null; no exception is thrown
		// for a missing name.
		return targetList.size() > 0 ? targetList.get(0) : null;
	}

}
