/*
 * Requests a ranked stock list from the middleware and turns the table reply into SingleStockInfo
 * rows for a listener. addRequestToBuffer stores the chosen SelectType and page id, then sends a
 * key=value request for the first ten rows ordered by that type's column. The reply arrives in
 * receive, which parses it with parseBlockList using that stored type and hands the rows to the UI
 * thread. stopReq removes the request by the same page id, code and registry key.
 */
package com.evtanix.android.component.hangqing

import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.middleware.data.mobile.StuffTableStruct
import unnamed.DataReceiver
import unnamed.InstanceRegistry
import unnamed.StuffBaseStruct
import unnamed.UiThreadHelper
import kotlin.text.trimIndent

class StockSortDataModel : DataReceiver {

    private var DEFAULT_SORT_ORDER_DOWN = 0
    private val DEFAULT_SORT_ORDER_UP = 1
    /**
     * defineid
     */
    private val BLOCK_SORT_ID = 36072

    var stocks: List<SingleStockInfo> = arrayListOf()

    /**
     * Replaced on each addRequestToBuffer call and read again when a reply is parsed, so a reply
     * is decoded with the columns of the latest requested type.
     */
    private var mSelectType: SelectType = SelectType.PRICE_FALL
    var mListener: OnDataReceiveListener? = null
    /**
     * Stays zero until the first request; stopReq uses that zero to skip removal.
     */
    private var mReqFrameId: Int = 0
    private var mMarketId: Int = 0

    constructor(){

    }

    constructor(marketId: Int) : this() {
        mMarketId = marketId

    }

    /**
     * Only PRICE_FALL asks for order 1, and every other type asks for 0; PRICE_RISE and PRICE_FALL
     * share sort id 34818, so this order is all that tells them apart in the request.
     */
    private fun getRequestSortOrder(type: SelectType): Int {
        return when (type) {
            SelectType.PRICE_FALL -> {
                DEFAULT_SORT_ORDER_UP
            }
            else -> {
                DEFAULT_SORT_ORDER_DOWN
            }
        }
    }

    /**
     * The returned id is both the request's sortid and the column parseBlockList reads the sort
     * value and its color from; the when is exhaustive, so a new SelectType needs a branch here.
     */
    private fun getRequestSortId(type: SelectType): Int {
        return when (type) {
            SelectType.PRICE_RISE -> {
                34818 // 涨幅
            }
            SelectType.PRICE_FALL -> {
                34818 // 跌幅
            }
            SelectType.RISE_SPEED -> {
                48 // 5分钟涨跌百分比
            }
            SelectType.TRANSACTION -> {
                19
            }
            SelectType.NET_VOLUME -> {
                34370 // 主力净量
            }
            SelectType.VOLUME_RELATIVE_RATIO -> {
                34311 // 量比
            }
            SelectType.TURNOVER_RATE -> {
                34312 // 换手率
            }
            SelectType.NET_INFLOW -> {
                34391 // 主力净流入
            }
        }
    }

    /**
     * Example: PRICE_FALL on market 5 builds startrow=0, rowcount=10, marketid=5, sortorder=1,
     * sortid=34818, one per line after trimIndent strips the shared indentation. isSyn true sends
     * it through MiddlewareProxy.request, false through MiddlewareProxy.addRequestToBuffer.
     */
    fun addRequestToBuffer(type: SelectType, isSyn: Boolean = true) {
        this.mSelectType = type
        val content = """
            startrow=0
            rowcount=10
            marketid=$mMarketId
            sortorder=${getRequestSortOrder(type)}
            sortid=${getRequestSortId(type)}
        """.trimIndent()
        var reqId = MiddlewareProxy.getCurrentPageId()
        mReqFrameId = reqId ;
        if(!isSyn) {
            MiddlewareProxy.addRequestToBuffer(reqId, 1208, InstanceRegistry.getKey(this), content)
        }else{
            MiddlewareProxy.request(reqId, 1208, InstanceRegistry.getKey(this), content)
        }
    }

    override fun request() {

    }

    /**
     * Returns an empty string when the column is null, shorter than index, or holds null there, so
     * missing cells never throw.
     */
    private fun getValueAt(index: Int, datas: Array<String?>?): String {
        if (datas != null && datas.size > index) {
            return datas[index] ?: ""
        }
        return ""
    }
    /**
     * Falls back to the same default color that SingleStockInfo fields start with.
     */
    private fun getColorAt(index: Int, datas: IntArray?): Int {
        if (datas != null && datas.size > index) {
            return datas[index]
        }
        return -16777216
    }

    /**
     * Builds one SingleStockInfo per table row, fetching each column once as an array and indexing
     * it by row; short or missing columns yield empty strings or the default color.
     */
    private fun parseBlockList(stuff: StuffTableStruct): List<SingleStockInfo> {
        val list = mutableListOf<SingleStockInfo>()
        val row = stuff.row
        val codeData = stuff.getData(4)
        val nameData = stuff.getData(55)
        val marketIdData = stuff.getData(34338)
        val priceData = stuff.getData(10)
        val priceColorDatas = stuff.getDataColor(10)
        val stockTypeData = stuff.getData(34393)
        val bkStockTypeData = stuff.getData(BLOCK_SORT_ID)

        val sortId = getRequestSortId(mSelectType)

        val sortValueData = stuff.getData(sortId)
        val sortValueColorDatas = stuff.getDataColor(sortId)

        val stuffSortValueData = stuff.getData(34393)
        for (i in 0 until row) {
            val tmp = SingleStockInfo(
                code = getValueAt(i, codeData),
                name = getValueAt(i, nameData),
                market = getValueAt(i, marketIdData))
            tmp.price = getValueAt(i, priceData)
            tmp.priceColor = getColorAt(i, priceColorDatas)
            tmp.extra = getValueAt(i, bkStockTypeData)
            tmp.sortValue = getValueAt(i, sortValueData)
            tmp.sortValueColor = getColorAt(i, sortValueColorDatas)
            // The block column (BLOCK_SORT_ID) goes to extra, shown as the row's block name; the
            // stock type comes from column 34393, passed through HushenPage.getStockType.
            tmp.stockType = HushenPage.getStockType(getValueAt(i, stuffSortValueData)).toString()
            val theSortValueData = getValueAt(i, stockTypeData)
            list.add(tmp)
        }

        return list
    }

    /**
     * Parsing runs on the calling thread; only the state update and the listener call are posted
     * to the UI thread, and non-table replies are ignored.
     */
    override fun receive(stuff: StuffBaseStruct?) {
        if (stuff is StuffTableStruct) {
            val datas = parseBlockList(stuff)
            UiThreadHelper.post(Runnable {
                // An empty reply keeps the previous stocks, but the listener still receives the
                // empty list.
                if(datas.isNotEmpty()){
                    this.stocks = datas
                }
                mListener?.onReceive(datas)
            })
        }
    }

    fun stopReq() {
        if (mReqFrameId != 0) {
            MiddlewareProxy.removeRequestStruct(mReqFrameId, 1208, InstanceRegistry.getKey(this))
        }
    }


    enum class SelectType {
        PRICE_RISE, PRICE_FALL, RISE_SPEED, TRANSACTION, NET_VOLUME, VOLUME_RELATIVE_RATIO, TURNOVER_RATE, NET_INFLOW
    }

    interface OnDataReceiveListener {
        fun onReceive(tableStuffs: List<SingleStockInfo>)
    }

    /**
     * As a data class, equality, hashCode and toString cover only code, name and market, not the
     * mutable fields below.
     */
    data class SingleStockInfo(
        val code: String,
        val name: String,
        val market: String
    ) {
        var price: String = ""
        var priceColor: Int = -16777216
        var sortValue: String = ""
        var sortValueColor: Int = -16777216
        var stockType: String = ""
        var extraColor = -16777216
        var extra = ""
        var extras:ArrayList<String>? = null
    }


}
