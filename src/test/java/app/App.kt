/*
 * Fixture classes that the build instruments and PluginTest then constructs. Each initializer
 * fires its callback once, so any inserted hook shows up in the recorded calls.
 */
package app

import android.view.View
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

interface AppListener : View.OnClickListener {
    override fun onClick(v: View?)
}

open class Listener : AppListener {
    init {
        onClick(View())
    }

    override fun onClick(v: View?) {}
}

class SubListener : Listener() {
    override fun onClick(v: View?) {}
}

class Lambdas {
    init {
        View.OnClickListener {}.onClick(View())
        // The second lambda uses the enclosing instance; the first captures nothing.
        View.OnClickListener { hashCode() }.onClick(View())
    }
}

class Push : FirebaseMessagingService() {
    init {
        onMessageReceived(RemoteMessage())
    }

    fun onMessageReceived(message: RemoteMessage?) {}
}
