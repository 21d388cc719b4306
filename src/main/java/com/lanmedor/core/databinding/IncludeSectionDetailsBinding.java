/*
 * Binds the include_section_details layout, a ConstraintLayout root holding three image views, two
 * CustomLinearLayouts, a RelativeLayout and six text views. inflate creates the tree and passes
 * its root to bind. bind resolves all twelve children by id in a fixed order and builds the holder
 * only when every one is found. Each field is final and refers into the one tree that was bound.
 * An absent child raises a NullPointerException naming its id, and IncludeTopSvDetailsBinding gets
 * the same check when it binds this layout as a nested part.
 */
package com.lanmedor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmedor.core.R;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomShapeableImageView;
import com.lanmedor.core.ui.customview.CustomTextView;

public final class IncludeSectionDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * All twelve child fields, including each plain and Small pair, are required by bind, so
   * removing any of these ids from the layout makes bind throw.
   */
  @NonNull
  public final CustomShapeableImageView ivSectionThumbnailImage;

  @NonNull
  public final CustomShapeableImageView ivSectionThumbnailImageMedium;

  @NonNull
  public final CustomShapeableImageView ivSectionThumbnailImageSmall;

  @NonNull
  public final CustomLinearLayout llSectionDetails;

  @NonNull
  public final CustomLinearLayout llSectionSubtitleThreshold;

  @NonNull
  public final RelativeLayout rlNoOfClips;

  @NonNull
  public final CustomTextView tvNoOfClips;

  @NonNull
  public final CustomTextView tvNoOfClipsSmall;

  @NonNull
  public final CustomTextView tvSectionSubtitle;

  @NonNull
  public final CustomTextView tvSectionSubtitleSmall;

  @NonNull
  public final CustomTextView tvSectionTitle;

  @NonNull
  public final CustomTextView tvSectionTitleSmall;

  /**
   * Stores the references as given, without checks; bind is the path that confirms each one
   * exists.
   */
  public IncludeSectionDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomShapeableImageView ivSectionThumbnailImage,
      @NonNull CustomShapeableImageView ivSectionThumbnailImageMedium,
      @NonNull CustomShapeableImageView ivSectionThumbnailImageSmall,
      @NonNull CustomLinearLayout llSectionDetails,
      @NonNull CustomLinearLayout llSectionSubtitleThreshold, @NonNull RelativeLayout rlNoOfClips,
      @NonNull CustomTextView tvNoOfClips, @NonNull CustomTextView tvNoOfClipsSmall,
      @NonNull CustomTextView tvSectionSubtitle, @NonNull CustomTextView tvSectionSubtitleSmall,
      @NonNull CustomTextView tvSectionTitle, @NonNull CustomTextView tvSectionTitleSmall) {
    this.rootView = rootView;
    this.ivSectionThumbnailImage = ivSectionThumbnailImage;
    this.ivSectionThumbnailImageMedium = ivSectionThumbnailImageMedium;
    this.ivSectionThumbnailImageSmall = ivSectionThumbnailImageSmall;
    this.llSectionDetails = llSectionDetails;
    this.llSectionSubtitleThreshold = llSectionSubtitleThreshold;
    this.rlNoOfClips = rlNoOfClips;
    this.tvNoOfClips = tvNoOfClips;
    this.tvNoOfClipsSmall = tvNoOfClipsSmall;
    this.tvSectionSubtitle = tvSectionSubtitle;
    this.tvSectionSubtitleSmall = tvSectionSubtitleSmall;
    this.tvSectionTitle = tvSectionTitle;
    this.tvSectionTitleSmall = tvSectionTitleSmall;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSectionDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach, so the returned root is detached and has no
    // layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSectionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only supplies layout params; attaching is done below by addView,
    // so a true attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.include_section_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSectionDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups follow the field order. If the first eleven are found and tvSectionTitleSmall is
    // not, id holds R.id.tvSectionTitleSmall at the break, and the exception names it. An earlier
    // miss stops the search, so only the first absent id is ever reported.
    missingId: {
      id = R.id.ivSectionThumbnailImage;
      // findChildViewById returns the found view typed to the variable, so a view with this id but
      // another class throws ClassCastException at the assignment instead of the missing-view
      // exception.
      CustomShapeableImageView ivSectionThumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSectionThumbnailImage == null) {
        break missingId;
      }

      id = R.id.ivSectionThumbnailImageMedium;
      CustomShapeableImageView ivSectionThumbnailImageMedium = ViewBindings.findChildViewById(rootView, id);
      if (ivSectionThumbnailImageMedium == null) {
        break missingId;
      }

      id = R.id.ivSectionThumbnailImageSmall;
      CustomShapeableImageView ivSectionThumbnailImageSmall = ViewBindings.findChildViewById(rootView, id);
      if (ivSectionThumbnailImageSmall == null) {
        break missingId;
      }

      id = R.id.llSectionDetails;
      CustomLinearLayout llSectionDetails = ViewBindings.findChildViewById(rootView, id);
      if (llSectionDetails == null) {
        break missingId;
      }

      id = R.id.llSectionSubtitleThreshold;
      CustomLinearLayout llSectionSubtitleThreshold = ViewBindings.findChildViewById(rootView, id);
      if (llSectionSubtitleThreshold == null) {
        break missingId;
      }

      id = R.id.rlNoOfClips;
      // Typed as a plain RelativeLayout rather than a custom view, so any RelativeLayout subclass
      // with this id satisfies the lookup.
      RelativeLayout rlNoOfClips = ViewBindings.findChildViewById(rootView, id);
      if (rlNoOfClips == null) {
        break missingId;
      }

      id = R.id.tvNoOfClips;
      CustomTextView tvNoOfClips = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOfClips == null) {
        break missingId;
      }

      id = R.id.tvNoOfClipsSmall;
      CustomTextView tvNoOfClipsSmall = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOfClipsSmall == null) {
        break missingId;
      }

      id = R.id.tvSectionSubtitle;
      CustomTextView tvSectionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionSubtitle == null) {
        break missingId;
      }

      id = R.id.tvSectionSubtitleSmall;
      CustomTextView tvSectionSubtitleSmall = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionSubtitleSmall == null) {
        break missingId;
      }

      id = R.id.tvSectionTitle;
      CustomTextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      id = R.id.tvSectionTitleSmall;
      CustomTextView tvSectionTitleSmall = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitleSmall == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root must be a ConstraintLayout, or
      // the cast throws ClassCastException.
      return new IncludeSectionDetailsBinding((ConstraintLayout) rootView, ivSectionThumbnailImage,
          ivSectionThumbnailImageMedium, ivSectionThumbnailImageSmall, llSectionDetails,
          llSectionSubtitleThreshold, rlNoOfClips, tvNoOfClips, tvNoOfClipsSmall, tvSectionSubtitle,
          tvSectionSubtitleSmall, tvSectionTitle, tvSectionTitleSmall);
    }
    // Reached only through a break; the numeric id is turned into its resource name so the message
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
