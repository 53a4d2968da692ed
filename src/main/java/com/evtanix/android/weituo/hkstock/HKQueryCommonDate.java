/*
 * Sets up a date-range query page whose variant is picked by PAGE_ID, which is read from the
 * view's XML attributes when the view is built. getTitleStruct chooses a title from PAGE_ID. On
 * the first onForeground the code sets the starting query time, and on later ones it only asks for
 * data again. Each foreground also turns on a limit on how far back history can go when a function
 * flag allows it.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.QsInfoManager;
import unnamed.TitleStruct;

/**
 * 港股通----查询时间对象
 */
public class HKQueryCommonDate extends WeiTuoQueryComponentBaseDate
{
    /**
     * Stays false until the first onForeground, which sets it; after that, onForeground only
     * refreshes and keeps whatever query time the user chose.
     */
    public boolean hasLoaded = false;

    public HKQueryCommonDate(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Reads PAGE_ID here so that getTitleStruct and onForeground can branch on it later.
        init(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct()
    {
        TitleStruct titleStruct = new TitleStruct();
        // A title needs both a non-empty string resource and a matching PAGE_ID; any other id, or
        // an empty resource, returns the struct with no title set.
        if (!TextUtils.isEmpty(getResources().getString(R.string.ggt_vote_search_title)) && PAGE_ID == 21634)
        {
            titleStruct.setTitle(getResources().getString(R.string.ggt_vote_search_title));
        }
        else if (!TextUtils.isEmpty(getResources().getString(R.string.ggt_vote_lswt_title))
                && PAGE_ID == 21632)
        {
            titleStruct.setTitle(getResources().getString(R.string.ggt_vote_lswt_title));
        }
        else if (!TextUtils.isEmpty(getResources().getString(R.string.ggt_behav_lswt_title))
                && PAGE_ID == 21633)
        {
            titleStruct.setTitle(getResources().getString(R.string.ggt_behav_lswt_title));
        }
        return titleStruct;
    }

    @Override
    public void onForeground()
    {
        super.onForeground();
        if (hasLoaded)
        {
            wtTimeSetView.requestData();
        }
        else
        {
            hasLoaded = true;

            // Page 21634 starts at query time 0 unless qsId is "75". With "75", the else branch
            // matches neither of its cases, so no query time is set for 21634.
            if(!"75".equals(QsInfoManager.getInstance().qsId)&&PAGE_ID==21634){
                wtTimeSetView.setQueryTime(0);
            }else{
                if (PAGE_ID == 21635)
                {
                    wtTimeSetView.setQueryTime(0);
                }
                else if (PAGE_ID == 21632 || PAGE_ID == 21633)
                {
                    wtTimeSetView.setQueryTime(getResources().getInteger(
                            R.integer.ggt_quertytime_daybefore));
                }

            }
        }

        // Only the value 10000 turns the limit on; any other value leaves isLimitDate and
        // limitDays as they were.
        int i = MiddlewareProxy.getFunctionManager().getFunctionValue("history_query_is_limit", 0);
        if (i == 10000)
        {
            isLimitDate = true;
            try
            {
                limitDays = Integer.parseInt(getResources().getString(
                        R.string.history_quesy_limit_days));
            }
            catch (Exception e)
            {
                limitDays = 30;// 出异常 默认查询最近30天的数据
            }
        }
    }

    @Override
    public void init(Context context, AttributeSet attrs)
    {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GGTQuery);
        // Index 0 is the first attribute in the GGTQuery styleable. If it is missing, the -1
        // default matches none of the page branches.
        PAGE_ID = array.getInt(0, -1);
        array.recycle();
    }
}
