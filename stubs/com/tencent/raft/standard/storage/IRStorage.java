// Stand-in for the RAFT dependency interfaces of the remote-config SDK: a key-value store and its factory.
package com.tencent.raft.standard.storage;

public interface IRStorage {
    String getString(String key, String defValue);

    void putString(String key, String value);

    interface IRStorageFactory {
        IRStorage createIRStorage(String storageId);
    }
}
