package com.weldera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldera.R;
import com.weldera.api.ITOLiveResultActivity;
import com.weldera.api.base.ITOCwBaseFragment;

import unnamed.Keep2;

/**
 * 活体检测结果页：618 为通过，其余结果码为失败
 */
@Keep2
public class ITOCwLiveResultFragment extends ITOCwBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ito_fragment_cw_live_result, container, false);
        int code = getArguments() == null ? 706 : getArguments().getInt(ITOLiveResultActivity.KEY_RESULT_CODE, 706);
        TextView result = view.findViewById(R.id.cw_live_result);
        result.setText(code == 618 ? getString(R.string.cw_live_result_success)
                : getString(R.string.cw_live_result_fail, code));
        view.findViewById(R.id.cw_live_result_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        return view;
    }
}
