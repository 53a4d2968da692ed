/*
 * A normal-style dialog whose content area holds a list the caller builds. creatListItem stores
 * the data and an ICreatItem callback, and convertView later hands both to that callback along
 * with the container to fill. An optional message is set on its own text view. More than five
 * items cap the scroll area at a third of the screen height.
 */
package com.jalvirex.framework.support.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvirex.framework.support.R;
import com.jalvirex.framework.support.util.TKDensityUtil;

import java.util.List;

public class TkListDialog<E> extends TkNormalDialog {
    /**
     * Factory that applies a margin of 37 and turns outside-touch cancel off.
     */
    public static TkListDialog with() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "type");
        TkListDialog dialog = new TkListDialog();
        dialog.setArguments(bundle);
        dialog.setMargin(37);
        dialog.setOutCancel(false);
        return dialog;
    }

    public ScrollView mScrollView;
    public LinearLayout mListItemParent;
    public TextView listDialogMessageView;
    public List<E> datas;
    public int dataCount;
    public String listDialogMessage;
    public ICreatItem mICreatItem;

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        super.convertView(holder, dialog);
        mScrollView = (ScrollView) holder.getView(R.id.sv_listDialogScrollView);
        //设置滚动
        if (dataCount > 5) {
            // With six or more items the scroll view height is fixed at a third of the screen; for
            // example, a 2400 px screen gives 800 px. Five or fewer items keep the layout's own
            // height. dataCount stays 0 unless creatListItem ran first.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TKDensityUtil.getScreenHeight() / 3);
            mScrollView.setLayoutParams(layoutParams);
        }
        mListItemParent = (LinearLayout) holder.getView(R.id.ll_listDialogParent);
        listDialogMessageView = (TextView) holder.getView(R.id.tv_listDialogMessage);

        //如果设置了提示内容，则显示提示内容
        if (!TextUtils.isEmpty(listDialogMessage)) {
            // A message set before the views existed was only stored; this pushes it into the
            // now-bound view.
            setListDialogMessage(listDialogMessage);
        }

        if (mICreatItem != null) {
            // The callback owns item creation; the dialog adds no rows itself, so without a
            // callback the list stays empty.
            mICreatItem.onCreatListItem(datas, mListItemParent);
        }

    }

    /**
     * Must be called before the dialog binds its views, because convertView reads these fields.
     * datas must be non-null, since its size is taken here.
     */
    public void creatListItem(List<E> datas, ICreatItem mICreatItem) {
        this.datas = datas;
        this.dataCount = datas.size();
        this.mICreatItem = mICreatItem;
    }

    public interface ICreatItem<T> {

        public void onCreatListItem(List<T> datas, ViewGroup mListItemParent);

    }


    @Override
    public int onContentLayoutResId() {
        return R.layout.tk_framework_list_dialog_content;
    }

    /**
     * Works before or after binding: the text is always stored, and it is applied to the view only
     * once that view exists.
     */
    public void setListDialogMessage(String listDialogMessage) {
        this.listDialogMessage = listDialogMessage;
        if (listDialogMessageView != null) {
            listDialogMessageView.setText(listDialogMessage);
        }
    }
}
