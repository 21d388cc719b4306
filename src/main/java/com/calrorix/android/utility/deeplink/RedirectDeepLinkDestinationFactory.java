/*
 * Resolves a deep-link URI to a destination, retrying once through the redirect function when the
 * first resolution is INVALID.
 */
package com.calrorix.android.utility.deeplink;

import com.calrorix.android.rx.RedirectFunc;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class RedirectDeepLinkDestinationFactory {

    private final DeepLinkDestinationFactory deepLinkDestinationFactory;
    private final RedirectFunc redirectFunc;

    @Inject
    public RedirectDeepLinkDestinationFactory(DeepLinkDestinationFactory deepLinkDestinationFactory, RedirectFunc redirectFunc) {
        this.deepLinkDestinationFactory = deepLinkDestinationFactory;
        this.redirectFunc = redirectFunc;
    }

    /**
     * Each destination the inner factory emits passes through unchanged unless its type is
     * INVALID; then the original uri, not the destination, is rewritten and resolved again, and
     * that second result is emitted as it comes, even if it is still INVALID.
     */
    public Observable<DeepLinkDestination> build(final String uri) {
        return deepLinkDestinationFactory.build(uri).flatMap(new Func1<DeepLinkDestination, Observable<DeepLinkDestination>>() {
            @Override
            public Observable<DeepLinkDestination> call(DeepLinkDestination deepLinkDestination) {
                if (deepLinkDestination.type == DeepLinkDestination.Type.INVALID) {
                    return deepLinkDestinationFactory.build(redirectFunc.call(uri));
                } else {
                    return Observable.just(deepLinkDestination);
                }
            }
        });
    }
}
