// Stand-in for the Moloco SDK's protobuf helper (only the type is used).
package com.moloco.sdk.internal.services.proto

interface ByteStringDecoder
