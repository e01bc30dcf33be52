package cn.thinkingdata.analytics.gradle

import org.objectweb.asm.*
import org.objectweb.asm.Opcodes.*
import org.objectweb.asm.tree.*

const val HOOKS = "cn/thinkingdata/analytics/AutoTrackHooks"

/**
 * At entry to each tracked method, passes its last parameter to a static hook in HOOKS.
 */
class ThinkingAnalyticsAsmFactory(val extension: ThinkingAnalyticsExtension) {
    private var lambdaEnabled = false
    private var trackPush = true

    /** Takes the settings, which the build script sets after applying the plugin. */
    fun onBefore() {
        lambdaEnabled = extension.lambdaEnabled
        trackPush = !extension.disableTrackPush
    }

    /**
     * Prefix match on className: with useInclude, an empty include scans nothing; otherwise an
     * empty exclude scans everything.
     */
    fun needScan(info: ClassInfo) = if (extension.useInclude) extension.include.any { info.className.startsWith(it) }
    else extension.exclude.none { info.className.startsWith(it) }

    // The whole class is read first: a lambda's body may come before the call that names it.
    fun transform(next: ClassVisitor, legacy: ClassLegacy): ClassVisitor = object : ClassNode(ASM9) {
        override fun visitEnd() {
            val hooks = HashMap<String, String>() // method -> the hook that gets its last parameter
            fun track(type: String, method: String, hook: String) {
                if (legacy.isAssignableFrom(name.replace('/', '.'), type)) hooks[method] = hook
            }
            track("android.view.View\$OnClickListener", "onClick(Landroid/view/View;)V", "trackViewOnClick")
            if (trackPush) track("com.google.firebase.messaging.FirebaseMessagingService",
                "onMessageReceived(Lcom/google/firebase/messaging/RemoteMessage;)V", "trackPush")
            if (lambdaEnabled) for (method in methods) for (insn in method.instructions) {
                if (insn is InvokeDynamicInsnNode && insn.name == "onClick" && insn.desc.endsWith("Landroid/view/View\$OnClickListener;") &&
                    insn.bsm.owner == "java/lang/invoke/LambdaMetafactory") {
                    // For LambdaMetafactory the second bootstrap argument is the implementation
                    // method; only one declared in this class can be hooked.
                    val body = insn.bsmArgs[1] as Handle
                    if (body.owner == name) hooks[body.name + body.desc] = "trackViewOnClick"
                }
            }
            for (method in methods) if (method.instructions.size() > 0) hooks[method.name + method.desc]?.let {
                // the last parameter's slot: the parameters' size, `this` included, less one
                val slot = (Type.getArgumentsAndReturnSizes(method.desc) shr 2) - if (method.access and ACC_STATIC != 0) 2 else 1
                // insert prepends, so the ALOAD added next ends up before this call.
                method.instructions.insert(MethodInsnNode(INVOKESTATIC, HOOKS, it, "(${Type.getArgumentTypes(method.desc).last()})V"))
                method.instructions.insert(VarInsnNode(ALOAD, slot))
                method.maxStack = maxOf(method.maxStack, 1) // copied: 0 in an empty method
            }
            accept(next)
        }
    }
}
