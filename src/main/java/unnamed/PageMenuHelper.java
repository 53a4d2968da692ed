/*
 * Keeps the app's default page-menu entries and helpers to search and assemble menu lists. A
 * static block fills one shared list at class load, and getMenuItems returns that same instance.
 * findItem and containsItem match entries by icon resource or by code. addItemsByCodes rebuilds a
 * menu from a list of codes by comparing probes against the defaults with PageMenuItem.equals,
 * which looks only at code.
 */
package unnamed;

import android.graphics.Bitmap;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

public class PageMenuHelper {
    //个人中心页面
    public static final int PERSONAL_CENTER_CODE = 2300;

    /**
     * Shared, mutable list filled once by the static block. Callers get this same instance, so any
     * change they make is seen by every later caller.
     */
    public static final ArrayList<PageMenuItem> menuItems = new ArrayList<>();

    static {
        // Each entry passes its page number as an int, stored as a string in numericId, plus a
        // string code that equals and findItem match on.
        menuItems.add(new PageMenuItem("个人中心", R.drawable.myaccount, PERSONAL_CENTER_CODE, "gerenzhongxin"));
        menuItems.add(new PageMenuItem("我的自选", R.drawable.sy_myself, 2201, "sy_myself"));
        menuItems.add(new PageMenuItem("委托交易", R.drawable.weituojiaoyi, 2602, "weituojiaoyi"));
        menuItems.add(new PageMenuItem("我的持仓", R.drawable.mychicang, 2607, "mychicang"));
        menuItems.add(new PageMenuItem("大盘走势", R.drawable.dapanzoushi, 2311, "dapanzoushi"));
        menuItems.add(new PageMenuItem("分类排名", R.drawable.fenleipaiming, 2312, "fenleipaiming"));
        menuItems.add(new PageMenuItem("新股发行", R.drawable.xingufaxing, 3058, "xingufaxing"));
        menuItems.add(new PageMenuItem("热门板块", R.drawable.bankuaifenxi, 2313, "bankuaifenxi"));
        menuItems.add(new PageMenuItem("其他市场", R.drawable.qitashichang, 2314, "qitashichang"));
        menuItems.add(new PageMenuItem("实时资讯", R.drawable.zixunzhongxin, 1564, "zixunzhongxin"));
        menuItems.add(new PageMenuItem("决策密码", R.drawable.juecemima, 2786, "juecemima"));
        menuItems.add(new PageMenuItem("Level-2", R.drawable.level, 2784, "level"));
        menuItems.add(new PageMenuItem("选股", R.drawable.select_stock, 2714, "xuangumoxing"));
        menuItems.add(new PageMenuItem("系统设置", R.drawable.xitongshezhi, 2282, "xitongshezhi"));
        menuItems.add(new PageMenuItem("研究资讯", R.drawable.zixunzhongxin, 2730, "shenwanzixun"));
        menuItems.add(new PageMenuItem("掌厅", R.drawable.zhangshangshenwan, 3400, "zhangshangshenwan"));
        menuItems.add(new PageMenuItem("分析大师", R.drawable.fenxidashi, 2325, "fenxidashi"));
        menuItems.add(new PageMenuItem("基金行情", R.drawable.jijinhangqing, 2731, "jijinhangqing"));
        menuItems.add(new PageMenuItem("基金理财", R.drawable.jijinlicai, 3200, "jijinlicai"));
        menuItems.add(new PageMenuItem("小融通", R.drawable.zszq_xrt_icon, 2086, "xiaorongtong"));
        menuItems.add(new PageMenuItem("分级基金", R.drawable.fenjijijin, 3801, "fenjijijin"));
        menuItems.add(new PageMenuItem("我要融资", R.drawable.woyaorongzi, 3423, "woyaorongzi"));
        menuItems.add(new PageMenuItem("OTC理财", R.drawable.business_otc, 3641, "business_otc"));
        menuItems.add(new PageMenuItem("股票期权", R.drawable.ggqq, 3601, "geguqiquan"));
    }

    public static ArrayList<PageMenuItem> getMenuItems(){
        return menuItems;
    }

    /**
     * Tries each special in order and returns the first entry of menuItems that matches it, or
     * null when special is null or nothing matches. menuItems must be non-null.
     */
    public static PageMenuItem findItem(ArrayList<PageMenuItem> menuItems, PageMenuItem... special) {
        PageMenuItem selectMenuItem = null;
        if (special == null) {
            return selectMenuItem;
        }

        for (PageMenuItem menu : special) {
            for (PageMenuItem menuItem : menuItems) {
                // An equal iconRes counts as a match even when codes differ, so 实时资讯 and 研究资讯
                // match each other through the shared zixunzhongxin icon. menu.code must be
                // non-null for the second test.
                if (menu.iconRes == menuItem.iconRes || menu.code.equals(menuItem.code)) {
                    return menuItem;
                }
            }
        }
        return selectMenuItem;
    }

    /**
     * Passes the item as a one-element varargs array, so a null special fails inside the loop
     * rather than returning false.
     */
    public static boolean containsItem(ArrayList<PageMenuItem> menuItems, PageMenuItem special) {
        PageMenuItem selectMenuItem = findItem(menuItems, special);
        return selectMenuItem != null;
    }

    /**
     * Returns false for a null item, but a non-null item must carry a non-null code.
     */
    public static boolean matchesCode(PageMenuItem menuItem, String code) {
        return menuItem != null && menuItem.code.equals(code);
    }

    /**
     * For each code in order, appends the first default entry with that code. Unknown codes are
     * skipped, and a repeated code appends the same entry again. The appended objects are the
     * shared default instances themselves.
     */
    public static void addItemsByCodes(ArrayList<PageMenuItem> menuItems, String[] codes){
        if (menuItems == null) {
            return;
        }

        ArrayList<PageMenuItem> defaultMenuItems = PageMenuHelper.getMenuItems();
        // A single probe is reused across the loop. Only its code changes, which is all
        // PageMenuItem.equals compares.
        PageMenuItem temp = new PageMenuItem();
        for (String code : codes) {
            temp.code = code;
            for (PageMenuItem item : defaultMenuItems) {
                if(item.equals(temp)){
                    menuItems.add(item);
                    break;
                }
            }
        }
    }


    /**
     * Menu entry whose identity, for both equals and hashCode, is its code alone. Title, icon and
     * numericId play no part.
     */
    public static class PageMenuItem {
        public String title;
        public int iconRes;
        public String code;
        //页面id
        public String numericId;
        /**
         * No constructor sets this field, so it stays null until a caller assigns it.
         */
        public Bitmap iconBitmap;

        public PageMenuItem(){

        }

        public PageMenuItem(String title, int iconRes, int numericId, String code) {
            this.title = title;
            this.iconRes = iconRes;
            this.code = code;
            this.numericId = String.valueOf(numericId);
        }

        public PageMenuItem(String title, int iconRes, String id, String code) {
            this.title = title;
            this.iconRes = iconRes;
            this.code = code;
            this.numericId = id;
        }

        /**
         * Uses the page number as both numericId and code, so 2201 gives code "2201".
         */
        public PageMenuItem(String title, int iconRes, int numericId) {
            this.title = title;
            this.iconRes = iconRes;
            this.numericId = String.valueOf(numericId);
            this.code = numericId+"";
        }

        @Override
        public boolean equals(Object object) {

            if (this == object){
                return true;
            }
            // Exact class comparison, so a subclass instance never equals a PageMenuItem.
            if (object == null || PageMenuItem.class != object.getClass()){
                return false;
            }

            PageMenuItem that = (PageMenuItem) object;
            // code must be set before equals or hashCode is used. An item from the no-argument
            // constructor with no code assigned throws NullPointerException here.
            return code.equals(that.code);
        }

        @Override
        public int hashCode() {
            return code.hashCode();
        }
    }

}
