/*
 * Holds one inflated speaker row and fills it from a SpeakerListItem. The constructor binds the
 * annotated fields to the row's child views and prepares one circle transformation that setItem
 * reuses for every speaker image. setItem then writes the name, description, section label and
 * photo, and routes row taps to the item's listener.
 */
package com.calrorix.android.view.search.speakers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.utility.images.CircleTransformation;
import com.calrorix.android.view.IndexLabel;
import com.calrorix.android.view.IndexableUiHelper;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

public class SpeakerListItemView {
  @Bind(R.id.row)
  View row;

  @Bind(R.id.name)
  TextView name;
  @Bind(R.id.description)
  TextView description;

  @Bind(R.id.label)
  IndexLabel label;

  @Bind(R.id.image)
  RemoteImageView image;

  private View itemView;
  private SvgCache svgCache;
  private CircleTransformation circleTransform;

  public SpeakerListItemView(View view, SvgCache svgCache, Context context) {
    itemView = view;
    // Binding must happen here, before any setItem call, because setItem uses all five bound
    // fields.
    ButterKnife.bind(this, view);
    this.svgCache = svgCache;
    circleTransform = new CircleTransformation();
    // Stroke color and border width are read from resources once per holder rather than on every
    // bind.
    circleTransform.setStroke(new CircleTransformation.Stroke(ContextCompat.getColor(context, R.color.black_12),
        context.getResources().getDimensionPixelSize(R.dimen.translation_credits_image_border_width)));
  }

  public View getItemView() {
    return itemView;
  }

  public void setItem(final SpeakerListItem item) {
    final Speaker speaker = item.getSpeaker();
    name.setText(speaker.getDisplayName());
    description.setText(speaker.description);
    // The helper decides from the item whether the section label shows, using the SVG cache for
    // its drawing.
    IndexableUiHelper.shouldDisplayItemIndex(svgCache, label, item);
    image.setPlaceholder(R.drawable.circle_image_placeholder);
    image.setTransformation(circleTransform);
    image.setImageURL(speaker.image);

    // Each bind replaces the earlier listener, so a reused row opens the speaker it currently
    // shows.
    row.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        item.getClickListener().onClickSpeaker(speaker);
      }
    });
  }
}
