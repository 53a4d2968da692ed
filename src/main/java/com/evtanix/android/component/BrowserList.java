/*
 * Pages through a list of URLs in an embedded Browser, with a title bar and previous and next
 * buttons. parseRuntimeParam takes a type 24 PageArgs holding the title, the URL list, parallel
 * seq and uptime lists, the start position, a count flag and a part, and then loads the current
 * URL. Each button click moves the position by one, reformats the title so the counter follows it,
 * records the visit when part and seq are present, and loads the new URL. Button images switch to
 * disabled ones at the ends of the list.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.List;

import unnamed.PageLifecycle;
import unnamed.RuntimeParam;
import unnamed.PageArgs;
import unnamed.RequestSender;
import unnamed.ResourceUtils;

public class BrowserList extends LinearLayout implements View.OnClickListener,
		PageLifecycle {
	private TextView titleView;
	private ImageView nextButton;
	private ImageView lastButton;
	private Browser browser;

	/**
	 * Index into urlList, and also into seqList and uptimeList, which are read at the same index.
	 */
	private int position;
	private int adTypeFlag;
	private String title;
	private String part;

	private List urlList;
	private List seqList;
	private List uptimeList;
	private boolean showCount = false;

	public BrowserList(Context context) {
		super(context);
	}

	public BrowserList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With the count shown, a title longer than four characters is cut to four plus "..." and the
	 * counter is drawn at 70% size. "ABCDEFG" at position 2 of 10 becomes "ABCD...3/10" with
	 * indexes 7 to 11 shrunk. "AB" becomes "AB3/10" with the shrink starting at index 2. A null
	 * title gives an empty string.
	 */
	private CharSequence formatTitle(String titleStr) {

		CharSequence title = null;
		if (titleStr == null) {
			title = "";
		} else {
			int seplength = titleStr.length();
			if (isShowCount()) {
				if (titleStr.length() > 4) {
					titleStr = titleStr.substring(0, 4) + "..."
							+ (getPosition() + 1) + "/" + getTotalCount();
					seplength = 7;
				} else {
					titleStr = titleStr + (getPosition() + 1) + "/"
							+ getTotalCount();
				}
				int length = titleStr.length();
				if (seplength >= 0 && length > seplength
						&& titleStr.length() >= length) {
					SpannableStringBuilder ssb = new SpannableStringBuilder(
							titleStr);
					ssb.setSpan(new RelativeSizeSpan(0.7f), seplength, length,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					title = ssb;
				} else {
					title = titleStr;
				}
			} else {
				title = titleStr;
			}
		}
		return title;
	}

	/**
	 * Needs the views from onPageFinishInflate and a non-null urlList. An out-of-range position
	 * passes null to loadCustomerUrl.
	 */
	private void updateView() {
		adTypeFlag = RequestSender.getConfig().getInt("zixun_ad",
				0);
		String titleStr = getTitle();
		titleView.setText(formatTitle(titleStr));
		String url = getCurrentUrl();
		browser.loadCustomerUrl(url);
		updateButtons();
	}

	/**
	 * Resources are looked up by name, giving -1 when a name is missing. Position 0 gets the
	 * disabled left image and the last position the disabled right one, so a list with one entry
	 * shows both disabled.
	 */
	private void updateButtons() {
		int resIdAd_left = ResourceUtils.getId("zx_left_button",
				-1);
		int resIdAd_right = ResourceUtils.getId("zx_right_button",
				-1);

		if (getPosition() == 0) {
			resIdAd_left = ResourceUtils.getId(
					"zx_left_button_disable", -1);
		}

		if (getPosition() == urlList.size() - 1) {
			resIdAd_right = ResourceUtils.getId(
					"zx_right_button_disable", -1);
		}
		int resId_left = resIdAd_left;
		int resId_right = resIdAd_right;
		lastButton.setImageResource(resId_left);
		nextButton.setImageResource(resId_right);
		this.invalidate();
	}

	public int OnNotifyProcess(String caller) {
		return 0;
	}

	public String getCurrentUrl() {
		if (position < 0 || position > urlList.size() - 1) {
			return null;
		}
		String url = (String) urlList.get(position);
		return url;
	}

	/**
	 * Moves back only when position is above 0 and inside the list. At position 0 it returns null
	 * and leaves position unchanged.
	 */
	public String getLastUrl() {
		if (position <= 0 || position > urlList.size() - 1) {
			return null;
		}

		position--;
		return (String) urlList.get(position);
	}

	/**
	 * With 3 URLs, positions 0 and 1 advance to 1 and 2, while position 2 returns null without
	 * moving.
	 */
	public String getNextUrl() {
		if (position < 0 || position >= urlList.size() - 1) {
			return null;
		}

		position++;
		return (String) urlList.get(position);
	}

	public String getPart() {
		return part;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Reads seqList at the current position, so it must be at least as long as urlList.
	 */
	public String getSeq() {
		if (seqList != null) {
			return (String) seqList.get(position);
		}
		return null;
	}

	public List getSeqList() {
		return seqList;
	}

	public String getTitle() {
		return title;
	}

	public int getTotalCount() {
		if (urlList != null) {
			return urlList.size();
		}
		return 0;
	}

	/**
	 * Each entry must be a Long; a null list gives 0.
	 */
	public long getUptime() {
		if (uptimeList != null) {
			return ((Long) uptimeList.get(position)).longValue();
		}
		return 0;
	}

	public List getUptimeList() {
		return uptimeList;
	}

	public List getUrlList() {
		return urlList;
	}

	public boolean isShowCount() {
		return showCount;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	/**
	 * The title is refreshed even when no URL comes back, so the counter always matches position.
	 * seq is parsed with Integer.parseInt, which throws NumberFormatException for a non-numeric
	 * value. Buttons are updated after every click, including one whose id matches neither case.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.btn_browserlist_last:
			if (getPosition() > 0) {
				String lastUrl = getLastUrl();
				String titleStr = getTitle();
				titleView.setText(formatTitle(titleStr));

				if (lastUrl != null) {
					if (getPart() != null) {
						String seq = getSeq();
						if (seq != null) {
							RequestSender.recordBrowse(Integer
									.parseInt(seq), getPart(),
									getUptime());
						}
					}
					browser.loadCustomerUrl(lastUrl);
				}
			}
			break;
		// This guard lets the last position through. getNextUrl then returns null, so nothing is
		// loaded or recorded.
		case R.id.btn_browserlist_next:
			if (getPosition() < getTotalCount()) {
				String nextUrl = getNextUrl();
				String title = getTitle();
				titleView.setText(formatTitle(title));
				if (nextUrl != null) {
					if (getPart() != null) {
						String seq = getSeq();
						if (seq != null) {
							RequestSender.recordBrowse(Integer
									.parseInt(seq), getPart(),
									getUptime());
						}
					}
					browser.loadCustomerUrl(nextUrl);
				}
			}
			break;
		}
		updateButtons();
	}

	@Override
	public void onForeground() {

	}

	/**
	 * updateView and onClick use the views found here, so this must run before parseRuntimeParam
	 * or any click.
	 */
	@Override
	public void onPageFinishInflate() {
		super.onFinishInflate();

		titleView = (TextView) findViewById(R.id.browserlist_title);
		nextButton = (ImageView) findViewById(R.id.btn_browserlist_next);
		lastButton = (ImageView) findViewById(R.id.btn_browserlist_last);
		nextButton.setOnClickListener(this);
		lastButton.setOnClickListener(this);
		browser = (Browser) findViewById(R.id.browserlist);
	}

	@Override
	public void onRemove() {
		browser.destroy();
		browser = null;
	}

	/**
	 * Other message types are ignored. The lists and position are all set before updateView, so
	 * the first title and URL come from the new arguments.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam msg) {
		if (msg != null && msg.getType() == 24) {
			PageArgs cntt = (PageArgs) msg.getValue();
			setTitle(cntt.getTitle());
			setUrlList(cntt.getUrlList());// url
			setSeqList(cntt.getSeqList());
			setUptimeList(cntt.getUptimeList());
			setPosition(cntt.getPosition());
			setShowCount(cntt.isShowCount());
			setPart(cntt.getPart());
			updateView();
		}
	}

	public void setPart(String part) {
		this.part = part;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSeqList(List seqList) {
		this.seqList = seqList;
	}

	public void setShowCount(boolean showCount) {
		this.showCount = showCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUptimeList(List uptimeList) {
		this.uptimeList = uptimeList;
	}

	public void setUrlList(List urlList) {
		this.urlList = urlList;
	}

	@Override
	public void unlock() {

	}

}
