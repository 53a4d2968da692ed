/*
 * Displays a disclaimer screen: once its layout is inflated, it fills a text view with text read
 * from a named file and sends taps on the title back button to the hosting activity's back(). It
 * must be inflated inside LoginAndRegisterActivity, because onFinishInflate casts its context to
 * that type.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.io.IOException;
import java.io.InputStream;

import unnamed.IoUtils;
import unnamed.StorageUtil;

public class GJDisclaimer extends LinearLayout implements View.OnClickListener {

    /**
     * Name handed to FileUtils.openInputStream; a null stream from that call leaves the text
     * unset.
     */
    public static final String FILE_NAME_DISCLAIMER_GJ = "guojin_disclaimer.txt";
    public TextView mDisclaimerGJ;
    public Button btnBack;
    public LoginAndRegisterActivity activity;


    public GJDisclaimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GJDisclaimer(Context context) {
        super(context);
    }



    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Any other context makes this cast throw ClassCastException during inflation.
        activity = (LoginAndRegisterActivity) this.getContext();
        mDisclaimerGJ = (TextView) findViewById(R.id.disclaimer_gj);
        String content = readFileDisclaimerGJ();
        // If nothing was read, the text view keeps whatever text the layout gave it.
        if (content != null) {
            mDisclaimerGJ.setText(content);
        }
        btnBack = (Button) findViewById(R.id.btn_title_back);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This view registers itself only on btnBack, so other views are ignored.
        if (view == btnBack) {
            activity.back();
        }
    }

    /**
     * 读取免责声明
     */
    private String readFileDisclaimerGJ() {
        InputStream in = FileUtils.openInputStream(FILE_NAME_DISCLAIMER_GJ);
        if (in != null) {
            int size = -1;
            try {
                // available() must be positive. If it fails, size stays -1, and both that and
                // 0 return null.
                size = in.available();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (size > 0) {
                // Only the bytes read are kept; they are decoded once, with the platform default
                // charset, and the stream is closed.
                return StorageUtil.readStreamAsString(in);
            }
            // This line is reached only when the size was zero or unknown, so the stream is
            // released before null is returned.
            IoUtils.close(in);
        }
        return null;
    }
}
