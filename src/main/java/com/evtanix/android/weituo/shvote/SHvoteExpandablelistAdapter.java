/*
 * Builds the rows of an expandable voting list: one header per entry of `group`, and child rows in
 * four layouts picked by each ChildItem's type. All row data lives in the shared `child` lists,
 * and user input is written back into ChildItem.status: swipe buttons do this for non-cumulative
 * rows and text watchers do it for cumulative input rows. The group-0 header carries the one-key
 * button, and onClick drives its state through isshow and oneKeyVote before reporting to listeners
 * set by the three setters. When a function flag is on, cumulative inputs use a custom soft
 * keyboard that pads and scrolls scrollView so the focused field stays visible. destroy drops the
 * scroll view and the registered fields.
 */
package com.evtanix.android.weituo.shvote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.sliding.swipe.SwipeLayout;
import com.sliding.swipe.implments.SwipeItemMangerImpl;
import com.sliding.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.List;

import unnamed.SwipeLayoutManager;
import unnamed.SwipeLayoutHost;
import unnamed.ScreenUtils;

/**
 * Serves as both the swipe manager and its host; every swipe call is forwarded to mItemManger.
 */
public class SHvoteExpandablelistAdapter extends BaseExpandableListAdapter implements OnClickListener, SwipeLayoutManager, SwipeLayoutHost {
    /**
     * Child items indexed by group, then by position. setFeilijiVote searches only group 0, and
     * custom-keyboard navigation judges the last field by the size of group 1.
     */
    public ArrayList<ArrayList<ChildItem>> child;
    public Context context;
    /**
     * Header titles. Its length is the group count, so `child` must hold at least this many lists,
     * or getChildrenCount fails.
     */
    public String[] group;
    public LayoutInflater inflater;
    /**
     * The three listeners stay null until their setters are called, and every use checks for null
     * first.
     */
    public OnekeyListener onekeylisner;
    public FeilijiBtnListener feileijilistener;
    public OnekeyBtnListener onekeyBtnlistener;
    /**
     * Assigned only in getGroupView for group 0; onClick rewrites its label when a one-key vote
     * starts or ends.
     */
    public Button oneKeyBtn;

    /**
     * Layout kinds read from ChildItem.type by getChildType. getChildTypeCount returns 4 so the
     * list keeps separate recycled views for each of these values.
     */
    public static final int ONEKEYLAYOUT = 0;
    public static final int FEILEIJILAYOUT = 1;
    public static final int LEIJILAYOUT = 2;
    public static final int LEIJITITLELAYOUT = 3;
    /**
     * Tracks which swipe rows are open; it is built with this adapter as its host.
     */
    public SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);
    /**
     * Flipped on most one-key taps and passed to OnekeyListener along with oneKeyVote.
     */
    public boolean isshow = false;
    /**
     * Set by the agree, disagree and give-up buttons of the one-key row. It picks the header
     * button's label and is cleared when the header button is tapped while a listener is set.
     */
    public boolean oneKeyVote = false;
    /**
     * Read-only mode: swipes are off, inputs cannot be edited, the one-key button is hidden and no
     * text watchers are attached.
     */
    public boolean isQuery = false;

    /**
     * Cumulative input fields registered with the custom keyboard, searched to find the next field
     * on an IME action.
     */
    public ArrayList<EditText> editTexts;
    public View scrollView;

    /**
     * Created on the first initSoftKeyboard call. While it is null, the system input method is
     * hidden instead.
     */
    public HexinCommonSoftKeyboard softKeyboard;

    /**
     * scrollView's original bottom margin, saved when the custom keyboard is created and restored
     * when the keyboard is dismissed.
     */
    public int bottomMargin;
    public int screenHeight;
    /**
     * Bottom padding added while the custom keyboard shows. Zero means it is not yet computed; the
     * first show sets it to four key heights.
     */
    public int scrollSize = 0;

    /**
     * The context comes from scrollView, so scrollView must not be null here, even though later
     * code checks it for null after destroy.
     */
    public SHvoteExpandablelistAdapter(String[] group, ArrayList<ArrayList<ChildItem>> child, final View scrollView, boolean isQuery) {
        this.group = group;
        this.child = child;
        context = scrollView.getContext();
        this.isQuery = isQuery;
        this.scrollView = scrollView;
        inflater = LayoutInflater.from(context);
        editTexts = new ArrayList<EditText>();
        // Read once; onKeyBoardShow uses it to find how much of the screen the keyboard leaves
        // visible.
        screenHeight = ScreenUtils.getScreenHeight();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are not meaningful; hasStableIds returns false, so the list does not rely on them.
        return 0;
    }

    /**
     * Stored as the tag of every child row except the one-key row. In cumulative rows statusView
     * is the EditText that takes the typed count.
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView numberView;
        public TextView statusView;
        public int position;

        public static TextView getNumberView(ViewHolder viewHolder) {
            return viewHolder.numberView;
        }

        public static TextView getTitleView(ViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        public static TextView getStatusView(ViewHolder viewHolder) {
            return viewHolder.statusView;
        }

        public TextView getStatus() {
            return statusView;
        }

        public void setStatus(TextView status) {
            this.statusView = status;
        }

        public int getPosition() {
            return position;
        }

        public TextView getTitle() {
            return titleView;
        }

        public void setTitle(TextView title) {
            this.titleView = title;
        }

        public TextView getNumber() {
            return numberView;
        }

        public void setNumber(TextView number) {
            this.numberView = number;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            int type = getChildType(groupPosition, childPosition);
            convertView = generateView(childPosition, parent, groupPosition, type);
        }
        // Swipe state is keyed by childPosition alone, so only one group's rows can be bound
        // without positions colliding. Group 0's first child is skipped.
        if (groupPosition == 0 && childPosition != 0) {
            mItemManger.bind(convertView, childPosition);
        }
        // Data is refilled on every call, including for recycled views, so no stale values from an
        // earlier position remain.
        setChildData(groupPosition, childPosition, convertView);
        convertView.setBackgroundResource(ThemeManager.getDrawableRes(context,R.drawable.weituo_firstpage_menu_item_seletor));
        return convertView;
    }


    /**
     * Fills a row according to its type. The one-key row has no data, so its branch is empty.
     */
    private void setChildData(int groupPosition, int childPosition, View convertView) {
        int type = getChildType(groupPosition, childPosition);
        if (type == ONEKEYLAYOUT) {

        } else if (type == FEILEIJILAYOUT) {
            ViewHolder mviewHolder = (ViewHolder) convertView.getTag();
            ViewHolder.getNumberView(mviewHolder).setText(child.get(groupPosition).get(childPosition).getNumber());
            ViewHolder.getTitleView(mviewHolder).setText(child.get(groupPosition).get(childPosition).getTitle());
            // Status codes map to display text. Null or empty shows a fixed not-voted text, "1" to
            // "4" map to string resources, and any other value shows unshvoted. For example, "2"
            // shows shvote_disagree.
            String tem = child.get(groupPosition).get(childPosition).getStatus();
            if (tem == null || "".equals(tem)) {
                ViewHolder.getStatusView(mviewHolder).setText("未投票");
            } else {
                if ("1".equals(tem)) {
                    ViewHolder.getStatusView(mviewHolder).setText(context.getString(R.string.shvote_agree));
                } else if ("2".equals(tem)) {
                    ViewHolder.getStatusView(mviewHolder).setText(context.getString(R.string.shvote_disagree));
                } else if ("3".equals(tem)) {
                    ViewHolder.getStatusView(mviewHolder).setText(context.getString(R.string.shvote_give_up));
                } else if ("4".equals(tem)) {
                    ViewHolder.getStatusView(mviewHolder).setText(context.getString(R.string.shvoted));
                } else {
                    ViewHolder.getStatusView(mviewHolder).setText(context.getString(R.string.unshvoted));
                }
            }
        } else if (type == LEIJITITLELAYOUT) {
            ViewHolder mviewHolder = (ViewHolder) convertView.getTag();
            ViewHolder.getNumberView(mviewHolder).setText(child.get(groupPosition).get(childPosition).getNumber());
            ViewHolder.getTitleView(mviewHolder).setText(child.get(groupPosition).get(childPosition).getTitle());
            // The title row shows its status as a head count with a suffix; a status of "3"
            // displays as "3人".
            ViewHolder.getStatusView(mviewHolder).setText((child.get(groupPosition).get(childPosition).getStatus()) + "人");

        } else if (type == LEIJILAYOUT) {
            final ViewHolder mviewHolder = (ViewHolder) convertView.getTag();
            if (!isQuery) {
                // A recycled EditText may still carry the watcher of an earlier position. Removing
                // it first keeps one watcher per field, so typing writes only to the item now
                // shown.
                if (mviewHolder.getStatus().getTag() != null) {
                    mviewHolder.getStatus().removeTextChangedListener((TextWatcher) mviewHolder.getStatus().getTag());
                }
                // The watcher is also the field's tag. The editor action listener and
                // KeyboardListener read it to get the position and whether the field is last.
                MyTextWatch tag = new MyTextWatch(childPosition, groupPosition);
                mviewHolder.getStatus().setTag(tag);
                mviewHolder.getStatus().addTextChangedListener(tag);
            }

            // Because the watcher is attached before the text is set, setText fires it and writes
            // the displayed text back into the item's status.
            ViewHolder.getNumberView(mviewHolder).setText(child.get(groupPosition).get(childPosition).getNumber());
            ViewHolder.getTitleView(mviewHolder).setText(child.get(groupPosition).get(childPosition).getTitle());
            ViewHolder.getStatusView(mviewHolder).setText((child.get(groupPosition).get(childPosition).getStatus()));

            // The limit check is installed only when the function value equals 10000. It runs on
            // every touch of the input field.
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("shvote_use_dialog_tips_in_leiji_vote", 0) == 10000) {
                ViewHolder.getStatusView(mviewHolder).setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // arr collects the statuses of every item whose number shares this row's
                        // part before the dot, inserted at the index given by the number's suffix.
                        // Numbers "3.00", "3.01", "3.02" in that order land at indexes 0, 1 and 2.
                        ArrayList<String> arr = new ArrayList<>();
                        String[] num = child.get(groupPosition).get(childPosition).getNumber().trim().split("\\.");
                        int size = child.get(groupPosition).size();
                        for (int i = 0; i < size; i++) {
                            String[] str = child.get(groupPosition).get(i).getNumber().trim().split("\\.");
                            if (str[0].equals(num[0])) {
                                String str1 = "";
                                // Only parts "before.after" are read, with the group key before
                                // the dot. A one-digit suffix, or one with a leading "0", keeps
                                // its last digit: "3.01" gives "1" and "3.5" gives "5". Otherwise
                                // the last 2 digits are kept: "3.12" gives "12", "3.10" gives "10".
                                if (str[1].length() < 2 || String.valueOf(str[1].charAt(0)).equals("0")) {
                                    str1 = str[1].substring(str[1].length() - 1, str[1].length());
                                } else {
                                    str1 = str[1].substring(str[1].length() - 2, str[1].length());
                                }
                                arr.add(Integer.valueOf(str1), child.get(groupPosition).get(i).getStatus());
                            }
                        }
                        // Counts the filled entries from index 1 upward, so the entry at index 0
                        // is never counted.
                        int group = 0;
                        for (int i = 1, k = arr.size() - 1; i <= k; i++) {
                            if (!TextUtils.isEmpty(arr.get(i))) {
                                group++;
                            }
                        }
                        // The limit is the first child's status of this group, parsed as an
                        // integer.
                        final int maxNum = Integer.valueOf(child.get(groupPosition).get(0).getStatus());
                        // The dialog appears on finger-up only when the filled count already
                        // equals the limit and this row is still empty. With a limit of 2, "3.01"
                        // and "3.02" filled and a tap on an empty "3.03", the count is 2 and the
                        // dialog shows.
                        if (event.getAction() == MotionEvent.ACTION_UP && group == maxNum &&
                                TextUtils.isEmpty(child.get(groupPosition).get(childPosition).getStatus())) {
                            HexinDialog HxPageDialog = DialogFactory.createSingleButtonDialog(context, context.getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), "累计投票人数不能高于" + maxNum + "人", "确定");
                            final Dialog dialog = (Dialog)HxPageDialog;
                            Button okBtn = (Button) HxPageDialog.findViewById(R.id.ok_btn);
                            okBtn.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                    // Closing the dialog also hides the custom keyboard, so no
                                    // further input goes into the field over the limit.
                                    closeSoftKeyboard();
                                }
                            });
                            HxPageDialog.show();
                        }
                        // Returning false lets the touch still reach the EditText, so it gains
                        // focus as usual.
                        return false;
                    }

                });
            }
        }
    }

    /**
     * Inflates the layout for the given type, applies theme colours, and builds a ViewHolder
     * tagged on the view. The one-key row gets no tag; its buttons all go to this adapter's
     * onClick.
     */
    public View generateView(int childPosition, ViewGroup parent, final int groupPosition, int type) {
        View view = null;
        final ViewHolder mviewHolder = new ViewHolder();
        if (type == ONEKEYLAYOUT) {
            view = inflater.inflate(R.layout.shvote_one_key_layout, null);
            ((TextView) view.findViewById(R.id.top_tips)).setTextColor(ThemeManager.getColor(context, R.color.new_yellow));
            // Each one-key button is told apart by its view id in onClick.
            view.findViewById(R.id.one_key_agree).setOnClickListener(this);
            view.findViewById(R.id.one_key_agree).setBackgroundColor(ThemeManager.getColor(context, R.color.new_blue));
            view.findViewById(R.id.one_key_disagree).setOnClickListener(this);
            view.findViewById(R.id.one_key_disagree).setBackgroundColor(ThemeManager.getColor(context, R.color.new_red));
            view.findViewById(R.id.one_key_giveup).setOnClickListener(this);
            view.findViewById(R.id.one_key_giveup).setBackgroundColor(ThemeManager.getColor(context, R.color.text_gray_color));
            view.findViewById(R.id.one_key_cancel).setOnClickListener(this);
            view.findViewById(R.id.one_key_cancel).setBackgroundColor(ThemeManager.getColor(context, R.color.new_while));
            ((TextView) view.findViewById(R.id.one_key_cancel)).setTextColor(ThemeManager.getColor(context, R.color.new_black));
            view.findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));

        } else if (type == FEILEIJILAYOUT) {//非累计选项
            view = inflater.inflate(R.layout.shvote_listview_item, null);
            // The swipe container id comes from getSwipeLayoutResourceId, which always returns
            // R.id.swipe.
            final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(childPosition));
            TextView shvote_number = (TextView) view.findViewById(R.id.shvote_number);
            shvote_number.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            mviewHolder.setNumber(shvote_number);
            TextView shvote_title = (TextView) view.findViewById(R.id.shvote_title);
            shvote_title.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            mviewHolder.setTitle(shvote_title);
            TextView shvote_status = (TextView) view.findViewById(R.id.shvote_status);
            shvote_status.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
            mviewHolder.setStatus(shvote_status);
            view.setTag(mviewHolder);
            // Each swipe button records its vote code (1, 2 or 3) through setFeilijiVote and then
            // closes every open swipe row.
            view.findViewById(R.id.agree).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setFeilijiVote(mviewHolder, 1);
                    closeAllItems();
                }
            });
            view.findViewById(R.id.agree).setBackgroundColor(ThemeManager.getColor(context, R.color.new_blue));
            view.findViewById(R.id.disagree).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setFeilijiVote(mviewHolder, 2);
                    closeAllItems();
                }
            });
            view.findViewById(R.id.disagree).setBackgroundColor(ThemeManager.getColor(context, R.color.new_red));
            view.findViewById(R.id.give_up).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setFeilijiVote(mviewHolder, 3);
                    closeAllItems();
                }
            });
            view.findViewById(R.id.give_up).setBackgroundColor(ThemeManager.getColor(context, R.color.text_gray_color));
            // Tapping the status text opens the swipe to show the vote buttons.
            shvote_status.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    swipeLayout.open();
                }
            });
            // In query mode the swipe and the status tap are disabled, and the status is greyed.
            if (isQuery) {
                swipeLayout.setSwipeEnabled(false);
                shvote_status.setTextColor(context.getResources().getColor(R.color.new_gray_font_2));
                shvote_status.setClickable(false);
            }
        } else if (type == LEIJITITLELAYOUT) {
            view = inflater.inflate(R.layout.shvote_leiji_title, null);
            TextView shvote_number = (TextView) view.findViewById(R.id.shvote_number);
            shvote_number.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            mviewHolder.setNumber(shvote_number);
            TextView shvote_title = (TextView) view.findViewById(R.id.shvote_title);
            shvote_title.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            mviewHolder.setTitle(shvote_title);
            TextView shvote_status = (TextView) view.findViewById(R.id.shvote_status);
            shvote_status.setTextColor(ThemeManager.getColor(context, R.color.new_red));
            mviewHolder.setStatus(shvote_status);
            ((TextView) view.findViewById(R.id.person_num_text)).setTextColor(ThemeManager.getColor(context, R.color.text_light_color));
            view.setTag(mviewHolder);
        } else {//累计投票选项
            view = inflater.inflate(R.layout.shvote_leiji, null);
            TextView shvote_number = (TextView) view.findViewById(R.id.shvote_number);
            shvote_number.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            mviewHolder.setNumber(shvote_number);
            TextView shvote_title = (TextView) view.findViewById(R.id.shvote_title);
            shvote_title.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            mviewHolder.setTitle(shvote_title);
            TextView shvote_status = (TextView) view.findViewById(R.id.shvote_status);
            mviewHolder.setStatus(shvote_status);
            view.setTag(mviewHolder);
            view.findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
            EditText ed = (EditText) view.findViewById(R.id.shvote_status);
            // The IME action is set once, at inflation, from the position the view was first built
            // for. The last child gets 6 (IME_ACTION_DONE) and the others get 5 (IME_ACTION_NEXT).
            if (childPosition == child.get(groupPosition).size() - 1) {
                ed.setImeOptions(6);
            } else {
                ed.setImeOptions(5);
            }
            // Done, or an Enter key, clears focus and hides the system input method.
            ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        view.clearFocus();
                        if (context != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        return true;
                    } else if (actionId == EditorInfo.IME_ACTION_NEXT && view.getTag() instanceof MyTextWatch
                            && ((MyTextWatch) view.getTag()).IsLast()) {
                        view.clearFocus();
                        if (context != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        return true;
                    }
                    return false;
                }
            });
            ed.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            ed.setHintTextColor(ThemeManager.getColor(context, R.color.text_light_color));
            //已查询列表，输入框不可编辑
            if (isQuery) {
                ed.setFocusable(false);
                ed.setKeyListener(null);
                ed.setInputType(InputType.TYPE_NULL);
                ed.setTextColor(context.getResources().getColor(R.color.new_gray_font_2));
            } else {
                // Only editable fields are registered with the custom keyboard, and only when the
                // function value equals 10000.
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("shvote_use_custom_softkeyboard", 0) == 10000) {
                    initSoftKeyboard(ed);
                }
            }
        }
        return view;
    }

    @Override
    public int getChildTypeCount() {
        // Must cover every ChildItem.type value in use, 0 to 3.
        return 4;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if `child` has fewer lists than `group` has titles.
        return child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return group.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shvote_groupitem, null);
        }
        TextView view = (TextView) convertView.findViewById(R.id.group_item);
        view.setText(group[groupPosition]);
        view.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        convertView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (context != null && context instanceof Activity) {
                    if (softKeyboard != null) {
                        softKeyboard.hideKeyboard();
                    } else {
                        View focusView = ((Activity) context).getCurrentFocus();
                        if (focusView != null) {
                            focusView.clearFocus();
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        }
                    }
                }
                return false;
            }
        });
        ImageView imageView = (ImageView) convertView.findViewById(R.id.shvote_arrow);
        // The arrow icon reflects whether the group is expanded.
        if (isExpanded)
            imageView.setImageResource(ThemeManager.getDrawableRes(context,R.drawable.jiaoyi_login_arrow_down));
        else
            imageView.setImageResource(ThemeManager.getDrawableRes(context,R.drawable.param_list_arrow));
        // Group 0's header shows the one-key button unless in query mode, labelled by oneKeyVote.
        // Other headers hide it explicitly, because a recycled view may have been group 0's
        // header.
        if (groupPosition == 0) {
            oneKeyBtn = (Button) convertView.findViewById(R.id.one_key_btn);
            oneKeyBtn.setOnClickListener(this);
            oneKeyBtn.setVisibility(View.VISIBLE);
            if(isQuery){
                oneKeyBtn.setVisibility(View.GONE);
            }
            if (oneKeyVote) {
                oneKeyBtn.setText("一键取消");
            } else {
                oneKeyBtn.setText("一键表决");
            }
        } else {
            convertView.findViewById(R.id.one_key_btn).setVisibility(View.GONE);
        }
        convertView.setBackgroundColor(ThemeManager.getColor(context, R.color.text_background_gray));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.one_key_btn) {
            // While a one-key vote is active, the header tap neither toggles isshow nor closes
            // swipe rows.
            if (!oneKeyVote) {
                isshow = !isshow;
                closeAllItems();
            }
            if (onekeylisner != null) {
                onekeylisner.onkeyClick(isshow, oneKeyVote);
                // oneKeyVote is reset only when a listener is set, so without one the label stays
                // on cancel.
                if (oneKeyVote) {
                    oneKeyVote = false;
                    oneKeyBtn.setText("一键表决");
                }
            }

        } else if (view.getId() == R.id.one_key_agree) {
            // Agree, disagree and give-up each toggle isshow, mark a one-key vote, switch the
            // header label and send codes 1, 2 and 3.
            isshow = !isshow;
            oneKeyVote = true;
            oneKeyBtn.setText("一键取消");
            if (onekeyBtnlistener != null) {
                onekeyBtnlistener.onOnekeyBtnClick(1);
            }
        } else if (view.getId() == R.id.one_key_disagree) {
            isshow = !isshow;
            oneKeyVote = true;
            oneKeyBtn.setText("一键取消");
            if (onekeyBtnlistener != null) {
                onekeyBtnlistener.onOnekeyBtnClick(2);
            }
        } else if (view.getId() == R.id.one_key_giveup) {
            isshow = !isshow;
            oneKeyVote = true;
            oneKeyBtn.setText("一键取消");
            if (onekeyBtnlistener != null) {
                onekeyBtnlistener.onOnekeyBtnClick(3);
            }
        } else if (view.getId() == R.id.one_key_cancel) {
            // Cancel sends code 4 and toggles isshow but leaves oneKeyVote as it was.
            isshow = !isshow;
            if (onekeyBtnlistener != null) {
                onekeyBtnlistener.onOnekeyBtnClick(4);
            }
        }
    }

    public void setOnekeyClickInterface(OnekeyListener lisner) {
        onekeylisner = lisner;
    }

    public void setFeilijiBtnClickInterface(FeilijiBtnListener lisner) {
        feileijilistener = lisner;
    }

    public void setOnOnekeyBtnClickInterface(OnekeyBtnListener lisner) {
        onekeyBtnlistener = lisner;
    }

    public interface OnekeyListener {
        /**
         * 一键表决点击事件
         *
         * @param isshow     一键表决选项是否显示
         * @param oneKeyvote 是否已一键表决
         */
        public void onkeyClick(boolean isshow, boolean oneKeyvote);
    }

    public interface FeilijiBtnListener {
        /**
         * 非累计投票项按钮点击事件
         *
         * @param type 投票类型 同意,反对,弃权 1 2 3
         */
        public void onFeilijiBtnClick(int type, String number);
    }

    public interface OnekeyBtnListener {
        /**
         * 一键表决按钮点击事件
         *
         * @param type 一键表决类型，同意、反对、弃权、取消
         */
        public void onOnekeyBtnClick(int type);
    }

    /**
     * A plain row record. type picks the layout (0 to 3). status holds a vote code for
     * non-cumulative rows and a count for cumulative and title rows; in a group, the first item's
     * count is the limit the touch check reads.
     */
    public static class ChildItem {
        public String title;
        public int type;
        public String number;
        public String status;
        public String extra;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getStatus() {
            return status;
        }

        public String getExtra() {
            return extra;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        /**
         * Sets the status and returns the same value.
         */
        public static String setStatus(ChildItem childItem, String status) {
            childItem.status = status;
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public static String getNumber(ChildItem childItem) {
            return childItem.number;
        }
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The int type is boxed and unboxed again. A value outside 0 to 3 inflates the cumulative
        // layout in generateView, but setChildData then fills nothing.
        return Integer.valueOf(child.get(groupPosition).get(childPosition).getType());
    }

    /**
     * 非累计投票项表决
     *
     * @param mviewHolder 投票项视图
     * @param type        投票类型，同意、反对、弃权类型值为1、2、3
     */
    public void setFeilijiVote(ViewHolder mviewHolder, int type) {
        // Returns early if the row shows no number; nothing is stored or reported.
        if (ViewHolder.getNumberView(mviewHolder).getText() == null) {
            return;
        }
        // Compares the row's displayed number with every item of group 0 and stores the vote code
        // on each item that matches.
        for (int i = 0; i < child.get(0).size(); i++) {

            if (ViewHolder.getNumberView(mviewHolder).getText().equals(ChildItem.getNumber(child.get(0).get(i)))) {
                ChildItem.setStatus(child.get(0).get(i), String.valueOf(type));
            }
        }

        // The row's text is updated directly, so the choice shows without redrawing the list. A
        // code outside 1 to 3 leaves the text unchanged, but it is still stored and reported.
        switch (type) {
            case 1:

                ViewHolder.getStatusView(mviewHolder).setText("同意");

                break;
            case 2:

                ViewHolder.getStatusView(mviewHolder).setText("反对");

                break;
            case 3:

                ViewHolder.getStatusView(mviewHolder).setText("弃权");

                break;

            default:
                break;
        }
        // The listener receives the vote code and the row's number text.
        if (feileijilistener != null) {
            feileijilistener.onFeilijiBtnClick(type, ViewHolder.getNumberView(mviewHolder).getText().toString());
        }
    }

    /**
     * Inner class, so it reads the adapter's `child`. It copies typed text into the status of the
     * item at its fixed group and position.
     */
    public class MyTextWatch implements TextWatcher {
        public int position;
        public int groupPosition;
        public boolean isLast;

        public MyTextWatch(int pos, int gPos) {
            position = pos;
            groupPosition = gPos;
            // Fixed when created: true only if the position is the last index of the group's list
            // at that moment.
            isLast = ((child.get(groupPosition).size() - 1) == position);
        }

        public boolean IsLast() {
            return isLast;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips writing if the item slot holds null.
            if (child.get(groupPosition).get(position) != null) {
                ChildItem.setStatus(child.get(groupPosition).get(position), s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    @Override
    public void notifyDatasetChanged() {
        super.notifyDataSetChanged();

    }

    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    /**
     * Handles the custom keyboard's action key. It moves focus to the registered field with the
     * smallest position greater than the current one, or hides the keyboard at the end of the
     * list. With fields at positions 1, 2 and 4 and focus on 2, focus moves to 4.
     */
    private HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener KeyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
        @Override
        public void onHexinImeAction(int actionId, View editView) {
            Object tag = editView.getTag();
            if (tag != null && tag instanceof MyTextWatch) {
                int cur = ((MyTextWatch) tag).position;
                // The end of the list is judged against the size of group 1.
                if (cur < child.get(1).size()-1) {
                    int min = Integer.MAX_VALUE;
                    EditText next = null;
                    for (EditText et : editTexts) {
                        // Registered fields are editable ones, and setChildData tags those with a
                        // MyTextWatch whenever they are shown, so the cast relies on that order.
                        int pos = ((MyTextWatch) et.getTag()).position;
                        if (pos > cur && pos < min) {
                            min = pos;
                            next = et;
                        }
                    }

                    // If no later field is registered, focus stays where it is.
                    if (next != null)
                        next.requestFocus();
                } else {
                    // 软键盘消失
                    softKeyboard.hideKeyboard();
                }
            }
        }
    };

    /**
     * Keeps the focused field above the custom keyboard while it shows, and restores the layout
     * when it is dismissed.
     */
    private SoftKeyboard.KeyboardVisibilityListener visListener = new SoftKeyboard.KeyboardVisibilityListener() {
        @Override
        public void onKeyBoardShow(int keyBoardtype, View v) {
            /*
             * 软键盘弹出时修改布局，控制滚动条，突出当前editText
			 */
            if(scrollSize == 0){
                // The keyboard height is taken as four key heights and cached in scrollSize.
                scrollSize = (int)context.getResources().getDimension(R.dimen.key_height)*4;
            }
            if (scrollView != null) {
                scrollView.setPadding(0, 0, 0, scrollSize);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Scrolls by how far the field's bottom lies below the visible area. With a screen
                // height of 1920 and scrollSize 800, the visible height is 1120; a field at y=1300
                // with height 100 scrolls by 280. A field above that line gives a negative amount.
                int keyBoardVisibleHeight = screenHeight-scrollSize;
                LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                // The margin is zeroed while the keyboard shows, so the added padding takes its
                // place.
                lllp.bottomMargin = 0;
                scrollView.scrollBy(0, location[1] + v.getHeight() - keyBoardVisibleHeight);
            }
        }

        @Override
        public void onKeyBoardDismiss(int keyBoardtype, View v) {
            // Clears focus first, so the field no longer shows as active once the keyboard is
            // gone.
            v.clearFocus();
            /*
             * 键盘消失时，控制scrollView位置恢复原状
			 */
            if (scrollView != null) {
                scrollView.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                // Restores the margin saved in initSoftKeyboard.
                lllp.bottomMargin = bottomMargin;
            }
        }
    };

    /**
     * Creates the custom keyboard once, wiring both listeners, registering it with the current
     * page and saving scrollView's bottom margin. Every call then registers the given field with
     * it.
     */
    public void initSoftKeyboard(EditText et) {
        if (softKeyboard == null) {
            softKeyboard = new HexinCommonSoftKeyboard(context);
            softKeyboard.setKeyBoardStateListener(visListener);
            softKeyboard.setHexinListener(KeyboardListener);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(softKeyboard);
            if (scrollView != null) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                bottomMargin = llp.bottomMargin;
            }
        }
        HexinCommonSoftKeyboard.EditState cur = new HexinCommonSoftKeyboard.EditState(et, 7);
        softKeyboard.registerEditState(cur);
        // The list keeps each field once, so recycled fields are not added twice.
        if (!editTexts.contains(et)) {
            editTexts.add(et);
        }
    }

    /**
     * Does nothing if the custom keyboard was never created.
     */
    public void closeSoftKeyboard() {
        if (softKeyboard != null) {
            softKeyboard.hideKeyboard();
        }
    }

    /**
     * Drops the scroll view so that the keyboard listeners, which check scrollView for null, skip
     * their layout changes. It also empties the list of registered fields.
     */
    public void destroy() {
        scrollView = null;
        if(editTexts != null){
            editTexts.clear();
        }
    }
}
