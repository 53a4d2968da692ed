package unnamed;

/**
 * 当前会话的用户名，由 UserInfo 设置用户名时更新
 */
public class SessionHolder {

    public static String currentUserName;
}
