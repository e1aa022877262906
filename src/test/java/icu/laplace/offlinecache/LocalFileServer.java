/*
 * A loopback HTTP server for tests: handle records each request in requests, looks the path up in
 * files, and answers 404, 200 with the whole body, or 206 from the offset of a "bytes=N-" Range
 * header. Paths marked in held send 1024 bytes, flush, then block on the shared release latch, so
 * a test can see a partial download. Since close counts the latch down before stopping, no handler
 * stays blocked past the test.
 */
package icu.laplace.offlinecache;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Serves files on this machine over HTTP with the ETag "v1", answering "Range: bytes=N-" with 206.
 * A held file sends its first 1024 bytes, then waits until release().
 */
public final class LocalFileServer implements AutoCloseable {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, Boolean> held = new ConcurrentHashMap<>();
    /** Each request as "path range", range "-" when none. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * A count of one means a single countDown frees every held response at once, and later held
     * responses then pass straight through.
     */
    public final CountDownLatch release = new CountDownLatch(1);
    private final HttpServer server;

    public LocalFileServer() throws IOException {
        // Port 0 lets the system pick a free port; url reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // A cached pool gives each exchange its own thread, so a response blocked on release does
        // not stall other requests.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(path + " " + (range == null ? "-" : range));
        byte[] body = files.get(path);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // The header must be exactly "bytes=N-": for "bytes=50000-" the substring runs from index
        // 6 to one before the trailing dash, giving 50000.
        int start = range == null ? 0 : Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
        exchange.getResponseHeaders().set("ETag", "\"v1\"");
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
        }
        // The length is the bytes left, for example 200000 minus a start of 1024 gives 198976, and
        // it matches what the two writes below send in total.
        exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - start);
        try (OutputStream out = exchange.getResponseBody()) {
            if (held.containsKey(path)) {
                // Needs at least 1024 bytes left after start; the held paths in the tests are
                // 100000 bytes long.
                out.write(body, start, 1024);
                out.flush();
                // Blocks until close or a test counts the latch down; an interrupt leaves the loop
                // through the catch below.
                release.await();
                start += 1024;
            }
            out.write(body, start, body.length - start);
        } catch (IOException | InterruptedException ignored) {
            // The client went away.
        }
    }

    @Override
    public void close() {
        release.countDown();
        server.stop(0);
    }
}
