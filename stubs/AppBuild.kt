// Stand-in for AGP's variant API, and for an app build that applies build.gradle, then instruments.
package com.android.build.api.variant

import com.android.build.api.instrumentation.*
import java.io.File
import java.lang.reflect.ParameterizedType
import org.gradle.api.model.ObjectFactory
import org.gradle.testfixtures.ProjectBuilder
import org.objectweb.asm.*

class Component(val instrumentation: Instrumentation)

class AndroidComponentsExtension {
    val callbacks = mutableListOf<(Component) -> Unit>()

    fun onVariants(callback: (Component) -> Unit) = callbacks.add(callback)
}

class Instrumentation(val objects: ObjectFactory, val input: File, val output: File) {
    /**
     * This stub ignores scope and reads only classes under input, whereas AGP's
     * InstrumentationScope.ALL also instruments dependency classes.
     */
    fun <ParamT : InstrumentationParameters> transformClassesWith(
        factoryClass: Class<out AsmClassVisitorFactory<ParamT>>, scope: InstrumentationScope, config: (ParamT) -> Unit) {
        val params = (factoryClass.genericInterfaces[0] as ParameterizedType).actualTypeArguments[0]
        config(objects.newInstance(params as Class<ParamT>))
        val factory = objects.newInstance(factoryClass)
        val classes = input.walk().filter { it.extension == "class" }.map { ClassReader(it.readBytes()) }
            .associateBy { it.className.replace('/', '.') }
        fun parents(name: String) = classes[name]?.run { interfaces.toList() + listOfNotNull(superName) }.orEmpty()
            .map { it.replace('/', '.') }
        fun ancestors(name: String): Set<String> = parents(name).flatMap { ancestors(it) + it }.toSet()
        val context = ClassContext { name ->
            classes[name]?.let {
                // The super-class chain here stops at the first class not under input, while AGP
                // resolves super classes and interfaces across the whole classpath.
                val superClasses = generateSequence(parents(name).last()) { parents(it).lastOrNull() }.toList()
                ClassData(name, (ancestors(name) - superClasses).toList(), superClasses)
            }
        }
        for ((name, reader) in classes) {
            val writer = ClassWriter(reader, 0)
            val data = context.loadClassData(name)!!
            reader.accept(if (factory.isInstrumentable(data)) factory.createClassVisitor(context, writer) else writer, 0)
            File(output, reader.className + ".class").apply { parentFile.mkdirs() }.writeBytes(writer.toByteArray())
        }
    }

    // COPY_FRAMES, the only mode: frames and max stack are copied.
    fun setAsmFramesComputationMode(mode: FramesComputationMode) {}
}

fun build(app: File, input: File, output: File) {
    val project = ProjectBuilder.builder().withProjectDir(app).build()
    val components = AndroidComponentsExtension().also { project.extensions.add("androidComponents", it) }
    project.apply(mapOf("from" to "build.gradle"))
    components.callbacks.forEach { it(Component(Instrumentation(project.objects, input, output))) }
}

fun main(args: Array<String>) {
    build(File(args[0]), File(args[1]), File(args[2]))
    System.exit(0) // Gradle leaves threads running.
}
