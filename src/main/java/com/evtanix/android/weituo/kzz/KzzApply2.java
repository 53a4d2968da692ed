/*
 * Variant of KzzApply that always supplies a title bar, with a right-hand query button that opens
 * another frame. It also uses a different row layout, shows or hides a header row for the list,
 * and colors that header's column labels. Loading, observing the data process, request text and
 * the process dialog all come from KzzApply.
 */
package com.evtanix.android.weituo.kzz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.apply.OneKeyApplyConfirmDialogView;
import com.evtanix.android.weituo.kzz.mode.KzzConfirmDialogAdapter;
import com.evtanix.android.weituo.kzz.mode.KzzModel;
import com.evtanix.android.weituo.kzz.view.KzzOneKeyApplyItemView;
import com.evtanix.android.weituo.kzz.view.KzzOneKeyApplyItemView2;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Observer;

import unnamed.Logger2;
import unnamed.OneKeyApplyView;
import unnamed.StockApplyDialogHandler;
import unnamed.TitleStruct;

public class KzzApply2 extends KzzApply implements OneKeyApplyView<KzzModel>, Observer{


    public KzzApply2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KzzApply2(Context context) {
        super(context);
    }

    @Override
    public View buildOneKeyConfirmDialogView(String[] argsNames) {
        OneKeyApplyConfirmDialogView oneKeyApplyConfirmDialogView = (OneKeyApplyConfirmDialogView) LayoutInflater.from(getContext()).
                inflate(R.layout.apply_one_key_confirm_dialog_view, null);
        oneKeyApplyConfirmDialogView.setAdapter(new KzzConfirmDialogAdapter(getContext()));
        oneKeyApplyConfirmDialogView.buildOneKeyApplyConfirmDialogView(argsNames);
        return oneKeyApplyConfirmDialogView;
    }

    @Override
    public String getConfirmTitle() {
        return getResources().getString(R.string.kzz_apply_confirm_title);
    }

    @Override
    public String getApplyOneKeyConfirmApplyBtn() {
        return getResources().getString(R.string.kzz_apply_one_key_confirm_apply_btn);
    }

    @Override
    public void setListHeader(boolean show) {
        // The header may not exist in the layout, so a missing view makes this call do nothing
        // apart from the empty parent call.
        View head = findViewById(R.id.linerlaout_des_header);
        if(head!=null){
            if (show) {
                head.setVisibility(VISIBLE);
            } else {
                head.setVisibility(GONE);
            }
        }
        super.setListHeader(show);
    }

    @Override
    public TitleStruct getTittleBarStruct() {
        // Unlike the parent, this ignores isCustomConfig and never returns null.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getContext().getString(R.string.kzz_apply_title));
        // A text view from buildLeftTextView is placed in the right slot; tapping it runs a
        // goto-frame action with arguments 0 and 4654.
        TitleBarTextView rightView = (TitleBarTextView) TitleBarViewBuilder
                .buildLeftTextView(getContext(),getResources().getString(R.string.wt_menu_chaxun),1,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy
                        .executorAction(new EQGotoFrameAction(0, 4654));
            }
        });
        titleStruct.setRightView(rightView);
        titleStruct.setRightVisible(true);
        return titleStruct;
    }

    @Override
    public KzzOneKeyApplyItemView createApplyStockItemView(KzzModel item) {
        Logger2.log("KzzCommUtil","createApplyStockItemView");
        // The cast requires the row layout's root to be KzzOneKeyApplyItemView2; any other root
        // throws ClassCastException.
        KzzOneKeyApplyItemView kzzOneKeyApplyItemView = (KzzOneKeyApplyItemView2) LayoutInflater.from(this.getContext()).
                inflate(R.layout.page_weituo_kzz_item_2, this, false);
        return kzzOneKeyApplyItemView;
    }


    @Override
    public void initTheme() {
        // All three header labels are looked up without null checks, so the layout must contain
        // each of these ids.
        super.initTheme();
        int color = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
        TextView stockName = (TextView) findViewById(R.id.stockName_des);
        stockName.setTextColor(color);

        TextView stockPrice = (TextView) findViewById(R.id.stockPrice_des);
        stockPrice.setTextColor(color);

        TextView stockNum = (TextView) findViewById(R.id.stockNum_des);
        stockNum.setTextColor(color);
    }

    @Override
    public void showProcessDialog(ArrayList<KzzModel> applyRequestMOdels) {
        // Same flow as the parent: join the codes, build a new process view, then show it with
        // 22522.
        String requestText = getConfirmRequestText(applyRequestMOdels);
        StockApplyDialogHandler<KzzModel> processView = createProcessView(this.getContext());
        processView.showProcessDialog(applyRequestMOdels, 22522, requestText);
    }
}
