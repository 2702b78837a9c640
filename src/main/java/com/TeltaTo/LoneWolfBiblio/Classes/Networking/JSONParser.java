/*
 * Fetches a URL over HTTPS and parses the whole response body as one JSON object. The connection
 * comes from NetworkUtils.prepareHttpsUrlConnection and is opened here. Any failure along the way,
 * from a malformed URL to a TLS, I/O or JSON error, is logged and becomes a null result, so
 * callers must check for null.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.Networking;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class JSONParser {

    public static JSONObject getContentsFromUrl(String urlString){

        JSONObject jsonObj =null;
        try {

            Logger.v("Retreiving Json Contents from URL: " + urlString);

            // timestamp parameter avoids cached responses
            URL url = new URL(urlString + "?timestamp=" + System.currentTimeMillis());

            Logger.i("URL: " + url.toString());
            Logger.i("URL HOST: " + url.getHost());
            Logger.i("URL PATH: " + url.getPath());
            Logger.i("URL FILE: " + url.getFile());
            Logger.i("URL PORT: " + url.getPort());
            Logger.i("URL PRTCL: " + url.getProtocol());

            HttpsURLConnection conn = NetworkUtils.prepareHttpsUrlConnection(url);
            conn.connect();
            Logger.i("HsUC is using SSL socket Factory: " + conn.getSSLSocketFactory().toString());

            InputStream is = conn.getInputStream();

            // The body is decoded as ISO-8859-1 and read line by line; readLine strips each line
            // ending and "\n" is appended back, so CRLF line breaks come out as plain "\n".
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            String response = "";
            response+=sb.toString();
            is.close();

            // JSONObject throws if the body is not a single JSON object, for example a top-level
            // array; the catch then leaves jsonObj null.
            jsonObj = new JSONObject(response);

        } catch (Exception e) {
            Logger.exc(e);
        }
        return jsonObj;

    }
}
