// Stand-in for the Moloco SDK dev kit's persistent transport (only the types are used; nothing is sent).
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport

interface TransportBridge
interface TransportStore

private object NoTransport : TransportBridge

fun persistentTransport(): TransportBridge = NoTransport
