/*
 * Lazily created singleton that passes each host lookup to an optional resolver, and yields null
 * when no resolver is present.
 */
package com.ut.mini.internal;

public class CustomDNS {

    /**
     * The nested holder class is only loaded on the first getInstance call, which is when INSTANCE
     * gets built.
     */
    private static class SingletonHolder {

        private static final CustomDNS INSTANCE = new CustomDNS();

    }

    public static CustomDNS getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private IDnsResolver dnsResolver = null;

    private CustomDNS() {
    }

    public String[] resolve(String host) {
        return dnsResolver != null ? dnsResolver.resolve(host) : null;
    }

    public static interface IDnsResolver {

        public abstract String[] resolve(String host);
    }
}
