/*
 * Decorates another SSLSocketFactory. Every createSocket overload gets its socket from the wrapped
 * factory and passes it through enableTls before returning it. The cipher-suite queries are
 * answered by the wrapped factory unchanged. The only state is the wrapped factory, set at
 * construction, and the constant protocol list.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.Networking;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an SSLSocketFactory so that every socket it creates has TLS 1.2 enabled, which older
 * platforms leave off by default. Everything else is handed to the wrapped factory.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Protocols enableTls adds when the socket supports them; a name added here reaches every
     * overload without touching them.
     */
    private static final String[] TLS_PROTOCOLS = {"TLSv1.2"};

    /**
     * Makes every socket and answers the cipher-suite queries; it is never replaced after
     * construction.
     */
    private final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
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
        // Layered over an existing socket s; the protocol list is adjusted on whatever socket the
        // wrapped factory returns.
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

    /**
     * Adds the TLS protocols the socket supports to the ones it already has enabled.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size and
            // cannot take add.
            List<String> enabled = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
            // A protocol is added only if the socket supports it and it is not already enabled, so
            // no name is duplicated or unsupported; enabled {TLSv1} with TLSv1.2 supported becomes
            // {TLSv1, TLSv1.2}.
            for (String protocol : TLS_PROTOCOLS)
                if (supported.contains(protocol) && !enabled.contains(protocol))
                    enabled.add(protocol);
            sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        // A socket that is not an SSLSocket comes back untouched.
        return socket;
    }
}
