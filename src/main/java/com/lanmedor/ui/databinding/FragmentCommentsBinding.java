/*
 * Binds the fragment_comments layout to typed fields. inflate builds the tree from the layout
 * resource and passes its root to bind, which finds twenty child views by id and returns them with
 * the root in a new binding. Each call to bind searches the tree again and yields a separate
 * binding whose fields point at the same view objects. The root must be a LinearLayout and every
 * listed id must be present below it, or bind throws instead of returning.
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lanmedor.core.ui.customview.CustomImageView;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.customview.AudioRecordView;
import com.lanmedor.ui.ui.customview.MentionsEditText;
import com.lanmedor.ui.ui.customview.autovideoplay.AAH_CustomRecyclerView;
import com.lanmedor.ui.ui.customview.waveformseekbar.WaveformSeekBar;

/**
 * Holds the views of fragment_comments. Each field is set once in the constructor. When built
 * through bind, none of them is null.
 */
public final class FragmentCommentsBinding implements ViewBinding {
  /**
   * Kept private; getRoot is the only accessor for the top of the tree.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AudioRecordView audioRecordView;

  @NonNull
  public final MentionsEditText etTextComment;

  @NonNull
  public final CustomImageView ivAudioRecordDone;

  @NonNull
  public final CustomImageView ivClose;

  @NonNull
  public final CustomImageView ivTextBottomAudioComment;

  @NonNull
  public final CustomImageView ivTextBottomVideoComment;

  @NonNull
  public final CustomImageView ivThumbnail;

  @NonNull
  public final CustomLinearLayout llAudioRecord;

  @NonNull
  public final CustomLinearLayout llMentionSuggestions;

  @NonNull
  public final CustomLinearLayout llNoComments;

  @NonNull
  public final CustomLinearLayout llUserDp;

  /**
   * Declared as AAH_CustomRecyclerView, so callers get that type's methods. rvMentionSuggestions
   * and rvVideoList are plain RecyclerView instead.
   */
  @NonNull
  public final AAH_CustomRecyclerView rvComments;

  @NonNull
  public final RecyclerView rvMentionSuggestions;

  @NonNull
  public final RecyclerView rvVideoList;

  @NonNull
  public final ShimmerFrameLayout scrollShimmerComments;

  @NonNull
  public final CustomTextView tvCommentCount;

  @NonNull
  public final CustomTextView tvLoopName;

  @NonNull
  public final CustomTextView tvPostTextComment;

  @NonNull
  public final CustomTextView tvRecordTime;

  @NonNull
  public final WaveformSeekBar waveSeekBar;

  /**
   * Stores the references it is given without checking them. The NonNull annotations are not
   * enforced at runtime, so a direct caller must pass real views itself.
   */
  public FragmentCommentsBinding(@NonNull LinearLayout rootView, @NonNull AudioRecordView audioRecordView, @NonNull MentionsEditText etTextComment, @NonNull CustomImageView ivAudioRecordDone, @NonNull CustomImageView ivClose, @NonNull CustomImageView ivTextBottomAudioComment, @NonNull CustomImageView ivTextBottomVideoComment, @NonNull CustomImageView ivThumbnail, @NonNull CustomLinearLayout llAudioRecord, @NonNull CustomLinearLayout llMentionSuggestions, @NonNull CustomLinearLayout llNoComments, @NonNull CustomLinearLayout llUserDp, @NonNull AAH_CustomRecyclerView rvComments, @NonNull RecyclerView rvMentionSuggestions, @NonNull RecyclerView rvVideoList, @NonNull ShimmerFrameLayout scrollShimmerComments, @NonNull CustomTextView tvCommentCount, @NonNull CustomTextView tvLoopName, @NonNull CustomTextView tvPostTextComment, @NonNull CustomTextView tvRecordTime, @NonNull WaveformSeekBar waveSeekBar) {
    this.rootView = rootView;
    this.audioRecordView = audioRecordView;
    this.etTextComment = etTextComment;
    this.ivAudioRecordDone = ivAudioRecordDone;
    this.ivClose = ivClose;
    this.ivTextBottomAudioComment = ivTextBottomAudioComment;
    this.ivTextBottomVideoComment = ivTextBottomVideoComment;
    this.ivThumbnail = ivThumbnail;
    this.llAudioRecord = llAudioRecord;
    this.llMentionSuggestions = llMentionSuggestions;
    this.llNoComments = llNoComments;
    this.llUserDp = llUserDp;
    this.rvComments = rvComments;
    this.rvMentionSuggestions = rvMentionSuggestions;
    this.rvVideoList = rvVideoList;
    this.scrollShimmerComments = scrollShimmerComments;
    this.tvCommentCount = tvCommentCount;
    this.tvLoopName = tvLoopName;
    this.tvPostTextComment = tvPostTextComment;
    this.tvRecordTime = tvRecordTime;
    this.waveSeekBar = waveSeekBar;
  }

  /**
   * Narrows the ViewBinding return type from View to LinearLayout, so callers can use the root as
   * a LinearLayout without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for. Layout
    // attributes on the root element in the layout file are therefore not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false gives the root layout params of parent's type and
    // leaves attaching to the caller. addView below does the attaching and calls into parent, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, so only the first missing id is named in the exception.
   */
  @NonNull
  public static FragmentCommentsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after any break, it still holds the last id
    // tried, which the code after the block turns into a name.
    int id;
    missingId: {
      // findChildViewById searches the views beneath rootView, so an id carried by rootView itself
      // does not satisfy a lookup.
      id = R.id.audioRecordView;
      AudioRecordView audioRecordView = ViewBindings.findChildViewById(rootView, id);
      if (audioRecordView == null) {
        break missingId;
      }

      id = R.id.etTextComment;
      MentionsEditText etTextComment = ViewBindings.findChildViewById(rootView, id);
      if (etTextComment == null) {
        break missingId;
      }

      id = R.id.ivAudioRecordDone;
      CustomImageView ivAudioRecordDone = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioRecordDone == null) {
        break missingId;
      }

      // Worked trace: if the first three views exist but ivClose is absent, id is R.id.ivClose
      // when the break runs. The return at the end is then skipped and the exception names
      // ivClose's resource.
      id = R.id.ivClose;
      CustomImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivTextBottomAudioComment;
      CustomImageView ivTextBottomAudioComment = ViewBindings.findChildViewById(rootView, id);
      if (ivTextBottomAudioComment == null) {
        break missingId;
      }

      id = R.id.ivTextBottomVideoComment;
      CustomImageView ivTextBottomVideoComment = ViewBindings.findChildViewById(rootView, id);
      if (ivTextBottomVideoComment == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      CustomImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.llAudioRecord;
      CustomLinearLayout llAudioRecord = ViewBindings.findChildViewById(rootView, id);
      if (llAudioRecord == null) {
        break missingId;
      }

      id = R.id.llMentionSuggestions;
      CustomLinearLayout llMentionSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (llMentionSuggestions == null) {
        break missingId;
      }

      id = R.id.llNoComments;
      CustomLinearLayout llNoComments = ViewBindings.findChildViewById(rootView, id);
      if (llNoComments == null) {
        break missingId;
      }

      id = R.id.llUserDp;
      CustomLinearLayout llUserDp = ViewBindings.findChildViewById(rootView, id);
      if (llUserDp == null) {
        break missingId;
      }

      id = R.id.rvComments;
      // The found view is cast to AAH_CustomRecyclerView on assignment. If the view under this id
      // is of another class, a ClassCastException comes from this line rather than a null.
      AAH_CustomRecyclerView rvComments = ViewBindings.findChildViewById(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      id = R.id.rvMentionSuggestions;
      RecyclerView rvMentionSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (rvMentionSuggestions == null) {
        break missingId;
      }

      id = R.id.rvVideoList;
      RecyclerView rvVideoList = ViewBindings.findChildViewById(rootView, id);
      if (rvVideoList == null) {
        break missingId;
      }

      id = R.id.scrollShimmerComments;
      ShimmerFrameLayout scrollShimmerComments = ViewBindings.findChildViewById(rootView, id);
      if (scrollShimmerComments == null) {
        break missingId;
      }

      id = R.id.tvCommentCount;
      CustomTextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.tvLoopName;
      CustomTextView tvLoopName = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopName == null) {
        break missingId;
      }

      id = R.id.tvPostTextComment;
      CustomTextView tvPostTextComment = ViewBindings.findChildViewById(rootView, id);
      if (tvPostTextComment == null) {
        break missingId;
      }

      id = R.id.tvRecordTime;
      CustomTextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.waveSeekBar;
      WaveformSeekBar waveSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (waveSeekBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. It runs only after all twenty
      // children are found, so a wrong root type surfaces as a ClassCastException, not as the
      // missing-view exception.
      return new FragmentCommentsBinding((LinearLayout) rootView, audioRecordView, etTextComment, ivAudioRecordDone, ivClose, ivTextBottomAudioComment, ivTextBottomVideoComment, ivThumbnail, llAudioRecord, llMentionSuggestions, llNoComments, llUserDp, rvComments, rvMentionSuggestions, rvVideoList, scrollShimmerComments, tvCommentCount, tvLoopName, tvPostTextComment, tvRecordTime, waveSeekBar);
    }
    // getResourceName gives the id in package:type/entry form, so the message says which layout id
    // was absent rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a missing view as a NullPointerException carrying this message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
