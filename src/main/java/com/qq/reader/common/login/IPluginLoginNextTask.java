/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package com.qq.reader.common.login;

public interface IPluginLoginNextTask {
}
