/*
 * Sends intents to MainService and checks the effects on stored data, the upload queue and the
 * fake backend. The start helper builds each intent from a category, an action and one typed
 * extra. It then runs a new service instance through create and start-command. The push test
 * stores a client id and a message, then handles the message and reports the click. The upload
 * test retries and removes queued tasks. The last test checks that intents that do not match are
 * ignored.
 */
package com.quavafen.quavafen;

import static com.gardetor.bearbill.fragment.StepSportsFragmentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.quavafen.account.manager.AccountManager;
import com.quavafen.ad.chuanshanjia.AdManager;
import com.quavafen.backend.BackendServer;
import com.quavafen.push.PushDataManager;
import com.quavafen.push.data.MessageInfo;
import com.quavafen.upload.UploadManager;
import com.quavafen.upload.data.UploadTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BackendServer.reset();
        // Clears the push data singleton so each test builds a fresh one.
        ReflectionHelpers.setStaticField(PushDataManager.class, "instance", null);
    }

    /**
     * The extra's type follows the value: String or Long, otherwise a cast to MessageInfo, which
     * throws for other types; null adds no extra.
     */
    private static void start(String category, String action, String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainService.class).addCategory(category).setAction(action);
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value != null) {
            intent.putExtra(key, (MessageInfo) value);
        }
        Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
    }

    private static boolean eventWith(String text) {
        return BackendServer.received("/statistics/event").stream().anyMatch(r -> r.body.contains(text));
    }

    @Test
    public void pushActionsStoreSubmitHandleAndReportClick() throws Exception {
        // Clears the stored account, requests a new one, and waits for its token before any push
        // action runs.
        AccountManager.getInstance().saveAccount(null, null);
        AdManager.getInstance().requestAccount(new AdManager.AdCallback() {
            @Override
            public void onSuccess(JSONObject o) {
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        await(() -> AccountManager.getInstance().getAccessToken() != null);
        SharedPreferences prefs = app.getSharedPreferences("push_data", Context.MODE_PRIVATE);

        // The client id must be saved under "client_id" in the "push_data" preferences and posted
        // to the backend.
        start("category_push", "action_get_clientid", "key_get_clientid", "cid-42");
        assertEquals("cid-42", prefs.getString("client_id", null));
        await(() -> BackendServer.received("/push/client_id").size() == 1);
        assertEquals("cid-42", BackendServer.received("/push/client_id").get(0).json().optString("clientId"));

        // The message JSON is saved under "message_" plus its id, and is not yet marked as
        // handled.
        start("category_push", "action_get_msg_data", "key_get_msg_data", "{\"messageId\":\"m7\",\"messageType\":3}");
        JSONObject saved = new JSONObject(prefs.getString("message_m7", "{}"));
        assertEquals(3, saved.optInt("messageType"));
        assertFalse(saved.optBoolean("handled"));

        MessageInfo info = new MessageInfo();
        info.setMessageId("m7");
        info.setMessageType(3);
        // Handling marks the message as handled and read, and must post a click plus the
        // push_click and app_wakeup events.
        start("category_push", "action_handle_message", "key_handle_message_info", info);
        saved = new JSONObject(prefs.getString("message_m7", "{}"));
        assertTrue(saved.optBoolean("handled"));
        assertTrue(saved.optBoolean("read"));
        await(() -> BackendServer.received("/push/click").size() == 1 && eventWith("push_click") && eventWith("app_wakeup"));
        assertEquals("m7", BackendServer.received("/push/click").get(0).json().optString("messageId"));
    }

    @Test
    public void uploadRetryResendsTheTaskAndRemoveDropsIt() throws Exception {
        File file = new File(app.getCacheDir(), "upload.bin");
        String url = System.getProperty("quavafen.server") + "/upload/file";
        UploadManager manager = UploadManager.getInstance(app);
        // Both tasks are queued before the file exists, and the file is written afterwards, so a
        // retry sends the file's current contents.
        manager.upload(new UploadTask(5L, url, file.getPath()));
        manager.upload(new UploadTask(6L, url, file.getPath()));
        Files.write(file.toPath(), "steps".getBytes());

        start("category_upload", "action_retry_upload", "key_uploadoptions_id", 5L);
        // Retrying task 5 must upload the file body and then drop the task.
        await(() -> BackendServer.received("/upload/file").size() == 1 && manager.findTask(5L) == null);
        assertEquals("steps", BackendServer.received("/upload/file").get(0).body);

        // After task 6 is removed, retrying it sends nothing, so the upload count stays at one.
        start("category_upload", "action_remove_fail_upload", "key_uploadoptions_id", 6L);
        assertNull(manager.findTask(6L));
        start("category_upload", "action_retry_upload", "key_uploadoptions_id", 6L);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BackendServer.received("/upload/file").size());
    }

    @Test
    public void nullMissingOrUnknownCommandsDoNothing() throws Exception {
        UploadManager manager = UploadManager.getInstance(app);
        // Port 1 on loopback cannot be reached, so task 8 stays queued and shows whether a command
        // removed it.
        manager.upload(new UploadTask(8L, "http://127.0.0.1:1/none", new File(app.getCacheDir(), "none").getPath()));
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // A null intent must be ignored without throwing.
        service.onStartCommand(null, 0, 1);
        // The intents below use a wrong extra key, a wrong category, and unknown upload and push
        // actions; none of them may remove task 8 or store a client id.
        start("category_upload", "action_remove_fail_upload", "other_key", 8L);
        start("category_other", "action_remove_fail_upload", "key_uploadoptions_id", 8L);
        start("category_upload", "action_unknown", "key_uploadoptions_id", 8L);
        start("category_push", "action_unknown", "key_get_clientid", "cid-x");
        assertEquals(8L, manager.findTask(8L).getId());
        assertNull(app.getSharedPreferences("push_data", Context.MODE_PRIVATE).getString("client_id", null));
    }
}
