package com.garrilix.wifi.v.sample;

import com.bytedance.sdk.dp.IDPNativeData;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the news items the user liked and favorited, in step with the feed widgets' state.
 * The widgets call it from their own threads, so the sets are synchronised.
 */
public class FavorManager {

    public static FavorManager instance;

    public final Set<IDPNativeData> likes = Collections.synchronizedSet(new HashSet<IDPNativeData>());
    public final Set<IDPNativeData> favors = Collections.synchronizedSet(new HashSet<IDPNativeData>());

    public static synchronized FavorManager getInstance() {
        if (instance == null) {
            instance = new FavorManager();
        }
        return instance;
    }

    public void addLike(IDPNativeData data) {
        likes.add(data);
    }

    public void removeLike(IDPNativeData data) {
        likes.remove(data);
    }

    public void addFavor(IDPNativeData data) {
        favors.add(data);
    }

    public void removeFavor(IDPNativeData data) {
        favors.remove(data);
    }
}
