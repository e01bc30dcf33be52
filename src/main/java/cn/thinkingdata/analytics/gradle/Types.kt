/*
 * Declares the plugin's data types: a settings object whose switches all start false and whose
 * lists start empty, with a nested SDK switch; a major/minor/micro version record; a class record
 * of names; and interfaces that expose an ASM factory or answer class lookups and assignability
 * checks.
 */
package cn.thinkingdata.analytics.gradle

interface AGPContext {
    var asmFactory: ThinkingAnalyticsAsmFactory?
}

interface AGPCompatInfo {
    val agpVersion: AGPVersion
    val asmFactory: ThinkingAnalyticsAsmFactory
}

data class AGPVersion(val major: Int, val minor: Int, val micro: Int)

class ClassInfo(val className: String, val interfaces: List<String>, val superClasses: List<String>)

interface ClassLegacy {
    fun isAssignableFrom(subClass: String, superClass: String): Boolean
    fun loadClass(className: String): ClassInfo?
}

class ThinkingAnalyticsExtension {
    var useInclude = false
    var include = mutableListOf<String>()
    var exclude = mutableListOf<String>()
    var lambdaEnabled = false
    var lambdaParamOptimize = false
    var disableTrackPush = false
    val sdk = SdkExtension()
}

class SdkExtension {
    var disableAndroidID = false
}
