/*
 * A settings page that lists the forums whose messages are shielded, using MessageSettingAdapter.
 * onPageFinishInflate runs init and then initTheme. init wires the RecyclerView and asks
 * MessageSettingDataSource to load the shield list, which goes straight into adapter.setData. Each
 * switch toggle comes back through settingChanged, which redraws the list and sends the changed
 * model to the data source, except in one skipped case.
 */
package com.evtanix.android.component.push.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.uiframework.component.IComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.MessageSettingDataSource;

public class MessageSettingPage extends LinearLayout implements IComponentContainer, MessageSettingAdapter.OnSettingChangedListener {

    public RecyclerView rvSetting;
    public MessageSettingAdapter adapter;
    public MessageSettingDataSource dataSource;

    public MessageSettingPage(Context context) {
        this(context, null);
    }

    public MessageSettingPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr is ignored and not passed to the parent.
     */
    public MessageSettingPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void init() {
        // The adapter's listener is set before any data is loaded, so every toggle reaches
        // settingChanged.
        adapter = new MessageSettingAdapter(getContext()).setListener(this);
        rvSetting = findViewById(R.id.rv_msg_setting);
        rvSetting.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSetting.setAdapter(adapter);

        dataSource = new MessageSettingDataSource();
        // The page stays empty until this load calls back, because the adapter has no data before
        // then.
        dataSource.loadShieldForums(getContext(), data -> adapter.setData(data));
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_F5F5F5));
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        init();
        initTheme();
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void settingChanged(MessageSettingModel model) {
        // RecyclerView throws if the adapter is notified while it is computing layout. This
        // callback can run during binding, so the refresh is skipped in that case.
        if (!rvSetting.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        }
        // A checked entry with an empty or null fid is only refreshed locally and is not sent to
        // the data source.
        if (TextUtils.isEmpty(model.fid) && model.shielded == 1) {
            return;
        }
        // The update result is ignored, so a failed update does not undo the local shielded
        // change.
        dataSource.updateShieldForum(getContext(), model, data -> {
        });
    }
}
