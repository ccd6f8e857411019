/*
 * Cannot be instantiated: its only constructor is private, and it has no other members.
 */
package com.ixlefen.component.imageloader;

@SuppressWarnings("rawtypes")
public final class GlideApp {

  private GlideApp() {}
}
