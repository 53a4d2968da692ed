/*
 * A TextView that, after inflation, replaces every "{@versionName}" in its layout text with the
 * app version name from the runtime data manager, or with an empty string when no manager is
 * available. For example, "Version {@versionName}" becomes "Version " followed by the version
 * name.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeDataManager;

    public class AboutVersionText extends TextView {
    
    public AboutVersionText(Context context) {
        super(context);
    }

    public AboutVersionText(Context arg0, @Nullable AttributeSet arg1) {
        super(arg0, arg1);
    }

    public AboutVersionText(Context arg0, @Nullable AttributeSet arg1, int arg2) {
        super(arg0, arg1, arg2);
    }

    /**
     * This four-argument View constructor exists only from API 21, as the annotation marks.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AboutVersionText(Context arg0, @Nullable AttributeSet arg1, int arg2, int arg3) {
        super(arg0, arg1, arg2, arg3);
    }
    
    public void onFinishInflate() {        
        super.onFinishInflate();
        String versionName = "";
        RuntimeDataManager runtimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            versionName = runtimeDataManager.getVersionName();
        }
        // String.replace swaps every occurrence. It runs once at inflate, so text set later is not
        // filled in.
        setText(getText().toString().replace("{@versionName}", versionName));
    }
}
