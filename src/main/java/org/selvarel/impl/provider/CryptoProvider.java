package org.selvarel.impl.provider;

/**
 * A provider that ActionRunner sets up as a PrivilegedAction.
 */
interface CryptoProvider {
    void initialize();
}
