/*
 * A base activity for screens that show their content inside a BottomSheetView and receive its
 * listener callbacks. Calling setContentView with a layout id inflates the layout, binds
 * contentView, registers the activity as the sheet's listener, and then runs the subclass hooks
 * bindViews and present in that order. The protected helpers pass positions and dismissal straight
 * to the sheet view, so they can only be used after setContentView.
 */
package com.calrorix.android.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.mediarouter.R;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.view.widget.BottomSheetView;

public abstract class BaseBottomSheetActivity extends BaseActivity implements BottomSheetView.BottomSheetListener {

  @Bind(R.id.content)
  BottomSheetView contentView;

  public interface DependentViewProvider {
    public void provideDependentView(View view);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Draw the system bar backgrounds ourselves, with a transparent status bar
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // This runs on every pause, so each pause sets the hold and pull_out_from_bottom animations as
    // the pending transition.
    overridePendingTransition(com.calrorix.android.R.anim.hold, com.calrorix.android.R.anim.pull_out_from_bottom);
  }

  @Override
  public void setContentView(int layoutResId) {
    super.setContentView(layoutResId);
    // Binding must follow super.setContentView, because the views exist only after inflation.
    // contentView is used on the next line, so binding cannot be moved after it.
    ButterKnife.bind(this);
    contentView.setBottomSheetListener(this);
    // The subclass hooks run only after the sheet listener is set, so bindViews and present can
    // already rely on callbacks reaching this activity.
    bindViews();
    present();
  }

  public abstract void bindViews();

  public abstract void present();

  protected void setInitialY(float y) {
    // The cast truncates toward zero, so 12.7 becomes 12 and -0.5 becomes 0.
    contentView.setInitialY((int) y);
  }

  protected void dismissSheet() {
    contentView.dismissSheet();
  }

  protected void setDependentScrollY(float scrollY) {
    contentView.setDependentScrollY(scrollY);
  }
}
