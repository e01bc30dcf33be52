package app

import android.view.View

open class Listener : View.OnClickListener {
    init {
        onClick(View())
    }

    override fun onClick(v: View?) {}
}

class SubListener : Listener() {
    override fun onClick(v: View?) {}
}
