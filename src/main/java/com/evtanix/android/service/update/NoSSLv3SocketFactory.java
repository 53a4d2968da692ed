/*
 * Wraps another SSLSocketFactory and strips SSLv3 from the enabled protocols of every socket it
 * creates. Cipher suite queries pass straight to the delegate. Each createSocket overload
 * delegates first and then runs the new socket through withoutSslV3. The no-argument constructor
 * wraps the default HttpsURLConnection factory, so using this class changes only protocol choice,
 * not ciphers or certificate handling.
 */
package com.evtanix.android.service.update;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an {@link SSLSocketFactory} so that no socket it makes offers SSLv3 (POODLE): every
 * created {@link SSLSocket} has SSLv3 removed from its enabled protocols, unless SSLv3 is all it
 * supports.
 */
public class NoSSLv3SocketFactory extends SSLSocketFactory {

    /**
     * The factory that actually opens sockets; it is set once in the constructor.
     */
    private final SSLSocketFactory delegate;

    public NoSSLv3SocketFactory() {
        this(HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    public NoSSLv3SocketFactory(SSLSocketFactory delegate) {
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

    /**
     * Non-SSL sockets are returned untouched. For example, enabled {TLSv1.2, SSLv3} becomes
     * {TLSv1.2}.
     */
    private static Socket withoutSslV3(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            String[] enabled = ssl.getEnabledProtocols();
            List<String> kept = new ArrayList<>();
            for (String protocol : enabled) {
                if (!"SSLv3".equals(protocol)) {
                    kept.add(protocol);
                }
            }
            // Skips the call when nothing was removed, and also when SSLv3 was the only enabled
            // protocol, because an empty list would leave no protocol to negotiate.
            if (!kept.isEmpty() && kept.size() != enabled.length) {
                ssl.setEnabledProtocols(kept.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layered form: it wraps an existing socket, and autoClose passes to the delegate
        // unchanged.
        return withoutSslV3(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return withoutSslV3(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return withoutSslV3(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return withoutSslV3(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return withoutSslV3(delegate.createSocket(address, port, localAddress, localPort));
    }
}
