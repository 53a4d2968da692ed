/*
 * Builds and shows a confirmation dialog for fund information disclosure. A HighlightModel comes
 * either from a type-5 resource buffer decoded as GBK JSON or from string resources plus a URI,
 * and showConfirmDialog turns it into a dialog whose OK button runs the caller's handler. The
 * instance from getInstance holds the current dialog and UI controller. showFundInfoFromText or
 * showFundInfoFromResource set the controller, and createDialog stores the dialog. The link spans
 * read both, so a tapped link can hide the dialog, open a document popup and show the dialog again
 * when the popup closes; reset clears this state between flows.
 */
package com.evtanix.android.weituo.fundinfo;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.NoLineClickSpan;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HighlightModel;
import unnamed.HxIntent;
import unnamed.OkActionHandler;
import unnamed.RuntimeParam;
import unnamed.UiThreadHelper;

public class FundInfoUtil {
    /**
     * Shared instance, created on the first getInstance call. The show methods also route through
     * it, so dialog and uiController are in effect one shared state.
     */
    public static FundInfoUtil fundInfoHelper;
    public static final String KEY_TOP_CONTENT = "topContent";
    public static final String KEY_TIP_ID = "TipId";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_SUPER_LINK = "superLink";
    public static final String KEY_LINK_TEXTS = "linkTexts";
    public static final String KEY_TEXT = "text";
    public static final String KEY_URL = "url";
    public static final String KEY_FULL_TEXT = "fullText";
    /**
     * Dialog from the latest createDialog call. Link taps dismiss it and show it again after the
     * popup closes, and reset sets it to null.
     */
    public HexinDialog dialog;
    /**
     * Controller that opens the document popup from a link; the two showFundInfo methods set it.
     * While it is null, a link tap only dismisses the dialog.
     */
    public HXUIController uiController;

    /**
     * Creates the shared instance on the first call and returns that same one on later calls.
     */
    public static final FundInfoUtil getInstance(){
        if (fundInfoHelper == null) {
            fundInfoHelper = new FundInfoUtil();
        }
        return fundInfoHelper;
    }

    // 单击信息披露文件时需要隐藏弹框
    public void applyLinkSpans(final Context context,TextView view, HighlightModel model) {
        // Starts from the full disclosure text; without highlight ranges it is shown as plain text
        // with no clickable parts.
        SpannableString content = new SpannableString(model.source);
        if(model.highlightRanges != null && model.highlightRanges.size() > 0) {
            // Ranges hold one start/end pair per link, so link i uses entries 2i and 2i+1 (link 0
            // uses 0 and 1, link 1 uses 2 and 3). Keywords hold the URLs and segments hold the
            // matching titles at the same index.
            for (int i = 0; i < model.keywords.size(); i++) {
                final String url = model.keywords.get(i);
                final String title = model.segments.get(i);
                NoLineClickSpan span = new NoLineClickSpan(new NoLineClickSpan.SpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        dialog.dismiss();
                        HxIntent hxIntent = new HxIntent();
                        // The URL and title reach the target page as the extras fund_info_url and
                        // fund_info_pdf_title.
                        hxIntent.setFrameId(9999);
                        RuntimeParam param = new EQGotoParam(108, "");
                        param.putExtraKeyValue("fund_info_url", url);
                        param.putExtraKeyValue("fund_info_pdf_title", title);
                        hxIntent.setParam(param);
                        // Without a controller no popup opens, and the dismissed dialog is not
                        // shown again.
                        if (uiController != null) {
                            uiController.showPopup(hxIntent, new HXUIManager.OnPopupDismissListener() {
                                @Override
                                public void onDismiss(HXUIController controller, HXUIController parentController) {
                                    // Shows the same disclosure dialog again when the popup
                                    // closes, unless reset has cleared it in the meantime.
                                    if (dialog != null) {
                                        dialog.show();
                                    }
                                }
                            });
                        }
                    }
                });
                ArrayList<Integer> ranges = model.highlightRanges;
                content.setSpan(span, ranges.get(2 * i), ranges.get(2 * i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // LinkMovementMethod is needed so that taps on the spans reach onSpanClick.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(content);
    }

    public HexinDialog getDialog() {
        return dialog;
    }

    /**
     * Returns null unless the resource type is 5, and also when decoding or JSON parsing fails.
     */
    public HighlightModel parseFundInfo(StuffResourceStruct stuffResourceStruct) {
        if(stuffResourceStruct.getType() != 5) {
            return null;
        }
        HighlightModel model = new HighlightModel();
        String strInfo = null;
        byte[] infoData = stuffResourceStruct.getBuffer();
        try {
            // The buffer is GBK-encoded JSON. topContent gives the dialog title (suffix) and TipId
            // (extra), message gives the prompt text (name), and superLink gives the linked text.
            strInfo = new String(infoData, "GBK");
            JSONObject jsonObject = new JSONObject(strInfo);
            if (jsonObject.has(KEY_TOP_CONTENT)) {
                // If topContent or superLink is not a JSON object, optJSONObject returns null; the
                // NullPointerException catch below then turns that into a null result.
                JSONObject topContentObject = jsonObject.optJSONObject(KEY_TOP_CONTENT);
                model.suffix = topContentObject.optString(KEY_TITLE);
                model.extra = topContentObject.optString(KEY_TIP_ID);
            }
            if (jsonObject.has(KEY_MESSAGE)) {
                model.name = jsonObject.optString(KEY_MESSAGE);
            }
            if (jsonObject.has(KEY_SUPER_LINK)) {
                JSONObject superObject = jsonObject.optJSONObject(KEY_SUPER_LINK);
                // fullText is read before linkTexts because each link is kept only if its text
                // occurs in fullText.
                if(superObject.has(KEY_FULL_TEXT)) {
                    model.source = superObject.optString(KEY_FULL_TEXT);
                }
                if(superObject.has(KEY_LINK_TEXTS)) {
                    JSONArray array = superObject.optJSONArray(KEY_LINK_TEXTS);
                    ArrayList<String> titles = new ArrayList<>();
                    ArrayList<String> urls = new ArrayList<>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            if (array.get(i) instanceof JSONObject) {
                                String text = ((JSONObject) array.get(i)).optString(KEY_TEXT);
                                // Link entries whose text is absent from fullText, or all entries
                                // when fullText is missing, are dropped, which keeps titles and
                                // urls parallel. Example: fullText "see A and B" with links A and
                                // C keeps only A.
                                if (model.source != null && model.source.contains(text)) {
                                    titles.add(text);
                                    urls.add(((JSONObject) array.get(i)).optString(KEY_URL));
                                }
                            }
                        }
                    }
                    model.segments = titles;
                    model.keywords = urls;
                }
            }
            // Runs after source, segments and keywords are set; applyLinkSpans later reads
            // model.highlightRanges.
            model.computeHighlights();
            return model;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return null;
    }

    public HighlightModel buildFundInfo(Context context, String title,
                                   String name, String strUri) {
        // Both the prompt text and the URI are required; if either is empty, no model is built.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(strUri)) {
            return null;
        }
        HighlightModel model = new HighlightModel();
        model.suffix = title;
        model.name = name;
        // Unlike parseFundInfo, the linked text and the titles come from fixed resources. Segments
        // and keywords pair by index, so the two string arrays must line up item for item.
        model.source = context.getResources().getString(R.string.fund_info_disclosure_extra_tips);
        String[] titleArray = context.getResources().getStringArray(
                R.array.fund_info_high_light_item);
        ArrayList<String> titles = new ArrayList<String>();
        if (titleArray != null) {
            for (int i = 0; i < titleArray.length; i++) {
                titles.add(titleArray[i]);
            }
        }
        model.segments = titles;
        String accessKey = context.getResources().getString(R.string.zixun_filter_qs_accesskey);
        String[] itemLinks = context.getResources().getStringArray(
                R.array.fund_info_high_light_item_links);
        ArrayList<String> urls = new ArrayList<String>();
        if (itemLinks != null) {
            for (int i = 0; i < itemLinks.length; i++) {
                // Each link pattern takes strUri for its first %s and the access key for its
                // second. Example: a pattern "x?id=%s&key=%s" becomes "x?id=" + strUri + "&key=" +
                // accessKey.
                urls.add(String.format(itemLinks[i], strUri, accessKey));
            }
        }
        model.keywords = urls;
        model.computeHighlights();
        return model;
    }

    /**
     * Maps the caption to the dialog title, the content to the prompt text and buffer to the URI
     * used in the links.
     */
    public void showFundInfoFromText(Context context, StuffTextStruct textStruct,
                               String buffer, final OkActionHandler okHandler,
                               HXUIController uiController) {
        // Set before the dialog is built so that link taps inside it can open the popup.
        this.uiController = uiController;
        HighlightModel fundInfo = FundInfoUtil.getInstance().buildFundInfo(context,
                textStruct.getCaption(), textStruct.getContent(), buffer);
        showConfirmDialog(fundInfo, context, okHandler);
    }

    public void showFundInfoFromResource(Context context, StuffResourceStruct resourceStruct,
                                         final OkActionHandler okHandler,
                                         HXUIController uiController) {
        this.uiController = uiController;
        HighlightModel fundInfo = FundInfoUtil.getInstance().parseFundInfo(resourceStruct);
        showConfirmDialog(fundInfo, context, okHandler);
    }

    /**
     * Returns null for a null model, which makes showConfirmDialog show nothing.
     */
    public HexinDialog createDialog(HighlightModel model, Context context, final OkActionHandler okHandler) {
        if(model == null) {
            return null;
        }
        String okStr = context.getResources().getString(R.string.label_ok_key);
        String cancelStr = context.getResources().getString(R.string.button_cancel);
        View view = LayoutInflater.from(context).inflate(R.layout.fund_info_layout, null);
        // With no disclosure text the extra section is hidden and no link spans are set.
        if (TextUtils.isEmpty(model.source)) {
            view.findViewById(R.id.ll_fund_extra).setVisibility(View.GONE);
        } else {
            applyLinkSpans(context, (TextView) view.findViewById(R.id.extra_text), model);
        }
        ((TextView)view.findViewById(R.id.prompt_content)).setText(model.getName());
        // Kept in the field as well as returned, because the link spans dismiss and re-show the
        // field.
        dialog = DialogFactory.createSwitchableViewDialog(context, model.suffix,
                view, cancelStr, okStr, true);
        return dialog;
    }

    public void showConfirmDialog(final HighlightModel model, final Context context, final OkActionHandler okHandler) {
        // The work is handed to UiThreadHelper.runOnUiThread, since the views below are created
        // and changed there.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final HexinDialog dialog = FundInfoUtil.getInstance().createDialog(model, context, okHandler);
                if (dialog == null) {
                    return;
                }
                Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                final Button confirm = (Button) dialog.findViewById(R.id.ok_btn);
                // The OK button follows the agreement checkbox: checking enables it and unchecking
                // disables it.
                CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.has_agree_fund_des);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b) {
                            confirm.setEnabled(true);
                        } else {
                            confirm.setEnabled(false);
                        }
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The caller's handler runs before the dialog closes.
                        okHandler.doOkButtonAction();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                confirm.setTextColor(ThemeManager.getColorStateList(context, R.color.fund_info_ok_button_text_color));
                // Only when disclosure text exists does the OK button start out matching the
                // checkbox; otherwise it keeps its layout default.
                if(!TextUtils.isEmpty(model.source)){
                    confirm.setEnabled(checkBox.isChecked());
                }
                dialog.show();
            }
        });
    }


    /**
     * Decodes the buffer as parseFundInfo does and returns true only when topContent.TipId is the
     * string 3016. A wrong type, bad JSON or a missing topContent gives false.
     */
    public boolean isDisclosureTip(StuffResourceStruct stuffResourceStruct) {
        if(stuffResourceStruct.getType() != 5) {
            return false;
        }
        String strInfo = null;
        byte[] infoData = stuffResourceStruct.getBuffer();
        try {
            strInfo = new String(infoData, "GBK");
            JSONObject jsonObject = new JSONObject(strInfo);
            if (jsonObject.has(KEY_TOP_CONTENT)) {
                JSONObject object = jsonObject.optJSONObject(KEY_TOP_CONTENT);
                if(TextUtils.equals("3016", object.optString(KEY_TIP_ID))) {
                    return true;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return false;
    }
    //重置为首次弹窗状态
    public void reset() {
        dialog = null;
        uiController = null;
    }
}
