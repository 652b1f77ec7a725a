/*
 * Shows and edits the current account's profile. initView finds the eight text fields and applies
 * the server brand flags for phone editing and the delete button. It then asks the account manager
 * for the profile, whose callback fills the fields and sets profileLoaded. saveProfileClicked
 * builds a new Profile from the fields, posts it to the edit-profile path of the account's
 * authentication server, and stores it on the account only after a 200. openDeleteAccountClicked
 * opens the delete screen.
 */
package com.zenrivo.easysquare.usecases.onboarding.user;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.zenrivo.easysquare.AuthenticatedBaseActivity;
import com.zenrivo.easysquare.ESQCallback;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.RestClient;
import com.zenrivo.easysquare.api.APIConstants;
import com.zenrivo.easysquare.api.EasySquareCall;
import com.zenrivo.easysquare.api.EasySquareCallBuilder;
import com.zenrivo.easysquare.data.onboarding.AuthenticationResponse;
import com.zenrivo.easysquare.data.onboarding.Profile;
import com.zenrivo.easysquare.database.ServiceListData;
import com.zenrivo.easysquare.usecases.navigation.IntentUtils;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.util.ServerBrandConfig;
import com.zenrivo.easysquare.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Shows the current account's profile (getprofile) and saves the edited fields (editprofile).
 */
public class ProfileActivity extends AuthenticatedBaseActivity {

    private TextInputEditText firstName;
    private TextInputEditText lastName;
    private TextInputEditText street;
    private TextInputEditText number;
    private TextInputEditText plz;
    private TextInputEditText place;
    private TextInputEditText phone;
    private TextInputEditText email;
    /**
     * Set once the profile request has succeeded; until then saving is ignored, so empty fields
     * are never sent over the stored profile.
     */
    private boolean profileLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_drawer_label_scroll, R.layout.content_profile);
        setTitle(R.string.menu_caption_profile);
        drawerViewModel.setShowDrawer(false);
    }

    @Override
    protected void updateServiceData(ServiceListData sld) {
        super.updateServiceData(sld);
        initView(null);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        // Returns at once while drawer is non-null, so the field lookups and the profile request
        // run only on calls made before it is set.
        if (drawer != null) {
            return;
        }
        super.initView(view);
        firstName = findViewById(R.id.textinputedittext_profile_first);
        lastName = findViewById(R.id.textinputedittext_profile_last);
        street = findViewById(R.id.textinputedittext_profile_street);
        number = findViewById(R.id.textinputedittext_profile_number);
        plz = findViewById(R.id.textinputedittext_profile_plz);
        place = findViewById(R.id.textinputedittext_profile_place);
        phone = findViewById(R.id.textinputedittext_profile_phone);
        email = findViewById(R.id.textinputedittext_profile_email);
        // Phone editing and delete-button visibility are applied before the account check, so they
        // take effect even without an account.
        phone.setEnabled(ServerBrandConfig.getInstance().phoneNumberEditable);
        findViewById(R.id.btn_profile_delete).setVisibility(ServerBrandConfig.getInstance().allowAccountDeletion ? View.VISIBLE : View.GONE);
        // Without an account no profile is requested and the fields stay empty.
        if (account == null) {
            return;
        }
        mainViewModel.getAccountManager().requestProfile(account, new ESQCallback<ESQAccount>() {
            @Override
            public void onResponse(ESQAccount esqAccount) {
                Profile profile = esqAccount.getProfile();
                firstName.setText(profile.getFirstName());
                lastName.setText(profile.getLastName());
                street.setText(profile.getStreet());
                number.setText(profile.getHouseNumber());
                plz.setText(profile.getZipCode());
                place.setText(profile.getCity());
                phone.setText(profile.getPhoneNumber());
                email.setText(profile.getEmail());
                profileLoaded = true;
            }

            @Override
            public void onFailure(String error) {
                // A failed request leaves profileLoaded false, so the save button does nothing on
                // this screen.
                Timber.e(error);
                showBasicDialog(null, error);
            }
        });
    }

    public void saveProfileClicked(View view) {
        if (account == null || !profileLoaded) {
            return;
        }
        hideSoftKeyboard();
        // Starts from a Profile built from the account's current one, or from an empty one, so the
        // account's own profile stays untouched until the server accepts the change.
        final Profile newProfile = account.getProfile() != null ? new Profile(account.getProfile()) : new Profile();
        newProfile.setFirstName(String.valueOf(firstName.getText()));
        newProfile.setLastName(String.valueOf(lastName.getText()));
        newProfile.setStreet(String.valueOf(street.getText()));
        newProfile.setHouseNumber(String.valueOf(number.getText()));
        newProfile.setZipCode(String.valueOf(plz.getText()));
        newProfile.setCity(String.valueOf(place.getText()));
        newProfile.setPhoneNumber(String.valueOf(phone.getText()));
        newProfile.setEmail(String.valueOf(email.getText()));

        EasySquareCall call = new EasySquareCallBuilder().addFcmToken().build();
        // The profile goes into the body, while query parameters and headers come from the builder
        // with the FCM token.
        String body = Utils.getBodyStringFromMap(new EasySquareCallBuilder().editProfile(newProfile).build().getParameters());
        RestClient.getInstance().getApi().authenticate(account.getAuthenticationServerUrl() + APIConstants.EDIT_PROFILE_PATH_SEGMENT,
                call.getParameters(), Utils.createRequestBody(body), call.headerFields()).enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                if (response.code() == 200) {
                    account.setProfile(newProfile);
                    // The full name is the first and last names joined by one space: "Ann" and
                    // "Lee" give "Ann Lee", and an empty last name leaves a trailing space.
                    account.setFullName(newProfile.getFirstName() + " " + newProfile.getLastName());
                    startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(null,
                            getString(R.string.profile_success), ConfirmationActivity.CHECKMARK_B));
                    finish();
                    return;
                }
                // A non-200 keeps the screen open with the edits in place and shows the server's
                // message.
                showBasicDialog(null, mainViewModel.getAccountManager().errorMessageOf(response));
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                // A network failure opens a warning screen without finishing this one, so the
                // edits are still there on return.
                startActivityForwardAnimation(IntentUtils.getConfirmationActivityIntent(null,
                        getString(R.string.confirmation_errorconnection), ConfirmationActivity.WARNING));
            }
        });
    }

    public void openDeleteAccountClicked(View view) {
        startActivityForwardAnimation(IntentUtils.getDeleteActivityIntent());
    }
}
