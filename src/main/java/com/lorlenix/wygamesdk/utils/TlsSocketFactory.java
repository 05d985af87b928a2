/*
 * Wraps a TLS socket factory built on the given trust manager and enables TLS 1.1 and 1.2 on every
 * socket it creates. Each createSocket overload hands its arguments to the inner factory and
 * passes the result through enableTls. Cipher suite queries go straight to the inner factory.
 */
package com.lorlenix.wygamesdk.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

// Turns on TLS 1.1/1.2 on old platforms where they exist but are off by default.
public class TlsSocketFactory extends SSLSocketFactory {
    private static final String[] PROTOCOLS = {"TLSv1.1", "TLSv1.2"};
    private final SSLSocketFactory delegate;

    public TlsSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered. A null SecureRandom lets
            // the platform use its default source.
            context.init(null, new TrustManager[]{trustManager}, null);
            delegate = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // A missing TLS provider or a failed init becomes an unchecked error, so the
            // constructor either yields a working delegate or throws.
            throw new IllegalStateException(e);
        }
    }

    private Socket enableTls(Socket socket) {
        // Sockets that are not SSLSocket pass through untouched. On SSL sockets exactly these two
        // protocols become the enabled list, which drops TLSv1 and any other protocol. It throws
        // IllegalArgumentException if the platform lacks either one.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(PROTOCOLS);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
