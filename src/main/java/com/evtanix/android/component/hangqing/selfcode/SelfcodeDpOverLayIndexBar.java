/*
 * Shows one selectable button per index code, each with a name and a percentage change, and
 * reports selections to registered listeners. initSwitchButtons builds the buttons and a
 * code-to-position map and must run before updateUI or taps have any effect. updateUI writes
 * change strings from a data packet into the matching buttons. After each selection or data
 * update, upateColor restyles every button: the selected one uses the selected background and text
 * colour, and the others colour their change text by its sign.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.StatUtils;
import unnamed.StockDataPacket;

public class SelfcodeDpOverLayIndexBar extends LinearLayout implements OnClickListener {


    /**
     * Null until the first add and again after onRemove; registration order is notification order.
     */
    public List<StockChangeListener> onIndexBarStockChangeListeners;

    /**
     * Keyed by button position 0 to n-1, which upateColor relies on when it reads get(i) for each
     * i below size().
     */
    public SparseArray<View> mButtons;
    /**
     * Not checked against the button count; an out-of-range value leaves every button in the
     * normal style.
     */
    public int mSelectIndex;

    public SelfcodeDpOverLayIndexBar(Context context) {
        super(context);

    }

    public SelfcodeDpOverLayIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfcodeDpOverLayIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 股票变化监听器
     * 
     * @param listener
     */
    public void addOnIndexBarStockChangeListener(StockChangeListener listener) {
        // The list is created even for a null listener; null and already registered listeners are
        // then ignored, so each listener is called once per change.
        if (onIndexBarStockChangeListeners == null) {
            onIndexBarStockChangeListeners = new ArrayList<StockChangeListener>();
        }
        if (listener == null) {
            return;
        }
        if (onIndexBarStockChangeListeners.contains(listener)) {
            return;
        }

        onIndexBarStockChangeListeners.add(listener);
    }

    /**
     * 移除单个股票变化监听器
     * 
     * @param listener
     */
    public void removeOnIndexBarStockChangeListener(StockChangeListener listener) {
        if (onIndexBarStockChangeListeners == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        // Removing a listener that was never registered has no effect.
        onIndexBarStockChangeListeners.remove(listener);
    }

    /**
     * 初始化切换按钮
     * */
    public void initSwitchButtons(String[] stockCode, String[] stockName, int index) {
        // Existing buttons are removed first, so on bad input the bar is already empty when the
        // exception is thrown.
        this.removeAllViews();
        // Both arrays must be non-null, of equal length and non-empty; unequal lengths or empty
        // arrays throw IllegalArgumentException.
        if ((stockCode != null || stockName != null) && (stockCode.length == stockName.length)
                && stockCode.length > 0) {
            // The capacity of 3 is only a starting size and longer arrays grow the containers. A
            // repeated code keeps its last position in the map, so updateUI fills only the later
            // button.
            mButtons = new SparseArray<View>(3);
            stockCodeIndexMap = new HashMap<String, Integer>(3);
            int codelen = stockCode.length;
            for (int i = 0; i < codelen; i++) {
            	
            	stockCodeIndexMap.put(stockCode[i], i);
                
            	RelativeLayout btn = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_guzhi_select_item,
                		this, false);
            	LinearLayout.LayoutParams btnlp = (LinearLayout.LayoutParams) btn.getLayoutParams();
            	btnlp.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.dp_16);
                btn.setTag(new ButtonTag(i , stockCode[i]));
                btn.setOnClickListener(this);
                TextView guzhiName = ((TextView) (btn.findViewById(R.id.guzhi_name)));
                TextView guzhiZDF = ((TextView) (btn.findViewById(R.id.guzhi_zdf)));
                guzhiName.setText(stockName[i]);
                // Every rebuild resets the change text to "--", which percentage2Decimal reads as
                // 0 until updateUI supplies values.
                guzhiZDF.setText("--");
                
                addView(btn, btnlp);
                mButtons.put(i, btn);
            }
            // index is stored as given and applied to the buttons by upateColor.
            mSelectIndex = index;
            upateColor();
        } else {
            throw new IllegalArgumentException("IndexBarView_initSwitchButtons():input param is error!");
        }
    }

    /**
     * 按钮点击事件监听
     * */
    @Override
    public void onClick(View view) {
        if(view.getTag() instanceof ButtonTag) {
            ButtonTag tag = (ButtonTag) view.getTag();
            int index = tag.index;
            // Tapping the already selected button does nothing. A new selection is recoloured
            // before listeners are told, so they see the bar already updated.
            if(index == mSelectIndex){
                return;
            }
            mSelectIndex = index;
            upateColor();
            notifyStockSelectChange(tag.stockCode);
            // The statistics key comes from getIndexBtnCBASId for the tapped position.
            StatUtils.logCurrentPageEvent(getIndexBtnCBASId(index));
        }
    }

    private String getIndexBtnCBASId(int index) {
        String cbasKey = null;
        // Only positions 0 to 2 have a key; any other position returns null.
        switch (index) {
            case 0:
                cbasKey = "shangzhengzhishu";
                break;
            case 1:
                cbasKey = "shenzhengzhishu";
                break;
            case 2:
                cbasKey = "chuangyeban";
                break;
            default:
                break;
        }
        return cbasKey;
	}

	private void upateColor() {
    	if(mButtons == null){
            return;
        }
        //更新颜色
        RelativeLayout button  ;
        TextView guzhiName;
        TextView guzhiZDF;
        int resid ;
        int color1;
        int color2;
        for(int i = 0; i < mButtons.size(); i++){
            button = (RelativeLayout) mButtons.get(i);
            guzhiName = ((TextView) button.findViewById(R.id.guzhi_name));
            guzhiZDF = ((TextView) button.findViewById(R.id.guzhi_zdf));
            
            // The selected button uses one colour for both texts, whatever the sign of its change.
            if (mSelectIndex == i){
                // 背景
                resid = ThemeManager.getDrawableRes(getContext(), R.drawable.button_zixuan_dp_selected);
                // 指数
                color1 = ThemeManager.getColor(getContext(), R.color.selfcode_dp_index_button_selected_text);
                // 涨跌幅
                color2 = ThemeManager.getColor(getContext(), R.color.selfcode_dp_index_button_selected_text);
            } else {
                // 背景
                resid = ThemeManager.getDrawableRes(getContext(), R.drawable.button_zixuan_dp_nomal);
                // 指数
                color1 = ThemeManager.getColor(getContext(), R.color.selfcode_dp_index_button_normal_text);
                // The sign decides the colour: above zero uses new_red, exactly zero uses
                // new_black, and below zero uses new_green; "--" or any text not ending in %
                // counts as zero.
                double value = percentage2Decimal(guzhiZDF.getText().toString());
                if (value > 0) {
                    // 涨跌幅
                    color2 = ThemeManager.getColor(getContext(), R.color.new_red);
                } else if (value == 0) {
                    color2 = ThemeManager.getColor(getContext(), R.color.new_black);
                } else {
                    color2 = ThemeManager.getColor(getContext(), R.color.new_green);
                }
            }
            button.setBackgroundResource(resid);
            guzhiName.setTextColor(color1);
            guzhiZDF.setTextColor(color2);
        }
    }

    
    /**
     * 通知股票收到改变
     * 
     * @param code
     */
    private void notifyStockSelectChange(String code) {
        if (onIndexBarStockChangeListeners != null) {
            for (StockChangeListener listener : onIndexBarStockChangeListeners) {
                listener.onIndexBarStockChange(code);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that land on the bar itself, such as in gaps between buttons, are consumed and
        // do not pass up to the container or drawer.
        return true;
    }

    /**
     * Stored on each button so onClick can recover the button's position and code without
     * searching.
     */
    public static class ButtonTag {
        public int index;
        public String stockCode;
        public ButtonTag(int index, String stockCode) {
            this.index = index;
            this.stockCode = stockCode;
        }
    }

    public void updateUI(StockDataPacket stockData) {
    	// Does nothing before initSwitchButtons or after onRemove, because the map is null then.
    	if(stockCodeIndexMap == null || stockData == null){
            return;
        }
    	// The string arrays with ids 4 and 34818 are read in parallel: the change at position i
    	// belongs to the code at position i, and codes missing from the map are skipped.
    	String[] stockCode = stockData.getStringArray(4);
    	String[] stockZdf = stockData.getStringArray(34818);
    	if(stockCode == null || stockZdf == null){
    		return ;
    	}
    	for (int i = 0; i < stockCode.length; i++) {
			Integer index = stockCodeIndexMap.get(stockCode[i]);
			if (index != null) {
				RelativeLayout button = (RelativeLayout) mButtons.get(index.intValue());
				TextView guzhiZDF = ((TextView) button.findViewById(R.id.guzhi_zdf));
				guzhiZDF.setText(stockZdf[i]);
			}
		}
    	// Recolouring afterwards makes the change colours match the new values.
    	upateColor();
    }
    
    private double percentage2Decimal(String percentageStr) {
        double value = 0.0d;
        if (!TextUtils.isEmpty(percentageStr)) {
            // A % is accepted only in the last position: "+1.23%" gives "+1.23" and then 1.23, and
            // "-0.50%" gives -0.5, while "1.23" or "--" stay 0.0. A lone "%" leaves an empty
            // string, and its parse failure also yields 0.0.
            int indexP = percentageStr.lastIndexOf("%");
            if (indexP == percentageStr.length() - 1) {
                String decimalStr = percentageStr.substring(0, indexP);
                try {
                    value = Double.parseDouble(decimalStr);
                } catch (NumberFormatException e) {
                    
                }
            }
        }
        return value;
    }
    
    /**
     * After this the bar keeps its views, but updateUI and upateColor return at once and taps
     * notify no one; a new initSwitchButtons call builds fresh state.
     */
    public void onRemove() {
        if (mButtons != null) {
            mButtons.clear();
            mButtons = null;
        }
        if (onIndexBarStockChangeListeners != null) {
            onIndexBarStockChangeListeners.clear();
            onIndexBarStockChangeListeners = null;
        }
        if (stockCodeIndexMap != null) {
            stockCodeIndexMap.clear();
            stockCodeIndexMap = null;
        }
    }
    
    /**
     * Implemented by the container; receives the code stored in the tapped button's tag.
     */
    public interface StockChangeListener{
        public void onIndexBarStockChange(String code);
    }
    /**
     * Rebuilt by each initSwitchButtons call; it is null before the first build and after
     * onRemove.
     */
    public HashMap<String, Integer> stockCodeIndexMap;  //记录代码与展示index的对应关系, 用于更新ui
}
