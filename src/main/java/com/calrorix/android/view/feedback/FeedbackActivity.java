/*
 * Runs the feedback screen as the passive view of a presenter. onCreate injects dependencies,
 * binds views, attaches itself and calls present(), which calls back setClickListener,
 * setUpToolbar, setUpTextField, updateSendBtn and presentFooterText in that order. User actions
 * flow the other way: the toolbar menu and footer link spans call the click listener the presenter
 * supplied, which calls back sendFeedback, showSystemInfo or showPrivacyPolicy. Text edits drive
 * the enabled state of the send menu item through the presenter. Sending builds a mailto intent
 * with the typed text, optionally followed by system information, and closes the screen once a
 * mail app accepts it.
 */
package com.calrorix.android.view.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.snackbar.Snackbar;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.model.SystemInfo;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.LinkUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;

import javax.inject.Inject;

public class FeedbackActivity extends BaseActivity implements FeedbackPresenter.FavoritesView {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.feedbackField)
    EditText feedbackField;
    @Bind(R.id.logsCheckBox)
    CheckBox logsCheckbox;
    @Bind(R.id.footerText)
    TextView footerText;
    @Bind(R.id.parent)
    LinearLayout parent;

    @Inject
    FeedbackPresenter presenter;

    @Inject
    SvgCache svgCache;

    @Inject
    Tracker tracker;

    @Inject
    ToolbarHelper toolbarHelper;

    @Inject
    GetAccount getAccount;

    private FeedbackPresenter.FeedbackClickListener clickListener;

    public static Intent newInstance(final Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ReferenceApplication.component().inject(this);
        // Binding needs the content view set above, and injection and binding must both precede
        // present(), which at once calls back into methods that use svgCache, toolbar and
        // feedbackField.
        ButterKnife.bind(this);

        presenter.attach(this);
        presenter.present();

        tracker.setScreenName("feedback");
        tracker.send(new HitBuilders.ScreenViewBuilder());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the tablet layout check in updateTabletWidth is repeated each
        // time the screen returns to the foreground.
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter swaps its view back to NULL_VIEW, so presenter calls after this point no
        // longer reach this activity.
        presenter.detach();
    }

    public void setUpToolbar() {
        toolbar.setTitle(R.string.feedback_title);
        toolbar.setTitleTextAppearance(this, R.style.subpage_header);
        toolbar.setNavigationIcon(svgCache.getDrawableForId(ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl),
                R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarHelper.onNavigationClicked(FeedbackActivity.this);
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                boolean result = false;
                // Sending needs both the send item and non-empty text; with an empty field this
                // returns false, so the click is not consumed even if the item were enabled.
                if (menuItem.getItemId() == R.id.sendFeedback && feedbackField.getText().length() > 0) {
                    clickListener.onClickSend();
                    result = true;
                }
                return result;
            }
        });

        // The menu is inflated after its listeners are set; it must exist before present() calls
        // updateSendBtn, which looks up the sendFeedback item in this menu.
        toolbar.inflateMenu(R.menu.feedback_menu);
    }

    public void setUpTextField() {
        feedbackField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reports whether the field is non-empty; for example, deleting the
                // last character passes false, and the send item is dimmed and disabled.
                presenter.presentSendBtn(s.length() > 0);
            }
        });
    }

    public void presentFooterText() {
        footerText.setMovementMethod(LinkMovementMethod.getInstance());
        // Footer links are expected to carry URLs beginning with system_info or privacy_policy;
        // any other URL yields a span whose click does nothing. Each span draws without an
        // underline.
        LinkUtil.stripUnderlines(footerText, new LinkUtil.ClickableSpanCreator() {
            @Override
            public ClickableSpan create(final String url) {
                return new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // This is a prefix match, so a URL such as "system_info?x" still opens the
                        // system information dialog.
                        if (url.startsWith("system_info")) {
                            clickListener.onClickSystemInfo();
                        } else if (url.startsWith("privacy_policy")) {
                            clickListener.onClickPrivacyPolicy();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
            }
        });
    }

    public void setClickListener(FeedbackPresenter.FeedbackClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void sendFeedback(SystemInfo systemInfo) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The address is URI-encoded before it is appended to mailto:, so characters with special
        // meaning in URIs survive parsing.
        intent.setData(Uri.parse("mailto:" + Uri.encode(getResources().getString(R.string.feedback_email_address))));

        StringBuilder builder = new StringBuilder(feedbackField.getText());
        // With logs checked, the body is the typed text, a blank line, then systemInfo.toString();
        // unchecked, only the typed text is sent and systemInfo is ignored.
        if (logsCheckbox.isChecked()) {
            builder.append("\n\n");
            builder.append(systemInfo.toString());
        }

        intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_email_subject));

        // resolveActivity returns null when no installed app handles this mailto intent; the
        // screen then stays open with the typed text kept, and a short snackbar anchored to
        // footerText reports it.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            finish();
        } else {
            Snackbar.make(footerText, R.string.feedback_no_email_client, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void showSystemInfo(final SystemInfo systemInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatDialog);
        builder.setTitle(R.string.feedback_system_information);
        // The dialog content combines the system info passed in with the current account from
        // getAccount, and it can be dismissed with back because it is cancelable.
        builder.setView(new SystemInfoView(this, systemInfo, getAccount.getAccount()));
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void showPrivacyPolicy() {
        String privacyUrl = "https://www.calrorix.com/about/our-organization/our-policies-terms/privacy-policy";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl)));
        // The outbound-link event is sent after the browser activity is started, with the policy
        // URL as its label.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("link." + "outbound")
                .setAction("touch")
                .setLabel(privacyUrl));
    }

    public void updateSendBtn(boolean enabled) {
        // The icon is redrawn in white or white_50 to match the state, and the item itself is
        // enabled or disabled along with it.
        int color = enabled ? R.color.white : R.color.white_50;
        toolbar.getMenu().findItem(R.id.sendFeedback)
                .setIcon(svgCache.getDrawableForId(ResourcesUtil.getDirectionalRaw(R.raw.ic_send_ltr, R.raw.ic_send_rtl), color))
                .setEnabled(enabled);
    }

    @Override
    public void updateTabletWidth() {
        // Only devices with a smallest width of 600dp in landscape are adjusted. The padding
        // passed is twice feedback_padding, so a 24px dimension gives 48px. In portrait or on
        // smaller devices the layout is left unchanged.
        if (DeviceUtil.isSmallestWidth600dp(this)) {
            if (DeviceUtil.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
                int paddingAmount = 2 * getResources().getDimensionPixelSize(R.dimen.feedback_padding);
                DeviceUtil.updateLayoutForTablet(this, paddingAmount, parent);
            }
        }
    }
}
