/*
 * Shows a fixed-length password as a row of cells with an invisible EditText laid on top that
 * receives all typing. Every text change, whether typed or set through setPassword or
 * clearPassword, goes through the EditText's watcher into onInputChanged. That method redraws the
 * cells and, while reporting is on and a listener is set, calls onChanged and then onMaxLength
 * once the text fills every cell. onRemove and onForeground switch reporting off and on and move
 * focus and the keyboard.
 */
package com.evtanix.android.view.passwordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.PasswordInput;

/**
 * A row of cells for a fixed-length password (default 6). Typing goes to a hidden
 * {@link EditText} over the cells; each cell shows one character, or a dot while the password is
 * hidden. Listeners are told of every change and once when the grid is full.
 */
public class GridPasswordView extends FrameLayout implements PasswordInput {

    public interface OnPasswordChangedListener {
        /** The password changed; {@code psw} is the text typed so far. */
        void onChanged(String psw);

        /** All cells are filled; {@code psw} is the whole password. */
        void onMaxLength(String psw);
    }

    public static final int DEFAULT_LENGTH = 6;
    /**
     * Shown in a filled cell instead of the character while passwordVisible is false.
     */
    private static final String MASK = "\u25CF";

    /**
     * Set to DEFAULT_LENGTH in the constructor; it sizes the cell array, the input's LengthFilter
     * and the full-length check for onMaxLength.
     */
    private final int passwordLength;
    private final TextView[] cells;
    private final EditText input;
    private final LinearLayout row;
    private PasswordType passwordType = PasswordType.NUMBER;
    /**
     * Chooses between the real character and MASK when cells are drawn; setPasswordType sets it to
     * true only for TEXTVISIBLE and leaves it unchanged for the other types.
     */
    private boolean passwordVisible;
    private OnPasswordChangedListener listener;
    /** While false (after {@link #onRemove}) changes are not reported. */
    private boolean reporting = true;
    /**
     * Read only by showSoftKeyBoard; initSoftKeyBoard always sets it to true.
     */
    private boolean useSystemKeyboard = true;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        passwordLength = DEFAULT_LENGTH;
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        cells = new TextView[passwordLength];
        // 44 dp converted to pixels for the cell height; width 0 with weight 1 makes the cells
        // share the row's width equally.
        int cellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics());
        for (int i = 0; i < passwordLength; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.addView(cell, new LinearLayout.LayoutParams(0, cellSize, 1f));
            cells[i] = cell;
        }
        // The row is added before the input, so the FrameLayout draws the match-parent input on
        // top of it and the input takes the touches.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setBackground(null);
        // Transparent text, no cursor and no long-press keep the EditText invisible, so the cells
        // are the only visible form of the password.
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setLongClickable(false);
        // Typing beyond passwordLength characters is dropped, so the text never has more
        // characters than there are cells.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged(s.toString());
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Applies the NUMBER input type and draws empty cells; no listener is set yet, so nothing
        // is reported.
        setPasswordType(PasswordType.NUMBER);
        initTheme();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftKeyBoard();
            }
        });
    }

    /** Cell colours for the current (light) look: white cells with a grey border. */
    public void initTheme() {
        for (TextView cell : cells) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setStroke(1, Color.parseColor("#CCCCCC"));
            cell.setBackground(bg);
            cell.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * For text "12" with six cells hidden, cells 0 and 1 show MASK and cells 2 to 5 are cleared;
     * the cells are redrawn even when reporting is off.
     */
    private void onInputChanged(String text) {
        for (int i = 0; i < passwordLength; i++) {
            if (i < text.length()) {
                cells[i].setText(passwordVisible ? String.valueOf(text.charAt(i)) : MASK);
            } else {
                cells[i].setText("");
            }
        }
        if (!reporting || listener == null) {
            return;
        }
        listener.onChanged(text);
        // Fires only when the length equals passwordLength exactly: "12345" reports onChanged
        // alone, "123456" reports onChanged and then onMaxLength, and deleting a character and
        // retyping it fires onMaxLength again.
        if (text.length() == passwordLength) {
            listener.onMaxLength(text);
        }
    }

    /**
     * Prepares input. With {@code useCustomKeyboard} false the system keyboard is used; a custom
     * keyboard is not part of this view, so true also falls back to the system one.
     */
    public void initSoftKeyBoard(boolean useCustomKeyboard) {
        // The argument does not change the result; the call also turns reporting back on after
        // onRemove.
        useSystemKeyboard = true;
        reporting = true;
    }

    public void showSoftKeyBoard() {
        // The input gets focus first, so showSoftInput has a focused view to attach the keyboard
        // to.
        forceInputViewGetFocus();
        if (useSystemKeyboard) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public void removeSoftKeyBoard() {
        hideSoftKeyboard();
        // Focus is dropped after the keyboard is hidden; forceInputViewGetFocus takes it back.
        input.clearFocus();
    }

    public void forceInputViewGetFocus() {
        // Focusability is forced on before requestFocus, because the request has no effect on a
        // view that is not focusable.
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
    }

    /** The page came to the front: report changes again and take the focus. */
    public void onForeground() {
        reporting = true;
        forceInputViewGetFocus();
    }

    /** The page goes away: stop reporting and drop the keyboard. */
    public void onRemove() {
        reporting = false;
        removeSoftKeyBoard();
    }

    @Override
    public void setPassword(String password) {
        // Null becomes empty and longer text is cut, so "12345678" becomes "123456"; setText then
        // runs the watcher, so the listener is notified as if the text had been typed.
        String text = password == null ? "" : password;
        if (text.length() > passwordLength) {
            text = text.substring(0, passwordLength);
        }
        input.setText(text);
        // Puts the cursor after the last character so further typing appends.
        input.setSelection(text.length());
    }

    @Override
    public String getPassWord() {
        return input.getText().toString();
    }

    @Override
    public void setPasswordType(PasswordType type) {
        // Null falls back to NUMBER.
        passwordType = type == null ? PasswordType.NUMBER : type;
        int inputType;
        switch (passwordType) {
            case TEXT:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case TEXTVISIBLE:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                passwordVisible = true;
                break;
            case TEXTWEB:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                break;
            case NUMBER:
            default:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
        }
        input.setInputType(inputType);
        // Redraws the cells with the current text under the new visibility; if a listener is set
        // and reporting is on, this also reports onChanged.
        onInputChanged(getPassWord());
    }

    public PasswordType getPasswordType() {
        return passwordType;
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!passwordVisible);
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        String text = getPassWord();
        for (int i = 0; i < passwordLength; i++) {
            // Only redraws the cells; unlike onInputChanged it never calls the listener.
            cells[i].setText(i < text.length() ? (visible ? String.valueOf(text.charAt(i)) : MASK) : "");
        }
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void clearPassword() {
        // Goes through the watcher, so the cells are cleared and the listener gets onChanged with
        // "".
        input.setText("");
    }
}
