package com.zenrivo.easysquare.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.forms.AttachedFile;
import com.zenrivo.easysquare.user.ESQAccountManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.annotation.Nonnull;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.simpleframework.xml.stream.InputNode;

import timber.log.Timber;

public class Utils {

    /**
     * True only if object1 is non-null and non-empty and equals object2, which is then non-empty
     * too.
     */
    public static boolean areBothStringsNotEmptyAndEqual(String object1, String object2) {
        return object1 != null && !object1.isEmpty() && Objects.equals(object1, object2);
    }

    /**
     * Both strings must be non-empty; the comparison ignores case.
     */
    public static boolean areBothStringsNotEmptyAndEqualIgnoreCase(String object1, String object2) {
        return !TextUtils.isEmpty(object1) && !TextUtils.isEmpty(object2) && object1.equalsIgnoreCase(object2);
    }

    /**
     * Deep copy by a Java serialization round trip. Every reachable object must be Serializable;
     * any serialization error is logged and returns null.
     */
    public static Serializable deepClone( Serializable object ) {

        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            ObjectOutputStream oos = new ObjectOutputStream(baos);

            oos.writeObject(object);

            ByteArrayInputStream bais
                    = new ByteArrayInputStream(baos.toByteArray());

            ObjectInputStream ois = new ObjectInputStream(bais);

            return (Serializable) ois.readObject();
        }
        catch (IOException | ClassNotFoundException e){
            Timber.e(e);
            return null;
        }

    }

    /**
     * Keywords are checked first. Anything else is parsed as hex with or without a leading '#',
     * e.g. "ff0000" becomes "#ff0000". Other colour names such as "red" get a '#' prepended, fail
     * to parse and return defaultColor.
     */
    public static int parseColor( Context context, String colorString, int defaultColor ){
        if( colorString == null || TextUtils.isEmpty(colorString) ) return defaultColor;

        switch (colorString){
            case "none":
            case "transparent" : return Color.TRANSPARENT;
            case "white" : return Color.WHITE;
            case "black" : return Color.BLACK;
            case "text" : return ContextCompat.getColor( context, R.color.black );
            case "brand" : return ContextCompat.getColor( context, R.color.colorPrimary );
            case "warning" : return ContextCompat.getColor( context, R.color.colorFormElementInvalid );
            case "title" : return ContextCompat.getColor( context, R.color.colorFormElementTitleBarText );
                default : {
                    try {

                        if (colorString.startsWith("#")) {
                            return Color.parseColor(colorString);
                        } else {
                            return Color.parseColor("#" + colorString);

                        }
                    } catch (IllegalArgumentException e) {
                        return defaultColor;
                    }
                }
        }
    }

    /**
     * Does nothing when no view in the activity has focus.
     */
    public static void hideSoftKeyboard( Activity activity) {
        View view = activity.getCurrentFocus();
        if ( view != null ) {
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService( Context.INPUT_METHOD_SERVICE );
            if ( inputManager != null ) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(),0);
            }
        }
    }




    /**
     * Random UUID in upper case, 36 characters including hyphens.
     */
    public static String createUUID(){
        final UUID uuid = UUID.randomUUID();
        return uuid.toString().toUpperCase();
    }


    /**
     * Duration in milliseconds as reported by the metadata; an empty or null path returns 0.
     */
    public static long getDurationForAudioFile(String audioFilePath) {

        if (TextUtils.isEmpty(audioFilePath)) {
            return 0;
        }
        File audioFile = new File(audioFilePath);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(audioFile.getAbsolutePath());
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(durationStr);
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Multiplies by the display density: 10 dp at density 2.0 gives 20.0 px.
     */
    public static float dpToPx(int dps, Context context) {
        return dps * context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(int pxs, Context context) {
        return pxs / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Replaces spaces at the beginning of a string with "&nbsp;"
     *
     * @param originalString string to replace the spaces.
     * @return String with nbsp at beginning if the original string started with spaces.
     */
    @Nonnull
    public static String replaceSpacesAtBeginning(@Nonnull String originalString) {
        // Only a leading ' ' triggers the replacement. Once triggered, every leading whitespace
        // character, tabs included, becomes "&nbsp;".
        if (!originalString.startsWith(" ")) {
            return originalString;

        } else {
            String newString = "";
            char[] chars = originalString.toCharArray();
            int i = 0;
            for (char c : chars) {
                if (Character.isWhitespace(c)) {
                    newString += "&nbsp;";
                    i++;
                } else {
                    break;
                }
            }
            newString += originalString.substring(i);

            return newString;
        }
    }

    /**
     * Creates a String from a list of xml nodes, which holds the attributes.
     *
     * @param nodeList list of nodes.
     * @return String with header ->, value pairs.
     * @throws Exception if a node value cannot be read.
     */
    public static String nodeAttributesToString(List<InputNode> nodeList) throws Exception {
        StringBuilder result = new StringBuilder();
        for (InputNode node : nodeList) {
            if (TextUtils.isEmpty(node.getValue())) {
                continue;
            }
            result.append(node.getName());
            result.append("♥");
            result.append(node.getValue());
            result.append("♥");
        }
        return result.toString();
    }

    private static String hexEncodedToString(String originalString) {
        // "%25" is decoded last so that "%2526" becomes "%26" and not "&".
        return originalString.replace("%2B", "+").replace("%26", "&").replace("%25", "%");
    }

    private static String stringToHexEncode(String originalString) {
        // '%' is encoded first so the '%' added by the later replacements is not encoded again:
        // "a&b" becomes "a%26b", not "a%2526b".
        return originalString.replace("%", "%25").replace("&", "%26").replace("+", "%2B");
    }

    /**
     * Creates a map with header -> values from a string with values,
     * which were delimited by special charter.
     *
     * @param attributes string with header -> value pairs.
     * @return map with header -> values.
     */
    public static HashMap<String, String> nodeAttributesFromString(String attributes) {
        HashMap<String, String> attributeMap = new HashMap<>();
        if (attributes == null) {
            return attributeMap;
        }

        StringTokenizer attributeTokens = new StringTokenizer(attributes, "♥");
        while (attributeTokens.hasMoreTokens()) {
            String name = attributeTokens.nextToken();
            name = hexEncodedToString(name);

            if (attributeTokens.hasMoreTokens()) {
                String value = attributeTokens.nextToken();
                value = hexEncodedToString(value);
                attributeMap.put(name, value);
            }
        }
        return attributeMap;
    }

    /**
     * Produces "k1=v1&k2=v2" in map iteration order. Only '%', '&' and '+' are escaped. An empty
     * map gives "".
     */
    public static String getBodyStringFromMap(Map<String, String> keyValuesMap){
        StringBuilder body = new StringBuilder();
        for(Map.Entry<String, String> attribute : keyValuesMap.entrySet()){
            body.append(Utils.stringToHexEncode(attribute.getKey())).append("=").append(Utils.stringToHexEncode(attribute.getValue())).append("&");
        }
        if (body.length() == 0) {
            return "";
        }
        //remove last &
        return body.substring(0, body.length()-1);
    }

    /**
     * Returns null for a null or empty payload. The text is encoded as ISO-8859-1 before base64,
     * so characters outside Latin-1 become '?'.
     */
    public static RequestBody createRequestBody(String payload) {
        if(payload == null || payload.isEmpty()) {
            return null;
        }

        //First you convert your data (no matter what they are) to base64 an pass it to the sap-ffield_b64 parameter
        String payloadBase64 = Base64.encodeToString(payload.getBytes(StandardCharsets.ISO_8859_1), Base64.NO_WRAP);
        return new FormBody.Builder()
                .add("sap-ffield_b64", payloadBase64)
                .build();
    }

    /**
     * Returns if the device is in portrait mode at the moment
     * @param context activity context
     * @return boolean if device is in portrait mode
     */
    public static boolean isActualDeviceOrientationPortraitMode(Context context) {
        return Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation;
    }


    /**
     * Returns true if the device has a large or bigger screen size.
     */
    public static boolean isDeviceTablet(Context context) {
        // LARGE and XLARGE screen size buckets both count as tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Extend the keyName with the current accountId
     * @param keyName with keyName for shared preferences
     * @return keyName with current accountId prepended
     */
    public static String getSharedPreferencesKey(String keyName) {
        // Requires a current account, e.g. account id "42" and key "sort" give "42_sort".
        return ESQAccountManager.getInstance().getCurrentAccount().getAccountId() + "_" + keyName;
    }

    /**
     * Return the name for shared preferences file, which used for infinite carousel settings.
     * @return formatted name for shared preferences
     */
    public static String getSharedPreferencesNameForInfinityCarousel() {
        return EasysquareApplication.getInstance().getApplicationContext().getPackageName() + "__infiniteCarousel";
    }

    /**
     * Truncate String if maximum length is bigger as the given limit.
     *
     * @param rawString string which should be truncated
     * @param limit maximum length for the string
     * @return truncated string
     */
    public static String truncateString(String rawString, int limit) {
        // The trimmed length is compared, and the result including "..." is exactly limit long:
        // limit 10 on 15 characters gives 7 characters plus "...". limit must be at least 3. Null
        // or empty input returns null.
        String retString = null;

        if (rawString != null && !rawString.isEmpty()) {
            String trimmedString = rawString.trim();
            retString = trimmedString.length() > limit ? trimmedString.substring(0, limit-3) + "..." : trimmedString;
        }

        return retString;
    }

    /**
     * Any Image or AttachedFile whose state is not 200 counts. Other item types are ignored, and
     * an empty list returns false.
     */
    public static boolean imageListContainsBlockedFile(List forms) {
        boolean containsBlockedFile = false;

        for (Object item:forms) {
            if (item instanceof AttachedFile) {
                if (((AttachedFile) item).getState() != 200) {
                    containsBlockedFile = true;
                    break;
                }
            } else if (item instanceof Image) {
                if (((Image) item).getState() != 200) {
                    containsBlockedFile = true;
                    break;
                }
            }
        }

        return containsBlockedFile;
    }

    /**
     * The result holds either all matching images or, if there are none, all matching files, never
     * both.
     */
    public static List findBlockedFileInList(List list){
        List blockedImages = new ArrayList();
        List blockedFiles = new ArrayList();
        List result = new ArrayList();

        for (Object item: list) {
            if (item instanceof Image){
                Image image = (Image) item;
                if (image.getState() != 200){
                    blockedImages.add(image);
                }
            }
            if (item instanceof AttachedFile){
                AttachedFile file = (AttachedFile) item;
                if (file.getState() != 200){
                    blockedFiles.add(file);
                }
            }
        }

        // Blocked images take precedence over blocked files.
        if (!blockedImages.isEmpty()){
          result.addAll(blockedImages);
        } else if (!blockedFiles.isEmpty()){
          result.addAll(blockedFiles);
        }

        return result;
    }

    /**
     * Sets the secure window flag while screenshots are not allowed; only applies when Microsoft login is used.
     *
     * @param allowScreenshot whether the secure flag should be cleared
     * @param activity activity whose window is changed
     */
    public static void enableAndDisableSecureFlag(boolean allowScreenshot, Activity activity){
        // When useMicrosoftLogin is false the window flags are left untouched.
        if (activity.getResources().getBoolean(R.bool.useMicrosoftLogin)) {
            if (!allowScreenshot) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }
}
