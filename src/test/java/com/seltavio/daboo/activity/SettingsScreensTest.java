/*
 * Starts the settings, notification settings and language screens through Robolectric, taps their
 * rows, and checks three things: which activity each tap starts, which stored setting changes, and
 * which language later screens load their strings in. start runs the full activity lifecycle and
 * then idles the main looper, so work posted during start-up runs before any assertion. The chosen
 * language lives on the GlobalContext application, so a choice made on one screen carries over to
 * screens built afterwards in the same test.
 */
package com.seltavio.daboo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.R;
import com.seltavio.daboo.nearby.NotificationSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings, notification settings and language, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class SettingsScreensTest {

    private static GlobalContext app() {
        return (GlobalContext) RuntimeEnvironment.getApplication();
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The idle that follows
     * runs whatever those callbacks posted to the main looper.
     */
    private static <T extends BaseActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void notificationRowOpensTheNotificationSettings() {
        // With no "tag" extra the activity shows the main settings list.
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
        DrawnViews.tap(settings.findViewById(R.id.notification));
        // getNextStartedActivity removes the intent the tap queued. Notification settings reuse
        // SettingsActivity with the "tag" extra set to "notification".
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("notification", next.getStringExtra("tag"));
    }

    @Test
    public void aboutAndLanguageRowsOpenTheirScreens() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
        DrawnViews.tap(settings.findViewById(R.id.aboutus));
        // Each getNextStartedActivity call removes one queued intent in order, so each assertion
        // sees the intent from the tap just before it.
        assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        DrawnViews.tap(settings.findViewById(R.id.language));
        assertEquals(LanguageSetting.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationSwitchTurnsImNotificationsOff() {
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent(app(), SettingsActivity.class).putExtra("tag", "notification"));
        // Notifications start out allowed. One tap on the switch turns the stored value off, which
        // the static isNotificationAllowed reads back.
        assertTrue(NotificationSettingsFragment.isNotificationAllowed(app()));
        DrawnViews.tap(settings.findViewById(R.id.notification_switch));
        assertFalse(NotificationSettingsFragment.isNotificationAllowed(app()));
    }

    @Test
    public void chosenChineseShowsTheNextScreenInChinese() {
        LanguageSetting language = start(LanguageSetting.class, new Intent(app(), LanguageSetting.class));
        DrawnViews.tap(language.findViewById(R.id.language_chinese));
        // The choice is kept on the application as "chinese", and the language screen finishes
        // itself after the tap.
        assertEquals("chinese", app().getLanguage());
        assertTrue(language.isFinishing());

        SettingsActivity settings = start(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
        // The language row is a compound view whose title TextView carries the platform id
        // android.R.id.title.
        TextView languageRow = (TextView) settings.findViewById(R.id.language).findViewById(android.R.id.title);
        DrawnViews.shown(languageRow);
        assertEquals("语言", languageRow.getText().toString());

        // a guide, a screen outside BaseActivity, keeps the language for itself and the others
        GuideAcitivity guide = Robolectric.buildActivity(GuideAcitivity.class,
                new Intent(app(), GuideAcitivity.class).putExtra("guide_type", "personal data")).setup().get();
        assertEquals("语言", guide.getString(R.string.language_setting));
        // settings was created before the guide and still returns the Chinese string, so creating
        // the guide leaves the app-wide language as it was.
        assertEquals("语言", settings.getString(R.string.language_setting));
    }
}
