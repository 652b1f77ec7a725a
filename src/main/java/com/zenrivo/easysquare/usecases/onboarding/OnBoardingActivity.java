/*
 * Decides where the app goes when it starts without a signed-in session, and otherwise shows a
 * swipeable intro pager whose last page is the main onboarding page. After service data loads,
 * updateServiceData picks a path: an entry link is handled by startFromLinkEntry, a stored account
 * is signed in again by reAuthenticateAndProceed, and with neither the pager is built by initView.
 * Link handlers change the server base URL, run a demo login, verify an email address or activate
 * an account, and each ends by opening another activity or falling back to the pager. The
 * activity's view model keeps the pager adapter, page count and current page, so a recreated
 * activity can restore the position.
 */
package com.zenrivo.easysquare.usecases.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;
import com.zenrivo.easysquare.BuildConfig;
import com.zenrivo.easysquare.DrawerActivity;
import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.OkSingleton;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.data.onboarding.BrandSettings;
import com.zenrivo.easysquare.data.onboarding.VerifyInformation;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.database.roomdatabase.AppDatabase;
import com.zenrivo.easysquare.microsoft.intune.authentication.MSALUtil;
import com.zenrivo.easysquare.microsoft.intune.authentication.MSAuthCallback;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.usecases.onboarding.developermode.DeveloperModeActivity;
import com.zenrivo.easysquare.usecases.onboarding.viewmodel.OnBoardingViewModel;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;
import com.zenrivo.easysquare.util.ESQLinkUtil;
import com.zenrivo.easysquare.util.FileUtils;
import com.zenrivo.easysquare.util.ServerBrandConfig;
import com.zenrivo.easysquare.util.Utils;

import io.realm.RealmConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.Request;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class OnBoardingActivity extends DrawerActivity {
    /**
     * Shared account manager singleton, used directly by the single-sign-on branch of
     * reAuthenticateAndProceed; other paths reach accounts through mainViewModel.
     */
    private ESQAccountManager accountManager = ESQAccountManager.getInstance();
    /**
     * One-element MSAL scope array read from a string resource; it is passed to both the silent
     * and the interactive token requests.
     */
    private String[] scopes = {EasysquareApplication.getInstance().getString(R.string.msal_scopes)};

    /**
     * Pager pages in display order: the intro fragments first and the main onboarding fragment
     * last. initPager fills it.
     */
    public ArrayList<Fragment> arrayList;
    CircleIndicator indicator;
    private ViewPager introViewPager;
    /**
     * Survives activity recreation as a ViewModel, so the adapter, page count and last scrolled
     * page outlive a rotation.
     */
    public OnBoardingViewModel onBoardingViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        progressBar = findViewById(R.id.progress_bar);

        // With no entry link and a stored account, updateServiceData will take the
        // re-authentication path instead of building the pager, so the spinner is hidden here.
        if (mainViewModel.getEntryUri() == null && mainViewModel.getAccountManager().getCurrentAccount() != null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        onBoardingViewModel = ViewModelProviders.of(this).get(OnBoardingViewModel.class);
    }


    @Override
    protected void updateServiceData(ServiceListData sld) {
        super.updateServiceData(sld);
        if (mainViewModel.getEntryUri() != null) {
            startFromLinkEntry();
        } else {
            if (mainViewModel.getAccountManager().getCurrentAccount() != null) {
                reAuthenticateAndProceed(mainViewModel.getAccountManager().getCurrentAccount());
            } else {
                initView(null);
            }
        }
    }

    @Override
    protected void initView(@Nullable View view) {
        introViewPager = findViewById(R.id.pager);
        if (introViewPager != null) {
            if (introViewPager.getAdapter() == null) {
                initPager();
            } else {
                // The cast holds because initPager always adds OnBoardingMainFragment as the last
                // page, at index pageCount - 1.
                OnBoardingMainFragment fragment = (OnBoardingMainFragment)onBoardingViewModel.getAdapter().getItem(onBoardingViewModel.getPageCount() - 1);
                fragment.updateButtonStates();
            }
        }
        // Every fallback path ends here, so the spinner is always hidden once the pager is shown.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Creates one intro fragment per configured intro page plus the main page, and attaches them
     * to the pager. On later starts it skips past the intro.
     */
    private void initPager() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The extra page is the main page. For example, with 3 intro pages the count is 4, intro
        // fragments get indices 0 to 2, and the main fragment sits at index 3.
        onBoardingViewModel.setPageCount(getResources().getInteger(R.integer.nrOfIntroPages) + 1);
        arrayList = new ArrayList<>();
        for (int i = 0; i < onBoardingViewModel.getPageCount() - 1; i++) {
            arrayList.add(new OnBoardingIntroFragment(i));
        }

        arrayList.add(new OnBoardingMainFragment());
        onBoardingViewModel.setAdapter(new OnBoardingAdapter(getSupportFragmentManager(), arrayList));
        introViewPager.setAdapter(onBoardingViewModel.getAdapter());

        // The dot indicator is wired up only when there is more than one page. With no intro
        // pages, indicator stays null, and the drawer listener checks for that.
        if (onBoardingViewModel.getPageCount() > 1) {
            indicator = findViewById(R.id.indicator);
            indicator.setViewPager(introViewPager);
        }

        // "is_first_start" defaults to true and is not written in this class, so until something
        // sets it to false the pager starts at page 0. After that it returns to the saved page, or
        // to the main page when the saved page is 0.
        if (!prefs.getBoolean("is_first_start", true)) {
            if (onBoardingViewModel.getCurrentPage() != 0) {
                introViewPager.setCurrentItem(onBoardingViewModel.getCurrentPage());
            } else {
                introViewPager.setCurrentItem(onBoardingViewModel.getAdapter().getCount()-1);
            }
        }
    }

    /**
     * Runs the parent class's drawer setup, because this class overrides initView for the pager.
     * It then links the pager and the drawer. The listeners are added only when introViewPager has
     * already been found, which means initView must have run first.
     */
    protected void initDrawerForFragment(@Nullable View view) {
        super.initView(view);

        disableScrollingForLanding();

        if (drawer != null && introViewPager != null) {
            introViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The position is stored on every scroll callback, not only on selection, so
                    // initPager can restore it after recreation.
                    onBoardingViewModel.setCurrentPage(position);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Any pager drag or settle closes an open end-side drawer, so the drawer and
                    // page swipes never show at the same time.
                    if (drawer != null && drawer.isDrawerOpen(GravityCompat.END)) {
                        drawer.closeDrawer(GravityCompat.END);
                    }
                }
            });

            drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
                // Flips on each STATE_SETTLING transition, so it tracks the drawer's direction by
                // counting settles rather than by reading the drawer's state.
                boolean isOpen = false;

                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                    // The dots are hidden only while the flag is set. onDrawerClosed shows them
                    // again in every case.
                    if (indicator != null && isOpen) {
                        indicator.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {

                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    if (indicator != null) {
                        indicator.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    if (newState == DrawerLayout.STATE_SETTLING) {
                        isOpen = !isOpen;
                    }
                }
            });
        }

    }

    /**
     * Routes an entry link by its type. Login and registration links sign out the current account
     * before opening their screens, so the new flow never runs alongside an old session.
     */
    private void startFromLinkEntry() {
        ESQLinkUtil.LinkEntryType entrytype = ESQLinkUtil.getAppEntryType(mainViewModel.getEntryUri());
        // The demologin flag is read here but only used in the default branch.
        boolean demologin = mainViewModel.getEntryUri().getBooleanQueryParameter("demologin", false);

        switch (entrytype) {
            case login:
                mainViewModel.getAccountManager().logoutCurrentAccount();
                startActivityWithoutAnimation(IntentUtils.getLoginActivityIntent(mainViewModel.getEntryUri()));
                break;
            case registration:
                mainViewModel.getAccountManager().logoutCurrentAccount();
                startActivityWithoutAnimation(IntentUtils.getRegistrationActivityIntent());
                break;
            case debugmode:
                startActivityWithoutAnimation(new Intent(OnBoardingActivity.this, DeveloperModeActivity.class));
                break;
            case changebaseurl:
                startBaseUrl();
                break;
            case verifi:
                startVerify();
                break;
            case useractivate:
                startActivationOldBehaviour();
                break;
            default:
                // For any other link type, a signed-in account takes precedence over demologin. A
                // recognised type with no dedicated branch opens login with the link. Only an
                // unknown type with neither of these falls back to the pager.
                ESQAccount currentAccount = mainViewModel.getAccountManager().getCurrentAccount();
                if (currentAccount != null) {
                    reAuthenticateAndProceed(currentAccount);
                } else if (demologin) {
                    startDemoLogin();
                } else if (entrytype != ESQLinkUtil.LinkEntryType.unknown){
                    startActivityWithoutAnimation(IntentUtils.getLoginActivityIntent(mainViewModel.getEntryUri()));
                } else {
                    initView(null);
                }
                break;
        }
    }

    /**
     * Signs in again with a stored account. With connectivity, it uses either MSAL single sign-on
     * or the stored username and online password, depending on a boolean resource. Without
     * connectivity, it accepts the account locally when its stored online password passes
     * isPasswordValid.
     */
    private void reAuthenticateAndProceed(ESQAccount accountReauth) {
        if (mainViewModel.hasConnectivity()) {
            if (getResources().getBoolean(R.bool.useMicrosoftLogin)) {
                // The MSAL path runs on a newly started thread. Its callbacks and the nested
                // server call therefore do not start on the UI thread that invoked this method.
                new Thread(()-> {
                    Timber.i("Starting silent auth");
                    try {
                        // The account id is taken from the manager's current account rather than
                        // from the accountReauth parameter.
                        String accountId = mainViewModel.getAccountManager().getCurrentAccount().getAccountId();
                        MSALUtil.acquireTokenSilent(EasysquareApplication.getInstance().getApplicationContext(), accountId, scopes, new AuthenticationCallback() {
                            @Override
                            public void onSuccess(IAuthenticationResult authenticationResult) {
                                String authUrl = APIConstants.currentEasysquareServerUrl() + APIConstants.AUTHENTICATE_PATH_SEGMENT;
                                // The server request sends the ID token from the silent MSAL
                                // result, together with the configured client id and a fixed login
                                // scope string.
                                EasySquareCall loginCall = new EasySquareCallBuilder()
                                        .addFcmToken()
                                        .paramForMsSSO(EasysquareApplication.getInstance().getString(R.string.azure_client_id), "%2FPROREX%2FOAUTH_SCOPE_LOGIN", authenticationResult.getAccount().getIdToken())
                                        .build();
                                RestClient.getInstance().getApi().authenticate(authUrl, loginCall.getParameters(), loginCall.headerFields()).enqueue(new Callback<AuthenticationResponse>() {
                                    @Override
                                    public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                                        AuthenticationResponse authenticationResponse = null;

                                        if (response.code() == 200) {
                                            authenticationResponse = response.body();
                                        } else if (response.code() == 401) {
                                            // A 401 still carries a message in its error body, so
                                            // the body is converted to an AuthenticationResponse
                                            // and the warning screen can show it. Any other status
                                            // leaves the response null, and nothing further
                                            // happens in this callback.
                                            authenticationResponse = accountManager.convertErrorBodyToAuthenticateResponse(response.errorBody());
                                        }

                                        if (authenticationResponse != null) {
                                            Uri jumpto = mainViewModel.getEntryUri();

                                            // A jumpto target from the server overrides the one
                                            // from the entry link.
                                            if (authenticationResponse.getJumpto() != null) {
                                                jumpto = authenticationResponse.getJumpto();
                                            }

                                            switch (response.code()) {
                                                case 200:
                                                    ESQAccount existingAccount = accountManager.accountWithUsername(accountReauth.getUsername(), null);
                                                    existingAccount.setLanguageCode(EasySquareCallBuilder.getLanguageCode());
                                                    // On success the account stores the ID token in its
                                                    // password field, and the app opens the root tile
                                                    // screen.
                                                    existingAccount.setPassword(authenticationResult.getAccount().getIdToken());
                                                    accountManager.setCurrentAccount(existingAccount);
                                                    startActivityWithoutAnimation(IntentUtils.getRootTileActivityIntent(jumpto));
                                                    break;
                                                case 401:
                                                    String title = OnBoardingActivity.this.getResources().getString(R.string.confirmation_txttitle_3);
                                                    startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(title, authenticationResponse.getMessageText(), "warning"));
                                                    break;
                                            }
                                        }
                                    }


                                    @Override
                                    public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                                        Timber.e(t);
                                        initView(null);
                                    }
                                });
                            }

                            @Override
                            public void onError(MsalException exception) {
                                // When silent token acquisition reports an error, the code falls
                                // back to interactive sign-in through MSAL, with the Intune MAM
                                // enrollment manager passed to the callback.
                                MAMEnrollmentManager mamEnrollmentManager = MAMComponents.get(MAMEnrollmentManager.class);
                                try {
                                    MSALUtil.acquireToken(OnBoardingActivity.this, scopes, null, new MSAuthCallback(OnBoardingActivity.this, mamEnrollmentManager));
                                } catch (MsalException | InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } catch (MsalException | InterruptedException e) {
                        // The same interactive fallback is used when the silent call itself
                        // throws.
                        Timber.e(e, OnBoardingActivity.this.getString(R.string.err_auth), Level.SEVERE);
                        MAMEnrollmentManager mamEnrollmentManager = MAMComponents.get(MAMEnrollmentManager.class);
                        try {
                            MSALUtil.acquireToken(OnBoardingActivity.this, scopes, null, new MSAuthCallback(OnBoardingActivity.this, mamEnrollmentManager));
                        } catch (MsalException | InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
            } else {
                // This path posts the username and online password as a form body to the account's
                // own authentication server, together with the FCM token parameters.
                String authUrl = accountReauth.getAuthenticationServerUrl() + APIConstants.AUTHENTICATE_PATH_SEGMENT;

                EasySquareCall loginCall = new EasySquareCallBuilder()
                        .addFcmToken()
                        .build();

                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put(APIConstants.Parameter.USERNAME.toString(), accountReauth.getUsername());
                params.put(APIConstants.Parameter.PASSWORD.toString(), accountReauth.getOnlinePassword());

                String requestBody = Utils.getBodyStringFromMap(params);

                RestClient.getInstance()
                        .getApi()
                        .authenticate(authUrl, loginCall.getParameters(), Utils.createRequestBody(requestBody), loginCall.headerFields()).enqueue(new Callback<AuthenticationResponse>() {
                    @Override
                    public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {

                        AuthenticationResponse authenticationResponse = null;

                        if (response.code() == 200) {
                            authenticationResponse = response.body();
                        } else if (response.code() == 401) {
                            // As in the single-sign-on path, a 401 error body is converted so that
                            // its flags and message can be read. Any other status skips straight
                            // to initView below.
                            authenticationResponse = mainViewModel.getAccountManager().convertErrorBodyToAuthenticateResponse(response.errorBody());
                        }

                        if (authenticationResponse != null) {
                            Uri jumpto;

                            if (authenticationResponse.getJumpto() != null) {
                                jumpto = authenticationResponse.getJumpto();
                            } else {
                                jumpto = mainViewModel.getEntryUri();
                            }

                            switch (response.code()) {
                                case 200:
                                    mainViewModel.getAccountManager().setCurrentAccount(accountReauth);
                                    startActivityWithoutAnimation(IntentUtils.getRootTileActivityIntent(jumpto));
                                    // Returns so that the pager fallback at the end of onResponse
                                    // does not run after navigation.
                                    return;

                                case 401:
                                    // Any 401 signs the account out. Only when terms or privacy
                                    // acceptance is pending does it go to the terms screen;
                                    // otherwise it falls through to the pager.
                                    mainViewModel.getAccountManager().logoutCurrentAccount();

                                    if (authenticationResponse.shouldShowAcceptTerms() || authenticationResponse.shouldShowAcceptPrivacy()) {
                                        // Credentials and the registration id are handed to the
                                        // terms screen so it can retry the login. The flag array
                                        // lists privacy first and terms second.
                                        startActivityWithoutAnimation(IntentUtils.getTermsAndPrivacyIntent(
                                                new String[]{accountReauth.getUsername(), accountReauth.getOnlinePassword(), authenticationResponse.getRegid()},
                                                new boolean[]{authenticationResponse.shouldShowAcceptPrivacy(), authenticationResponse.shouldShowAcceptTerms()},
                                                jumpto));
                                        finish();
                                        return;
                                    }

                                    break;
                            }
                        }

                        initView(null);
                    }

                    @Override
                    public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                        // A network failure is treated like being offline: the account is kept
                        // only if its stored online password is present and valid, otherwise the
                        // pager is shown.
                        if (accountReauth.getOnlinePassword() != null && accountReauth.isPasswordValid(accountReauth.getOnlinePassword())) {
                            mainViewModel.getAccountManager().setCurrentAccount(accountReauth);
                            startActivityWithoutAnimation(IntentUtils.getRootTileActivityIntent(mainViewModel.getEntryUri()));
                        } else {
                            initView(null);
                        }
                    }
                });
            }
        } else {
            // Offline sign-in never contacts the server. It relies entirely on the locally checked
            // online password and uses the entry link as the jump target.
            if (accountReauth.getOnlinePassword() != null && accountReauth.isPasswordValid(accountReauth.getOnlinePassword())) {
                mainViewModel.getAccountManager().setCurrentAccount(accountReauth);
                startActivityWithoutAnimation(IntentUtils.getRootTileActivityIntent(mainViewModel.getEntryUri()));
            } else {
                initView(null);
            }
        }
    }

    /**
     * Activates an account through the legacy activation URL in the entry link. On success, the
     * activation screen gets the now-current account's username, registration id and server URL.
     */
    private void startActivationOldBehaviour() {
        mainViewModel.getAccountManager().activateAccountWithOldActivationURL(mainViewModel.getEntryUri(), new ESQCallback<AuthenticationResponse>() {
            @Override
            public void onResponse(AuthenticationResponse authenticationResponse) {
                ESQAccount account = mainViewModel.getAccountManager().getCurrentAccount();

                // When no current account exists after the call, nothing is opened and the
                // activity stays as it is.
                if (account != null) {
                    String[] userdata = {account.getUsername(), account.getRegId(), account.getAuthenticationServerUrl()};

                    Uri jumpto = null;

                    if (authenticationResponse != null) {
                        jumpto = authenticationResponse.getJumpto();
                    }

                    startActivityWithoutAnimation(IntentUtils.getActivateUserActivity(jumpto, userdata));

                    finish();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                initView(null);
            }
        });
    }

    /**
     * Switches the server base URL from the link's "baseurl" query parameter. This happens only
     * with no signed-in account and only when the URL's host matches a whitelisted domain. On a
     * match it stores the URL, fetches brand settings and shows the success confirmation.
     */
    private void startBaseUrl() {
        ESQAccount currentAccount = mainViewModel.getAccountManager().getCurrentAccount();
        // The default error message covers two cases: a signed-in account, and a host that matches
        // no whitelist entry. Message 2 is used only when nobody is signed in and no host could be
        // parsed.
        int errorResID = R.string.confirmation_errorbaseurl1;
        String baseurl = mainViewModel.getEntryUri().getQueryParameter("baseurl");

        Uri uri = null;

        if (baseurl != null) {
            uri = Uri.parse(baseurl);
        }
        String host = null;
        if (uri != null) {
            host = uri.getHost();
        }

        if (currentAccount == null && host != null) {
            // The first matching whitelist entry wins, and the return below stops the error
            // confirmation at the end of the method.
            for (String url : BuildConfig.baseUrlWhitelist) {
                if (hostMatchesDomain(host, url)) {
                    SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(EasysquareApplication.getInstance().getBaseContext()).edit();
                    preferencesEditor.putString("userserver", baseurl);
                    // apply() writes the preference asynchronously, without waiting for disk.
                    preferencesEditor.apply();

                    File realmPath = FileUtils.getAppDataPath();
                    RealmConfiguration config = null;
                    // The Realm configuration is built only when an app data path exists. It is
                    // used only as a condition for saving brand settings, not to open a Realm
                    // here.
                    if (realmPath != null) {
                        config = new RealmConfiguration.Builder()
                                .directory(realmPath)
                                .deleteRealmIfMigrationNeeded()
                                .compactOnLaunch((totalSize, usedSize) -> true)
                                .allowWritesOnUiThread(true)
                                .build();
                    }
                    // Copied into an effectively final local so the callback below can capture it.
                    RealmConfiguration finalConfig = config;

                    String brandSettingsUrl = APIConstants.currentEasysquareServerUrl() + APIConstants.BRAND_SETTINGS_URL;

                    EasySquareCall easySquareCall = new EasySquareCallBuilder().build();
                    RestClient.getInstance()
                        .getApi()
                        .getBrandSettings(brandSettingsUrl, easySquareCall.getParameters(), easySquareCall.headerFields())
                        .enqueue(new Callback<BrandSettings>() {
                            @Override
                            public void onResponse(Call<BrandSettings> call,
                                                   Response<BrandSettings> response) {
                                BrandSettings brandSettings = response.body();
                                if (brandSettings != null && finalConfig != null) {
                                    // Brand settings are written to the Room database on a
                                    // single-thread executor, because Room rejects queries on the
                                    // main thread by default. The same task then copies four
                                    // settings into the ServerBrandConfig singleton.
                                    Executor brandingExecutor = Executors.newSingleThreadExecutor();
                                    brandingExecutor.execute(()-> {
                                        AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                                        db.brandSettingsDao().insertBrandSettings(brandSettings);
                                        ServerBrandConfig.getInstance().regMethod = brandSettings.getRegMethod();
                                        ServerBrandConfig.getInstance().phoneNumberEditable = brandSettings.isPhoneNumberEditable();
                                        ServerBrandConfig.getInstance().allowAccountDeletion = brandSettings.isAllowDeleteAccount();
                                        ServerBrandConfig.getInstance().msTenantId = brandSettings.getMsTenantId();
                                    });
                                }
                                // The success confirmation is shown whether or not brand settings
                                // arrived. The stored URL change stands either way.
                                String title = null;
                                String msg = OnBoardingActivity.this.getString(R.string.confirmation_successbaseurl);
                                String mode = "checkmark-b";
                                startActivityWithoutAnimation(IntentUtils.getConfirmationActivityIntent(title, msg, mode));
                            }

                            @Override
                            public void onFailure(Call<BrandSettings> call, Throwable t) {
                                Timber.e(t);
                                String title = null;
                                // A failed brand-settings request still reports success, because
                                // the base URL has already been saved.
                                String msg = OnBoardingActivity.this.getString(R.string.confirmation_successbaseurl);
                                String mode = "checkmark-b";
                                startActivityWithoutAnimation(IntentUtils.getConfirmationActivityIntent(title, msg, mode));
                            }
                        });

                    return;
                }
            }
        } else if (currentAccount == null) {
            errorResID = R.string.confirmation_errorbaseurl2;
        }

        startActivityWithoutAnimation(IntentUtils.getConfirmationActivityIntent(null, getString(errorResID), "warning"));
    }

    /**
     * Compares case-insensitively. A domain with a leading dot matches only subdomains, while a
     * plain domain matches itself or any subdomain. For example, with "example.com", the hosts
     * "API.Example.com" and "example.com" match but "badexample.com" does not; with
     * ".example.com", the bare host "example.com" does not match. A null or empty domain never
     * matches.
     */
    private static boolean hostMatchesDomain(String host, String domain) {
        if (domain == null || domain.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            return h.endsWith(d);
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * Signs in with demo credentials from string resources, against the server URL of the demo
     * account that the account manager returns for that username.
     */
    private void startDemoLogin() {
        String username = getString(R.string.demoUser);
        String password = getString(R.string.demoPassword);

        ESQAccount demoAccount = mainViewModel.getAccountManager().accountWithUsername(username, null);

        String authUrl = demoAccount.getAuthenticationServerUrl() + APIConstants.AUTHENTICATE_PATH_SEGMENT;

        EasySquareCall loginCall = new EasySquareCallBuilder()
                .addFcmToken()
                .build();

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(APIConstants.Parameter.USERNAME.toString(), demoAccount.getUsername());
        params.put(APIConstants.Parameter.PASSWORD.toString(), password);

        String requestBody = Utils.getBodyStringFromMap(params);

        RestClient.getInstance()
                .getApi()
                .authenticate(authUrl, loginCall.getParameters(), Utils.createRequestBody(requestBody), loginCall.headerFields()).enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {

                AuthenticationResponse authenticationResponse = response.body();

                switch (response.code()) {
                    case 200:
                        // The password is stored only after the server accepts it, and only then
                        // does the demo account become current.
                        demoAccount.setPassword(password);
                        mainViewModel.getAccountManager().setCurrentAccount(demoAccount);

                        Uri jumpto;

                        // When a body exists, its jumpto is used even if it is null. The entry
                        // link is used only when there is no body.
                        if (authenticationResponse != null) {
                            jumpto = authenticationResponse.getJumpto();
                        } else {
                            jumpto = mainViewModel.getEntryUri();
                        }

                        startActivityWithoutAnimation(IntentUtils.getRootTileActivityIntent(jumpto));
                        break;
                    // Any status other than 200, including 401, just shows the pager.
                    default:
                        initView(null);
                        break;
                }
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                initView(null);
            }
        });
    }

    /**
     * Handles an email verification link. With an "old mail" parameter, the signed-in user must
     * match it case-insensitively, and the link is a mail change when it also carries a
     * registration id. Without that parameter, nobody may be signed in. The link URL itself is
     * then fetched.
     */
    private void startVerify() {
        ESQAccount currentAccount = mainViewModel.getAccountManager().getCurrentAccount();
        String oldmail = mainViewModel.getEntryUri().getQueryParameter(APIConstants.Parameter.OLD_MAIL.toString());
        boolean mailChange = false;

        if (oldmail != null) {
            if (currentAccount == null) {
                //receiver is not logged in
                startActivityWithoutAnimation(IntentUtils.getConfirmationActivityIntent(null, getString(R.string.confirmation_errorverifi1), "warning"));
                return;
            } else if (!oldmail.equalsIgnoreCase(currentAccount.getUsername())) {
                startActivityWithoutAnimation(IntentUtils.getConfirmationActivityIntent(null, getString(R.string.confirmation_errorverifi2), "warning"));
                return;
            } else {
                mailChange = mainViewModel.getEntryUri().getQueryParameter(APIConstants.Parameter.REG_ID.toString()) != null;
            }
        } else if (currentAccount != null) {
            startActivityWithoutAnimation(IntentUtils.getConfirmationActivityIntent(null, getString(R.string.confirmation_errorverifi3), "warning"));
            return;
        }

        // The verification request is a plain GET of the entry URI, sent through the shared OkHttp
        // client with a fixed User-Agent header.
        Request.Builder builder = new Request.Builder().url(mainViewModel.getEntryUri().toString()).header("User-Agent", "easysquare/android");
        // Copied into a final local so the callback can read it. currentAccount is captured the
        // same way, and it is non-null whenever this flag is true.
        boolean finalMailChange = mailChange;

        OkSingleton.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                // A transport failure signs out any account and shows the registration error
                // confirmation.
                mainViewModel.getAccountManager().logoutCurrentAccount();
                startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(null, getString(R.string.confirmation_errorregistration), "warning"));
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) {
                try {
                    String responseString = null;
                    if (response.body() != null) {
                        // The body can be read only once, so it is stored as a string before
                        // either branch parses it.
                        responseString = response.body().string();
                    }

                    if (response.code() == 200) {
                        VerifyInformation info = EasysquareApplication.getSerializer().read(VerifyInformation.class, responseString);

                        // The validation result is computed even for a mail change, but that
                        // branch does not use it.
                        String validated = OnBoardingActivity.this.validate(info);

                        if (finalMailChange) {
                            String regid = mainViewModel.getEntryUri().getQueryParameter(APIConstants.Parameter.REG_ID.toString());
                            String profile_email = mainViewModel.getEntryUri().getQueryParameter(APIConstants.Parameter.PROFILE_EMAIL.toString());

                            // A confirmed mail change updates the signed-in account with the new
                            // profile email and registration id from the link, then shows the
                            // server's message.
                            currentAccount.updateAccountValues(profile_email, regid);

                            startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(null, info.getMessageText(), "checkmark-b"));
                        } else if (validated == null) {
                            // A valid verification opens the password change screen without the
                            // old-password field, passing the user, registration id and server URL
                            // from the server's answer, and then closes onboarding.
                            Intent i = IntentUtils.getPasswordChangeActivity(true);
                            i.putExtra("v_showold", false);
                            i.putExtra("v_username", info.user);
                            i.putExtra("v_regid", info.regid);
                            i.putExtra("v_serverurl", info.serverurl);

                            OnBoardingActivity.this.startActivityForwardAnimation(i);
                            OnBoardingActivity.this.finish();
                        }
                        else {
                            mainViewModel.getAccountManager().logoutCurrentAccount();
                            startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(null, validated, "warning"));
                        }
                    } else {
                        mainViewModel.getAccountManager().logoutCurrentAccount();

                        // A non-200 body is parsed as an AuthenticationResponse so its message can
                        // be shown. The title includes the HTTP status code through the format
                        // string.
                        AuthenticationResponse errorResponse = EasysquareApplication.getSerializer().read(AuthenticationResponse.class, responseString);
                        startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(String.format(OnBoardingActivity.this.getString(R.string.confirmation_errortitle), response.code()), errorResponse.getMessageText(), "warning"));
                    }
                } catch (Exception exc) {
                    mainViewModel.getAccountManager().logoutCurrentAccount();
                    startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(null, exc.getMessage(), "warning"));
                }
            }
        });
    }

    /**
     * Runs three checks in a fixed order (validity, type, then date) and returns the message for
     * the first one that fails. A null result means every check passed.
     */
    private String validate(VerifyInformation verifyInformation){
        if (!verifyInformation.isValid()) {
            return getString(R.string.confirmation_errorverifivalidate1);
        }
        else if (!verifyInformation.isTypeValid()){
            return getString(R.string.confirmation_errorverifivalidate2);
        }
        else if (!verifyInformation.isDateValid()){
            return getString(R.string.confirmation_errorverifivalidate3);
        } else {
            return null;
        }
    }
}
