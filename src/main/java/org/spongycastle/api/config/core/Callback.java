/*
 * An empty interface, used as the argument type of Dispatcher.dispatch.
 */
package org.spongycastle.api.config.core;

public interface Callback {
}
