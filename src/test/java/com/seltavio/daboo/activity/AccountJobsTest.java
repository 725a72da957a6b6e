/*
 * Drives login, registration, password reset and change, logout and profile edits through the
 * app's real activities against the HotspotServer. Helpers create users with the server's register
 * method and confirm what the server stored by logging in again through DabooRequests. Sub-screens
 * opened for a result are built from the intent the parent started, and their result is handed
 * back with receiveResult. The static step fields of the register and reset screens are reset
 * before each use, because they survive from one test to the next.
 */
package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.DrawnViews.shown;
import static com.seltavio.daboo.activity.DrawnViews.tap;
import static com.seltavio.daboo.activity.DrawnViews.tapRow;
import static com.seltavio.daboo.activity.DrawnViews.tapText;
import static com.seltavio.daboo.activity.DrawnViews.type;
import static com.seltavio.daboo.activity.ServerSession.app;
import static com.seltavio.daboo.activity.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.nearby.RegisterStep3Fragment;
import com.seltavio.daboo.oddjobsgroup.EditInfoActivity;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.ui.WheelView;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs through the app's own screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static String newPhone() {
        // This builds "138" followed by the last eight digits of nanoTime, zero-padded, for 11
        // digits in all. For example, a remainder of 42 gives "13800000042".
        return "138" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** A user the server knows, registered the way the register step does it. */
    private static String registered(String password) {
        String phone = newPhone();
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("pwd", password);
        // The server's reply is not read. The phone is returned whether or not the registration
        // took.
        AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiSecureUrl(),
                AndroidHttpHelp.processParamsByJavaInterface(map, "seltavio.user.daboo.register"));
        return phone;
    }

    /** Logs in through the app's login request; true when the server took the password. */
    private static boolean logsIn(String phone, String password) throws InterruptedException {
        Session session = Session.getInstance(app());
        // Logging out first means isLogin can only become true through this login. Checking the
        // mobile number as well ensures the session belongs to this phone.
        session.logout();
        DabooRequests.login(phone, password, new Handler(Looper.getMainLooper()));
        return waitFor(() -> session.isLogin() && phone.equals(session.getUser().getMobile()));
    }

    /** The verification code the server sent to the phone, as its SMS. */
    private static String codeSentTo(String phone) throws IOException {
        return ServerSession.smsCode(phone);
    }

    private static LoginActicity loginScreen(String phone, String password) {
        // This returns right after the tap, without waiting, so each test decides what outcome to
        // wait for.
        LoginActicity login = Robolectric.buildActivity(LoginActicity.class).setup().get();
        type(login.findViewById(R.id.et_login_phonenum), phone);
        type(login.findViewById(R.id.et_login_password), password);
        tap(login.findViewById(R.id.login_button));
        return login;
    }

    @Test
    public void logInWithPhoneAndPassword() throws InterruptedException {
        String phone = registered("secret1");
        LoginActicity login = loginScreen(phone, "secret1");
        Session session = Session.getInstance(app());
        assertTrue(waitFor(() -> session.isLogin() && login.isFinishing()));
        assertEquals(phone, session.getUser().getMobile());
        // The login also stores the phone in the session's preferences under "sessionUserName".
        assertEquals(phone, session.getSp().getString("sessionUserName", ""));
    }

    @Test
    public void wrongPasswordIsRefused() throws InterruptedException {
        String phone = registered("secret1");
        LoginActicity login = loginScreen(phone, "secret9");
        assertTrue(waitFor(() -> "wrong phone or password".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(Session.getInstance(app()).isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void phoneOfWrongFormIsNotSent() throws InterruptedException {
        LoginActicity login = loginScreen("12345678", "secret1");
        // The toast is checked without waiting, so the phone-format check runs synchronously and
        // nothing is sent to the server.
        assertEquals(app().getString(R.string.input_phone_number_not_valid), ShadowToast.getTextOfLatestToast());
        // a Hong Kong number has 8 digits: once +852 is chosen, it goes to the server
        tap(login.findViewById(R.id.tv_reg_country));
        // Position 2 of the country dialog is +852, as the next assertion confirms. There the same
        // 8 digits pass the local check, and the server refuses the unregistered number.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_reg_country)).getText().toString());
        tap(login.findViewById(R.id.login_button));
        assertTrue(waitFor(() -> "wrong phone or password".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void registerWithSmsCodeThenProfileStep() throws Exception {
        // currentStep is static and keeps whatever an earlier test left, so it is put back to 1
        // before the screen is built.
        UserRegisterActivity.currentStep = 1;
        LoginActicity login = Robolectric.buildActivity(LoginActicity.class).setup().get();
        tapText(login, app().getString(R.string.registration));
        Intent next = shadowOf(login).getNextStartedActivity();
        UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class, next).setup().get();
        String phone = newPhone();
        type(reg.findViewById(R.id.et_reg_phonenum), phone);
        tap(reg.findViewById(R.id.et_resend_button));
        // The errcode_success toast shows the code request was accepted, and only after that can
        // the server report the code it sent.
        assertTrue(waitFor(() -> app().getString(R.string.errcode_success).equals(ShadowToast.getTextOfLatestToast())));
        type(reg.findViewById(R.id.et_reg_code), codeSentTo(phone));
        type(reg.findViewById(R.id.et_reg_password), "secret1");
        tap(reg.findViewById(R.id.reg_step1_next_button));
        assertTrue(waitFor(() -> UserRegisterActivity.currentStep == 2));
        // Idling lets the fragment change that follows the step switch finish, so the step-three
        // fragment and its view can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View step3 = reg.getSupportFragmentManager().findFragmentByTag("RegisterThreeFragment").getView();
        // Choosing woman is what later comes back from the server as sex 0.
        tap(step3.findViewById(R.id.woman_layout));

        // The year wheel's item 0 is the current year minus 130, so for a current year Y, index
        // 1990 − (Y − 130) selects 1990. Month index 4 and day index 19 are zero-based, giving
        // "1990-05-20".
        tap(step3.findViewById(R.id.tv_reg_date));
        Dialog birth = ShadowDialog.getLatestDialog();
        ((WheelView) shown(birth.findViewById(R.id.year))).setCurrentItem(1990 - (Calendar.getInstance().get(Calendar.YEAR) - 130));
        ((WheelView) birth.findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView) birth.findViewById(R.id.day)).setCurrentItem(19);
        tap(birth.findViewById(R.id.choose_btn));

        tap(step3.findViewById(R.id.et_reg_city));
        // The city screen is built from the very intent the register screen started for a result,
        // and its result is handed back with receiveResult as the system would.
        ShadowActivity.IntentForResult city = shadowOf(reg).getNextStartedActivityForResult();
        SelectCityActivity cityScreen = Robolectric.buildActivity(SelectCityActivity.class, city.intent).setup().get();
        // Beijing, the first province, has one city and is picked at once
        tapRow((ExpandableListView) cityScreen.findViewById(R.id.list), 0);
        shadowOf(reg).receiveResult(city.intent, shadowOf(cityScreen).getResultCode(), shadowOf(cityScreen).getResultIntent());

        tap(step3.findViewById(R.id.reg_step3_next_button));
        Session session = Session.getInstance(app());
        assertTrue(waitFor(() -> session.isLogin() && reg.isFinishing()));
        assertEquals(phone, session.getUser().getMobile());
        // A fresh login reloads the user from the server, so the sex, birthday and city checked
        // next are what the server stored, not only local state.
        assertTrue(logsIn(phone, "secret1"));
        assertEquals(Integer.valueOf(0), session.getUser().getSex());
        assertEquals("1990-05-20", session.getUser().getBirthday());
        assertEquals("北京", session.getUser().getCity());
    }

    @Test
    public void passwordShownUntilTheToggleHidesIt() {
        UserRegisterActivity.currentStep = 1;
        UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        EditText password = (EditText) reg.findViewById(R.id.et_reg_password);
        type(password, "secret1");
        // The password starts out readable. Each tap on the toggle flips it between hidden and
        // shown.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(reg.findViewById(R.id.pwd_visible_text));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(reg.findViewById(R.id.pwd_visible_text));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void serviceAgreementOpensFromTheSignUp() throws Exception {
        // The screen is built while currentStep is 2, and the value is put back to 1 right after,
        // so only this construction sees step 2.
        UserRegisterActivity.currentStep = 2;
        UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        UserRegisterActivity.currentStep = 1;
        // a tap on the middle of the link's first word
        TextView notice = shown((TextView) reg.findViewById(R.id.text_annotation));
        Spanned text = (Spanned) notice.getText();
        // This takes the offset one character into the first clickable span, so the touch lands
        // inside the link's first word.
        int at = text.getSpanStart(text.getSpans(0, text.length(), ClickableSpan.class)[0]) + 1;
        Layout layout = notice.getLayout();
        int line = layout.getLineForOffset(at);
        float x = notice.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        // Text-layout coordinates are shifted by the view's total padding to get view coordinates,
        // and y is the middle of the line holding that offset.
        float y = notice.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A real down-up pair is dispatched because the span reacts to touch events on the text,
        // not to performClick on the view.
        notice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        notice.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent web = shadowOf(reg).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The WebActivity's data is a file URI, and its contents are read as UTF-8 to check which
        // page would be shown.
        String page = new String(Files.readAllBytes(new File(web.getData().getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(page.contains("service agreement"));
    }

    @Test
    public void wrongSmsCodeKeepsTheRegistrationAtItsFirstStep() throws Exception {
        UserRegisterActivity.currentStep = 1;
        UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        String phone = newPhone();
        type(reg.findViewById(R.id.et_reg_phonenum), phone);
        tap(reg.findViewById(R.id.et_resend_button));
        assertTrue(waitFor(() -> app().getString(R.string.errcode_success).equals(ShadowToast.getTextOfLatestToast())));
        String code = codeSentTo(phone);
        // The typed code always differs from the real one: if the real code is 123456, 654321 is
        // typed, otherwise 123456.
        type(reg.findViewById(R.id.et_reg_code), code.equals("123456") ? "654321" : "123456");
        type(reg.findViewById(R.id.et_reg_password), "secret1");
        tap(reg.findViewById(R.id.reg_step1_next_button));
        assertTrue(waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, UserRegisterActivity.currentStep);
    }

    @Test
    public void registeredPhoneGetsNoSecondAccount() throws InterruptedException {
        UserRegisterActivity.currentStep = 1;
        UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(reg.findViewById(R.id.et_reg_phonenum), registered("secret1"));
        tap(reg.findViewById(R.id.et_resend_button));
        // A registered phone makes the code request end in a dialog rather than the success toast.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The button staying enabled shows that no code was sent.
        assertTrue(reg.findViewById(R.id.et_resend_button).isEnabled());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = registered("secret1");
        // ResetPasswordActivity.step is static like currentStep and is reset for the same reason.
        ResetPasswordActivity.step = 1;
        LoginActicity login = Robolectric.buildActivity(LoginActicity.class).setup().get();
        // On the login screen, the view with id text_annotation is the one that opens the password
        // reset.
        tap(login.findViewById(R.id.text_annotation));
        Intent next = shadowOf(login).getNextStartedActivity();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        View step1 = reset.getSupportFragmentManager().findFragmentByTag("ResetPwdOneFragment").getView();
        type(step1.findViewById(R.id.et_reg_phonenum), phone);
        tap(step1.findViewById(R.id.et_resend_button));
        assertTrue(waitFor(() -> app().getString(R.string.input_verify_code).equals(ShadowToast.getTextOfLatestToast())));
        type(step1.findViewById(R.id.et_reg_code), codeSentTo(phone));
        tap(step1.findViewById(R.id.reg_step1_next_button));
        assertTrue(waitFor(() -> ResetPasswordActivity.step == 2));
        shadowOf(Looper.getMainLooper()).idle();
        View step2 = reset.getSupportFragmentManager().findFragmentByTag("ResetPwdTwoFragment").getView();
        type(step2.findViewById(R.id.et_reg_password), "newpass1");
        tap(step2.findViewById(R.id.reg_step1_next_button));
        Session session = Session.getInstance(app());
        // Finishing the reset leaves the session logged in. logsIn then proves the server accepts
        // the new password.
        assertTrue(waitFor(() -> session.isLogin() && reset.isFinishing()));
        assertTrue(logsIn(phone, "newpass1"));
    }

    @Test
    public void changePasswordWithTheOldOne() throws InterruptedException {
        // ServerSession.login gives a user whose password is secret1, which is what the
        // old-password fields and the final logsIn calls rely on.
        Session session = ServerSession.login();
        String phone = session.getUser().getMobile();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change.findViewById(R.id.old_pas), "secret1");
        type(change.findViewById(R.id.new_pas), "secret2");
        tap(change.findViewById(R.id.complete));
        assertTrue(waitFor(change::isFinishing));
        assertTrue(logsIn(phone, "secret2"));
    }

    @Test
    public void wrongOldPasswordChangesNothing() throws InterruptedException {
        Session session = ServerSession.login();
        String phone = session.getUser().getMobile();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change.findViewById(R.id.old_pas), "secret9");
        type(change.findViewById(R.id.new_pas), "secret2");
        tap(change.findViewById(R.id.complete));
        assertTrue(waitFor(() -> "old password is wrong".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(change.isFinishing());
        // The old password still works, so the refused change left the server unchanged.
        assertTrue(logsIn(phone, "secret1"));
    }

    @Test
    public void logOutFromTheSettings() throws InterruptedException {
        Session session = ServerSession.login();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        // Idling runs whatever the logout click posted, before the session, token and finishing
        // state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session.isLogin());
        assertEquals(null, session.getToKen());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void editOwnProfile() throws InterruptedException {
        Session session = ServerSession.login();
        String phone = session.getUser().getMobile();
        InformationEditDisplayActivity edit = Robolectric.buildActivity(InformationEditDisplayActivity.class).setup().get();

        tap(edit.findViewById(R.id.nick_name));
        Intent nick = shadowOf(edit).getNextStartedActivityForResult().intent;
        EditInfoActivity nickScreen = Robolectric.buildActivity(EditInfoActivity.class, nick).setup().get();
        type(nickScreen.findViewById(R.id.contentText), "Lin");
        // the title bar's save view
        tapText(nickScreen, app().getString(R.string.wifi_save_config));
        shadowOf(edit).receiveResult(nick, shadowOf(nickScreen).getResultCode(), shadowOf(nickScreen).getResultIntent());
        assertTrue(waitFor(() -> "Lin".equals(session.getUser().getNickName())));

        tap(edit.findViewById(R.id.sax));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_girl));
        // select_girl maps to sex 0, the same value the registration test expects for woman.
        assertTrue(waitFor(() -> Integer.valueOf(0).equals(session.getUser().getSex())));

        tap(edit.findViewById(R.id.signature));
        Intent sig = shadowOf(edit).getNextStartedActivityForResult().intent;
        SetSignatureActivity sigScreen = Robolectric.buildActivity(SetSignatureActivity.class, sig).setup().get();
        type(sigScreen.findViewById(R.id.signature_et), "hello");
        tap(sigScreen.findViewById(R.id.menu_id_send));
        shadowOf(edit).receiveResult(sig, shadowOf(sigScreen).getResultCode(), shadowOf(sigScreen).getResultIntent());
        assertTrue(waitFor(() -> "hello".equals(session.getUser().getSignature())));

        // the city found by the initials of its name
        tap(edit.findViewById(R.id.location));
        Intent city = shadowOf(edit).getNextStartedActivityForResult().intent;
        SelectCityActivity cityScreen = Robolectric.buildActivity(SelectCityActivity.class, city).setup().get();
        // Typing the initials "hz" filters the list, and the first match must be 杭州.
        type(cityScreen.findViewById(R.id.et_search), "hz");
        ListView found = (ListView) cityScreen.findViewById(R.id.fliter);
        assertTrue(waitFor(() -> found.getCount() > 0 && "杭州".equals(cityScreen.cities.get(0).getCity())));
        tapRow(found, 0);
        shadowOf(edit).receiveResult(city, shadowOf(cityScreen).getResultCode(), shadowOf(cityScreen).getResultIntent());
        // The session stores the province and city joined by a space.
        assertTrue(waitFor(() -> "浙江 杭州".equals(session.getUser().getCity())));

        tap(edit.findViewById(R.id.birthday));
        Dialog birth = ShadowDialog.getLatestDialog();
        int baseYear = Calendar.getInstance().get(Calendar.YEAR) - 130;
        ((WheelView) shown(birth.findViewById(R.id.year))).setCurrentItem(1990 - baseYear);
        ((WheelView) birth.findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView) birth.findViewById(R.id.day)).setCurrentItem(19);
        tap(birth.findViewById(R.id.choose_btn));
        assertTrue(waitFor(() -> "1990-05-20".equals(session.getUser().getBirthday())));

        // what the server kept comes back with the next login
        assertTrue(logsIn(phone, "secret1"));
        User user = session.getUser();
        assertEquals("Lin", user.getNickName());
        assertEquals(Integer.valueOf(0), user.getSex());
        assertEquals("hello", user.getSignature());
        assertEquals("浙江 杭州", user.getCity());
        assertEquals("1990-05-20", user.getBirthday());
    }

    @Test
    public void newAvatarFromTheAlbum() throws Exception {
        Session session = ServerSession.login();
        String before = session.getUser().getHeadurl();
        InformationEditDisplayActivity edit = Robolectric.buildActivity(InformationEditDisplayActivity.class).setup().get();
        tap(edit.findViewById(R.id.user_icon));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.xiangce));
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // Request code 100 is the album pick, and the result below is delivered under the same
        // intent.
        assertEquals(100, pick.requestCode);
        // the gallery writes the cropped picture where it was told to
        File photo = new File(((Uri) pick.intent.getParcelableExtra("output")).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 180×180 PNG stands in for the cropped picture.
            Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, null);
        // The head URL changing, and ending in .png, shows that the upload went through and the
        // session took the server's new URL.
        assertTrue(waitFor(() -> !before.equals(session.getUser().getHeadurl())));
        assertTrue(session.getUser().getHeadurl().endsWith(".png"));
    }
}
