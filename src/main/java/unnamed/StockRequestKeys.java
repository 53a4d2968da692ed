/*
 * Holds shared constants for building and reading stock-account requests: parameter and key names,
 * numeric codes, Host line prefixes, positional URL templates and date patterns. The class has no
 * state and no methods. Callers assemble requests from these pieces, for example a Host prefix
 * ending in a newline, then a Url line, then a suffix that begins with a newline. Every field is
 * static final and set from a constant expression, so Java inlines the values into the classes
 * that use them. Changing a value therefore means recompiling those classes.
 */
package unnamed;

public class StockRequestKeys {
    /**
     * These codes are Strings, not ints, so the leading zero survives when they are compared or
     * concatenated.
     */
    public static final String code012 = "012";
    public static final String code013 = "013";
    public static final String wtId = "wtid";
    public static final String userId = "userid";
    public static final String qsId = "qsid";
    public static final int code36625 = 36625;
    public static final String stockCode = "zqdm";
    public static final String stockName = "zqmc";
    public static final String businessName = "ywmc";
    public static final String dealPrice = "cjjg";
    public static final String dealVolume = "cjsl";
    public static final String profitKey = "sxyk";
    public static final String tradeFee = "jyfy";
    public static final String fee = "fy";
    public static final String capitalMode = "zjfss";
    public static final String buySellAmount = "mmje";
    public static final int code3054 = 3054;
    public static final String sharesCount = "cgts";
    public static final String profitRatio = "ykbl";
    /**
     * Ends in an underscore so that a suffix can be appended directly to form a full key.
     */
    public static final String ykfxPrefix = "ykfx_";
    public static final String currencyType = "hbzl";
    public static final String dealTime = "cjsj";
    public static final int code2150 = 2150;
    public static final String businessCode = "ywdm";
    public static final int code2151 = 2151;
    public static final int code2152 = 2152;
    /**
     * Several int constants below share a value (oneKind, kindOne, zeroValue and later ones). They
     * are separate fields, so editing one leaves the others unchanged even where callers treat
     * them as interchangeable.
     */
    public static final int zeroKind = 0;
    public static final int oneKind = 1;
    public static final int twoKind = 2;
    public static final int kindOne = 1;
    public static final int zeroValue = 0;
    /**
     * Uses java.util.Formatter explicit argument indices. String.format must receive the arguments
     * in the order userid, zjzh, qsid, wtid, and terminal=2 and version=3.0 are fixed in the text.
     * For example, arguments a, b, c, d give
     * "Url=userid=a&zjzh=b&terminal=2&qsid=c&wtid=d&version=3.0".
     */
    public static final String url = "Url=userid=%1$s&zjzh=%2$s&terminal=2&qsid=%3$s&wtid=%4$s&version=3.0";
    /**
     * Same first four positions as url, with functionid as argument 5 and pversion as argument 6
     * appended after version=3.0.
     */
    public static final String urlFunctionPattern = "Url=userid=%1$s&zjzh=%2$s&terminal=2&qsid=%3$s&wtid=%4$s&version=3.0&functionid=%5$s&pversion=%6$s";
    public static final int code20000 = 20000;
    public static final String flag = "flag";
    public static final String accountKey = "account";
    public static final String code = "code";
    public static final String dataFlagKey = "dataflag";
    public static final String nextReqTime = "nextreqtime";
    public static final String accounts = "accounts";
    public static final String jcrq = "jcrq";
    public static final String jyrq = "jyrq";
    public static final String qcrq = "qcrq";
    public static final String capitalBalance = "zjye";
    public static final String capitalDiff = "zjjc";
    public static final String refreshTime = "refreshtime";
    public static final String documentNum = "documentnum";
    public static final String accountType = "accounttype";
    public static final String pversion = "pversion";
    public static final String accountNatureType = "accountnaturetype";
    public static final String encryptedPwdKey = "encryptedPwd";
    public static final String isUpload = "isupload";
    public static final String loadFlag = "loadflag";
    /**
     * Uses SimpleDateFormat-style letters: MM is month, mm is minutes and HH is the 24-hour clock,
     * so swapping the cases changes the meaning.
     */
    public static final String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * The Chinese characters are not ASCII letters, so the formatter copies them as literal text
     * between the year and month fields.
     */
    public static final String monthFormat = "yyyy年MM月";
    public static final String hxTag = "hx";
    /**
     * Has a single %s, so it takes exactly one argument, typically a formatted time string.
     */
    public static final String dataCutoffFormat = "数据截至到 %s";
    public static final String jobId = "jobid";
    public static final String time = "time";
    public static final String step = "step";
    public static final String stepName = "step_name";
    public static final String sumChangeKey = "sumzycbbd";
    public static final String wtAccount = "wtaccount";
    public static final String extraDataKey = "ex_data";
    public static final String status = "status";
    public static final int code36626 = 36626;
    public static final String endDateKey = "enddate";
    public static final String startTimeKey = "starttime";
    public static final String endTimeKey = "endtime";
    public static final String failProtectPwd = "fial_protect_pwd";
    /**
     * Begins with "&" so that it can be appended to an existing query string as one more
     * parameter.
     */
    public static final String endStyle1 = "&encode=snappy";
    public static final String mediumPwdIdKey = "mediumPwdId";
    public static final String ifundId = "ifundId";
    public static final String lastReqTime = "lastreqtime";
    public static final int code2153 = 2153;
    public static final String errorCodeKey = "error_code";
    public static final String shareholderItem = "gdxm";
    public static final int code2154 = 2154;
    public static final int kindTwo = 2;
    public static final String code015 = "015";
    public static final int threeValue = 3;
    public static final String valueOne = "1";
    public static final String minusOneStr = "-1";
    /**
     * The compact pattern has no separators, giving eight digits such as 20240131 for that date.
     * Parsing likewise expects exactly that shape.
     */
    public static final String dateFormatCompact = "yyyyMMdd";
    public static final String dateTimeCompact = "yyyyMMdd HH:mm:ss";
    public static final String dyjrPubKey = "dyjrpubkey";
    /**
     * Each Host prefix ends with "\n" and flagX begins with "\n". Joining a prefix, a Url line and
     * flagX therefore yields three separate lines.
     */
    public static final String genExForm = "Host=dataserver_init\n";
    public static final String flagX = "\nflag=post";
    public static final String refine = "Host=dataserver_setuseropt\n";
    /**
     * The value names host dataserver_chicangjcmx, while ykqk_qingcanggpmx below holds
     * dataserver_qingcanggpmx. Go by these values, not by the field names, when choosing one.
     */
    public static final String qingcanggpmx = "Host=dataserver_chicangjcmx\n";
    public static final String qingcangykzb = "Host=dataserver_qingcangykzb\n";
    public static final String ykqk_qingcanggpmx = "Host=dataserver_qingcanggpmx\n";
    public static final int code20490 = 20490;
    public static final String zijinliushui = "Host=dataserver_zijinliushui\n";
    public static final String success = "Host=dataserver_job\n";
    public static final String function = "Host=dataserver_function\n";
    public static final String dateFormat = "yyyy-MM-dd";
    public static final String slashDate = "yyyy/MM/dd";
    public static final String dateTimeFormat2 = "MM-dd HH:mm";
    public static final int code1101 = 1101;
    /**
     * These labels are literal Chinese text, so any comparison against server or display text must
     * match these exact characters.
     */
    public static final String openPosition = "建仓";
    public static final String clearPosition = "清仓";
    public static final String sellLabel = "卖出";
    public static final String buyLabel = "买入";
    public static final String valueTwo = "2";
    /**
     * valueZeroStr, valueZero and zeroStr hold the same literal. Java interns equal string
     * constants, so even == comparison holds between them, but equals is still the portable check.
     */
    public static final String valueZeroStr = "0";
    public static final String valueZero = "0";
    public static final String valueOneStr = "1";
    public static final int threeInt = 3;
    public static final int fourInt = 4;
    public static final int fiveInt = 5;
    public static final int sevenInt = 7;
    public static final int eightInt = 8;
    public static final int nineInt = 9;
    public static final int tenInt = 10;
    public static final int elevenInt = 11;
    public static final int twelveInt = 12;
    public static final int thirteenInt = 13;
    public static final int code2671 = 2671;
    public static final int twoInt = 2;
    public static final int twoKind2 = 2;
    public static final int kindThree = 3;
    public static final int kindFour = 4;
    public static final int kindFive = 5;
    public static final int kindSix = 6;
    public static final int kindSeven = 7;
    public static final int code2155 = 2155;
    public static final int typeTwo = 2;
    public static final int typeOne = 1;
    public static final int code2672 = 2672;
    public static final String versionValue20 = "2.0";
    /**
     * The argument order differs from url. Here zjzh is argument 4 after qsid and wtid, and
     * version is passed in as argument 8 instead of being fixed. Reusing url's argument list with
     * this template would put the values under the wrong keys.
     */
    public static final String udidUrl = "Url=userid=%1$s&qsid=%2$s&wtid=%3$s&zjzh=%4$s&udid=%5$s&terminal=2&unittype=%6$s&opttype=%7$s&version=%8$s&functionid=%9$s";
    public static final int oneInt = 1;
    public static final int oneValue = 1;
    /**
     * Ends with "=" so that the device id is appended directly with no separator.
     */
    public static final String devIdParam = "devId=";
    public static final String bigData = "bigdata";
    public static final String code011 = "011";
    /**
     * Begins with an underscore so that it can be appended to a base key without adding one.
     */
    public static final String renduohuSuffix = "_sp_yirenduohu";
    public static final String username = "username";
    public static final String md5Key = "md5key";
    public static final String terminal2 = "terminal";
    public static final String qsName = "qsname";
    public static final String startDateKey = "startdate";
    public static final int code36627 = 36627;
    public static final String accountName = "accountname";
    public static final String documentType = "documenttype";
    public static final String versionKey = "version";
    public static final String holdVolume = "ccsl";
    public static final String dealAmount = "cjje";
    public static final String tableData = "table_data";
    public static final int elevenValue = 11;
    public static final int twelveValue = 12;
    public static final int thirteenValue = 13;
    public static final int code2156 = 2156;
    public static final int threeKind = 3;
    public static final int numberOne = 1;
    public static final int numberTwo = 2;
    public static final String bindingTime = "bindingtime";
    public static final String errorMsgKey = "error_msg";
    public static final int oneFlag = 1;
    public static final String minusHundredStr = "-100";
    public static final String supportKey = "support";
    /**
     * Same value as minusOneStr, kept as a separate field.
     */
    public static final String minusOneValue = "-1";
    public static final String agreementKey = "agreement";
    public static final String fundAccount = "zjzh";
    public static final String zeroStr = "0";
    public static final String isLogin = "islogin";
    public static final String twoStr = "2";
    public static final int threeFlag = 3;
}
