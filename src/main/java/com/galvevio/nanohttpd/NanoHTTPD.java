package com.galvevio.nanohttpd;

import com.galvevio.nanohttpd.util.IFactoryThrowing;
import com.galvevio.nanohttpd.util.IHandler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A small HTTP/1.1 server: one request per connection, each on its own daemon thread. The
 * socket comes from serverSocketFactory and each request goes to httpHandler, which by default
 * calls serve().
 */
public abstract class NanoHTTPD {

    public enum Status {
        OK(200, "OK"),
        PARTIAL_CONTENT(206, "Partial Content"),
        BAD_REQUEST(400, "Bad Request"),
        FORBIDDEN(403, "Forbidden"),
        NOT_FOUND(404, "Not Found"),
        METHOD_NOT_ALLOWED(405, "Method Not Allowed"),
        RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"),
        INTERNAL_ERROR(500, "Internal Server Error");

        private final int code;
        private final String description;

        Status(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getDescription() {
            return code + " " + description;
        }
    }

    public static class Request {
        private final String method;
        private final String uri;
        private final Map<String, String> headers;

        Request(String method, String uri, Map<String, String> headers) {
            this.method = method;
            this.uri = uri;
            this.headers = headers;
        }

        public String getMethod() {
            return method;
        }

        /**
         * The decoded path, without the query.
         */
        public String getUri() {
            return uri;
        }

        /**
         * Header names are lower case.
         */
        public Map<String, String> getHeaders() {
            return headers;
        }
    }

    public static class Response implements Closeable {
        private final Status status;
        private final String mimeType;
        private final InputStream data;
        private final long contentLength;
        private final Map<String, String> headers = new HashMap<>();

        public Response(Status status, String mimeType, InputStream data, long contentLength) {
            this.status = status;
            this.mimeType = mimeType;
            this.data = data;
            this.contentLength = contentLength;
        }

        public void addHeader(String name, String value) {
            headers.put(name, value);
        }

        @Override
        public void close() throws IOException {
            if (data != null) {
                data.close();
            }
        }

        void send(OutputStream out, boolean withBody) throws IOException {
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(status.getDescription()).append("\r\n");
            if (mimeType != null) {
                head.append("Content-Type: ").append(mimeType).append("\r\n");
            }
            head.append("Content-Length: ").append(contentLength).append("\r\n");
            head.append("Connection: close\r\n");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (withBody && data != null) {
                byte[] buffer = new byte[16 * 1024];
                long remaining = contentLength;
                int read;
                while (remaining > 0 && (read = data.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
                    out.write(buffer, 0, read);
                    remaining -= read;
                }
            }
            out.flush();
        }
    }

    public static Response newFixedLengthResponse(Status status, String mimeType, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return new Response(status, mimeType, new ByteArrayInputStream(bytes), bytes.length);
    }

    private final String hostname;
    private final int port;
    private volatile ServerSocket serverSocket;
    private ExecutorService executor;
    private Thread listenThread;

    private IFactoryThrowing<ServerSocket, IOException> serverSocketFactory = new IFactoryThrowing<ServerSocket, IOException>() {
        @Override
        public ServerSocket create() throws IOException {
            return new ServerSocket();
        }
    };

    private IHandler<Request, Response> httpHandler = new IHandler<Request, Response>() {
        @Override
        public Response handle(Request input) {
            return serve(input);
        }
    };

    /**
     * Port 0 takes any free port; getListeningPort tells which.
     */
    protected NanoHTTPD(String hostname, int port) {
        this.hostname = hostname;
        this.port = port;
    }

    public void setServerSocketFactory(IFactoryThrowing<ServerSocket, IOException> serverSocketFactory) {
        this.serverSocketFactory = serverSocketFactory;
    }

    public void setHTTPHandler(IHandler<Request, Response> httpHandler) {
        this.httpHandler = httpHandler;
    }

    protected abstract Response serve(Request request);

    public void start() throws IOException {
        final ServerSocket socket = serverSocketFactory.create();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(hostname), port));
        serverSocket = socket;
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "NanoHttpd Request Processor");
                thread.setDaemon(true);
                return thread;
            }
        });
        listenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                handleConnection(client);
                            }
                        });
                    } catch (IOException e) {
                        // accept() fails once the socket is closed by stop().
                    }
                }
            }
        }, "NanoHttpd Main Listener");
        listenThread.setDaemon(true);
        listenThread.start();
    }

    public void stop() {
        ServerSocket socket = serverSocket;
        serverSocket = null;
        closeQuietly(socket);
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        listenThread = null;
    }

    public boolean isAlive() {
        ServerSocket socket = serverSocket;
        return socket != null && !socket.isClosed() && listenThread != null && listenThread.isAlive();
    }

    public int getListeningPort() {
        ServerSocket socket = serverSocket;
        return socket == null ? -1 : socket.getLocalPort();
    }

    public String getHostname() {
        return hostname;
    }

    private void handleConnection(Socket client) {
        Response response = null;
        try {
            client.setSoTimeout(30 * 1000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(client.getInputStream()), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            OutputStream out = client.getOutputStream();
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                response = newFixedLengthResponse(Status.BAD_REQUEST, "text/plain", "Bad request");
                response.send(out, true);
                return;
            }
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            String method = parts[0].toUpperCase(Locale.US);
            String uri = parts[1];
            int query = uri.indexOf('?');
            if (query >= 0) {
                uri = uri.substring(0, query);
            }
            uri = URLDecoder.decode(uri, "UTF-8");
            response = httpHandler.handle(new Request(method, uri, headers));
            if (response == null) {
                response = newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Not found");
            }
            response.send(out, !"HEAD".equals(method));
        } catch (IOException | RuntimeException e) {
            // The client went away or sent something unreadable; its connection is closed below.
        } finally {
            closeQuietly(response);
            closeQuietly(client);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
