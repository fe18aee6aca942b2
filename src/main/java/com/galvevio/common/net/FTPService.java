/*
 * Wraps a blocking FTP fetch in an Observable: the subscriber gets the result of download as its
 * single value, then completion. Nothing moves the work off the subscribing thread, so callers
 * choose a scheduler. download creates the local folder, builds an ftp: URL, copies the stream
 * into the file and turns failures of the transfer into false.
 */
package com.galvevio.common.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import rx.Observable;
import rx.Subscriber;

/**
 * FTP downloads through the platform's ftp: URL handler, in binary mode.
 */
public class FTPService implements IFTPService {

    @Override
    public Observable<Boolean> ftpDownload(final String host, final int port, final String user, final String password,
                                           final String remoteDir, final String localDir, final String fileName) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Exceptions during the transfer are caught inside download, so a failed transfer
                // arrives here as false, not through onError.
                subscriber.onNext(download(host, port, user, password, remoteDir, localDir, fileName));
                subscriber.onCompleted();
            }
        });
    }

    private boolean download(String host, int port, String user, String password,
                             String remoteDir, String localDir, String fileName) {
        File dir = new File(localDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File target = new File(dir, fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            // Makes the directory start and end with a slash so the file name can be appended:
            // "pub/files" becomes "/pub/files/".
            String path = remoteDir.endsWith("/") ? remoteDir : remoteDir + "/";
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            // User and password are URL-encoded so characters such as '@' or ':' do not break the
            // authority part. ";type=i" asks for binary transfer, so bytes arrive unchanged.
            URL url = new URL(String.format("ftp://%s:%s@%s:%d%s%s;type=i",
                    URLEncoder.encode(user, "UTF-8"), URLEncoder.encode(password, "UTF-8"),
                    host, port, path, fileName));
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partly written file so that a false result is not left next to a
            // truncated file.
            target.delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
