package unnamed;

/**
 * 查询条件页和结果列表之间的回调：结果列表提供页面id，接收查询日期和查询结果
 */
public interface DataBackListener {

    /**结果列表的页面id*/
    int getPageId();

    /**通知结果列表重新请求*/
    void notifyRequest();

    /**设置查询结果*/
    void setData(StuffBaseStruct data);

    /**设置查询的起止日期*/
    void setDate(String beginDate, String endDate);
}
