/*
 * Binds fragment_community_about. inflate creates the view tree from that layout and passes its
 * root to bind, which finds fifteen children by id and keeps them, with the root, in a new
 * binding. The fields are not in alphabetical order. Lookups follow the constructor parameter
 * order, and that order decides which id a failure reports.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of fragment_community_about. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class FragmentCommunityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * First of six card fields. Each card is found under its own id, so bind fails if any one of the
   * six is missing from the layout.
   */
  @NonNull
  public final CustomMaterialCardView cardDiscord;

  @NonNull
  public final CustomMaterialCardView cardInstagram;

  @NonNull
  public final CustomMaterialCardView cardLinkedIn;

  @NonNull
  public final CustomMaterialCardView cardReddit;

  @NonNull
  public final CustomMaterialCardView cardSocialLink;

  @NonNull
  public final CustomMaterialCardView cardTwitter;

  @NonNull
  public final CustomLinearLayout llModerators;

  @NonNull
  public final RecyclerView rvModerators;

  /**
   * A plain LinearLayout, not the CustomLinearLayout used for llModerators, so the declared type
   * limits callers to LinearLayout methods.
   */
  @NonNull
  public final LinearLayout llAboutMain;

  @NonNull
  public final ShimmerFrameLayout shimmerAboutDetails;

  @NonNull
  public final LinearLayout llCategorySection;

  @NonNull
  public final LinearLayout llLinksSection;

  @NonNull
  public final CustomTextView tvSocialLink;

  @NonNull
  public final LinearLayout llGuidelineDetails;

  @NonNull
  public final RecyclerView rvGuideline;

  /**
   * Parameters follow the same order as the fields and as the lookups in bind. When adding a view,
   * the field, this signature, the lookup and the constructor call at the end of bind must all
   * change together.
   */
  public FragmentCommunityAboutBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialCardView cardDiscord, @NonNull CustomMaterialCardView cardInstagram, @NonNull CustomMaterialCardView cardLinkedIn, @NonNull CustomMaterialCardView cardReddit, @NonNull CustomMaterialCardView cardSocialLink, @NonNull CustomMaterialCardView cardTwitter, @NonNull CustomLinearLayout llModerators, @NonNull RecyclerView rvModerators, @NonNull LinearLayout llAboutMain, @NonNull ShimmerFrameLayout shimmerAboutDetails, @NonNull LinearLayout llCategorySection, @NonNull LinearLayout llLinksSection, @NonNull CustomTextView tvSocialLink, @NonNull LinearLayout llGuidelineDetails, @NonNull RecyclerView rvGuideline) {
    this.rootView = rootView;
    this.cardDiscord = cardDiscord;
    this.cardInstagram = cardInstagram;
    this.cardLinkedIn = cardLinkedIn;
    this.cardReddit = cardReddit;
    this.cardSocialLink = cardSocialLink;
    this.cardTwitter = cardTwitter;
    this.llModerators = llModerators;
    this.rvModerators = rvModerators;
    this.llAboutMain = llAboutMain;
    this.shimmerAboutDetails = shimmerAboutDetails;
    this.llCategorySection = llCategorySection;
    this.llLinksSection = llLinksSection;
    this.tvSocialLink = tvSocialLink;
    this.llGuidelineDetails = llGuidelineDetails;
    this.rvGuideline = rvGuideline;
  }

  /**
   * Returns the same rootView every time. The field is final, so nothing here replaces it after
   * construction.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent. The root is created detached, and
    // its layout attributes from the layout file are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root even when not attaching. When attachToParent is
    // true, the root is then added by addView, which fails if parent is null.
    View root = inflater.inflate(R.layout.fragment_community_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static FragmentCommunityAboutBinding bind(@NonNull View rootView) {
    // Holds the id being tried. When a break leaves the block, this value picks the resource named
    // in the exception.
    int id;
    missingId: {
      // findChildViewById searches beneath rootView and returns null for an absent id, which is
      // what the check after each lookup tests.
      id = R.id.cardDiscord;
      CustomMaterialCardView cardDiscord = ViewBindings.findChildViewById(rootView, id);
      if (cardDiscord == null) {
        break missingId;
      }

      id = R.id.cardInstagram;
      CustomMaterialCardView cardInstagram = ViewBindings.findChildViewById(rootView, id);
      if (cardInstagram == null) {
        break missingId;
      }

      id = R.id.cardLinkedIn;
      CustomMaterialCardView cardLinkedIn = ViewBindings.findChildViewById(rootView, id);
      if (cardLinkedIn == null) {
        break missingId;
      }

      id = R.id.cardReddit;
      CustomMaterialCardView cardReddit = ViewBindings.findChildViewById(rootView, id);
      if (cardReddit == null) {
        break missingId;
      }

      id = R.id.cardSocialLink;
      CustomMaterialCardView cardSocialLink = ViewBindings.findChildViewById(rootView, id);
      if (cardSocialLink == null) {
        break missingId;
      }

      id = R.id.cardTwitter;
      CustomMaterialCardView cardTwitter = ViewBindings.findChildViewById(rootView, id);
      if (cardTwitter == null) {
        break missingId;
      }

      id = R.id.llModerators;
      CustomLinearLayout llModerators = ViewBindings.findChildViewById(rootView, id);
      if (llModerators == null) {
        break missingId;
      }

      id = R.id.rvModerators;
      RecyclerView rvModerators = ViewBindings.findChildViewById(rootView, id);
      if (rvModerators == null) {
        break missingId;
      }

      // Example: with all eight card and moderator views present but llAboutMain missing, the
      // search stops here with id set to R.id.llAboutMain. The remaining six lookups are skipped.
      id = R.id.llAboutMain;
      LinearLayout llAboutMain = ViewBindings.findChildViewById(rootView, id);
      if (llAboutMain == null) {
        break missingId;
      }

      id = R.id.shimmerAboutDetails;
      ShimmerFrameLayout shimmerAboutDetails = ViewBindings.findChildViewById(rootView, id);
      if (shimmerAboutDetails == null) {
        break missingId;
      }

      id = R.id.llCategorySection;
      LinearLayout llCategorySection = ViewBindings.findChildViewById(rootView, id);
      if (llCategorySection == null) {
        break missingId;
      }

      id = R.id.llLinksSection;
      LinearLayout llLinksSection = ViewBindings.findChildViewById(rootView, id);
      if (llLinksSection == null) {
        break missingId;
      }

      id = R.id.tvSocialLink;
      CustomTextView tvSocialLink = ViewBindings.findChildViewById(rootView, id);
      if (tvSocialLink == null) {
        break missingId;
      }

      id = R.id.llGuidelineDetails;
      LinearLayout llGuidelineDetails = ViewBindings.findChildViewById(rootView, id);
      if (llGuidelineDetails == null) {
        break missingId;
      }

      id = R.id.rvGuideline;
      RecyclerView rvGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rvGuideline == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only at this point, so a root of another type throws
      // ClassCastException after every child lookup has passed.
      return new FragmentCommunityAboutBinding((LinearLayout) rootView, cardDiscord, cardInstagram, cardLinkedIn, cardReddit, cardSocialLink, cardTwitter, llModerators, rvModerators, llAboutMain, shimmerAboutDetails, llCategorySection, llLinksSection, tvSocialLink, llGuidelineDetails, rvGuideline);
    }
    // Turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
