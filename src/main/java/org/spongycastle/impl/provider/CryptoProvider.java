package org.spongycastle.impl.provider;

/**
 * Stands in for the library's provider: one that ActionRunner sets up as a PrivilegedAction.
 */
interface CryptoProvider {
    void initialize();
}
