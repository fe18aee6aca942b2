package com.galvevio.common.net;

import rx.Observable;

/**
 * Downloads files from an FTP server.
 */
public interface IFTPService {

    /**
     * Downloads remoteDir + fileName into localDir under the same name. Emits true when the file
     * was saved, false otherwise.
     */
    Observable<Boolean> ftpDownload(String host, int port, String user, String password,
                                    String remoteDir, String localDir, String fileName);
}
