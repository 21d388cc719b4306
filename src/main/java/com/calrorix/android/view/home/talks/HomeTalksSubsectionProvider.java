package com.calrorix.android.view.home.talks;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.calrorix.android.LeanplumVariables;
import com.calrorix.android.interactor.GetIndiaEpisodes;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.model.Language;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.view.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Creates TalksSubsections based on the user's selected Subtitle and Language preferences.
 *
 */
@Singleton
public class HomeTalksSubsectionProvider {

    private final GetTalks getTalks;
    private final GetIndiaEpisodes getIndiaEpisodes;
    private final GetLanguages getLanguages;
    private final UserDataStore userDataStore;
    private final Context context;

    @Inject
    public HomeTalksSubsectionProvider(Context context, GetTalks getTalks,
                                       GetIndiaEpisodes getIndiaEpisodes,
                                       GetLanguages getLanguages, UserDataStore userDataStore) {
        this.context = context;
        this.getTalks = getTalks;
        this.getIndiaEpisodes = getIndiaEpisodes;
        this.getLanguages = getLanguages;
        this.userDataStore = userDataStore;
    }

    /**
     * Builds a list of {@link com.calrorix.android.view.home.talks.HomeTalksPresenter.TalksSubsection}s
     * based on the user's subtitle and app languages.
     *
     * The subsections will be ordered as follows:
     *      (1) In app language, then in subtitle language (if app language is not English)
     *      (2) Newest Releases
     *      (3) In subtitle language (if app language is English)
     *      (4) Ted India (if enabled)
     *      (5) Trending
     *      (6) Most Viewed
     */
    public Observable<HomeTalksPresenter.TalksSubsection> getSubsections() {

        // defaultIfEmpty(null) makes an empty language source still emit. Without it, zip would
        // complete without emitting any subsections. zip pairs only the first value from each
        // source.
        return Observable.zip(getLanguages.getSubtitleLanguage().defaultIfEmpty(null),
                getLanguages.getAppLanguage().defaultIfEmpty(null),
                new Func2<Language, Language, Pair<Language, Language>>() {
                    @Override
                    public Pair<Language, Language> call(Language inSubtitleLanguage,
                                                         Language inLanguageLanguage) {
                        return new Pair<>(inSubtitleLanguage, inLanguageLanguage);
                    }
                })
                .flatMap(new Func1<Pair<Language, Language>, Observable<HomeTalksPresenter.TalksSubsection>>() {
                    @Override
                    public Observable<HomeTalksPresenter.TalksSubsection> call(
                            Pair<Language, Language> languages) {

                        // A null app language adds no language section at all, even when a
                        // subtitle language is set.
                        Language inSubtitleLanguage = languages.first;
                        Language inAppLanguage = languages.second;

                        List<HomeTalksPresenter.TalksSubsection> talkSubsections = new ArrayList<>();

                        // Add the app language first if it isn't English
                        if (inAppLanguage != null && !TextUtils.equals(inAppLanguage.abbreviation, "en")) {
                            talkSubsections.add(new HomeActivity.SubtitledIn(context,
                                    inAppLanguage, getTalks));

                            // If the subtitle language is not English and differs from the app
                            // language, add it right after the app language section.
                            if (inSubtitleLanguage != null
                                    && !TextUtils.equals(inSubtitleLanguage.abbreviation, "en")
                                    && !TextUtils.equals(inSubtitleLanguage.abbreviation, inAppLanguage.abbreviation)) {
                                // For example, app "fr" with subtitle "es" gives In French, In
                                // Spanish, Newest, and so on. Subtitle "fr" or "en" adds nothing
                                // extra.
                                talkSubsections.add(new HomeActivity.SubtitledIn(context, inSubtitleLanguage,
                                        getTalks));
                            }
                        }

                        // Add Newest section
                        talkSubsections.add(new HomeActivity.Newest(context, getTalks));

                        // If the app language is English and the preferred subtitle language section
                        // was not shown above, show it here.
                        if (inAppLanguage != null
                                && TextUtils.equals(inAppLanguage.abbreviation, "en")
                                && inSubtitleLanguage != null && !inSubtitleLanguage.abbreviation.equals("en")) {
                            // For example, app "en" with subtitle "de" gives Newest, In German,
                            // then the rest.
                            talkSubsections.add(new HomeActivity.SubtitledIn(context,
                                    inSubtitleLanguage, getTalks));
                        }

                        // Read on each subscription, so a changed flag takes effect on the next
                        // getSubsections call.
                        if (LeanplumVariables.tedIndiaContentVisibleInHome) {
                            talkSubsections.add(new HomeActivity.TedInIndia(context, getIndiaEpisodes));
                        }

                        // Add Trending section
                        talkSubsections.add(new HomeActivity.Trending(context, getTalks));

                        // Add MostViewed section
                        talkSubsections.add(new HomeActivity.MostViewed(context, getTalks));

                        // Subsections are emitted one by one, in the order they were added.
                        return Observable.from(talkSubsections);
                    }
                });
    }
}
