/*
 * Shows points in two ViewPager tabs: server points on tab 0 and temporary points on tab 1. Each
 * page is a PointListFragment filled from PointConfigManager and filtered by the search text. The
 * activity holds the shared state (mCurrentTab, isEditState and the search text). refreshUI
 * recomputes the tab counts and the select-all label and reloads both fragments whenever the page,
 * the search text, an edit, a resume, a post or a delete changes. The mTxtEdit label doubles as a
 * state flag and decides whether a tap enters edit mode, selects all or clears the selection.
 * Upload goes through an auth dialog before doPost, and delete asks for confirmation before
 * calling doDelete once for each checked point.
 */
package com.wbtech.ums.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.wbtech.ums.PointConfigManager;
import com.wbtech.ums.PointInfo;
import com.wbtech.ums.R;
import com.wbtech.ums.common.dialog.HexinTextDialog;
import com.wbtech.ums.component.ComponentHelper;
import com.wbtech.ums.plugin.AutoHelper;
import com.wbtech.ums.pointlist.PointSate;
import com.wbtech.ums.pointlist.RvPointAdapter;
import com.wbtech.ums.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * onChoose is the adapter's callback when an item's check state changes; it recomputes the
 * select-all label.
 */
public class PointListActivity extends BaseActivity implements RvPointAdapter.OnItemChooseListener{

    /**
     * fragment更新信息接口
     */
    public interface EditStateListener {
        /**
         * 编辑状态回调
         */
        void onEditSateChange(boolean isEdit);
    }

    public interface RefreshListener {
        /**
         * 刷新回调
         * 通知fragment重新刷新界面
         * 根据不同的搜索条件进行过滤展示
         */
        void onRefresh(String search);
    }


    /**
     * Intent extra holding the tab to open: 0 for server points, 1 for temporary points. bindView
     * falls back to 0 when the extra is absent.
     */
    public static final String ARG_TAB_INDEX = "arg_tab_index";
    /**
     * Request code checked in onActivityResult; on RESULT_OK the text under ARG_MODIFY_RESULT_TXT
     * is shown as a toast.
     */
    public static final int REQUEST_DETAIL_MODIFY_RETURN = 1000;
    public static final String ARG_MODIFY_RESULT_TXT = "arg_result_txt";

    /**
     * The mTxtEdit text is compared against EDIT_TXT, CHOOSE_ALL_TXT and CANCEL_CHOOSE_ALL_TXT in
     * onTouch to choose the action, so these strings act as states.
     */
    public static final String EDIT_TXT = "管理";
    /**
     * CANCEL_TXT is never set on mTxtEdit in the code shown; onKeyDown checks isEditState
     * instead of this text.
     */
    public static final String CANCEL_TXT = "完成";
    public static final String CHOOSE_ALL_TXT = "全选";
    public static final String CANCEL_CHOOSE_ALL_TXT = "取消全选";

    public LinearLayout mLayoutHasPost = null;

    // 已上传,未上传
    public TextView mTxtHasPost = null;

    /**
     * Indicator under the first tab. refreshTab colours it white on tab 0 and red on tab 1, and
     * colours mViewNotPost the opposite way.
     */
    public View mViewHasPost = null;


    public LinearLayout mLayoutNotPost = null;

    public TextView mTxtNotPost = null;

    public View mViewNotPost = null;


    // 主界面
    public  ViewPager mViewPager = null;

    // 退出当前界面
    public ImageView mImgBack = null;

    // 管理 - 进入可编辑状态
    public TextView mTxtEdit = null;

    // 搜索框
    public EditText mAutoSearchPoint = null;

    public ImageView mImgSearch = null;

    /**
     * Shown only in edit mode, in place of mLayoutPost; every path that enters or leaves edit mode
     * swaps the two.
     */
    public LinearLayout mLayoutOperation = null;

    public TextView mTxtDelete = null;

    public LinearLayout mLayoutPost = null;

    public TextView mTxtPost = null;
    public ImageView mImgClear = null;

    public PointConfigManager mConfigManager = null;

    public FragmentAdapter mFragmentAdapter = null;

    /**
     * Replaced in instantiateItem by the instance the FragmentManager actually attaches, so
     * refresh and edit calls reach the visible page.
     */
    public PointListFragment mSeverPointListFragment = null;

    public PointListFragment mTempPointListFragment = null;
    
    /**
     * Holds 0 or 1. It is set from the intent and then by onPageSelected, and it selects which
     * list getPointList and the select-all actions use.
     */
    public int mCurrentTab = 0;
    public boolean isEditState = false;

    @Override
    public int setLayout() {
        return R.layout.activity_point_list;
    }

    @Override
    public void bindView() {
        mConfigManager = PointConfigManager.getInstance();
        // Read before the adapter is set so that setCurrentItem below opens the requested tab.
        mCurrentTab = getIntent().getIntExtra(ARG_TAB_INDEX, 0);
        mSeverPointListFragment = PointListFragment.newIntance(0);
        mTempPointListFragment = PointListFragment.newIntance(1);
        mLayoutHasPost = (LinearLayout) findViewById(R.id.layout_has_post);
        mTxtHasPost = (TextView) findViewById(R.id.txt_has_post);
        mViewHasPost = findViewById(R.id.view_has_post);

        mLayoutNotPost = (LinearLayout) findViewById(R.id.layout_not_post);
        mTxtNotPost = (TextView) findViewById(R.id.txt_not_post);
        mViewNotPost = findViewById(R.id.view_not_post);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mAutoSearchPoint = (EditText) findViewById(R.id.auto_search_point);
        mImgSearch = (ImageView) findViewById(R.id.img_search);
        mImgClear = (ImageView) findViewById(R.id.img_clear);
        mTxtEdit = (TextView) findViewById(R.id.txt_edit);
        mLayoutOperation = (LinearLayout) findViewById(R.id.layout_operation);
        mTxtDelete = (TextView) findViewById(R.id.txt_delete);
        mLayoutPost = (LinearLayout) findViewById(R.id.layout_post);
        mTxtPost = (TextView) findViewById(R.id.txt_post);

        mLayoutHasPost.setOnTouchListener(this);
        mLayoutNotPost.setOnTouchListener(this);
        mImgBack.setOnTouchListener(this);
        mImgSearch.setOnTouchListener(this);
        mImgClear.setOnTouchListener(this);
        mTxtEdit.setOnTouchListener(this);
        mTxtPost.setOnTouchListener(this);
        mTxtDelete.setOnTouchListener(this);

        // 初始化fragment
        mFragmentAdapter = new FragmentAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);
        // The initial item is set before the page listener is added, so onPageSelected does not
        // fire for it; onResume's refreshUI covers the first display.
        mViewPager.setCurrentItem(mCurrentTab);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentTab = position;

                refreshUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mAutoSearchPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change refreshes the counts, the label and both fragments with the
                // new filter.
                refreshUI();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_DETAIL_MODIFY_RETURN){
            if(resultCode == RESULT_OK){
                // Expects the returning screen to supply an Intent carrying ARG_MODIFY_RESULT_TXT
                // whenever it reports RESULT_OK.
                ToastUtil.make(this, data.getStringExtra(ARG_MODIFY_RESULT_TXT), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onChoose() {
        List<PointInfo> pointListExceptDelte = getPointListExceptDelte(getPointList());
        refreshChooseAllText(pointListExceptDelte);
    }

    /**
     * Does nothing outside edit mode. If every point is checked the label offers cancel-all,
     * otherwise select-all; with 3 points and 2 checked it shows CHOOSE_ALL_TXT. An empty list
     * keeps chooseAll true and shows the cancel text.
     */
    public void refreshChooseAllText(List<PointInfo> pointList){
        if(!isEditState){
            return;
        }
        boolean chooseAll = true;
        for(PointInfo pointInfo : pointList){
            if(!pointInfo.isChecked()){
                chooseAll = false;
                break;
            }
        }
        if(chooseAll){
            mTxtEdit.setText(CANCEL_CHOOSE_ALL_TXT);
        }else{
            mTxtEdit.setText(CHOOSE_ALL_TXT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held key repeats with a rising repeat count; only the first press is handled. The
        // method returns false in every case without calling super.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            String autoSearchPoint = mAutoSearchPoint.getText().toString();

            // Back unwinds in layers: first leave edit mode, then clear the search text, then hide
            // the search box, and finally finish.
            if(isEditState){
                isEditState = false;
                mSeverPointListFragment.onEditSateChange(false);

                mTempPointListFragment.onEditSateChange(false);

                mTxtEdit.setText(EDIT_TXT);

                mLayoutOperation.setVisibility(View.GONE);
                mLayoutPost.setVisibility(View.VISIBLE);

                refreshUI();
            } else{
                if(mAutoSearchPoint.getVisibility() == View.VISIBLE){
                    // true 文字长度大于0
                    if(autoSearchPoint.length()>0){
                        mAutoSearchPoint.setText("");
                    }else{
                        onSofewareInputChange(false);

                        mAutoSearchPoint.setVisibility(View.GONE);
                        mImgClear.setVisibility(View.GONE);
                        mImgSearch.setVisibility(View.VISIBLE);
                    }
                }else {
                    finish();
                }
            }
        }
        return false;
    }


    /**
     * Order: the tab counts first, then the select-all label from the current tab's non-deleted
     * points, then both fragments reload with the same search text.
     */
    private void refreshUI() {
        String autoSearchPoint = mAutoSearchPoint.getText().toString();
        refreshTab(autoSearchPoint);

        List<PointInfo> pointListExceptDelte = getPointListExceptDelte(getPointList());
        refreshChooseAllText(pointListExceptDelte);

        mSeverPointListFragment.onRefresh(autoSearchPoint);
        mTempPointListFragment.onRefresh(autoSearchPoint);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
        AutoHelper.initConfigView4Activity(this);
    }

    /**
     * Returns the current tab's list filtered by the search text; a tab other than 0 or 1 yields
     * null.
     */
    private List<PointInfo> getPointList() {
        String autoSearchPoint = mAutoSearchPoint.getText().toString();

        if(mCurrentTab == 0){
            return mConfigManager.getSeverPointEventList(autoSearchPoint);

        }else if(mCurrentTab == 1){
            return mConfigManager.getTemporaryPointEventList(autoSearchPoint);

        }else{
            return null;

        }


    }


    private void refreshTab(String autoSearchPoint){

        if(mCurrentTab == 0){
            mViewHasPost.setBackgroundColor(getResources().getColor(R.color.white));
            mViewNotPost.setBackgroundColor(getResources().getColor(R.color.new_red));

        }else if(mCurrentTab == 1){
            mViewHasPost.setBackgroundColor(getResources().getColor(R.color.new_red));
            mViewNotPost.setBackgroundColor(getResources().getColor(R.color.white));

        }

        // These counts come from the filtered lists without getPointListExceptDelte, so points in
        // the DELETE state are still counted. For example, 5 matching server points show as 5 in
        // the first label.
        int size = mConfigManager.getSeverPointEventList(autoSearchPoint).size();
        int size1 = mConfigManager.getTemporaryPointEventList(autoSearchPoint).size();

        mTxtHasPost.setText("已上传（" + size + "）");
        mTxtNotPost.setText("未上传（" + size1 + "）");

    }

    @Override
    public void onTouch(View view) {
        if(view == mImgBack){
            if(isEditState){
                isEditState = false;

                mTxtEdit.setText(EDIT_TXT);
                mLayoutOperation.setVisibility(View.GONE);
                mLayoutPost.setVisibility(View.VISIBLE);

                mSeverPointListFragment.onEditSateChange(isEditState);
                mTempPointListFragment.onEditSateChange(isEditState);
                refreshUI();
            }else{
                finish();
            }
        }else if(view == mLayoutHasPost){
            // A change of page fires onPageSelected, which updates mCurrentTab and calls
            // refreshUI.
            mViewPager.setCurrentItem(0);
        }else if(view == mLayoutNotPost){
            mViewPager.setCurrentItem(1);
        }else if(view == mImgSearch){
            // 输入框获取焦点
            mAutoSearchPoint.setVisibility(View.VISIBLE);
            // The field is made focusable and given focus before the keyboard is requested, so
            // typed input goes to it.
            mAutoSearchPoint.setFocusable(true);
            mAutoSearchPoint.setFocusableInTouchMode(true);
            mAutoSearchPoint.requestFocus();
            mAutoSearchPoint.findFocus();
            // 弹出软键盘
            onSofewareInputChange(true);

            mImgClear.setVisibility(View.VISIBLE);
            mImgSearch.setVisibility(View.GONE);
        }else if(view == mImgClear){
            String autoSearchPoint = mAutoSearchPoint.getText().toString();
            // true 文字长度大于0
            if(autoSearchPoint.length()>0){
                mAutoSearchPoint.setText("");

            }else{
                onSofewareInputChange(false);

                mAutoSearchPoint.setVisibility(View.GONE);
                mImgClear.setVisibility(View.GONE);
                mImgSearch.setVisibility(View.VISIBLE);
            }
        }else if(view == mTxtEdit){
            // 编辑状态下：全选/取消全选
            // 正常状态下：管理，进入编辑状态
            String txtEdit = mTxtEdit.getText().toString();

            if(isEditState){

                // 全选 / 取消全选

                String autoSearchPoint = mAutoSearchPoint.getText().toString();

                if(CHOOSE_ALL_TXT.equals(txtEdit)){
                    if(mCurrentTab == 0){

                        // The second argument is true on tab 0 and false on tab 1; the search text
                        // limits the change to the points currently listed.
                        mConfigManager.changeAllPointsChecked(true, true, autoSearchPoint);
                    }else if(mCurrentTab == 1){

                        mConfigManager.changeAllPointsChecked(true, false, autoSearchPoint);
                    }

                    mTxtEdit.setText(CANCEL_CHOOSE_ALL_TXT);
                }else if(CANCEL_CHOOSE_ALL_TXT.equals(txtEdit)){
                    if(mCurrentTab == 0){

                        mConfigManager.changeAllPointsChecked(false, true, autoSearchPoint);
                    }else if(mCurrentTab == 1){

                        mConfigManager.changeAllPointsChecked(false, false, autoSearchPoint);
                    }
                    mTxtEdit.setText(CHOOSE_ALL_TXT);
                }
            }else{
                if(EDIT_TXT.equals(txtEdit)){
                    List<PointInfo> pointInfoList = getPointList();

                    List<PointInfo> pointListExceptDelte = getPointListExceptDelte(pointInfoList);

                    // With no non-deleted points the method returns early, skipping the refreshUI
                    // call at the end of this branch.
                    if(pointListExceptDelte.size() == 0){
                        ToastUtil.make(this, "当前列表没有可删除的埋点", Toast.LENGTH_SHORT);
                        return;
                    }

                    isEditState = true;
                    onSofewareInputChange(false);
                    // Starts as select-all; the refreshUI call below may switch it to cancel-all
                    // if every point is already checked.
                    mTxtEdit.setText(CHOOSE_ALL_TXT);

                    mLayoutOperation.setVisibility(View.VISIBLE);
                    mLayoutPost.setVisibility(View.GONE);

                    mSeverPointListFragment.onEditSateChange(isEditState);
                    mTempPointListFragment.onEditSateChange(isEditState);
                }
            }
            refreshUI();
        }else if(view == mTxtPost){
            // 上传
            // 弹出授权框
            PointConfigManager pointConfigManager = PointConfigManager.getInstance();

            // Upload is offered only when temporary points exist. The password typed in the auth
            // dialog is passed to doPost, whose refresh callback updates the screen.
            int temporaryPointEventSize = pointConfigManager.getTemporaryPointEventSize();
            if (temporaryPointEventSize > 0) {
                // 有需要上传的埋点
                ComponentHelper.showAuthDialog(PointListActivity.this, new ComponentHelper.OnAuthDialogClickListener() {
                    @Override public void onSure(String password) {
                        mConfigManager.doPost(PointListActivity.this,
                                                                password,
                                                                new PointConfigManager.OnRefreshGlobalConfig() {
                                                                    @Override public void onRefresh() {
                                                                        refreshUI();
                                                                    }
                                                                }
                        );
                    }
                });
            }else{
                ToastUtil.make(this, "没有需要上传的埋点", Toast.LENGTH_SHORT);
            }

        }else if(view == mTxtDelete){
            // 批量删除选中的埋点

            List<PointInfo> pointList = getPointList();

            // Collects checked points from the current tab's filtered list; this list is not
            // passed through getPointListExceptDelte.
            final List<PointInfo> checkedPointInfos = new ArrayList<>();

            for(PointInfo pointInfo : pointList){
                if(pointInfo.isChecked()){
                    checkedPointInfos.add(pointInfo);
                }
            }

            // The count is captured before the dialog opens; with 2 checked points the message
            // asks about 2. The dialog still appears with 0 checked, and confirming then only
            // shows the nothing-selected toast.
            int size = checkedPointInfos.size();
            HexinTextDialog hexinTextDialog = new HexinTextDialog(this);
            hexinTextDialog.setTitle("提示").setMsg(String.format("确认是否删除%d个埋点？", size)).setConfirmEvent(new HexinTextDialog.DialogConfirmEvent() {
                @Override public void onConfirm(final Context context) {
                    for (final PointInfo item : checkedPointInfos) {
                        // One doDelete call per checked point; both the local and the server
                        // callbacks refresh the screen.
                        mConfigManager.doDelete(context, item.getLocalViewId(), new PointConfigManager.OnDeletePointListener() {
                            @Override public void onLocalDelete() {
                                refreshUI();
                            }
                            @Override public void onSeverDelete() {
                                refreshUI();
                            }
                        });
                    }
                    if(size == 0){
                        ToastUtil.make((Activity) context, "没有选中任何一项", Toast.LENGTH_SHORT);
                    }else{
                        ToastUtil.make((Activity) context, "已删除" + size + "项", Toast.LENGTH_SHORT);
                        refreshUI();
                    }
                }
            }).setCancleEvent(new HexinTextDialog.DialogCancleEvent() {
                @Override public void onCancle(Context context) {

                }
            }).show();

        }
    }

    /**
     * true toggles the soft keyboard, and false hides it using the decor view's window token; when
     * no InputMethodManager is returned, nothing happens.
     */
    private void onSofewareInputChange(boolean flag){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if(flag){
                // 打开
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }else{
                // 关闭
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

            }
        }
    }

    /**
     * Keeps the points whose state, looked up by local view id, is not DELETE; the input list is
     * iterated directly, so it must be non-null.
     */
    private List<PointInfo> getPointListExceptDelte(List<PointInfo> pointInfoList){
        List<PointInfo> list = new ArrayList<>();
        for(PointInfo pointInfo : pointInfoList){
            String localViewId = pointInfo.getLocalViewId();
            PointSate pointState = mConfigManager.getPointState(localViewId);

            if(pointState != PointSate.DELETE){
                list.add(pointInfo);
            }
        }
        return list;
    }

    /**
     * The second parameter is the tab index stored under ARG_TAB_INDEX.
     */
    public static Intent newIntent(Context context, int mCurrentTab) {
        Intent intent = new Intent(context, PointListActivity.class);
        intent.putExtra(ARG_TAB_INDEX, mCurrentTab);
        return intent;
    }


    /**
     * Two pages whose count comes from title; getItem hands out the activity's fragment fields by
     * position.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        public Context mContext = null;
        public String[] title = {"已上传","未上传"};

        public FragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public Fragment getItem(int position) {
            if(position == 0){
                return mSeverPointListFragment;
            }else if(position == 1){
                return mTempPointListFragment;
            }else {
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        /**
         * FragmentPagerAdapter may return a fragment the FragmentManager already holds instead of
         * calling getItem, so each instance is synced with the current edit state and search text
         * and written back into the activity's fields.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof PointListFragment) {
                PointListFragment fragment = (PointListFragment) item;
                fragment.onEditSateChange(isEditState);
                fragment.onRefresh(mAutoSearchPoint.getText().toString());
                if (position == 0) {
                    mSeverPointListFragment = fragment;
                } else if (position == 1) {
                    mTempPointListFragment = fragment;
                }
            }
            return item;
        }
    }


    /**
     * 一页埋点列表：type 0 为服务器下发的埋点，1 为临时埋点；按搜索文字过滤，编辑状态下可修改
     */
    public static class PointListFragment extends Fragment {
        public static final String KEY_TYPE = "type";

        public RvPointAdapter mAdapter;
        /**
         * Kept so onCreateView can load with the last key when onRefresh ran before the view
         * existed.
         */
        public String mSearchKey = "";
        public boolean mEditState = false;

        public static PointListFragment newIntance(int type) {
            PointListFragment fragment = new PointListFragment();
            Bundle args = new Bundle();
            args.putInt(KEY_TYPE, type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The page is a RecyclerView built in code; the adapter starts empty and onRefresh
            // fills it right after.
            RecyclerView recyclerView = new RecyclerView(inflater.getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            mAdapter = new RvPointAdapter(inflater.getContext(), new ArrayList<PointInfo>());
            mAdapter.setCanModfy(mEditState);
            recyclerView.setAdapter(mAdapter);
            onRefresh(mSearchKey);
            return recyclerView;
        }

        private List<PointInfo> loadPoints(String key) {
            // Missing arguments default to type 0, the server list.
            int type = getArguments() == null ? 0 : getArguments().getInt(KEY_TYPE);
            PointConfigManager manager = PointConfigManager.getInstance();
            // Any type other than 0 loads the temporary list.
            return type == 0 ? manager.getSeverPointEventList(key) : manager.getTemporaryPointEventList(key);
        }

        public void onRefresh(String key) {
            mSearchKey = key;
            // Before onCreateView the adapter is null, so only the key is stored for later.
            if (mAdapter != null) {
                mAdapter.refreshData(loadPoints(key));
            }
        }

        public void onEditSateChange(boolean isEditState) {
            mEditState = isEditState;
            if (mAdapter != null) {
                mAdapter.setCanModfy(isEditState);
                // The rows are rebound so each one redraws in the new mode.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
