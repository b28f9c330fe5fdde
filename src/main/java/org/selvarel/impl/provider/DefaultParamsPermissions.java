package org.selvarel.impl.provider;

import java.security.Permission;

import org.selvarel.api.config.core.ConfigurationPermission;
import org.selvarel.api.config.core.ConfigurationSource;

class DefaultParamsPermissions implements ConfigurationSource {
    /**
     * Each parameter set has two permission names: a thread-local one and a global one. All four
     * are static and shared by every instance.
     */
    private static Permission threadLocalEcPermission = new ConfigurationPermission("SC", "threadLocalEcImplicitlyCa");
    private static Permission ecPermission = new ConfigurationPermission("SC", "ecImplicitlyCa");
    private static Permission threadLocalDhPermission = new ConfigurationPermission("SC", "threadLocalDhDefaultParams");
    private static Permission dhPermission = new ConfigurationPermission("SC", "DhDefaultParams");
    /**
     * Each thread sees its own value in these raw ThreadLocals, and it starts as null.
     */
    private ThreadLocal ecState = new ThreadLocal();
    private ThreadLocal dhState = new ThreadLocal();
}
