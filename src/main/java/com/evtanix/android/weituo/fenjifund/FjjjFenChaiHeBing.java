/*
 * A form page for splitting or merging a graded fund; frameId picks the mode (3936 sends "fencai",
 * 3937 sends "hebing") and arrives as a type-5 runtime param. Once a six-character fund code is
 * typed, the page asks FjjjHelper for fund details, which come back through UIHandler to
 * handleJJInfoReply. It also sends a middleware request whose table rows, via setTableData, fill
 * the A/B child panels. Submit checks the input, shows a confirmation dialog and then sends code,
 * amount and mode as three controls. Views are bound in onPageFinishInflate; onForeground later
 * clears them, sets labels and applies the theme.
 */
package com.evtanix.android.weituo.fenjifund;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ViewHolder;

/**
 * 基金分拆、合并
 */

public class FjjjFenChaiHeBing extends MTabLinearLayout implements View.OnClickListener, ComponentContainer {

    /**
     * Passed with uiHandler to FjjjHelper.queryFundByCode; UIHandler acts only on messages whose
     * what equals this value.
     */
    public static final int HANDLER_GET_JJ_INFO = 0;
    /**
     * Mode selector: 3937 means merge and 3936 means split. For any other value no branch matches,
     * so no fund query, label change or submit request is made.
     */
    public int frameId;

    public Button submit;
    public TextView children_proportion;
    /**
     * Created in initViews and shared with FjjjHelper so fund info replies are handled in
     * handleJJInfoReply.
     */
    public UIHandler uiHandler;
    public EditText jjCode;
    public TextView jjName;
    /**
     * Holds the table of child shares; setTableData fills it and invalidateChildrenLayout renders
     * its first two rows.
     */
    public ChildItemAdapter childrenAdapter;
    public LinearLayout childrenLayout;
    public TextView price;
    public TextView jingZhi;
    public TextView keChaiTitle;
    public EditText keChaiValue;
    public TextView chaiTitle;
    public EditText chaiValue;

    public FjjjFenChaiHeBing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 清除页面数据
     */
    private void clearViews() {
        // Resets only the fetched fund details and hides the child panels; jjCode and chaiValue
        // keep their text.
        jjName.setText("");
        jingZhi.setText("");
        keChaiValue.setText("");
        price.setText("");
        childrenLayout.setVisibility(INVISIBLE);
        children_proportion.setVisibility(INVISIBLE);
    }

    /**
     * 处理基金信息回复
     */
    private void handleJJInfoReply(StuffBaseStruct stuffBaseStruct) {
        // Each control id is copied only when present, so a reply lacking an id leaves that
        // field's previous text in place.
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct struct = (StuffCtrlStruct) stuffBaseStruct;
            String data = struct.getCtrlContent(36686);
            if (data != null) {
                jjName.setText(data);
            }
            data = struct.getCtrlContent(36680);
            if (data != null) {
                jingZhi.setText(data);
            }
            data = struct.getCtrlContent(36679);
            if (data != null) {
                keChaiValue.setText(data);
            }
            data = struct.getCtrlContent(36725);
            if (data != null) {
                price.setText(data);
            }
            // Submit is enabled only by a successful info reply and disabled by an error text
            // reply or by a code that is not six characters long.
            submit.setEnabled(true);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            // A text reply is treated as a failed lookup: its content is shown in a dialog, the
            // fetched fields are emptied and submission is blocked.
            FjjjHelper.showMessageDialog(getContext(), ((StuffTextStruct) stuffBaseStruct).getContent());
            jjName.setText("");
            jingZhi.setText("");
            keChaiValue.setText("");
            submit.setEnabled(false);
        }
    }

    /**
     * 设置主题
     */
    private void initTheme() {
        // Runs on every onForeground, so theme changes are picked up each time the page comes
        // back.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        ((TextView) findViewById(R.id.found_code_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.found_code_et)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.productName)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.price_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.before_jinzhi_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.kechai_amount_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.kechai_amount_value)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.amount_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        // chaiValue, children_proportion and submit are fields bound in initViews, so this must
        // run after onPageFinishInflate.
        chaiValue.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        children_proportion.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        submit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Called from onPageFinishInflate; every other method that touches these fields depends on
        // this binding.
        childrenLayout = (LinearLayout) findViewById(R.id.children_detail);
        jjCode = (EditText) findViewById(R.id.found_code_et);
        jjName = (TextView) findViewById(R.id.productName);
        price = (TextView) findViewById(R.id.price);
        jingZhi = (TextView) findViewById(R.id.before_jinzhi);
        keChaiTitle = (TextView) findViewById(R.id.kechai_amount_title);
        keChaiValue = (EditText) findViewById(R.id.kechai_amount_value);
        chaiTitle = (TextView) findViewById(R.id.amount_title);
        chaiValue = (EditText) findViewById(R.id.amount_value);
        children_proportion = (TextView) findViewById(R.id.children_proportion);
        submit = (Button) findViewById(R.id.btn_sengou);
        submit.setOnClickListener(this);
        jjCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // The lookup fires only at exactly six raw characters. For example, typing "15001"
                // clears the form, and the sixth character triggers the queries; a seventh
                // character clears again.
                if (code.length() == 6) {
                    if (frameId == 3937) {
                        FjjjHelper.queryFundByCode(uiHandler, HANDLER_GET_JJ_INFO, code, "hebing");
                    } else if (frameId == 3936) {
                        FjjjHelper.queryFundByCode(uiHandler, HANDLER_GET_JJ_INFO, code, "fencai");
                    }
                    // Sent for every six-character code whatever frameId is, with the trimmed code
                    // as control 2102.
                    MiddlewareProxy.request(2683,
                            22430, getInstanceId(),
                            "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + jjCode.getText().toString().trim());
                } else {
                    // Any other length, including an empty field, resets the details and blocks
                    // submit; the typed amount is kept.
                    clearViews();
                    submit.setEnabled(false);
                }
            }
        });
        // Created after the watcher is attached; the watcher uses it only when text later changes.
        uiHandler = new UIHandler();
        childrenAdapter = new ChildItemAdapter(getContext(), R.layout.view_fjjj_fchb_child_detail);
    }

    /**
     * 刷新（分拆合并）子页面数据
     */
    private void invalidateChildrenLayout() {
        // Clears earlier panels so a repeated table reply does not stack extra children.
        childrenLayout.removeAllViews();
        // 两个子份额，前后及中间各插入一条分隔线
        for (int i = 0; i < 5; i++) {
            // Five slots: even i (0, 2, 4) are 1px dividers, odd i (1, 3) map through i / 2 to
            // adapter rows 0 and 1, the A and B shares.
            if (i % 2 == 0) {
                View liner = new View(getContext());
                liner.setBackgroundResource(R.color.hq_list_divider);
                childrenLayout.addView(liner, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                // Row 0 is rendered before row 1 because i = 1 comes before i = 3; setValue relies
                // on that order to create proportion before appending to it.
                View child = childrenAdapter.getView(i / 2, null, childrenLayout);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                childrenLayout.addView(child, layoutParams);
            }
        }
        // Read after both rows are rendered; for ratio cells "1" and "1" the label ends in "1 :
        // 1".
        children_proportion.setText("A，B份额比例：" + childrenAdapter.getProportion());
        childrenLayout.setVisibility(VISIBLE);
        children_proportion.setVisibility(VISIBLE);
    }

    /**
     * Returns the first warning, or "" when input passes. The amount must be non-empty but
     * whitespace passes, and with an unknown frameId an empty amount also passes.
     */
    private String judgeInput() {
        if (TextUtils.isEmpty(jjCode.getText().toString())) {
            return "请输入基金代码";
        } else if ("".equals(chaiValue.getText().toString())) {
            if (frameId == 3937) {
                return "请输入合并数量！";
            } else if (frameId == 3936) {
                return "请输入分拆数量！";
            }
        }
        return "";
    }

    @Override
    public void initRequest() {

    }

    @Override
    public void onFinishInflate() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // The title bar button opens frame 3939 and hands it frameId as a type-5 param, the same
        // type parseRuntimeParam reads as the mode.
        TitleStruct titleStruct = new TitleStruct();
        TextView holdingPosition = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), "持仓");
        holdingPosition.setPadding(0, 0, 10, 0);
        holdingPosition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EQAction gotoFrameAction = new EQGotoFrameAction(1, 3939);
                gotoFrameAction.setParam(new EQGotoParam(5, frameId));
                MiddlewareProxy.executorAction(gotoFrameAction);
            }
        });
        titleStruct.setMiddleView(holdingPosition);
        return titleStruct;
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {
        // Reply 3004 resets the whole form. Setting jjCode to "" also fires the watcher, which
        // clears again and disables submit.
        if (stuffTextStruct.getId() == 3004) {
            jjCode.setText("");
            chaiValue.setText("");
            clearViews();
        }
        return super.handleTextDataReply(stuffTextStruct);
    }

    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Other message codes are ignored.
            if (msg.what == HANDLER_GET_JJ_INFO) {
                handleJJInfoReply((StuffBaseStruct) msg.obj);
            }
        }
    }

    @Override
    public void onForeground() {
        // The views are cleared and the labels set for the current mode each time the page
        // returns, so frameId must already be set by parseRuntimeParam.
        super.onForeground();
        clearViews();
        if (frameId == 3937) {
            keChaiTitle.setText("可合数量");
            chaiTitle.setText("合并数量");
            chaiValue.setHint("请输入合并数量");
        } else if (frameId == 3936) {
            keChaiTitle.setText("可拆数量");
            chaiTitle.setText("分拆数量");
            chaiValue.setHint("请输入分拆数量");
        }
        initTheme();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        super.onPageFinishInflate(hxuiController);
        // Binds views after the superclass finishes its inflate handling; fields stay null until
        // then.
        initViews();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Type 5 carries the mode and must be an Integer, since the cast throws otherwise. Type 6
        // carries a fund code and needs jjCode bound; setting it fires the watcher, which starts
        // the lookup if the code is six characters.
        if (param.getValueType() == 5) {
            frameId = (Integer) param.getValue();
        } else if (param.getValueType() == 6) {
            jjCode.setText(param.getValue().toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submit) {
            // The confirmation dialog and request are reached only when judgeInput returns "".
            String warnTip = judgeInput();
            if (!"".equals(warnTip)) {
                FjjjHelper.showMessageDialog(getContext(), warnTip);
            } else {
                // Stays null when frameId matches neither mode, so the dialog then has no title.
                String dialogTitle = null;
                String operationType = "";
                operationType += "基金代码：" + jjCode.getText().toString().trim() + "\n";
                operationType += "基金名称：" + jjName.getText().toString().trim() + "\n";
                if (frameId == 3937) {
                    operationType += "合并数量：" + chaiValue.getText().toString().trim() + "\n";
                    dialogTitle = "基金合并确认";
                } else if (frameId == 3936) {
                    operationType += "拆分数量：" + chaiValue.getText().toString().trim() + "\n";
                    dialogTitle = "基金分拆确认";
                }
                operationType += "确定以上委托？";
                FjjjHelper.showConfirmDialog(getContext(), dialogTitle, operationType, new FjjjHelper.ConfirmListener() {
                    @Override
                    public void onClick() {
                        // Newline-separated message: a control count followed by id/value pairs.
                        // Control 2102 holds the code and 2118 the amount, and 3619 gets the mode
                        // string appended below.
                        String requestMsg = "ctrlcount=3\n" +
                                "ctrlid_0=2102\n" +
                                "ctrlvalue_0=" + jjCode.getText().toString().trim() + "\n" +
                                "ctrlid_1=2118\n" +
                                "ctrlvalue_1=" + chaiValue.getText().toString().trim() + "\n" +
                                "ctrlid_2=3619\n" +
                                "ctrlvalue_2=";
                        // The same request id is used for both modes; only the value of control
                        // 3619 differs.
                        if (frameId == 3937) {
                            requestMsg += "hebing";
                            MiddlewareProxy.request(2683, 22431,
                                    getInstanceId(), requestMsg);
                        } else if (frameId == 3936) {
                            requestMsg += "fencai";
                            MiddlewareProxy.request(2683, 22431,
                                    getInstanceId(), requestMsg);
                        }
                    }
                });
            }
        }
    }

    @Override
    public MTableAdapter initMTableAdapter(Context context) {
        return null;
    }

    @Override
    public void setTableData(MTableAdapter.TableStruct table) {
        // An empty table is ignored, leaving the previous panels in place.
        if (!table.rows.isEmpty()) {
            // Assigned before rows are added because setValue reads cells from mTable by row
            // index.
            childrenAdapter.mTable = table;
            childrenAdapter.addAll(table.rows);
            invalidateChildrenLayout();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    public class ChildItemAdapter extends MTableAdapter {

        /**
         * Indexed by row position, so only rows 0 and 1 have titles.
         */
        public String[] childTitles = {"A份额", "B份额"};
        /**
         * Built up across setValue calls for rows 0 and 1; null until row 0 has been rendered.
         */
        public StringBuilder proportion;

        public ChildItemAdapter(Context context, int itemLayoutResID) {
            super(context, itemLayoutResID);
        }

        public String getProportion() {
            return proportion.toString();
        }

        /**
         * Fills one child panel from row val: cell 2102 gives the code, 2103 the name, 2121 the
         * available shares and 1002 one part of the ratio.
         */
        @Override
        public void setValue(ViewHolder vh, TableRow2 item, int val) {
            ((TextView) vh.getView(R.id.child_title)).setText(childTitles[val]);
            ((TextView) vh.getView(R.id.child_title)).setTextColor(ThemeManager.getColor(
                    FjjjFenChaiHeBing.this.getContext(), R.color.text_dark_color));
            ((TextView) vh.getView(R.id.child_code)).setText(mTable.getCell(val, 2102));
            ((TextView) vh.getView(R.id.child_code)).setTextColor(ThemeManager.getColor(
                    FjjjFenChaiHeBing.this.getContext(), R.color.text_dark_color));
            ((TextView) vh.getView(R.id.child_name)).setText(mTable.getCell(val, 2103));
            ((TextView) vh.getView(R.id.child_name)).setTextColor(ThemeManager.getColor(
                    FjjjFenChaiHeBing.this.getContext(), R.color.text_dark_color));
            ((TextView) vh.getView(R.id.child_fene)).setText("可用份额    " + mTable.getCell(val, 2121));
            ((TextView) vh.getView(R.id.child_fene)).setTextColor(ThemeManager.getColor(
                    FjjjFenChaiHeBing.this.getContext(), R.color.text_dark_color));
            // Row 0 starts a fresh builder and row 1 appends to it, so each render pass rebuilds
            // the ratio. For example, cells "2" and "3" give "2 : 3".
            if (val == 0) {
                proportion = new StringBuilder(mTable.getCell(val, 1002));
            } else {
                proportion.append(" : ").append(mTable.getCell(val, 1002));
            }
            // Each child's root gets the page background colour so panels match the theme.
            vh.getRootView().setBackgroundColor(ThemeManager.getColor(FjjjFenChaiHeBing.this.getContext(), R.color.global_bg));
        }
    }
}
