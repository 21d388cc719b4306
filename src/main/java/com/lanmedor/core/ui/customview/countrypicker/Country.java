package com.lanmedor.core.ui.customview.countrypicker;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/** A country of the phone-code picker: its ISO code (lower case, e.g. "in"), calling code with its plus ("+91") and name. */
public class Country {
    private final String nameCode;
    private final String phoneCode;
    private final String name;

    public Country(String nameCode, String phoneCode, String name) {
        this.nameCode = nameCode;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    public String getNameCode() { return nameCode; }

    public String getPhoneCode() { return phoneCode; }

    public String getName() { return name; }

    /** The country of a full number in international form ("+919876543210"), or null when none matches. */
    public static Country getCountryForNumber(Context context, String fullNumber) {
        if (fullNumber == null || fullNumber.trim().isEmpty()) return null;
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber number = util.parse(fullNumber, null);
            String region = util.getRegionCodeForNumber(number);
            if (region == null) region = util.getRegionCodeForCountryCode(number.getCountryCode());
            if (region == null || "ZZ".equals(region)) return null;
            return new Country(region.toLowerCase(Locale.ROOT), "+" + number.getCountryCode(),
                    new Locale("", region).getDisplayCountry());
        } catch (NumberParseException e) {
            return null;
        }
    }
}
