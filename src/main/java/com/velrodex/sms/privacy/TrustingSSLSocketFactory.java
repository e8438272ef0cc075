/*
 * Supplies TLS sockets to the Apache HTTP client from an SSLContext whose trust managers come from
 * the platform's default trust store, not from the keyStore passed to the constructor. Layered
 * sockets are checked against the target host with the inherited hostname verifier before being
 * returned.
 */
package com.velrodex.sms.privacy;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustingSSLSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustingSSLSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException,
			UnrecoverableKeyException {
		super(keyStore);
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the system default trust anchors.
		trustManagerFactory.init((KeyStore) null);
		this.sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return this.sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host,
			int port, boolean autoClose) throws IOException,
			UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket,
				host, port, autoClose);
		// verify throws an SSLException when the peer certificate does not match host, so the
		// socket is never returned in that case.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
