/*
 * Disclaimer page that, once inflated, sets its title in the shared navigation bar and fills a
 * text view from a bundled asset file. When loadDisclaimerText returns null, the text view keeps
 * its layout text.
 */
package com.evtanix.android.component.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.io.IOException;
import java.io.InputStream;

import unnamed.RequestSender;

public class GuoJinMoreDisclaimer extends LinearLayout {
	private TextView disclaimerText;
	private NewsMoreNaviBar naviBar;

	public GuoJinMoreDisclaimer(Context context) {
		super(context);
	}

	public GuoJinMoreDisclaimer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sizes the buffer from available() and appends the buffer after each read. It returns null
	 * when the asset is missing, when available() fails or reports zero, or when a read fails.
	 */
	private String loadDisclaimerText() {
		String tip = null;
		InputStream is = RequestSender.openAsset("guojin_disclaimer.txt");
		if (is != null) {
			int len = -1;
			try {
				len = is.available();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (len > 0) {
				byte[] buffer = new byte[len];
				StringBuilder sb = new StringBuilder();
				try {
					while (is.read(buffer) != -1) {
						sb.append(new String(buffer));
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				tip = sb.toString();
			}
		}
		return tip;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		naviBar = (NewsMoreNaviBar) findViewById(R.id.news_navi_bar);
		naviBar.setNewsTitle(getContext().getString(2131297195));

		disclaimerText = (TextView) findViewById(R.id.id_guojin_disclaimer_text);
		String disclaimerContent = loadDisclaimerText();
		if (disclaimerContent != null) {
			disclaimerText.setText(disclaimerContent);
		}
	}
}
