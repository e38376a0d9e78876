// Stand-in for the Moloco SDK's media cache and loader (only the types are used).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

interface MediaCache
interface MediaLoader
