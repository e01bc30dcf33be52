/*
 * Holds the shared ASM factory that AGPV73Impl sets and the class visitor factory reads.
 */
package cn.thinkingdata.analytics.gradle.v7_3

import cn.thinkingdata.analytics.gradle.AGPContext
import cn.thinkingdata.analytics.gradle.ThinkingAnalyticsAsmFactory

internal object AGPV73ContextImpl : AGPContext {
   override var asmFactory: ThinkingAnalyticsAsmFactory? = null

}
