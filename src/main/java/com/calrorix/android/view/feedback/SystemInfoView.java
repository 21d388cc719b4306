/*
 * Shows app, device, network and account details from a SystemInfo as read-only text inside a
 * scroll view. The constructor inflates the layout into this view, binds the TextView fields to it
 * and fills them once from the given data. Nothing in this class rewrites them later.
 */
package com.calrorix.android.view.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.SystemInfo;
import com.calrorix.android.model.account.Account;

public class SystemInfoView extends ScrollView {

  @Bind(R.id.packageName) TextView packageName;
  @Bind(R.id.versionCode) TextView versionCode;
  @Bind(R.id.versionName) TextView versionName;
  @Bind(R.id.time) TextView time;
  @Bind(R.id.locale) TextView locale;
  @Bind(R.id.device) TextView device;
  @Bind(R.id.buildId) TextView buildId;
  @Bind(R.id.model) TextView model;
  @Bind(R.id.product) TextView product;
  @Bind(R.id.osVersion) TextView osVersion;
  @Bind(R.id.sdkVersion) TextView sdkVersion;
  @Bind(R.id.board) TextView board;
  @Bind(R.id.brand) TextView brand;
  @Bind(R.id.networkName) TextView networkName;
  @Bind(R.id.networkNameLabel) TextView networkNameLabel;
  @Bind(R.id.ipAddress) TextView ipAddress;
  @Bind(R.id.deviceLanguage) TextView deviceLanguage;
  @Bind(R.id.appLanguage) TextView appLanguage;
  @Bind(R.id.subtitleLanguage) TextView subtitleLanguage;
  @Bind(R.id.newTalksNotification) TextView newTalksNotification;
  @Bind(R.id.loginId) TextView loginId;

  /**
   * systemInfo and its appInfo, deviceInfo and networkInfo parts must be non-null, because
   * showInfo dereferences all of them. account may be null.
   */
  public SystemInfoView(Context context, SystemInfo systemInfo, Account account) {
    super(context);
    init(systemInfo, account);
  }

  private void init(SystemInfo systemInfo, Account account) {
    // Inflating with this as root attaches the layout's views to this view. That must happen
    // before ButterKnife.bind, or the bound ids are not found.
    inflate(getContext(), R.layout.dialog_sytem_information, this);
    ButterKnife.bind(this);

    showInfo(systemInfo, account);
  }

  private void showInfo(SystemInfo systemInfo, Account account) {
    packageName.setText(systemInfo.appInfo.packageName);
    // Numbers go through String.valueOf because TextView.setText(int) would treat a bare int as a
    // string resource id.
    versionCode.setText(String.valueOf(systemInfo.appInfo.versionCode));
    versionName.setText(systemInfo.appInfo.versionName);
    time.setText(systemInfo.appInfo.date);
    locale.setText(systemInfo.appInfo.locale);

    device.setText(systemInfo.deviceInfo.device);
    buildId.setText(systemInfo.deviceInfo.buildId);
    model.setText(systemInfo.deviceInfo.model);
    product.setText(systemInfo.deviceInfo.product);
    osVersion.setText(systemInfo.deviceInfo.androidVersion);
    sdkVersion.setText(String.valueOf(systemInfo.deviceInfo.sdkVersion));
    board.setText(systemInfo.deviceInfo.board);
    brand.setText(systemInfo.deviceInfo.brand);
    ipAddress.setText(systemInfo.deviceInfo.ipAddress);
    deviceLanguage.setText(systemInfo.deviceInfo.deviceLanguage);
    appLanguage.setText(systemInfo.deviceInfo.appLanguage);
    subtitleLanguage.setText(systemInfo.deviceInfo.subtitleLanguage);
    // Here the int overload is wanted: the flag picks one of two string resources by id.
    newTalksNotification.setText(systemInfo.deviceInfo.newTalksNotification ? R.string.system_info_on : R.string.settings_off);
    // With no account the field gets null text, which a TextView shows as empty.
    loginId.setText(account == null ? null : String.valueOf(account.id));

    // TextUtils.isEmpty is true for both null and an empty string. In either case both the value
    // and its label are hidden, so no bare label is left. With GONE, neither view takes space in
    // the layout.
    if (TextUtils.isEmpty(systemInfo.networkInfo.carrierName)) {
      networkName.setVisibility(View.GONE);
      networkNameLabel.setVisibility(View.GONE);
    } else {
      networkName.setText(systemInfo.networkInfo.carrierName);
    }
  }
}
