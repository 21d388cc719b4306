/*
 * Lets the user edit their profile bio and saves it with a PATCH to users/update_user_profile.
 * onCreate fills the text field from the "bio" extra and keeps Done enabled only while the trimmed
 * text differs from that value. Done sends the cleaned text, or JSON null when the field is empty.
 * onSuccess then writes the bio returned by the server into the cached user_object preference and
 * finishes with RESULT_OK. The module field records which request a reply belongs to.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.activity.addCallback

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.R
import com.google.gson.Gson

import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class EditBioActivity : AppCompatEmbedActivity(), ResponseListener, View.OnClickListener {
    var module: String = ""
    var bio: String? = ""
    var ivBack: ImageView? = null
    var tvDone: CustomTextView? = null
    private var etText: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.colorWhite)
        setContentView(R.layout.activity_edit_bio)

        bio = intent.getStringExtra("bio")

        ivBack = findViewById(R.id.ivBack)
        etText = findViewById(R.id.etText)
        tvDone = findViewById(R.id.tvDone)


        try {
            // Done starts disabled because the field is about to hold the unchanged bio.
            tvDone?.setEnableDisable(false)
            etText?.setText(bio)
            // Puts the cursor at the end of the text; a null bio gives position 0.
            etText?.setSelection(bio?.length ?: 0)
            // The watcher is added after setText, so the initial fill does not toggle Done.
            etText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    setButtonEnableDisable(isAnyThingChanged())
                }
            })
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
        tvDone?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)

        // Back presses go through backManage, which logs an event; the ivBack branch in onClick
        // finishes without logging.
        onBackPressedDispatcher.addCallback(this) {
            backManage()
        }


    }

    private fun backManage() {
        finish()
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
        val jsonProp = Properties()
        jsonProp.put("event_record_screen", "edit_bio")
        jsonProp.put("event_target_screen", "edit_profile")
        GenuInApplication.instance?.sendEventLogs(this, "Edit Bio Done Clicked", jsonProp)
    }

    /** True when the trimmed input differs from the bio the screen was opened with. */
    private fun isAnyThingChanged(): Boolean {
        // trim drops every character up to the space at both ends. For example, with bio "hi" and
        // the field holding "hi  ", the trimmed text equals the bio, so this returns false and
        // Done stays disabled.
        return bio != etText?.text.toString().trim { it <= ' ' }
    }

    private fun setButtonEnableDisable(isEnable: Boolean) {
        tvDone?.setEnableDisable(isEnable)
    }

    
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.ivBack) {
            finish()
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
        } else if (id == R.id.ivCancel) {
            etText?.setText("")
        } else if (id == R.id.tvDone) {
            // Set before the request so that onSuccess recognises the reply.
            module = "users/update_user_profile"
            try {
                val userObj = JSONObject()
                // The empty check uses the raw text, so a field of only spaces is non-empty: it
                // trims to "" and sends "bio":"" rather than null. For example, "a  b\n  c "
                // becomes "a b\nc".
                if (!TextUtils.isEmpty(etText?.text)) userObj.put(
                    "bio",
                    // Drops leading whitespace on each line, repeated spaces/tabs and trailing whitespace
                    Regex("(?m)(^\\s+|[\\t\\f ](?=[\\t\\f ])|[\\t\\f ]\$|\\s+\\z)")
                        .replace(etText?.text.toString().trim { it <= ' ' }, "")
                ) else userObj.put("bio", JSONObject.NULL)
                val params = JSONObject()
                // The body sent is {"user":{"bio":...}}.
                params.put("user", userObj)
                val rBody: RequestBody = Utility.getRequestBody(params.toString())
                // This activity is passed as the ResponseListener, so the outcome arrives in
                // onSuccess or onFailure.
                BaseAPIService(this@EditBioActivity, module, rBody, true, this@EditBioActivity, "PATCH", true)
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
            // This event is logged on every Done tap, even when building the request threw.
            val jsonProp = Properties()
            jsonProp.put("event_record_screen", "edit_bio")
            jsonProp.put("event_target_screen", "edit_profile")
            GenuInApplication.instance?.sendEventLogs(this, "Edit Bio Close Clicked", jsonProp)
        }
    }

    
    override fun onSuccess(response: String) {
        if (module == "users/update_user_profile") {
            try {
                val data = JSONObject(response).getJSONObject("data")
                var bio = ""
                // A missing or null bio in the reply is stored as "".
                if (data.has("bio") && !data.isNull("bio")) bio = data.optString("bio", "")
                // Reads the cached user JSON, replaces only its bio, and writes it back under the
                // same key.
                val userObj = SharedPrefUtils.getStringPreference(this@EditBioActivity, "user_object")
                val uModel = Gson().fromJson(userObj, UserModel::class.java)
                uModel.bio = bio
                SharedPrefUtils.setStringPreference(
                    this@EditBioActivity,
                    "user_object",
                    Gson().toJson(uModel, UserModel::class.java)
                )
                val i = Intent()
                // The result carries no extras; the caller gets only RESULT_OK.
                setResult(RESULT_OK, i)
                finish()
                overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
            } catch (e: JSONException) {
                // A malformed reply still closes the screen but sets no result, so the caller
                // receives the default RESULT_CANCELED.
                e.printStackTrace()
                finish()
                overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
            }
        }
    }

    
    override fun onFailure(error: String) {
        // Done is disabled only when the network is available; offline, it keeps its current
        // state.
        if (Utility.isNetworkAvailable(this@EditBioActivity)) tvDone?.setEnableDisable(false)
    }


}
