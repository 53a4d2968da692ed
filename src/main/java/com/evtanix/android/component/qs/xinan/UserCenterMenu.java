/*
 * A home-page node that shows a vertical menu built from a JSON array held in the node entity's
 * data string. Each row shows a title, an optional subtitle and an icon picked by the current
 * theme. Data flows from setEnity or requestCache through parseItem into menuItems, and
 * onContentUpdate hands that same list to the adapter and starts icon downloads. A tap sends the
 * row's jump URL first to the router and then, for component jumps, to frame or page-navi actions,
 * with a login step when needed. init must have run, on inflate, before any entity arrives,
 * because parsing and updates touch menuList and adapter.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DensityUtils2;
import unnamed.FirstpageNodeEntity;
import unnamed.FrameIdProvider;
import unnamed.HtmlJumpHandler;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;
import unnamed.RuntimeParam;

public class UserCenterMenu extends AbsFirstpageNodeQs implements OnItemClickListener{

    /**
     * Once onContentUpdate runs, the adapter holds this same list object, so onItemClick's
     * position index matches the adapter's rows.
     */
    public ArrayList<MenuItem2> menuItems;
    public ListView menuList;
    public ListMenuAdapter adapter;

    public UserCenterMenu(Context context) {
        super(context);
    }

    public UserCenterMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void requestWeb(FirstpageNodeEntity firstpageNodeEntity, NodeDataCallback nodeDataCallback) {

    }

    @Override
    public void requestCache(FirstpageNodeEntity firstpageNodeEntity, NodeDataCallback nodeDataCallback) {
        // The callback is reached only with a non-null entity and data. On a parse error it gets
        // an empty list. The adapter keeps its earlier list until onContentUpdate passes this one.
        if (firstpageNodeEntity != null && firstpageNodeEntity.data != null) {
            menuItems = parseItem(firstpageNodeEntity.data);
            nodeDataCallback.notifyNodeDataArrive(menuItems);
        }
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The ListView can be looked up only after inflation, so this comes after the super call.
        init();
    }

    private void init() {
        menuItems = new ArrayList<MenuItem2>();
        menuList = (ListView) findViewById(R.id.user_center_grid_menu);
        // Rows draw their own divider view, so the list's built-in divider is turned off.
        menuList.setDividerHeight(0);
        adapter = new ListMenuAdapter();
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(this);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Colors are reapplied each time the node returns to the foreground, so a theme change
        // made while it was hidden still shows.
        initTheme();
    }

    /**
     * Each field is filled from one JSON key (title, secondtitle, imgurl, night_server_url,
     * jumpurl), and a missing key leaves the field null.
     */
    public class MenuItem2 {
        public String imageUrl;
        public String nightImageUrl;
        public String title;
        public String subtitle;
        public String jumpUrl;

        private MenuItem2() {}
    }

    /**
     * One holder is kept in each row view's tag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        public ImageView logo;
        public TextView titleText;
        public TextView subtitleText;
        public View divider;

        private ViewHolder() {}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The checks run in order: empty URL, router, router-only mode, then component jump. A URL
        // that fails every check does nothing.
        String jumpurl = menuItems.get(position).jumpUrl;
        if(TextUtils.isEmpty(jumpurl)){
            return;
        }
        if(handleJumpRouter(jumpurl)){
            // 处理router事件消耗掉后，马上返回，不处理其它。
            return;
        }

        if (isJumpOnlySupportRouter()) {
            return;
        }

        if(HxURLIntent.isComponentJumpAction(jumpurl)){
            // If the web id is missing or not numeric, parseInt throws, the exception is caught
            // and nextId stays 0.
            int nextId = 0;
            try {
                nextId = Integer.parseInt(HtmlJumpHandler.findWebId(jumpurl));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A result of -1 skips all handling. 0 selects a frame jump and 1 a page-navi jump.
            // Any other value, when logged in, leaves action null, so nothing runs.
            int componentJumpWtyw = HxURLIntent.isComponentJumpWtyw(jumpurl);
            if(-1 != componentJumpWtyw){
                // When not logged in, the login frame opens with EQGotoParam(5, nextId) attached,
                // carrying the target id.
                if(!MiddlewareProxy.getmRuntimeDataManager().isLoginState()){
                    gotoWeiTuoLogin(new EQGotoParam(5, nextId));
                }
                else{
                    EQGotoFrameAction action = null;
                    if(componentJumpWtyw == 0){
                        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                        // When the "login_junp_tempstack" setting equals 10000, the target action
                        // is either run directly or wrapped in RuntimeParam 53 with
                        // directJump=true and handed to frame 5003. The early return skips the
                        // common tail, so no EQGotoParam is attached here.
                        if (functionManager != null
                                && functionManager.getInt("login_junp_tempstack", 0) == 10000) {
                            EQGotoFrameAction gotoAction = new EQGotoFrameAction(1, nextId);
                            if (!MiddlewareProxy.ptLoginState()) {
                                EQGotoFrameAction loginAction = new EQGotoFrameAction(1, 5003);
                                RuntimeParam param = new RuntimeParam(53, gotoAction);
                                param.putExtraKeyValue("directJump", true);
                                loginAction.setParam(param);
                                MiddlewareProxy.executorAction(loginAction);
                            }
                            else {
                                // Same tab rule as the tail: target 4036 opens at tab index 3.
                                if (nextId == 4036) {
                                    gotoAction.setTabIndex(3);
                                }
                                MiddlewareProxy.executorAction(gotoAction);
                            }
                            return;
                        }

                        // Here the frame comes from the provider, not from nextId. Only id 2602 is
                        // swapped, to 4036, and only while ptLoginState holds. Example: provider
                        // gives 2602 and ptLoginState is true, so the action targets 4036.
                        int id2 = FrameIdProvider.getTradePageId();
                        if (id2 == 2602) {
                            if (MiddlewareProxy.ptLoginState()) {
                                //交易登陆状态下直接跳转
                                id2 = 4036;
                            }
                        }
                        // This path builds the action with first argument 0, while the flagged
                        // path above uses 1.
                        action = new EQGotoFrameAction(0, id2);
                    }else if(1 == componentJumpWtyw){
                        // A null map leaves action null, so nothing runs for this URL.
                        Map<String,Integer> map = HtmlJumpHandler.getWebAndPageNaviIds(jumpurl);
                        if(map != null){
                            action = new EQGotoPageNaviAction(1, map.get("pagenaviid").intValue(), map.get("webid").intValue());
                            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                            if (functionManager != null
                                    && functionManager.getInt("login_junp_tempstack", 0) == 10000) {
                                if (!MiddlewareProxy.ptLoginState()) {
                                    EQGotoFrameAction loginAction = new EQGotoFrameAction(1, 5003);
                                    RuntimeParam param = new RuntimeParam(53, action);
                                    param.putExtraKeyValue("directJump", true);
                                    loginAction.setParam(param);
                                    MiddlewareProxy.executorAction(loginAction);
                                }
                                else {
                                    MiddlewareProxy.executorAction(action);
                                }
                                return;
                            }
                        }
                        
                    }
                    
                    // The tab rule tests nextId, the id parsed from the URL, not the frame id
                    // chosen for a componentJumpWtyw of 0.
                    if(action != null){
                        action.setParam(new EQGotoParam(5, nextId));
                        if(nextId == 4036) {
                        	action.setTabIndex(3);
                        }
                        MiddlewareProxy.executorAction(action);
                    }
                }               
            }
        }
    }

    private void gotoWeiTuoLogin(EQGotoParam param){
        // Frame type 1 goes to the provider's login frame, and the caller's param says where to go
        // after login.
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, FrameIdProvider.getLoginFrameId());
        gotoFrameAction.setParam(param);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    public class ListMenuAdapter extends BaseAdapter {
        /**
         * Starts empty, so the list shows no rows until setItems supplies menuItems.
         */
        public ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.firstpage_node_user_list_menu_item, parent, false);
                holder.logo = (ImageView) convertView.findViewById(R.id.user_center_list_menu_img);
                holder.titleText = (TextView) convertView.findViewById(R.id.user_center_list_menu_text);
                holder.subtitleText = (TextView) convertView.findViewById(R.id.user_center_menu_sub_text);
                holder.divider = convertView.findViewById(R.id.user_center_divider_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Colors are set on every bind, not only when the row is created, so invalidateViews
            // after a theme change repaints recycled rows.
            convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_item_bg_color));
            holder.titleText.setText(items.get(position).title);
            // A null or empty subtitle hides the view with GONE, so the row collapses to the
            // title's height.
            if (!TextUtils.isEmpty(items.get(position).subtitle)) {
                holder.subtitleText.setText(items.get(position).subtitle);
                holder.subtitleText.setVisibility(VISIBLE);
            } else {
                holder.subtitleText.setVisibility(GONE);
            }
            Bitmap bitmap = null;
            // Theme 0 uses the day URL. Every other theme value uses the night URL here.
            if (ThemeManager.getCurrentTheme() == 0){
                bitmap = ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(), items.get(position).imageUrl, null, false);
            } else {
                bitmap = ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(), items.get(position).nightImageUrl, null, false);
            }
            // With no bitmap the image is cleared, so a recycled view shows no icon until the
            // icons finish downloading.
            holder.logo.setImageBitmap(bitmap);
            
            holder.titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_menu_text_color));
            holder.subtitleText.setTextColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_menu_sub_text_color));
            holder.divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_divider_color));
            return convertView;
        }

        /**
         * The list is stored by reference with no refresh, so the caller must call
         * notifyDataSetChanged.
         */
        public void setItems(ArrayList<MenuItem2> items) {
            this.items = items;
        }
    }

    private ArrayList<MenuItem2> parseItem(String data) {
        // Null or empty data returns an empty list without changing the list's visibility.
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<MenuItem2>();
        }
        ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            // Example: [{"title":"A"},{"jumpurl":"x"}] gives two items, the first with only a
            // title and the second with only jumpUrl. Both become rows, and the second has a null
            // title.
            for (int i = 0; i < jsonArray.length(); i++) {
                MenuItem2 item = new MenuItem2();
                JSONObject object = jsonArray.getJSONObject(i);
                if (object.has("title")) {
                    item.title = object.getString("title");
                }
                if (object.has("secondtitle")) {
                    item.subtitle = object.getString("secondtitle");
                }
                if (object.has("imgurl")) {
                    item.imageUrl = object.getString("imgurl");
                }
                if (object.has("night_server_url")) {
                    item.nightImageUrl = object.getString("night_server_url");
                }
                if (object.has("jumpurl")) {
                    item.jumpUrl = object.getString("jumpurl");
                }
                items.add(item);
            }
            postListVisibility(VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException, such as data that is not an array or an element that is not an
            // object, hides the list. It also drops items already parsed, so the result is empty
            // rather than partial.
            postListVisibility(GONE);
            items.clear();
        }
        return items;
    }

    /**
     * requestCache parses on the pool thread, so the list is shown and hidden on the main thread.
     */
    private void postListVisibility(final int visibility) {
        // Posting also lets parseItem return before the visibility change, which takes effect
        // later on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                menuList.setVisibility(visibility);
            }
        });
    }

    @Override
    public void setEnity(FirstpageNodeEntity enity) {
        super.setEnity(enity);
        // Parsing happens right away, so init must already have run.
        addNodeLocal();
    }

    private void addNodeLocal() {
        // If data is null, parseItem returns an empty ArrayList, so onContentUpdate still takes
        // the wrap-content path and shows no rows.
        menuItems = parseItem(getFirstpageNodeEnity().data);
        onContentUpdate(menuItems);
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    private void initTheme(){
        int color = ThemeManager.getColor(getContext(), R.color.xn_user_center_item_bg_color);
        setBackgroundColor(color);
        // The list gets the same background as the container. invalidateViews reruns getView so
        // each row also picks up the new theme colors.
        menuList.setBackgroundColor(color);
        menuList.invalidateViews();
    }

    /**
     * Returns true when the list is null or empty, when the theme is neither 0 nor 1, or when
     * every non-empty URL for the current theme is downloaded. Null items and empty URLs are
     * skipped. Example: with three items whose second icon is missing, the loop stops at the
     * second and returns false.
     */
    private boolean checkAllDownload(){
        boolean isAllAlreadyDown = true;
        if (menuItems != null && menuItems.size() > 0){
            for (MenuItem2 item : menuItems){
                if (item == null){
                    continue;
                }
                if (ThemeManager.getCurrentTheme() == 0){
                    if (!TextUtils.isEmpty(item.imageUrl)){
                        if (!checkDownLoad(item.imageUrl)){
                            isAllAlreadyDown = false;
                            break;
                        }
                    }
                    
                }else if (ThemeManager.getCurrentTheme() == 1){
                    if (!TextUtils.isEmpty(item.nightImageUrl)){
                        if (!checkDownLoad(item.nightImageUrl)){
                            isAllAlreadyDown = false;
                            break;
                        }
                    }
                }
            
            }
        }
        return isAllAlreadyDown;
    }

    private boolean checkDownLoad(String sourceUrl){
        return (ImageLoader.getInstance().isBitmapDownloaded(HexinApplication.getHxApplication(), sourceUrl));
    }
 
    private void getIcon(String sourceUrl){
        // A download starts only for icons not yet stored. Each completion rechecks every icon, so
        // the list refreshes once, when the last one arrives.
        if (!checkDownLoad(sourceUrl)){
            ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(), sourceUrl
                    , new ImageLoader.BitmapDownloadListener() {
                @Override
                public void onBitmapDownloadComplete() {
                    if (checkAllDownload()){
                        // Posting to the view moves the refresh onto the main thread.
                        UserCenterMenu.this.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }, true);
        }
    }

    // 去下载所有的部分
    private void downloadLogoIcon() {
        if (menuItems != null && menuItems.size() > 0){
            int menuSize = menuItems.size();
            for (int i = 0; i < menuSize; i++) {
                if (menuItems.get(i) != null){
                    // The day URL is the default, and theme 1 switches to the night URL, matching
                    // checkAllDownload's choice.
                    String sourceUrl = menuItems.get(i).imageUrl ;
                    if (ThemeManager.getCurrentTheme() == 0){
                        sourceUrl = menuItems.get(i).imageUrl ;
                    } else if (ThemeManager.getCurrentTheme() == 1){
                        sourceUrl = menuItems.get(i).nightImageUrl ;
                    }
                    getIcon(sourceUrl);
                }
             }   
        }    
    }
   
    @Override
    public void onContentUpdate(Object obj) {
        // Anything other than an ArrayList collapses the node to height 0 under new LinearLayout
        // params.
        if (!(obj instanceof ArrayList)) {
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Existing params are kept and only their height changes. New ones are created only if the
        // view has none yet.
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else  {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        setLayoutParams(params);
        adapter.setItems(menuItems);
            // Downloads start only if some current-theme icon is missing. The refresh runs either
            // way, so rows show at once and their icons fill in later.
            if (!checkAllDownload()){
                downloadLogoIcon();
            }
            adapter.notifyDataSetChanged();
            // Runs last, once the adapter holds the new list and has been notified.
            DensityUtils2.setListViewHeightBasedOnChildren(menuList);
        }
    
}
