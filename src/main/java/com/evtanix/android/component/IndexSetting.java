/*
 * Shows and edits the parameters of one technical indicator, chosen by a key string.
 * parseRuntimeParam stores the key and calls createParamUI. That either takes a fixed local model
 * for five keys or loads the indicator's settings from TechSettings. changeUIEvent then rebuilds
 * the whole parameter layout inside scrollView. For synced keys it builds one
 * IndexSettingParamItem per parameter and sets keyboard focus and actions. Clicks add a new row up
 * to a cap or reload the defaults, focus loss checks input, and onRemove writes the edited values
 * back to MyTechDataManager. The key in mTechKey and the row list indexSettingParamItemList are
 * shared by all of these steps, so the view must be inflated before a runtime parameter arrives.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import unnamed.DimenUtils;
import unnamed.IndexParamModel;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.TechSettingInfo;
import unnamed.TechSettings;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 指标公式参数设置界面
 */
public class IndexSetting extends RelativeLayout implements ComponentContainer,
        View.OnClickListener, Component, View.OnFocusChangeListener {
    /**
     * Set only by parseRuntimeParam. Compared against "KLINE", "VOL", "CHENGJIAOE", "MACD" and the
     * five local keys to decide which branch each method takes.
     */
    public String mTechKey;

    /**
     * First bound from this view in onFinishInflate, then rebound in changeUIEvent to the row
     * inside the freshly inflated layout. After the first render, visibility changes act on the
     * copy shown in the scroll view.
     */
    public RelativeLayout addPatamRelativeLayout;

    public static final int KLINE_KEY_VIRTUAL_VOL = -4;
    /**
     * Cap used only to hide the add row for VOL and CHENGJIAOE. The add guard in onClick uses
     * KLINE_AVARGE_MAX_COUNT for every key, so the limit of 5 holds only because the add row
     * disappears once the list reaches 5.
     */
    public static final int KVOL_AND_KCJE_MAX_COUNT = 5;
    public static final int KLINE_AVARGE_MAX_COUNT = 6;

    /**
     * Row i here is the i-th child of the table, and i is the parameter index passed to
     * TechSettings.isParamInRange. It is emptied on every render, together with the table.
     */
    public ArrayList<IndexSettingParamItem> indexSettingParamItemList; // 项目list

    public ArrayList<Integer> buttonPositionXIndex;

    /**
     * 界面旁边的默认按钮
     */
    public RelativeLayout defaultView;

    /**
     * 参数设置可滚动区域
     */
    public ScrollView scrollView;

    /**
     * Rebound on every render. onClick compares by identity, so only the image from the latest
     * layout triggers the add path.
     */
    public ImageView addImageView;

    /**
     * Starts true, so onForeground shows the hint even before any render. changeUIEvent makes it
     * true only when the setting has at least one parameter.
     */
    public boolean isShowToast = true;

    public IndexSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IndexSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexSetting(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {

        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));

        addPatamRelativeLayout = (RelativeLayout) findViewById(R.id.index_list_add);
        scrollView = (ScrollView) findViewById(R.id.scroll_view_table);


        // Inflated with no parent so it stays detached; getTitleStruct hands it to the title bar
        // as its left view.
        defaultView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_title_left, null, false);

        TextView textView = (TextView) defaultView.findViewById(R.id.titlebar_leftview_text);
        textView.setText("\u6062\u590d\u9ed8\u8ba4");

        defaultView.findViewById(R.id.title_bar_fenlineright_iv).setVisibility(View.VISIBLE);
        defaultView.findViewById(R.id.title_bar_fenline_iv).setVisibility(View.GONE);
        // Clicks come back to onClick, where the defaultView branch reloads the default setting.
        defaultView.setOnClickListener(this);

        super.onFinishInflate();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setLeftView(defaultView);
        return title;
    }

    @Override
    public void onComponentContainerRemove() {

    }


    @Override
    public void onForeground() {
        if (isShowToast) {
            showToast(getContext().getResources()
                    .getString(R.string.auto_save_param
                    ));
        }
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 0 is accepted, and its value is cast to the key string. Any other type
        // leaves mTechKey unchanged and renders nothing.
        if (param.getValueType() == 0) {
            mTechKey = (String) param.getValue();
            createParamUI(mTechKey);
        }
    }

    /**
     * 根据指标设置信息刷新参数设置界面
     *
     * @param field 指标设置信息
     */
    private void changeUIEvent(final TechSettingInfo field) {
        // A null setting leaves the current screen as it is.
        if (field != null) {
            ArrayList<IndexParamModel> params = field.stockItems;
            isShowToast = params != null && params.size() > 0;
            // A new layout is inflated on each call and swapped into scrollView at the end.
            // Calling again, for example to restore defaults, replaces the content instead of
            // stacking it.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_index_param_setting_item, null);
            ((TextView) layout.findViewById(R.id.setparam_zbcs_text))
                    .setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            ((TextView) layout.findViewById(R.id.setparam_zbcs_text)).getPaint().setFakeBoldText(true);
            ((TextView) layout.findViewById(R.id.setparam_zbsm_text))
                    .setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            ((TextView) layout.findViewById(R.id.setparam_zbsm_text)).getPaint().setFakeBoldText(true);
            TextView explainText = (TextView) layout.findViewById(R.id.benifits);
            explainText.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
            ((TextView) layout.findViewById(R.id.tip1))
                    .setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
            ((TextView) layout.findViewById(R.id.add_tip_text))
                    .setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
            RelativeLayout head = (RelativeLayout) layout.findViewById(R.id.table_head);
            RelativeLayout explainLayout = (RelativeLayout) layout.findViewById(R.id.index_shuoming);
            TextView addTipText = (TextView) layout.findViewById(R.id.add_tip_text);
            LinearLayout table = (LinearLayout) layout.findViewById(R.id.index_list_table);
            addImageView = (ImageView) layout.findViewById(R.id.index_list_add_img);
            addImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.set_param_edit_nomal));
            addImageView.setOnClickListener(this);
            addPatamRelativeLayout = (RelativeLayout) layout.findViewById(R.id.index_list_add);
            // Header, explanation and message are hidden while rows are built; the explanation
            // block and message are shown again once the table is filled.
            if (explainText != null) {
                explainText.setVisibility(INVISIBLE);
            }
            if (head != null) {
                head.setVisibility(INVISIBLE);
            }
            if (explainLayout != null) {
                explainLayout.setVisibility(INVISIBLE);
            }
            // The add row appears only when the setting allows more parameters. The tip text is
            // replaced only for KLINE, VOL and CHENGJIAOE; other keys keep the layout's own text.
            if (field.isCanGetNext) {
                addPatamRelativeLayout.setVisibility(VISIBLE);
                if ("KLINE".equals(mTechKey)) {
                    addTipText.setText(getContext().getResources().getString(R.string.add_tip_text_kline));
                } else if ("VOL".equals(mTechKey) || "CHENGJIAOE".equals(mTechKey)) {
                    addTipText.setText(getContext().getResources().getString(R.string.add_tip_text_vol));
                }
            } else {
                addPatamRelativeLayout.setVisibility(GONE);
            }
            ArrayList<IndexParamModel> list = field.stockItems;
            // The table and the row list are reset together so that list positions keep matching
            // child positions.
            table.removeAllViews();
            if (indexSettingParamItemList == null) {
                indexSettingParamItemList = new ArrayList<>();
            } else {
                indexSettingParamItemList.clear();
            }
            setIndexSetting(list, table, head);
            // After this, getTitleStruct returns a title with a null left view, and the
            // defaultView branch of onClick can no longer match a click.
            if (!field.isComplete) {
                defaultView = null;
            }
            if (explainLayout != null) {
                explainLayout.setVisibility(VISIBLE);
            }
            if (explainText != null) {
                explainText.setText(field.message);
                explainText.setVisibility(VISIBLE);
            }
            if ("MACD".equals(mTechKey)) {
                TextView otherTipText = (TextView) layout.findViewById(R.id.add_tip_text_other);
                otherTipText.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
                otherTipText.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.text_background_gray));
                otherTipText.setVisibility(VISIBLE);
            }
            // The scroll view holds a single child, so the old layout must be removed before the
            // new one is added.
            scrollView.removeAllViews();
            scrollView.addView(layout);
            // Must run after setIndexSetting, because it reads the rows that call just created.
            requestPoint();
        }
    }

    /**
     * 因为根据字体太大，组件不能变大设置，所以要强制让组件变大
     */
    private void setItemIgnoreFontSetting(IndexSettingParamItem x) {
        // Widths are written straight into the item's layout params before the item is added to a
        // parent. The line gets 80dp and the seek-bar area gets a dimension resource, so both keep
        // their size whatever the font scale.
        View viewLine = x.findViewById(R.id.draw_line);
        ViewGroup.LayoutParams lineParams = viewLine.getLayoutParams();
        lineParams.width = DimenUtils.INSTANCE.dipToPx((float) 80);
        View rl = x.findViewById(R.id.rl_set_param_seek_bar);
        ViewGroup.LayoutParams rlParams = rl.getLayoutParams();
        rlParams.width = DimenUtils.INSTANCE.getPixelSize(getContext(), R.dimen.setting_index_seekbar_width);
    }

    /**
     * 创建参数设置调整界面UI
     */
    private void createParamUI(final String key) {
        // Local models carry only a message and no parameters. The screen shows just the
        // explanation text, and isShowToast turns false.
        if (!isNeedSync()) {
            TechSettingInfo model = getNotNeedSyncSettingModes().get(key);
            if (model != null) {
                changeUIEvent(model);
            }
        } else {
            TechSettingInfo field = TechSettings.getTechSetting(mTechKey, false);
            changeUIEvent(field);

            // Posted with zero delay so it runs after the current work on the UI thread. It
            // clears, then requests focus on the first input again, unless TalkBack is on. It
            // reads whatever rows the list holds at that moment.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (indexSettingParamItemList != null && indexSettingParamItemList.size() > 0) {
                        IndexSettingParamItem parmItem = indexSettingParamItemList.get(0);
                        EditText et = (EditText) parmItem.findViewById(R.id.index_param_edit);
                        et.clearFocus();
                        if (!HexinUtils.isTalkBackOpened()) {
                            et.requestFocus();
                        }
                    }
                }
            }, 0);
        }
    }

    @NonNull
    private Map<String, TechSettingInfo> getNotNeedSyncSettingModes() {
        // A new map is built on every call, and isNeedSync calls this each time. Each check
        // therefore allocates five models and resolves five strings.
        Map<String, TechSettingInfo> map = new HashMap<String, TechSettingInfo>();
        TechSettingInfo model = new TechSettingInfo();
        model.isComplete = false;
        model.message = getResources().getString(R.string.index_setting_kline_dk);  // DK
        map.put("DK", model);

        model = new TechSettingInfo();
        model.isComplete = false;
        model.message = getResources().getString(R.string.index_setting_kline_gap);  // 跳空
        map.put("TIAOKONG", model);

        model = new TechSettingInfo();
        model.isComplete = false;
        model.message = getResources().getString(R.string.index_setting_kline_costline);  // 成本线
        map.put("COST_LINE", model);

        model = new TechSettingInfo();
        model.isComplete = false;
        model.message = getResources().getString(R.string.index_explain_cfxf_kline);
        map.put("XFJC", model);

        model = new TechSettingInfo();
        model.isComplete = false;
        model.message = getResources().getString(R.string.index_explain_virtual_vol);  // 虚拟量能
        map.put("VIRTUAL_VOL", model);
        return map;
    }

    /**
     * True for any key outside DK, TIAOKONG, COST_LINE, XFJC and VIRTUAL_VOL. That includes a null
     * mTechKey, because HashMap.containsKey(null) is false here.
     */
    private boolean isNeedSync() {
        return !getNotNeedSyncSettingModes().containsKey(mTechKey);
    }

    /**
     * 根据参数列表生成参数设置项
     */
    private void setIndexSetting(ArrayList<IndexParamModel> list, LinearLayout x, RelativeLayout head) {
        // Local keys get no rows even when a list is given, and the header is removed.
        if (list != null && isNeedSync()) {
            x.setVisibility(INVISIBLE);
            for (IndexParamModel model : list) {
                // Inflated with a null root, through the inflater field that is set while the view
                // is constructed.
                IndexSettingParamItem item = (IndexSettingParamItem) inflater.inflate(R.layout.view_index_setting_item, null);
                setItemIgnoreFontSetting(item);
                item.setModel(model);
                // Any edit in a row marks the runtime data manager's tech setting as changed, when
                // a manager exists.
                item.setOnParamChangeListener(new IndexSettingParamItem.OnParamChangeListener() {
                    @Override
                    public void onParamChange() {
                        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                        if (runtimeDataManager != null) {
                            runtimeDataManager.setChangeTech(true);
                        }
                    }
                });
                indexSettingParamItemList.add(item);
                x.addView(item);
                // K线、成交量、成交额指标不设置焦点校验监听
                if (!"KLINE".equals(mTechKey) && !"VOL".equals(mTechKey) && !"CHENGJIAOE".equals(mTechKey)) {
                    // The validating focus listener is this class's onFocusChange.
                    EditText et = (EditText) item.findViewById(R.id.index_param_edit);
                    et.setOnFocusChangeListener(this);
                }
            }
            head.setVisibility(VISIBLE);
            x.setVisibility(VISIBLE);
        } else {
            head.setVisibility(GONE);
        }
    }


    @Override
    public void onActivity() {
    }

    @Override
    public void onClick(View v) {
        // The add path runs only while fewer than KLINE_AVARGE_MAX_COUNT rows exist. Clearing
        // focus first makes the input that had focus lose it, which runs its onFocusChange check.
        if (addImageView == v) {
            if (null != indexSettingParamItemList && indexSettingParamItemList.size()
                    < KLINE_AVARGE_MAX_COUNT) {
                clearFocus();
                IndexSettingParamItem item = (IndexSettingParamItem) inflater.inflate(R.layout.view_index_setting_item, null);
                setItemIgnoreFontSetting(item);
                // paramCount equals the row count before adding, which is the new row's index.
                // With 3 rows the new model gets paramCount 3 and becomes list position 3.
                IndexParamModel model = generateKlineParamItemModel();
                item.setModel(model);
                indexSettingParamItemList.add(item);
                clearFocus();
                // showName is set after setModel, so the label is written explicitly below instead
                // of relying on the model.
                model.showName = MyTechDataManager.getInstance().getShowNameByKey(mTechKey);
                EditText editText = (EditText) item.findViewById(R.id.index_param_edit);
                TextView word = (TextView) item.findViewById(R.id.index_param_edit_label);
                String showName = model.showName;
                if (showName != null) {
                    word.setText(showName);
                }
                // Looked up from this view, so it finds the table inside the layout most recently
                // added to scrollView.
                LinearLayout list = (LinearLayout) findViewById(R.id.index_list_table);
                list.addView(item);
                // The new last input gets DONE and the previous last switches to NEXT. Going from
                // 2 to 3 rows, row 1 becomes NEXT and row 2 is DONE.
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                if (indexSettingParamItemList.size() > 1) {
                    ((EditText) (indexSettingParamItemList.get(indexSettingParamItemList.size() - 2).findViewById(R.id.index_param_edit))).setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
                // requestFocus
                editText.requestFocus();
                // 切换软键盘
                showSystemSoftInput();

                // Hides the add row when the count reaches the cap for the key. KLINE stops at 6,
                // VOL and CHENGJIAOE at 5; other keys keep the row, and the size guard above still
                // stops them at 6.
                if ("KLINE".equals(mTechKey)) {
                    if (indexSettingParamItemList.size() == KLINE_AVARGE_MAX_COUNT) {
                        addPatamRelativeLayout.setVisibility(View.GONE);
                    }
                } else if ("VOL".equals(mTechKey) || "CHENGJIAOE".equals(mTechKey)) {
                    if (indexSettingParamItemList.size() == KVOL_AND_KCJE_MAX_COUNT) {
                        addPatamRelativeLayout.setVisibility(View.GONE);
                    }
                }
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    runtimeDataManager.setChangeTech(true);
                }
            }
        }
        // Marks the setting as changed and rebuilds the screen from
        // TechSettings.getDefaultTechSetting; changeUIEvent also clears and refills the row list.
        if (defaultView == v) { //恢复默认指标
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setChangeTech(true);
            }
            TechSettingInfo field = TechSettings.getDefaultTechSetting(mTechKey);
            changeUIEvent(field);
        }
    }

    /**
     * 生成新增K线均线参数项的默认数据
     */
    private IndexParamModel generateKlineParamItemModel() {
        // With no list the count falls back to 0. unit is empty and enabled is true for every
        // added row.
        IndexParamModel kindexSettingParamModel = new IndexParamModel();
        if (null != indexSettingParamItemList) {
            kindexSettingParamModel.paramCount = indexSettingParamItemList.size();
        } else {
            kindexSettingParamModel.paramCount = 0;
        }
        kindexSettingParamModel.techName = "\u65e5\u5747\u7ebf";
        kindexSettingParamModel.unit = "";
        kindexSettingParamModel.enabled = true;
        return kindexSettingParamModel;
    }

    /**
     * 让第一个输入框获得焦点，并设置各输入框软键盘的动作按钮
     */
    private void requestPoint() {
        // The list is created by changeUIEvent before this runs, so it is non-null here. With one
        // row it gets DONE; with 3 rows, rows 0 and 1 get NEXT and row 2 gets DONE.
        int size = indexSettingParamItemList.size();
        if (size > 0) {
            IndexSettingParamItem parmItem = indexSettingParamItemList.get(0);
            EditText et = (EditText) parmItem.findViewById(R.id.index_param_edit);
            if (!HexinUtils.isTalkBackOpened()) {
                et.requestFocus();
            }
            if (indexSettingParamItemList.size() == 1) {
                et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                // 这里加一个判断，当前EditText是否是最后一个，使得最后一个EditText的SoftInput的OK按钮上的提示语变为完成，
                // 使得其余EditText的SoftInput的OK按钮上的提示语变为下一项
                for (int i = 0; i < indexSettingParamItemList.size(); i++) {
                    IndexSettingParamItem item = indexSettingParamItemList.get(i);
                    EditText editText = (EditText) item.findViewById(R.id.index_param_edit);
                    if (i == indexSettingParamItemList.size() - 1) {
                        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    }
                }
            }
        }
    }


    /**
     * Field initializers run after the RelativeLayout constructor and before any inflation
     * callback, so this is ready by the time onFinishInflate and the other methods run.
     */
    public LayoutInflater inflater = LayoutInflater.from(getContext());

    @Override
    public void onRemove() {
        // Uses scrollView's window token, so onFinishInflate must have bound scrollView.
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(scrollView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏软键盘
        // Only synced keys are written back; the five local keys have nothing to save.
        if (isNeedSync()) {
            final HashMap<String, String> paramsMap
                    = TechSettings.readTechParams(this.mTechKey, indexSettingParamItemList);
            LinkedList<MyTechDataManager.TechItem> originHidedList
                    = MyTechDataManager.getInstance().getHideTechList();
            MyTechDataManager.TechItem newTechItem = MyTechDataManager.getInstance().
                    new TechItem(this.mTechKey, paramsMap);
            // The same new item is passed twice. The shown cache is then copied into a separate
            // list for reSetTechList.
            MyTechDataManager.getInstance().replaceTechStruct(
                    TechSettings.showTechCache, newTechItem, newTechItem);
            LinkedList<MyTechDataManager.TechItem> newShowList = new LinkedList<MyTechDataManager.TechItem>();
            newShowList.addAll(TechSettings.showTechCache);
            MyTechDataManager.getInstance().reSetTechList(newShowList,
                        originHidedList);
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuitem) {
        return false;
    }

    /**
     * 调用系统软键盘
     */
    private void showSystemSoftInput() {
        Context context = getContext();
        InputMethodManager m = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard: it opens if hidden. HIDE_IMPLICIT_ONLY only limits hiding to a
        // keyboard that was shown implicitly.
        m.toggleSoftInput(0,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks run only when an input loses focus, and only for synced keys. KLINE, VOL and
        // CHENGJIAOE are skipped, matching setIndexSetting, which attaches no listener for them.
        if (hasFocus || !isNeedSync()) {
            return;
        }
        if ("KLINE".equals(mTechKey) || "VOL".equals(mTechKey) || "CHENGJIAOE".equals(mTechKey)) {
            return;
        }
        if (v instanceof EditText) {
            EditText editText = (EditText) v;
            String content = editText.getText().toString();
            // Climbs four parents to reach the row, which depends on the item layout's nesting. If
            // it is not a row, view stays null and indexOf gives -1, so the range check is
            // skipped.
            View parent = (View) editText.getParent().getParent().getParent().getParent();
            IndexSettingParamItem view = null;
            if (parent instanceof IndexSettingParamItem) {
                view = (IndexSettingParamItem) parent;
            }
            // Empty input only shows a toast and leaves the text as it is.
            if (content == null || "".equals(content)) {
                String showMsg = getResources().getString(R.string.param_is_null);
                showToast(showMsg);
            } else {
                // The row's list position is the parameter index that TechSettings checks the
                // value against.
                int indexOf = indexSettingParamItemList.indexOf(view);
                if (indexOf != -1 && !TechSettings.isParamInRange(mTechKey, content, indexOf)) {
                    String showMsg = getResources().getString(R.string.param_is_wrongful);
                    showToast(showMsg);
                    return;
                }
            }
        }
    }

    /**
     * show Toast
     */
    private void showToast(String meg) {
        // Shows the message for 2000 as the duration argument of ToastUtil.makeText.
        ToastUtil.makeText(getContext(), meg, 2000, 0).show();
    }
}
