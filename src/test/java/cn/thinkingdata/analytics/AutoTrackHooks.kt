@file:JvmName("AutoTrackHooks")

package cn.thinkingdata.analytics

val calls = mutableListOf<Any?>()

fun trackViewOnClick(view: android.view.View?) = Unit.also { calls += view }
