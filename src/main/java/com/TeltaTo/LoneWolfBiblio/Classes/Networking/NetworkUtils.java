/*
 * Builds an HTTPS GET connection for a URL without opening it; the caller must call connect().
 * Caching is switched off, a TLS 1.2 context is wrapped in TlsSocketFactory, and the hostname
 * check passes only for the host of the configured online JSON path. A URL or redirect that points
 * at any other host therefore fails the handshake.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.Networking;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class NetworkUtils {
    public static HttpsURLConnection prepareHttpsUrlConnection(URL url) throws NoSuchAlgorithmException, KeyManagementException, IOException, ProtocolException {
        HttpsURLConnection urlConnection;

        Logger.i("URL: " + url.toString());
        Logger.i("URL HOST: " + url.getHost());
        Logger.i("URL PATH: " + url.getPath());
        Logger.i("URL FILE: " + url.getFile());
        Logger.i("URL PORT: " + url.getPort());
        Logger.i("URL PRTCL: " + url.getProtocol());

        // This is a JVM-wide system property, so keep-alive is turned off for every later
        // HttpURLConnection in the process, not just this one.
        System.setProperty("http.keepAlive", "false");

        urlConnection = (HttpsURLConnection) url.openConnection();
        Logger.i("HsUC is using caches: " + urlConnection.getDefaultUseCaches() + " / " + urlConnection.getUseCaches());

        // Both flags are cleared: the default one applies to connections opened afterwards, the
        // instance one to this connection.
        urlConnection.setDefaultUseCaches(false);
        urlConnection.setUseCaches(false);


        // system default trust managers validate the server certificate chain
        SSLContext sc = SSLContext.getInstance("TLSV1.2");
        // Passing null key and trust managers makes the context fall back to the platform
        // defaults.
        sc.init(null, null, new java.security.SecureRandom());
        TlsSocketFactory sf = new TlsSocketFactory(sc.getSocketFactory());
        urlConnection.setSSLSocketFactory(sf);


        // The expected host is parsed from LoneWolf.getJsonPathOnline() on every check, so a
        // changed setting takes effect at the next handshake.
        urlConnection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // only the configured server's host is accepted, and its certificate must match it
                if(hostname.equalsIgnoreCase(URI.create(LoneWolf.getJsonPathOnline()).getHost()))
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                else
                    return false;
            }
        });

        Logger.i("HsUC is set to use caches: " + urlConnection.getDefaultUseCaches() + " / " + urlConnection.getUseCaches());


        urlConnection.setDoOutput(false);
        urlConnection.setDoInput(true);
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("Connection","close");
        // Passing either 15000 ms limit raises a SocketTimeoutException from connect or from
        // reading the stream, which JSONParser logs before returning null.
        urlConnection.setConnectTimeout(15000);      //set the connect timeout
        urlConnection.setReadTimeout(15000);         //set the receiving timeout
        urlConnection.setAllowUserInteraction(false);  //no popup window interaction
        urlConnection.setInstanceFollowRedirects(true);
        return urlConnection;
    }
}
