/*
 * Loads the signed-in account's profile as JSON and maps it to a ProfileSnapshot. execute() builds
 * the profile URL from the account token, fetches the JSON through urlToJsonNodeFunc, then
 * converts the tree with toProfileSnapshot. toProfileSnapshot uses toEntityList for the queue,
 * favorites and watched arrays.
 */
package com.calrorix.android.interactor;

import com.fasterxml.jackson.databind.JsonNode;
import com.calrorix.android.model.account.ProfileSnapshot;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.utility.NodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class ParseProfile {
    private final GetAccount getAccount;
    private final UrlToJsonNodeFunc urlToJsonNodeFunc;

    @Inject
    public ParseProfile(GetAccount getAccount, UrlToJsonNodeFunc urlToJsonNodeFunc) {
        this.getAccount = getAccount;
        this.urlToJsonNodeFunc = urlToJsonNodeFunc;
    }

    public Observable<ProfileSnapshot> execute() {
        // Observable.just evaluates its argument right away, so the token is read when execute()
        // is called, not when the result is subscribed to.
        return Observable.just(
                String.format(Locale.US, "%s/api/v1/profile/android_v1.json?access_token=%s", "https://accounts.example", getAccount.getToken()))
                .map(urlToJsonNodeFunc)
                .map(new Func1<JsonNode, ProfileSnapshot>() {
                    @Override
                    public ProfileSnapshot call(JsonNode tree) {
                        return toProfileSnapshot(tree);
                    }
                });
    }

    public ProfileSnapshot toProfileSnapshot(JsonNode tree) {
        // Only watched is reversed; queue and favorites keep the order of the JSON arrays.
        List<UpdateAccount.RoughEntity> history = toEntityList(tree.get("watched"));
        // Reverse the order of the watched history
        Collections.reverse(history);

        ProfileSnapshot profileSnapshot = new ProfileSnapshot(
                NodeUtils.nodeToString(tree.get("first_name")),
                NodeUtils.nodeToString(tree.get("last_name")),
                NodeUtils.nodeToString(tree.get("image")),
                NodeUtils.nodeToString(tree.get("email")),
                NodeUtils.nodeToString(tree.get("token")),
                toEntityList(tree.get("queue")),
                toEntityList(tree.get("favorites")),
                history,
                NodeUtils.nodeToLong(tree.get("id"))
        );

        // A snapshot without a token, or with id 0, is treated as invalid and replaced by null,
        // which the map then emits.
        if (profileSnapshot.token == null || profileSnapshot.id == 0)
            profileSnapshot = null;
        return profileSnapshot;
    }

    private List<UpdateAccount.RoughEntity> toEntityList(JsonNode node) {
        List<UpdateAccount.RoughEntity> entities = new ArrayList<>();
        if (node != null && node.isArray()) {
            for (int i = 0; i < node.size(); i++) {
                JsonNode item = node.get(i);
                final long id = NodeUtils.nodeToLong(item.get("id"));
                final String type = NodeUtils.nodeToString(item.get("type"));
                // Entries missing a type or with id 0 are dropped, so the lists can be shorter
                // than the JSON arrays.
                if (type != null && id != 0)
                    entities.add(new UpdateAccount.RoughEntity(type, id));
            }
        }
        return entities;
    }
}
