/*
 * Defines one flat, stateless namespace of key text: hundreds of String constants that are
 * complete dotted keys, fragments with a leading or trailing dot or underscore for joining with
 * other text, or String.format templates with %s, %d or positional placeholders. Beside them sit
 * two int modes, a few String arrays of list keys, a field-id-to-name map and a two-value enum.
 * The only code that runs is the static initializer, which fills fieldNameMap once during class
 * initialization. Many values repeat under suffixed names such as _2 or _3, and others differ from
 * a sibling only by a dot, an underscore or letter case.
 */
package com.evtanix.android.service;

import java.util.HashMap;
import java.util.Map;

/**
 * 常用CBAS字段常量
 *
 */
public class CBASConstants {
    /**
     * Every String here with a literal initializer is a compile-time constant, so javac copies its
     * text into each class that reads it, and editing a value only reaches those classes once they
     * are rebuilt. The same "sousuo" also sits in SOUSUO_2 and SOUSUO_5. SOUSUO_3 (".sousuo") and
     * SOUSUO_4 ("sousuo.") carry a dot on one side, and String.equals treats each of those as a
     * different string.
     */
    public static final String SOUSUO = "sousuo";
    public static final String JJZHONGCANG = "jjzhongcang";
    public static final String BANKUAIJIEXI = "bankuaijiexi";
    /**
     * Spelled the same as PRICE + DOT + ROSE, that is "price" + "." + "rose". PRICE_SPIN,
     * PRICE_DROP, PRICE_INPUT and PRICE_DANGWEI follow that shape, so a key built by concatenation
     * at run time compares equal under equals to the matching constant here.
     */
    public static final String PRICE_ROSE = "price.rose";
    public static final String JIANPAN000 = "jianpan000";
    public static final String KANHANGQING = "kanhangqing";
    /**
     * OPEN_2 through OPEN_5 hold the same "open". Equal string constants are interned by the Java
     * Language Specification, so they even share one instance. Each name is still an independent
     * declaration: changing this value leaves the other four untouched.
     */
    public static final String OPEN = "open";
    /**
     * The trailing dot makes this a prefix: DIANHUAZIXUN + "abc" gives "dianhuazixun.abc". Joining
     * it to a fragment that itself starts with a dot, such as CLOSE_2 (".close"), yields a doubled
     * dot, "dianhuazixun..close", which equals no constant in this class.
     */
    public static final String DIANHUAZIXUN = "dianhuazixun.";
    /**
     * Its text is CHICANG ("chicang") followed by DOT and a second segment. CHICANG_PINGCANG,
     * CHICANG_GEGUMAIRUA and CHICANG_GEGUMAICHU share that head, so startsWith(CHICANG + DOT) is
     * true for exactly these four values here. CHICANG_OPEN is not among them, because its value
     * starts with a dot.
     */
    public static final String CHICANG_GEGUHANGQING = "chicang.geguhangqing";
    /**
     * The middle segment is ordinary text. String.format(CHAXUN_S_MEIGUKAIHU, "90004") produces
     * exactly this value, and the same template filled with "rt" gives CHAXUN_RT_MEIGUKAIHU. The
     * other "*.90004.meigukaihu" and "*.rt.meigukaihu" constants relate to their "%s" templates in
     * the same way wherever such a template is declared.
     */
    public static final String CHAXUN_90004_MEIGUKAIHU = "chaxun.90004.meigukaihu";
    public static final String REDIANZHONGGAIGU = "redianzhonggaigu.";
    public static final String SHEZHI = "shezhi";
    public static final String DIAOCHA_TIYIJIAN = "diaocha.tiyijian";
    public static final String TOP = "top";
    /**
     * The value is upper case. MAR_ALL_207_FENSHI_DDJE and MAR_ALL_207_KXIAN_DDJE end in
     * lower-case "ddje", and String.equals is case-sensitive, so "DDJE" matches neither suffix.
     * BBD and the "bbd" keys differ from each other in the same way.
     */
    public static final String DDJE = "DDJE";
    /**
     * Ends in lower-case "macdy", while the standalone MACDY constant holds "MACDY". The KDJY, WRY
     * and RSIY pairs differ in the same way.
     */
    public static final String MAR_ALL_231_KXIAN_MACDY = "mar_all_231_kxian_macdy";
    /**
     * A String.format template with one %s. String.format(S_DETAIL, "abc") gives "abc.detail", and
     * a null argument gives "null.detail". Calling it with no argument throws
     * MissingFormatArgumentException. Plain concatenation, "abc" + DETAIL, produces the same text
     * without going through Formatter.
     */
    public static final String S_DETAIL = "%s.detail";
    public static final String LOGIN_KAIPING_WEIXIN = "login_kaiping.weixin";
    public static final String FREE_INTRO_GUZHIQIHUO = "free_intro_guzhiqihuo";
    public static final String HANGYE = "hangye";
    /**
     * The leading dot makes this a suffix. REFRESH_5 holds the same ".refresh", while REFRESH_2,
     * REFRESH_3 and REFRESH_4 hold "refresh" with no dot. The two groups give different keys when
     * joined: "x" + REFRESH is "x.refresh", but "x" + REFRESH_2 is "xrefresh".
     */
    public static final String REFRESH = ".refresh";
    /**
     * Equals BUY_CHAGPRICE + DOT + "zhangting". The sell1 to sell5 and zuixin variants extend the
     * same ".buy.chagprice" stem, and the SELL_CHAGPRICE_* group mirrors it with
     * ".sell.chagprice". All of them start with a dot, so each forms a full key only after some
     * leading segment.
     */
    public static final String BUY_CHAGPRICE_ZHANGTING = ".buy.chagprice.zhangting";
    public static final String SOUSUO_NEW = "sousuo_new";
    public static final String GENGDUO = "gengduo";
    public static final String SOUNIU = "souniu";
    public static final String BANKUAIXINWEN = "bankuaixinwen";
    public static final String PRICE_SPIN = "price.spin";
    public static final String JIANPANABC = "jianpanabc";
    public static final String SEARCHCONTENT = "searchcontent";
    public static final String CLOSE = "close";
    public static final String ZHANKAI = "zhankai.";
    public static final String CHICANG_PINGCANG = "chicang.pingcang";
    public static final String CHAXUNZHUANKAIHU_90004_MEIGUKAIHU = "chaxunzhuankaihu.90004.meigukaihu";
    public static final String REDIANMEIGU = "redianmeigu.";
    public static final String SHEZHI_SHANCHU = "shezhi.shanchu";
    /**
     * Dropping the "page_" prefix leaves "jiaoyi.shouye.tishiduozhanghu", the stem of
     * JIAOYI_SHOUYE_TISHIDUOZHANGHU_XIACIZAISHUO and JIAOYI_SHOUYE_TISHIDUOZHANGHU_QUEDING. The
     * same "page_" relationship holds between PAGE_JIAOYI_DUOZHANGHU_BAOHUMIMA and the two
     * JIAOYI_DUOZHANGHU_BAOHUMIMA_* keys.
     */
    public static final String PAGE_JIAOYI_SHOUYE_TISHIDUOZHANGHU = "page_jiaoyi.shouye.tishiduozhanghu";
    public static final String ADD = "add";
    public static final String BBD = "BBD";
    public static final String MAR_ALL_231_KXIAN_KDJY = "mar_all_231_kxian_kdjy";
    /**
     * A one-placeholder template. String.format(S_INPUT, "price") gives "price.input", the same
     * text as PRICE_INPUT, and the argument "number" gives NUMBER_INPUT's "number.input".
     */
    public static final String S_INPUT = "%s.input";
    public static final String LOGIN_KAIPING_QQ = "login_kaiping.qq";
    public static final String EMPTY = "";
    public static final String REDIANZHONGGAI = "redianzhonggai";
    public static final String WEITUO_OK = ".weituo.ok";
    public static final String BUY_CHAGPRICE_SELL5 = ".buy.chagprice.sell5";
    public static final String ZIXUAN = "zixuan";
    public static final String KAIHUZHUANHU = "kaihuzhuanhu";
    /**
     * Has a dot between "webpage" and "share", while WEBPAGE_SHARE_2 uses an underscore there.
     * WEBPAGE_SHARE_QUXIAO and WEBPAGE_SHOUCANG follow the underscore form. So WEBPAGE_SHARE_2 +
     * QUXIAO equals WEBPAGE_SHARE_QUXIAO, while WEBPAGE_SHARE + QUXIAO gives
     * "webpage.share.quxiao", a different string.
     */
    public static final String WEBPAGE_SHARE = "webpage.share.";
    public static final String BANKUAIFENSHI = "bankuaifenshi";
    public static final String NUMBER_INPUT = "number.input";
    /**
     * QINGCHU_2 holds the same "qingchu". The two are separate declarations, so a value change to
     * one does not carry over to the other.
     */
    public static final String QINGCHU = "qingchu";
    public static final String RZRQDRWT = "rzrqdrwt";
    public static final String CANCEL = "cancel";
    /**
     * A trailing-dot prefix, like ZHANKAI: "shouqi." + "x" gives "shouqi.x". No constant here
     * holds the bare "shouqi" without the dot.
     */
    public static final String SHOUQI = "shouqi.";
    public static final String WEITUODINGDAN_WEIWANCHENG = "weituodingdan.weiwancheng";
    public static final String GUANYUJIAWEI_90004_MEIGUKAIHU = "guanyujiawei.90004.meigukaihu";
    public static final String ZHONGGAIGU = "zhonggaigu.";
    public static final String SHEZHI_BANGZHU = "shezhi.bangzhu";
    public static final String JIAOYI_SHOUYE_TISHIDUOZHANGHU_XIACIZAISHUO = "jiaoyi.shouye.tishiduozhanghu.xiacizaishuo";
    public static final String DEL = "del";
    public static final String ZLJG = "ZLJG";
    public static final String MAR_ALL_231_KXIAN_WRY = "mar_all_231_kxian_wry";
    public static final String MOREN = "moren";
    public static final String LOGIN_KAIPING_WEIBO = "login_kaiping.weibo";
    public static final String FUNDBUS_TOPSHOUYI = "fundbus_topshouyi";
    public static final String REDIANMEIGU_2 = "redianmeigu";
    public static final String WEITUO_ERROR = ".weituo.error";
    public static final String BUY_CHAGPRICE_SELL4 = ".buy.chagprice.sell4";
    public static final String CHICANG = "chicang";
    public static final String QIEHUANYOU = "qiehuanyou";
    public static final String WEBPAGE_SHARE_2 = "webpage_share.";
    public static final String WOYAOPK = "woyaopk";
    /**
     * Equals NUMBER + DOT + CANG100, and INPUT_CANG100 is INPUT + DOT + CANG100. The digits are
     * characters of the key, not a parsed number, so "cang100" and "cang0100" are simply different
     * strings.
     */
    public static final String NUMBER_CANG100 = "number.cang100";
    public static final String ZITIZUOFANG = "zitizuofang";
    public static final String RZRQLSWT = "rzrqlswt";
    public static final String BAOLIU = "baoliu";
    public static final String YUYUEZIXUN = "yuyuezixun.";
    public static final String WEITUODINGDAN_YIWANCHENG = "weituodingdan.yiwancheng";
    public static final String CHANGJIANWENTI_90004_MEIGUKAIHU = "changjianwenti.90004.meigukaihu";
    public static final String ZUIXIN = "zuixin";
    public static final String YINGKUIFENXI = "yingkuifenxi";
    public static final String JIAOYI_SHOUYE_TISHIDUOZHANGHU_QUEDING = "jiaoyi.shouye.tishiduozhanghu.queding";
    public static final String DXJL_DETAIL = "dxjl_detail";
    public static final String XIANFENG = "xianfeng";
    public static final String MAR_ALL_231_KXIAN_RSIY = "mar_all_231_kxian_rsiy";
    /**
     * One %s placed directly after "sum", with no separator. String.format(SUM_S, 3) gives "sum3",
     * and String.format(SUM_S_OK, 3) gives "sum3.ok".
     */
    public static final String SUM_S = "sum%s";
    public static final String LOGIN_KAIPING_FORGET = "login_kaiping.forget";
    public static final String BANKUAI = "bankuai";
    public static final String TOPZHANGFU = "topzhangfu";
    /**
     * Starts with an underscore, whereas CHONGXUAN_2 starts with a dot. "x" + CHONGXUAN gives
     * "x_chongxuan" and "x" + CHONGXUAN_2 gives "x.chongxuan", two distinct keys.
     */
    public static final String CHONGXUAN = "_chongxuan";
    public static final String BUY_CHAGPRICE_SELL3 = ".buy.chagprice.sell3";
    public static final String AUTOSETFONT_SET = "autosetfont.set";
    public static final String QIEHUANZUO = "qiehuanzuo";
    public static final String WEBPAGE_SHOUCANG = "webpage_shoucang.";
    public static final String SHOUGONGJI = "shougongji";
    public static final String NUMBER_CANG67 = "number.cang67";
    public static final String DAZITI = "daziti";
    public static final String RZRQDRCJ = "rzrqdrcj";
    public static final String BAOLIUCANCEL = "baoliucancel";
    public static final String CHAKANDITU = "chakanditu.";
    public static final String WEITUODINGDAN_YIQUXIAO = "weituodingdan.yiquxiao";
    public static final String XIEYISHENGMING_90004_MEIGUKAIHU = "xieyishengming.90004.meigukaihu";
    public static final String ZHANGDIE = "zhangdie";
    public static final String SHUAXIN = "shuaxin";
    public static final String PAGE_JIAOYI_DUOZHANGHU_BAOHUMIMA = "page_jiaoyi.duozhanghu.baohumima";
    public static final String CHECK = "check";
    public static final String G_FENSHI = "g_fenshi.";
    public static final String FENSHI_LUNGU = "fenshi_lungu.";
    public static final String MOREN_OK = "moren.ok";
    public static final String LOGIN_KAIPING_LOGIN = "login_kaiping.login";
    /**
     * The second of four names for "zixuan", alongside ZIXUAN, ZIXUAN_3 and ZIXUAN_4. Any of them
     * compares equal to the others, so which name a caller uses does not change the resulting
     * text.
     */
    public static final String ZIXUAN_2 = "zixuan";
    public static final String TOPDIEFU = "topdiefu";
    /**
     * The suffix form with a leading dot. CLOSE and CLOSE_3 through CLOSE_8 are the bare "close".
     * Appending this one to "x" yields "x.close", while appending the bare form yields "xclose".
     */
    public static final String CLOSE_2 = ".close";
    public static final String BUY_CHAGPRICE_SELL2 = ".buy.chagprice.sell2";
    public static final String AUTOSETFONT_OK = "autosetfont.ok";
    public static final String TIANJIACHICANG = "tianjiachicang";
    public static final String WEBPAGE_SHARE_QUXIAO = "webpage_share.quxiao";
    public static final String MASHANGTONGBU = "mashangtongbu";
    public static final String NUMBER_CANG50 = "number.cang50";
    public static final String ZHONGZITI = "zhongziti";
    public static final String RZRQLSCJ = "rzrqlscj";
    public static final String BAOLIUOK = "baoliuok";
    public static final String DIANZAN = "dianzan.";
    public static final String WEITUODINGDAN_GAIDAN = "weituodingdan.gaidan";
    public static final String KEFUDIANHUA1_90004_MEIGUKAIHU = "kefudianhua1.90004.meigukaihu";
    public static final String ZONGSHIZHI = "zongshizhi";
    public static final String CHICANGGU = "chicanggu";
    public static final String JIAOYI_DUOZHANGHU_BAOHUMIMA_JIEBANG = "jiaoyi.duozhanghu.baohumima.jiebang";
    public static final String WANCHENG = "wancheng";
    public static final String WUDANG = "wudang";
    public static final String ADVERT = "advert";
    /**
     * Puts its placeholder where SUM_S does and appends ".ok". For any argument v,
     * String.format(SUM_S_OK, v) equals String.format(SUM_S, v) + DOT + OK.
     */
    public static final String SUM_S_OK = "sum%s.ok";
    public static final String LOGIN_KAIPING_REGISTER = "login_kaiping.register";
    public static final String ZHISHU = "zhishu";
    public static final String GANGGUTONG = "ganggutong";
    public static final String INCREASE = ".increase";
    public static final String BUY_CHAGPRICE_SELL1 = ".buy.chagprice.sell1";
    public static final String SAVE = "save";
    public static final String FANHUI = "fanhui";
    public static final String QQ = "qq";
    public static final String ZHENSHICHICANG = "zhenshichicang";
    public static final String NUMBER_CANG33 = "number.cang33";
    public static final String XIAOZITI = "xiaoziti";
    public static final String XINYONGGUFEN = "xinyonggufen";
    public static final String DIALOG = "dialog";
    public static final String QUXIAODIANZAN = "quxiaodianzan.";
    public static final String WEITUODINGDAN_CHEDAN = "weituodingdan.chedan";
    public static final String BANGZHU_90004_MEIGUKAIHU = "bangzhu.90004.meigukaihu";
    public static final String SHU_HEADSORT = "shu.headsort.";
    public static final String CHICANGXIANGQING = "chicangxiangqing";
    public static final String JIAOYI_DUOZHANGHU_BAOHUMIMA_WANGJIMIMA = "jiaoyi.duozhanghu.baohumima.wangjimima";
    public static final String DXJL_DECLARE = "dxjl.declare";
    public static final String SHIDANG = "shidang";
    public static final String BANNER = "banner";
    public static final String WEITUO_CHAXUN = "weituo.chaxun";
    public static final String LOGIN_KAIPING_VISIT = "login_kaiping.visit";
    public static final String AHGU = "ahgu";
    public static final String GANGGUZHU = "gangguzhu";
    public static final String DECREASE = ".decrease";
    public static final String BUY_CHAGPRICE_ZUIXIN = ".buy.chagprice.zuixin";
    public static final String JIAOYI = "jiaoyi";
    public static final String QQKJ = "qqkj";
    public static final String SHANCHU = "shanchu";
    public static final String NUMBER_CANG25 = "number.cang25";
    public static final String HENGSHENGZHISHU = "hengshengzhishu";
    public static final String RONGZIFUZHAIHUIZONG = "rongzifuzhaihuizong";
    public static final String QINGCHU_2 = "qingchu";
    public static final String YUNYINGWEI = "yunyingwei";
    public static final String JIAOYIZHUANKAIHU = "jiaoyizhuankaihu";
    public static final String TIAOKUAN_90004_MEIGUKAIHU = "tiaokuan.90004.meigukaihu";
    public static final String SHUAXINTIEZI = "shuaxintiezi";
    public static final String SHANCHU_2 = "shanchu";
    public static final String PAGE_JIAOYI_DENGLU_DUOZHANGHU_QUANBANG = "page_jiaoyi.denglu.duozhanghu.quanbang";
    public static final String DXJL_SHARE = "dxjl.share";
    public static final String WUBAIDANG = "wubaidang";
    public static final String HATE = "hate";
    public static final String BUQI = "buqi";
    /**
     * The %s comes after the dot: String.format(ZHANGHUZHUANGTAI_S, "a") gives
     * "zhanghuzhuangtai.a". %s formats any object through its toString, or as "null" for a null
     * argument.
     */
    public static final String ZHANGHUZHUANGTAI_S = "zhanghuzhuangtai.%s";
    public static final String HUSHENAGU = "hushenagu";
    public static final String GANGGUCHUANG = "gangguchuang";
    public static final String CHANGE = ".change";
    public static final String SELL_CHAGPRICE_ZUIXIN = ".sell.chagprice.zuixin";
    public static final String KAIHU = "kaihu";
    public static final String WEIBO = "weibo";
    public static final String BANGZHU = "bangzhu";
    public static final String INPUT_CANG100 = "input.cang100";
    public static final String GUOQIZHISHU = "guoqizhishu";
    public static final String RONGQUANFUZHAIHUIZONG = "rongquanfuzhaihuizong";
    public static final String ZIXUANGU = "zixuangu";
    public static final String YINGYEBULIEBIAO_AGUKAIHU = "yingyebuliebiao.agukaihu";
    public static final String KEFUDIANHUA_RT = "kefudianhua.rt";
    public static final String GUANYUJIAWEI1_90004_MEIGUKAIHU = "guanyujiawei1.90004.meigukaihu";
    public static final String AIWENDONGMI = "aiwendongmi";
    public static final String MOVETOLEFT = "movetoleft";
    public static final String PAGE_JIAOYI_DENGLU_DUOZHANGHU_BUFENBANG = "page_jiaoyi.denglu.duozhanghu.bufenbang";
    public static final String DUANXIANJINGLINGSHEZHI = "duanxianjinglingshezhi";
    public static final String MAIMAI = "maimai";
    public static final String FENSHI_PANKOU = "fenshi_pankou.";
    public static final String DESS_S = "dess.%s";
    public static final String HELPCENTER_S = "helpcenter.%s";
    public static final String AGU = "agu";
    public static final String TIAOJIANIPO = "tiaojianipo";
    public static final String ERROR_JUNXIAN = ".error.junxian";
    public static final String SELL_CHAGPRICE_BUY1 = ".sell.chagprice.buy1";
    public static final String SHOUYE = "shouye";
    public static final String WEIXINPY = "weixinpy";
    public static final String KIASHITONGBU = "kiashitongbu";
    public static final String INPUT_CANG67 = "input.cang67";
    public static final String HONGCHOUZHISHU = "hongchouzhishu";
    public static final String RZFZWCHMX = "rzfzwchmx";
    public static final String JQR_10000A1B_100 = "jqr_10000a1b_100";
    public static final String TIANJIAZHIBIAO = "tianjiazhibiao";
    public static final String DUOZHANGHAODENGLU = "duozhanghaodenglu";
    /**
     * Filled with "90004", it gives YANZHENGMA_90004_MEIGUKAIHU; filled with "rt", it gives
     * YANZHENGMA_RT_MEIGUKAIHU. Both fixed variants are declared separately, so a value change
     * must be made in all three for them to keep matching.
     */
    public static final String YANZHENGMA_S_MEIGUKAIHU = "yanzhengma.%s.meigukaihu";
    public static final String WEITUODENGLU = "weituodenglu";
    public static final String TISHI = "tishi";
    public static final String KAITONGKJ = "kaitongkj";
    public static final String CASE = "case";
    public static final String YUNYING = "yunying";
    /**
     * An underscore-joined stem. The .top, .bottom, .open, .close, .all, .zixuan, .set, .share and
     * .bankuai keys add one dot segment to it. FENSHI_PANKOU ("fenshi_pankou.") instead ends in a
     * dot, and FENSHI_PANKOU_DXJL_SET_2 uses an underscore before "set", so it differs from
     * FENSHI_PANKOU_DXJL_SET.
     */
    public static final String FENSHI_PANKOU_DXJL = "fenshi_pankou_dxjl";
    public static final String DESP_S = "desp.%s";
    public static final String DANGRICHENGJIAO_S = "dangrichengjiao.%s";
    public static final String HANGYE_2 = "hangye";
    public static final String TIAOJIAN = "tiaojian";
    public static final String MA5 = ".ma5";
    public static final String SELL_CHAGPRICE_BUY2 = ".sell.chagprice.buy2";
    public static final String ZIXUAN_3 = "zixuan";
    public static final String WEIXINHY = "weixinhy";
    public static final String DENGLUWEITUO = "dengluweituo";
    public static final String INPUT_CANG50 = "input.cang50";
    public static final String PUSHUNBINDFAIL = "pushunbindfail";
    public static final String RZFZYCHMX = "rzfzychmx";
    public static final String ZIXUAN_FZZX_SORT = "zixuan_fzzx_sort";
    public static final String SHANCHUZHIBIAO = "shanchuzhibiao";
    public static final String BANGZHU_RT_MEIGUKAIHU = "bangzhu.rt.meigukaihu";
    /**
     * String.format(MIANFEIKAIHU_S_MEIGUKAIHU, "90004") equals MIANFEIKAIHU_90004_MEIGUKAIHU, the
     * only fixed variant of this template declared in the class.
     */
    public static final String MIANFEIKAIHU_S_MEIGUKAIHU = "mianfeikaihu.%s.meigukaihu";
    public static final String DLYDWT = "dlydwt";
    public static final String TONGBUCHICANG = "tongbuchicang";
    public static final String XIEYI = "xieyi";
    public static final String BUY = "buy";
    public static final String YUNYING_CLOSE = "yunying.close";
    public static final String FENSHI_PANKOU_DXJL_TOP = "fenshi_pankou_dxjl.top";
    public static final String DETAILS_S = "details.%s";
    public static final String DANGRIWEITUO_S = "dangriweituo.%s";
    public static final String GAINIAN = "gainian";
    public static final String CHANGE_2 = "change";
    public static final String MA10 = ".ma10";
    public static final String SELL_CHAGPRICE_BUY3 = ".sell.chagprice.buy3";
    public static final String HANGQING = "hangqing";
    public static final String ZHOUQI = "zhouqi";
    public static final String WOYAODINGGOU = "woyaodinggou";
    public static final String INPUT_CANG33 = "input.cang33";
    public static final String XINGUSHENGOU = "xingushengou";
    public static final String RQFZWCHMX = "rqfzwchmx";
    public static final String ZIXUAN_FZQS = "zixuan_fzqs";
    public static final String ZHANSHIZHIBIAO = "zhanshizhibiao";
    public static final String YANZHENGMA_RT_MEIGUKAIHU = "yanzhengma.rt.meigukaihu";
    public static final String ZHANGHUXIEYI_S_MEIGUKAIHU = "zhanghuxieyi.%s.meigukaihu";
    public static final String ZHJYMM = "zhjymm";
    public static final String PK = "pk";
    public static final String KAIQI = "kaiqi";
    public static final String CHECK_2 = "check";
    public static final String ZHEDANG = "zhedang.";
    public static final String FENSHI_PANKOU_DXJL_BOTTOM = "fenshi_pankou_dxjl.bottom";
    public static final String DIALOG_IPO_SHENGOU = "dialog_ipo_shengou";
    public static final String LISHIWEITUO_S = "lishiweituo.%s";
    public static final String MORE = "more";
    public static final String EXTEND = "extend";
    public static final String MA20 = ".ma20";
    public static final String SELL_CHAGPRICE_BUY4 = ".sell.chagprice.buy4";
    public static final String JIAOYI_2 = "jiaoyi";
    public static final String ZHIBIAO = "zhibiao";
    public static final String JINGCAIANLI = "jingcaianli";
    public static final String INPUT_CANG25 = "input.cang25";
    public static final String YINZHENGZHUANZHANG = "yinzhengzhuanzhang";
    public static final String RQFZYCJMX = "rqfzycjmx";
    public static final String QSSORTS = "qssorts";
    public static final String ZHIBIAOSHEZHI_TIANJIA = "zhibiaoshezhi.tianjia";
    public static final String TIAOKUAN_RT_MEIGUKAIHU = "tiaokuan.rt.meigukaihu";
    public static final String KAIHUCHAXUN_S_MEIGUKAIHU = "kaihuchaxun.%s.meigukaihu";
    public static final String BDKFDH = "bdkfdh";
    public static final String SHOUGONGJI_2 = "shougongji";
    public static final String FANHUI_2 = "fanhui";
    public static final String MIN = "min";
    public static final String ZUO = "zuo";
    public static final String FENSHI_PANKOU_DXJL_OPEN = "fenshi_pankou_dxjl.open";
    /**
     * For an argument x, String.format(DIALOG_IPO_SHENGOU_S, x) gives the same text as
     * DIALOG_IPO_SHENGOU + DOT + x. DIALOG_PUSH_S relates to DIALOG_PUSH in the same way.
     */
    public static final String DIALOG_IPO_SHENGOU_S = "dialog_ipo_shengou.%s";
    public static final String LISHICHENGJIAO_S = "lishichengjiao.%s";
    public static final String KANZIJIN = "kanzijin";
    public static final String STOP = "stop";
    public static final String MA30 = ".ma30";
    public static final String SELL_CHAGPRICE_BUY5 = ".sell.chagprice.buy5";
    public static final String ZIXUN = "zixun";
    public static final String LEVEL2 = "level2";
    public static final String QUXIAO = "quxiao";
    public static final String CLOSE_3 = "close";
    public static final String XIUGAIMIMA = "xiugaimima";
    public static final String RZRQKCDBZJ = "rzrqkcdbzj";
    public static final String WJ = "wj";
    public static final String ZHIBIAOSHEZHI_SHANCHU = "zhibiaoshezhi.shanchu";
    public static final String KAIHU1_RT_MEIGUKAIHU = "kaihu1.rt.meigukaihu";
    public static final String CHAXUN_S_MEIGUKAIHU = "chaxun.%s.meigukaihu";
    public static final String DENGLUKEYONG = "denglukeyong";
    public static final String ZICHANFENXI = "zichanfenxi";
    public static final String CHENGGONG = "chenggong";
    public static final String SEC = "sec";
    public static final String YOU = "you";
    public static final String FENSHI_PANKOU_DXJL_CLOSE = "fenshi_pankou_dxjl.close";
    public static final String DIALOG_PUSH = "dialog_push";
    public static final String CUNQUZIJIN_S = "cunquzijin.%s";
    public static final String WENCAI = "wencai";
    public static final String CONTINUE = "continue";
    public static final String MA60 = ".ma60";
    public static final String SELL_CHAGPRICE_DIETING = ".sell.chagprice.dieting";
    public static final String SHOUYE_2 = "shouye";
    public static final String SETKXIAN = "setkxian";
    public static final String SWITCHKXIAN = "switchkxian";
    public static final String QUXIAO_2 = "quxiao";
    public static final String FANKUIBANGZHU = "fankuibangzhu";
    public static final String RZRQZJLS = "rzrqzjls";
    public static final String ZIXUAN_FZQS_QSSORT = "zixuan_fzqs_qssort";
    public static final String ZHIBIAOSHEZHI_SHEZHI = "zhibiaoshezhi.shezhi";
    public static final String K_RT_MEIGUKAIHU = "k.rt.meigukaihu";
    /**
     * Shares the "chaxun.%s." head with CHAXUN_S_MEIGUKAIHU but ends differently. The same
     * argument therefore yields two distinct keys: "a" gives "chaxun.a.dengluyudaowenti" here and
     * "chaxun.a.meigukaihu" there.
     */
    public static final String CHAXUN_S_DENGLUYUDAOWENTI = "chaxun.%s.dengluyudaowenti";
    public static final String CHICANGKEYONG = "chicangkeyong";
    public static final String WODEZICHAN = "wodezichan";
    public static final String WANCHENG_2 = "wancheng";
    public static final String ZHUBIMINGXI = "zhubimingxi";
    public static final String SOUSUO_2 = "sousuo";
    public static final String FENSHI_PANKOU_DXJL_ALL = "fenshi_pankou_dxjl.all";
    public static final String DIALOG_PUSH_S = "dialog_push.%s";
    public static final String CUNRUZIJIN_S = "cunruzijin.%s";
    public static final String DES = "des";
    public static final String DELETE = "delete";
    public static final String SHPBUY = ".shpbuy";
    public static final String PUSH_QUXIAO = ".push.quxiao";
    public static final String GONGGE = "_gongge.";
    public static final String YEJIANMOSHI_S = "yejianmoshi.%s";
    public static final String ZHIBIAOBTN = "zhibiaobtn";
    public static final String OK = "ok";
    public static final String TUICHUWEITUO = "tuichuweituo";
    public static final String RQBDQ = "rqbdq";
    public static final String OPEN_2 = "open";
    public static final String ZHIBIAOSHEZHI_TUODONG = "zhibiaoshezhi.tuodong";
    public static final String KAIHU2_RT_MEIGUKAIHU = "kaihu2.rt.meigukaihu";
    /**
     * Starts with upper-case "ID". Formatting it with "90004" yields exactly
     * IDZHENGMIAN_90004_MEIGUKAIHU, but a lower-cased copy of either would no longer match under
     * equals. IDFANMIAN_S_MEIGUKAIHU has the same shape.
     */
    public static final String IDZHENGMIAN_S_MEIGUKAIHU = "IDzhengmian.%s.meigukaihu";
    public static final String CUNRUZIJIN = "cunruzijin";
    public static final String TONGBU = "tongbu";
    public static final String QUXIAO_3 = "quxiao";
    public static final String KAIHU_2 = "kaihu";
    public static final String ZHISHUFENSHI = "zhishufenshi.";
    public static final String FENSHI_PANKOU_DXJL_ZIXUAN = "fenshi_pankou_dxjl.zixuan";
    /**
     * The only %d template here, so the argument must be an integral type such as Integer, Long or
     * BigInteger. String.format(PUSH_D, 7) gives "push_7" and -1 gives "push_-1". A String
     * argument throws IllegalFormatConversionException.
     */
    public static final String PUSH_D = "push_%d";
    public static final String QUCHUZIJIN_S = "quchuzijin.%s";
    public static final String SHUT = "shut";
    public static final String CHONGQI = "chongqi";
    public static final String SHPSELL = ".shpsell";
    public static final String PUSH_OPEN = ".push.open";
    public static final String XIAOXIZHONGXIN = "xiaoxizhongxin";
    public static final String JIAOYISHICHANG = "jiaoyishichang";
    public static final String ZHIBIAOCONTENT = "zhibiaocontent";
    public static final String OK_CHEDAN = "ok.chedan";
    public static final String DUOZHANGHAODIALOG = "duozhanghaodialog";
    public static final String RZBDQ = "rzbdq";
    public static final String CLOSE_4 = "close";
    public static final String ZHIBIAOSHEZHI_JUNXIANSHEZHI = "zhibiaoshezhi.junxianshezhi";
    public static final String PAIZHAO_RT_MEIGUKAIHU = "paizhao.rt.meigukaihu";
    public static final String IDFANMIAN_S_MEIGUKAIHU = "IDfanmian.%s.meigukaihu";
    public static final String FENGKONG = "fengkong";
    public static final String KAIHUZHUANHU_XIAZAITISHI_QUEDIN = "kaihuzhuanhu.xiazaitishi.quedin";
    public static final String SHANCHU_3 = "shanchu";
    public static final String ADD_2 = "add";
    public static final String FENSHI_ZHISHUFENSHI = "fenshi_zhishufenshi.";
    public static final String FENSHI_PANKOU_DXJL_SET = "fenshi_pankou_dxjl.set";
    /**
     * String.format(FENSHI_S, "a") gives "fenshi_a". Appending DOT and MAIRU to that result gives
     * "fenshi_a.mairu", the same text as String.format(FENSHI_S_MAIRU, "a"), and MAICHU with
     * FENSHI_S_MAICHU works alike.
     */
    public static final String FENSHI_S = "fenshi_%s";
    public static final String YIJIANFANKUI_S = "yijianfankui.%s";
    public static final String SHUAXIN_2 = "shuaxin";
    public static final String QUXIAO_4 = ".quxiao";
    public static final String CHAGPERIOD = ".chagperiod";
    public static final String CONFIRM_SUCCESS = ".confirm.success";
    public static final String REFRESH_2 = "refresh";
    public static final String QIEHUANFUWUQI = "qiehuanfuwuqi";
    public static final String WUDAN = "wudan";
    public static final String ZHOUQIBTN = "zhouqibtn";
    /**
     * The value ends with a space, and the space is part of the key. It does not equal
     * "shipanjiaoyi.qiehuanzijinhao" under equals, while trim() on it gives that shorter text.
     */
    public static final String SHIPANJIAOYI_QIEHUANZIJINHAO = "shipanjiaoyi.qiehuanzijinhao ";
    public static final String RZRQFZBDLS = "rzrqfzbdls";
    public static final String FZDIANJI = "fzdianji";
    public static final String ZHIBIAOSHEZHI_SHIYONGZHIBIAO = "zhibiaoshezhi.shiyongzhibiao";
    public static final String XIANGCE_RT_MEIGUKAIHU = "xiangce.rt.meigukaihu";
    public static final String JIHUOZHANGHU_S_MEIGUKAIHU = "jihuozhanghu.%s.meigukaihu";
    public static final String CHICANGKEQU = "chicangkequ";
    public static final String KAIHUZHUANHU_XIAZAITISHI_QUXIAO = "kaihuzhuanhu.xiazaitishi.quxiao";
    public static final String TIANJIA = "tianjia";
    /**
     * Ends in a dot, while LIST_2 holds the same word with a trailing underscore. "list." + "a"
     * and "list_" + "a" are therefore separate keys.
     */
    public static final String LIST = "list.";
    public static final String JIAZIXUAN = "jiazixuan";
    public static final String FENSHI_PANKOU_DXJL_SHARE = "fenshi_pankou_dxjl.share";
    public static final String FENSHI_S_MAIRU = "fenshi_%s.mairu";
    public static final String LIANXIKEFU_S = "lianxikefu.%s";
    public static final String DESDDJL = "desddjl";
    public static final String QUEREN = ".queren";
    public static final String DAY = ".day";
    public static final String CONFIRM_FAILED = ".confirm.failed";
    public static final String NOTLOGIN = "notlogin";
    public static final String ZIDONGCHONGLIAN_S = "zidongchonglian.%s";
    public static final String CHENGJIAO = "chengjiao";
    public static final String CAOZUOTIAOYINCANG = "caozuotiaoyincang";
    public static final String SHIPANJIAOYI_SHANCHUZIJINHAO = "shipanjiaoyi.shanchuzijinhao";
    public static final String RZRQJGD = "rzrqjgd";
    public static final String CHECK_3 = "check";
    public static final String PINGLUN = "pinglun";
    public static final String KAIHU3_RT_MEIGUKAIHU = "kaihu3.rt.meigukaihu";
    public static final String DENGLUZHANGHU_S_MEIGUKAIHU = "dengluzhanghu.%s.meigukaihu";
    public static final String CHICANGZONGXIANJIN = "chicangzongxianjin";
    public static final String MINGXI = "mingxi";
    public static final String JIEBANG = "jiebang";
    public static final String JIEGUO = "jieguo.";
    public static final String MORE_2 = "more";
    public static final String FENSHI_PANKOU_DXJL_BANKUAI = "fenshi_pankou_dxjl.bankuai";
    public static final String FENSHI_S_MAICHU = "fenshi_%s.maichu";
    public static final String SHUAXIN_S = "shuaxin.%s";
    public static final String LIST_2 = "list_";
    public static final String REFRESH_3 = "refresh";
    /**
     * Java identifiers cannot begin with a digit, so the names of digit-led values put a word
     * first or spell the digits out. MIN60 holds ".60min", TWO_JINCHA holds ".2jincha" and ONE_D
     * holds ".1d". Other code compares the value, not the name.
     */
    public static final String MIN60 = ".60min";
    public static final String SEMI = ".semi";
    public static final String LOGIN = "login";
    public static final String XUANZHUANPINGMU_S = "xuanzhuanpingmu.%s";
    public static final String MINGXI_2 = "mingxi";
    public static final String CAOZUOTIAOZHANKAI = "caozuotiaozhankai";
    public static final String SHIPANJIAOYI_QUERENSHANCHU = "shipanjiaoyi.querenshanchu";
    public static final String TONGBUZIXUAN = "tongbuzixuan";
    public static final String LOGIN_2 = "login";
    public static final String FAXINTIE = "faxintie";
    public static final String XIANGCE2_RT_MEIGUKAIHU = "xiangce2.rt.meigukaihu";
    public static final String KAIHUZHUNBEI_S_MEIGUKAIHU = "kaihuzhunbei.%s.meigukaihu";
    public static final String DENGLUMAIRU = "denglumairu";
    public static final String SHOWZCDETAIL = "showzcdetail";
    public static final String IFUND_REQUESTCUST_FAIL = "ifund.requestcust.fail";
    public static final String JUMP = "jump";
    public static final String FENSHI_MORE = "fenshi_more.";
    public static final String FENSHI_PANKOU_DXJL_SET_2 = "fenshi_pankou_dxjl_set";
    public static final String WUDANGXIADAN = "wudangxiadan";
    public static final String MOREN_2 = "moren";
    public static final String CHAKAN = "chakan";
    public static final String MIN30 = ".30min";
    public static final String AUTO = ".auto";
    public static final String VIP = "vip";
    public static final String SHENGDIANSHEZHI = "shengdianshezhi";
    public static final String WUBAIDANG_2 = "wubaidang";
    public static final String CHUFUQUAN = "chufuquan";
    public static final String SHIPANJIAOYI_QUXIAOSHANCHU = "shipanjiaoyi.quxiaoshanchu";
    public static final String G_ZIXUAN_MENU = "g_zixuan.menu";
    public static final String FZMOREN = "fzmoren";
    public static final String CHAKANREMENTIEZI = "chakanrementiezi";
    public static final String PAIZHAO2_RT_MEIGUKAIHU = "paizhao2.rt.meigukaihu";
    public static final String GERENZILIAO_S_MEIGUKAIHU = "gerenziliao.%s.meigukaihu";
    public static final String DENGLUMAICHU = "denglumaichu";
    public static final String HIDEZCDETAIL = "hidezcdetail";
    public static final String IFUND_REQUESTCUST_SUCCESS = "ifund.requestcust.success";
    public static final String LOGIN_3 = "login";
    public static final String FENSHI_MORE_SHARE = "fenshi_more_share";
    public static final String SKILLS = "skills";
    public static final String SHIDANGXIADAN = "shidangxiadan";
    public static final String PAIXU = "paixu";
    public static final String ZICHANFENXI_2 = "zichanfenxi";
    public static final String MIN15 = ".15min";
    public static final String SHUOMING = ".shuoming";
    public static final String DAYMODE_S = "daymode.%s";
    public static final String XIAOXITUISONG = "xiaoxituisong";
    public static final String ZHUBIMINGXI_2 = "zhubimingxi";
    public static final String FANGDA = "fangda";
    public static final String WEITUOMAIRU = "weituomairu";
    public static final String G_ZIXUAN_MENU_DEL = "g_zixuan_menu.del";
    public static final String TIAOJIAN_2 = "tiaojian";
    public static final String BANGDINGSHOUJI = "bangdingshouji";
    public static final String KAIHU4_RT_MEIGUKAIHU = "kaihu4.rt.meigukaihu";
    public static final String BEIJINGZILIAO_S_MEIGUKAIHU = "beijingziliao.%s.meigukaihu";
    public static final String DENGLUCHICANG = "dengluchicang";
    public static final String ZICHANHUIZONG_CLICK = "zichanhuizong.click";
    public static final String IFUND_REQUESTCUST_REMOVESYNC = "ifund.requestcust.removesync";
    public static final String HELP = "help";
    public static final String YUJING = "yujing";
    public static final String FENSHI_LINGZHANG = "fenshi_lingzhang.";
    public static final String WUBAIDANGXIADAN = "wubaidangxiadan";
    public static final String QUXIAOPAIXU = "quxiaopaixu";
    public static final String WEITUO = "weituo";
    public static final String CHAGSHAPE = ".chagshape";
    public static final String CONFIRM_LIMIT = ".confirm.limit";
    public static final String GUANGGAO = "guanggao";
    public static final String QIEHUANZHANGHAO = "qiehuanzhanghao";
    public static final String MAIRU = "mairu";
    public static final String SUOXIAO = "suoxiao";
    public static final String WEITUOMAICHU = "weituomaichu";
    public static final String G_ZIXUAN_MENU_TOTOP = "g_zixuan_menu.totop";
    public static final String UPDATE = "update";
    public static final String BUZAIXIANSHI = "buzaixianshi";
    public static final String KAIHU5_RT_MEIGUKAIHU = "kaihu5.rt.meigukaihu";
    public static final String TOUZIXIGUAN_S_MEIGUKAIHU = "touzixiguan.%s.meigukaihu";
    public static final String DENGLUWEITUO_2 = "dengluweituo";
    public static final String IFUND_TONGBU = "ifund.tongbu";
    public static final String BANGZHU_2 = "bangzhu";
    public static final String YUNYING_2 = "yunying";
    public static final String LUNGU = "lungu";
    public static final String FENSHI_LINGDIE = "fenshi_lingdie.";
    public static final String MAIMAIXIADAN = "maimaixiadan";
    public static final String YUANYIN = "yuanyin";
    public static final String WEITUO_2 = ".weituo";
    public static final String JINCHA = ".jincha";
    public static final String CHANGE_3 = ".change";
    /**
     * Two ordinary %s placeholders, filled left to right: String.format(SCROLL_S_TO_S, "a", "b")
     * gives "scroll.a.to.b". Passing only one argument throws MissingFormatArgumentException, and
     * surplus arguments are ignored.
     */
    public static final String SCROLL_S_TO_S = "scroll.%s.to.%s";
    public static final String FANKUIYUBANGZHU = "fankuiyubangzhu";
    public static final String MAICHU = "maichu";
    public static final String PINGYIZUO = "pingyizuo";
    public static final String WEITUOCHEDAN = "weituochedan";
    public static final String G_ZIXUAN_MENU_TOEND = "g_zixuan_menu.toend";
    public static final String INTRO = "intro";
    public static final String GUANBI = "guanbi";
    public static final String CHAXUN_RT_MEIGUKAIHU = "chaxun.rt.meigukaihu";
    public static final String ZHANGHUQIANMING_S_MEIGUKAIHU = "zhanghuqianming.%s.meigukaihu";
    public static final String PANKOU = "pankou";
    public static final String IFUND_TIANJIA = "ifund.tianjia";
    public static final String JIAOYI_QIEHUANZHANGHAO = "jiaoyi.qiehuanzhanghao";
    public static final String LOGIN_RZRQUNCHE = "login.rzrqunche";
    public static final String GUSHIREDIAN = "gushiredian";
    public static final String CHENGFENGU = "chengfengu";
    public static final String EXCEPTION_SYNC_YYBLIST = "exception_sync_yyblist";
    public static final String YUNYING_3 = "yunying";
    public static final String DETAIL = ".detail";
    public static final String TWO_JINCHA = ".2jincha";
    public static final String ONE_D = ".1d";
    /**
     * Begins with an underscore and ends with a %s slot: String.format(BANNER_S, "a") gives
     * "_banner.a", a tail that forms a full key only after some leading text. TOUZICANKAO_S,
     * DANTIAO_S, KUAIJIE_S, FANGZHEN_S and GUSHIZHIBO_S have the same shape.
     */
    public static final String BANNER_S = "_banner.%s";
    public static final String GUANYU = "guanyu";
    public static final String BIJI = "biji";
    public static final String PINGYIYOU = "pingyiyou";
    public static final String WEITUOCHICANG = "weituochicang";
    /**
     * String.format(ZIXUAN_FZ_S, 2) gives "zixuan_fz2". ZIXUAN_FZ_S_MENU, ZIXUAN_FZ_S_EDIT and
     * ZIXUAN_FZ_S_SORT put the argument in the same spot and add a suffix, and FZ_S on its own
     * gives "fz2".
     */
    public static final String ZIXUAN_FZ_S = "zixuan_fz%s";
    public static final String ZIXUAN_FZQS_LIST = "zixuan_fzqs_list";
    public static final String JYBUY = "jybuy.";
    public static final String CHAXUNZHUANKAIHU_RT_MEIGUKAIHU = "chaxunzhuankaihu.rt.meigukaihu";
    public static final String ERCIXIUGAI_S_MEIGUKAIHU = "ercixiugai.%s.meigukaihu";
    public static final String YANBAO = "yanbao";
    public static final String IFUND_SHANCHUTONGBU = "ifund.shanchutongbu";
    public static final String JIAOYI_QIEHUANZHANGHAO_QUXIAO = "jiaoyi.qiehuanzhanghao.quxiao";
    public static final String LOGIN_RZRQCHE = "login.rzrqche";
    public static final String MAIZHISHU = "maizhishu";
    public static final String TOPZHANGFU_2 = "topzhangfu";
    public static final String EXCEPTION_SYNC_YYBLIST_ACCTYPE = "exception_sync_yyblist_acctype";
    public static final String GUIJINSHU = "guijinshu";
    public static final String HANGQING_2 = ".hangqing";
    public static final String DIBEILI = ".dibeili";
    public static final String THREE_D = ".3d";
    public static final String TOUZICANKAO_S = "_touzicankao.%s";
    public static final String SHENGJI = "shengji";
    public static final String TIXING = "tixing";
    /**
     * Mixed case "klineDK", while KLINEDKHELP is all lower case, "klinedkhelp". KLINEDK + "help"
     * gives "klineDKhelp", which does not equal KLINEDKHELP under equals.
     */
    public static final String KLINEDK = "klineDK";
    public static final String WEITUOCHAXUN = "weituochaxun";
    public static final String FZ_S = "fz%s";
    public static final String EDIT = "edit";
    public static final String JYSELL = "jysell.";
    public static final String XIUGAISHENQING_RT_MEIGUKAIHU = "xiugaishenqing.rt.meigukaihu";
    public static final String PAGE_S_MEIGUKAIHU = "page.%s.meigukaihu";
    public static final String XINWEN = "xinwen";
    public static final String PAGE_WODEZICHAN_ZIJINZHANGHU = "page.wodezichan.zijinzhanghu";
    public static final String JIAOYI_DUOZHANGHU_DENGLUZHONG = "jiaoyi.duozhanghu.dengluzhong";
    public static final String LOGIN_RZRQ = "login.rzrq";
    public static final String REFRESH_4 = "refresh";
    public static final String TOPDIEFU_2 = "topdiefu";
    public static final String EXCEPTION_SYNC_YYBLIST_ACCNATURETYPE = "exception_sync_yyblist_accnaturetype";
    public static final String GUONEIQIHUO = "guoneiqihuo";
    public static final String CHAKAN_2 = ".chakan";
    public static final String SICHA = ".sicha";
    public static final String FIVE_D = ".5d";
    public static final String HEXINTJ_ = "hexintj_";
    public static final String DANTIAO_S = "_dantiao.%s";
    public static final String REMENTUIJIAN = "rementuijian";
    public static final String LUNGU_2 = "lungu";
    public static final String XUANGU = "xuangu";
    public static final String WEITUOSHOUYESHUAXIN = "weituoshouyeshuaxin";
    public static final String ZX = "zx";
    public static final String PAIXU_2 = "paixu";
    public static final String JP_QUANCANG = "jp.quancang";
    public static final String CAITONG = "caitong";
    public static final String LOGINOUT_CONFIRM = "_loginout.confirm";
    public static final String LUNGU_3 = "lungu";
    public static final String WODEZICHAN_JIJINXIANGQING = "wodezichan.jijinxiangqing";
    public static final String JIAOYI_DUOZHANGHU_DENGLUZHONG_QUXIAO = "jiaoyi.duozhanghu.dengluzhong.quxiao";
    public static final String QIEHUAN = "qiehuan";
    public static final String PINZHONGGAISHU = "pinzhonggaishu";
    public static final String TOPCHENGJIAOE = "topchengjiaoe";
    public static final String EXCEPTION_WEITUO_ACCOUNT_NOUSERINFO = "exception_weituo_account_nouserinfo";
    /**
     * One of only two int constants, both compile-time values copied into callers. MODE_NONE is 0
     * and MODE_SINGLE is 1. No other mode value is declared here, so an int outside these two has
     * nothing in this class to match.
     */
    public static final int MODE_NONE = 0;
    public static final String GUOWAIQIHUO = "guowaiqihuo";
    public static final String REFRESH_5 = ".refresh";
    public static final String TWO_SICHA = ".2sicha";
    public static final String TEN_D = ".10d";
    /**
     * String.split takes a regular expression, and "." matches any character, so "a.b".split(DOT)
     * returns an empty array. Splitting on the literal dot needs Pattern.quote(DOT) or "\\.".
     * indexOf, contains and replace treat DOT as plain text.
     */
    public static final String DOT = ".";
    public static final String KUAIJIE_S = "_kuaijie.%s";
    public static final String RUANJIANFENXIANG = "ruanjianfenxiang";
    public static final String YUJING_2 = "yujing";
    public static final String SWITCHFENSHI = "switchfenshi";
    public static final String WEITUODUOZHANGHAODENGLU = "weituoduozhanghaodenglu";
    public static final String ZIXUAN_FZ_S_MENU = "zixuan_fz%s_menu";
    public static final String OK_2 = "ok";
    public static final String JP_BANCANG = "jp.bancang";
    public static final String KAIHU1_CAITONG_GANGGUKAIHU = "kaihu1.caitong.ganggukaihu";
    public static final String LOGINOUT_CANCEL = "_loginout.cancel";
    public static final String LINGZHANG = "lingzhang";
    public static final String WODEZICHAN_JIJINSHEZHI_BANGZHU = "wodezichan.jijinshezhi.bangzhu";
    public static final String JIAOYI_DENGLU_DUOZHANGHULIEBIAO_YIBANG = "jiaoyi.denglu.duozhanghuliebiao.yibang";
    public static final String GUANLI = "guanli";
    public static final String KAIHU_3 = "kaihu";
    public static final String CHUANGXIN = "chuangxin";
    public static final String EXCEPTION_HQAUTH_NOUSERDATA_EXCEPTION = "exception_hqauth_nouserdata_exception";
    public static final int MODE_SINGLE = 1;
    public static final String QIQUAN = "qiquan";
    public static final String REFRESHMORE = ".refreshmore";
    public static final String DIBEILI_2 = ".dibeili";
    public static final String TWENTY_D = ".20d";
    /**
     * An underscore is not a regex metacharacter, so split(UNDERSCORE) cuts on the literal
     * character: "fenshi_a".split(UNDERSCORE) gives ["fenshi", "a"].
     */
    public static final String UNDERSCORE = "_";
    public static final String FANGZHEN_S = "_fangzhen.%s";
    public static final String GENGDUOTUIJIAN = "gengduotuijian";
    public static final String CHEDAN = "chedan";
    public static final String TOFU = "tofu";
    public static final String CHICANGMAIRU = "chicangmairu";
    public static final String ZIXUAN_FZ_S_EDIT = "zixuan_fz%s_edit";
    public static final String QUANXUAN = "quanxuan";
    /**
     * The slash is part of the value. Java identifiers cannot contain '/', so the name uses an
     * underscore in its place. JP_1_4CANG and JP_2_3CANG follow the same rule, and JP_QUANCANG and
     * JP_BANCANG share the "jp." head.
     */
    public static final String JP_1_3CANG = "jp.1/3cang";
    public static final String KAIHU2_CAITONG_GANGGUKAIHU = "kaihu2.caitong.ganggukaihu";
    public static final String HANGQING_GANGMEIGU_GANGGU = "hangqing_gangmeigu_ganggu";
    public static final String LINGDIE = "lingdie";
    public static final String WODEZICHAN_JIJINSHEZHI_SHANCHU = "wodezichan.jijinshezhi.shanchu";
    public static final String JIAOYI_DENGLU_DUOZHANGHULIEBIAO_WEIBANG = "jiaoyi.denglu.duozhanghuliebiao.weibang";
    /**
     * A trailing-dot prefix. Appending ADD gives exactly JIAOYI_LOGIN_AGU_QIEHUAN_ADD,
     * "jiaoyi_login_agu_qiehuan.add".
     */
    public static final String JIAOYI_LOGIN_AGU_QIEHUAN = "jiaoyi_login_agu_qiehuan.";
    public static final String ZHENGU = "zhengu";
    public static final String YOUXIANGU = "youxiangu";
    public static final String JIAOYI_S = "jiaoyi_%s";
    public static final String HANGQING_GUZHI = "hangqing_guzhi";
    public static final String WAIHUI = "waihui";
    public static final String RETRY = ".retry";
    public static final String TYPEPROFIT = ".typeprofit";
    public static final String THIRTY_D = ".30d";
    /**
     * A bare %s template. String.format(FORMAT_S, 12) gives "12", and String.format(FORMAT_S,
     * (Object) null) gives "null", the same text as NULL_STRING.
     */
    public static final String FORMAT_S = "%s";
    public static final String GUSHIZHIBO_S = "_gushizhibo.%s";
    public static final String OPEN_3 = "open";
    public static final String SHANZIXUAN = "shanzixuan";
    public static final String TOCHU = "tochu";
    public static final String CHICANGMAICHU = "chicangmaichu";
    public static final String ZIXUAN_FZ_S_SORT = "zixuan_fz%s_sort";
    public static final String DEL_2 = "del";
    public static final String JP_1_4CANG = "jp.1/4cang";
    public static final String KAIHU3_CAITONG_GANGGUKAIHU = "kaihu3.caitong.ganggukaihu";
    public static final String HANGQING_GANGMEIGU_MEIGU = "hangqing_gangmeigu_meigu";
    public static final String GONGGAO = "gonggao";
    public static final String WODEZICHAN_JIJINSHEZHI_TONGBU = "wodezichan.jijinshezhi.tongbu";
    public static final String JIAOYI_DENGLUWEIBANGDING_DENGLU_BANGDING = "jiaoyi.dengluweibangding.denglu.bangding";
    public static final String JIAOYI_LOGIN_AGU_QIEHUAN_ADD = "jiaoyi_login_agu_qiehuan.add";
    public static final String BIJI_2 = "biji";
    public static final String JICHU = "jichu";
    public static final String PRICE = "price";
    public static final String HANGQING_HUSHEN = "hangqing_hushen";
    public static final String AIJIJIN = "aijijin";
    public static final String ERROR = ".error";
    public static final String TYPELOSS = ".typeloss";
    public static final String JIAOYI_TIAOJIAN_FENXIANG_AGU = "jiaoyi_tiaojian_fenxiang_agu";
    /**
     * As a regex, "|" is an empty alternation that matches at every position. "a|b".split(PIPE)
     * therefore splits between every character, giving ["a", "|", "b"]. Pattern.quote(PIPE) or
     * "\\|" splits on the bar itself.
     */
    public static final String PIPE = "|";
    public static final String OPEN_4 = "open";
    public static final String CLOSE_5 = "close";
    public static final String SHARE = "share";
    public static final String PDT_PMS_163_XIANFENG = "pdt_pms_163_xianfeng";
    public static final String CHICANGKANHANGQING = "chicangkanhangqing";
    public static final String ZIXUAN_EDIT_TIANJIA = "zixuan_edit_tianjia";
    public static final String SUM = "sum";
    public static final String JP_2_3CANG = "jp.2/3cang";
    public static final String KAIHU4_CAITONG_GANGGUKAIHU = "kaihu4.caitong.ganggukaihu";
    public static final String GANGGU = "ganggu";
    public static final String CAIWU = "caiwu";
    public static final String YK_AGREEMENT_S = "yk.agreement.%s";
    public static final String JIAOYI_DENGLUWEIBANGDING_DENGLU_BUBANGDING = "jiaoyi.dengluweibangding.denglu.bubangding";
    public static final String ADD_3 = "add";
    public static final String FENSHI_TIXING = "fenshi_tixing.";
    public static final String ZUOSHI = "zuoshi";
    public static final String NUMBER = "number";
    public static final String HANGQING_BANKUAI = "hangqing_bankuai";
    public static final String HUSHENJIJIN = "hushenjijin";
    public static final String YINDAO = ".yindao";
    public static final String CHAGTIME = ".chagtime";
    public static final String SHARE_SUCCESS = ".share.success";
    /**
     * Neither "&" nor EQUALS's "=" is a regex metacharacter outside a character class, so
     * String.split treats both literally, unlike DOT, PIPE and CARET.
     */
    public static final String AMPERSAND = "&";
    public static final String CLOSE_6 = "close";
    public static final String GROUP = "group";
    /**
     * A camel-case value among mostly lower-case keys. PERIODSWITCHACTION and INITTECHACTION share
     * the style, and equals against them is case-sensitive, so "techswitchaction" does not match.
     */
    public static final String TECHSWITCHACTION = "TechSwitchAction";
    public static final String PDT_PMS_163_DDJL = "pdt_pms_163_ddjl";
    public static final String YINGKUIFENXI_SHOW = "yingkuifenxi.show";
    public static final String MOVE = "move";
    public static final String ZIXUAN_FZQS_TIAOJIAN = "zixuan_fzqs_tiaojian";
    public static final String WEITUOLOGIN_ADS_ = "weituologin_ads_";
    public static final String KAIHU5_CAITONG_GANGGUKAIHU = "kaihu5.caitong.ganggukaihu";
    public static final String MEIGU = "meigu";
    public static final String JIANKUANG = "jiankuang";
    public static final String YK_AGREEMENT_FAIL = "yk.agreement.fail";
    public static final String BIAOTILAN_ZHANGHAO = "biaotilan.zhanghao";
    public static final String KAIHU_4 = "kaihu";
    public static final String FREE_ZHENGU_ = "free_zhengu_";
    public static final String XIEYI_2 = "xieyi";
    public static final String INPUT = "input";
    public static final String HANGQING_GANGMEIGU = "hangqing_gangmeigu";
    public static final String SHANGZHENGJIJIN = "shangzhengjijin";
    public static final String YINDAO_2 = "_yindao";
    public static final String CHAGTIME_OK = ".chagtime.ok";
    public static final String SHARE_FAILED = ".share.failed";
    public static final String EQUALS = "=";
    public static final String ALL = "all";
    public static final String CHILD = "child";
    public static final String PERIODSWITCHACTION = "PeriodSwitchAction";
    public static final String PDT_PMS_163_RADAR = "pdt_pms_163_radar";
    public static final String YINGKUIFENXI_CLICK = "yingkuifenxi.click";
    public static final String TIANJIA_2 = "tianjia";
    public static final String WYWC = "wywc";
    public static final String QIQUAN_2 = "qiquan";
    public static final String KAIHU6_CAITONG_GANGGUKAIHU = "kaihu6.caitong.ganggukaihu";
    public static final String GANGGU_2 = "ganggu.";
    public static final String GAINIANJIEXI = "gainianjiexi";
    public static final String YK_AGREEMENT_SUCC = "yk.agreement.succ";
    /**
     * The digit zero as text, not a number. Integer.parseInt(ZERO_VALUE) gives 0, and
     * ZERO_VALUE.equals(0) is false because an Integer is never equal to a String.
     */
    public static final String ZERO_VALUE = "0";
    public static final String DEL_SUM = "del.sum";
    public static final String FUNDBUS_MAIZHISHU = "fundbus_maizhishu";
    public static final String JINGXUAN = "jingxuan";
    public static final String SPIN = "spin";
    public static final String HANGQING_QITA = "hangqing_qita";
    public static final String SHENZHENGJIJIN = "shenzhengjijin";
    public static final String TJDXY = ".tjdxy";
    public static final String CHICANG_OPEN = ".chicang.open";
    public static final String FINISH = ".finish";
    /**
     * In a regex, "^" is a start-of-input anchor, not the caret character. split(CARET) does not
     * cut at carets and returns the input as one element. Pattern.quote(CARET) or "\\^" matches
     * the literal caret.
     */
    public static final String CARET = "^";
    public static final String MY = "my";
    public static final String CHU = "chu";
    public static final String INITTECHACTION = "InitTechAction";
    public static final String PDT_PMS_167 = "pdt_pms_167";
    public static final String HELP_2 = "help";
    public static final String TOTOP = "totop";
    public static final String ADD_4 = "add";
    public static final String DENGLU = "denglu";
    public static final String QUERENTIJIAO_GUOJING_GANGGUKAIHU = "querentijiao.guojing.ganggukaihu";
    public static final String MEIGU_2 = "meigu.";
    public static final String MAIMAIDUILIE = "maimaiduilie";
    /**
     * Uses explicit argument indexes %1$s and %2$s: String.format(YK_LOADDATA_S_S, "a", "b") gives
     * "yk.loaddata.a.b". Each slot names its argument, so output order follows the indexes rather
     * than slot position. Fewer than two arguments throws MissingFormatArgumentException.
     */
    public static final String YK_LOADDATA_S_S = "yk.loaddata.%1$s.%2$s";
    public static final String KANZIJIN_2 = "kanzijin";
    public static final String DEL_OK = "del.ok";
    public static final String FREE_GUSHIBIJI = "free_gushibiji";
    public static final String FAXINGFANGSHI = "faxingfangshi";
    public static final String DANGWEI = "dangwei";
    public static final String HANGQING_BANKUAI_GANGGU = "hangqing_bankuai_ganggu";
    public static final String FANGDAIBAO = "fangdaibao";
    public static final String TRY = ".try";
    public static final String BACK = ".back";
    public static final String TYPE = ".type";
    public static final String PAGE = "page";
    public static final String FANKUI = "fankui";
    public static final String QUEKOU = "quekou";
    public static final String PERIOD = "period";
    public static final String PDT_PMS_168 = "pdt_pms_168";
    public static final String JIAOCHENG_OK = "jiaocheng.ok";
    public static final String TOEND = "toend";
    public static final String FZXINJIAN = "fzxinjian";
    public static final String SHUAXIN_3 = "shuaxin";
    public static final String GANGMEIGUKAIHU = "gangmeigukaihu";
    public static final String GANGGUTONG_2 = "ganggutong";
    public static final String LINGZHANG_GENGDUO = "lingzhang.gengduo";
    public static final String YK_LOADDATA_FAIL = "yk.loaddata.fail";
    public static final String HANGYE_3 = "hangye";
    public static final String DEL_QUXIAO = "del.quxiao";
    public static final String FREE_KAITONG_DXJL = "free_kaitong_dxjl";
    public static final String LIANXUJINGJIA = "lianxujingjia";
    public static final String DROP = "drop";
    public static final String HANGQING_BANKUAI_MEIGU = "hangqing_bankuai_meigu";
    public static final String HUSHENZHAIQUAN = "hushenzhaiquan";
    public static final String ERROR_HIS = "error.his";
    public static final String BUY_TIJIAO = ".buy.tijiao";
    public static final String CHANGAN = ".changan";
    public static final String TAB = "tab";
    public static final String GERENZHONGXIN = "gerenzhongxin";
    public static final String FU = "fu";
    public static final String TECHID = "techid";
    public static final String PDT_PMS_169 = "pdt_pms_169";
    public static final String JIAOCHENG_CLOSE = "jiaocheng.close";
    public static final String FZRENAME = "fzrename";
    public static final String FREE_INTRO_FZQS = "free_intro_fzqs";
    public static final String FENSHIZHANKAI_DIANJI = "fenshizhankai.dianji";
    /**
     * Holds the same text as BANGZHU_90004_MEIGUKAIHU. The two are separate declarations, so
     * editing one leaves the other unchanged.
     */
    public static final String BANGZHU_90004_MEIGUKAIHU_2 = "bangzhu.90004.meigukaihu";
    public static final String ZHISHU_2 = ".zhishu";
    public static final String LINGDIE_GENGDUO = "lingdie.gengduo";
    public static final String YK_LOADDATA_SUCC = "yk.loaddata.succ";
    public static final String GAINIAN_2 = "gainian";
    public static final String CLOSE_SUM = "close.sum";
    public static final String MAR_ALL_207_ZHULI = "mar_all_207_zhuli";
    public static final String MOREN_3 = "moren";
    public static final String ROSE = "rose";
    /**
     * Same text as HANGQING_GANGMEIGU_GANGGU. Appending "_more" gives
     * HANGQING_GANGMEIGU_GANGGU_MORE.
     */
    public static final String HANGQING_GANGMEIGU_GANGGU_2 = "hangqing_gangmeigu_ganggu";
    public static final String SHANGZHENGZHAIQUAN = "shangzhengzhaiquan";
    public static final String ERROR_JOB = "error.job";
    public static final String SELL_TIJIAO = ".sell.tijiao";
    public static final String FIRSTYYTJD = ".firstyytjd";
    public static final String TABBAR = "tabbar";
    public static final String JIAODIAN_S = "jiaodian.%s";
    public static final String JUN = "jun";
    public static final String FENSHI_XINWEN_S = "fenshi_xinwen.%s";
    public static final String PDT_PMS_170 = "pdt_pms_170";
    public static final String RZRQ = "rzrq";
    public static final String FZBIANJI = "fzbianji";
    public static final String FREE_IWENCAI_RESULT_XUANGU = "free_iwencai_result_xuangu";
    public static final String FENSHISOUSUO_DIANJI = "fenshisousuo.dianji";
    public static final String YANZHENGMA_90004_MEIGUKAIHU = "yanzhengma.90004.meigukaihu";
    public static final String HANGQING_GANGGU_GENGDUO_ZHUBAN = "hangqing.ganggu.gengduo.zhuban";
    public static final String ZHIBOSHI = "zhiboshi";
    public static final String YK_LOADDATA_TIMEOUT = "yk.loaddata.timeout";
    public static final String DIYU = "diyu";
    public static final String ADD_5 = "add";
    public static final String MAR_ALL_207_FSTP = "mar_all_207_fstp";
    public static final String PAIXU_3 = "paixu";
    public static final String CANG100 = "cang100";
    public static final String HANGQING_GANGMEIGU_MEIGU_2 = "hangqing_gangmeigu_meigu";
    public static final String SHENZHENGZHAIQUAN = "shenzhengzhaiquan";
    public static final String ERROR_UPLOAD = "error.upload";
    public static final String BUY_2 = ".buy";
    public static final String YYTJD = ".yytjd";
    public static final String TITLEBAR = "titlebar";
    public static final String ZIXUN_S = "zixun.%s";
    public static final String JUNXIAN_S = "junxian%s";
    public static final String FENSHI_YANBAO_S = "fenshi_yanbao.%s";
    public static final String F10 = "f10";
    public static final String ZICHANFUZHAI = "zichanfuzhai";
    public static final String FZXINJIAN_2 = "fzxinjian";
    public static final String FREE_IWENCAI_INDEX = "free_iwencai_index";
    public static final String FENSHIZHANGKAI_HUADONG = "fenshizhangkai.huadong";
    public static final String MIANFEIKAIHU_90004_MEIGUKAIHU = "mianfeikaihu.90004.meigukaihu";
    public static final String HANGQING_GANGGU_GENGDUO_CHUANGYEBAN = "hangqing.ganggu.gengduo.chuangyeban";
    public static final String INDUSTRY = "industry";
    public static final String YK_SYNC_SUCC = "yk.sync.succ";
    public static final String DES_2 = "des";
    public static final String DIALOG_LOGINKJ = "dialog_loginkj";
    public static final String METALS_PINGZHONG = "metals_pingzhong";
    public static final String SHOUYE_GUIJINSHU_KEFU = "shouye_guijinshu.kefu";
    public static final String CANG50 = "cang50";
    public static final String GANGGUBANKUAI = "ganggubankuai";
    public static final String SHANGZHENGAGU = "shangzhengagu";
    public static final String TIAOJIANNULL = "tiaojiannull";
    public static final String SELL = ".sell";
    public static final String HELP_3 = ".help";
    public static final String INDEXBAR = "indexbar";
    public static final String ZIJIN = "zijin";
    public static final String HEXINUTILS = "HexinUtils";
    public static final String ZHEDANG_HANGQING = "zhedang.hangqing";
    public static final String XIAZAIPDF = "xiazaipdf";
    public static final String DANBAOPINBUY = "danbaopinbuy";
    public static final String FZGUANLI = "fzguanli";
    public static final String CC = "cc";
    public static final String HEYUEDIANJI = "heyuedianji";
    public static final String TIOKUAN_90004_MEIGUKAIHU = "tiokuan.90004.meigukaihu";
    public static final String G_FENSHI_MEIGU_ZHEDANG_HANGQING = "g_fenshi_meigu.zhedang.hangqing";
    public static final String SHANGZHENGZHISHU = "shangzhengzhishu";
    public static final String YK_SYNC_TIMEOUT = "yk.sync.timeout";
    public static final String OPEN_5 = "open";
    public static final String DIALOG_LOGINKJ_OK = "dialog_loginkj.ok";
    public static final String METALS_KAIHU = "metals_kaihu";
    public static final String SHOUYE_GUIJINSHU_KAIHU = "shouye_guijinshu.kaihu";
    public static final String CANG33 = "cang33";
    public static final String MEIGUBANKUAI = "meigubankuai";
    public static final String SHANGZHENGBGU = "shangzhengbgu";
    public static final String HELP_4 = ".help";
    public static final String BUY_CHAGPRICE = ".buy.chagprice";
    public static final String TRY_2 = ".try";
    public static final String CONTENT = "content";
    public static final String ZHENGQUAN = "zhengquan";
    public static final String KLINEDKHELP = "klinedkhelp";
    public static final String FENSHI_YIDONG = "fenshi_yidong";
    public static final String DAKAIPDF = "dakaipdf";
    public static final String DANBAOPINSELL = "danbaopinsell";
    public static final String SXFANKUI = "sxfankui";
    public static final String CCHZ = "cchz";
    public static final String HEYUECHANGAN = "heyuechangan";
    public static final String GUANYUJIAWEI1_90004_MEIGUKAIHU_2 = "guanyujiawei1.90004.meigukaihu";
    public static final String HANGQING_GANGMEIGU_TITLEBAR_GENGDUO_KANZHULIZIJIN = "hangqing.gangmeigu.titlebar.gengduo.kanzhulizijin";
    public static final String SHENZHENGZHISHU = "shenzhengzhishu";
    public static final String YK_SYNC_AUTOLOAD = "yk.sync.autoload";
    public static final String CLOSE_7 = "close";
    public static final String DIALOG_LOGINKJ_QUXIAO = "dialog_loginkj.quxiao";
    public static final String FREE_KAITONG_FUNDFIGHT = "free_kaitong_fundfight";
    public static final String DESC = "desc";
    public static final String CANG60 = "cang60";
    public static final String GANGGUBANKUAI_MORE = "ganggubankuai_more";
    public static final String SHENZHENGAGU = "shenzhengagu";
    public static final String FREE_INTRO_TJDXY = "free_intro_tjdxy";
    public static final String SELL_CHAGPRICE = ".sell.chagprice";
    public static final String FREE_INTRO_HELP_YYTJD = "free_intro_help_yytjd";
    /**
     * Four-letter text, not a null reference, so NULL_STRING.equals(null) is false.
     * String.valueOf((Object) null) and "" + null both produce text equal to it.
     */
    public static final String NULL_STRING = "null";
    public static final String GONGSI = "gongsi";
    public static final String TIANJIA_3 = "tianjia";
    public static final String FENSHI_XIADAN = "fenshi.xiadan";
    public static final String LISHITIANJIA = "lishitianjia";
    public static final String RONGZIBUY = "rongzibuy";
    public static final String FZDIANJI_2 = "fzdianji";
    public static final String CCQS = "ccqs";
    public static final String HEYUERIQI = "heyueriqi.";
    public static final String KAIHUCHAXUN_90004_MEIGUKAIHU = "kaihuchaxun.90004.meigukaihu";
    public static final String HANGQING_GANGMEIGU_TITLEBAR_GENGDUO_TIAOJIANXUANGU = "hangqing.gangmeigu.titlebar.gengduo.tiaojianxuangu";
    public static final String CHUANGYEBAN = "chuangyeban";
    public static final String YK_QUERYJOB_INVALID = "yk.queryjob.invalid";
    public static final String ALL_2 = "all";
    public static final String AGREE = "agree";
    public static final String MAR_ALL_207_FENSHI_DDJL = "mar_all_207_fenshi_ddjl";
    public static final String ASC = "asc";
    public static final String CANG25 = "cang25";
    public static final String MEIGUBANKUAI_MORE = "meigubankuai_more";
    public static final String SHENZHENGBGU = "shenzhengbgu";
    public static final String TJ_ = "tj_";
    public static final String BUY_PRICE = ".buy.price";
    public static final String YYTJD_STOP = ".yytjd.stop";
    public static final String ICON = "icon";
    public static final String YANJIU = "yanjiu";
    public static final String QUXIAO_5 = "quxiao";
    public static final String FENSHI_XIADAN_S = "fenshi_xiadan.%s";
    public static final String LISHIDIANJI = "lishidianji";
    public static final String RONGQUANSELL = "rongquansell";
    public static final String FZYIWEI = "fzyiwei";
    public static final String ADDACC = "addacc";
    public static final String CONTENT_2 = "content";
    public static final String KAIHU1_90004_MEIGUKAIHU = "kaihu1.90004.meigukaihu";
    public static final String HANGQING_MEIGU_GENGDUO_REDIANMEIGU = "hangqing.meigu.gengduo.redianmeigu";
    public static final String ZHIDING = "zhiding";
    public static final String YK_QUERYJOB_SUCC = "yk.queryjob.succ";
    public static final String BANKUAI_2 = "bankuai";
    public static final String AGREE_RZRQ = "agree.rzrq";
    public static final String MAR_ALL_207_FENSHI_DDJE = "mar_all_207_fenshi_ddje";
    public static final String PAY_S = "pay.%s";
    public static final String JIAOYI_MAIRU = "jiaoyi_mairu.";
    public static final String ZHONGGAIGU_2 = "zhonggaigu";
    public static final String ZHONGXIAOBAN = "zhongxiaoban";
    public static final String TYPE_2 = ".type";
    public static final String BUY_NUM = ".buy.num";
    public static final String YYTJD_SHIBIESB_MGP = ".yytjd.shibiesb.mgp";
    public static final String PUSH = "push";
    public static final String CAOPAN = "caopan";
    public static final String BIANJI = "bianji";
    public static final String KJMAIRU = "kjmairu";
    public static final String LISHISHANCHU = "lishishanchu";
    public static final String CHEDAN_2 = "chedan";
    public static final String FZDEL = "fzdel";
    public static final String QIEHUAN_2 = "qiehuan";
    public static final String KAIHU_5 = "kaihu";
    public static final String KAIHU2_90004_MEIGUKAIHU = "kaihu2.90004.meigukaihu";
    public static final String HANGQING_MEIGU_GENGDUO_REDIANZHONGGAIGU = "hangqing.meigu.gengduo.redianzhonggaigu";
    public static final String HANGYEBANKUAI = "hangyebankuai";
    public static final String YK_QUERYJOB_FAIL = "yk.queryjob.fail";
    public static final String SET = "set";
    public static final String AGREE_RZRQCHE = "agree.rzrqche";
    public static final String MAR_ALL_207_FENSHI_BBD = "mar_all_207_fenshi_bbd";
    public static final String PAY_S_OK = "pay.%s.ok";
    public static final String JIAOYI_MAICHU = "jiaoyi_maichu.";
    public static final String HANGQING_GUZHI_MORE = "hangqing_guzhi_more";
    public static final String CHUANGYEBAN_2 = "chuangyeban";
    public static final String SOUSUO_3 = ".sousuo";
    public static final String SELL_PRICE = ".sell.price";
    public static final String YYTJD_SHIBIESB_GPBZC = ".yytjd.shibiesb.gpbzc";
    public static final String DIALOG_2 = "dialog";
    public static final String DAPAN = "dapan";
    public static final String WANCHENG_3 = "wancheng";
    public static final String KJMAICHU = "kjmaichu";
    public static final String JIEGUOTIANJIA = "jieguotianjia";
    public static final String ZHIJIEHUANKUAN = "zhijiehuankuan";
    public static final String DEL_3 = "del";
    public static final String SYNC = "sync";
    public static final String DUOZHANGHAOQIEHUAN = "duozhanghaoqiehuan";
    public static final String KAIHU3_90004_MEIGUKAIHU = "kaihu3.90004.meigukaihu";
    public static final String HANGQING_MEIGU_GENGDUO_ZHONGGAIGUDIEFUBANG = "hangqing.meigu.gengduo.zhonggaigudiefubang";
    public static final String HANGQINGGUZHI = "hangqingguzhi";
    public static final String YK_QUERYJOB_ING = "yk.queryjob.ing";
    public static final String DETAIL_2 = "detail";
    public static final String AGREE_RZRQUNCHE = "agree.rzrqunche";
    public static final String MAR_ALL_220_FENSHI_HANGQING = "mar_all_220_fenshi_hangqing";
    public static final String PAY_S_CANCEL = "pay.%s.cancel";
    public static final String G_MONI_BANNER_S = "g_moni.banner_%s";
    public static final String HANGQING_HUSHEN_MORE = "hangqing_hushen_more";
    public static final String SANBANA = "sanbana";
    public static final String UNABLE = ".unable";
    public static final String SELL_NUM = ".sell.num";
    public static final String YYTJD_SHIBIESB_GPBZC_RESPEAK = ".yytjd.shibiesb.gpbzc.respeak";
    public static final String EXIT = "exit";
    public static final String XINGU = "xingu";
    public static final String SHANCHU_4 = "shanchu";
    public static final String CHEDAN_3 = "chedan";
    public static final String JIEGUODIANJI = "jieguodianji";
    public static final String MAIQUANHUANKUAN = "maiquanhuankuan";
    public static final String ADD_6 = "add";
    public static final String CKSYNC = "cksync";
    public static final String CHURUJIN = "churujin";
    public static final String IDZHENGMIAN_90004_MEIGUKAIHU = "IDzhengmian.90004.meigukaihu";
    public static final String HANGQING_MEIGU_GENGDUO_ZHONGGAIGUZHANGFUBANG = "hangqing.meigu.gengduo.zhonggaiguzhangfubang";
    /**
     * Wraps "guoneizhishu", which is indexCategories[0], in a leading dot and a trailing
     * underscore, so "." + indexCategories[0] + "_" equals this constant. QITAZHISHU_ and
     * GUZHIQIHUO_ wrap two other entries of that array in the same way.
     */
    public static final String GUONEIZHISHU_ = ".guoneizhishu_";
    public static final String RISK_SUBMIT_SUCCESS = "risk.submit.success";
    public static final String SET_2 = "set";
    public static final String MACDY = "MACDY";
    public static final String MAR_ALL_77_FENSHI_HANGQING = "mar_all_77_fenshi_hangqing";
    public static final String JIAOYI_IPO_CHAXUN_S = "jiaoyi_ipo_chaxun.%s";
    /**
     * Two %s slots joined by an underscore: String.format(G_MONI_YUNYING_S_S, "a", "b") gives
     * "g_moni.yunying_a_b". If an argument itself contains an underscore, the result cannot be
     * split back into its two parts unambiguously.
     */
    public static final String G_MONI_YUNYING_S_S = "g_moni.yunying_%s_%s";
    public static final String HANGQING_BANKUAI_MORE = "hangqing_bankuai_more";
    public static final String SANBANB = "sanbanb";
    public static final String NOPOSITION = ".noposition";
    public static final String BUY_PRICE_INPUT = ".buy.price.input";
    public static final String YYTJD_SHIBIESB_MGP_RESPEAK = ".yytjd.shibiesb.mgp.respeak";
    public static final String ADVER_ = "adver_";
    public static final String QUANQIU = "quanqiu";
    public static final String WODEYUJING = "wodeyujing";
    public static final String JIAOYI_3 = "jiaoyi";
    public static final String LISHI = "lishi";
    public static final String ZHIJIEHUANQUAN = "zhijiehuanquan";
    public static final String SUM_2 = "sum";
    public static final String SYNCUPDT = "syncupdt";
    public static final String WEITUOBANGZHU = "weituobangzhu";
    public static final String IDFANMIAN_90004_MEIGUKAIHU = "IDfanmian.90004.meigukaihu";
    /**
     * One of four "shu." keys that name a direction pair. SHU_HEADSORT and SHU_HEADSORT_2 share
     * the "shu." head but end with a dot and take a further segment.
     */
    public static final String SHU_UP_TO_DOWN = "shu.up.to.down";
    public static final String QITAZHISHU_ = ".qitazhishu_";
    public static final String RISK_SUBMIT_FAIL = "risk.submit.fail";
    public static final String EXPAND = "expand";
    public static final String KDJY = "KDJY";
    public static final String MAR_ALL_207_KXIAN_ZLMM = "mar_all_207_kxian_zlmm";
    public static final String JIAOYI_IPO_SHENGOU_S = "jiaoyi_ipo_shengou.%s";
    public static final String G_MONI_BSGUANLI = "g_moni.bsguanli";
    public static final String HANGQING_GANGMEIGU_MORE = "hangqing_gangmeigu_more";
    public static final String FENGXIANJINGSHI = "fengxianjingshi";
    public static final String CHONGXUAN_2 = ".chongxuan";
    public static final String BUY_NUM_INPUT = ".buy.num.input";
    public static final String YYTJD_SHIBIESB_TJBZC = ".yytjd.shibiesb.tjbzc";
    public static final String SEQ_ = "seq_";
    public static final String CJPINGLUN = "cjpinglun";
    public static final String TIANJIAYUJING = "tianjiayujing";
    public static final String FENSHI_XIADAN_NOLOGIN_KNOWN = "fenshi_xiadan_nologin.known";
    public static final String JIEGUO_2 = "jieguo";
    public static final String MAIQUANHUANQUAN = "maiquanhuanquan";
    public static final String CLICKCANCEL = "clickcancel";
    public static final String CLOSE_8 = "close";
    public static final String GANGGUZHISHI = "gangguzhishi";
    public static final String PAIZHAO_90004_MEIGUKAIHU = "paizhao.90004.meigukaihu";
    public static final String SHU_DOWN_TO_UP = "shu.down.to.up";
    public static final String A50_ = ".A50_";
    /**
     * The same positional form as YK_LOADDATA_S_S: String.format(SERVERDIALOG_S_S, "a", "b") gives
     * "serverdialog.a.b".
     */
    public static final String SERVERDIALOG_S_S = "serverdialog.%1$s.%2$s";
    public static final String FOLD = "fold";
    public static final String WRY = "WRY";
    public static final String MAR_ALL_207_KXIAN_DDJL = "mar_all_207_kxian_ddjl";
    public static final String HELP_5 = "help";
    public static final String G_MONI_MORE = "g_moni.more";
    public static final String HANGQING_QITA_MORE = "hangqing_qita_more";
    public static final String TUISHIZHENGLI = "tuishizhengli";
    public static final String SHUOMING_2 = ".shuoming";
    public static final String SELL_PRICE_INPUT = ".sell.price.input";
    public static final String YYTJD_SHIBIESB_TJBZC_RESPEAK = ".yytjd.shibiesb.tjbzc.respeak";
    public static final String TIXING_ = "tixing_";
    public static final String GUOJI = "guoji";
    public static final String CHENGXUYUJING = "chengxuyujing";
    public static final String FENSHI_XIADAN_KJMAIRU = "fenshi_xiadan_kjmairu.";
    public static final String ADD_7 = "add";
    public static final String DANBAOPINHUAZHUAN = "danbaopinhuazhuan";
    public static final String SORT = "sort";
    public static final String OK_3 = "ok";
    public static final String GANGGUKAIHU = "ganggukaihu";
    public static final String XIANGCE_90004_MEIGUKAIHU = "xiangce.90004.meigukaihu";
    public static final String SHU_LEFT_TO_RIGHT = "shu.left.to.right";
    public static final String GUZHIQIHUO_ = ".guzhiqihuo_";
    public static final String SOUSUO_4 = "sousuo.";
    public static final String ALL_3 = "all";
    public static final String RSIY = "RSIY";
    public static final String MAR_ALL_207_KXIAN_DDJE = "mar_all_207_kxian_ddje";
    public static final String SHENGOU = "shengou";
    public static final String G_MONI_CREATE = "g_moni.create";
    public static final String HANGQING_BANKUAI_GANGGU_MORE = "hangqing_bankuai_ganggu_more";
    public static final String HUSHENGUOZHAI = "hushenguozhai";
    public static final String HANGQING_3 = ".hangqing";
    public static final String SELL_NUM_INPUT = ".sell.num.input";
    public static final String YYTJD_SHIBIECG_TJZQ = ".yytjd.shibiecg.tjzq";
    public static final String ORDER_ = "order_";
    public static final String CJKX = "cjkx";
    public static final String DUANXINYUJING = "duanxinyujing";
    public static final String FENSHI_XIADAN_KJMAICHU = "fenshi_xiadan_kjmaichu.";
    public static final String DEL_4 = "del";
    public static final String CHAXUN = "chaxun";
    public static final String SORTS = "sorts";
    public static final String JYCONTROL = "jycontrol";
    public static final String MEIGUZHISHI = "meiguzhishi";
    public static final String KAIHU4_90004_MEIGUKAIHU = "kaihu4.90004.meigukaihu";
    public static final String SHU_RIGHT_TO_LEFT = "shu.right.to.left";
    public static final String GUOZHAI = "guozhai";
    public static final String ZIJIN_2 = "zijin";
    public static final String ZIXUAN_4 = "zixuan";
    /**
     * Upper-case "FSL", while fieldNameMap stores "fsl" for id 49. Comparing that map value with
     * this constant gives false under equals and true under equalsIgnoreCase.
     */
    public static final String FSL = "FSL";
    public static final String MAR_ALL_207_KXIAN_BBD = "mar_all_207_kxian_bbd";
    public static final String PEIHAO = "peihao";
    public static final String G_MONI_LXQ = "g_moni.lxq";
    public static final String HANGQING_BANKUAI_MEIGU_MORE = "hangqing_bankuai_meigu_more";
    public static final String HU = "hu";
    public static final String QUXIAO_6 = ".quxiao";
    public static final String BUY_PRICE_SPIN = ".buy.price.spin";
    public static final String YYTJD_SHIBIECG_TJWTZQ = ".yytjd.shibiecg.tjwtzq";
    public static final String MOVETOLEFT_2 = "movetoleft";
    public static final String CJYAOWEN = "cjyaowen";
    public static final String LINGZHANG_2 = "lingzhang";
    public static final String PRICE_INPUT = "price.input";
    public static final String JIANPAN600 = "jianpan600";
    public static final String YINZHENGZHUANZHANG_2 = "yinzhengzhuanzhang";
    public static final String MENU = "menu";
    public static final String GUANGGAO_2 = "guanggao.";
    public static final String MEIGUKAIHU = "meigukaihu";
    public static final String KAIHU5_90004_MEIGUKAIHU = "kaihu5.90004.meigukaihu";
    public static final String SHU_HEADSORT_2 = "shu.headsort.";
    public static final String GUZHIQIHUOGENGDUO = ".guzhiqihuogengduo";
    public static final String ZIXUAN_XINWEN = "zixuan.xinwen";
    public static final String BANKUAI_3 = "bankuai";
    public static final String FUNDFIGHT = "FUNDFIGHT";
    public static final String MAR_ALL_196_KXIAN_DXB = "mar_all_196_kxian_dxb";
    public static final String ZHONGQIAN = "zhongqian";
    public static final String G_MONI_BSLIST_S = "g_moni.bslist_%s";
    public static final String HANGQING_GANGMEIGU_GANGGU_MORE = "hangqing_gangmeigu_ganggu_more";
    public static final String SHEN = "shen";
    public static final String CONTINUE_2 = ".continue";
    public static final String BUY_NUM_SPIN = ".buy.num.spin";
    public static final String TJ_GJTJ = "tj_gjtj";
    public static final String MOVETORIGHT = "movetoright";
    public static final String JJXINWEN = "jjxinwen";
    public static final String LINGDIE_2 = "lingdie";
    public static final String PRICE_DANGWEI = "price.dangwei";
    public static final String JIANPAN300 = "jianpan300";
    public static final String XIUGAIJIAOYIMIMA = "xiugaijiaoyimima";
    public static final String DES_3 = "des";
    public static final String LIJIKAIHU = "lijikaihu.";
    public static final String CHICANG_GEGUMAIRUA = "chicang.gegumairua";
    public static final String KAIHU6_90004_MEIGUKAIHU = "kaihu6.90004.meigukaihu";
    public static final String GANGGUZHUBAN = "gangguzhuban.";
    /**
     * Starts with a capital "K", unlike the lower-case "kxian" inside the MAR_ALL_*_KXIAN_* keys.
     * equals tells "Kxian" and "kxian" apart.
     */
    public static final String KXIAN_SHU_GUZHIQIHUOHEYUE = "Kxian.shu.guzhiqihuoheyue";
    public static final String ZIXUAN_GONGGAO = "zixuan.gonggao";
    public static final String SWITCHFENSHI_2 = "switchfenshi";
    public static final String LIANGBI = "LIANGBI";
    public static final String MAR_ALL_115_KXIAN_SQDB = "mar_all_115_kxian_sqdb";
    /**
     * String.format(S_REDUCE, "a") gives "a.reduce", and S_ADD gives "a.add". Both put the
     * argument first, as S_DETAIL and S_INPUT do.
     */
    public static final String S_REDUCE = "%s.reduce";
    public static final String G_MONI_YYBID_S = "g_moni.yybID.%s";
    public static final String HANGQING_GANGMEIGU_MEIGU_MORE = "hangqing_gangmeigu_meigu_more";
    public static final String GANGGU_3 = "ganggu";
    public static final String QUIT = ".quit";
    public static final String SELL_PRICE_SPIN = ".sell.price.spin";
    public static final String TJ_ZYZSTJ = "tj_zyzstj";
    public static final String HEADERSORT = "headersort";
    public static final String JJPINGLUN = "jjpinglun";
    public static final String BANKUAIHANGQING = "bankuaihangqing";
    public static final String PRICE_DROP = "price.drop";
    public static final String JIANPAN00 = "jianpan00";
    public static final String XIUGAIZIJINMIMA = "xiugaizijinmima";
    public static final String OK_4 = "ok";
    public static final String LICAIKAIHU = "licaikaihu.";
    public static final String CHICANG_GEGUMAICHU = "chicang.gegumaichu";
    public static final String XIUGAISHENQING_90004_MEIGUKAIHU = "xiugaishenqing.90004.meigukaihu";
    public static final String GANGGUCHUANGYEBAN = "gangguchuangyeban.";
    public static final String GUZHIQIHUO_GUZHIHEYUE = "guzhiqihuo.guzhiheyue";
    public static final String DIAOCHA_MEIYOU = "diaocha.meiyou";
    public static final String SWITCHKXIAN_2 = "switchkxian";
    /**
     * Upper-case "DDJL". fieldNameMap holds "ddjl" for two ids, and the MAR_ALL_207 and
     * PDT_PMS_163 keys spell it in lower case, so only a case-insensitive comparison treats these
     * as equal.
     */
    public static final String DDJL = "DDJL";
    public static final String MAR_ALL_115_KXIAN_DPQYB = "mar_all_115_kxian_dpqyb";
    public static final String S_ADD = "%s.add";
    /**
     * LOGIN_KAIPING + DOT + "weixin" equals LOGIN_KAIPING_WEIXIN. The qq, weibo, forget, login,
     * register and visit variants extend this stem in the same way.
     */
    public static final String LOGIN_KAIPING = "login_kaiping";
    public static final String FREE_IWENCAI_INDEX_2 = "free_iwencai_index";
    public static final String MEIGU_3 = "meigu";
    public static final String ERROR_HANGQING = ".error.hangqing";
    public static final String SELL_NUM_SPIN = ".sell.num.spin";
    /**
     * The last of the five SOUSUO names. It holds the same "sousuo" as SOUSUO and SOUSUO_2.
     */
    public static final String SOUSUO_5 = "sousuo";

    // 指数分类
    public static final String[] indexCategories = {"guoneizhishu", "guzhiqihuo", "qitazhishu", "fushi"};
    /**
     * Three lower-case entries, and String.equals is case-sensitive, so input must be lower case
     * to match. As with every public static final array, only the reference is fixed: an element
     * written through this field is seen by every reader of the class.
     */
    public static final String[] kxianIndexCodes = {"if", "ih", "ic"};

    // 排行榜
    public static final String[] topRankingKeys = {
            "topzhangfu",		//涨幅榜
            "topdiefu",			//跌幅榜
            "topzhangsu",		//涨速榜
            "tophuanshou",		//换手率榜
            "topliangbi",		//量比榜
            "topchengjiaoe"		//成交额榜
    };

    /**
     * Both entries have the same text as HANGYE and GAINIAN. Index 0 is "hangye", which is also
     * the first entry of redianKeys and of gangguKeys.
     */
    public static final String[] industryKeys = {
            "hangye", 		//行业板块
            "gainian"		//概念板块
    };

    /**
     * Five entries. "redianmeigu" matches REDIANMEIGU_2, not REDIANMEIGU, whose trailing dot makes
     * it a different string. The last two entries are topSortKeys[0] and topSortKeys[1], in the
     * same order.
     */
    public static final String[] redianKeys = {
            "hangye",			//行业板块
            "redianzhonggai",	//热点中概
            "redianmeigu",		//热点美股
            "topzhangfu",		//涨幅榜
            "topdiefu"			//跌幅榜
    };

    // 港股-板块
    public static final String[] gangguKeys = {
            "hangye", 			//行业板块
            "gangguzhu", 		//主板
            "gangguchuang"		//创业板
    };

    /**
     * Its three entries sit in topRankingKeys at indexes 0, 1 and 5, so the same index names the
     * same key in both arrays only for 0 and 1. Index 2 here is "topchengjiaoe" but "topzhangsu"
     * there.
     */
    public static final String[] topSortKeys = {
            "topzhangfu",		//涨幅榜
            "topdiefu",			//跌幅榜
            "topchengjiaoe"		//成交额榜
    };

    // 字段id与名称的对照表
    public static final Map<Integer, String> fieldNameMap;
    static {
        // Runs inside the static initializer, which the JVM executes once during class
        // initialization, before other code can read fieldNameMap through this class. HashMap
        // keeps no insertion order, so iterating the map does not follow the put order below. get
        // for an absent id returns null.
        fieldNameMap = new HashMap<Integer, String>();
        // Keys are int literals autoboxed to Integer. A lookup with a Long, for example get(7L),
        // finds nothing, because Long.equals never matches an Integer key.
        fieldNameMap.put(7, "kaipan");
        // Two ids map to "zuoshou": 6 here and 66 further down. Because values repeat, inverting
        // the map by name cannot recover a single id, and a reverse map built by iteration keeps
        // whichever id HashMap happens to yield last.
        fieldNameMap.put(6, "zuoshou");
        fieldNameMap.put(8, "max");
        // "min" has the same text as the MIN constant, so a name read from the map compares equal
        // to it.
        fieldNameMap.put(9, "min");
        fieldNameMap.put(53, "weibi");
        fieldNameMap.put(34391, "zhulijlr");
        fieldNameMap.put(34388, "zhuliliuru");
        fieldNameMap.put(34389, "zhuliliuchu");
        fieldNameMap.put(3252, "zhangfu20");
        // 34385 and 34370 both map to "ddjl", the lower-case form of the DDJL constant.
        fieldNameMap.put(34385, "ddjl");
        fieldNameMap.put(33284, "qixiancha");
        // 24 and 21 both map to "buyprice", and 30 and 20 both map to "sellprice". Turning either
        // name back into an id leaves two candidates.
        fieldNameMap.put(24, "buyprice");
        fieldNameMap.put(30, "sellprice");
        fieldNameMap.put(25, "buyamount");
        fieldNameMap.put(31, "sellamount");
        fieldNameMap.put(66, "zuoshou");
        fieldNameMap.put(200, "atime");
        // 34821 and 34387 share "zhangdie", which is also the text of the ZHANGDIE constant.
        fieldNameMap.put(34821, "zhangdie");
        fieldNameMap.put(21, "buyprice");
        fieldNameMap.put(20, "sellprice");
        fieldNameMap.put(34370, "ddjl");
        fieldNameMap.put(34371, "ddjl5");
        fieldNameMap.put(34372, "ddjl10");
        fieldNameMap.put(34377, "zhangfu10");
        fieldNameMap.put(34393, "rzrq");
        // "zuixin" equals the ZUIXIN constant's text under equals.
        fieldNameMap.put(10, "zuixin");
        fieldNameMap.put(34818, "zhangdiefu");
        fieldNameMap.put(34387, "zhangdie");
        // 48 and 34325 both give "zhangsu", and 34312 and 34386 likewise both give "huanshou".
        fieldNameMap.put(48, "zhangsu");
        fieldNameMap.put(13, "zongshou");
        fieldNameMap.put(34312, "huanshou");
        fieldNameMap.put(34311, "liangbi");
        fieldNameMap.put(49, "fsl");
        fieldNameMap.put(34304, "shiying");
        fieldNameMap.put(34305, "shijinglv");
        fieldNameMap.put(34819, "zhenfu");
        fieldNameMap.put(19, "chengjiaoe");
        fieldNameMap.put(34307, "zongshizhi");
        fieldNameMap.put(34306, "liutong");
        fieldNameMap.put(34313, "zhangfu");
        fieldNameMap.put(35284, "lingzhang");
        fieldNameMap.put(34325, "zhangsu");
        fieldNameMap.put(34376, "zhangfu5");
        fieldNameMap.put(34386, "huanshou");
        fieldNameMap.put(2597, "yijia");
        fieldNameMap.put(35350, "ganggudaima");
        fieldNameMap.put(35351, "gangguxianjia");
        fieldNameMap.put(35352, "gangguzhangfu");
        // The last of 49 puts, each with a distinct key, so no entry overwrites another. A further
        // put reusing any of these ids would replace that id's name, and HashMap.put would return
        // the old name.
        fieldNameMap.put(73, "fenlei");
    }

	/**
	 * Two constants with ordinals 0 and 1 in declaration order, which is also the order values()
	 * returns. Inserting a constant ahead of either shifts the ordinals after it. valueOf accepts
	 * only the exact upper-case names and throws IllegalArgumentException for anything else,
	 * including "stock_search".
	 */
	public enum CbasType {
        /**
         * name() returns "STOCK_SEARCH" in upper case with an underscore, which equals none of the
         * lower-case string keys above, such as SOUSUO.
         */
        STOCK_SEARCH,       // 股票搜索
        /**
         * The semicolon closes the constant list, and the empty body after it declares no fields
         * or methods, so each constant carries only its name and ordinal.
         */
        DYNAMIC_GROUP;      // 自定义股票分组

    }
}
