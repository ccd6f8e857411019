// Stand-in for the RAFT dependency interfaces of the remote-config SDK: the network interface.
package com.tencent.raft.standard.net;

public interface IRNetwork {
}
