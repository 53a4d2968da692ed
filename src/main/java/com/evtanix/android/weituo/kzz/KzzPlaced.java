/*
 * A one-key placement list built on OneKeyApplyLayout, with KzzApplyDataProcess acting as both the
 * data loader and the order submitter. The page observes that process only while it is in the
 * foreground; update turns the "string_kyzj" entry of a published ArrayMap into the funds line.
 * Clicking the apply button submits the selected models. showProcessDialog builds a KzzProcessView
 * whose dialog shares the same data process, and whose OK button reloads the data. The apply
 * button's text, colours and clickability follow how many rows are selected.
 */
package com.evtanix.android.weituo.kzz;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.apply.OneKeyApplyConfirmDialogView;
import com.evtanix.android.weituo.kzz.base.BaseProcessDialogView;
import com.evtanix.android.weituo.kzz.mode.KzzApplyDataProcess;
import com.evtanix.android.weituo.kzz.mode.KzzConfirmDialogAdapter;
import com.evtanix.android.weituo.kzz.mode.KzzModel;
import com.evtanix.android.weituo.kzz.mode.KzzPlacedDialogView;
import com.evtanix.android.weituo.kzz.mode.KzzProcessDialogAdapter;
import com.evtanix.android.weituo.kzz.mode.KzzProcessView;
import com.evtanix.android.weituo.kzz.view.KzzOneKeyPlacedItemView;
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

public class KzzPlaced extends OneKeyApplyLayout<KzzModel, KzzOneKeyPlacedItemView> implements OneKeyApplyView<KzzModel>, Observer {

    /**
     * Created in both constructors with this page passed in. The same instance is handed to the
     * process dialog, so the page and the dialog work on shared state.
     */
    public KzzApplyDataProcess mKzzApplyDataProcess;
    /**
     * Bound in onFinishInflate and written only by update.
     */
    public TextView tvKyzj;


    public KzzPlaced(Context context) {
        super(context);
        mKzzApplyDataProcess = new KzzApplyDataProcess(this, context);

    }

    public KzzPlaced(Context context, AttributeSet attrs) {
        super(context, attrs);
        mKzzApplyDataProcess = new KzzApplyDataProcess(this, context);
    }

    @Override
    public KzzOneKeyPlacedItemView createApplyStockItemView(KzzModel model) {
        Logger2.log("KzzCommUtil", "createApplyStockItemView");
        return (KzzOneKeyPlacedItemView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_stock_kzz_item2, this, false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tvKyzj = (TextView) findViewById(R.id.kyzj_tv);
    }

    @Override
    public void changeOneKeyApplyButtonView() {
        // With nothing selected the button is made unclickable and shows the plain label.
        // Otherwise the count fills the label format; for example, 3 selected rows format
        // kzz_placed_one_key_stock with "3".
        int selectApplyStockSize = getSelectApplyStockSize();
        if (selectApplyStockSize == 0) {// 没有选择可申购的新股
            mApplyButton.setClickable(false);
            mApplyButton.setText(R.string.kzz_placed_one_key_str);
            mApplyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
            mApplyButton.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_tab_color_select));
        } else {
            mApplyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            mApplyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
            mApplyButton.setClickable(true);
            String format = String.format(getResources().getString(R.string.kzz_placed_one_key_stock), "" + selectApplyStockSize);
            mApplyButton.setText(format);
        }
    }

    @Override
    public String getConfirmTitle() {
        return getResources().getString(R.string.kzz_placed_confirm_title);
    }

    @Override
    public View buildOneKeyConfirmDialogView(String[] content) {
        OneKeyApplyConfirmDialogView oneKeyApplyConfirmDialogView = (OneKeyApplyConfirmDialogView) LayoutInflater.from(getContext())
                .inflate(R.layout.apply_one_key_confirm_dialog_view, null);
        oneKeyApplyConfirmDialogView.setAdapter(new KzzConfirmDialogAdapter(getContext()));
        oneKeyApplyConfirmDialogView.buildOneKeyApplyConfirmDialogView(content);
        return oneKeyApplyConfirmDialogView;
    }

    @Override
    public void handleOneKeyApplyEvent() {
        // Passes the base layout's one-key model to the data process for submission.
        if (mKzzApplyDataProcess != null)
            mKzzApplyDataProcess.submitPlacedOrder(getOneKeyApplyModel());
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Paired with addObserver in onForeground, so update does not write to the views while the
        // page is in the background.
        mKzzApplyDataProcess.deleteObserver(this);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // java.util.Observable skips an observer that is already registered, so repeated
        // foregrounding adds no duplicates. Registering before loading means any notification this
        // load sends reaches update.
        mKzzApplyDataProcess.addObserver(this);
        mKzzApplyDataProcess.loadZcData();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // release is called only on removal, not on background, so the process survives trips
        // between foreground and background.
        if (mKzzApplyDataProcess != null)
            mKzzApplyDataProcess.release();
    }

    @Override
    public String getApplyOneKeyConfirmApplyBtn() {
        return getResources().getString(R.string.kzz_placed_one_key_confirm_apply_btn);
    }


    @Override
    public void showProcessDialog(ArrayList<KzzModel> arrayList) {
        // The confirm request text is built from the same list that the dialog displays.
        String confirmRequestText = getConfirmRequestText(arrayList);
        createProcessView(getContext())
                .showProcessDialog(arrayList, 22518, confirmRequestText);
    }


    /**
     * The four result strings are read into final locals so the anonymous subclass can hand them
     * to the adapter it creates.
     */
    public StockApplyDialogHandler<KzzModel> createProcessView(Context context) {
        final String applySuccess = getResources().getString(R.string.kzz_placed_success);
        final String applyFailed = getResources().getString(R.string.kzz_placed_failed);
        final String failedReason = getResources().getString(R.string.kzz_placed_failedreason);
        final String applyIng = getResources().getString(R.string.kzz_placed_applypurchasing);


        return new KzzProcessView(context) {
            @Override
            public void onOkButtonClickListener() {
                // Clears the loaded flag before calling loadZcData again, so pressing OK in the
                // dialog triggers a fresh load.
                mKzzApplyDataProcess.setLoaded(false);
                mKzzApplyDataProcess.loadZcData();
            }

            @Override
            public BaseProcessDialogView createDialogView() {
                KzzPlacedDialogView dialogView = (KzzPlacedDialogView) LayoutInflater.from(mContext).inflate(
                        R.layout.applypurchase_process_dialog3,
                        null);
                // Gives the dialog the page's own data process rather than a new one.
                dialogView.setDataProcess(mKzzApplyDataProcess);
                return dialogView;
            }

            @Override
            public BaseProcessDialogView createProcessDialogView(Context context, BaseProcessDialogView dialogView) {
                KzzProcessDialogAdapter adapter = new KzzProcessDialogAdapter(context, R.layout.applypurchase_item);
                adapter.setApplySuccess(applySuccess);
                adapter.setApplyFailed(applyFailed);
                adapter.setFailedReason(failedReason);
                adapter.setApplyIng(applyIng);
                dialogView.setAdapter(adapter);
                return dialogView;
            }

        };

    }

    /**
     * Joins the stock codes with "||" and then drops the trailing separator. For example, codes A
     * and B give "A||B||", which becomes "A||B". An empty list gives "". A list holding a single
     * empty code gives "||", which is not longer than 2 and so stays as it is.
     */
    private String getConfirmRequestText(ArrayList<KzzModel> arrayList) {
        StringBuffer stockCodes = new StringBuffer();
        for (KzzModel model : arrayList) {
            stockCodes.append(model.mStockCode);
            stockCodes.append("||");
        }

        String stockCodeString;
        if (stockCodes.length() > 2) {
            stockCodeString = stockCodes.substring(0, stockCodes.length() - 2);
        } else {
            stockCodeString = stockCodes.toString();
        }

        RequestParamFactory instance = RequestParamFactory.getInstance();
        // The joined codes are stored under key 2091 in the shared RequestParamFactory instance
        // before it is turned into the request string.
        instance.put(2091, stockCodeString);
        String request = instance.parseString();

        return request;
    }

    @Override
    public void update(Observable observable, Object o) {
        // Notifications from any other source, or with any other argument type, are ignored.
        if (observable instanceof KzzApplyDataProcess && o instanceof ArrayMap) {
            // A missing "string_kyzj" entry yields null, which String.format prints as "null".
            String kyzj = (String) ((ArrayMap) o).get("string_kyzj");
            String tvText = String.format("可用资金 ： %s 元", kyzj);
            tvKyzj.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
            tvKyzj.setTextColor(ThemeManager.getColor(getContext(), R.color.new_yellow));
            Spannable wordToSpan = new SpannableStringBuilder(tvText);
            // Index 5 is the full-width colon, and length - 1 stops just before the final
            // character. For kyzj "100" the text has 12 characters, so indices 5 to 11 in bold
            // cover the colon, the spaces and the amount, but not the unit.
            wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), 5, (tvText.length() - 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvKyzj.setText(wordToSpan);
        }
    }

    @Override
    public TitleStruct getTittleBarStruct() {
        return null;
    }

    @Override
    public void setListHeader(boolean b) {
    }

    @Override
    public void onClick(View view) {
        // The apply button goes straight to handleOneKeyApplyEvent. Every other view falls through
        // to the base layout's click handling.
        if (view == mApplyButton) {
            handleOneKeyApplyEvent();
        } else {
            super.onClick(view);
        }
    }
}
