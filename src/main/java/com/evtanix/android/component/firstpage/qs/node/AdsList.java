/*
 * Chooses the ad node's layout, reports whether its view still needs inflating or adding, and
 * binds that view once to the creator's shared mAdsYunYing field; later initNodeView calls only
 * reset its show mode.
 */
package com.evtanix.android.component.firstpage.qs.node;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.AdsYunYingQsAd;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.DeviceUtil2;

public class AdsList extends BaseNode {

    /**
     * Applied via setParams only on the first binding in initNodeView.
     */
    public int width;
    public int height;

    public AdsList(){

    }

    public AdsList(int layoutId) {
        super(layoutId);
        this.layoutId = layoutId;
    }

    /**
     * 云营广告板块
     */
    @Override
    public int getTid() {
        return KEY_ADS_LIST;
    }

    @Override
    public int getLayoutId() {

        // Zero means no layout was given, so the floating-node check picks one on each call.
        if(layoutId == 0){
            if (DeviceUtil2.isFirstpageFloatingNodeShown(HexinApplication.getHxApplication())) {
                //分段互动
                return R.layout.firstpage_node_ad_with_floatingnode;
            } else {
                return R.layout.firstpage_node_adsyunying_qs;
            }
        }
        return layoutId;
    }

    @Override
    public boolean addNodeView(LinearLayout parentView, AbsFirstpageNodeQs oPageNode) {
        // The ads_yunying id is set in initNodeView, so this is true only before the view joins
        // this parent.
        return parentView.findViewById(R.id.ads_yunying) == null ? true : false;
    }

    @Override
    public boolean infalteView(FirstpageNodeCreatorQs firstpageNodeCreator) {
        // True until initNodeView stores the view.
        return firstpageNodeCreator.mAdsYunYing == null ? true : false;
    }

    @Override
    public View initNodeView(FirstpageNodeCreatorQs firstpageNodeCreator, View oView, int index) {
        if (firstpageNodeCreator.mAdsYunYing == null) {
            firstpageNodeCreator.mAdsYunYing = (AdsYunYingQsAd) oView;
            firstpageNodeCreator.mAdsYunYing.setId(R.id.ads_yunying);
            firstpageNodeCreator.mAdsYunYing.setParams(width, height);
        }
        // Index 0 gives show mode 0; any other index, e.g. 3, gives mode 1.
        if (index == 0) {
            firstpageNodeCreator.mAdsYunYing.setAdShowMode(0);
        } else {
            firstpageNodeCreator.mAdsYunYing.setAdShowMode(1);
        }
        return firstpageNodeCreator.mAdsYunYing;
    }
}
