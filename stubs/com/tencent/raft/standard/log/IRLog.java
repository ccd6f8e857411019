// Stand-in for the RAFT dependency interfaces of the remote-config SDK: the log interface.
package com.tencent.raft.standard.log;

public interface IRLog {
}
