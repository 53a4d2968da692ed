package com.weldera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldera.R;
import com.weldera.api.ITOLiveResultActivity;
import com.weldera.api.live.ITOCwBaseLiveFragment;

import unnamed.Keep2;

/**
 * 活体检测的默认界面：相机预览；检测结束后按配置打开结果页
 */
@Keep2
public class ITOCwLiveFragment extends ITOCwBaseLiveFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ito_fragment_cw_live, container, false);
        cwCameraView = view.findViewById(R.id.cw_live_preview);
        return view;
    }

    @Override
    public void start2ResultPage(int livenessRet) {
        if (isStartActivity) {
            return;
        }
        super.start2ResultPage(livenessRet);
        boolean showPage = livenessRet == 618 ? mConfig.isShowSuccessResultPage() : mConfig.isShowFailResultPage();
        if (showPage && getActivity() != null) {
            ITOLiveResultActivity.start2LiveFrontResultActivity(getActivity(), livenessRet, mConfig.isFrontHack());
        }
        finishActivity();
    }
}
