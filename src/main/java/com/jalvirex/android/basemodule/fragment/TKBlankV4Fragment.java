/*
 * androidx version of the headless result fragment. startForResult stores the callback under the
 * request code before launching the activity. onActivityResult takes that callback out of the map
 * and calls it, and setRetainInstance keeps pending callbacks across configuration changes.
 */
package com.jalvirex.android.basemodule.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvirex.android.basemodule.interf.IRequestCallback;
import com.jalvirex.android.basemodule.utils.TKLogUtil;

import java.util.HashMap;
import java.util.Map;

public class TKBlankV4Fragment extends Fragment {

    /**
     * A second put with the same request code overwrites the earlier callback, so only the newest
     * one receives the result.
     */
    public Map<Integer, IRequestCallback> mCallbacks = new HashMap<Integer, IRequestCallback>();

    public static TKBlankV4Fragment newInstance() {
        Bundle args = new Bundle();
        TKBlankV4Fragment fragment = new TKBlankV4Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Taking the entry out means a later result with the same code finds nothing and only
        // logs.
        IRequestCallback callback = mCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        } else {
            TKLogUtil.d("onActivityResult of TKBlankV4Fragment:callback==null");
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
