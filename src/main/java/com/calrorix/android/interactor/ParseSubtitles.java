/*
 * Fetches the translator and reviewer credits for one talk in one language and turns them into a
 * SubtitleContainer. execute() chains three maps on the dynamic configuration stream. The first
 * builds the request URL, the second loads that URL as JSON through the injected function, and the
 * third reads the credit fields into the container.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.SubtitleContainer;
import com.calrorix.android.model.configuration.DynamicConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class ParseSubtitles {
	private final GetDynamicConfiguration getDynamicConfiguration;
	private final StaticConfiguration staticConfiguration;
	private final UrlToJsonNodeFunc urlToJsonNodeFunc;

	@Inject
	public ParseSubtitles(GetDynamicConfiguration getDynamicConfiguration, StaticConfiguration staticConfiguration, UrlToJsonNodeFunc parseFunc) {
		this.getDynamicConfiguration = getDynamicConfiguration;
		this.staticConfiguration = staticConfiguration;
		this.urlToJsonNodeFunc = parseFunc;
	}

	/**
	 * Emits one result for each configuration value the configuration stream emits. For talkId 42
	 * and abbreviation "fr", the URL is "<api
	 * url>/talks/42/translator_credits.json?language=fr&api-key=<key>".
	 */
	public Observable<SubtitleContainer> execute(final long talkId, final Language language) {
		return getDynamicConfiguration.execute()
				.map(new Func1<DynamicConfiguration, String>() {
					@Override
					public String call(final DynamicConfiguration dynamicConfiguration) {
						return String.format(Locale.US, "%s/talks/%s/translator_credits.json?language=%s&api-key=%s",
								dynamicConfiguration.getTedApiUrl(), String.valueOf(talkId), language.abbreviation, staticConfiguration.getTedApiKey());
					}
				}).map(urlToJsonNodeFunc).map(new Func1<JsonNode, SubtitleContainer>() {
							@Override
							public SubtitleContainer call(final JsonNode rootNode) {
								// A null JSON result is passed downstream as a null item rather
								// than an error, so subscribers have to handle null. Otherwise the
								// container holds the current time, the language's id,
								// abbreviation and name, and the four credit strings read by key
								// path.
								return (rootNode != null) ? new SubtitleContainer(0L, talkId, language.id, System.currentTimeMillis(),
										NodeUtils.nodeToString(rootNode, "translator.name"), NodeUtils.nodeToString(rootNode, "translator.uri"),
										NodeUtils.nodeToString(rootNode, "reviewer.name"), NodeUtils.nodeToString(rootNode, "reviewer.uri"),
										language.abbreviation, language.name, 0) : null;
							}
						}
				);
	}
}
