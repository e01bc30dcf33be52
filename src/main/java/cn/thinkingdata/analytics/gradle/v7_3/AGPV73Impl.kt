/*
 * Registers bytecode instrumentation for every variant through the Android Gradle Plugin's
 * component API. On construction it stores the ASM factory in the shared context object. Then, for
 * each variant, it asks the plugin to transform classes in all scopes with
 * ThinkingDataAsmClassVisitorFactory. The parameter block copies the extension's settings, plus
 * the nested sdk object's disableAndroidID, into InstrumentConfigParams by matching property names
 * through Kotlin reflection.
 */
package cn.thinkingdata.analytics.gradle.v7_3

import cn.thinkingdata.analytics.gradle.AGPCompatInfo
import cn.thinkingdata.analytics.gradle.AGPVersion
import cn.thinkingdata.analytics.gradle.ThinkingAnalyticsAsmFactory

import com.android.build.api.instrumentation.FramesComputationMode
import com.android.build.api.instrumentation.InstrumentationScope
import com.android.build.api.variant.AndroidComponentsExtension
import com.android.build.api.variant.Component

import kotlin.reflect.full.declaredMemberProperties

import org.gradle.api.Project

internal class AGPV73Impl(project: Project, override val asmFactory: ThinkingAnalyticsAsmFactory) : AGPCompatInfo {
    /**
     * The reported version is fixed at 7.3.1 rather than read from the build.
     */
    override val agpVersion: AGPVersion
        get() = AGPVersion(7,3,1)


    init {
        val androidComponentsExtension = project.extensions.getByType(AndroidComponentsExtension::class.java)
        // Set before any variant callback runs, since createClassVisitor and isInstrumentable
        // dereference it with !! and would throw on null.
        AGPV73ContextImpl.asmFactory = asmFactory
        androidComponentsExtension.apply {
            onVariants { variantInfo ->
                variantInfo.instrumentation.transformClassesWith(
                    ThinkingDataAsmClassVisitorFactory::class.java,
                    InstrumentationScope.ALL,
                ) {
                    // Copy the extension's settings into the instrumentation parameters via reflection
                    val extension = asmFactory.extension
                    // Properties whose names are not listed are ignored; a null or wrongly typed
                    // value makes the cast throw.
                    extension.javaClass.kotlin.declaredMemberProperties.forEach { k ->
                        val v = k.getter.call(extension)
                        when (k.name) {
                            "disableTrackPush" -> it.disableTrackPush.set(v as Boolean)
                            "exclude" -> it.exclude.set(v as MutableList<String>)
                            "include" -> it.include.set(v as MutableList<String>)
                            "lambdaEnabled" -> it.lambdaEnabled.set(v as Boolean)
                            "lambdaParamOptimize" -> it.lambdaParamOptimize.set(v as Boolean)
                            "useInclude" -> it.useInclude.set(v as Boolean)

                        }

                        if (k.name == "sdk") {
                            val sdk = k.getter.call(extension)!!
                            sdk.javaClass.kotlin.declaredMemberProperties.forEach { sk ->
                                val sdkValue = sk.getter.call(sdk)

                                if (sk.name == "disableAndroidID") {
                                    it.disableAndroidID.set(sdkValue as Boolean)
                                }

                            }
                        }
                    }

                }
                // COPY_FRAMES keeps the stack map frames of the input classes instead of
                // recomputing them.
                variantInfo.instrumentation.setAsmFramesComputationMode(
                    FramesComputationMode.COPY_FRAMES)
            }
        }
    }

}
