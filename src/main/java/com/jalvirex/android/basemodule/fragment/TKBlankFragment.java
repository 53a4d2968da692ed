/*
 * Headless platform fragment that starts activities for a result and sends each result back to the
 * callback registered under its request code. startForResult records the callback before
 * launching, and onActivityResult removes it and then invokes it. Retaining the instance keeps the
 * callback map through configuration changes.
 */
package com.jalvirex.android.basemodule.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.jalvirex.android.basemodule.interf.IRequestCallback;
import com.jalvirex.android.basemodule.utils.TKLogUtil;

import java.util.HashMap;
import java.util.Map;

public class TKBlankFragment extends Fragment {

    /**
     * Keyed by request code, so registering the same code twice replaces the earlier callback.
     */
    public Map<Integer, IRequestCallback> mCallbacks = new HashMap<Integer, IRequestCallback>();

    public static TKBlankFragment newInstance() {
        Bundle args = new Bundle();
        TKBlankFragment fragment = new TKBlankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // remove consumes the entry, so each registration fires once and finished requests do not
        // pile up. An unknown or already used code only logs.
        IRequestCallback callback = mCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        } else {
            TKLogUtil.d("onActivityResult of TKBlankFragment:callback==null");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void startForResult(Intent intent, int code, IRequestCallback callback) {
        mCallbacks.put(code, callback);
        startActivityForResult(intent, code);
    }
}
