/*
 * Handles the domain white-list part of group data. It stores the switch value from the entry and
 * stops if WhiteListManager2 then reports the switch as off. Otherwise it checks the change value,
 * and if that value is allowed, it fetches the list on a pool thread and saves it. Failures are
 * logged under the AM_ADS tag and not rethrown.
 */
package com.evtanix.android.group;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GroupHandler;
import unnamed.Logger2;
import unnamed.ThreadPoolManager;
import unnamed.WhiteListManager2;

public class WhiteListGroupHandler implements GroupHandler {

    public static final String TAG = "AM_ADS";
    public static final String C_TAG = "WhiteListGroupHandler";
    public static final String WHITELISTCHANGE_KEY = "whiteListChange";
    public static final String SWITCH_KEY = "gphoneswitch";

    @Override
    public void onReceiveGroup(String groupString) {
        if (TextUtils.isEmpty(groupString)){
            Logger2.error(TAG,C_TAG+"_onReceiveGroup: groupString is null");
            return ;
        }
        try {
            Logger2.info(TAG,"onReceiveGroup: groupString="+groupString);
            JSONObject channelGroupObj = new JSONObject(groupString);
            String whiteListStr = channelGroupObj.optString(GroupManager.whiteListKey);
            if (TextUtils.isEmpty(whiteListStr)){
                Logger2.error(TAG,C_TAG+"_onReceiveGroup: groupString has no key of "+GroupManager.whiteListKey);
                return ;
            }
            JSONObject whiteListJson = new JSONObject(whiteListStr);
            String switchTemp = whiteListJson.optString(SWITCH_KEY);
            // The switch value is persisted before the check, so it is saved whether or not
            // processing continues.
            WhiteListManager2.persistLocal(switchTemp);
            boolean switchState = WhiteListManager2.isSwitchOn();
            if (!switchState){
                Logger2.info(TAG,C_TAG+"_onReceiveGroup: switch is off, so return.");
                return ;
            }
            String whiteListChange = whiteListJson.optString(WHITELISTCHANGE_KEY);
            // The same change value is checked here, sent as the time query parameter, and handed
            // to stuffDataAndSaveToLocal with the response.
            boolean urlAllowed = WhiteListManager2.isAllowedUrl(whiteListChange);
            if(urlAllowed) {
                requestWhiteListData(whiteListChange);
            }
        }catch (JSONException e){
            e.printStackTrace();
            Logger2.error(TAG,C_TAG+"_onReceiveGroup: JSONException="+e);
        }catch (Exception e){
            Logger2.error(TAG,C_TAG+"_onReceiveGroup: Exception="+e);
        }
    }

    /**
     * Runs on a pool thread, not the caller's. The URL is the whitelist_url string resource with
     * "?time=" and the change value appended unencoded; for example, change value v5 gives the
     * resource URL followed by ?time=v5.
     */
    private void requestWhiteListData(final String changeTime) {
        ThreadPoolManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String url = HexinApplication.getHxApplication().getString(R.string.whitelist_url);
                String fullUrl = url.concat("?time=").concat(changeTime);
                // Whatever requestJsonString returns is passed on together with the change value
                // to be stored.
                String dataResult = HexinUtils.requestJsonString(fullUrl);
                WhiteListManager2.stuffDataAndSaveToLocal(dataResult,changeTime);
            }
        });
    }
}
