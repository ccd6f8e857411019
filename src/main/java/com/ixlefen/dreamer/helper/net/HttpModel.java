package com.ixlefen.dreamer.helper.net;

/**
 * One request that HttpModelController keeps, newest first.
 */
public class HttpModel {
}
