/*
 * A LinearLayout page component that shows a four-column table for one stock, or a full-size cover
 * image when the user lacks access. request() sends the stock code and the user's online time
 * through MiddlewareProxy, and receive() loads the returned StuffTableStruct into the inner
 * EqModel. Each reply triggers a permission check on the UI thread, which either copies the model
 * into the content grid and rebuilds the child view or swaps in the cover. Lifecycle callbacks
 * register and unregister the instance and the user-info listener around this flow.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.lang.reflect.Array;
import java.util.Vector;

import unnamed.Clearable;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.NullUtils;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.UserInfoListener;

public class CJTJList extends LinearLayout implements Component, DataReceiver, Clearable, UserInfoListener {
    /**
     * Column ids in the order of the slot constants below, so 3265 lands in COLOR (0) through 3268
     * in PERCENT (3); a new model created in receive() asks the table for exactly these columns.
     */
    public static final int[] IDS = {3265, 3266, 3267, 3268};
    public static final int COLOR = 0;
    public static final int NAME = 1;
    public static final int MRMC = 2;
    public static final int PERCENT = 3;
    public static final String TAG = "AndroidCJTJList";
    public EqModel model;
    public ImageView cjtjTextView;
    /**
     * Grid built from the model as rows × column-id count, filled per slot by setData() or
     * clear(), and handed to CJTJView; null before the first non-empty model.
     */
    public String[][] content;
    public int cjtjItemPaddingLeft;
    public int cjtjItemPaddingRight;
    public int cjtjItemPaddingTop;
    public int cjtjItemPaddingBottom;
    public int cjtjItemTextSize;
    /**
     * Set only by parseRuntimeParam(); its mStockCode becomes the stockcode field of each request,
     * or an empty code while it or the code is null.
     */
    public EQBasicStockInfo stockInfo;
    public Button wydgButton;

    public CJTJList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CJTJList(Context context) {
        super(context);
    }

    /**
     * 检查用户权限
     * 未登录，或既无权限又在线时长不足时   显示跳转界面
     */
    private void checkUserInfoPermission() {
        // The check runs later on the UI thread through post(), so it reads the user info current
        // at that moment rather than when it was called.
        post(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                // A missing user or one for whom isMtUser() is true always gets the cover, without
                // looking at online time or permission.
                if (userInfo == null || userInfo.isMtUser()) {
                    setCJTJCoverVisible();
                }
                else {
                    boolean isLogin = false;
                    String onlineTime = userInfo.getOnlineTime();
                    if (onlineTime != null && !"".equals(onlineTime)) {
                        // An online time of 2 or more is enough on its own; "1" with permission
                        // bit 3 unset falls through to the cover.
                        if (Integer.parseInt(onlineTime) >= 2) {
                            isLogin = true;
                        }
                    }
                    if (isLogin || hasPermission(3)) {
                        // With access granted but no reply received yet, nothing is drawn here;
                        // the next receive() repeats the check with a model.
                        if (model != null) {
                            updateModel(model);
                        }
                    }
                    else {
                        setCJTJCoverVisible();
                    }
                }
            }
        });
    }

    /**
     * 获得注册实例
     */
    private int getInstanceId() {
        int instance = -1;
        try {
            // Returns -1 when the registry queue is full, which request() and
            // requestOnClickToVisible() treat as "send nothing".
            instance = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * 获得用户的在线时长 如果不存在则为0
     */
    private String getOnLineTime() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String onlinetime = null;
        if (userInfo != null) {
            onlinetime = userInfo.getOnlineTime();
        }
        // Null and empty both become "0", so the request always carries a numeric-looking
        // onlinetime value.
        if (null == onlinetime || "".equals(onlinetime)) onlinetime = "0";
        return onlinetime;
    }

    /**
     * 用户是否有权限
     */
    private boolean hasPermission(int permissionIndex) {
        // Permissions are one character per index in the sid, '1' meaning granted; e.g. sid "0011"
        // gives true for index 3, while sid "01" (length 2) or a null sid (length 0) gives false.
        if (permissionIndex < 0) return false;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String sid = null;
        if (userInfo != null) {
            sid = userInfo.getSid();
        }
        int len = 0;

        if (sid != null) len = sid.length();
        if (len <= permissionIndex) return false;
        boolean hasPermission = (sid.charAt(permissionIndex) == '1');
        return hasPermission;
    }


    private void init(Context context, AttributeSet attrs) {
        // Only the attribute-set constructor reaches here; a view built from code alone keeps all
        // paddings and the text size at 0.
        if (context == null || attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AndroidCJTJList);
        // Defaults are raw pixels, since getDimensionPixelOffset returns the default unchanged
        // when the attribute is absent: left 10, right 5, top 5, bottom 0, text size 12.
        cjtjItemPaddingLeft = a.getDimensionPixelOffset(R.styleable.AndroidCJTJList_cjtjitempaddingleft, 10);
        cjtjItemPaddingRight = a.getDimensionPixelOffset(R.styleable.AndroidCJTJList_cjtjitempaddingright, 5);
        cjtjItemPaddingTop = a.getDimensionPixelOffset(R.styleable.AndroidCJTJList_cjtjitempaddingtop, 5);
        cjtjItemPaddingBottom = a.getDimensionPixelOffset(R.styleable.AndroidCJTJList_cjtjitempaddingbottom, 0);
        cjtjItemTextSize = a.getDimensionPixelOffset(R.styleable.AndroidCJTJList_cjtjitemtextsize, 12);
        a.recycle();
    }

    private void initItemViews() {
        // Each rebuild discards the previous children, including the cover image if it was
        // showing, and adds one CJTJView that fills this layout.
        removeAllViews();
        CJTJView cjtjView = new CJTJView(getContext());
        cjtjView.initEQCjtjList(content);
        cjtjView.setPadding(cjtjItemPaddingLeft, cjtjItemPaddingTop, cjtjItemPaddingRight, cjtjItemPaddingBottom);
        cjtjView.setTextSize(cjtjItemTextSize);
        cjtjView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ));
        addView(cjtjView);
    }

    /**
     * 隐藏跳转界面
     */
    private void setCJTJCoverGone() {
        if (!NullUtils.isNull(cjtjTextView)) {
            cjtjTextView.setVisibility(View.GONE);
            // The background is read before being cleared so the old drawable's callback can be
            // detached once the view no longer holds it.
            BitmapDrawable bmpDraw1 = (BitmapDrawable) cjtjTextView.getBackground();
            cjtjTextView.setBackgroundResource(0);
            if (!NullUtils.isNull(bmpDraw1)) {
                bmpDraw1.setCallback(null);
            }
        }
    }

    /**
     * 显示跳转界面
     */
    private void setCJTJCoverVisible() {
        // Does nothing while cjtjTextView is null; otherwise the cover replaces every child and
        // stretches to the full layout.
        if (!NullUtils.isNull(cjtjTextView)) {
            removeAllViews();
            addView(cjtjTextView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            cjtjTextView.setScaleType(ImageView.ScaleType.FIT_XY);
            cjtjTextView.setVisibility(View.VISIBLE);
            cjtjTextView.setImageBitmap(ThemeManager.getBitmap(getContext(), 0, R.drawable.cjtj));
        }
    }

    /**
     * Routes a value by its column id, not by its position in the model, into the fixed slot of
     * content[row]; ids outside 3265–3268 are dropped.
     */
    private void setData(int row, int column, String value) {
        switch (column) {
            case 3265:
                content[row][COLOR] = value;
                break;
            case 3266:
                content[row][NAME] = value;
                break;
            case 3267:
                content[row][MRMC] = value;
                break;
            case 3268:
                content[row][PERCENT] = value;
                break;
            default:
                break;
        }
    }

    @Override
    public void clear() {
        // A null model fails the instanceof test, so clear() is a no-op until the first reply has
        // created one.
        if (model instanceof EqModel) {
            int[] ids = model.getColumnIds();
            String[][] values = model.getValues();
            if (null != content) {
                content = null;
            }
            // content is already null here, so an empty model leaves no grid and keeps the current
            // child views.
            if (model.getRowCount() == 0) {
                return;
            }
            content = (String[][]) Array.newInstance(String.class, new int[]{model.getRowCount(), ids.length});
            int id;
            for (int i = 0; i < model.getRowCount(); i++) {
                for (int j = 0; j < ids.length; j++) {
                    id = ids[j];
                    switch (id) {
                        case 3265:
                            // The colour column keeps the model's value while the other three
                            // slots are reset to "0", giving a zeroed table that still shows its
                            // colours.
                            content[i][COLOR] = values[i][j];
                            break;
                        case 3266:
                            content[i][NAME] = "0";
                            break;
                        case 3267:
                            content[i][MRMC] = "0";
                            break;
                        case 3268:
                            content[i][PERCENT] = "0";
                            break;
                        default:
                            break;
                    }
                }
            }
            // Rebuilds the view directly, unlike setEqModel(), which posts the rebuild.
            initItemViews();
        }
    }

    public EqModel getEqModel() {
        return model;
    }

    @Override
    public void onActivity() {
        // Zeroes the displayed table first, then withdraws the pending 2205/1277 request for this
        // instance.
        clear();
        removeRequestStruct();
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initNoPerssion();
    }

    @Override
    public void onForeground() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            // Registering here lets onNameChanged() re-run the permission check when the account
            // switches; onRemove() removes the registration.
            userInfo.addListener(this);
        }
        checkUserInfoPermission();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.curve_bg));
    }

    /**
     * 账号切换
     *
     * @param oldId 旧账号
     * @param newId 新账号
     */
    public void onNameChanged(String oldId, String newId) {
        checkUserInfoPermission();
    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.removeListener(this);
        }
        // The cover is hidden and its bitmap background released as the component leaves the page.
        setCJTJCoverGone();
    }

    /**
     * 解析运行时参数
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        int dataType = runtimeParam.getValueType();
        // Only value types 1 and 21 carry stock info; any other type leaves the previous stockInfo
        // in place.
        if (dataType == 1 || dataType == 21) {
            stockInfo = (EQBasicStockInfo) runtimeParam.getValue();
        }
    }

    @Override
    public void receive(StuffBaseStruct message) {
        if (message instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) message;
            // The model is created lazily on the first table reply and then reused, so its column
            // ids stay IDS for later updates.
            if (null != model) {
                model.updateFromStruct(tableStruct);
            }
            else {
                model = new EqModel();
                model.setColumnIds(IDS);
                model.updateFromStruct(tableStruct);
            }
            // The grid is not filled here; the posted permission check decides between updating
            // the model view and showing the cover.
            checkUserInfoPermission();
        }
    }

    public void removeRequestStruct() {
        MiddlewareProxy.removeRequestStruct(2205, 1277, getInstanceId());
    }

    @Override
    public void request() {
        // Nothing is buffered while the component is hidden or gone.
        if (getVisibility() == View.VISIBLE) {
            int instanceId = getInstanceId();
            if (instanceId == -1) return;
            String stockCode = "";
            if (null != stockInfo && null != stockInfo.mStockCode) {
                stockCode = stockInfo.mStockCode;
            }
            // Fields are joined by CRLF; with code "000001" and online time "3" the body is
            // "stockcode=000001\r\nonlinetime=3", and with no stock info it is
            // "stockcode=\r\nonlinetime=0".
            String requestStr = "stockcode=" + stockCode;
            requestStr += "\r\n" + "onlinetime=" + getOnLineTime();
            MiddlewareProxy.addRequestToBuffer(2205, 1277, instanceId, requestStr);
        }
    }

    /**
     * 由外部组件调用 外部组件的onclick处理逻辑
     */
    public void requestOnClickToVisible() {
        // Registration and the stock code are prepared before the visibility test, so an invisible
        // component still registers but sends nothing.
        int instanceId = getInstanceId();
        if (instanceId == -1) return;
        String stockCode = "";
        if (null != stockInfo && null != stockInfo.mStockCode) {
            stockCode = stockInfo.mStockCode;
        }
        String requestStr = "stockcode=" + stockCode;

        if (getVisibility() == View.VISIBLE) {
            requestStr += "\r\n" + "onlinetime=" + getOnLineTime();
            // The request is both kept in the real-data buffer and sent at once, so the caller's
            // click produces an immediate reply as well as later refreshes.
            MiddlewareProxy.justAddRequestToBufferForRealdata(2205, 1277, instanceId, requestStr);
            MiddlewareProxy.request(2205, 1277, instanceId, requestStr);
        }
    }

    public int getClassType() {
        return 0;
    }

    public String getDescription() {
        return null;
    }

    public String getReqStr() {
        return null;
    }

    @Override
    public String getUserLicense() {
        return "AndroidCJTJList";
    }

    public void setDescription(String arg0) {
    }

    public void setBtnWYDG(Button button) {
        this.wydgButton = button;
    }

    public void setEqModel(EqModel model) {
        // content is sized by the model's column-id count but indexed by slot, so with IDS each
        // row {"c","n","m","p"} lands as content[i] = {"c","n","m","p"} regardless of the order
        // the ids are listed in.
        if (null != model && model instanceof EqModel) {
            int[] ids = model.getColumnIds();
            String[][] values = model.getValues();
            if (null != content) {
                content = null;
            }
            if (model.getRowCount() == 0) {
                return;
            }
            content = (String[][]) Array.newInstance(String.class, new int[]{model.getRowCount(), ids.length});
            int id;
            for (int i = 0; i < model.getRowCount(); i++) {
                for (int j = 0; j < ids.length; j++) {
                    id = ids[j];
                    setData(i, id, values[i][j]);
                }
            }
            // Posting defers the view rebuild to the UI thread after content has been fully
            // replaced.
            post(new Runnable() {
                @Override
                public void run() {
                    initItemViews();
                }
            });

        }

    }

    public void updateModel(EqModel model) {
        if (model != null && model instanceof EqModel) {
            setEqModel(model);
        }
    }

    private void initNoPerssion() {
    }

    /**
     * Implemented outside the shown code; EqModel calls onModelChanged() on each one after every
     * data or header change.
     */
    public static interface ModelListener {
        public void onModelChanged(EqModel model);

        public boolean onTouch(MotionEvent event);
    }

    /**
     * Non-static, so each model belongs to an enclosing CJTJList instance; it holds a rectangular
     * table of values and colours indexed by row and column position, plus the column ids they
     * came from.
     */
    public class EqModel {

        public Vector<ModelListener> listeners = new Vector<ModelListener>();
        /**
         * Values and colours start as empty 0×0 arrays, so getValues() and getColors() return an
         * empty grid instead of null before any data arrives.
         */
        public String[][] values = (String[][]) Array.newInstance(
                String.class, new int[]{0, 0});
        public int[][] colors = (int[][]) Array.newInstance(int.class,
                new int[]{0, 0});
        public String[] headers = new String[0];
        public int[] columnIds;
        public int rowCount;
        public int totalCount;
        public int pageSize;

        /**
         * 按行列数构造一个空模型
         *
         * @param rowNum 行数
         * @param colNum 列数
         */
        public EqModel(int rowNum, int colNum) throws IllegalArgumentException {
            // Arguments are swapped to match resize(colNum, rowNum); e.g. EqModel(2, 4) gives 2
            // rows of 4 empty strings.
            resize(colNum, rowNum);
        }

        /**
         * 用给定数据构造模型
         *
         * @param vs        单元格内容
         * @param cs        单元格颜色
         * @param ids       列id
         * @param headerStr 表头
         */
        public EqModel(String[][] vs, int[][] cs, int[] ids, String[] headerStr)
                throws IllegalArgumentException {
            // The data is validated and stored first, and listeners are notified twice: once for
            // the data and once for the headers.
            setData2(vs, cs, ids);
            setHeaders(headerStr);
        }

        /**
         * 空构造方法
         */
        public EqModel() {
        }

        public int[][] getColors() {
            return colors;
        }

        public String[] getHeaders() {
            return headers;
        }

        public int[] getColumnIds() {
            return columnIds;
        }

        public int getRowCount() {
            return rowCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getPageSize() {
            return pageSize;
        }

        public String[][] getValues() {
            return values;
        }

        public void setCell(int rowNum, int colNum, String theValue, int colorValue)
                throws IllegalArgumentException {

            if (values == null) {
                throw new IllegalArgumentException(
                        "No values set to the model");
            }
            // The check uses "<=", so rowNum equal to the length is refused here with an
            // IllegalArgumentException before the write.
            if (values.length <= rowNum) {
                throw new IllegalArgumentException("Specified row (" + rowNum
                        + ") is larger than the number of rows "
                        + "available in values (" + values.length + ").");
            }
            if (values[rowNum].length <= colNum) {
                throw new IllegalArgumentException("Specified column ("
                        + colNum + ") is larger than the number of columns "
                        + "available in values (" + values[rowNum].length
                        + ").");
            }

            values[rowNum][colNum] = theValue;
            colors[rowNum][colNum] = colorValue;
        }

        /**
         * 设置内容和颜色，沿用当前的列id
         *
         * @throws IllegalArgumentException
         */
        public void setValues(String[][] values, int[][] colors)
                throws IllegalArgumentException {
            // Keeps the current column ids, so updateFromStruct() can replace the grid without
            // losing the ids it read from.
            setData2(values, colors, columnIds);
        }

        /**
         * 设置内容、颜色和列id，并通知监听者
         *
         * @throws IllegalArgumentException
         */
        public void setData2(String[][] values, int[][] colors, int[] columnIds)
                throws IllegalArgumentException {
            // Validation runs before any field is assigned, so a rejected grid leaves the old
            // values, colours and ids but rowCount already reflects the new row count.
            checkValues(values);
            this.values = values;
            this.colors = colors;
            this.columnIds = columnIds;
            notifyListeners();
        }

        public void setColumnIds(int[] columnIds) {
            this.columnIds = columnIds;
        }

        /**
         * 设置表头，并通知监听者
         **/
        public void setHeaders(String[] headers) {
            this.headers = headers;
            notifyListeners();
        }

        public void resize(int colNum, int rowNum)
                throws IllegalArgumentException {
            if (rowNum < 0)
                throw new IllegalArgumentException("row size cannot be negative");
            if (colNum < 0)
                throw new IllegalArgumentException("column size cannot be negative");
            // Every row is freshly allocated and filled with "" so cells read as empty strings
            // rather than null; colours stay 0 and column ids all become 0.
            String[][] vs = (String[][]) Array.newInstance(
                    String.class, new int[]{rowNum, colNum});
            int[][] cs = (int[][]) Array.newInstance(int.class,
                    new int[]{rowNum, colNum});
            int[] cids = new int[colNum];

            for (int i = 0; i < rowNum; i++) {
                vs[i] = new String[colNum];
                cs[i] = new int[colNum];
                for (int j = 0; j < colNum; j++) {
                    vs[i][j] = "";
                }
            }

            setData2(vs, cs, cids);
            // Headers are reset to null, not an empty array, after a resize.
            setHeaders((String[]) null);
        }

        /**
         * notifyListeners
         */
        public void notifyListeners() {
            // Walking from the last index down means a listener that removes itself during
            // onModelChanged() does not shift an unvisited listener past the loop.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ModelListener listener = listeners.elementAt(i);
                listener.onModelChanged(this);
            }
        }

        private void checkValues(String[][] vs) throws IllegalArgumentException {
            rowCount = 0;
            if (vs == null) {
                return;
            }
            // Every row is compared with row 0, so rows of lengths 4, 4, 3 are rejected at row 2,
            // and a null row is rejected before its length is read.
            rowCount = vs.length;
            for (int i = 0; i < vs.length; i++) {
                String[] row = vs[i];
                if (row == null) {
                    throw new IllegalArgumentException(
                            "Data cannot contain null rows " + "(row " + i
                                    + ").");
                }
                else if (vs[0].length != row.length) {
                    throw new IllegalArgumentException(
                            "Data cannot contain different "
                                    + "row lengths (row " + i + ").");
                }
            }
        }

        public void updateFromStruct(StuffBaseStruct message) {
            // Without column ids the model cannot pick columns from the reply, so a model made
            // with the no-argument constructor ignores tables until setColumnIds() is called.
            if (null == message || !(message instanceof StuffTableStruct) || columnIds == null) {
                return;
            }
            StuffTableStruct tableStruct = (StuffTableStruct) message;
            int rows = tableStruct.getRow();
            int columns = columnIds.length;

            int[][] colors = (int[][]) Array.newInstance(int.class,
                    new int[]{rows, columns});
            String[][] data = (String[][]) Array.newInstance(
                    String.class, new int[]{rows, columns});
            String[] headers = tableStruct.getTableHead();

            int[] colorData;
            String[] valueData;
            int id;
            for (int col = 0; col < columns && col < columnIds.length; col++) {
                id = columnIds[col];
                valueData = tableStruct.getData(id);
                colorData = tableStruct.getDataColor(id);
                // A column missing either its values or its colours is skipped, leaving null
                // strings and 0 colours in that column for every row.
                if (valueData == null || colorData == null) {
                    continue;
                }
                for (int row = 0; row < rows; row++) {
                    data[row][col] = valueData[row];
                    colors[row][col] = colorData[row];
                }
            }
            // setValues() and setHeaders() each notify the listeners, so one reply produces two
            // notifications before the paging fields are updated.
            setValues(data, colors);
            setHeaders(headers);

            int fieldType = tableStruct.getDataType(0x8508);
            // The paging fields are read only when the type bits under mask 0x7000 equal 0x2000; a
            // null extra value sets the field to 0, and any other type leaves the previous value.
            if ((fieldType & 0x7000) == 0x2000) {
                Object obj = tableStruct.getExtData(0x8508);
                pageSize = (obj == null ? 0 : (int) (Integer) obj);
            }

            fieldType = tableStruct.getDataType(0x8507);
            if ((fieldType & 0x7000) == 0x2000) {
                Object obj = tableStruct.getExtData(0x8507);
                totalCount = (obj == null ? 0 : (int) (Integer) obj);
            }
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

}
