/*
 * Shows the "my talks" home screen: a logged-in or logged-out header plus four rows (my list,
 * favorites, downloads, history), each with an icon and a count. The injected presenter is
 * attached after the views are bound and pushes state back through loadSections, showLoading and
 * hideLoading. The fragment also reports per-section counts as Leanplum user attributes and opens
 * TalkListActivity when a row is tapped. Tips are taken from the host HomeActivity and shown in a
 * TipLineView, and every tip change is reported back to that activity. The host must be a
 * HomeActivity that also implements HomePresenter.OnTipDisplayChangedListener.
 */
package com.calrorix.android.view.home.myted;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.leanplum.Leanplum;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.model.account.Account;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.LoginUtils;
import com.calrorix.android.utility.ViewUtil;
import com.calrorix.android.utility.images.CircleTransformation;
import com.calrorix.android.view.drawable.MyTalksBackgroundDrawable;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.home.Tip;
import com.calrorix.android.view.home.TipLineView;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Fragment that is shown in MyTalks mode
 */
public class HomeMyTedFragment extends Fragment implements HomeMyTalksPresenter.HomeMyTalksView,
        HomePresenter.HomeSubviewEventListener {

    /**
     * Set in onAttach from the host activity. It is called whenever the tip line is refreshed,
     * clicked or closed.
     */
    private HomePresenter.OnTipDisplayChangedListener onTipDisplayChangedListener;

    /**
     * Filled by the component injection in the constructor, so these are available before any
     * lifecycle method runs.
     */
    @Inject HomeMyTalksPresenter presenter;
    @Inject GetAccount getAccount;
    @Inject SvgCache svgCache;
    @Inject Tracker tracker;
    @Inject UpdateAccount updateAccount;

    /**
     * Bound in onCreateView and nulled in onDestroyView by the generated view binder. Code that
     * can run outside that window has to check for null.
     */
    @Bind(R.id.home_mytalks_loading) View loading;
    @Bind(R.id.myTalksNestedScrollView) NestedScrollView nestedScrollView;
    @Bind(R.id.myTalksContent) View myTalksContent;
    @Bind(R.id.rootRelativeLayout) RelativeLayout rootRelativeLayout;

    @Bind(R.id.myTalksMyListImageView) ImageView myTalksMyListImageView;
    @Bind(R.id.myTalksFavoritesImageView) ImageView myTalksFavoritesImageView;
    @Bind(R.id.myTalksDownloadsImageView) ImageView myTalksDownloadsImageView;
    @Bind(R.id.myTalksHistoryImageView) ImageView myTalksHistoryImageView;

    @Bind(R.id.myTalksMyListRow) RelativeLayout myListRow;
    @Bind(R.id.myTalksFavoritesRow) RelativeLayout favoritesRow;
    @Bind(R.id.myTalksDownloadsRow) RelativeLayout downloadsRow;
    @Bind(R.id.myTalksHistoryRow) RelativeLayout historyRow;
    @Bind(R.id.myTalksLoggedOutIcon) ImageView myTalksLoggedOutIcon;

    @Bind(R.id.myTalksMyListCounts) TextView myListRowCounts;
    @Bind(R.id.myTalksFavoritesCounts) TextView favoritesRowCounts;
    @Bind(R.id.myTalksDownloadsCounts) TextView downloadsRowCounts;
    @Bind(R.id.myTalksHistoryCounts) TextView historyRowCounts;

    @Bind(R.id.myTalksUserWrapper) View userWrapper;
    @Bind(R.id.myTalksLoggedOutWrapper) View loggedOutWrapper;
    @Bind(R.id.myTalksLoggedInIcon) RemoteImageView profileImageView;
    @Bind(R.id.myTalksLoggedInNoIcon) View noProfileView;
    @Bind(R.id.myTalksLoggedInNoIconText) TextView noProfileViewText;
    @Bind(R.id.myTalksLoggedInTitle) TextView userName;
    @Bind(R.id.myTalksLoggedOutActionLogin) View loginAction;
    @Bind(R.id.tipLine) TipLineView tipLineView;

    /**
     * Injection runs in the constructor rather than in onAttach, so a fragment recreated by the
     * system gets its dependencies as soon as it is instantiated.
     */
    public HomeMyTedFragment() {
        ReferenceApplication.component().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_mytalks, container, false);
        // Binding has to happen before tipLineView is used on the next line and before
        // onViewCreated hands this fragment to the presenter.
        ButterKnife.bind(this, view);
        // The shadow view is found in the inflated layout by id, outside the binder.
        tipLineView.bindShadowView(view.findViewById(R.id.tipLineShadow));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // attach must come before present, because present may immediately call loadSections or
        // showLoading on this view.
        presenter.attach(this);
        presenter.present();
        setupViews();
    }

    @Override
    public void resetScrollPosition() {

    }

    /**
     * Tips are refreshed on every resume, so tips that changed while the fragment was in the
     * background appear again.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendRequestForTipsUpdate();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement this listener, the cast throws a
        // ClassCastException here.
        onTipDisplayChangedListener = (HomePresenter.OnTipDisplayChangedListener) getActivity();
    }

    /**
     * Shows the MY_TALKS section of the given tips and installs a click listener that reports both
     * clicks and closes to the host. It ends by notifying the host once for the refresh itself.
     */
    @Override
    public void updateTips(List<Tip> tips) {
        // tipLineView is null before onCreateView and after onDestroyView, and in that case the
        // call does nothing at all.
        if (tipLineView != null) {
            tipLineView.updateTips(tips);
            tipLineView.showForSection(null, Tip.MainSection.MY_TALKS);
            tipLineView.onClickTipListener = new Tip.OnClickTipListener() {
                @Override
                public void onClick(Tip tip) {
                    onTipDisplayChangedListener.onTipDisplayChanged();
                }

                @Override
                public void onClose(Tip tip) {
                    onTipDisplayChangedListener.onTipDisplayChanged();
                }
            };
            onTipDisplayChangedListener.onTipDisplayChanged();
        }
    }

    @Override
    public void sendRequestForTipsUpdate() {
        // getTips may return null when the fragment is detached, and that value is passed straight
        // to updateTips.
        updateTips(getTips());
    }

    @Override
    public boolean isShowingTip() {
        // Reports false when there is no view, for example after onDestroyView.
        if (tipLineView != null) {
            return tipLineView.isShowingTip();
        }
        return false;
    }

    @Override
    public void registerSelectedListener(HomePresenter.SelectedListener listener, HomePresenter.Section section) {
        // Forwards to the host HomeActivity, and does nothing when the fragment is not attached.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity)activity).registerSelectedListener(listener, section);
        }
    }

    @Override
    public void unregisterSelectedListener(HomePresenter.Section section) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity)activity).unregisterSelectedListener(section);
        }
    }

    /**
     * Called from onViewCreated after the presenter has attached, so bound views exist but may not
     * be measured yet.
     */
    private void setupViews() {
        ViewUtil.setBackground(rootRelativeLayout, new MyTalksBackgroundDrawable(getContext()));

        // Center content view horizontally on tablets in landscape
        boolean isTablet = DeviceUtil.isSmallestWidth600dp(getContext());
        // Only the combination of a 600dp smallest width and landscape orientation changes the
        // layout.
        boolean isLandscape = DeviceUtil.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE;
        if (isTablet && isLandscape ) {
            int deviceHeight = ViewUtil.getDeviceHeight(getContext());
            // The content width is set to the device height, giving a centered column. For
            // example, a device height of 1200 px yields content 1200 px wide with a minimum
            // height of 1200 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(deviceHeight, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            myTalksContent.setMinimumHeight(deviceHeight);
            myTalksContent.setLayoutParams(layoutParams);
        }

        initImages();
        // Each of the four rows opens the talk list for its own TalkListType.
        myListRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTalkList(TalkListType.MY_LIST);
            }
        });
        favoritesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTalkList(TalkListType.FAVORITES);
            }
        });
        downloadsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTalkList(TalkListType.DOWNLOADS);
            }
        });
        historyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTalkList(TalkListType.HISTORY);
            }
        });

        // Waits for the first pass in which the content has been measured, so getMeasuredHeight is
        // meaningful.
        myTalksContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (myTalksContent != null && myTalksContent.getViewTreeObserver() != null) {
                    // Content no taller than the device height does not need scrolling, so nested
                    // scrolling is turned off. For example, 900 px of content on a 1200 px device
                    // disables it, while 1500 px enables it.
                    if (myTalksContent.getMeasuredHeight() <= ViewUtil.getDeviceHeight(getContext())) {
                        nestedScrollView.setNestedScrollingEnabled(false);
                    } else {
                        nestedScrollView.setNestedScrollingEnabled(true);
                    }
                    // The listener removes itself, so this check runs only once per view creation.
                    myTalksContent.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });

        loginAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtils.login(v.getContext(), tracker);
            }
        });
    }

    /**
     * Package-private. It returns the tips held by the host HomeActivity, or null when the
     * fragment is detached.
     */
    List<Tip> getTips() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return ((HomeActivity)activity).getTips();
        }
        return null;
    }

    /**
     * Applies the presenter's section list. The presence or absence of each section decides the
     * visibility of its row or wrapper, and the counts are both displayed and collected for
     * Leanplum.
     */
    @Override public void loadSections(List<HomeMyTalksPresenter.DetailedSection> sections) {
        // LOG_IN and LOGGED_IN are checked independently, so both wrappers can show if both
        // sections are present.
        if (findDetailedSectionBySection(sections, HomeMyTalksPresenter.Section.LOG_IN) != null) {
            loggedOutWrapper.setVisibility(View.VISIBLE);
        } else {
            loggedOutWrapper.setVisibility(View.GONE);
        }
        if (findDetailedSectionBySection(sections, HomeMyTalksPresenter.Section.LOGGED_IN) != null) {
            userWrapper.setVisibility(View.VISIBLE);
            // The dialog reads the account again at click time and is skipped when there is no
            // activity, the activity is finishing, or there is no account.
            userWrapper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    Account account = HomeMyTedFragment.this.getAccount.getAccount();
                    // The dialog reuses the header's view ids inside its own layout and fills them
                    // with the same helpers as the header, loadUserImage and getUserText.
                    if (activity != null && !activity.isFinishing() && account != null) {
                        // set custom view
                        @SuppressLint("InflateParams")
                        View view = activity.getLayoutInflater().inflate(R.layout.home_mytalks_user_dialog, null);
                        RemoteImageView picture = (RemoteImageView) view.findViewById(R.id.myTalksLoggedInIcon);
                        View placeholder = view.findViewById(R.id.myTalksLoggedInNoIcon);
                        TextView placeholderText = (TextView) view.findViewById(R.id.myTalksLoggedInNoIconText);
                        TextView title = (TextView) view.findViewById(R.id.myTalksLoggedInTitle);

                        // load user image
                        loadUserImage(account, placeholderText, placeholder, picture, activity);

                        // set user data
                        title.setText(getUserText(account));

                        // create dialog
                        new AlertDialog.Builder(activity, R.style.AppCompatDialog)
                                .setView(view)
                                .setPositiveButton(R.string.logged_in_dialog_action, null)
                                .show();
                    }
                }
            });
            // The header fills in only when an account exists. Otherwise the wrapper stays visible
            // with whatever it showed before.
            Account account = getAccount.getAccount();
            if (account != null) {
                showViewAsLoggedIn(account);
            }
        } else {
            userWrapper.setVisibility(View.GONE);
        }
        // The LinkedHashMap keeps insertion order. Entries are added only for the sections that
        // are present.
        Map<String, Object> userAttributes = new LinkedHashMap<>();
        HomeMyTalksPresenter.DetailedSection mySection = findDetailedSectionBySection(sections, HomeMyTalksPresenter.Section.MY_LIST);
        if (mySection != null) {
            userAttributes.put("my list (talks)", mySection.talks);
            userAttributes.put("my list (playlists)", mySection.playlists);
            myListRow.setVisibility(View.VISIBLE);
            myListRowCounts.setText(getCountTextForDetailedSection(mySection));
        } else {
            myListRow.setVisibility(View.GONE);
        }
        HomeMyTalksPresenter.DetailedSection favoritesSection = findDetailedSectionBySection(sections, HomeMyTalksPresenter.Section.FAVORITES);
        if (favoritesSection != null) {
            userAttributes.put("my favorites (talks)", favoritesSection.talks);
            userAttributes.put("my favorites (playlists)", favoritesSection.playlists);
            favoritesRow.setVisibility(View.VISIBLE);
            favoritesRowCounts.setText(getCountTextForDetailedSection(favoritesSection));
        } else {
            favoritesRow.setVisibility(View.GONE);
        }
        HomeMyTalksPresenter.DetailedSection downloadsSection = findDetailedSectionBySection(sections, HomeMyTalksPresenter.Section.DOWNLOADS);
        if (downloadsSection != null) {
            userAttributes.put("my downloads (talks)", downloadsSection.talks);
            userAttributes.put("my downloads (playlists)", downloadsSection.playlists);
            // Only downloads report podcasts, matching the third part of the count text.
            userAttributes.put("my downloads (radiohour)", downloadsSection.podcasts);
            downloadsRow.setVisibility(View.VISIBLE);
            downloadsRowCounts.setText(getCountTextForDetailedSection(downloadsSection));
        } else {
            downloadsRow.setVisibility(View.GONE);
        }
        HomeMyTalksPresenter.DetailedSection historySection = findDetailedSectionBySection(sections, HomeMyTalksPresenter.Section.HISTORY);
        // History has a visible row but contributes no user attributes.
        if (historySection != null) {
            historyRow.setVisibility(View.VISIBLE);
            historyRowCounts.setText(getCountTextForDetailedSection(historySection));
        } else {
            historyRow.setVisibility(View.GONE);
        }
        // Sent once per loadSections call, after all sections have been examined.
        Leanplum.setUserAttributes(userAttributes);
    }

    /**
     * Joins the non-zero counts with ", " in the order talks, playlists, episodes, using plural
     * resources. For example, talks=3, playlists=0 and podcasts=2 gives the talk phrase, then ",
     * ", then the episode phrase. If all counts are zero or negative, the no-talks string is used
     * instead.
     */
    private String getCountTextForDetailedSection(HomeMyTalksPresenter.DetailedSection detailedSection) {
        StringBuilder textBuilder = new StringBuilder();
        if (detailedSection.talks > 0) {
            textBuilder.append(getResources().getQuantityString(R.plurals.talk_list_section_constant_talks, detailedSection.talks, detailedSection.talks));
        }
        if (detailedSection.playlists > 0) {
            // A separator is added only when earlier text exists, so the result never starts with
            // ", ".
            if (textBuilder.length() > 0) {
                textBuilder.append(", ");
            }
            textBuilder.append(getResources().getQuantityString(R.plurals.my_talks_playlist_indicator, detailedSection.playlists, detailedSection.playlists));
        }
        if (detailedSection.podcasts > 0) {
            if (textBuilder.length() > 0) {
                textBuilder.append(", ");
            }
            textBuilder.append(getResources().getQuantityString(R.plurals.my_talks_episode_indicator, detailedSection.podcasts, detailedSection.podcasts));
        }
        if (textBuilder.length() ==0) {
            textBuilder.append(getString(R.string.my_talks_no_talks_indicator));
        }
        return textBuilder.toString();
    }

    /**
     * Returns the first entry whose section equals the given one, or null if none matches.
     * sections must not be null, and each entry's section must be non-null because equals is
     * called on it.
     */
    private HomeMyTalksPresenter.DetailedSection findDetailedSectionBySection(List<HomeMyTalksPresenter.DetailedSection> sections, HomeMyTalksPresenter.Section section) {
        for (HomeMyTalksPresenter.DetailedSection detailedSection: sections) {
            if (detailedSection.section.equals(section)) return detailedSection;
        }
        return null;
    }

    private void goToTalkList(TalkListType talkListType) {
        Intent intent = new Intent(getActivity(), TalkListActivity.class);
        // The extra key is the simple class name of TalkListType, so the receiving side must read
        // it with the same key.
        intent.putExtra(TalkListType.class.getSimpleName(), talkListType);
        startActivity(intent);
    }

    /**
     * Every row icon and the logged-out icon are tinted with the same key color.
     */
    private void initImages() {
        myTalksLoggedOutIcon.setImageDrawable(svgCache.getDrawableForId(R.raw.login, R.color.key_color));
        myTalksMyListImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_my_list, R.color.key_color));
        myTalksFavoritesImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_favorite_inactive, R.color.key_color));
        myTalksDownloadsImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_empty_downloads, R.color.key_color));
        myTalksHistoryImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_recent, R.color.key_color));
    }

    /**
     * Fills the header: the picture or initial placeholder, plus the display name.
     */
    private void showViewAsLoggedIn(Account account) {

        // Load user picture
        loadUserImage(account, noProfileViewText, noProfileView, profileImageView, getContext());

        // Set user name
        userName.setText(getUserText(account));
    }

    /**
     * The name is chosen in this order: the full name, then whichever name part is non-empty, then
     * the part of the email before the "@". It returns null when the names and email are all
     * empty.
     */
    private static String getUserText(Account account) {
        String userText = null;
        if (!TextUtils.isEmpty(account.firstName) && !TextUtils.isEmpty(account.lastName)) {
            userText = account.firstName + " " + account.lastName;
        } else if (!TextUtils.isEmpty(account.firstName) && TextUtils.isEmpty(account.lastName)) {
            userText = account.firstName;
        } else if (TextUtils.isEmpty(account.firstName) && !TextUtils.isEmpty(account.lastName)) {
            userText = account.lastName;
        } else if (!TextUtils.isEmpty(account.email)) {
            int pos = account.email.indexOf("@");
            // If the email has no "@" (indexOf gives -1) or starts with it (index 0), the whole
            // email is used. If the "@" is at index 2, the first two characters are used.
            userText = account.email.substring(0, pos > 0 ? pos : account.email.length());
        }
        return userText;
    }

    /**
     * Shared by the header and the dialog. Exactly one of the placeholder and the picture is left
     * visible.
     */
    private static void loadUserImage(Account account, TextView noProfileViewText, View noProfileView, RemoteImageView profileImageView, Context context) {
        if (TextUtils.isEmpty(account.image)) {
            if (!TextUtils.isEmpty(account.firstName)) {
                // The placeholder shows the uppercased first letter of the first name. With no
                // first name, the text is cleared.
                noProfileViewText.setText(account.firstName.substring(0, 1).toUpperCase());
            } else {
                noProfileViewText.setText(null);
            }
            noProfileView.setVisibility(View.VISIBLE);
            profileImageView.setVisibility(View.GONE);
        } else {
            // The remote image is clipped to a circle with a thin colored border, whose width
            // comes from a dimension resource.
            CircleTransformation circleTransformation = new CircleTransformation();
            circleTransformation.setStroke(
                    new CircleTransformation.Stroke(
                            ContextCompat.getColor(context, R.color.black_12),
                            context.getResources().getDimensionPixelSize(R.dimen.translation_credits_image_border_width))
            );
            profileImageView.setTransformation(circleTransformation);
            profileImageView.setImageURL(account.image);
            profileImageView.setVisibility(View.VISIBLE);
            noProfileView.setVisibility(View.GONE);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before the view fields are nulled by unbind. After this, the
        // tip methods see a null tipLineView and do nothing.
        presenter.detach();
        ButterKnife.unbind(this);
    }

    /**
     * The loading indicator and the scroll view are always toggled together, so only one of them
     * is visible at a time.
     */
    @Override public void showLoading() {
        loading.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);
    }

    @Override public void hideLoading() {
        loading.setVisibility(View.GONE);
        nestedScrollView.setVisibility(View.VISIBLE);
    }

}
