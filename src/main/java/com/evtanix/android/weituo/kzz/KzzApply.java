/*
 * Shows one-key application rows for KzzModel items and submits the chosen ones through a
 * KzzApplyDataProcess that each constructor creates. onFinishInflate must run first, because it
 * finds the hint TextView and reads the custom-config flag that onForeground, update and
 * handleOneKeyApplyEvent rely on. Between onForeground and onBackground the view observes the data
 * process, loads data and shows the hint text it publishes. A submission opens a process dialog
 * whose OK button reloads the data, and onRemove releases the data process.
 */
package com.evtanix.android.weituo.kzz;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.apply.OneKeyApplyConfirmDialogView;
import com.evtanix.android.weituo.kzz.base.BaseProcessDialogView;
import com.evtanix.android.weituo.kzz.mode.KzzApplyDataProcess;
import com.evtanix.android.weituo.kzz.mode.KzzApplyDialogView;
import com.evtanix.android.weituo.kzz.mode.KzzConfirmDialogAdapter;
import com.evtanix.android.weituo.kzz.mode.KzzModel;
import com.evtanix.android.weituo.kzz.mode.KzzProcessDialogAdapter;
import com.evtanix.android.weituo.kzz.mode.KzzProcessView;
import com.evtanix.android.weituo.kzz.view.KzzOneKeyApplyItemView;
import com.evtanix.android.weituo.kzz.view.OneKeyApplyLayout;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.Logger2;
import unnamed.OneKeyApplyView;
import unnamed.StockApplyDialogHandler;
import unnamed.RequestParamFactory;
import unnamed.TitleStruct;

public class KzzApply extends OneKeyApplyLayout<KzzModel,KzzOneKeyApplyItemView> implements OneKeyApplyView<KzzModel>, Observer {

    /**
     * Hint line under the list: update fills its text and onForeground sets its color.
     */
    public TextView mNewStockInfoExtra;

    /**
     * Owned by this view: observed only while in the foreground and released in onRemove.
     */
    public KzzApplyDataProcess mKzzApplyDataProcess ;

    /**
     * Read from a boolean resource; when true, a title struct is returned and submitting first
     * needs a checkbox confirmation.
     */
    public boolean isCustomConfig;


    public KzzApply(Context context, AttributeSet attrs) {
        super(context, attrs);
        mKzzApplyDataProcess = new KzzApplyDataProcess(this,context);
    }

    public KzzApply(Context context) {
        super(context);
        mKzzApplyDataProcess = new KzzApplyDataProcess(this,context);
    }

    @Override
    public View buildOneKeyConfirmDialogView(String[] argsNames) {
        OneKeyApplyConfirmDialogView oneKeyApplyConfirmDialogView = (OneKeyApplyConfirmDialogView) LayoutInflater.from(getContext()).
                inflate(R.layout.apply_one_key_confirm_dialog_view, null);
        oneKeyApplyConfirmDialogView.setAdapter(new KzzConfirmDialogAdapter(getContext()));
        oneKeyApplyConfirmDialogView.buildOneKeyApplyConfirmDialogView(argsNames);
        return oneKeyApplyConfirmDialogView;
    }

    /**
     * Each call returns a new anonymous process view whose dialog shares this view's data process,
     * so the OK button can trigger a reload.
     */
    public StockApplyDialogHandler<KzzModel> createProcessView(Context context){
        return new KzzProcessView(context){
            @Override
            public BaseProcessDialogView createDialogView() {
                KzzApplyDialogView kzzApplyDialogView = (KzzApplyDialogView) LayoutInflater.from(mContext).inflate(R.layout.applypurchase_process_dialog2, null);
                kzzApplyDialogView.setDataProcess(mKzzApplyDataProcess);
                return kzzApplyDialogView;
            }

            @Override
            public BaseProcessDialogView createProcessDialogView(Context context, BaseProcessDialogView baseDialogView) {
                baseDialogView.setAdapter(new KzzProcessDialogAdapter(context,R.layout.applypurchase_item));
                return baseDialogView;
            }

            @Override
            public void onOkButtonClickListener() {
                // The loaded flag is cleared before the reload is requested.
                KzzApply.this.mKzzApplyDataProcess.setLoaded(false);
                KzzApply.this.mKzzApplyDataProcess.loadKzzData();
            }
        };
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

    }

    @Override
    public TitleStruct getTittleBarStruct() {
        // Without the custom config no title struct is supplied and the result is null.
        if(isCustomConfig){
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(getContext().getString(R.string.kzz_apply_title));
            return titleStruct;
        }
        return null;
    }

    @Override
    public KzzOneKeyApplyItemView createApplyStockItemView(KzzModel item) {
        Logger2.log("KzzCommUtil","createApplyStockItemView");
        // The parent is passed with attachToRoot false, so layout params come from this layout but
        // the row is not added here.
        KzzOneKeyApplyItemView kzzOneKeyApplyItemView = (KzzOneKeyApplyItemView) LayoutInflater.from(this.getContext()).
                inflate(R.layout.view_stock_kzz_item, this, false);
        return kzzOneKeyApplyItemView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.mNewStockInfoExtra = (TextView) this.findViewById(R.id.new_stock_info_extra);
        isCustomConfig = this.getResources().getBoolean(R.bool.kzz_apply_custom_config);
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Guarded so that removal does not call release on a null data process.
        if(mKzzApplyDataProcess!=null){
            mKzzApplyDataProcess.release();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // The observer is registered before loading so that any notification from this load
        // reaches update.
        this.mKzzApplyDataProcess.addObserver(this);
        this.mKzzApplyDataProcess.loadKzzData();
        mNewStockInfoExtra.setTextColor(ThemeManager.getColor(this.getContext(), R.color.apply_title_text_color));
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Unregistered so that results arriving in the background no longer change this view.
        this.mKzzApplyDataProcess.deleteObserver(this);
    }

    @Override
    public void handleOneKeyApplyEvent() {
        if(mKzzApplyDataProcess!=null){
            if(isCustomConfig){
                // The model is read inside the click listener, so the selection at the moment of
                // confirmation is what gets submitted.
                this.mKzzApplyDataProcess.showCheckboxConfirm( new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KzzApply.this.mKzzApplyDataProcess.submitApplyOrder(getOneKeyApplyModel());
                    }
                });
            }else{
                this.mKzzApplyDataProcess.submitApplyOrder(this.getOneKeyApplyModel());
            }
        }
    }

    /**
     * Joins the stock codes with "||" and stores the result as parameter 2091 of the serialized
     * request; for example, codes A and B give "A||B||", which is trimmed to "A||B".
     */
    public String getConfirmRequestText(ArrayList<KzzModel> applyRequestMOdels){
        StringBuffer idStr = new StringBuffer();
        for(KzzModel applyRequestMOdel : applyRequestMOdels){
            idStr.append(applyRequestMOdel.mStockCode);
            idStr.append("||");
        }
        String str = "";
        // Trims only when there is more than the two-character trailing separator; an empty list
        // gives "".
        if(idStr.length()>2){
            str = idStr.substring(0,idStr.length()-2);
        }else{
            str = idStr.toString();
        }
        return RequestParamFactory.getInstance().put(2091,str).parseString();
    }

    @Override
    public void showProcessDialog(ArrayList<KzzModel> applyRequestMOdels) {
        String requestText = getConfirmRequestText(applyRequestMOdels);
        StockApplyDialogHandler<KzzModel> processView = createProcessView(this.getContext());
        // The selected models, the code 22522 and the joined request text all go to the newly
        // built process dialog.
        processView.showProcessDialog(applyRequestMOdels,22522, requestText);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Reacts only to ArrayMap results from the data process; if the hint is missing or empty,
        // the old text stays.
        if ((o instanceof KzzApplyDataProcess) && arg instanceof ArrayMap) {
            ArrayMap<String, String> result = (ArrayMap<String, String>) arg;
            String kzzApplyHint = result.get("string_apply_hint");
            if (!TextUtils.isEmpty(kzzApplyHint)) {
                mNewStockInfoExtra.setText(kzzApplyHint);
            }
        }
    }
}
