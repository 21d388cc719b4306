/*
 * Registers three React Native modules for the TurboModule system. getReactModuleInfoProvider
 * advertises each module name, and getModule builds the matching instance when React asks for that
 * name. The name strings in the two methods must match for a module to be found and created.
 */
package com.belmefen.rnsdk

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class RNMarigoldPackage : TurboReactPackage() {

    /**
     * Each known name gets a new module bound to the given context; any other name returns null,
     * so this package does not supply that module.
     */
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        return when (name) {
            "RNMarigold" -> RNMarigoldModule(reactContext)
            "RNEngageBySailthru" -> RNEngageBySailthruModule(reactContext)
            "RNMessageStream" -> RNMessageStreamModule(reactContext, true)
            else -> null
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return ReactModuleInfoProvider {
            // Each key is repeated as the first ReactModuleInfo argument and matches a name in
            // getModule. All three entries set needsEagerInit false, so no module is built until
            // first requested, and isTurboModule true.
            HashMap<String, ReactModuleInfo>().apply {
                put(
                    "RNMarigold",
                    ReactModuleInfo(
                        "RNMarigold",
                        RNMarigoldModule::class.toString(),
                        false, // canOverrideExistingModule
                        false, // needsEagerInit
                        false, // hasConstants
                        false, // isCxxModule
                        true // isTurboModule
                ))
                put(
                    "RNEngageBySailthru",
                    ReactModuleInfo(
                        "RNEngageBySailthru",
                        RNEngageBySailthruModule::class.toString(),
                        false, // canOverrideExistingModule
                        false, // needsEagerInit
                        false, // hasConstants
                        false, // isCxxModule
                        true // isTurboModule
                ))
                put(
                    "RNMessageStream",
                    ReactModuleInfo(
                        "RNMessageStream",
                        RNMessageStreamModule::class.toString(),
                        false, // canOverrideExistingModule
                        false, // needsEagerInit
                        false, // hasConstants
                        false, // isCxxModule
                        true // isTurboModule
                ))
            }
        }
    }
}
