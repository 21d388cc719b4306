package com.lanmedor.core.ui.customview

import android.app.AlertDialog
import android.content.Context
import android.telephony.TelephonyManager
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * The country calling code in front of the login sheet's phone field. It starts on the SIM's (else
 * the network's, else the device locale's) country and shows "+code"; a tap lists every country
 * to choose another. With the phone field registered it gives the full number in international
 * form.
 */
open class CountryCodePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    private val codeText = TextView(context)
    private var carrierNumberEditText: EditText? = null

    /** ISO 3166 region of the selected country, e.g. "US". */
    var selectedRegion: String = defaultRegion(context)
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(codeText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        showCode()
        setOnClickListener { showCountryList() }
    }

    /** The selected country's calling code with its "+" (e.g. "+44"), as the screens put it before the number. */
    fun getSelectedCountryCode(): String = "+" + phoneUtil.getCountryCodeForRegion(selectedRegion)

    /** The field whose digits are the national number (getFormattedFullNumber reads it). */
    fun registerCarrierNumberEditText(editText: EditText) {
        carrierNumberEditText = editText
        if (autoFormat) attachFormatter()
    }

    /** The embed the picker's screen belongs to (the ui screens set it; kept for their event logs). */
    var ePIdentityModel: com.lanmedor.core.data.model.EPIdentityModel? = null

    private var codeTextView: TextView? = null
    private var autoFormat = false
    private var formatter: android.telephony.PhoneNumberFormattingTextWatcher? = null

    /** A label outside the picker that shows "+code" as well. */
    fun setCodeTextView(textView: TextView) {
        codeTextView = textView
        showCode()
    }

    /** Formats the registered number field as the selected country writes its numbers. */
    fun setNumberAutoFormattingEnabled(enabled: Boolean) {
        autoFormat = enabled
        if (enabled) attachFormatter() else carrierNumberEditText?.removeTextChangedListener(formatter)
    }

    private fun attachFormatter() {
        val field = carrierNumberEditText ?: return
        formatter?.let { field.removeTextChangedListener(it) }
        formatter = android.telephony.PhoneNumberFormattingTextWatcher(selectedRegion).also { field.addTextChangedListener(it) }
    }

    /** The brand's regular typeface on the code label(s). */
    fun setFontFamily(context: Context) {
        val typeface = com.lanmedor.core.core.enums.BEFontType.fetchTypeface(context, com.lanmedor.core.core.enums.BEFontType.REGULAR.value)
        codeText.typeface = typeface
        codeTextView?.typeface = typeface
    }

    /** Selects the country (from Country.getCountryForNumber); null keeps the current one. */
    fun setSelectedCountry(country: com.lanmedor.core.ui.customview.countrypicker.Country?) {
        country ?: return
        val region = country.nameCode.uppercase(Locale.ROOT)
        if (phoneUtil.getCountryCodeForRegion(region) != 0) select(region)
    }

    /**
     * "+code number" in international form (e.g. "+44 20 7946 0958"); a number the region's
     * plan doesn't know stays as typed digits after the code.
     */
    fun getFormattedFullNumber(): String {
        val digits = carrierNumberEditText?.text?.toString()?.replace("\\D+".toRegex(), "") ?: ""
        val code = getSelectedCountryCode()
        if (digits.isEmpty()) return code
        return try {
            val number = phoneUtil.parse(digits, selectedRegion)
            phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        } catch (e: NumberParseException) {
            "$code $digits"
        }
    }

    private fun select(region: String) {
        selectedRegion = region
        showCode()
        if (autoFormat) attachFormatter()
    }

    private fun showCode() {
        codeText.text = getSelectedCountryCode()
        codeTextView?.text = codeText.text
    }

    private fun showCountryList() {
        val regions = phoneUtil.supportedRegions
            .map { it to Locale("", it).displayCountry }
            .sortedBy { it.second }
        val rows = regions.map { "${it.second} (+${phoneUtil.getCountryCodeForRegion(it.first)})" }.toTypedArray()
        AlertDialog.Builder(context)
            .setItems(rows) { dialog, which ->
                select(regions[which].first)
                dialog.dismiss()
            }
            .show()
    }

    private fun defaultRegion(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val candidates = listOf(tm?.simCountryIso, tm?.networkCountryIso, Locale.getDefault().country)
        for (c in candidates) {
            val region = c?.uppercase(Locale.ROOT) ?: continue
            if (phoneUtil.getCountryCodeForRegion(region) != 0) return region
        }
        return "US"
    }
}
