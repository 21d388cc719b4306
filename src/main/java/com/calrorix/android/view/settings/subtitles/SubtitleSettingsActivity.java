/*
 * Shows the subtitle settings screen: a subtitle language row and two toggle rows, one for dual
 * subtitles and one for fallback subtitles. The screen is a passive view. Its handlers forward
 * taps to the presenter, and the presenter calls back through the view interface to set texts,
 * checks and enabled states. In onCreate the layout is inflated, dependencies are injected and
 * views are bound before the presenter is attached and asked to present, because presenting uses
 * the bound toolbar. An optional intent action can also change a setting when the screen opens.
 */
package com.calrorix.android.view.settings.subtitles;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.model.Language;
import com.calrorix.android.utility.ActionUtil;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.LanguageUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.settings.SettingsListItem;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;

import java.util.List;

import javax.inject.Inject;

public class SubtitleSettingsActivity extends BaseActivity implements SubtitleSettingsPresenter.SubtitleSettingsView {

	@Inject SubtitleSettingsPresenter presenter;
	@Inject SvgCache svgCache;
	@Inject ToolbarHelper toolbarHelper;
	@Inject CastContextProvider castContextProvider;

	@Bind( R.id.settings_toolbar ) Toolbar toolbar;

	@Bind( R.id.subtitleLanguage ) SettingsListItem subtitleLanguage;
	@Bind( R.id.dualSubtitles ) SettingsListItem dualSubtitles;
	@Bind( R.id.fallbackSubtitles ) SettingsListItem fallbackSubtitles;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.settings_subtitles );
		// Injection comes before binding and before the cast setup below, which reads
		// castContextProvider and svgCache.
		ReferenceApplication.component().inject( this );
		ButterKnife.bind( this );

		// Set up Cast
		CastHelper.initializeDarkToolbar( castContextProvider, this, toolbar, svgCache );

		// attach must come before present, because present calls setupToolbar on the attached view
		// at once.
		presenter.attach( this );
		presenter.present();

		Intent intent = getIntent();
		if( intent != null && intent.hasExtra( "extra:action" ) ) {
			ActionUtil.Action action = ActionUtil.Action.getValue( intent.getStringExtra( "extra:action" ) );
			// Only the change-user-setting action is handled; any other action leaves the screen
			// as presented.
			switch( action ) {
				case CHANGE_USER_SETTING:
					if( intent.hasExtra( "extra:setting" ) && intent.hasExtra( "extra:value" ) ) {
						String setting = intent.getStringExtra( "extra:setting" );
						String value = intent.getStringExtra( "extra:value" );
						// Both extras must exist and be non-empty before the presenter is asked to
						// apply them.
						if( !TextUtils.isEmpty( setting ) && !TextUtils.isEmpty( value ) ) {
							presenter.turnOnSetting( setting, value );
						}
					}
					break;
			}
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// Re-pushes the presenter's cached state, so the rows match it whenever the screen comes
		// back to the foreground.
		presenter.refreshView();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// After detach the presenter talks to its placeholder view, so a language load that
		// finishes late no longer reaches this destroyed screen.
		presenter.detach();
	}

	@Override public void setupToolbar() {
		// The back icon uses the left- or right-pointing drawable to suit the layout direction,
		// and is tinted white.
		toolbar.setNavigationIcon( svgCache.getDrawableForId(
				ResourcesUtil.getDirectionalRaw( R.raw.ic_back_ltr, R.raw.ic_back_rtl ),
				R.color.white ) );
		toolbar.setNavigationContentDescription( getResources().getString( R.string.navigate_up ) );
		toolbar.setNavigationOnClickListener( new View.OnClickListener() {
			@Override public void onClick( View v ) {
				toolbarHelper.onNavigationClicked( SubtitleSettingsActivity.this );
			}
		} );
		toolbar.setTitle( R.string.subtitles );
		toolbar.setTitleTextAppearance( this, R.style.subpage_header );
	}

	@Override public void updateSubtitleLanguageSetting( Language language ) {
		// An id of -1 marks the 'subtitles off' entry that the language dialog adds.
		if( language == null || language.id == -1 ) {
			subtitleLanguage.setSecondaryText( R.string.no_subtitles );
		}
		else {
			subtitleLanguage.setSecondaryText( LanguageUtil.getLangugeNameFromLocale( language, this ) );
		}
	}

	@Override public void updateDualSubtitlesSetting( boolean enabled ) {
		dualSubtitles.setChecked( enabled );
	}

	@Override public void updateFallbackSubtitlesSetting( boolean enabled ) {
		fallbackSubtitles.setChecked( enabled );
	}

	@Override
	public void setDualSubtitlesSettingEnabled(boolean enabled) {
		dualSubtitles.setEnabled( enabled );
	}

	@Override
	public void setFallbackSubtitlesSettingEnabled(boolean enabled) {
		fallbackSubtitles.setEnabled( enabled );
	}


	@Override public void showSubtitleLanguagesDialog( Language subtitleLanguage,
			List<Language> subtitleLanguages ) {
		AlertDialog.Builder builder = new AlertDialog.Builder( this, R.style.AppCompatDialog );
		builder.setTitle( R.string.subtitles );
		Language subtitlesOffLanguage =
				new Language( getString( R.string.subtitles_off ), null, null, -1, 0 );
		// The list passed in is changed in place: an 'off' entry with id -1 goes first, and it
		// becomes the preselected item when no language is current. Example: [French, German] with
		// no current language becomes [Off, French, German] with Off checked.
		subtitleLanguages.add( 0, subtitlesOffLanguage );
		if( subtitleLanguage == null ) {
			subtitleLanguage = subtitleLanguages.get( 0 );
		}

		CharSequence[] charSequences = new CharSequence[subtitleLanguages.size()];
		for( int i = 0; i < subtitleLanguages.size(); i++ ) {
			charSequences[i] =
					LanguageUtil.getLangugeNameFromLocale( subtitleLanguages.get( i ), this );
		}
		// Labels and languages are sorted as one pair, so each label stays at the same index as
		// its language. A null result keeps the unsorted order.
		Pair<CharSequence[], List<Language>> languages =
				LanguageUtil.sort( new Pair<>( charSequences, subtitleLanguages ), true );
		if( languages != null ) {
			charSequences = languages.first;
			subtitleLanguages = languages.second;
		}
		// The list variable is reassigned above, so the click listener captures this final copy
		// instead.
		final List<Language> sortedSubtitleLanguages = subtitleLanguages;

		// The index is taken after sorting, so it points into the order the dialog actually shows.
		int currentSelectionIndex = subtitleLanguages.indexOf( subtitleLanguage );
		builder.setSingleChoiceItems( charSequences, currentSelectionIndex,
				new DialogInterface.OnClickListener() {
					@Override public void onClick( DialogInterface dialog, int which ) {
						Language language = sortedSubtitleLanguages.get( which );
						presenter.onSubtitleLanguageChanged( language );
						dialog.dismiss();
					}
				} );
		builder.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
			@Override public void onClick( DialogInterface dialog, int which ) {
				dialog.dismiss();
			}
		} );
		builder.show();
	}

	/**
	 * Each row handler only forwards the tap to the presenter, which owns the setting state.
	 */
	@OnClick( R.id.subtitleLanguage ) void onClickSubtitleLanguageSetting() {
		presenter.onSubtitleLanguageSettingClicked();
	}

	@OnClick( R.id.dualSubtitles ) void onDualSubtitleSettingClicked() {
		presenter.onDualSubtitlesSettingToggled();
	}

	@OnClick( R.id.fallbackSubtitles ) void onFallbackSubtitlesSettingClicked() {
		presenter.onFallbackSubtitlesSettingToggled();
	}
}
