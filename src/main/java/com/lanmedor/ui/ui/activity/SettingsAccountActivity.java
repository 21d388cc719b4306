/*
 * Shows the user's account settings (nickname, email with a verified flag, phone, birthdate) from
 * stored user data, with rows that open edit screens and a delete-account action. onCreate fills
 * the rows, attaches listeners and registers result launchers; onClick launches an edit screen,
 * and on RESULT_OK the matching callback re-reads stored data and refreshes only that row.
 * Deleting runs onClick, then the confirm dialog, then onDeleteConfirmed, which sets requestTag
 * and sends a DELETE request; onSuccess checks that tag before clearing data and going to login.
 */
package com.lanmedor.ui.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.core.common.LanguageManager;
import com.lanmedor.core.common.Properties;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.enums.BEColorType;
import com.lanmedor.core.core.enums.LogType;
import com.lanmedor.core.core.interfaces.ResponseListener;
import com.lanmedor.core.data.model.UserModel;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.lanmedor.core.other.NavigatorRegistry;
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity;
import com.lanmedor.core.ui.customview.countrypicker.Country;
import com.lanmedor.ui.common.WindowHelper;
import com.google.gson.Gson;
import okhttp3.RequestBody;

import java.util.HashMap;

public class SettingsAccountActivity extends AppCompatEmbedActivity implements View.OnClickListener, ResponseListener {
    public ImageView closeButton, unverifiedEmailFlag;
    /**
     * Read from the "isBrand" intent extra, false when absent; when true, the username edit icon
     * and delete action are hidden and get no click listeners.
     */
    public boolean isBrand;
    public TextView userNameView, phoneView, deleteAccountView, emailView;
    public LinearLayout editEmailLayout, editUsernameLayout, editPhoneLayout, editBirthdayLayout;
    public Dialog confirmDialog;
    public ImageView editUsernameIcon;
    // Activity result launchers
    public ActivityResultLauncher<Intent> emailResultLauncher;
    public ActivityResultLauncher<Intent> phoneResultLauncher;
    public ActivityResultLauncher<Intent> usernameResultLauncher;
    public ActivityResultLauncher<Intent> birthdateResultLauncher;
    public String email;
    public TextView birthdateView;
    /**
     * Decides the birthdate display: when true the stored string is shown as is, otherwise it goes
     * through convertToMMDDYYYY; it is also passed to the birthdate edit screen.
     */
    public boolean isIndia;
    /**
     * Set only by updatePhoneView when the stored number resolves to a country, so it stays null
     * otherwise and the phone edit screen then gets no phone extras.
     */
    public String countryCode;
    /**
     * National part of the stored number. If getPhoneCode returns the code with its plus sign,
     * e.g. "+91" (length 3), substring(2) on "919876543210" drops the two code digits and leaves
     * "9876543210".
     */
    public String phone;
    public String userNickName;
    /**
     * Written just before the delete request and compared in onSuccess, so a success response is
     * only acted on for "users/delete".
     */
    public String requestTag;
    /**
     * Start of the delete request in epoch milliseconds, used by onSuccess for the latency log.
     */
    public long requestStartTime;
    public String birthdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.changeWindowStatusBarColor(this,com.lanmedor.core.R.color.colorWhite);
        setContentView(com.lanmedor.ui.R.layout.activity_settings_account);

        // Both the intent and its extras can be missing; isBrand then stays false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isBrand = getIntent().getExtras().getBoolean("isBrand", false);
        }

        // Local variable that shadows the phone field; the field is filled later by
        // updatePhoneView.
        String phone = Utility.getCurrentUserPhone(this);
        if (!TextUtils.isEmpty(phone)) {
            // The stored number is looked up with a leading "+". Without a stored number, or when
            // no country matches it, the device country code decides instead, so "IN" or "in" from
            // either source makes isIndia true.
            Country countryPhone = Country.getCountryForNumber(SettingsAccountActivity.this, "+" + phone);
            if(countryPhone!=null){
                isIndia = countryPhone.getNameCode().equalsIgnoreCase("in");
            }
            else
                isIndia = Utility.getDeviceCountryCode(SettingsAccountActivity.this).equalsIgnoreCase("in");
        }
        else
            isIndia = Utility.getDeviceCountryCode(SettingsAccountActivity.this).equalsIgnoreCase("in");
        closeButton = findViewById(com.lanmedor.ui.R.id.ivAccountClose);
        userNameView = findViewById(com.lanmedor.ui.R.id.tvUserName);
        phoneView = findViewById(com.lanmedor.ui.R.id.tvPhone);
        deleteAccountView = findViewById(com.lanmedor.ui.R.id.tvDeleteAccount);
        editEmailLayout = findViewById(com.lanmedor.ui.R.id.llEditEmailAddress);
        editUsernameLayout = findViewById(com.lanmedor.ui.R.id.llEditUsername);
        editBirthdayLayout = findViewById(com.lanmedor.ui.R.id.llEditBirthday);
        emailView = findViewById(com.lanmedor.ui.R.id.tvEmailAddress);
        birthdateView = findViewById(com.lanmedor.ui.R.id.tvBirthdate);
        unverifiedEmailFlag = findViewById(com.lanmedor.ui.R.id.ivUnverifiedEmailFlag);

        TextView editUsernameText = findViewById(com.lanmedor.ui.R.id.tvEditUsername);
        editUsernameIcon = findViewById(com.lanmedor.ui.R.id.ivEditUsername);
        ImageView editEmailIcon = findViewById(com.lanmedor.ui.R.id.ivEditEmail);

        editPhoneLayout = findViewById(com.lanmedor.ui.R.id.llEditPhone);

        if( isBrand ) {
            editUsernameIcon.setVisibility(View.GONE);
            deleteAccountView.setVisibility(View.GONE);
        }

        // With no app navigator registered the delete action is hidden, even for non-brand users.
        if(NavigatorRegistry.INSTANCE.getAppNavigator()==null)
            deleteAccountView.setVisibility(View.GONE);
        userNickName = Utility.getCurrentUserNickName(this);
        userNameView.setText("@"+userNickName);
        birthdate = Utility.getCurrentUserBirthdate(SettingsAccountActivity.this);
        // An empty birthdate leaves the text view as the layout defines it.
        if(!TextUtils.isEmpty(birthdate)){
            if(isIndia)
                birthdateView.setText(birthdate);
            else
            birthdateView.setText(Utility.convertToMMDDYYYY(birthdate));
        }
        // Besides styling the row, updateEmailView sets the email field that onClick passes to the
        // email edit screen.
        updateEmailView();
        updatePhoneView();
        closeButton.setOnClickListener(this);
        editEmailLayout.setOnClickListener(this);
        editBirthdayLayout.setOnClickListener(this);
        editPhoneLayout.setOnClickListener(this);
        // Brand accounts get no listener here, so taps on delete or username do nothing.
        if( !isBrand ) {
            deleteAccountView.setOnClickListener(this);
            editUsernameLayout.setOnClickListener(this);
        }
        // registerForActivityResult must run before the activity is started, so the launchers are
        // registered here in onCreate rather than on click.
        registerActivityResultLaunchers();

        // Tied to this activity's lifecycle, the callback only receives back presses while the
        // activity is at least started and is removed on destroy.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this));
    }

    /**
     * Email and phone results refresh their rows from stored user data; username results go to
     * onEmailEditResult and birthdate results to onBirthdateEditResult. A cancelled or failed edit
     * (any code other than RESULT_OK) changes nothing.
     */
    public final void registerActivityResultLaunchers() {
        // Email edit activity result launcher
        emailResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        updateEmailView();
                    }
                });
        // Phone edit activity result launcher
        phoneResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        updatePhoneView();
                    }
                });

        // Username edit activity result launcher
        usernameResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onEmailEditResult);
        birthdateResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onBirthdateEditResult);
    }
    /**
     * Handles the username launcher: on RESULT_OK it calls Utility.notifyProfileUpdate and
     * re-reads the nickname into both the field (used for the next edit intent) and the
     * "@"-prefixed label.
     */
    public final void onEmailEditResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Utility.notifyProfileUpdate();
            userNickName = Utility.getCurrentUserNickName(SettingsAccountActivity.this);
            userNameView.setText("@" + userNickName);
        }
    }

    /**
     * Uses the same format rule as onCreate; if the re-read birthdate is empty the previous text
     * stays on screen.
     */
    public final void onBirthdateEditResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            birthdate = Utility.getCurrentUserBirthdate(SettingsAccountActivity.this);
            if(!TextUtils.isEmpty(birthdate)) {
                if(isIndia)
                    birthdateView.setText(birthdate);
                else
                birthdateView.setText(Utility.convertToMMDDYYYY(birthdate));
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.lanmedor.ui.R.id.ivAccountClose) {
            closeScreen();
        } else if (id == com.lanmedor.ui.R.id.tvDeleteAccount) {
            // Network is checked before the dialog opens, and the "Delete Account Clicked" event
            // is logged only when the dialog is actually shown.
            if (Utility.isNetworkAvailable(SettingsAccountActivity.this)) {
                showDeleteConfirmDialog();
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("event_record_screen", "account_settings");
                properties.put("event_target_screen", "none");
                GenuInApplication.Companion.getInstance().sendEventLogs(SettingsAccountActivity.this,"Delete Account Clicked", properties);
            } else {
                Utility.showToast(SettingsAccountActivity.this, "Uh-oh. We can't connect to your internet. Please check your internet and try again.");
            }
        } else if (id == com.lanmedor.ui.R.id.llEditEmailAddress) {
            Intent intent = new Intent(SettingsAccountActivity.this, EditEmailActivity.class);
            // The email field comes from the last updateEmailView call and can be null if the
            // stored user has no email.
            intent.putExtra("currentEmail", email);
            emailResultLauncher.launch(intent);
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_right, com.lanmedor.core.R.anim.slide_out_left);
        } else if (id == com.lanmedor.ui.R.id.llEditUsername) {
            Intent intent = new Intent(SettingsAccountActivity.this, EditUserNameActivity.class);
            intent.putExtra("userName", userNickName);
            usernameResultLauncher.launch(intent);
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_right, com.lanmedor.core.R.anim.slide_out_left);
        } else if (id == com.lanmedor.ui.R.id.llEditBirthday) {
            Intent intent = new Intent(SettingsAccountActivity.this, EditBirthdateActivity.class);
            intent.putExtra("initialDate", birthdate);
            intent.putExtra("isIndia",isIndia);
            birthdateResultLauncher.launch(intent);
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_right, com.lanmedor.core.R.anim.slide_out_left);
        } else if (id == com.lanmedor.ui.R.id.llEditPhone) {
            Intent intent = new Intent(SettingsAccountActivity.this, EditPhoneActivity.class);
            // Phone extras are sent only when updatePhoneView resolved a country; otherwise the
            // edit screen opens without them.
            if(!TextUtils.isEmpty(phone)) {
                intent.putExtra("currentPhone", phone);
                intent.putExtra("countryCodeWithPlus",countryCode);
            }
            phoneResultLauncher.launch(intent);
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_right, com.lanmedor.core.R.anim.slide_out_left);
        }
    }
    /**
     * Finishes the screen and plays the reverse slide (in from left, out to right), then logs the
     * close event with "settings" as the target screen.
     */
    public final void closeScreen() {
        finish();
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right);
        Properties properties = new Properties();
        properties.put("event_record_screen", "account_settings");
        properties.put("event_target_screen", "settings");
        GenuInApplication.Companion.getInstance().sendEventLogs(SettingsAccountActivity.this,"Settings Account Closed", properties);
    }
    /**
     * Expects a stored "user_object" JSON. The verified flag comes from the first parse; the email
     * shown and kept in the field comes from a second read of the same key. With an email, the
     * text is error-coloured with the flag shown if unverified, or tertiary-coloured with the flag
     * hidden if verified. Without an email, the text is cleared, secondary-coloured, and the flag
     * hidden.
     */
    public final void updateEmailView() {
        String userStr = SharedPrefUtils.getStringPreference(SettingsAccountActivity.this, "user_object");
        Gson gson = new Gson();
        UserModel currentUser = gson.fromJson(userStr, UserModel.class);
        boolean isEmailVerified = currentUser.isEmailVerified();

        String currentUserString = SharedPrefUtils.getStringPreference(SettingsAccountActivity.this, "user_object");
        currentUser = gson.fromJson(currentUserString, UserModel.class);
        email = currentUser.getEmail();
        if (!TextUtils.isEmpty(currentUser.getEmail())) {
            if (!isEmailVerified) {
                emailView.setTextColor(getResources().getColor(com.lanmedor.core.R.color.errorMain, null));
                unverifiedEmailFlag.setVisibility(View.VISIBLE);
            } else {
                emailView.setTextColor(BEColorType.Companion.parsedColor(BEColorType.TERTIARY_MAIN.getValue()));
                unverifiedEmailFlag.setVisibility(View.GONE);
            }
            emailView.setText(currentUser.getEmail());
        } else {
            emailView.setText("");
            emailView.setTextColor(getResources().getColor(com.lanmedor.core.R.color.secondaryMain, null));
            unverifiedEmailFlag.setVisibility(View.GONE);
        }
    }
    /**
     * An empty stored phone leaves the view and the countryCode and phone fields as they were. A
     * number whose country cannot be resolved is still shown formatted, but the fields keep their
     * previous values.
     */
    public final void updatePhoneView() {
        String userStr = SharedPrefUtils.getStringPreference(SettingsAccountActivity.this, "user_object");
        Gson gson = new Gson();
        UserModel currentUser = gson.fromJson(userStr, UserModel.class);

        if (!TextUtils.isEmpty(currentUser.getPhone())) {
            Country countryPhone = Country.getCountryForNumber(SettingsAccountActivity.this, "+" + currentUser.getPhone());
            if (countryPhone != null) {
                countryCode = countryPhone.getPhoneCode();
                phone = currentUser.getPhone().substring(countryCode.length() - 1);
            }
            String formattedPhoneNumber = Utility.getFormattedNumber(SettingsAccountActivity.this,currentUser.getPhone());
            phoneView.setText(formattedPhoneNumber);
        }
    }

    /**
     * Each call builds a new untitled dialog and replaces confirmDialog; the window gets a
     * transparent background and full width. Cancel only dismisses it, and the yes button goes to
     * onDeleteConfirmed.
     */
    public final void showDeleteConfirmDialog() {
        confirmDialog = new Dialog(this);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(com.lanmedor.core.R.layout.common_simple_dialog_new);
        WindowHelper.setBackgroundColor(0, confirmDialog.getWindow());
        confirmDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        confirmDialog.show();
        TextView dialogTitle = confirmDialog.findViewById(com.lanmedor.core.R.id.dialog_title);
        TextView message = confirmDialog.findViewById(com.lanmedor.core.R.id.dialog_message);
        dialogTitle.setText(LanguageManager.getStringFromKeyResourceId(getResources(),com.lanmedor.core.R.string.del_acc));
        message.setText(LanguageManager.getStringFromKeyResourceId(getResources(),com.lanmedor.core.R.string.del_grp_st));
        TextView noButton = confirmDialog.findViewById(com.lanmedor.core.R.id.dialog_btn_cancel);
        TextView yesButton = confirmDialog.findViewById(com.lanmedor.core.R.id.dialog_btn_yes);
        noButton.setOnClickListener(view -> confirmDialog.dismiss());
        yesButton.setText(LanguageManager.getStringFromKeyResourceId(getResources(),com.lanmedor.core.R.string.cta_del));
        yesButton.setOnClickListener(this::onDeleteConfirmed);
    }

    /**
     * Network is checked again because it may have dropped while the dialog was open. The start
     * time and tag are set before the request is constructed, since onSuccess reads both. The
     * request uses a null body and this activity as its response listener.
     */
    public final void onDeleteConfirmed(View view) {
        confirmDialog.dismiss();
        if (Utility.isNetworkAvailable(SettingsAccountActivity.this)) {
            requestStartTime = System.currentTimeMillis();
            requestTag = "users/delete";
            new BaseAPIService(SettingsAccountActivity.this, requestTag, (RequestBody) null, true, this, "DELETE", true);
            Properties properties = new Properties();
            properties.put("event_record_screen", "account_settings");
            properties.put("event_target_screen", "feed");
            GenuInApplication.Companion.getInstance().sendEventLogs(SettingsAccountActivity.this,"Delete Account", properties);
        } else {
            Utility.showToast(SettingsAccountActivity.this, "Uh-oh. We can't connect to your internet. Please check your internet and try again.");
        }
    }
    @Override
    public void onSuccess(String response) {
        // Only the delete request is handled: the response and latency since requestStartTime are
        // logged, then Utility.clearDataAndGoToLogin runs.
        if ("users/delete".equals(requestTag)) {
            Utility.printResponseLog(response);
            Utility.sendDataDogLatencyLogs(SettingsAccountActivity.this, "User Deleted Account", requestStartTime, null);
            Utility.clearDataAndGoToLogin(SettingsAccountActivity.this);
        }
    }

    /**
     * A failed delete request leaves the screen as it is and shows no message.
     */
    @Override
    public void onFailure(String error) {

    }
}
