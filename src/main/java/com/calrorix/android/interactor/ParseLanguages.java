/*
 * Fetches up to 1000 languages from the URL in the dynamic configuration, using the static API
 * key, and emits one Language per entry that has both a name and a language code. The
 * configuration Observable drives the chain: its value becomes a URL, UrlToJsonNodeFunc turns the
 * URL into a JsonNode, and the languages array is walked in order. Names pass through
 * stringToInitialCaps before they are stored.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;
import com.calrorix.android.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class ParseLanguages {
    private final GetDynamicConfiguration getDynamicConfiguration;
    private final StaticConfiguration staticConfiguration;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;

    @Inject
    public ParseLanguages(GetDynamicConfiguration getDynamicConfiguration,
                          StaticConfiguration staticConfiguration,
                          UrlToJsonNodeFunc urlToJsonNodeFunc) {
        this.getDynamicConfiguration = getDynamicConfiguration;
        this.staticConfiguration = staticConfiguration;
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
    }

    public Observable<Language> execute() {
        return getDynamicConfiguration.execute()
                .map(new Func1<DynamicConfiguration, String>() {
                    @Override
                    public String call(DynamicConfiguration dynamicConfiguration) {
                        // The limit of 1000 is fixed, so at most that many entries are asked for
                        // in one request.
                        return String.format(Locale.US, "%s/languages.json?limit=%d&api-key=%s",
                                dynamicConfiguration.getTedApiUrl(),
                                1000,
                                staticConfiguration.getTedApiKey());
                    }
                })
                .map(urlToJsonNodeFunc)
                .flatMap(new Func1<JsonNode, Observable<Language>>() {
                    @Override
                    public Observable<Language> call(JsonNode root) {
                        List<Language> languageList = new ArrayList<>();

                        // A null root or a missing languages key gives an empty Observable.
                        if (root != null) {
                            JsonNode languageNodeRoot = root.get("languages");

                            if (languageNodeRoot != null) {
                                for (int i = 0; i < languageNodeRoot.size(); i++) {
                                    // Both values are read with language-prefixed keys under each
                                    // element, and the check below skips entries where either one
                                    // is null.
                                    String name = NodeUtils.nodeToString(languageNodeRoot.get(i), "language.name");
                                    String id = NodeUtils.nodeToString(languageNodeRoot.get(i), "language.language_code");

                                    if (name != null && id != null) {
                                        // The third argument is the current time in milliseconds
                                        // as a string, read for each entry. The fourth is the
                                        // array index plus 1000, so the first entry gets 1000 and
                                        // the third gets 1002 even if the second was skipped. The
                                        // last is always 0.
                                        Language language = new Language(StringUtils.stringToInitialCaps(name),
                                                id,
                                                String.valueOf(System.currentTimeMillis()),
                                                i + 1000,
                                                0);
                                        languageList.add(language);
                                    }
                                }
                            }
                        }

                        // Languages are emitted in response order once the whole array has been
                        // read.
                        return Observable.from(languageList);
                    }
                });
    }
}
