/*
 * Recording test hooks in JVM class AutoTrackHooks; each appends its argument to calls.
 */
@file:JvmName("AutoTrackHooks")

package cn.thinkingdata.analytics

val calls = mutableListOf<Any?>()

fun trackViewOnClick(view: android.view.View?) = Unit.also { calls += view }

fun trackPush(message: com.google.firebase.messaging.RemoteMessage?) = Unit.also { calls += message }
