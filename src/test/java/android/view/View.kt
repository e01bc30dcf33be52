/*
 * Minimal View with a click-listener interface, for the test fixtures.
 */
package android.view

class View {
    fun interface OnClickListener {
        fun onClick(v: View?)
    }
}
