/*
 * Process-wide statics: market tables, screen size, density values set when the main screen is
 * created, and semicolon-separated table headers. marketIdPairs starts as the same array object as
 * marketIdMapping, so edits inside the array show in both, but assigning a new array to either
 * leaves the other unchanged. density and densityScale stay 0 until they are written, so code that
 * runs earlier sees zero. Each header has eight columns except the four-column dividend header,
 * and empty strings fill the unused slots of the margin arrays.
 */
package unnamed;

/**
 * 全局常量：屏幕密度（由主界面创建时写入）和若干表格的表头文字。
 * 表头各栏以;分隔。
 */
public class AppConstants {

    /**行情市场表：每项为{市场id, 标志}，第一项为默认市场；标志为-1的市场不显示排序栏*/
    public static int[][] marketIds = {{0, 0}};

    /**基金市场表，格式同marketIds*/
    public static int[][] marketColumns = {};

    /**行情市场id与资金流向市场id的对照：每项为{行情市场id, 资金流向市场id}，没有的不转换*/
    public static int[][] marketIdMapping = {};

    /**与marketIdMapping同一张对照表，用于从资金流向市场id转回行情市场id*/
    public static int[][] marketIdPairs = marketIdMapping;

    /**屏幕宽度（像素）*/
    public static int getWidth() {
        // Uses system resources, so no Context is needed and the values come from the whole
        // display, not from an Activity.
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**屏幕高度（像素）*/
    public static int getHeight() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**屏幕密度，Hexin.onCreate时由DisplayMetrics写入，之前为0*/
    public static float density = 0f;

    /**densityDpi / 100，Hexin.onCreate时写入*/
    public static float densityScale = 0f;

    /**滚动距离阈值，以滚动单位计*/
    public static final int SCROLL_THRESHOLD = 1;

    /**开放式基金表格表头，下标为表格类型-1：可赎回基金、分红设置*/
    public static final String[] KFSJJ_HEADERS = {
            "基金名称;基金代码;基金市值(元);可用数(份);基金状态;基金净值(元);费率;限购数(份)",
            "基金代码;基金名称;已设分红方式;可选分红方式" };

    /**融资融券表格表头，下标5为融资负债，6为融券负债*/
    public static final String[] RZRQ_HEADERS = { "", "", "", "", "",
            "证券名称;成交均价;融资金额;已还金额;未还金额;利息;合同编号;到期日期",
            "证券名称;成交均价;融券数量;证券代码;未还数量;已还数量;市值;到期日期" };

    /**开启is_gzzq时的融资融券表格表头，下标与RZRQ_HEADERS相同*/
    public static final String[] RZRQ_GZZQ_HEADERS = { "", "", "", "", "",
            "标的名称;成交均价;融资金额;已还金额;未还金额;利息;合同编号;到期日期",
            "标的名称;成交均价;融券数量;标的代码;未还数量;已还数量;市值;到期日期" };

    /**报价回购表格表头，下标为表格类型-1*/
    public static final String[] REPURCHASE_HEADERS = {
            "产品代码;产品名称;预约日期;到期年收益率;期限;提前终止收益率;回购金额;状态" };
}
