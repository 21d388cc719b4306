/*
 * Runs the settings screen, whose rows lead to account, notification, contact, terms and privacy
 * screens, plus logout and close controls. onCreate reads the "isBrand" extra and binds the rows,
 * and onClick sends each tap by view id; the account, notification and contact rows first check
 * for a network. Logout runs in order: showLogoutDialog, then logout, which starts a request with
 * this activity as listener and records pendingApiPath, then onSuccess. closeScreen is the exit
 * shared by back, the close button, a finished pull and a logout success when no app navigator is
 * registered.
 */
package com.lanmedor.ui.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.core.common.LanguageManager;
import com.lanmedor.core.common.Properties;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.enums.LogType;
import com.lanmedor.core.core.interfaces.ResponseListener;
import com.lanmedor.core.data.eventbus.KSLogoutEvent;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.lanmedor.core.data.viewmodel.SSOManager;
import com.lanmedor.core.other.NavigatorRegistry;
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity;
import com.lanmedor.core.ui.customview.PullBackLayout;
import com.lanmedor.ui.R;
import com.lanmedor.ui.common.WindowHelper;

import io.embrace.android.embracesdk.internal.instrumentation.bytecode.OnClickBytecodeEntrypoint;

import org.greenrobot.eventbus.EventBus;

public class SettingsNewActivity extends AppCompatEmbedActivity implements View.OnClickListener, ResponseListener, PullBackLayout.Callback {

    /**
     * Row views bound in onCreate; each gets this activity as click listener, so all taps meet in
     * onClick.
     */
    public LinearLayout accountLayout;
    public LinearLayout notificationsLayout;
    public LinearLayout contactUsLayout;
    public LinearLayout termsLayout;
    public LinearLayout privacyLayout;
    public LinearLayout logoutLayout;
    public ImageView closeButton;
    /**
     * Replaced by a new dialog each time showLogoutDialog runs; logout dismisses whichever one is
     * stored here.
     */
    public Dialog logoutDialog;
    /**
     * Set by logout just before the request; onSuccess ignores any response unless this holds one
     * of the two logout paths.
     */
    public String pendingApiPath;
    /**
     * Read from the launching intent, false by default, and forwarded only to the account screen.
     */
    public boolean isBrand;
    /**
     * Taken when the logout request starts and handed to the latency log once the logout succeeds.
     */
    public long logoutStartTime;

    /**
     * Builds a title-less dialog from the shared simple layout, stretched to full width, with
     * texts looked up from language keys.
     */
    public final void showLogoutDialog() {
        logoutDialog = new Dialog(this);
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoutDialog.setContentView(com.lanmedor.core.R.layout.common_simple_dialog_new);
        if (logoutDialog.getWindow() != null) {
            WindowHelper.setBackgroundColor(0, logoutDialog.getWindow());
            logoutDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        logoutDialog.show();

        TextView dialogTitle = logoutDialog.findViewById(com.lanmedor.core.R.id.dialog_title);
        TextView dialogMessage = logoutDialog.findViewById(com.lanmedor.core.R.id.dialog_message);
        TextView cancelButton = logoutDialog.findViewById(com.lanmedor.core.R.id.dialog_btn_cancel);
        TextView logOutButton = logoutDialog.findViewById(com.lanmedor.core.R.id.dialog_btn_yes);

        dialogTitle.setText(LanguageManager.getStringFromKeyResourceId(this.getResources(), com.lanmedor.core.R.string.lg_pp_t1));
        dialogMessage.setText(LanguageManager.getStringFromKeyResourceId(this.getResources(), com.lanmedor.core.R.string.n_not_re));
        logOutButton.setText(LanguageManager.getStringFromKeyResourceId(this.getResources(), com.lanmedor.core.R.string.cta_lg_o));

        // Cancel only closes the dialog; no request is made.
        cancelButton.setOnClickListener(view -> logoutDialog.dismiss());

        // The yes button goes to logout, which dismisses this dialog itself.
        logOutButton.setOnClickListener(this::logout);
    }

    @Override
    public void onBackPressed() {
        // closeScreen already calls finish and plays the reverse slide, and the default back
        // handling still runs afterwards.
        closeScreen();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        OnClickBytecodeEntrypoint.onClick(view);
        int id = view.getId();
        // Account, notifications and contact rows need a network and show a toast offline; terms
        // and privacy open without that check.
        if (id == R.id.llSettingsAccount) {
            if (Utility.isNetworkAvailable(this)) {
                Intent accountIntent = new Intent(this, SettingsAccountActivity.class);
                // The brand flag travels on so the account screen sees the same mode.
                accountIntent.putExtra("isBrand", isBrand);
                startActivity(accountIntent);
                overridePendingTransition(com.lanmedor.core.R.anim.slide_in_right, com.lanmedor.core.R.anim.slide_out_left);
                Properties properties = new Properties();
                properties.put("event_record_screen", "settings");
                properties.put("event_target_screen", "account_settings");
                GenuInApplication.Companion.getInstance().sendEventLogs(this, "Settings Account Clicked", properties);
            } else {
                Utility.showToast(this, "Uh-oh. We can't connect to your internet. Please check your internet and try again.");
            }
        } else if (id == R.id.llSettingsNotifications) {
            if (Utility.isNetworkAvailable(this)) {
                Intent notificationsIntent = new Intent(this, SettingsNotificationsActivity.class);
                startActivity(notificationsIntent);
                overridePendingTransition(com.lanmedor.core.R.anim.slide_in_right, com.lanmedor.core.R.anim.slide_out_left);
                Properties properties = new Properties();
                properties.put("event_record_screen", "settings");
                properties.put("event_target_screen", "notification_settings");
                GenuInApplication.Companion.getInstance().sendEventLogs(this, "Settings Notifications Clicked", properties);
            } else {
                Utility.showToast(this, "Uh-oh. We can't connect to your internet. Please check your internet and try again.");
            }
        } else if (id == R.id.llSettingsContactUs) {
            if (Utility.isNetworkAvailable(this)) {
                // When no navigator is registered nothing opens, but the event below is still
                // sent; onCreate hides this row in that case.
                if (NavigatorRegistry.INSTANCE.getAppNavigator() != null)
                    NavigatorRegistry.INSTANCE.getAppNavigator().openContactUsActivityNew(this, "contact");
                Properties properties = new Properties();
                properties.put("event_record_screen", "settings");
                properties.put("event_target_screen", "contact_us");
                GenuInApplication.Companion.getInstance().sendEventLogs(this, "Settings Contact Us Clicked", properties);
            } else {
                Utility.showToast(this, "Uh-oh. We can't connect to your internet. Please check your internet and try again.");
            }
        } else if (id == R.id.llSettingsTerms) {
            Utility.goToTermsAndConditions(this);
            Properties properties = new Properties();
            properties.put("event_record_screen", "settings");
            properties.put("event_target_screen", "terms");
            GenuInApplication.Companion.getInstance().sendEventLogs(this, "Settings Terms And Conditions Clicked", properties);
        } else if (id == R.id.llSettingsPrivacy) {
            Utility.goToPrivacyPolicy(this);
            Properties properties = new Properties();
            properties.put("event_record_screen", "settings");
            properties.put("event_target_screen", "privacy_policy");
            GenuInApplication.Companion.getInstance().sendEventLogs(this, "Settings Privacy Policy Clicked", properties);
        } else if (id == R.id.llSettingsLogout) {
            // Logout only shows the confirmation dialog; the request waits for its yes button.
            showLogoutDialog();
        } else if (id == R.id.ivSettingsClose) {
            closeScreen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.colorWhite);
        setContentView(R.layout.activity_settings_new);

        // Without extras isBrand stays false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            isBrand = bundle.getBoolean("isBrand", false);
        }

        accountLayout = findViewById(R.id.llSettingsAccount);
        notificationsLayout = findViewById(R.id.llSettingsNotifications);
        contactUsLayout = findViewById(R.id.llSettingsContactUs);
        termsLayout = findViewById(R.id.llSettingsTerms);
        privacyLayout = findViewById(R.id.llSettingsPrivacy);
        logoutLayout = findViewById(R.id.llSettingsLogout);

        closeButton = findViewById(R.id.ivSettingsClose);
        TextView appVersion = findViewById(R.id.tvVersion);
        PullBackLayout puller = findViewById(R.id.pullerSettings);
        puller.setCallback(this);
        // Horizontal drag is turned off on the pull layout.
        puller.setXDragEnable(false);

        // A registered navigator fills in the version text; without one the contact, terms,
        // privacy and version views are hidden.
        if (NavigatorRegistry.INSTANCE.getAppNavigator() != null) {
            NavigatorRegistry.INSTANCE.getAppNavigator().setAppVersion(this, appVersion);
        } else {
            contactUsLayout.setVisibility(View.GONE);
            termsLayout.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.GONE);
            appVersion.setVisibility(View.GONE);
        }

        accountLayout.setOnClickListener(this);
        notificationsLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onPull(float v) {
        Utility.printErrorLog("onPull: " + v);
    }

    @Override
    public void onPullCancel() {
        Utility.printErrorLog("onPullCancel: ");
        // A cancelled pull restores the white background and status bar that onPullStart cleared.
        getWindow().setBackgroundDrawableResource(com.lanmedor.core.R.color.colorWhite);
        getWindow().setStatusBarColor(getResources().getColor(com.lanmedor.core.R.color.colorWhite, null));
    }

    @Override
    public void onPullComplete() {
        closeScreen();
    }

    @Override
    public void onPullStart() {
        // While a pull is in progress the window background and status bar turn transparent.
        getWindow().setBackgroundDrawableResource(com.lanmedor.core.R.color.transparent);
        getWindow().setStatusBarColor(getResources().getColor(com.lanmedor.core.R.color.transparent, null));
    }

    @Override
    public void onSuccess(String responseString) {
        // Only logout responses count here, e.g. pendingApiPath "auth/signout" passes, while a
        // null path (no logout yet) returns at once.
        if (!"users/logout".equals(pendingApiPath) &&
                !"auth/signout".equals(pendingApiPath)) {
            return;
        }

        // Without a navigator the session data is cleared, a KSLogoutEvent is posted for other
        // listeners, and only this screen closes.
        if (NavigatorRegistry.INSTANCE.getAppNavigator() == null) {
            SSOManager.INSTANCE.clearData(this, true);
            EventBus.getDefault().post(new KSLogoutEvent());
            closeScreen();
            return;
        } else {
            // With a navigator the logout latency is logged from logoutStartTime before data is
            // cleared and the login screen opens.
            Utility.sendDataDogLatencyLogs(this, "User Logged Out", logoutStartTime, null);
            Utility.clearDataAndGoToLogin(this);
        }
    }

    @Override
    public void onFailure(String error) {
        // The error text from the request is shown to the user as is.
        Utility.showToast(this, error);
    }

    public final void closeScreen() {
        Window window = getWindow();
        // The window flags and white status bar are reset before finishing.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(com.lanmedor.core.R.color.colorWhite, null));
        finish();
        // The reverse slide pairs with the slide-in used when opening sub-screens.
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right);
        Properties properties = new Properties();
        properties.put("event_record_screen", "settings");
        properties.put("event_target_screen", "profile");
        GenuInApplication.Companion.getInstance().sendEventLogs(this, "Settings Closed", properties);
    }

    public final void logout(View v) {
        // The dialog closes first, so an offline tap also leaves it dismissed.
        logoutDialog.dismiss();
        if (Utility.isNetworkAvailable(this)) {
            logoutStartTime = System.currentTimeMillis();
            // Old users get DELETE on "users/logout"; others get "V4_POST" on "auth/signout".
            // pendingApiPath is set to match so onSuccess accepts the answer.
            if (Utility.isOldUser(this)) {
                pendingApiPath = "users/logout";
                // Constructing the service is the only call made; the instance is not kept, so
                // this request can't be cancelled from here.
                new BaseAPIService(this, pendingApiPath, null, true, this, "DELETE", true);
            } else {
                pendingApiPath = "auth/signout";
                new BaseAPIService(this, pendingApiPath, null, true, this, "V4_POST", true);
            }
            Properties properties = new Properties();
            properties.put("event_record_screen", "settings");
            properties.put("event_target_screen", "feed");
            GenuInApplication.Companion.getInstance().sendEventLogs(this, "Log Out", properties);
        } else {
            // Offline, no request starts and pendingApiPath keeps its earlier value.
            Utility.showToast(this, "Uh-oh. We can't connect to your internet. Please check your internet and try again.");
        }
    }
}
