package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.lanmedor.core.common.LanguageManager;
import com.lanmedor.core.data.model.BrandConfigModel;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/** D16: the brand's language file is downloaded (locales) and texts resolve from it, else to their key. */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreLocalisationTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private final Context context = ApplicationProvider.getApplicationContext();
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        CoreTestSupport.initSdk(context);
        SDKSettings.INSTANCE.updateBrandConfigs(new Gson().fromJson("{\"language_configs\":{\"default_language\":\"en\","
                + "\"supported_languages\":[{\"language\":\"en\",\"last_updated_at\":1}]}}", BrandConfigModel.class));
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    @Test
    public void textsComeFromTheDownloadedLanguage() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        new Thread(() -> {
            try {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, cont) -> LanguageManager.INSTANCE.downloadLanguageResources(context, cont));
            } catch (InterruptedException ignored) {
            }
            done.set(true);
        }).start();
        assertTrue(CoreTestSupport.await(done::get));
        assertEquals("Not interested", LanguageManager.INSTANCE.resolveText("fd_ni"));
        // a key no language has comes back as itself
        assertEquals("no_such_key", LanguageManager.INSTANCE.resolveText("no_such_key"));
        assertEquals("", LanguageManager.INSTANCE.resolveText(""));
    }
}
