/*
 * Lets the user choose a birthdate in a date picker and saves it to the server. An optional
 * "initialDate" extra in dd/MM/yyyy form fills the year, month and day fields. showDatePicker
 * writes each pick back into those same fields, and updateDateDisplay then shows them and rebuilds
 * birthdate in dd/MM/yyyy form. The save button is enabled only while birthdate differs from
 * initialDate. Pressing it sends birthdate with a PATCH call; on success it updates the cached
 * user JSON in shared preferences, returns RESULT_OK and closes the screen.
 */
package com.lanmedor.ui.ui.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityEditBirthdateBinding
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import org.json.JSONObject

class EditBirthdateActivity : AppCompatEmbedActivity(), View.OnClickListener {

    private lateinit var binding: ActivityEditBirthdateBinding
    /**
     * Controls only the order shown on screen: day first when true, month first otherwise. The
     * stored birthdate is always day first.
     */
    private var isIndia = false
    private var initialDate = ""
    private var birthdate = ""
    /**
     * Stays -1 until a date is parsed or picked. month is zero-based as in Calendar. day == -1
     * tells showDatePicker that no date exists yet.
     */
    private var year = -1
    private var month = -1
    private var day = -1

    private lateinit var dateFormat: SimpleDateFormat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityEditBirthdateBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        if(intent.extras != null) {
            isIndia = intent.extras?.getBoolean("isIndia",false) ?: false
            initialDate = intent.extras?.getString("initialDate","") ?: ""
        }

        dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        if(!TextUtils.isEmpty(initialDate)) {
            // SimpleDateFormat.parse throws ParseException when the start of initialDate does not
            // match dd/MM/yyyy.
            val parsedDate = dateFormat.parse(initialDate)
            val cal: Calendar = Calendar.getInstance()
            if(parsedDate != null) {
                cal.time = parsedDate
                year = cal.get(Calendar.YEAR)
                month = cal.get(Calendar.MONTH)
                day = cal.get(Calendar.DAY_OF_MONTH)
            }
        }
        val headerText = GenuinString.format(LanguageManager.getStringFromKeyResourceId(resources, R.string.bd_t1), Utility.getGlobalBrandForName())
        binding.tvBirthdateDesc.text = headerText
        if(isIndia)
            binding.etDDDate.hint = "DD/MM/YYYY"
        else
            binding.etDDDate.hint = "MM/DD/YYYY"
        binding.etDDDate.setHintTextColor(BEColorType.parsedColor(BEColorType.TERTIARY_MAIN.value))
        // Rebuilding a zero-padded initialDate gives back the same string, so Save starts
        // disabled. For example, "05/03/1990" parses to day 5, month 2 and year 1990, and is
        // rebuilt as "05/03/1990".
        if(!TextUtils.isEmpty(initialDate)) {
            updateDateDisplay()
        }

        binding.dobTextLL.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.tvSave.setOnClickListener(this)

        // Handle system back button press
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        })
    }

    private fun updateDateDisplay() {
        var monthPrefix = ""
        var dayPrefix = ""
        // month is zero-based, so March (2) becomes 3 and gets the "0" prefix, giving "03". Days
        // and months of 10 or more get no prefix.
        if(month+1 < 10)
            monthPrefix = "0"
        if(day < 10)
            dayPrefix = "0"
        if(isIndia)
            binding.etDDDate.setText(dayPrefix+day+"/"+monthPrefix+(month+1)+"/"+year)
        else
            binding.etDDDate.setText(monthPrefix+(month+1)+"/"+dayPrefix+day+"/"+year)
        // Always built day first, whatever isIndia is. This lets it be compared directly with
        // initialDate, and it is the exact string sent as "birthday".
        birthdate = dayPrefix+day+"/"+monthPrefix+(month+1)+"/"+year
        if(birthdate != initialDate)
            // Save is enabled only when the picked date differs from initialDate. Picking the
            // original date again disables it.
            binding.tvSave.setEnableDisable(true)
        else
            binding.tvSave.setEnableDisable(false)
    }

    override fun onClick(v: View?) {
        if(!Utility.isMultipleTimeClicked()) {
            if(v == binding.dobTextLL) {
                showDatePicker()
            } else if(v == binding.ivBack) {
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            } else if(v == binding.tvSave) {
                // Same check as the button state: an unchanged or empty birthdate sends nothing.
                if(birthdate != initialDate && !TextUtils.isEmpty(birthdate)) {
                    val jsonObjectUser = JSONObject() // user request json
                    if(!TextUtils.isEmpty(birthdate)) {
                        jsonObjectUser.put("birthday",birthdate)
                    }
                    val params = JSONObject() // outer request json
                    params.put("user", jsonObjectUser)

                    // Sends {"user":{"birthday":birthdate}} to users/update_user_profile with the
                    // PATCH method.
                    BaseAPIService(
                        this,
                        "users/update_user_profile",
                        params.toString(),
                        true,
                        object : ResponseListener {
                            override fun onSuccess(response: String?) {
                                val properties = HashMap<String, Any>()
                                properties["event_record_screen"] = "edit_birthdate"
                                properties["event_target_screen"] = "none"
                                GenuInApplication.getInstance()?.sendEventLogs(this@EditBirthdateActivity, "Birth Date Changed", properties)

                                // Reads the cached user JSON, replaces only its birthday and
                                // writes it back, so the local copy matches what the server
                                // accepted.
                                val userObjectJson = SharedPrefUtils.getStringPreference(this@EditBirthdateActivity,
                                    "user_object"
                                )
                                val userModel = Gson().fromJson(userObjectJson, UserModel::class.java)
                                userModel.birthday = birthdate
                                val userJson = Gson().toJson(userModel, UserModel::class.java)
                                SharedPrefUtils.setStringPreference(this@EditBirthdateActivity, "user_object", userJson)
                                // RESULT_OK tells the calling screen that the birthdate changed.
                                // Leaving by the back paths sets no result.
                                setResult(RESULT_OK)
                                finish()
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                            }

                            // On failure the screen stays open and nothing local changes, so the
                            // user can try Save again.
                            override fun onFailure(response: String?) {
                            }
                        }, "PATCH", true)
                }
            }
        }
    }

    private fun showDatePicker() {
        val cal: Calendar = Calendar.getInstance()
        val todaysYear: Int = cal.get(Calendar.YEAR)
        val todaysMonth: Int = cal.get(Calendar.MONTH)
        val todaysDay: Int = cal.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog: DatePickerDialog?
        datePickerDialog = DatePickerDialog(this, android.R.style.Theme_Material_Dialog, DatePickerDialog.OnDateSetListener { _, nYear, nMonth, nDay ->
            year = nYear
            month = nMonth
            day = nDay
            updateDateDisplay()
        }, todaysYear, todaysMonth, todaysDay)
        // With no date yet, the picker opens on January 1 of the year 23 years before now.
        // Otherwise it opens on the current selection.
        if(day == -1) {
            val tempCal = Calendar.getInstance()
            tempCal.add(Calendar.YEAR,-23)
            datePickerDialog.updateDate(tempCal.get(Calendar.YEAR),0,1)
            tempCal.clear()
        } else {
            datePickerDialog.updateDate(year, month, day)
        }
        // maxDate is now minus 18 years and minDate (below) is now minus 100 years. Only dates in
        // that window can be picked.
        cal.add(Calendar.YEAR, -18)

        datePickerDialog.datePicker.maxDate = cal.getTimeInMillis()
        cal.clear()
        val tempCal = Calendar.getInstance()
        tempCal.add(Calendar.YEAR, -100)
        datePickerDialog.datePicker.minDate = tempCal.getTimeInMillis()

        datePickerDialog.show()
    }
}
