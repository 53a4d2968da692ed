/*
 * Server switching screen with the current server and its delay, a one-key speed test button, a
 * test-failed panel, and a list of servers whose own vertical scrolling is disabled.
 * onPageFinishInflate creates a ServerChangePresenter with this page as its ServerChangeView and
 * wires the views. The presenter supplies the server list and current server, and the update
 * methods redraw the header, the button state and single rows or the whole list. Tapping the test
 * button or the failed panel shows the testing state and asks the presenter to test every server;
 * a row tap switches or retests that server depending on its test state. onForeground refreshes
 * the display and onRemove tells the presenter to destroy.
 */
package com.evtanix.android.component.server;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.hxui.widget.basic.HXUILinearLayout;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.SharedPrefUtils;
import unnamed.RuntimeParam;
import unnamed.ServerChangeView;
import unnamed.ServerDelay;
import unnamed.ServerInfo;
import unnamed.ServerItemModel;
import unnamed.TitleStruct;

/**
 * 切换服务器页面
 */
public class ServerChangePage extends HXUILinearLayout implements ComponentContainer, Component, View.OnClickListener,
        ServerChangeView {

    /**
     * Upper bound for shown delays; any larger value is displayed as 999ms.
     */
    public static final int DEFAULT_MAX_DELAY = 999;

    /**
     * Created in onPageFinishInflate. onForeground, onClick, onRemove and the adapter all
     * dereference it, so they rely on inflation having run first.
     */
    public ServerChangePresenter mServerChangePresenter;

    /**
     * 全部测速
     */
    public TextView mTvSpeedTest;

    /**
     * 当前服务器名
     */
    public TextView mTvCurrentServer;

    /**
     * 当前服务器延时
     */
    public TextView mTvCurrentServerDelay;

    /**
     * 测速失败
     */
    public ConstraintLayout mCtlTestFailed;

    /**
     * Holds no data of its own; every count and bind reads the presenter's current list.
     */
    public ServerItemAdapter mServerItemAdapter;

    /**
     * 服务器列表
     */
    public RecyclerView mRvServers;

    public ServerChangePage(Context context) {
        super(context);
    }

    public ServerChangePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // The presenter is created before the adapter is attached, because getItemCount reads the
        // presenter's list.
        mServerChangePresenter = new ServerChangePresenter(this);

        //性能测试
        LinearLayout llPerformanceTest = findViewById(R.id.ll_performance_test);
        // The preference is read once per inflation; changing it later does not change the entry's
        // visibility on this page.
        if (PerformanceTestConfig.getInstance().isEnabled()) {
            llPerformanceTest.setVisibility(View.VISIBLE);
        } else {
            llPerformanceTest.setVisibility(View.GONE);
        }

        //全部测速按钮
        mTvSpeedTest = findViewById(R.id.tv_speed_test);
        mTvSpeedTest.setOnClickListener(this);

        //当前服务器
        mTvCurrentServer = findViewById(R.id.tv_current_server);
        mTvCurrentServerDelay = findViewById(R.id.tv_current_server_delay);

        //测速错误
        mCtlTestFailed = findViewById(R.id.ctl_test_failed);
        mCtlTestFailed.setOnClickListener(this);

        //服务器列表
        mRvServers = findViewById(R.id.rv_servers);

        mServerItemAdapter = new ServerItemAdapter();
        mRvServers.setAdapter(mServerItemAdapter);
        // The list's own vertical scrolling is turned off.
        mRvServers.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Each row gets a bottom offset of the hxui_dp_1 dimension and no other offsets.
        mRvServers.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, getContext().getResources()
                        .getDimensionPixelOffset(com.evtanix.lib.hxui.R.dimen.hxui_dp_1));
            }
        });

        //默认状态
        updateOneKeyTestView(1);
    }

    @Override
    public void updateCurrentServerView(ServerItemModel serverItemModel) {
        if (serverItemModel != null) {
            mTvCurrentServer.setText(serverItemModel.getServerInfo().getName());

            ServerDelay delayInfo = serverItemModel.getDelayInfo();
            int delay = Math.min(delayInfo != null ? delayInfo.getDelay() : 0, DEFAULT_MAX_DELAY);

            String delayStr = (delay <= 0 ? "--" : delay) + "ms";
            mTvCurrentServerDelay.setText(delayStr);
        }
    }

    @Override
    public void updateOneKeyTestView(int oneKeyTestState) {
        switch (oneKeyTestState) {
            case 2: //测速中
                mCtlTestFailed.setVisibility(View.GONE);
                mTvSpeedTest.setVisibility(View.VISIBLE);
                mTvSpeedTest.setText(R.string.server_change_servers_testing_tip);
                mTvSpeedTest.setTextColor(
                        ThemeManager.getColor(getContext(), R.color.server_change_test_button_font_color2));
                mTvSpeedTest.setBackgroundResource(
                        ThemeManager.getDrawableRes(getContext(), R.drawable.server_change_test_button_bg2));
                mTvSpeedTest.setClickable(false);
                break;
            case 3: //测速完成
                mCtlTestFailed.setVisibility(View.GONE);
                mTvSpeedTest.setVisibility(View.VISIBLE);
                mTvSpeedTest.setText(R.string.server_change_retest);
                mTvSpeedTest.setTextColor(
                        ThemeManager.getColor(getContext(), R.color.server_change_test_button_font_color2));
                mTvSpeedTest.setBackgroundResource(
                        ThemeManager.getDrawableRes(getContext(), R.drawable.server_change_test_button_bg2));
                mTvSpeedTest.setClickable(true);
                break;
            case 4: //测速失败
                mCtlTestFailed.setVisibility(View.VISIBLE);
                mTvSpeedTest.setVisibility(View.GONE);
                break;
            default:
                mCtlTestFailed.setVisibility(View.GONE);
                mTvSpeedTest.setVisibility(View.VISIBLE);
                mTvSpeedTest.setTextColor(
                        ThemeManager.getColor(getContext(), R.color.server_change_test_button_font_color1));
                mTvSpeedTest.setBackgroundResource(
                        ThemeManager.getDrawableRes(getContext(), R.drawable.server_change_test_button_bg1));
                mTvSpeedTest.setText(R.string.server_change_one_key_test);
                mTvSpeedTest.setClickable(true);
                break;
        }
    }

    @Override
    public void updateServerItem(int position) {
        // Redraws only one row, so the presenter's list must already hold the new model at that
        // position.
        mServerItemAdapter.notifyItemChanged(position);
    }

    @Override
    public void updateServerItemList() {
        mServerItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onForeground() {
        // Rereads the current server from the presenter and rebinds every row.
        updateCurrentServerView(mServerChangePresenter.getCurrentServerItemModel());
        mServerItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The button is switched to the non-clickable testing state before the presenter starts,
        // so repeated taps are not accepted by the button while the test runs.
        if (view.getId() == R.id.tv_speed_test || view.getId() == R.id.ctl_test_failed) {
            updateOneKeyTestView(2);
            mServerChangePresenter.testAllServers();
        }
    }

    @Override
    public void onRemove() {
        // Releases the presenter when the page is removed.
        mServerChangePresenter.onDestroy();
    }

    /**
     * Caches the four row views so binding does not look them up again.
     */
    public static class ServerItemViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvServerName;

        public TextView mTvServerDelay;

        public ImageView mIvFastIcon;

        public TextView mTvServerState;

        public ServerItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvServerName = itemView.findViewById(R.id.tv_server_name);
            mTvServerDelay = itemView.findViewById(R.id.tv_server_delay);

            mIvFastIcon = itemView.findViewById(R.id.iv_fast_icon);
            mTvServerState = itemView.findViewById(R.id.tv_server_state);
        }
    }

    /**
     * An inner, non-static class so it can reach the presenter and the page's context.
     */
    public class ServerItemAdapter extends RecyclerView.Adapter<ServerItemViewHolder> {

        @NonNull
        @Override
        public ServerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.server_change_server_item_layout, parent, false);

            return new ServerItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ServerItemViewHolder holder, int position) {
            // The position indexes the presenter's list directly, so that list must hold at least
            // getItemCount entries while binding.
            final ServerItemModel serverItemModel = mServerChangePresenter.getServerItemModelList().get(position);
            final ServerInfo serverInfo = serverItemModel.getServerInfo();
            holder.mTvServerName.setText(serverInfo.getName());
            //是否是快的服务器标签
            holder.mIvFastIcon.setVisibility(serverItemModel.isFast() ? View.VISIBLE : View.INVISIBLE);

            // The checked or unchecked styling is set first; state 4 then overrides the button
            // with retest styling, and state 2 hides it.
            final @ColorRes int colorId = serverItemModel.isChecked() ?
                    R.color.server_change_item_button_font_color1 :
                    R.color.server_change_item_button_font_color2;
            final @DrawableRes int bgId = serverItemModel.isChecked() ?
                    R.drawable.server_change_item_button_bg2 :
                    R.drawable.server_change_item_button_bg1;
            final @StringRes int stringId = serverItemModel.isChecked() ?
                    R.string.server_change_item_checked :
                    R.string.server_change_item_unchecked;
            holder.mTvServerState.setTextColor(ThemeManager.getColor(getContext(), colorId));
            holder.mTvServerState.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), bgId));
            holder.mTvServerState.setText(stringId);

            // Starts as blue; states 3 and 4 may replace it.
            int delayStrColor = R.color.server_change_delay_font_color_blue;
            switch (serverItemModel.getTestState()) {
                // While waiting for a test the row is disabled and not clickable. The fast icon
                // and state button are hidden and the delay shows the testing text.
                case 2: //等待测速
                    holder.itemView.setEnabled(false);
                    holder.mIvFastIcon.setVisibility(View.INVISIBLE);
                    holder.mTvServerState.setVisibility(View.INVISIBLE);
                    holder.mTvServerDelay.setVisibility(View.VISIBLE);
                    holder.mTvServerDelay
                            .setTextColor(ThemeManager.getColor(getContext(), R.color.server_change_delay_font_color_blue));
                    holder.mTvServerDelay.setText(R.string.server_change_testing_tip);
                    holder.itemView.setClickable(false);
                    break;
                case 4: //测速失败
                    // A failed row stays enabled, with its button reading retest, unless a one-key
                    // test is running. During a one-key test both the row and its button are
                    // switched off.
                    holder.itemView.setEnabled(!mServerChangePresenter.isOneKeyTesting());
                    holder.mTvServerState.setVisibility(mServerChangePresenter.isOneKeyTesting() ? View.INVISIBLE : View.VISIBLE);

                    holder.mTvServerState
                            .setTextColor(ThemeManager.getColor(getContext(), R.color.server_change_item_button_font_color1));
                    holder.mTvServerState
                            .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.server_change_item_button_bg2));
                    holder.mTvServerState.setText(R.string.server_change_retest);

                    holder.mTvServerDelay.setVisibility(View.VISIBLE);
                    holder.mTvServerDelay
                            .setTextColor(ThemeManager.getColor(getContext(), R.color.server_change_delay_font_color_red));
                    holder.mTvServerDelay.setText(R.string.server_change_connection_failed);
                    break;
                case 3: //测速成功
                    // A successful row is disabled during a one-key test or when it is the checked
                    // server. The delay color is chosen before capping: 0–100 blue, 101–300
                    // yellow, over 300 red, and a negative value keeps blue. For example 250 shows
                    // yellow "250ms" and 1200 shows red "999ms".
                    holder.itemView.setEnabled(!mServerChangePresenter.isOneKeyTesting() && !serverItemModel.isChecked());
                    holder.mTvServerState.setVisibility(mServerChangePresenter.isOneKeyTesting() ? View.INVISIBLE : View.VISIBLE);
                    holder.mTvServerDelay.setTextColor(ThemeManager.getColor(getContext(), delayStrColor));
                    holder.mTvServerDelay.setVisibility(View.VISIBLE);

                    ServerDelay serverDelay = serverItemModel.getDelayInfo();
                    if (serverDelay != null) {
                        int delay = serverDelay.getDelay();
                        if (delay >= 0 && delay <= 100) {
                            delayStrColor = R.color.server_change_delay_font_color_blue;
                        } else if (delay > 100 && delay <= 300) {
                            delayStrColor = R.color.server_change_delay_font_color_yellow;
                        } else if (delay > 300) {
                            delayStrColor = R.color.server_change_delay_font_color_red;
                        }
                        holder.mTvServerDelay.setTextColor(ThemeManager.getColor(getContext(), delayStrColor));

                        delay = Math.min(delay, DEFAULT_MAX_DELAY);
                        holder.mTvServerDelay.setText(delay + "ms");
                    }
                    break;
                default:
                    // Default covers untested rows and any other state. The delay is hidden, and
                    // during a one-key test the state button is GONE rather than INVISIBLE as in
                    // states 3 and 4.
                    holder.itemView.setEnabled(!mServerChangePresenter.isOneKeyTesting() && !serverItemModel.isChecked());
                    holder.mTvServerState.setVisibility(mServerChangePresenter.isOneKeyTesting() ? View.GONE : View.VISIBLE);
                    holder.mTvServerDelay.setVisibility(View.INVISIBLE);
                    break;
            }
            // The state is read at click time, not bind time. Untested and successful rows switch
            // to this server, failed rows retest it, and state 2 falls to default and does
            // nothing.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (serverItemModel.getTestState()) {
                        case 1: //未测速
                        case 3: //测速成功
                            mServerChangePresenter.switchServer(serverInfo, position);
                            break;
                        case 4: //测速失败
                            mServerChangePresenter.testServer(position);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list from the presenter shows zero rows.
            List<ServerItemModel> serverItemModels = mServerChangePresenter.getServerItemModelList();
            return serverItemModels != null ? serverItemModels.size() : 0;
        }
    }


    @Override
    public TitleStruct getTitleStruct() {
        // The page supplies no title struct.
        return null;
    }


    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * lock, unlock, parseRuntimeParam, the activity, background and container callbacks are all
     * empty; only onForeground and onRemove act on the page.
     */
    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    /**
     * Every notification string gets 0 back.
     */
    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        // No menu item is handled, so every selection returns false.
        return false;
    }

    /**
     * 性能测试入口的开关，保存在 sp_server_performance_test 中，默认关闭
     */
    public static class PerformanceTestConfig {

        /**
         * Holds no fields, so each isEnabled call reads the preference afresh.
         */
        private static final PerformanceTestConfig INSTANCE = new PerformanceTestConfig();

        public static PerformanceTestConfig getInstance() {
            return INSTANCE;
        }

        public boolean isEnabled() {
            // spServerPerformanceTest is passed as both of the first two arguments, with false as
            // the fallback value.
            return SharedPrefUtils.getDefaultBoolean(SharedPrefUtils.spServerPerformanceTest,
                    SharedPrefUtils.spServerPerformanceTest, false);
        }
    }
}
