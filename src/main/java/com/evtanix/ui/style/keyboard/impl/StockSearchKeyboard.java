/*
 * A stock-search keyboard with a header row that switches between a digit keyboard, a letter
 * keyboard and the system keyboard. The three stub hooks inflate the two key layouts and the
 * header and create the system keyboard. onViewCreated must run after them. It reads the header
 * labels into styled text caches, hides every keyboard except the chosen first one, and builds the
 * KeyboardSwitchHelper. After each switch, onKeyboardSwitch restyles both header labels and swaps
 * the binder behind the ABC/123 label. It also reports the switch to the optional type listener.
 */
package com.evtanix.ui.style.keyboard.impl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.evtanix.android.inputmanager.IHXBaseKeyboard;
import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.inputmanager.IHXSystemKeyboard;
import com.evtanix.android.inputmanager.base.HXSystemKeyboard;
import com.evtanix.android.inputmanager.base.KeyboardSwitchHelper;
import com.evtanix.router.annotation.RouterService;
import com.evtanix.ui.style.keyboard.R;
import com.evtanix.ui.style.keyboard.keyboard.SimpleViewKeyBoard;
import com.evtanix.ui.style.keyboard.keyboard.impl.IStockSearchKeyboard;
import com.evtanix.ui.style.keyboard.keyboard.impl.StockSearchKeyboardType;

import java.util.HashMap;
import java.util.Map;

import unnamed.KeyBinder;
import unnamed.ThemeAttrUtils;

/**
 * description: 股票搜索的键盘，三个键盘组合切换
 * 123、ABC、系统键盘
 */
@RouterService(interfaces = IStockSearchKeyboard.class, singleton = true)
public class StockSearchKeyboard extends BaseStockSearchKeyboard implements KeyboardSwitchHelper.KeyboardSwitchListener {
    /**
     * Stays null until onViewCreated, so the switch-key branches of getKeyBinderByView only work
     * after that call.
     */
    public KeyboardSwitchHelper keyboardSwitchHelper;
    /**
     * Every constructor sets this to Number. initDefaultSelection reads it once, so later changes
     * have no effect on a view that is already built.
     */
    public StockSearchKeyboardType firstSelectType;
    public IStockSearchKeyboard.OnKeyboardTypeSwitchListener onKeyboardTypeSwitchListener;
    public String noStyleSwitchABC123;
    public String noStyleSwitchChineseText;
    /**
     * These styled label variants are built once in initSpannableCaches and are only swapped into
     * the header TextViews afterwards, never rebuilt.
     */
    public SpannableStringBuilder redSelectedABC;
    public SpannableStringBuilder redSelectedChinese;
    public SpannableStringBuilder redSelected123;
    public SpannableStringBuilder blackSelectedABC;
    public SpannableStringBuilder blackSelected123;

    public View extraLayout;
    /**
     * Holds the last digit or letter keyboard, so that leaving the system keyboard can return the
     * ABC/123 toggle to it.
     */
    public IHXKeyboard lastSelectedBaseKeyboard;
    /**
     * Replaced on every switch because it always targets the keyboard the toggle should open next.
     * getKeyBinderByView hands out whichever instance is current.
     */
    public KeyBinder switchABC123KeyBinder;
    public TextView tvExtraSwitchABC123;
    public TextView tvExtraSwitchChinese;
    public IHXBaseKeyboard keyboard123;
    public IHXBaseKeyboard keyboardABC;
    public IHXSystemKeyboard systemKeyboard;

    public StockSearchKeyboard() {
        super();
        firstSelectType = StockSearchKeyboardType.Number;
    }

    public StockSearchKeyboard(int layout) {
        super(layout);
        firstSelectType = StockSearchKeyboardType.Number;
    }

    public StockSearchKeyboard(View customView) {
        super(customView);
        firstSelectType = StockSearchKeyboardType.Number;
    }

    @Override
    public void initNumberKeyboard(View contentView, ViewStub numberStub) {
        numberStub.setLayoutResource(R.layout.hxui_style_keyboard_stock_search_123);
        View view123 = numberStub.inflate();
        keyboard123 = new SimpleViewKeyBoard(view123, false);
    }

    @Override
    public void initABCKeyboard(View contentView, ViewStub alphabetStub) {
        alphabetStub.setLayoutResource(R.layout.hxui_style_keyboard_stock_search_abc);
        View viewABC = alphabetStub.inflate();
        keyboardABC = new SimpleViewKeyBoard(viewABC, false);
    }

    @Override
    public void initExtraHeaderViews(View contentView, ViewStub customHeaderStub) {
        customHeaderStub.setLayoutResource(R.layout.hxui_style_keyboard_stock_search_extra_layout);
        extraLayout = customHeaderStub.inflate();
        //分别为两个点击切换到另两个键盘的控件
        tvExtraSwitchABC123 = (TextView) extraLayout.findViewById(R.id.key_id_switch_abc_or_123);
        tvExtraSwitchChinese = (TextView) extraLayout.findViewById(R.id.key_id_switch_to_chinese);

        // Created here so that the system keyboard exists when initDefaultSelection puts it in the
        // map beside the two inflated keyboards.
        systemKeyboard = new HXSystemKeyboard();
    }

    @Override
    public KeyBinder getKeyBinderByView(@NonNull View view) {
        // The header keys and the direct ABC/123 keys get binders that switch keyboards. The
        // ABC/123 toggle returns the cached binder instead of a new one, and any other id goes to
        // the base class.
        if(view.getId() == R.id.key_id_switch_to_chinese) {
            return keyboardSwitchHelper.createKeyBinder(systemKeyboard);
        } else if(view.getId() == R.id.key_id_switch_abc_or_123) {
            return switchABC123KeyBinder;
        } else if(view.getId() == R.id.key_id_switch_to_abc) {
            return keyboardSwitchHelper.createKeyBinder(keyboardABC);
        } else if(view.getId() == R.id.key_id_switch_to_123) {
            return keyboardSwitchHelper.createKeyBinder(keyboard123);
        }
        return super.getKeyBinderByView(view);
    }

    private IHXKeyboard initDefaultSelection() {
        Map<StockSearchKeyboardType, IHXKeyboard> map = new HashMap<>();
        map.put(StockSearchKeyboardType.Number, keyboard123);
        map.put(StockSearchKeyboardType.Alphabet, keyboardABC);
        map.put(StockSearchKeyboardType.Chinese, systemKeyboard);

        // A null or unknown type gives a null default. Such a default falls into the Chinese
        // branch below and is never shown.
        IHXKeyboard defaultSelection = map.get(firstSelectType);
        //init keyboards
        for(IHXKeyboard keyBoard : map.values()) {
            //init要在hide之前调用
            keyBoard.init(getBaseContext());
            keyBoard.hide();
        }
        //根据默认类型渲染
        if(defaultSelection == keyboard123) {
            tvExtraSwitchABC123.setText(redSelected123);
        } else if(defaultSelection == keyboardABC) {
            tvExtraSwitchABC123.setText(redSelectedABC);
        } else {
            tvExtraSwitchChinese.setText(redSelectedChinese);
        }
        lastSelectedBaseKeyboard = defaultSelection;

        // Only the digit or letter keyboard is shown here, because the system keyboard is left
        // hidden at this point.
        if(defaultSelection != systemKeyboard) {
            defaultSelection.show();
        }
        return defaultSelection;
    }

    private void initSpannableCaches(Context context) {
        //缓存没有点击时的文本，点击时需要恢复文本
        noStyleSwitchABC123 = tvExtraSwitchABC123.getText().toString();
        noStyleSwitchChineseText = tvExtraSwitchChinese.getText().toString();
        //构建各种切换状态富文本
        //在相应的富文本上做修改，则可以达到(+)改变颜色 (-)缩小一号字体两个效果，不需要为每种情况单独创建文本
        final int hotColor = ThemeAttrUtils.getColor(context, R.color.hxui_color_30);
        redSelectedChinese =
                getColorfulSpannable(noStyleSwitchChineseText, 0, noStyleSwitchChineseText.length(), hotColor);
        // For a label such as "ABC/123", abcStart is 0, abcEnd is 3, start123 is 4 and end123 is
        // 7. redSelectedABC then colours 0–3 and shrinks 4–7. Both substrings must be present,
        // since otherwise indexOf returns -1 and setSpan rejects the negative start.
        int abcStart = noStyleSwitchABC123.indexOf("ABC");
        int abcEnd = abcStart + 3;
        int start123 = noStyleSwitchABC123.indexOf("123");
        int end123 = start123 + 3;
        //选中abc 123
        redSelectedABC = zoomText(getColorfulSpannable(noStyleSwitchABC123, abcStart, abcEnd, hotColor), start123, end123);
        //选中123 abc
        redSelected123 = zoomText(getColorfulSpannable(noStyleSwitchABC123, start123, end123, hotColor), abcStart, abcEnd);
        //选中abc 123
        blackSelectedABC = zoomText(new SpannableStringBuilder(noStyleSwitchABC123), start123, end123);
        //选中123 abc
        blackSelected123 = zoomText(new SpannableStringBuilder(noStyleSwitchABC123), abcStart, abcEnd);
    }

    /**
     * Returns keyboard123 only for keyboardABC. Any other input, including the system keyboard,
     * yields keyboardABC.
     */
    private IHXKeyboard getTheOtherBaseKeyboard(IHXKeyboard keyboard) {
        IHXBaseKeyboard theOther;
        if(keyboard == keyboardABC) {
            theOther = keyboard123;
        } else {
            theOther = keyboardABC;
        }
        return theOther;
    }

    /**
     * Any keyboard other than the two base ones, including null, maps to Chinese.
     */
    private StockSearchKeyboardType getTypeByKeyboard(IHXKeyboard keyboard) {
        if(keyboard == keyboard123) {
            return StockSearchKeyboardType.Number;
        } else if(keyboard == keyboardABC) {
            return StockSearchKeyboardType.Alphabet;
        } else {
            return StockSearchKeyboardType.Chinese;
        }
    }

    @Override
    public void rebindConfirmKey() {
        // The confirm keys are bound in both base keyboards so the confirm binder stays the same
        // whichever one is visible.
        if(isAttached()) {
            bindKey(keyboardABC.findViewById(R.id.key_id_confirm), getConfirmKeyBinder());
            bindKey(keyboard123.findViewById(R.id.key_id_confirm), getConfirmKeyBinder());
        }
    }

    /**
     * 首先显示的键盘，默认数字键盘
     */
    @Override
    public void setFirstSelectKeyboard(StockSearchKeyboardType firstSelectType) {
        // A null type is ignored and the current choice is kept.
        if(firstSelectType != null) {
            this.firstSelectType = firstSelectType;
        }
    }

    @Override
    public void setOnKeyboardSwitchListener(IStockSearchKeyboard.OnKeyboardTypeSwitchListener
                                                    onKeyboardTypeSwitchListener) {
        this.onKeyboardTypeSwitchListener = onKeyboardTypeSwitchListener;
    }

    @Override
    public void onViewCreated(Context context) {
        // The caches must exist before initDefaultSelection, which sets header text from them. The
        // helper is built from the keyboard that method returns.
        initSpannableCaches(context);
        final IHXKeyboard defaultSelection = initDefaultSelection();
        // 绑定键盘切换器
        keyboardSwitchHelper = new KeyboardSwitchHelper(this, defaultSelection)
                .setHeaderView(extraLayout).setSwitchListener((KeyboardSwitchHelper.KeyboardSwitchListener) this);
        //绑定初始键盘切换点击事件
        if(defaultSelection == systemKeyboard) {
            // When starting on the system keyboard, the toggle shows uncoloured text and opens the
            // digit keyboard first.
            tvExtraSwitchABC123.setText(blackSelected123);
            switchABC123KeyBinder = keyboardSwitchHelper.createKeyBinder(keyboard123);
        } else {
            switchABC123KeyBinder = keyboardSwitchHelper.createKeyBinder(defaultSelection == keyboard123 ? keyboardABC : keyboard123);
        }
    }

    @Override
    public void onKeyboardSwitch(IHXKeyboard selectedKeyboard, IHXKeyboard previousKeyboard) {
        // Coming from the system keyboard, the toggle reopens the last base keyboard. Otherwise it
        // styles the previous keyboard's label red and binds the toggle to the base keyboard other
        // than the previous one.
        if(previousKeyboard == systemKeyboard) {
            tvExtraSwitchChinese.setText(redSelectedChinese);
            tvExtraSwitchABC123.setText(selectedKeyboard == keyboardABC ? blackSelectedABC : blackSelected123);
            //ABC/123按键切回上次的基础键盘
            switchABC123KeyBinder = keyboardSwitchHelper.createKeyBinder(lastSelectedBaseKeyboard);
        } else {
            tvExtraSwitchABC123.setText(previousKeyboard == keyboard123 ? redSelected123 : redSelectedABC);
            tvExtraSwitchChinese.setText(noStyleSwitchChineseText);
            switchABC123KeyBinder = keyboardSwitchHelper.createKeyBinder(previousKeyboard == keyboardABC ? keyboard123 : keyboardABC);
        }
        // Only digit or letter keyboards are remembered, so the system keyboard never becomes the
        // toggle's return target.
        if((previousKeyboard instanceof IHXBaseKeyboard)) {
            lastSelectedBaseKeyboard = previousKeyboard;
        }
        //更新绑定
        bindKey(tvExtraSwitchABC123, switchABC123KeyBinder);
        // Both keyboards are reported as types through getTypeByKeyboard. Any keyboard other than
        // the digit or letter one is reported as Chinese.
        if(onKeyboardTypeSwitchListener != null) {
            onKeyboardTypeSwitchListener.onKeyboardTypeSwitch(getTypeByKeyboard(selectedKeyboard),
                    getTypeByKeyboard(previousKeyboard));
        }
    }

    /**
     * 文字大小缩小
     */
    public static SpannableStringBuilder zoomText(SpannableStringBuilder sequence, int start, int end) {
        // Adds the span to the builder it was given and returns that same builder. Callers
        // therefore pass a fresh builder each time.
        sequence.setSpan(new RelativeSizeSpan(0.8f), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sequence;
    }

    /**
     * 可选文字的颜色变化
     *
     * @param charSequence 需要改变的内容
     * @param start        选择开始位置
     * @param end          选择结束位置
     * @param replaceColor 要设置的颜色
     */
    public static SpannableStringBuilder getColorfulSpannable(CharSequence charSequence, int
            start, int end, @ColorInt int replaceColor) {
        // Copies the input into a new builder, so each cached variant carries its own spans.
        SpannableStringBuilder builder = new SpannableStringBuilder(charSequence);
        builder.setSpan(new ForegroundColorSpan(replaceColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
