/*
 * Loads the current account's profile into observable form fields and sends those fields to the
 * account's authentication server in one of two ways. Construction runs init(), which requests the
 * profile asynchronously and sets isInit to true whether that request succeeds or fails, so
 * observers should wait for isInit before trusting the fields. sendFSCRequest posts a code request
 * and reports through the fscReq* LiveData fields. sendVerificationRequestWithProfile first saves
 * the edited profile, then sends a verification request, and reports through a
 * VerificationCallback. setVerification has to be called before the verification path, because its
 * service name becomes the body key.
 */
package com.zenrivo.easysquare.usecases.onboarding.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.data.onboarding.Profile;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.ServerBrandConfig;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.easysquare.util.formatter.EasysquareDateFormatter;

import java.util.HashMap;
import java.util.Map;

import org.threeten.bp.LocalDateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RequestFSCViewModel extends ViewModel {

    public MutableLiveData<Profile.Gender> title = new MutableLiveData<>();
    /**
     * Holds the enum constant's name() for the title, which is the form sendFSCRequest sends to
     * the server.
     */
    public MutableLiveData<String> titleString = new MutableLiveData<>();
    public MutableLiveData<String> firstName = new MutableLiveData<>();
    public MutableLiveData<String> lastName = new MutableLiveData<>();
    public MutableLiveData<String> birthDay = new MutableLiveData<>();
    public MutableLiveData<String> street = new MutableLiveData<>();
    public MutableLiveData<String> number = new MutableLiveData<>();
    public MutableLiveData<String> plz = new MutableLiveData<>();
    public MutableLiveData<String> place = new MutableLiveData<>();
    public MutableLiveData<String> phone = new MutableLiveData<>();
    public MutableLiveData<String> email = new MutableLiveData<>();

    /**
     * init sets this to true under the brand-config condition, and every profile load sets it to
     * true; nothing here sets it to false, so it stays null until one of those runs.
     */
    public MutableLiveData<Boolean> phoneNrEditable = new MutableLiveData<>();

    /**
     * Marks that the profile request has finished, not that it succeeded, since the failure branch
     * sets it to true as well.
     */
    public MutableLiveData<Boolean> isInit = new MutableLiveData<>();

    /**
     * After fscReqStarted, each request sets at most one of these three: success for HTTP 200, the
     * raw response for any other status, and the throwable's message for a transport failure.
     */
    public MutableLiveData<Boolean> fscReqSuccess = new MutableLiveData<>();
    public MutableLiveData<Response<AuthenticationResponse>> fscReqErrorResponse = new MutableLiveData<>();
    public MutableLiveData<String> fscReqFailure = new MutableLiveData<>();
    public MutableLiveData<Boolean> fscReqStarted = new MutableLiveData<>();

    private final Application application;
    private ESQAccount account;
    /**
     * Shared singleton, so the account fetched here is the manager's current account at
     * construction time.
     */
    private ESQAccountManager accountManager = ESQAccountManager.getInstance();
    private EasysquareDateFormatter formatter;
    private String xuClass;

    /**
     * Empty until setVerification runs, while verificationService stays null until then.
     */
    private String verificationString;
    private String verificationService;

    public RequestFSCViewModel(Application application, String xuClass) {
        this.application = application;
        this.xuClass = xuClass;
        this.verificationString = "";

        init();
    }

    /**
     * The service name becomes the single key of the verification body and the value becomes its
     * value.
     */
    public void setVerification(String service, String value) {
        this.verificationString = value;
        this.verificationService = service;
    }

    /**
     * The formatter is assigned before the constructor returns, so getBirthDate can use it even if
     * the profile callback arrives later.
     */
    private void init() {
        account = accountManager.getCurrentAccount();
        accountManager.requestProfile(account, new ESQCallback<ESQAccount>() {
            @Override
            public void onResponse(final ESQAccount esqAccount) {
                setProfileData(esqAccount.getProfile());
                isInit.setValue(true);
            }

            @Override
            public void onFailure(final String error) {
                isInit.setValue(true);
                Timber.e(error);
            }
        });

        if (!ServerBrandConfig.getInstance().phoneNumberEditable) {
            phoneNrEditable.setValue(true);
        }

        formatter = new EasysquareDateFormatter(application);
    }

    /**
     * Builds a one-entry body from the verification pair and posts it with a CSRF token header. It
     * reports success only for HTTP 200, so a 204 arrives as (false, 204), and a transport failure
     * arrives as (false, -1).
     */
    private void sendVerificationRequest(VerificationCallback verificationCallback) {
        EasySquareCall call = new EasySquareCallBuilder().addCsrfTokenHeader(true).build();

        Map<String, String> queryParams = new HashMap<>();
        queryParams.put(verificationService, verificationString);

        String body = Utils.getBodyStringFromMap(queryParams);
        String url = account.getAuthenticationServerUrl() + APIConstants.VERIFICATION_REQUEST_PATH_SEGMENT;

        Call<String> callField = RestClient
                .getInstance()
                .getApi()
                .verificationRequest(url, call.getParameters(), Utils.createRequestBody(body), call.headerFields());
        callField.enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Call<String> call, final Response<String> response) {
                verificationCallback.onVerficationResult(response.code() == 200, response.code());
            }

            @Override
            public void onFailure(final Call<String> call, final Throwable t) {
                verificationCallback.onVerficationResult(false, -1);
            }
        });
    }

    /**
     * Profile update and verification are chained: the verification request is sent only after the
     * server accepts the profile. A rejected update reports (false, status) and a transport
     * failure reports (false, -1). Requires a current account, since its profile is copied.
     */
    public void sendVerificationRequestWithProfile(VerificationCallback verificationCallback) {

        // The FCM token goes into the call's parameters and headers, while the profile fields come
        // from a separate builder and are encoded as the body.
        EasySquareCall call = new EasySquareCallBuilder().addFcmToken().build();

        // Edits a copy so the account's stored profile is replaced only once the server answers
        // 200. Field values are taken as they are, so fields never loaded are passed as null.
        final Profile newProfile = new Profile(account.getProfile());

        newProfile.setFirstName(firstName.getValue());
        newProfile.setLastName(lastName.getValue());
        newProfile.setStreet(street.getValue());
        newProfile.setCity(place.getValue());
        newProfile.setZipCode(plz.getValue());
        newProfile.setHouseNumber(number.getValue());
        newProfile.setPhoneNumber(phone.getValue());
        newProfile.setEmail(email.getValue());

        String body = Utils.getBodyStringFromMap(
                new EasySquareCallBuilder()
                        .editProfile(newProfile)
                        .build()
                        .getParameters());

        String url = account.getAuthenticationServerUrl() + APIConstants.EDIT_PROFILE_PATH_SEGMENT;
        Call<AuthenticationResponse> callField = RestClient
                .getInstance()
                .getApi()
                .authenticate(url, call.getParameters(), Utils.createRequestBody(body), call.headerFields());
        callField.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(final Call<AuthenticationResponse> call, final Response<AuthenticationResponse> response) {
                if (response.code() == 200 && RequestFSCViewModel.this.account != null) {
                    RequestFSCViewModel.this.account.setProfile(newProfile);

                    // Rebuilds the display name from the saved names, for example "Anna" and
                    // "Berg" give "Anna Berg".
                    RequestFSCViewModel.this.account.setFullName(newProfile.getFirstName() + " " + newProfile.getLastName());

                    sendVerificationRequest(verificationCallback);
                } else {
                    verificationCallback.onVerficationResult(false, response.code());
                }
            }

            @Override
            public void onFailure(final Call<AuthenticationResponse> call, final Throwable t) {
                verificationCallback.onVerficationResult(false, -1);
            }
        });
    }

    /**
     * Does nothing when there is no current account: no LiveData fires, not even fscReqStarted.
     * Otherwise it sets fscReqStarted before enqueuing, so observers see the start before any
     * result.
     */
    public void sendFSCRequest() {
        if (account != null) {
            fscReqStarted.setValue(true);

            EasySquareCall call = new EasySquareCallBuilder().build();

            // The body holds the username, title name, address, phone, server-formatted birthdate
            // and the xuClass given at construction; the email field is not sent on this path.
            String body = Utils.getBodyStringFromMap(
                    new EasySquareCallBuilder()
                            .requestFSC(
                                    account.getUsername(),
                                    titleString.getValue(),
                                    firstName.getValue(),
                                    lastName.getValue(),
                                    street.getValue(),
                                    number.getValue(),
                                    place.getValue(),
                                    plz.getValue(),
                                    phone.getValue(),
                                    formatter.getFormattedStringForServerBirthdate(getBirthDate()),
                                    xuClass)
                            .build()
                            .getParameters());

            String url = account.getAuthenticationServerUrl() + APIConstants.REQUEST_FSC_PATH_SEGMENT;

            Call<AuthenticationResponse> callField
                    = RestClient
                    .getInstance()
                    .getApi()
                    .authenticate(url, call.getParameters(), Utils.createRequestBody(body), call.headerFields());

            callField.enqueue(new Callback<AuthenticationResponse>() {
                @Override
                public void onResponse(final Call<AuthenticationResponse> call, final Response<AuthenticationResponse> response) {
                    if (response.code() == 200) {
                        fscReqSuccess.setValue(true);
                    } else {
                        Timber.e("Could not request code because of error = %d", response.code());
                        // Posts the whole Response so observers can read both the status code and
                        // the error body.
                        fscReqErrorResponse.setValue(response);
                    }
                }

                @Override
                public void onFailure(final Call<AuthenticationResponse> call, final Throwable t) {
                    // Throwable messages can be null, so observers may receive null here.
                    fscReqFailure.setValue(t.getMessage());
                }
            });
        }
    }

    /**
     * Requires a non-null title, because name() is called on it. The birthdate is stored as a
     * display string, which getBirthDate later parses back into a date.
     */
    private void setProfileData(Profile profile) {
        title.setValue(profile.getTitle());
        titleString.setValue(profile.getTitle().name());
        firstName.setValue(profile.getFirstName());
        lastName.setValue(profile.getLastName());
        birthDay.setValue(EasysquareDateFormatter.getPrettyDateStringFromServer(profile.getBirthDate()));
        street.setValue(profile.getStreet());
        number.setValue(profile.getHouseNumber());
        plz.setValue(profile.getZipCode());
        place.setValue(profile.getCity());

        phoneNrEditable.setValue(true);

        phone.setValue(profile.getPhoneNumber());
        email.setValue(profile.getEmail());
    }

    /**
     * An empty birthDay yields null, so the server birthdate is built from null. Any other value
     * is parsed by the formatter from the display form that setProfileData wrote.
     */
    public LocalDateTime getBirthDate() {
        return "".equals(birthDay.getValue()) ?
                null : formatter.getLocalDateTimeFromDateString(birthDay.getValue());
    }

    /**
     * success is true only when every request made returned HTTP 200, and code is -1 when a
     * request failed before any HTTP status was received.
     */
    public interface VerificationCallback {
        void onVerficationResult(boolean success, int code);
    }
}
