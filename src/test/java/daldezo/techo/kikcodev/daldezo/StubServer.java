package daldezo.techo.kikcodev.daldezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

import daldezo.techo.kikcodev.daldezo.Helper.Helper;

/** Starts stubs/server.py at Helper's address once for the test run, and waits for the app's AsyncTasks. */
final class StubServer {

    static void start() throws Exception {
        int port = URI.create(Helper.URL_SERVER).getPort();
        if (isUp(port)) return;
        Process server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !isUp(port); i++) Thread.sleep(100);
        assertTrue("stub server did not start", isUp(port));
    }

    private static boolean isUp(int port) {
        try (Socket ignored = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (AsyncTasks work on real background threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
