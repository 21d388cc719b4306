/*
 * Shows three notification switches and an interests row, and sends changes to the server.
 * onCreate seeds the switches from stored preferences, registers the category launcher, and starts
 * two requests: the category list and "users/settings". A switch change is sent only after that
 * switch has been touched. updateNotificationSettings cancels the settings fetch and any earlier
 * update, then PATCHes the round-table flag; a saved update writes all three switch states back to
 * preferences. The nested listeners hold the activity and write straight into its fields and
 * views.
 */
package com.lanmedor.ui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;

import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.core.common.Properties;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmedor.core.core.interfaces.ResponseListener;
import com.lanmedor.core.data.model.CategoryModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsNotificationsActivity extends AppCompatEmbedActivity {

    /**
     * Switch views, each mirrored by an ...On field and guarded by a ...HasClicked field below.
     */
    public SwitchCompat conversationsSwitch;
    public SwitchCompat roundtablesSwitch;
    public SwitchCompat expirationSwitch;

    /**
     * Each ...On field tracks its switch's checked state; each ...HasClicked field becomes true on
     * the first touch of that switch and is never reset here.
     */
    public boolean isConversationsNotificationOn = false;
    public boolean isConversationsNotificationHasClicked = false;
    public boolean isRoundtableNotificationOn = false;
    public boolean isRoundtableNotificationHasClicked = false;
    public boolean isConversationsExpirationNotificationOn = false;
    public boolean isConversationsExpirationNotificationHasClicked = false;

    public ImageView closeButton;
    /**
     * The "users/settings" fetch. It is cancelled on close and before any update, so a late reply
     * cannot reset a switch the user just changed.
     */
    public BaseAPIService settingsRequest;
    /**
     * Raw list filled with CategoryModel items by the category response, or replaced by the
     * selection screen's result; passed on as a serializable extra.
     */
    public ArrayList categoryList = new ArrayList<>();
    /**
     * Latest PATCH; a new toggle cancels the previous one, so only the newest request stays in
     * flight.
     */
    public BaseAPIService updateRequest;
    public ActivityResultLauncher<Intent> categorySelectedLauncher;
    public LinearLayout interestsLayout;
    public ShimmerFrameLayout interestsShimmerFrame;
    public CustomTextView interestsAfterSelectionText;
    public CustomImageView interestsNextArrow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.colorWhite);
        setContentView(R.layout.activity_settings_notifications);
        conversationsSwitch = findViewById(R.id.activity_setting_switch_msg_received);
        roundtablesSwitch = findViewById(R.id.activity_setting_switch_msg_rt);
        expirationSwitch = findViewById(R.id.activity_setting_switch_delete_conv_alarm);
        closeButton = findViewById(R.id.ivAccountClose);
        interestsLayout = findViewById(R.id.llInterests);
        interestsShimmerFrame = findViewById(R.id.shimmerInterests);
        interestsAfterSelectionText = findViewById(R.id.tvInterestsSelected);
        interestsNextArrow = findViewById(R.id.ivInterestsNext);
        setupSwitches();
        // The launcher is registered during onCreate, since the activity-result API needs
        // registration before the activity is started.
        registerCategoryLauncher();
        HashMap<String, String> params = new HashMap<>();
        // The category request is not stored, so nothing here cancels it.
        new BaseAPIService(this, "category/list", true, params, new CategoryListResponseListener(this), "GET_DATA", false);
        if (settingsRequest != null) {
            settingsRequest.cancelCall();
        }
        settingsRequest = new BaseAPIService(this, "users/settings", null, true, new SettingsResponseListener(this), "GET", false);
    }

    @Override
    public void onBackPressed() {
        // Back handling does not call the default implementation; like onCloseClicked, it cancels
        // the fetch, finishes with a slide and logs the close.
        if(settingsRequest != null) settingsRequest.cancelCall();
        finish();
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right);
        Properties properties = new Properties();
        properties.put("event_record_screen", "notification_settings");
        properties.put("event_target_screen", "settings");
        GenuInApplication.Companion.getInstance().sendEventLogs(this, "Settings Notifications Closed", properties);
    }

    public final void setupSwitches() {
        isConversationsNotificationOn = SharedPrefUtils.getNotiBoolPreference(this, "conversations_notification");
        isRoundtableNotificationOn = SharedPrefUtils.getNotiBoolPreference(this, "rt_notification");
        isConversationsExpirationNotificationOn = SharedPrefUtils.getNotiBoolPreference(this, "conversations_expire_notification");

        // The switches are set before their listeners are attached, so seeding them fires no
        // update.
        conversationsSwitch.setChecked(isConversationsNotificationOn);
        roundtablesSwitch.setChecked(isRoundtableNotificationOn);
        expirationSwitch.setChecked(isConversationsExpirationNotificationOn);

        roundtablesSwitch.setTrackTintList(Utility.getPrimaryCheckedColorStateList(this));
        conversationsSwitch.setTrackTintList(Utility.getPrimaryCheckedColorStateList(this));
        expirationSwitch.setTrackTintList(Utility.getPrimaryCheckedColorStateList(this));

        closeButton.setOnClickListener(this::onCloseClicked);
        interestsLayout.setOnClickListener(v -> {
            // A tap does nothing when isMultipleTimeClicked reports a repeat, or before any
            // categories have loaded.
            if (!Utility.isMultipleTimeClicked() && !categoryList.isEmpty()) {
                Intent intent = new Intent(this, CategorySelectionActivity.class);
                intent.putExtra("isFromSettings", true);
                intent.putExtra("categoryList", categoryList);
                categorySelectedLauncher.launch(intent);
                overridePendingTransition(com.lanmedor.core.R.anim.slide_in_up, com.lanmedor.core.R.anim.slide_out_up);
            }
        });

        // Touch flags mark user-initiated toggles so programmatic changes don't trigger updates
        conversationsSwitch.setOnTouchListener((v, event) -> {
            // Returning false leaves the touch to the switch, so it still toggles; the flag only
            // unlocks sending.
            isConversationsNotificationHasClicked = true;
            return false;
        });

        // Later setChecked calls, such as from the settings response, also update the field but
        // send only if the switch was touched before.
        conversationsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isConversationsNotificationOn = isChecked;
            if (isConversationsNotificationHasClicked) {
                updateNotificationSettings();
                logNotificationSettingsModified();
            }
        });

        roundtablesSwitch.setOnTouchListener((v, event) -> {
            isRoundtableNotificationHasClicked = true;
            return false;
        });
        // Same pattern as the conversations switch, for the round-table flag.
        roundtablesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isRoundtableNotificationOn = isChecked;
            if (isRoundtableNotificationHasClicked) {
                updateNotificationSettings();
                logNotificationSettingsModified();
            }
        });
        expirationSwitch.setOnTouchListener((v, event) -> {
            isConversationsExpirationNotificationHasClicked = true;
            return false;
        });
        // Same pattern again, for the conversation-expiration flag.
        expirationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isConversationsExpirationNotificationOn = isChecked;
            if (isConversationsExpirationNotificationHasClicked) {
                updateNotificationSettings();
                logNotificationSettingsModified();
            }
        });
    }

    public final void onCloseClicked(View v) {
        if(settingsRequest != null) settingsRequest.cancelCall();
        finish();
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right);
        Properties properties = new Properties();
        properties.put("event_record_screen", "notification_settings");
        properties.put("event_target_screen", "settings");
        GenuInApplication.Companion.getInstance().sendEventLogs(this, "Settings Notifications Closed", properties);
    }

    public final void registerCategoryLauncher() {
        // Results come back through onCategoryResult.
        categorySelectedLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onCategoryResult);
    }

    /**
     * Only an OK result with data replaces categoryList; any exception from reading the extra is
     * caught and printed.
     */
    public final void onCategoryResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == RESULT_OK && data != null) {
            try {
                // API level 33 and later use the typed getSerializableExtra; older levels cast the
                // untyped result.
                if (android.os.Build.VERSION.SDK_INT >= 33) {
                    categoryList = data.getSerializableExtra("categoryList", ArrayList.class);
                } else {
                    categoryList = (ArrayList) data.getSerializableExtra("categoryList");
                }
                // An empty returned list still replaces categoryList but leaves the row's views as
                // they were.
                if (!categoryList.isEmpty()) {
                    interestsShimmerFrame.setVisibility(View.GONE);
                    interestsAfterSelectionText.setVisibility(View.VISIBLE);
                    interestsNextArrow.setVisibility(View.VISIBLE);
                    interestsAfterSelectionText.setText(Utility.getSelectedInterestsText(this, categoryList));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any toggle sends the same body holding only the round-table flag; e.g. turning conversations
     * off while round-tables is on sends {"roundtable_notification":true}.
     */
    public final void updateNotificationSettings() {
        try {
            if (settingsRequest != null) {
                // Cancelling the settings fetch keeps its reply from overwriting the state being
                // sent.
                settingsRequest.cancelCall();
            }
            if (updateRequest != null) {
                updateRequest.cancelCall();
            }
            JSONObject notificationSettingsJson = new JSONObject();
            notificationSettingsJson.put("roundtable_notification", isRoundtableNotificationOn);
            updateRequest = new BaseAPIService(this, "users/update_notification_settings", Utility.getRequestBody(notificationSettingsJson.toString()), true, new UpdateSettingsResponseListener(this), "PATCH", false);
        } catch (Exception e) {
            Utility.showLogException(e);
        }
    }

    /**
     * Logs all three switch states as "on" or "off", whichever switch changed.
     */
    public final void logNotificationSettingsModified() {
        Properties properties = new Properties();
        properties.put("event_record_screen", "notification_settings");
        properties.put("event_target_screen", "none");
        properties.put("conversations", isConversationsNotificationOn ? "on" : "off");
        properties.put("roundtables", isRoundtableNotificationOn ? "on" : "off");
        properties.put("conversations_expiration", isConversationsExpirationNotificationOn ? "on" : "off");
        GenuInApplication.Companion.getInstance().sendEventLogs(this, "Notification Settings Modified", properties);
    }

    /** The interests row: the categories (with the user's picks) fill categoryList and their titles replace the shimmer. */
    static final class CategoryListResponseListener implements ResponseListener {
        private final SettingsNotificationsActivity activity;

        CategoryListResponseListener(SettingsNotificationsActivity activity) { this.activity = activity; }

        @Override
        public void onSuccess(String response) {
            try {
                // The response must carry a top-level "data" array; Gson maps it to CategoryModel
                // items.
                JSONArray data = new JSONObject(response).getJSONArray("data");
                ArrayList<CategoryModel> list = new Gson().fromJson(data.toString(), new TypeToken<ArrayList<CategoryModel>>() {}.getType());
                // Clearing and refilling keeps the same list object that the row's click handler
                // reads.
                activity.categoryList.clear();
                activity.categoryList.addAll(list);
                activity.interestsShimmerFrame.setVisibility(View.GONE);
                activity.interestsAfterSelectionText.setVisibility(View.VISIBLE);
                activity.interestsNextArrow.setVisibility(View.VISIBLE);
                activity.interestsAfterSelectionText.setText(Utility.getSelectedInterestsText(activity, activity.categoryList));
            } catch (Exception e) {
                Utility.showLogException(e);
            }
        }

        /**
         * On failure the shimmer stays and the list stays empty, so the interests row ignores
         * taps.
         */
        @Override
        public void onFailure(String error) {
        }
    }

    /** The user's stored settings: the round-table flag sets its switch (untouched switches send nothing) and its preference. */
    static final class SettingsResponseListener implements ResponseListener {
        private final SettingsNotificationsActivity activity;

        SettingsResponseListener(SettingsNotificationsActivity activity) { this.activity = activity; }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject json = new JSONObject(response);
                // The flag is read from a "data" object when present, otherwise from the top level
                // of the response.
                JSONObject data = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
                // A response without the key changes nothing.
                if (!data.has("roundtable_notification")) return;
                // optBoolean falls back to the current state when the value is not a boolean.
                boolean on = data.optBoolean("roundtable_notification", activity.isRoundtableNotificationOn);
                SharedPrefUtils.setBoolPreference(activity, "rt_notification", on);
                // setChecked fires the switch's listener, which sends an update only if the user
                // had touched this switch before.
                activity.roundtablesSwitch.setChecked(on);
                activity.isRoundtableNotificationOn = on;
            } catch (Exception e) {
                Utility.showLogException(e);
            }
        }

        @Override
        public void onFailure(String error) {
        }
    }

    /** A sent toggle was saved: the three switches' states become the stored preferences the screen opens with. */
    static final class UpdateSettingsResponseListener implements ResponseListener {
        private final SettingsNotificationsActivity activity;

        UpdateSettingsResponseListener(SettingsNotificationsActivity activity) { this.activity = activity; }

        @Override
        public void onSuccess(String response) {
            // The fields are read when the reply arrives, so a toggle made after the request was
            // sent is stored too.
            SharedPrefUtils.setBoolPreference(activity, "conversations_notification", activity.isConversationsNotificationOn);
            SharedPrefUtils.setBoolPreference(activity, "rt_notification", activity.isRoundtableNotificationOn);
            SharedPrefUtils.setBoolPreference(activity, "conversations_expire_notification", activity.isConversationsExpirationNotificationOn);
        }

        /**
         * On failure preferences keep their old values while the switch keeps the new state.
         */
        @Override
        public void onFailure(String error) {
        }
    }
}
