// Stand-in for the outside browser-engine SDK: its value callback, the system one under its name.
package com.tencent.smtt.sdk;

/**
 * Same contract as android.webkit.ValueCallback, so either side can be handed to the other.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
