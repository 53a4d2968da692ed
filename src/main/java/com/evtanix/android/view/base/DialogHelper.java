/*
 * Builds and shows dialogs through DialogFactory and wires their buttons by view id. Builder
 * collects a title, a message and up to two button texts with listeners. Its create method picks a
 * one-button prompt or a two-button message dialog by counting how many texts are set.
 * TextBlockBuilder formats numbered label and value lines into a message that Builder uses in
 * place of a plain one. The static show helpers fill default title and button texts from
 * resources, and several of them return without a dialog when the content is empty. Clicks go
 * either to a DialogInterface listener with a BUTTON_ constant or straight to dismissal.
 */
package com.evtanix.android.view.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.qrcodelib.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfirmDialogItem;

/**
 *
 * API 工具
 */
public class DialogHelper {

    /**
     * Builder方式的dialog构建
     *
     */
    public static class Builder {
        /**
         * Used to read resource texts as soon as a Res or default setter is called, and again to
         * build the dialog in create.
         */
        public final Context context;

        /**
         * When set, its built text replaces message in create, even if setMessage was also called.
         */
        public TextBlockBuilder messageBuilder;

        public CharSequence title;

        public CharSequence message;

        /**
         * A null listener makes its button only dismiss the dialog. A set listener is called
         * instead, and the dialog is then not dismissed for it.
         */
        public DialogInterface.OnClickListener positiveListener;

        public DialogInterface.OnClickListener negativeListener;

        /**
         * A null text means this button is not counted when create picks the dialog type.
         */
        public CharSequence negativeText;

        public CharSequence positiveText;

        /**
         * 构造方法
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The resource is resolved right away, so a later change of locale or resources does not
         * affect text already stored.
         */
        public Builder setTitleRes(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder setMessage(CharSequence msg) {
            message = msg;
            return this;
        }

        public Builder setMessageRes(int msgRes) {
            message = context.getText(msgRes);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButtonRes(int buttonRes,
                                            DialogInterface.OnClickListener listener) {
            positiveText = context.getText(buttonRes);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text,
                                         DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButtonRes(int buttonRes,
                                            DialogInterface.OnClickListener listener) {
            negativeText = context.getText(buttonRes);
            negativeListener = listener;
            return this;
        }

        public Builder setMessageBuilder(TextBlockBuilder msgBuilder) {
            this.messageBuilder = msgBuilder;
            return this;
        }

        public Builder setDefaultPositiveButton(DialogInterface.OnClickListener listener) {
            positiveText = context.getText(com.evtanix.plat.android.R.string.ok_str);
            positiveListener = listener;
            return this;
        }

        public Builder setDefaultNegativeButton(DialogInterface.OnClickListener listener) {
            negativeText = context.getText(com.evtanix.plat.android.R.string.button_cancel);
            negativeListener = listener;
            return this;
        }

        /**
         * Sets only the text; any listener stored earlier stays in place.
         */
        public Builder setDefaultNegativeText() {
            negativeText = context.getText(com.evtanix.plat.android.R.string.button_cancel);
            return this;
        }

        public Builder setDefaultPositiveText() {
            positiveText = context.getText(com.evtanix.plat.android.R.string.ok_str);
            return this;
        }

        /**
         * Defaults are filled in first: the notice title when none is set, and empty text for the
         * message.
         */
        public Dialog create() {
            if (title == null) {
                title = context.getText(R.string.revise_notice);
            }

            if (message == null) {
                message = "";
            }

            // Applied after the null check, so the builder's text wins over any plain message.
            if (messageBuilder != null) {
                message = messageBuilder.build();
            }

            // txt holds the last button text that was set. When both are set the negative one
            // wins, but case 2 does not read txt.
            int count = 0;
            CharSequence txt = "";

            if (positiveText != null) {
                txt = positiveText;
                count++;
            }

            if (negativeText != null) {
                txt = negativeText;
                count++;
            }
            Dialog dialog = null;
            // Example: calling only setNegativeButton gives count 1 and a prompt labelled with the
            // negative text, whose single button reports BUTTON_NEGATIVE. Setting both texts gives
            // count 2 and a two-button dialog.
            switch (count) {
                case 1:
                    dialog = DialogFactory.createPromptDialog(context,
                            title.toString(), message.toString(), txt.toString());
                    int which = 0;
                    DialogInterface.OnClickListener listener = null;
                    // The positive listener wins when both exist, even if only the negative text
                    // was given. With no listener the button just dismisses, so the 0 left in
                    // which is never passed on.
                    if (positiveListener != null) {
                        listener = positiveListener;
                        which = DialogInterface.BUTTON_POSITIVE;
                    } else if (negativeListener != null) {
                        listener = negativeListener;
                        which = DialogInterface.BUTTON_NEGATIVE;
                    }
                    // The prompt's single button is the view with id ok_btn, whatever its label.
                    View btn = dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn);
                    btn.setOnClickListener(createButtonListener(dialog,
                            listener, which));
                    break;
                case 2:
                    // DialogFactory takes the negative text before the positive one.
                    dialog = DialogFactory.createMessageDialog(context,
                            title.toString(), message.toString(),
                            negativeText.toString(), positiveText.toString());

                    btn = dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn);
                    btn.setOnClickListener(createButtonListener(dialog,
                            positiveListener, DialogInterface.BUTTON_POSITIVE));
                    btn = dialog.findViewById(com.evtanix.plat.android.R.id.cancel_btn);
                    btn.setOnClickListener(createButtonListener(dialog,
                            negativeListener, DialogInterface.BUTTON_NEGATIVE));
                    break;
                default:
                    // No button texts: the default positive text is set and used for the prompt's
                    // button.
                    setDefaultPositiveText();
                    txt = positiveText;
                    dialog = DialogFactory.createPromptDialog(context,
                            title.toString(), message.toString(), txt.toString());

                    // Uses the same listener choice as the one-button case, so a listener set
                    // without any text still drives the default ok button.
                    which = 0;
                    listener = null;
                    if (positiveListener != null) {
                        listener = positiveListener;
                        which = DialogInterface.BUTTON_POSITIVE;
                    } else if (negativeListener != null) {
                        listener = negativeListener;
                        which = DialogInterface.BUTTON_NEGATIVE;
                    }
                    btn = dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn);
                    btn.setOnClickListener(createButtonListener(dialog,
                            listener, which));
                    break;
            }
            return dialog;
        }

        /**
         * Turns a dialog listener into a view click handler. Without a listener the click
         * dismisses the dialog; with one, the listener gets the dialog and lastWhich, and the
         * handler does not dismiss.
         */
        private View.OnClickListener createButtonListener( final Dialog dialog,
                                                      final DialogInterface.OnClickListener lastButtonListener, final int lastWhich) {
            if (lastButtonListener == null) {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
            } else {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastButtonListener.onClick(dialog, lastWhich);
                    }
                };
            }

        }

        /**
         * Returns the shown dialog so the caller can dismiss it later.
         */
        public Dialog createAndShow() {
            Dialog d = create();
            d.show();
            return d;
        }
    }

    /**
     *
     * TextBlockBuilder
     *
     */
    public static class TextBlockBuilder {
        /**
         * index starts at 1 and numbers the items in the order they are added.
         */
        public TextBlockBuilder() {
            items = new ArrayList<TextBlockBuilder.TextItem>();
            index = 1;
        }

        /**
         * The caller's separators replace the defaults set by the field initializers.
         */
        public TextBlockBuilder(String labelSeparator, String valueSeparator, String defaultSeparator) {
            items = new ArrayList<TextBlockBuilder.TextItem>();
            this.labelSeparator = labelSeparator;
            this.valueSeparator = valueSeparator;
            this.defaultSeparator = valueSeparator;
            index = 1;
        }

        public static class TextItem {
            /**
             * position is the number printed before the label when labeled is true.
             */
            public TextItem(boolean labeled, int position, String label,
                            String value) {
                super();
                this.labeled = labeled;
                this.position = position;
                this.label = label;
                this.value = value;
            }

            /**
             * Leaves position at 0 and value null. build then prints only the label, with a "0"
             * prefix only if labeled is true.
             */
            public TextItem(boolean labeled, String label) {
                super();
                this.labeled = labeled;
                this.label = label;
            }

            /**
             * 是否启用标注
             */
            public boolean labeled;
            /**
             * 显示位置
             */
            public int position;
            /**
             * 标注项名称，作为value的前缀显示
             */
            public String label;
            /**
             * 显示的值
             */
            public String value;
        }

        /**
         * Items in the order they were added, which is the order build prints them.
         */
        public ArrayList<TextItem> items = new ArrayList<TextItem>();

        /**
         * Placed between a label and its value; the default is a full-width colon.
         */
        public String valueSeparator = "：";

        /**
         * Placed right after the number of a labeled item.
         */
        public String labelSeparator = ".";

        public String defaultSeparator = "";

        /**
         * The next number to hand out. addText also advances it, so numbers skip past plain text
         * lines: addPair, addText, addPair gives the two pairs the numbers 1 and 3.
         */
        public int index = 1;

        /**
         * Null or empty values are skipped without using a number, so the numbering stays
         * unbroken.
         */
        public TextBlockBuilder addPairIfValue(String text, String value) {
            if (value == null || "".equals(value)) {
                return this;
            }
            items.add(new TextItem(true, index, text, value));
            index++;
            return this;
        }

        public TextBlockBuilder addLabelIf(String label, boolean condition) {
            if (condition) {
                return addText(label);
            }
            return this;
        }

        public void setLabelSeparator(String labelSeparator) {
            this.labelSeparator = labelSeparator;
        }

        public void setValueSeparator(String valueSeparator) {
            this.valueSeparator = valueSeparator;
        }

        public TextBlockBuilder addPair(String text, String value) {
            items.add(new TextItem(true, index, text, value));
            index++;
            return this;
        }

        public TextBlockBuilder addPairIf(String text, String value, boolean condition) {
            if (condition) {
                return addPair(text, value);
            }
            return this;
        }

        /**
         * Plain text carries no number and no value, but it still uses up one number.
         */
        public TextBlockBuilder addText(String text) {
            items.add(new TextItem(false, text));
            index++;
            return this;
        }

        /**
         * With emphasize false the item prints without its number but still uses one, and its
         * value is still appended.
         */
        public TextBlockBuilder addEmphasizedPair(String text, String value,
                                                  boolean emphasize) {
            items.add(new TextItem(emphasize, index, text, value));
            index++;
            return this;
        }

        /**
         * Each item becomes one line. A labeled item starts with its number and labelSeparator,
         * then comes the label, then valueSeparator and the value if the value is non-null. Lines
         * are joined by newlines, with none after the last. Example: addPair("A","1") then
         * addText("B") builds "1.A：1\nB". A null label is appended as "null".
         */
        public CharSequence build() {
            StringBuilder builder = new StringBuilder();
            int n = items.size();
            for (int i = 0; i < n; i++) {
                TextItem item = items.get(i);
                if (item.labeled) {
                    builder.append(item.position).append(labelSeparator);
                }
                builder.append(item.label);

                if (item.value != null) {
                    builder.append(valueSeparator).append(item.value);
                }
                if (i < n - 1) {
                    builder.append("\n");
                }
            }
            return builder;
        }
    }

    /**
     * 显示免责声明，点确定时关闭并执行okListener，点取消时关闭并执行cancelListener（可为null）
     */
    public static void showDisclaimerDialog(Context context, final View.OnClickListener okListener,
                                            final View.OnClickListener cancelListener) {
        // Cancel text is passed before ok text, in DialogFactory's order.
        final HexinDialog dialog = DialogFactory.createMessageDialog(context,
                context.getString(com.evtanix.plat.android.R.string.register_disclaimer_title),
                context.getString(com.evtanix.plat.android.R.string.register_disclaimer_content),
                context.getString(com.evtanix.plat.android.R.string.button_cancel),
                context.getString(com.evtanix.plat.android.R.string.button_ok));
        // If the factory gives no dialog, nothing is shown and neither listener ever runs.
        if (dialog == null) {
            return;
        }
        dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the caller's listener is called with the
                // clicked view.
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        dialog.findViewById(com.evtanix.plat.android.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons close the dialog; cancelListener may be null, and then cancel only
                // closes it.
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        dialog.show();
    }

    /**
     * 构造只带确定按钮的提示弹出框
     *
     * @param dismissOnClickListener 关闭时的监听
     */
    public static void showOkDialog(final Context context, String title,
                                    String content, String okText, final DialogInterface.OnClickListener onClickListener,
                                    DialogInterface.OnDismissListener dismissOnClickListener) {
        // Null or empty content shows nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // An empty title or ok text falls back to the notice title or the ok string from
        // resources.
        title = TextUtils.isEmpty(title) ? context.getResources().getString(
                R.string.revise_notice) : title;

        okText = TextUtils.isEmpty(okText) ? context.getResources().getString(
                com.evtanix.plat.android.R.string.ok_str) : okText;

        final HexinDialog hexinDialog = DialogFactory.createPromptDialog(
                context, title, content, okText);
        final Dialog dialog = hexinDialog;
        View.OnClickListener click = null;
        // Without a click listener the ok button just dismisses. With one, the listener gets
        // BUTTON_POSITIVE and has to dismiss the dialog itself.
        if (onClickListener == null) {
            click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            };
        } else {
            click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(dialog,
                            DialogInterface.BUTTON_POSITIVE);

                }
            };
        }

        View ok = dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn);
        ok.setOnClickListener(click);
        // A null dismiss listener leaves the dialog's dismiss listener untouched.
        if (dismissOnClickListener != null) {
            dialog.setOnDismissListener(dismissOnClickListener);
        }
        hexinDialog.show();

    }

    /**
     * 构造只带确定按钮的提示弹出框
     */
    public static void showOkDialog(Context context, String title,
                                    String content, String okText,
                                    final DialogInterface.OnClickListener onClickListener) {
        showOkDialog(context, title, content, okText, onClickListener, null);
    }

    /**
     * 构造默认标题、只带确定按钮的弹出框
     */
    public static void showMessage(Context context, String content, String okText) {
        showOkDialog(context, null, content, okText, null);

    }

    /**
     * 构造默认标题、只带确定按钮的弹出框,点击确定时关闭
     */
    public static void showMessage(Context context, String content) {
        showOkDialog(context, null, content, null, null);
    }

    /**
     * 构造默认标题、只带确定按钮的弹出框
     */
    public static void showMessage(Context context, String content,
                                   DialogInterface.OnClickListener onClickListener) {
        showOkDialog(context, null, content, null, onClickListener);
    }

    /**
     * With no click listener the ok button dismisses the dialog, which in turn calls
     * onDismissListener.
     */
    public static void showMessage(Context context, String content,
                                   DialogInterface.OnDismissListener onDismissListener) {
        showOkDialog(context, null, content, null, null, onDismissListener);
    }

    /**
     * 构造默认标题、只带确定按钮的弹出框
     */
    public static void showMessage(Context context, String content,
                                   String okText, DialogInterface.OnClickListener onClickListener) {
        showOkDialog(context, null, content, okText, onClickListener);
    }

    /**
     * 构造带取消按钮和确定按钮的弹出框
     */
    public static void showMessage2(Context context, String content,
                                    DialogInterface.OnClickListener onClickListener) {
        // Null title and button texts are passed through showButtonsDialog to DialogFactory
        // unchanged.
        showButtonsDialog(context, null, content, null, null, onClickListener);
    }

    /**
     * 带标题和内容的弹出框
     */
    public static void showMessage2(Context context, String title, String content) {
        // Unlike the other helpers, this one checks no content and wires no clicks; the button
        // behaves as createSimpleDialog sets it up.
        HexinDialog customDialog = DialogFactory.createSimpleDialog(
                context, title, content, context.getResources().getString(com.evtanix.plat.android.R.string.ok_str));
        customDialog.show();
    }

    public static void showMessage2(Context context, String title,
                                    String content, DialogInterface.OnClickListener onClickListener) {
        showButtonsDialog(context, title, content, null, null, onClickListener);
    }

    /**
     * 提示框，带标题，两个按钮
     */
    public static void showButtonsDialog(final Context context, String title,
                                         String content, String okBtnText, String cancelBtnText,
                                         final DialogInterface.OnClickListener onClickListener) {
        showButtonsDialog(context, title, content, okBtnText, cancelBtnText, onClickListener, false);
    }

    /**
     * 构造带取消按钮和确定按钮的弹出框,带按钮点击事件监听器
     *
     * @param hideTitle 为true时不显示标题
     */
    public static void showButtonsDialog(final Context context, String title,
                                         String content, String okBtnText, String cancelBtnText,
                                         final DialogInterface.OnClickListener onClickListener, boolean hideTitle) {
        // Null or empty content shows nothing.
        if (null == content || "".equals(content)) {
            return;
        }
        View.OnClickListener click;
        final Dialog dialog;
        // Both factory methods take the cancel text before the ok text. hideTitle picks the layout
        // without a title, and then title is not used.
        if (hideTitle) {
            dialog = DialogFactory.createNoTitleDialog(context, content, cancelBtnText, okBtnText);
        } else {
            dialog = DialogFactory.createMessageDialog(context, title, content,
                    cancelBtnText, okBtnText);
        }
        if (onClickListener == null) {
            click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            };
        } else {
            // One handler serves both buttons and tells them apart by view id. ok_btn gives
            // BUTTON_POSITIVE and cancel_btn gives BUTTON_NEGATIVE, and the handler itself does
            // not dismiss.
            click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == com.evtanix.plat.android.R.id.ok_btn) {
                        onClickListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    } else if (id == com.evtanix.plat.android.R.id.cancel_btn) {
                        onClickListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }

                }
            };
        }
        // The same handler is attached to both buttons, so without a listener either button just
        // dismisses.
        dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn).setOnClickListener(click);
        dialog.findViewById(com.evtanix.plat.android.R.id.cancel_btn).setOnClickListener(click);

        dialog.show();
    }

    /**
     * 构造三个按钮弹窗
     *
     * @param title 标题
     * @param onDismissListener 关闭时 事件
     */
    public static void showThreeButtonsDialog(final Context context, String title,
                                              String content, String okText, String cancelText, String middleText,
                                              final DialogInterface.OnClickListener onClickListener,
                                              DialogInterface.OnDismissListener onDismissListener) {
        // Shows nothing without a context, content or cancel text. The title, ok text and middle
        // text are not checked here.
        if (context == null || TextUtils.isEmpty(content) || TextUtils.isEmpty(cancelText)) {
            return;
        }

        // The factory takes its texts in the order middle, cancel, ok; the final true goes to it
        // unchanged.
        final Dialog dialog = DialogFactory.createMiddleButtonDialogOptional(context, title, content, middleText, cancelText, okText, true);
        View.OnClickListener click;
        if (onClickListener == null) {
            click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            };
        } else {
            // The middle_btn id maps to BUTTON_NEUTRAL, next to the positive and negative mappings
            // used by the two-button dialog.
            click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == com.evtanix.plat.android.R.id.ok_btn) {
                        onClickListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    } else if (id == com.evtanix.plat.android.R.id.cancel_btn) {
                        onClickListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    } else if (id == com.evtanix.plat.android.R.id.middle_btn) {
                        onClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                }
            };
        }
        // Set before the buttons are wired; with no click listener every button dismisses, which
        // then calls this listener.
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn).setOnClickListener(click);
        dialog.findViewById(com.evtanix.plat.android.R.id.cancel_btn).setOnClickListener(click);
        dialog.findViewById(com.evtanix.plat.android.R.id.middle_btn).setOnClickListener(click);

        dialog.show();
    }

    /**
     * 构造Titile为"免责声明"的弹出框
     */
    public static void showAgreementDialog(Context context, final View.OnClickListener ok, final View.OnClickListener cancel) {
        if (context == null) {
            return;
        }
        String title = context.getResources().getString(com.evtanix.plat.android.R.string.mzsm_title);
        String content = context.getResources().getString(com.evtanix.plat.android.R.string.mzsm_content);
        String positive = context.getResources().getString(com.evtanix.plat.android.R.string.mzsm_agree);
        String negative = context.getResources().getString(com.evtanix.plat.android.R.string.mzsm_reject);
        // All four texts come from resources, and the reject text is passed before the agree text.
        final HexinDialog hexinDialog = DialogFactory.createTypeSetDialog(context, title, content, negative, positive);
        final Dialog dialog = hexinDialog;
        // This dialog uses the btn_ok and btn_cancel ids, the second from the com.weldera resource
        // class, not the ok_btn and cancel_btn ids used above.
        dialog.findViewById(com.evtanix.plat.android.R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (ok != null) {
                    // The caller's listeners get a null view, not the clicked button.
                    ok.onClick(null);
                }
            }
        });
        dialog.findViewById(com.weldera.R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (cancel != null) {
                    cancel.onClick(null);
                }
            }
        });
        // Not cancelable, so the back key cannot close it and the user must choose a button.
        dialog.setCancelable(false);
        hexinDialog.show();
    }

    /**
     * 构造带列表的弹出框
     */
    public static void showConfirmListDialog(final Context context, String title,
                                             List<ConfirmDialogItem> list, String okBtnText, String cancelBtnText,
                                             String middleBtnText, final DialogInterface.OnClickListener onClickListener,
                                             DialogInterface.OnDismissListener onDismissListener) {

        // A null dialog from the factory means nothing is shown and no listener is attached.
        final HexinDialog wtConfirmDialog = DialogFactory.createRecyclerConfirmDialog(context, title, list, okBtnText, cancelBtnText, middleBtnText);
        if (wtConfirmDialog == null) {
            return;
        }
        View.OnClickListener click;
        if (onClickListener == null) {
            click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wtConfirmDialog.dismiss();
                }
            };
        } else {
            // The ids btn_ok, btn_cancel and btn_middle map to BUTTON_POSITIVE, BUTTON_NEGATIVE
            // and BUTTON_NEUTRAL. The handler does not dismiss, so the listener must.
            click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == com.evtanix.plat.android.R.id.btn_ok) {
                        onClickListener.onClick(wtConfirmDialog,
                                DialogInterface.BUTTON_POSITIVE);
                    } else if (id == com.weldera.R.id.btn_cancel) {
                        onClickListener.onClick(wtConfirmDialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    } else if (id == com.evtanix.plat.android.R.id.btn_middle) {
                        onClickListener.onClick(wtConfirmDialog,
                                DialogInterface.BUTTON_NEUTRAL);
                    }
                }
            };
        }
        if (onDismissListener != null) {
            wtConfirmDialog.setOnDismissListener(onDismissListener);
        }
        // The same handler is set on all three button ids before the dialog is shown.
        wtConfirmDialog.findViewById(com.evtanix.plat.android.R.id.btn_ok).setOnClickListener(click);
        wtConfirmDialog.findViewById(com.weldera.R.id.btn_cancel).setOnClickListener(click);
        wtConfirmDialog.findViewById(com.evtanix.plat.android.R.id.btn_middle).setOnClickListener(click);
        wtConfirmDialog.show();
    }
}
