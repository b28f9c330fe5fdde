package org.selvarel.api.config.spi;

import org.selvarel.api.config.core.Callback;

public abstract class Dispatcher {
    /**
     * Handles a single callback. Each subclass decides what that means.
     */
    public abstract void dispatch(Callback callback);
}
