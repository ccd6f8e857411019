/*
 * Empty interface with no methods, so implementing it adds no obligations beyond the type itself.
 */
package com.ixlefen.dreamer.web.utils;

public interface IWebPageActionHandle {

}
