package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import backend.BackendServer;
import com.u8.control.MutilChannelPackageUtils;
import com.yd.accounttest.MainActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The backend stand-in for tests, started once on the port that ydConfig names, with the test
 * app registered. The SDK's fixed https and http URLs (hosts under .example) are routed to it from
 * the test side: https through a URL stream handler, http through a proxy selector.
 */
public final class Backend {
    /**
     * These fields are static, so one server serves every test in this JVM. The URL handler and
     * proxy selector read port.
     */
    private static BackendServer server;
    private static int port;

    private Backend() {
    }

    public static synchronized BackendServer server() throws IOException {
        if (server == null) {
            // The port comes from the URL_LOGIN entry of ydConfig. That URL must name its port
            // explicitly, since getPort gives -1 when it does not.
            String url = MutilChannelPackageUtils.getConfigInfo(RuntimeEnvironment.getApplication(), "ydConfig", "URL_LOGIN");
            port = URI.create(url).getPort();
            server = new BackendServer(port);
            server.addApp(MainActivity.APP_ID, MainActivity.APP_KEY);
            server.start();
            routeFixedUrls();
        }
        return server;
    }

    private static void routeFixedUrls() {
        try {
            // Only https gets a handler; returning null leaves the default handlers for other
            // protocols. getFile keeps the path and query, so these reach the local server over
            // plain http.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // Set by an earlier sandbox of this JVM; it routes to the same port.
        }
        // The earlier selector is kept so hosts outside .example still go through it.
        final ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getHost() != null && uri.getHost().endsWith(".example")) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
                }
                return direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /** Waits for the activity to start an intent with this action for a result, and returns it. */
    public static ShadowActivity.IntentForResult startedForResult(Activity activity, String action) {
        // A one-element array lets the lambda store what it found.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        await(() -> {
            // Takes the started-for-result intents in order until one has the action. Earlier
            // intents without it are consumed and lost.
            for (ShadowActivity.IntentForResult r; found[0] == null && (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                found[0] = action.equals(r.intent.getAction()) ? r : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Runs the main looper until the condition holds, letting 10 ms of its clock pass per round
     * while background requests post back to it.
     */
    public static void await(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, while the looper's own clock moves 10 ms per round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                // The short real sleep gives background threads time to finish requests and post
                // back.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
