/*
 * Shows a product-information table with a search box: typing, picking a suggestion or picking a
 * history entry sends a query, and the rows that come back fill a column-draggable list. Each
 * query goes out through RequestSender under the page id that initViews gets from PageRegistry,
 * and the answer comes back in receive, which builds a new TableModel2 and posts UI refreshes to
 * the UI thread. Suggestion and history picks go through postResult and the ResultHandler2 message
 * handler, which fill the box and query at once. Scrolling outside the loaded row window asks for
 * a new page of at most 40 rows. onFinishInflate must run before anything else, and popups are
 * rebuilt in onForeground and released in onBackground.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.animation.Animation.AnimationListener;
import android.widget.Toast;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.CurrentPageInfo;
import unnamed.PageLifecycle2;
import unnamed.DialogOkListener;
import unnamed.FocusRunnable;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.SearchLogAdapter;
import unnamed.InputHost;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.StringUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.PageRegistry;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.SearchLogCursor;
import unnamed.StockSearchAdapter;
import unnamed.TableAdapter;
import unnamed.TableModel2;
import unnamed.KeyboardHelper;

public class YhlcProductInfoQuery extends ColumnDragableTable implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, AbsListView.OnScrollListener,
AdapterView.OnItemClickListener, PageLifecycle2, PageLifecycle3, ColumnCallback, InputHost
{

  public static final int FRAME_ID = 2604;

  public static final int PAGE_ID = 2604;
  
  /**
   * 最多可同时请求的条数 
   */
  public static final int MAX_REQUEST_COUNT = 40;
  
  /**
   * 偏移量 
   */
  public static final int OFFSET = 20;

  /**
   * True while the list is being touched or flung, and while a page request is pending; the result
   * runnables set it back to false.
   */
  public boolean mBusy;
  /**
   * Last first-visible position seen when scrolling stopped; it is only ever set from the idle
   * scroll state.
   */
  public int mFirstVisibleItem = 0;

  /**
   * 当前请求的页面 id
   */
  private int requestId = -1;
  
  /**
   * Slide animation for the search panel; animatePanelIn sets a new PanelAnimationListener on it
   * for each run.
   */
  private Animation panelAnimation;

  /**
   * When true, the next afterTextChanged is skipped once and the flag is cleared. ResultHandler2
   * sets it so that putting a chosen keyword into the box does not send a second query.
   */
  private boolean suppressResult = false;
  
  /**
   * 显示历史查询的列表 
   */
  private ListView searchLogList;

  private LinearLayout searchPanel;
  /**
   * 显示搜索结果的界面 
   */
  private LinearLayout resultPanel;
  /**
   * 显示加载中界面 
   */
  private RelativeLayout hintLayout;

  /**
   * 用于接收焦点的布局 
   */
  private LinearLayout focusLayout;

  /**
   * 取消搜索按钮 
   */
  private Button clearButton;

  /**
   * 清除输入框的按钮的点击区域的父布局 
   */
  private LinearLayout clearLayout;

  /**
   * 输入框 
   */
  private AutoCompleteTextView searchInput;

  /**
   * 布局装载器 
   */
  public LayoutInflater inflater;

  /**
   * 自定义的输入下拉列表的适配器
   */
  private StockSearchAdapter suggestAdapter;

  /**
   * 历史纪录
   */
  private SearchLogAdapter searchLogAdapter;

  /**
   * Receives the keywords posted by postResult and runs the search on the thread that created it,
   * which is the UI thread because initViews creates it.
   */
  private ResultHandler2 handler;

  /**
   * Holds PopupRecord entries. preparePopups clears it and adds a single record, with id 0, for
   * the search box.
   */
  private ArrayList popupList;

  /**
   * Rebuilt by receive for each table answer, with the length of the answer's column ids and every
   * slot set to -1.
   */
  private int[] ids;

  /**
   * Content of the last TextResponse whose id was 0; RefreshRunnable3 shows it only when it is not
   * empty.
   */
  private String errorMessage;

  public YhlcProductInfoQuery(Context context)
  {
    super(context);
  }

  public YhlcProductInfoQuery(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  // 供外部回调类访问本页面状态
  public static AutoCompleteTextView getSearchInput(YhlcProductInfoQuery query)
  {
    return query.searchInput;
  }

  public static String setSearchText(YhlcProductInfoQuery query, String searchText)
  {
    // Returns the value it stores, like the other static setters here, so the nested classes can
    // read and write private state through them.
    query.searchText = searchText;
    return searchText;
  }

  public static void callPostResult(YhlcProductInfoQuery query, String keyword, int what)
  {
    query.postResult(keyword, what);
  }

  public static boolean setSuppressResult(YhlcProductInfoQuery query, boolean suppressResult)
  {
    query.suppressResult = suppressResult;
    return suppressResult;
  }

  public static void callRequestSearch(YhlcProductInfoQuery query, String keyword)
  {
    query.requestSearch(keyword);
  }

  public static boolean isHasInput(YhlcProductInfoQuery query)
  {
    return query.hasInput;
  }

  public static boolean setHasInput(YhlcProductInfoQuery query, boolean hasInput)
  {
    query.hasInput = hasInput;
    return hasInput;
  }

  public static void callRecordSearch(YhlcProductInfoQuery query, String content)
  {
    query.recordSearch(content);
  }

  public static boolean isSuppressResult(YhlcProductInfoQuery query)
  {
    return query.suppressResult;
  }

  public static boolean callShowResultPanel(YhlcProductInfoQuery query, boolean keyboardShown)
  {
    return query.showResultPanel(keyboardShown);
  }

  public static void callDismissPopups(YhlcProductInfoQuery query)
  {
    query.dismissPopups();
  }

  public static void callSearchKeyword(YhlcProductInfoQuery query, String keyword)
  {
    query.searchKeyword(keyword);
  }

  public static int[] getIds(YhlcProductInfoQuery query)
  {
    return query.ids;
  }

  public static String getErrorMessage(YhlcProductInfoQuery query)
  {
    return query.errorMessage;
  }

  public static LinearLayout getFocusLayout(YhlcProductInfoQuery query)
  {
    return query.focusLayout;
  }

  /**
   * 隐藏键盘
   */
  private int dismissPopupsExcept(View exception)
  {
    // Stays -1 unless a shown popup is actually hidden; then it holds that record's popupId. With
    // the single record from preparePopups the value is therefore -1 or 0.
    int result = -1;
    if (popupList != null && popupList.size() > 0)
    {
      for (int i = 0; i < popupList.size(); i++)
      {
        PopupRecord popupRecord = (PopupRecord) popupList.get(i);
        if (popupRecord != null)
        {
          KeyboardHelper popup = popupRecord.popup;
          if (popup != null)
          {
            // The popup that belongs to the exception view is shown, not hidden, and focus is
            // moved to that view on a later pass of the message queue.
            if (popupRecord.inputView == exception)
            {
              post(new FocusRunnable(this, exception));
              showPopup(popup);
              // Below API 14 the view's raw input type is set to 0 (InputType.TYPE_NULL).
              if (Build.VERSION.SDK_INT < 14)
              {
                if (exception instanceof AutoCompleteTextView)
                  ((AutoCompleteTextView) exception).setRawInputType(0);
                else if (exception instanceof EditText) ((EditText) exception).setRawInputType(0);
              }
            }
            else if (dismissPopup(popup))
            {
              result = popupRecord.popupId;
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * 显示键盘
   */
  private void showPopup(KeyboardHelper popup)
  {
    if (!popup.isShowing()) popup.show(true, getContext());
  }

  private void postResult(String keyword, int called)
  {
    // Passing null matches no record, so every shown popup is hidden before the keyword is handed
    // on.
    dismissPopupsExcept((View) null);
    // A null keyword only hides the popups. The what code (6 or 8) is sent with the message, but
    // ResultHandler2 does not read it.
    if (keyword != null)
    {
      Message msg = new Message();
      msg.what = called;
      msg.obj = keyword;
      handler.sendMessage(msg);
    }
  }

  private void requestSearch(String keyword)
  {
    // Always asks for the first window: start 0 and OFFSET (20) rows, with the keyword in the
    // first control. buildRequestParams uses the same three controls for paging.
    final String pack = String.format("ctrlcount=3\n" + "ctrlid_0=36676\n" + "ctrlvalue_0=%s\n" + "ctrlid_1=36694\n" + "ctrlvalue_1=%s\n" + "ctrlid_2=36695\n"
        + "ctrlvalue_2=%s", keyword, 0, OFFSET);
    // requestId is the page id from PageRegistry, so the answer is routed back to receive on this
    // page.
    RequestSender.request(3086, 20351, requestId, pack);
  }

  /**
   * 把结果界面显示出来
   * 
   * @return 产生了改变
   */
  private boolean showResultPanel(boolean keyboardShown)
  {
    boolean changed = false;
    // Only a hidden result panel starts the animation. The return value lets onKey consume BACK
    // only when the view actually changed.
    if (resultPanel.getVisibility() == View.GONE)
    {
      animatePanelIn(keyboardShown);
      changed = true;
    }

    return changed;
  }

  /**
   * 显示动画
   */
  private void animatePanelIn(boolean keyboardShown)
  {
    // The result panel is shown before the slide starts, so it is already in place when the
    // listener hides the search panel.
    resultPanel.setVisibility(View.VISIBLE);
    LinearLayout frame = (LinearLayout) findViewById(R.id.search_panel);
    // When the search panel is already hidden, no listener is attached, so PanelAnimationListener
    // does not run and its popup dismissal does not happen.
    if (frame.getVisibility() == View.VISIBLE)
    {
      panelAnimation.setAnimationListener(new PanelAnimationListener(this, frame, keyboardShown));
      frame.startAnimation(panelAnimation);
    }
  }

  /**
   * 获取查询日志
   */
  public SearchLogCursor getSearchLogCursor()
  {

    return RequestSender.getSearchLog(10);
  }

  private void dismissAllPopups()
  {
    if (popupList != null && popupList.size() > 0)
    {
      for (int i = 0; i < popupList.size(); i++)
      {
        PopupRecord popupRecord = (PopupRecord) popupList.get(i);
        if (popupRecord != null)
        {
          KeyboardHelper popup = popupRecord.popup;
          if (popup != null)
          {
            // Unlike dismissPopups, each popup is also released here. After onBackground calls
            // this, onForeground must call preparePopups to build a new popup before the keyboard
            // can be used again.
            popup.hide();
            popup.release();
          }
        }
      }
    }
  }

  private String searchText;

  /**
   * Whether the last text seen was non-empty. Clearing the box reloads the full list only on the
   * change from non-empty to empty, not on each later empty change.
   */
  private boolean hasInput = false;

  /**
   * Last non-null table titles, cached by ResultPostRunnable and reused as the headings of the
   * empty model built for a TextResponse.
   */
  private String[] defaultKeys = null;
  
  private void preparePopups()
  {
    if (popupList == null)
    {
      // Created on first use. Clearing the list on each later call keeps a single record even
      // though onForeground calls this each time.
      popupList = new ArrayList();
    }
    popupList.clear();
    
    // Only the search box gets a popup, and its record id is 0, which onKey checks when BACK is
    // pressed.
    KeyboardHelper popup = new KeyboardHelper(getContext(), 0);
    popup.attach(searchInput);
    popup.setInputHost((InputHost) this);
    PopupRecord popupRecord = new PopupRecord(this, null);
    popupRecord.inputView = searchInput;
    popupRecord.popup = popup;
    popupRecord.popupId = 0;
    popupList.add(popupRecord);
  }

  private void dismissPopups()
  {
    if (popupList != null && popupList.size() > 0)
    {
      for (int i = 0; i < popupList.size(); i++)
      {
        PopupRecord popupRecord = (PopupRecord) popupList.get(i);
        if (popupRecord != null)
        {
          KeyboardHelper popup = popupRecord.popup;
          if (popup != null)
          {
            popup.hide();
          }
        }
      }
    }
  }

  /**
   * 收起输入下拉菜单
   */
  private boolean dismissPopup(KeyboardHelper popup)
  {
    boolean result = false;
    if (popup.isShowing())
    {
      popup.hide();
      result = true;
    }
    return result;
  }

  private void refreshAdapters()
  {
    // The suggestion adapter is only cleared, while the history adapter is also told to redraw.
    // Both are null checked because onBackground may run before initViews has made them.
    if (suggestAdapter != null) suggestAdapter.clearData();
    if (searchLogAdapter != null)
    {
      searchLogAdapter.clearData();
      searchLogAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 初始化 搜索 界面的代码
   */

  private void initViews()
  {
    searchPanel = (LinearLayout) findViewById(R.id.search_panel);
    resultPanel = (LinearLayout) findViewById(R.id.result_panel);
    focusLayout = (LinearLayout) findViewById(R.id.focus_view);
    // focusLayout gets focus listening, so when it takes focus onFocusChange hides every popup,
    // since no record belongs to it.
    focusLayout.setOnFocusChangeListener(this);

    clearButton = (Button) findViewById(R.id.btn_cancel);
    clearButton.setOnClickListener(this);

    clearLayout = (LinearLayout) findViewById(R.id.clear_input_lay);
    clearLayout.setOnClickListener(this);

    searchInput = (AutoCompleteTextView) findViewById(R.id.search_word);
    // The watcher runs a query on every text change, so typing in the box updates the table
    // without a separate search action.
    searchInput.addTextChangedListener(new SearchTextWatcher2(this));
    // 载入搜索框输入联想列表
    suggestAdapter = new StockSearchAdapter(getContext(), null, true);
    suggestAdapter.setShowHistory(false);
    suggestAdapter.setCallback(this);
    searchInput.setAdapter(suggestAdapter);

    searchInput.setOnClickListener(this);
    searchInput.setOnFocusChangeListener(this);
    searchInput.setOnItemClickListener(this);
    searchInput.setOnKeyListener(this);

    inflater = LayoutInflater.from(getContext());
    searchLogList = (ListView) findViewById(R.id.search_log_list);
    SearchLogCursor cursor = getSearchLogCursor();
    searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
    searchLogList.setAdapter(searchLogAdapter);
    searchLogList.setOnItemClickListener(this);
    searchLogList.setOnTouchListener(this);

    // Loaded once and reused for each slide of the search panel.
    panelAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zg_search_slidedown);

    // Must be created before any keyword can be posted, because postResult sends to it without a
    // null check.
    handler = new ResultHandler2(this, null);
    model = new TableModel2(4444);
    simpleListAdapter = new TableAdapter(this);
    listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
    listview.setAdapter(simpleListAdapter);
    listview.setOnItemClickListener(this);
    listview.setOnScrollListener(this);
    listview.setDragableListViewTouchListener(this);

    header = (DragableListViewItemExt) findViewById(R.id.yhlc_rg_cp_info_header);
    header.setSortable(false);
    header.setMhandler(uiHandler);

    toast = getResources().getString(R.string.yhlc_drag_hint);
    loading = getResources().getString(R.string.yhlc_drag_loading);
    
    hintLayout = (RelativeLayout) findViewById(R.id.loading_page);

    // 根据配置控制加载页是否显示
    int paramValue =  RequestSender.getConfig().getInt("yhlc_cp_info_show_search", 0);
    if (paramValue == 10000) 
    {
      hintLayout.setVisibility(View.GONE);
    }

    // 请求页面 id
    try
    {
      // If the registry throws QueueFullException, the trace is printed and requestId stays -1,
      // which then goes out with every request made by this page.
      requestId = PageRegistry.register(this);

    }
    catch (com.evtanix.exception.QueueFullException e1)
    {
      e1.printStackTrace();
    }
    
  }

  public void showMsgDialog(int id, String message)
  {
    // The id argument is not used. The OK button gets a DialogOkListener bound to this page.
    AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.alert_dialog_message)).setMessage(message)
        .setPositiveButton("确定", new DialogOkListener(this)).create();
    dialog.show();
  }

  /**
   * 跳转到登录页面
   */
  private void requestLoginPage()
   {
   // The toast is posted to run later on the UI thread, while the move to frame 2602 is sent right
   // away with setRuningInUIThread(false).
   post(new RequestLoginRunnable(this));
    RequestFrame frame = new RequestFrame(0, 2602);
    frame.setRuningInUIThread(false);
    RequestSender.gotoFrame(frame);
   }

  /**
   * 构造分页请求参数
   */
  private String buildRequestParams()
  {
    int pageIndex = 0;
    int reqSize = 0;
    // With rows loaded, the window starts OFFSET rows above the first visible row, at least at 0.
    // Example: first 45, last 54 gives start 25 and requestCount 49, capped to 40.
    if (model != null && model.rows > 0)
    {
      int first = listview.getFirstVisiblePosition();
      int last = listview.getLastVisiblePosition();
      pageIndex = Math.max(first - OFFSET, 0);
      
      // 请求的条数
      int requestCount = last-first+MAX_REQUEST_COUNT;
      // Because last is never below first, requestCount is at least 40, so the cap gives 40 rows
      // in every case.
      reqSize = Math.min(requestCount, MAX_REQUEST_COUNT);
    }
    else
    {
      // Without loaded rows the request starts at row 0 with the full 40.
      reqSize = MAX_REQUEST_COUNT;
      pageIndex = 0;
    }
    // The keyword slot carries the text typed in the search box, so paging keeps the search filter.
    String key = searchInput.getText().toString();
    CurrentPageInfo pageInfo = ((HexinApplication) getContext().getApplicationContext()).getCurrentPageInfo();
    // A stored first position other than -1 from the application's CurrentPageInfo replaces the
    // computed start, in both branches above.
    if (pageInfo != null && pageInfo.firstPosition != -1)
    {
      pageIndex = pageInfo.firstPosition;
    }
    return String.format("ctrlcount=3\n" + "ctrlid_0=36676\n" + "ctrlvalue_0=%s\n" + "ctrlid_1=36694\n" + "ctrlvalue_1=%s\n" + "ctrlid_2=36695\n" + "ctrlvalue_2=%s",
        key, pageIndex, reqSize);
  }

  @Override
  public boolean hideSoftKeyboard()
  {
    // Hides every shown popup and returns false in all cases.
    dismissPopupsExcept((View) null);
    return false;
  }

  @Override
  public void lock()
  {

  }

  @Override
  public void onActivity()
  {

  }

  @Override
  public void onBackground()
  {
    // Popups are released before the adapters are cleared, and onForeground rebuilds them in
    // preparePopups.
    dismissAllPopups();
    this.refreshAdapters();
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.btn_cancel: //取消搜索按钮
      // Popups are hidden and released before action 1 is sent, as in onBackground.
      dismissAllPopups();
      RequestSender.executeAction(new ActionEvent(1));
      break;
    case R.id.clear_input_lay://清除查询条件
      // Only hides the popups. The empty text then reaches the watcher, which reloads the full
      // list if the box held text before.
      dismissPopups();
      searchInput.setText("");
      break;
    case R.id.search_word:
      // Keeps the search box's own popup shown and switches back from results to the search panel.
      dismissPopupsExcept(v);
      resultPanel.setVisibility(View.GONE);
      searchPanel.setVisibility(View.VISIBLE);
      break;
    }

  }

  public int OnNotifyProcess(String str)
  {
    return 0;
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // initViews needs the inflated children, so it can only run after super.onFinishInflate.
    initViews();
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus)
    {
      // 隐藏键盘
      dismissPopupsExcept(v);

      if (v == searchInput)
      {
        resultPanel.setVisibility(View.GONE);
        searchPanel.setVisibility(View.VISIBLE);
        Editable editable = searchInput.getText();
        if (editable != null)
        {
          String content = editable.toString();
          if (content != null)
          {
            // Puts the cursor at the end of the existing text, so further typing appends to it.
            Selection.setSelection(editable, content.length());
          }
        }
      }
    }
  }

  @Override
  public void onForeground()
  {
    // Clears focus before rebuilding the popups, so no input view keeps focus from before.
    clearFocus();
    preparePopups();
  }

  @Override
  public void onImeAction()
  {
    if (this.searchInput != null)
    {
      // Acts only when the box's IME action id is 7. With suggestions listed, the first one is
      // recorded and searched with what 6; otherwise valid typed text is searched with what 8 and
      // is not recorded.
      if (this.searchInput.getImeActionId() == 7)
      {
        if (suggestAdapter.getCount() > 0)
        {
          try
          {
            String keyword = suggestAdapter.getKeyword(0);
            recordSearch(keyword);
            postResult(keyword, 6);
          }
          catch (Exception e)
          {
          }
        }
        else
        {
          String keyword = searchInput.getText().toString();
          if (StringUtil.isValidKeyword(keyword))
          {
            postResult(keyword, 8);
          }
        }
      }
    }
  }

  @Override
  public void onItemClick(AdapterView adapterView, View view, int position, long id)
  {
    // History and suggestion entries are keywords: they are recorded and searched as onImeAction
    // does; only a table row opens the product detail.
    if (adapterView != listview)
    {
      // Any list other than the table is a keyword source: searchLogList reads from the history
      // adapter, and every other list reads from the suggestion adapter.
      String keyword = adapterView == searchLogList ? searchLogAdapter.getKeyword(position) : suggestAdapter.getKeyword(position);
      recordSearch(keyword);
      postResult(keyword, 6);
      return;
    }
    dismissAllPopups();
    int dragPosition = position;
    // Only positions inside the loaded window open a detail. Example: scrollPos 40 and 40 rows
    // hold positions 40 to 79, and clicking position 45 reads model row 5.
    if ((model != null) && (dragPosition >= model.scrollPos) && dragPosition < model.scrollPos + model.rows)
    {
      int locationX = model.getScrollPos();
      if(locationX>0){
        dragPosition-=locationX;
      }
      int paramValue2 =  RequestSender.getConfig().getInt("yhlc_cp_rg_layout_model", 0);
      String nodeId = model.getValue(dragPosition, 2102);
      // With the layout config at 10000, the value of column 2102 and the values of columns 2103,
      // 2623, 3762 and 2631 are joined with "|" into one parameter. Otherwise only column 2102 is
      // sent.
      if(paramValue2 == 10000) {
        String nodeId2 = model.getValue(dragPosition, 2103);
        String nodeId3 = model.getValue(dragPosition, 2623);
        String nodeId4 = model.getValue(dragPosition, 3762);
        String nodeId5 = model.getValue(dragPosition, 2631);
        
        StringBuffer nodeBuffer = new StringBuffer();
        nodeBuffer.append(nodeId).append("|").append(nodeId2).append("|").append(nodeId3).append("|")
                  .append(nodeId4).append("|").append(nodeId5);
        nodeId = nodeBuffer.toString();
      }
      RequestFrame frame = new RequestFrame(1, 3081);
      frame.setParam(new EQGotoParam(0, nodeId));
      RequestSender.gotoFrame(frame);  
    }
    
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event)
  {
    boolean result = false;
    if (event.getAction() == KeyEvent.ACTION_DOWN) 
    {
      // The parent's key result is returned for every key except BACK.
      result = super.onKeyDown(keyCode, event);
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
        int exception = dismissPopupsExcept((View)null);
        // The search box's popup has id 0, so hiding it does not count as consuming BACK. That
        // case goes on to showResultPanel, which consumes the key only if the result panel was
        // hidden.
        if ((exception != -1)&&(exception != 0)) 
        {
          result = true;
        }
        else
        {
          result = showResultPanel(false);
        }
      }
    }
    return result;
  }

  @Override
  public void onPageFinishInflate()
  {

  }

  @Override
  public void onRemove()
  {
    // Releases the page id that initViews registered, so answers are no longer routed to this
    // page.
    PageRegistry.unregister(this);
    if (suggestAdapter != null)
    {
      suggestAdapter.setCallback(this);
    }
  }

  @Override
  public void request()
  {
    // Without a logged-in account, the page only prompts for login and moves to the login frame.
    // Otherwise an empty keyword loads the unfiltered first window.
    if (!UserSession.getInstance().getAccount().isLoggedIn()) {
      requestLoginPage();
    } else {
      requestSearch("");
    }
  }

  /**
   * 搜索某个关键词
   * 
   * @param keyword 要搜索的关键词
   */
  private void searchKeyword(String keyword)
  {
    requestSearch(keyword);
  }

  /**
   * 记录查询日志
   * 
   * @param content 搜索内容
   */
  private void recordSearch(String content)
  {
    if (content != null)
    {
      RequestSender.addSearchLog(content);
      // The cursor is fetched again so the history list shows the new entry at once. The current
      // text in the box goes to the search history together with the chosen keyword.
      searchLogAdapter.setCursor(getSearchLogCursor());
      RequestSender.getSearchHistory().add(content, searchText);
    }
  }

  @Override
  public void parseRuntimeParam(RuntimeParam param)
  {

  }

  @Override
  public void receive(Response response)
  {
    if (response == null) ;
    else if (response instanceof TableResponse)
    {
      TableResponse table = (TableResponse) response;
      int count = table.getRowCount();
      int colCount = table.getColumnCount();
      String[] title = table.getTitles();
      int[] ids = table.getIds();
      // An answer without column ids is ignored, and the current model and list stay as they were.
      if (ids == null) return;

      this.ids = new int[ids.length];
      for (int i = 0; i < ids.length; i++)
      {
        this.ids[i] = -1;
      }
      String strData[][] = new String[count][ids.length];
      int valueType[][] = new int[count][ids.length];
      for (int i = 0; i < ids.length; i++)
      {
        int id = ids[i];
        String value[] = table.getValues(id);
        int type[] = table.getColors(id);
        // A column without values or colors is skipped, so its cells stay null and their color
        // types stay 0.
        if (value == null || type == null)
        {
          continue;
        }
        for (int j = 0; j < count; j++)
        {
          // Empty strings are shown as "--". Other values, null included, are copied as they are.
          if ("".equals(value[j]))
          {
            strData[j][i] = "--";
          }
          else
          {
            strData[j][i] = value[j];
          }
          valueType[j][i] = type[j];
        }
      }
      TableModel2 tmpModel = new TableModel2(4444);
      tmpModel.ids = ids;
      tmpModel.rows = count;
      tmpModel.cols = colCount;
      tmpModel.values = strData;
      tmpModel.colors = valueType;
      tmpModel.tableHeads = title;

      // Items 34056 and 34055 are read only when their type bits masked with 0x7000 equal 8192.
      // They are then cast to Integer and become the total size and the first row of the window; a
      // null value becomes 0.
      if ((table.getDataType(34056) & 0x7000) == 8192)
      {
        Object obj = table.getData(34056);
        tmpModel.totalSize = (obj == null ? 0 : ((Integer) obj).intValue());
      }
      if ((table.getDataType(34055) & 0x7000) == 8192)
      {
        Object obj = table.getData(34055);
        tmpModel.scrollPos = (obj == null ? 0 : ((Integer) obj).intValue());
      }

      // The adapter gets the new model here on the network side, but is told to redraw only in
      // ResultPostRunnable on the UI thread.
      simpleListAdapter.setModel(tmpModel);
      
      if (searchInput.getText().toString() == null || "".equals(searchInput.getText().toString())) 
      {
        this.hasInput = false;
      }
      else
      {
        this.hasInput = true;
      }
      
      // model is replaced only after all the fields of tmpModel are set, so paging checks never
      // see a half-built model.
      model = tmpModel;
      uiHandler.post(new ResultPostRunnable(this, tmpModel, title));

      // An empty answer also scrolls the list to the top and shows the "no products found" toast.
      if (count == 0 || colCount == 0)
      {
        post(new ReloadRunnable(this));
      }
    }
    else if (response instanceof TextResponse)
    {
      TextResponse text = (TextResponse) response;
      int errorCode = text.getId();
      // Only a text answer with id 0 is handled; any other id is ignored. The handled case swaps
      // in an empty model that keeps the cached headings.
      if (errorCode == 0)
      {
        int count = 0;
        int colCount = 0;
        String[][] strData = null;
        int[][] valueType = null;
        TableModel2 tmpModel = new TableModel2(4444);
        
        // This runs on the model that is still current, before tmpModel replaces it.
        model.ids = null;
        tmpModel.rows = count;
        tmpModel.cols = colCount;
        tmpModel.values = strData;
        tmpModel.colors = valueType;
        tmpModel.totalSize = 0;
        tmpModel.scrollPos = 0;
        tmpModel.tableHeads = this.defaultKeys;
        this.errorMessage = text.getContent();
        simpleListAdapter.setModel(tmpModel);
        model = tmpModel;

        // The list refresh goes through uiHandler, while the message dialog is posted on this
        // view.
        uiHandler.post(new ClearResultRunnable(this));
        post(new RefreshRunnable3(this));
      }
    }
  }

  @Override
  public void unlock()
  {

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
  
    switch (scrollState)
    {
    // 当不滚动时
    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
      // Loading is checked only when scrolling stops. Touch and fling states just mark the list
      // busy.
      mBusy = false;
      onVisibleRangeChanged();
      if (mFirstVisibleItem != listview
          .getFirstVisiblePosition()){
        mFirstVisibleItem = listview.getFirstVisiblePosition();
      }
      break;
    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
      mBusy = true;
      break;
    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
      // 正在滑动
      mBusy = true;
      break;
    default:
      mBusy = false;
      break;
    } 	
  }

  @Override
  public boolean onTouch(View v, MotionEvent me)
  {
    int motion = me.getAction();
    if ((v == searchLogList) && (MotionEvent.ACTION_MOVE == motion))
    {
      dismissPopupsExcept((View) null);
    }
    // Returns false so the history list still scrolls; the touch only hides the popups when the
    // finger moves.
    return false;
  }

  @Override
  protected void onVisibleRangeChanged()
  {
     if(model == null) {
       return;
     }
     super.onVisibleRangeChanged();
    int first = listview.getFirstVisiblePosition();
    int last = listview.getLastVisiblePosition();
    // A request goes out when the first visible row is above the loaded window, or when the last
    // visible row is past it and rows are loaded. Example: scrollPos 20 and 40 rows cover 20 to
    // 59, so last 60 triggers a request.
    if (first < model.scrollPos || (last >= model.scrollPos + model.rows && model.rows > 0)) 
    {
      // mBusy is set before the request; ResultPostRunnable or ClearResultRunnable sets it back to
      // false.
      mBusy = true;
      String params = buildRequestParams(); 
      RequestSender.request(3086, 20351, requestId, params);
    }
  }


  /**
   * 一个输入框和它的键盘
   */
  static class PopupRecord
  {
    View inputView;
    KeyboardHelper popup;
    int popupId;

    /**
     * Both arguments are ignored; preparePopups sets the fields after construction.
     */
    PopupRecord(YhlcProductInfoQuery page, Object unused)
    {
    }
  }

  /**
   * 搜索面板滑出后把它收起，结果界面留在前面；没有键盘时一并收起下拉
   */
  static class PanelAnimationListener implements AnimationListener
  {
    private final YhlcProductInfoQuery page;
    private final View frame;
    private final boolean keyboardShown;

    PanelAnimationListener(YhlcProductInfoQuery page, View frame, boolean keyboardShown)
    {
      this.page = page;
      this.frame = frame;
      this.keyboardShown = keyboardShown;
    }

    public void onAnimationStart(Animation animation)
    {
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationEnd(Animation animation)
    {
      // The search panel is hidden only when the slide ends. Without the keyboard shown, the
      // popups are hidden too.
      frame.setVisibility(View.GONE);
      if (!keyboardShown)
      {
        callDismissPopups(page);
      }
    }
  }

  /**
   * 输入变化时按新的关键词查询；清空输入时查全部
   */
  static class SearchTextWatcher2 implements TextWatcher
  {
    private final YhlcProductInfoQuery page;

    SearchTextWatcher2(YhlcProductInfoQuery page)
    {
      this.page = page;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public void afterTextChanged(Editable s)
    {
      String text = s == null ? "" : s.toString();
      setSearchText(page, text);
      // Text set by ResultHandler2 is skipped once, because the handler runs its own search for
      // that keyword.
      if (isSuppressResult(page))
      {
        setSuppressResult(page, false);
        return;
      }
      // Example: typing "ab" sends a query for "ab"; deleting both letters sends one query for ""
      // and sets hasInput to false, so further empty changes send nothing.
      if (text.length() > 0)
      {
        setHasInput(page, true);
        callRequestSearch(page, text);
      }
      else if (isHasInput(page))
      {
        setHasInput(page, false);
        callRequestSearch(page, "");
      }
    }
  }

  /**
   * 选定的关键词：填入输入框（不再触发联想），查询它并显示结果界面
   */
  static class ResultHandler2 extends Handler
  {
    private final YhlcProductInfoQuery page;

    ResultHandler2(YhlcProductInfoQuery page, Object unused)
    {
      this.page = page;
    }

    @Override
    public void handleMessage(Message msg)
    {
      // Only String payloads are handled; postResult sends one only when the keyword is not null.
      if (!(msg.obj instanceof String))
      {
        return;
      }
      String keyword = (String) msg.obj;
      // The flag must be set before setText, because setText calls afterTextChanged before it
      // returns.
      setSuppressResult(page, true);
      getSearchInput(page).setText(keyword);
      callSearchKeyword(page, keyword);
      // The false argument makes the slide's listener hide the popups when the animation ends.
      callShowResultPanel(page, false);
    }
  }

  /**
   * 提示先登录
   */
  static class RequestLoginRunnable implements Runnable
  {
    private final YhlcProductInfoQuery page;

    RequestLoginRunnable(YhlcProductInfoQuery page)
    {
      this.page = page;
    }

    public void run()
    {
      Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * 用新模型和表头刷新列表，收起加载页
   */
  static class ResultPostRunnable implements Runnable
  {
    private final YhlcProductInfoQuery page;
    private final TableModel2 model;
    private final String[] titles;

    ResultPostRunnable(YhlcProductInfoQuery page, TableModel2 model, String[] titles)
    {
      this.page = page;
      this.model = model;
      this.titles = titles;
    }

    public void run()
    {
      if (titles != null)
      {
        // Null titles keep the earlier cache, so an empty TextResponse model can still show
        // headings.
        page.defaultKeys = titles;
      }
      if (page.header != null)
      {
        page.header.setModel(model);
      }
      page.simpleListAdapter.notifyDataSetChanged();
      // The loading page is hidden on the first answer, whatever the config value in initViews.
      page.hintLayout.setVisibility(View.GONE);
      page.mBusy = false;
    }
  }

  /**
   * 查询结果为空：回到列表顶部并提示
   */
  static class ReloadRunnable implements Runnable
  {
    private final YhlcProductInfoQuery page;

    ReloadRunnable(YhlcProductInfoQuery page)
    {
      this.page = page;
    }

    public void run()
    {
      // Returns the list to its first row so the empty result is seen from the top.
      page.listview.setSelection(0);
      Toast.makeText(page.getContext(), "没有查询到相关产品", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 清空后的模型刷新表头与列表
   */
  static class ClearResultRunnable implements Runnable
  {
    private final YhlcProductInfoQuery page;

    ClearResultRunnable(YhlcProductInfoQuery page)
    {
      this.page = page;
    }

    public void run()
    {
      // The model is read when the runnable runs, not when it is posted, so it is the latest one
      // receive has set.
      if (page.header != null && page.model != null)
      {
        page.header.setModel(page.model);
      }
      page.simpleListAdapter.notifyDataSetChanged();
      page.hintLayout.setVisibility(View.GONE);
      page.mBusy = false;
    }
  }

  /**
   * 显示应答带回的提示
   */
  static class RefreshRunnable3 implements Runnable
  {
    private final YhlcProductInfoQuery page;

    RefreshRunnable3(YhlcProductInfoQuery page)
    {
      this.page = page;
    }

    public void run()
    {
      String message = getErrorMessage(page);
      // Null or empty content shows nothing. Otherwise the text is shown in a dialog through
      // showMsgDialog.
      if (message != null && !"".equals(message))
      {
        page.showMsgDialog(0, message);
      }
    }
  }
}
