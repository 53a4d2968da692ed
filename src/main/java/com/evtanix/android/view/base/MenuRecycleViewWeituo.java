/*
 * A vertical menu list that builds its rows from colon-separated string entries given in XML,
 * draws each row as a section title or an icon-and-text row, and turns row clicks into navigation
 * actions. The attribute constructor reads the entries, title and divider flags. onFinishInflate
 * then builds the divider, the adapter, the binder registration and the parsed item list, in that
 * order. A click goes through handleOnItemClick, which reports statistics, lets an optional
 * listener consume the click, and otherwise hands it to doJumpActioByMenu. The many lifecycle
 * overrides are empty or return fixed values.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.RecyclerViewDivider;
import com.evtanix.android.view.base.recyclerview.MultiTypeAdapter;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.hxui.widget.HXUIRecyclerView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RuntimeParam;
import unnamed.ItemBinder;
import unnamed.TitleStruct;
import unnamed.StatisticsUtil;

/**
 * 功能菜单列表，支持Text和图标
 */

public class MenuRecycleViewWeituo extends HXUIRecyclerView implements ComponentContainer, Component {

    public static final String INVALID_TAG = "-1";

    /**
     * Raw menu entries; paresValues splits each on ':' into three to six fields.
     */
    public String[] values;

    /**
     * Set only from the title attribute; getTitleStruct exposes it only when not empty.
     */
    public String title;

    /**
     * Created in onFinishInflate, so it is null before inflation finishes.
     */
    public MultiTypeAdapter mAdapter;

    /**
     * 是否显示分割线
     */
    public boolean mShowDivider;

    /**
     * 分割线与Text对齐，优先级大于mShowDivider
     */
    public boolean mDividerAlignText;

    /**
     * Null when values is null or empty; otherwise it can be shorter than values, because entries
     * with an unsupported field count are dropped.
     */
    @Nullable
    public List<MenuListViewWeituo.MenuItemData> menuList;

    /**
     * Extra binders from addItemViewBinder, registered after the two built-in ones; only the
     * attribute constructor creates this list.
     */
    public List<ItemBinder<MenuListViewWeituo.MenuItemData, ?>> itemViewBinderList;

    /**
     * Asked first when a row's binder is chosen; a null answer falls back to the built-in choice.
     */
    public ItemClassLinker menuClassLinker;

    /**
     * 注册自定item的click接口
     */
    public MenuListViewWeituo.MenuItemClickListener iMenuOnItemClick;

    /**
     * Skips initTypedArray, so values and title stay null, both divider flags are false and
     * itemViewBinderList is null.
     */
    public MenuRecycleViewWeituo(Context context) {
        super(context);
    }

    public MenuRecycleViewWeituo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTypedArray(context, attrs);
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        // Styleable indexes used below: 3 is the string array for values, 2 the title string, 0
        // the divider flag (default true) and 1 the align-text flag (default false); a missing
        // resource reads as -1 and leaves its field null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuRecycleViewWeituo, -1, 0);
        if (typedArray.getResourceId(3, -1) != -1) {
            values = context.getResources().getStringArray(typedArray.getResourceId(3, -1));
        }
        if (typedArray.getResourceId(2, -1) != -1) {
            title = context.getResources().getString(typedArray.getResourceId(2, -1));
        }
        mShowDivider = typedArray.getBoolean(0, true);
        mDividerAlignText = typedArray.getBoolean(1, false);
        // Recycled only after the last read, since a recycled TypedArray must not be read again.
        typedArray.recycle();
        itemViewBinderList = new ArrayList<>();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // A divider is added if either flag is set; the dimension offset applies only when
        // aligning to text, otherwise the offset is 0.
        if (mShowDivider || mDividerAlignText) {
            addItemDecoration(new RecyclerViewDivider(getContext(), mDividerAlignText? getResources().getDimensionPixelOffset(com.evtanix.lib.hxui.R.dimen.hxui_dp_53):0));
        }
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mAdapter = new MultiTypeAdapter();
        // Must follow the adapter's creation, because registration acts on mAdapter.
        resetAdapterItemViewBinder();
        setLayoutManager(new LinearLayoutManager(getContext()));
        // Entries are parsed once here; later changes to values reach the list only if setItems is
        // called again.
        menuList = paresValues(getContext(), values);
        mAdapter.setItems(menuList);
        setAdapter(mAdapter);
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    public void resetAdapterItemViewBinder() {
        // Order is the space binder, then the default binder, then custom binders in the order
        // they were added. The linker below picks per item: a non-null answer from menuClassLinker
        // wins, else frameId 0 gives a title row, else a default row. For example, frameId 0 with
        // a linker returning null gives ItemSpaceViewBinder.
        List<ItemBinder<?, ?>> itemViewBinderList = new ArrayList<>();
        itemViewBinderList.add(new ItemSpaceViewBinder());
        itemViewBinderList.add(new DefaultItemDataViewBinder());
        itemViewBinderList.addAll(this.itemViewBinderList);
        //noinspection unchecked
        mAdapter.register(MenuListViewWeituo.MenuItemData.class)
                .to(itemViewBinderList.toArray(new ItemBinder[itemViewBinderList.size()]))
                .withClassLinker((position, menuItemData) -> {
                    if (menuClassLinker != null) {
                        Class<? extends ItemBinder<MenuListViewWeituo.MenuItemData, ?>> binderClass = menuClassLinker.getBinderClass(position, menuItemData);
                        if (binderClass != null) {
                            return binderClass;
                        }
                    }
                    if (menuItemData.frameId == 0) {
                        return ItemSpaceViewBinder.class;
                    }
                    return DefaultItemDataViewBinder.class;
                });
    }

    public void addItemViewBinder(ItemBinder<MenuListViewWeituo.MenuItemData, ?> binder) {
        // Only stored here; it is registered on the next resetAdapterItemViewBinder call, so a
        // binder added after onFinishInflate needs that call.
        itemViewBinderList.add(binder);
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {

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
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // Returns null for a null or empty title, not an empty struct.
        if (!TextUtils.isEmpty(title)) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(title);
            return titleStruct;
        }
        return null;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Nullable
    public List<MenuListViewWeituo.MenuItemData> getMenuList() {
        return menuList;
    }

    @Nullable
    public static List<MenuListViewWeituo.MenuItemData> paresValues(@NonNull Context context, String[] values) {
        // Null or empty input gives null rather than an empty list.
        if (values == null || values.length <= 0) {
            return null;
        }
        List<MenuListViewWeituo.MenuItemData> list = new ArrayList<>(values.length);
        int iconId;
        int showAllId;
        int subId;

        for (String s : values) {
            // Java's split drops trailing empty strings, so "Buy:101:2:" yields three fields, not
            // four. Fields 1 and 2 always go through parseInt, so a non-numeric value throws
            // NumberFormatException and aborts the whole list.
            String[] split = s.split(":");
            if (split.length == 3) {
                int clickId = Integer.parseInt(split[1]);
                int count = Integer.parseInt(split[2]);

                // Three fields store icon -1, which DefaultItemDataViewBinder shows as a hidden
                // icon; e.g. "Buy:101:2" gives clickId 101, count 2, icon -1.
                list.add(new MenuListViewWeituo.MenuItemData(split[0], clickId, count, -1));
            } else if (split.length == 4) {
                int clickId = Integer.parseInt(split[1]);
                int count = Integer.parseInt(split[2]);
                // In the four-field form a literal "-1" skips the lookup and stores -1, and
                // getIdentifier returns 0 when no drawable has that name.
                iconId = "-1".equals(split[3]) ? -1 : context.getResources().getIdentifier(split[3],
                        "drawable", context.getPackageName());

                list.add(new MenuListViewWeituo.MenuItemData(split[0], clickId, count, iconId));
            } else if (split.length == 5) {
                iconId = "-1".equals(split[3]) ? -1 : context.getResources().getIdentifier(split[3],
                        "drawable", context.getPackageName());
                // The fifth field names an array resource; like the drawable lookup, "-1" stores
                // -1 and an unknown name gives 0.
                showAllId = "-1".equals(split[4]) ? -1 : context.getResources()
                        .getIdentifier(split[4], "array", context.getPackageName());

                list.add(new MenuListViewWeituo.MenuItemData(split[0], Integer.parseInt(split[1]), Integer.parseInt(split[2]), iconId, showAllId));
            } else if (split.length == 6) {
                iconId = "-1".equals(split[3]) ? -1 : context.getResources().getIdentifier(split[3],
                        "drawable", context.getPackageName());
                showAllId = "-1".equals(split[4]) ? -1 : context.getResources()
                        .getIdentifier(split[4], "array", context.getPackageName());
                // The sixth field is a plain number, not a resource name; "-1" is kept as -1.
                subId = "-1".equals(split[5]) ? -1 : Integer.parseInt(split[5]);

                list.add(new MenuListViewWeituo.MenuItemData(split[0], Integer.parseInt(split[1]), Integer.parseInt(split[2]), iconId, showAllId, subId));
            }
        }
        return list;
    }

    /**
     * 统一处理ItemClick的事件
     *
     * @param menuItemData
     */
    public void handleOnItemClick(@Nullable MenuListViewWeituo.MenuItemData menuItemData) {
        // A null item is ignored before any statistics are reported.
        if (menuItemData == null) {
            return;
        }
        if (menuItemData.clickId != -1) {
            // Statistics are reported before the listener runs, so they are sent even when the
            // listener consumes the click.
            StatisticsUtil.reportResourceEvent(getContext(), menuItemData.clickId);
        }
        // 有注册回调且拦截事件
        if (iMenuOnItemClick != null && iMenuOnItemClick.onItemClick(menuItemData)) {
            return;
        }
        // Reached when no listener is set or the listener returns false.
        doJumpActioByMenu(menuItemData);
    }

    public MultiTypeAdapter getMultiTypeAdapter() {
        return mAdapter;
    }

    /**
     * frameId为0的分栏标题item viewbinder
     */
    public class ItemSpaceViewBinder extends ItemBinder<MenuListViewWeituo.MenuItemData, ItemSpaceViewBinder.SpaceHolder> {

        @NonNull
        @Override
        public SpaceHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // The inflated root must be a TextView, since SpaceHolder casts it directly.
            return new SpaceHolder(inflater.inflate(R.layout.view_space_title, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SpaceHolder holder, @NonNull MenuListViewWeituo.MenuItemData item) {
            // No click listener is set here, so title rows never reach handleOnItemClick.
            holder.textView.setText(item.title);
        }

        public class SpaceHolder extends RecyclerView.ViewHolder {
            public TextView textView;
            public SpaceHolder(@NonNull View itemView) {
                super(itemView);
                textView = (TextView) itemView;
            }
        }

    }

    /**
     * 跳转界面
     *
     * @param menuItemData
     */
    private void doJumpActioByMenu(MenuListViewWeituo.MenuItemData menuItemData) {
        EQGotoFrameAction action = null;
        // Both naviPageId and frameId must be set (naviPageId not 0 or -1) for page navigation.
        // frameId alone gives a plain frame jump. frameId 0, used by section title rows, means no
        // action.
        if (menuItemData.naviPageId != 0 && menuItemData.naviPageId != -1 && menuItemData.frameId != 0) {
            // Example: naviPageId 5 with frameId 2 builds a page navigation action; naviPageId -1
            // with frameId 2 falls to the frame action below.
            action = new EQGotoPageNaviAction(1,
                    menuItemData.naviPageId,
                    menuItemData.frameId);
            // gotoFrameId -1 means unset; any other value overrides the target frame.
            if (menuItemData.gotoFrameId != -1) {
                ((EQGotoPageNaviAction) action).setmPageNaviFrameId(menuItemData.gotoFrameId);
            }
        } else if (menuItemData.frameId != 0) {
            action = new EQGotoFrameAction(0, menuItemData.frameId);
            if (menuItemData.gotoFrameId != -1) {
                action.setGotoFrameId(menuItemData.gotoFrameId);
            }
        }
        if (action != null) {
            // The parameter carries the clicked item itself and is marked for all receivers before
            // MiddlewareProxy runs the action.
            EQGotoParam eqGotoParam = new EQGotoParam(5, menuItemData);
            eqGotoParam.setUsedForAll();
            action.setParam(eqGotoParam);
            MiddlewareProxy.executorAction(action);
        }
    }

    public void setIMenuOnItemClick(MenuListViewWeituo.MenuItemClickListener menuOnItemClick) {
        // Only one listener is held; setting another replaces it.
        iMenuOnItemClick = menuOnItemClick;
    }

    public void removeIMenuOnItemClick() {
        iMenuOnItemClick = null;
    }

    public class DefaultItemDataViewBinder extends ItemDataViewBinder {
        @Override
        public void onBindViewHolder(@NonNull ItemDataViewBinder.DataHolder holder, @NonNull final MenuListViewWeituo.MenuItemData item) {
            // As an inner class it uses the enclosing view's context and handleOnItemClick.
            holder.tvMenuText.setText(item.title);
            // Only -1 hides the icon; a 0 from a failed drawable lookup takes the visible branch.
            if (item.iconResId == -1) {
                holder.ivIcon.setVisibility(GONE);
            } else {
                holder.ivIcon.setImageBitmap(
                        ThemeManager.getTransformedBitmap(getContext(), item.iconResId));
                holder.ivIcon.setVisibility(VISIBLE);
            }
            // A null or empty tag writes an empty string, so a recycled row does not keep the
            // previous item's tag.
            holder.tvSubText.setText(TextUtils.isEmpty(item.tag)?"":item.tag);
            // The listener is replaced on every bind, so a recycled row always clicks the item it
            // now shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleOnItemClick(item);
                }
            });
        }
    }

    /**
     * Item抽象类
     */
    public static abstract class ItemDataViewBinder extends ItemBinder<MenuListViewWeituo.MenuItemData, ItemDataViewBinder.DataHolder> {

        @NonNull
        @Override
        public DataHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // view_wt_menu_item must contain all three ids that DataHolder looks up.
            return new DataHolder(inflater.inflate(R.layout.view_wt_menu_item, parent, false));
        }

        /**
         * item ViewHolder
         */
        public class DataHolder extends RecyclerView.ViewHolder {
            public ImageView ivIcon;

            public TextView tvMenuText;

            public TextView tvSubText;

            public DataHolder(@NonNull View itemView) {
                super(itemView);
                // The title id comes from a different package's R class than the other two views.
                tvMenuText = itemView.findViewById(com.evtanix.zzyq.R.id.tv_title);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvSubText = itemView.findViewById(R.id.tv_sub_text);
            }


        }
    }

    /**
     * 如果需要改变item的view，需要实现该接口
     */
    public interface ItemClassLinker {
        /**
         * 自定义index下标
         */
        Class<? extends ItemBinder<MenuListViewWeituo.MenuItemData, ?>> getBinderClass(int position, @NonNull MenuListViewWeituo.MenuItemData data);
    }

    public void setMenuClassLinker(ItemClassLinker menuClassLinker) {
        // The linker is read each time the adapter resolves a binder, so it applies to rows bound
        // after this call.
        this.menuClassLinker = menuClassLinker;
    }
}
