// Stand-in for Tencent MMKV (outside code): the log levels the store is set to; a message is logged when its
// level is at or above the store's level.
package com.tencent.mmkv;

/**
 * This stub has only two levels; Tencent MMKV also has LevelDebug, LevelWarning and LevelNone.
 */
public enum MMKVLogLevel {
    LevelInfo,
    LevelError
}
