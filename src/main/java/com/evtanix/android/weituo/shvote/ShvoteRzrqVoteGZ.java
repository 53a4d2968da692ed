/*
 * Shows a single pending shareholder-meeting vote and submits the user's choice. parseRuntimeParam
 * receives a one-row table and reads its vote-type cell. That choice shows either the opinion
 * drawer with agree, disagree and give-up buttons or a free-text count field. initData then fills
 * the header views from row 0. Clicks record an opinion and a relationship flag in fields. The
 * commit button checks those fields in isCanCommit and sends request 22511, built from row 0 and
 * the fields. The layout must be inflated before parseRuntimeParam runs, because the latter looks
 * up views through mViews.
 */
package com.evtanix.android.weituo.shvote;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.sliding.swipe.SwipeLayout;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;

public class ShvoteRzrqVoteGZ extends MRelativeLayout implements View.OnClickListener{

    /**
     * Column ids looked up in row 0 of mTableStruct. YADM_ID is also used unchanged as a request
     * key in getRequestText.
     */
    public static final int TPDM_ID = 2101;
    public static final int YADM_ID = 2243;
    public static final int GDDHDM_ID = 2001;
    public static final int GFKYS_ID = 2121;
    public static final int GFYE_ID = 2117;
    public static final int KTP_COUNT_ID = 2003;
    public static final int YTP_COUNT_ID = 2002;
    public static final int STOCK_CODE_ID = 2102;
    public static final int STOCK_NAME_ID = 2103;
    public static final int GDZH_ID = 2106;
    public static final int VOTE_TYPE_ID = 2245;
    public static final int MARKET_CODE_ID = 2167;

    /**
     * Values stored in voteStatus and sent under key 2109 when voting one by one. For example,
     * agree is sent as "1".
     */
    public static final int VOTE_STATUS_AGREE = 1;
    public static final int VOTE_STATUS_DISAGREE = 2;
    public static final int VOTE_STATUS_GIVE_UP = 3;

    /**
     * parseRuntimeParam picks VOTE_TYPE_ONE_BY_ONE only when the VOTE_TYPE_ID cell equals "0". Any
     * other value, including null, gives VOTE_TYPE_SUB.
     */
    public static final int VOTE_TYPE_ONE_BY_ONE = 0;
    public static final int VOTE_TYPE_SUB = 1;
    // 存在关系 0，不存在关系 1
    public static final int VOTE_CZGX = 0;
    /**
     * Values stored in czgxValue and always sent as a string under key 2251.
     */
    public static final int VOTE_BCZGX = 1;

    /**
     * TextView 的 id
     */
    public final int[] textIds = new int[]{R.id.stock_info, R.id.yi_an_num, R.id.vote_type, R.id.can_usenum_title,
            R.id.can_usenum, R.id.gddh_code_title, R.id.gddh_code, R.id.gfye_title, R.id.gfye,
            R.id.ktp_num_title, R.id.ktp_num, R.id.ytp_num_title, R.id.ytp_num, R.id.tpyj_tv,
             R.id.swipe_shvote_title, R.id.edit_shvote_title, R.id.czgx_title
    };
    /**
     * 需要设置背景色的布局 id
     */
    public final int[] layoutIds = new int[]{R.id.top_area, R.id.swipe_layout_vote, R.id.edit_layout_vote,
            R.id.swipe_layout_czgx
    };

    /**
     * Set only by parseRuntimeParam, and only its row 0 is ever read.
     */
    public MTableAdapter.TableStruct mTableStruct;
    public int voteType;
    public SwipeLayout voteSwipeLayout;
    public SwipeLayout czgxSwipeLayout;
    public EditText voteCountEt;
    public Button agreeBtn;
    public Button disAgreeBtn;
    public Button giveUpBtn;

    public Button czgxBtn;
    public Button bczgxBtn;

    public Button commitBtn;

    /**
     * Filled by initView. An id with no matching view in the layout is skipped, so get can return
     * null for it.
     */
    public SparseArray<View> mViews = new SparseArray<View>();
    /**
     * 表决意见，-1 表示未选择
     */
    public int voteStatus = -1;

    /**
     * Stays -1 until czgxBtn or bczgxBtn is clicked, and isCanCommit refuses to submit while it is
     * -1.
     */
    public int czgxValue = -1;

    public TextView voteStatusTv;
    public TextView czgxTv;
    public ShvoteRzrqVoteGZ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must run before initTheme, because initTheme colors the buttons and text views that
        // init assigns.
        init();
        initTheme();
    }

    @Override
    public void initRequest() {
    }

    private void init(){
        // Registers the listed views so initData, initTheme and parseRuntimeParam can reach them
        // by id.
        initView(textIds);
        initView(layoutIds);
        voteSwipeLayout = (SwipeLayout)findViewById(R.id.swipe_vote);
        czgxSwipeLayout = (SwipeLayout)findViewById(R.id.swipe_czgx);
        voteCountEt = (EditText)findViewById(R.id.edit_shvote_status);
        agreeBtn = (Button)findViewById(R.id.agree);
        agreeBtn.setOnClickListener(this);
        disAgreeBtn = (Button)findViewById(R.id.disagree);
        disAgreeBtn.setOnClickListener(this);
        giveUpBtn = (Button)findViewById(R.id.give_up);
        giveUpBtn.setOnClickListener(this);

        czgxBtn = (Button)findViewById(R.id.btn_czgx);
        czgxBtn.setOnClickListener(this);
        bczgxBtn = (Button)findViewById(R.id.btn_bczgx);
        bczgxBtn.setOnClickListener(this);

        czgxTv = (TextView)findViewById(R.id.czgx_status);
        czgxTv.setOnClickListener(this);
        voteStatusTv = (TextView)findViewById(R.id.swipe_shvote_status);
        voteStatusTv.setOnClickListener(this);
        commitBtn = (Button)findViewById(R.id.shvote_commit);
        commitBtn.setOnClickListener(this);
    }

    /**
     * Caches each found view under its id, and ids that find nothing are left out.
     */
    private void initView(int[] ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
    }

    /**
     * Writes row 0 into the header views. A name "ABC" and code "600000" become "ABC   600000".
     * Each numeric field falls back to "--" when its cell is null.
     */
    private void initData(){
        StringBuilder titleBuilder;
        titleBuilder = new StringBuilder();
        // StringBuilder appends a null cell as the text "null" here, unlike the fields below,
        // which fall back to "--".
        titleBuilder.append(mTableStruct.getCell(0,STOCK_NAME_ID)).append("   ").append(mTableStruct.getCell(0, STOCK_CODE_ID));
        ((TextView)(mViews.get(R.id.stock_info))).setText(titleBuilder.toString());

        titleBuilder = new StringBuilder();
        // Shows the column's own name as the label, followed by its row 0 value.
        titleBuilder.append(mTableStruct.getColumnName(YADM_ID)).append("   ").append(mTableStruct.getCell(0, YADM_ID));
        ((TextView)(mViews.get(R.id.yi_an_num))).setText(titleBuilder.toString());

        // voteType 0 selects the first fixed label, and any other value selects the second.
        String type = voteType ==0 ? "\u9010\u9879\u8868\u51b3\u5236":"\u7d2f\u79ef\u6295\u7968\u5236";
        ((TextView)(mViews.get(R.id.vote_type))).setText(type);

        ((TextView)(mViews.get(R.id.can_usenum))).setText(mTableStruct.getCell(0, GFKYS_ID)!=null ?
                                                mTableStruct.getCell(0, GFKYS_ID) :"--");
        ((TextView)(mViews.get(R.id.gddh_code))).setText(mTableStruct.getCell(0, GDDHDM_ID)!=null ?
                                                mTableStruct.getCell(0, GDDHDM_ID) :"--");
        ((TextView)(mViews.get(R.id.gfye))).setText(mTableStruct.getCell(0, GFYE_ID)!=null ?
                                                mTableStruct.getCell(0, GFYE_ID) :"--");
        ((TextView)(mViews.get(R.id.ktp_num))).setText(mTableStruct.getCell(0, KTP_COUNT_ID)!=null ?
                                                mTableStruct.getCell(0, KTP_COUNT_ID) :"--");
        ((TextView)(mViews.get(R.id.ytp_num))).setText(mTableStruct.getCell(0, YTP_COUNT_ID)!=null ?
                                                mTableStruct.getCell(0, YTP_COUNT_ID) :"--");

    }


    /**
     * Resolves colors through ThemeManager at call time, so it runs once right after init.
     */
    private void initTheme(){
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textColorGray = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int txtbg_white = ThemeManager.getColor(getContext(), R.color.new_while);
        int new_blue = ThemeManager.getColor(getContext(), R.color.new_blue);
        initTextColorById(textIds, textColor);
        initLayoutBackground(layoutIds, txtbg_white);

        voteStatusTv.setTextColor(new_blue);
        agreeBtn.setTextColor(txtbg_white);
        agreeBtn.setBackgroundColor(new_blue);
        disAgreeBtn.setTextColor(txtbg_white);
        disAgreeBtn.setBackgroundColor( ThemeManager.getColor(getContext(), R.color.new_red));
        giveUpBtn.setTextColor(txtbg_white);
        giveUpBtn.setBackgroundColor(textColorGray);

        voteCountEt.setTextColor(textColor);
        voteCountEt.setHintTextColor(textColorGray);

        commitBtn.setTextColor(txtbg_white);
        commitBtn.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_yellow));

    }

    /**
     * Only views that are TextView instances get the color, and missing ids are skipped.
     */
    private void initTextColorById(int[] ids, int col) {
        if (mViews != null) {
            for (int id : ids) {
                View view = mViews.get(id);
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(col);
                }
            }
        }
    }

    /**
     * Applies the color to every cached view found for the given ids, whatever its type.
     */
    private void initLayoutBackground(int[] ids, int col) {
        if (mViews != null) {
            for (int id : ids) {
                View view = mViews.get(id);
                if (view != null) {
                    view.setBackgroundColor(col);
                }
            }
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam ps) {
        // A null parameter is ignored, which leaves the panel empty.
        if (ps == null) {
            return;
        }
        int valueType = ps.getValueType();
        // Only value type 12 carrying a TableStruct is accepted, and any other parameter leaves
        // the fields unchanged.
        if (valueType == 12 && ps.getValue() instanceof MTableAdapter.TableStruct) {
            mTableStruct = (MTableAdapter.TableStruct) ps.getValue();
            voteType = "0".equals(mTableStruct.getCell(0,VOTE_TYPE_ID)) ? VOTE_TYPE_ONE_BY_ONE : VOTE_TYPE_SUB;
            // Exactly one input area is visible. One-by-one voting uses the opinion drawer, and
            // any other type uses the count field.
            if(voteType == VOTE_TYPE_ONE_BY_ONE){
                mViews.get(R.id.edit_layout_vote).setVisibility(GONE);
                mViews.get(R.id.swipe_layout_vote).setVisibility(VISIBLE);
            }else{
                mViews.get(R.id.edit_layout_vote).setVisibility(VISIBLE);
                mViews.get(R.id.swipe_layout_vote).setVisibility(GONE);
            }
            // 按配置显示可投票数
            if (10000 == MiddlewareProxy.getFunctionManager().getIntValue("shvot_rzrq_show_ktp_num", 0)) {
                // The available-vote count is shown only when the config value equals 10000.
                // Otherwise the two views keep their inflated visibility.
                mViews.get(R.id.ktp_num_title).setVisibility(VISIBLE);
                mViews.get(R.id.ktp_num).setVisibility(VISIBLE);
            }
            // Runs last, because initData reads both mTableStruct and voteType, which are set just
            // above.
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        // Option buttons store a value and copy its label into the status text. Tapping a status
        // text opens its drawer, so the user can choose again.
        if(view == agreeBtn){
            voteStatusTv.setText(getContext().getString(R.string.shvote_agree));
            voteStatus = VOTE_STATUS_AGREE;
        }else if(view == disAgreeBtn){
            voteStatusTv.setText(getContext().getString(R.string.shvote_disagree));
            voteStatus = VOTE_STATUS_DISAGREE;
        }else if(view == giveUpBtn){
            voteStatusTv.setText(getContext().getString(R.string.shvote_give_up));
            voteStatus = VOTE_STATUS_GIVE_UP;
        }else if(view == czgxBtn){
            czgxTv.setText("\u5b58\u5728\u5173\u7cfb");
            czgxValue = VOTE_CZGX;
        }else if(view == bczgxBtn){
            czgxTv.setText("\u4e0d\u5b58\u5728\u5173\u7cfb");
            czgxValue = VOTE_BCZGX;
        }else if(view == voteStatusTv){
            voteSwipeLayout.open();
        }else if(view == czgxTv){
            czgxSwipeLayout.open();
        }else if(view == commitBtn){
            if(isCanCommit()){
                // Sends only when isCanCommit passes. isCanCommit has already shown the reason
                // when it fails.
                request0(22511, getRequestText());
            }
        }
    }

    /**
     * Builds the submit parameters from row 0 and the chosen values. Key 2109 carries voteStatus
     * for one-by-one voting, for example "2" for disagree. Otherwise it carries the raw text typed
     * in voteCountEt.
     */
    private String getRequestText() {
        RequestParams params = RequestParamFactory.create();
        params.put(36788, mTableStruct.getCell(0, TPDM_ID));
        params.put(YADM_ID, mTableStruct.getCell(0, YADM_ID));
        params.put(36785, mTableStruct.getCell(0, GDDHDM_ID));
        params.put(2108, mTableStruct.getCell(0, MARKET_CODE_ID));
        if(voteType == VOTE_TYPE_ONE_BY_ONE){
            params.put(2109, String.valueOf(voteStatus));
        }else{
            params.put(2109, voteCountEt.getText().toString());
        }
        // An unset value would be sent as "-1", but isCanCommit blocks that case first.
        params.put(2251, String.valueOf(czgxValue));

        params.put(2219, mTableStruct.getCell(0, VOTE_TYPE_ID));
        params.put(2106, mTableStruct.getCell(0, GDZH_ID));
        return params.parseString();
    }


    /**
     * Checks in a fixed order and reports only the first failure. For example, one-by-one voting
     * with voteStatus -1 and czgxValue -1 shows just the opinion prompt.
     */
    private boolean isCanCommit(){
        String string = "";
        if(voteType == VOTE_TYPE_ONE_BY_ONE && voteStatus == -1){
            string = "\u8bf7\u5148\u9009\u62e9\u8868\u51b3\u610f\u89c1\uff01";
        }else if(czgxValue == -1){
            string = "\u8bf7\u5148\u9009\u62e9\u5b58\u5728\u5173\u7cfb\uff01";
        }else if(voteType == VOTE_TYPE_SUB &&
                TextUtils.isEmpty(voteCountEt.getText().toString())){
            string = "\u8bf7\u5148\u8f93\u5165\u8868\u51b3\u610f\u89c1\uff01";
        }

        // An empty message means every check passed.
        if(!TextUtils.isEmpty(string)){
            showAlertDialog("\u63d0\u793a",string);
            return false;
        }
        return true;
    }

    /**
     * Shows a one-button prompt. The dialog layout must contain a button with id ok_btn, or okbtn
     * is null and the next call throws.
     */
    private void showAlertDialog(String title, String message) {
        final Dialog tipDialog = DialogFactory.createPromptDialog(getContext(),title, message,"\u786e\u5b9a");
        Button okbtn = (Button) tipDialog.findViewById(R.id.ok_btn);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != tipDialog) {
                    tipDialog.dismiss();
                }
            }
        });
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        tipDialog.show();
    }
}
