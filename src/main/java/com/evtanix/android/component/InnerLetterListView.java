/*
 * A screen listing the current user's inner letters, fetched over HTTP through InfoUtils.
 * parseRuntimeParam builds the request URL from a resource base, the user name and id, and the
 * saved maxId. The reply arrives in handleStruct and is posted to NewsListHandler, so list changes
 * run on the thread that inflated the view. For more than one row the handler fills LetterItemData
 * entries and shows them through LetterGroupAdapter. For exactly one row it opens that letter's
 * URL at once and sets isShow false, so onForeground leaves the screen. The id of row 0 is saved
 * per user name and sent as the id of the next request, and tapping a row marks it read and opens
 * its URL.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.StuffInnerLetterStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.InfoUtils;
import unnamed.LetterItemData;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;

public class InnerLetterListView extends RelativeLayout implements Component, View.OnClickListener, InfoUtils.OnStructListener
{


    public static final String TAG = "INNERLETTERLISTVIEW";

    /**
     * Column names passed to struct.getData to read each field array from a reply.
     */
    public static final String ID="id";
    public static final String TITLE="title";
    public static final String STIME = "stime";
    public static final String URL = "url";
    public static final int HANDLER_UPDATE = 1;

    public ListView  listView;
    public StuffLevelOneNewsStruct struct;
    public Button closeBtn;
    public Button msgcenterBtn;

    public InfoUtils inforUtils;

    public NewsListHandler handler;

    public UserInfo userInfo;

    /**
     * Turns false after the single-row jump, and then onForeground navigates away.
     */
    public boolean isShow = true;

    /**
     * Parser handed to InfoUtils.request to turn the reply into a DataStruct.
     */
    public DataProcessor processor = new StuffInnerLetterStruct();
    public String primaryUrl;
    /**
     * The handler gives this same list object to the adapter, so clearing it here also empties the
     * adapter's data.
     */
    public List<LetterItemData> letterItemDataList = new ArrayList<LetterItemData>();

    /**
     * Static, so every instance shares it. It is loaded in initUI, replaced from each reply and
     * sent as the id parameter.
     */
    public static int maxId ;

    /**
     * Lock object used only by newsStructChanged.
     */
    public final byte[] updateKey = new byte[0];

    public LetterGroupAdapter adapter = null;


    public InnerLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InnerLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerLetterListView(Context context) {
        super(context);
    }

    private void initUI()
    {
        listView =  (ListView)findViewById(R.id.letter_list);
        closeBtn = (Button)findViewById(R.id.navi_title_close);
        msgcenterBtn = (Button)findViewById(R.id.navi_title_messagecenter);
        closeBtn.setOnClickListener(this);
        msgcenterBtn.setOnClickListener(this);

        handler = new NewsListHandler();

        // Base request URL, to which parseRuntimeParam appends its parameters, each starting with
        // '&'.
        primaryUrl = this.getResources().getString(R.string.inner_letter_request_url);

        inforUtils = new InfoUtils(getContext(),"InnerLetterList");
        inforUtils.setListener(this);


        userInfo = MiddlewareProxy.getUserInfo();
        if(userInfo!=null && userInfo.getUserName()!=null)
        {
            // The saved id is stored under the user name, and is 0 when nothing is stored or no
            // user is known.
            maxId = SharedPrefUtils.getInt(getContext(), userInfo.getUserName(), "letter_maxid", 0);
        }
        else
        {
            maxId = 0;
        }
        // The adapter's list is null until the first reply, so getCount returns 0.
        adapter = new LetterGroupAdapter();
        if(listView!=null)
        {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(listlistener);
        }
    }

    @Override
    public int OnNotifyProcess(String string)
    {
        return 0;
    }

    private void requestInnerLetter(String url)
    {
        inforUtils.request(url, processor);
    }

    public AdapterView.OnItemClickListener listlistener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
        {
            EQAction action =  new EQGotoFrameAction(1,2727);
            RuntimeParam param = new EQGotoParam(35,null);
            // Marking the item read and redrawing makes getView switch it to the read style before
            // the navigation runs.
            adapter.getItem(position).setRead(true);
            adapter.notifyDataSetChanged();
            param.setValue(adapter.getItem(position).getUrl());
            action.setParam(param);

            MiddlewareProxy.executorAction(action);
        }
    };

    private void initViews(DataStruct dataStruct)
    {
        struct = (StuffLevelOneNewsStruct)dataStruct;
        int row = struct.getRow();
        int col = struct.getCol();
        // Rows are read only when the reply has at least one row and one column.
        if(row>0 && col>0){
            String[] ids = struct.getData(ID);
            String[] titles = struct.getData(TITLE);
            String[] times = struct.getData(STIME);
            String[] urls = struct.getData(URL);
            for(int i=0;i<row;i++){
                LetterItemData letterItemData = new LetterItemData();
                // Only the id of row 0 is persisted and kept as maxId.
                if(i == 0){
                    saveIntSPValue(Integer.parseInt(ids[i]));
                    maxId = Integer.parseInt(ids[i]);
                }
                letterItemData.setId(ids[i]);
                letterItemData.setTitle(titles[i]);
                letterItemData.setTime(times[i]);
                letterItemData.setUrl(urls[i]);
                // Appends rows, so the handler clears the list before each call.
                letterItemDataList.add(letterItemData);
            }
        }
    }

    private void saveIntSPValue(int maxid) {
        // Without a user name nothing is saved, but callers still update maxId in memory.
        if(userInfo!=null && userInfo.getUserName()!=null)
        {
            SharedPrefUtils.saveInt(getContext(), userInfo.getUserName(), "letter_maxid", maxid);
        }
    }

    public class LetterGroupAdapter extends BaseAdapter{
        public List<LetterItemData> letterItemDataList;

        @Override
        public int getCount() {
            // A null list counts as empty.
            return letterItemDataList == null?0:letterItemDataList.size();
        }

        @Override
        public LetterItemData getItem(int position) {
            // Returns null for a null list or a position outside 0..size-1.
            return letterItemDataList == null?null:(position<letterItemDataList.size() && position>=0? letterItemDataList.get(position):null);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LinearLayout layout;
            if (view == null)
            {
                // A recycled row is reused when given; the item layout's root is cast to
                // LinearLayout.
                layout =(LinearLayout) View.inflate(getContext(), R.layout.view_message_item, null);

            }
            else
            {
                layout = (LinearLayout) view;
            }
            LetterItemData itemData = letterItemDataList.get(i);
            TextView titleTv = (TextView) layout.findViewById(R.id.view_newsgroup_item_title);
            View view_background = layout.findViewById(R.id.view_background);
            titleTv.setText(itemData.getTitle());
            // Read letters show regular grey text on a transparent background; unread ones show
            // bold white text on a translucent grey background.
            if(itemData.isRead())
            {
                titleTv.setTypeface(Typeface.DEFAULT);
                titleTv.setTextColor(0xFF808080);
                view_background.setBackgroundColor(0x00000000);
            }
            else
            {
                titleTv.setTypeface(Typeface.DEFAULT_BOLD);
                titleTv.setTextColor(0xFFFFFFFF);
                view_background.setBackgroundColor(0x55555555);
            }

            TextView srcTimeTv = (TextView) layout.findViewById(R.id.view_newsgroup_item_source);
            srcTimeTv.setText(itemData.getTime());
            return layout;
        }

        public void setLetterGroupAdapterDataList(List<LetterItemData> dataList)
        {
            // Keeps the passed list itself, not a copy, then refreshes the list view.
            letterItemDataList = dataList;

            notifyDataSetChanged();
        }

        public void clearLetterItemDataList()
        {
            if(letterItemDataList!=null)
            {
                letterItemDataList.clear();
            }
            notifyDataSetChanged();
        }
    }

    public void newsStructChanged(DataStruct dataStruct)
    {
        synchronized (updateKey)
        {
            // The message comes from the shared pool and carries the reply as obj.
            Message msg = Message.obtain();
            msg.what = HANDLER_UPDATE;
            msg.obj = dataStruct;
            // Posting hands the reply to handleMessage on the handler's thread instead of touching
            // views on the calling thread.
            handler.sendMessage(msg);
        }
    }

    public class NewsListHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == HANDLER_UPDATE)
            {
                // The list is cleared before the type and row checks, so a reply with no rows, or
                // of another type, empties the shown data. The adapter is notified of the change
                // at once.
                letterItemDataList.clear();
                adapter.notifyDataSetChanged();
                DataStruct dataStruct = (DataStruct) msg.obj;
                if (dataStruct instanceof StuffLevelOneNewsStruct)
                {
                    struct = (StuffLevelOneNewsStruct) dataStruct;

                    // More than one row shows the list, exactly one row opens that letter
                    // directly, and zero rows leave the list empty.
                    if(struct.getRow()>1)
                    {
                        initViews(dataStruct);
                        adapter.setLetterGroupAdapterDataList(letterItemDataList);
                        isShow = true;
                    }
                    else if(struct.getRow() ==1)
                    {
                        EQAction action =  new EQGotoFrameAction(1,2727);
                        RuntimeParam param = new EQGotoParam(35,null);
                        String urls[] = struct.getData(URL);
                        String[] ids = struct.getData(ID);
                        // The single letter's id becomes the saved maxId, just as row 0 does in
                        // initViews.
                        saveIntSPValue(Integer.parseInt(ids[0]));
                        maxId = Integer.parseInt(ids[0]);
                        param.setValue(urls[0]);
                        action.setParam(param);

                        MiddlewareProxy.executorAction(action);
                        isShow = false;
                    }

                }
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // The close and message-center buttons each run a goto-frame action; other views are
        // ignored.
        if(view == closeBtn)
            {
                EQAction action = new EQGotoFrameAction(1,2790);
                MiddlewareProxy.executorAction(action);
            }
            else if(view == msgcenterBtn)
            {
                EQAction action = new EQGotoFrameAction(1,2822);
                MiddlewareProxy.executorAction(action);
            }
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // initUI runs after inflation so that findViewById can find the child views.
        initUI();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data)
    {
        // Only a param with value type 34 starts a request.
        if(data.getValueType() == 34)
        {
            try
            {
                // Nothing is requested when there is no user name.
                if(userInfo!=null && userInfo.getUserName()!=null)
                {
                // Only the user name is URL-encoded; a null user id is sent as an empty string.
                // For example, user "ab", id "7" and maxId 12 give base +
                // "&username=ab&userid=7&platform=gphone&id=12".
                String url = primaryUrl +
                        "&username=" + URLEncoder.encode(userInfo.getUserName().trim(), "UTF-8");
                String userid = (userInfo.getUserId() == null )? "" : userInfo.getUserId().trim();
                url = url + "&userid=" + userid +
                        "&platform=gphone&id=" + maxId;
                Logger2.log(TAG,url);
                requestInnerLetter(url);
                }
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void lock() {

    }

    @Override
    public void unlock()
    {
    }

    @Override
    public void changeInfoStatus(int status) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground()
    {

        // After the single-row jump has opened a letter, coming back to this screen runs the close
        // action instead of showing an empty list.
        if(!isShow)
        {
            EQAction action = new EQGotoFrameAction(1,2790);
            MiddlewareProxy.executorAction(action);
        }

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {

    }

    @Override
    public void handleStruct(DataStruct dataStruct)
        {
        // InfoUtils delivers the parsed reply here, and it is forwarded to the handler.
        newsStructChanged(dataStruct);
        }
}
