// Stand-in for the Moloco SDK dev kit's service types (only the types are used).
package com.moloco.sdk.xenoss.sdkdevkit.android.core.services

interface AdAdapter
interface DeviceInfoProvider
