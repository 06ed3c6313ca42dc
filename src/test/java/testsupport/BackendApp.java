package testsupport;

import com.gardetor.bearbill.QuavafenApplication;
import com.quavafen.backend.BackendServer;
import com.quavafen.base.net.NetQueueFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.function.ThrowingRunnable;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.Supplier;

/**
 * The app as every test runs it (robolectric.properties): the backend replacement is started on
 * loopback and the app pointed at it before QuavafenApplication.onCreate runs. Requests an earlier test
 * left in the app's shared queue are cancelled, so their replies don't reach this test's screens.
 */
public class BackendApp extends QuavafenApplication {

    @Override
    public void onCreate() {
        try {
            System.setProperty("quavafen.server", BackendServer.start());
        } catch (IOException e) {
            // If the server fails to start, creating the application fails, and so does every test
            // that uses it.
            throw new IllegalStateException(e);
        }
        NetQueueFactory.create(this).cancelAll(request -> true);
        super.onCreate();
    }

    /** Runs steps with the app pointed at a loopback server that answers every request with reply's body. */
    public static void withReplies(Supplier<String> reply, ThrowingRunnable steps) throws Throwable {
        // Port 0 takes any free port; the property built below reads the real port back.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", ex -> {
            // reply is called on every request, so the supplier can vary the body between
            // requests. The length is taken in bytes, not chars.
            byte[] body = reply.get().getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bare.start();
        System.setProperty("quavafen.server", "http://127.0.0.1:" + bare.getAddress().getPort());
        try {
            steps.run();
        } finally {
            // This runs even when steps throws. It restores BackendServer's URL rather than any
            // earlier value, so nested calls would not get the outer server back.
            System.setProperty("quavafen.server", BackendServer.url());
            bare.stop(0);
        }
    }
}
