/*
 * Shows a fixed "about" text. After inflation, onFinishInflate titles the navigation bar and fills
 * the text view with the full content of the asset guojin_about.txt, which readAboutText reads. If
 * the asset can't be opened, reports no bytes or fails to read, the text view keeps whatever the
 * layout gave it.
 */
package com.evtanix.android.component.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.io.IOException;
import java.io.InputStream;

import unnamed.IoUtils;
import unnamed.RequestSender;

/**
 * 新闻更多“关于我们”页面
 */
public class GuoJinMoreAbout extends LinearLayout {
	/**
	 * 导航条
	 */
	private NewsMoreNaviBar navBar;
	/**
	 * 显示文本视图
	 */
	private TextView contentView;

	public GuoJinMoreAbout(Context context) {
		super(context);
	}

	public GuoJinMoreAbout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 读取关于文本
	 * 
	 * @return 文本内容，读取失败时为null
	 */
	private String readAboutText() {
		String ret = null;
		// Stays -1 if available() throws, so that case falls into the else branch, which closes
		// the stream and returns null.
		int len = -1;
		InputStream in = RequestSender.openAsset("guojin_about.txt");
		if (null != in) {
			try {
				len = in.available();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// A zero-length asset also returns null instead of an empty string.
			if (len > 0) {
				byte temp[] = new byte[len];
				StringBuilder builder = new StringBuilder();
				try {
					int n;
					while ((n = in.read(temp)) != -1) {
						// Appends only the bytes read in each pass; decoding uses the platform
						// charset.
						builder.append(new String(temp, 0, n));
					}
				} catch (IOException e) {
					e.printStackTrace();
					// The stream is closed on a read failure.
					IoUtils.close(in);
					return ret;
				}

				IoUtils.close(in);
				ret = builder.toString();
			} else {
				IoUtils.close(in);
			}
		}
		return ret;
	}

	/**
	 * 加载后，初始化视图
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		navBar = (NewsMoreNaviBar) findViewById(R.id.news_more_navbar);
		navBar.setNewsTitle(getContext().getString(R.string.hx_more_about));

		contentView = (TextView) findViewById(R.id.more_about_text);
		// A null result leaves the layout's own text in place.
		String text = readAboutText();
		if (null != text) {
			contentView.setText(text);
		}
	}
}
