/*
 * A RelativeLayout that, once inflated, finds its refuse and open controls by id and forwards
 * their clicks to a registered IPermissionClick. onFinishInflate calls initView, so the lateinit
 * views are set only after inflation, and clicks arriving before setIPermissionListener are
 * dropped by the null-safe calls.
 */
package com.evtanix.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.evtanix.plat.android.R

/**
 *
 * 权限引导界面
 *
 */
class PermissionGuideView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs), View.OnClickListener {
    private lateinit var tvRefuse:TextView
    private lateinit var tvOpen:Button

    private var listener: IPermissionClick? = null

    fun initView() {
        tvRefuse = findViewById(R.id.tv_refuse)
        tvOpen = findViewById(R.id.btn_open_per)
        tvRefuse.setOnClickListener(this)
        tvOpen.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Views are compared to the two bound controls, so clicks from any other view trigger no
        // callback.
        if(view == tvRefuse){
            listener?.onRefuseClick()
        }else if(view == tvOpen){
            listener?.onOpenClick()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    fun setIPermissionListener(perListener: IPermissionClick) {
        listener = perListener
    }

    interface IPermissionClick {
        fun onRefuseClick()
        fun onOpenClick()
    }


}
