/*
 * Shows a paged list of news rows, each with a title, publication date, stock name and code,
 * filtered by a keyword chosen in a NewsLhggTopView. dealShowDataList marks each incoming row with
 * a "show_time" flag, so a date header appears only where the date differs from the row before,
 * carrying on from the last row already loaded. getRealView binds rows from those maps. A tap on a
 * row records it as read and opens a web detail page, and a tap on the code area opens the stock
 * page. The field type is set to the first keyword in onFinishInflate and replaced in doClick, and
 * getUrl encodes it into each request.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.Logger2;

public class NewsLhgg extends NewsShenGangListView implements NewsLhggTopView.TopClickListener{

    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder{

        public TextView titleView;
        public TextView timeView;
        public TextView stockNameView;
        public TextView stockCodeView;
        public LinearLayout timeArea;//显示时间的区域
        public LinearLayout codeArea;
        public LinearLayout contentArea;
        
    }
    
    /**
     * Keys read from each row map; TRADINGCODE holds "name|code".
     */
    public static final String TITLE = "TITLE";
    public static final String TRADINGCODE = "TRADINGCODE";
    public static final String PUBDATE = "PUBDATE";
    
    public NewsLhggTopView topview;
    /**
     * Current keyword; getUrl URL-encodes it into the keywords parameter of every non-limited
     * request.
     */
    public String type;
    public String [] array;
    
    public NewsLhgg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsLhgg(Context context) {
        super(context);
    }

    public NewsLhgg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dealShowDataList(List<Map<String, String>> tempList) {
        
        // A null or empty page leaves the rows unmarked and does nothing else.
        if (tempList == null || tempList.size() <= 0) {
            return;
        }

        String lastDate = "";
            
        // Seeding lastDate from the last row already shown keeps an appended page from repeating a
        // header when its first row has the same date.
        if (currentList != null && currentList.size() > 0) {
            
            int lastIndex = currentList.size() - 1;
            Map<String, String> map = currentList.get(lastIndex);
            if (map != null)
            {
                if(!TextUtils.isEmpty(map.get(PUBDATE)))
                {
                    lastDate = map.get(PUBDATE);
                }
            }
        }

        // Example: dates A, A, B give flags true, false, true. A row with an empty date gets false
        // and leaves lastDate unchanged, so the next dated row is compared with the last non-empty
        // date.
        for (int i = 0; i < tempList.size(); i++) {
            Map<String, String> map = tempList.get(i);
            
            String time = map.get(PUBDATE);
            
            if(!TextUtils.isEmpty(time))
            {  
                if (!lastDate.equals(time)) {
                    map.put("show_time", "true");
                    lastDate = time;
                }else {
                    map.put("show_time", "false");
                }
            }else{
                map.put("show_time", "false");
            }
            
        }
            
    }
    
    @Override
    public void doClick(String type) {
        
        // The keyword is stored before request() because getUrl reads it while building the new
        // query.
        this.type = type;
        
        // Reset and clear run first, so the new keyword's results start from a fresh list and are
        // not appended to the old one.
        reset();
        clearList();
        
        request();
        
    }
    
    @Override
    public View getRealView(int position, View convertview, ViewGroup parent, List<Map<String, String>> tempList) {
        
        View view = null;
        ViewHolder h = null;
        
        if (convertview == null) {
            h = new ViewHolder();
            
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertview = layoutInflater.inflate(R.layout.lhgg_item, null);
            
            h.titleView = (TextView) convertview.findViewById(com.evtanix.R.id.title);
            h.timeView = (TextView) convertview.findViewById(com.evtanix.R.id.time);
            h.timeArea = (LinearLayout) convertview.findViewById(R.id.timearea);
            h.codeArea = ((LinearLayout) convertview.findViewById(R.id.code_area));
            h.stockCodeView = (TextView) convertview.findViewById(R.id.stockcode);
            h.stockNameView = (TextView) convertview.findViewById(R.id.stockname);
            h.contentArea = ((LinearLayout) convertview.findViewById(com.evtanix.R.id.content));
            
            convertview.setTag(h);
            view = convertview;
            
        }else {
            h = (ViewHolder) convertview.getTag();
            view = convertview;
        }
        
        final Map<String, String> map =  tempList.get(position);
        
        // An empty or null map returns the row without rebinding any of its views.
        if(map == null || map.size() < 1)
        {
            return view;
        }
        
        final String time = map.get(PUBDATE);
        String show_time = map.get("show_time");
        
        if ("true".equals(show_time)) {
            h.timeArea.setVisibility(View.VISIBLE);
        }else {
            h.timeArea.setVisibility(View.GONE);
        }
        
        if(!TextUtils.isEmpty(time)){
            h.timeView.setText(time);
        }
        
        h.titleView.setText(map.get(TITLE));
        
        final String traingcode = map.get(TRADINGCODE);
        if (traingcode == null) {
            return view;
        }
        // The split is on a literal pipe, so "name|code" yields the stock name at index 0 and the
        // code at index 1.
        String [] splitCodes = traingcode.split("\\|");
        
        if (null == splitCodes || splitCodes.length < 2 ) {
            return null;
        }
        
        final String stockname = splitCodes[0];
        final String code = splitCodes[1];
        h.stockNameView.setText(stockname);
        
        String sixcode = code;
        // Codes longer than 6 characters lose their first two characters. Example: "sh600000"
        // becomes "600000". Shorter codes are shown and passed to goStockPage as they are.
        if(!TextUtils.isEmpty(code) && code.length() > 6)
        {
            sixcode = code.substring(2, code.length());
        }
        h.stockCodeView.setText(sixcode);
        
        // Colours are read from ThemeManager on every bind, so rows bound after a theme change
        // pick up the new palette.
        final int textReadColor = ThemeManager.getColor(getContext(),R.color.sg_content_zy);
        final int textUnReadColor = ThemeManager.getColor(getContext(), R.color.new_gray_2);
        final String hxcode = sixcode;
        // The listener captures this row's map, so putting "isread" into it is seen by the next
        // bind of the same position.
        view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {

               // Only the first tap records the read; later taps skip straight to opening the
               // detail.
               if(!"true".equals(map.get("isread")))
               {
                   try
                   {
                       map.put("isread", "true");
                       
                       ((TextView) view.findViewById(com.evtanix.R.id.title))
                           .setTypeface(Typeface.DEFAULT);
                       ((TextView) view.findViewById(com.evtanix.R.id.title)).setTextColor(textReadColor); 
                       
                       String pubdate = map.get(PUBDATE);
                       // Values shorter than 12 characters are treated as date-only, so a
                       // yyyy-MM-dd value gains " 00:00:00" to match the formatter's pattern.
                       if(TextUtils.isEmpty(pubdate) || pubdate.length() < 12){
                           pubdate = pubdate.trim() + " 00:00:00";
                       }
                       SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                       Date dateTime;
                       try
                       {
                           // A parse failure or a non-numeric ID is caught here, after the read
                           // flag and title style have already been applied.
                           dateTime = formatter.parse(pubdate);
                           MiddlewareProxy.insertNewsReaded(Long.parseLong(map.get("ID")), null, dateTime.getTime());
                       }
                       catch (Exception e)
                       {
                           e.printStackTrace();
                       }
                       
                   }
                   catch (Exception e)
                   {
                       e.printStackTrace();
                   } 
               }
               
               // The detail page opens whether or not recording the read succeeded.
               goWebDetail(map.get("ID"));
               
            }
        });
        
        
        if("true".equals(map.get("isread")))
        {
            h.titleView.setTextColor(textReadColor);  
        }
        else
        {
            h.titleView.setTextColor(textUnReadColor);
        }
        
        h.timeView.setTextColor(ThemeManager.getColor(getContext(), R.color.tabbar_dark_color));
        
        h.codeArea.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.codearea_bg));
        
        h.contentArea.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.sg_white_bg));
        h.timeView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.sg_white_bg));
        
        // The code area has its own listener, so tapping it opens the stock page instead of the
        // news detail.
        h.codeArea.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                goStockPage(stockname, hxcode);
            }
        });
      
        return view;
    }

    
    /**
     * Saves the stock info through MiddlewareProxy before executing the jump action that carries
     * it.
     */
    private void goStockPage(String stockName, String stockCode) {

        isItemClick = true;

        int actionId = 2205;
        EQAction action = new EQGotoUnknownFrameAction(1, actionId, (byte) 1);
        EQBasicStockInfo info = new EQBasicStockInfo(stockName, stockCode, null);
        EQGotoParam param = new EQGotoParam(1, info);
        param.setUsedForAll();
        action.setParam(param);
        MiddlewareProxy.updateStockInfoToDb(info);
        MiddlewareProxy.executorAction(action);

    }

    /**
     * Builds the detail URL from webUrl plus the servicehost and id parameters, and passes it with
     * the page title under the keys zx_title and zx_url.
     */
    private void goWebDetail(String menuid) {
        isItemClick = true;

        int actionId = 5009;
        int pageId = 19;
        String lookurl = webUrl + "&servicehost=20602"
                + "&id=" + menuid;

        String title = this.getResources().getString(R.string.shengang_lhgg);

        Map<String, String> imap = new HashMap<String, String>();

        {
            imap.put("zx_title", title);
            imap.put("zx_url", lookurl);
        }

        EQAction act = new EQGotoFrameAction(1, actionId);
        act.setParam(new EQGotoParam(pageId, imap));
        MiddlewareProxy.executorAction(act);

    }

    
    /**
     * In limited mode, page 1 is requested with maxShowLine rows, ignoring both page and type.
     * Otherwise 30 rows are requested per page, e.g. page 2 gives "&page=2&rows=30&keywords="
     * followed by the encoded keyword. The %s is filled only after the other parts are joined. If
     * an exception is thrown, whatever URL was built so far is returned, which can be the empty
     * string.
     */
    @Override
    public String getUrl(int page) {
        
        String url = "";
        
        try {
            
            if (isLimitLine) {
                
                url = originalURL + "&page=1"+"&rows="+maxShowLine;
            }
            else {
                
                url = originalURL + "&page=" + page+"&rows="+30+"&keywords=%s";
                url = String.format(url, URLEncoder.encode(type));
                
               
            }
            
            
            Logger2.log("NewsLhgg", " url = "+url);

          

        } catch (Exception e) {
            
            e.printStackTrace();
            
        } 
        
        return url;
    }

    
    /**
     * The default keyword comes from array[0] of the same resource NewsLhggTopView uses, matching
     * that view's first tab, which starts highlighted.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        
        array = getResources().getStringArray(R.array.news_lhgg_top);
        
        type = array[0];
        
    }
    
    
    
    @Override
    public void onForeground() {
        
        super.onForeground();
        
    }

    /**
     * Until this is called, the top view has no listener, and taps on its tabs change nothing.
     */
    public void setTopView(NewsLhggTopView topview) {
        
        this.topview  =topview;
        
        topview.setILhggTopClickListener(this);
        
    }
    
}
