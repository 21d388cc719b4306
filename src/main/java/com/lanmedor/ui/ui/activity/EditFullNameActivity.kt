/*
 * Lets the user edit their full name and save it to the server. The starting name comes from the
 * "name" intent extra and fills the field, and Done is enabled only while the trimmed text differs
 * from that name. Done sends a PATCH to users/update_user_profile with this activity as the
 * ResponseListener. On success, onSuccess writes the new name into the cached user object in
 * shared preferences, sets RESULT_OK and finishes. The module field is set before the request and
 * checked in onSuccess, so only a profile-update response changes the cache.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.addCallback

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomMaterialCardView
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.R
import com.google.gson.Gson

import org.json.JSONObject

class EditFullNameActivity : AppCompatEmbedActivity(), ResponseListener, View.OnClickListener {
    var ivBack: ImageView? = null
    var ivCancel: ImageView? = null
    var tvDone: CustomTextView? = null
    var tvError: TextView? = null
    var etText: EditText? = null
    /**
     * Name passed in by the caller; null or empty means the field starts blank, and
     * isAnyThingChanged compares edits against it.
     */
    private var name: String? = null
    var llFullName: CustomMaterialCardView? = null
    /**
     * Endpoint path of the last request, assigned in onClick before the call so that onSuccess can
     * tell which response arrived.
     */
    var module = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this@EditFullNameActivity, com.lanmedor.core.R.color.colorWhite)
        setContentView(R.layout.activity_edit_full_name)
        name = intent.getStringExtra("name")

        ivBack = findViewById<ImageView>(R.id.ivBack)
        etText = findViewById<EditText>(R.id.etText)
        tvDone = findViewById<CustomTextView>(R.id.tvDone)
        ivCancel = findViewById<ImageView>(R.id.ivCancel)
        llFullName = findViewById<CustomMaterialCardView>(R.id.llFullName)
        tvError = findViewById<TextView>(R.id.tvError)

        prepareViews()
        tvDone?.setOnClickListener(this)
        ivCancel?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)
        // System back goes through backManage, which finishes with the slide animation and logs
        // the close event, just as ivBack does.
        onBackPressedDispatcher.addCallback(this) {
            backManage()
        }
    }

    /**
     * method to set values to views
     */
    private fun prepareViews() {
        try {
            // Done starts disabled; only afterTextChanged turns it on, once the user edits the
            // field.
            tvDone?.setEnableDisable(false)
            if (!TextUtils.isEmpty(name)) {
                etText?.setText(name)
                // Puts the cursor after the last character, e.g. index 3 for "Ann".
                etText?.setSelection(name!!.length)
            } else {
                ivCancel?.visibility = View.GONE
            }
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
        // Registered after the initial setText, so filling in the starting name does not run these
        // callbacks and Done stays disabled.
        etText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                // No implementation required, as logic is handled in onTextChanged()
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit hides a shown error and resets the card stroke to the TERTIARY_200
                // color.
                tvError?.visibility = View.GONE
                llFullName?.setStrokeColor(ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.TERTIARY_200.value)))
                val text: CharSequence? = etText?.text
                if (text != null && text.length > 0) {
                    ivCancel?.visibility = View.VISIBLE
                } else {
                    ivCancel?.visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable) {
                // With name "Ann", typing "Ann " trims to "Ann" and keeps Done disabled, while
                // "Anna" enables it. With a null name, any text, even "", counts as changed.
                setButtonEnableDisable(isAnyThingChanged)
            }
        })

        // The keyboard Done action clicks tvDone only while it is enabled. Returning false leaves
        // the default editor handling in place.
        etText?.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (tvDone != null && tvDone!!.isEnabled) {
                    tvDone?.performClick()
                }
            }
            false
        }
    }

    private fun setButtonEnableDisable(enable: Boolean) {
        tvDone?.setEnableDisable(enable)
    }

    private fun backManage() {
        finish()
        // Called after finish so the closing uses the slide animation instead of the default
        // transition.
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
        val properties = Properties()
        properties.put("event_record_screen", "edit_fullname")
        properties.put("event_target_screen", "edit_profile")
        GenuInApplication.getInstance()?.sendEventLogs(this, "Edit Full Name Close Clicked", properties)
    }

    /**
     * method to test and validate response from webservice
     *
     * @param strResponse response of web service
     */
    override fun onSuccess(strResponse: String) {
        Utility.printResponseLog(strResponse)
        if (module == "users/update_user_profile") {
            // Trims every character up to and including space, matching the value sent in the
            // request.
            val text = etText?.text.toString().trim { it <= ' ' }
            // Reads the cached user JSON, replaces its name and writes it back, so later readers
            // of "user_object" see the saved name.
            val objUser = Gson().fromJson(
                SharedPrefUtils.getStringPreference(this, "user_object"),
                UserModel::class.java
            )

            objUser.name = text
            val strUserObj = Gson().toJson(objUser, UserModel::class.java)
            SharedPrefUtils.setStringPreference(this, "user_object", strUserObj)
            val activityResult = Intent()
            // The result intent carries no data; the caller learns of the change only through
            // RESULT_OK and the updated preference.
            setResult(RESULT_OK, activityResult)
            finish()
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
        }
    }

    private val isAnyThingChanged: Boolean
        /**
         * this method will be used to check if the name got changed
         */
        get() {
            val text = etText?.text.toString()
            // Compares trimmed text, so edits that only add leading or trailing spaces do not
            // count as changes.
            return name != text.trim { it <= ' ' }
        }

    /**
     * method to test and validate error from webservice
     *
     * @param error error description of web service
     */
    override fun onFailure(error: String) {
        // Acts only while the network is available: it disables Done and shows the server message
        // when the error JSON has code "5101". Errors that are not JSON are caught and printed.
        if (Utility.isNetworkAvailable(this)) {
            tvDone?.setEnableDisable(false)
            try {
                val eobj = JSONObject(error)
                if (eobj.has("code") && eobj.getString("code")
                    .equals("5101", ignoreCase = true)
                ) {
                    Utility.showToast(this, eobj.getString("message"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * this method will provide functionality of on click event of widgets
     */
    override fun onClick(v: View) {
        val viewId = v.id
        if (viewId == R.id.ivBack) {
            finish()
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
            var properties = Properties()
            properties.put("event_record_screen", "edit_fullname")
            properties.put("event_target_screen", "edit_profile")
            GenuInApplication.getInstance()?.sendEventLogs(this, "Edit Full Name Close Clicked", properties)
        } else if (viewId == R.id.ivCancel) {
            // Clearing the text runs the watcher, which hides ivCancel and recomputes whether Done
            // is enabled.
            etText?.setText("")
            var properties = Properties()
            properties.put("event_record_screen", "edit_fullname")
            properties.put("event_target_screen", "none")
            GenuInApplication.getInstance()?.sendEventLogs(this, "Edit Full Name Clear Clicked", properties)
        } else if (viewId == R.id.tvDone) {
            module = "users/update_user_profile"
            try {
                val objUser = JSONObject()
                // An empty field sends JSON null for name. A whitespace-only field is not empty
                // here, so it is sent as "" after trimming.
                if (!TextUtils.isEmpty(etText?.text)) {
                    val text = etText?.text.toString()
                    objUser.put("name", text.trim { it <= ' ' })
                } else objUser.put("name", JSONObject.NULL)

                val jsonObject = JSONObject()
                jsonObject.put("user", objUser)
                // Sends {"user":{"name":...}} to the module path as a PATCH, with this activity
                // receiving onSuccess or onFailure.
                BaseAPIService(
                    this,
                    module,
                    Utility.getRequestBody(jsonObject.toString()),
                    true,
                    this,
                    "PATCH",
                    true
                )
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
            // Logged even when building the request threw, because the catch above does not
            // return.
            var properties = Properties()
            properties.put("event_record_screen", "edit_fullname")
            properties.put("event_target_screen", "edit_profile")
            GenuInApplication.getInstance()?.sendEventLogs(this, "Edit Full Name Done Clicked", properties)
        }
    }
}
