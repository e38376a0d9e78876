// Stand-in for Tencent MMKV (outside code): the app's hook into the store: log redirection (mmkvLog when
// wantLogRedirecting()) and the answer for a store file that cannot be read (onMMKVCRCCheckFail).
// onMMKVFileLengthError is part of the hook but this file format never calls it.
package com.tencent.mmkv;

public interface MMKVHandler {
    boolean wantLogRedirecting();

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);

    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);
}
