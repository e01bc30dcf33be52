/*
 * Declares the settings handed to the class visitor factory for each variant. Each is marked
 * @Input, so Gradle treats a changed value as a reason to rerun instrumentation.
 */
package cn.thinkingdata.analytics.gradle.v7_3

import com.android.build.api.instrumentation.InstrumentationParameters

import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input

interface InstrumentConfigParams : InstrumentationParameters {
    @get:Input
    val useInclude: Property<Boolean>

    @get:Input
    val lambdaEnabled: Property<Boolean>

    @get:Input
    val lambdaParamOptimize: Property<Boolean>

    @get:Input
    val exclude: ListProperty<String>

    @get:Input
    val include: ListProperty<String>

    @get:Input
    val disableTrackPush: Property<Boolean>

    @get:Input
    val disableAndroidID: Property<Boolean>

}
