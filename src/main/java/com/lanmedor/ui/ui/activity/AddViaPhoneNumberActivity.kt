/*
 * Lets the user type a phone number with a country code picker and hands it back to the calling
 * screen as a new selected contact. On every edit, PhoneNumberTextWatcher calls isValidMobile and
 * setButtonEnableDisable to toggle the add button. onClick then validates the text and builds the
 * full number from the country code digits plus the number digits. It checks that number against
 * both contact lists passed in the launching intent. A new number is returned through setResult
 * under "contact"; a duplicate shows the already-added message instead.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.addCallback
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.R
import com.lanmedor.ui.databinding.ActivityAddViaPhoneNumberBinding

class AddViaPhoneNumberActivity : AppCompatEmbedActivity(), View.OnClickListener {

    private lateinit var binding: ActivityAddViaPhoneNumberBinding
    /**
     * Contacts in the caller's current selection, read from the "selected_contacts" extra and used
     * only for the duplicate check.
     */
    private var selectedContacts = ArrayList<ContactsModel>()
    /**
     * Contacts selected earlier, read from "prev_selected_contacts"; these are checked before
     * selectedContacts.
     */
    private var prevSelectedContacts = ArrayList<ContactsModel>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(com.lanmedor.core.R.color.colorWhite)
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.colorWhite)
        binding = ActivityAddViaPhoneNumberBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The launching intent supplies both lists under these keys.
        prevSelectedContacts = intent.extras?.getSerializable("prev_selected_contacts") as ArrayList<ContactsModel>
        selectedContacts = intent.extras?.getSerializable("selected_contacts") as ArrayList<ContactsModel>
        // The button starts disabled and is enabled only once the text watcher sees a number of
        // valid length.
        binding.btnAddParticipant.setEnableDisable(false)
        binding.codePicker.setCodeTextView(binding.tvCountryCode)
        // Registering the edit text lets the picker format the typed number for the chosen
        // country.
        binding.codePicker.registerCarrierNumberEditText(binding.etMobileNo)
        binding.codePicker.setNumberAutoFormattingEnabled(true)
        binding.codePicker.setFontFamily(this)
        binding.codePicker.ePIdentityModel = getEPIdentityModel()
        binding.etMobileNo.addTextChangedListener(PhoneNumberTextWatcher(binding, this@AddViaPhoneNumberActivity))
        binding.btnAddParticipant.setOnClickListener(this)
        binding.llPhoneNoClose.setOnClickListener(this)
        // System back goes through backManage, so it uses the same slide-down exit animation as
        // the other close paths.
        onBackPressedDispatcher.addCallback(this) { backManage() }
    }

    private fun backManage() {
        finish()
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down, com.lanmedor.core.R.anim.slide_out_down)
    }

    // A mobile number is accepted when it has 9 to 13 digits
    internal fun isValidMobile(number: String): Boolean {
        // This counts characters, so callers strip non-digits first; for example, "98 765-4321"
        // becomes "9876543210", which has length 10 and is accepted.
        return !TextUtils.isEmpty(number) && number.length >= 9 && number.length <= 13
    }

    internal fun setButtonEnableDisable(isEnabled: Boolean) {
        binding.btnAddParticipant.setEnableDisable(isEnabled)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btnAddParticipant) {
            // Declared as var because it is reassigned below for the "Phone Number Inserted"
            // event.
            var eventMap = hashMapOf<String, Any>(
                "event_record_screen" to "add_via_phone",
                "event_target_screen" to "none"
            )
            GenuInApplication.getInstance()?.sendEventLogs(this@AddViaPhoneNumberActivity, "Done Button Clicked", eventMap)
            // Numbers starting or ending with a dash are rejected
            if (binding.etMobileNo.text.toString().trim()[0] != '-' && binding.etMobileNo.text.toString().trim().lastIndexOf('-') != binding.etMobileNo.text.toString().trim().length - 1) {
                // Every non-digit is removed, so spaces, dashes and parentheses from
                // auto-formatting disappear; for example, "(987) 654-3210" gives "9876543210".
                val number = binding.etMobileNo.text.toString().trim().replace("\\D+".toRegex(), "")
                // This trim overload drops leading and trailing characters at or below the space
                // character.
                val countryCode = binding.tvCountryCode.text.toString().trim { it <= ' ' }
                // This uses the same 9 to 13 length range as isValidMobile; a number outside it
                // leaves the screen open with no message shown.
                if (!TextUtils.isEmpty(number) && (number.length >= 9 && number.length <= 13)) {
                    val mFinalPhone = StringBuilder()
                    // Only the '+' is removed from the code, so "+91" and "9876543210" give
                    // "919876543210". Stored phoneNumber values must use this same form to be
                    // caught as duplicates.
                    mFinalPhone.append(countryCode.replace("+", ""))
                    mFinalPhone.append(number)
                    var isExist = false
                    // Earlier contacts are checked first; the second loop runs only when no match
                    // was found here.
                    for (model in prevSelectedContacts) {
                        if (mFinalPhone.toString().equals(model.phoneNumber, ignoreCase = true)) {
                            isExist = true
                            break
                        }
                    }
                    if (!isExist) {
                        for (model in selectedContacts) {
                            if (mFinalPhone.toString().equals(model.phoneNumber, ignoreCase = true)) {
                                isExist = true
                                break
                            }
                        }
                    }
                    if (!isExist) {
                        eventMap = hashMapOf<String, Any>(
                            "event_record_screen" to "add_via_phone",
                            "event_target_screen" to "none"
                        )
                        GenuInApplication.getInstance()?.sendEventLogs(this@AddViaPhoneNumberActivity, "Phone Number Inserted", eventMap)
                        // The name fields are left empty because only a number is known, and the
                        // contact is marked as selected and added via mobile.
                        val contact = ContactsModel()
                        contact.phoneNumber = mFinalPhone.toString()
                        contact.firstName = ""
                        contact.lastName = ""
                        contact.middleName = ""
                        contact.isBlocked = false
                        contact.isCanPrivateChat = true
                        contact.isSelected = true
                        contact.isAddViaMobile = true
                        val intent = Intent()
                        intent.putExtra("contact", contact)
                        // This is the only exit that sets a result; the cancel and back paths
                        // finish without one.
                        setResult(RESULT_OK, intent)
                        finish()
                        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down, com.lanmedor.core.R.anim.slide_out_down)
                    } else {
                        // The message stays visible until the next edit, when the text watcher
                        // hides it.
                        binding.tvAlreadyAdded.visibility = View.VISIBLE
                    }
                }
            } else {
                binding.tvInvalidPhone.visibility = View.VISIBLE
            }
        } else if (v?.id == R.id.llPhoneNoClose) {
            // Cancelling logs an event and closes the screen without returning a contact.
            val eventMap = hashMapOf<String, Any>(
                "event_record_screen" to "add_via_phone",
                "event_target_screen" to "none"
            )
            GenuInApplication.getInstance()?.sendEventLogs(this@AddViaPhoneNumberActivity, "Add Via Phone Number Cancelled", eventMap)
            finish()
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down, com.lanmedor.core.R.anim.slide_out_down)
        }
    }
}
