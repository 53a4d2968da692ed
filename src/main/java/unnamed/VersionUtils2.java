/*
 * Checks the running app's version, read from MiddlewareProxy's runtime data manager, against
 * strings given as numeric version codes or dotted version names, and turns a dotted name into an
 * int.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

public final class VersionUtils2 {

	/**
	 * 判断版本号，有两种传法<br>
	 * 1.versionStr = "3.35"<br>
	 * 2.versionStr = "118,119,120"
	 */
	public static boolean matchesVersion(String versionStr) {

		// An empty string puts no version limit, so it always matches.
		if (TextUtils.isEmpty(versionStr)) {
			return true;
		}

		String[] versions = versionStr.split(",");

		// Numeric entries compare with the version code; others compare segment by segment as version names.
		for (String v : versions) {

			if (StringUtils4.isNumeric(v)) {

				// For "118,119,120" with version code 119, the second entry returns true.
				if (MiddlewareProxy.getmRuntimeDataManager().getVersionCode() == Integer.parseInt(v)) {
					return true;
				}

			} else {

				if (compareVersionNames(MiddlewareProxy.getmRuntimeDataManager().getVersionName(), v) == 0) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * 与matchesVersion判断规则不同之处，version不可传递"118,119,120"这种列表
	 */
	public static boolean isVersionAtLeast(String version) {
		if (TextUtils.isEmpty(version)) {
			return true;
		}

		if (StringUtils4.isNumeric(version)) {
			// Numeric input compares with the version code, other input with the version name;
			// both require the app to be equal or newer.
			return (MiddlewareProxy.getmRuntimeDataManager().getVersionCode() >= Integer.parseInt(version));
		} else {
			return (compareVersionNames(MiddlewareProxy.getmRuntimeDataManager().getVersionName(), version) >= 0);
		}

	}

	/**
	 * 按"."分段逐段比较版本名，缺少的段视为0
	 */
	private static int compareVersionNames(String a, String b) {
		// The first "V" is removed from both names, and an empty app name counts as "0".
		return AppInstallUtil.compareVersion(TextUtils.isEmpty(a) ? "0" : a.replaceFirst("V", ""), b.replaceFirst("V", ""));
	}

	/**
	 * 将版本号转为int<br>
	 * 例如V3.47.038转成347038返回
	 * 
	 * @param version
	 *            版本号
	 * @return int 版本值
	 */
	public static int parseVersion(String version) {
		if (!TextUtils.isEmpty(version)) {
			version = version.replaceFirst("V", "").replaceAll("\\.", "");

			// Input still non-numeric after stripping returns 0.
			if (StringUtils4.isNumeric(version))
				return Integer.parseInt(version);
		}

		return 0;

	}
}
