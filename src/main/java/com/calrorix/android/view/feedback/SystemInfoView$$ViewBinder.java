/*
 * Connects each TextView field of a SystemInfoView to the view with the matching id under the
 * given source, and releases those references again. bind looks up and casts all 21 views in a
 * fixed order, failing on the first one that is absent or not castable. unbind nulls the same 21
 * fields. The field set here must stay in step with the annotated fields of SystemInfoView and
 * with the ids in its layout.
 */
package com.calrorix.android.view.feedback;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

/**
 * The type bound T lets the same binder fill a SystemInfoView or a subclass of it. Every
 * assignment writes straight to target's package-visible fields.
 */
public class SystemInfoView$$ViewBinder<T extends SystemInfoView> implements ButterKnife.ViewBinder<T> {

  /**
   * Must run only once the views exist under source. For SystemInfoView that means after its
   * layout has been inflated into it; otherwise the first required lookup fails.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each line is a lookup followed by a cast. findRequiredView fails when the id is not present
    // and puts the quoted field name into its error, so a missing view can be traced to its field.
    // castView then converts the View to the field's declared type.
    target.packageName = finder.castView((View) finder.findRequiredView(source, R.id.packageName, "field 'packageName'"), R.id.packageName, "field 'packageName'");
    target.versionCode = finder.castView((View) finder.findRequiredView(source, R.id.versionCode, "field 'versionCode'"), R.id.versionCode, "field 'versionCode'");
    target.versionName = finder.castView((View) finder.findRequiredView(source, R.id.versionName, "field 'versionName'"), R.id.versionName, "field 'versionName'");
    target.time = finder.castView((View) finder.findRequiredView(source, R.id.time, "field 'time'"), R.id.time, "field 'time'");
    target.locale = finder.castView((View) finder.findRequiredView(source, R.id.locale, "field 'locale'"), R.id.locale, "field 'locale'");
    target.device = finder.castView((View) finder.findRequiredView(source, R.id.device, "field 'device'"), R.id.device, "field 'device'");
    target.buildId = finder.castView((View) finder.findRequiredView(source, R.id.buildId, "field 'buildId'"), R.id.buildId, "field 'buildId'");
    target.model = finder.castView((View) finder.findRequiredView(source, R.id.model, "field 'model'"), R.id.model, "field 'model'");
    target.product = finder.castView((View) finder.findRequiredView(source, R.id.product, "field 'product'"), R.id.product, "field 'product'");
    target.osVersion = finder.castView((View) finder.findRequiredView(source, R.id.osVersion, "field 'osVersion'"), R.id.osVersion, "field 'osVersion'");
    target.sdkVersion = finder.castView((View) finder.findRequiredView(source, R.id.sdkVersion, "field 'sdkVersion'"), R.id.sdkVersion, "field 'sdkVersion'");
    target.board = finder.castView((View) finder.findRequiredView(source, R.id.board, "field 'board'"), R.id.board, "field 'board'");
    target.brand = finder.castView((View) finder.findRequiredView(source, R.id.brand, "field 'brand'"), R.id.brand, "field 'brand'");
    target.networkName = finder.castView((View) finder.findRequiredView(source, R.id.networkName, "field 'networkName'"), R.id.networkName, "field 'networkName'");
    // The label is bound separately from networkName so that SystemInfoView can hide the label
    // together with the value.
    target.networkNameLabel = finder.castView((View) finder.findRequiredView(source, R.id.networkNameLabel, "field 'networkNameLabel'"), R.id.networkNameLabel, "field 'networkNameLabel'");
    target.ipAddress = finder.castView((View) finder.findRequiredView(source, R.id.ipAddress, "field 'ipAddress'"), R.id.ipAddress, "field 'ipAddress'");
    target.deviceLanguage = finder.castView((View) finder.findRequiredView(source, R.id.deviceLanguage, "field 'deviceLanguage'"), R.id.deviceLanguage, "field 'deviceLanguage'");
    target.appLanguage = finder.castView((View) finder.findRequiredView(source, R.id.appLanguage, "field 'appLanguage'"), R.id.appLanguage, "field 'appLanguage'");
    target.subtitleLanguage = finder.castView((View) finder.findRequiredView(source, R.id.subtitleLanguage, "field 'subtitleLanguage'"), R.id.subtitleLanguage, "field 'subtitleLanguage'");
    target.newTalksNotification = finder.castView((View) finder.findRequiredView(source, R.id.newTalksNotification, "field 'newTalksNotification'"), R.id.newTalksNotification, "field 'newTalksNotification'");
    target.loginId = finder.castView((View) finder.findRequiredView(source, R.id.loginId, "field 'loginId'"), R.id.loginId, "field 'loginId'");
  }

  /**
   * Clearing the fields drops the target's references to its views; the view objects themselves
   * are not touched.
   */
  @Override
  public void unbind(T target) {
    target.packageName = null;
    target.versionCode = null;
    target.versionName = null;
    target.time = null;
    target.locale = null;
    target.device = null;
    target.buildId = null;
    target.model = null;
    target.product = null;
    target.osVersion = null;
    target.sdkVersion = null;
    target.board = null;
    target.brand = null;
    target.networkName = null;
    target.networkNameLabel = null;
    target.ipAddress = null;
    target.deviceLanguage = null;
    target.appLanguage = null;
    target.subtitleLanguage = null;
    target.newTalksNotification = null;
    target.loginId = null;
  }
}
