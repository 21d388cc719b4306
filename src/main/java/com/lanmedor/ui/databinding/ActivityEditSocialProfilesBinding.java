/*
 * Inflates or wraps the activity_edit_social_profiles layout and exposes its root LinearLayout and
 * twenty-two child views as typed final fields. Most children come in five groups that share an id
 * suffix: an edit text, a clear image, a card and an error text. A separate back image and save
 * card complete the set. Either inflate overload inflates the layout and hands the root to bind.
 * bind looks up each id, stops at the first missing one with a NullPointerException, and otherwise
 * passes every view to the constructor in field order.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomEditText;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_edit_social_profiles. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityEditSocialProfilesBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * First of five CustomEditText fields. All five share one type, so the compiler cannot tell them
   * apart in the positional constructor call.
   */
  @NonNull
  public final CustomEditText etInstagramUsername;

  @NonNull
  public final CustomEditText etLinkedinUsername;

  @NonNull
  public final CustomEditText etTiktokUsername;

  @NonNull
  public final CustomEditText etTwitterUsername;

  @NonNull
  public final CustomEditText etYoutubeUsername;

  /**
   * The only image field outside the five clear images. It sorts between the edit texts and the
   * clear images, and bind looks it up in that position.
   */
  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomImageView ivClearInstagram;

  @NonNull
  public final CustomImageView ivClearLinkedin;

  @NonNull
  public final CustomImageView ivClearTiktok;

  @NonNull
  public final CustomImageView ivClearTwitter;

  @NonNull
  public final CustomImageView ivClearYoutube;

  /**
   * Despite its ll prefix, this field is typed as CustomMaterialCardView, as are the other four ll
   * fields, so callers must treat it as a card.
   */
  @NonNull
  public final CustomMaterialCardView llInstagramUsername;

  @NonNull
  public final CustomMaterialCardView llLinkedinUsername;

  @NonNull
  public final CustomMaterialCardView llTiktokUsername;

  @NonNull
  public final CustomMaterialCardView llTwitterUsername;

  @NonNull
  public final CustomMaterialCardView llYoutubeUsername;

  @NonNull
  public final CustomTextView tvInstagramError;

  @NonNull
  public final CustomTextView tvLinkedinError;

  /**
   * Typed as CustomMaterialCardView, unlike every other tv field here, which is a CustomTextView.
   * Fields, parameters and lookups all follow the same alphabetical order of ids, which is why it
   * sits among the error texts.
   */
  @NonNull
  public final CustomMaterialCardView tvSave;

  @NonNull
  public final CustomTextView tvTiktokError;

  @NonNull
  public final CustomTextView tvTwitterError;

  @NonNull
  public final CustomTextView tvYoutubeError;

  /**
   * Takes six image views, six cards, five edit texts and five text views by position. A reordered
   * argument of the same type still compiles and silently stores a view in the wrong field.
   */
  public ActivityEditSocialProfilesBinding(@NonNull LinearLayout rootView, @NonNull CustomEditText etInstagramUsername, @NonNull CustomEditText etLinkedinUsername, @NonNull CustomEditText etTiktokUsername, @NonNull CustomEditText etTwitterUsername, @NonNull CustomEditText etYoutubeUsername, @NonNull CustomImageView ivBack, @NonNull CustomImageView ivClearInstagram, @NonNull CustomImageView ivClearLinkedin, @NonNull CustomImageView ivClearTiktok, @NonNull CustomImageView ivClearTwitter, @NonNull CustomImageView ivClearYoutube, @NonNull CustomMaterialCardView llInstagramUsername, @NonNull CustomMaterialCardView llLinkedinUsername, @NonNull CustomMaterialCardView llTiktokUsername, @NonNull CustomMaterialCardView llTwitterUsername, @NonNull CustomMaterialCardView llYoutubeUsername, @NonNull CustomTextView tvInstagramError, @NonNull CustomTextView tvLinkedinError, @NonNull CustomMaterialCardView tvSave, @NonNull CustomTextView tvTiktokError, @NonNull CustomTextView tvTwitterError, @NonNull CustomTextView tvYoutubeError) {
    this.rootView = rootView;
    this.etInstagramUsername = etInstagramUsername;
    this.etLinkedinUsername = etLinkedinUsername;
    this.etTiktokUsername = etTiktokUsername;
    this.etTwitterUsername = etTwitterUsername;
    this.etYoutubeUsername = etYoutubeUsername;
    this.ivBack = ivBack;
    this.ivClearInstagram = ivClearInstagram;
    this.ivClearLinkedin = ivClearLinkedin;
    this.ivClearTiktok = ivClearTiktok;
    this.ivClearTwitter = ivClearTwitter;
    this.ivClearYoutube = ivClearYoutube;
    this.llInstagramUsername = llInstagramUsername;
    this.llLinkedinUsername = llLinkedinUsername;
    this.llTiktokUsername = llTiktokUsername;
    this.llTwitterUsername = llTwitterUsername;
    this.llYoutubeUsername = llYoutubeUsername;
    this.tvInstagramError = tvInstagramError;
    this.tvLinkedinError = tvLinkedinError;
    this.tvSave = tvSave;
    this.tvTiktokError = tvTiktokError;
    this.tvTwitterError = tvTwitterError;
    this.tvYoutubeError = tvYoutubeError;
  }

  /**
   * Returns the same root instance that bind received, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root's layout_ attributes are not applied until the caller adds the
   * root to a container.
   */
  @NonNull
  public static ActivityEditSocialProfilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditSocialProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the view afterwards, so bind receives the layout
    // root rather than the parent.
    View root = inflater.inflate(R.layout.activity_edit_social_profiles, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityEditSocialProfilesBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the view that was not found.
    int id;
    missingId: {
      id = R.id.etInstagramUsername;
      // The generic result is cast to the local's declared type on assignment, so a view with this
      // id but another class throws ClassCastException rather than breaking out.
      CustomEditText etInstagramUsername = ViewBindings.findChildViewById(rootView, id);
      if (etInstagramUsername == null) {
        // Exits the labeled block immediately, skipping every later lookup and the constructor
        // call.
        break missingId;
      }

      id = R.id.etLinkedinUsername;
      CustomEditText etLinkedinUsername = ViewBindings.findChildViewById(rootView, id);
      if (etLinkedinUsername == null) {
        break missingId;
      }

      id = R.id.etTiktokUsername;
      CustomEditText etTiktokUsername = ViewBindings.findChildViewById(rootView, id);
      if (etTiktokUsername == null) {
        break missingId;
      }

      id = R.id.etTwitterUsername;
      CustomEditText etTwitterUsername = ViewBindings.findChildViewById(rootView, id);
      if (etTwitterUsername == null) {
        break missingId;
      }

      id = R.id.etYoutubeUsername;
      CustomEditText etYoutubeUsername = ViewBindings.findChildViewById(rootView, id);
      if (etYoutubeUsername == null) {
        break missingId;
      }

      // Looked up sixth, after the five edit texts. If ivBack and ivClearTwitter are both absent,
      // the exception therefore names ivBack.
      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClearInstagram;
      CustomImageView ivClearInstagram = ViewBindings.findChildViewById(rootView, id);
      if (ivClearInstagram == null) {
        break missingId;
      }

      id = R.id.ivClearLinkedin;
      CustomImageView ivClearLinkedin = ViewBindings.findChildViewById(rootView, id);
      if (ivClearLinkedin == null) {
        break missingId;
      }

      id = R.id.ivClearTiktok;
      CustomImageView ivClearTiktok = ViewBindings.findChildViewById(rootView, id);
      if (ivClearTiktok == null) {
        break missingId;
      }

      id = R.id.ivClearTwitter;
      CustomImageView ivClearTwitter = ViewBindings.findChildViewById(rootView, id);
      if (ivClearTwitter == null) {
        break missingId;
      }

      id = R.id.ivClearYoutube;
      CustomImageView ivClearYoutube = ViewBindings.findChildViewById(rootView, id);
      if (ivClearYoutube == null) {
        break missingId;
      }

      id = R.id.llInstagramUsername;
      CustomMaterialCardView llInstagramUsername = ViewBindings.findChildViewById(rootView, id);
      if (llInstagramUsername == null) {
        break missingId;
      }

      id = R.id.llLinkedinUsername;
      CustomMaterialCardView llLinkedinUsername = ViewBindings.findChildViewById(rootView, id);
      if (llLinkedinUsername == null) {
        break missingId;
      }

      id = R.id.llTiktokUsername;
      CustomMaterialCardView llTiktokUsername = ViewBindings.findChildViewById(rootView, id);
      if (llTiktokUsername == null) {
        break missingId;
      }

      id = R.id.llTwitterUsername;
      CustomMaterialCardView llTwitterUsername = ViewBindings.findChildViewById(rootView, id);
      if (llTwitterUsername == null) {
        break missingId;
      }

      id = R.id.llYoutubeUsername;
      CustomMaterialCardView llYoutubeUsername = ViewBindings.findChildViewById(rootView, id);
      if (llYoutubeUsername == null) {
        break missingId;
      }

      id = R.id.tvInstagramError;
      CustomTextView tvInstagramError = ViewBindings.findChildViewById(rootView, id);
      if (tvInstagramError == null) {
        break missingId;
      }

      id = R.id.tvLinkedinError;
      CustomTextView tvLinkedinError = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkedinError == null) {
        break missingId;
      }

      // A view with this id that is not a CustomMaterialCardView makes the assignment throw
      // ClassCastException, which bind does not catch.
      id = R.id.tvSave;
      CustomMaterialCardView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvTiktokError;
      CustomTextView tvTiktokError = ViewBindings.findChildViewById(rootView, id);
      if (tvTiktokError == null) {
        break missingId;
      }

      id = R.id.tvTwitterError;
      CustomTextView tvTwitterError = ViewBindings.findChildViewById(rootView, id);
      if (tvTwitterError == null) {
        break missingId;
      }

      id = R.id.tvYoutubeError;
      CustomTextView tvYoutubeError = ViewBindings.findChildViewById(rootView, id);
      if (tvYoutubeError == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups succeed. The argument order must match the
      // constructor's parameter order exactly, and the cast fails if the root is not a
      // LinearLayout.
      return new ActivityEditSocialProfilesBinding((LinearLayout) rootView, etInstagramUsername, etLinkedinUsername, etTiktokUsername, etTwitterUsername, etYoutubeUsername, ivBack, ivClearInstagram, ivClearLinkedin, ivClearTiktok, ivClearTwitter, ivClearYoutube, llInstagramUsername, llLinkedinUsername, llTiktokUsername, llTwitterUsername, llYoutubeUsername, tvInstagramError, tvLinkedinError, tvSave, tvTiktokError, tvTwitterError, tvYoutubeError);
    }
    // Example: if every edit text, image and card is found but tvYoutubeError is not, id still
    // holds R.id.tvYoutubeError. The message then carries the full resource name ending in
    // id/tvYoutubeError.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for the first missing view only; nothing is returned, so no binding exists with a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
