/*
 * Wraps the socket factory of a TLS SSLContext whose only trust manager comes from
 * getTrustManager. Every createSocket overload creates the socket through that delegate, passes it
 * to enableTLSOnSocket, stores it in lastSocket and returns it, so closeLastSocket can later close
 * the newest socket with a 5-second linger. The cipher-suite queries answer with the delegate's
 * lists unchanged.
 */
package com.telraren.eitvcloudapi.network.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class EiTVSSLSocketFactory extends SSLSocketFactory {

    /**
     * Socket factory of the context built in the constructor; every socket and every cipher-suite
     * query goes through it.
     */
    private SSLSocketFactory delegate;
    /**
     * Overwritten by each createSocket call, so it refers only to the newest socket and earlier
     * ones are not tracked.
     */
    private SSLSocket lastSocket;

    public EiTVSSLSocketFactory() {
        delegate = getSslContext().getSocketFactory();
    }

    /**
     * Called on each new socket before it is returned; a null socket is skipped.
     */
    private void enableTLSOnSocket(SSLSocket socket) {
        if(socket != null) {
            // Keeps the platform's default protocols and suites; the supported ones also hold
            // obsolete protocols and anonymous or null suites.
            socket.setEnabledProtocols(socket.getEnabledProtocols());
            socket.setEnabledCipherSuites(delegate.getDefaultCipherSuites());
        }
    }

    /**
     * Any failure from getInstance, the trust manager or init is rethrown as RuntimeException, so
     * the constructor fails unchecked.
     */
    private static SSLContext getSslContext() {
        try
        {
            // Create the SSL socket context with the custom trust manager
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
     * Loads the platform's default trust manager factory and wraps its first manager, so each
     * check first tests the leaf certificate's dates and then runs the platform check.
     */
    public static X509TrustManager getTrustManager() {

        // Assume that this list of trust managers has one item at least and with generic X.509 type
        final X509TrustManager originalTrustManager;

        TrustManager[] trustManagers = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // A null KeyStore makes the factory use the platform's default set of trusted CA
            // certificates.
            trustManagerFactory.init((KeyStore)null);
            trustManagers = trustManagerFactory.getTrustManagers();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (KeyStoreException e) {
            e.printStackTrace();
        }

        if(trustManagers != null) {
            // The cast throws ClassCastException if the first manager is not an X509TrustManager.
            originalTrustManager = (X509TrustManager) trustManagers[0];
        } else {
            originalTrustManager = null;
        }

        // Checks the leaf certificate's validity period, then the chain with the platform's trust manager
        return new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (originalTrustManager != null) {
                    try {
                        if(chain != null && chain.length > 0) {

                            // Against the current time, checkValidity throws
                            // CertificateExpiredException or CertificateNotYetValidException.
                            chain[0].checkValidity(); // if not valid, it will throw an Exception

                        }
                        originalTrustManager.checkClientTrusted(chain, authType);
                    } catch (CertificateException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            }

            // Runs during each handshake on the server's chain; a thrown exception is printed and
            // rethrown, which aborts the handshake.
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (originalTrustManager != null) {
                    try {
                        if(chain != null && chain.length > 0) {

                            chain[0].checkValidity(); // if not valid, it will throw an Exception

                        }
                        originalTrustManager.checkServerTrusted(chain, authType);
                    } catch (CertificateException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            }

            public X509Certificate[] getAcceptedIssuers() {
                return (originalTrustManager != null) ? originalTrustManager.getAcceptedIssuers() : new X509Certificate[0];
            }
        };
    }

    /**
     * SO_LINGER at 5 seconds lets close block for up to 5 s while unsent data drains, and
     * IOExceptions are only printed. lastSocket is not cleared, so a later call reaches the same
     * socket again.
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
        // Layers TLS over the already connected socket s; autoClose says whether closing the TLS
        // socket also closes s.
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
        // The delegate connects to host:port before returning, and the socket is recorded for
        // closeLastSocket.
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
