/*
 * Static factory that inflates dialog layouts, fills in titles, body text and button labels, sizes
 * the window and returns a dialog that is built but not yet shown. Many public methods are thin
 * aliases that funnel into a few builders: createPromptDialogInternal, createConfirmWithOptions,
 * createCustomViewDialog, createCustomScrollDialog, createThreeBtnDialog and createBaseDialog. A
 * change in one of those builders therefore reaches every alias routed to it. Builders taking a
 * sequence flag create a SequenceManagedDialog instead of a plain HexinDialog and otherwise set up
 * the same. Most builders return null rather than throw when a required argument is missing, and
 * many attach no click handlers, leaving ok_btn and cancel_btn for the caller to wire. Two nested
 * builders gather settings before producing or binding a dialog.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.confirmdialog.DialogContentItemBinder;
import com.evtanix.android.component.confirmdialog.DialogTipItemBinder;
import com.evtanix.android.service.ServerDialogPushManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.recyclerview.MultiTypeAdapter;
import com.evtanix.android.weituo.SequenceManagedDialog;
import com.evtanix.android.weituo.base.BaseWebView;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfirmDialogItem;
import unnamed.DensityUtils2;
import unnamed.DialogButton;
import unnamed.DimenUtils;
import unnamed.Logger2;

/**
 * Holds only static methods, constants and two nested builders with no shared state, so every call
 * inflates a fresh view tree and a fresh dialog.
 */
public class DialogFactory {
    public static final String LOG_TAG = "DialogFactory";

    public static final int DEFAULT_WIDTH = 280;
    /**
     * Ok-button styles read by StandardDialogBuilder.applyStandardStyle. STYLE_PROMPT has the same
     * value as STYLE_NORMAL (1), so both give gray bold ok text. 2 gives red text and 3 gives gray
     * text without bold. Any other value, including the field default 0, is treated like normal.
     */
    public static final int STYLE_NORMAL = 1, STYLE_PROMPT = STYLE_NORMAL, STYLE_WARNING = 2, STYLE_HIGHLIGHT = 3;

    /**
     * Collects texts, listeners and an optional custom body for a permission prompt. Every setter
     * returns the builder for chaining, and create() passes it to createPermissionDialog, which
     * pulls each field out through the static getters below.
     */
    public static class PermissionDialogBuilder {

        public Context context;
        public String content;
        public String title;
        public String okText;
        public String cancelText;
        public DialogClickListener okListener;
        public DialogClickListener cancelListener;
        /**
         * When set, this view replaces the text body and content is ignored.
         */
        public View customView;

        public PermissionDialogBuilder(Context context) {
            this.context = context;
        }


        public PermissionDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public PermissionDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public PermissionDialogBuilder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public PermissionDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PermissionDialogBuilder setCancelListener(DialogClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public PermissionDialogBuilder setOkListener(DialogClickListener listener) {
            this.okListener = listener;
            return this;
        }

        public PermissionDialogBuilder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        /**
         * Returns null only when no context was supplied. Each call builds a new dialog, so
         * calling create twice gives two independent dialogs that share the same listener objects.
         */
        public HexinDialog create() {
            if (context == null) {
                return null;
            }
            return buildPermissionDialog(this);
        }

        /**
         * The accessors are static and take the builder as an argument instead of reading this.
         * createPermissionDialog reads every field through them before it builds anything.
         */
        public static Context getContext(PermissionDialogBuilder builder) {
            return builder.context;
        }

        public static String getTitle(PermissionDialogBuilder builder) {
            return builder.title;
        }

        public static String getContent(PermissionDialogBuilder builder) {
            return builder.content;
        }

        public static String getOkText(PermissionDialogBuilder builder) {
            return builder.okText;
        }

        public static String getCancelText(PermissionDialogBuilder builder) {
            return builder.cancelText;
        }

        public static DialogClickListener getOkListener(PermissionDialogBuilder builder) {
            return builder.okListener;
        }

        public static DialogClickListener getCancelListener(PermissionDialogBuilder builder) {
            return builder.cancelListener;
        }

        public static View getCustomView(PermissionDialogBuilder builder) {
            return builder.customView;
        }
    }

    /**
     * The builder's create() and outside callers both reach the same construction path through
     * this method.
     */
    public static HexinDialog buildPermissionDialog(PermissionDialogBuilder builder) {
        return createPermissionDialog(builder);
    }

    /**
     * One-button dialog whose button only closes it. Title, content and okText must all be
     * non-null, or createPromptDialogInternal returns null.
     */
    public static HexinDialog createSimpleDialog(Context context, String title, String content, String okText) {
        return createPromptDialogInternal(context, title, content, okText, new DialogClickListener() {
            @Override
            public void onClick(View view, Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, -1, false);
    }

    /**
     * Two-button confirm with the title hidden. It passes an empty title because
     * createConfirmWithOptions rejects null, and it sets both the sequence flag and the no-title
     * flag, so the result is a SequenceManagedDialog. A null content returns null before any
     * layout is inflated.
     */
    public static HexinDialog createNoTitleDialog(Context context, String content, String cancelText, String okText) {
        if (context == null || content == null) {
            return null;
        }
        return createConfirmWithOptions(context, "", content, cancelText, okText,
                true, true);
    }

    /**
     * 获取对话框的宽度
     */
    public static int getDialogWidth(Context context) {
        // Reads the dimension in pixels and truncates it toward zero, so 742.5px becomes 742. The
        // prompt, confirm, permission, zxqy, exit and recycler builders size their windows from
        // this, while several other builders read hx_dialog_width directly.
        return (int) DimenUtils.helper.getFloatDimension(context, R.dimen.hxui_dp_270);
    }

    /**
     * Plain two-button dialog with a visible title. Content may be styled text because it is a
     * CharSequence. No click handlers are attached, so the caller wires ok_btn and cancel_btn.
     */
    public static HexinDialog createMessageDialog(Context context, String title, CharSequence content, String cancel,
                                                  String ok) {
            return createConfirmWithOptions(context, title, content, cancel, ok, false, false);
    }

    /**
     * Non-scrolling custom-body dialog with up to three buttons: btn1 labels the left cancel_btn,
     * btn2 the middle button and btn3 the right ok_btn. A null title is rejected, but an empty
     * title hides both the title and its top divider. No click handlers are attached.
     */
    public static HexinDialog createCustomViewDialog(Context context, String title, View viewContent,
                                                     String btn1Text, String btn2Text, String btn3Text) {
        if (context == null || title == null || viewContent == null) {
            Logger2.error(LOG_TAG, "getCustomDialogByView -> params have null value");
            return null;
        }
        // JiaoYiDialog is the style used by most builders in this class, so they share one window
        // appearance.
        final HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with a null parent, so the root's size comes from the params
        // given to setContentView below and not from the layout.
        View view = inflater.inflate(R.layout.component_weituo_custom_dialog_noscroll, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        // viewContent must not already have a parent, because addView throws IllegalStateException
        // for a view that already belongs to another group.
        linearLayout.addView(viewContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        Button middleBtn = (Button) view.findViewById(R.id.middle_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

        View topLine = view.findViewById(R.id.top_line);
        View line1 = view.findViewById(R.id.vline1);
        View line2 = view.findViewById(R.id.vline2);

        if (TextUtils.isEmpty(title)) {
            topLine.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        // A null btn1Text keeps whatever text the layout gives cancel_btn. This button is never
        // hidden here.
        if (btn1Text != null) {
            cancelBtn.setText(btn1Text);
        }
        // The middle button and its divider vline2 are toggled together, so no stray separator is
        // left beside a missing button.
        if (btn2Text != null) {
            middleBtn.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            middleBtn.setText(btn2Text);
        } else {
            middleBtn.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        // A null btn3Text hides ok_btn together with vline1, leaving the cancel button and the
        // optional middle button.
        if (btn3Text != null) {
            okBtn.setText(btn3Text);
        } else {
            okBtn.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }


        // Width is fixed to hx_dialog_width and height wraps the content. This layout has no
        // scroll container, so a tall custom view makes the dialog taller.
        int dialogWidth = (int) DimenUtils.helper.getFloatDimension(context,R.dimen.hx_dialog_width);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        return dialog;
    }

    public static HexinDialog createPromptDialog(Context context, String title, String content, String okText) {
        // No listener is installed here, so ok_btn does nothing when tapped until the caller sets
        // a handler.
        return createPromptDialogInternal(context, title, content, okText, null, -1, false);
    }

    /**
     * All three labels are passed through unchanged. With toShowSequenceDialog false the result is
     * a plain, scrollable custom-view dialog.
     */
    public static HexinDialog createTwoBtnViewDialog(Context context, String title, View view, String btn1Text, String btn2Text, String btn3Text) {
        return createCustomScrollDialog(context, title, view, btn1Text, btn2Text, btn3Text, false);
    }

    /**
     * The listener receives the ok button and the dialog. It has to dismiss the dialog itself,
     * because nothing else on this path does.
     */
    public static HexinDialog createPromptDialogWithListener(Context context, String title, String content, String okText, DialogClickListener listener) {
        return createPromptDialogInternal(context, title, content, okText, listener, -1, false);
    }

    // 以下为常用的别名：单按钮（确定即关闭，调用方可重设 ok_btn 的监听）、带监听的单按钮、双按钮（cancel_btn / ok_btn）、自定义内容
    public static HexinDialog createSingleButtonDialog(Context context, String title, String content, String okText) {
        // Every four-argument alias from here to createMessageDialog(String, String, String)
        // forwards unchanged to createSimpleDialog, so all of them behave the same.
        return createSimpleDialog(context, title, content, okText);
    }

    public static HexinDialog createOneButtonDialog(Context context, String title, String content, String okText) {
        return createSimpleDialog(context, title, content, okText);
    }

    public static HexinDialog createOneBtnDialog(Context context, String title, String content, String okText) {
        return createSimpleDialog(context, title, content, okText);
    }

    public static HexinDialog createAlertDialog(Context context, String title, String content, String okText) {
        return createSimpleDialog(context, title, content, okText);
    }

    public static HexinDialog createTipDialog(Context context, String title, String content, String okText) {
        return createSimpleDialog(context, title, content, okText);
    }

    public static HexinDialog createNoticeDialog(Context context, String title, String content, String okText) {
        return createSimpleDialog(context, title, content, okText);
    }

    public static HexinDialog createConfirmDialog(Context context, String title, String content, String okText) {
        return createSimpleDialog(context, title, content, okText);
    }

    public static HexinDialog createDialog(Context context, String title, String content, String okText) {
        return createSimpleDialog(context, title, content, okText);
    }

    /**
     * This four-argument overload gives a one-button dialog. The five-argument createMessageDialog
     * above gives a two-button dialog.
     */
    public static HexinDialog createMessageDialog(Context context, String title, String content, String okText) {
        return createSimpleDialog(context, title, content, okText);
    }

    public static HexinDialog createSingleButtonDialog(Context context, String title, String content, String okText,
                                                       DialogClickListener listener) {
        // Each listener variant in this group forwards to createPromptDialogWithListener. There
        // the listener replaces dismissal: the dialog closes only if the listener closes it.
        return createPromptDialogWithListener(context, title, content, okText, listener);
    }

    public static HexinDialog createOneButtonDialog(Context context, String title, String content, String okText,
                                                    DialogClickListener listener) {
        return createPromptDialogWithListener(context, title, content, okText, listener);
    }

    public static HexinDialog createOneBtnDialog(Context context, String title, String content, String okText,
                                                 DialogClickListener listener) {
        return createPromptDialogWithListener(context, title, content, okText, listener);
    }

    public static HexinDialog createConfirmDialog(Context context, String title, String content, String okText,
                                                  DialogClickListener listener) {
        return createPromptDialogWithListener(context, title, content, okText, listener);
    }

    public static HexinDialog createTwoButtonDialog(Context context, String title, CharSequence content, String cancel,
                                                    String ok) {
        // Two-button aliases route to createMessageDialog. Title and both labels must be non-null,
        // and no click handlers are set.
        return createMessageDialog(context, title, content, cancel, ok);
    }

    public static HexinDialog createTwoBtnDialog(Context context, String title, CharSequence content, String cancel,
                                                 String ok) {
        return createMessageDialog(context, title, content, cancel, ok);
    }

    /**
     * This overload and createConfirmDialog(Context, String, String, String, DialogClickListener)
     * both take five arguments. A call with a null fifth argument therefore needs a cast to pick
     * one of them.
     */
    public static HexinDialog createConfirmDialog(Context context, String title, CharSequence content, String cancel,
                                                  String ok) {
        return createMessageDialog(context, title, content, cancel, ok);
    }

    public static HexinDialog createViewDialog(Context context, String title, View contentView, String leftstring,
                                               String rightstring, boolean fenshu) {
        // Both view-dialog aliases defer to createSwitchableViewDialog, where fenshu chooses
        // between the scrollable and the non-scrolling layout.
        return createSwitchableViewDialog(context, title, contentView, leftstring, rightstring, fenshu);
    }

    public static HexinDialog createContentViewDialog(Context context, String title, View contentView,
                                                      String leftstring, String rightstring, boolean fenshu) {
        return createSwitchableViewDialog(context, title, contentView, leftstring, rightstring, fenshu);
    }

    /**
     * Two-button dialog whose body is parsed as HTML. left labels btn_cancel and right labels
     * btn_ok, and no click handlers are attached. Only context is checked for null.
     */
    public static HexinDialog createTypeSetDialog(Context context, String title, String content, String left, String right) {
        if (context == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.type_set_dialog, null);
        // The background drawable is resolved through ThemeManager, so the rounded background
        // follows the current theme.
        view.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_global_bg_circle));

        final HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        tvTitle.setText(title);
        TextView tvContent = (TextView) view.findViewById(R.id.prompt_content);
        tvContent.setTextColor(ThemeManager.getColor(context,R.color.text_dark_color));
        CharSequence contentTypeSet;
        // On API 24 and up, FROM_HTML_MODE_LEGACY gives the same result as the single-argument
        // fromHtml used on older releases, which is deprecated from 24 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentTypeSet = Html.fromHtml(content,Html.FROM_HTML_MODE_LEGACY);
            ((TextView) view.findViewById(R.id.prompt_content)).setText(contentTypeSet);
        } else {
            contentTypeSet = Html.fromHtml(content);
            ((TextView) view.findViewById(R.id.prompt_content)).setText(contentTypeSet);
        }
        Button btnOk = view.findViewById(R.id.btn_ok);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnOk.setText(right);
        btnCancel.setText(left);
        // No params are passed, so the window keeps the root size from the layout instead of a
        // fixed dialog width.
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Shared one-button builder. isSequenceDialog selects SequenceManagedDialog. autoLinkMask is a
     * TextView auto-link bitmask such as Linkify.WEB_URLS. A null title, content or okText makes
     * it return null.
     */
    public static HexinDialog createPromptDialogInternal(Context context, String title, String content, String okText,
                                                         final DialogClickListener btnListener, int autoLinkMask,
                                                         boolean isSequenceDialog) {
        if (context == null || title == null || content == null || okText == null) {
            return null;
        }
        final HexinDialog dialog;
        if (isSequenceDialog) {
            dialog = new SequenceManagedDialog(context, R.style.JiaoYiDialog);
        } else {
            dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_prompt_info_view, null);
        // adjustDialog receives the root and its content_scroll child before setContentView. Every
        // builder in this class that calls adjustDialog does so in this order.
        dialog.adjustDialog(view, view.findViewById(R.id.content_scroll));

        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        tvTitle.setText(title);

        TextView tvContent = (TextView) view.findViewById(R.id.prompt_content);
        // -1 表示不设置自动链接
        if (autoLinkMask != -1) {
            // The mask has to be set before setText, because TextView applies auto-linking when
            // text is assigned.
            tvContent.setAutoLinkMask(autoLinkMask);
        }
        tvContent.setText(content);
        TextView tvOkBtn = (TextView) view.findViewById(R.id.ok_btn);
        tvOkBtn.setText(okText);
        // Without a listener the ok button gets no click handler here and stays inert until the
        // caller adds one.
        if (btnListener != null) {
            tvOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the dialog built above, so the listener can dismiss it or check
                    // whether it is still showing.
                    btnListener.onClick(view, dialog);
                }
            });
        }
        // Width is fixed through getDialogWidth and height wraps the content. Long text scrolls
        // inside content_scroll.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getDialogWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * The content view is set before initDialogWindowShowAtBottom configures the window. No params
     * are passed, so the view keeps its own layout size.
     */
    public static HexinDialog createBottomDialog(Context context, View contentView) {
        final HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        dialog.setContentView(contentView);
        dialog.initDialogWindowShowAtBottom();
        return dialog;
    }

    /**
     * Shared two-button confirm builder. Every text argument must be non-null. With
     * isNoTitleDialog the title view is hidden, but the title must still be non-null. No click
     * handlers are attached.
     */
    public static HexinDialog createConfirmWithOptions(Context context, String title, CharSequence content,
                                                       String cancel, String ok,
                                                       boolean isSequenceDialog, boolean isNoTitleDialog) {
        if (context == null || title == null || content == null || cancel == null
                || ok == null) {
            return null;
        }
        final HexinDialog dialog;
        if (isSequenceDialog) {
            dialog = new SequenceManagedDialog(context, R.style.JiaoYiDialog);
        } else {
            dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        }
        // Same layout that createMiddleButtonDialogOptional and createExitDialog use, so the three
        // builders share ids and styling.
        View view = LayoutInflater.from(context).inflate(R.layout.component_weituo_confirm, null);

        dialog.adjustDialog(view, view.findViewById(R.id.content_scroll));
        TextView titleView = ((TextView) view.findViewById(R.id.dialog_title));
        if (isNoTitleDialog) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) view.findViewById(R.id.prompt_content)).setText(content);
        ((TextView) view.findViewById(R.id.ok_btn)).setText(ok);
        ((TextView) view.findViewById(R.id.cancel_btn)).setText(cancel);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getDialogWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The root is inflated without a parent, so these params are what give it the fixed width
        // and wrap-content height.
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * Builds the permission prompt from the builder's fields. The dialog is not cancelable, so a
     * back press does not close it and the user must tap one of the two buttons. Each button runs
     * its listener, if one is set, and then dismisses the dialog.
     */
    public static HexinDialog createPermissionDialog(PermissionDialogBuilder builder) {
        final Context context = PermissionDialogBuilder.getContext(builder);
        String title = PermissionDialogBuilder.getTitle(builder);
        String content = PermissionDialogBuilder.getContent(builder);
        String okText = PermissionDialogBuilder.getOkText(builder);
        String cancelText = PermissionDialogBuilder.getCancelText(builder);
        final DialogClickListener okListener = PermissionDialogBuilder.getOkListener(builder);
        final DialogClickListener cancelListener = PermissionDialogBuilder.getCancelListener(builder);
        View customView = PermissionDialogBuilder.getCustomView(builder);

        final HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The root is cast to ViewGroup because content_scroll's children are edited when a custom
        // view is given.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_permission_view, null);
        ViewGroup contentViewGroup = (ViewGroup) view.findViewById(R.id.content_scroll);
        dialog.adjustDialog(view, contentViewGroup);
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        tvTitle.setText(title);
        TextView tvContent = (TextView) view.findViewById(R.id.prompt_content);
        // A custom view replaces the prompt TextView inside content_scroll, is appended after any
        // remaining children there, and content is ignored. Otherwise content fills the TextView.
        if (customView != null) {
            contentViewGroup.removeView(tvContent);
            contentViewGroup.addView(customView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            tvContent.setText(content);
        }
        TextView tvOkBtn = (TextView) view.findViewById(R.id.ok_btn);
        // An empty or null okText falls back to the button_ok string resource. cancelText falls
        // back to button_cancel the same way.
        tvOkBtn.setText(TextUtils.isEmpty(okText)
                ? context.getResources().getString(R.string.button_ok)
                : okText);
        // The listener runs before dismiss, so it sees a dialog that is still showing. Dismiss
        // happens whatever the listener does.
        tvOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v, dialog);
                }
                dialog.dismiss();
            }
        });
        TextView tvCancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        tvCancelBtn.setText(TextUtils.isEmpty(cancelText) ? context.getResources().getString(R.string.button_cancel)
                : cancelText);
        tvCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v, dialog);
                }
                dialog.dismiss();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getDialogWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width comes from getDialogWidth, so it matches the other prompt and confirm dialogs.
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * Wraps a caller's complete view at a fixed width with the JiaoYiDialog theme.
     */
    public static HexinDialog createStyledViewDialog(final Context context, View contentView) {
        return createViewDialogWithWidth(context, contentView, R.style.JiaoYiDialog);
    }

    /**
     * Like createConfirmWithOptions, but with the permission layout, always a plain dialog and
     * always titled. No click handlers are attached.
     */
    public static HexinDialog createPermissionConfirmDialog(Context context, String title, CharSequence content,
                                               String cancel, String ok) {
        if (context == null || title == null || content == null || cancel == null
                || ok == null) {
            return null;
        }
        final HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.component_permission_weituo_confirm,
                null);
        // adjustDialog receives the root and content_scroll before the texts are set. Every text
        // argument was checked non-null above.
        dialog.adjustDialog(view, view.findViewById(R.id.content_scroll));
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.prompt_content)).setText(content);
        ((TextView) view.findViewById(R.id.ok_btn)).setText(ok);
        ((TextView) view.findViewById(R.id.cancel_btn)).setText(cancel);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getDialogWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * Convenience form that keeps the checkbox hidden and passes no checkbox listener.
     */
    public static HexinDialog createZxqyConfirmDialog(Context context, String title, String content,
                                                      String cancel, String ok, boolean isSequenceDialog,
                                                      boolean isFillGreen, boolean isHighlightValue) {
        return createZxqyConfirmDialogFull(context, title, content, cancel, ok, isSequenceDialog, isFillGreen,
                isHighlightValue, false, null);
    }

    /**
     * Lays content out as rows of label and value blocks. isFillGreen picks red instead of blue
     * for highlighted values, isHighlightValue turns that highlighting on, and isShowCheckBox
     * reveals cb_not_prompt with listener attached. A null title, content or label returns null.
     */
    public static HexinDialog createZxqyConfirmDialogFull(Context context, String title, String content,
                                                          String cancel, String ok, boolean isSequenceDialog,
                                                          boolean isFillGreen, boolean isHighlightValue,
                                                          boolean isShowCheckBox,
                                                          CompoundButton.OnCheckedChangeListener listener) {
        if (context == null || title == null || content == null || cancel == null
                || ok == null) {
            return null;
        }
        final HexinDialog dialog;
        if (isSequenceDialog) {
            dialog = new SequenceManagedDialog(context, R.style.JiaoYiDialog);
        } else {
            dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // This layout's prompt_content is a LinearLayout, not a TextView, because rows of
        // TextViews are added to it.
        View view = inflater.inflate(R.layout.component_weituo_confirm_zxqygz, null);
        dialog.adjustDialog(view, view.findViewById(R.id.content_scroll));

        TextView titleView = ((TextView) view.findViewById(R.id.dialog_title));
        LinearLayout promptContentView = (LinearLayout) view.findViewById(R.id.prompt_content);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Rows span the full width and sit 5dp below
        // the previous row, and each block wraps its text with 10dp margins on both sides.
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(-1, -2);
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
        rowParam.topMargin = spacing;
        int padding10 = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        LinearLayout.LayoutParams leafParam = new LinearLayout.LayoutParams(-2, -2);
        leafParam.leftMargin = padding10;
        leafParam.rightMargin = padding10;


        // 按换行和冒号拆分文本，每行最多放两块；"注"和提示语单独占一行
        String[] split = content.split("[\n：:]");
        // Blocks come from splitting on newlines and on both colon forms. String.split drops
        // trailing empty strings but keeps inner ones, so A::B gives A, an empty block and B.
        // Content of two lines, "价格:10" and "数量:100", gives four blocks laid out as two rows of
        // label and value.
        int splitIndex = 0;
        // Each outer pass builds one row. The inner loop places at most two blocks, and an
        // attention block or a user block ends the row at once.
        while (splitIndex < split.length) {
            LinearLayout rowLayout = new LinearLayout(context);
            int leafNumber = 0;
            // isLastColor is reset for every row, so a highlight reaches only the block right
            // after a 价格 or 数量 block in the same row.
            boolean isLastColor = false;
            while (leafNumber < 2) {
                // Reached only after a row's first block, when the blocks run out. It ends the
                // row.
                if (split.length == splitIndex) {
                    leafNumber++;
                    break;
                }
                TextView leafText = new TextView(context);
                leafText.setText(split[splitIndex]);
                // A block counts as attention when it contains 注 anywhere, and as user text when
                // it contains 您 or 你. Attention is checked first when both appear.
                boolean isAttention = split[splitIndex] != null && split[splitIndex].contains("注");
                boolean isUser = split[splitIndex] != null &&
                        (split[splitIndex].contains("您") || split[splitIndex].contains("你"));
                if (!isAttention && !isUser) {
                    // Colour follows the block's index in the whole array, not its position in the
                    // row. Even indices become gray labels 80dp wide, and odd indices become black
                    // values.
                    if (splitIndex % 2 == 0) {
                        leafText.setTextColor(ThemeManager.getColor(context, R.color.new_gray));
                        leafText.setWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_80));
                        view.setLayoutParams(leafParam);
                    } else {
                        leafText.setTextColor(ThemeManager.getColor(context, R.color.new_black));
                    }
                    // The highlight overrides the parity colour chosen just above. With
                    // isHighlightValue and isFillGreen, "价格:10" shows 价格 in gray and 10 in red.
                    if (isLastColor) {
                        if (isFillGreen) {
                            leafText.setTextColor(ThemeManager.getColor(context, R.color.new_red));
                        } else {
                            leafText.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
                        }
                        isLastColor = false;
                    }
                    // The flag is set after this block is coloured, so it affects the next block
                    // and never this one.
                    if ((split[splitIndex].contains("价格") || split[splitIndex].contains("数量")) && isHighlightValue) {
                        isLastColor = true;
                    }
                } else {
                    // Attention and user blocks are added and then break out of the row. They sit
                    // alone only when they come first; one that follows a label finishes that
                    // label's row.
                    if (isAttention) {
                        // 先判断有没有越界，再把下一块拼到注意事项后面
                        if (splitIndex + 1 < split.length) {
                            leafText.setText(split[splitIndex] + ":" + split[splitIndex + 1]);
                        }
                        leafText.setTextColor(ThemeManager.getColor(context, R.color.new_red));
                        // Also skips the block that was joined on. If the attention block was the
                        // last one, the index passes the end and the outer loop stops.
                        splitIndex += 2;
                    } else if (isUser) {
                        leafText.setTextColor(ThemeManager.getColor(context, R.color.new_gray));
                        // Advancing by one changes the parity of every later index, which decides
                        // which later blocks are coloured as labels and which as values.
                        splitIndex++;
                    }
                    rowLayout.addView(leafText, leafParam);
                    leafNumber++;
                    break;
                }
                // Plain blocks fall through to here, and the index and the leaf count advance
                // together.
                rowLayout.addView(leafText, leafParam);
                splitIndex++;
                leafNumber++;
            }
            // Always true once the inner loop has run, because the outer condition guarantees each
            // row's first block.
            if (leafNumber > 0) {
                promptContentView.addView(rowLayout, rowParam);
            }
        }


        // Buttons get only their labels. The caller attaches handlers to ok_btn and cancel_btn.
        Button okButton = (Button) view.findViewById(R.id.ok_btn);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        titleView.setText(title);
        okButton.setText(ok);
        cancelButton.setText(cancel);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getDialogWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        // The checkbox is looked up after setContentView. When hidden, it gets no listener.
        CheckBox cbNoPrompt = view.findViewById(R.id.cb_not_prompt);
        if (isShowCheckBox) {
            cbNoPrompt.setVisibility(View.VISIBLE);
            cbNoPrompt.setOnCheckedChangeListener(listener);
        } else {
            cbNoPrompt.setVisibility(View.GONE);
        }
        return dialog;
    }



    /**
     * 服务器推送对话框 支持3个按钮
     */
    public static HexinDialog createButtonListDialog(Context context, String title, String content,
                                                     ArrayList<ServerDialogPushManager.ButtonInfo> btnlist,
                                                     View.OnClickListener listener) {
        // Builds a dialog from up to three pushed buttons, mapped by list position to cancel_btn,
        // middle_btn and ok_btn. Entries after the third are ignored. All buttons share one
        // listener, which must tell them apart by the clicked view. Returns null on any null
        // argument, an empty list or a null first label.
        if (context == null || title == null || content == null || btnlist == null
                || listener == null) {
            return null;
        }
        if (btnlist.size() != 0) {
            final HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.component_weituo_custom_dialog_scroll, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.content_layout);
            // The body is a plain TextView coloured from the theme, added into the scrolling
            // content_layout.
            TextView trveview = new TextView(context);
            trveview.setText(content);
            trveview.setTextColor(ThemeManager.getColor(context,R.color.text_dark_color));
            linearLayout.addView(trveview, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
            Button middleBtn = (Button) view.findViewById(R.id.middle_btn);
            Button okBtn = (Button) view.findViewById(R.id.ok_btn);
            View line = view.findViewById(R.id.vline2);
            tvTitle.setText(title);
            // The outer check already guarantees size() >= 1, so the real test is whether the
            // first label is null.
            if (btnlist.size() >= 1 && btnlist.get(0).text != null) {
                cancelBtn.setText(btnlist.get(0).text);
                cancelBtn.setOnClickListener(listener);
                cancelBtn.setTextColor(btnlist.get(0).getTransformedColor());
            } else {
                return null;
            }
            // vline2 stays hidden with two buttons and is shown only when a third exists. With two
            // buttons ok_btn is gone, so no divider is needed after the middle button.
            if (btnlist.size() >= 2) {
                middleBtn.setVisibility(View.VISIBLE);
                middleBtn.setText(btnlist.get(1).text);
                middleBtn.setOnClickListener(listener);
                middleBtn.setTextColor(btnlist.get(1).getTransformedColor());
            } else {
                middleBtn.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            if (btnlist.size() >= 3) {
                line.setVisibility(View.VISIBLE);
                okBtn.setText(btnlist.get(2).text);
                okBtn.setOnClickListener(listener);
                okBtn.setTextColor(btnlist.get(2).getTransformedColor());
            } else {
                line.setVisibility(View.GONE);
                okBtn.setVisibility(View.GONE);
            }
            // No width params are passed, unlike most builders here, so the layout root's size
            // applies.
            dialog.setContentView(view);
            return dialog;
        }
        return null;
    }

    public static HexinDialog createMiddleButtonDialog(Context context, String title, String content,
                                                       String btnLeft, String btnMiddle, String btnRight) {
        // Non-sequence form of the three-button confirm.
        return createMiddleButtonDialogOptional(context, title, content, btnLeft, btnMiddle, btnRight, false);
    }

    public static HexinDialog createMiddleButtonDialogOptional(Context context, String title, String content,
                                                               String btnLeft, String btnMiddle, String btnRight,
                                                               boolean isSequenceDialog) {
        // All three labels are required. The middle button and vline2 are always shown. No click
        // handlers are attached.
        if (context == null || title == null || content == null || btnLeft == null
                || btnRight == null || btnMiddle == null) {
            return null;
        }
        final HexinDialog dialog;
        if (isSequenceDialog) {
            dialog = new SequenceManagedDialog(context, R.style.JiaoYiDialog);
        } else {
            dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.component_weituo_confirm, null);

        dialog.adjustDialog(view, view.findViewById(R.id.content_scroll));
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.prompt_content)).setText(content);
        ((Button) view.findViewById(R.id.ok_btn)).setText(btnRight);
        Button middleBtn = (Button) view.findViewById(R.id.middle_btn);
        middleBtn.setVisibility(View.VISIBLE);
        middleBtn.setText(btnMiddle);
        ((Button) view.findViewById(R.id.cancel_btn)).setText(btnLeft);
        view.findViewById(R.id.vline2).setVisibility(View.VISIBLE);
        // Width comes from hx_dialog_width rather than from getDialogWidth.
        int dialogWidth = (int) DimenUtils.helper.getFloatDimension(context,R.dimen.hx_dialog_width);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * Scrollable custom-view dialog with only the left button. Passing null for the other two
     * labels hides middle_btn, ok_btn and both dividers through createCustomScrollDialog.
     */
    public static HexinDialog createViewDialogWithCancel(Context context, String title, View contentView, String leftbtnstring) {
        if (context == null || title == null || contentView == null) {
            Logger2.error(LOG_TAG, "getTwoBtnDialogByView -> params have null value");
            return null;
        }

        return createTwoBtnViewDialog(context, title, contentView, leftbtnstring, null, null);
    }

    /**
     * cancel_btn dismisses. The right button calls okListener, or dismisses when okListener is
     * null. No middle button is shown.
     */
    public static Dialog createTwoBtnDialogWithListener(Context context, String title, View contentView,
                                                        String leftstring, String rightstring,
                                                        DialogClickListener okListener) {
        if (context == null || title == null || contentView == null) {
            Logger2.error(LOG_TAG, "getTwoBtnDialogByView -> params have null value");
            return null;
        }

        return createThreeBtnDialog(context, title, contentView, leftstring, null, rightstring, okListener);
    }

    /**
     * Routes to createBaseDialog with null content, which is what lets contentView be placed in
     * the body.
     */
    public static Dialog createViewDialog(Context context, String title, View contentView, String leftstring, String rightstring) {
        return createBaseDialog(context, title, null, contentView, leftstring, rightstring);
    }

    /**
     * webshare 布局的自定义内容对话框
     */
    public static HexinDialog createWebshareDialog(Context context, View viewContent,
                                                   String btn1Text, String btn2Text, String btn3Text) {
        // Same button rules as createCustomViewDialog, but with no title and no fixed width
        // params. Only context and viewContent are checked for null.
        if (context == null || viewContent == null) {
            Logger2.error(LOG_TAG, "getCustomDialogByView -> params have null value");
            return null;
        }

        final HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The webshare layout has its own content_layout and button ids, so the same lookups work
        // as in the other custom dialogs.
        View view = inflater.inflate(R.layout.component_webshare_custom_dialog, null);
        //装内容的控件
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        //把具体的内容加入到content_layout里面去
        linearLayout.addView(viewContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        Button middleBtn = (Button) view.findViewById(R.id.middle_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

        View line1 = view.findViewById(R.id.vline1);
        View line2 = view.findViewById(R.id.vline2);

        if (btn1Text != null) {
            cancelBtn.setText(btn1Text);
        }
        if (btn2Text != null) {
            middleBtn.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            middleBtn.setText(btn2Text);
        } else {
            middleBtn.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        if (btn3Text != null) {
            okBtn.setText(btn3Text);
        } else {
            okBtn.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }

        dialog.setContentView(view);
        return dialog;
    }


    /**
     * Two-button dialog whose body is a BaseWebView. It returns a plain Dialog, so adjustDialog
     * and the other HexinDialog calls are not available on it. No click handlers are attached.
     */
    public static Dialog createWebConfirmDialog(Context context, String title, String content, String leftBtnStr, String rightBtnStr) {
        if (context == null || title == null || content == null || leftBtnStr == null || rightBtnStr == null) {
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.JiaoYiDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.component_weituo_confirm_with_webview, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        BaseWebView bwvContent = (BaseWebView) view.findViewById(R.id.view_browser);
        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

        tvTitle.setText(title);

        //加载网页资源
        if (URLUtil.isNetworkUrl(content) || URLUtil.isFileUrl(content)) {
            bwvContent.loadUrl(content);
        } else {
            //加载本地网页代码
            bwvContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
        okBtn.setText(rightBtnStr);
        cancelBtn.setText(leftBtnStr);

        dialog.setContentView(view);
        return dialog;
    }

    /**
     * fenshu true gives the scrollable layout through createTwoBtnViewDialog, and false gives the
     * non-scrolling createCustomViewDialog. Both leave out the middle button. Only context, title
     * and contentView are checked for null.
     */
    public static HexinDialog createSwitchableViewDialog(Context context, String title, View contentView, String leftstring, String rightstring, boolean fenshu) {
        if (context == null || title == null || contentView == null) {
            Logger2.error(LOG_TAG, "getTwoBtnDialogByView -> params have null value");
            return null;
        }
        if (fenshu) {
            return createTwoBtnViewDialog(context, title, contentView, leftstring, null, rightstring);
        } else {
            return createCustomViewDialog(context, title, contentView, leftstring, null, rightstring);
        }


    }

    /**
     * Fills the code, name and volume fields from contentArray positions 0, 1 and 2, so the array
     * needs at least three entries.
     */
    public static HexinDialog createEtfDialog(Context context, String title, String[] contentArray) {

        if (context == null || title == null || contentArray == null) {
            return null;
        }
        final HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.page_weituo_etf_dialog, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);

        TextView code = (TextView) view.findViewById(R.id.tv_code);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView volume = (TextView) view.findViewById(R.id.tv_volume);
        code.setText(contentArray[0]);
        name.setText(contentArray[1]);
        volume.setText(contentArray[2]);

        // Width is fixed through hx_dialog_width, as in the custom-view dialogs.
        int dialogWidth = (int) DimenUtils.helper.getFloatDimension(context,R.dimen.hx_dialog_width);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        return dialog;
    }

    public static Dialog createContentDialog(Context context, String content, String btnText) {
        // Body text with a single left button that dismisses. A null right label hides
        // tv_dialog_base_ok and the divider.
        return createBaseDialog(context, null, content, null, btnText, null);
    }

    /**
     * General builder for dialog_base_with_twobtn. Body text and body view are alternatives:
     * non-empty content wins and contentView is then ignored. Only the left button closes the
     * dialog. tv_dialog_base_ok gets no handler here, so a caller wanting a working right button
     * attaches one after this returns.
     */
    public static Dialog createBaseDialog(final Context context, String title, String content, View contentView, String leftstring, String rightstring) {
        if (context == null) {
            Logger2.error(LOG_TAG, "getBaseDialog -> context is null");
            return null;
        }
        final Dialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_base_with_twobtn, null);

        // Params are built early but applied only by the final setContentView.
        int dialogWidth = (int) DimenUtils.helper.getFloatDimension(context,R.dimen.hx_dialog_width);
        LayoutParams params = new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_base_title);
        LinearLayout llContent = (LinearLayout) view.findViewById(R.id.ll_dialog_base_container);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_base_content);
        LinearLayout llBtn = (LinearLayout) view.findViewById(R.id.ll_dialog_base_btn_container);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_dialog_base_ok);
        View vline = view.findViewById(R.id.v_dialog_base_vertical_line);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_base_cancel);

        // An empty title, including null, hides the title view entirely.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        // The content view is shown only when there is text. Otherwise it keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }

        if (contentView != null && TextUtils.isEmpty(content)) {
            // A View can have only one parent, so a view reused from an earlier dialog is detached
            // before it is added.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            llContent.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // Either empty label hides the shared vertical divider. With both labels empty the whole
        // button bar is removed.
        if (TextUtils.isEmpty(leftstring)) {
            tvCancel.setVisibility(View.GONE);
            vline.setVisibility(View.GONE);
        } else if (leftstring != null) {
            tvCancel.setText(leftstring);
        }

        if (!TextUtils.isEmpty(rightstring)) {
            tvOk.setText(rightstring);
        } else {
            tvOk.setVisibility(View.GONE);
            vline.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(leftstring) && TextUtils.isEmpty(rightstring)) {
            llBtn.setVisibility(View.GONE);
        }

        // Installed even when the cancel button is hidden, in which case it receives no clicks.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * Single right-button variant. btn1Text is passed as null, which keeps cancel_btn visible with
     * its layout text, and that button still dismisses.
     */
    public static Dialog createViewDialogWithListener(Context context, String title,
                                                      View view, String saveBtnText, DialogClickListener okListener) {
        if (context == null || title == null || view == null) {
            Logger2.error(LOG_TAG, "getTwoBtnDialogByView -> params have null value");
            return null;
        }

        return createThreeBtnDialog(context, title, view, null, null, saveBtnText, okListener);
    }

    /**
     * Three-button custom-view dialog built on component_weituo_custom_dialog. cancel_btn always
     * dismisses. ok_btn either calls listener, which then owns dismissal, or dismisses when
     * listener is null. The middle button gets no handler here.
     */
    public static Dialog createThreeBtnDialog(Context context, String title,
                                              View viewContent, String btn1Text, String btn2Text, String btn3Text, DialogClickListener listener) {
        if (context == null || title == null || viewContent == null) {
            Logger2.error(LOG_TAG, "getThreeBtnDialogByView -> params have null value");
            return null;
        }

        final Dialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.component_weituo_custom_dialog, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        // Content height is MATCH_PARENT here, unlike the WRAP_CONTENT used by the other
        // custom-view builders.
        linearLayout.addView(viewContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        Button middleBtn = (Button) view.findViewById(R.id.middle_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

        View line1 = view.findViewById(R.id.vline1);
        View line2 = view.findViewById(R.id.vline2);

        tvTitle.setText(title);
        // A null btn1Text keeps the cancel button visible with the layout's text.
        if (btn1Text != null) {
            cancelBtn.setText(btn1Text);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (btn2Text != null) {
            middleBtn.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            middleBtn.setText(btn2Text);
        } else {
            middleBtn.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        if (btn3Text != null) {
            okBtn.setText(btn3Text);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the dialog stays open unless the listener dismisses it.
                    if (listener == null) {
                        dialog.dismiss();
                    } else {
                        listener.onClick(v, dialog);
                    }
                }
            });
        } else {
            okBtn.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }

        // No width params are passed, so the layout root decides the size.
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * scroll + 3 btns
     */
    public static HexinDialog createCustomScrollDialog(Context context, String title,
                                                       View viewContent, String btn1Text,
                                                       String btn2Text, String btn3Text, boolean toShowSequenceDialog) {
        // Scrollable three-button variant in which a null label hides its button. The result is
        // sequence-managed when toShowSequenceDialog is set.
        if (context == null || title == null || viewContent == null) {
            Logger2.error(LOG_TAG, "getCustomDialogByView -> params have null value");
            return null;
        }

        final HexinDialog dialog;
        if (toShowSequenceDialog) {
            dialog = new SequenceManagedDialog(context, R.style.JiaoYiDialog);
        } else {
            dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Same scrolling layout as createButtonListDialog, so the ids and dividers match.
        View view = inflater.inflate(R.layout.component_weituo_custom_dialog_scroll, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        linearLayout.addView(viewContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        Button middleBtn = (Button) view.findViewById(R.id.middle_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

        View line1 = view.findViewById(R.id.vline1);
        View line2 = view.findViewById(R.id.vline2);

        tvTitle.setText(title);
        if (btn1Text != null) {
            cancelBtn.setText(btn1Text);
        } else {
            // Both the left and the right null case hide vline1, so that divider appears only when
            // both cancel and ok are present.
            cancelBtn.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        if (btn2Text != null) {
            middleBtn.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            middleBtn.setText(btn2Text);
        } else {
            middleBtn.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        if (btn3Text != null) {
            okBtn.setText(btn3Text);
        } else {
            okBtn.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }

        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Always a SequenceManagedDialog. A null or empty title is allowed and hides the title view.
     * Only context and viewContent are checked for null.
     */
    public static HexinDialog createInteractDialog(Context context, String title,
                                                   View viewContent,
                                                   String btn1Text, String btn2Text, String btn3Text) {
        if (context == null || viewContent == null) {
            Logger2.error(LOG_TAG, "getInteractDialog -> params have null value");
            return null;
        }

        final SequenceManagedDialog dialog;
        dialog = new SequenceManagedDialog(context, R.style.JiaoYiDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.component_interact_custom_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        View topLine = view.findViewById(R.id.top_line);
        View bottomLine = view.findViewById(R.id.bottom_line);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        linearLayout.addView(viewContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        //当lineanlayout中没有标题的时候，webview设置成填充
        if (viewContent instanceof LinearLayout) {
            // Inspects the caller's view: if its first child is hidden and its second child is a
            // WebView, content_layout's ancestors are resized to fit the content after layout.
            LinearLayout tempLin = (LinearLayout) viewContent;
            View tempView = tempLin.getChildAt(0);
            View tempWebView = tempLin.getChildAt(1);
            if (tempView != null && tempView.getVisibility() == View.GONE && tempWebView instanceof WebView) {
                // Runs before the dialog is shown. fitParentHeight only registers a layout
                // listener, so the resize happens on a later layout pass.
                fitParentHeight(linearLayout);
            }
        }
        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        Button middleBtn = (Button) view.findViewById(R.id.middle_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

        View line1 = view.findViewById(R.id.vline1);
        View line2 = view.findViewById(R.id.vline2);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        if (btn1Text != null) {
            cancelBtn.setText(btn1Text);
        } else {
            cancelBtn.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        if (btn2Text != null) {
            middleBtn.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            middleBtn.setText(btn2Text);
        } else {
            middleBtn.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        // A null btn3Text leaves ok_btn visible with the layout's text. Only the cancel and middle
        // buttons are hidden for null labels.
        if (btn3Text != null) {
            okBtn.setText(btn3Text);
        }

        // Uses getIntDimension instead of the float-and-cast used elsewhere.
        int dialogWidth = DimenUtils.helper.getIntDimension(context,R.dimen.hx_dialog_width);
        LayoutParams dialogParams = new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, dialogParams);
        return dialog;
    }

    /**
     * 支持多个button的弹出框，超过2个时竖向排列
     */
    public static HexinDialog createOtherBtnDialog(Context context, String title, View viewContent, DialogButton[] buttons) {
        // Custom-view dialog whose buttons are generated from DialogButton entries. No click
        // handlers are attached to the generated buttons. A null buttons array adds no buttons.
        if (context == null || viewContent == null) {
            Logger2.error(LOG_TAG, "getInteractDialog -> params have null value");
            return null;
        }

        final SequenceManagedDialog dialog;
        dialog = new SequenceManagedDialog(context, R.style.JiaoYiDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.component_interact_custom_otherbtn_dialog, null);
        LinearLayout btnContainer = (LinearLayout) view.findViewById(R.id.vertical_btn_container);

        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        View topLine = view.findViewById(R.id.top_line);
        View bottomLine = view.findViewById(R.id.bottom_line);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        linearLayout.addView(viewContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        //当lineanlayout中没有标题的时候，webview设置成填充
        if (viewContent instanceof LinearLayout) {
            LinearLayout tempLin = (LinearLayout) viewContent;
            View tempView = tempLin.getChildAt(0);
            View tempWebView = tempLin.getChildAt(1);
            if (tempView != null && tempView.getVisibility() == View.GONE && tempWebView instanceof WebView) {
                fitParentHeight(linearLayout);
            }
        }

        // Only recoloured here; its text and visibility come from the layout.
        TextView mDis = (TextView) view.findViewById(R.id.checkbox_text);
        mDis.setTextColor(ThemeManager.getColor(context,R.color.text_dark_color));


        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        if (buttons != null) {
            int size = buttons.length;
            // More than two buttons stack vertically, and one or two sit side by side. For
            // example, three buttons form a vertical column of three rows.
            btnContainer.setOrientation(size > 2 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            for (int i = 0; i < size; ++i) {
                DialogButton dialogButton = buttons[i];
                Button bt = new Button(context);
                // Color.parseColor throws IllegalArgumentException for a colour string it does not
                // recognise.
                bt.setTextColor(Color.parseColor(dialogButton.getColor()));
                bt.setBackgroundResource(ThemeManager.getDrawableRes(context,R.drawable.jiaoyi_dialog_btn_bg));
                bt.setText(dialogButton.getText());
                // Each button is as tall as the dialog title row and has weight 1, so side-by-side
                // buttons share the width equally.
                int height = context.getResources().getDimensionPixelSize(R.dimen.hx_dialog_title_height);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                param.weight = 1.0f;
                btnContainer.addView(bt, param);
            }

        }

        int dialogWidth = DimenUtils.helper.getIntDimension(context, R.dimen.hx_dialog_width);
        LayoutParams dialogParams = new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, dialogParams);
        return dialog;
    }

    /**
     * Resizes the child's parent and grandparent to the child's height plus a dp offset once the
     * child is laid out. Returns at once when either ancestor is missing. The listener stays
     * registered until a layout pass where the parent is taller than the child. For example, a
     * 500px child in a 700px parent sets both ancestors to 500 plus the offset in px.
     */
    public static void fitParentHeight(final ViewGroup child) {
        if (child.getParent() == null) {
            return;
        }
        if (child.getParent().getParent() == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = child.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                View parent = (View) child.getParent();
                // Acts only when the parent is taller than the child. Otherwise nothing changes
                // and the listener waits for the next layout.
                if (parent.getHeight() > child.getHeight()) {
                    ViewGroup vg = (ViewGroup) child.getParent();
                    ViewGroup.LayoutParams lp = vg.getLayoutParams();
                    // The offset is an integer resource in dp, converted to pixels before it is
                    // added to the child's measured height.
                    lp.height = child.getHeight() + DensityUtils2.dp2px((float) parent.getResources().getInteger(R.integer.weituo_dialog_height_offset_dp));
                    vg.setLayoutParams(lp);

                    ViewGroup vg2 = (ViewGroup) vg.getParent();
                    ViewGroup.LayoutParams lp2 = vg2.getLayoutParams();
                    lp2.height = child.getHeight() + DensityUtils2.dp2px((float) parent.getResources().getInteger(R.integer.weituo_dialog_height_offset_dp));
                    vg2.setLayoutParams(lp2);

                    // 调整完成后移除监听
                    if (Build.VERSION.SDK_INT >= 16) {
                        // removeOnGlobalLayoutListener exists from API 16. Older releases only
                        // have the deprecated removeGlobalOnLayoutListener.
                        child.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        child.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }


    /**
     * isWrapContent true keeps the view's own size by calling setContentView without params. false
     * fixes the width to hx_dialog_width.
     */
    public static HexinDialog createViewDialogMaybeFullWidth(Context context, View contentView,
                                                             boolean isWrapContent) {
        if (context == null || contentView == null) {
            Logger2.error(LOG_TAG, "getCustomDialogByView -> params have null value");
            return null;
        }

        final HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        if (!isWrapContent) {
            int dialogWidth = (int) DimenUtils.helper.getFloatDimension(context,R.dimen.hx_dialog_width);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(contentView, params);
        } else {
            dialog.setContentView(contentView);
        }
        return dialog;
    }

    /**
     * Same fixed-width wrapper as above, but with a theme resource chosen by the caller.
     */
    public static HexinDialog createViewDialogWithWidth(Context context, View contentView, int themeResId) {
        if (context == null || contentView == null) {
            Logger2.error(LOG_TAG, "getCustomDialogByView -> params have null value");
            return null;
        }
        final HexinDialog dialog = new HexinDialog(context, themeResId);
        int dialogWidth = (int) DimenUtils.helper.getFloatDimension(context,R.dimen.hx_dialog_width);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(contentView, params);
        return dialog;
    }

    /**
     * Sequence-managed wrapper for a complete caller view. adjustDialog runs only if the view
     * contains content_scroll.
     */
    public static HexinDialog createSequenceViewDialog(Context context, View contentView) {
        if (context == null || contentView == null) {
            Logger2.error(LOG_TAG, "getCustomDialogByView -> params have null value");
            return null;
        }
        final SequenceManagedDialog dialog = new SequenceManagedDialog(context, R.style.JiaoYiDialog);
        View scrollView = contentView.findViewById(R.id.content_scroll);
        if (scrollView != null) {
            dialog.adjustDialog(contentView, scrollView);
        }
        int dialogWidth =(int) DimenUtils.helper.getFloatDimension(context,R.dimen.hx_dialog_width);
        ViewGroup.LayoutParams params = new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
        dialog.setContentView(contentView, params);
        return dialog;
    }

    /**
     * content is typed Object but is cast to CharSequence, so anything else throws
     * ClassCastException. Only the ok button remains: cancel_btn and vline1 are hidden, and no
     * handler is attached.
     */
    public static HexinDialog createNoTitleConfirmDialog(
            Context context, Object content, String okText) {
        if (context == null || content == null || okText == null) {
            return null;
        }
        final HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        View view = LayoutInflater
                .from(context).inflate(
                        R.layout.component_weituo_confirm_notitle, null);
        // Colours for the background, divider, text and button are all resolved from the theme
        // once, when the dialog is built.
        view.setBackgroundColor(ThemeManager.getColor(context,R.color.global_bg));
        view.findViewById(R.id.bottom_line).setBackgroundColor(ThemeManager.getColor(context,R.color.new_blue));
        TextView tvContent =((TextView) view.findViewById(R.id.prompt_content));
        tvContent.setTextColor(ThemeManager.getColor(context,R.color.text_dark_color));
        Button btnConfirm = ((Button) view.findViewById(R.id.ok_btn));

        btnConfirm.setBackgroundResource(ThemeManager.getDrawableRes(context,R.drawable.jiaoyi_dialog_btn_bg));
        btnConfirm.setTextColor(ThemeManager.getColor(context,R.color.new_blue));
        Button btnCancel = ((Button) view.findViewById(R.id.cancel_btn));
        btnCancel.setVisibility(View.GONE);
        view.findViewById(R.id.vline1).setVisibility(View.GONE);
        tvContent.setText((CharSequence) content);
        btnConfirm.setText(okText);
        dialog.setContentView(view);
        return dialog;
    }



    /**
     * Radio-list picker that closes when a choice is made. Each non-empty entry becomes a
     * RadioButton that reports its original array index, so skipped empty entries do not renumber
     * later ones: for A, an empty entry and C, tapping C reports 2. index preselects the entry at
     * that array position; an index matching no shown entry preselects nothing.
     */
    public static HexinDialog createSingleChoiceDialog(Context context, String title,
                                                       String[] contentArray, String cancel, int index,
                                                       final DialogInterface.OnClickListener buttonOnClick) {
        if (context == null) {
            return null;
        }
        int textDarkColor=ThemeManager.getColor(context,R.color.text_dark_color);
        int blueColor=ThemeManager.getColor(context,R.color.new_blue);
        final HexinDialog dialog = new HexinDialog(context,R.style.JiaoYiDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.dialog_single_choice, null);
        TextView tvTitle =(TextView)view.findViewById(R.id.tv_dialog_title);
        TextView tvNoData =(TextView)view.findViewById(R.id.tv_no_data);
        Button cancelBtn = (Button)view.findViewById(R.id.btn_dialog_cancel);
        final RadioGroup rgContentItem = (RadioGroup) view.findViewById(R.id.rg_content_item);
        ScrollView scrollView = (ScrollView)view.findViewById(R.id.sl_dialog_content);
        // adjustDialog receives the ScrollView that holds the radio group, before the content is
        // set.
        dialog.adjustDialog(view,scrollView);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        if(TextUtils.isEmpty(cancel)) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText(cancel);
        }

        // A null or zero-length array shows the no-data text and hides the list. An array of only
        // empty strings shows neither.
        if(contentArray!=null && contentArray.length!=0){
            for (int i = 0; i < contentArray.length; i++) {
                if (!TextUtils.isEmpty(contentArray[i])) {
                    RadioButton rbItem = new RadioButton(context);
                    rbItem.setText(contentArray[i]);
                    rbItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                            .getDimensionPixelSize(R.dimen.dp_16));
                    rbItem.setTextColor(textDarkColor);

                    //android 5.0以下的版本不支持动态更改单选按钮的着色
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // setButtonTintList needs API 21, so older releases keep the default radio
                        // colour.
                        ColorStateList colorStateList = ColorStateList.valueOf(blueColor);
                        rbItem.setButtonTintList(colorStateList);
                    }
                    //item 默认选定值
                    if(i==index) {
                        rbItem.setChecked(true);
                    }else {
                        rbItem.setChecked(false);
                    }
                    final int finalIndex = i;
                    rbItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing the group first leaves only the tapped button checked,
                            // whatever was preselected.
                            rgContentItem.clearCheck();
                            rbItem.setChecked(true);
                            // The listener receives the dialog and the entry's array index. The
                            // dialog then closes only if still showing, so a listener that already
                            // dismissed it causes no second dismiss.
                            if (buttonOnClick != null) {
                                buttonOnClick.onClick(dialog,finalIndex);
                            }
                            if(dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    int height = context.getResources().getDimensionPixelSize(R.dimen.hx_dialog_title_height);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                    param.weight = 1.0f;
                    rgContentItem.addView(rbItem, param);
                }
            }
        }else {
            tvNoData.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonOnClick != null) {
                    // The cancel button reports DialogInterface.BUTTON_NEGATIVE, which is negative
                    // and so cannot be mistaken for an item index.
                    buttonOnClick.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Width is fixed and height wraps, so a long list scrolls inside sl_dialog_content.
        int dialogWidth =(int) DimenUtils.helper.getFloatDimension(context,R.dimen.hx_dialog_width);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * Logout confirmation. The message depends on the weituo_first_support_multi_account config: a
     * value of 0, or no FunctionManager, selects the single-account text. Ok runs the listener and
     * then dismisses, and cancel only dismisses.
     */
    public static Dialog createExitDialog(
            Context context, final DialogClickListener onClickListener) {
        if (context == null) {
            return null;
        }
        final HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        String title = context.getResources().getString(R.string.weituo_loginout_title);
        String contentbody = context.getResources().getString(
                R.string.weituo_firstpage_exit_msg_text);
        // 不支持多账户登录时，使用单账户的退出提示
        FunctionManager fM = MiddlewareProxy.getFunctionManager();
        int multiLoginConfig = (fM == null ? 0 : fM.getInt("weituo_first_support_multi_account", 0));
        if (0 == multiLoginConfig) {
            contentbody = context.getResources().getString(
                    R.string.weituo_firstpage_exit_single_msg_text);
        }

        String matchstring = context.getResources().getString(
                R.string.weituo_firstpage_exit_msg_match);
        // Text from the match string to the end is shown in red, and the ok text turns red as
        // well. The test is > 0, so a match at position 0, or no match (-1), leaves plain text.
        int startIndex = contentbody.indexOf(matchstring);
        View view = LayoutInflater.from(context).inflate(R.layout.component_weituo_confirm, null);
        dialog.adjustDialog(view, view.findViewById(R.id.content_scroll));
        TextView dialogTitle = ((TextView) view.findViewById(R.id.dialog_title));
        TextView dialogContent = ((TextView) view.findViewById(R.id.prompt_content));
        TextView okBtn = ((TextView) view.findViewById(R.id.ok_btn));
        TextView cancelBtn =((TextView) view.findViewById(R.id.cancel_btn));
        if (startIndex > 0) {
            SpannableStringBuilder spannableStringBuilder =
                    new SpannableStringBuilder(contentbody);
            int spen = ThemeManager.getColor(context,R.color.new_red);
            // SPAN_EXCLUSIVE_INCLUSIVE makes the colour also cover text appended later at the end.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(spen),
                    startIndex, contentbody.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView) view.findViewById(R.id.prompt_content))
                    .setText(spannableStringBuilder);
            okBtn.setTextColor(ThemeManager.getColor(context,R.color.new_red));
        } else {
            dialogContent.setText(contentbody);
        }
        dialogTitle.setText(title);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v, dialog);
                }
                dialog.dismiss();
            }
        });
        // Uses getDialogWidth like the other confirm dialogs that share this layout.
        LayoutParams params = new LayoutParams(getDialogWidth(context), LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        return dialog;
    }

    /**
     * 使用RecyclerView的确认对话框 使用Multitype来展示内容
     */
    public static HexinDialog createRecyclerConfirmDialog(Context context, String title,
                                                          List<ConfirmDialogItem> items, String cancel,
                                                          String middle, String ok) {

        // Confirm dialog whose body is a RecyclerView of ConfirmDialogItem rows. Null or empty
        // items return null. It is always sequence-managed, and no button handlers are attached.
        if (context == null || items == null || items.size() == 0) {
            return null;
        }
        final SequenceManagedDialog dialog;
        dialog = new SequenceManagedDialog(context, R.style.JiaoYiDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.weituo_confirm_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);

        tvTitle.setText(title);
        RecyclerView rlvContent = (RecyclerView) view.findViewById(R.id.rlv_content);
        // A vertical LinearLayoutManager lists the items top to bottom.
        rlvContent.setLayoutManager(new LinearLayoutManager(context));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // One item class maps to two binders: type 0 renders as content and any other type renders
        // as a tip.
        adapter.register(ConfirmDialogItem.class)
                .to(new DialogContentItemBinder(), new DialogTipItemBinder())
                .withClassLinker((index, item) ->
                        item.type == 0 ?
                                DialogContentItemBinder.class : DialogTipItemBinder.class);
        adapter.setItems(items);
        rlvContent.setAdapter(adapter);

        TextView cancelBtn = (TextView) view.findViewById(R.id.btn_cancel);
        //取消按钮
        cancelBtn.setText(cancel);
        //中间按钮，在文本不为空时显示
        if (!TextUtils.isEmpty(middle)) {
            TextView tvMiddle = (TextView) view.findViewById(R.id.btn_middle);
            tvMiddle.setVisibility(View.VISIBLE);
            tvMiddle.setText(middle);
            View vLine2 = view.findViewById(R.id.vw_line2);
            vLine2.setVisibility(View.VISIBLE);
        }
        TextView okBtn = (TextView) view.findViewById(R.id.btn_ok);
        okBtn.setText(ok);

        // Width comes from getDialogWidth and height wraps the list.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getDialogWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);

        return dialog;
    }

    /**
     * 把标题、内容、按钮文本绑定到已有的对话框布局上
     */
    public static class StandardDialogBuilder {
        /**
         * Binds texts onto a caller-supplied layout that uses the standard dialog ids. The setters
         * only store values, and bind() and applyStyle() read them, so call the setters first.
         * autoLinkFlag equal to 1 is what enables autoLinkMask.
         */
        public int autoLinkFlag;
        public String title;
        public CharSequence content;
        public String cancelText;
        public String middleText;
        public String okText;
        /**
         * Compared against STYLE_WARNING and STYLE_HIGHLIGHT. Left at 0, it behaves like normal.
         */
        public int okBtnStyle;
        public int autoLinkMask;
        public Context context;
        public View view;

        public StandardDialogBuilder(Context context, View view) {
            this.context = context;
            this.view = view;
        }

        /**
         * A null title leaves the layout's title untouched. An empty string is set as-is, unlike
         * applyStandardStyle, which hides the view.
         */
        private void bindTitle(String title) {
            if (title != null) {
                ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
            }
        }

        public StandardDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public StandardDialogBuilder setOkBtnStyle(int okBtnStyle) {
            this.okBtnStyle = okBtnStyle;
            return this;
        }

        /**
         * Null labels leave their buttons untouched here. Only applyStandardStyle hides buttons.
         */
        private void bindButtons(String cancel, String middle, String ok) {
            if (ok != null) {
                ((Button) view.findViewById(R.id.ok_btn)).setText(ok);
            }
            if (cancel != null) {
                ((Button) view.findViewById(R.id.cancel_btn)).setText(cancel);
            }
            if (middle != null) {
                ((Button) view.findViewById(R.id.middle_btn)).setText(middle);
            }
        }

        public StandardDialogBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public StandardDialogBuilder setButtons(String cancelText, String middleText, String okText) {
            this.cancelText = cancelText;
            this.middleText = middleText;
            this.okText = okText;
            return this;
        }

        public StandardDialogBuilder setAutoLink(int autoLinkMask, int autoLinkFlag) {
            this.autoLinkMask = autoLinkMask;
            this.autoLinkFlag = autoLinkFlag;
            return this;
        }

        private void applyStandardStyle() {
            // The background drawable must be a GradientDrawable shape, because its fill colour is
            // changed through a cast.
            view.setBackgroundResource(R.drawable.jiaoyi_standard_dialog_bg);
            ((GradientDrawable) view.getBackground())
                    .setColor(ThemeManager.getColor(context, R.color.white_FFFFFF));
            TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setTextColor(ThemeManager.getColor(context, R.color.gray_323232));
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            View bottomLine = view.findViewById(R.id.bottom_line);
            if (bottomLine != null) {
                bottomLine.setBackgroundColor(ThemeManager.getColor(context, R.color.gray_DDDDDD));
            }
            TextView okBtn = (TextView) view.findViewById(R.id.ok_btn);
            TextView middleBtn = (TextView) view.findViewById(R.id.middle_btn);
            TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
            View line1 = view.findViewById(R.id.vline1);
            View line2 = view.findViewById(R.id.vline2);
            String cancelText = this.cancelText;
            if (cancelText != null) {
                cancelBtn.setText(cancelText);
                cancelBtn.setTextColor(ThemeManager.getColor(context, R.color.gray_323232));
                cancelBtn.setBackgroundResource(ThemeManager.getDrawableRes(context,
                        R.drawable.jiaoyi_standard_dialog_btn_bg));
                line1.setBackgroundColor(ThemeManager.getColor(context, R.color.gray_DDDDDD));
            } else {
                // Both a missing cancel and a missing ok hide vline1, so that divider shows only
                // when both buttons are present.
                cancelBtn.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }
            String middleText = this.middleText;
            boolean isBold = false;
            if (middleText != null) {
                middleBtn.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                middleBtn.setText(this.middleText);
                middleBtn.setTextColor(ThemeManager.getColor(context, R.color.gray_323232));
                middleBtn.setBackgroundResource(ThemeManager.getDrawableRes(context,
                        R.drawable.jiaoyi_standard_dialog_btn_bg));
                line2.setBackgroundColor(ThemeManager.getColor(context, R.color.gray_DDDDDD));
            } else {
                middleBtn.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
            String okText = this.okText;
            if (okText != null) {
                okBtn.setText(okText);
                int color = ThemeManager.getColor(context, R.color.gray_323232);
                int style = this.okBtnStyle;
                // 警告样式为红色，普通样式加粗
                if (style == STYLE_WARNING) {
                    // STYLE_WARNING gives red text without bold, STYLE_HIGHLIGHT keeps gray
                    // without bold, and every other value, including 0 and 1, gives gray bold
                    // text.
                    color = ThemeManager.getColor(context, R.color.red_E93030);
                } else if (style != STYLE_HIGHLIGHT) {
                    isBold = true;
                }
                okBtn.setTextColor(color);
                // Fake bold thickens the glyphs through the paint, so it applies whatever typeface
                // the button uses.
                okBtn.getPaint().setFakeBoldText(isBold);
                okBtn.setBackgroundResource(ThemeManager.getDrawableRes(context,
                        R.drawable.jiaoyi_standard_dialog_btn_bg));
            } else {
                okBtn.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }
        }

        /**
         * Does nothing unless context, view and dialog are all non-null. Binds title, content and
         * buttons, then sets the view as content at hx_dialog_width. applyStyle is separate, so a
         * caller wanting both styles the view and also binds it.
         */
        public void bind(HexinDialog dialog) {
            if (context != null && view != null && dialog != null) {
                bindTitle(title);
                bindContent(content, autoLinkMask);
                bindButtons(cancelText, middleText, okText);
                int dialogWidth = (int) DimenUtils.helper.getFloatDimension(context, R.dimen.hx_dialog_width);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setContentView(view, params);
            }
        }

        /**
         * Restyles colours, backgrounds and visibility, and sets the title and button texts itself
         * as well.
         */
        public void applyStyle() {
            if (context != null && view != null) {
                applyStandardStyle();
            }
        }

        /**
         * The autoLinkMask parameter shadows the field and receives the same value. The mask
         * applies only when autoLinkFlag is 1, and it is set before setText so the links are
         * built.
         */
        private void bindContent(CharSequence content, int autoLinkMask) {
            if (content != null) {
                TextView tvContent = (TextView) view.findViewById(R.id.prompt_content);
                if (tvContent == null) {
                    return;
                }
                // autoLinkFlag 为 1 时才启用自动链接
                if (autoLinkFlag == 1) {
                    tvContent.setAutoLinkMask(autoLinkMask);
                }
                tvContent.setText(content);
            }
        }
    }

    /**
     * Click callback for dialog buttons. It receives the clicked view and the dialog that owns it,
     * so the handler can dismiss it.
     */
    public interface DialogClickListener {
        void onClick(View view, Dialog dialog);
    }

}
