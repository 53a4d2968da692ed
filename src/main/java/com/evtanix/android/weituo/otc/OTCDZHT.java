/*
 * Shows an over-the-counter product's agreement documents in a web view and lets the user confirm
 * them before a request is sent. parseRuntimeParam starts a FirstRequest and keeps the product
 * table; the FirstRequest reply then drives the risk-level comparison in isPiPei.
 * handleCtrlDataReply fills the document titles and URLs and loads the first one. The agree button
 * is enabled only while the checkbox is ticked. In one-deal-per-page mode, position steps through
 * the documents before the final request goes out. Text replies with id 3062 open a prompt that
 * moves to another frame.
 */
package com.evtanix.android.weituo.otc;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.ui.listener.PageCanBackListener;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.EventDispatcher;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class OTCDZHT extends MRelativeLayout implements PageCanBackListener {
	/**
	 * Body of the risk warning dialog that isPiPei posts; the newlines split it over three lines.
	 */
	public String text = "您的风险等级与该产品不匹配，\n产品投资风险可能超过您的承受能力\n是否确认购买";
	/**
	 * Raw control text from the FirstRequest reply; isPiPei parses it as an integer after removing
	 * newlines.
	 */
	public String isFXCPStatus;
	public OtcDzhtBrowser browser;
	public String[] urls;
	public MTableAdapter.TableStruct mTable;
	public Button agree;
	public CheckBox agree_cb;
	public GridView gridView;
	public String[] titles;
	public TextView dealNameTV;
	/**
	 * Set in onFinishInflate from a function switch; when true, documents are shown one at a time
	 * instead of through the grid.
	 */
	public boolean oneDealOnePage = false;
	/**
	 * Index into titles and urls for the document now shown; it only moves between 0 and
	 * titles.length - 1 through agree clicks and back keys.
	 */
	public int position=0;
	public String endFilter=getResources().getString(R.string.pdf_otcdzht);

	public OTCDZHT(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs only when both the reply status and the table are present, so a FirstRequest reply that
	 * arrives before parseRuntimeParam has stored mTable skips the check. If either parse fails,
	 * the level that failed stays 0, which matches no branch, and no warning appears.
	 */
	private void isPiPei() {
		if (isFXCPStatus != null && mTable != null) {
			int fxcpLevel = 0;
			if (mTable.getCell(0, 3789) != null) {
				int riskLevel = 0;
				try {
					riskLevel = Integer.parseInt(mTable.getCell(0, 3789).replaceAll("\n", ""));
					fxcpLevel = Integer.parseInt(isFXCPStatus.replaceAll("\n", ""));
				} catch (NumberFormatException e) {
				}
				// The warning shows for status 6 with risk 6 to 9, status 5 with risk 6 or 7, and
				// status 4 or 3 with risk 6. For example, status 5 with risk 7 shows it, while
				// status 5 with risk 8 does not.
				if (fxcpLevel > 6
						&& fxcpLevel < 1
						|| fxcpLevel == 6
						&& riskLevel >= 6 && riskLevel < 10
						|| fxcpLevel == 5
						&& riskLevel >= 6 && riskLevel < 8
						|| fxcpLevel == 4
						&& riskLevel == 6
						|| fxcpLevel == 3
						&& riskLevel == 6) {
					// Posting puts the dialog on the view's message queue instead of building it
					// inside the reply callback.
					this.post(new Runnable() {

						@Override
						public void run() {
							showAlter("风险提示", text);
						}
					});
				}
			}
		}
	}

	private void showAlter(String title, String msg) {
		HexinDialog dialog = DialogFactory.createMessageDialog(getContext(),
				title, (CharSequence) msg, "取消购买", "继续购买");
		dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
			@Override
			public void onClick(View view, Dialog dialog) {
			}
		});
		// The left button cancels the purchase and goes back one page; the right button only
		// closes the dialog, so the user stays here.
		dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
			@Override
			public void onClick(View view, Dialog dialog) {
				MiddlewareProxy.executorAction(new EQBackAction(1));
			}
		});
		dialog.show();
	}

	@Override
	public void initRequest() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramEQBasicStockInfo) {
		// The status request is sent before the table check, so it goes out even when the
		// parameter carries no table.
		FirstRequest first = new FirstRequest();
		first.request();
		if (paramEQBasicStockInfo.getValueType() == 6) {
			mTable = (MTableAdapter.TableStruct) paramEQBasicStockInfo.getValue();
			int[] ids = { 36676, 36685 };
			String[] values = { mTable.getCell(0, 2606), mTable.getCell(0, 2631) };
			// Asks for the page's data with two table cells; the agree button later sends the same
			// pair with a different page id.
			request0(22291, RequestParamFactory.create(ids, values).parseString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		// Back steps to the previous document and consumes the key; at the first document it
		// returns false so the caller can handle it.
		if(keyCode==KeyEvent.KEYCODE_BACK&&position>0){
			position=position-1;
			changeDeal();
			return true;
		}
		return false;
	}

	@Override
	public void handleCtrlDataReply(StuffCtrlStruct paramEQStuffCtrlStruct) {
		// In dynamic mode, titles come from controls 101 to 103 and each URL comes from control
		// i+1 only when its title is non-empty. Otherwise the titles from the resource array set
		// in onFinishInflate are kept, and every slot is filled.
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_dynamic_otc_dzht_protocal", 0) == 10000) {
			//dynamic
			titles=new String[3];
			titles[0]=paramEQStuffCtrlStruct.getCtrlContent(101);
			titles[1]=paramEQStuffCtrlStruct.getCtrlContent(102);
			titles[2]=paramEQStuffCtrlStruct.getCtrlContent(103);
			urls = new String[titles.length];
			for(int i=0;i<titles.length;i++){
				if(!TextUtils.isEmpty(titles[i])){
					urls[i] = paramEQStuffCtrlStruct.getCtrlContent(i+1);
				}
			}
			gridView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.view_otc_dzht_text, titles));
		} else {
			urls = new String[titles.length];
			for (int index = 0; index < urls.length; ++index) {
				urls[index] = paramEQStuffCtrlStruct.getCtrlContent(1 + index);
			}
		}
		// The first URL loads here unless it ends with the resource suffix held in endFilter.
		if (urls != null&&urls[0] != null&&!urls[0].endsWith(endFilter)) {
			browser.loadUrl(urls[0]);
		}
	}

	@Override
	public boolean handleTextDataReply(StuffTextStruct paramEQStuffTextStruct) {
		int i = paramEQStuffTextStruct.getId();
		// Replies with other ids return false, leaving them unhandled here.
		if (i != 3062) {
			return false;
		}
		Dialog dialog = DialogFactory.createPromptDialogWithListener(getContext(), "消息",
				paramEQStuffTextStruct.getContent(), "确认", new DialogFactory.DialogClickListener() {
					@Override
					public void onClick(View paramAnonymousView, Dialog paramAnonymousDialog) {
						// Confirming moves on to frame 3647 and passes the same table as a type-6
						// parameter.
						EventDispatcher.gotoFrameWithParam(3647, new EQGotoParam(6, mTable));
						if(paramAnonymousDialog != null){
							paramAnonymousDialog.dismiss();
						}
					}
				});
		dialog.show();
		return true;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		titles=getResources().getStringArray(R.array.otc_electract_title);
		browser = (OtcDzhtBrowser)findViewById(R.id.webview);
		browser.setmChangeTitle(false);
		gridView=(GridView)findViewById(R.id.gridview);
		gridView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.view_otc_dzht_text, titles));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(urls != null){
					browser.loadCustomerUrl(urls[position]);
				}
			}
		});
		dealNameTV=(TextView)findViewById(R.id.deal_name_tv);
		agree_cb = (CheckBox)findViewById(R.id.agree_cb);
		agree = (Button)findViewById(R.id.agree);
		
		// Starts disabled; the checkbox listener keeps its enabled state equal to the checked
		// state.
		agree.setEnabled(false);
		agree_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					agree.setEnabled(true);
					return;
				}
				agree.setEnabled(false);
			}
		});
		agree.setOnClickListener((new OnClickListener() {
			public void onClick(View v) {
				// Before the last document, a click only moves forward, and only once urls exist.
				// At the last document, or outside one-deal mode, it sends the final request if a
				// table is present.
				if (oneDealOnePage&&position<titles.length-1) {
					if (urls != null) {
						position++;
						changeDeal();
					}
				}else if (mTable != null) {
					int[] ids = { 36676, 36685 };
					String[] values = { mTable.getCell(0, 2606), mTable.getCell(0, 2631) };
					request0(22285, RequestParamFactory.create(ids, values).parseString());
				}
			}
		}));
		browser.setmChangeTitle(false);
		if(MiddlewareProxy.getFunctionManager().getFunctionValue("wt_otc_dzht_one_deal_one_page", 0) == 10000){
			oneDealOnePage=true;
			browser.setGoBackEnable(false);
			gridView.setVisibility(View.GONE);
			dealNameTV.setVisibility(View.VISIBLE);
			// Shows the title at the current position, which is 0 right after inflation.
			dealNameTV.setText(titles[position]);
		}
	}

	/**
	 * Asks for the user's status, which is read from control 37000 of the reply, and then runs the
	 * risk comparison in the outer view.
	 */
	public class FirstRequest implements DataReceiver {

		private int getInstanceId() {
			// Stays -1 when the registry queue is full, and that -1 is what gets passed to the
			// request.
			instanceid = -1;
			try {
				instanceid = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return instanceid;
		}

		@Override
		public void receive(StuffBaseStruct pStuffStruct) {
			StuffCtrlStruct local = (StuffCtrlStruct) pStuffStruct;
			isFXCPStatus = local.getCtrlContent(37000);
			isPiPei();
		}

		public int frameId = 3640;
		public int pageId = 22283;
		public int instanceid;

		@Override
		public void request() {
			// The request is sent only when the function switch equals 10000; otherwise no reply
			// comes and no risk check runs.
			if (MiddlewareProxy.getFunctionManager().getFunctionValue("otc_kh_fxcp", 0) == 10000) {
				MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
			}
		}
	}

	public void changeDeal() {
		// Clearing the checkbox disables agree again, so each document must be ticked before
		// moving on.
		agree_cb.setChecked(false);
		dealNameTV.setText(titles[position]);
		browser.loadCustomerUrl(urls[position]);		
	}
}
