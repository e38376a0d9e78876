package com.moloco.sdk.internal.services.bidtoken.providers

import com.moloco.sdk.internal.services.DeviceOrientation

/**
 * @property orientation The device's orientation.
 * @property locale Current device's locale.
 * @property keyboardLocale Current keyboard locale, null when not available.
 */
internal data class DeviceSignalInfo(
    val orientation: DeviceOrientation,
    val locale: String,
    val keyboardLocale: String?
)
