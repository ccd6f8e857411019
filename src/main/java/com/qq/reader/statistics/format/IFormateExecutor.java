/*
 * Executor subtype that adds no members, so an implementation only has to provide
 * execute(Runnable).
 */
package com.qq.reader.statistics.format;

import java.util.concurrent.Executor;

public interface IFormateExecutor extends Executor {
}
