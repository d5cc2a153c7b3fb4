/*
 * Provides the RoboSpice background service whose cache keeps request results through one
 * Jackson-backed JSON persister.
 */
package com.mironia.smw.savemywater.Request;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.googlehttpclient.json.JacksonObjectPersisterFactory;

public class JacksonGoogleHttpClientSpiceService extends
        SpiceService {

    @Override
    public CacheManager createCacheManager(final Application application) throws CacheCreationException {
        final CacheManager cacheManager = new CacheManager();
        final JacksonObjectPersisterFactory jacksonObjectPersisterFactory = new JacksonObjectPersisterFactory(
                application);
        // The factory is built from the application passed in; without registering it, the cache
        // manager would have no persister for results.
        cacheManager.addPersister(jacksonObjectPersisterFactory);
        return cacheManager;
    }
}
