/*
 * Builds a horizontal bar of Buttons from a menu node whose id, linkMenuId, comes from XML
 * attributes. The attribute constructor runs readAttributes, which collects padding, text style
 * and the menu id and then calls initNode. initNode loads parallel lists of titles, names, ids,
 * data ids, flags and command values from the menu, and createButtons turns them into child
 * Buttons. Clicks and setButtonFocus move the selected state between buttons, and setSelectedIndex
 * reports each change to the SelectedChangeListener as old index, new index and the new data id.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.node.EQMenuItemNode;
import com.evtanix.lib.uiframework.node.EQMenuNode;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;

import unnamed.SelectedChangeListener;
import unnamed.StockCodeValidator;
import unnamed.IntList;
import unnamed.StringList;
import unnamed.RequestSender;
import unnamed.CurveAttrs;

public class ButtonBar extends LinearLayout implements View.OnClickListener {

    /**
     * Marks "no selection" or "not found".
     */
    public static final int INVALID_INDEX = -1;
	/**
	 * Key passed to RequestSender.getString to fetch the text that splits a menu item into name
	 * and command value.
	 */
	public static final String ID_STR_LINE_SEPARATOR = "101";
	/**
	 * Holds the Buttons in index order; onClick finds a button's index here.
	 */
	protected ArrayList buttonList;
	protected IntList dataIdList;
	private boolean equalWidth = false;
	protected boolean fillHeight = false;
	private StringList buttonTitles;
	private StringList buttonNames;
	private StringList commandValues;
	private IntList buttonIds;
	private IntList buttonFlags;
  	/**
  	 * Number of buttons built. It can be smaller than the menu's item count.
  	 */
  	private int buttonCount;
	/**
	 * 0 means no menu is loaded and no buttons are built.
	 */
	private int linkMenuId = 0;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private ColorStateList textColors;
	private int textSize;
	private int selectedIndex;
	protected Button selectedButton;
	private SelectedChangeListener selectedChangeListener;

	public ButtonBar(Context ctx, AttributeSet attributes) {
		super(ctx, attributes);
		readAttributes(ctx, attributes);
	}

	public ButtonBar(Context ctx) {
		super(ctx);
	}

	private final void readAttributes(Context ctx, AttributeSet attributes) {
		if (ctx != null && attributes != null) {
			TypedArray ta = ctx.obtainStyledAttributes(attributes,
					CurveAttrs.buttonBar);
			// A non-negative value at index 0 applies the same padding to all four sides.
			// Otherwise each side is read on its own: left 1, top 3, right 2, bottom 4.
			int padding = ta.getDimensionPixelSize(0, -1);
			if (padding >= 0) {
				setItemPadding(padding, padding, padding, padding);
			} else {
				paddingLeft = ta.getDimensionPixelSize(1, 0);
				paddingTop = ta.getDimensionPixelSize(3, 0);
				paddingRight = ta.getDimensionPixelSize(2, 0);
				paddingBottom = ta.getDimensionPixelSize(4, 0);
				try {
				    // 根据is_common_transaction_slide_list的值决定菜单栏的样式
					linkMenuId = Integer.parseInt(ta.getString(9));
					boolean transactionSlideNoBottomMuneBar = (RequestSender.getRuntimeConfig()
							.getIntValue("is_common_transaction_slide_list",
									0) == 1);
					// When the runtime flag is 1, menu 13104 is replaced by 13115.
					if(transactionSlideNoBottomMuneBar&&linkMenuId==13104){
						linkMenuId=13115;
					}
				} catch (NumberFormatException ex) {
					linkMenuId = 0;
				}
			}
			equalWidth = ta.getBoolean(7, false);
			fillHeight = ta.getBoolean(8, false);
			textColors = ta.getColorStateList(5);
			textSize = ta.getDimensionPixelSize(6, 0);
			ta.recycle();
		}
		// Runs even without attributes, but then linkMenuId is 0 and nothing is loaded.
		initNode(new NodeParam(1));
	}

	/**
	 * A lone button gets the middle drawable. Otherwise the first gets left, the last gets right
	 * and the rest get middle, so three buttons give left, middle, right.
	 */
	private int getButtonBackground(int index) {
		int background = R.drawable.button_bar_middle;
		if (buttonCount != 1) {
			if (index == 0) {
				background = R.drawable.button_bar_left;
			} else if (index == buttonCount - 1) {
				background = R.drawable.button_bar_right;
			}
		}

		return background;
	}

	private void createButtons() {
		// Rebuilds only when there are buttons to make and their number differs from the current
		// child count. Each button is tagged with its index string and uses its data id as view
		// id. The button at the selected index reports a selection from INVALID_INDEX.
		if (buttonCount != 0 && buttonCount != getChildCount()) {
			if (getChildCount() > 0) {
				removeAllViews();
			}
			buttonList = new ArrayList(buttonCount);
			int deflautSelectedIndex = getSelectedIndex();
			for (int i = 0; i < buttonCount; i++) {
				String name = getButtonName(i);
				int background = getButtonBackground(i);
				Button button = new Button(getContext());
				button.setTag("" + i);
				button.setSingleLine();
				button.setText(name);
				button.setId(getDataId(i));
				if (i == deflautSelectedIndex) {
					selectedButton = button;
					button.setSelected(true);
					notifySelectionChange(INVALID_INDEX, i);
				} else {
					button.setSelected(false);
				}
				if (background > 0) {
					button.setBackgroundResource(background);
				}
				if (textColors != null) {
					button.setTextColor(textColors);
				}
				if (textSize > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
				button.setOnClickListener(this);
				button.setPadding(paddingLeft, paddingTop, paddingRight,
						paddingBottom);
				buttonList.add(button);
				if (equalWidth && fillHeight) {
					// With equalWidth, buttons get width 0 and weight 1 so they share the bar
					// evenly; fillHeight switches the height from wrap content (-2) to match
					// parent (-1).
					addView(button, new LinearLayout.LayoutParams(0, -1, 1.0F));
				} else if (equalWidth) {
					addView(button, new LinearLayout.LayoutParams(0, -2, 1.0F));
				} else {
					addView(button);
				}
			}

		}
	}

	/**
	 * Indices outside 0..count-1 give 0 here and in getDataId, and null in the name and command
	 * getters.
	 */
	public int getButtonId(int index) {
		return index >= 0 && index < getCount() ? buttonIds.get(index) : 0;
	}

	public String getButtonName(int index) {
		return index >= 0 && index < getCount() ? (String) buttonNames.get(index)
				: null;
	}

	public String getCommandValue(int index) {
		return commandValues != null
				&& (index < commandValues.size() && index >= 0 && index < getCount()) ? (String) commandValues
				.get(index) : null;
	}

	public int getCount() {
		return buttonCount;
	}

	public int getDataId(int index) {
		return index >= 0 && index < getCount() ? dataIdList.get(index) : 0;
	}

	public IntList getDataIdList() {
		return dataIdList;
	}

	/**
	 * Scans the command values in order and returns the first index whose value equals the
	 * argument, or INVALID_INDEX when nothing matches or nothing is loaded. value must not be
	 * null.
	 */
	public int getIndexWithCommandValue(String value) {
		int index = INVALID_INDEX;
		if (commandValues != null) {
			int count = commandValues.size();
			for (index = 0; index < count; index++) {
				if (value.equals(getCommandValue(index))) {
					return index;
				}
			}
			index = INVALID_INDEX;
		}
		return index;
	}

	public int getLinkMenuId() {
		return linkMenuId;
	}

	public SelectedChangeListener getSelectedChangeListener() {
		return selectedChangeListener;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void initNode(NodeParam param) {
		loadButtonsFromConfig();
		createButtons();
	}

	private void loadButtonsFromConfig() {
		if (linkMenuId != 0) {
			if (RequestSender.getRuntimeConfig() != null) {
				// With the is_gzzq flag at 1, menu 13106 is replaced by 13110 before the lookup.
				if ((RequestSender.getRuntimeConfig().getIntValue("is_gzzq", 0) == 1)
						&& linkMenuId == 13106)
					linkMenuId = 13110;
				// 菜单定义来自uires中的menu节点
				EQMenuNode menu = HXUIManager.getEQNodeManager().getMenuNode(linkMenuId);
				if (menu != null) {
					if (menu.getMenuItemCount() > 0) {
						int count = menu.getMenuItemCount();
						String separator = RequestSender.getString(
								ID_STR_LINE_SEPARATOR);
						// Without a separator string, nothing is loaded and buttonCount stays as
						// it was.
						if (separator != null) {
							int minCnt = RequestSender.getRuntimeConfig()
									.getIntValue("zengzhifuwu", 0);
							int scdmm_enable = RequestSender.getRuntimeConfig()
									.getIntValue("shi_dang_mai_mai", 0);
							// When either flag equals 10000, menu 13096 shows only 2 buttons.
							// Otherwise, when jcmm_xgmm equals 10000, it shows 3. Every other case
							// shows all menu items.
							if(minCnt == 10000 || scdmm_enable == 10000){
								if(linkMenuId == 13096){
									buttonCount = 2;
								}else{
									buttonCount = count;
								}
							}else{
								boolean jcmm_enable = RequestSender.getRuntimeConfig()
										.getIntValue("jcmm_xgmm", 0)==10000?true:false;
								if(jcmm_enable){
									if(linkMenuId == 13096){
										buttonCount = 3;
									}else{
										buttonCount = count;
									}
								}else{
									buttonCount = count;
								}
							}
							
							buttonTitles = new StringList(buttonCount);
							buttonNames = new StringList(
									buttonCount);
							buttonIds = new IntList(buttonCount);
							dataIdList = new IntList(buttonCount);
							buttonFlags = new IntList(buttonCount);
							commandValues = new StringList(
									buttonCount);
							int maxTitleLength = 0;
							for (int i = 0; i < buttonCount; i++) {
								EQMenuItemNode item = menu.getMenuItemNode(i);
								// 原始的title
								String title = item.getText();
								String name = item.getText();
								String value = "";
								// Text such as name + separator + value is split so the button
								// shows the name and the value becomes its command value; the
								// title keeps the full text.
								if (name.contains(separator)) {
									String[] nameAndValue = StockCodeValidator
											.split(name, separator);
									name = nameAndValue[0];
									value = nameAndValue[1];
								}
								int id = item.getLinkId();
								int buttonId = item.getId();
								int flag = item.getIntExtraValue("flag", 0);
								buttonTitles.add(title);
								buttonNames.add(name);
								buttonIds.add(buttonId);
								dataIdList.add(id);
								buttonFlags.add(flag);
								commandValues.add(value);
								// 获取行数标题中字符数最多的一行。
								maxTitleLength = Math.max(maxTitleLength,
										name.length());
							}
							// Padding uses the longest name, and the menu's focus becomes the
							// initial selection.
							padButtonNames(maxTitleLength);
							selectedIndex = menu.getFocus();
						}
					}
				}
			}
		}
	}

	/**
	 * Calls both callbacks in turn, the second with the data id of the new index; without a
	 * listener it does nothing.
	 */
	private final void notifySelectionChange(int oldSelectedIndex, int newSelectedIndex) {
		if (selectedChangeListener != null) {
			selectedChangeListener.onSelectedChange(oldSelectedIndex, newSelectedIndex);
			int dataId = getDataId(newSelectedIndex);
			selectedChangeListener.onSelectedIdChange(dataId);
		}
	}

	/**
	 * 将不足字符数的标题用空格填充,使所有标题结果标题具有相同的结果的长度。
	 * 
	 * @param maxLength
	 *            字符数
	 */
	private void padButtonNames(int maxLength) {
		// Centres each shorter name between spaces and puts the odd space on the right, so every
		// name reaches maxLength. Example: with maxLength 4, "AB" becomes " AB " and "A" becomes "
		// A  ".
		if (buttonNames != null && !buttonNames.isEmpty() && maxLength > 0) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < buttonCount; i++) {
				String name = (String) buttonNames.get(i);
				int len = maxLength - name.length();
				if (len > 0) {
					int fillLen = len / 2;
					for (int k = 0; k < fillLen; k++) {
						buf.append(' ');
					}
					buf.append(name);
					for (int k = 0; k < fillLen; k++) {
						buf.append(' ');
					}
					if (len % 2 != 0) {
						buf.append(' ');
					}
					buttonNames.set(i, buf.toString());
					buf.setLength(0);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (selectedButton != null) {
			selectedButton.setSelected(false);
		}
		Button clickButton = (Button) v;
		clickButton.setSelected(true);
		selectedButton = clickButton;
		// The index comes from buttonList, so a view that is not one of this bar's buttons yields
		// -1.
		setSelectedIndex(buttonList.indexOf(selectedButton));
	}

	/**
	 * 设置当前buttonbar选中哪一个button
	 * */
	public void setButtonFocus(int index) {
		// Out-of-range indices are ignored. Unlike setSelectedIndex, this also moves the buttons'
		// selected look.
		if (index >= 0 && index < buttonList.size()) {
			Button button = (Button) buttonList.get(index);
			if (button != null) {
				if (selectedButton != null) {
					selectedButton.setSelected(false);
				}
				selectedButton = button;
				button.setSelected(true);
				setSelectedIndex(index);
			}
		}
	}

	public void setItemPadding(int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom) {
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
	}

	public void setSelectedChangeListener(
			SelectedChangeListener selectedChangeListener) {
		this.selectedChangeListener = selectedChangeListener;
	}

	/**
	 * @param dataId
	 */
	public void setSelectedId(int dataId) {
		// Looks for the first button whose data id matches; with no match, the selection stays
		// unchanged.
		int index = -1;
		int count = buttonIds.size();
		for (int i = 0; i < count; i++) {
			if (getDataId(i) == dataId) {
				index = i;
				break;
			}
		}
		if (index != INVALID_INDEX) {
			setSelectedIndex(index);
		}
	}

	/**
	 * Changes only the stored index and notifies the listener, and only when the index actually
	 * differs; the buttons' selected look is left as is.
	 */
	public void setSelectedIndex(int selectedIndex) {
		int oldIndex = this.selectedIndex;
		this.selectedIndex = selectedIndex;
		if (oldIndex != selectedIndex) {
			notifySelectionChange(oldIndex, selectedIndex);
		}
	}

	/**
	 * initNode的参数: 初始化方式
	 */
	public static class NodeParam {
		public final int type;

		public NodeParam(int type) {
			this.type = type;
		}
	}
}
