package com.zy.course;

import android.content.Context;

import com.galvevio.common.net.NetManager;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.jni.JniBridge;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The app's backend for tests and the start: the stand-in server (stubs/server/backend) on the
 * data file src/test/resources/backend/data.json, and Debian's nats-server as a child process,
 * both on 127.0.0.1. start() also points the app at them: the API, web, sell and statistics
 * hosts, the OSS upload host, and the client credentials and sign salt that JniBridge reads.
 */
public class Backend {

    private static final String NATS_SERVER = "/usr/sbin/nats-server";

    private final BackendServer server;
    private final Process nats;
    private final String natsUrl;

    private Backend(BackendServer server, Process nats, String natsUrl) {
        this.server = server;
        this.nats = nats;
        this.natsUrl = natsUrl;
    }

    public static Backend start() {
        try {
            BackendServer server = BackendServer.start(dataFile());
            int port = freePort();
            Process nats;
            try {
                nats = new ProcessBuilder(NATS_SERVER, "-a", "127.0.0.1", "-p", String.valueOf(port),
                        "--user", server.value("nats", "user"), "--pass", server.value("nats", "password"))
                        .redirectErrorStream(true)
                        .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "backend-nats-" + port + ".log"))
                        .start();
                waitForPort(port, nats);
            } catch (IOException e) {
                server.stop();
                throw e;
            }
            String natsUrl = "nats://127.0.0.1:" + port;
            server.setNatsServers(Collections.singletonList(natsUrl));
            Backend backend = new Backend(server, nats, natsUrl);
            backend.pointAppAtIt();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    private void pointAppAtIt() {
        String url = server.url();
        ConstDef.setApiHost(url);
        ConstDef.setWxHost(url);
        ConstDef.setSellHost(url);
        ConstDef.setSellApiHost(url);
        ConstDef.staticHost = url;
        ConstDef.staticHostAlias = server.value("oss", "bucket");
        SszStatisticsManager.SERVER_URL = url + "/log";
        NetManager.getInstance().setBaseUrl(url);
        NetManager.getInstance().setTokenPath("/api/1/auth/get_upload_token");
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(JniBridge.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString("CI", server.value("app", "client_id"))
                .putString("CS", server.value("app", "client_secret"))
                .putString("PS", server.value("app", "sign_salt"))
                .commit();
    }

    public void stop() {
        server.stop();
        nats.destroy();
        try {
            if (!nats.waitFor(5, TimeUnit.SECONDS)) {
                nats.destroyForcibly();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The stand-in's base url (http://127.0.0.1:port). */
    public String url() {
        return server.url();
    }

    /** The NATS server that the stand-in's /api/1/nats/info hands out. */
    public String natsUrl() {
        return natsUrl;
    }

    /** The stand-in itself, for its test hooks (codes sent, clock, teacher's console...). */
    public BackendServer server() {
        return server;
    }

    private static Path dataFile() throws IOException {
        URL resource = Backend.class.getResource("/backend/data.json");
        if (resource != null && "file".equals(resource.getProtocol())) {
            try {
                return Paths.get(resource.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        Path source = Paths.get("src/test/resources/backend/data.json");
        if (Files.isRegularFile(source)) {
            return source;
        }
        throw new IOException("backend/data.json not found");
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    private static void waitForPort(int port, Process process) throws IOException {
        long deadline = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < deadline) {
            if (!process.isAlive()) {
                throw new IOException("nats-server exited with " + process.exitValue());
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return;
            } catch (IOException notYet) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException(e);
                }
            }
        }
        process.destroy();
        throw new IOException("nats-server did not listen on " + port);
    }
}
