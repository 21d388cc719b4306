/*
 * Finds which language codes each talk is available in, either for a single talk or for all talks
 * updated after a given time. Both public methods flatMap over the dynamic configuration and call
 * the injected URL-to-JSON function synchronously inside that step. updateForTalkId() reads the
 * keys of one talk's languages object. updateForTime() pages through a listing, using getUrl() to
 * build each request and parseTalkLanguages() to parse each page.
 */
package com.calrorix.android.interactor;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.TalkLanguages;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class ParseTalkLanguages {
	/**
	 * Maximum number of pages requested in one updateForTime() call.
	 */
	private static final int LOAD_COUNT = 6;
	/**
	 * Used both as the page size and as the step between offsets, so at most six pages cover
	 * offsets 0 through 5000.
	 */
	private static final long LOAD_INCREMENT = 1000;

	private final GetDynamicConfiguration getDynamicConfiguration;
	private final StaticConfiguration staticConfiguration;
	private final UrlToJsonNodeFunc urlToJsonNodeFunc;

	@Inject
	public ParseTalkLanguages(GetDynamicConfiguration getDynamicConfiguration, StaticConfiguration staticConfiguration, UrlToJsonNodeFunc parseFunc) {
		this.getDynamicConfiguration = getDynamicConfiguration;
		this.staticConfiguration = staticConfiguration;
		this.urlToJsonNodeFunc = parseFunc;
	}

	/**
	 * Calls the TED API once for a specific talk
	 */
	public Observable<TalkLanguages> updateForTalkId(final long talkId) {
		final Observable<DynamicConfiguration> configurationObservable = getDynamicConfiguration.execute();

		return configurationObservable.flatMap(new Func1<DynamicConfiguration, Observable<TalkLanguages>>() {
			@Override
			public Observable<TalkLanguages> call(final DynamicConfiguration dynamicConfiguration) {
				// Any exception from the request or from parsing is returned as an error stream
				// instead of being thrown out of the flatMap function.
				try {
					List<String> languages = new ArrayList<>();
					String url = String.format(Locale.US, "%s/talks/%d.json?api-key=%s",
							dynamicConfiguration.getTedApiUrl(), talkId, staticConfiguration.getTedApiKey());
					final JsonNode rootNode = urlToJsonNodeFunc.call(url);
					final JsonNode languageCodeRoot = NodeUtils.nodeForKeyPath(rootNode, "talk.languages");
					if (languageCodeRoot != null) {
						// The language codes are the field names of the talk.languages object, not
						// its values, and empty names are skipped. If the object has no usable
						// names, the result still emits a TalkLanguages with an empty list.
						Iterator<String> fields = languageCodeRoot.fieldNames();
						while (fields.hasNext()) {
							String code = fields.next();
							if (!TextUtils.isEmpty(code)) {
								languages.add(code);
							}
						}
						Timber.v("Found %d language code for talk %d", languages.size(), talkId);
						return Observable.just(new TalkLanguages(talkId, languages));
					}
				} catch (Throwable e) {
					return Observable.error(e);
				}
				// Reached only when talk.languages is missing; the stream then completes without
				// emitting anything.
				return Observable.empty();
			}
		});
	}

	/**
	 * Loads the talk languages updated after the given time, page by page, up to LOAD_COUNT pages
	 *
	 * @param lastUpdatedTime - The time of the last updated data
	 * @return the observable to stream the talk languages
	 */
	public Observable<TalkLanguages> updateForTime(final String lastUpdatedTime) {
		final Observable<DynamicConfiguration> configurationObservable = getDynamicConfiguration.execute();

		return configurationObservable.flatMap(new Func1<DynamicConfiguration, Observable<TalkLanguages>>() {
			@Override
			public Observable<TalkLanguages> call(final DynamicConfiguration dynamicConfiguration) {
				// All pages are collected before anything is emitted, so subscribers get no item
				// until the last request finishes. Unlike in updateForTalkId(), exceptions are not
				// caught here.
				List<TalkLanguages> talkLanguageList = new ArrayList<>();
				for (int i = 0; i < LOAD_COUNT; ++i) {
					final String url = getUrl(dynamicConfiguration, i, lastUpdatedTime);
					final JsonNode results = urlToJsonNodeFunc.call(url);
					List<TalkLanguages> pageTalkLanguages = parseTalkLanguages(results);
					// Paging stops at the first page that parses to an empty list, including a
					// page whose entries were all filtered out.
					if (pageTalkLanguages.isEmpty()) {
						break;
					} else {
						talkLanguageList.addAll(pageTalkLanguages);
					}
				}
				return Observable.from(talkLanguageList);
			}
		});
	}

	private String getUrl(DynamicConfiguration dynamicConfiguration, int increment, String lastUpdatedTime) {
		try {
			// For increment 2 this gives limit=1000&offset=2000. The filter is ">" followed by the
			// time, URL-encoded, so ">" becomes "%3E".
			return String.format(Locale.US, "%s/talk_languages/android_v1.json?limit=%d&offset=%d&api-key=%s&filter=updated_at:%s",
					dynamicConfiguration.getTedApiUrl(), LOAD_INCREMENT, (LOAD_INCREMENT * increment), staticConfiguration.getTedApiKey(),
					URLEncoder.encode(">" + lastUpdatedTime, "UTF-8"));
		} catch (UnsupportedEncodingException uee) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new AssertionError(uee);
		}
	}

	/**
	 * Expects an array at the root and returns an empty list for null input. An entry is kept only
	 * if its id is above zero and it has at least one non-null language code.
	 */
	private List<TalkLanguages> parseTalkLanguages(final JsonNode rootNode) {
		final List<TalkLanguages> result = new ArrayList<>();
		if (rootNode != null) {
			for (int i = 0; i < rootNode.size(); ++i) {
				final JsonNode node = rootNode.get(i);
				if (node != null) {
					final long id = NodeUtils.nodeToLong(node.get("id"));
					if (id > 0) {
						final List<String> languages = new ArrayList<>();
						final JsonNode languageNode = node.get("language_codes");
						if (languageNode != null) {
							for (int j = 0; j < languageNode.size(); ++j) {
								final String language = NodeUtils.nodeToString(languageNode.get(j));
								if (language != null) {
									languages.add(language);
								}
							}
						}
						if (!languages.isEmpty()) {
							result.add(new TalkLanguages(id, languages));
						}
					}
				}
			}
		}
		return result;
	}
}
