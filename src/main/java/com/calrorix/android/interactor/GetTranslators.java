package com.calrorix.android.interactor;

import com.calrorix.android.model.SubtitleContainer;
import com.calrorix.android.model.Translator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/**
 * The people credited for a subtitle translation: the translator, then the reviewer, each with
 * the profile URL the subtitle container names. Blank names are left out.
 */
public class GetTranslators {

    @Inject
    public GetTranslators() {
    }

    public Observable<Translator> execute(SubtitleContainer subtitleContainer) {
        List<Translator> translators = new ArrayList<>();
        if (subtitleContainer != null) {
            add(translators, subtitleContainer.translator, subtitleContainer.translatorUrl);
            add(translators, subtitleContainer.reviewer, subtitleContainer.reviewerUrl);
        }
        return Observable.from(translators);
    }

    private static void add(List<Translator> translators, String name, String url) {
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        Translator translator = new Translator(name.trim());
        if (url != null && !url.isEmpty()) {
            translator.profileUrl = url;
        }
        translators.add(translator);
    }
}
