/*
 * Loads every bundled typeface once, when the helper is built, and then hands them out. Callers
 * get a face either from a direct getter or by asking for one that matches a language code and a
 * Typeface style constant. getDefaultTypeFace asks the LanguageManager for the current app
 * language and passes it, with the style, to getTypefaceByLanguageAndType. That method tries a
 * chain of language checks and falls back to a Roboto face chosen by style. The fields are final
 * and set only in the constructor, so one instance can be shared.
 */
package com.calrorix.android.core.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.calrorix.android.core.language.LanguageManager;

/**
 * Loads the bundled fonts and picks a typeface by app language and style.
 */
public class FontHelper {

    /**
     * All thirteen typefaces are created eagerly in the constructor; the getters only return these
     * references and never reload them.
     */
    private final Typeface robotoBoldItalic;
    private final Typeface robotoBold;
    private final Typeface robotoItalic;
    private final Typeface roboto;
    private final Typeface droidNaskh;
    private final Typeface droidNaskhBold;
    private final Typeface droidSansArmenian;
    private final Typeface droidSansDevanagariRegular;
    private final Typeface droidSansGeorgian;
    private final Typeface droidSansThai;
    private final Typeface droidSansHebrew;
    private final Typeface droidSansHebrewBold;
    private final Typeface helveticaNeueRegular;

    private final LanguageManager languageManager;

    /**
     * Each createFromAsset call reads a file under fonts/ in the app assets. If one is missing the
     * framework throws and the helper is not built, so all thirteen files must ship with the app.
     */
    public FontHelper(Context context, LanguageManager languageManager) {
        AssetManager assetsManager = context.getAssets();
        robotoBoldItalic = Typeface.createFromAsset(assetsManager, "fonts/Roboto-BoldItalic.ttf");
        robotoBold = Typeface.createFromAsset(assetsManager, "fonts/Roboto-Bold.ttf");
        robotoItalic = Typeface.createFromAsset(assetsManager, "fonts/Roboto-Italic.ttf");
        roboto = Typeface.createFromAsset(assetsManager, "fonts/Roboto-Regular.ttf");
        droidNaskh = Typeface.createFromAsset(assetsManager, "fonts/DroidNaskh-Regular.ttf");
        droidNaskhBold = Typeface.createFromAsset(assetsManager, "fonts/DroidNaskh-Bold.ttf");
        droidSansArmenian = Typeface.createFromAsset(assetsManager, "fonts/DroidSansArmenian.ttf");
        droidSansDevanagariRegular = Typeface.createFromAsset(assetsManager, "fonts/DroidSansDevanagari-Regular.ttf");
        droidSansGeorgian = Typeface.createFromAsset(assetsManager, "fonts/DroidSansGeorgian.ttf");
        droidSansThai = Typeface.createFromAsset(assetsManager, "fonts/DroidSansThai.ttf");
        droidSansHebrew = Typeface.createFromAsset(assetsManager, "fonts/DroidSansHebrew-Regular.ttf");
        droidSansHebrewBold = Typeface.createFromAsset(assetsManager, "fonts/DroidSansHebrew-Bold.ttf");
        helveticaNeueRegular = Typeface.createFromAsset(assetsManager, "fonts/HelveticaNeueRegular.ttf");
        this.languageManager = languageManager;
    }


    /**
     * Thai
     */
    public Typeface getDroidSansThai() {
        return droidSansThai;
    }

    /**
     * Georgian
     */
    public Typeface getDroidSansGeorgian() {
        return droidSansGeorgian;
    }

    /**
     * Devanagari - Hindi
     */
    public Typeface getDroidSansDevanagariRegular() {
        return droidSansDevanagariRegular;
    }

    /**
     * Armenian
     */
    public Typeface getDroidSansArmenian() {
        return droidSansArmenian;
    }

    /**
     * Arabic, Persian, Urdu
     */
    public Typeface getDroidNaskh() {
        return droidNaskh;
    }

    public Typeface getDroidNaskhBold() {
        return droidNaskhBold;
    }

    /**
     * Hebrew
     */
    public Typeface getDroidSansHebrew() {
        return droidSansHebrew;
    }

    public Typeface getDroidSansHebrewBold() {
        return droidSansHebrewBold;
    }

    public Typeface getRobotoBoldItalic() {
        return robotoBoldItalic;
    }

    public Typeface getRobotoBold() {
        return robotoBold;
    }

    public Typeface getRobotoItalic() {
        return robotoItalic;
    }

    public Typeface getRoboto() {
        return roboto;
    }

    public Typeface getHelveticaNeueRegular() {
        return helveticaNeueRegular;
    }

    public Typeface getDefaultTypeFace(int style) {
        // The language is fetched on every call rather than cached, so a language change is picked
        // up by the next call without rebuilding the helper.
        String language = languageManager.getAppLanguageAbbr();
        return getTypefaceByLanguageAndType(language,style);
    }

    /**
     * The first language check that matches wins and returns at once; a null language skips all of
     * them. Example: (null, Typeface.BOLD_ITALIC) falls through to the switch below and returns
     * the Roboto bold italic face.
     */
    public Typeface getTypefaceByLanguageAndType(String language, int style) {
        if (language != null) {
            // Only this group and the next honour Typeface.BOLD. Any other style, including ITALIC
            // and BOLD_ITALIC, gets the regular face.
            if (language.equals("") || language.equalsIgnoreCase("") || language.equalsIgnoreCase("")) {
                switch (style) {
                    case Typeface.BOLD:
                        return getDroidNaskhBold();
                    default:
                        return getDroidNaskh();
                }
            }

            if (language.equals("") || language.equalsIgnoreCase("")) {
                switch (style) {
                    case Typeface.BOLD:
                        return getDroidSansHebrewBold();
                    default:
                        return getDroidSansHebrew();
                }
            }

            // From here on, each match returns one regular face whatever style is asked for.
            if (language.equalsIgnoreCase("") || language.equalsIgnoreCase("") || language.equalsIgnoreCase("")) {
                return getDroidSansDevanagariRegular();
            }

            if (language.equalsIgnoreCase("")) {
                return getDroidSansArmenian();
            }

            if (language.equalsIgnoreCase("")) {
                return getDroidSansThai();
            }

            if (language.equalsIgnoreCase("")) {
                return getDroidSansGeorgian();
            }
        }

        Typeface typeface;
        // Maps the four Typeface style constants to the four Roboto faces; an unknown style value
        // also lands on the regular face through default.
        switch (style) {
            case Typeface.BOLD:
                typeface = getRobotoBold();
                break;
            case Typeface.ITALIC:
                typeface = getRobotoItalic();
                break;
            case Typeface.BOLD_ITALIC:
                typeface = getRobotoBoldItalic();
                break;
            case Typeface.NORMAL :
            default:
                typeface = getRoboto();
                break;
        }
        return typeface;
    }


}
