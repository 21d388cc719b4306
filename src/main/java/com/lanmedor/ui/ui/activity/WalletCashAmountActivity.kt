/*
 * Lets the user withdraw cash from the wallet passed in the intent, and returns the server's
 * answer to the calling screen. onCreate reads the wallet and attaches a text watcher that keeps
 * enteredAmount in hundredths of the typed value. The same watcher enables Continue only for a
 * non-zero amount within the wallet's cash balance. Continue posts the amount to the withdraw
 * endpoint, and both the success and failure callbacks go through showResultDialog. That dialog's
 * OK button sets the activity result and then calls cancelAndClose, which logs an event and
 * finishes with a slide-down animation.
 */
package com.lanmedor.ui.ui.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.addCallback
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.R
import com.lanmedor.ui.data.model.WalletBrandModel
import com.lanmedor.ui.databinding.ActivityWalletCashAmountBinding
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt
import org.json.JSONObject

class WalletCashAmountActivity : AppCompatEmbedActivity(), View.OnClickListener {

    /**
     * Inflated in onCreate before any listener is attached, so onClick and the text watcher can
     * use it safely.
     */
    private lateinit var binding: ActivityWalletCashAmountBinding
    /**
     * Comes from the "wallet" serializable extra; when it is missing, the balance counts as 0.0,
     * so any non-zero amount fails validation.
     */
    private var wallet: WalletBrandModel? = null
    /**
     * Holds the typed value in hundredths as an integer; for example "10.5" is stored as 1050, and
     * this is what gets sent as "amount".
     */
    private var enteredAmount = 0


    /**
     * Shows the server message in a dialog titled with the brand name, and closes the activity
     * once the user taps OK. The result is always RESULT_OK, so the caller must use the
     * shouldCallApi extra to tell the cases apart: it is true on success and false on failure.
     */
    private fun showResultDialog(message: String?, url: String?, shouldCallApi: Boolean) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_common_new)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val dialogTitle = dialog.findViewById<CustomTextView>(R.id.dialog_title)
        val dialogMessage = dialog.findViewById<CustomTextView>(R.id.dialog_message)
        val okButton = dialog.findViewById<CustomMaterialButton>(R.id.btnOkay)

        dialogTitle.text = SDKSettings.getBrandConfigs()?.name
        dialogMessage.text = message
        okButton.text = LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.cta_ok)
        okButton.setOnClickListener {
            val intent = Intent()
            // The failure path passes "", so in that case the result intent carries no "url" extra
            // at all.
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("url", url)
            }
            intent.putExtra("shouldCallApi", shouldCallApi)
            dialog.dismiss()
            setResult(RESULT_OK, intent)
            cancelAndClose()
        }

        // Because the dialog can't be cancelled, OK is the only way out of it, and so the result
        // is always set before finishing.
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun onClick(v: View?) {
        if(!Utility.isMultipleTimeClicked()) {
            if (v == binding.ivClose) {
                cancelAndClose()
            } else if (v == binding.ivClearText) {
                // Clearing the field fires the text watcher, which resets enteredAmount to 0 and
                // disables Continue.
                binding.etAmount.setText("")
            } else if (v == binding.btnContinue) {
                val obj = JSONObject()
                val walletId = wallet?.walletId
                // wallet_id is left out of the body when there is no wallet or its id is null or
                // empty.
                if (!TextUtils.isEmpty(walletId)) {
                    obj.put("wallet_id", walletId)
                }
                obj.put("amount", enteredAmount)
                obj.put("return_link", "https://payments.example/payment-success")

                BaseAPIService(
                    this,
                    "wallets/cash/withdraw",
                    obj.toString(),
                    true,
                    object: ResponseListener {
                        override fun onSuccess(response:String) {
                            try {
                                val responseObj = JSONObject(response)
                                // getJSONObject throws when "data" is absent; the catch below then
                                // swallows it, so neither the dialog nor the event log happens.
                                val data = responseObj.getJSONObject("data")
                                if (data.has("url") ) {
                                    val msg = responseObj.optString("message", "")
                                    val url = data.getString("url")
                                    // Both success branches pass shouldCallApi as true; only the
                                    // url extra differs between them.
                                    showResultDialog(msg, url, true)
                                } else {
                                    val msg = responseObj.optString("message", "")
                                    showResultDialog(msg, "", true)
                                }
                                val attributes = HashMap<String, Any?>()
                                attributes["event_record_screen"] = "cash_withdraw"
                                attributes["event_target_screen"] = "none"
                                // Logs the amount in hundredths, the same value that was posted.
                                attributes["enter_value"] = enteredAmount
                                GenuInApplication.getInstance()?.sendEventLogs(this@WalletCashAmountActivity, "Cash Earnings Withdrawn", attributes)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun onFailure(error: String) {
                            try {
                                // A non-JSON error string throws here and is caught, so the user
                                // sees no dialog.
                                val errorObj: JSONObject = JSONObject(error)
                                val msg = errorObj.optString("message", "")
                                showResultDialog(msg, "", false)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    },
                    "GO_POST",
                    true
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.colorWhite)
        binding = ActivityWalletCashAmountBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        val intent = intent
        // API 33 and later use the typed getSerializableExtra overload; older versions use the
        // cast.
        wallet = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Use the new API if the SDK version is sufficient.
            intent.getSerializableExtra("wallet", WalletBrandModel::class.java)
        } else {
            // Use the deprecated API for older versions.
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("wallet") as WalletBrandModel?
        }
        var valueStr: String =
            LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.en_val)
        // Fills the en_val template with the formatted cash balance, or 0.0 when there is no
        // wallet.
        valueStr = GenuinString.format(valueStr, Utility.formatBalance(wallet?.cashBalance ?: 0.0))
        binding.tvEnterValue.text = valueStr
        // Starts with no error shown and Continue disabled until a valid amount is typed.
        setErrorVisible(false)
        binding.btnContinue.setEnableDisable(false)
        binding.etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(binding.etAmount.text.toString())) {
                    binding.ivClearText.visibility = View.GONE
                } else {
                    binding.ivClearText.visibility = View.VISIBLE
                }

                if (!TextUtils.isEmpty(binding.etAmount.text)) {
                    try {
                        // Input that is not a number, such as ".", throws here; the catch leaves
                        // enteredAmount at its previous value.
                        val value = binding.etAmount.text?.toString()?.toDouble() ?: 0.0
                        val df = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
                        enteredAmount = (df.format(value).toDouble() * 100).roundToInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    enteredAmount = 0
                }
                // A zero amount disables Continue without showing an error, which covers an empty
                // field.
                if (enteredAmount == 0) {
                    binding.btnContinue.setEnableDisable(false)
                    setErrorVisible(false)
                } else if (enteredAmount > (wallet?.cashBalance ?: 0.0) * 100) {
                    binding.btnContinue.setEnableDisable(false)
                    setErrorVisible(true)
                } else {
                    binding.btnContinue.setEnableDisable(true)
                    setErrorVisible(false)
                }
            }
        })
        binding.ivClose.setOnClickListener(this)
        binding.ivClearText.setOnClickListener(this)
        binding.btnContinue.setOnClickListener(this)
        onBackPressedDispatcher.addCallback(this) {
            cancelAndClose()
        }
    }

    /**
     * true paints the card stroke in the error color and shows a message that quotes the balance;
     * false restores the tertiary stroke color and hides the message.
     */
    private fun setErrorVisible(status: Boolean) {

        if(status) {
            binding.cvAmount.strokeColor = resources.getColor(com.lanmedor.core.R.color.errorMain, null)
            var errorText: String = LanguageManager.getStringFromKeyResourceId(
                resources,
                com.lanmedor.core.R.string.value_can_not_be_greater
            )
            errorText = GenuinString.format(errorText, Utility.formatBalance(wallet?.cashBalance ?: 0.0))
            binding.tvError.text = errorText
            binding.tvError.visibility = View.VISIBLE
        } else {
            binding.cvAmount.strokeColor = BEColorType.parsedColor(BEColorType.TERTIARY_200.value)
            binding.tvError.visibility = View.GONE
        }
    }
    /**
     * Used by the close icon, by the back button and by the dialog's OK button, and in every case
     * it logs the "Withdraw Cash Cancelled" event before finishing.
     */
    private fun cancelAndClose() {
    val attributes = HashMap<String, Any?>()
    attributes["event_record_screen"] = "cash_withdraw"
    attributes["event_target_screen"] = "none"
    GenuInApplication.getInstance()?.sendEventLogs(
        this,
        "Withdraw Cash Cancelled",
        attributes
    )
    finish()
    // Called after finish so the exit uses the slide-down animation.
    overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down, com.lanmedor.core.R.anim.slide_out_down)
}

}
