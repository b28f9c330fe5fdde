/*
 * Abstract hook: each subclass decides how a given Callback is handled.
 */
package org.spongycastle.api.config.spi;

import org.spongycastle.api.config.core.Callback;

public abstract class Dispatcher {
    public abstract void dispatch(Callback callback);
}
