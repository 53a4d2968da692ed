/*
 * Groups custom permission name strings as constants in a nested class, and the outer class is
 * final.
 */
package unnamed;

/**
 * 自定义权限
 */
public final class PushPermissions {

	/**
	 * A static nested holder, so callers write PushPermissions.Permissions followed by the
	 * constant name.
	 */
	public static final class Permissions {

		/** 获取推送消息的权限 */
		public static final String MIPUSH_RECEIVE = "com.evtanix.plat.android.JianghaiSecurity.permission.MIPUSH_RECEIVE";

		public static final String READ_PASSPORT = "com.evtanix.plat.android.permission.READ_PASSPORT";

	}

}
