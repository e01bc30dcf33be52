/*
 * Connects the plugin's instrumentation to the shared ASM factory. isInstrumentable asks needScan
 * whether a class is visited at all. createClassVisitor calls onBefore and then wraps the next
 * visitor with transform. Class hierarchy lookups go through classContext.loadClassData, adapted
 * to the ClassLegacy interface.
 */
package cn.thinkingdata.analytics.gradle.v7_3

import cn.thinkingdata.analytics.gradle.ClassInfo
import cn.thinkingdata.analytics.gradle.ClassLegacy

import com.android.build.api.instrumentation.AsmClassVisitorFactory
import com.android.build.api.instrumentation.ClassContext
import com.android.build.api.instrumentation.ClassData

import org.objectweb.asm.ClassVisitor

abstract class ThinkingDataAsmClassVisitorFactory : AsmClassVisitorFactory<InstrumentConfigParams> {
    override fun createClassVisitor(
            classContext: ClassContext,
            nextClassVisitor: ClassVisitor
    ): ClassVisitor {
        AGPV73ContextImpl.asmFactory!!.onBefore()
        return AGPV73ContextImpl.asmFactory!!.transform(nextClassVisitor, object : ClassLegacy {
            override fun isAssignableFrom(subClass: String, superClass: String): Boolean {
                // True when subClass is superClass itself or lists it among its superclasses or
                // interfaces; a class that cannot be loaded yields false.
                return classContext.loadClassData(subClass)?.run {
                    className == superClass || superClasses.contains(superClass) || interfaces.contains(superClass)
                } ?: false
            }

            override fun loadClass(className: String): ClassInfo? {

                // Yields null when the class data cannot be loaded.
                return classContext.loadClassData(className)?.let {
                    ClassInfo(it.className, it.interfaces, it.superClasses)
                }

            }

        })
    }

    override fun isInstrumentable(classData: ClassData): Boolean {
        return AGPV73ContextImpl.asmFactory!!.needScan(ClassInfo(classData.className, classData.interfaces, classData.superClasses))
    }
}
