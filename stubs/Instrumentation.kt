// Stand-in for AGP's instrumentation API: the members that the plugin calls.
package com.android.build.api.instrumentation

import org.objectweb.asm.ClassVisitor

interface InstrumentationParameters

/**
 * Only ALL here; AGP also defines PROJECT, for the project's own classes.
 */
enum class InstrumentationScope { ALL }

enum class FramesComputationMode { COPY_FRAMES }

class ClassData(val className: String, val interfaces: List<String>, val superClasses: List<String>)

fun interface ClassContext {
    fun loadClassData(className: String): ClassData?
}

interface AsmClassVisitorFactory<ParametersT : InstrumentationParameters> {
    fun createClassVisitor(classContext: ClassContext, nextClassVisitor: ClassVisitor): ClassVisitor
    fun isInstrumentable(classData: ClassData): Boolean
}
