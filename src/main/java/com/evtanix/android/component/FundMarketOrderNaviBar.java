/*
 * Title bar for the fund market table: it shows the stored market name and sort subtitle, and has
 * a left button that opens the container's frame or sign-in, a right button that sends a fixed
 * request, and a tappable title with arrows that asks the container to update its titles. The
 * owner must call setmContainer before clicks or lifecycle calls, because onClick, onForeground
 * and onBackground all call into tableContainer. A preferences file holds the market id, market
 * name and sort name, and they are re-read each time the bar comes to the foreground. When either
 * of the settings "zengzhifuwu" or "jcmm_xgmm" equals 10000, the left and right buttons are
 * hidden. View updates go through posted Runnables so they run on the UI thread.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.TitleBar;
import unnamed.DelayedRequest;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.AppConstants;
import unnamed.PrefUtil;
import unnamed.RequestSender;
import unnamed.ImageUpTask;
import unnamed.ImageDownTask;

public class FundMarketOrderNaviBar extends RelativeLayout implements View.OnClickListener, PageLifecycle, TitleBar {
   private TextView titleText;
   private ImageView downArrow;
   private ImageView upArrow;
   private Button rightButton;
   /**
    * Created in every constructor; postInit uses it to queue RefreshTitleTask.
    */
   private Handler handler;
   private FundMarketTableContainer tableContainer;
   private Button leftButton;
   private TextView subheadText;
   /**
    * Filled from preferences by isOrderBarEnabled only when a market id is already stored; until
    * then both names stay null.
    */
   private String orderByName;
   private String marketName;
   private LinearLayout titleLayout;
   /**
    * Set when onBackground closed the container's popup, telling onForeground to reopen it.
    */
   private boolean popupDismissed;
   /**
    * Set only by the two-argument constructor; isOrderBarEnabled reads the default sort name
    * through it.
    */
   private Context context;
   
   public FundMarketOrderNaviBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.handler = new Handler();
      this.popupDismissed = false;
      this.context = context;
   }

   private void initViews() {
      this.titleText = (TextView)this.findViewById(R.id.market_order_navi_title);
      this.rightButton = (Button)this.findViewById(R.id.market_order_navi_right_btn);
      this.rightButton.setOnClickListener(this);
      this.leftButton = (Button)this.findViewById(R.id.market_order_navi_left_btn);
      this.leftButton.setOnClickListener(this);
      this.titleLayout = (LinearLayout)this.findViewById(R.id.navi_title);
      this.titleLayout.setOnClickListener(this);
      this.subheadText = (TextView)this.findViewById(R.id.navi_subhead);
      this.downArrow = (ImageView)this.findViewById(R.id.down);
      this.downArrow.setOnClickListener(this);
      this.upArrow = (ImageView)this.findViewById(R.id.up);
      this.upArrow.setOnClickListener(this);
      // 4 is View.INVISIBLE, which hides the left button but keeps its space, so the title does
      // not shift.
      int zzfw = RequestSender.getConfig().getInt("zengzhifuwu", 0);
      if(zzfw == 10000) {
         this.leftButton.setVisibility(4);
      }

      int jcmm = RequestSender.getConfig().getInt("jcmm_xgmm", 0);
      if(jcmm == 10000) {
         this.leftButton.setVisibility(4);
      }

   }

   /**
    * Posting applies the change on the UI thread whichever thread calls changeTitle.
    */
   private void updateTitle(String subTitle, boolean showRight) {
      this.post(new UpdateTitleTask(this, subTitle, showRight));
   }

   @Override
   public void changeTitle(int titleStyle, String title, boolean showRight) {
      // The right button shows only if the caller asks for it and neither setting equals 10000;
      // for example, showRight true with zengzhifuwu 10000 gives false.
      boolean showRightBtn = true;
      int zzfw = RequestSender.getConfig().getInt("zengzhifuwu", 0);
      if(zzfw == 10000) {
         showRightBtn = false;
      }

      showRightBtn = showRight && showRightBtn;
      int jcmm = RequestSender.getConfig().getInt("jcmm_xgmm", 0);
      if(jcmm == 10000) {
         showRightBtn = false;
      }

      this.updateTitle(title, showRightBtn);
   }

   public FundMarketOrderNaviBar(Context context) {
      super(context);
      this.handler = new Handler();
      this.popupDismissed = false;
   }
   
   public FundMarketOrderNaviBar(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.handler = new Handler();
      this.popupDismissed = false;
   }
   
   @Override
   public void lock() {
   }

   @Override
   public void unlock() {
   }

   @Override
   public void onActivity() {
   }

   @Override
   public void onRemove() {
   }

   @Override
   public void onPageFinishInflate() {
   }

   @Override
   public void parseRuntimeParam(RuntimeParam param) {
   }

   @Override
   public void onClick(View view) {
      // A signed-out user gets the sign-in page first; a signed-in one goes to the container's frame.
      if(view == this.leftButton) {
         if(!RequestSender.isLoggedIn()) {
            RequestSender.sendDelayed(new DelayedRequest(1, 0, false));
         } else {
            this.tableContainer.gotoFrame();
         }
      } else if(view == this.rightButton) {
         RequestSender.send(new RequestPacket(1, 2299));
      } else if(view == this.titleLayout || view == this.downArrow || view == this.upArrow) {
         this.tableContainer.updateTitles();
      }
   }

   /**
    * The title is always refreshed from preferences first. If no popup was closed on the way to
    * the background, the arrows reset to the down state. Otherwise the popup is reopened only if
    * the container still has one that is not showing, and only then is the flag cleared.
    */
   @Override
   public void onForeground() {
      this.postInit();
      if(!this.popupDismissed) {
         this.setImageDown();
      } else if(this.tableContainer.getPopupView() != null && !this.tableContainer.getPopupView().isShowing()) {
         // reopen the popup that was closed when the page went to the background
         this.tableContainer.updateTitles();
         this.popupDismissed = false;
      }
   }

   @Override
   public void onBackground() {
      // Only a popup that is showing is closed and flagged; with none, the flag stays as it was.
      if(this.tableContainer.getPopupView() != null && this.tableContainer.getPopupView().isShowing()) {
         this.tableContainer.getPopupView().dismiss();
         this.popupDismissed = true;
      }
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      this.initViews();
   }
   
   public void setmContainer(FundMarketTableContainer tableBarContainer) {
      this.tableContainer = tableBarContainer;
   }

   public void setImageDown() {
      this.post(new ImageDownTask(upArrow, downArrow));
   }
   
   public void setImageUp() {
      this.post(new ImageUpTask(upArrow, downArrow));
   }
   
   public int OnNotifyProcess(String str) {
      return 0;
   }

   private void postInit() {
      this.handler.post(new RefreshTitleTask(this));
   }
   
   /**
    * Returns false when the stored market id matches a marketColumns entry of exactly two values
    * whose second is -1; for example, id 61 with the entry {61, -1} disables the bar. It also
    * returns false when either setting equals 10000. As a side effect it loads orderByName and
    * marketName and stores defaults for any that are missing, but only when an id was already
    * stored.
    */
   private boolean isOrderBarEnabled() {
      boolean enabled = true;
      // The first run with no stored id falls back to market 61, which is stored under
      // "fund_market_id" so later reads find it.
      int fundMarketId = PrefUtil.getInt(this.getContext(), "_sp_hexin_table", "fund_market_id", -1);
      if(fundMarketId == -1) {
         fundMarketId = 61;
         PrefUtil.putInt(this.getContext(), "_sp_hexin_table", "fund_market_id", 61);
      } else {
         this.orderByName = PrefUtil.getString(this.getContext(), "_sp_hexin_table", "fund_market_order_by_name");
         this.marketName = PrefUtil.getString(this.getContext(), "_sp_hexin_table", "fund_market_name");

         // A missing name is replaced by the resource default and written back, so the next read
         // finds it.
         if(this.orderByName == null) {
            this.orderByName = this.context.getResources().getString(R.string.market_sort_default_sub_title);
            PrefUtil.putString(this.getContext(), "_sp_hexin_table", "fund_market_order_by_name", this.orderByName);
         }

         if(this.marketName == null) {
            this.marketName = this.getContext().getResources().getString(R.string.fund_market_default_title);
            PrefUtil.putString(this.getContext(), "_sp_hexin_table", "fund_market_name", this.marketName);
         }
      }

      int[][] columns = AppConstants.marketColumns;
      // Entries that are null or not exactly two values long are skipped.
      if(columns != null && columns.length > 0) {
         int[][] entries = columns;
         int count = columns.length;

         for(int index = 0; index < count; ++index) {
            int[] column = entries[index];
            // a {marketId, -1} entry disables the order bar for that market
            if(column != null && column.length == 2 && fundMarketId == column[0] && column[1] == -1) {
               enabled = false;
               break;
            }
         }
      }

      int zzfw = RequestSender.getConfig().getInt("zengzhifuwu", 0);
      if(zzfw == 10000) {
         enabled = false;
      }

      int jcmm = RequestSender.getConfig().getInt("jcmm_xgmm", 0);
      if(jcmm == 10000) {
         enabled = false;
      }

      return enabled;
   }

   /**
    * Static accessors give the nested tasks the bar's private fields.
    */
   public static TextView getSubheadText(FundMarketOrderNaviBar orderNaviBar) {
      return orderNaviBar.subheadText;
   }

   public static String getMarketName(FundMarketOrderNaviBar orderNaviBar) {
      return orderNaviBar.marketName;
   }

   public static TextView getTitleText(FundMarketOrderNaviBar orderNaviBar) {
      return orderNaviBar.titleText;
   }

   public static ImageView getDownArrow(FundMarketOrderNaviBar orderNaviBar) {
      return orderNaviBar.downArrow;
   }

   public static ImageView getUpArrow(FundMarketOrderNaviBar orderNaviBar) {
      return orderNaviBar.upArrow;
   }

   public static boolean isOrderBarEnabledFor(FundMarketOrderNaviBar orderNaviBar) {
      return orderNaviBar.isOrderBarEnabled();
   }

   public static Button getLeftButton(FundMarketOrderNaviBar orderNaviBar) {
      return orderNaviBar.leftButton;
   }

   public static String getOrderByName(FundMarketOrderNaviBar orderNaviBar) {
      return orderNaviBar.orderByName;
   }

   /**
    * 界面线程中显示标题：基金市场名称、排序子标题，showRight为true时显示右侧按钮
    */
   static class UpdateTitleTask implements Runnable {
      private FundMarketOrderNaviBar bar;
      private String subTitle;
      private boolean showRight;

      UpdateTitleTask(FundMarketOrderNaviBar bar, String subTitle, boolean showRight) {
         this.bar = bar;
         this.subTitle = subTitle;
         this.showRight = showRight;
      }

      @Override
      public void run() {
         // The title changes only for a non-null market name, so otherwise the current text stays.
         // The right button uses GONE, so hiding it also removes its space.
         String marketName = getMarketName(bar);
         if(marketName != null) {
            getTitleText(bar).setText(marketName);
         }
         getSubheadText(bar).setText(subTitle);
         bar.rightButton.setVisibility(showRight ? View.VISIBLE : View.GONE);
      }
   }

   /**
    * 界面线程中按保存的基金市场和排序方式刷新标题栏，排序不可用的市场隐藏左侧按钮
    */
   static class RefreshTitleTask implements Runnable {
      private FundMarketOrderNaviBar bar;

      RefreshTitleTask(FundMarketOrderNaviBar bar) {
         this.bar = bar;
      }

      @Override
      public void run() {
         // This call must come first because it loads the market and sort names that the next two
         // lines display; the left button uses INVISIBLE so the title keeps its position.
         boolean enabled = isOrderBarEnabledFor(bar);
         getLeftButton(bar).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
         getTitleText(bar).setText(getMarketName(bar));
         getSubheadText(bar).setText(getOrderByName(bar));
      }
   }
}
