// Stand-in for Tencent MMKV (outside code): what to do with a store file that cannot be read, as answered by
// MMKVHandler: keep what could be read (OnErrorRecover) or start empty (OnErrorDiscard, also for null).
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard,
    OnErrorRecover
}
