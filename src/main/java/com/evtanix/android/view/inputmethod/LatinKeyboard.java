/*
 * Extends the platform Keyboard so that every key parsed from a layout XML becomes a LatinKey, and
 * the enter (action) key and the cancel key are remembered as they are created. Those two saved
 * references are what later calls restyle. setImeOptions rewrites the enter key's label and icon
 * from the focused editor's EditorInfo, and initCancelKeyTheme swaps the cancel key's icon for a
 * themed drawable. Both depend on the superclass constructor having already parsed the layout,
 * since the references are only filled inside createKeyFromXml.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * Keyboard 定制修改类
 * 
 *
 */
public class LatinKeyboard extends Keyboard {

	public static final int KEYCODE_CHANGE_SYSTEM = -100;
    public static final int KEYCODE_IME_ACTION = -101;

    //key type
    public static final int INPUT_SIX = -10000;
    public static final String INPUT_SIX_STR = "600";
    public static final int INPUT_THREE = -30000;
    public static final String INPUT_THREE_STR = "300";
    public static final int INPUT_ZERO = -50000;
    public static final String INPUT_3ZERO_STR = "000";
    public static final String INPUT_2ZERO_STR = "00";
    public static final int INPUT_3ZERO = -50001;
    public static final int KEYCODE_HALF=-60001;
    public static final int KEYCODE_ONE_THIRD=-60002;
    public static final int KEYCODE_ONE_FOURTH=-60003;
    public static final int KEYCODE_TWO_THIRD=-60004;
    public static final int KEYCODE_ALL=-60000;
    public static final int KEYBOARD_KEY_IMEACTION_ID = 100001;

    //use to confirm which keyboard
    public static final int KEYCODE_CHANGE_TO_ABC = -102;       //to latin
    public static final int KEYCODE_CHANGE_TO_CHARACTOR = -103;
    public static final int KEYCODE_CHANGE_TO_123 = -104;       //to xml
    public static final int KEYCODE_CHANGE_TO_ABC_NO_FLAG = -105;//other keyboard to latin
    public static final int KEYCODE_CHANGE_TO_123_NO_FLAG = -106;//other keyboard to xml
    
    public Key mEnterKey; //回车键
    public Key mCancelKey; //取消(确定)键
    /**
     * Layout type given to the three-argument constructor; the other constructors leave it 0.
     * setImeOptions reads it only to keep the enter key unchanged for types 17 and 18 in the
     * search case.
     */
    public int mKeyBoardType;

	public LatinKeyboard(Context context, int layoutTemplateResId) {
		super(context, layoutTemplateResId);
	}

    public LatinKeyboard(Context context, int layoutTemplateResId,
    		CharSequence characters, int columns, int horizontalPadding) {
		super(context, layoutTemplateResId, characters, columns, horizontalPadding);
	}

    /**
     * The superclass constructor parses the XML, calling createKeyFromXml for each key, before
     * mKeyBoardType is assigned; that is harmless because key creation does not read the type.
     */
    public LatinKeyboard(Context context, int xmlLayoutResId,int keyboardType) {
		super(context, xmlLayoutResId);
		mKeyBoardType = keyboardType;
	}


	/**
	 * Called by Keyboard once per key while the layout is parsed, so mEnterKey and mCancelKey are
	 * set by the time the constructor returns.
	 */
	@Override
	public Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		Key key = new LatinKey(res, parent, x, y, parser);
		// Only codes[0] is checked. If several keys match, the last one parsed wins; if none
		// match, the field stays null and the restyling methods skip it.
		if (key.codes[0] == KEYCODE_IME_ACTION) { //IME action code  -101
			mEnterKey = key;
		} else if (key.codes[0] == Keyboard.KEYCODE_CANCEL) { // -3
			mCancelKey = key;
        }
		return key;
	}

	public int getKeyBoardType(){
		return mKeyBoardType;
	}
    
    /**
     * Holder for a key code with an optional label and text; fields a constructor does not take
     * stay null.
     */
    public static class KeyInfo {
    	public int code;
    	public String label;
    	public String text;

    	public KeyInfo(int code){
    		this.code = code;
    	}
    	public KeyInfo(int code,String label){
    		this.code = code;
    		this.label = label;
    	}
    	
    	public KeyInfo(int code,String label,String text){
    		this.code = code;
    		this.text = text;
    		this.label = label;
    	}
    }
	
    public static class LatinKey extends Key {
        public LatinKey(Resources res, Row parent, int x, int y,
                XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }

        @Override
        public boolean isInside(int x, int y) {
            // For the cancel key (code -3) the touch is tested as if it were 10 pixels higher,
            // which moves that key's touch area 10 pixels down; all other keys use the normal
            // test.
            return super.isInside(x, codes[0] == -3 ? y - 10 : y); // -3
        }
    }
	
    /**
     * 初始化取消键
     */
    public void initCancelKeyTheme(Context context) {
        // No-op when the layout had no cancel key or no context is given.
        if (mCancelKey != null && context != null) {
            mCancelKey.icon = context.getResources().getDrawable(
                    ThemeManager.getDrawableRes(context,R.drawable.sym_keyboard_done));
        }
    }

    public void setImeOptions(Resources res, EditorInfo attribute) {
        boolean isActionKeyFlag = true;//以下是把软件IME Action传递过来的
        if (mEnterKey == null) {
            return;
        }
        // Adding IME_FLAG_NO_ENTER_ACTION to the mask means an editor that sets that flag matches
        // none of the action cases. For example, DONE (6) plus the flag (0x40000000) falls to
        // default, so actionId decides the key instead.
        switch (attribute.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
        case EditorInfo.IME_ACTION_GO:
            mEnterKey.iconPreview = null;
            mEnterKey.icon = null;
            if (attribute.actionLabel != null && !"".equals(attribute.actionLabel)) {
                mEnterKey.label = attribute.actionLabel;
            } else {
                mEnterKey.label = res.getText(R.string.label_go_key);
            }
            break;
        case EditorInfo.IME_ACTION_NEXT:
            mEnterKey.iconPreview = null;
            mEnterKey.icon = null;
            mEnterKey.label = res.getText(R.string.keyboard_key_next);
            break;
        case EditorInfo.IME_ACTION_DONE:
            mEnterKey.iconPreview = null;
            mEnterKey.icon = null;
            if (attribute.actionLabel != null && !"".equals(attribute.actionLabel)) {
                mEnterKey.label = attribute.actionLabel;
            } else {
                mEnterKey.label = res.getText(R.string.label_ok_key);
            }
            break;
        case EditorInfo.IME_ACTION_SEARCH:
            // 键盘类型 17、18 保留原有的回车键样式
            if (mKeyBoardType != 17 && mKeyBoardType != 18) {
                mEnterKey.icon = res.getDrawable(R.drawable.sym_keyboard_search);
                mEnterKey.label = null;
            }
            break;
        case EditorInfo.IME_ACTION_SEND:
            mEnterKey.iconPreview = null;
            mEnterKey.icon = null;
            mEnterKey.label = res.getText(R.string.label_send_key);
            break;
        default:
            // Reached for IME_ACTION_NONE, UNSPECIFIED, PREVIOUS or any flagged value, and hands
            // the decision to the actionId switch below.
            isActionKeyFlag = false;
            break;
        }

        if (isActionKeyFlag) {
            return;
        }

        // The custom ids 7, 8 and 9 are matched here. Any other actionId, including UNSPECIFIED,
        // gives a text-only key labelled as the next key.
        switch (attribute.actionId) {
        case IME_ACIONT_OK:
            mEnterKey.iconPreview = null;
            mEnterKey.icon = null;
            if (attribute.actionLabel != null && !"".equals(attribute.actionLabel)) {
                mEnterKey.label = attribute.actionLabel;
            } else {
                mEnterKey.label = res.getText(R.string.label_ok_key);
            }
            break;

        case IME_ACIONT_BUY:
            mEnterKey.iconPreview = null;
            mEnterKey.icon = res.getDrawable(R.drawable.hexin_keyboard_buy);
            mEnterKey.label = null;
            break;
        case IME_ACIONT_SELL:
            mEnterKey.iconPreview = null;
            mEnterKey.icon = res.getDrawable(R.drawable.hexin_keyboard_sell);
            mEnterKey.label = null;
            break;
        case EditorInfo.IME_ACTION_UNSPECIFIED:
        default:
            mEnterKey.icon = null;
            mEnterKey.label = res.getText(R.string.keyboard_key_next);
            break;
        }

    }
    
    /**
     * Custom action ids compared against EditorInfo.actionId, consulted only when imeOptions
     * selected none of GO, NEXT, DONE, SEARCH or SEND.
     */
    public static final int IME_ACIONT_OK = 7;
    public static final int IME_ACIONT_BUY = 8;
    public static final int IME_ACIONT_SELL= 9;
}
