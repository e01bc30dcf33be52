/*
 * Tests the plugin end to end. Each case writes a build script with its settings and instruments
 * the compiled test classes into target/out. It then constructs one fixture from that output and
 * counts the hook calls.
 */
package cn.thinkingdata.analytics.gradle

import cn.thinkingdata.analytics.calls
import com.android.build.api.variant.build
import java.io.File
import java.net.URLClassLoader
import org.junit.Assert.assertEquals
import org.junit.Test

class PluginTest {
    /** Builds with [settings], then makes app.[fixture]; gives what the hooks got. */
    fun run(settings: String, fixture: String): List<Any?> {
        File("target/app/build.gradle").apply { parentFile.mkdirs() }
            .writeText("apply plugin: 'cn.thinkingdata.analytics'\nthinkingAnalytics { $settings }")
        build(File("target/app"), File("target/test-classes"), File("target/out"))
        // calls is one global list, so it must be emptied before each fixture runs.
        calls.clear()
        // A new child-first loader per run takes app.* classes from the instrumented target/out
        // instead of the parent's unmodified copies. Every other class, AutoTrackHooks included,
        // comes from the parent, so the hooks write to the same calls list that this method
        // returns.
        object : URLClassLoader(arrayOf(File("target/out").toURI().toURL()), javaClass.classLoader) {
            override fun loadClass(name: String, resolve: Boolean): Class<*> =
                if (name.startsWith("app.")) findLoadedClass(name) ?: findClass(name) else super.loadClass(name, resolve)
        }.loadClass("app.$fixture").getConstructor().newInstance()
        return calls
    }

    @Test
    fun clicksAreTrackedInChosenListeners() {
        assertEquals(1, run("exclude = ['app.Sub']", "Listener").size)
        assertEquals(0, run("exclude = ['app.Sub']", "SubListener").size)
        assertEquals(0, run("useInclude = true; include = ['app.Sub']", "Listener").size)
        assertEquals(1, run("useInclude = true; include = ['app.Sub']", "SubListener").size)
    }

    @Test
    fun lambdaListenersAreTrackedOnlyWhenEnabled() {
        // One call is expected for each lambda listener that Lambdas' initializer calls.
        assertEquals(2, run("lambdaEnabled = true", "Lambdas").size)
        assertEquals(0, run("", "Lambdas").size)
    }

    @Test
    fun pushIsTrackedUnlessDisabled() {
        assertEquals(1, run("", "Push").size)
        assertEquals(0, run("disableTrackPush = true", "Push").size)
    }
}
