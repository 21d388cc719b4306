package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.lanmedor.core.common.BrandAssetsManager;
import com.lanmedor.core.common.LanguageManager;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * Once the brand configs arrive (brand/details), the brand's language file is downloaded (locales); a text
 * resolves from it, else from the English asset en-default.json (with its placeholders filled), else to its key.
 */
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
        SDKSettings.INSTANCE.updateBrandConfigs(null);
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    @Test
    public void textsComeFromTheBrandsLanguageElseFromTheEnglishAsset() throws Exception {
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        BrandAssetsManager.Companion.getInstance().fetchBrandConfiguration(context, ok -> { loaded.set(ok); return kotlin.Unit.INSTANCE; });
        assertTrue(CoreTestSupport.await(() -> loaded.get() != null));
        assertTrue(loaded.get());
        assertTrue(backend.server.requestLog().toString(), backend.server.requestLog().contains("GET locales"));

        // the brand's wording (the downloaded file), the SDK's English for the rest
        assertEquals("Join now", LanguageManager.INSTANCE.resolveText("jn_cta"));
        assertEquals("Continue", LanguageManager.INSTANCE.resolveText("cta_cntu"));
        assertEquals("12 members", LanguageManager.getStringFromKeyResourceId(context.getResources(),
                com.lanmedor.core.R.string.num_mems, "12"));
        // a key no language has comes back as itself
        assertEquals("no_such_key", LanguageManager.INSTANCE.resolveText("no_such_key"));
        assertEquals("", LanguageManager.INSTANCE.resolveText(""));
    }
}
