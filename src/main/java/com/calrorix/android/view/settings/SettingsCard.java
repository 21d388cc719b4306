/*
 * A CardView that inflates its own title-and-content layout and reads an optional title from XML
 * attributes. When inflation finishes, it moves any children declared inside it in XML into the
 * content container.
 */
package com.calrorix.android.view.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.mediarouter.R;

import butterknife.Bind;
import butterknife.ButterKnife;

public class SettingsCard extends CardView {
  @Bind({com.calrorix.android.R.id.title})
  TextView title;
  
  private String titleText;
  
  @Bind({R.id.content})
  LinearLayout content;
  
  public SettingsCard(Context context) {
    super(context);
    init(null);
  }
  
  public SettingsCard(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }
  
  public SettingsCard(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }
  
  /**
   * Runs from every constructor, before the XML children are added, which puts the inflated layout
   * at index 0. Reads the first SettingsCard styleable attribute, and the finally block recycles
   * the array even if reading throws.
   */
  private void init(AttributeSet attrs) {
    inflate(getContext(), com.calrorix.android.R.layout.view_settings_card, this);
    TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, com.calrorix.android.R.styleable.SettingsCard, 0, 0);
    try {
      this.titleText = typedArray.getString(0);
      return;
    } finally {
      typedArray.recycle();
    } 
  }
  
  // Moves children declared in XML (after the inflated card layout) into the content container.
  private void moveXmlChildren() {
    // Always takes index 1 because each removal shifts the next XML child down. For example, four
    // children (the layout plus three) go 4, 3, 2, 1, and the check then stops the loop.
    for (View view = getChildAt(1); view != null; view = getChildAt(1)) {
      removeView(view);
      this.content.addView(view);
      if (getChildCount() <= 1)
        break; 
    } 
  }
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Binding must come before moveXmlChildren, which writes into content.
    ButterKnife.bind(this);
    if (!TextUtils.isEmpty(this.titleText))
      this.title.setText(this.titleText); 
    moveXmlChildren();
  }
}
