/*
 * Configures the React Native host for the new architecture: developer support is off, packages
 * come from the generated PackageList, JavaScript starts from the index module, and TurboModules
 * resolve through the app's own delegate builder. Its JSI module package adds one spec, for the
 * UIManager slot. That spec's provider builds a Fabric UI manager from a component factory filled
 * by the core and app registries and from the instance manager's view managers.
 */
package com.calrorix.android.newarchitecture;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.fabric.ReactNativeConfig;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.calrorix.android.newarchitecture.components.MainComponentsRegistry;
import com.calrorix.android.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;

import java.util.ArrayList;
import java.util.List;

public class MainApplicationReactNativeHost extends ReactNativeHost {
  public MainApplicationReactNativeHost(Application application) {
    super(application);
  }

  @Override
  public boolean getUseDeveloperSupport() {
    // With false, no developer support is used, so the JavaScript loads from the bundle packaged
    // in the app rather than from a development server.
    return false;
  }

  @Override
  protected List<ReactPackage> getPackages() {
    return new PackageList(this).getPackages();
  }

  @Override
  protected String getJSMainModuleName() {
    return "index";
  }

  @Override
  protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
    return new MainApplicationTurboModuleManagerDelegate.Builder();
  }

  @Override
  protected JSIModulePackage getJSIModulePackage() {
    return new JSIModulePackage() {
      @Override
      public List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactApplicationContext, JavaScriptContextHolder jsContext) {
        final List<JSIModuleSpec> specs = new ArrayList<>();

        // This is the only spec in the list, so the UIManager is the only JSI module this host
        // provides.
        specs.add(new JSIModuleSpec() {
          @Override
          public JSIModuleType getJSIModuleType() {
            return JSIModuleType.UIManager;
          }

          @Override
          public JSIModuleProvider<UIManager> getJSIModuleProvider() {
            // Core components are registered first and the app's components second, both into the
            // same factory that Fabric receives below.
            final ComponentFactory componentFactory = new ComponentFactory();
            CoreComponentsRegistry.register(componentFactory);

            MainComponentsRegistry.register(componentFactory);

            final ReactInstanceManager reactInstanceManager = getReactInstanceManager();

              // View managers come from the same instance manager's packages and are wrapped in a
              // registry so Fabric can look them up.
              ViewManagerRegistry viewManagerRegistry = new ViewManagerRegistry(
                reactInstanceManager.getOrCreateViewManagers(reactApplicationContext));

            // Uses the default ReactNativeConfig, so no configuration values are overridden.
            return new FabricJSIModuleProvider(
                reactApplicationContext,
                componentFactory,
                ReactNativeConfig.DEFAULT_CONFIG,
                    viewManagerRegistry);
          }
        });

        return specs;
      }
    };
  }
}
