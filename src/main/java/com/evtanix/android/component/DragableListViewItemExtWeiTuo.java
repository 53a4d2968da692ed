/*
 * Builds the header row of a table and keeps its sort state. Cells added to contentColumn are
 * sortable headers with ascending and descending arrows, and a cell added to any other group
 * becomes restore_button. Clicks update sortId, sortOrder and currentSelectColumn, then saveSelect
 * persists them through SortPrefs into the "_sp_hexin_table" preferences. The owner is told
 * through mhandler with what 101, 102 or 103. setModel must run before cells are created, because
 * setValue reads the loaded selection only when it creates a cell. resetData and
 * resetAllHeadBackground post to MyHandler, which exists only after onFinishInflate.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.StringResourceKeys;
import unnamed.PreferenceHelper;

public class DragableListViewItemExtWeiTuo extends DragableListViewItem implements View.OnClickListener {
    /**
     * Owner-supplied handler that receives 101 for a click on a non-sortable cell, 103 for a sort
     * change and 102 when restore is pressed. While it is null, clicks still change and save the
     * sort but nobody is notified.
     */
    public Handler mhandler;

    /**
     * Index of the selected cell in contentColumn; it is also that cell's view id. The value -1
     * means no selection. Column k maps to model ids and heads at position k + 1.
     */
    public int currentSelectColumn = -1;

    /**
     * Supplies the ctrl id that picks preference keys, plus the ids and table heads. onClick does
     * nothing while it is null.
     */
    public ColumnDragableTableWeiTuo.TableModel model;

    /**
     * Id taken from model.getIds() for the sorted column; MyHandler's full reset sets it to -1.
     */
    public int sortId;

    /**
     * onClick only ever sets 0 or 1. setValue draws no arrow for any other value, such as one
     * parsed from a stored string in getDefaultSelect.
     */
    public int sortOrder = 0;

    /**
     * Head text of the sorted column, taken at the same offset as sortId; it is saved as the
     * order-by value and sent as message obj.
     */
    public String sortByName;

    /**
     * When false, setValue attaches no click listener, so header cells can't change the sort.
     */
    public boolean isSortable = true;

    /**
     * onFinishInflate replaces both arrow drawables with copies that have bounds set.
     * setCompoundDrawables draws a drawable at its bounds, so the copies loaded in the
     * constructors would show at zero size.
     */
    public Drawable order_desc;

    public Drawable order_asc;

    /**
     * Last header cell that was clicked, or that was created as the selected column; the reset and
     * restore paths change its arrow.
     */
    public View currentClickView;

    /**
     * Read from the first styled attribute in the attrs constructor and left false by the
     * code-only constructor. It gates both reading and writing of the restore state.
     */
    public boolean isRestoreButton = false;

    /**
     * Every non-content cell that setValue creates is stored here, so this holds the most recently
     * created one.
     */
    public TextView restore_button;

    /**
     * Message what values for mHandler; MyHandler's switch matches them with the literals 0 and 1.
     */
    public static final int RESET_CLICKVIEW_BY_SORTID = 0;

    public static final int RESET_ALL_CLICKVIEW = 1;

    /**
     * Internal handler for the reset messages. It is separate from mhandler and stays null until
     * onFinishInflate.
     */
    public MyHandler mHandler;

    /**
     * Created in both constructors so that setModel can load saved sort state before inflation
     * finishes.
     */
    public SortPrefs extHelper;

    /**
     * Loads the themed arrows and the restore-button flag; the TypedArray is recycled once index 0
     * has been read.
     */
    public DragableListViewItemExtWeiTuo(Context context, AttributeSet attrs) {
        super(context, attrs);
        order_desc = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.order_desc));
        order_asc = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.order_asc));
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DragableListViewItemExt, 0, 0);
        isRestoreButton = typedArray.getBoolean(0, false);
        typedArray.recycle();
        extHelper = new SortPrefs();
    }

    /**
     * Code-only constructor: isRestoreButton keeps its default false, so the restore state is
     * never read or saved.
     */
    public DragableListViewItemExtWeiTuo(Context context) {
        super(context);
        order_desc = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.order_desc));
        order_asc = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.order_asc));
        extHelper = new SortPrefs();
    }

    /**
     * A cell is sortable only when its tag is the text "true", in any case, as Boolean.valueOf
     * reads it. A cell from the width-only setValue carries its index as tag, such as "3", and
     * reads as false.
     */
    private boolean checkHeaderItemClickable(View view) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            return Boolean.valueOf((String) tag);
        }
        return false;
    }

    /**
     * 自选股自己新加按钮的显示与否按钮
     * 查询时的恢复与保存restore
     */
    public int isRestore = 0;

    /**
     * Loads isRestore for the two self-code ids from their own preference files, defaulting to 0.
     * It forces 1 for the listed ids and leaves isRestore unchanged for any other id. None of this
     * happens unless isRestoreButton is set.
     */
    private void getRestoreState(int ctrlId) {
        if (isRestoreButton) {
            if(ctrlId == ctrl_ID_SELF_CODE) {
                SharedPreferences sharedPreferences = MiddlewareProxy.getActivity().getSharedPreferences(SHAREPREFERENCE_SELFCODE_Restore, Context.MODE_PRIVATE);
                isRestore = sharedPreferences.getInt(SELFCODE_Restore, 0);
            } else if(ctrlId == ctrl_ID_SELF_CODE_DDE) {
                SharedPreferences sharedPreferences = MiddlewareProxy.getActivity().getSharedPreferences(SHAREPREFERENCE_SELFCODE_DDE_Restore, Context.MODE_PRIVATE);
                isRestore = sharedPreferences.getInt(SELFCODE_DDE_Restore, 0);
            } else if(ctrlId == 4444 || ctrlId == 4445 || ctrlId == 0 || ctrlId == 5000 || ctrlId == 4816 || ctrlId == 3911) {
                isRestore = 1;
            }
        }
        Logger2.log("dev", "getRestoreState ->" + "ctrlId = " + ctrlId + "  " + "isRestore  = " + isRestore);
    }

    /**
     * Persists isRestore for the two self-code ids only; for every other id, restoreKey stays null
     * and the method just logs.
     */
    private void saveRestoreState(int ctrlId) {
        Logger2.log("dev", "saveRestoreState ->" + "=========start==========" + "isRestore  = " + isRestore);
        if (isRestoreButton) {
            SharedPreferences sharedPreferences = null;
            SharedPreferences.Editor editor = null;
            String restoreKey = null;
            if(ctrlId == ctrl_ID_SELF_CODE) {
                sharedPreferences = MiddlewareProxy.getActivity().getSharedPreferences(SHAREPREFERENCE_SELFCODE_Restore, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                restoreKey = SELFCODE_Restore;
            } else if(ctrlId == ctrl_ID_SELF_CODE_DDE) {
                sharedPreferences = MiddlewareProxy.getActivity().getSharedPreferences(SHAREPREFERENCE_SELFCODE_DDE_Restore, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                restoreKey = SELFCODE_DDE_Restore;
            }
            Logger2.log("dev", "saveRestoreState ->" + "ctrlId = " + ctrlId + "  " + "isRestore  = " + isRestore);
            // The null check guards the editor as well, since editor is set only in the same
            // branches that set restoreKey.
            if (restoreKey != null && !"".equals(restoreKey)) {
                Logger2.log("dev", "saveRestoreState ->" + "key = " + restoreKey + "  " + "isRestore  = " + isRestore);
                editor.putInt(restoreKey, isRestore);
                // commit writes synchronously, so the next getRestoreState in setValue sees the
                // new value.
                editor.commit();
            } else {
                Logger2.log("dev", "saveRestoreState ->" + "===================" + "isRestore  = " + isRestore);
            }
        }
    }

    /**
     * 保存选择的title
     */
    private void saveSelect() {
        // Builds the values for saveSortState in the same order as getSortKeys for this ctrl id.
        // Market pages need the market id from the stored order string, and when neither a stored
        // nor a default string exists, nothing is saved.
        int ctrlId = model.getCtrlId();
        int[] sortValues;
        if (isMarketOrderPage(ctrlId)) {
            String orderKey = extHelper.getOrderKey(ctrlId);
            String orderValue = extHelper.getString(orderKey);
            if (orderValue == null) {
                orderValue = extHelper.getDefaultOrderValue(model.getCtrlId());
                if (orderValue == null) {
                    return;
                }
            }
            String[] orderValueArray = orderValue.split("\n");
            orderValueArray = orderValueArray[1].split("=");
            int marketId = Integer.parseInt(orderValueArray[1]);
            // Market order: sortorder, marketid, sortid; every other page uses sortorder then
            // sortid.
            sortValues = new int[]{sortOrder, marketId, sortId};
        } else {
            sortValues = new int[]{sortOrder, sortId};
        }
        // The saved column name is read and passed back, so saveSortState rewrites it unchanged.
        String nameKey = extHelper.getNameKey(ctrlId);
        String name = extHelper.getString(nameKey);
        String orderIdKey = extHelper.getOrderIdKey(ctrlId);
        // Id and direction are also stored as separate ints; saveSortState writes the id key again
        // with the last value, which is sortId.
        extHelper.saveInt(orderIdKey, sortId);
        String orderKey = extHelper.getOrderDirectionKey(ctrlId);
        extHelper.saveInt(orderKey, sortOrder);
        extHelper.saveSortState(ctrlId, sortValues, name, sortByName);
    }

    @Override
    public void onClick(View view) {
        // Handles a click on a header cell: updates the restore button, moves the arrow,
        // recomputes the sort, saves it and notifies mhandler.
        Logger2.log("dev", "onClick ->" + "===================");
        if (model == null) {
            return;
        }
        // Any sort click on a self-code page marks the list as changed, so the restore button is
        // shown and its state saved.
        if (model.getCtrlId() == ctrl_ID_SELF_CODE || model.getCtrlId() == ctrl_ID_SELF_CODE_DDE) {
            isRestore = 1;
            restore_button.setVisibility(View.VISIBLE);
            Logger2.log("dev", "onClick ->" + "===================" + "isRestoreButton  = " + isRestoreButton);
            saveRestoreState(model.getCtrlId());
        }
        // Clears the arrows on every content cell first, so that at most the clicked cell shows
        // one afterwards.
        if (view != null) {
            for (int i = 0; i < contentColumn.getChildCount(); i++) {
                View child = contentColumn.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setCompoundDrawables(null, null, null, null);
                }
            }
            if (checkHeaderItemClickable(view)) {
                currentClickView = view;
                // Clicking the selected column again flips 1 to 0 or 0 to 1; a newly chosen column
                // always starts at 0 with the descending arrow.
                if (currentSelectColumn == view.getId()) {
                    if (sortOrder == 1) {
                        sortOrder = 0;
                        ((TextView) view).setCompoundDrawables(null, null, order_desc, null);
                    } else {
                        sortOrder = 1;
                        ((TextView) view).setCompoundDrawables(null, null, order_asc, null);
                    }
                } else {
                    sortOrder = 0;
                    ((TextView) view).setCompoundDrawables(null, null, order_desc, null);
                }
            }
            // Runs for non-sortable cells too. For example, cell id 2 gives sortId = ids[3] and
            // sortByName = heads[3], because index 0 is skipped.
            currentSelectColumn = view.getId();
            sortId = model.getIds()[currentSelectColumn + 1];
            sortByName = model.getTableHeads()[currentSelectColumn + 1];
            saveSelect();
            // Non-sortable cells send a bare 101. Sortable cells send 103 carrying sortId,
            // sortOrder and the head name.
            if (mhandler != null) {
                Message message = mhandler.obtainMessage();
                if (!checkHeaderItemClickable(view)) {
                    message.what = 101;
                } else {
                    message.what = 103;
                    message.arg1 = sortId;// 传递排序字段
                    message.arg2 = sortOrder;// 传递当前排序状态 1是升序,0是降序, 默认降序 
                    message.obj = sortByName;
                }
                mhandler.sendMessage(message);
            }
        }
    }

    /**
     * Divisor for the arrow sizes; onFinishInflate reads it from a string resource.
     */
    public float desnity = 1.0f;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The no-argument Handler binds to the looper of the thread running inflation, so reset
        // messages are handled there.
        mHandler = new MyHandler();
        desnity = Float.valueOf(getContext().getResources().getString(R.string.img_magnification));
        // Values of 0 or below fall back to 1, which keeps the division below from shrinking the
        // arrows to nothing or giving them negative size.
        if (desnity <= 0) {
            desnity = 1;
        }
        order_desc = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.order_desc));
        order_asc = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.order_asc));
        // Bounds are the minimum size divided by desnity; for example, a 30 by 24 arrow with
        // desnity 1.5 becomes 20 by 16.
        order_asc.setBounds(0, 0, (int) (order_asc.getMinimumWidth() / desnity), (int) (order_asc.getMinimumHeight() / desnity));
        order_desc.setBounds(0, 0, (int) (order_desc.getMinimumWidth() / desnity), (int) (order_desc.getMinimumHeight() / desnity));
    }

    @Override
    public void setValue(ViewGroup target, int index, String value, int color, int width, boolean isEnableSyle) {
        // The color argument is always replaced by the themed dark text color.
        color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        // An existing cell only gets new text and color; its width, tag and listener stay as first
        // created.
        if (target.getChildCount() > index) {
            TextView textView = (TextView) target.getChildAt(index);
            textView.setText(value);
            textView.setTextColor(color);
        } else {
            LinearLayout.LayoutParams params = null;
            TextView mColor = (TextView) inflater.inflate(R.layout.column_dragable_list_item_header_cell_weituo, null);
            if (target == contentColumn) {
                mColor.setId(index);
                // Clickability comes from isEnableSyle through the "true"/"false" tag, so the
                // listener is attached only when both isSortable and isEnableSyle hold.
                mColor.setTag(String.valueOf(isEnableSyle));
                if (isSortable() && checkHeaderItemClickable(mColor)) {
                    mColor.setOnClickListener(this);
                    // The arrow reflects the sort loaded by setModel; a cell created before
                    // setModel shows none until clicked.
                    if (index == currentSelectColumn) {
                        if (sortOrder == 0) {
                            mColor.setCompoundDrawables(null, null, order_desc, null);
                        } else if (sortOrder == 1) {
                            mColor.setCompoundDrawables(null, null, order_asc, null);
                        }
                        currentClickView = mColor;
                    } else {
                        mColor.setCompoundDrawables(null, null, null, null);
                    }
                }
                mColor.setGravity(Gravity.CENTER);

                // -1 means use the base column width; non-content cells use columnFixWidth
                // instead.
                if (width == -1) {
                    width = columnWidth;
                }
                params = new LinearLayout.LayoutParams(width, height);
                mColor.setText(value);
                mColor.setTextColor(color);
                params.gravity = Gravity.CENTER_VERTICAL;
                target.addView(mColor, (ViewGroup.LayoutParams) params);
            } else {
                mColor.setText(value);
                mColor.setTextColor(color);
                mColor.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                if (width == -1) {
                    width = columnFixWidth;
                }
                params = new LinearLayout.LayoutParams(width, height);
                // On the two self-code pages the cell becomes a centered, wrap-height button with
                // the resume label and background. Its listener hides it, saves isRestore 0, sends
                // 102 and clears the current arrow.
                if (model != null && (model.getCtrlId() == ctrl_ID_SELF_CODE || model.getCtrlId() == ctrl_ID_SELF_CODE_DDE)) {
                    mColor.setGravity(Gravity.CENTER);
                    params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 8;
                    mColor.setText(getResources().getString(R.string.btn_resume));
                    mColor.setClickable(true);
                    mColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_resume));
                    mColor.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            restore_button.setVisibility(View.INVISIBLE);
                            DragableListViewItemExtWeiTuo.this.isRestore = 0;
                            DragableListViewItemExtWeiTuo.this.saveRestoreState(DragableListViewItemExtWeiTuo.this.model.getCtrlId());
                            if (mhandler != null) {
                                Message mMessage = Message.obtain();
                                mMessage.what = 102;
                                mhandler.sendMessage(mMessage);
                            }
                            if (currentClickView != null) {
                                ((TextView) currentClickView).setCompoundDrawables(null, null, null, null);
                            }
                        }
                    });
                }
                // Stored even when the ctrl id is not a self-code page, so visibility below
                // applies to whatever cell this is.
                restore_button = mColor;
                // 按当前 ctrlId 读取恢复状态
                if (model != null) {
                    // Reads the persisted state at creation, so the button stays hidden or shown
                    // across rebuilds.
                    getRestoreState(model.getCtrlId());
                }
                // Hidden only when restore is off and the attribute enabled the feature; for
                // example, ctrl id 4444 forces isRestore to 1 and keeps it visible.
                if (isRestore == 0 && isRestoreButton) {
                    restore_button.setVisibility(View.INVISIBLE);
                } else {
                    restore_button.setVisibility(View.VISIBLE);
                }
                params.gravity = Gravity.CENTER_VERTICAL;
                target.addView(restore_button, (ViewGroup.LayoutParams) params);
            }
        }
    }

    /**
     * Runs the reset requests queued by resetData and resetAllHeadBackground; both cases act only
     * while currentClickView is non-null.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                if (currentClickView != null) {
                    ((TextView) currentClickView).setCompoundDrawables(null, null, null, null);
                    // obj must be an Integer column index; any other obj leaves the state alone
                    // after clearing the old arrow.
                    Object obj = msg.obj;
                    if (obj instanceof Integer) {
                        int column = (Integer) obj;
                        LinearLayout tempContentColumn = contentColumn;
                        if (tempContentColumn != null) {
                            View tempView = tempContentColumn.getChildAt(column);
                            if (tempView != null) {
                                // Selects the given column as descending, then derives sortId and
                                // sortByName at offset column + 1 and saves them, just as a click
                                // on a new column does.
                                sortOrder = 0;
                                ((TextView) tempView).setCompoundDrawables(null, null, order_desc, null);
                            }
                            currentSelectColumn = column;
                            sortId = model.getIds()[currentSelectColumn + 1];
                            sortByName = model.getTableHeads()[currentSelectColumn + 1];
                            saveSelect();
                        }
                    }
                }
                break;
            case 1:
                // Clears the whole selection to sortId -1, order 0 and no column, and saves that
                // state.
                if (currentClickView != null) {
                    ((TextView) currentClickView).setCompoundDrawables(null, null, order_asc, null);
                    sortId = -1;// 清除排序字段
                    sortOrder = 0;
                    currentSelectColumn = -1;
                    sortByName = "";
                    saveSelect();
                }
                break;
            }
        }
    }

    /**
     * Queues the column selection on mHandler instead of changing views directly; before
     * onFinishInflate the call is dropped.
     */
    public void resetData(int column) {
        if (mHandler != null) {
            Message mMessage = Message.obtain();
            mMessage.what = RESET_CLICKVIEW_BY_SORTID;
            mMessage.obj = column;
            mHandler.sendMessage(mMessage);
        }
    }

    /**
     * Loads the saved sortOrder and sortId for the model's ctrl id, then finds the column that
     * matches them. It returns early for unknown ids or when there is no stored or default order
     * string.
     */
    public void getDefaultSelect() {
        String orderKey = extHelper.getOrderKey(model.getCtrlId());
        if (orderKey == null) {
            return;
        }
        String orderValue = extHelper.getString(orderKey);
        if (orderValue == null) {
            orderValue = extHelper.getDefaultOrderValue(model.getCtrlId());
            if (orderValue == null) {
                return;
            }
        }
        String[] orderValueArray = orderValue.split("\n");// 排序信息按行保存，如 sortorder=0\nsortid=3024
        if (orderValueArray != null) {
            for (int i = 0; i < orderValueArray.length; i++) {
                if (orderValueArray[i] != null) {
                    String[] data = orderValueArray[i].split("=");
                    if (data == null) {
                        continue;
                    }
                    // Only lines that split into exactly two parts count, and keys are trimmed
                    // before comparison. The values go straight to Integer.parseInt.
                    if (data.length == 2) {
                        if (data[0] != null && SortPrefs.SORTORDER_KEY.equals(data[0].trim())) {
                            if (data[1] != null) {
                                sortOrder = Integer.parseInt(data[1]);
                            }
                        } else if (data[0] != null && SortPrefs.SORTID_KEY.equals(data[0].trim())) {
                            if (data[1] != null) {
                                sortId = Integer.parseInt(data[1]);
                            }
                        } else if (data[0] != null && SortPrefs.MARKETID_KEY.equals(data[0].trim())) {
                            String marketId = data[1];
                        }
                    }
                }
            }
            // Searches from index 1 because column k maps to ids[k+1]. With ids {a, 10, 3024} and
            // sortId 3024, i is 2 and the column is 1. If no id matches, currentSelectColumn keeps
            // its old value.
            for (int i = 1; i < model.getIds().length; i++) {
                if (sortId == model.getIds()[i]) {
                    currentSelectColumn = i - 1;
                    break;
                }
            }
        }
    }

    public Handler getMhandler() {
        return mhandler;
    }

    public void setMhandler(Handler mhandler) {
        this.mhandler = mhandler;
    }

    public ColumnDragableTableWeiTuo.TableModel getModel() {
        return model;
    }

    /**
     * The model must be non-null here because getDefaultSelect reads its ctrl id at once.
     */
    public void setModel(ColumnDragableTableWeiTuo.TableModel model) {
        this.model = model;
        getDefaultSelect();
    }

    public boolean isSortable() {
        return isSortable;
    }

    public void setSortable(boolean isSortable) {
        this.isSortable = isSortable;
    }

    /**
     * 恢复列表
     */
    public void resetAllHeadBackground() {
        // Queues a full reset of the selection on mHandler; it has no effect before
        // onFinishInflate creates the handler.
        if (mHandler != null) {
            Message mMessage = Message.obtain();
            mMessage.what = RESET_ALL_CLICKVIEW;
            mHandler.sendMessage(mMessage);
        }
    }

    /**
     * Width -1 means the default column or fixed width.
     */
    @Override
    public void setValue(ViewGroup target, int index, String value, int color) {
        setValue(target, index, value, color, -1);
    }

    /**
     * Routes to the overload whose tag carries isEnableSyle, with the default width.
     */
    @Override
    public void setValue(ViewGroup target, int index, String value, int color, boolean isEnableSyle) {
        setValue(target, index, value, color, -1, isEnableSyle);
    }

    /**
     * Same cell building as the six-argument setValue, but content cells are tagged with their
     * index, which checkHeaderItemClickable reads as false. The listener is attached whenever
     * isSortable holds.
     */
    @Override
    public void setValue(ViewGroup target, int index, String value, int color, int width) {
        color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        if (target.getChildCount() > index) {
            TextView textView = (TextView) target.getChildAt(index);
            textView.setText(value);
            textView.setTextColor(color);
            // To resize an existing cell, the view is removed and re-added at the same index with
            // the updated params, so its position among siblings is kept.
            if (width > -1 && textView.getLayoutParams().width != width) {
                ViewGroup.LayoutParams lp = textView.getLayoutParams();
                lp.width = width;
                target.removeView(textView);
                target.addView(textView, index, lp);
            }
        } else {
            LinearLayout.LayoutParams params = null;
            TextView mColor = (TextView) inflater.inflate(R.layout.column_dragable_list_item_header_cell_weituo, null);
            if (target == contentColumn) {
                mColor.setId(index);
                mColor.setTag("" + index);
                if (isSortable()) {
                    mColor.setOnClickListener(this);
                    if (index == currentSelectColumn) {
                        if (sortOrder == 0) {
                            mColor.setCompoundDrawables(null, null, order_desc, null);
                        } else if (sortOrder == 1) {
                            mColor.setCompoundDrawables(null, null, order_asc, null);
                        }
                        currentClickView = mColor;
                    } else {
                        mColor.setCompoundDrawables(null, null, null, null);
                    }
                }
                mColor.setGravity(Gravity.CENTER);

                // -1 picks columnWidth for content cells, just as in the other overload.
                if (width == -1) {
                    width = columnWidth;
                }
                params = new LinearLayout.LayoutParams(width, height);
                mColor.setText(value);
                mColor.setTextColor(color);
                params.gravity = Gravity.CENTER_VERTICAL;
                target.addView(mColor, params);
            } else {
                mColor.setText(value);
                mColor.setTextColor(color);
                mColor.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                if (width == -1) {
                    width = columnFixWidth;
                }
                params = new LinearLayout.LayoutParams(width, height);
                // The restore button is built the same way as in the six-argument setValue.
                if (model != null && (model.getCtrlId() == ctrl_ID_SELF_CODE || model.getCtrlId() == ctrl_ID_SELF_CODE_DDE)) {
                    mColor.setGravity(Gravity.CENTER);
                    params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 8;
                    mColor.setText(getResources().getString(R.string.btn_resume));
                    mColor.setClickable(true);
                    mColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_resume));
                    mColor.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            restore_button.setVisibility(View.INVISIBLE);
                            isRestore = 0;
                            saveRestoreState(model.getCtrlId());
                            if (mhandler != null) {
                                Message mMessage = Message.obtain();
                                mMessage.what = 102;
                                mhandler.sendMessage(mMessage);
                            }
                            if (currentClickView != null) {
                                ((TextView) currentClickView).setCompoundDrawables(null, null, null, null);
                            }
                        }

                    });
                }
                restore_button = mColor;
                // 按当前 ctrlId 读取恢复状态
                if (model != null)
                    getRestoreState(model.getCtrlId());
                // The visibility rule matches the other overload: hidden only when restore is off
                // and the feature is enabled.
                if (isRestore == 0 && isRestoreButton) {
                    restore_button.setVisibility(View.INVISIBLE);
                } else {
                    restore_button.setVisibility(View.VISIBLE);
                }
                params.gravity = Gravity.CENTER_VERTICAL;
                target.addView(restore_button, params);
            }
        }
    }

    public static interface SortHeaderListener {
        boolean onColumnSort(View column, int sortId, int sortOrder, boolean enableSort);

        void onColumnClick(View column);
    }

    /**
     * Inner class that maps a ctrl id to the preference keys and default strings for its saved
     * sort. Each lookup returns null for any id it doesn't list. It uses the outer view's context
     * for PreferenceHelper.
     */
    public class SortPrefs {
        /**
         * Line prefixes of the stored order string; getDefaultSelect matches them after trimming.
         */
        public static final String SORTORDER_KEY = "sortorder";

        public static final String MARKETID_KEY = "marketid";

        public static final String SORTID_KEY = "sortid";

        /**
         * Fallback order string used when nothing is stored yet; it comes from QsInfoManager, and
         * null means the id has no default.
         */
        public String getDefaultOrderValue(int columnId) {
            StringResourceKeys keys = QsInfoManager.getStringKeys();
            if (columnId == 4780 || columnId == 4981 || columnId == 4982 || columnId == ctrl_ID_SELF_CODE_DDE) {
                return keys._313;
            }
            if (columnId == 4781 || columnId == 4986) {
                return keys._314;
            }
            if (columnId == 4827 || columnId == 4992) {
                return keys._315;
            }
            if (columnId == ctrl_ID_MARKET || columnId == 4050) {
                return keys._302;
            }
            if (columnId == 4952 || columnId == 4053) {
                return keys._303;
            }
            if (columnId == 4051) {
                return keys._317;
            }
            if (columnId == ctrl_ID_SELF_CODE) {
                return keys._322;
            }
            return null;
        }

        /**
         * Market pages carry three values, with market id in the middle; others carry two. The
         * count must match the sortValues length in saveSortState.
         */
        public String[] getSortKeys(int columnId) {
            String[] keys = null;
            if (isMarketOrderPage(columnId)) {
                keys = new String[]{SORTORDER_KEY + "=", MARKETID_KEY + "=", SORTID_KEY + "="};
            } else {
                keys = new String[]{SORTORDER_KEY + "=", SORTID_KEY + "="};
            }
            return keys;
        }

        public String getOrderKey(int columnId) {
            if (columnId == ctrl_ID_MARKET || columnId == 4050) {
                return "marketOrder";
            }
            if (columnId == ctrl_ID_SELF_CODE) {
                return "selfCodeOrder";
            }
            if (columnId == 4952 || columnId == 4053) {
                return "bankuaiGGOrder";
            }
            if (columnId == 4780 || columnId == 4981 || columnId == 4982 || columnId == ctrl_ID_SELF_CODE_DDE) {
                return "zjlxGgOrder";
            }
            if (columnId == 4781 || columnId == 4986) {
                return "zjlxBankuaiOrder";
            }
            if (columnId == 4827 || columnId == 4992) {
                return "zjlxLiquidityOrder";
            }
            if (columnId == 4051) {
                return "bankuaiHOrder";
            }
            return null;
        }

        public String getOrderIdKey(int columnId) {
            if (columnId == ctrl_ID_MARKET || columnId == 4050) {
                return "market_order_by_id";
            }
            if (columnId == ctrl_ID_SELF_CODE) {
                return "selfCode_order_by_id";
            }
            if (columnId == 4952 || columnId == 4053) {
                return "bankuai_order_by_id";
            }
            if (columnId == 4780 || columnId == 4981 || columnId == 4982 || columnId == ctrl_ID_SELF_CODE_DDE) {
                return "zjlx_gg_order_by_id";
            }
            if (columnId == 4781 || columnId == 4986) {
                return "zjlx_bankuai_order_by_id";
            }
            if (columnId == 4827 || columnId == 4992) {
                return "zjlx_liquidity_order_by_id";
            }
            if (columnId == 4051) {
                return "bankuai_h_order_by_id";
            }
            return null;
        }

        public String getOrderByKey(int columnId) {
            if (columnId == ctrl_ID_MARKET || columnId == 4050) {
                return "market_order_by_name";
            }
            if (columnId == ctrl_ID_SELF_CODE) {
                return "selfCode_order_title";
            }
            if (columnId == 4952 || columnId == 4053) {
                return "bankuai_order_by";
            }
            if (columnId == 4780 || columnId == 4981 || columnId == 4982 || columnId == ctrl_ID_SELF_CODE_DDE) {
                return "zjlx_gg_order_by";
            }
            if (columnId == 4781 || columnId == 4986) {
                return "zjlx_bankuai_order_by";
            }
            if (columnId == 4827 || columnId == 4992) {
                return "zjlx_liquidity_order_by";
            }
            if (columnId == 4051) {
                return "bankuai_h_order_by";
            }
            return null;
        }

        public String getNameKey(int columnId) {
            if (columnId == ctrl_ID_MARKET || columnId == 4050) {
                return "market_name";
            }
            if (columnId == ctrl_ID_SELF_CODE) {
                return "selfCode_h_name";
            }
            if (columnId == 4952 || columnId == 4053) {
                return "bankuai_name";
            }
            if (columnId == 4780 || columnId == 4981 || columnId == 4982 || columnId == ctrl_ID_SELF_CODE_DDE) {
                return "zjlx_gg_name";
            }
            if (columnId == 4781 || columnId == 4986) {
                return "zjlx_bankuai_name";
            }
            if (columnId == 4827 || columnId == 4992) {
                return "zjlx_liquidity_name";
            }
            if (columnId == 4051) {
                return "bankuai_h_name";
            }
            return null;
        }

        /**
         * The direction int key; the set of ids here is not the same as in the other key lookups.
         */
        public String getOrderDirectionKey(int columnId) {
            if (columnId == ctrl_ID_MARKET || columnId == 4050) {
                return "market_sort_order_id";
            }
            if (columnId == 4952 || columnId == 4053) {
                return "bankuai_group1_select_index";
            }
            if (columnId == 4780 || columnId == 4982 || columnId == ctrl_ID_SELF_CODE_DDE) {
                return "gg_dde_group1_select_index";
            }
            if (columnId == 4781) {
                return "bankuai_dde_group1_select_index";
            }
            if (columnId == 4827) {
                return "jishi_dde_group1_select_index";
            }
            if ( columnId == ctrl_ID_SELF_CODE) {
                return "selfCode_order_direction";
            }
            return null;
        }

        /**
         * Writes the joined order string plus the id, name and order-by entries. It returns
         * without writing anything if any key is null or the value count differs from the key
         * count.
         */
        public void saveSortState(int columnId, int[] sortValues, String sortName, String sortOrderByName) {
            String orderKey = getOrderKey(columnId);
            String[] orderKeys = getSortKeys(columnId);
            String idKey = getOrderIdKey(columnId);
            String byKey = getOrderByKey(columnId);
            String nameKey = getNameKey(columnId);
            if (orderKey == null) {
                return;
            }
            if (sortValues == null) {
                return;
            }
            if (orderKeys == null) {
                return;
            }
            if (idKey == null) {
                return;
            }
            if (nameKey == null) {
                return;
            }
            if (byKey == null) {
                return;
            }
            if (sortValues.length != orderKeys.length) {
                return;
            }

            int length = orderKeys.length;
            StringBuffer value = new StringBuffer();
            // Each key prefix is followed by its value, with a newline between pairs. Keys
            // {"sortorder=", "sortid="} and values {1, 3024} give "sortorder=1\nsortid=3024", and
            // 3024 is also saved as an int under the id key.
            for (int i = 0; i < length; i++) {
                value.append(orderKeys[i]);
                value.append(sortValues[i]);
                if (i < orderKeys.length - 1) {
                    value.append("\n");
                }
                if (i == length - 1) {
                    saveInt(idKey, sortValues[i]);
                }
            }
            saveString(orderKey, value.toString());
            saveString(nameKey, sortName);
            saveString(byKey, sortOrderByName);
        }

        /**
         * All three helpers use the single "_sp_hexin_table" file, so keys from every page share
         * one namespace.
         */
        public void saveString(String key, String value) {
            PreferenceHelper.saveString(getContext(), "_sp_hexin_table", key, value);
        }

        public String getString(String key) {
            return PreferenceHelper.getString(getContext(), "_sp_hexin_table", key);
        }

        public void saveInt(String key, int value) {
            PreferenceHelper.saveInt(getContext(), "_sp_hexin_table", key, value);
        }

        /**
         * Title for the sort selector: a saved name when present, otherwise a QsInfoManager
         * default or a resource string. Ids not listed get "".
         */
        public String getSortTitle(int columnId) {
            String t = null;
            if (columnId == ctrl_ID_MARKET || columnId == 4050) {
                t = PreferenceHelper.getString(getContext(), "_sp_hexin_table", "market_name");
                return t != null ? t : QsInfoManager.getStringKeys()._301;
            }

            if (columnId == 4780 || columnId == 4981) {
                t = PreferenceHelper.getString(getContext(), "_sp_hexin_table", "zjlx_gg_market_name");
                return t != null ? t : QsInfoManager.getStringKeys()._305;
            }

            if (columnId == 4781) {
                return QsInfoManager.getStringKeys()._306;
            }

            if (columnId == 4053 || columnId == 4952 || columnId == 4982) {
                return DragableListViewItemExtWeiTuo.this.getContext().getResources().getString(R.string.bankuai_sort_title);
            }

            if (columnId == 4444) {
                return DragableListViewItemExtWeiTuo.this.getContext().getResources().getString(R.string.openfund_sort_title);
            }

            if (columnId == 4445) {
                return DragableListViewItemExtWeiTuo.this.getContext().getResources().getString(R.string.rzrq_sort_title);
            }

            if (columnId == 4827 || columnId == 4992) {
                t = getString("zjlx_liquidity_name");
                return t != null ? t : QsInfoManager.getStringKeys()._307;
            }

            if (columnId == ctrl_ID_SELF_CODE_DDE) {
                return DragableListViewItemExtWeiTuo.this.getContext().getResources().getString(R.string.selfcode);
            }

            if (columnId == 4049) {
                return "\u80a1\u6307";
            }

            if (columnId == 4051) {
                t = PreferenceHelper.getString(getContext(), "_sp_hexin_table", "gg_bankuai_name");
                return t != null ? t : QsInfoManager.getStringKeys()._316;
            }

            if (columnId == 4986) {
                t = PreferenceHelper.getString(getContext(), "_sp_hexin_table", "zjlx_gg_bankuai_name");
                return t != null ? t : QsInfoManager.getStringKeys()._306;
            }
            return "";
        }

    }

    /**
     * The two self-code ids select the restore-button path and their own restore preference files.
     */
    private static final int ctrl_ID_SELF_CODE = 4052;

    private static final int ctrl_ID_SELF_CODE_DDE = 4983;

    private static final int ctrl_ID_MARKET = 4900;

    /**
     * Separate preference files and keys hold the restore flag for each self-code page.
     */
    private static final String SHAREPREFERENCE_SELFCODE_Restore = "is_restore_selfcode";

    private static final String SELFCODE_Restore = "selfcode_Restore";

    private static final String SHAREPREFERENCE_SELFCODE_DDE_Restore = "is_restore_selfcode_dde";

    private static final String SELFCODE_DDE_Restore = "selfcode_dde_Restore";

    /**
     * Market pages are the only ones whose order string includes a market id line.
     */
    private boolean isMarketOrderPage(int columnId) {
        return columnId == ctrl_ID_MARKET || columnId == 4050;
    }

}
