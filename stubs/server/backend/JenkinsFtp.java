// Stand-in for the FTP server that holds the RN bundles of the Jenkins builds (JenkinsBundleService), which can't be had here.
package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Java's ftp: URL handler, when the ftp.proxyHost and ftp.proxyPort properties name an HTTP
 * proxy, sends the proxy "GET ftp://user:password@host:port/dir/file;type=i". With the stand-in as
 * that proxy, these requests reach the path "/dir/file;type=i", which it answers, as it answers
 * OSS objects, with the bytes of the data's files under files/rn/jenkins for the remote folder
 * app_rn_package/live/androidhistory (android_jenkins_history.json, then per version
 * release_jenkins.json and release_inapp.zip).
 */
final class JenkinsFtp {

    static final String REMOTE_DIR = "app_rn_package/live/androidhistory";

    private JenkinsFtp() {
    }

    static void register(BackendServer s) throws IOException {
        Path root = s.store.filesDir.resolve("rn").resolve("jenkins");
        if (!Files.isDirectory(root)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path file : files) {
            String name = root.relativize(file).toString().replace('\\', '/');
            s.store.uploads.put(REMOTE_DIR + "/" + name + ";type=i", Files.readAllBytes(file));
        }
    }
}
