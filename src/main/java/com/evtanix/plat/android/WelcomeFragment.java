/*
 * Shows a short transition screen before handing the user off to another trading app. onCreate
 * reads a QsAppInfo from the arguments, and onCreateView inflates and themes the page, filling the
 * title and body with that app's name. It then reads the pending navigation state and stock from
 * the runtime data manager and schedules JumpTask after delayMill ms. JumpTask tries the jump: on
 * failure it shows a toast, on success it clears the pending data, and either way it closes the
 * activity. The back button closes the activity early, and onDestroy cancels a jump that has not
 * yet run.
 */
package com.evtanix.plat.android;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeDataManager;
import unnamed.StringUtils2;
import unnamed.ToastUtil;

/**
 * 过渡页面
 *
 */
public class WelcomeFragment extends Fragment implements View.OnClickListener {

	/**
	 * These defaults are passed to the jump when the runtime data manager is null or carries no
	 * stock: empty code and name, and state -1.
	 */
	public String stockCode = "";
	public String stockName = "";
	public int callState = -1;
	public ImageView backimg;
	public View titleView;
	public RelativeLayout content;

	public static final int delayMill = 1500;
	public Handler handler = new Handler();
	/**
	 * Kept in a field so onDestroy can remove exactly this pending runnable.
	 */
	public JumpTask js;

	/**
	 * 跳转第三方任务
	 *
	 */
	public class JumpTask implements Runnable {

		@Override
		public void run() {
 			// A false return leaves the navigation state and stock in the runtime data manager;
 			// only a successful jump clears them.
 			if (!JumpToSupportThirdqsControl.getInstance().jumpToThirdQsApp(getActivity(), callState, stockCode,
 					stockName)) {
 				ToastUtil.makeText(getActivity().getApplicationContext(),
						getActivity().getString(R.string.qs_third_uninstall),2000,0).show();
 			} else {
 				clearVerifyData();
 			}
			// Runs in both branches, so the transition screen never stays open after the delay.
			getActivity().finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold a QsAppInfo under "QSINFO". A null bundle or a missing entry
		// throws a NullPointerException at the qsName read.
		bundle = getArguments();
		qsinfo = (QsAppInfo) bundle.getSerializable("QSINFO");
		// Must be set before onCreateView, because initViews formats both the title and the body
		// text with it.
		qsname = qsinfo.qsName;
	}

	/**
	 * 清除传递的数据
	 */
	private void clearVerifyData() {
		RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
		if (manager != null) {
			// Resets to the same -1 that callState starts with.
			manager.setNaviState(-1);
			manager.setTransStock(null);
		}
	}

	/**
	 * 初始化传递的数据
	 */
	private void initVerifyData() {
		RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
		if (manager != null) {
			// The stock code and name only replace the empty defaults when the stored stock and
			// that field are both non-null.
			callState = manager.getNaviState();
			EQBasicStockInfo tobj = manager.getTransStock();
			if (tobj != null && tobj.mStockCode != null) {
				stockCode = tobj.mStockCode;
			}
			if (tobj != null && tobj.mStockName != null) {
				stockName = tobj.mStockName;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_transition_welcome,null);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public QsAppInfo qsinfo;
	public String qsname;
	public Bundle bundle;
	public TextView titleTextView;
	public TextView contentView;
	public String titleStr;
	public String contentStr;

	private void initViews(View view) {// 找到控件ID

		titleView = view.findViewById(R.id.page_title_bar);
		titleView.setBackgroundResource(ThemeManager.getDrawableRes(
				HexinApplication.getHxApplication(),
				R.drawable.titlebar_vip_bg_img));
		content = (RelativeLayout) view.findViewById(R.id.content);
		// 点击事件
		backimg = (ImageView) view.findViewById(R.id.backimg);
		backimg.setOnClickListener(this);
		backimg.setBackgroundResource(ThemeManager.getDrawableRes(
				HexinApplication.getHxApplication(),
				R.drawable.titlebar_item_bg));

		backimg.setImageBitmap(ThemeManager.getBitmap(HexinApplication
				.getHxApplication(), 0, R.drawable.titlebar_back_normal_img));

		backimg.setOnClickListener(this);

		titleTextView = (TextView) view.findViewById(R.id.titlename);

		contentView = (TextView) view.findViewById(R.id.transitiontr);


		titleStr = getResources().getString(R.string.qs_splashtitle);

		titleStr = StringUtils2.format(titleStr, qsname);
		titleTextView.setText(titleStr);

		contentStr = getResources().getString(R.string.qs_splashcontent);

		contentStr = StringUtils2.format(contentStr, qsname);

		contentView.setText(contentStr);

		content.setBackgroundColor(ThemeManager.getColor(getActivity(),
				R.color.global_bg));
		contentView.setTextColor(ThemeManager.getColor(getActivity(),

				R.color.text_dark_color));
		titleTextView.setTextColor(ThemeManager.getColor(getActivity(),
				R.color.titlebar_title_color));

		// Must run before the task is posted, so JumpTask sees the state and stock read here.
		initVerifyData();
		
		js = new JumpTask();
		// The Handler is bound to the looper of the thread that built the fragment, so JumpTask
		// runs there after 1500 ms.
		handler.postDelayed(js, delayMill);

	}

	@Override
	public void onClick(View clickView) {
		// backimg is the only view that registers this listener.
		if (clickView == backimg) {
			getActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the jump if the fragment is destroyed within the delay. If the task already ran,
		// this does nothing.
		handler.removeCallbacks(js);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
