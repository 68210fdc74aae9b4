package com.dalroren.expertoption_mobile_socket.utils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

import javax.net.ssl.SSLContext;

/**
 * Static factory only; the private constructor blocks instances. Every getInstance overload
 * returns a context that is already initialized.
 */
public class NaiveSSLContext {
    private NaiveSSLContext() {
    }

    /**
     * Gets an instance of {@link SSLContext} that uses the platform's default trust managers.
     *
     * @param protocol
     *            the protocol
     * @return the {@link SSLContext} instance
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     */
    public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException {
        // Throws NoSuchAlgorithmException when no installed provider supports the protocol name,
        // for example "TLS".
        SSLContext context = SSLContext.getInstance(protocol);
        return init(context);
    }

    /**
     * Null for all three arguments lets the defaults apply for key managers, trust managers and
     * the random source.
     */
    private static SSLContext init (SSLContext context) {
        try {
            // null trust managers select the platform's default certificate validation
            context.init(null, null, null);
        } catch (final KeyManagementException e) {
            // KeyManagementException is checked. Wrapping it keeps the getInstance signatures
            // limited to lookup failures.
            throw new RuntimeException("Failed to initialize an SSLContext.", e);
        }
        return context;
    }

    /**
     * Gets an instance of {@link SSLContext} that uses the platform's default trust managers.
     *
     * @param protocol
     *            the protocol
     * @param provider
     *            the provider
     * @return the {@link SSLContext} instance
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     */
    public static SSLContext getInstance(String protocol, Provider provider) throws NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance(protocol, provider);
        return init(context);
    }

    /**
     * Gets an instance of {@link SSLContext} that uses the platform's default trust managers.
     *
     * @param protocol
     *            the protocol
     * @param providerName
     *            the provider name
     * @return the {@link SSLContext} instance
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     * @throws NoSuchProviderException
     *             the no such provider exception
     */
    public static SSLContext getInstance(String protocol, String providerName) throws NoSuchAlgorithmException, NoSuchProviderException {
        SSLContext context = SSLContext.getInstance(protocol, providerName);
        return init(context);
    }
}
