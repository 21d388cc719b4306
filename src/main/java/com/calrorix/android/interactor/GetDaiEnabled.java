/*
 * Fetches a remote configuration JSON, whose address is built from a fixed base and the API key
 * from StaticConfiguration, and emits the boolean in its dai_enabled field. The URL is formatted
 * when execute is called, while fetching and parsing through urlToJsonNodeFunc happen once
 * subscribed.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;

@Singleton
public class GetDaiEnabled {

    private final StaticConfiguration staticConfiguration;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;

    @Inject
    public GetDaiEnabled(final StaticConfiguration staticConfiguration, final UrlToJsonNodeFunc urlToJsonNodeFunc) {
        this.staticConfiguration = staticConfiguration;
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
    }

    public synchronized Observable<Boolean> execute() {
        // Locale.US keeps the formatted URL the same whatever the device locale is.
        return Observable.just(String.format(Locale.US, "%s/api/v1/appconfig/dai.json?api-key=%s", "https://api.service.example", staticConfiguration.getTedApiKey()))
                         .map(urlToJsonNodeFunc)
                         .map(new Func1<JsonNode, Boolean>() {
                             @Override
                             public Boolean call(JsonNode jsonNode) {
                                 return NodeUtils.nodeToBoolean(jsonNode.get("dai_enabled"));
                             }
                         }
        );
    }
}
