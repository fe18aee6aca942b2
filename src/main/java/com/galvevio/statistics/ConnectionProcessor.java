/*
 * Posts queued statistics payloads from StatisticsStore to one endpoint, one at a time, as a
 * Runnable meant for a background thread. run repeatedly reads the store's queue and sends its
 * first entry through postData. It removes that entry on a 2xx or 4xx response, so the next pass
 * takes the following entry. Any other response code, or any exception, ends the run and leaves
 * the entry queued for a later run.
 */
package com.galvevio.statistics;

import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ConnectionProcessor implements Runnable {

  private static final String TAG = "ConnectionProcessor";

  private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

  private final String url;

  private final StatisticsStore store;

  private final SSLContext sslContext;

  ConnectionProcessor(String url, StatisticsStore store, SSLContext sslContext) {
    this.url = url;
    this.store = store;
    this.sslContext = sslContext;

    // Below API level 8, HTTP keep-alive is switched off process-wide through this system
    // property.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
      System.setProperty("http.keepAlive", "false");
    }
  }

  URLConnection postData(final String postBody) throws IOException {
    URL url = new URL(this.url);
    HttpURLConnection urlConnection;
    // Uses a plain HttpURLConnection when Statistics.cachedEvents is null. Otherwise the URL must
    // be https, because the cast to HttpsURLConnection fails on any other scheme, and the given
    // SSLContext supplies the socket factory.
    if (Statistics.cachedEvents == null) {
      urlConnection = (HttpURLConnection) url.openConnection();
    } else {
      HttpsURLConnection httpsURLConnection = ((HttpsURLConnection) url.openConnection());
      httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
      urlConnection = httpsURLConnection;
    }
    // Connecting and reading each give up after 30 seconds, which surfaces in run as an exception.
    urlConnection.setConnectTimeout(30 * 1000);
    urlConnection.setReadTimeout(30 * 1000);
    urlConnection.setUseCaches(false);
    urlConnection.setDoInput(true);

    urlConnection.setRequestMethod("POST");
    LogUtil.info(Statistics.TAG, "Using post");
    urlConnection.setDoOutput(true);
    // Getting the output stream connects, so the timeouts and the request method must be set
    // before this line; the body is then written as UTF-8.
    OutputStream out = urlConnection.getOutputStream();
    BufferedWriter writer =
        new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
    writer.write(postBody);
    writer.flush();
    writer.close();
    out.close();
    return urlConnection;
  }

  public void run() {
    while (true) {
      LogUtil.info(Statistics.TAG, TAG + "--run");
      HttpURLConnection httpConnection = null;
      // Re-read on each pass, so entries removed below are not resent.
      final String[] queuedConnections = store.getConnections();
      // Nothing in the queue so we are done.
      if (queuedConnections == null || queuedConnections.length == 0) {
        return;
      }

      try {
        // Only the head entry is sent per pass; entries behind it wait until it is removed.
        final URLConnection connection = postData(queuedConnections[0]);
        if (connection instanceof HttpURLConnection) {
          httpConnection = (HttpURLConnection) connection;
        }
        boolean postSuccessful = true;
        int responseCode = 0;
        connection.connect();
        if (httpConnection != null) {
          responseCode = httpConnection.getResponseCode();
          // Example: 204 counts as success and removes the entry; 404 fails this check but is
          // dropped below as a 4xx; 503 reaches the final branch and ends the run with the entry
          // still queued.
          postSuccessful = responseCode >= 200 && responseCode < 300;
          Log.w(Statistics.TAG, "HTTP response code was " + responseCode
              + " from submitting event data: "
              + queuedConnections[0]);
        }
        if (postSuccessful) {
          LogUtil.info(Statistics.TAG, "ok ->" + queuedConnections[0]);
          store.removeConnection(queuedConnections[0]);
        } else if (responseCode >= 400 && responseCode < 500) {
          LogUtil.info(Statistics.TAG, "fail " + responseCode + " ->" + queuedConnections[0]);
          // response code is 4xx so we should just drop this data.
          store.removeConnection(queuedConnections[0]);
        } else {
          // May retry this request later
          return;
        }
      } catch (final Exception e) {
        LogUtil.warn(Statistics.TAG,
            "Got exception while trying to submit event data: " + queuedConnections[0], e);
        // The failed entry stays at the head of the queue, so the next run retries it first.
        return;
      } finally {
        // Runs on every exit path, including the returns above, and releases the connection.
        if (httpConnection != null) {
          httpConnection.disconnect();
        }
      }
    }
  }
}
