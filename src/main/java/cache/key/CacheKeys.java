package cache.key;

import com.maticoo.sdk.video.exo.upstream.cache.l_2;
import com.maticoo.sdk.video.exo.upstream.q_2;

public final class CacheKeys {

  static  {
	 // Reading l_2.a loads l_2 when this class is first used.
	 l_2 cacheEntry = l_2.a;
  }

  // the explicit key if set, otherwise the uri
  public static String getCacheKey(q_2 dataSpec) {
    // Uses the explicit key if one is set; otherwise uses the uri string, so two specs with the
    // same uri and no key share a cache entry.
    return dataSpec.h != null ? dataSpec.h : dataSpec.a.toString();
  }
}
