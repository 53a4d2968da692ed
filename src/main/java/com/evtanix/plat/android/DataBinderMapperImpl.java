/*
 * Maps Android layout resource ids to binding classes for this app's data-binding layouts, and
 * answers the other lookups that the data binding library's DataBinderMapper contract asks for.
 * getDataBinder(View) turns a resource id into a small local code through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the one string expected
 * for that layout and builds the matching *BindingImpl. getLayoutId goes the other way, from a tag
 * string to a resource id through InnerLayoutIdLookup, and convertBrIdToString turns a numeric
 * property id into its name through InnerBrLookup. Static initializers fill all three tables once,
 * when the class is initialized, and the methods here only read them afterwards.
 */
package com.evtanix.plat.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.databinding.ComponentDialogWeituoOtcChangeorderBindingImpl;
import com.evtanix.plat.android.databinding.ComponentDialogWeituoOtcWithdrawalsBindingImpl;
import com.evtanix.plat.android.databinding.DataCenterNodeItemJhBindingImpl;
import com.evtanix.plat.android.databinding.DialogBjhgTipContentBindingImpl;
import com.evtanix.plat.android.databinding.DialogNoticeViewBindingImpl;
import com.evtanix.plat.android.databinding.DynamicYywItemGzBindingImpl;
import com.evtanix.plat.android.databinding.FirstpageFloatingNodeBindingImpl;
import com.evtanix.plat.android.databinding.FirstpageNodeNewsFlipperQsBindingImpl;
import com.evtanix.plat.android.databinding.ItemFloatingNodeBindingImpl;
import com.evtanix.plat.android.databinding.ItemLeftRightLayoutBindingImpl;
import com.evtanix.plat.android.databinding.ItemListviewForDynamicOtcBindingImpl;
import com.evtanix.plat.android.databinding.ItemListviewForDynamicWtFirstpageGzBindingImpl;
import com.evtanix.plat.android.databinding.ItemListviewGznhgMyOrderBindingImpl;
import com.evtanix.plat.android.databinding.ItemListviewGznhgProductListBindingImpl;
import com.evtanix.plat.android.databinding.ItemOpendfundKhBindingImpl;
import com.evtanix.plat.android.databinding.ItemOpendfundYkhBindingImpl;
import com.evtanix.plat.android.databinding.PageFirstPageSettingsBindingImpl;
import com.evtanix.plat.android.databinding.PageFunctionEditBindingImpl;
import com.evtanix.plat.android.databinding.PageFunctionEditCcBindingImpl;
import com.evtanix.plat.android.databinding.PageFunctionEditWkBindingImpl;
import com.evtanix.plat.android.databinding.PageFunctionEditZyBindingImpl;
import com.evtanix.plat.android.databinding.PageOpenfundWkhBindingImpl;
import com.evtanix.plat.android.databinding.PageOpenfundYkhBindingImpl;
import com.evtanix.plat.android.databinding.PageWeituoFirstpageDynamicThirdTradeBindingImpl;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundDtByBindingImpl;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundDtDjBindingImpl;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundDtQxBindingImpl;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundFhszBindingImpl;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundRgBindingImpl;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundSgBindingImpl;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundShBindingImpl;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundZhBindingImpl;
import com.evtanix.plat.android.databinding.PageWeituoOtcFirstpage2BindingImpl;
import com.evtanix.plat.android.databinding.PageWeituoRzrqFirstpageTrade2BindingImpl;
import com.evtanix.plat.android.databinding.ScrollYunyingNodeItemBindingImpl;
import com.evtanix.plat.android.databinding.ViewDailyNewsItemBindingImpl;
import com.evtanix.plat.android.databinding.ViewFirstPageSettingBindingImpl;
import com.evtanix.plat.android.databinding.ViewFunctionBindingImpl;
import com.evtanix.plat.android.databinding.ViewFunctionContentItemBindingImpl;
import com.evtanix.plat.android.databinding.ViewFunctionRecommendedItemBindingImpl;
import com.evtanix.plat.android.databinding.ViewFunctionWkContentItemBindingImpl;
import com.evtanix.plat.android.databinding.ViewHeaderAddFunctionBindingImpl;
import com.evtanix.plat.android.databinding.ViewHeaderFunctionBindingImpl;
import com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBindingImpl;
import com.evtanix.plat.android.databinding.ViewWeituoFirstpageCapitalRzrqBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout handled here appears in four places that must agree: a LAYOUT_ constant, an
 * INTERNAL_LAYOUT_ID_LOOKUP entry, a case in getDataBinder(View), and an InnerLayoutIdLookup entry
 * keyed by the same tag string. If a layout is added or removed in only some of these,
 * getDataBinder returns null for it, throws for it, or disagrees with getLayoutId about it.
 * Lookups for layouts or ids this class does not know return null or 0 rather than throwing, so
 * the caller can tell "not handled here" apart from a broken view.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout codes run from 1 to 45 with no gaps, and none is 0. SparseIntArray.get returns 0
   * for a missing key, so 0 has to stay free to mean "not one of these layouts". The codes serve
   * only as switch labels inside this class, so they may be renumbered as long as each stays
   * positive, unique and matched by its case.
   */
  public static final int LAYOUT_COMPONENTDIALOGWEITUOOTCCHANGEORDER = 1;

  public static final int LAYOUT_COMPONENTDIALOGWEITUOOTCWITHDRAWALS = 2;

  public static final int LAYOUT_DATACENTERNODEITEMJH = 3;

  public static final int LAYOUT_DIALOGBJHGTIPCONTENT = 4;

  public static final int LAYOUT_DIALOGNOTICEVIEW = 5;

  public static final int LAYOUT_DYNAMICYYWITEMGZ = 6;

  public static final int LAYOUT_FIRSTPAGEFLOATINGNODE = 7;

  public static final int LAYOUT_FIRSTPAGENODENEWSFLIPPERQS = 8;

  public static final int LAYOUT_ITEMFLOATINGNODE = 9;

  public static final int LAYOUT_ITEMLEFTRIGHTLAYOUT = 10;

  public static final int LAYOUT_ITEMLISTVIEWFORDYNAMICOTC = 11;

  public static final int LAYOUT_ITEMLISTVIEWFORDYNAMICWTFIRSTPAGEGZ = 12;

  public static final int LAYOUT_ITEMLISTVIEWGZNHGMYORDER = 13;

  public static final int LAYOUT_ITEMLISTVIEWGZNHGPRODUCTLIST = 14;

  public static final int LAYOUT_ITEMOPENDFUNDKH = 15;

  public static final int LAYOUT_ITEMOPENDFUNDYKH = 16;

  public static final int LAYOUT_PAGEFIRSTPAGESETTINGS = 17;

  public static final int LAYOUT_PAGEFUNCTIONEDIT = 18;

  public static final int LAYOUT_PAGEFUNCTIONEDITCC = 19;

  public static final int LAYOUT_PAGEFUNCTIONEDITWK = 20;

  public static final int LAYOUT_PAGEFUNCTIONEDITZY = 21;

  public static final int LAYOUT_PAGEOPENFUNDWKH = 22;

  public static final int LAYOUT_PAGEOPENFUNDYKH = 23;

  public static final int LAYOUT_PAGEWEITUOFIRSTPAGEDYNAMICTHIRDTRADE = 24;

  public static final int LAYOUT_PAGEWEITUOOPENFUNDDTBY = 25;

  public static final int LAYOUT_PAGEWEITUOOPENFUNDDTDJ = 26;

  public static final int LAYOUT_PAGEWEITUOOPENFUNDDTQX = 27;

  public static final int LAYOUT_PAGEWEITUOOPENFUNDFHSZ = 28;

  public static final int LAYOUT_PAGEWEITUOOPENFUNDRG = 29;

  public static final int LAYOUT_PAGEWEITUOOPENFUNDSG = 30;

  public static final int LAYOUT_PAGEWEITUOOPENFUNDSH = 31;

  public static final int LAYOUT_PAGEWEITUOOPENFUNDZH = 32;

  public static final int LAYOUT_PAGEWEITUOOTCFIRSTPAGE2 = 33;

  public static final int LAYOUT_PAGEWEITUORZRQFIRSTPAGETRADE2 = 34;

  public static final int LAYOUT_SCROLLYUNYINGNODEITEM = 35;

  public static final int LAYOUT_VIEWDAILYNEWSITEM = 36;

  public static final int LAYOUT_VIEWFIRSTPAGESETTING = 37;

  public static final int LAYOUT_VIEWFUNCTION = 38;

  public static final int LAYOUT_VIEWFUNCTIONCONTENTITEM = 39;

  public static final int LAYOUT_VIEWFUNCTIONRECOMMENDEDITEM = 40;

  public static final int LAYOUT_VIEWFUNCTIONWKCONTENTITEM = 41;

  public static final int LAYOUT_VIEWHEADERADDFUNCTION = 42;

  public static final int LAYOUT_VIEWHEADERFUNCTION = 43;

  public static final int LAYOUT_VIEWHEADERMYFUNCTION = 44;

  /**
   * The highest code, 45, equals the number of entries put into INTERNAL_LAYOUT_ID_LOOKUP and
   * InnerLayoutIdLookup, and the number of cases in the switch.
   */
  public static final int LAYOUT_VIEWWEITUOFIRSTPAGECAPITALRZRQ = 45;

  /**
   * Keyed by R.layout resource id, with the local code above as the value. Its initial capacity of
   * 45 matches the 45 puts in the static block below, so the backing arrays do not grow while it
   * is filled. Lookups are binary searches over the sorted resource ids.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(45);

  static {
    // The order of these puts does not matter, because SparseIntArray keeps its keys sorted itself
    // and inserts each new one in place. A new layout can be appended at the end of the block.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.component_dialog_weituo_otc_changeorder, LAYOUT_COMPONENTDIALOGWEITUOOTCCHANGEORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.component_dialog_weituo_otc_withdrawals, LAYOUT_COMPONENTDIALOGWEITUOOTCWITHDRAWALS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.data_center_node_item_jh, LAYOUT_DATACENTERNODEITEMJH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bjhg_tip_content, LAYOUT_DIALOGBJHGTIPCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_notice_view, LAYOUT_DIALOGNOTICEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dynamic_yyw_item_gz, LAYOUT_DYNAMICYYWITEMGZ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.firstpage_floating_node, LAYOUT_FIRSTPAGEFLOATINGNODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.firstpage_node_news_flipper_qs, LAYOUT_FIRSTPAGENODENEWSFLIPPERQS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_floating_node, LAYOUT_ITEMFLOATINGNODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_left_right_layout, LAYOUT_ITEMLEFTRIGHTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_listview_for_dynamic_otc, LAYOUT_ITEMLISTVIEWFORDYNAMICOTC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_listview_for_dynamic_wt_firstpage_gz, LAYOUT_ITEMLISTVIEWFORDYNAMICWTFIRSTPAGEGZ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_listview_gznhg_my_order, LAYOUT_ITEMLISTVIEWGZNHGMYORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_listview_gznhg_product_list, LAYOUT_ITEMLISTVIEWGZNHGPRODUCTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_opendfund_kh, LAYOUT_ITEMOPENDFUNDKH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_opendfund_ykh, LAYOUT_ITEMOPENDFUNDYKH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_first_page_settings, LAYOUT_PAGEFIRSTPAGESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_function_edit, LAYOUT_PAGEFUNCTIONEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_function_edit_cc, LAYOUT_PAGEFUNCTIONEDITCC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_function_edit_wk, LAYOUT_PAGEFUNCTIONEDITWK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_function_edit_zy, LAYOUT_PAGEFUNCTIONEDITZY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_openfund_wkh, LAYOUT_PAGEOPENFUNDWKH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_openfund_ykh, LAYOUT_PAGEOPENFUNDYKH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_weituo_firstpage_dynamic_third_trade, LAYOUT_PAGEWEITUOFIRSTPAGEDYNAMICTHIRDTRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_weituo_openfund_dt_by, LAYOUT_PAGEWEITUOOPENFUNDDTBY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_weituo_openfund_dt_dj, LAYOUT_PAGEWEITUOOPENFUNDDTDJ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_weituo_openfund_dt_qx, LAYOUT_PAGEWEITUOOPENFUNDDTQX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_weituo_openfund_fhsz, LAYOUT_PAGEWEITUOOPENFUNDFHSZ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_weituo_openfund_rg, LAYOUT_PAGEWEITUOOPENFUNDRG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_weituo_openfund_sg, LAYOUT_PAGEWEITUOOPENFUNDSG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_weituo_openfund_sh, LAYOUT_PAGEWEITUOOPENFUNDSH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_weituo_openfund_zh, LAYOUT_PAGEWEITUOOPENFUNDZH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_weituo_otc_firstpage_2, LAYOUT_PAGEWEITUOOTCFIRSTPAGE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_weituo_rzrq_firstpage_trade2, LAYOUT_PAGEWEITUORZRQFIRSTPAGETRADE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scroll_yunying_node_item, LAYOUT_SCROLLYUNYINGNODEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_daily_news_item, LAYOUT_VIEWDAILYNEWSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_first_page_setting, LAYOUT_VIEWFIRSTPAGESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_function, LAYOUT_VIEWFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_function_content_item, LAYOUT_VIEWFUNCTIONCONTENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_function_recommended_item, LAYOUT_VIEWFUNCTIONRECOMMENDEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_function_wk_content_item, LAYOUT_VIEWFUNCTIONWKCONTENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_header_add_function, LAYOUT_VIEWHEADERADDFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_header_function, LAYOUT_VIEWHEADERFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_header_my_function, LAYOUT_VIEWHEADERMYFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_weituo_firstpage_capital_rzrq, LAYOUT_VIEWWEITUOFIRSTPAGECAPITALRZRQ);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written with its fully qualified name because its simple name, DataBinderMapperImpl, is the
    // same as this class's, and the unqualified name would refer to this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id that is not in the table comes back as 0, the SparseIntArray default, and the
    // test below then skips straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of these. If a view for one of
      // these layouts has no tag, that is reported as an error rather than answered with null.
      final Object tag = view.getTag();
      // A missing tag throws a plain RuntimeException, while a present but wrong tag throws
      // IllegalArgumentException inside the switch. The two failures can therefore be told apart
      // by exception type.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on the string literal rather than on the tag, so a tag of any type
      // can be compared. A non-String tag, such as an Integer, never matches and reaches that
      // case's throw. Every one of the 45 codes has a case that either returns or throws, and the
      // switch has no default.
      switch(localizedLayoutId) {
        // Bindings are built fresh on each call from the component and view as given, and nothing
        // is cached here. Calling twice with the same view and layoutId builds two separate
        // binding objects.
        case  LAYOUT_COMPONENTDIALOGWEITUOOTCCHANGEORDER: {
          // The match is full string equality, not a prefix or suffix test. The tag must hold the
          // "layout/" prefix, the exact resource name and the trailing "_0" for the binding to be
          // built.
          if ("layout/component_dialog_weituo_otc_changeorder_0".equals(tag)) {
            return new ComponentDialogWeituoOtcChangeorderBindingImpl(component, view);
          }
          // The message names the layout implied by layoutId and shows the tag actually found.
          // This reveals when a view was passed together with the layoutId of a different layout.
          throw new IllegalArgumentException("The tag for component_dialog_weituo_otc_changeorder is invalid. Received: " + tag);
        }
        case  LAYOUT_COMPONENTDIALOGWEITUOOTCWITHDRAWALS: {
          if ("layout/component_dialog_weituo_otc_withdrawals_0".equals(tag)) {
            return new ComponentDialogWeituoOtcWithdrawalsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for component_dialog_weituo_otc_withdrawals is invalid. Received: " + tag);
        }
        case  LAYOUT_DATACENTERNODEITEMJH: {
          if ("layout/data_center_node_item_jh_0".equals(tag)) {
            return new DataCenterNodeItemJhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for data_center_node_item_jh is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBJHGTIPCONTENT: {
          if ("layout/dialog_bjhg_tip_content_0".equals(tag)) {
            return new DialogBjhgTipContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bjhg_tip_content is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNOTICEVIEW: {
          if ("layout/dialog_notice_view_0".equals(tag)) {
            return new DialogNoticeViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_notice_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DYNAMICYYWITEMGZ: {
          if ("layout/dynamic_yyw_item_gz_0".equals(tag)) {
            return new DynamicYywItemGzBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dynamic_yyw_item_gz is invalid. Received: " + tag);
        }
        case  LAYOUT_FIRSTPAGEFLOATINGNODE: {
          if ("layout/firstpage_floating_node_0".equals(tag)) {
            return new FirstpageFloatingNodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for firstpage_floating_node is invalid. Received: " + tag);
        }
        case  LAYOUT_FIRSTPAGENODENEWSFLIPPERQS: {
          if ("layout/firstpage_node_news_flipper_qs_0".equals(tag)) {
            return new FirstpageNodeNewsFlipperQsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for firstpage_node_news_flipper_qs is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFLOATINGNODE: {
          if ("layout/item_floating_node_0".equals(tag)) {
            return new ItemFloatingNodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_floating_node is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLEFTRIGHTLAYOUT: {
          if ("layout/item_left_right_layout_0".equals(tag)) {
            return new ItemLeftRightLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_left_right_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTVIEWFORDYNAMICOTC: {
          if ("layout/item_listview_for_dynamic_otc_0".equals(tag)) {
            return new ItemListviewForDynamicOtcBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_listview_for_dynamic_otc is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTVIEWFORDYNAMICWTFIRSTPAGEGZ: {
          if ("layout/item_listview_for_dynamic_wt_firstpage_gz_0".equals(tag)) {
            return new ItemListviewForDynamicWtFirstpageGzBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_listview_for_dynamic_wt_firstpage_gz is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTVIEWGZNHGMYORDER: {
          if ("layout/item_listview_gznhg_my_order_0".equals(tag)) {
            return new ItemListviewGznhgMyOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_listview_gznhg_my_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTVIEWGZNHGPRODUCTLIST: {
          if ("layout/item_listview_gznhg_product_list_0".equals(tag)) {
            return new ItemListviewGznhgProductListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_listview_gznhg_product_list is invalid. Received: " + tag);
        }
        // The resource name here is item_opendfund_kh, while page_openfund_wkh below is spelled
        // differently. Each case must repeat its own resource's spelling in both the tag literal
        // and the R.layout reference.
        case  LAYOUT_ITEMOPENDFUNDKH: {
          if ("layout/item_opendfund_kh_0".equals(tag)) {
            return new ItemOpendfundKhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_opendfund_kh is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOPENDFUNDYKH: {
          if ("layout/item_opendfund_ykh_0".equals(tag)) {
            return new ItemOpendfundYkhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_opendfund_ykh is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEFIRSTPAGESETTINGS: {
          if ("layout/page_first_page_settings_0".equals(tag)) {
            return new PageFirstPageSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_first_page_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEFUNCTIONEDIT: {
          if ("layout/page_function_edit_0".equals(tag)) {
            return new PageFunctionEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_function_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEFUNCTIONEDITCC: {
          if ("layout/page_function_edit_cc_0".equals(tag)) {
            return new PageFunctionEditCcBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_function_edit_cc is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEFUNCTIONEDITWK: {
          if ("layout/page_function_edit_wk_0".equals(tag)) {
            return new PageFunctionEditWkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_function_edit_wk is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEFUNCTIONEDITZY: {
          if ("layout/page_function_edit_zy_0".equals(tag)) {
            return new PageFunctionEditZyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_function_edit_zy is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEOPENFUNDWKH: {
          if ("layout/page_openfund_wkh_0".equals(tag)) {
            return new PageOpenfundWkhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_openfund_wkh is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEOPENFUNDYKH: {
          if ("layout/page_openfund_ykh_0".equals(tag)) {
            return new PageOpenfundYkhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_openfund_ykh is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEWEITUOFIRSTPAGEDYNAMICTHIRDTRADE: {
          if ("layout/page_weituo_firstpage_dynamic_third_trade_0".equals(tag)) {
            return new PageWeituoFirstpageDynamicThirdTradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_weituo_firstpage_dynamic_third_trade is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEWEITUOOPENFUNDDTBY: {
          if ("layout/page_weituo_openfund_dt_by_0".equals(tag)) {
            return new PageWeituoOpenfundDtByBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_weituo_openfund_dt_by is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEWEITUOOPENFUNDDTDJ: {
          if ("layout/page_weituo_openfund_dt_dj_0".equals(tag)) {
            return new PageWeituoOpenfundDtDjBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_weituo_openfund_dt_dj is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEWEITUOOPENFUNDDTQX: {
          if ("layout/page_weituo_openfund_dt_qx_0".equals(tag)) {
            return new PageWeituoOpenfundDtQxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_weituo_openfund_dt_qx is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEWEITUOOPENFUNDFHSZ: {
          if ("layout/page_weituo_openfund_fhsz_0".equals(tag)) {
            return new PageWeituoOpenfundFhszBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_weituo_openfund_fhsz is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEWEITUOOPENFUNDRG: {
          if ("layout/page_weituo_openfund_rg_0".equals(tag)) {
            return new PageWeituoOpenfundRgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_weituo_openfund_rg is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEWEITUOOPENFUNDSG: {
          if ("layout/page_weituo_openfund_sg_0".equals(tag)) {
            return new PageWeituoOpenfundSgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_weituo_openfund_sg is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEWEITUOOPENFUNDSH: {
          if ("layout/page_weituo_openfund_sh_0".equals(tag)) {
            return new PageWeituoOpenfundShBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_weituo_openfund_sh is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEWEITUOOPENFUNDZH: {
          if ("layout/page_weituo_openfund_zh_0".equals(tag)) {
            return new PageWeituoOpenfundZhBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_weituo_openfund_zh is invalid. Received: " + tag);
        }
        // The tag is the resource name page_weituo_otc_firstpage_2 followed by the "_0" that every
        // tag here ends with. The "_2" belongs to the name, so this tag ends in "_2_0".
        case  LAYOUT_PAGEWEITUOOTCFIRSTPAGE2: {
          if ("layout/page_weituo_otc_firstpage_2_0".equals(tag)) {
            return new PageWeituoOtcFirstpage2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_weituo_otc_firstpage_2 is invalid. Received: " + tag);
        }
        // This name ends in trade2 with no underscore, unlike firstpage_2 above. The tag literal
        // has to copy the resource name exactly, including that difference.
        case  LAYOUT_PAGEWEITUORZRQFIRSTPAGETRADE2: {
          if ("layout/page_weituo_rzrq_firstpage_trade2_0".equals(tag)) {
            return new PageWeituoRzrqFirstpageTrade2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_weituo_rzrq_firstpage_trade2 is invalid. Received: " + tag);
        }
        case  LAYOUT_SCROLLYUNYINGNODEITEM: {
          if ("layout/scroll_yunying_node_item_0".equals(tag)) {
            return new ScrollYunyingNodeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for scroll_yunying_node_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDAILYNEWSITEM: {
          if ("layout/view_daily_news_item_0".equals(tag)) {
            return new ViewDailyNewsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_daily_news_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFIRSTPAGESETTING: {
          if ("layout/view_first_page_setting_0".equals(tag)) {
            return new ViewFirstPageSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_first_page_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFUNCTION: {
          if ("layout/view_function_0".equals(tag)) {
            return new ViewFunctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_function is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFUNCTIONCONTENTITEM: {
          if ("layout/view_function_content_item_0".equals(tag)) {
            return new ViewFunctionContentItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_function_content_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFUNCTIONRECOMMENDEDITEM: {
          if ("layout/view_function_recommended_item_0".equals(tag)) {
            return new ViewFunctionRecommendedItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_function_recommended_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFUNCTIONWKCONTENTITEM: {
          if ("layout/view_function_wk_content_item_0".equals(tag)) {
            return new ViewFunctionWkContentItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_function_wk_content_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHEADERADDFUNCTION: {
          if ("layout/view_header_add_function_0".equals(tag)) {
            return new ViewHeaderAddFunctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_header_add_function is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHEADERFUNCTION: {
          if ("layout/view_header_function_0".equals(tag)) {
            return new ViewHeaderFunctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_header_function is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHEADERMYFUNCTION: {
          if ("layout/view_header_my_function_0".equals(tag)) {
            return new ViewHeaderMyFunctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_header_my_function is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWWEITUOFIRSTPAGECAPITALRZRQ: {
          if ("layout/view_weituo_firstpage_capital_rzrq_0".equals(tag)) {
            return new ViewWeituoFirstpageCapitalRzrqBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_weituo_firstpage_capital_rzrq is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the code was 0, meaning layoutId is not one of this class's 45 layouts.
    // Every known code returns a binding or throws inside the switch.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0 directly, the same result an unknown tag gets below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing tmpVal for an unknown tag without this null check would throw NullPointerException,
    // so the conditional turns a missing key into 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // This guard comes first so that views[0] below never indexes an empty array or dereferences a
    // null one.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined. The other elements are not read and may even be
      // null without effect here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every call that gets past the tag check ends here, so this overload returns null for all
    // inputs that do not throw.
    return null;
  }

  /**
   * Maps property ids to their names for convertBrIdToString. The keys are the consecutive
   * integers 0 to 80, 81 entries in all, and no name appears twice. The table is public static, so
   * other code can read it directly, but only the static block below writes to it.
   */
  public static class InnerBrLookup {
    /**
     * The initial capacity of 82 only presizes the backing arrays. A SparseArray grows if more
     * entries are put, so this number caps nothing.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(82);

    static {
      // Id 0 is "_all". The data binding library uses BR._all, id 0, to mean every property at
      // once, for example in notifyChange on an observable.
      sKeys.put(0, "_all");
      // From here on, names are assigned in no order related to their spelling. Finding an id's
      // name needs this table rather than any sorting rule.
      sKeys.put(1, "ykhDataModel");
      sKeys.put(2, "contentData");
      sKeys.put(3, "fundCompanyCode");
      sKeys.put(4, "openFundDetailInfo");
      sKeys.put(5, "fundDetailInfoModeList");
      sKeys.put(6, "jzc");
      sKeys.put(7, "openFundRgData");
      sKeys.put(8, "fundCode");
      sKeys.put(9, "menuNoticeDrawable");
      sKeys.put(10, "checked");
      sKeys.put(11, "iconUrl");
      sKeys.put(12, "qmlx");
      sKeys.put(13, "selected");
      sKeys.put(14, "defaultImage");
      sKeys.put(15, "fhfs");
      sKeys.put(16, "subTextVisibility");
      sKeys.put(17, "wkhDataModel");
      sKeys.put(18, "zzc");
      sKeys.put(19, "sgAmount");
      sKeys.put(20, "kkzq");
      sKeys.put(21, "wcdbbl");
      sKeys.put(22, "diplayStartDate");
      sKeys.put(23, "pzdm");
      sKeys.put(24, "onViewClickListener");
      sKeys.put(25, "needShowInRzrq");
      sKeys.put(26, "dataCenterItem");
      sKeys.put(27, "kyzj");
      sKeys.put(28, "kkrq");
      sKeys.put(29, "productBean");
      sKeys.put(30, "selectFundCompany");
      sKeys.put(31, "settingItem");
      sKeys.put(32, "firstpageNodeEnity");
      sKeys.put(33, "avalibleMoney");
      sKeys.put(34, "background");
      sKeys.put(35, "hint");
      sKeys.put(36, "fundCompanyName");
      sKeys.put(37, "rightClickListener");
      sKeys.put(38, "name");
      sKeys.put(39, "fundFHSXModel");
      sKeys.put(40, "fundName");
      sKeys.put(41, "outFundModel");
      sKeys.put(42, "inFundModel");
      sKeys.put(43, "dqFhfs");
      sKeys.put(44, "riskLevel");
      sKeys.put(45, "fundCompanyModels");
      sKeys.put(46, "fundJz");
      sKeys.put(47, "avalibleFe");
      sKeys.put(48, "spannableComment");
      sKeys.put(49, "allCheckBoxText");
      sKeys.put(50, "operationViewResId");
      // Example of a lookup: convertBrIdToString(51) returns "title", and convertBrIdToString(38)
      // returns "name".
      sKeys.put(51, "title");
      sKeys.put(52, "capitalData");
      sKeys.put(53, "openFundShData");
      sKeys.put(54, "zfz");
      sKeys.put(55, "menuNoticeVisiblity");
      sKeys.put(56, "sffs");
      sKeys.put(57, "shuHuiFenE");
      sKeys.put(58, "codeName");
      sKeys.put(59, "value");
      sKeys.put(60, "key");
      sKeys.put(61, "notice");
      sKeys.put(62, "dataBean");
      sKeys.put(63, "sffsName");
      sKeys.put(64, "dTDataMode");
      sKeys.put(65, "dtje");
      sKeys.put(66, "zhuanHuanFenE");
      sKeys.put(67, "rgAmount");
      sKeys.put(68, "scrollYunyingItem");
      sKeys.put(69, "openFundZHModel");
      sKeys.put(70, "message");
      sKeys.put(71, "allChecked");
      sKeys.put(72, "functionItem");
      sKeys.put(73, "chargeMode");
      sKeys.put(74, "fundCompanyModel");
      sKeys.put(75, "kybzj");
      sKeys.put(76, "keyValueModel");
      sKeys.put(77, "comment");
      sKeys.put(78, "displayEndDate");
      sKeys.put(79, "minDTJE");
      // This is the last entry, and 80 is the largest key. So convertBrIdToString(81) and anything
      // higher return null.
      sKeys.put(80, "openFundSgData");
    }
  }

  /**
   * The reverse of the tag checks in getDataBinder. Each key is exactly the tag string compared in
   * the matching switch case, and each value is the resource id that INTERNAL_LAYOUT_ID_LOOKUP
   * maps to that layout's code. If a tag changes here but not in the switch, or the other way
   * round, getLayoutId and getDataBinder disagree about that layout.
   */
  public static class InnerLayoutIdLookup {
    /**
     * HashMap rounds a capacity of 45 up to a 64-bucket table, whose resize threshold at the
     * default load factor of 0.75 is 48. The 45 entries below therefore fit without a rehash.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(45);

    static {
      // The values use the fully qualified R class of this package. That is the same R.layout
      // referenced unqualified in INTERNAL_LAYOUT_ID_LOOKUP, since this class lives in
      // com.evtanix.plat.android and imports no other R.
      sKeys.put("layout/component_dialog_weituo_otc_changeorder_0", com.evtanix.plat.android.R.layout.component_dialog_weituo_otc_changeorder);
      sKeys.put("layout/component_dialog_weituo_otc_withdrawals_0", com.evtanix.plat.android.R.layout.component_dialog_weituo_otc_withdrawals);
      sKeys.put("layout/data_center_node_item_jh_0", com.evtanix.plat.android.R.layout.data_center_node_item_jh);
      sKeys.put("layout/dialog_bjhg_tip_content_0", com.evtanix.plat.android.R.layout.dialog_bjhg_tip_content);
      sKeys.put("layout/dialog_notice_view_0", com.evtanix.plat.android.R.layout.dialog_notice_view);
      sKeys.put("layout/dynamic_yyw_item_gz_0", com.evtanix.plat.android.R.layout.dynamic_yyw_item_gz);
      sKeys.put("layout/firstpage_floating_node_0", com.evtanix.plat.android.R.layout.firstpage_floating_node);
      sKeys.put("layout/firstpage_node_news_flipper_qs_0", com.evtanix.plat.android.R.layout.firstpage_node_news_flipper_qs);
      sKeys.put("layout/item_floating_node_0", com.evtanix.plat.android.R.layout.item_floating_node);
      sKeys.put("layout/item_left_right_layout_0", com.evtanix.plat.android.R.layout.item_left_right_layout);
      sKeys.put("layout/item_listview_for_dynamic_otc_0", com.evtanix.plat.android.R.layout.item_listview_for_dynamic_otc);
      sKeys.put("layout/item_listview_for_dynamic_wt_firstpage_gz_0", com.evtanix.plat.android.R.layout.item_listview_for_dynamic_wt_firstpage_gz);
      sKeys.put("layout/item_listview_gznhg_my_order_0", com.evtanix.plat.android.R.layout.item_listview_gznhg_my_order);
      sKeys.put("layout/item_listview_gznhg_product_list_0", com.evtanix.plat.android.R.layout.item_listview_gznhg_product_list);
      sKeys.put("layout/item_opendfund_kh_0", com.evtanix.plat.android.R.layout.item_opendfund_kh);
      sKeys.put("layout/item_opendfund_ykh_0", com.evtanix.plat.android.R.layout.item_opendfund_ykh);
      sKeys.put("layout/page_first_page_settings_0", com.evtanix.plat.android.R.layout.page_first_page_settings);
      sKeys.put("layout/page_function_edit_0", com.evtanix.plat.android.R.layout.page_function_edit);
      sKeys.put("layout/page_function_edit_cc_0", com.evtanix.plat.android.R.layout.page_function_edit_cc);
      sKeys.put("layout/page_function_edit_wk_0", com.evtanix.plat.android.R.layout.page_function_edit_wk);
      sKeys.put("layout/page_function_edit_zy_0", com.evtanix.plat.android.R.layout.page_function_edit_zy);
      sKeys.put("layout/page_openfund_wkh_0", com.evtanix.plat.android.R.layout.page_openfund_wkh);
      sKeys.put("layout/page_openfund_ykh_0", com.evtanix.plat.android.R.layout.page_openfund_ykh);
      sKeys.put("layout/page_weituo_firstpage_dynamic_third_trade_0", com.evtanix.plat.android.R.layout.page_weituo_firstpage_dynamic_third_trade);
      sKeys.put("layout/page_weituo_openfund_dt_by_0", com.evtanix.plat.android.R.layout.page_weituo_openfund_dt_by);
      sKeys.put("layout/page_weituo_openfund_dt_dj_0", com.evtanix.plat.android.R.layout.page_weituo_openfund_dt_dj);
      sKeys.put("layout/page_weituo_openfund_dt_qx_0", com.evtanix.plat.android.R.layout.page_weituo_openfund_dt_qx);
      sKeys.put("layout/page_weituo_openfund_fhsz_0", com.evtanix.plat.android.R.layout.page_weituo_openfund_fhsz);
      sKeys.put("layout/page_weituo_openfund_rg_0", com.evtanix.plat.android.R.layout.page_weituo_openfund_rg);
      sKeys.put("layout/page_weituo_openfund_sg_0", com.evtanix.plat.android.R.layout.page_weituo_openfund_sg);
      sKeys.put("layout/page_weituo_openfund_sh_0", com.evtanix.plat.android.R.layout.page_weituo_openfund_sh);
      sKeys.put("layout/page_weituo_openfund_zh_0", com.evtanix.plat.android.R.layout.page_weituo_openfund_zh);
      // The key keeps the "_2_0" ending that the matching switch case compares, so getLayoutId and
      // getDataBinder stay in agreement for page_weituo_otc_firstpage_2.
      sKeys.put("layout/page_weituo_otc_firstpage_2_0", com.evtanix.plat.android.R.layout.page_weituo_otc_firstpage_2);
      sKeys.put("layout/page_weituo_rzrq_firstpage_trade2_0", com.evtanix.plat.android.R.layout.page_weituo_rzrq_firstpage_trade2);
      sKeys.put("layout/scroll_yunying_node_item_0", com.evtanix.plat.android.R.layout.scroll_yunying_node_item);
      sKeys.put("layout/view_daily_news_item_0", com.evtanix.plat.android.R.layout.view_daily_news_item);
      sKeys.put("layout/view_first_page_setting_0", com.evtanix.plat.android.R.layout.view_first_page_setting);
      sKeys.put("layout/view_function_0", com.evtanix.plat.android.R.layout.view_function);
      sKeys.put("layout/view_function_content_item_0", com.evtanix.plat.android.R.layout.view_function_content_item);
      sKeys.put("layout/view_function_recommended_item_0", com.evtanix.plat.android.R.layout.view_function_recommended_item);
      sKeys.put("layout/view_function_wk_content_item_0", com.evtanix.plat.android.R.layout.view_function_wk_content_item);
      sKeys.put("layout/view_header_add_function_0", com.evtanix.plat.android.R.layout.view_header_add_function);
      sKeys.put("layout/view_header_function_0", com.evtanix.plat.android.R.layout.view_header_function);
      sKeys.put("layout/view_header_my_function_0", com.evtanix.plat.android.R.layout.view_header_my_function);
      // This is the last of 45 entries, matching the 45 LAYOUT_ codes and the 45 puts into
      // INTERNAL_LAYOUT_ID_LOOKUP. If the counts of these tables differ, one of them was edited
      // without the others.
      sKeys.put("layout/view_weituo_firstpage_capital_rzrq_0", com.evtanix.plat.android.R.layout.view_weituo_firstpage_capital_rzrq);
    }
  }
}
