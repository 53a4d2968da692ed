/*
 * Shows channel ads for a flag read from this source's channel-ad entry in the group JSON. The ads
 * are shown only when the stored show count for that flag is zero.
 */
package com.evtanix.android.group;

import android.text.TextUtils;

import com.evtanix.android.component.ad.ChannelAd;
import com.evtanix.plat.android.HexinApplication;

import org.json.JSONObject;

import unnamed.GroupHandler;
import unnamed.SharedPrefUtils;

public class ChannelAdsGroupHandler implements GroupHandler {

    @Override
    public void onReceiveGroup(String groupString) {
        if (TextUtils.isEmpty(groupString)) {
            return;
        }
        try {
            JSONObject channelGroupObj = new JSONObject(groupString);
            String data = channelGroupObj.optString(GroupManager.channelAdKey);
            // A missing entry yields an empty string. Parsing it throws, which the catch below
            // absorbs, so nothing is shown.
            JSONObject channelBodyJson = new JSONObject(data);
            String flag = channelBodyJson.optString("flag");
            if (!TextUtils.isEmpty(flag)) {
                // The lookup includes the flag, so each flag has its own count. The default of 0
                // means a flag with no stored count is shown.
                int showCount = SharedPrefUtils.getInt(HexinApplication.getHxApplication(), "_sp_channelad_show" + flag,
                        "sp_channelad_show", 0);
                if (showCount == 0) {
                    ChannelAd.getInstance().showChannelAds(flag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
