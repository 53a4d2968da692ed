/*
 * An EditText that regroups what is typed into blocks of a fixed length joined by one separator
 * character, such as "1234 5678". init reads the separator, block length and maximum length from
 * the SplitText styleable, caps the raw length including separators, and attaches a watcher. The
 * watcher caches each change's start, before and count in onTextChanged. afterTextChanged then
 * strips the separators, truncates to the maximum, writes back the regrouped text and moves the
 * cursor.
 */
package com.evtanix.android.component.dyqh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evtanix.plat.android.R;

import unnamed.Logger2;

/**
 * 按固定长度插入分隔符的输入框
 * <br>分隔长度、分隔符与最大长度可通过属性配置
 */
public class SplitEditText extends EditText {

    public static final String TAG = "SplitEditText";
    public static final int SPLIT_LENGTH_DEFAULT = 4;
    public static final String SPLIT_PATTERN_DEFAULT = " ";
    /**
     * Any value of zero or below means no maximum, because init and handleInput act only when
     * maxLength is above zero.
     */
    public static final int MAX_LENGTH_DEFAULT = -1;

    /**
     * After init this holds exactly one character, so handleCursor can count each separator as one
     * position.
     */
    public CharSequence splitPattern;

    /**
     * Counts characters without separators; the length filter set in init adds room for the
     * separators.
     */
    public int maxLength;

    public int splitLength;

    public SplitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public SplitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SplitText);
        splitPattern = ta.getString(2);
        if(splitPattern == null){
            splitPattern = SPLIT_PATTERN_DEFAULT;
        }
        // Only the first character is kept, so "-/" becomes "-".
        if(splitPattern.length() > 1){
            splitPattern = splitPattern.subSequence(0,1);
        }
        splitLength = ta.getInt(1,SPLIT_LENGTH_DEFAULT);
        // Zero passes this check and makes handleInput skip regrouping entirely.
        if(splitLength < 0){
            splitLength = SPLIT_LENGTH_DEFAULT;
        }
        maxLength = ta.getInt(0,MAX_LENGTH_DEFAULT);
        ta.recycle();
        //如果是数字型
        if(getInputType() == InputType.TYPE_CLASS_NUMBER){
            setKeyListener(DigitsKeyListener.getInstance("0123456789" + splitPattern));
        }
        //设置最大长度，需要把分隔符计算在内
        //根据maxlength以及splitlength，计算下maxlength里面有几个splitlength
        if(maxLength > 0){
            int count = 0;
            if(splitLength > 0){
                // maxLength 10 and splitLength 4 give ceil(2.5) = 3 groups, so 2 separators and a
                // filter length of 12, which fits "1234 5678 90".
                count = (int) Math.ceil(((1.0 / splitLength) * maxLength));
            }
            if(count > 0){
                count = count-1;
            }
            int filterLength = maxLength+count;
            if(filterLength >= 0){
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(filterLength)});
            }
        }
        addTextChangedListener(new SplitTextWatch());
    }



    /**
     * Returns the text with every separator removed, or "" when there is no text.
     */
    public String getTextStringNoPattern(){
        Editable editable = super.getText();
        if(editable != null && !TextUtils.isEmpty(editable.toString())){
            return editable.toString().replace(splitPattern,"");
        }
        return "";
    }

    public class SplitTextWatch implements TextWatcher{

        /**
         * These three fields carry the values of the latest onTextChanged call over to
         * afterTextChanged.
         */
        public int start;

        public int before;

        public int count;

        /**
         * Reused across changes and cleared before each rebuild.
         */
        public StringBuilder result = new StringBuilder();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger2.log(TAG,"beforeTextChanged ---------------------------------------------");
            Logger2.log(TAG,"beforeTextChanged " + s +" start:" + start + " count:" + count + " after:"+after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger2.log(TAG,"onTextChanged " + s +" start:" + start + " count:"+ count + " before:"+before);
            this.start = start;
            this.before = before;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger2.log(TAG,"afterTextChanged " + s.toString());
            handleInput(s,start,before,count);
        }

        /**
         * 去除pattern文本后进行分隔
         * @param s 文本
         * @param start 开始位置
         * @param before start前的数据量
         * @param count start后的数据量
         */
        private void handleInput(Editable s,int start , int before , int count){
            String data = s.toString().replace(splitPattern,"");
            if(maxLength > 0 && data.length() > maxLength){
                data = data.substring(0,maxLength);
            }

            if(splitLength == 0){
                //实际没有需要分隔的
            }else {
                int index;
                result.setLength(0);
                // For "1234567890" with splitLength 4 this appends "1234 " and "5678 ", stops at
                // index 8, and then adds "90". For an exact multiple such as 8 characters it stops
                // at index 4, so no trailing separator is added.
                for(index = 0;index+splitLength < data.length();index = index+splitLength){
                    result.append(data.substring(index,index + splitLength)).append(splitPattern);
                }
                result.append(data.substring(index,data.length()));
                // The watcher detaches itself so that the replace below does not call
                // afterTextChanged again on its own output, and it is re-attached only after the
                // cursor is set.
                removeTextChangedListener(this);
                s.replace(0,s.length(),result);

                Logger2.log(TAG,"handleInput Editable " + s.length());
                Logger2.log(TAG,"handleInput " + s.toString());
                handleCursor(s,start,before,count);
                addTextChangedListener(this);
            }

        }

        /**
         * 处理光标情况，让光标停留在正确位置
         * 如果是删除的情况，删除到了间隔符，那么直接向前面移动一位，让光标在数字后面
         * 如果是增加的情况，增加了一位数字后，如果光标未到分组末位，不影响
         * 如果是增加的情况，增加了一位数字后，如果光标在分组末位，那么要让光标越过间隔符，即向后移一位
         * @param editable 文本内容
         * @param start 开始位置
         * @param before start前的数据量
         * @param count start后的数据量
         */
        private void handleCursor(Editable editable,int start,int before,int count){

            // Pasted runs of several characters, or a start at or past the new end, leave the
            // cursor wherever the replace put it.
            if(start + 1 > editable.length() || count > 1){
                //输入多个值时不处理光标
            } else if(count == 0){
                int selectPosition = start;
                // With splitLength 4, positions 0, 5, 10 and so on sit at the start of a block, so
                // the cursor steps back one place but never goes below 0.
                if(selectPosition%(splitLength+1) == 0){
                    //如果在分隔符后删除，则光标下移一个
                    //如果删除的是第一个值，那么光标不移动
                    SplitEditText.this.setSelection(selectPosition-1 <= 0 ? 0:selectPosition-1);
                }else{
                    SplitEditText.this.setSelection(selectPosition > editable.length()? editable.length():selectPosition);
                }
            } else if(count == 1){
                // Typing "5" after "1234" gives start 4, before 0 and count 1, so 5. Since 5 % 5
                // == 0 and the text is now "1234 5" with length 6, the cursor goes to 6, after the
                // new digit.
                int selectPosition = start-before+count;
                if(selectPosition%(splitLength+1) == 0){
                    //如果在分隔符后插入一个值，则光标上移一个
                    //如果达到最大长度，那么光标停在最后一个数字后
                    SplitEditText.this.setSelection(selectPosition+1 >= editable.length()? editable.length():selectPosition+1);
                }else{
                    SplitEditText.this.setSelection(selectPosition < 0 ? editable.length():selectPosition);
                }
            }
        }
    }
}
