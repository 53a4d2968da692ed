/*
 * Base fragment that declares the same four setup hooks as TKActivity. It forwards startTask to
 * its host, and the callback is dropped if the host is not a TKFragmentActivity or the fragment is
 * detached.
 */
package com.android.jalvirex.framework.compatible;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class TKFragment extends Fragment{
    
    public TKFragment(){
        
    }
    
    public void startTask(CallBack.SchedulerCallBack callBack){
        FragmentActivity activity = getActivity();
        if(activity instanceof TKFragmentActivity){
            ((TKFragmentActivity) activity).startTask(callBack);
        }
    }
    
    public abstract void findViews();
    public abstract void setListeners();
    public abstract void initViews();
    public abstract void initData();
}
