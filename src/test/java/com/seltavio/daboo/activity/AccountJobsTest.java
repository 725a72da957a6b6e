package com.seltavio.daboo.activity;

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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ExpandableListView;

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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs through the app's own screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static String newPhone() {
        return "138" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** A user the server knows, registered the way the register step does it. */
    private static String registered(String password) {
        String phone = newPhone();
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("pwd", password);
        AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiSecureUrl(),
                AndroidHttpHelp.processParamsByJavaInterface(map, "seltavio.user.daboo.register"));
        return phone;
    }

    /** Logs in through the app's login request; true when the server took the password. */
    private static boolean logsIn(String phone, String password) throws InterruptedException {
        Session session = Session.getInstance(app());
        session.logout();
        DabooRequests.login(phone, password, new Handler(Looper.getMainLooper()));
        return waitFor(() -> session.isLogin() && phone.equals(session.getUser().getMobile()));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static LoginActicity loginScreen(String phone, String password) {
        LoginActicity login = Robolectric.buildActivity(LoginActicity.class).setup().get();
        type(login, R.id.et_login_phonenum, phone);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void logInWithPhoneAndPassword() throws InterruptedException {
        String phone = registered("secret1");
        LoginActicity login = loginScreen(phone, "secret1");
        Session session = Session.getInstance(app());
        assertTrue(waitFor(() -> session.isLogin() && login.isFinishing()));
        assertEquals(phone, session.getUser().getMobile());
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
    public void phoneOfWrongFormIsNotSent() {
        loginScreen("12345", "secret1");
        assertEquals(app().getString(R.string.input_phone_number_not_valid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerWithSmsCodeThenProfileStep() throws Exception {
        UserRegisterActivity.currentStep = 1;
        LoginActicity login = Robolectric.buildActivity(LoginActicity.class).setup().get();
        clickText(login, app().getString(R.string.registration));
        Intent next = shadowOf(login).getNextStartedActivity();
        UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class, next).setup().get();
        String phone = newPhone();
        type(reg, R.id.et_reg_phonenum, phone);
        reg.findViewById(R.id.et_resend_button).performClick();
        assertTrue(waitFor(() -> app().getString(R.string.errcode_success).equals(ShadowToast.getTextOfLatestToast())));
        type(reg, R.id.et_reg_code, ServerSession.smsCode(phone));
        type(reg, R.id.et_reg_password, "secret1");
        reg.findViewById(R.id.reg_step1_next_button).performClick();
        assertTrue(waitFor(() -> UserRegisterActivity.currentStep == 2));
        shadowOf(Looper.getMainLooper()).idle();
        RegisterStep3Fragment step3 = (RegisterStep3Fragment) reg.getSupportFragmentManager()
                .findFragmentByTag("RegisterThreeFragment");
        step3.getView().findViewById(R.id.woman_layout).performClick();
        step3.getView().findViewById(R.id.reg_step3_next_button).performClick();
        Session session = Session.getInstance(app());
        assertTrue(waitFor(() -> session.isLogin() && reg.isFinishing()));
        assertEquals(phone, session.getUser().getMobile());
        assertTrue(logsIn(phone, "secret1"));
    }

    @Test
    public void wrongSmsCodeKeepsTheRegistrationAtItsFirstStep() throws Exception {
        UserRegisterActivity.currentStep = 1;
        UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        String phone = newPhone();
        type(reg, R.id.et_reg_phonenum, phone);
        reg.findViewById(R.id.et_resend_button).performClick();
        assertTrue(waitFor(() -> app().getString(R.string.errcode_success).equals(ShadowToast.getTextOfLatestToast())));
        String code = ServerSession.smsCode(phone);
        type(reg, R.id.et_reg_code, code.equals("123456") ? "654321" : "123456");
        type(reg, R.id.et_reg_password, "secret1");
        reg.findViewById(R.id.reg_step1_next_button).performClick();
        assertTrue(waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, UserRegisterActivity.currentStep);
    }

    @Test
    public void registeredPhoneGetsNoSecondAccount() throws InterruptedException {
        UserRegisterActivity.currentStep = 1;
        UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(reg, R.id.et_reg_phonenum, registered("secret1"));
        reg.findViewById(R.id.et_resend_button).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(reg.findViewById(R.id.et_resend_button).isEnabled());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = registered("secret1");
        ResetPasswordActivity.step = 1;
        LoginActicity login = Robolectric.buildActivity(LoginActicity.class).setup().get();
        login.findViewById(R.id.text_annotation).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        type(reset, R.id.et_reg_phonenum, phone);
        reset.findViewById(R.id.et_resend_button).performClick();
        assertTrue(waitFor(() -> app().getString(R.string.input_verify_code).equals(ShadowToast.getTextOfLatestToast())));
        type(reset, R.id.et_reg_code, ServerSession.smsCode(phone));
        reset.findViewById(R.id.reg_step1_next_button).performClick();
        assertTrue(waitFor(() -> ResetPasswordActivity.step == 2));
        shadowOf(Looper.getMainLooper()).idle();
        View step2 = reset.getSupportFragmentManager().findFragmentByTag("ResetPwdTwoFragment").getView();
        ((EditText) step2.findViewById(R.id.et_reg_password)).setText("newpass1");
        step2.findViewById(R.id.reg_step1_next_button).performClick();
        Session session = Session.getInstance(app());
        assertTrue(waitFor(() -> session.isLogin() && reset.isFinishing()));
        assertTrue(logsIn(phone, "newpass1"));
    }

    @Test
    public void changePasswordWithTheOldOne() throws InterruptedException {
        Session session = ServerSession.login();
        String phone = session.getUser().getMobile();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.old_pas, "secret1");
        type(change, R.id.new_pas, "secret2");
        change.findViewById(R.id.complete).performClick();
        assertTrue(waitFor(change::isFinishing));
        assertTrue(logsIn(phone, "secret2"));
    }

    @Test
    public void wrongOldPasswordChangesNothing() throws InterruptedException {
        Session session = ServerSession.login();
        String phone = session.getUser().getMobile();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.old_pas, "secret9");
        type(change, R.id.new_pas, "secret2");
        change.findViewById(R.id.complete).performClick();
        assertTrue(waitFor(() -> "old password is wrong".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(change.isFinishing());
        assertTrue(logsIn(phone, "secret1"));
    }

    @Test
    public void logOutFromTheSettings() throws InterruptedException {
        Session session = ServerSession.login();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session.isLogin());
        assertEquals(null, session.getToKen());
        assertTrue(settings.isFinishing());
    }

    /** Clicks the view showing the given text (title bar views have no id). */
    private static void clickText(Activity a, String text) {
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    @Test
    public void editOwnProfile() throws InterruptedException {
        Session session = ServerSession.login();
        String phone = session.getUser().getMobile();
        InformationEditDisplayActivity edit = Robolectric.buildActivity(InformationEditDisplayActivity.class).setup().get();

        edit.findViewById(R.id.nick_name).performClick();
        Intent nick = shadowOf(edit).getNextStartedActivityForResult().intent;
        EditInfoActivity nickScreen = Robolectric.buildActivity(EditInfoActivity.class, nick).setup().get();
        type(nickScreen, R.id.contentText, "Lin");
        // the title bar's save view
        clickText(nickScreen, app().getString(R.string.wifi_save_config));
        shadowOf(edit).receiveResult(nick, shadowOf(nickScreen).getResultCode(), shadowOf(nickScreen).getResultIntent());
        assertTrue(waitFor(() -> "Lin".equals(session.getUser().getNickName())));

        edit.findViewById(R.id.signature).performClick();
        Intent sig = shadowOf(edit).getNextStartedActivityForResult().intent;
        SetSignatureActivity sigScreen = Robolectric.buildActivity(SetSignatureActivity.class, sig).setup().get();
        type(sigScreen, R.id.signature_et, "hello");
        sigScreen.findViewById(R.id.menu_id_send).performClick();
        shadowOf(edit).receiveResult(sig, shadowOf(sigScreen).getResultCode(), shadowOf(sigScreen).getResultIntent());
        assertTrue(waitFor(() -> "hello".equals(session.getUser().getSignature())));

        edit.findViewById(R.id.location).performClick();
        Intent city = shadowOf(edit).getNextStartedActivityForResult().intent;
        SelectCityActivity cityScreen = Robolectric.buildActivity(SelectCityActivity.class, city).setup().get();
        ExpandableListView list = (ExpandableListView) cityScreen.findViewById(R.id.list);
        list.expandGroup(11);
        new CityChildClickListener(cityScreen).onChildClick(list,
                list.getExpandableListAdapter().getChildView(11, 0, false, null, list), 11, 0, 0);
        shadowOf(edit).receiveResult(city, shadowOf(cityScreen).getResultCode(), shadowOf(cityScreen).getResultIntent());
        assertTrue(waitFor(() -> "浙江 杭州".equals(session.getUser().getCity())));

        edit.findViewById(R.id.birthday).performClick();
        Dialog birth = ShadowDialog.getLatestDialog();
        int baseYear = Calendar.getInstance().get(Calendar.YEAR) - 130;
        ((WheelView) birth.findViewById(R.id.year)).setCurrentItem(1990 - baseYear);
        ((WheelView) birth.findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView) birth.findViewById(R.id.day)).setCurrentItem(19);
        birth.findViewById(R.id.choose_btn).performClick();
        assertTrue(waitFor(() -> "1990-05-20".equals(session.getUser().getBirthday())));

        // what the server kept comes back with the next login
        assertTrue(logsIn(phone, "secret1"));
        User user = session.getUser();
        assertEquals("Lin", user.getNickName());
        assertEquals("hello", user.getSignature());
        assertEquals("浙江 杭州", user.getCity());
        assertEquals("1990-05-20", user.getBirthday());
    }

    @Test
    public void newAvatarFromTheAlbum() throws Exception {
        Session session = ServerSession.login();
        String before = session.getUser().getHeadurl();
        InformationEditDisplayActivity edit = Robolectric.buildActivity(InformationEditDisplayActivity.class).setup().get();
        edit.findViewById(R.id.user_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xiangce).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        // the gallery writes the cropped picture where it was told to
        File photo = new File(((Uri) pick.intent.getParcelableExtra("output")).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> !before.equals(session.getUser().getHeadurl())));
        assertTrue(session.getUser().getHeadurl().endsWith(".png"));
    }
}
