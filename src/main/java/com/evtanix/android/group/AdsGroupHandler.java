/*
 * Handles the ad part of group data. It reads a group id and a flag from the ad entry, falling
 * back to the default-ad entry when either is empty. It then compares the pair with the one stored
 * in shared preferences. A matching pair loads the ads held from before, and any other pair
 * requests new ones.
 */
package com.evtanix.android.group;

import android.text.TextUtils;

import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.plat.android.HexinApplication;

import org.json.JSONObject;

import unnamed.GroupHandler;
import unnamed.SharedPrefUtils;

/**
 * 广告组播.
 */

public class AdsGroupHandler implements GroupHandler {

    @Override
    public void onReceiveGroup(String groupString) {
        if (TextUtils.isEmpty(groupString)){
            return;
        }
        try {
            JSONObject adJson = new JSONObject(groupString);
            JSONObject dataJson = null;
            String data = adJson.optString(GroupManager.adKey);
            JSONObject defaultDataJson = null;
            // The ad entry is itself a JSON string. If it fails to parse, dataJson simply stays
            // null, and the default entry is tried instead.
            try {
                if(!TextUtils.isEmpty(data)) {
                    dataJson = new JSONObject(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String groupid = null, adflag = null;
            if (dataJson != null) {
                groupid = dataJson.optString("groupid");
                adflag = dataJson.optString("flag");
            }
            // When the default entry parses, both values are taken from it. Otherwise the values
            // from the ad entry are kept.
            if (TextUtils.isEmpty(groupid) || TextUtils.isEmpty(adflag)) {
                String defaultData = adJson.optString(GroupManager.adDefaultKey);
                try {
                    if(!TextUtils.isEmpty(defaultData)) {
                        defaultDataJson = new JSONObject(defaultData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (defaultDataJson != null) {
                    groupid = defaultDataJson.optString("groupid");
                    adflag = defaultDataJson.optString("flag");
                }
            }
            // Nothing is loaded or requested unless both values are non-empty.
            if (!TextUtils.isEmpty(groupid) && !TextUtils.isEmpty(adflag)) {
                String adGroupId = SharedPrefUtils.getString(HexinApplication.getHxApplication(), "sp_group_ad",
                        "groupid");
                String adFlag = SharedPrefUtils.getString(HexinApplication.getHxApplication(), "sp_group_ad",
                        "adflag");
                // For example, a stored "g1"/"f1" and a received "g1"/"f1" call loadOldAds. A
                // received "g1"/"f2" calls requestNewAds.
                if (TextUtils.equals(adGroupId, groupid) && TextUtils.equals(adFlag, adflag)) {
                    HxAdManager.getInstance(HexinApplication.getHxApplication()).loadOldAds(groupid, adflag);
                } else {
                    HxAdManager.getInstance(HexinApplication.getHxApplication()).requestNewAds(groupid, adflag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
