// Stand-in for the Moloco SDK's Android context access: the application context it was initialized with.
package com.moloco.sdk.internal.android_context

import android.content.Context
import com.moloco.sdk.publisher.Moloco

fun getApplicationContext(): Context =
    Moloco.getApplicationContext() ?: throw IllegalStateException("Moloco SDK is not initialized")

/** The given context's application context, else the SDK's. */
fun resolveAndroidContext(context: Context?): Context = context?.applicationContext ?: getApplicationContext()
