package com.evtanix.android.push;

public final class R {
    public static final class attr {
        /**
         * 此属性用于将字体作为资源提供。它可以是对字体文件或
         * XML 资源的引用，该 XML 资源描述如何在提供程序中检索字体。 对于 XML 文件，请参阅
         * 字体文件夹中的提供程序样本。 此属性表示要显示的字体，可以是引用或文件名称。
         * 如果是参考，则可以引用：1) 如上所述的 &lt;font&gt; 元素，2) 字体文件（例如 .ttf、.otf、
         * .woff）， 3) @font 参考，或者 4) 具有字体样式的 2D Drawables（例如 @drawable/myfont）。
         * 在 SDK 21 或更早版本中，将忽略 4)。
         *
         * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type:name</code>"
         * or to a theme attribute in the form "<code>?[package:][type:]name</code>"
         * or the name of a font, bundled as an asset in the APK.
         */
        public static final int font = 0x7f0401d2;
        /**
         * Optional attribute to support font fetching from a Font Provider. This must match one of the providers
         * referenced in the &lt;provider&gt; element's authorities attribute inside your current AndroidManifest.
         */
        public static final int fontProviderAuthority = 0x7f0401d4;
        /**
         * Optional attribute to support font fetching from a Font Provider. Leave empty for the default unbundled emoji
         * font provider. Note that these will be quoted and encoded into a query parameter for the provider, so don't
         * double-encode as this value won't be decoded by the URI parser.
         */
        public static final int fontProviderCerts = 0x7f0401d5;
        /**
         * Optional attribute to support font fetching from a Font Provider. Indicates whether or not it's okay to use
         * the cached font family if its available. The font fetching will be done asynchronously and will have no
         * impact on your application startup.
         *
         * Here are possible aliases
         * <ul>
         * <li>blocking: Indicates fetching the font synchronously. If the fonts are downloaded but not cached yet,
         * TextView will relayout once the fonts are downloaded.</li>
         * <li>async: Allows for asynchronous fetching. TextView without the fetched fonts will be rendered at first.
         * TextView will relayout once the fonts are downloaded</li>
         * <li>forever: .3 seconds timeout will be applied to request the fonts. If the fonts are not returned within 300
         * ms, fallback fonts will be used. The fonts will be added to the cache so the subsequent font request will get
         * the fetched fonts. If for any reason, font family provider delivers a valid font after 300ms, the system will
         * cache the fetched results and return it from the cache in the subsequent calls. The retrieval will happen
         * asynchronously. It's expected to be used especially for the asynchronous capable UI elements like
         * PopupWindow, notification, etc</li>
         * </ul>
         */
        public static final int fontProviderFetchStrategy = 0x7f0401d6;
        /**
         * Optional attribute to support font fetching from a Font Provider. Indicates the maximum amount of time (in
         * milliseconds) a font fetch will block a layout pass. Only implemented by framework text widgets such as
         * TextView, EditText and similar that own a Layout.
         */
        public static final int fontProviderFetchTimeout = 0x7f0401d7;
        /**
         * Optional attribute to support font fetching from a Font Provider. This must match one of the providers
         * referenced in the &lt;provider&gt; element's packages attribute inside your current AndroidManifest.
         * Alternatively, you can specify the "androidx.fonts" to support downloadable fonts on pre-v4 firmware.
         */
        public static final int fontProviderPackage = 0x7f0401d8;
        /**
         * Optional attribute to support font fetching from a Font Provider. This should be a URL query string as defined
         * by RFC 3986. Refer to the provider's documentation to see what this string should look like.
         */
        public static final int fontProviderQuery = 0x7f0401d9;
        /**
         * This property will be used as the Typeface#Style when matching the best font family against the set of fonts
         * loaded from the system. Only italic and normal style is supported.
         *
         * Here are possible aliases:
         * <ul>
         * <li>normal: Objects will have the regular style from the font family.</li>
         * <li>italic: Objects will have the italic style from the font family.</li>
         * </ul>
         */
        public static final int fontStyle = 0x7f0401da;
        /**
         * This property will be used as the Typeface#Style when matching the best font family against the set of fonts
         * loaded from the system.
         */
        public static final int fontWeight = 0x7f0401dd;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f06072b;
        public static final int notification_icon_bg_color = 0x7f06072c;
        public static final int notification_material_background_media_default_color = 0x7f06072d;
        public static final int primary_text_default_material_dark = 0x7f060785;
        public static final int ripple_material_light = 0x7f0607c5;
        public static final int secondary_text_default_material_dark = 0x7f0607f1;
        public static final int secondary_text_default_material_light = 0x7f0607f2;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f07011b;
        public static final int compat_button_inset_vertical_material = 0x7f07011c;
        public static final int compat_button_padding_horizontal_material = 0x7f07011d;
        public static final int compat_button_padding_vertical_material = 0x7f07011e;
        public static final int compat_control_corner_material = 0x7f07011f;
        public static final int notification_action_icon_size = 0x7f0708e3;
        public static final int notification_action_text_size = 0x7f0708e4;
        public static final int notification_big_circle_margin = 0x7f0708e5;
        public static final int notification_content_margin_start = 0x7f0708e6;
        public static final int notification_large_icon_height = 0x7f0708e7;
        public static final int notification_large_icon_width = 0x7f0708e8;
        public static final int notification_main_column_padding_top = 0x7f0708e9;
        public static final int notification_media_narrow_margin = 0x7f0708ea;
        public static final int notification_right_icon_size = 0x7f0708eb;
        public static final int notification_right_side_padding_top = 0x7f0708ec;
        public static final int notification_small_icon_background_padding = 0x7f0708ed;
        public static final int notification_small_icon_size_as_large = 0x7f0708ee;
        public static final int notification_subtext_size = 0x7f0708ef;
        public static final int notification_top_pad = 0x7f0708f0;
        public static final int notification_top_pad_large_text = 0x7f0708f1;
    }
    public static final class drawable {
        public static final int icon = 0x7f080810;
        public static final int notification_action_background = 0x7f080b21;
        public static final int notification_bg = 0x7f080b22;
        public static final int notification_bg_low = 0x7f080b23;
        public static final int notification_bg_low_normal = 0x7f080b24;
        public static final int notification_bg_low_pressed = 0x7f080b25;
        public static final int notification_bg_normal = 0x7f080b26;
        public static final int notification_bg_normal_pressed = 0x7f080b27;
        public static final int notification_icon_background = 0x7f080b29;
        public static final int notification_template_icon_bg = 0x7f080b2a;
        public static final int notification_template_icon_low_bg = 0x7f080b2b;
        public static final int notification_tile_bg = 0x7f080b2c;
        public static final int notify_panel_notification_icon_bg = 0x7f080b2d;
    }
    public static final class id {
        public static final int action0 = 0x7f09006f;
        public static final int action_container = 0x7f09007b;
        public static final int action_divider = 0x7f09007d;
        public static final int action_image = 0x7f09007e;
        public static final int action_text = 0x7f090084;
        public static final int actions = 0x7f09008d;
        public static final int async = 0x7f090181;
        public static final int blocking = 0x7f09026d;
        public static final int cancel_action = 0x7f0903e7;
        public static final int chronometer = 0x7f0904a4;
        public static final int end_padder = 0x7f090834;
        public static final int forever = 0x7f0909da;
        public static final int icon = 0x7f090cc4;
        public static final int icon_group = 0x7f090cc6;
        public static final int info = 0x7f090d53;
        public static final int italic = 0x7f090d8d;
        public static final int line1 = 0x7f0910f9;
        public static final int line3 = 0x7f09110d;
        public static final int media_actions = 0x7f091330;
        public static final int normal = 0x7f0914ef;
        public static final int notification_background = 0x7f0914fe;
        public static final int notification_main_column = 0x7f091500;
        public static final int notification_main_column_container = 0x7f091501;
        public static final int right_icon = 0x7f09186b;
        public static final int right_side = 0x7f091870;
        public static final int status_bar_latest_event_content = 0x7f091bf0;
        public static final int text = 0x7f091d76;
        public static final int text2 = 0x7f091d78;
        public static final int time = 0x7f091dda;
        public static final int title = 0x7f091e0f;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0a0007;
        public static final int status_bar_notification_info_maxnum = 0x7f0a0094;
    }
    public static final class layout {
        public static final int notification_action = 0x7f0c03a2;
        public static final int notification_action_tombstone = 0x7f0c03a3;
        public static final int notification_media_action = 0x7f0c03a4;
        public static final int notification_media_cancel_action = 0x7f0c03a5;
        public static final int notification_template_big_media = 0x7f0c03a6;
        public static final int notification_template_big_media_custom = 0x7f0c03a7;
        public static final int notification_template_big_media_narrow = 0x7f0c03a8;
        public static final int notification_template_big_media_narrow_custom = 0x7f0c03a9;
        public static final int notification_template_custom_big = 0x7f0c03aa;
        public static final int notification_template_icon_group = 0x7f0c03ab;
        public static final int notification_template_lines_media = 0x7f0c03ac;
        public static final int notification_template_media = 0x7f0c03ad;
        public static final int notification_template_media_custom = 0x7f0c03ae;
        public static final int notification_template_part_chronometer = 0x7f0c03af;
        public static final int notification_template_part_time = 0x7f0c03b0;
    }
    public static final class string {

        public static final int app_name = 0x7f0f0088;
        public static final int status_bar_notification_info_overflow = 0x7f0f13b3;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f1001ba;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f1001bb;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f1001bc;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f1001bd;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f1001be;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f1001bf;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f1001c0;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f1001c1;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f1001c2;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f1001c3;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f100278;
        public static final int Widget_Compat_NotificationActionText = 0x7f100279;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a FontFamily.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderAuthority fontProviderAuthority}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderCerts fontProviderCerts}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderFetchStrategy fontProviderFetchStrategy}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderFetchTimeout fontProviderFetchTimeout}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderPackage fontProviderPackage}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderQuery fontProviderQuery}</code></td><td></td></tr>
         * </table>
         * @see #FontFamily_fontProviderAuthority
         * @see #FontFamily_fontProviderCerts
         * @see #FontFamily_fontProviderFetchStrategy
         * @see #FontFamily_fontProviderFetchTimeout
         * @see #FontFamily_fontProviderPackage
         * @see #FontFamily_fontProviderQuery
         */
        public static final int[] FontFamily = {
            0x7f0401d4, 0x7f0401d5, 0x7f0401d6, 0x7f0401d7,
            0x7f0401d8, 0x7f0401d9
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderAuthority}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * <p>Must be a string value, using '\\;' to escape characters such as
         * '\\n' or '\\uxxxx' for a unicode character.
         *
         * @attr name fontProviderAuthority
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderCerts}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name fontProviderCerts
         */
        public static final int FontFamily_fontProviderCerts = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderFetchStrategy}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name fontProviderFetchStrategy
         */
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderFetchTimeout}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name fontProviderFetchTimeout
         */
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderPackage}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name fontProviderPackage
         */
        public static final int FontFamily_fontProviderPackage = 4;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderQuery}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name fontProviderQuery
         */
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Attributes that can be used with a FontFamilyFont.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_font android:font}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_fontStyle android:fontStyle}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_fontVariationSettings android:fontVariationSettings}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_fontWeight android:fontWeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_ttcIndex android:ttcIndex}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_font font}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_fontStyle fontStyle}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_fontVariationSettings fontVariationSettings}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_fontWeight fontWeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_ttcIndex ttcIndex}</code></td><td></td></tr>
         * </table>
         * @see #FontFamilyFont_android_font
         * @see #FontFamilyFont_android_fontStyle
         * @see #FontFamilyFont_android_fontVariationSettings
         * @see #FontFamilyFont_android_fontWeight
         * @see #FontFamilyFont_android_ttcIndex
         * @see #FontFamilyFont_font
         * @see #FontFamilyFont_fontStyle
         * @see #FontFamilyFont_fontVariationSettings
         * @see #FontFamilyFont_fontWeight
         * @see #FontFamilyFont_ttcIndex
         */
        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
            0x01010570, 0x7f0401d2, 0x7f0401da, 0x7f0401dc,
            0x7f0401dd, 0x7f040694
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type:name</code>"
         * or to a theme attribute in the form "<code>?[package:][type:]name</code>"
         * or the name of a font, bundled as an asset in the APK.
         *
         * @attr name android:font
         */
        public static final int FontFamilyFont_android_font = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>Must be one of the following constant values.</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         * <tr><td><code>italic</code></td><td>1</td><td></td></tr>
         * <tr><td><code>normal</code></td><td>0</td><td></td></tr>
         * </table>
         *
         * @attr name android:fontStyle
         */
        public static final int FontFamilyFont_android_fontStyle = 2;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontVariationSettings}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontVariationSettings
         */
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontWeight
         */
        public static final int FontFamilyFont_android_fontWeight = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#ttcIndex}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:ttcIndex
         */
        public static final int FontFamilyFont_android_ttcIndex = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type:name</code>"
         * or to a theme attribute in the form "<code>?[package:][type:]name</code>"
         * or the name of a font, bundled as an asset in the APK.
         *
         * @attr name font
         */
        public static final int FontFamilyFont_font = 5;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>Must be one of the following constant values.</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         * <tr><td><code>italic</code></td><td>1</td><td></td></tr>
         * <tr><td><code>normal</code></td><td>0</td><td></td></tr>
         * </table>
         *
         * @attr name fontStyle
         */
        public static final int FontFamilyFont_fontStyle = 6;
        /**
         * <p>This symbol is the offset where the <code>fontVariationSettings</code>
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name fontVariationSettings
         */
        public static final int FontFamilyFont_fontVariationSettings = 7;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name fontWeight
         */
        public static final int FontFamilyFont_fontWeight = 8;
        /**
         * <p>This symbol is the offset where the <code>ttcIndex</code>
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name ttcIndex
         */
        public static final int FontFamilyFont_ttcIndex = 9;
    };
}
