/*
 * Builds an entry page with five fixed menu tiles and a data-bound list of extra entries read from
 * a string-array resource. onFinishInflate finds the views, binds the layout and fills the list,
 * and only then attaches click listeners. Tile clicks become EQGotoPageNaviAction objects keyed by
 * frame id and are run through MiddlewareProxy. List clicks go through PageNavigator for pageId
 * 3969 and through GlobalActionUtil otherwise. The page sends no request of its own.
 */
package com.evtanix.android.weituo.otc2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.firstpage.qs.DynamicWeiTuoFirstPageManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.PageNavigator;

/**
 * 场外首页
 */

public class OTCFirstPage extends MLinearLayout implements View.OnClickListener, DatabindingAdapter.OnItemClickListener<DynamicDataBean> {

    public LinearLayout llMenuShengou;
    public LinearLayout llMenuRengou;
    public LinearLayout llMenuChedan;
    public LinearLayout llMenuChicang;
    public LinearLayout llMenuChaxun;
    public RecyclerView rvMenuList;

    public DatabindingAdapter<DynamicDataBean> mListEntryAdapter;
    public ViewDataBinding dataBinding;

    public OTCFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // initView must run first, because initPage binds the adapter to rvMenuList and
        // addEventListener attaches listeners to the tiles, and both are found there.
        initView();

        getBinding();

        initPage();

        addEventListener();
    }


    /**
     * 初始化page
     */
    private void initPage() {
        // The shared dynamic first-page manager is initialised before the list entries are built.
        DynamicWeiTuoFirstPageManager.getInstance().init();
        ArrayList<DynamicDataBean> listItemCaches = getListItemCaches();
        // The adapter is created lazily by getListEntryAdapter and given the parsed entries and a
        // vertical LinearLayoutManager; it is then attached to rvMenuList.
        getListEntryAdapter().setData(listItemCaches)
                .setLayoutManager(new LinearLayoutManager(getContext())).bind(rvMenuList);
    }

    /**
     * 初始化view
     */
    private void initView() {
        llMenuShengou = findViewById(R.id.ll_menu_shengou);
        llMenuRengou = findViewById(R.id.ll_menu_rengou);
        llMenuChedan = findViewById(R.id.ll_menu_chedan);
        llMenuChicang = findViewById(R.id.ll_menu_chicang);
        llMenuChaxun = findViewById(R.id.ll_menu_chaxun);
        rvMenuList = findViewById(R.id.rv_menu_list);
    }

    /**
     * 添加监听事件
     */
    private void addEventListener() {
        llMenuShengou.setOnClickListener(this);
        llMenuRengou.setOnClickListener(this);
        llMenuChedan.setOnClickListener(this);
        llMenuChicang.setOnClickListener(this);
        llMenuChaxun.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //开始跳转到对应页面
        EQGotoFrameAction action = getMenuAction(v.getId());
        // Clicks on views other than the five tiles produce a null action and are ignored.
        if (action != null) {
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * 获取菜单控件id对应的action
     */
    private EQGotoFrameAction getMenuAction(int id) {
        // Each tile maps to its own frame id, from 7642 to 7646; getActionByFrameId pairs every
        // one of them with the same target, 7640.
        if (id == R.id.ll_menu_shengou) {
            return getActionByFrameId(7642);
        } else if (id == R.id.ll_menu_rengou) {
            return getActionByFrameId(7643);
        } else if (id == R.id.ll_menu_chedan) {
            return getActionByFrameId(7644);
        } else if (id == R.id.ll_menu_chicang) {
            return getActionByFrameId(7645);
        } else if (id == R.id.ll_menu_chaxun) {
            return getActionByFrameId(7646);
        } else {
            return null;
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void initRequest() {
        //该组件无需请求
    }

    /**
     * 获取frameId对应的跳转动作
     */
    private EQGotoFrameAction getActionByFrameId(int frameid) {
        return new EQGotoPageNaviAction(0,
                7640, frameid);
    }



    public ViewDataBinding getBinding() {
        // Binds the layout once and caches the result, so repeated calls return the same binding.
        if (dataBinding == null) {
            dataBinding = DataBindingUtil.bind(this);
        }
        return dataBinding;
    }

    public int getListItemLayoutId() {
        return R.layout.item_listview_for_dynamic_otc;
    }

    public ArrayList<DynamicDataBean> getListItemCaches() {
        ArrayList<DynamicDataBean> listItemCacheArrayList = new ArrayList<>();
        // Each array entry is split on colons. For example, title:3969:x:icon_name gives title
        // "title", pageId 3969 and drawable name icon_name. A non-numeric second part throws
        // NumberFormatException out of this method.
        String[] strings = getResources().getStringArray(R.array.otc_firstpage_values);
        if (strings != null && strings.length > 0) {
            for (String str : strings) {
                String[] values = str.split(":");
                DynamicDataBean cacheBean = new DynamicDataBean();
                // Only entries with exactly four parts are filled in; others are still added as
                // default beans. getIdentifier yields 0 when no drawable of that name exists in
                // the app package.
                if (values.length == 4) {
                    cacheBean.title = values[0];
                    cacheBean.pageId = Integer.valueOf(values[1]);
                    //处理图标
                    cacheBean.defaultImage = getContext().getResources().
                            getIdentifier(values[3], "drawable", getContext().getPackageName());
                }
                listItemCacheArrayList.add(cacheBean);
            }
        }
        return listItemCacheArrayList;
    }

    public DatabindingAdapter<DynamicDataBean> getListEntryAdapter() {
        // Created once; later calls return the same adapter, with this page as its item-click
        // listener and scrolling turned off.
        if (mListEntryAdapter == null) {
            // 62: data-binding variable id of the list item
            mListEntryAdapter = new DatabindingAdapter<>(getListItemLayoutId(),
                    62, null);
            mListEntryAdapter.setOnItemClickListener(this).setScrollingEnabled(false);
        }

        return mListEntryAdapter;
    }

    @Override
    public void onItemClick(ViewDataBinding viewDataBinding, DatabindingAdapter.ViewHolder<DynamicDataBean> viewHolder, int position) {
        // Page 3969 is opened with a MenuItemData carrying 3969 wrapped in an EQGotoParam of 5,
        // the same way GoPageBar opens it. All other entries are dispatched by pageId through
        // GlobalActionUtil.
        if (viewHolder.getData().pageId == 3969) {
            MenuListViewWeituo.MenuItemData mIntentDialog = new MenuListViewWeituo.MenuItemData(null, 3969, 0);
            EQGotoParam param = new EQGotoParam(5, mIntentDialog);
            PageNavigator.gotoPageWithParam(viewHolder.getData().pageId, param);
            return;
        }
        GlobalActionUtil.getInstance().dispatchFrameAction(viewHolder.getData().pageId, getContext());
    }
}
