/*
 * Groups one-element int arrays that serve as styleable attribute sets for reading custom layout
 * attributes. Because each array lists a single attribute, the value read from it always sits at
 * index 0.
 */
package unnamed;

import com.evtanix.plat.android.R;

/**
 * 各页面在布局中用的自定义属性，每组只有一项，按下标 0 读取。
 */
public final class ViewStyleable {

    /**
     * Private constructor, since only the static arrays are meant to be used.
     */
    private ViewStyleable() {
    }

    /** 银行理财表格的类型 */
    public static final int[] YhlcTableInflater = {R.attr.vs_yhlcTableType};
    /** 融资融券改密码页的模式 */
    public static final int[] RzrqChangePassword = {R.attr.vs_rzrqChangePasswordMode};
    /** 交易页的类型 */
    public static final int[] TRANSACTION = {R.attr.vs_transactionPageType};
    /** 委托记录页的模式 */
    public static final int[] WEITUO_RECORD = {R.attr.vs_weituoRecordMode};
    /** 交易页是否为买入 */
    public static final int[] TransactionView = {R.attr.vs_transactionBuyMode};
    /** 页面类型 */
    public static final int[] PAGE_ATTRS = {R.attr.vs_pageType};
    /** 资讯列表标题的字符串资源 */
    public static final int[] NEWS_LIST = {R.attr.vs_newsListTitle};
    /** 申购额度列表的类型 */
    public static final int[] SGED_LIST = {R.attr.vs_sgedListType};
    /** 理财合同查询显示的页 */
    public static final int[] yhlcContractQuery = {R.attr.vs_yhlcContractQueryPage};
}
