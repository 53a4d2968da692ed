/*
 * Drives a two-leg option exercise form with a chain of requests. A six-character underlying code
 * triggers a query for the first contract list. Picking a first contract triggers a
 * second-contract query through Constract2Client. Submitting sends a first request whose text
 * reply opens a confirm dialog, and confirming sends the second request. The contract lists,
 * code/name arrays and selected indexes are shared state; clearALLData and clearConstract2Data
 * reset them whenever an earlier choice changes. When isJinZheng is true, the available quantity
 * comes from a separate JZKYSLClient query, and the profit/fee row is hidden.
 */
package com.evtanix.android.weituo.ggqq

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import com.evtanix.android.view.base.DialogHelper
import com.evtanix.android.view.base.MLinearLayout
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard
import com.evtanix.android.view.inputmethod.SoftKeyboard
import com.evtanix.android.weituo.component.DialogFactory
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo
import com.evtanix.exception.QueueFullException
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.middleware.data.mobile.StuffCtrlStruct
import com.evtanix.middleware.data.mobile.StuffTableStruct
import com.evtanix.middleware.data.mobile.StuffTextStruct
import com.evtanix.plat.android.R

import unnamed.StuffBaseStruct
import com.evtanix.lib.utils.UIFrameworkConfig
import unnamed.NetDataUtils
import unnamed.NetRequestClient
import unnamed.RequestCallbackUtils
import unnamed.RequestParams
import unnamed.StockSelectInfo
import unnamed.StringUtils2
import unnamed.StringUtils4
import unnamed.ThreadUtils2
import unnamed.UiThreadHelper

/**
 * 组合行权
 */
class StockOptionZhxq(context: Context?, attrs: AttributeSet?) : MLinearLayout(context, attrs),
    View.OnClickListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener,
    StockOptionQueryStockList.StockSelectListener {
    private var mBtOk: Button? = null

    /**
     * Spinner labels for the first leg, each built as "code/name" from the same reply row as the
     * matching entry in mConstract1ListData; null means nothing has been loaded yet, which
     * showPopWindow reports as empty data.
     */
    private var mConstract1Codeandname: Array<String?>? = null
    /**
     * Position of the chosen first contract; it is read by onClick and by both network clients,
     * and it is reset to 0 by clearALLData.
     */
    private var mConstract1Index: Int = 0
    private var mConstract2Client: Constract2Client? = null
    private var mConstract2Codeandname: Array<String?>? = null
    private var mConstract2Index: Int = 0
    private var mEvStockCode: EditText? = null
    private var mEvXqnum: EditText? = null
    private var mHexinSpinnerExpandView: HexinSpinnerExpandViewWeiTuo? = null
    private var mJZCanUseClient: JZKYSLClient? = null
    private var mPopupWindow: PopupWindow? = null
    private var mScrollView: ScrollView? = null
    private var mSoftKeyboard: HexinCommonSoftKeyboard? = null
    /**
     * Holdings row picked in the list, kept only until the next first-contract reply uses its
     * mHyCode to preselect a row and then clears it.
     */
    private var mStockInfo: StockSelectInfo? = null
    private var mStockOptionChicangList: StockOptionQueryStockList? = null
    private var mTvCanuse: TextView? = null
    private var mTvContract1Price: TextView? = null
    private var mTvContract1Type: TextView? = null
    private var mTvContract1name: TextView? = null
    private var mTvContract2Price: TextView? = null
    private var mTvContract2Type: TextView? = null
    private var mTvContract2name: TextView? = null
    private var mTvStockName: TextView? = null
    private var mTvXqfy: TextView? = null
    private var mTvXqyk: TextView? = null
    private var mYkFyView: View? = null    //盈亏费用view

    /**
     * Parsed rows behind the spinners; the index fields address these lists, so the OK handler
     * checks that they are non-empty before calling get.
     */
    private var mConstract1ListData = ArrayList<ConstractDataModel>()
    private var mConstract2ListData = ArrayList<ConstractDataModel>()


    /**
     * One contract row from a reply. First-contract rows fill only code, name, type and price,
     * while second-contract rows also carry the available quantity, profit/loss and fee shown by
     * updateConstract2.
     */
    private inner class ConstractDataModel(
        code: String?,
        name: String?,
        type: String?,
        price: String?,
        canuse: String?,
        profitLoss: String?,
        fee: String?
    ) {

        private var code: String? = code

        private var name: String? = name
        private var type: String? = type
        private var price: String? = price
        private var canUse: String? = canuse
        private var profitLoss: String? = profitLoss
        private var fee: String? = fee

        public fun getCode(): String? {
            return code
        }

        public fun getName(): String? {
            return name
        }

        public fun getType(): String? {
            return type
        }

        public fun getPrice(): String? {
            return price
        }

        public fun getCanUse(): String? {
            return canUse
        }

        public fun getProfitLoss(): String? {
            return profitLoss
        }

        public fun getFee(): String? {
            return fee
        }

        public fun setCode(code: String?) {
            this.code = code
        }

        public fun setName(name: String?) {
            this.name = name
        }

        public fun setType(type: String?) {
            this.type = type
        }

        public fun setPrice(price: String?) {
            this.price = price
        }

        public fun setCanUse(canUse: String?) {
            this.canUse = canUse
        }

        public fun setProfitLoss(profitLoss: String?) {
            this.profitLoss = profitLoss
        }

        public fun setFee(fee: String?) {
            this.fee = fee
        }
    }

    /**
     * Views exist only after inflation, so all lookups and listener wiring run from here rather
     * than from the constructor.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        init()
    }

    private fun init() {
        mScrollView = findViewById<ScrollView>(R.id.scrollViewFrame)

        mEvStockCode = findViewById<EditText>(R.id.et_stock_code)

        mTvStockName = findViewById<TextView>(R.id.tv_stock_name)

        mTvContract1name = findViewById<TextView>(R.id.tv_constract1_value)

        mTvContract1Type = findViewById<TextView>(R.id.tv_constract1_type_value)

        mTvContract1Price = findViewById<TextView>(R.id.tv_constract1_price_value)

        mTvContract2name = findViewById<TextView>(R.id.tv_constract2_value)

        mTvContract2Type = findViewById<TextView>(R.id.tv_constract2_type_value)

        mTvContract2Price = findViewById<TextView>(R.id.tv_constract2_price_value)

        mTvCanuse = findViewById<TextView>(R.id.tv_xq_canuse_value)

        mEvXqnum = findViewById<EditText>(R.id.et_xq_num)

        mYkFyView = findViewById<View>(R.id.rl_yk_fy)

        mTvXqyk = findViewById<TextView>(R.id.tv_xqyk_value)

        mTvXqfy = findViewById<TextView>(R.id.tv_xqfy_value)

        mBtOk = findViewById<Button>(R.id.ok_btn)

        mStockOptionChicangList = findViewById<StockOptionQueryStockList>(R.id.chicang_stock_option_list)

        mEvStockCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Exactly six characters starts a first-contract query; any other length, including an
            // empty field, wipes every contract, quantity and fee display, so a partial code never
            // leaves stale contracts on screen.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == 6) {
                    val stockCode = s.toString()
                    val zm = RequestParams()
                    zm.put(QQTYPE_REQ_ID, QQTYPE_QLC)
                    zm.put(YWFLAG_REQ_ID, YWFLAG_CONSTRACT1)
                    zm.put(STOCKCODE_REQ_ID, stockCode)
                    request0(CONSTRACT1LIST_PAGE_ID, zm.parseString())
                    // The keyboard is hidden once a full code is entered, because no more typing
                    // is expected in this field.
                    if (mSoftKeyboard != null)
                        mSoftKeyboard?.hideKeyboard()
                } else {
                    clearALLData()
                }
            }
        })

        mTvContract1name?.setOnClickListener(this)

        mTvContract2name?.setOnClickListener(this)

        mBtOk?.setOnClickListener(this)

        mStockOptionChicangList?.initTheme()

        // Loads the holdings list and registers this view as its listener, so tapping a row
        // reaches notifySelectStock.
        mStockOptionChicangList?.setDatas(3)

        mStockOptionChicangList?.requestDatas()

        mStockOptionChicangList?.addItemClickStockSelectListner(this)

        initSoftKeyBoard()

        // Both clients are created once and reused; each request re-registers the client to get a
        // fresh instance id.
        mConstract2Client = Constract2Client()

        // 计算可行权数量
        mJZCanUseClient = JZKYSLClient()

        // In this configuration the profit/loss and fee values are not supplied, so their row is
        // removed from the layout.
        if (isJinZheng()) {
            mYkFyView?.visibility = View.GONE
        }
    }

    /**
     * 初始化键盘
     */
    private fun initSoftKeyBoard() {
        // Both edit fields are registered with the same keyboard type id.
        val softKeyboard = HexinCommonSoftKeyboard(context)
        //  注册键盘
        softKeyboard.registerEditState(
            HexinCommonSoftKeyboard.EditState(mEvStockCode, 3)
        )
        softKeyboard.registerEditState(
            HexinCommonSoftKeyboard.EditState(
                mEvXqnum,
                3
            )
        )

        softKeyboard.setKeyBoardStateListener(object : SoftKeyboard.KeyboardVisibilityListener {
            // Remembers how far the view scrolled when the keyboard opened, so the same distance
            // can be scrolled back on dismiss.
            var scrollY = 0
            override fun onKeyBoardShow(height: Int, view: View) {
                scrollY = changeScrollViewHeightWhenKeyboardShow(view)
            }

            override fun onKeyBoardDismiss(height: Int, view: View) {
                changeScrollHeightWhenKeyboardHide(scrollY)
            }
        })
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(softKeyboard)
        mSoftKeyboard = softKeyboard
    }

    /**
     * 键盘隐藏，滚动条恢复初始位置
     */
    private fun changeScrollHeightWhenKeyboardHide(scrollY: Int) {
        // Undoes the upward scroll made on show, because scrollY holds the exact amount moved
        // then.
        scrollBy(left, -scrollY)
    }

    /**
     * 键盘显示后，滚动条移动到合适的位置，以显示完整的行权数量
     */
    private fun changeScrollViewHeightWhenKeyboardShow(view: View): Int {
        var scrollY = 0
        when (view) {
            // Only the quantity field scrolls; for the code field scrollY stays 0, so dismissing
            // the keyboard moves nothing.
            mEvXqnum -> {
                val id = (view as EditText).id
                scrollY = getTransferEditLayoutTopPixel(id)
                scrollBy(left, scrollY)
            }
        }
        return scrollY
    }

    /**
     * 计算编辑框显示完整时需要滚动的距离
     */
    private fun getTransferEditLayoutTopPixel(id: Int): Int {
        // Returns the upward scroll needed to keep the OK button above a keyboard about four key
        // rows high, capped so the field does not scroll under the title bar.
        var offerTopPadding = 0
        val editLayout = findViewById<View>(id)
        val locatParent = Rect()
        editLayout.getGlobalVisibleRect(locatParent)
        // A negative top means the field is already off screen above, so no scroll is applied.
        if (locatParent.top < 0) {
            return offerTopPadding
        }
        val titleHeight = context.resources.getDimensionPixelSize(com.weldera.R.dimen.titlebar_height) + 5
        val bottomBarHeight = context.resources
            .getDimensionPixelSize(R.dimen.frame_navibar_height)

        //可视区高度
        val localRect = Rect()
        // localRect stays empty when there is no live activity; its bottom is then 0, which makes
        // diff negative and asks for the larger move.
        if (MiddlewareProxy.getUiManager() != null) {
            val activity = MiddlewareProxy.getUiManager()
                .getActivity()
            if (activity != null && !activity.isFinishing) {
                val window = activity.window
                window.decorView.getWindowVisibleDisplayFrame(localRect)
            }
        }
        val navigationBarHeight = UIFrameworkConfig.getNavigationBarHeight()
        val margin = 10
        val temp = locatParent.top - titleHeight - navigationBarHeight - bottomBarHeight

        //判断确定按钮是否被键盘遮盖
        val okTemp = Rect()
        mBtOk?.getGlobalVisibleRect(okTemp)
        val okbottom = okTemp.bottom
        val localrectBottom = localRect.bottom
        val diff = localrectBottom - okbottom
        val keyheight = resources.getDimensionPixelSize(R.dimen.key_height) * 4
        // Example: keys 60px give keyheight 240; with a visible bottom of 1200 and the OK bottom
        // at 1000, diff is 200 and moveDistance is 240+10-200 = 50. If temp is 675, 50 is
        // returned; a negative result becomes 0, and any value at or above temp is cut to temp.
        val moveDistance = keyheight + margin - diff

        offerTopPadding = if (moveDistance < temp) {
            if (moveDistance > 0)
                moveDistance
            else
                0
        } else
            temp
        return offerTopPadding
    }

    /**
     * Resets every field that depends on the entered code, including both lists, the label arrays
     * and the indexes, so a later OK press stops at the empty-list checks.
     */
    private fun clearALLData() {
        mTvStockName?.setText("")
        mTvContract1name?.setText("请选择合约")
        mTvContract2name?.setText("请选择合约")
        mTvContract1Price?.setText("")
        mTvContract2Price?.setText("")
        mTvContract1Type?.setText("")
        mTvContract2Type?.setText("")
        mTvCanuse?.setText("可行权数量")
        mEvXqnum?.setText("")
        mTvXqfy?.setText("")
        mTvXqyk?.setText("")
        mConstract2ListData?.clear()
        mConstract1ListData?.clear()
        mConstract1Codeandname = null
        mConstract2Codeandname = null
        mConstract1Index = 0
        mConstract2Index = 0
    }

    /**
     * Clears only the second leg and the fields derived from it; it is run whenever the first
     * contract changes, because the second list depends on it.
     */
    private fun clearConstract2Data() {
        mTvContract2name?.setText("请选择合约")
        mTvContract2Price?.setText("")
        mTvContract2Type?.setText("")
        mEvXqnum?.setText("")
        mTvCanuse?.setText("可行权数量")
        mTvXqfy?.setText("")
        mTvXqyk?.setText("")
        mConstract2ListData?.clear()
        mConstract2Codeandname = null
        mConstract2Index = 0
    }

    /**
     * Builds a dropdown of contract labels under the tapped name view, and passes the spinner type
     * so the item-click callback knows which leg was chosen.
     */
    private fun showPopWindow(rootView: View, dataStrArray: Array<String?>?, constractType: Int) {
        if (dataStrArray == null) {
            DialogHelper.showMessage(
                context, resources.getString(
                    R.string.ggqq_zhcl_empty_contract_data_tip
                )
            );
            return
        }
        var inflate = LayoutInflater.from(context).inflate(
            R.layout.component_weituo_spinner_expand_list,
            null
        )
        mHexinSpinnerExpandView = inflate as HexinSpinnerExpandViewWeiTuo
        mHexinSpinnerExpandView?.setAdapter(context, dataStrArray, constractType, this)
        mPopupWindow = PopupWindow(rootView)
        var width = rootView?.getWidth()?.toFloat() as Float
        val p = Paint()
        p.setTextSize(resources.getDimension(R.dimen.weituo_font_size_medium))
        // The popup is as wide as the widest label measured at the medium font, or as wide as the
        // anchor if that is wider. Example: a 300px anchor and a 360px longest label give 360,
        // plus dp_50 and twice the side margin.
        for (s in dataStrArray) {
            if (p.measureText(s ?: "") > width) {
                width = p.measureText(s).toFloat()

            }
        }
        width += resources.getDimension(R.dimen.dp_50).toInt()
        val popRightMagine =
            resources.getDimension(R.dimen.weituo_login_popwindow_margin_left)
        val popBottomMagine =
            resources.getDimension(R.dimen.weituo_login_popwindow_margin_top)

        mPopupWindow?.setWidth(width.toInt() + (popRightMagine * 2).toInt())
        mPopupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopupWindow?.setBackgroundDrawable(BitmapDrawable())
        mPopupWindow?.isOutsideTouchable = true
        mPopupWindow?.isFocusable = true
        mPopupWindow?.contentView = mHexinSpinnerExpandView
        // Negative offsets pull the popup left and up by the margins, so its padded frame lines up
        // with the anchor.
        mPopupWindow?.showAsDropDown(
            rootView,
            -popRightMagine.toInt(),
            -popBottomMagine.toInt()
        )

        // On dismiss the spinner content is cleared and dropped, so each showPopWindow builds a
        // fresh one.
        mPopupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                if (mHexinSpinnerExpandView != null)
                    mHexinSpinnerExpandView!!.clearData()
                mHexinSpinnerExpandView = null
            }
        })

    }

    override fun handleOtherMessage(msg: Message?) {
        // Posted by Constract2Client after its list-filling runnable; both go through the same
        // handler queue, so the list is filled first, and the first second-leg row is then
        // selected automatically.
        if (msg?.what == HANDLE_CONSTRACT2_DATA_ID) {
            if (mConstract2ListData.size > 0)
                updateConstract2(0)
        }
    }

    /**
     * Reply to the first-contract query. An empty table returns early and leaves the current state
     * untouched.
     */
    override fun handleTableDataReply(tableModel: StuffTableStruct) {
        if (tableModel.getRow() == 0) {
            return
        }
        mConstract1Codeandname = arrayOfNulls<String>(tableModel.getRow())
        val RowCount = tableModel.getRow()
        var selectIndex = 0
        for (i in 0 until RowCount) {
            val code = tableModel.getData(CONSTRACT_CODE_REPLY_ID)[i]
            // If a holdings row was picked, the row whose code matches its contract code is
            // preselected; if none match, index 0 is used, and if several match, the last one
            // wins.
            if (mStockInfo?.mHyCode.equals(
                    code, false)
            ) {
                selectIndex = i
            }

            val name = tableModel.getData(CONSTRACT_NAME_REPLY_ID)?.get(i)
            val type = tableModel.getData(CONSTRACT_TYPE_REPLY_ID)?.get(i)
            val price = tableModel.getData(CONSTRACT_PRICE_REPLY_ID)?.get(i)
            var data =
                ConstractDataModel(
                    code, name, type,
                    price, null, null, null
                )

            mConstract1Codeandname?.set(i, data.getCode() + "/" + data.getName())

            mConstract1ListData?.add(data)
        }

        // Selecting a row also clears the second leg and starts its query, so the second list
        // always follows the first contract shown.
        updateConstract1(selectIndex)

        // Clears the pending pick so that codes typed later by hand do not reuse the old contract
        // preselection.
        mStockInfo = null
    }

    override fun handleTextDataReply(textModel: StuffTextStruct): Boolean {
        // Only the confirmation text from the first submit is handled here; returning false leaves
        // other text replies to the default handling.
        if (textModel.getId() == RECEIVE_COMFIRMTEXT_ID) {
            val content = textModel.getContent()
            showComfirmDialog(content)
            return true
        }

        return false
    }

    /**
     * 配置值为10000时，单独查询可行权数量，盈亏费用隐藏
     */
    fun isJinZheng(): Boolean {
        val functionManager = MiddlewareProxy.getFunctionManager()
        // A missing key yields 0, so this mode is off unless the configuration sets exactly 10000.
        // The value is read again on every call.
        val defaultValue = functionManager.getInt("ggqq_zhxq_jinzheng", 0)
        return defaultValue == 10000
    }

    private fun showComfirmDialog(str: String) {
        lateinit var ok_btn: Button
        lateinit var cancel_btn: Button
        val comfirmDialog = DialogFactory.createMessageDialog(
            context, "组合行权", str.trim { it <= ' ' }, "取消",
            "确认"
        )
        ok_btn = comfirmDialog.findViewById<View>(R.id.ok_btn) as Button
        ok_btn.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Confirming sends the second request type to the same confirm page, then resets
                // the form and reloads holdings so they reflect the exercise.
                val zm = RequestParams("reqtype", COMFIRM_SECOND_REQTYPE_ID)
                MiddlewareProxy.request(
                    FRAME_ID, COMFIRM_PAGE_ID,
                    instanceId, zm.parseString()
                )
                clearALLData()
                // Emptying the code field also runs the text watcher, whose non-six-length branch
                // clears the data again.
                mEvStockCode?.setText("")
                mStockOptionChicangList?.requestDatas()
                comfirmDialog.dismiss()
            }
        })
        cancel_btn = comfirmDialog.findViewById<View>(R.id.cancel_btn) as Button
        cancel_btn.setOnClickListener { comfirmDialog.dismiss() }
        comfirmDialog.setOnDismissListener { }
        comfirmDialog.show()
    }

    /**
     * Clears first and then sets the code; if the code has six characters, the text watcher
     * queries first contracts, and mStockInfo is already set for preselection.
     */
    override fun notifySelectStock(bean: StockSelectInfo?) {
        clearALLData()
        mStockInfo = bean
        mEvStockCode?.setText(bean?.mStockCode)
    }

    override fun onClick(v: View) {

        // Any tap closes the keyboard, so the popup or dialog it opens is not covered.
        if (mSoftKeyboard != null)
            mSoftKeyboard?.hideKeyboard()

        when (v.id) {

            R.id.tv_constract1_value -> {
                showPopWindow(v, mConstract1Codeandname, CONSTRACT1_SPINNER_TYPE)
            }

            R.id.tv_constract2_value -> {
                showPopWindow(v, mConstract2Codeandname, CONSTRACT2_SPINNER_TYPE)
            }

            R.id.ok_btn -> {
                // Checks run in order — first contract, second contract, then quantity — and the
                // first failure shows its message and stops.
                if (mConstract1ListData?.size!! < 1) {
                    DialogHelper.showMessage(
                        context, resources.getString(
                            R.string.ggqq_zhcl_contract1_check_tip
                        )
                    );
                    return;
                }

                if (mConstract2ListData?.size!! < 1) {
                    DialogHelper.showMessage(
                        context, resources.getString(
                            R.string.ggqq_zhcl_contract2_check_tip
                        )
                    );
                    return;
                }

                val ht1Code = mConstract1ListData?.get(mConstract1Index)?.getCode()
                val ht2Code = mConstract2ListData?.get(mConstract2Index)?.getCode()
                val num = mEvXqnum?.text.toString()
                // The quantity must be non-empty, pass the numeric check and not be zero; only
                // then is the first request type sent, and its reply arrives as the confirm text.
                if (num == "" || !StringUtils4.isNumeric(num) || StringUtils2.isZero(
                        num
                    )
                ) {
                    DialogHelper.showMessage(
                        context, resources.getString(
                            R.string.ggqq_zhcl_zhsl_check_tip
                        )
                    );
                    return;
                }

                val zm = RequestParams("reqtype", COMFIRM_FIRST_REQTYPE_ID)
                zm.put(CONSTRACT1_CODE_REQ_ID, ht1Code)
                zm.put(CONSTRACT2_CODE_REQ_ID, ht2Code)
                zm.put(XQNUM_REQ_ID, num)
                request0(COMFIRM_PAGE_ID, zm.parseString())
            }
        }
    }

    /**
     * Makes position the current first contract and shows its type and price. The second leg is
     * then reset and requested again, because its list is keyed by this contract code.
     */
    private fun updateConstract1(position: Int) {
        mConstract1Index = position
        var data = mConstract1ListData?.get(position)
        if (data != null) {
            mTvContract1name?.setText(mConstract1Codeandname?.get(position))
            mTvContract1Type?.setText(data.getType())
            mTvContract1Price?.setText(data.getPrice())
        }

        clearConstract2Data()
        mConstract2Client?.request()
    }

    /**
     * Shows the chosen second contract with its available quantity, profit/loss and fee from that
     * same reply row.
     */
    private fun updateConstract2(position: Int) {
        mConstract2Index = position
        var data = mConstract2ListData?.get(position)
        if (data != null) {
            mTvContract2name?.setText(mConstract2Codeandname?.get(position))
            mTvContract2Type?.setText(data.getType())
            mTvContract2Price?.setText(data.getPrice())
            mTvCanuse?.setText("可行权数量" + data.getCanUse())
            mTvXqyk?.setText(data.getProfitLoss())
            mTvXqfy?.setText(data.getFee())
            // In this mode the quantity from the list is blanked and fetched by a separate query
            // using both selected codes, and JZKYSLClient fills it in when the reply arrives.
            if (isJinZheng()) {
                mTvCanuse?.setText("")
                mJZCanUseClient?.request()
            }
        }
    }

    override fun onHexinSpinnerItemClick(
        parent: AdapterView<*>?,
        view: LinearLayout?,
        position: Int,
        id: Long, type: Int
    ) {
        // The type comes from the value given to setAdapter in showPopWindow, which tells the two
        // spinners apart.
        if (type == CONSTRACT1_SPINNER_TYPE)
            updateConstract1(position)
        else if (type == CONSTRACT2_SPINNER_TYPE)
            updateConstract2(position)
        if (mPopupWindow != null)
            mPopupWindow!!.dismiss()
    }

    override fun onRemove() {
        super.onRemove()
        // Removes the second-contract client from the callback registry and frees the keyboard;
        // mSoftKeyboard is nulled so later null checks skip it.
        RequestCallbackUtils.unregister(mConstract2Client)
        mSoftKeyboard?.release()
        mSoftKeyboard = null
    }

    /**
     * Empty: nothing is requested when the page opens, because all queries start from user input
     * or the holdings list.
     */
    override fun initRequest() {
    }

    companion object {

        /**
         * 确认提示文本id
         */
        var RECEIVE_COMFIRMTEXT_ID: Int = 3014

        const val RECEIVE_COMFIRMTEXT_SUCCESS_ID: Int = 3121

        const val RECEIVE_COMFIRMTEXT_FAIL_ID: Int = 3122

        /**
         * 查询合约列表 需要的参数 QLC
         */
        var QQTYPE_QLC: String = "QLC"

        /**
         * Request and reply fields are keyed by integer ids; a request puts values under the
         * *_REQ_ID keys, and a table reply is read column by column through the *_REPLY_ID keys.
         */
        const val YWFLAG_CICANG: String = "3"

        /**
         * 查询合约列表 需要的参数 4
         */
        var YWFLAG_CONSTRACT1: String = "4"

        /**
         * 合约type
         */
        val CONSTRACT1_SPINNER_TYPE: Int = 0

        /**
         * 合约type
         */
        var CONSTRACT2_SPINNER_TYPE: Int = 1

        /**
         * Handler Msg Type
         */
        var HANDLE_BASE: Int = 10

        /**
         * 合约2数据返回
         */
        var HANDLE_CONSTRACT2_DATA_ID: Int = HANDLE_BASE + 1

        /**
         * 文本返回
         */
        val HANDLE_TEXT_DATA_ID: Int = HANDLE_BASE + 2


        /**
         * 第一个合约 列表返回
         */
        var CONSTRACT1LIST_PAGE_ID: Int = 22002

        /**
         * 第二个合约 列表返回
         */
        var CONSTRACT2LIST_PAGE_ID: Int = 22051

        /**
         * 提交行权 首次返回 确认提示
         */
        var COMFIRM_PAGE_ID: Int = 22052

        /**
         * 查询类型
         */
        var QQTYPE_REQ_ID: Int = 34307

        /**
         * 业务标志
         */
        var YWFLAG_REQ_ID: Int = 34323

        /**
         * 证券代码
         */
        var STOCKCODE_REQ_ID: Int = 2102

        /**
         * 第一个合约代码
         */
        var CONSTRACT1_CODE_REQ_ID: Int = 3028

        /**
         * 第二个合约代码
         */
        var CONSTRACT2_CODE_REQ_ID: Int = 3063

        /**
         * 行权数量
         */
        var XQNUM_REQ_ID: Int = 3886

        /**
         * 组合行权第一次请求
         */
        var COMFIRM_FIRST_REQTYPE_ID: String = "327680"

        /**
         * 组合行权第二次请求
         */
        var COMFIRM_SECOND_REQTYPE_ID: String = "65536"

        /**
         * 合约代码响应id
         */
        var CONSTRACT_CODE_REPLY_ID: Int = 3950

        /**
         * 合约名称响应id
         */
        var CONSTRACT_NAME_REPLY_ID: Int = 3951

        /**
         * 合约类型响应id
         */
        var CONSTRACT_TYPE_REPLY_ID: Int = 3952

        /**
         * 最新价格响应id
         */
        var CONSTRACT_PRICE_REPLY_ID: Int = 3954

        /**
         * 可行权数量响应id
         */
        var CONSTRACT_CANUSE_REPLY_ID: Int = 3617

        /**
         * 行权盈亏响应id
         */
        var CONSTRACT_XQYK_REPLY_ID: Int = 2284

        /**
         * 行权费用响应id
         */
        var CONSTRACT_FY_REPLY_ID: Int = 3709

    }

    /**
     * 第二个合约列表查询
     *
     */
    private inner class Constract2Client : NetRequestClient {

        /**
         * Sends the code of the currently selected first contract; reading instanceid registers
         * this client, so its reply comes back to receive.
         */
        override fun request() {
            val zm = RequestParams()
            zm.put(
                CONSTRACT1_CODE_REQ_ID,
                mConstract1ListData?.get(mConstract1Index)?.getCode()
            )
            MiddlewareProxy.request(FRAME_ID, CONSTRACT2LIST_PAGE_ID, instanceid, zm.parseString())
        }

        override fun receive(cachedData: StuffBaseStruct?) {

            // A table reply is parsed into local arrays first, so the view's fields change only
            // inside the handler runnable.
            if (cachedData is StuffTableStruct) {
                val tableModel = cachedData
                // An empty table returns without posting, so no second contract is auto-selected
                // and the cleared labels remain.
                if (tableModel.getRow() == 0) {
                    return
                }
                val names = arrayOfNulls<String>(tableModel.getRow())
                val rows = ArrayList<ConstractDataModel>()
                val RowCount = tableModel.getRow()
                for (i in 0 until RowCount) {
                    var constractData = ConstractDataModel(
                        tableModel.getData(CONSTRACT_CODE_REPLY_ID)?.get(i),
                        tableModel.getData(CONSTRACT_NAME_REPLY_ID)?.get(i),
                        tableModel.getData(CONSTRACT_TYPE_REPLY_ID)?.get(i),
                        tableModel.getData(CONSTRACT_PRICE_REPLY_ID)?.get(i),
                        tableModel.getData(CONSTRACT_CANUSE_REPLY_ID)?.get(i),
                        tableModel.getData(CONSTRACT_XQYK_REPLY_ID)?.get(i),
                        tableModel.getData(CONSTRACT_FY_REPLY_ID)?.get(i)
                    )
                    names.set(
                        i,
                        constractData.getCode() + "/" + constractData.getName()
                    )
                    rows.add(constractData)
                }
                handler.post(object : Runnable {
                    override fun run() {
                        mConstract2Codeandname = names
                        mConstract2ListData?.addAll(rows)
                    }
                })
                handler.sendEmptyMessage(HANDLE_CONSTRACT2_DATA_ID)
                // In this mode the first contract's price is replaced by a value read from the
                // reply's extra data under the price key.
                if (isJinZheng()) {
                    val extData = tableModel.getExtDataTable().get(CONSTRACT_PRICE_REPLY_ID)
                    handler.post(object : Runnable {
                        override fun run() {
                            mTvContract1Price?.setText(extData as CharSequence?)
                        }
                    })

                }
            } else if (cachedData is StuffTextStruct) {
                // A text reply is forwarded to the page handler as a message carrying the reply
                // object.
                val msg = handler.obtainMessage()
                msg.what = 3
                msg.obj = cachedData
                handler.sendMessage(msg)
            }
        }

        /**
         * Every read registers this client again and returns the new id; if the callback queue is
         * full, the stack trace is printed and -1 is returned.
         */
        val instanceid: Int
            get() {
                var instanceid: Int = -1
                try {
                    instanceid = RequestCallbackUtils.register(this)
                } catch (e: QueueFullException) {
                    e.printStackTrace()
                }

                return instanceid
            }

    }

    /**
     * 计算可用数量
     *
     */
    private inner class JZKYSLClient : NetRequestClient {
        /**
         * Asks for the available exercise quantity of the selected pair of first and second
         * contract codes.
         */
        override fun request() {
            val zm = RequestParams()
            zm.put(
                CONSTRACT1_CODE_REQ_ID,
                mConstract1ListData?.get(mConstract1Index)?.getCode()
            )
            zm.put(
                CONSTRACT2_CODE_REQ_ID,
                mConstract2ListData?.get(mConstract2Index)?.getCode()
            )
            MiddlewareProxy.request(FRAME_ID, 22053, instanceid, zm.parseString())

        }

        val instanceid: Int
            get() {
                var instanceid: Int = -1
                try {
                    instanceid = RequestCallbackUtils.register(this)
                } catch (e: QueueFullException) {
                    e.printStackTrace()
                }

                return instanceid
            }

        override fun receive(cachedData: StuffBaseStruct?) {
            // Only control-type replies are used; the label is rebuilt on the UI thread by
            // appending the content read by its id to the quantity caption.
            if (cachedData is StuffCtrlStruct) {
                UiThreadHelper.runOnUiThread(object : Runnable {
                    override fun run() {
                        val ctrlContent = (cachedData as StuffCtrlStruct).getCtrlContent(36614)
                        mTvCanuse?.setText("可行权数量" + ctrlContent)
                    }
                })
            }
        }

    }
}
