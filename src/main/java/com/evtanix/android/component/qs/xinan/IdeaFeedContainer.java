/*
 * Shows a first-page node as a clickable title bar, with the jump URL taken from the node's JSON
 * data. setEnity sets the title, stores the first JSON element's jumpurl in mURL, and applies the
 * theme colours. A click on the title bar then checks the version, tries the router, and finally
 * opens the URL. The view fields are filled in onFinishInflate, so setEnity and theme changes rely
 * on inflation having finished. The request and content-update hooks are empty, so the node loads
 * no data of its own.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HtmlJumpHandler;
import unnamed.NodeDataCallback;
import unnamed.FirstpageNodeEntity;

public class IdeaFeedContainer extends AbsFirstpageNodeQs implements View.OnClickListener{

    public TextView title;

    public RelativeLayout titleLayout;

    /**
     * Keeps its previous value when the JSON data is missing, empty or has no jumpurl key.
     */
    public String mURL;

    public IdeaFeedContainer(Context context) {
        super(context);
    }

    public IdeaFeedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The title and titleLayout fields stay null until this lookup runs after inflation.
        initView();
    }

    private void initView(){
        titleLayout = (RelativeLayout) findViewById(R.id.titlebar);
        titleLayout.setOnClickListener(this);
        title = (TextView) findViewById(com.evtanix.R.id.title);
    }

    @Override
    public void requestWeb(FirstpageNodeEntity entity, NodeDataCallback callback) {

    }

    @Override
    public void requestCache(FirstpageNodeEntity entity, NodeDataCallback callback) {

    }

    @Override
    public void onContentUpdate(Object o) {

    }

    @Override
    public void setEnity(FirstpageNodeEntity entity) {
        super.setEnity(entity);
        // Order matters here: parseData reads the entity stored by super.setEnity, and a null
        // entity shows an empty title.
        title.setText(entity == null ? "" : entity.nodeTitle);
        parseData();
        initTheme();
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_item_bg));
        title.setTextColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_menu_text_color));
    }

    private void parseData(){
        if(firstpageNodeEnity == null || TextUtils.isEmpty(firstpageNodeEnity.jsonData)){
            return;
        }
        try {
            // Only element 0 is read, so for [{"jumpurl":"a"},{"jumpurl":"b"}] mURL becomes "a".
            // Malformed JSON is only logged.
            JSONArray hUserArray = new JSONArray(firstpageNodeEnity.jsonData);
            if (hUserArray.length() > 0) {
                JSONObject categoryList = hUserArray.getJSONObject(0);
                if (categoryList.has("jumpurl")) {
                    mURL = categoryList.getString("jumpurl");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleLayout){
            // When isVersionSupport rejects the URL's versioncode parameter, a dialog shows
            // versiontip and no jump happens.
            Map<String, String> params = HexinUtils.parseJumpUri(mURL);
            if (params != null){
                String versionCode = params.get("versioncode");
                if (!isVersionSupport(versionCode)) {
                    String versionTip = params.get("versiontip");
                    showNotSupportDialog(versionTip);
                    return;
                }
            }
            // Router handling comes first. If it takes the URL, or the node allows only router
            // jumps, nothing else opens.
            if (handleJumpRouter(mURL)) {
                return;
            }
            if (isJumpOnlySupportRouter()) {
                return;
            }
            // Any non-empty value under the parameter named by the browser_back_type string marks
            // the page as external.
            boolean external = false;
            if (params != null){
                String externalValue = params.get(getResources().getString(R.string.browser_back_type));
                if (!TextUtils.isEmpty(externalValue)){
                    external = true;
                }
            }
            HxURLIntent intentUrl = new HxURLIntent();
            String nodeTitle = firstpageNodeEnity == null ? "" : firstpageNodeEnity.nodeTitle;
            // HTTP URLs open as a web page titled with the node title. Other URLs go through
            // HxURLIntent, with the hosting context cast to an Activity.
            if (HxURLIntent.isHttpHeader(mURL)) {
                HtmlJumpHandler.openWebPageWithParams(mURL, nodeTitle, 2804, "no", external);
            } else {
                intentUrl.urlLoading(null, mURL, null, null, (Activity) getContext(), null,true, nodeTitle);
            }
        }
    }
}
