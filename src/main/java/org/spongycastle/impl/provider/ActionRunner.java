/*
 * A PrivilegedAction whose run calls initialize on the held CryptoProvider and always returns
 * null, so any effect comes only from that call.
 */
package org.spongycastle.impl.provider;

import java.security.PrivilegedAction;

class ActionRunner implements PrivilegedAction {
    final CryptoProvider provider;

    ActionRunner(CryptoProvider provider) {
        this.provider = provider;
    }

    @Override
    public Object run() {
        this.provider.initialize();
        return null;
    }
}
