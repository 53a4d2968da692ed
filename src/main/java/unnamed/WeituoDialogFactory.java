/*
 * Builds confirmation dialogs from a single content string. WeiTuoUtil.stripLeadingNumbers turns
 * the string into lines, and each line is split with the provider's expression: lines with two or
 * more parts become rows, and one-part lines are candidate tips chosen by the provider's tip
 * position. createConfirmDialog lays rows and tips into a vertical LinearLayout itself.
 * createConfirmDialogWithPosition instead hands the rows, a single tip and the trade position to a
 * WeituoTransationConfirmDialogView. Both views are wrapped by
 * DialogFactory.createSwitchableViewDialog; a null context, empty content, null provider or null
 * line array yields a null view.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeituoTransationConfirmDialogView;
import com.evtanix.android.weituo.gznhg.WeituoConfimDialogItemView;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * WeituoDialogFactory 通用的对话框类
 * 可以通过createConfirmDialog或createConfirmDialogWithPosition方法接收一个ConfirmInfoProvider
 * 来创建通用的对话框
 */
public class WeituoDialogFactory {

	/**
	 * 无位置
	 */
	public static final int NO_POSITION = -1;
	
	public static WeituoDialogFactory getInstance() {
		return SingletonHolder.getInstance();
	}
	/**
	 * INSTANCE is created when SingletonHolder is initialized, and the outer getInstance only
	 * returns it.
	 */
	public static class SingletonHolder {
		public static WeituoDialogFactory INSTANCE = new WeituoDialogFactory();

		public static WeituoDialogFactory getInstance() {
			return INSTANCE;
		}
	}
	
	private WeituoDialogFactory() {
	}
	
	/**
	 * 创建基类的通用的对话框方法
	 * @param context
	 * @param title 确定框标题
	 * @param content 详细内容数据
	 * @param left 左侧按钮内容
	 * @param right 右侧按钮内容
	 * @param provider 提供分割confirm数据的表达式和提示语显示的位置
	 * @return Dialog
	 */
	public HexinDialog createConfirmDialog(Context context, String title,
		String content, String left, String right, ConfirmInfoProvider provider)
	{
		View currentView = createConfirmView(context, content, provider);
		return DialogFactory.createSwitchableViewDialog(context,title,currentView,left,right,true);
	}

	/**
	 * 创建基类的通用的对话框方法
	 * @param context
	 * @param title 确定框标题
	 * @param content 详细内容数据
	 * @param left 左侧按钮内容
	 * @param right 右侧按钮内容
	 * @param provider 提供分割confirm数据的表达式和提示语显示的位置
	 * @param currentPosition 当前交易类型的position
	 *
	 * @return HexinDialog
	 */
	public HexinDialog createConfirmDialogWithPosition(Context context, String title,
													   String content, String left, String right, int currentPosition, ConfirmInfoProvider provider)
	{
		View currentView = createTransactionView(context, content, currentPosition, provider);
		return DialogFactory.createSwitchableViewDialog(context,title,currentView,left,right,true);
	}

	/**
	 * tipTxt keeps a single value. With NO_POSITION it ends as the last one-part line; otherwise
	 * it is the one-part line at the target index, or null if that index holds no such line.
	 */
	private View createTransactionView(Context context, String content, int position, ConfirmInfoProvider provider) {
		if (context != null && !TextUtils.isEmpty(content) && provider != null) {
			String[] strings = WeiTuoUtil.stripLeadingNumbers(content);
			if(strings == null) return null;
			List<String[]> data = new ArrayList<>();
			String tipTxt = null;
			String split = provider.getConfirmInfoSplitExp();
			int targetTipPosition = provider.getConfirmTipPosition();
			for (int i = 0;i < strings.length;i++) {
				String string = strings[i];
				if(TextUtils.isEmpty(string)){
					continue;
				}
				// String.split treats the provider expression as a regular expression and drops
				// trailing empty parts. With ":" the line "key:" gives one part, so it is handled
				// as a tip, not as a row.
				String[] splitData = string.split(split);
				if(!WeiTuoUtil.allNotEmpty(splitData)){
					//非正常情况（value 或者key 为空的情况）数据不显示不解析
					continue;
				}
				if (splitData.length > 1) {
					data.add(splitData);
				} else {
					tipTxt = pickTipText(tipTxt, targetTipPosition, i, strings);
				}
			}

			WeituoTransationConfirmDialogView dialogView = (WeituoTransationConfirmDialogView) LayoutInflater.from(context).inflate(R.layout.view_weituo_transation_confirm_dialog,null);
			// position is only passed through; this path never creates tip views itself.
			dialogView.setDataView(data, tipTxt,position);

			return dialogView;
		}
		return null;
	}


	/**
	 * 创建弹出框显示的view
	 * @param context
	 * @param content 接口方传过来的数据
	 * @param provider 分割接口过来的数据
	 *
	 * @return LinearLayout
	 */
	private View createConfirmView(Context context, String content, ConfirmInfoProvider provider){
		if(context == null || TextUtils.isEmpty(content) || provider == null){
			return null;
		}
		String[] strings = WeiTuoUtil.stripLeadingNumbers(content);
		if(strings == null) return null;
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout dialog = new LinearLayout(context);
		dialog.setOrientation(LinearLayout.VERTICAL);
		String tipTxt = null;
		String split = provider.getConfirmInfoSplitExp();
		int targetTipPosition = provider.getConfirmTipPosition();
		for (int i = 0;i < strings.length;i++) {
			String string = strings[i];
			if(TextUtils.isEmpty(string)){
				continue;
			}
			String[] splitData = string.split(split);
			if(!WeiTuoUtil.allNotEmpty(splitData)){
				//非正常情况（value 或者key 为空的情况）数据不显示不解析
				continue;
			}
			if (splitData.length > 1) {
				WeituoConfimDialogItemView itemView = (WeituoConfimDialogItemView) inflater.inflate(R.layout.view_weituo_confirm_dialog, null);
				// The whole unsplit line is passed, not splitData.
				itemView.setItemData(string);
				dialog.addView(itemView);
			} else {
				// Tip views are added inline. With NO_POSITION every one-part line adds one. With
				// a target index, only the one-part line at that index adds one.
				tipTxt = pickTipText(tipTxt, targetTipPosition, i, strings);
				if (!TextUtils.isEmpty(tipTxt) && (targetTipPosition == NO_POSITION || targetTipPosition == i)) {
					TextView tipView = new TextView(context);
					tipView.setIncludeFontPadding(false);
					int padingleft = (int) (context.getResources().getDimension(R.dimen.dp_24));
					tipView.setPadding(padingleft, 0, 0, 0);
					tipView.setTextColor(ThemeManager.getColor(context, R.color.wt_account_text_color));
					tipView.setText(tipTxt);
					// getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the
					// text size from being scaled a second time.
					final int txtSize = context.getResources().getDimensionPixelSize(R.dimen.default_360dp_of_16);
					tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
					dialog.addView(tipView);
				}
			}
		}
		return dialog;
	}

	/**
	 * 选择需要显示的提示语，或者直接跳过
	 *
	 * @param prevTipText
	 * @param targetpositon
	 * @param index
	 * @param array
	 * @return
	 */
	private String pickTipText(String prevTipText, int targetpositon,int index, String[] array){
		// Callers pass only one-part lines, so index must lie within array. Example: with lines
		// ["hint","a:1","note"] and target 2, index 0 returns the previous text (null) and index 2
		// returns "note". With NO_POSITION each call returns its own line, so the last one wins.
		if(targetpositon == NO_POSITION || targetpositon == index){
			return array[index];
		}
		return prevTipText;
	}



}
