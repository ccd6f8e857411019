/*
 * Interface with no members, implemented by HttpRequest.
 */
package com.ixlefen.networking.http;

public interface IHttpRequest {
}
