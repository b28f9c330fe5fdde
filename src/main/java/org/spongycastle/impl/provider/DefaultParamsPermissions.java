/*
 * Holds four SC provider configuration permissions, one per setting: elliptic-curve implicitly-CA
 * parameters and Diffie-Hellman default parameters, each in a thread-local and a global form. It
 * also holds one per-thread state slot for each of the two settings.
 */
package org.spongycastle.impl.provider;

import java.security.Permission;

import org.spongycastle.api.config.core.ConfigurationSource;
import org.spongycastle.jcajce.provider.config.ProviderConfigurationPermission;

class DefaultParamsPermissions implements ConfigurationSource {
    private static Permission threadLocalEcPermission = new ProviderConfigurationPermission("SC", "threadLocalEcImplicitlyCa");
    private static Permission ecPermission = new ProviderConfigurationPermission("SC", "ecImplicitlyCa");
    private static Permission threadLocalDhPermission = new ProviderConfigurationPermission("SC", "threadLocalDhDefaultParams");
    private static Permission dhPermission = new ProviderConfigurationPermission("SC", "DhDefaultParams");
    /**
     * ThreadLocal gives each thread its own value, which starts as null.
     */
    private ThreadLocal ecState = new ThreadLocal();
    private ThreadLocal dhState = new ThreadLocal();
}
