/*
 * Empty test versions of the Firebase push classes used by fixtures.
 */
package com.google.firebase.messaging

class RemoteMessage

open class FirebaseMessagingService
