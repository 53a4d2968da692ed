package unnamed;

import com.evtanix.app.event.action.EQGotoFrameAction;

/**
 * 页面数据处理
 */
public interface PageDataHandler {

    /**
     * 删除页面数据
     */
    void clearPageData();

    /**
     * 获取文本页面参数
     *
     * @param getTextParam 结果
     * @return 参数
     */
    RequestParams getTextParam(RequestParams getTextParam);

    /**
     * 获取eq动作请求参数
     *
     * @param targetAction 结果
     * @return 参数
     */
    EQGotoFrameAction getEQAction(EQGotoFrameAction targetAction);
}
