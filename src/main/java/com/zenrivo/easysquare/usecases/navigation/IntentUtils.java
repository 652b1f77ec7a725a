/*
 * Static factory methods that build the intents used to move between screens. Every method except
 * getActionViewIntent and getCalendarIntent targets an activity in the app's own package by fully
 * qualified class name. Those two use ACTION_VIEW and let the system pick a handler, unless a maps
 * component is pinned. Values travel as extras under short string keys such as s_id, b_id, f_id
 * and fsc_xcs, and the receiving activities must read them under the same keys; DeepQueryHandler,
 * for example, reads fsc_xcs and the data URI set by getDeepQueryHandlerIntent. Some methods also
 * set task flags that reset the back stack.
 */
package com.zenrivo.easysquare.usecases.navigation;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.imagefieldcontroller.viewpager.ImageViewPagerActivity;
import com.zenrivo.easysquare.controller.signaturefieldcontroller.SignatureActivity;
import com.zenrivo.easysquare.controller.signaturefieldcontroller.SimpleMapActivity;
import com.zenrivo.easysquare.data.Image;
import com.zenrivo.easysquare.data.actions.SummaryActionType;
import com.zenrivo.easysquare.data.forms.GalleryField;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.data.onboarding.VerificationMethodsResponse;
import com.zenrivo.easysquare.editsession.FormSummaryFactory;
import com.zenrivo.easysquare.editsession.UrlHandler;
import com.zenrivo.easysquare.usecases.box.FormActivity;
import com.zenrivo.easysquare.usecases.common.EasysquareBrowser;
import com.zenrivo.easysquare.usecases.common.PDFActivity;
import com.zenrivo.easysquare.usecases.onboarding.OnBoardingActivity;
import com.zenrivo.easysquare.usecases.onboarding.deleteaccount.DeleteAccountActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.ActivateUserActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.ConfirmationActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.FscErrorActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.FscQrReaderActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.InputFSCActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.LoginActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.LogoutActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.PasswordChangeActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.ProfileActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.RegistrationActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.RequestFSCActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.RequestFSCVerificationMethodActivity;
import com.zenrivo.easysquare.usecases.onboarding.user.TermsAndPrivacyActivity;
import com.zenrivo.easysquare.usecases.service.StaggeredServicesActivity;
import com.zenrivo.easysquare.usecases.service.video.VideoViewActivity;

import java.util.Objects;

public class IntentUtils {

    /**
     * s_update is set to true here, as in getRootTileActivityIntent. data may be null, which is
     * how DeepQueryHandler calls it.
     */
    public static Intent getOnBoardingActivityIntent(Uri data) {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", OnBoardingActivity.class.getName());
        // Together these three flags discard every activity already in the task, so onboarding
        // becomes the root of a fresh task and back cannot return to the screen that launched it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("s_update", true);
        intent.setData(data);
        return intent;
    }

    /**
     * The URL becomes the intent's data. No flags are set, so login is pushed on top of the
     * current task.
     */
    public static Intent getLoginActivityIntent(Uri url) {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", LoginActivity.class.getName());
        intent.setData(url);
        return intent;
    }

    /**
     * uri must not be null, since toString() is called on it. The receiver gets it as a String
     * extra named uri, not as the data URI.
     */
    public static Intent getVideoViewIntent(Uri uri) {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", VideoViewActivity.class.getName());
        intent.putExtra("uri", uri.toString());
        return intent;
    }

    public static Intent getDeleteActivityIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", DeleteAccountActivity.class.getName());
        return intent;
    }

    public static Intent getLogoutActivityIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", LogoutActivity.class.getName());
        return intent;
    }

    public static Intent getRegistrationActivityIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", RegistrationActivity.class.getName());
        return intent;
    }

    /**
     * The arrays are stored as String[] and boolean[] extras. jumpTo, which may be null, becomes
     * the data URI.
     */
    public static Intent getTermsAndPrivacyIntent(
            String[] termsAndPrivacyStrings, boolean[] termsAndPrivacyBooleans, Uri jumpTo) {
        Intent intent = new Intent();
        intent.setData(jumpTo);
        intent.putExtra("terms_strings", termsAndPrivacyStrings);
        intent.putExtra("terms_booleans", termsAndPrivacyBooleans);
        intent.setClassName("com.easysquare.live.professional", TermsAndPrivacyActivity.class.getName());
        return intent;
    }

    /**
     * The useremail array is stored under the verifi_info key, not under a key named after the
     * parameter.
     */
    public static Intent getActivateUserActivity(Uri data, String[] useremail) {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", ActivateUserActivity.class.getName());
        intent.putExtra("verifi_info", useremail);
        intent.setData(data);
        return intent;
    }

    /**
     * Same target as getRequestFSCActivityIntent, plus fsc_method and fsc_countries. The method
     * object can be put into the intent only because VerificationMethod is Parcelable or
     * Serializable, so any change to that type must keep that property.
     */
    public static Intent getRequestFSCWithMethodActivityIntent(
            final String fscXCS,
            final VerificationMethodsResponse.VerificationMethod method,
            final String countryLocations) {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", RequestFSCActivity.class.getName());
        intent.putExtra("fsc_xcs", fscXCS);
        intent.putExtra("fsc_method", method);
        intent.putExtra("fsc_countries", countryLocations);
        return intent;
    }

    public static Intent getRequestFSCActivityIntent(final String fscXCS) {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", RequestFSCActivity.class.getName());
        intent.putExtra("fsc_xcs", fscXCS);
        return intent;
    }

    public static Intent getRequestFSCVerificationMethodActivityIntent(
            final String fscXCS,
            final boolean verificationViaSMS,
            final boolean verificationViaEMail,
            final boolean verificationViaPostLetter) {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", RequestFSCVerificationMethodActivity.class.getName());
        intent.putExtra("fsc_xcs", fscXCS);
        // Each verification option is its own boolean extra. The put order differs from the
        // parameter order, which has no effect because extras are keyed.
        intent.putExtra("extra_verimeth_mail", verificationViaEMail);
        intent.putExtra("extra_verimeth_letter", verificationViaPostLetter);
        intent.putExtra("extra_verimeth_sms", verificationViaSMS);
        return intent;
    }

    public static Intent getRequestFscQrReaderIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", FscQrReaderActivity.class.getName());
        return intent;
    }

    /**
     * resultError travels as an int extra under extra_activation_result.
     */
    public static Intent getFscErrorIntent(int resultError) {
        Intent intent = new Intent();
        intent.putExtra("extra_activation_result", resultError);
        intent.setClassName("com.easysquare.live.professional", FscErrorActivity.class.getName());
        return intent;
    }

    public static Intent getInputFSCActivityIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", InputFSCActivity.class.getName());
        return intent;
    }

    public static Intent getProfileActivity() {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", ProfileActivity.class.getName());
        return intent;
    }

    public static Intent getPasswordChangeActivity(boolean goToRootView) {
        final Intent intent = new Intent();

        // Only when goToRootView is true does the intent clear the task and carry the goToRootView
        // extra. When it is false, neither the flags nor the extra are set, so the receiver sees
        // the extra as absent.
        if (goToRootView) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("goToRootView", true);
        }

        intent.setClassName("com.easysquare.live.professional", PasswordChangeActivity.class.getName());
        return intent;
    }

    public static Intent getConfirmationActivityIntent(
            final String title,
            final String text,
            final String icon) {
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", ConfirmationActivity.class.getName());
        intent.putExtra("c_ttl", title);
        intent.putExtra("c_txt", text);
        intent.putExtra("c_icn", icon);
        return intent;
    }

    /**
     * Differs from getRootTileActivityIntent only in passing s_update false and setting no flags,
     * so the services screen is stacked on the current task.
     */
    public static Intent getTileActivityIntent(final Uri data) {
        // inquiring to load data here from server or from cache only
        Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", StaggeredServicesActivity.class.getName());
        intent.putExtra("s_update", false);
        intent.setData(data);
        return intent;
    }

    public static Intent getRootTileActivityIntent(final Uri data) {
        // inquiring to load data here from server or from cache only
        Intent intent = new Intent();
        // Clears the task so the services screen becomes the new root, with s_update set to true.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName("com.easysquare.live.professional", StaggeredServicesActivity.class.getName());
        intent.putExtra("s_update", true);
        intent.setData(data);
        return intent;
    }

    public static Intent getPDFActivityIntent(
            final Uri uri,
            final boolean fromImprintUrl,
            final boolean forceDownloadPdf) {
        Intent intent = new Intent();
        // NEW_TASK allows this intent to be started from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.easysquare.live.professional", PDFActivity.class.getName());
        // extra_pdf_impressum receives fromImprintUrl, and extra_need_pdf_download receives
        // forceDownloadPdf.
        intent.putExtra("extra_pdf_impressum", fromImprintUrl);
        intent.putExtra("extra_need_pdf_download", forceDownloadPdf);
        intent.setData(uri);
        return intent;
    }

    public static Intent getActionViewIntent(final Uri uri, final boolean googleMaps) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Without googleMaps, the system resolves ACTION_VIEW against any app that handles the
        // URI. With it, the intent is pinned to one maps activity, and startActivity throws
        // ActivityNotFoundException if that app is not installed.
        if (googleMaps) {
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        }
        return intent;
    }

    public static Intent getInAppBrowserIntent(final Uri uri) {
        final Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", EasysquareBrowser.class.getName());
        intent.setData(uri);
        return intent;
    }

    public static Intent getCalendarIntent(final long startMilliseconds) {
        final Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, startMilliseconds);

        return new Intent(Intent.ACTION_VIEW).setData(builder.build());
    }

    /**
     * Pairs with DeepQueryHandler: data is the link it resolves, and fsc_xcs is forwarded by it to
     * ESQLinkUtil.getNavigationIntent.
     */
    public static Intent getDeepQueryHandlerIntent(final Uri data, final String fscXCS) {
        final Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", DeepQueryHandler.class.getName());
        intent.putExtra("fsc_xcs", fscXCS);
        intent.setData(data);
        return intent;
    }

    public static Intent getFormActivityIntent(final String serviceUuid,
                                               final String boxUuid,
                                               final boolean showMapFeature,
                                               final boolean isFullScreen,
                                               final Uri uri) {
        final Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", FormActivity.class.getName());
        // The service and box ids go under s_id and b_id, the same keys used by
        // getSignatureActivityIntent and getFormSummaryIntent. m_show and b_fs carry the map and
        // full-screen booleans.
        intent.putExtra("s_id", serviceUuid);
        intent.putExtra("b_id", boxUuid);
        intent.putExtra("m_show", showMapFeature);
        intent.putExtra("b_fs", isFullScreen);
        intent.setData(uri);
        return intent;
    }

    public static Intent getSignatureActivityIntent(final String serviceID,
                                                    final String boxID,
                                                    final String formID,
                                                    final String fieldUUID,
                                                    final String sessionID) {

        final Intent intent = new Intent();
        // getCanonicalName can return null, hence requireNonNull. For a top-level class it equals
        // getName, but for a nested class it would use a dot where the class name needs $.
        intent.setClassName("com.easysquare.live.professional", Objects.requireNonNull(SignatureActivity.class.getCanonicalName()));
        intent.putExtra("fieldUUID", fieldUUID);
        intent.putExtra("session_id", sessionID);
        intent.putExtra("s_id", serviceID);
        intent.putExtra("b_id", boxID);
        intent.putExtra("f_id", formID);

        return intent;
    }

    public static Intent getFormSummaryIntent(String formId, String serviceId, SummaryActionType.SummaryActionConfigurationOption formSummaryState_) {
        Intent intent = new Intent();
        // Opens FormActivity by form id (f_id) instead of box id, and b_fs is always true.
        intent.setClassName("com.easysquare.live.professional", FormActivity.class.getName());
        intent.putExtra("f_id", formId);
        intent.putExtra("s_id", serviceId);
        intent.putExtra("b_fs", true);
        // Only LONG maps to LONG; every other option maps to SHORT. formSummaryState_ must not be
        // null, because equals is called on it. The state is stored as its getValue() result
        // rather than as the enum itself.
        FormSummaryFactory.FormSummaryState state = formSummaryState_.equals(SummaryActionType.SummaryActionConfigurationOption.LONG) ? FormSummaryFactory.FormSummaryState.LONG : FormSummaryFactory.FormSummaryState.SHORT;
        intent.putExtra("form_summary_state",
                state.getValue());
        return intent;
    }

    public static Intent getSimpleMapActivityIntent(float latitude, float longitude) {
        Intent intent = new Intent();
        // The coordinates are stored as float extras under lon and lat.
        intent.putExtra("lon", longitude);
        intent.putExtra("lat", latitude);

        intent.setClassName("com.easysquare.live.professional", Objects.requireNonNull(SimpleMapActivity.class.getCanonicalName()));

        return intent;
    }

    /**
     * Opens a specific image from a list of images in an image view pager
     *
     * @param imageField Contains the list of images
     * @param image      Image which will be opened
     * @return Intent that can be used to start a new activity, or null
     */
    public static Intent getOpenImageOfImageFieldIntent(ImageField imageField, Image image, final UrlHandler urlHandler, final String sessionId) {
        // indexOf compares with equals. An image that is not in the field's list gives -1, and no
        // intent is returned.
        final int index = imageField.getImages().indexOf(image);
        if (index == -1) {
            return null;
        }
        // A gallery field that does not allow zoom never opens the pager.
        if (imageField instanceof GalleryField && !((GalleryField) imageField).canZoom()) {
            return null;
        }

        final String imageUrl = image.getUrl();
        // When the image has a URL and the UrlHandler reports that it handled it, that URL action
        // replaces the pager and null is returned. A null or empty URL skips the handler entirely.
        if (!TextUtils.isEmpty(imageUrl) && urlHandler.handleUrl(
                imageUrl, false, R.string.form_errorbutton1)) {
            return null;
        }

        // The index lets the pager start at the chosen image; for example, the third image in the
        // list gives index 2.
        return getImageViewPagerActivityIntent(imageField.getUuid(), index, sessionId);
    }

    public static Intent getImageViewPagerActivityIntent(final String fieldId, final int index, final String sessionID) {
        final Intent intent = new Intent();
        intent.setClassName("com.easysquare.live.professional", ImageViewPagerActivity.class.getName());
        // addFlags keeps any flags already on the intent, and there are none here. NEW_TASK allows
        // starting the intent from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fieldUUID", fieldId);
        // The image extra holds a position in the field's image list, not an image id.
        intent.putExtra("image", index);
        intent.putExtra("session_id", sessionID);

        return intent;
    }

}
