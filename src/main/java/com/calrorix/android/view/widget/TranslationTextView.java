/*
 * Text view that, only below Honeycomb and when the app language is not "en", picks a typeface per
 * text and, for languages in the reversed list, converts the text with FarsiUtil and switches
 * gravity. setup reads the textStyle attribute and sets init to 1; a setText arriving before then
 * is stored and replayed by setup so the font choice uses that style.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.FarsiUtil;
import com.calrorix.android.core.utility.FontChecker;
import com.calrorix.android.core.utility.FontHelper;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.helper.TedTranslationHelper;
import com.calrorix.android.di.TedContainer;

public class TranslationTextView extends CheckedTextView {
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = TranslationTextView.class.getSimpleName();

    private int style;

    /**
     * 0 until setup has read the style, then 1; setText checks it to decide whether to defer the
     * font work.
     */
    private int init = 0;
    private CharSequence text;
    private BufferType type;

    private static final FontHelper fontHelper = TedContainer.getInstance().getFontHelper();
    private static final LanguageManager languageManager = TedContainer.getInstance().getLanguageManager();

    public TranslationTextView(Context context) {
        super(context);
        setup(context, null, 0);
    }

    public TranslationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs, 0);
    }

    public TranslationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs, defStyle);
    }

    private void setup(Context context, AttributeSet attrs, int defStyle) {
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textStyle});
        style = a.getInt(0, Typeface.NORMAL);
        a.recycle();

        init = 1;
        // Replays text stored by an earlier setText call, now with init at 1 so it goes through
        // the font handling; the fields are then cleared.
        if (text != null) {
            setText(text, type);
            text = null;
            type = null;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // SDK 10 gestion manuelle
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                && !languageManager.getAppLanguageAbbr().equals("en") && text != null) {
            if (init == 1) {
                // Resets gravity 53 to 51 first, so text that no longer needs reversing gets 51
                // back.
                if (getGravity() == 53) {
                    setGravity(51);
                }
                String ft = FontChecker.getSuitableFont(text.toString());
                // A null language asks FontHelper for its default typeface in the current style.
                if (ft != null && ft.equals("Roboto-Regular.ttf")) {
                    setTypeface(fontHelper.getTypefaceByLanguageAndType(null, style));
                } else {
                    setTypeface(fontHelper.getTypefaceByLanguageAndType(languageManager.getAppLanguageAbbr(), style));
                    if (TedTranslationHelper.reversedLanguages.contains(languageManager.getAppLanguageAbbr())) {
                        LOG.d(TAG, "setText: text=" + text + " style=" + style);
                        // Reassigns the parameter, so super.setText below receives the converted
                        // text.
                        text = FarsiUtil.Convert(text.toString());
                        if (getGravity() == 51) {
                            LOG.d(TAG, "switch gravity");
                            setGravity(53);
                        }
                    }
                }
            } else {
                // Stored for replay in setup; super.setText still runs below with the unconverted
                // text.
                this.text = text;
                this.type = type;
            }
        }
        super.setText(text, type);
    }
}
