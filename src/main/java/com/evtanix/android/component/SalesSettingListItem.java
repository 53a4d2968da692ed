/*
 * A checkable list row that keeps its own checked flag, mirrors it onto an inner CheckedTextView,
 * and shows a display name built from a broker name and a branch name. onFinishInflate must run
 * first, because setCheckMarkDrawable, setChecked and toggle all use the inner view it looks up.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.regex.Pattern;

import unnamed.WeituoYYBInfo;

public class SalesSettingListItem extends LinearLayout implements Checkable {

    /**
     * This flag is the only source of truth for the checked state; the inner view only reflects it
     * through stateChanged.
     */
    public boolean checked = false;
    public CheckedTextView mCheckedTextView;

    public SalesSettingListItem(Context context) {
        super(context);
    }

    public SalesSettingListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated children must include view_sales_check, or the later calls on this field
        // fail.
        mCheckedTextView = (CheckedTextView) findViewById(R.id.view_sales_check);
        mCheckedTextView.setCheckMarkDrawable(getContext().getResources().getDrawable(R.drawable.weituo_btn_check));
    }

    public void setCheckMarkDrawable(int resid) {
        mCheckedTextView.setCheckMarkDrawable(resid);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        stateChanged();
    }

    @Override
    public void toggle() {
        checked = !checked;
        stateChanged();
    }

    /**
     * 根据营业部信息设置显示名称
     *
     * @param yybInfo
     */
    public void setWeituoUserInfoModel(WeituoYYBInfo yybInfo) {
        // A null info leaves whatever text the row already shows.
        if (yybInfo != null) {
            String yybName = changeYYBName(yybInfo);

            ((TextView) findViewById(R.id.sales_item_text)).setText(yybName);
        }
    }

    /**
     * CheckedTextView状态改变
     */
    private void stateChanged() {
        // Pushes the flag into the inner view so its check mark redraws.
        mCheckedTextView.setChecked(isChecked());
    }

    private String changeYYBName(WeituoYYBInfo yyb) {
        String qsname = yyb.qsname;
        String tempGetZb = yyb.getzb;
        String yybName = yyb.yybname;
        if (qsname != null && qsname.length() > 0) {
            if (!qsname.equals(yybName)) {// 券商名和营业部名不相同时合并展示
                // When getzb is "1", the broker name alone is returned.
                if (tempGetZb == null || !tempGetZb.equals("1")) {
                    if (yybName.contains(qsname)) {// 需要判断有没有券商名
                        // Both branches set the dash position to the end of the broker name's
                        // first occurrence; for example, broker "AB" in "XABC" gives index 1, so
                        // the dash goes at 3, giving "XAB-C".
                        int indexStartUse = yybName.indexOf(qsname);
                        int indexStart = qsname.length();
                        boolean containQsflag = qsname.equals(yybName.substring(0, qsname.length())) ? true : false;
                        if (containQsflag) {// 营业部名以券商名开头
                            indexStart = indexStart + indexStartUse;
                        } else {// 营业部名包含券商名但不在开头
                            // Otherwise the dash goes at the end of the broker name, where it
                            // occurs in the branch name.
                            indexStart = indexStart + indexStartUse;
                        }

                        StringBuilder qsnameNew = new StringBuilder(yybName);
                        qsnameNew.insert(indexStart, '-');
                        qsname = qsnameNew.toString();
                    } else {// 营业部名不包含券商名
                        // For broker "AB" and branch "X-Y_Z", dashes and underscores are stripped,
                        // giving "AB-XYZ".
                        qsname = qsname + "-" + (Pattern.compile("[\\-_]").matcher(yybName)).replaceAll("").trim();
                    }
                }
            }
        } else {
            // With a null or empty broker name, the branch name is shown as is.
            qsname = yybName;
        }

        return qsname;
    }

}
