/*
 * Wraps the inflated activity_loop_question_answer layout in a holder of its LinearLayout root and
 * ten required child views. Both inflate overloads end in bind, which looks each id up under the
 * root. It then either builds the holder or throws, naming the first id it could not find. Once
 * built, the holder only hands back the references it stored and does no further lookups.
 */
package com.lanmedor.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.customview.AddQuestionView;
import com.lanmedor.ui.ui.customview.QuestionView;

/**
 * Holds the views of activity_loop_question_answer. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class ActivityLoopQuestionAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AddQuestionView customAddQuestionView;

  @NonNull
  public final CustomImageView ivBackNew;

  @NonNull
  public final CustomImageView ivCloseQuestion;

  @NonNull
  public final CustomLinearLayout llQuestionLayout;

  @NonNull
  public final CustomLinearLayout llShareQuestion;

  @NonNull
  public final QuestionView questionView;

  @NonNull
  public final RelativeLayout rlAddCustomQuestion;

  @NonNull
  public final RelativeLayout rlQuestion;

  @NonNull
  public final CustomTextView tvCustomQuestionHeader;

  @NonNull
  public final CustomTextView tvDone;

  public ActivityLoopQuestionAnswerBinding(@NonNull LinearLayout rootView, @NonNull AddQuestionView customAddQuestionView, @NonNull CustomImageView ivBackNew, @NonNull CustomImageView ivCloseQuestion, @NonNull CustomLinearLayout llQuestionLayout, @NonNull CustomLinearLayout llShareQuestion, @NonNull QuestionView questionView, @NonNull RelativeLayout rlAddCustomQuestion, @NonNull RelativeLayout rlQuestion, @NonNull CustomTextView tvCustomQuestionHeader, @NonNull CustomTextView tvDone) {
    this.rootView = rootView;
    this.customAddQuestionView = customAddQuestionView;
    this.ivBackNew = ivBackNew;
    this.ivCloseQuestion = ivCloseQuestion;
    this.llQuestionLayout = llQuestionLayout;
    this.llShareQuestion = llShareQuestion;
    this.questionView = questionView;
    this.rlAddCustomQuestion = rlAddCustomQuestion;
    this.rlQuestion = rlQuestion;
    this.tvCustomQuestionHeader = tvCustomQuestionHeader;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoopQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater no container to build the root's layout parameters from,
    // and false keeps the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoopQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the call returns the layout's own root rather
    // than parent, which is what bind needs. A non-null parent still supplies layout parameters
    // for that root.
    View root = inflater.inflate(R.layout.activity_loop_question_answer, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
    // Attaching happens before bind, so a missing id is thrown after the root is already in
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static ActivityLoopQuestionAnswerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id still holding the id just tried,
    // so the code after the block can name that view. The return at the end is the only other way
    // out.
    missingId: {
      id = R.id.customAddQuestionView;
      // Searches the views below rootView, and the result is cast to the declared type on
      // assignment. A view that is not an AddQuestionView under this id throws ClassCastException
      // rather than reaching the null check.
      AddQuestionView customAddQuestionView = ViewBindings.findChildViewById(rootView, id);
      if (customAddQuestionView == null) {
        break missingId;
      }

      id = R.id.ivBackNew;
      CustomImageView ivBackNew = ViewBindings.findChildViewById(rootView, id);
      if (ivBackNew == null) {
        break missingId;
      }

      id = R.id.ivCloseQuestion;
      CustomImageView ivCloseQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseQuestion == null) {
        break missingId;
      }

      id = R.id.llQuestionLayout;
      CustomLinearLayout llQuestionLayout = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionLayout == null) {
        break missingId;
      }

      id = R.id.llShareQuestion;
      CustomLinearLayout llShareQuestion = ViewBindings.findChildViewById(rootView, id);
      if (llShareQuestion == null) {
        break missingId;
      }

      id = R.id.questionView;
      QuestionView questionView = ViewBindings.findChildViewById(rootView, id);
      if (questionView == null) {
        break missingId;
      }

      id = R.id.rlAddCustomQuestion;
      RelativeLayout rlAddCustomQuestion = ViewBindings.findChildViewById(rootView, id);
      if (rlAddCustomQuestion == null) {
        break missingId;
      }

      id = R.id.rlQuestion;
      RelativeLayout rlQuestion = ViewBindings.findChildViewById(rootView, id);
      if (rlQuestion == null) {
        break missingId;
      }

      id = R.id.tvCustomQuestionHeader;
      CustomTextView tvCustomQuestionHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomQuestionHeader == null) {
        break missingId;
      }

      id = R.id.tvDone;
      CustomTextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new ActivityLoopQuestionAnswerBinding((LinearLayout) rootView, customAddQuestionView, ivBackNew, ivCloseQuestion, llQuestionLayout, llShareQuestion, questionView, rlAddCustomQuestion, rlQuestion, tvCustomQuestionHeader, tvDone);
    }
    // Turns the numeric id into its full resource name, of the form package:id/entry, for the
    // message. This local can reuse the label's name because Java keeps labels in a separate
    // namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
