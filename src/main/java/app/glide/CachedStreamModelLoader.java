/*
 * Deduplicates RemoteUrl models through a shared LRU cache before building a fetcher. A pooled
 * CacheKey wraps the model for the lookup. On a hit the model is replaced by the cached instance,
 * and on a miss the model is stored so later equal requests reuse it. Without a cache the model
 * passes straight through.
 */
package app.glide;

import caching.UrlModelCache;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;

import lru.LinkedLruCache;
import models.CacheKey;
import models.RemoteUrl;
import models.RemoteUrlCache;

public final class CachedStreamModelLoader implements StreamModelLoader {

    public final UrlModelCache cache;

    public CachedStreamModelLoader(UrlModelCache cache) {
        this.cache = cache;
    }

    @Override
    public final DataFetcher a(int w, int h, Object o) {
        RemoteUrl model = (RemoteUrl) o;

        UrlModelCache cache = this.cache;

        if (cache != null) {
            LinkedLruCache lru = (RemoteUrlCache) cache.lruCache;

            ArrayDeque keyPool = CacheKey.pool;
            // Lookup keys are borrowed from a static pool and returned right after the get, which
            // avoids an allocation per request; when the pool is empty a fresh key is made.
            CacheKey key = (CacheKey) keyPool.poll();
            if (key == null) {
                key = new CacheKey();
            }
            key.model = model;

            Object cached = ((LinkedHashMap) lru.entries).get(key);
            keyPool.offer(key);
            RemoteUrl cachedModel = (RemoteUrl) cached;

            if (cachedModel == null) {
                // The key stored in the LRU must not go back to the pool, because reusing it would
                // change an entry's key inside the map; so a second key is taken and kept by the
                // cache.
                key = (CacheKey) keyPool.poll();

                if (key == null) {
                    key = new CacheKey();
                }
                key.model = model;

                lru.put(key, model);
            }
            else {
                model = cachedModel;
            }
        }

        return new com.bumptech.glide.load.data.e_2(model);
    }
}
