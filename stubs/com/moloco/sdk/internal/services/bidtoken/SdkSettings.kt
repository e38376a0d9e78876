// Stand-in for the Moloco SDK's platform settings read by the bid token.
package com.moloco.sdk.internal.services.bidtoken

import android.os.Build

class SdkSettings {
    val osApiLevel: Int
        get() = Build.VERSION.SDK_INT
}
