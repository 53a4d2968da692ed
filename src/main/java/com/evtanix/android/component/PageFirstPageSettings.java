/*
 * Shows a list of first-page options read from a string-array resource and saves the chosen page
 * id. When the container comes to the foreground, the view binds itself, lazily builds the item
 * list and adapter, attaches a vertical list, and marks either the stored page or the first item
 * as selected. Clicking a row moves the selected flag and saves that row's id at once. Removal
 * drops the adapter and list, so the next foreground call rebuilds both from resources.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageFirstPageSettingsBinding;

import java.util.ArrayList;
import java.util.List;

import unnamed.FirstPageSettingHelper;
import unnamed.TitleStruct;

/**
 * 首页设置页面：展示可选的首页列表，点击列表项后保存选中的首页。
 */
public class PageFirstPageSettings extends LinearLayout implements
        ComponentContainer, DatabindingAdapter.OnItemClickListener<FirstPageSettingModel> {

    /**
     * 列表数据绑定
     */
    public DatabindingAdapter<FirstPageSettingModel> settingAdapter;

    /**
     * Built lazily by getItemList and shared with the adapter; set back to null on removal.
     */
    public List<FirstPageSettingModel> itemList;

    public FirstPageSettingModel selectedSettingItem;

    public PageFirstPageSettingsBinding binding;

    public PageFirstPageSettings(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PageFirstPageSettings(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PageFirstPageSettings(Context context) {
        super(context);
    }

    /**
     * Clears the old item's flag before setting the new one so that only one row shows as
     * selected. The id is saved on every call, including the first call from initSeletedSetting,
     * so opening the page rewrites the stored id.
     */
    private void changeSeletion(FirstPageSettingModel settingModel) {
        if (selectedSettingItem != null) {
            selectedSettingItem.setSelected(false);
        }
        selectedSettingItem = settingModel;
        selectedSettingItem.setSelected(true);
        FirstPageSettingHelper.saveSelectedPageId(selectedSettingItem.getPageId());
    }

    /**
     * 初始化data view,data
     */
    private void initDatas() {
        // 初始化data
        getAdapter().setLayoutManager(new LinearLayoutManager(getContext()))
                .bind(binding.rlvSettingList)
                .setOnItemClickListener(this);
        initSeletedSetting();
    }

    private void initSeletedSetting() {
        int settingId = FirstPageSettingHelper.getSelectedPageId();
        // The first item is the fallback, so an empty resource array would throw here. Example:
        // with stored id 3 and items with ids 1 and 3, the second item is selected. With stored id
        // 9, the first item is selected and its id 1 is saved.
        selectedSettingItem = getItemList().get(0);
        for (FirstPageSettingModel model : getItemList()) {
            if (model.getPageId() == settingId) {
                selectedSettingItem = model;
                break;
            }
        }
        changeSeletion(selectedSettingItem);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // 绑定视图
        binding = DataBindingUtil.bind(this);
    }

    /**
     * check给定string是否需要显示
     *
     * @param strHintVisiable string;
     * @return true，visible；false，unvisible
     */
    private boolean isHintVisiable(String strHintVisiable) {
        return !TextUtils.isEmpty(strHintVisiable) && !strHintVisiable.equalsIgnoreCase("");
    }

    public DatabindingAdapter<FirstPageSettingModel> getAdapter() {
        // Created once and reused until onComponentContainerRemove clears it. It holds the same
        // list instance that getItemList returns.
        if (settingAdapter == null) {
            // 31: 列表项布局中数据变量的绑定id
            settingAdapter = new DatabindingAdapter<>(R.layout.view_first_page_setting, 31, getItemList());
        }
        return settingAdapter;
    }

    /**
     * 列表数据
     *
     * @return 需要展示的列表数据
     */
    public List<FirstPageSettingModel> getItemList() {
        if (itemList == null) {
            itemList = new ArrayList<>();
            String[] items = getResources().getStringArray(R.array.firstpage_settings_list);
            for (int i = 0; i < items.length; i++) {
                // Each entry has the form title;hint;pageId. For example, "Home;Quotes;5" gives
                // title Home, hint Quotes and page id 5. A missing field throws
                // ArrayIndexOutOfBoundsException, and a non-numeric id throws
                // NumberFormatException.
                String[] data = items[i].split(";");
                String title = data[0];
                // An empty hint is stored as null rather than as an empty string.
                String hintDescription = isHintVisiable(data[1]) ? data[1] : null;
                int pageId = Integer.parseInt(data[2]);
                itemList.add(new FirstPageSettingModel(title, hintDescription, pageId));
            }
        }
        return itemList;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleBarStruct = new TitleStruct();
        titleBarStruct.setTitle(getResources().getString(R.string.first_page_setting_title));
        return titleBarStruct;
    }

    @Override
    public void onComponentContainerForeground() {
        // The order matters: initDatas reads binding.rlvSettingList, so binding must be set first.
        initViews();
        initDatas();
    }

    @Override
    public void onComponentContainerRemove() {
        // Empties the adapter's data before the references are dropped. The next foreground call
        // then rebuilds the list and adapter from resources.
        getAdapter().setData(null);
        settingAdapter = null;
        itemList.clear();
        itemList = null;
    }

    @Override
    public void onItemClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<FirstPageSettingModel> itemHolder, int position) {
        // The holder's data is the same model object kept in itemList, so the flag change is seen
        // by the shared list.
        changeSeletion(itemHolder.getData());
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuitem) {
        // Returning false leaves menu events unhandled by this page.
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }
}
