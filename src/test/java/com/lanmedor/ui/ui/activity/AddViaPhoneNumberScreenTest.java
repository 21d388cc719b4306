/*
 * Tests the add-via-phone-number screen with the extras the contacts screen passes: the contacts
 * picked before, and an empty list of contacts picked now. It types numbers into the field and
 * checks whether Add is enabled. A number that matches an earlier contact (country code plus
 * digits) shows a warning and keeps the screen open. A new number closes the screen with a
 * selected contact in the result.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.lanmedor.core.data.model.ContactsModel;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.UiScreenSupport;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Contact picker's "add via phone number", with the extras the contacts screen passes (the contacts picked before
 * and now): Add needs 9-13 digits; a number already picked (country code + digits) is refused; a new one comes back as
 * a selected contact identified by that number.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class AddViaPhoneNumberScreenTest {

    @Test
    public void aNewNumberComesBackAsASelectedContactAndAPickedOneIsRefused() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Sets the application context before the screen is built, so the screen has it when it is
        // created.
        GenuInApplication.setAppContext(context);
        ContactsModel picked = new ContactsModel();
        // Country code 1 plus the ten digits 5551234567; typing those digits under +1 gives this
        // same number.
        picked.setPhoneNumber("15551234567");
        ArrayList<ContactsModel> before = new ArrayList<>();
        before.add(picked);
        Intent intent = new Intent(context, AddViaPhoneNumberActivity.class)
                .putExtra("prev_selected_contacts", before).putExtra("selected_contacts", new ArrayList<ContactsModel>());
        // try-with-resources closes the controller when the test ends.
        try (ActivityController<AddViaPhoneNumberActivity> c = Robolectric.buildActivity(AddViaPhoneNumberActivity.class, intent).setup()) {
            AddViaPhoneNumberActivity activity = c.get();
            EditText number = activity.findViewById(R.id.etMobileNo);
            View add = activity.findViewById(R.id.btnAddParticipant);
            // the picker starts on the device's country (Robolectric: US, +1)
            assertEquals("+1", ((android.widget.TextView) activity.findViewById(R.id.tvCountryCode)).getText().toString());

            number.setText("5551234");
            // Seven digits are below the nine needed, so Add stays disabled.
            assertFalse("7 digits", add.isEnabled());
            // The spaces are not counted, which leaves ten digits; under +1 this is 15551234567,
            // the number already picked.
            number.setText("555 123 4567");
            assertTrue(add.isEnabled());
            // Moves the clock past the double-tap guard so this tap is not dropped; it is done
            // before each tap.
            UiScreenSupport.nextTapCounts();
            add.performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tvAlreadyAdded).getVisibility());
            // The refusal leaves the screen open for another number.
            assertFalse(activity.isFinishing());

            number.setText("555 987 6543");
            // Editing the number hides the already-added warning again.
            assertEquals(View.GONE, activity.findViewById(R.id.tvAlreadyAdded).getVisibility());
            UiScreenSupport.nextTapCounts();
            add.performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            ContactsModel contact = (ContactsModel) shadowOf(activity).getResultIntent().getSerializableExtra("contact");
            // The result joins country code 1 to the typed digits with the spaces removed: 1 +
            // 5559876543.
            assertEquals("15559876543", contact.getPhoneNumber());
            assertTrue(contact.isSelected());
            // Marks the contact as added by phone number rather than chosen from the contacts
            // list.
            assertTrue(contact.isAddViaMobile());
        }
    }
}
