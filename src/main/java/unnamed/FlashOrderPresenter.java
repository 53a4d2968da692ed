package unnamed;

import android.content.Context;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/*
 * 闪电下单业务逻辑接口类
 */
public interface FlashOrderPresenter {
    /*
     * 页面显示前初始化数据
     * @param stockInfo 股票信息
     * @param context activity上下文
     * @param currentAccountState 当前账户情况
     * @param viewCode 悬浮按钮类型（买入，卖出）
     * @param entity 当前买入的账户信息
     */
    void getOrderBaseDataMap(EQBasicStockInfo stockInfo, Context context,int currentAccountState,int viewCode, StockAccountEntity entity);

    /*
     * 设置委托价格
     * @param price
     */
    void setOrderPrice(String price);

    /*
     * 获取当前闪电下单权限支持情况
     */
    int getCurrentSupportType();

    /*
     * 更新flashOrderView中的信息
     */
    void refreshStockInfo();

    /*
     * 当前买入价格以及买入股数修改及逻辑处理
     * @param txt 当前买入价格或者股数
     */
    void changeOrderPrice(String txt, int dealType, double priceRang);

    /**
     * Quantity overload taking the raw text and an order type. The overload at the next
     * declaration is chosen by its different argument list.
     */
    void changeOrderNum(String txt,int orderType);

    /*
     * 预计买入金额闪电下单后的逻辑处理
     */
    void handleCaluateTradeMoney(String orderMoney, String orderNum);

    /**
     * Overload taking a share count, a balance string, a convert type and canBuyNum.
     * Implementations must handle both changeOrderNum forms.
     */
    void changeOrderNum(long leftCbSharesNum, String cbBalance, int convertType, boolean canBuyNum);

    /**
     * Overload of handleCaluateTradeMoney that also takes a tag, a bond name and a price.
     */
    void handleCaluateTradeMoney(String orderMoney, String orderNum, String binaryTag, String bondName, double cbPrice);


    /*
     * 请求报价
     * @param btnClickView 代表了点击的是哪个悬浮按钮
     */
    void handleRequestCouldBuyNum(String btnClickView);


    /*
     * 进行委托操作事件逻辑处理
     * @parm price 委托价格
     * @parm orderNum 委托数量
     * @parm viewCode 闪电下单悬浮视图类型
     */
    void handleOrderEvent(String price, String orderNum, String stockName, int viewCode);

    /*
     * 确认实际买入股数操作逻辑处理
     * @parm orderNum 当前显示的实际买入股数
     */
    void handleConfirmEvent(int orderNum);

    /*
     * 当键盘展示时，的逻辑处理
     */
    void handleKeyBoardShow(Context stockCode);

    /*
     * 当键盘隐藏时，的逻辑处理
     */
    void handleKeyBoardHide(Context viewCode);

    /*
     * 处理提示弹框点击确认事件
     */
    void handleTuiShiConfirmEvent();

    void closeFlashOrderView();

    void removeData();

    /**
     * Takes price and quantity as unparsed strings, so implementations decide how empty or
     * non-numeric text is treated.
     */
    boolean judgeInputDataValid(String priceStr, String buyNumStr);
}
