/*
 * Wraps the socket factory of a TLS SSLContext built with the platform's default X.509 trust
 * manager. Each createSocket overload creates the socket through that delegate, runs
 * enableTLSOnSocket on it and keeps it in lastSocket for closeLastSocket. getSslContext and
 * getTrustManager are public static, so other code can build an OkHttp client from this factory
 * and a matching trust manager.
 */
package com.telraren.eitvcloudapi.network.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class EiTVSSLSocketFactory extends SSLSocketFactory {

    private SSLSocket lastSocket;

    private SSLSocketFactory delegate;

    public EiTVSSLSocketFactory() {
        delegate = getSslContext().getSocketFactory();
    }

    /**
     * Returns its argument, so a null socket passes through untouched.
     */
    private Socket enableTLSOnSocket(SSLSocket socket) {
        if(socket != null) {
            // Keeps the platform's default protocols and suites; the supported ones also hold
            // obsolete protocols and anonymous or null suites.
            socket.setEnabledProtocols(socket.getEnabledProtocols());
            socket.setEnabledCipherSuites(delegate.getDefaultCipherSuites());
        }
        return socket;
    }

    /**
     * Builds a new context on every call; failures surface as RuntimeException.
     */
    public static SSLContext getSslContext() {
        try
        {
            // Create the SSL socket context with the trust manager from getTrustManager()
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { getTrustManager()}, new SecureRandom());
            return sslContext;
        }
        catch(final Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A null KeyStore selects the platform's trusted CA set. An empty manager array or a first
     * entry that is not X.509 is caught along with the other errors and rethrown as
     * RuntimeException.
     */
    public static X509TrustManager getTrustManager() {

        // The platform's default trust manager validates the certificate chain
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Closes the newest socket with SO_LINGER on for 5 seconds, so close may block while data
     * drains. lastSocket is kept, and IOExceptions are only printed.
     */
    public void closeLastSocket() {
        if (lastSocket != null) {
            try {
                lastSocket.setSoLinger(true, 5);
                lastSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the connected socket s; autoClose decides whether closing the result
        // also closes s.
        lastSocket = (SSLSocket)delegate.createSocket(s, host, port, autoClose);
        enableTLSOnSocket(lastSocket);
        return lastSocket;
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
    public Socket createSocket(String host, int port) throws IOException {
        // Every overload replaces lastSocket, so only the newest socket can be closed later.
        lastSocket = (SSLSocket)delegate.createSocket(host, port);
        enableTLSOnSocket(lastSocket);
        return lastSocket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        lastSocket = (SSLSocket)delegate.createSocket(host, port, localHost, localPort);
        enableTLSOnSocket(lastSocket);
        return lastSocket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        lastSocket = (SSLSocket)delegate.createSocket(host, port);
        enableTLSOnSocket(lastSocket);
        return lastSocket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        lastSocket = (SSLSocket)delegate.createSocket(address, port, localAddress, localPort);
        enableTLSOnSocket(lastSocket);
        return lastSocket;
    }
}
