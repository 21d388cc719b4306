/*
 * Holds the subtitle settings state and pushes it to an attached view. The screen attaches itself,
 * and present then sets up the toolbar, reads the dual and fallback flags from the user data
 * store, and loads the current subtitle language in the background before refreshing the view.
 * Taps come back as toggle and choice calls. Each one writes to the stores, updates the cached
 * fields and redraws through the view.
 */
package com.calrorix.android.view.settings.subtitles;

import androidx.annotation.NonNull;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.StoreLanguages;
import com.calrorix.android.model.Language;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LanguageUtil;
import com.calrorix.android.utility.NullObject;

import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SubtitleSettingsPresenter {
	private static final String SETTING_DUAL_SUBTITLES = "dualsubtitles";
	/**
	 * A placeholder view from NullObject stands in while no screen is attached, so methods call
	 * view without null checks.
	 */
	private static final SubtitleSettingsView NULL_VIEW = NullObject.create( SubtitleSettingsView.class );

	public interface SubtitleSettingsView {
		void setupToolbar();
		void updateSubtitleLanguageSetting( Language language );
		void updateDualSubtitlesSetting( boolean enabled );
		void updateFallbackSubtitlesSetting( boolean enabled );
		void setDualSubtitlesSettingEnabled( boolean enabled );
		void setFallbackSubtitlesSettingEnabled( boolean enabled );
		void showSubtitleLanguagesDialog( Language subtitleLanguage,
				List<Language> subtitleLanguages );
	}

	private final GetLanguages getLanguages;
	private final UserDataStore userDataStore;
	private final StoreLanguages storeLanguages;
	private final Tracker tracker;

	private SubtitleSettingsView view = NULL_VIEW;
	/**
	 * These cached copies of the stored settings are flipped by the toggles instead of being
	 * re-read from the store, so present must load them first.
	 */
	private Language subtitleLanguage;
	private boolean dualSubtitlesEnabled;
	private boolean fallbackSubtitlesEnabled;

	@Inject
	public SubtitleSettingsPresenter( GetLanguages getLanguages, StoreLanguages storeLanguages,
			UserDataStore userDataStore, Tracker tracker ) {
		this.getLanguages = getLanguages;
		this.userDataStore = userDataStore;
		this.storeLanguages = storeLanguages;
		this.tracker = tracker;
	}

	public void attach( SubtitleSettingsView view ) {
		this.view = view;
	}

	public void detach() {
		this.view = NULL_VIEW;
	}

	public void present() {
		view.setupToolbar();

		dualSubtitlesEnabled = userDataStore.isDualSubtitlesEnabled();
		fallbackSubtitlesEnabled = userDataStore.isFallbackSubtitlesEnabled();

		// firstOrDefault(null) turns an empty result into null, which the view shows as no
		// subtitles. The value arrives on the main thread and is drawn on whichever view is
		// attached at that moment.
		getLanguages.getSubtitleLanguage().firstOrDefault( null )
				.subscribeOn( Schedulers.io() )
				.observeOn( AndroidSchedulers.mainThread() )
				.subscribe( new Action1<Language>() {
					@Override public void call( Language language ) {
						SubtitleSettingsPresenter.this.subtitleLanguage = language;
						refreshView();
					}
				} );
	}

	public void onSubtitleLanguageSettingClicked() {
		tracker.send( new HitBuilders.EventBuilder()
				.setCategory( "settings" )
				.setAction( "subtitle language" ) );
		// The dialog receives the cached current language and a fresh list on each tap. The cached
		// language is still null if the load started in present has not finished.
		getLanguages.getAll().toList()
				.subscribeOn( Schedulers.io() )
				.observeOn( AndroidSchedulers.mainThread() )
				.subscribe( new Action1<List<Language>>() {
					@Override public void call( List<Language> subtitleLanguages ) {
						view.showSubtitleLanguagesDialog( subtitleLanguage, subtitleLanguages );
					}
				} );
	}

	public void onSubtitleLanguageChanged( @NonNull Language language ) {
		tracker.send( new HitBuilders.EventBuilder()
				.setCategory( "settings" )
				.setAction( "setLanguage" )
				.setLabel( language.name ) );
		storeLanguages.setSubtitleLanguage( language );
		this.subtitleLanguage = language;
		// Redrawing also recomputes which toggles are enabled, so picking the off entry greys out
		// both of them.
		refreshView();
	}

	public void onDualSubtitlesSettingToggled() {
		dualSubtitlesEnabled = !dualSubtitlesEnabled;
		userDataStore.setDualSubtitlesEnabled( dualSubtitlesEnabled );
		// The user has set this themselves, so the enable-dual-subtitles prompts are turned off
		userDataStore.setShouldShowEnableDualSubtitlesOnInitiateTalk(false);
		userDataStore.setShouldShowEnableDualSubtitles(false);
		view.updateDualSubtitlesSetting( dualSubtitlesEnabled );
	}

	public void onFallbackSubtitlesSettingToggled() {
		fallbackSubtitlesEnabled = !fallbackSubtitlesEnabled;
		userDataStore.setFallbackSubtitlesEnabled( fallbackSubtitlesEnabled );
		view.updateFallbackSubtitlesSetting( fallbackSubtitlesEnabled );
	}

	public void turnOnSetting( @NonNull String setting, @NonNull String value ) {
		// Only the dualsubtitles setting is handled, and any other name is ignored. Unlike the
		// toggle, this path leaves the prompt flags as they are.
		switch( setting ) {
			case SETTING_DUAL_SUBTITLES:
				// Boolean.valueOf is true only for 'true' in any letter case: 'TRUE' enables the
				// setting, while 'yes' or '1' disables it.
				boolean shouldEnable = Boolean.valueOf( value );
				userDataStore.setDualSubtitlesEnabled( shouldEnable );
				dualSubtitlesEnabled = shouldEnable;
				refreshView();
				break;
		}
	}

	public void refreshView() {
		view.updateSubtitleLanguageSetting( subtitleLanguage );
		view.updateDualSubtitlesSetting( dualSubtitlesEnabled );
		view.updateFallbackSubtitlesSetting( fallbackSubtitlesEnabled );

		// The dual and fallback rows are usable only for a real, non-English language. Null, id -1
		// or English all disable them, while French enables them. Their checked state is still
		// shown either way.
		boolean translationsAllowed = subtitleLanguage != null
				&& subtitleLanguage.id != -1 && !LanguageUtil.isEnglish( subtitleLanguage );
		view.setDualSubtitlesSettingEnabled( translationsAllowed );
		view.setFallbackSubtitlesSettingEnabled( translationsAllowed );
	}
}
