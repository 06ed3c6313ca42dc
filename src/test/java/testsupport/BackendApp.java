package testsupport;

import com.gardetor.bearbill.QuavafenApplication;
import com.quavafen.backend.BackendServer;

import java.io.IOException;

/**
 * The app as every test runs it (robolectric.properties): the backend replacement is started on
 * loopback and the app pointed at it before QuavafenApplication.onCreate runs.
 */
public class BackendApp extends QuavafenApplication {

    @Override
    public void onCreate() {
        try {
            System.setProperty("quavafen.server", BackendServer.start());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
