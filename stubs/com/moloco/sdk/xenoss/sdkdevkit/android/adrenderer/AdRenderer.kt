// Stand-in for the Moloco SDK's ad renderer (only created, never drawn here).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import android.content.Context

class AdRenderer(val context: Context)

fun adRendererFactory(context: Context): () -> AdRenderer = { AdRenderer(context) }
