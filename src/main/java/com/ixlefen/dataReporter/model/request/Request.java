/*
 * Abstract base making report tasks both Runnable and (raw) Comparable.
 */
package com.ixlefen.dataReporter.model.request;

public abstract class Request implements Runnable, Comparable {

}
