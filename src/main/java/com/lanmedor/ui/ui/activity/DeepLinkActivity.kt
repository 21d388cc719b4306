/*
 * Takes an incoming deep-link intent and chooses its path from the app's state. With no navigator
 * registered it handles the link itself, first waiting for the brand configuration when
 * SDKSettings has none. With a navigator but the app not open, it passes the intent to the splash
 * screen; otherwise it handles the link at once. It also listens on the default EventBus for
 * DeepLinkEvent and handles any link carrying a content type or sender username.
 */
package com.lanmedor.ui.ui.activity

import android.os.Bundle
import android.text.TextUtils
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.BrandAssetsManager
import com.lanmedor.core.common.Constants
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.R
import com.lanmedor.ui.common.DeepLinkHandler
import com.lanmedor.ui.data.eventbus.DeepLinkEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DeepLinkActivity : AppCompatEmbedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link)

        if (NavigatorRegistry.appNavigator == null) {
            // Handling the link may need the brand configuration, so without it the fetch runs
            // first and the link is handled in its callback.
            if (SDKSettings.getBrandConfigs() == null) {
                // Handle the deep link once the brand configuration is available
                BrandAssetsManager.getInstance()
                    .fetchBrandConfiguration(this) {
                        DeepLinkHandler.manageIntent(
                            this@DeepLinkActivity,
                            intent
                        ) {}
                    }
            } else {
                DeepLinkHandler.manageIntent(
                    this,
                    intent
                ) {}
            }
        } else if (!Constants.IS_APP_OPEN) {
            if (NavigatorRegistry.appNavigator != null) {
                NavigatorRegistry.appNavigator?.openSplashActivity(this, intent)
            }
        } else {
            DeepLinkHandler.manageIntent(
                this,
                intent
            ) {}
        }
        // Registered on every create and unregistered in onDestroy, so the bus holds no reference
        // to a destroyed activity.
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onDeepLinkEvent(event: DeepLinkEvent?) {
        val model = event?.utmSourceModel
        if (model != null) {
            // Either field alone is enough; a model with both empty is ignored.
            if (!TextUtils.isEmpty(model.contentType) || !TextUtils.isEmpty(model.fromUsername)) {
                DeepLinkHandler.handleDeepLink(
                    this,
                    model
                ) {}
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
