package com.zenrivo.easysquare.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenrivo.easysquare.BuildConfig;
import com.zenrivo.easysquare.R;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

/**
 * IconTextView is a TextView that shows glyphs of the brand icon fonts.
 */
public class IconTextView extends AppCompatTextView {

    public static final String ESQ_ICON_FONT_NAME = "Promos-Icons";
    private static final String SAP_ICON_FONT_NAME = "SAP-icons";

    private static final String ESQ_ICON_FONT_POSTFIX = "-Icons";
    private static final String ESQ_ICON_FONT_SCHEME = "sap-icon://";
    /**
     * Scheme-plus-font prefix for the build's own font, filled lazily by getCustomerFontPath.
     */
    private static String customerFontPath = null;

    /**
     * Maps the brand segment of an icon path to the font name passed to FontCache;
     * applyIconAttributeValue accepts only these brands.
     */
    private static final HashMap<String, String> brandIdentifier = new HashMap<String, String>();
    static {
        brandIdentifier.put("Promos", ESQ_ICON_FONT_NAME);
        brandIdentifier.put("Ecowo", "Ecowo" + ESQ_ICON_FONT_POSTFIX);
        brandIdentifier.put("Vonovia", "Vonovia" + ESQ_ICON_FONT_POSTFIX);
        brandIdentifier.put("SAP", SAP_ICON_FONT_NAME);
        brandIdentifier.put("Howoge", "Howoge" + ESQ_ICON_FONT_POSTFIX);
    }

    private static final int[] STATE_REQUIRED = new int[]{R.attr.state_required};
    private static final int[] STATE_EDITABLE = new int[]{R.attr.state_editable};
    private static final int[] STATE_ERROR = new int[]{R.attr.state_error};
    private final Bitmap bmpBackground = null;

    /**
     * Maps icon names to the glyph text put into the view, for the font in currentTypeFace; it is
     * replaced every time the font changes.
     */
    private JSONObject glyphTable;
    private String iconNameFromXml;
    private boolean isRequired;
    private boolean isEditable;
    private boolean hasError;
    private boolean isTransparentIcon;
    private String defaultIconName;
    /**
     * Name of the font last applied; setTypeface(String) compares against it to skip repeated
     * loads.
     */
    private String currentTypeFace;

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Prefixes are checked in a fixed order: the Promos path, then the build's customer path, then
     * any other scheme path. Null gives the Promos font; every other input, with or without the
     * scheme, gives the SAP font.
     */
    public static String getFontName(String iconPath) {

        if (iconPath == null)
            return ESQ_ICON_FONT_NAME;

        if (iconPath.startsWith(ESQ_ICON_FONT_SCHEME + "Promos/"))
            return ESQ_ICON_FONT_NAME;

        else if (getCustomerFontPath() != null && iconPath.startsWith(getCustomerFontPath()))
            return BuildConfig.fontName + ESQ_ICON_FONT_POSTFIX;

        else if (iconPath.startsWith(ESQ_ICON_FONT_SCHEME))
            return SAP_ICON_FONT_NAME;

        else
            return SAP_ICON_FONT_NAME;
    }

    public static String getIconName(String iconPath) {

        if (iconPath == null)
            return "";

        if (iconPath.startsWith(ESQ_ICON_FONT_SCHEME + "Promos/"))
            return iconPath.substring((ESQ_ICON_FONT_SCHEME + "Promos/").length());

        else if (getCustomerFontPath() != null && iconPath.startsWith(getCustomerFontPath()))
            return iconPath.substring(getCustomerFontPath().length());

        else if (iconPath.startsWith(ESQ_ICON_FONT_SCHEME))
            return iconPath.substring(ESQ_ICON_FONT_SCHEME.length());

        else
            return Defaults.FALLBACK;
    }

    /**
     * Accepts the same three prefixes as getFontName and getIconName; it is false for null and for
     * bare icon names.
     */
    public static boolean containsIconPath(String icon) {

        if (icon == null)
            return false;

        else if (icon.startsWith(ESQ_ICON_FONT_SCHEME + "Promos/"))
            return true;

        else if (getCustomerFontPath() != null && icon.startsWith(getCustomerFontPath()))
            return true;

        else if (icon.startsWith(ESQ_ICON_FONT_SCHEME))
            return true;

        else
            return false;

    }

    private static String getCustomerFontPath() {
        if (customerFontPath != null)
            return customerFontPath;
        else if (!TextUtils.isEmpty(BuildConfig.fontName)) {
            customerFontPath = ESQ_ICON_FONT_SCHEME + BuildConfig.fontName + "/";
            return customerFontPath;
        } else
            return null;


    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.IconFont, 0, 0);
            try {
                // attribute indices within R.styleable.IconFont
                iconNameFromXml = arr.getString(1);
                defaultIconName = arr.getString(0);
            } finally {
                arr.recycle();
            }
        }

        // Only a value in scheme form goes through brand parsing. Otherwise the Promos font is
        // loaded, and setTypeface(String) then applies any bare XML icon name through setIcon.
        if (iconNameFromXml != null && iconNameFromXml.startsWith(ESQ_ICON_FONT_SCHEME)) {
            applyIconAttributeValue(iconNameFromXml);
        } else {
            setTypeface(ESQ_ICON_FONT_NAME);
        }

    }

    private void applyIconAttributeValue(String value) {

        String[] parts = value.substring(ESQ_ICON_FONT_SCHEME.length()).split("/");
        String brand = parts[0];
        String iconName = parts[1];

        if (brandIdentifier.containsKey(brand)) {
            currentTypeFace = brandIdentifier.get(brand);
            // Font and table are loaded through the Typeface overload, bypassing
            // setTypeface(String), so the XML icon is not re-applied here.
            Typeface brandFont = FontCache.get(currentTypeFace, getContext());
            glyphTable = FontCache.getGlyphNameTable(currentTypeFace, getContext());
            if (glyphTable != null && glyphTable.has(iconName)) {
                setTypeface(brandFont);
                setText(glyphTable.optString(iconName));
            } else {
                setFallbackIcon();
            }
        } else {
            setFallbackIcon();
        }

    }

    /**
     * Always starts from the SAP font and its table. A default icon name beginning with Promos,
     * such as Promos/check, is tried in the Promos font; any other default name shows the fallback
     * glyph.
     */
    private void setFallbackIcon() {
        currentTypeFace = brandIdentifier.get("SAP");
        glyphTable = FontCache.getGlyphNameTable(currentTypeFace, getContext());
        Typeface brandFont = FontCache.get(currentTypeFace, getContext());
        setTypeface(brandFont);
        if (defaultIconName == null || defaultIconName.isEmpty()) {
            setText(glyphTable.optString(Defaults.FALLBACK));
        } else {
            if (defaultIconName.startsWith("Promos")) {
                String brandName = "Promos";
                String promosFont = brandIdentifier.get(brandName);
                glyphTable = FontCache.getGlyphNameTable(promosFont, getContext());
                // skip the brand name and its separator
                String iconName = defaultIconName.substring(brandName.length() + 1);
                if (glyphTable != null && glyphTable.has(iconName)) {
                    // The String overload loads the Promos table again because the current font is
                    // SAP, and it re-applies an XML icon if one is set.
                    setTypeface(promosFont);
                    setText(glyphTable.optString(iconName));
                } else {
                    if (glyphTable != null)
                        setText(glyphTable.optString(Defaults.FALLBACK));
                }
            } else {
                setText(glyphTable.optString(Defaults.FALLBACK));
            }
        }
    }

    /**
     * Accepts either a path or a bare name, and a bare name such as check is looked up in the
     * Promos font. The font switch comes first so the lookup below uses the table of that font;
     * names missing from it fall back to the default icon.
     */
    public void setIcon(String icon) {

        if (icon == null || icon.isEmpty()) {
            return;
        }

        String iconName;

        if (containsIconPath(icon))
            iconName = getIconName(icon);
        else
            iconName = icon;

        // set correct font once depending on the text (font name via path)
        String currentFontName = containsIconPath(icon) ? getFontName(icon) : brandIdentifier.get("Promos");
        setTypeface(currentFontName);
        if (glyphTable == null) {
            setFallbackIcon();
        }

        if (!glyphTable.has(iconName)) {
            setFallbackIcon();
        } else {
            setText(glyphTable.optString(iconName, ESQ_ICON_FONT_SCHEME + Defaults.FALLBACK));
        }

    }

    /**
     * The early return on an unchanged name also ends the setIcon to setTypeface to setIcon chain
     * when the XML icon resolves to the font just set.
     */
    public void setTypeface(String font) {
        if (Objects.equals(font, currentTypeFace))
            return;
        currentTypeFace = font;
        Typeface brandFont = FontCache.get(font, getContext());
        setTypeface(brandFont);
        glyphTable = FontCache.getGlyphNameTable(font, getContext());
        if (iconNameFromXml != null)
            setIcon(iconNameFromXml);
    }

    public void setRequired(boolean isRequired) {
        // The drawable state is refreshed only on an actual change.
        if (this.isRequired != isRequired) {
            this.isRequired = isRequired;
            refreshDrawableState();
        }
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        refreshDrawableState();
    }

    public boolean isEditable() {
        return this.isEditable;
    }

    public boolean hasError() {
        return this.hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Each flag that is on adds its custom state to the set that state-list drawables match
        // against.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isRequired) {
            mergeDrawableStates(drawableState, STATE_REQUIRED);
        }
        if (isEditable) {
            mergeDrawableStates(drawableState, STATE_EDITABLE);
        }
        if (hasError) {
            mergeDrawableStates(drawableState, STATE_ERROR);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isTransparentIcon && bmpBackground != null)
            canvas.drawBitmap(bmpBackground, 0, 0, null);
        else
            super.onDraw(canvas);
    }

    /**
     * Icon names looked up in the glyph tables. FALLBACK is the name used when a lookup fails or a
     * path lacks the scheme.
     */
    public static class Defaults {
        public static final String LOCATION = "location";
        public static final String CHOICE_LIST = "list";
        public static final String DRAFT_EMPTY = "draft-empty";
        public static final String DRAFT_PROCESSED = "draft-processed";
        public static final String DOCUMENT_EMPTY = "document-empty";
        public static final String DOCUMENT_PROCESSED = "document-processed";
        public static final String LOCK_CLOSED = "lock-closed";
        public static final String CHECK = "check";
        public static final String BULLET = " \u2022 ";
        public static final String FALLBACK = "sys-help";
        public static final String CLOCK = "clock";
        public static final String CALENDAR = "calendar";
        public static final String WARNING = "warning";
        public static final String AUDIO = "microphone";
        public static final String CAMERA = "camera";
        public static final String PDF = "pdf";
        public static final String ACCOUNT = "account-b";
        public static final String NO_SELECTION = "no-selection";
        public static final String ATTACHMENT = "attachment";
        public static final String SELECTION = "checkmark-b";
        public static final String CHEVRON_FORWARD = "chevron-forward";
    }
}
