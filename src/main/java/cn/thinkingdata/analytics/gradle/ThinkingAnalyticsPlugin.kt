package cn.thinkingdata.analytics.gradle

import cn.thinkingdata.analytics.gradle.v7_3.AGPV73Impl
import org.gradle.api.Plugin
import org.gradle.api.Project

class ThinkingAnalyticsPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        // added, not created, so that its class declares the settings
        val extension = ThinkingAnalyticsExtension()
        project.extensions.add("thinkingAnalytics", extension)
        // The factory keeps the extension itself: the build script sets its values only after
        // apply.
        AGPV73Impl(project, ThinkingAnalyticsAsmFactory(extension))
    }
}
