package com.weldera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldera.R;
import com.weldera.api.ITOLiveActivity;
import com.weldera.api.base.ITOCwBaseFragment;

import unnamed.Keep2;

/**
 * 活体检测前的说明页：点开始进入检测界面
 */
@Keep2
public class ITOCwLiveStartFragment extends ITOCwBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ito_fragment_cw_live_start, container, false);
        view.findViewById(R.id.cw_live_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ITOLiveActivity.class));
                finishActivity();
            }
        });
        return view;
    }
}
