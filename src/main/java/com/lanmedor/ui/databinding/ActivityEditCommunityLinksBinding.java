/*
 * Gives typed access to the views of the activity_edit_community_links layout. It has six text
 * entries, each with a like-named clear icon, card and error text, plus back and save views.
 * inflate turns the layout into a view tree and passes its root to bind. bind searches beneath
 * that root for all 26 required ids, one at a time. Only when every id is found does it build the
 * binding around the root cast to LinearLayout. The first id that cannot be found stops the search
 * and is reported by resource name in a NullPointerException, so a partly filled binding is never
 * returned.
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
 * Holds the views of activity_edit_community_links. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityEditCommunityLinksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * First of six CustomEditText fields: etCustom and five username entries. Each entry's clear
   * icon, card and error field share its service name; for example, etRedditUsername goes with
   * ivClearReddit, llRedditUsername and tvRedditError.
   */
  @NonNull
  public final CustomEditText etCustom;

  @NonNull
  public final CustomEditText etDiscordUsername;

  @NonNull
  public final CustomEditText etInstagramUsername;

  @NonNull
  public final CustomEditText etLinkedinUsername;

  @NonNull
  public final CustomEditText etRedditUsername;

  @NonNull
  public final CustomEditText etTwitterUsername;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomImageView ivClearCustomUrl;

  @NonNull
  public final CustomImageView ivClearDiscord;

  @NonNull
  public final CustomImageView ivClearInstagram;

  @NonNull
  public final CustomImageView ivClearLinkedin;

  @NonNull
  public final CustomImageView ivClearReddit;

  @NonNull
  public final CustomImageView ivClearTwitter;

  /**
   * First of six ll fields, all of them card views rather than linear layouts despite the prefix.
   */
  @NonNull
  public final CustomMaterialCardView llCustomUrl;

  @NonNull
  public final CustomMaterialCardView llDiscordUsername;

  @NonNull
  public final CustomMaterialCardView llInstagramUsername;

  @NonNull
  public final CustomMaterialCardView llLinkedinUsername;

  @NonNull
  public final CustomMaterialCardView llRedditUsername;

  @NonNull
  public final CustomMaterialCardView llTwitterUsername;

  @NonNull
  public final CustomTextView tvCustomUrlError;

  @NonNull
  public final CustomTextView tvDiscordError;

  @NonNull
  public final CustomTextView tvInstagramError;

  @NonNull
  public final CustomTextView tvLinkedinError;

  @NonNull
  public final CustomTextView tvRedditError;

  /**
   * Fields are in alphabetical order of id, which places tvSave between tvRedditError and
   * tvTwitterError. It is a card view, not a text view.
   */
  @NonNull
  public final CustomMaterialCardView tvSave;

  @NonNull
  public final CustomTextView tvTwitterError;

  public ActivityEditCommunityLinksBinding(@NonNull LinearLayout rootView, @NonNull CustomEditText etCustom, @NonNull CustomEditText etDiscordUsername, @NonNull CustomEditText etInstagramUsername, @NonNull CustomEditText etLinkedinUsername, @NonNull CustomEditText etRedditUsername, @NonNull CustomEditText etTwitterUsername, @NonNull CustomImageView ivBack, @NonNull CustomImageView ivClearCustomUrl, @NonNull CustomImageView ivClearDiscord, @NonNull CustomImageView ivClearInstagram, @NonNull CustomImageView ivClearLinkedin, @NonNull CustomImageView ivClearReddit, @NonNull CustomImageView ivClearTwitter, @NonNull CustomMaterialCardView llCustomUrl, @NonNull CustomMaterialCardView llDiscordUsername, @NonNull CustomMaterialCardView llInstagramUsername, @NonNull CustomMaterialCardView llLinkedinUsername, @NonNull CustomMaterialCardView llRedditUsername, @NonNull CustomMaterialCardView llTwitterUsername, @NonNull CustomTextView tvCustomUrlError, @NonNull CustomTextView tvDiscordError, @NonNull CustomTextView tvInstagramError, @NonNull CustomTextView tvLinkedinError, @NonNull CustomTextView tvRedditError, @NonNull CustomMaterialCardView tvSave, @NonNull CustomTextView tvTwitterError) {
    this.rootView = rootView;
    this.etCustom = etCustom;
    this.etDiscordUsername = etDiscordUsername;
    this.etInstagramUsername = etInstagramUsername;
    this.etLinkedinUsername = etLinkedinUsername;
    this.etRedditUsername = etRedditUsername;
    this.etTwitterUsername = etTwitterUsername;
    this.ivBack = ivBack;
    this.ivClearCustomUrl = ivClearCustomUrl;
    this.ivClearDiscord = ivClearDiscord;
    this.ivClearInstagram = ivClearInstagram;
    this.ivClearLinkedin = ivClearLinkedin;
    this.ivClearReddit = ivClearReddit;
    this.ivClearTwitter = ivClearTwitter;
    this.llCustomUrl = llCustomUrl;
    this.llDiscordUsername = llDiscordUsername;
    this.llInstagramUsername = llInstagramUsername;
    this.llLinkedinUsername = llLinkedinUsername;
    this.llRedditUsername = llRedditUsername;
    this.llTwitterUsername = llTwitterUsername;
    this.tvCustomUrlError = tvCustomUrlError;
    this.tvDiscordError = tvDiscordError;
    this.tvInstagramError = tvInstagramError;
    this.tvLinkedinError = tvLinkedinError;
    this.tvRedditError = tvRedditError;
    this.tvSave = tvSave;
    this.tvTwitterError = tvTwitterError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrows the View return type of ViewBinding.getRoot to LinearLayout, so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static ActivityEditCommunityLinksBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCommunityLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed, so the inflater only uses parent to build layout params. Attaching
    // happens below, before bind runs.
    View root = inflater.inflate(R.layout.activity_edit_community_links, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws NullPointerException here, before any view is
      // looked up.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityEditCommunityLinksBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it is the id used to build the
    // exception message.
    int id;
    // Labeled block: each break jumps to the code after the block, while the success path leaves
    // through the return inside it.
    missingId: {
      id = R.id.etCustom;
      // Searches only beneath rootView. The result is cast to the local's type, so a view with
      // this id but another class throws ClassCastException rather than breaking.
      CustomEditText etCustom = ViewBindings.findChildViewById(rootView, id);
      if (etCustom == null) {
        break missingId;
      }

      id = R.id.etDiscordUsername;
      CustomEditText etDiscordUsername = ViewBindings.findChildViewById(rootView, id);
      if (etDiscordUsername == null) {
        break missingId;
      }

      id = R.id.etInstagramUsername;
      CustomEditText etInstagramUsername = ViewBindings.findChildViewById(rootView, id);
      if (etInstagramUsername == null) {
        break missingId;
      }

      id = R.id.etLinkedinUsername;
      CustomEditText etLinkedinUsername = ViewBindings.findChildViewById(rootView, id);
      if (etLinkedinUsername == null) {
        break missingId;
      }

      id = R.id.etRedditUsername;
      CustomEditText etRedditUsername = ViewBindings.findChildViewById(rootView, id);
      if (etRedditUsername == null) {
        break missingId;
      }

      // Twitter sorts last, so its entry is the sixth and final CustomEditText lookup.
      id = R.id.etTwitterUsername;
      CustomEditText etTwitterUsername = ViewBindings.findChildViewById(rootView, id);
      if (etTwitterUsername == null) {
        break missingId;
      }

      // Seven image view lookups start here: the back icon, then the six clear icons in
      // alphabetical order.
      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClearCustomUrl;
      CustomImageView ivClearCustomUrl = ViewBindings.findChildViewById(rootView, id);
      if (ivClearCustomUrl == null) {
        break missingId;
      }

      id = R.id.ivClearDiscord;
      CustomImageView ivClearDiscord = ViewBindings.findChildViewById(rootView, id);
      if (ivClearDiscord == null) {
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

      id = R.id.ivClearReddit;
      CustomImageView ivClearReddit = ViewBindings.findChildViewById(rootView, id);
      if (ivClearReddit == null) {
        break missingId;
      }

      id = R.id.ivClearTwitter;
      CustomImageView ivClearTwitter = ViewBindings.findChildViewById(rootView, id);
      if (ivClearTwitter == null) {
        break missingId;
      }

      // Start of the six card lookups. A break here means all thirteen entry and icon views above
      // were found.
      id = R.id.llCustomUrl;
      CustomMaterialCardView llCustomUrl = ViewBindings.findChildViewById(rootView, id);
      if (llCustomUrl == null) {
        break missingId;
      }

      id = R.id.llDiscordUsername;
      CustomMaterialCardView llDiscordUsername = ViewBindings.findChildViewById(rootView, id);
      if (llDiscordUsername == null) {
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

      id = R.id.llRedditUsername;
      CustomMaterialCardView llRedditUsername = ViewBindings.findChildViewById(rootView, id);
      if (llRedditUsername == null) {
        break missingId;
      }

      id = R.id.llTwitterUsername;
      CustomMaterialCardView llTwitterUsername = ViewBindings.findChildViewById(rootView, id);
      if (llTwitterUsername == null) {
        break missingId;
      }

      // Error text lookups. tvSave is checked between the Reddit and Twitter errors, matching
      // field order.
      id = R.id.tvCustomUrlError;
      CustomTextView tvCustomUrlError = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomUrlError == null) {
        break missingId;
      }

      id = R.id.tvDiscordError;
      CustomTextView tvDiscordError = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscordError == null) {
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

      id = R.id.tvRedditError;
      CustomTextView tvRedditError = ViewBindings.findChildViewById(rootView, id);
      if (tvRedditError == null) {
        break missingId;
      }

      id = R.id.tvSave;
      CustomMaterialCardView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      // Last of the 26 lookups; the binding is constructed only if this one also succeeds.
      id = R.id.tvTwitterError;
      CustomTextView tvTwitterError = ViewBindings.findChildViewById(rootView, id);
      if (tvTwitterError == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ActivityEditCommunityLinksBinding((LinearLayout) rootView, etCustom, etDiscordUsername, etInstagramUsername, etLinkedinUsername, etRedditUsername, etTwitterUsername, ivBack, ivClearCustomUrl, ivClearDiscord, ivClearInstagram, ivClearLinkedin, ivClearReddit, ivClearTwitter, llCustomUrl, llDiscordUsername, llInstagramUsername, llLinkedinUsername, llRedditUsername, llTwitterUsername, tvCustomUrlError, tvDiscordError, tvInstagramError, tvLinkedinError, tvRedditError, tvSave, tvTwitterError);
    }
    // getResourceName gives the id in full package:type/entry form. For example, if the first
    // lookup fails, the name ends in id/etCustom.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never hold a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
