/*
 * Plain holder of ten public String account fields, with String key constants such as jssj, khzj
 * and yybid declared alongside them. toString prints eight of the fields under short labels.
 */
package unnamed;

public class MoniAccount {
    /**
     * FLAG_ONE_A and FLAG_ONE_B hold the same value "1".
     */
    public static final String FLAG_ONE_A = "1";
    public static final String FLAG_ONE_B = "1";

    public static final String JSSJ_KEY = "jssj";
    public static final String KHZJ_KEY = "khzj";
    public static final String YYB_ID_KEY = "yybid";
    public static final String USR_ID_KEY = "usrid";
    public static final String ZCRQ_KEY = "zcrq";
    public static final String FLAG_END_KEY = "flagend";
    public static final String FLAG_START_KEY = "flagstart";
    public static final String NAME_KEY = "name";
    public static final String OPEN_DATE_KEY = "opendate";
    public static final String YYB_NAME_KEY = "yybname";

    public String endTime;
    public String capitalAccount;
    public String yybId;
    public String customerCode;
    public String registerDate;
    public String flagEnd;
    public String flagStart;
    public String name;
    public String openDate;
    public String yybName;

    @Override
    public String toString() {
        // Labels use short keys rather than field names: capitalAccount prints as zjzh,
        // customerCode as khzj and endTime as jssj; registerDate and name are not printed.
        return "MoniAccount [zjzh=" + capitalAccount + ", yybid=" + yybId + ", khzj=" + customerCode + ", yybname=" + yybName + ", flagend=" + flagEnd + ", opendate=" + openDate + ", jssj="
                + endTime + ", flagstart=" + flagStart + "]";
    }

}
