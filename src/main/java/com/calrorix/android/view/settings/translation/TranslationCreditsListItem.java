/*
 * Wraps one translator row view. It binds the row, image and name views with ButterKnife and sets
 * up a circular crop with a stroke for the avatar. setItem fills the name, loads the image and
 * makes a tap on the row report the translator.
 */
package com.calrorix.android.view.settings.translation;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.Translator;
import com.calrorix.android.utility.images.CircleTransformation;
import com.calrorix.android.view.widget.RemoteImageView;

public class TranslationCreditsListItem {

    @Bind(R.id.translatorRow) LinearLayout row;

    @Bind(R.id.image) RemoteImageView image;
    @Bind(R.id.name) TextView name;

    private View itemView;

    private CircleTransformation circleTransform;

    public TranslationCreditsListItem(View itemView, Context context) {
        this.itemView = itemView;
        // The views are bound in the constructor, so the fields are ready before setItem is first
        // called.
        ButterKnife.bind(this, itemView);
        circleTransform = new CircleTransformation();
        // The stroke colour and width come from resources, so they follow the context's theme and
        // screen density.
        circleTransform.setStroke(new CircleTransformation.Stroke(ContextCompat.getColor(context, R.color.black_12),
            context.getResources().getDimensionPixelSize(R.dimen.translation_credits_image_border_width)));
    }

    public void setItem(final Translator translator, final TranslationCreditsPresenter.TranslatorClickListener clickListener) {
        setName(translator.name);
        loadImage(translator.imageUrl);

        // Each call replaces the row's previous listener, so a recycled row reports only its
        // latest translator. clickListener is called without a null check.
        row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onClickTranslator(translator);
                }
            }
        );
    }

    public View getItemView() {
        return itemView;
    }

    private void setName(String text) {
        name.setText(text);
    }

    private void loadImage(String imageUrl) {
        // The transformation and placeholder are set before the URL, so they apply to that load.
        image.setTransformation(circleTransform);
        image.setPlaceholder(R.drawable.translation_credits_item_placeholder);
        image.setImageURL(imageUrl);
    }
}
