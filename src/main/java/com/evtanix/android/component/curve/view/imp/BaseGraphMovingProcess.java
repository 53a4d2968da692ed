package com.evtanix.android.component.curve.view.imp;

import java.util.List;

/**
 * 曲线图游标移动时的处理: 根据游标所在的点给出要显示的除权派息说明
 */
public abstract class BaseGraphMovingProcess {

    /**
     * 游标移动到第 windowPos 个数据点
     */
    public abstract void onGraphMoving(int windowPos);

    /** 当前点是否有除权派息说明 */
    public abstract boolean isShowCFQPXXX();

    /** 当前点的除权派息说明，每行一条 */
    public abstract List<String> getCFQPXXX();
}
