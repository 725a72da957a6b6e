package com.seltavio.daboo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.database.ConfigStore;
import com.seltavio.daboo.entity.Category;
import com.seltavio.daboo.loader.CategoryLoader;
import com.seltavio.daboo.loader.LoadResult;
import com.seltavio.daboo.loader.RecommendLoader;

import hotspot.server.HotspotServer;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's start calls against the stand-in server of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PostStatesServiceTest.ServerApp.class)
public class PostStatesServiceTest {

    /** The app, with the stand-in server started before anything reads the server addresses. */
    public static class ServerApp extends com.seltavio.daboo.StartCommand.App {
        static {
            try {
                HotspotServer.startShared();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static GlobalContext app() {
        return (GlobalContext) RuntimeEnvironment.getApplication();
    }

    private static void startService(String action) {
        Robolectric.buildService(PostStatesService.class,
                new Intent(app(), PostStatesService.class).setAction(action)).create().startCommand(0, 1);
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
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
        assertTrue(app().getRegistrationId().startsWith("R"));
    }

    @Test
    public void configDownloadFillsTheConfigTable() throws Exception {
        startService("com.seltavio.daboo.DOWNLOAD_CONFIGS");
        assertTrue(waitFor(() -> ConfigStore.getInstance().readAllConfigs().containsKey("ispage")));
        assertEquals("300", ConfigStore.getInstance().readAllConfigs().get("interval").getValue());
        assertTrue(ConfigStore.getInstance().readAllConfigs().get("messagedetailpage").getValue()
                .startsWith(System.getProperty("daboo.server")));
    }

    @Test
    public void appCategoriesComeSortedById() {
        LoadResult<List<Category>> result = new CategoryLoader(app(), new Bundle()).load();
        assertEquals(200, result.statusCode);
        assertEquals("1", result.data.get(0).getId());
        assertEquals("Travel", result.data.get(1).getName());
    }

    @Test
    public void recommendedAppsAreFilteredAndPaged() {
        Bundle args = new Bundle();
        args.putString("category", "1");
        args.putString("pageindex", "2");
        args.putString("pagesize", "1");
        LoadResult<?> result = new RecommendLoader(app(), args).load();
        assertEquals(2, result.recordCount);
        assertEquals(1, ((List<?>) result.data).size());
    }
}
