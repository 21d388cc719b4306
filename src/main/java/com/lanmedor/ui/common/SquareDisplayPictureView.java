/*
 * Square avatar view that shows a person as a Lottie animation, a loaded image, or coloured
 * initials. Each constructor taking attributes inflates one layout and keeps its image, animation
 * and text children. The setters then switch which of these is visible. Initials come from the
 * first glyph of up to two name words, and a glyph keeps code points joined by zero-width joiners
 * together.
 */
package com.lanmedor.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.lanmedor.core.R;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.data.model.LottieAnimModel;

import java.util.Random;

public class SquareDisplayPictureView extends LinearLayout {

    public AppCompatImageView ivProfile;
    public LottieAnimationView animationView;
    public TextView tvInitials;

    /**
     * Eleven colour resources. getRandomDpColor draws an index from 0 to 10, so its bound must
     * track this array's length.
     */
    public final int[] dpColors = new int[]{R.color.color_dp_1, R.color.color_dp_2, R.color.color_dp_3, R.color.color_dp_4,
            R.color.color_dp_5, R.color.color_dp_6, R.color.color_dp_7, R.color.color_dp_8, R.color.color_dp_9, R.color.color_dp_10,
            R.color.color_dp_11};

    public SquareDisplayPictureView(Context context) {
        super(context);
    }

    public SquareDisplayPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, com.lanmedor.ui.R.layout.square_dp_view, null);

        ivProfile = view.findViewById(com.lanmedor.ui.R.id.ivProfile);
        animationView = view.findViewById(com.lanmedor.ui.R.id.animationView);
        tvInitials = view.findViewById(com.lanmedor.ui.R.id.tvInitials);
        super.addView(view);
    }

    public SquareDisplayPictureView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, com.lanmedor.ui.R.layout.square_dp_view, null);
        ivProfile = view.findViewById(com.lanmedor.ui.R.id.ivProfile);
        animationView = view.findViewById(com.lanmedor.ui.R.id.animationView);
        tvInitials = view.findViewById(com.lanmedor.ui.R.id.tvInitials);
        super.addView(view);
    }

    public void setDpWithImage(Activity activity, boolean isAnimation, String profilePic) {
        tvInitials.setVisibility(View.GONE);
        if (isAnimation) {
            Resources resources = activity.getResources();
            // An animation name not found in the map leaves everything untouched except the hidden
            // initials.
            int drawableId = resources.getIdentifier(profilePic, "raw", activity.getPackageName());
            if (LottieAnimModel.getMapData().containsKey(drawableId)) {

                // The map supplies the backdrop colour paired with this animation, painted in the
                // image view behind it.
                ColorDrawable genuinDrawable = new ColorDrawable(resources.getColor(LottieAnimModel.getMapData().get(drawableId), null));
                ivProfile.setImageDrawable(genuinDrawable);

                animationView.setVisibility(View.VISIBLE);
                animationView.setAnimation(drawableId);
                animationView.playAnimation();
            }
        } else {
            animationView.setVisibility(View.GONE);
            Utility.displayProfileImage(activity, profilePic, ivProfile);
        }
    }

    private int getRandomDpColor() {
        Random rand = new Random();
        int randomNumber = rand.nextInt(11);
        return dpColors[randomNumber];
    }

    public void setDpWithInitials(String userName, String initials, String initialsColor) {
        animationView.setVisibility(View.GONE);
        tvInitials.setVisibility(View.VISIBLE);
        // Clears any earlier picture so the background colour set next shows through.
        ivProfile.setImageResource(R.color.transparent);

        if (TextUtils.isEmpty(initials)) {
            ivProfile.setBackgroundColor(ContextCompat.getColor(getContext(), getRandomDpColor()));
        } else {
            // The initials argument is parsed as a colour string here, such as "#FF8800".
            // Color.parseColor throws IllegalArgumentException on text it cannot read.
            ivProfile.setBackgroundColor(Color.parseColor(initials));
        }

        setTextForDp(userName);
        if(TextUtils.isEmpty(initialsColor)) {
            // With no text colour given, the overlay blend is applied later through the text
            // view's message queue rather than during this call.
            tvInitials.post(this::applyOverlayMode);
        }else{
            tvInitials.setTextColor(Color.parseColor(initialsColor));
        }
    }

    public void setErrorImage() {
        animationView.setVisibility(View.GONE);
        ivProfile.setImageResource(com.lanmedor.ui.R.drawable.ic_error_48);
    }

    public void setTextForDp(String userNameValue) {
        // remove spaces from start and end, replace multiple spaces with one space and then split using space to get first and last names
        String[] nameParts = userNameValue.replaceAll("\\s+", " ").trim().split(" ");
        // For "  ada   lovelace king " the parts are ada, lovelace and king, and the text becomes
        // "AL". A blank name yields one empty part and so empty initials.
        if (nameParts.length > 1) {
            String firstLetter = getFirstGlyph(nameParts[0].toUpperCase());
            String lastLetter = getFirstGlyph(nameParts[1].toUpperCase());
            tvInitials.setText(firstLetter + lastLetter);
        } else if (nameParts.length == 1) {
            String firstLetter = getFirstGlyph(nameParts[0].toUpperCase());
            tvInitials.setText(firstLetter + "");
        } else {
            tvInitials.setText("");
        }
    }

    /**
     * Returns the first visible character: one code point plus any code points chained to it by
     * zero-width joiners. For example, man, joiner, woman stays one glyph, while "JO" gives "J".
     */
    public static String getFirstGlyph(String input) {
        StringBuilder result = new StringBuilder(input.length());
        boolean endsWithZWJ = false;

        for (int offset = 0; offset < input.length(); ) {
            final int codePoint = input.codePointAt(offset);

            if (codePoint == 0x200D) {
                // a leading zero-width joiner is skipped, inner ones join the glyph
                endsWithZWJ = true;
                if (result.length() > 0) {
                    result.appendCodePoint(codePoint);
                }

            } else {

                // A further code point not preceded by a joiner starts a new glyph, so scanning
                // stops here.
                if (result.length() > 0 && !endsWithZWJ) {
                    break;
                }

                endsWithZWJ = false;
                result.appendCodePoint(codePoint);
            }

            offset += Character.charCount(codePoint);
        }

        // Drops joiners left dangling at the end, so "A" followed by a joiner returns "A".
        if (endsWithZWJ) {
            for (int i = result.length() - 1; i >= 0; i--) {
                if (result.charAt(i) == 0x200D) {
                    result.deleteCharAt(i);
                } else {
                    break;
                }
            }
        }

        return result.toString();
    }

    public final void applyOverlayMode() {
        // OVERLAY blending makes the text paint combine with the pixels beneath it instead of
        // drawing a flat colour. invalidate forces a redraw with the new mode.
        tvInitials.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        tvInitials.invalidate();
    }
}
