/*
 * A LinearLayout hosting a CurveCtrl chart, configured entirely from properties read through
 * RequestSender. The curveType attribute picks a key prefix and point count in initKeys.
 * loadConfig then reads the config string, title, map of lower indicators, upper indicator id,
 * frame and page ids, and a two-value range. onFinishInflate finds ctrl_0, loads the config and
 * builds an EqModel; initial then passes everything to the control. The steps must run in that
 * order, since the model needs curveConfig and the control needs the model.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.LinkedHashMap;

import unnamed.CurveAttrs;
import unnamed.EqModel;
import unnamed.RequestSender;
import unnamed.StockInfoChangeListener;

public class CurveLayout extends LinearLayout {

	private String curveConfig = null;

	private String curveTitle = null;

	private int curveType;	

	private int techUpId;

	/**
	 * Two ints read from the menuid property, left as {0, 0} unless that property has exactly two
	 * comma-separated parts.
	 */
	private int[] scaleRange = new int[] { 0, 0 };

	/**
	 * Maps a lower indicator id to the property value named by the matching config entry, in
	 * config order.
	 */
	private LinkedHashMap extraParams;

	protected CurveCtrl ctrl;

	public static final String SPLIT0 = "\\|\\|";

	public static final String SPLIT1 = ",";

	private StockInfoChangeListener stockInfoChangeListener;

	private EqModel eqModel;

	public static final String CURVEPROPERTIES = "curve.properties";

	public static final String GG = "gg_";

	public static final String KLINE = "kline_";

	public static final String FENSHI = "fs_";
	
	public static final String DP = "dp_";

	public static final String SIMPLE = "simple_";

	public static final String PMD = "pmd_";

	public static final String HORZI = "horzi_";

	public static final String VERTI = "verti_";

	public static final String TECHUP = "techup";

	public static final String TECHDOWNS = "techdowns";

	public static final String FRAMEID = "frameid";

	public static final String PAGEID = "pageid";

	public static final String MENUID = "menuid";
	
	public static final String TAG = "AndroidCurve";
	
	private int pageId;

	private int frameId;

	private String techUpKey;

	private String techDownsKey;

	private String frameIdKey;

	private String pageIdKey;

	private String menuIdKey;

	/**
	 * Set by initKeys from curveType; an unlisted type leaves it unchanged.
	 */
	private int pointCount;
	
	public static final int HORZI_GG_KLINE_FRAMEID = 2217;
	
	public static final int VER_GG_FS_FRAMEID = 2214;
	
	public static final int VER_DP_FS_FRAMEID = 2223;
	
	public static final int VER_GG_SIMPLE_FS_FRAMEID = 2205;
	
	public static final int VER_DP_SIMPLE_FS_FRAMEID = 2210;
	
	public static final int HORZI_DP_KLINE_FRAMEID = 2226;
	
	public static final int HORZI_GG_FS_FRAMEID = 2215;
	
	public static final int HORZI_DP_FS_FRAMEID = 2224;

	public CurveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);       
		// Only this constructor reads attributes; a view built with the one-argument constructor
		// keeps curveType 0.
		readAttributes(context, attrs);
	}

	public CurveLayout(Context context) {
		super(context);		
	}

	protected void readAttributes(Context ctx, AttributeSet attrs) { 
		if (ctx != null && attrs != null) {
			TypedArray ta = ctx.obtainStyledAttributes(attrs,
					CurveAttrs.CURVE_LAYOUT);
			curveType = ta.getInt(0, 0);			
			ta.recycle();
		}
	}

	/*
	 * 解析配置文件
	 */
	protected void loadConfig() {
		initKeys();
		// Two-level lookup. The property named by the curveType number gives a key, and that key
		// names the config property. For example, curveType 3 reads property "3" to get the key.
		String expressConfigKey = RequestSender.getProperty("" + curveType);
		if (expressConfigKey != null && !"".equals(expressConfigKey)) {
			curveConfig = RequestSender
					.getProperty(expressConfigKey);
		}
		
		if (curveConfig != null) {
			// SPLIT0 is the regex for a literal "||". The first part is a property key for the
			// title, and the second is a comma list of property keys.
			String[] arrayOfExpress = curveConfig.split(SPLIT0);
			curveTitle = RequestSender.getProperty(arrayOfExpress[0]);
			String techDowns = RequestSender.getProperty(techDownsKey);
			
			// The lower-indicator map is built only when the config has exactly two parts and the
			// techdowns property is non-empty.
			if(arrayOfExpress != null && arrayOfExpress.length == 2 && techDowns != null && !"".equals(techDowns))
			{
				String[] arrayOfDowns = arrayOfExpress[1].split(SPLIT1);
				String[] arrayOfTechDowns = techDowns.split(SPLIT1);
				if(arrayOfDowns != null && arrayOfDowns.length > 0 && arrayOfTechDowns != null && arrayOfTechDowns.length > 0)
				{
					extraParams = new LinkedHashMap();
					// Each index i is also read from arrayOfTechDowns, so that list needs at least
					// as many entries, and each entry must parse as an int. Example: config
					// "t||a,b" with techdowns "7030,12" and the switch at 10000 gives the map {12
					// -> property "b"}.
					for (int i = 0; i < arrayOfDowns.length; i++) {
						int needReplace = Integer.valueOf(arrayOfTechDowns[i].trim());
						boolean isReplace = false;
						// 收费指标在隐藏开关为10000时不加入
						if(needReplace == 7030 || needReplace == 7031 || needReplace == 7032 || needReplace == 7130 || 
								needReplace == 7131 || needReplace == 7132 || needReplace == 7133 || needReplace == 7134 || needReplace == 7135)
						{
							if(RequestSender.getSettings().getInt("hide_charge_index", 0) == 10000)
								isReplace = true;
						}
						if(!isReplace){
							String arrayOfDow = RequestSender.getProperty("" + arrayOfDowns[i].trim());
							extraParams.put(Integer.valueOf(arrayOfTechDowns[i].trim()), arrayOfDow);
						}
					}
				}					
			}	
		}
		// These ids are overwritten only when their property is present and non-empty; otherwise
		// they keep their previous value.
		String expressUpKey = RequestSender.getProperty(techUpKey);
		if (expressUpKey != null && !"".equals(expressUpKey)) {
			techUpId = Integer.valueOf(expressUpKey.trim());
		}
		
		String frameIdValue = RequestSender.getProperty(frameIdKey);
		if (frameIdValue != null && !"".equals(frameIdValue)) {
			frameId = Integer.valueOf(frameIdValue.trim());			
		}
		
		String pageIdValue = RequestSender.getProperty(pageIdKey);
		if (pageIdValue != null && !"".equals(pageIdValue)) {
			pageId = Integer.valueOf(pageIdValue.trim());			
		}
		
		String menuIdValue = RequestSender.getProperty(menuIdKey);
		if (menuIdValue != null && !"".equals(menuIdValue)) {
			String arrayOfMenus[] = menuIdValue.split(SPLIT1);	
			if(arrayOfMenus != null && arrayOfMenus.length == 2)
			{
				scaleRange[0] = Integer.valueOf(arrayOfMenus[0].trim());
				scaleRange[1] = Integer.valueOf(arrayOfMenus[1].trim());			
			}
		}
	}

	private void initKeys() {
		String header = "";
		// Example: curveType 6 gives the prefix "horzi_gg_fs_", so techUpKey is
		// "horzi_gg_fs_techup", and pointCount 512. A type outside 0 to 10 leaves the prefix
		// empty, so the keys become bare "techup", "frameid" and so on.
		switch (curveType) {
		case 0:
			header = VERTI + GG + KLINE ;
			pointCount = 256;
			break;
		case 1:
			header = VERTI + DP + KLINE ;
			pointCount = 768;
			break;
		case 2:
			header = VERTI + GG + FENSHI;
			pointCount = 512;
			break;
		case 3:
			header = VERTI + DP + FENSHI ;
			pointCount = 1024;
			break;
		case 4:
			header = HORZI + GG + KLINE ;
			pointCount = 256;
			break;
		case 5:
			header = HORZI + DP + KLINE;
			pointCount = 768;
			break;
		case 6:
			header = HORZI + GG + FENSHI ;
			pointCount = 512;
			break;
		case 7:
			header = HORZI + DP + FENSHI;
			pointCount = 1024;
			break;
		case 8:
			header = VERTI + SIMPLE + GG + FENSHI ;
			pointCount = 512;
			break;
		case 9:
			header = VERTI + SIMPLE + DP + FENSHI ;
			pointCount = 1024;
			break;
		case 10:
			header = VERTI + PMD + DP + FENSHI ;
			pointCount = 1024;
			break;
		}
		techUpKey = header + TECHUP;
		techDownsKey = header + TECHDOWNS;
		frameIdKey = header +FRAMEID;
		pageIdKey = header + PAGEID;
		menuIdKey = header + MENUID;
	}

	public StockInfoChangeListener getStockInfoChangeListener() {
		return stockInfoChangeListener;
	}

	public void setStockInfoChangeListener(
			StockInfoChangeListener stockInfoChangeListener) {
		this.stockInfoChangeListener = stockInfoChangeListener;
	}

	public int getCurveType() {
		return curveType;
	}
	
	public int getFrameid() {
		return frameId;
	}
	
	public int getPageid() {
		return pageId;
	}
	
	/**
	 * This must run after loadConfig, because the model takes curveConfig.
	 */
	private void setupEqModel() {
		eqModel = new EqModel(this);		
		eqModel.setConfig(curveConfig);
		this.initial();
	}
	
	public void closeSlidePMD()
	{
		// ctrl is set only in onFinishInflate, so this call and openSlidePMD need inflation to
		// have finished.
		ctrl.closeSlide();
	}
	
	public void openSlidePMD(String stockInfoCode)
	{
		if(null == stockInfoCode)
			stockInfoCode = "1A0001";//默认上证指数
		ctrl.openSlide(stockInfoCode);
	}
	
	
	public void initial()
	{
		// Without a control found, the model and config are kept but never handed on.
		if(ctrl != null)
		{			
			ctrl.setEqModel(this, pointCount,
					eqModel, curveTitle, techUpId, extraParams, scaleRange,
					curveType);
		}
	}

	@Override
	protected void onFinishInflate() {

		// The control is found first so that setupEqModel's call to initial can pass it the loaded
		// config.
		ctrl = (CurveCtrl) findViewById(R.id.ctrl_0);
		loadConfig();
		setupEqModel();

		super.onFinishInflate();
	}
}
