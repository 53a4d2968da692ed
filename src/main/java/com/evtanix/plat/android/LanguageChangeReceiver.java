/*
 * On a system locale change, recreates the app's home-screen shortcut when one is found in a
 * launcher's favorites table. It broadcasts an uninstall-shortcut request and then an
 * install-shortcut request. The lookup tries two fixed launcher authorities and then one found by
 * scanning installed packages for a provider guarded by the launcher read-settings permission. The
 * static helpers can also be called on their own.
 */
package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * 监听系统语言环境变化
 *
 */
public class LanguageChangeReceiver extends BroadcastReceiver {
    /**
     * isHaveShortCut queries these two authorities first, and getAuthority skips them so it can
     * return only some other launcher's authority.
     */
    public static final String AUTHORITY1 = "com.android.launcher.settings";
    public static final String AUTHORITY2 = "com.android.launcher2.settings";
    public static final String ReadPermission = "com.android.launcher.permission.READ_SETTINGS";
    public static final String DELETE_SHORT_CUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    public static final String ADD_SHORT_CUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";

    /**
     * 添加桌面快捷方式
     */
    public static void addShortcut(Context ctx) {
        Intent shortcut = new Intent(ADD_SHORT_CUT_ACTION);

        // 快捷方式的名称
        PackageManager pm;
        String appName = null;
        // If the label lookup throws, appName stays null and the shortcut name extra is put as
        // null.
        try {
            pm = ctx.getPackageManager();
            appName = pm.getApplicationLabel(
                    pm.getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
        }


        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);// 快捷方式的标题
        // duplicate=false asks the launcher not to add a second copy of the shortcut.
        shortcut.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);// 不允许重复创建
        // 快捷图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
                ctx, R.drawable.icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // 快捷方式的动作
        Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The shortcut opens this package's own launch activity.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        ctx.sendBroadcast(shortcut);// 发送广播
    }

    /**
     * 删除桌面快捷方式
     */
    public static void delShortcut(Context ctx) {
        Intent shortcut = new Intent(DELETE_SHORT_CUT_ACTION);
        // 快捷方式的标题
        PackageManager pm;
        String appName = null;
        try {
            pm = ctx.getPackageManager();
            appName = pm.getApplicationLabel(
                    pm.getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {

        }
        String name = null;
        // The name removed is the other of the two fixed names. If the current label equals
        // ch_app_name, the en_app_name shortcut is removed; otherwise, including when the label
        // lookup failed, the ch_app_name one is.
        if (appName != null
                && ctx.getString(R.string.ch_app_name).equals(appName)) {
            name = ctx.getString(R.string.en_app_name);
        } else {
            name = ctx.getString(R.string.ch_app_name);
        }
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // 快捷方式的动作
        Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        ctx.sendBroadcast(shortcut);// 发送广播
    }

    /**
     * 获取桌面容器的Authority
     */
    public static String getAuthority(Context context, String permission) {
        // Scans the providers of every installed package and returns the first authority whose
        // read or write permission equals the argument, checking read before write for each
        // provider. It skips the two fixed authorities and returns null when nothing matches.
        List<PackageInfo> packlist = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_PROVIDERS);
        if (packlist != null) {
            for (PackageInfo info : packlist) {
                ProviderInfo[] providerList = info.providers;
                if (providerList != null) {
                    for (ProviderInfo provider : providerList) {
                        if (permission.equals(provider.readPermission)) {
                            if (!provider.authority.equals(AUTHORITY1)
                                    && !provider.authority.equals(AUTHORITY2)) {
                                return provider.authority;
                            }
                        }

                        if (permission.equals(provider.writePermission)) {
                            if (!provider.authority.equals(AUTHORITY1)
                                    && !provider.authority.equals(AUTHORITY2)) {
                                return provider.authority;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 判断桌面是否创建快捷方式
     */
    private boolean isHaveShortCut(Context context) {
        // Counts favorites rows whose iconPackage is this package. It tries AUTHORITY1, then
        // AUTHORITY2, then the discovered authority, stopping at the first query that finds a row.
        boolean isHave = false;
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY1 + "/favorites?notify=true");
            Cursor cursor = cr.query(uri, new String[]{"intent"}, "iconPackage = ?",
                    new String[]{context.getPackageName()}, null);
            if (cursor == null) {
                isHave = false;
            } else {
                if (cursor.getCount() > 0) {
                    isHave = true;
                } else {
                    isHave = false;
                }
            }

            if (!isHave) {
                // The previous cursor is closed before the variable is reused for the next query.
                if (cursor != null) {
                    cursor.close();
                }
                uri = Uri.parse("content://" + AUTHORITY2 + "/favorites?notify=true");
                cursor = cr.query(uri, new String[] {"intent"}, "iconPackage = ?",
                        new String[] {context.getPackageName()}, null);
                if (cursor != null && cursor.getCount() >0) {
                    isHave = true;
                }
            }

            if (!isHave) {
                if (cursor != null) {
                    cursor.close();
                }
                // When getAuthority finds nothing, string concatenation puts the text "null" in as
                // the host. A null cursor or a thrown exception then leaves the result false.
                uri = Uri.parse("content://" + getAuthority(context, ReadPermission) + "/favorites?notify=true");
                cursor = cr.query(uri, new String[]{"intent"}, "iconPackage = ?",
                        new String[]{context.getPackageName()}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    isHave = true;
                } else {
                    isHave = false;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure is printed and the value found so far is returned, which is false unless
            // an earlier query had found a row.
            e.printStackTrace();
        }

        return isHave;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 判断语言是否发生了变化
        if (Intent.ACTION_LOCALE_CHANGED.equals(action)
                && isHaveShortCut(context)) {
            delShortcut(context);
            addShortcut(context);
        }
    }

}
