// Stand-in for the RAFT dependency interfaces of the remote-config SDK: the task interface.
package com.tencent.raft.standard.task;

public interface IRTask {
    void startTask(Runnable task);
}
