/*
 * Checks the calls the app makes at start against HotspotServer. PostStatesService is started with
 * an action string, and the test waits for the effect on GlobalContext, ConfigStore or the
 * server's store. CategoryLoader and RecommendLoader are called synchronously with Bundle
 * arguments. waitFor drains the main looper between sleeps so callbacks posted there run.
 * nextStarted digs the service starts the app asked for out of the shadow application's queue.
 */
package com.seltavio.daboo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.database.ConfigStore;
import com.seltavio.daboo.entity.Category;
import com.seltavio.daboo.loader.CategoryLoader;
import com.seltavio.daboo.loader.LoadResult;
import com.seltavio.daboo.loader.RecommendLoader;

import com.alibaba.fastjson.JSONObject;

import hotspot.server.HotspotServer;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The app's start calls against the stand-in server of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class PostStatesServiceTest {

    private static GlobalContext app() {
        return (GlobalContext) RuntimeEnvironment.getApplication();
    }

    private static void startService(String action) {
        // Robolectric only records startService, so the test builds the service itself with the
        // action intent and runs onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(PostStatesService.class,
                new Intent(app(), PostStatesService.class).setAction(action)).create().startCommand(0, 1);
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 50 ms, about fifteen seconds. The looper is idled before each check,
        // so a condition met by a posted callback is seen without an extra sleep. It returns false
        // on timeout and the callers wrap it in assertTrue.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void registrationKeepsTheIdTheServerGives() throws Exception {
        startService("com.seltavio.daboo.INIT_REGISTRATION_ID");
        assertTrue(waitFor(() -> app().getRegistrationId() != null));
        // The server's registration ids begin with "R", so this shows the id came from the server.
        assertTrue(app().getRegistrationId().startsWith("R"));
    }

    @Test
    public void configDownloadFillsTheConfigTable() throws Exception {
        startService("com.seltavio.daboo.DOWNLOAD_CONFIGS");
        assertTrue(waitFor(() -> ConfigStore.getInstance().readAllConfigs().containsKey("ispage")));
        // Config values are kept as strings, and the message detail link must begin with the
        // daboo.server property, the base URL of the server this run talks to.
        assertEquals("300", ConfigStore.getInstance().readAllConfigs().get("interval").getValue());
        assertTrue(ConfigStore.getInstance().readAllConfigs().get("messagedetailpage").getValue()
                .startsWith(System.getProperty("daboo.server")));
    }

    @Test
    public void appCategoriesComeSortedById() {
        // load() is called directly, on the test thread, without a LoaderManager.
        LoadResult<List<Category>> result = new CategoryLoader(app(), new Bundle()).load();
        assertEquals(200, result.statusCode);
        assertEquals("1", result.data.get(0).getId());
        assertEquals("Travel", result.data.get(1).getName());
    }

    @Test
    public void recommendedAppsAreFilteredAndPaged() {
        Bundle args = new Bundle();
        args.putString("category", "1");
        // Category 1 with page 2 of size 1: recordCount reports all 2 matching records, while data
        // holds only the single row of that page.
        args.putString("pageindex", "2");
        args.putString("pagesize", "1");
        LoadResult<?> result = new RecommendLoader(app(), args).load();
        assertEquals(2, result.recordCount);
        assertEquals(1, ((List<?>) result.data).size());
    }

    @Test
    public void registrationPingsAndTheExitEndsThePings() throws Exception {
        startService("com.seltavio.daboo.INIT_REGISTRATION_ID");
        // a registration asks for the first ping itself (GlobalContext.sendServiceAction)
        Intent ping = nextStarted("com.seltavio.daboo.PING");
        // The ping intent the app queued is run through a fresh controller, since nothing starts
        // services on its own here.
        ServiceController<PostStatesService> controller =
                Robolectric.buildService(PostStatesService.class, ping).create().startCommand(0, 1);
        // The device record is looked up in the server's store by the registration id the app
        // kept, and its "pings" count is read inside the wait.
        JSONObject device = HotspotServer.startShared().store().device(app().getRegistrationId());
        assertTrue(waitFor(() -> device.getIntValue("pings") == 1));

        // sendServiceAction(8) is expected to queue the EXIT action. It is delivered to the same
        // service instance with startId 2, so the service's stopSelf can be checked on that
        // instance.
        app().sendServiceAction(8);
        controller.withIntent(nextStarted("com.seltavio.daboo.EXIT")).startCommand(0, 2);
        assertTrue(waitFor(() -> device.getBooleanValue("exited")));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    /** The next service start the app asked for with that action, skipping the others. */
    private static Intent nextStarted(String action) throws InterruptedException {
        Intent[] found = new Intent[1];
        assertTrue(waitFor(() -> {
            // Drains the started-service queue until a matching action turns up or the queue is
            // empty. Intents that do not match are consumed and lost, so a later call sees only
            // later starts.
            for (Intent i; found[0] == null && (i = shadowOf(app()).getNextStartedService()) != null; ) {
                found[0] = action.equals(i.getAction()) ? i : null;
            }
            return found[0] != null;
        }));
        return found[0];
    }
}
