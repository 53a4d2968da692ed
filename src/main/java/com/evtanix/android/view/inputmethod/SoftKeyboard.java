/*
 * Drives a custom on-screen keyboard that shows one of many fixed key layouts, chosen by the
 * integer type held by the base class, and turns key presses into edits on the current input
 * connection. onInitializeInterface builds the layout for the starting type, and onCreateInputView
 * inflates the keyboard view for the current theme and binds it. switchToThisKeyboard later swaps
 * layouts, creating each one on first use and caching it in its own field. onKey routes every key:
 * separators and ordinary codes go through handleCharacter, while negative special codes delete,
 * shift, close, switch layouts, insert fixed digit strings or notify listeners. Letters typed
 * while prediction is on collect in mComposing as composing text until a separator, a selection
 * change or a close commits or clears them, and hardware keys reach the same path through
 * onKeyDown and translateKeyDown.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;

/**
 * Registers itself as the listener of its own KeyboardView, so taps on the view arrive in onKey,
 * onText, onPress and the swipe callbacks below.
 */
public class SoftKeyboard extends HexinInputMethod implements
		KeyboardView.OnKeyboardActionListener {
	public static final String TAG = "SoftKeyboard";

	/**
	 * Constant true, so the hardware-key branches in onKeyDown and onKeyUp always run; with false,
	 * every hard key except back, delete and enter would go straight to the base class.
	 */
	public static final boolean PROCESS_HARD_KEYS = true;

	public CandidateView mCandidateView;
	public CompletionInfo[] mCompletions;

	/**
	 * Letters typed with prediction on that are not yet committed; it mirrors the editor's
	 * composing span, and every path that commits or abandons input resets its length to zero.
	 */
	public StringBuilder mComposing = new StringBuilder();
	/**
	 * Set in onStartInput only for plain text fields; it is false for passwords, email, URI,
	 * variation 176 and auto-complete fields, and it gates both composing and hard-key
	 * translation.
	 */
	public boolean mPredictionOn;
	/**
	 * True only for auto-complete text fields while the service is in fullscreen mode; it makes
	 * updateCandidates stand aside and lets onDisplayCompletions fill the candidate strip.
	 */
	public boolean mCompletionOn;
	public int mLastDisplayWidth;
	/**
	 * Toggled on each shift press and set directly by setKeyboardCapital; while true,
	 * updateShiftKeyState keeps the view shifted whatever the editor's caps mode is.
	 */
	public boolean mCapsLock;
	/**
	 * Meta key state for hardware keys, advanced through MetaKeyKeyListener in translateKeyDown
	 * and onKeyUp, and reset to zero only on a fresh, non-restarting input start.
	 */
	public long mMetaState;

	/**
	 * Each layout field caches the keyboard of one type; it is filled either by
	 * onInitializeInterface for the starting type or by the first switchToThisKeyboard call to
	 * that type, and is reused after that.
	 */
	public LatinKeyboard mNumberStockKeyboard;
	public LatinKeyboard mABCtoNumber;
	public LatinKeyboard mStockPriceKeyboard;
	public LatinKeyboard mBuyOrSaleKeyboard;
	public LatinKeyboard mOldBuyOrSaleKeyboard;
	public LatinKeyboard mLoginCharactorKeyboard;
	public LatinKeyboard mLoginLetterKeyboard;
	public LatinKeyboard mLoginNumberKeyboard;
	/**
	 * Shared by types 10 and 12: whichever of the two builds it first fills it, and switching to
	 * the other type reuses that same instance.
	 */
	public LatinKeyboard mFlashOrderKeyboard;
	/**
	 * Shared in the same way by types 11 and 13.
	 */
	public LatinKeyboard mFlashOrderPriceKeyboard;
	public LatinKeyboard mHkusTradeeyboard;
	public LatinKeyboard mNumStockKeyboard;
	public LatinKeyboard mAlaphStockKeyboard;
	public LatinKeyboard mNumberPasswordKeyboard;
	public KeyboardView mInputView;
	public LatinKeyboard mChangePasswordNumberKeyboard;
	public LatinKeyboard mChangePasswordABCKeyboard;
	public LatinKeyboard mCondititonSettingKeyboard;
	public LatinKeyboard mCondititonPlaceKeyboard;
	/**
	 * Layout of the current type that the view is told to show; onStartInput may point it at
	 * mOldBuyOrSaleKeyboard for number, date and phone fields, and it must be non-null there
	 * because setImeOptions is called on it.
	 */
	public LatinKeyboard mCurKeyboard;

	public ImageButton mDelBtn;
	public Button mImeActionBtn;
	public ImeChangeBar mImeChangerBar;

	/**
	 * Loaded from resources in onCreate; isWordSeparator reads it, so it must be loaded before the
	 * first key arrives.
	 */
	public String mWordSeparators;

	/**
	 * Gates the clear-all-on-long-press behaviour of both the keyboard view and the right-hand
	 * delete button.
	 */
	public boolean mIsLongClickAviliable = true;

	/**
	 * Reset to true on each successful inflate and to false when onCreateInputView throws; read
	 * through isInitViewSuccess.
	 */
	public boolean mInitViewSuccess = true;
	public HexinCommonSoftKeyboard mHexinCommonSoftKeyboard;

	public OnHexinDelKeyListener onHexinDelKeyListener;
	public OnHexinSpecialKeyListener onHexinSpecialKeyListener;
	public OnImeActionListener onImeActionListener;
	public HexinCommonSoftKeyboard.KeyboardThemeCallback softKeyboardThemeCallBack;

	public OnHexinKeyboardChangeListener onHexinKeyboardChangeListener;

	/**
	 * The theme is set on the given context before any view is inflated from it: the device
	 * default on API 14 and above, the app's own style below that.
	 */
	public SoftKeyboard(Context mContext,int type) {
		super(mContext,type);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			mContext.setTheme(android.R.style.Theme_DeviceDefault); 
		}else{
			mContext.setTheme(R.style.hexinTheme); 
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Reads the separator list once per service creation; later keys only look it up.
		mWordSeparators = this.context.getResources().getString(
				R.string.word_separators);
	}

	@Override
	public void onInitializeInterface() {
		// Before the first build mCurKeyboard is null, so the width check is skipped and a layout
		// is always created; later a rebuild happens only when getMaxWidth changes, for example
		// 1080 then 1920 rebuilds while 1080 twice returns early. mLastDisplayWidth is recorded
		// only on this path.
		if (mCurKeyboard != null) {
			// 宽度未变化时不重新创建键盘
			int displayWidth = getMaxWidth();
			if (displayWidth == mLastDisplayWidth) {
				return;
			}
			mLastDisplayWidth = displayWidth;
		}
		// Builds only the layout for the current type and stores it both as mCurKeyboard and in
		// that type's cache field, so switchToThisKeyboard can reuse it. A type with no case here,
		// such as 16, leaves mCurKeyboard as it was, which is null on the first call.
		switch (this.type) {
		case 0:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.numbertoabckeyboard);
			mNumberStockKeyboard = mCurKeyboard;
			break;
		case 1:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.abctonumberkeyboard);
			mABCtoNumber = mCurKeyboard;
			break;
		case 2:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.hexin_transaction_price);
			mStockPriceKeyboard = mCurKeyboard;
			break;
		case 3:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.hexin_transaction_volume);
			mOldBuyOrSaleKeyboard = mCurKeyboard;
			break;
		case 4:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.buy_or_sale_keyboard);
			mBuyOrSaleKeyboard = mCurKeyboard;
			break;
		case 5:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.weituologin_charactor_keyboard);
			mLoginCharactorKeyboard = mCurKeyboard;
			break;
		case 6:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.weituologin_abc_keyboard);
			mLoginLetterKeyboard = mCurKeyboard;
			break;
		case 7:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.weituologin_number_keyboard);
			mLoginNumberKeyboard = mCurKeyboard;
			break;
		case 8:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.hkustrade_transaction_keyboard);
			mHkusTradeeyboard = mCurKeyboard;
			break;
		case 9:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.hexin_transaction_password);
			mNumberPasswordKeyboard = mCurKeyboard;
			break;
		case 10:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.hexin_flash_order_keyboard);
			mFlashOrderKeyboard = mCurKeyboard;
			break;
		case 11:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.hexin_flash_order_price_keyboard);
			mFlashOrderPriceKeyboard = mCurKeyboard;
			break;
		// Type 12 fills the same cache field as type 10, so a later switch between them reuses
		// this instance.
		case 12:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.hexin_weituo_transaction_keyboard);
			mFlashOrderKeyboard = mCurKeyboard;
			break;
		// Type 13 fills the same cache field as type 11.
		case 13:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.hexin_weituo_transaction_price_keyboard);
			mFlashOrderPriceKeyboard = mCurKeyboard;
			break;
		case 14:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.weituo_change_password_number_keyboard);
			mChangePasswordNumberKeyboard = mCurKeyboard;
			break;
		case 15:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.weituo_change_password_abc_keyboard);
			mChangePasswordABCKeyboard = mCurKeyboard;
			break;
		// Types 17 and 18 build their keyboard with the type passed through.
		case 17:
			mNumStockKeyboard = new LatinKeyboard(this.context, R.xml.input_num_keyboard, 17);
			mCurKeyboard = mNumStockKeyboard;
			break;
		case 18:
			mAlaphStockKeyboard = new LatinKeyboard(this.context, R.xml.input_alphabet_keyboard, 18);
			mCurKeyboard = mAlaphStockKeyboard;
			break;
		case 19:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.hexin_condition_order_setting_keyboard);
			mCondititonSettingKeyboard = mCurKeyboard;
			break;
		case 20:
			mCurKeyboard = new LatinKeyboard(this.context, R.xml.hexin_condition_order_place_keyboard);
			mCondititonPlaceKeyboard = mCurKeyboard;
			break;
		default:
			break;
		}
	}

	/**
	 * Called by the framework when your view for showing candidates needs to be
	 * generated, like {@link #onCreateInputView}.
	 */
	@Override
	public View onCreateCandidatesView() {
		// Candidate strip for suggestions; setSuggestions and pickSuggestionManually only touch it
		// once this has run.
		mCandidateView = new CandidateView(this.context);
		mCandidateView.setService(this);
		return mCandidateView;
	}

	@Override
	public View onCreateInputView() {
		try {
			// Picks the day or night keyboard layout from the current theme, see
			// getKeyboardLayout.
			int theme = getKeyboardLayout();
			mInputView = (KeyboardView) getLayoutInflater().inflate(theme, null);//keyboard的xml文件，生成了对应皮肤的多个，这里做一个判断
			mInputView.setOnKeyboardActionListener(this);
			// Binds the layout built in onInitializeInterface; onStartInputView rebinds it later
			// in case onStartInput replaced it.
			mInputView.setKeyboard(mCurKeyboard);
			mInputView.setPreviewEnabled(false);
			mInitViewSuccess = true;
			// Only the custom view subclass offers a long-click hook and a height; with a plain
			// KeyboardView mKeyboardHeight is left unchanged.
			if (mInputView instanceof HexinKeyboardView) {// 设置长按监听
				HexinKeyboardView view = (HexinKeyboardView) mInputView;
				view.setOnHexinKeyLongClickListener(new HexinKeyboardView.HexinKeyLongClickListener() {

						@Override
						public boolean onHexinKeyLongClick(Keyboard.Key key) {// 长按删除
							// Whenever the view reports a long click, the whole field is cleared
							// if long clicks are enabled; returning false leaves the press to the
							// view.
							if (SoftKeyboard.this.isKeyboardLongclickAvilialbe()) {
								deleteEditTextContent();
								return true;
							} else {
								return false;
							}
						}
					});
				mKeyboardHeight = view.getKeyboardHeight();
			}
		} catch (Exception e) {
			// inputview 初始化失败，把成功标志设置为false
			mInitViewSuccess = false;
		}
		return mInputView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 单击删除 有许多地方可能会删除数据，作为一个过滤器，需要加上一个回调，回调处理或者直接删除数据。
	 */
	private void handleBackspace() {
		// Three cases by composing length: "abc" becomes "ab" and is shown again as composing
		// text; a single "a" is cleared and replaced by empty committed text; with nothing
		// composed one character before the cursor is deleted in the editor.
		int length = mComposing.length();
		 
		 InputConnection connection = getCurrentInputConnection();
		 // Without a connection nothing is deleted and the delete listener is not notified.
		 if (connection == null)
		   return;
		 if (length > 1) 
		 {
			 mComposing.delete(length - 1, length);
			 connection.setComposingText(mComposing, 1);
			 
			 updateCandidates(); 
		 }
		 else if (length > 0)
		 {
			 mComposing.setLength(0);
			 connection.commitText("", 0);
			 updateCandidates();
		 }
		 else
		 {
			 connection.deleteSurroundingText(1, 0);
		 }
		 
		 
		 EditorInfo edit = getCurrentInputEditorInfo();
		 updateShiftKeyState(edit);
		 // 通知删除键监听
		 if (this.onHexinDelKeyListener != null)
			 this.onHexinDelKeyListener.OnHexinDelKeyClick(Keyboard.KEYCODE_DELETE, this.edit, this.type);
	}

	/**
	 * 删除EditText里面的内容
	 */
	public void deleteEditTextContent() {
		// Clears the whole field rather than one character; only EditText views are cleared, and
		// mComposing is not reset here.
		if (this.edit instanceof EditText) {
			((EditText) this.edit).setText("");
			InputConnection ic = getCurrentInputConnection();
			if (ic != null) {
				ic.commitText("", 1);
			}
		}
	}

	private void handleImeAction(int code, View v) {
		// Without a registered listener the action key does nothing.
		if (this.onImeActionListener != null) {
			this.onImeActionListener.onImeAction(code, v);
		}
	}

	private void handleCustomerAction(int primaryCode, String text, int[] keyCodes) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			// Commits the fixed text as it is, for example key -50001 inserts "000"; the other
			// arguments are not consulted.
			ic.commitText(String.valueOf(text), 1);
		}
	}

	//由inputview创建的关闭事件
	private void handleClose() {
		// Pending composing text is committed first so letters typed but not yet committed stay in
		// the field when the keyboard hides; mInputView must exist for closing.
		commitTyped(getCurrentInputConnection());
		requestHideSelf(2);
		mInputView.closing();
	}

	private String getWordSeparators() {
		return mWordSeparators;
	}

	public boolean isWordSeparator(int code) {
		String separators = getWordSeparators();
		// Casts the key code to a char and looks it up in the separator string, so a code of 32
		// matches only if the resource contains a space.
		return separators.contains(String.valueOf((char) code));
	}

	public void pickDefaultCandidate() {
		// Index 0 is the first completion; outside completion mode it just commits the composing
		// text.
		pickSuggestionManually(0);
	}

	public void pickSuggestionManually(int index) {
		// A valid index in completion mode commits that completion, for example index 2 of 3
		// entries; an index out of range, or completion mode off, falls back to committing any
		// composing text.
		if (mCompletionOn && mCompletions != null && index >= 0
				&& index < mCompletions.length) {
			CompletionInfo ci = mCompletions[index];
			InputConnection ic = getCurrentInputConnection();
			if (ic != null) {
				ic.commitCompletion(ci);
			}
			if (mCandidateView != null) {
				mCandidateView.clear();
			}
			updateShiftKeyState(getCurrentInputEditorInfo());
		} else if (mComposing.length() > 0) {
			commitTyped(getCurrentInputConnection());
		}
	}

	public void setSuggestions(List<String> suggestions, boolean completions,
			boolean typedWordValid) {
		// Shows the candidate strip for a non-empty list, or when the extract view is shown; this
		// method never hides it, that happens in onFinishInput.
		if (suggestions != null && suggestions.size() > 0) {
			setCandidatesViewShown(true);
		} else if (isExtractViewShown()) {
			setCandidatesViewShown(true);
		}
		if (mCandidateView != null) {
			mCandidateView.setSuggestions(suggestions, completions,
					typedWordValid);
		}
	}

	//设置键盘是否可长按
	public void setKeyboardLongClickable(boolean longclickable) {
		this.mIsLongClickAviliable = longclickable;
	}

	public boolean isKeyboardLongclickAvilialbe() {
		return this.mIsLongClickAviliable;
	}

	private void keyDownUp(int keyEventCode) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			// Sends a matching down and up pair so the editor sees one complete key press; used by
			// the Alt+Space shortcut.
			ic.sendKeyEvent(
					new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
			ic.sendKeyEvent(
					new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
		}
	}

	//提交选中的字
	private void commitTyped(InputConnection inputConnection) {
		// With no connection the composing text is kept, so a later commit can still deliver it.
		if(inputConnection == null){//异常处理
			return;
		}
		if (mComposing.length() > 0) {
			inputConnection.commitText(mComposing, 1);
			mComposing.setLength(0);
			updateCandidates();
		}
	}

	/**
	 * Helper to update the shift state of our keyboard based on the initial
	 * editor state.
	 */
	private void updateShiftKeyState(EditorInfo attr) {
		// Acts only while the view shows mCurKeyboard; the editor's caps mode for the cursor is
		// asked for only when a typed editor and connection exist, otherwise caps stays 0 and only
		// mCapsLock decides.
		if (attr != null && mInputView != null
				&& mCurKeyboard == mInputView.getKeyboard()) {
			int caps = 0;
			EditorInfo ei = getCurrentInputEditorInfo();
			if (ei != null && ei.inputType != InputType.TYPE_NULL
					&& getCurrentInputConnection() != null) {
				caps = getCurrentInputConnection().getCursorCapsMode(
						attr.inputType);
			}
			mInputView.setShifted(mCapsLock || caps != 0);
		}
	}

	//处理键盘切换
	private void handleShift() {
		// Without a view there is nothing to shift, and the caps-lock flag is left untouched.
		if (mInputView == null) {
			return;
		}
		//currentKeyboard可以理解为当前键盘显示化控件对应的数据层
		Keyboard currentKeyboard = mInputView.getKeyboard();
		// Caps lock is toggled first and then feeds the shift state: from unshifted, lock becomes
		// true and the view shifts; on the next press lock is false and the shifted view flips
		// back to false, so each press moves both together.
		if (mCurKeyboard == currentKeyboard) {
			checkToggleCapsLock();
			mInputView.setShifted(mCapsLock || !mInputView.isShifted());
			handleKeyLabel();//键盘刷新(用于在初始化了键盘之后，再次对currentKeyboard重新设置属性)
		}
	}

	/**
	 * 切换大写锁定状态
	 */
	private void checkToggleCapsLock() {
		mCapsLock = !mCapsLock;
	}

	private boolean isAlphabet(int code) {
		// Uses the code as a code point, so negative special codes and digits are never letters.
		if (Character.isLetter(code)) {
			return true;
		} else {
			return false;
		}
	}

	private void handleCharacter(int primaryCode, int[] keyCodes) {
		// Shift is applied before the letter check, so a shifted letter is upper-cased both in
		// composing text and in direct commits.
		if (isInputViewShown()) {
			if (mInputView.isShifted()) {
				primaryCode = Character.toUpperCase(primaryCode);
			}
		}
		InputConnection connection = getCurrentInputConnection();
		if (connection == null) {
			return;
		}
		// Only letters with prediction on are composed; digits, separators and letters in
		// non-prediction fields are committed one character at a time after focusing the base
		// class's edit view.
		if (isAlphabet(primaryCode) && mPredictionOn) {
			mComposing.append((char) primaryCode);
			connection.setComposingText(mComposing, 1);
			updateShiftKeyState(getCurrentInputEditorInfo());
			updateCandidates();
		} else {

			getCurrentInputEditView().requestFocus();
			connection.commitText(
					String.valueOf((char) primaryCode), 1);

		}

	}

	private void handleKeyLabel() {
		Keyboard currentKeyboard = null;
		// Relabels the keys of whatever layout the view currently shows; with no view or no layout
		// it only logs and returns.
		if (this.mInputView == null
				|| (currentKeyboard = this.mInputView.getKeyboard()) == null) {
			Logger2.log(TAG, "currentKeyboard is null when handleKeyLabel");
			return;
		} else {
			List<Keyboard.Key> keys = currentKeyboard.getKeys();
			for (Keyboard.Key key : keys) {
				int code = key.codes[0];
				// The shift key's on flag follows the view's shift state so its highlight matches.
				if (code == Keyboard.KEYCODE_SHIFT) {
					key.on = this.mInputView.isShifted();
				}
				// Letter keys are relabelled upper or lower case from their first code, for
				// example code 97 shows "A" while shifted and "a" otherwise.
				if (isAlphabet(code))// 是字母
					key.label = String.valueOf((char) (this.mInputView
							.isShifted() ? Character.toUpperCase(code)
							: Character.toLowerCase(code)));
			}
		}
	}

	//KeyboardActionListener实现方法
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {

		// A separator first ends the current word by committing the composing text, then goes
		// through handleCharacter, where it is not a letter and so is committed directly.
		if (isWordSeparator(primaryCode)) {
			// Handle separator
			if (mComposing.length() > 0) {
				commitTyped(getCurrentInputConnection());
			}
			handleCharacter(primaryCode, keyCodes);

			EditorInfo edit = getCurrentInputEditorInfo();
			updateShiftKeyState(edit);

		} else {

			String behavior = null;
			switch (primaryCode) {
			case Keyboard.KEYCODE_DELETE:
				handleBackspace();
				break;
			case Keyboard.KEYCODE_SHIFT:
				handleShift();
				break;
			case Keyboard.KEYCODE_CANCEL:
				handleClose();
				break;
			// Toggles between the pairs 0 and 1, and 17 and 18; for 17 and 18 the edit state's
			// input type and the title bar are updated too, the bar being passed the type being
			// left. Other types do not switch, yet the behaviour string is still recorded.
			case Keyboard.KEYCODE_MODE_CHANGE:
				if (this.type == 1) {
					switchToThisKeyboard(0);
				} else if (this.type == 0) {
					switchToThisKeyboard(1);
				} else if (this.type == 17) {
					setHolderType(18);
					switchToThisKeyboard(18);
					if (mImeChangerBar != null) {
						mImeChangerBar
								.changeTitleSizeAndColor(17);
					}
				} else if (this.type == 18) {
					setHolderType(17);
					switchToThisKeyboard(17);
					if (mImeChangerBar != null) {
						mImeChangerBar
								.changeTitleSizeAndColor(18);
					}
				}
				behavior = "jianpanabc";
				break;
			// Key -100 hands input over to the system soft keyboard.
			case -100:
				switchSystemSoftInput();
				break;
			//各种特殊键处理逻辑
			case -103:
				switchToThisKeyboard(5);
				break;
			case -102:
				setHolderType(6);
				switchToThisKeyboard(6);
				if (mImeChangerBar != null) {
					mImeChangerBar.changeTitleSizeAndColor(6);
				}
				break;
			case -104:
				setHolderType(7);
				switchToThisKeyboard(7);
				if (mImeChangerBar != null) {
					mImeChangerBar.changeTitleSizeAndColor(7);
				}
				break;
			case -105:
				switchToThisKeyboard(15);
				break;
			case -106:
				switchToThisKeyboard(14);
				break;
			// Fixed-text keys insert their digits and record a behaviour string for each press.
			case -10000:
				handleCustomerAction(primaryCode, "600", keyCodes);
				behavior = "jianpan600";
				break;
			case -30000:
				handleCustomerAction(primaryCode, "300", keyCodes);
				behavior = "jianpan300";
				break;
			case -50000:
				handleCustomerAction(primaryCode, "00", keyCodes);
				behavior = "jianpan00";
				break;
			case -50001:
				handleCustomerAction(primaryCode, "000", keyCodes);
				behavior = "jianpan000";
				break;
			// The action key fires only when a layout is current, and it passes the base class's
			// edit view.
			case -101:
				if (this.mCurKeyboard != null)
					handleImeAction(-101,
							this.edit);
				break;
			case -60000:
			case -60001:
			case -60002:
			case -60003:
			case -60004:
				// Special keys reach the listener only when one is set; afterwards the cursor is
				// moved to the end of the EditText, so text the listener wrote leaves the caret
				// after it.
				if (this.onHexinSpecialKeyListener != null) {
					this.onHexinSpecialKeyListener.onHexinSpecialKeyClicked(
							primaryCode, getCurrentInputEditView(), keyCodes);
					if (edit instanceof EditText) {
						// This local edit shadows the base class field of the same name for the
						// rest of this block.
						EditText edit = (EditText) this.edit;
						String text = edit.getText().toString();
						edit.setSelection(text != null ? text.length() : 0);
					}
				}
				break;
			default:
				// Any other code, including printable characters that are not separators, is typed
				// as a character.
				handleCharacter(primaryCode, keyCodes);
				break;
			}
			// The behaviour string is saved once per key, and only for the cases that set it.
			if (behavior != null) {
				MiddlewareProxy.saveBehaviorStr(behavior);
			}
		}
	}

	@Override
	public void onText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;
		// The batch edit lets the editor see committing the composing text and inserting the new
		// text as one change.
		ic.beginBatchEdit();
		if (mComposing.length() > 0) {
			commitTyped(ic);
		}
		ic.commitText(text, 1);
		ic.endBatchEdit();
		updateShiftKeyState(getCurrentInputEditorInfo());
	}

	/**
	 * Update the list of available candidates from the current composing text.
	 */
	private void updateCandidates() {
		// In completion mode the editor's completions own the strip, so nothing is done here;
		// otherwise the only suggestion is the composing text itself, for example "ab" gives
		// ["ab"], and empty text clears the strip.
		if (!mCompletionOn) {
			if (mComposing.length() > 0) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(mComposing.toString());
				setSuggestions(list, true, true);
			} else {
				setSuggestions(null, false, false);
			}
		}
	}

	public int getKeyboardHeight() {
		// Returns the laid-out height of the view, which is 0 before the view exists or before it
		// has been laid out.
		int keyboardHeight = 0;
		if (mInputView != null) {
			keyboardHeight = mInputView.getHeight();
		}
		return keyboardHeight;
	}
	
	@Override
	public View onCreateInputTopView() {
		// Inflated against mInputFrameTop without attaching it; it is bound to the shared keyboard
		// and edit field only when both exist and the edit is an EditText.
		mImeChangerBar = (ImeChangeBar) getLayoutInflater().inflate(
				R.layout.input_keyboard_bar, mInputFrameTop, false);
		if (mHexinCommonSoftKeyboard != null && edit instanceof EditText) {
			mImeChangerBar.setSoftKeyboard(mHexinCommonSoftKeyboard);
			mImeChangerBar.setEditText((EditText) edit);
		}
		return mImeChangerBar;
	}

	@Override
	public View onCreateInputLeftView(int type) {
		// Only types 10 and 12 get the custom left area, and only if it finishes initialising;
		// otherwise the base class decides the left view.
		if(type == 10 || type == 12){
			KeyboardLeftAreaComponentContainer mLeftContainer = new KeyboardLeftAreaComponentContainer(getContext());
			mLeftContainer.setSoftKeyboard(this);
			mLeftContainer.setKeyboardType(type);
			boolean isFinishInit = mLeftContainer.onFinishInit();
			if(isFinishInit){
				mLeftContainer.onInitTheme();
				mLeftViewContainer = mLeftContainer;
				return mLeftContainer;
			}
		}
		return super.onCreateInputLeftView(type);
	}

	@Override
	public View onCreateInputRightView() {
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.view_keyboard_right_frame, mInputFrameRight, false);
		// One click handler serves both buttons by comparing the clicked view: delete removes one
		// character, the action button fires the -101 action when a layout is current.
		final View.OnClickListener clickListner = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == mDelBtn) {
					handleBackspace();
				} else if (v == mImeActionBtn) {
					if (mCurKeyboard != null) {
						handleImeAction(-101,
								edit);
					}
				}
			}
		};

		View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Long press clears the whole field only on the delete button and only while long
				// clicks are enabled; returning false otherwise keeps the ordinary click
				// behaviour.
				if (v == mDelBtn && isKeyboardLongclickAvilialbe()) {
					deleteEditTextContent();
					return true;
				} else {
					return false;
				}
			}
		};

		mDelBtn = (ImageButton) view.findViewById(R.id.keyboard_key_del);
		// Both buttons use the key background colour, while the frame behind them takes the
		// divider colour.
		int delIconBgColor = ThemeManager.getColor(getContext(),
				R.color.key_color_bg);
		view.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.key_deviderline_color));
		mDelBtn.setImageResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.image_key_delete));
		mDelBtn.setBackgroundColor(delIconBgColor);
		mDelBtn.setOnClickListener(clickListner);
		mDelBtn.setOnLongClickListener(onLongClickListener);
		mImeActionBtn = (Button) view.findViewById(R.id.keyboard_key_imeaction);
		mImeActionBtn.setBackgroundColor(delIconBgColor);
		mImeActionBtn.setOnClickListener(clickListner);
		// Sets the action button's label right away, so the first display already shows the done
		// or next text.
		refreshImeActionLabelAndCancelIcon();
		return view;
	}

	public void notifySoftKeyEvent(int event) {
		// Event 800 creates the right view at most once, then re-themes and installs it on each
		// call; any other event is ignored.
		if (event == 800) {
			if (this.mInputRightView == null) {
				this.mInputRightView = onCreateInputRightView();
			}
			if (this.mInputRightView != null) {
				initRightViewTheme((ViewGroup) this.mInputRightView);
				setInputRightView(this.mInputRightView);
				refreshImeActionLabelAndCancelIcon();
			}
		}
	}

	@Override
	public void onPress(int primaryCode) {

	}

	@Override
	public void onRelease(int primaryCode) {

	}

	@Override
	public void swipeRight() {
		// Right swipe commits the first completion, and only in completion mode.
		if (mCompletionOn) {
			pickDefaultCandidate();
		}
	}

	@Override
	public void swipeDown() {
		handleClose();
	}


	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeUp() {
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);

		// Each new input starts with no composing text; meta state survives a restart of the same
		// field and is cleared otherwise.
		mComposing.setLength(0);
		updateCandidates();
		if (!restarting) {
			mMetaState = 0;
		}
		mPredictionOn = false;
		mCompletionOn = false;
		mCompletions = null;

		// The input class picks the mode: number, date and phone fields use mOldBuyOrSaleKeyboard,
		// which holds a layout only once type 3 has been built, while text fields enable
		// prediction unless the variation or flags below turn it off.
		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
		case InputType.TYPE_CLASS_NUMBER:
		case InputType.TYPE_CLASS_DATETIME:
			mCurKeyboard = mOldBuyOrSaleKeyboard;
			break;
		case InputType.TYPE_CLASS_PHONE:
			mCurKeyboard = mOldBuyOrSaleKeyboard;
			break;
		case InputType.TYPE_CLASS_TEXT:
			mPredictionOn = true;
			int variation = attribute.inputType
					& InputType.TYPE_MASK_VARIATION;
			// For example TYPE_CLASS_TEXT with the password variation gives prediction off, so
			// each letter is committed at once instead of composed.
			if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				mPredictionOn = false;
			}
			if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					|| variation == InputType.TYPE_TEXT_VARIATION_URI
					|| variation == 176) {
				mPredictionOn = false;
			}
			// Auto-complete fields turn prediction off and use completions only in fullscreen
			// mode, where onDisplayCompletions fills the strip.
			if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
				mPredictionOn = false;
				mCompletionOn = isFullscreenMode();
			}
			updateShiftKeyState(attribute);
			break;
		default:
			updateShiftKeyState(attribute);
		}
		// Applies the editor's action options to the chosen layout; mCurKeyboard must be non-null
		// at this point.
		mCurKeyboard.setImeOptions(this.context.getResources(), attribute);
	}

	public boolean isInitViewSuccess() {
		return mInitViewSuccess;
	}

	@Override
	public void onFinishInput() {
		// Ending input drops any composing text rather than committing it, hides the candidate
		// strip and closes popups.
		super.onFinishInput();

		// Clear current composing text and candidates.
		mComposing.setLength(0);
		updateCandidates();
		setCandidatesViewShown(false);
		if (mInputView != null) {
			mInputView.closing();
		}
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		// Apply the selected keyboard to the input view.
		// set的是KeyboardView 里的当前键盘按钮
		refreshImeActionLabelAndCancelIcon();
		if (mInputView != null) {
			// Rebinding here shows any layout chosen by onStartInput, and closing dismisses popups
			// left from the previous field.
			mInputView.setKeyboard(mCurKeyboard);
			mInputView.closing();
		}
	}

	private void refreshImeActionLabelAndCancelIcon() {
		// The right-hand action button carries the action only while the right frame is visible;
		// otherwise the editor's options are applied to the layout's own keys instead.
		if (getCurrentInputEditorInfo() != null && mImeActionBtn != null
				&& mInputFrameRight.getVisibility() == View.VISIBLE) {
			// Done uses the editor's own action label, or the default ok label when it is null or
			// empty; every other action shows the next label.
			if (getCurrentInputEditorInfo().actionId == EditorInfo.IME_ACTION_DONE) {
				CharSequence actionLabel = getCurrentInputEditorInfo().actionLabel;
				
				//设置默认值"确定"
				if (actionLabel == null || "".equals(actionLabel)){
					actionLabel = this.context.getResources().getString(R.string.label_ok_key);
				}
				
				mImeActionBtn.setText(actionLabel);
			} else {
				mImeActionBtn.setText(this.context.getResources().getString(
						R.string.keyboard_key_next));
			}
		} else {
			if (mCurKeyboard != null) {
				mCurKeyboard.setImeOptions(this.context.getResources(),
						getCurrentInputEditorInfo());
			}
		}

		if (mCurKeyboard != null) {
			// The cancel key theme is reapplied in every case, on the current layout if there is
			// one.
			mCurKeyboard.initCancelKeyTheme(getContext());
		}
	}

	/**
	 * Deal with the editor reporting movement of its cursor.
	 */
	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd);

		// If the current selection in the text view changes, we should
		// clear whatever candidate text we have.
		if (mComposing.length() > 0
				&& (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
			mComposing.setLength(0);
			updateCandidates();
			InputConnection ic = getCurrentInputConnection();
			if (ic != null) {
				ic.finishComposingText();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The InputMethodService already takes care of the back
			// key for us, to dismiss the input method if it is shown.
			// However, our keyboard could be showing a pop-up window
			// that back should dismiss, so we first allow it to do that.
			if (event.getRepeatCount() == 0 && mInputView != null) {
				if (mInputView.handleBack()) {
					return true;
				}
			}
			break;

		case KeyEvent.KEYCODE_DEL:
			// Special handling of the delete key: if we currently are
			// composing text for the user, we want to modify that instead
			// of let the application to the delete itself.
			if (mComposing.length() > 0) {
				onKey(Keyboard.KEYCODE_DELETE, null);
				return true;
			}
			break;

		case KeyEvent.KEYCODE_ENTER:
			// Let the underlying text editor always handle these.
			return false;
		default:
			// For all other keys, if we want to do transformations on
			// text being entered with a hard keyboard, we need to process
			// it and do the appropriate action.
			if (PROCESS_HARD_KEYS) {
				// Alt+Space is consumed only when a connection exists; the Alt state is cleared
				// first so the sent letters arrive unmodified.
				if (keyCode == KeyEvent.KEYCODE_SPACE
						&& (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
					// A silly example: in our input method, Alt+Space
					// is a shortcut for 'android' in lower case.
					InputConnection ic = getCurrentInputConnection();
					if (ic != null) {
						// First, tell the editor that it is no longer in the
						// alt state, since we are consuming this.
						ic.clearMetaKeyStates(
								KeyEvent.META_ALT_ON);
						keyDownUp(KeyEvent.KEYCODE_A);
						keyDownUp(KeyEvent.KEYCODE_N);
						keyDownUp(KeyEvent.KEYCODE_D);
						keyDownUp(KeyEvent.KEYCODE_R);
						keyDownUp(KeyEvent.KEYCODE_O);
						keyDownUp(KeyEvent.KEYCODE_I);
						keyDownUp(KeyEvent.KEYCODE_D);
						// And we consume this event.
						return true;
					}
				}
				// Translation applies only in prediction fields; when it reports false the key
				// falls through to the base class.
				if (mPredictionOn && translateKeyDown(keyCode, event)) {
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// If we want to do transformations on text being entered with a hard
		// keyboard, we need to process the up events to update the meta key
		// state we are tracking.
		if (PROCESS_HARD_KEYS) {
			// Meta state is advanced on key up only in prediction fields, matching onKeyDown,
			// where only those fields update it through translateKeyDown.
			if (mPredictionOn) {
				mMetaState = MetaKeyKeyListener.handleKeyUp(mMetaState,
						keyCode, event);
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	private boolean translateKeyDown(int keyCode, KeyEvent event) {
		// Meta state must be advanced before reading the character, so a held shift or a pending
		// sticky meta key changes which character the key produces, and it is relaxed right after
		// the press.
		mMetaState = MetaKeyKeyListener.handleKeyDown(mMetaState, keyCode,
				event);
		int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(mMetaState));
		mMetaState = MetaKeyKeyListener.adjustMetaAfterKeypress(mMetaState);
		InputConnection ic = getCurrentInputConnection();
		// Code 0 means the key has no character, for example a bare modifier, so the base class
		// handles it.
		if (c == 0 || ic == null) {
			return false;
		}
		// A dead key comes back with the combining flag set; masking it leaves the plain accent
		// character to combine with.
		if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
			c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
		}
		// If the last composed character and the new one combine, the last character is dropped
		// and the combined character is typed in their place; otherwise c is typed as it is.
		if (mComposing.length() > 0) {
			char accent = mComposing.charAt(mComposing.length() - 1);
			int composed = KeyEvent.getDeadChar(accent, c);

			if (composed != 0) {
				c = composed;
				mComposing.setLength(mComposing.length() - 1);
			}
		}

		// Passing null key codes is acceptable because the paths reached from here do not read
		// them.
		onKey(c, null);

		return true;
	}

	/**
	 * Shows the completions reported by the editor when completion mode is on.
	 */
	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {
		// Completions are ignored outside completion mode; the array is stored so
		// pickSuggestionManually can commit an entry by index.
		if (mCompletionOn) {
			mCompletions = completions;
			if (completions == null) {
				setSuggestions(null, false, false);
				return;
			}

			List<String> stringList = new ArrayList<String>();
			for (int i = 0; i < (completions != null ? completions.length : 0); i++) {
				CompletionInfo ci = completions[i];
				// Null entries are skipped when building the strip's text list.
				if (ci != null)
					stringList.add(ci.getText().toString());
			}
			setSuggestions(stringList, true, true);
		}
	}

	public void setOnImeActionListener(OnImeActionListener listener) {
		this.onImeActionListener = listener;
	}

	public OnImeActionListener getOnImeActionListener() {
		return this.onImeActionListener;
	}

	/**
	 * Receives the -101 action code and the base class's edit view when the action key or
	 * right-hand action button is pressed.
	 */
	public static interface OnImeActionListener {

		public void onImeAction(int actionCode, View v);
	}

	public void setOnHexinSpecialKeyListener(
			OnHexinSpecialKeyListener onHexinSpecialKeyListener) {
		this.onHexinSpecialKeyListener = onHexinSpecialKeyListener;
	}

	public OnHexinSpecialKeyListener getOnHexinSpecialKeyListener() {
		return onHexinSpecialKeyListener;
	}

	/**
	 * Receives special codes -60000 to -60004 with the current edit view and the key's code list.
	 */
	public interface OnHexinSpecialKeyListener {
		public void onHexinSpecialKeyClicked(int code, View v, int[] keyCodes);
	}
	public void setOnHexinKeyboardChangeListenr(OnHexinKeyboardChangeListener onHexinKeyboardChangeListener){
		this.onHexinKeyboardChangeListener = onHexinKeyboardChangeListener;
	}
	/**
	 * Notified at the end of switchToThisKeyboard, only when the type actually changes.
	 */
	public interface OnHexinKeyboardChangeListener {
		/**
		 * @param previousType previous type of keyboard
		 * @param currentType current type of keyboard
		 * @param originEditView the view which the keyboard was bind with
		 */
		public void onHexinKeyboardChange(int previousType, int currentType, View originEditView);
	}

	public void setOnHexinDelKeyListener(OnHexinDelKeyListener onHexinDelKeyListener) {
		this.onHexinDelKeyListener = onHexinDelKeyListener;
	}

	public void switchToThisKeyboard(int newType) {
		// Headline theme and side views are refreshed even when the type is unchanged, before the
		// early return.
		initInputHeadLineTheme();
		updateLeftAndRightView(newType);
		int oldType = this.type;
		// Switching to the current type returns early, so nothing is rebuilt and the change
		// listener is not called.
		if (oldType == newType) {
			return;// 如果当前键盘与目标键盘一致，直接退掉
		}
		// Every case follows the same steps: build the cached layout if missing, set type, bind it
		// to the view if one exists, make it current, then show or hide the side areas. The right
		// area shows for types 7, 8, 10 to 14, 19 and 20, and the left area only for 10 and 12.
		switch (newType) {
		case 0:
			if (this.mNumberStockKeyboard == null)
				this.mNumberStockKeyboard = new LatinKeyboard(this.context,
						R.xml.numbertoabckeyboard);
			this.type = 0;
			if (this.mInputView != null){
				this.mInputView.setKeyboard(mNumberStockKeyboard);
			}	
			this.mCurKeyboard = mNumberStockKeyboard;
			handleInputRightViewShown(false);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 1:
			if (this.mABCtoNumber == null)
				this.mABCtoNumber = new LatinKeyboard(this.context,
						R.xml.abctonumberkeyboard);
			this.type = 1;
			if (this.mInputView != null)
				this.mInputView.setKeyboard(mABCtoNumber);
			this.mCurKeyboard = mABCtoNumber;
			handleInputRightViewShown(false);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 2:
			if (mStockPriceKeyboard == null)
				mStockPriceKeyboard = new LatinKeyboard(this.getContext(),
						R.xml.hexin_transaction_price);
			this.type = 2;
			if (this.mInputView != null)
				this.mInputView.setKeyboard(mStockPriceKeyboard);
			this.mCurKeyboard = mStockPriceKeyboard;
			handleInputRightViewShown(false);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 3:
			if (mOldBuyOrSaleKeyboard == null)
				mOldBuyOrSaleKeyboard = new LatinKeyboard(this.getContext(),
						R.xml.hexin_transaction_volume);
			this.type = 3;
			if (this.mInputView != null)
				this.mInputView.setKeyboard(mOldBuyOrSaleKeyboard);
			this.mCurKeyboard = mOldBuyOrSaleKeyboard;
			handleInputRightViewShown(false);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 4:
			if (this.mBuyOrSaleKeyboard == null) {
				this.mBuyOrSaleKeyboard = new LatinKeyboard(this.getContext(),
						R.xml.buy_or_sale_keyboard);
			}
			this.type = 4;
			if (this.mInputView != null) {
				this.mInputView.setKeyboard(mBuyOrSaleKeyboard);
			}
			this.mCurKeyboard = mBuyOrSaleKeyboard;
			handleInputRightViewShown(false);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();

			break;
		case 5:
			if (this.mLoginCharactorKeyboard == null) {
				this.mLoginCharactorKeyboard = new LatinKeyboard(this.context,
						R.xml.weituologin_charactor_keyboard);
			}
			this.type = 5;
			if (this.mInputView != null) {
				this.mInputView.setKeyboard(mLoginCharactorKeyboard);
			}
			this.mCurKeyboard = mLoginCharactorKeyboard;
			handleInputRightViewShown(false);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 6:
			if (this.mLoginLetterKeyboard == null) {
				this.mLoginLetterKeyboard = new LatinKeyboard(this.context,
						R.xml.weituologin_abc_keyboard);
			}
			this.type = 6;
			if (this.mInputView != null) {
				this.mInputView.setKeyboard(mLoginLetterKeyboard);
			}
			this.mCurKeyboard = mLoginLetterKeyboard;
			handleInputRightViewShown(false);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 7:
			if (this.mLoginNumberKeyboard == null) {
				this.mLoginNumberKeyboard = new LatinKeyboard(this.context,
						R.xml.weituologin_number_keyboard);
			}
			this.type = 7;
			if (this.mInputView != null) {
				this.mInputView.setKeyboard(mLoginNumberKeyboard);
			}
			this.mCurKeyboard = mLoginNumberKeyboard;
			handleInputRightViewShown(true);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 8:
			if (this.mHkusTradeeyboard == null) {
				this.mHkusTradeeyboard = new LatinKeyboard(this.getContext(),
						R.xml.hkustrade_transaction_keyboard);
			}
			this.type = 8;
			if (this.mInputView != null) {
				this.mInputView.setKeyboard(mHkusTradeeyboard);
			}
			this.mCurKeyboard = mHkusTradeeyboard;
			handleInputRightViewShown(true);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 9:
			if (this.mNumberPasswordKeyboard == null) {
				this.mNumberPasswordKeyboard = new LatinKeyboard(this.context,
						R.xml.hexin_transaction_password);
			}
			this.type = 9;
			if (this.mInputView != null) {
				this.mInputView.setKeyboard(mNumberPasswordKeyboard);
			}
			this.mCurKeyboard = mNumberPasswordKeyboard;
			handleInputRightViewShown(false);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 10:
		case 12:
			if (this.mFlashOrderKeyboard == null) {
				// The layout built depends on which of 10 or 12 comes first; after that the cached
				// instance is reused for both.
				if (newType == 10) {
					this.mFlashOrderKeyboard = new LatinKeyboard(
							this.context, R.xml.hexin_flash_order_keyboard);
				} else if (newType == 12) {
					this.mFlashOrderKeyboard = new LatinKeyboard(
							this.context,
							R.xml.hexin_weituo_transaction_keyboard);
				}

			}
			this.type = newType;
			if (this.mInputView != null) {
				this.mInputView.setKeyboard(mFlashOrderKeyboard);
			}
			this.mCurKeyboard = mFlashOrderKeyboard;
			handleInputRightViewShown(true);
			handleInputLeftViewShown(true);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 11:
		case 13:
			if (this.mFlashOrderPriceKeyboard == null) {
				if (newType == 11) {
					this.mFlashOrderPriceKeyboard = new LatinKeyboard(
							this.context,
							R.xml.hexin_flash_order_price_keyboard);
				} else if (newType == 13) {
					this.mFlashOrderPriceKeyboard = new LatinKeyboard(
							this.context,
							R.xml.hexin_weituo_transaction_price_keyboard);
				}
			}
			this.type = newType;
			if (this.mInputView != null) {
				this.mInputView.setKeyboard(mFlashOrderPriceKeyboard);
			}
			this.mCurKeyboard = mFlashOrderPriceKeyboard;
			handleInputRightViewShown(true);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 14:
			if (this.mChangePasswordNumberKeyboard == null) {
				this.mChangePasswordNumberKeyboard = new LatinKeyboard(
						this.context,
						R.xml.weituo_change_password_number_keyboard);
			}
			this.type = newType;
			if (this.mInputView != null) {
				this.mInputView
						.setKeyboard(mChangePasswordNumberKeyboard);
			}
			this.mCurKeyboard = mChangePasswordNumberKeyboard;
			handleInputRightViewShown(true);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 15:
			if (this.mChangePasswordABCKeyboard == null) {
				this.mChangePasswordABCKeyboard = new LatinKeyboard(
						this.context, R.xml.weituo_change_password_abc_keyboard);
			}
			this.type = newType;
			if (this.mInputView != null) {
				this.mInputView.setKeyboard(mChangePasswordABCKeyboard);
			}
			this.mCurKeyboard = mChangePasswordABCKeyboard;
			handleInputRightViewShown(false);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 17:
			if (this.mNumStockKeyboard == null) {
				this.mNumStockKeyboard = new LatinKeyboard(this.context,
						R.xml.input_num_keyboard, 17);
			}
			this.type = 17;
			if (this.mInputView != null) {
				this.mInputView.setKeyboard(mNumStockKeyboard);
			}
			this.mCurKeyboard = mNumStockKeyboard;
			handleInputRightViewShown(false);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 18:
			if (this.mAlaphStockKeyboard == null) {
				this.mAlaphStockKeyboard = new LatinKeyboard(this.context,
						R.xml.input_alphabet_keyboard,
						18);
			}
			this.type = 18;
			if (this.mInputView != null) {
				this.mInputView.setKeyboard(mAlaphStockKeyboard);
			}
			this.mCurKeyboard = mAlaphStockKeyboard;
			handleInputRightViewShown(false);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 19:
			if (mCondititonSettingKeyboard == null) {
				mCondititonSettingKeyboard = new LatinKeyboard(this.context,
						R.xml.hexin_condition_order_setting_keyboard);
			}
			this.type = 19;
			if (this.mInputView != null) {
				this.mInputView.setKeyboard(mCondititonSettingKeyboard);
			}
			this.mCurKeyboard = mCondititonSettingKeyboard;
			handleInputRightViewShown(true);
			handleInputLeftViewShown(false);
			refreshImeActionLabelAndCancelIcon();
			break;
		case 20:
			if (mCondititonPlaceKeyboard == null) {
				mCondititonPlaceKeyboard = new LatinKeyboard(this.context,
						R.xml.hexin_condition_order_place_keyboard);
			}
			this.type = 20;
			if (this.mInputView != null) {
				this.mInputView.setKeyboard(mCondititonPlaceKeyboard);
			}
			this.mCurKeyboard = mCondititonPlaceKeyboard;
			handleInputRightViewShown(true);
			handleInputLeftViewShown(false);
			break;
		default:
			break;
		}
		
		// The stored height is taken from the layout data itself, so it is known even before the
		// view lays out.
		this.mKeyboardHeight = this.mCurKeyboard.getHeight();
		
		if(this.onHexinKeyboardChangeListener != null){
			// Listeners receive the old and new type and the base class's edit view.
			onHexinKeyboardChangeListener.onHexinKeyboardChange(oldType, newType, this.edit);
		}
		
	}

	public static interface KeyboardVisibilityListener {
		public void onKeyBoardShow(int type, View edit);

		public void onKeyBoardDismiss(int typ, View edit);
	}

	public static interface OnHexinDelKeyListener {
		public void OnHexinDelKeyClick(int code, View v, int type);
	}

	public static interface HexinKeyListener {
		public boolean onHexinKey(int code, String label, String text);
	}

	@Override
	public void initRightViewTheme(ViewGroup view) {
		if (view == null) {
			return;
		}
		view.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.key_deviderline_color));
		ImageButton delButton = (ImageButton) view
				.findViewById(R.id.keyboard_key_del);
		Button imeButton = (Button) view
				.findViewById(R.id.keyboard_key_imeaction);
		view.findViewById(R.id.split_line)
				.setBackgroundColor(
						ThemeManager.getColor(getContext(),
								R.color.key_deviderline_color));
		int imeButtonTextColor = ThemeManager.getColor(getContext(),
				R.color.key_label_textcolor);
		int imeButtonBg = ThemeManager.getDrawableRes(getContext(),
				R.drawable.key_image_bg);
		if (delButton != null) {
			delButton.setBackgroundResource(imeButtonBg);
			delButton.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.image_key_delete));
		}
		if (imeButton != null) {
			imeButton.setTextColor(imeButtonTextColor);
			imeButton.setBackgroundResource(imeButtonBg);
			if (this.softKeyboardThemeCallBack != null) {
				int keybg = this.softKeyboardThemeCallBack
						.getViewBackgoundDrawableRes(100001);
				if (keybg != -1) {
					imeButton.setBackgroundResource(keybg);
				}
				int keytext = this.softKeyboardThemeCallBack
						.getViewTextColor(100001);
				imeButton.setTextColor(keytext);
			}
		}
	}

	public void setSoftKeyboardThemeCallBack(
			HexinCommonSoftKeyboard.KeyboardThemeCallback softKeyboardThemeCallBack) {
		this.softKeyboardThemeCallBack = softKeyboardThemeCallBack;
	}

	public void setHexinCommonSoftKeyboard(
			HexinCommonSoftKeyboard hexinCommonSoftKeyboard) {// 为了一些自定义的键盘事件
		this.mHexinCommonSoftKeyboard = hexinCommonSoftKeyboard;
	}

	public void setKeyboardCapital(boolean isCapital) {
		// Without a view the call does nothing and caps lock is left unchanged; otherwise caps
		// lock, shift and the key labels are set together.
		if (this.mInputView != null) {
			this.mCapsLock = isCapital;
			this.mInputView.setShifted(mCapsLock);
			handleKeyLabel();
		}
	}

	private int getKeyboardLayout() {
		//自定义键盘的theme，区分夜间模式与常规模式
		return 0 == ThemeManager.getCurrentTheme() ? R.layout.input
				: R.layout.input_night;
	}

	private void setHolderType(int holderType) {
		// Records the new type in the shared keyboard's current edit state, when both exist, so it
		// can track which layout the field uses.
		if (mHexinCommonSoftKeyboard != null) {
			HexinCommonSoftKeyboard.EditState editState = mHexinCommonSoftKeyboard
					.getCurrentEditState();
			if (editState != null) {
				editState.setInputType(holderType);
			}
		}
	}
}
