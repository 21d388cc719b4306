/*
 * Inflates or wraps the activity_guidlines layout and exposes its root LinearLayout and twelve
 * child views as typed final fields. Six of those fields are declared as plain View, one as an
 * androidx RecyclerView, and the rest as project custom views. Either inflate overload inflates
 * the layout and hands the root to bind. bind finds each child by id in field order, then calls
 * the constructor with them, or throws NullPointerException for the first missing id.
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
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomMaterialCardView;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;

/**
 * Holds the views of activity_guidlines. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityGuidlinesBinding implements ViewBinding {
  /**
   * Private; getRoot is the only way to reach it, returning it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnCreateGuideline;

  @NonNull
  public final CustomMaterialCardView btnDone;

  /**
   * Declared as View, so bind accepts any view class under this id, and callers need a cast to use
   * anything beyond View methods.
   */
  @NonNull
  public final View communityGuidLines;

  @NonNull
  public final View createGuidLine;

  @NonNull
  public final View guidelineCreate;

  @NonNull
  public final View guidelinesEdit;

  @NonNull
  public final View guidelinesPlus;

  @NonNull
  public final CustomImageView ivBack;

  @NonNull
  public final CustomImageView ivBackCommunityGuideline;

  /**
   * The only androidx widget field. As with the custom views, its class is checked when bind
   * assigns it.
   */
  @NonNull
  public final RecyclerView rvAddedSuggestion;

  @NonNull
  public final CustomTextView tvCreateCommunity;

  @NonNull
  public final View watchTutorial;

  /**
   * Five of the twelve child parameters are plain View and come four in a row. Swapping any two of
   * them still compiles but stores the views in the wrong fields.
   */
  public ActivityGuidlinesBinding(@NonNull LinearLayout rootView, @NonNull CustomMaterialButton btnCreateGuideline, @NonNull CustomMaterialCardView btnDone, @NonNull View communityGuidLines, @NonNull View createGuidLine, @NonNull View guidelineCreate, @NonNull View guidelinesEdit, @NonNull View guidelinesPlus, @NonNull CustomImageView ivBack, @NonNull CustomImageView ivBackCommunityGuideline, @NonNull RecyclerView rvAddedSuggestion, @NonNull CustomTextView tvCreateCommunity, @NonNull View watchTutorial) {
    this.rootView = rootView;
    this.btnCreateGuideline = btnCreateGuideline;
    this.btnDone = btnDone;
    this.communityGuidLines = communityGuidLines;
    this.createGuidLine = createGuidLine;
    this.guidelineCreate = guidelineCreate;
    this.guidelinesEdit = guidelinesEdit;
    this.guidelinesPlus = guidelinesPlus;
    this.ivBack = ivBack;
    this.ivBackCommunityGuideline = ivBackCommunityGuideline;
    this.rvAddedSuggestion = rvAddedSuggestion;
    this.tvCreateCommunity = tvCreateCommunity;
    this.watchTutorial = watchTutorial;
  }

  /**
   * Returns the same root that bind received, already typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuidlinesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params come only when the caller adds the root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuidlinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and attaches afterwards if asked, so bind is handed the layout
    // root and not the parent.
    View root = inflater.inflate(R.layout.activity_guidlines, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityGuidlinesBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so a break leaves it holding the id that failed.
    int id;
    missingId: {
      id = R.id.btnCreateGuideline;
      CustomMaterialButton btnCreateGuideline = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateGuideline == null) {
        break missingId;
      }

      id = R.id.btnDone;
      CustomMaterialCardView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.communityGuidLines;
      // Assigning to View never fails the type cast, so for this and the other plain View fields
      // only a missing id can stop bind.
      View communityGuidLines = ViewBindings.findChildViewById(rootView, id);
      if (communityGuidLines == null) {
        break missingId;
      }

      id = R.id.createGuidLine;
      View createGuidLine = ViewBindings.findChildViewById(rootView, id);
      if (createGuidLine == null) {
        break missingId;
      }

      id = R.id.guidelineCreate;
      View guidelineCreate = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCreate == null) {
        break missingId;
      }

      id = R.id.guidelinesEdit;
      View guidelinesEdit = ViewBindings.findChildViewById(rootView, id);
      if (guidelinesEdit == null) {
        break missingId;
      }

      id = R.id.guidelinesPlus;
      View guidelinesPlus = ViewBindings.findChildViewById(rootView, id);
      if (guidelinesPlus == null) {
        break missingId;
      }

      id = R.id.ivBack;
      CustomImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBackCommunityGuideline;
      CustomImageView ivBackCommunityGuideline = ViewBindings.findChildViewById(rootView, id);
      if (ivBackCommunityGuideline == null) {
        break missingId;
      }

      id = R.id.rvAddedSuggestion;
      // The cast to RecyclerView on assignment throws ClassCastException if this id belongs to
      // another view class.
      RecyclerView rvAddedSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (rvAddedSuggestion == null) {
        break missingId;
      }

      id = R.id.tvCreateCommunity;
      CustomTextView tvCreateCommunity = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateCommunity == null) {
        break missingId;
      }

      id = R.id.watchTutorial;
      View watchTutorial = ViewBindings.findChildViewById(rootView, id);
      if (watchTutorial == null) {
        // Breaks out here only when watchTutorial alone is missing, since every earlier lookup has
        // already succeeded.
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The cast throws if the root is not a
      // LinearLayout.
      return new ActivityGuidlinesBinding((LinearLayout) rootView, btnCreateGuideline, btnDone, communityGuidLines, createGuidLine, guidelineCreate, guidelinesEdit, guidelinesPlus, ivBack, ivBackCommunityGuideline, rvAddedSuggestion, tvCreateCommunity, watchTutorial);
    }
    // Example: if all views up to guidelinesEdit are found but guidelinesPlus is not, id holds
    // R.id.guidelinesPlus, and the resource name in the message ends with that id's name.
    String missingId = rootView.getResources().getResourceName(id);
    // Ends bind without returning, so a binding is never built while any required view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
