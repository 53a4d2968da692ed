/*
 * A LinearLayout that, once inflated, finds five TextViews and fills them from a
 * ConditionOrderPushDialogShowModel. The view references are only set in onFinishInflate, so
 * setData has an effect only after the layout has been inflated; before then it returns silently.
 */
package com.evtanix.android.service.push.conditionorder

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.evtanix.plat.android.R

import unnamed.ConditionOrderPushDialogShowModel

class ConditionOrderPushDialogView : LinearLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)


    private var mTvTarget: TextView? = null
    private var mTvCondition: TextView? = null
    private var mTvBuyOrSell: TextView? = null
    private var mTvCount: TextView? = null
    private var mTvTips: TextView? = null

    private fun initView() {
        mTvTarget = findViewById(R.id.tv_target)
        mTvCondition = findViewById(R.id.tv_condition)
        mTvBuyOrSell = findViewById(R.id.tv_buy_or_sell)
        // The count view is looked up by an id from a different R class than the other four views.
        mTvCount = findViewById(com.mylibrary.R.id.tv_count)
        mTvTips = findViewById(R.id.tv_tips)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    /**
     * Nothing is written unless every view was found and every model field has text. If any field
     * is missing, all five views keep their previous text rather than showing partial data.
     */
    fun setData(model: ConditionOrderPushDialogShowModel) {
        if (mTvTarget == null || mTvCondition == null || mTvBuyOrSell == null || mTvCount == null ||
            mTvTips == null
        ) {
            return
        }

        // target and condition are rejected even when they contain only whitespace. The other
        // three fields are rejected only when they are empty.
        if (model.target.isBlank() ||
            model.condition.isBlank() ||
            model.buyOrSell.isEmpty() ||
            model.count.isEmpty() ||
            model.tips.isEmpty()
        ) {
            return
        }
        mTvTarget?.text = model.target
        mTvCondition?.text = model.condition
        mTvBuyOrSell?.text = model.buyOrSell
        mTvCount?.text = model.count
        mTvTips?.text = model.tips
    }
}
