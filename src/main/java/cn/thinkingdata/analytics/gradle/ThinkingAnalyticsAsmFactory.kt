package cn.thinkingdata.analytics.gradle

import org.objectweb.asm.*
import org.objectweb.asm.Opcodes.*
import org.objectweb.asm.tree.*

/** The SDK's class in the app. */
const val HOOKS = "cn/thinkingdata/analytics/AutoTrackHooks"

class ThinkingAnalyticsAsmFactory(val extension: ThinkingAnalyticsExtension) {
    /** Click tracking takes no settings. */
    fun onBefore() {}

    fun needScan(info: ClassInfo) = if (extension.useInclude) extension.include.any { info.className.startsWith(it) }
    else extension.exclude.none { info.className.startsWith(it) }

    fun transform(next: ClassVisitor, legacy: ClassLegacy): ClassVisitor = object : ClassNode(ASM9) {
        override fun visitEnd() {
            val hooks = HashMap<String, String>() // method -> the hook that gets its last parameter
            fun track(type: String, method: String, hook: String) {
                if (legacy.isAssignableFrom(name.replace('/', '.'), type)) hooks[method] = hook
            }
            track("android.view.View\$OnClickListener", "onClick(Landroid/view/View;)V", "trackViewOnClick")
            for (method in methods) hooks[method.name + method.desc]?.let {
                // the last parameter's slot: the parameters' size, `this` included, less one
                val slot = (Type.getArgumentsAndReturnSizes(method.desc) shr 2) - if (method.access and ACC_STATIC != 0) 2 else 1
                method.instructions.insert(MethodInsnNode(INVOKESTATIC, HOOKS, it, "(${Type.getArgumentTypes(method.desc).last()})V"))
                method.instructions.insert(VarInsnNode(ALOAD, slot))
                method.maxStack = maxOf(method.maxStack, 1) // copied: 0 in an empty method
            }
            accept(next)
        }
    }
}
