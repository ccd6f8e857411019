// Stand-in for the native batched data reporter: keeps pushed records in memory and hands each batch to the
// app's IReport; it sends nothing itself. The app's upload callback.
package com.iget.datareporter;

public interface IReport {
    void upload(long key, byte[][] data);
}
