/*
 * Runs EditUserInfoActivity and ImprovedUserInfoActivity end to end for a user logged in through
 * ServerSession.login. A child screen that a parent opens for result is built by hand from the
 * intent the parent asked for, and its result code and intent are fed back with receiveResult.
 * Saved data is checked after relogin, so the values come from what the server kept rather than
 * from the in-memory user. Dates are entered through pickDate on the latest DatePickerDialog.
 */
package com.seltavio.daboo.oddjobsgroup;

import static com.seltavio.daboo.activity.DrawnViews.tap;
import static com.seltavio.daboo.activity.DrawnViews.tapRow;
import static com.seltavio.daboo.activity.DrawnViews.tapText;
import static com.seltavio.daboo.activity.DrawnViews.type;
import static com.seltavio.daboo.activity.ServerSession.app;
import static com.seltavio.daboo.activity.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.ServerSession;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.request.DabooRequests;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The two odd-jobs profile screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OddJobsProfileTest {

    /** Logs in again, so the user comes from what the server kept. */
    private static Session relogin(Session session) throws InterruptedException {
        // The phone is read before logout, and the wait also requires the same mobile number, so
        // only a fresh login of this user satisfies it.
        String phone = session.getUser().getMobile();
        session.logout();
        // The login answer is delivered through a Handler on the main looper, and the wait then
        // checks both the login flag and the user's number.
        DabooRequests.login(phone, "secret1", new Handler(Looper.getMainLooper()));
        assertTrue(waitFor(() -> session.isLogin() && phone.equals(session.getUser().getMobile())));
        return session;
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, as Calendar does, so pickDate(1990, 4, 20) means 20
        // May 1990, which the server returns as "1990-05-20".
        picker.updateDate(year, month, day);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void editNicknameIsSavedOnBack() throws InterruptedException {
        Session session = ServerSession.login();
        String phone = session.getUser().getMobile();
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        // The screen has filled in once the nickname field shows the mobile number. Waiting for it
        // keeps the taps below from acting on a screen that is still loading.
        assertTrue(waitFor(() -> phone.contentEquals(edit.nickNameText.getText())));

        tap(edit.findViewById(R.id.odd_jobs_rl_name));
        // The shadow only records the request for a result. The nickname screen is built here from
        // that intent, and its result is handed back with the same intent so the parent matches it
        // to its request.
        Intent nick = shadowOf(edit).getNextStartedActivityForResult().intent;
        EditInfoActivity nickScreen = Robolectric.buildActivity(EditInfoActivity.class, nick).setup().get();
        // pasted line breaks are dropped
        type(nickScreen.findViewById(R.id.contentText), "Lin\n\n");
        // The save button is found by its text, the string resource wifi_save_config.
        tapText(nickScreen, app().getString(R.string.wifi_save_config));
        shadowOf(edit).receiveResult(nick, shadowOf(nickScreen).getResultCode(), shadowOf(nickScreen).getResultIntent());
        // No save button is tapped on the profile screen; the back key is what sends the new
        // nickname.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(waitFor(() -> "Lin".equals(session.getUser().getNickName())));
        // The server must have kept "Lin", and a fresh login shows that.
        assertEquals("Lin", relogin(session).getUser().getNickName());
    }

    @Test
    public void completedFormIsUploaded() throws InterruptedException {
        Session session = ServerSession.login();
        String phone = session.getUser().getMobile();
        ImprovedUserInfoActivity form = Robolectric.buildActivity(ImprovedUserInfoActivity.class).setup().get();
        assertTrue(waitFor(() -> phone.contentEquals(form.nicknameEdit.getText())));

        // Tapping ll_sex_girl is expected to store sex 0, checked after the upload.
        tap(form.findViewById(R.id.ll_sex_girl));
        type(form.nicknameEdit, "Mei");
        tap(form.birthdayEdit);
        pickDate(1990, 4, 20);
        tap(form.regionText);
        Intent region = shadowOf(form).getNextStartedActivityForResult().intent;
        SelfProvinceInfoEdit provinces = Robolectric.buildActivity(SelfProvinceInfoEdit.class, region).setup().get();
        // Row 11 of the province list and row 0 of its city list are expected to give "Zhejiang
        // Hangzhou". Results are handed back innermost first: the city screen's result to the
        // province screen, then the province screen's result to the form, each parent finishing
        // with its child's answer.
        tapRow((ListView) provinces.findViewById(R.id.province_list), 11);
        ShadowActivity.IntentForResult pick = shadowOf(provinces).getNextStartedActivityForResult();
        SelfCityInfoEdit cities = Robolectric.buildActivity(SelfCityInfoEdit.class, pick.intent).setup().get();
        tapRow((ListView) cities.findViewById(R.id.city_list), 0);
        shadowOf(provinces).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        shadowOf(form).receiveResult(region, shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
        // After the submit the form is expected to finish, which the wait below uses as the sign
        // that the upload succeeded.
        tap(form.findViewById(R.id.into_addjobs_but));

        assertTrue(waitFor(form::isFinishing));
        Session saved = relogin(session);
        assertEquals("Mei", saved.getUser().getNickName());
        assertEquals(Integer.valueOf(0), saved.getUser().getSex());
        assertEquals("1990-05-20", saved.getUser().getBirthday());
        assertEquals("Zhejiang Hangzhou", saved.getUser().getCity());
    }

    @Test
    public void futureBirthdayIsRefused() throws InterruptedException {
        ServerSession.login();
        ImprovedUserInfoActivity form = Robolectric.buildActivity(ImprovedUserInfoActivity.class).setup().get();
        tap(form.birthdayEdit);
        // Tomorrow is computed from the clock, so the date is always in the future. Its
        // Calendar.MONTH is already zero-based, as pickDate expects.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // A refused date leaves both the visible text and the form's birthday field empty.
        assertEquals("", form.birthdayEdit.getText().toString());
        assertEquals("", form.birthday);
        // the past day before it is taken
        tap(form.birthdayEdit);
        pickDate(1990, 4, 20);
        // The field shows the picked day as year, month and day followed by six zero digits, not
        // in the dashed form the server returns.
        assertEquals("19900520000000", form.birthdayEdit.getText().toString());
    }
}
