package testsupport;

import com.gardetor.bearbill.QuavafenApplication;
import com.quavafen.backend.BackendServer;
import com.quavafen.base.net.NetQueueFactory;

import java.io.IOException;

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
            throw new IllegalStateException(e);
        }
        NetQueueFactory.create(this).cancelAll(request -> true);
        super.onCreate();
    }
}
