// Stand-in for Firebase core ktx: the `Firebase` object that the ktx extension properties
// (Firebase.analytics, Firebase.remoteConfig) hang on. No Firebase app behind it.
package com.google.firebase.ktx

object Firebase
