/*
 * Plain data holder whose three number fields start as empty strings rather than null.
 */
package unnamed;

/**
 * 短信注册的目标号码：移动、联通、电信各自的号码，或三网共用一个号码
 */
public class SmsSetting {

    public String mobileNum = "";
    public String unicomNum = "";
    public String teleNum = "";
    /** 三网共用一个号码 */
    public boolean isUnited;
}
