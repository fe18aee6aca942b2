package com.zy.course;

import android.content.Context;

import com.galvevio.common.net.NetManager;
import com.galvevio.course.application.crash.DefenseCrash;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.jni.JniBridge;
import com.galvevio.statistics.Statistics;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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

    /**
     * The ports of this JVM's first backend: each test's backend takes them again, since the app
     * keeps the hosts it was given where it keeps them (the statistics queue's server, for one).
     */
    private static int httpPort;
    private static int natsPort;

    public static Backend start() {
        // the last test's app threads (a statistics timer, a late request) may have made singletons
        // again on that app after its stop(): drop those, or this app reads the last one's storage
        dropSingletons(RuntimeEnvironment.getApplication());
        try {
            BackendServer server = BackendServer.start(dataFile(), httpPort);
            httpPort = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
            if (natsPort == 0) {
                natsPort = freePort();
            }
            int port = natsPort;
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
        // the next test's app installs its crash handler over this one's: give back the one it replaced
        Thread.setDefaultUncaughtExceptionHandler(DefenseCrash.defaultHandler);
        dropSingletons(null);
        // the statistics SDK is one for the JVM (a final holder): the activities this test started
        // go with its app, or the next app's stop does not end its session (and send its events)
        try {
            Field started = Statistics.class.getDeclaredField("activityCount");
            started.setAccessible(true);
            started.setInt(Statistics.getInstance(), 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /**
     * The app's singletons (its Retrofit client on this test's port, the logged-in user, EventBus
     * subscribers) outlive a test in this JVM: drop every loaded one that its class makes lazily,
     * so that the next test's app makes its own. Given the app, only those that hold another app's
     * context.
     */
    private static void dropSingletons(Context app) {
        ClassLoader loader = Backend.class.getClassLoader();
        Path root = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(root)) {
            Method findLoaded = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
            findLoaded.setAccessible(true);
            List<Path> classFiles = files.filter(file -> file.toString().endsWith(".class")).collect(Collectors.toList());
            for (Path file : classFiles) {
                String name = root.relativize(file).toString().replace('/', '.');
                Class<?> type = (Class<?>) findLoaded.invoke(loader, name.substring(0, name.length() - 6));
                if (type != null) {
                    dropLazyInstances(type, Files.readAllBytes(file), app);
                }
            }
            Class<?> eventBus = (Class<?>) findLoaded.invoke(loader, "org.greenrobot.eventbus.EventBus");
            if (eventBus != null) {
                dropLazyInstances(eventBus, null, app);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("could not drop the app's singletons", e);
        }
    }

    /** Whether the instance keeps a context (its own field) of an app other than the given one. */
    private static boolean ofOtherApp(Object instance, Context app) throws IllegalAccessException {
        for (Class<?> c = instance == null ? Object.class : instance.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && Context.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    Context context = (Context) field.get(instance);
                    try {
                        if (context != null && context != app && context.getApplicationContext() != app) {
                            return true;
                        }
                    } catch (RuntimeException e) {
                        // a wrapper without its base: not another app's
                    }
                }
            }
        }
        return false;
    }

    private static void dropLazyInstances(Class<?> type, byte[] classFile, Context app) throws IllegalAccessException {
        Set<String> eager = new HashSet<>();
        if (classFile != null) {
            new ClassReader(classFile).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                    return !"<clinit>".equals(name) ? null : new MethodVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitFieldInsn(int opcode, String owner, String field, String fieldDescriptor) {
                            if (opcode == Opcodes.PUTSTATIC) {
                                eager.add(field);
                            }
                        }
                    };
                }
            }, ClassReader.SKIP_DEBUG);
        }
        Field[] fields;
        try {
            fields = type.getDeclaredFields();
        } catch (LinkageError e) {
            return;
        }
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type
                    && !eager.contains(field.getName())) {
                field.setAccessible(true);
                if (app == null || ofOtherApp(field.get(null), app)) {
                    field.set(null, null);
                }
            }
        }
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
