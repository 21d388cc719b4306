/*
 * Downloads talk translations for one language from a paged endpoint and maps each entry to a
 * Translation tagged with the requested language code. execute waits for the dynamic
 * configuration, then inside flatMap loops over pages: getUrl builds the request,
 * urlToJsonNodeFunc fetches the JSON, and parseTranslations reads the talk_translations array.
 * Paging stops at the first empty page or after LOAD_COUNT pages. All translations are emitted
 * together only after the loop finishes.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.Translation;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class ParseTranslations {
    private final GetDynamicConfiguration getDynamicConfiguration;
    private final StaticConfiguration staticConfiguration;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;

    /**
     * Cap on pages per call; together with the 400-entry page size, one run reads at most 4000
     * translations.
     */
    private static final int LOAD_COUNT = 10;
    /**
     * Serves as both the limit and the offset step between pages.
     */
    private static final long LOAD_INCREMENT = 400;

    @Inject
    public ParseTranslations(GetDynamicConfiguration getDynamicConfiguration,
                             StaticConfiguration staticConfiguration,
                             UrlToJsonNodeFunc urlToJsonNodeFunc) {

        this.getDynamicConfiguration = getDynamicConfiguration;
        this.staticConfiguration = staticConfiguration;
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
    }

    /**
     * Both arguments go into every page request: languageAbbreviation as the language parameter,
     * and updated behind a '>' in the updated_at filter.
     */
    public Observable<Translation> execute(final String languageAbbreviation, final String updated) {
        return getDynamicConfiguration.execute()
                .flatMap(new Func1<DynamicConfiguration, Observable<Translation>>() {
            @Override
            public Observable<Translation> call(DynamicConfiguration dynamicConfiguration) {

                List<Translation> translations = new ArrayList<>();

                for (int i = 0; i < LOAD_COUNT; i++) {
                    String url = ParseTranslations.this.getUrl(dynamicConfiguration, i, languageAbbreviation, updated);
                    JsonNode jsonNode = urlToJsonNodeFunc.call(url);
                    List<Translation> translationsPage = parseTranslations(languageAbbreviation, jsonNode);

                    // A page with an empty or missing talk_translations array ends the loop; for
                    // example, an empty page 1 means only page 0's entries are emitted.
                    if (translationsPage.isEmpty()) {
                        break;
                    } else {
                        translations.addAll(translationsPage);
                    }
                }

                return Observable.from(translations);
            }
        });
    }

    /**
     * For page 3 this gives limit=400 and offset=1200, with the language inserted as given. Only
     * the filter value is form-encoded, which turns '>' into %3E.
     */
    private String getUrl(DynamicConfiguration dynamicConfiguration, int page, String languageAbbreviation, String updated) {
        try {
            return String.format(Locale.US, "%s/talk_translations/android_v1.json" +
                            "?api-key=%s&limit=%d&language=%s&offset=%d&externals=false&only_subtitled=true&sort=newest&filter=updated_at:%s",
                    dynamicConfiguration.getTedApiUrl(), staticConfiguration.getTedApiKey(),
                    LOAD_INCREMENT, languageAbbreviation,  LOAD_INCREMENT * page, URLEncoder.encode(">"+updated, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // This should never happen b/c "UTF-8" is a supported encoding
            throw new AssertionError(e);
        }
    }

    /**
     * Expects an object root with a talk_translations array. A missing key or a non-array value
     * gives an empty list, which ends paging. Entries are not filtered, so a page counts as empty
     * only when its array is empty.
     */
    private List<Translation> parseTranslations(String languageCode, JsonNode jsonNode) {
        JsonNode translationsNode = jsonNode.get("talk_translations");
        List<Translation> translations = new ArrayList<>();

        if (translationsNode != null && translationsNode.isArray()) {
            for (int i = 0; i < translationsNode.size(); i++) {
                JsonNode translationNode = translationsNode.get(i);

                // The language comes from the request argument, not from the entry. Every other
                // field is read from the entry through NodeUtils.
                Translation translation = new Translation(
                        NodeUtils.nodeToLong(translationNode.get("id")),
                        NodeUtils.nodeToString(translationNode.get("name")),
                        NodeUtils.nodeToString(translationNode.get("description")),
                        languageCode,
                        NodeUtils.nodeToString(translationNode.get("translator")),
                        NodeUtils.nodeToString(translationNode.get("reviewer")));

                translations.add(translation);
            }
        }

        return translations;
    }

}
