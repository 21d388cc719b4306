/*
 * Hosts the home screen: a bottom navigation bar switches among the sections the presenter
 * supplies, each shown as a fragment in pageContainer, while the toolbar above is rebuilt for each
 * section. The injected HomePresenter drives the screen through the HomeView callbacks (sections,
 * toolbars, page changes, tips), and the activity reports selections, scrolling and subsection
 * events back to it. Fragments are created lazily and cached by section ordinal; that cache and
 * the presenter survive configuration changes through the retained non-configuration instance,
 * while the page index goes through the saved-instance bundle. On the Discover page the toolbar
 * becomes a search bar whose state (showingSearch, searchField, searchEventListener) is shared by
 * the search helpers and the hosted DiscoverFragment. The static nested classes turn interactor
 * streams into Talks list items.
 */
package com.calrorix.android.view.home;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetIndiaEpisodes;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.model.IndiaEpisode;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Talk;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.LanguageUtil;
import com.calrorix.android.utility.LoginUtils;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.feedback.FeedbackActivity;
import com.calrorix.android.view.home.discover.DiscoverFragment;
import com.calrorix.android.view.home.discover.SearchEventListener;
import com.calrorix.android.view.home.discover.SearchFieldCallback;
import com.calrorix.android.view.home.myted.HomeMyTedFragment;
import com.calrorix.android.view.home.podcasts.HomePodcastsFragment;
import com.calrorix.android.view.home.talks.HomeTalksFragment;
import com.calrorix.android.view.home.talks.HomeTalksListItem;
import com.calrorix.android.view.home.talks.HomeTalksPresenter;
import com.calrorix.android.view.settings.SettingsActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class HomeActivity extends BaseActivity implements HomePresenter.HomeView, HomePresenter.SelectableSection, HomePresenter.OnTipDisplayChangedListener {

  /**
   * Bundle key for currentPageIndex, written in onSaveInstanceState and read back in onCreate.
   */
  public static final String PAGE_POSITION = "page_position";
  /**
   * Request code that onActivityResult matches to recognize the speech recognizer's answer.
   */
  private static final int REQ_CODE_SPEECH_INPUT = 100;
  @Bind(R.id.toolbar) Toolbar toolbar;
  @Bind(R.id.appBarLayout) AppBarLayout appBarLayout;
  @Bind(R.id.toolbarContent) FrameLayout toolbarContent;
  @Bind(R.id.pageContainer) FrameLayout pageContainer;
  @Bind(R.id.bottomNavigation) BottomNavigationView bottomNavigationView;
  @Inject HomePresenter presenter;
  @Inject Tracker tracker;
  @Inject UserDataStore sharedPreferences;
  @Inject SvgCache svgCache;
  @Inject GetAccount getAccount;
  @Inject UpdateAccount updateAccount;
  @Inject Handler handler;
  @Inject CastContextProvider castContextProvider;

  public static final String EXTRA_FORWARD_INTENT = "extra:forward_intent";
  public static final String EXTRA_LEANPLUM_DEEPLINK = "extra:leanplum_deeplink";

  /**
   * Section fragments keyed by Section ordinal, filled lazily by setCurrentSection and handed to
   * the next instance together with the presenter.
   */
  private SparseArray<Fragment> fragmentCache = new SparseArray<>();
  /**
   * Ordinal of the visible section; it indexes both fragmentCache and the bottom navigation menu.
   */
  private int currentPageIndex = 0;
  /**
   * Bottom navigation item checked last, so setCurrentSection can uncheck it before checking the
   * new one.
   */
  private MenuItem previouslyCheckedItem;
  private HomePresenter.HomeOverflowClickListener overflowClickListener;
  /**
   * True while the Discover search bar is in search mode, with the bottom navigation hidden and a
   * back arrow shown.
   */
  private boolean showingSearch = false;
  /**
   * Obtained from the current DiscoverFragment in presentSearchToolbar; receives text changes,
   * submissions, focus and open/close events.
   */
  private SearchEventListener searchEventListener;
  private EditText searchField;
  private ImageView searchIcon;
  private CastStateListener castStateListener;
  /**
   * Cast hint currently on screen, kept so a newer one can remove it; reset to null when
   * dismissed.
   */
  private IntroductoryOverlay castIntroductoryOverlay;

  public HomePresenter getPresenter() {
    return presenter;
  }

  /**
   * Hands the presenter and the fragment cache to the next instance on a configuration change;
   * onCreate reads this pair back and replaces the injected presenter with it.
   */
  @Override public Object onRetainCustomNonConfigurationInstance() {
    return new Pair<>(presenter, fragmentCache);
  }

  @Override protected void onResume() {
    super.onResume();
    Timber.d("Resume");

    // Asks the presenter to refresh the Talks section and the My talks counts each time the screen
    // returns to the foreground; whether anything reloads is the presenter's decision.
    presenter.reloadTalksSectionIfApplicable();
    presenter.reloadMyTalksSectionCountsIfApplicable();

    // Cast state is watched only while resumed; onPause removes the same listener. Without a cast
    // context, a Play Services error dialog is offered instead, at most once, because the flag is
    // cleared right after.
    if (castContextProvider.isAvailable()) {
      castContextProvider.get()
          .addCastStateListener(castStateListener);
    } else if (sharedPreferences.shouldNotifyMissingGooglePlayServices()) {
      // getErrorDialog can return null for a status that has no dialog, hence the null check
      // below; cancelling the dialog does nothing.
      GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
      //__ Notify user that Google Play Services are not available.
      Dialog dialog = googleApiAvailability.getErrorDialog(
          this, googleApiAvailability.isGooglePlayServicesAvailable(this),
          0, new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
            }
          });
      if (dialog != null) {
        dialog.show();
      }
      sharedPreferences.setShouldNotifyMissingGooglePlayServices(false);
    }

    // rebuilds the toolbar once it is about to be drawn
    toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      // The listener removes itself so this runs once per resume; returning false cancels the
      // current draw pass, so the frame is drawn again with the rebuilt toolbar content.
      @Override public boolean onPreDraw() {
        toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
        resetToolbar();
        presenter.reloadToolbar();
        return false;
      }
    });
  }

  /**
   * Back first leaves search mode on Discover; only when search isn't showing does it close the
   * activity as usual.
   */
  @Override public void onBackPressed() {
    if(showingSearch){
      closeSearch();
    } else {
      super.onBackPressed();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // Pairs with onResume so the cast listener is registered only while the screen is in the
    // foreground.
    if (castContextProvider.isAvailable()) {
      castContextProvider.get()
          .removeCastStateListener(castStateListener);
    }

    Timber.d("Resume");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Timber.d("Create");

    setContentView(R.layout.home);

    // Injection has to come before the retained-instance check below, because the restored
    // presenter overwrites the freshly injected one and so keeps its state across the
    // configuration change.
    ReferenceApplication.component().inject(this);
    ButterKnife.bind(this);
    if (savedInstanceState != null) {
      currentPageIndex = savedInstanceState.getInt(PAGE_POSITION);
    }
    // Non-null only after a configuration change, and then it is the Pair built in
    // onRetainCustomNonConfigurationInstance.
    if (getLastCustomNonConfigurationInstance() != null) {
      Pair<HomePresenter, SparseArray<Fragment>> oldPair = (Pair<HomePresenter, SparseArray<Fragment>>) getLastCustomNonConfigurationInstance();
      presenter = oldPair.first;
      fragmentCache = oldPair.second;
    }

    // Adds the cast button to the toolbar menu before the presenter starts populating the screen.
    CastHelper.initializeLightToolbar(castContextProvider, this, toolbar, svgCache);
    // Any cast state other than NO_DEVICES_AVAILABLE triggers the cast hint.
    castStateListener = new CastStateListener() {
      @Override public void onCastStateChanged(int i) {
        if (i != CastState.NO_DEVICES_AVAILABLE) {
          showIntroductoryOverlay();
        }
      }
    };

    // attach registers this view with the presenter before present handles the launch intent.
    presenter.attach(this);
    presenter.present(getIntent());

    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

      // Starts at 0, the offset of a fully expanded bar. For example, going from -40 to -20 px
      // calls notifyScrollDown, going from -20 to -60 calls notifyScrollUp, and an unchanged
      // offset notifies nothing.
      private int lastVerticalOffset;

      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset > lastVerticalOffset) {
          presenter.notifyScrollDown();
        } else if (verticalOffset < lastVerticalOffset) {
          presenter.notifyScrollUp();
        }

        lastVerticalOffset = verticalOffset;
      }
    });

    //EXTRA_FORWARDING FEATURE
    //start the intent passed in the extras
    if (getIntent().hasExtra(EXTRA_FORWARD_INTENT)) {
      // The forwarded Intent is a Parcelable inside the extras, so the app's class loader is set
      // before it is unparcelled.
      getIntent().setExtrasClassLoader(getClass().getClassLoader());
      startForwardIntent((Intent) getIntent().getParcelableExtra(EXTRA_FORWARD_INTENT));
    }

    // Restores the saved section (the Section at ordinal currentPageIndex, 0 on a fresh start)
    // without animation.
    setCurrentSection(HomePresenter.Section.values()[currentPageIndex], false);

    //Disable Tabs Elevation, this prevents it from casting shadows (only enable on discover)
    ViewCompat.setElevation(appBarLayout, 0);
    ViewCompat.setElevation(toolbar, 0);

  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only the page index goes into the bundle; the fragments and the presenter travel through the
    // retained instance instead.
    outState.putInt(PAGE_POSITION, currentPageIndex);
  }

  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    //EXTRA_FORWARDING FEATURE
    if (intent.hasExtra(EXTRA_FORWARD_INTENT)) {
      // Same forwarding as in onCreate, for intents delivered to the running activity; the current
      // section is left as it is.
      intent.setExtrasClassLoader(getClass().getClassLoader());
      startForwardIntent((Intent) intent.getParcelableExtra(EXTRA_FORWARD_INTENT));
    }
  }

  private void startForwardIntent(Intent forward) {
    // Resolves the forwarded intent and starts it only when it resolves to an activity in this
    // app's own package; a null intent, or one that resolves elsewhere or nowhere, is dropped.
    ComponentName target = forward == null ? null : forward.resolveActivity(getPackageManager());
    if (target != null && getPackageName().equals(target.getPackageName())) {
      startActivity(forward);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Detaches this view from the presenter; after a configuration change the same presenter
    // object is attached again by the next instance.
    presenter.detach();
    Timber.d("Resume");
  }

  /**
   * Passes Talks subsection changes from the hosted fragment, with the subsection's position, on
   * to the presenter.
   */
  public void subsectionChanged(HomeTalksPresenter.TalksSubsection currentSubsection, int position) {
    presenter.homeTalksSubsectionSelected(currentSubsection, position);
  }

  /**
   * This and the register/unregister methods below only relay fragment listeners to the presenter;
   * the unregister calls take no listener argument.
   */
  public void registerOnTalkSubsectionChangedListener(
      HomeTalksPresenter.OnSubsectionChangedListener onSubsectionChangedListener) {

    presenter.registerOnTalkSubsectionChangedListener(onSubsectionChangedListener);
  }

  public void unregisterOnTalkSubsectionChangedListener() {
    presenter.unregisterOnTalkSubsectionChangedListener();
  }

  public void registerTalkSubsectionAnnouncementReceivedListener(
      HomeTalksPresenter.OnAnnouncementReceivedListener onAnnouncementReceivedListener) {
    presenter.registerTalkSubsectionAnnouncementReceivedListener(onAnnouncementReceivedListener);
  }

  public void unregisterTalkSubsectionAnnouncementReceivedListener() {
    presenter.unregisterTalkSubsectionAnnouncementReceivedListener();
  }

  /**
   * Selection listeners are stored by the presenter per section, so unregistering needs only the
   * section.
   */
  @Override public void registerSelectedListener(HomePresenter.SelectedListener selectedListener, HomePresenter.Section section) {
    presenter.registerOnSelectedListener(selectedListener, section);
  }

  @Override public void unregisterSelectedListener(HomePresenter.Section section) {
    presenter.unregisterOnSelectedListener(section);
  }

  /**
   * Rebuilds the bottom navigation from the presenter's section list. Each item's id is the
   * section's ordinal, the same key that currentPageIndex and fragmentCache use.
   */
  @Override public void loadSections(final HomePresenter.Section[] sections) {
    Menu menu = bottomNavigationView.getMenu();
    menu.clear();
    // Any section not matched by one of these cases gets no menu item.
    for (HomePresenter.Section section : sections) {
      switch (section) {
        case TALKS:
          menu.add(Menu.NONE, section.ordinal(), Menu.NONE, R.string.talks_section).setIcon(getTabIcon(R.raw.ic_nav_talks));
          break;
        case DISCOVER:
          menu.add(Menu.NONE, section.ordinal(), Menu.NONE, R.string.discover).setIcon(getTabIcon(R.raw.ic_nav_discover));
          break;
        case PODCASTS:
          menu.add(Menu.NONE, section.ordinal(), Menu.NONE, R.string.podcasts).setIcon(getTabIcon(R.raw.ic_nav_podcasts));
          break;
        case MY_TED:
          menu.add(Menu.NONE, section.ordinal(), Menu.NONE, R.string.my_ted).setIcon(getTabIcon(R.raw.ic_nav_my_ted));
          break;
      }
    }

    // Labels are always shown, use one text style in both states, and items are not shifted
    // horizontally when the selection changes.
    bottomNavigationView.setItemHorizontalTranslationEnabled(false);
    bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    bottomNavigationView.setItemTextAppearanceActive(R.style.bottom_nav);
    bottomNavigationView.setItemTextAppearanceInactive(R.style.bottom_nav);
    // The navigation's first child holds the item views; the padding of each item's large label
    // view is set to zero. This relies on the Material library's internal view id and view
    // structure.
    ViewGroup bottomNavigationMainView = (ViewGroup) bottomNavigationView.getChildAt(0);
    for (int i = 0; i < bottomNavigationMainView.getChildCount(); i++) {
      bottomNavigationMainView.getChildAt(i)
          .findViewById(R.id.navigation_bar_item_large_label_view)
          .setPadding(0, 0, 0, 0);
    }
    bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
      @Override public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The item id is a section ordinal, and sections[id] picks the array entry at that index,
        // so the array has to list sections in ordinal order.
        final int id = item.getItemId();
        if (id != currentPageIndex) {
          setCurrentSection(sections[id], true);
        } else {
          // Tapping the tab that is already current scrolls its fragment back to the top and
          // expands the app bar; the cached fragment is cast to HomeSubviewEventListener here.
          Fragment currentFragment = fragmentCache.get(id);
          ((HomePresenter.HomeSubviewEventListener) currentFragment).resetScrollPosition();
          appBarLayout.setExpanded(true);
        }

        // Returning false leaves the checked state to setCurrentSection, which checks items
        // itself.
        return false;
      }
    });

    // Passes whether the launch carried a forward intent or a deep link as the third argument of
    // sectionSelected; setCurrentSection always passes false there.
    boolean forwarding = getIntent().hasExtra(EXTRA_FORWARD_INTENT) || getIntent().hasExtra(EXTRA_LEANPLUM_DEEPLINK);
    presenter.sectionSelected(currentPageIndex, false, forwarding);
  }

  /**
   * Switches the visible section. A section with ordinal 2 and no cache entry gets a new fragment
   * from getItem, stored at key 2; then the check mark moves to menu item 2, the presenter is told
   * and the fragment replaces whatever is in pageContainer.
   */
  private void setCurrentSection(HomePresenter.Section selectedSection, boolean animated) {
    int position = selectedSection.ordinal();
    Fragment fragment = fragmentCache.get(position);
    if (fragment == null) {
      fragment = getItem(selectedSection);
      fragmentCache.put(position, fragment);
    }

    // If nothing has been checked here yet, item 0, which the menu checks by default, is unchecked
    // instead.
    if (previouslyCheckedItem != null) {
      previouslyCheckedItem.setChecked(false);
    } else {
      bottomNavigationView.getMenu().getItem(0).setChecked(false);
    }
    // A menu with fewer items than the ordinal (for example one whose sections aren't loaded yet)
    // gets no new check mark.
    if(position < bottomNavigationView.getMenu().size()) {
      MenuItem item = bottomNavigationView.getMenu().getItem(position);
      item.setChecked(true);
      previouslyCheckedItem = item;
    }

    currentPageIndex = position;
    presenter.sectionSelected(position, animated, false);
    // commit runs later, but presentSearchToolbar looks the fragment up in fragmentCache rather
    // than in the fragment manager, so a toolbar reload triggered by sectionSelected can still
    // find it.
    getSupportFragmentManager().beginTransaction().replace(R.id.pageContainer, fragment).commit();
  }

  /**
   * Creates a new fragment for one of the four handled sections; any other section yields null.
   */
  private Fragment getItem(HomePresenter.Section section) {
    switch (section) {
      case TALKS:
        return new HomeTalksFragment();
      case DISCOVER:
        return new DiscoverFragment();
      case PODCASTS:
        return new HomePodcastsFragment();
      case MY_TED:
        return new HomeMyTedFragment();
      default:
        return null;
    }
  }

  /**
   * Builds a tab icon from one raw SVG resource tinted two ways. The selected state must be added
   * first, because StateListDrawable uses the first state set that matches and the empty set
   * matches every state.
   */
  private Drawable getTabIcon(int drawableId) {
    Drawable selectedDrawable = svgCache.getDrawableForId(drawableId, R.color.key_color);
    Drawable unselectedDrawable = svgCache.getDrawableForId(drawableId, R.color.black_54);

    StateListDrawable stateListDrawable = new StateListDrawable();
    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
    stateListDrawable.addState(new int[]{}, unselectedDrawable);

    return stateListDrawable;
  }

  @Override public void animateToolbarDown() {
    appBarLayout.setExpanded(true, true);
  }

  /**
   * Clears the section-specific views; each present*Toolbar call inflates into toolbarContent
   * again, so without this the layouts would stack up.
   */
  @Override public void resetToolbar() {
    toolbarContent.removeAllViews();
  }

  /**
   * Target of the overflow menu clicks wired in presentToolbarOverflow; it must be set before the
   * user can open that menu.
   */
  @Override public void setOverflowClickListener(HomePresenter.HomeOverflowClickListener listener) {
    overflowClickListener = listener;
  }

  @Override public void launchSettings() {
    startActivity(new Intent(this, SettingsActivity.class));
  }

  @Override public void launchFeedback() {
    startActivity(new Intent(this, FeedbackActivity.class));
  }

  /**
   * Opens the policy page in whatever handles ACTION_VIEW and records an outbound-link event
   * labelled with the same address.
   */
  @Override public void launchPrivacyPolicy() {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.talksapp.example/about/our-organization/our-policies-terms/privacy-policy")));
    tracker.send(new HitBuilders.EventBuilder()
        .setCategory("link.outbound")
        .setAction("touch")
        .setLabel("https://www.talksapp.example/about/our-organization/our-policies-terms/privacy-policy"));

  }

  /**
   * On completion the activity is recreated, so presentToolbarOverflow runs again and now finds no
   * account, showing login instead of logout.
   */
  @Override public void launchLogout() {
    LoginUtils.logout(this, updateAccount, tracker, new LoginUtils.OnLogoutCompletedListener() {
      @Override public void onLogoutCompleted() {
        recreate();
      }
    });
  }

  @Override public void launchLogin() {
    LoginUtils.login(this, tracker);
  }

  /**
   * Talks uses the layout with the logo; both bars are white and have no elevation.
   */
  @Override public void presentTalkToolbar() {
    presentSimpleToolbar(getString(R.string.talks_section), true);
    //Disable Tabs Elevation, this prevents it from casting shadows (only enable on discover)
    ViewCompat.setElevation(appBarLayout, 0);
    ViewCompat.setElevation(toolbar, 0);

    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
  }

  /**
   * Only the toolbar gets elevation and the search background here, while the app bar background
   * becomes fully transparent (zero alpha).
   */
  @Override public void presentDiscoverToolbar() {
    presentSearchToolbar();

    //Disable Tabs Elevation
    ViewCompat.setElevation(appBarLayout, 0);
    //Enable SearchBar Elevation only for discover section
    ViewCompat.setElevation(toolbar, getResources().getDimension(R.dimen.discover_searchbar_elevation));

    toolbar.setBackground(getResources().getDrawable(R.drawable.search_background));
    appBarLayout.setBackgroundColor(0x00000000);
  }

  @Override public void presentPodcastsToolbar() {
    // The app bar elevation below is 4 dp converted to pixels for this display (8 px at density
    // 2.0), or 0 while the current page is showing a tip.
    presentSimpleToolbar(getString(R.string.podcasts), false);
    //Enable Tabs Elevation, this allows it to cast shadows
    ViewCompat.setElevation(appBarLayout, isShowingTip() ? 0 : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
    //Disable SearchBar Elevation
    ViewCompat.setElevation(toolbar, 0);

    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
  }

  @Override public void presentSurpriseMeToolbar() {
    // Same as the podcasts toolbar apart from the title.
    presentSimpleToolbar(getString(R.string.inspire_me), false);
    //Enable Tabs Elevation, this allows it to cast shadows
    ViewCompat.setElevation(appBarLayout, isShowingTip() ? 0 : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
    //Disable SearchBar Elevation
    ViewCompat.setElevation(toolbar, 0);

    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

  }

  @Override public void presentMyTedToolbar() {
    // Same as the podcasts toolbar apart from the title.
    presentSimpleToolbar(getString(R.string.my_ted), false);
    //Enable Tabs Elevation, this allows it to cast shadows
    ViewCompat.setElevation(appBarLayout, isShowingTip() ? 0 : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
    //Disable SearchBar Elevation
    ViewCompat.setElevation(toolbar, 0);

    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
  }

  /**
   * Clears the toolbar menu and rebuilds the default set: the cast button first, then the overflow
   * items.
   */
  private void resetToolbarMenu() {
    toolbar.getMenu().clear();
    CastHelper.initializeLightToolbar(castContextProvider, this, toolbar, svgCache);
    presentToolbarOverflow();
  }

  /**
   * Inflates the overflow items onto whatever is already in the menu. Exactly one of login and
   * logout is made visible, depending on whether GetAccount returns an account; the other keeps
   * the visibility given in the menu resource.
   */
  @Override public void presentToolbarOverflow() {
    toolbar.inflateMenu(R.menu.toolbar_overflow);
    toolbar.setOverflowIcon(svgCache.getDrawableForId(R.raw.ic_overflow, R.color.black_54));
    if (getAccount.getAccount() != null) {
      toolbar.getMenu().findItem(R.id.logout).setVisible(true);
    } else {
      toolbar.getMenu().findItem(R.id.login).setVisible(true);
    }

    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem item) {
        // Each choice is forwarded to the presenter's listener and logged as a menu.topRight
        // selection; returning false leaves the click unconsumed.
        switch (item.getItemId()) {
          case R.id.settings:
            overflowClickListener.onSettingsClicked();
            tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("settings"));
            break;
          case R.id.feedback:
            overflowClickListener.onFeedbackClicked();
            tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("feedback"));
            break;
          case R.id.privacy_policy:
            overflowClickListener.onPrivacyPolicyClicked();
            tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("privacy policy"));
            break;
          case R.id.logout:
            overflowClickListener.onLogoutClicked();
            tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("logout"));
            break;
          case R.id.login:
            overflowClickListener.onLoginClicked();
            tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("login"));
            break;
        }
        return false;
      }
    });
  }

  /**
   * Navigation requested by the presenter, always without animation.
   */
  @Override public void goToPage(HomePresenter.Section section) {
    setCurrentSection(section, false);
  }

  /**
   * Builds the Discover search bar only when the cached fragment for the current page is a
   * DiscoverFragment; otherwise the toolbar is left untouched. It reads the fragment's search
   * state, so a rebuilt bar reopens in search mode with the last query.
   */
  private void presentSearchToolbar() {

    if (fragmentCache.get(currentPageIndex) instanceof DiscoverFragment) {
      DiscoverFragment discoverFragment = (DiscoverFragment) fragmentCache.get(currentPageIndex);

      getLayoutInflater().inflate(R.layout.home_toolbar_search, toolbarContent);

      searchField = (EditText) findViewById(R.id.searchField);
      searchIcon = (ImageView) findViewById(R.id.searchIcon);

      showingSearch = discoverFragment.showingSearch();
      if(showingSearch) {
        searchField.setText(discoverFragment.lastQuery());
      }

      ((DiscoverFragment) fragmentCache.get(currentPageIndex)).setSearchFieldCallback(searchFieldCallback);
      searchEventListener = ((DiscoverFragment) fragmentCache.get(currentPageIndex)).getSearchEventListener();

      // The menu is set up before the mode is chosen: setupSearchMenu leaves voice visible and
      // close hidden, and in search mode initSearch then hides every item and
      // presentSearchMenu(false) shows only close.
      setupSearchMenu(voiceClickListener, closeClickListener);

      if(showingSearch) {
        initSearch();
        presentSearchMenu(false);
      } else {
        initSearchIcon();
      }

      // The listeners are added after the restored query is set, so restoring it does not trigger
      // afterTextChanged or the focus handling.
      searchField.setOnEditorActionListener(searchFieldActionListener);
      searchField.addTextChangedListener(searchFieldTextChangeListener);
      searchField.setOnFocusChangeListener(searchFieldFocusChangeListener);
    }
  }

  /**
   * Asks a free-form speech recognizer for input in the device's default language; the answer
   * comes back in onActivityResult under REQ_CODE_SPEECH_INPUT. If no app can handle the intent, a
   * short toast is shown instead.
   */
  private void promptSpeech() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
    try {
      startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
    } catch (ActivityNotFoundException a) {
      //__ When voice search is not supported
      Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported),
          Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case REQ_CODE_SPEECH_INPUT: {
        // Only a successful result that carries data is used, and only the first entry of
        // EXTRA_RESULTS is taken as the query.
        if (resultCode == RESULT_OK && null != data) {
          ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
          // Voice input enters search mode if needed and submits the text at once, then puts it
          // into the field with the cursor at the end; that setText also reaches the text watcher,
          // which reports the change and swaps voice for close.
          if(!showingSearch) {
            initSearch();
          }
          searchEventListener.onSearchSubmitted(result.get(0));
          searchField.setText(result.get(0));
          searchField.setSelection(searchField.getText().length());
        }
        break;
      }

    }
  }

  /**
   * Tapping the voice item starts speech input and consumes the click.
   */
  private MenuItem.OnMenuItemClickListener voiceClickListener = new MenuItem.OnMenuItemClickListener() {
    @Override
    public boolean onMenuItemClick(MenuItem item) {
      promptSpeech();
      return true;
    }
  };

  /**
   * Tapping close clears the query but keeps focus in the field, so search mode stays open; it
   * returns false when the search bar was never built.
   */
  private MenuItem.OnMenuItemClickListener closeClickListener = new MenuItem.OnMenuItemClickListener() {
    @Override
    public boolean onMenuItemClick(MenuItem item) {

      if(searchField != null){
        searchField.setText("");
        searchField.requestFocus();
        searchEventListener.onCloseSearch();
        return true;
      }

      return false;
    }
  };

  /**
   * Resets the toolbar menu to the search layout: the cast button, the voice and close items
   * (voice shown, close hidden) with their icons and click listeners, and then the overflow items
   * appended.
   */
  private void setupSearchMenu( MenuItem.OnMenuItemClickListener voiceClickListener,
                      MenuItem.OnMenuItemClickListener closeClickListener){

    toolbar.getMenu().clear();

    if(toolbar.getMenu().findItem(R.id.voice) == null ||
        toolbar.getMenu().findItem(R.id.close) == null) {
      toolbar.inflateMenu(R.menu.search_menu);
    }

    CastHelper.initializeLightToolbar(castContextProvider, this, toolbar, svgCache);

    MenuItem voiceItem = toolbar.getMenu().findItem(R.id.voice);
    voiceItem.setIcon(svgCache.getDrawableForId(R.raw.ic_voice, R.color.black_54));
    voiceItem.setOnMenuItemClickListener(voiceClickListener);

    MenuItem closeItem = toolbar.getMenu().findItem(R.id.close);
    closeItem.setOnMenuItemClickListener(closeClickListener);
    closeItem.setIcon(svgCache.getDrawableForId(R.raw.ic_close, R.color.black_54));

    presentSearchMenu(true);
    presentToolbarOverflow();
  }

  /**
   * true shows and enables voice while hiding and disabling close, and false does the opposite; an
   * item missing from the current menu is skipped.
   */
  private void presentSearchMenu(boolean truth){
    MenuItem voiceItem = toolbar.getMenu().findItem(R.id.voice);
    MenuItem closeItem = toolbar.getMenu().findItem(R.id.close);

    if(voiceItem != null) {
      voiceItem.setVisible(truth);
      voiceItem.setEnabled(truth);
    }

    if(closeItem != null) {
      closeItem.setVisible(!truth);
      closeItem.setEnabled(!truth);
    }
  }

  /**
   * Hides and disables every toolbar item, including cast and overflow, while search mode is open.
   */
  private void hideDefaultMenu(){
    for(int i = 0; i < toolbar.getMenu().size(); i++){
      toolbar.getMenu().getItem(i).setVisible(false);
      toolbar.getMenu().getItem(i).setEnabled(false);
    }
  }

  /**
   * Idle state of the search bar: showingSearch is reset, the search icon appears, and a tap on it
   * opens search mode and focuses the field.
   */
  private void initSearchIcon(){
    showingSearch = false;
    searchIcon.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_search, R.color.black_54));
    searchIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        initSearch();
        searchField.requestFocus();
      }
    });
  }

  /**
   * Enters search mode: hides the bottom navigation and every toolbar item, and turns the icon
   * into a back arrow for the current layout direction that leaves search when tapped. It does not
   * move focus; callers do that.
   */
  private void initSearch(){
    showingSearch = true;
    //hide bottom nav
    bottomNavigationView.setVisibility(View.GONE);
    hideDefaultMenu();

    searchIcon.setImageDrawable(svgCache.getDrawableForId(ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.black_54));
    searchIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        closeSearch();
      }
    });

  }

  /**
   * Leaves search mode in this order: show the bottom navigation, hide the keyboard, rebuild the
   * default menu and then the search menu, clear and unfocus the field, restore the search icon
   * and finally tell the fragment. Clearing the text reaches the watcher, and unfocusing reaches
   * the focus listener, before onQuitSearch is called.
   */
  private void closeSearch(){
    bottomNavigationView.setVisibility(View.VISIBLE);
    hideKeyboard();
    resetToolbarMenu();

    setupSearchMenu(voiceClickListener, closeClickListener);

    searchField.setText("");
    searchField.clearFocus();

    initSearchIcon();
    searchEventListener.onQuitSearch();
  }

  /**
   * Uses the decor view's window token, so the keyboard is hidden whichever view holds focus.
   */
  private void hideKeyboard(){
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if(imm != null) {
      imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Lets DiscoverFragment set the query and close the keyboard; the field updates are skipped
   * while the search bar doesn't exist.
   */
  private SearchFieldCallback searchFieldCallback = new SearchFieldCallback() {
    @Override
    public void setSearchField(@NotNull String query) {
      if(searchField != null){
        searchField.setText(query);
      }
    }

    @Override
    public void requestCloseKeyboard() {
      hideKeyboard();
      if(searchField != null) {
        searchField.clearFocus();
      }
    }

  };

  /**
   * Submits on the keyboard's search action or a hardware Enter key-down, and only when the text
   * is non-empty; in both cases focus and keyboard are dropped and the event is consumed. For
   * example, Enter on an empty field hides the keyboard but submits nothing.
   */
  TextView.OnEditorActionListener searchFieldActionListener = new TextView.OnEditorActionListener(){

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (searchField != null) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
            (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
        {
          searchField.clearFocus();
          hideKeyboard();
          if (searchField.getText()
              .toString()
              .length() > 0) {
            searchEventListener.onSearchSubmitted(searchField.getText()
                .toString());
          }
          // the user is done typing.
          return true;
        } else if(actionId == EditorInfo.IME_ACTION_DONE){
          // A DONE action only drops focus, and false is returned so other handlers still receive
          // it.
          searchField.clearFocus();
        }
      }
    return false; // pass on to other listeners.
  }};

  TextWatcher searchFieldTextChangeListener = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // Every change is reported to the fragment, and the menu follows the text: an empty field
    // shows voice, a non-empty one shows close. For example, typing "a" into an empty field swaps
    // voice for close.
    @Override
    public void afterTextChanged(Editable s) {
      if(searchEventListener != null){
        searchEventListener.onTextChange(s.toString());
      }

      presentSearchMenu(s.toString().isEmpty());

    }
  };

  View.OnFocusChangeListener searchFieldFocusChangeListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      // Gaining focus opens search mode and notifies the fragment only if search mode was not
      // already open, then sets the menu from the current text; losing focus restores the hint.
      // The focus change itself is forwarded in both cases.
      if(hasFocus) {
        if (!showingSearch) {
          initSearch();
          searchEventListener.onShowSearch();
        }

        presentSearchMenu(TextUtils.isEmpty(searchField.getText().toString()));

      } else {
        searchField.setHint(R.string.search_hint);
      }

      searchEventListener.onFocusChange(hasFocus);

    }
  };

  /**
   * Fills toolbarContent with either the talks layout (title plus logo) or the plain title layout.
   * Voice and close are hidden because the Discover search bar may have left them on the menu.
   */
  private void presentSimpleToolbar(String sectionName, boolean isTalkSection) {
    Timber.d("Present %s toolbar!", sectionName);
    if (isTalkSection) {
      getLayoutInflater().inflate(R.layout.home_toolbar_talks, toolbarContent);
    } else {
      getLayoutInflater().inflate(R.layout.home_toolbar_simple, toolbarContent);
    }

    MenuItem voice = toolbar.getMenu().findItem(R.id.voice);
    MenuItem close = toolbar.getMenu().findItem(R.id.close);

    if (voice != null) {
      voice.setVisible(false);
      voice.setEnabled(false);
    }

    if (close != null) {
      close.setVisible(false);
      close.setEnabled(false);
    }


    TextView sectionText = (TextView) toolbarContent.findViewById(R.id.sectionText);
    sectionText.setText(sectionName);

    if (isTalkSection) {
      ImageView tedLogo = (ImageView) toolbarContent.findViewById(R.id.tedLogo);
      tedLogo.setImageDrawable(svgCache.getDrawableForId(R.raw.ted_logo));
      // Tightens the title by 0.05 em in the talks layout.
      sectionText.setLetterSpacing(-0.05f);
    }
  }

  /**
   * Shows the cast hint anchored to the cast menu item, only when that item exists and is visible.
   * Any earlier overlay is removed first; the new one is built 333 ms later from a fresh Handler
   * and, through setSingleTime, is shown at most once.
   */
  private void showIntroductoryOverlay() {
    final MenuItem mediaRouteMenuItem = toolbar.getMenu().findItem(R.id.cast);

    if (castIntroductoryOverlay != null) {
      castIntroductoryOverlay.remove();
    }
    if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          castIntroductoryOverlay = new IntroductoryOverlay.Builder(
              HomeActivity.this, mediaRouteMenuItem)
              .setTitleText(getString(R.string.cast_message))
              .setOverlayColor(R.color.black_50)
              .setSingleTime()
              .setOnOverlayDismissedListener(
                  new IntroductoryOverlay.OnOverlayDismissedListener() {
                    @Override
                    public void onOverlayDismissed() {
                      // Reset on dismissal, so the next call has nothing to remove.
                      castIntroductoryOverlay = null;
                    }
                  })
              .build();
          castIntroductoryOverlay.show();
        }
      }, 333);
    }
  }

  /**
   * Gives the tips to the current page's fragment if it displays tips, then adjusts the app bar
   * for the new tip state.
   */
  @Override public void updateTips(List<Tip> tips) {
    Fragment fragment = fragmentCache.get(currentPageIndex);
    if (fragment != null && fragment instanceof HomePresenter.TipView) {
      ((HomePresenter.TipView) fragment).updateTips(tips);
    }

    updateMenuDisplayForTipStatus();
  }

  private void updateMenuDisplayForTipStatus() {
    // the menu display depends on whether a tip is currently displayed
    if (isShowingTip()) {
      // hide the toolbar shadow
      ViewCompat.setElevation(appBarLayout, 0);
    } else {
      // With no tip showing, the toolbar is reloaded through the presenter instead of the
      // elevation being set here.
      presenter.reloadToolbar();
    }
  }

  /**
   * Pulls the current tips from the presenter and pushes them through updateTips.
   */
  @Override public void sendRequestForTipsUpdate() {
    updateTips(getTips());
  }

  /**
   * Only the current page's fragment is asked; a page whose fragment doesn't show tips, or has no
   * cached fragment, counts as not showing one.
   */
  @Override public boolean isShowingTip() {
    Fragment fragment = fragmentCache.get(currentPageIndex);
    if (fragment instanceof HomePresenter.TipView) {
      return ((HomePresenter.TipView) fragment).isShowingTip();
    }
    return false;
  }

  public List<Tip> getTips() {
    return presenter.getTips();
  }

  @Override public void onTipDisplayChanged() {
    updateMenuDisplayForTipStatus();
  }

  /**
   * Talks subsection built from GetIndiaEpisodes, titled from a string resource, with its own
   * display settings and analytics labels.
   */
  public static class TedInIndia implements HomeTalksPresenter.TalksSubsection {
    private final GetIndiaEpisodes getIndiaEpisodes;
    private final String name;

    public TedInIndia(Context context, GetIndiaEpisodes getIndiaEpisodes) {
      this.getIndiaEpisodes = getIndiaEpisodes;
      //__ Name of the section
      this.name = context.getString(R.string.ted_tv_india);
    }

    @Override public String getName() {
      return name;
    }

    /**
     * Drops episodes with no content ids and wraps the rest as list items; showSpinner is passed
     * straight to the interactor.
     */
    @Override public Observable<HomeTalksListItem> getMediaObjects(boolean showSpinner) {
      return getIndiaEpisodes.all(showSpinner)
          .filter(new Func1<IndiaEpisode, Boolean>() {
            @Override public Boolean call(IndiaEpisode indiaEpisode) {
              return indiaEpisode.contentIds.length > 0;
            }})
          .map(new Func1<IndiaEpisode, HomeTalksListItem>() {
            @Override public HomeTalksListItem call(IndiaEpisode indiaEpisode) {
              return new HomeTalksListItem(indiaEpisode);
            }});
    }
    @Override public Tip.Subsection tipSubsection() {
      return Tip.Subsection.TALKS_TED_INDIA;
    }

    @Nullable @Override public HomeTalksListItem getFooter() {
      return null;
    }

    /**
     * Builds fresh display settings on each call: STICKY_BOTTOM_MESSAGE and ANNOUNCEMENT items get
     * the same orientation pair (3, 2) and the same span-rows value 2, and the remaining
     * positional arguments go to TalksSubsectionDisplayProtocol as they are.
     */
    @Override public HomeTalksPresenter.TalksSubsectionDisplayProtocol getDisplayProtocol() {
      Map<HomeTalksListItem.HomeTalksListItemType, HomeTalksPresenter.TalksSubsectionDisplayProtocol.OrientationPair> orientationMap = new HashMap<>();
      Map<HomeTalksListItem.HomeTalksListItemType, Integer> spanRowsMap = new HashMap<>();
      orientationMap.put(HomeTalksListItem.HomeTalksListItemType.STICKY_BOTTOM_MESSAGE, new HomeTalksPresenter.TalksSubsectionDisplayProtocol.OrientationPair(3, 2));
      orientationMap.put(HomeTalksListItem.HomeTalksListItemType.ANNOUNCEMENT, new HomeTalksPresenter.TalksSubsectionDisplayProtocol.OrientationPair(3, 2));
      spanRowsMap.put(HomeTalksListItem.HomeTalksListItemType.STICKY_BOTTOM_MESSAGE, 2);
      spanRowsMap.put(HomeTalksListItem.HomeTalksListItemType.ANNOUNCEMENT, 2);
      return new HomeTalksPresenter.TalksSubsectionDisplayProtocol(3, 2, 1, -1, 1, orientationMap, true, 2, spanRowsMap, 1);
    }

    /**
     * Label and screen name for analytics; usingDefaultTracking returns true for this subsection.
     */
    @Override public String getGaLabel() {
      return "tedtalksindia";
    }

    @Override public String getGaScreenName() {
      return "featured/tedtalksindia";
    }

    @Override public boolean usingDefaultTracking() {
      return true;
    }

  }

  /**
   * Talks subsection for talks recently translated into one subtitle language; the title is the
   * subtitles_in string with that language's display name filled in.
   */
  public static class SubtitledIn implements HomeTalksPresenter.TalksSubsection {
    private final GetTalks getTalks;
    private final Language subtitleLanguage;
    private final String name;

    public SubtitledIn(Context context, Language subtitleLanguage, GetTalks getTalks) {
      this.getTalks = getTalks;
      this.subtitleLanguage = subtitleLanguage;
      //__ Recently translated section title for translations subsection of Talks section on home screen
      this.name =
          context.getResources().getString(R.string.subtitles_in, LanguageUtil.getLangugeNameFromLocale(subtitleLanguage, context));
    }

    @Override public String getName() {
      return name;
    }

    /**
     * Queries GetTalks by the language's abbreviation and wraps each talk as a list item.
     */
    @Override public Observable<HomeTalksListItem> getMediaObjects(boolean showSpinner) {
      return getRecentlyTranslatedFromStore(subtitleLanguage.abbreviation, showSpinner)
          .map(new Func1<Talk, HomeTalksListItem>() {
            @Override public HomeTalksListItem call(Talk talk) {
              return new HomeTalksListItem(talk);
            }});
    }

    private Observable<Talk> getRecentlyTranslatedFromStore(String subtitleLanguage, boolean showSpinner) {
      return getTalks.recentlyTranslated(subtitleLanguage, showSpinner);
    }

    @Override public Tip.Subsection tipSubsection() {
      return Tip.Subsection.TALKS_SUBTITLE;
    }

    @Nullable @Override public HomeTalksListItem getFooter() {
      return null;
    }

    @Override public HomeTalksPresenter.TalksSubsectionDisplayProtocol getDisplayProtocol() {
      return HomeTalksPresenter.DefaultTalksSubsectionDisplayProtocol.instance;
    }

    @Override public String getGaLabel() {
      return "translated";
    }

    @Override public String getGaScreenName() {
      return "featured/translated";
    }

    @Override public boolean usingDefaultTracking() {
      return true;
    }

  }

  /**
   * Talks subsection over GetTalks.mostViewed with the default display protocol and no footer;
   * Trending and Newest below follow the same pattern with other queries.
   */
  public static class MostViewed implements HomeTalksPresenter.TalksSubsection {
    private final GetTalks getTalks;
    private final String name;

    public MostViewed(Context context, GetTalks getTalks) {
      this.getTalks = getTalks;
      //__ Most viewed section title for most subsection of Talks section on home screen
      this.name = context.getResources().getString(R.string.most_viewed);
    }

    @Override public String getName() {
      return name;
    }

    @Override public Observable<HomeTalksListItem> getMediaObjects(boolean showSpinner) {
      return getTalks.mostViewed(showSpinner)
          .map(new Func1<Talk, HomeTalksListItem>() {
            @Override public HomeTalksListItem call(Talk talk) {
              return new HomeTalksListItem(talk);
            }});
    }

    @Override public Tip.Subsection tipSubsection() {
      return Tip.Subsection.TALKS_MOST_VIEWED;
    }

    @Nullable @Override public HomeTalksListItem getFooter() {
      return null;
    }

    @Override public HomeTalksPresenter.TalksSubsectionDisplayProtocol getDisplayProtocol() {
      return HomeTalksPresenter.DefaultTalksSubsectionDisplayProtocol.instance;
    }

    @Override public String getGaLabel() {
      return "most viewed";
    }

    @Override public String getGaScreenName() {
      return "featured/most viewed";
    }

    @Override public boolean usingDefaultTracking() {
      return true;
    }

  }

  /**
   * Talks subsection over GetTalks.trending, wrapping each talk as a list item.
   */
  public static class Trending implements HomeTalksPresenter.TalksSubsection {
    private final GetTalks getTalks;
    private final String name;

    public Trending(Context context, GetTalks getTalks) {
      this.getTalks = getTalks;
      //__ Trending section title for trending subsection of Talks section on home screen
      this.name = context.getResources().getString(R.string.trending);
    }

    @Override public String getName() {
      return name;
    }

    @Override public Observable<HomeTalksListItem> getMediaObjects(boolean showSpinner) {
      return getTalks.trending(showSpinner)
          .map(new Func1<Talk, HomeTalksListItem>() {
            @Override public HomeTalksListItem call(Talk talk) {
              return new HomeTalksListItem(talk);
            }});
    }

    @Override public Tip.Subsection tipSubsection() {
      return Tip.Subsection.TALKS_TRENDING;
    }

    @Nullable @Override public HomeTalksListItem getFooter() {
      return null;
    }

    @Override public HomeTalksPresenter.TalksSubsectionDisplayProtocol getDisplayProtocol() {
      return HomeTalksPresenter.DefaultTalksSubsectionDisplayProtocol.instance;
    }

    @Override public String getGaLabel() {
      return "trending";
    }

    @Override public String getGaScreenName() {
      return "featured/trending";
    }

    @Override public boolean usingDefaultTracking() {
      return true;
    }

  }

  /**
   * Talks subsection over GetTalks.newest, wrapping each talk as a list item.
   */
  public static class Newest implements HomeTalksPresenter.TalksSubsection {

    private final String name;
    private final GetTalks getTalks;

    public Newest(Context context, GetTalks getTalks) {
      //__ Newest section title for newest subsection of Talks section on home screen
      this.name = context.getResources().getString(R.string.newest);
      this.getTalks = getTalks;
    }

    @Override public String getName() {
      return name;
    }

    @Override public Observable<HomeTalksListItem> getMediaObjects(boolean showSpinner) {
      return getTalks.newest(showSpinner)
          .map(new Func1<Talk, HomeTalksListItem>() {
            @Override public HomeTalksListItem call(Talk talk) {
              return new HomeTalksListItem(talk);
            }});
    }

    @Nullable @Override public HomeTalksListItem getFooter() {
      return null;
    }

    @Override public HomeTalksPresenter.TalksSubsectionDisplayProtocol getDisplayProtocol() {
      return HomeTalksPresenter.DefaultTalksSubsectionDisplayProtocol.instance;
    }

    @Override public Tip.Subsection tipSubsection() {
      return Tip.Subsection.TALKS_NEWEST;
    }

    @Override public String getGaLabel() {
      return "newest";
    }

    @Override public String getGaScreenName() {
      return "featured/newest";
    }

    @Override public boolean usingDefaultTracking() {
      return true;
    }

  }
}
