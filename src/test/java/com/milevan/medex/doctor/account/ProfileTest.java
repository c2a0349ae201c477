/*
 * Drives the profile screens of the two seed doctors. The first test gives the first doctor an
 * avatar stored on the server. It checks the personal center's name, invitation code, auth status
 * and loaded avatar, then that opening the user info screen starts no new Volley queue. The second
 * test logs in as the second doctor, who is not authenticated, and follows the auth gate's dialog
 * into InfoCompletionActivity. It fills the fields, picks a hospital through the province, city
 * and hospital screens, and picks a title from a dialog. After an ID rejected for its length it
 * submits, then reads the result back on the user info screen.
 */
package com.milevan.medex.doctor.account;

import static com.milevan.medex.doctor.Ui.text;
import static com.milevan.medex.doctor.account.Screen.toastIs;
import static com.milevan.medex.doctor.account.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;
import com.milevan.medex.doctor.activity.DoctorAuthActivity;
import com.milevan.medex.doctor.activity.InfoCompletionActivity;
import com.milevan.medex.doctor.activity.MainActivity;
import com.milevan.medex.doctor.activity.PersonalCenterActivity;
import com.milevan.medex.doctor.activity.SelectCityActivity;
import com.milevan.medex.doctor.activity.SelectHospitalActivity;
import com.milevan.medex.doctor.activity.SelectProvinceActivity;
import com.milevan.medex.doctor.activity.UserInfoActivity;
import com.milevan.medex.doctor.model.SortModel;
import com.milevan.medex.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
    }

    /**
     * Waits for the expected name, so the center's other fields have loaded before the caller
     * checks them.
     */
    private static PersonalCenterActivity personalCenter(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.tv_personal_center);
        PersonalCenterActivity center = Ui.next(main, PersonalCenterActivity.class);
        TestServer.await(() -> name.equals(text(center, R.id.tv_name)));
        return center;
    }

    private static UserInfoActivity myInfo(PersonalCenterActivity center) {
        Ui.click(center, R.id.layout_my_info);
        UserInfoActivity info = Ui.next(center, UserInfoActivity.class);
        // The name label gets its prefix only once data has arrived, so the prefix marks the
        // screen as loaded.
        TestServer.await(() -> text(info, R.id.tv_name).startsWith("医生姓名："));
        return info;
    }

    /** Taps the row showing the text in the screen's list. */
    private static void pick(Activity screen, String row) {
        // The lists fill from the server, so the rows are awaited first.
        ListView list = screen.findViewById(R.id.lv);
        TestServer.await(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows match on their toString containing the text, so "浙江" finds a longer province
            // name; the first match wins.
            if (list.getItemAtPosition(i).toString().contains(row)) {
                // No row view is passed; position and id are both the row index.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing row fails the test instead of silently picking nothing.
        throw new AssertionError(row + " not listed");
    }

    /** Passes the result of the finished screen back to the screen that started it. */
    private static void back(Activity from, Activity to) {
        // Only a finished screen has a result to hand back.
        assertTrue(from.isFinishing());
        // The caller's onActivityResult gets the finished screen's start intent, result code and
        // result data, because the test hands the result over itself with receiveResult.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void showsThePersonalCenterAndMyInfo() throws IOException {
        // The avatar bytes go into the server's image map under avatar.png, and the seed doctor's
        // record gets a headPic.large URL pointing at them.
        server.store().images.put("avatar.png", Screen.png(0x336699));
        JsonObject headPic = new JsonObject();
        headPic.addProperty("large", server.baseUrl() + "images/avatar.png");
        server.store().find("doctors", "accountId", "13800000000").add("headPic", headPic);

        Ui.loginDemoDoctor();
        PersonalCenterActivity center = personalCenter("张明");
        assertEquals("我的邀请码：MX8K2Q", text(center, R.id.tv_invitation_code));
        assertEquals("已认证", text(center, R.id.tv_auth_status));
        ImageView avatarImg = center.findViewById(R.id.img_avatar);
        // Loading is done once the avatar's drawable is no longer the one created from the default
        // avatar resource.
        TestServer.await(() -> shadowOf(avatarImg.getDrawable()).getCreatedFromResId()
                != R.drawable.ic_personal_center_default_avatar);

        // Same thread count before and after shows that UserInfoActivity reuses an existing
        // request queue.
        long threads = Ui.volleyThreads();
        UserInfoActivity info = myInfo(center);
        assertEquals(threads, Ui.volleyThreads());
        assertEquals("医生姓名：张明", text(info, R.id.tv_name));
        assertEquals("移动电话：13800000000", text(info, R.id.tv_mobile));
    }

    @Test
    public void completesTheInfoFromTheAuthGate() {
        // The second seed account, shown as 李华, has no auth yet, so its status reads as
        // unauthenticated.
        Ui.login("13800000001", "123456");
        PersonalCenterActivity center = personalCenter("李华");
        TestServer.await(() -> text(center, R.id.tv_auth_status).equals("未认证，点击认证"));
        Ui.click(center, R.id.layout_auth_status);
        DoctorAuthActivity auth = Ui.next(center, DoctorAuthActivity.class);
        // Incomplete profile info makes the auth screen open with this dialog, and confirming it
        // leads to the completion screen.
        assertEquals("您的个人信息不完整，无法进行实名认证操作，请先补全个人信息。", Ui.dialogMessage());
        Ui.confirm();
        InfoCompletionActivity completion = Ui.next(auth, InfoCompletionActivity.class);

        type(completion, R.id.tv_name, "李华");
        // 17 digits, one short; this is the ID that the first submit rejects.
        type(completion, R.id.tv_id, "33010619900101123");
        type(completion, R.id.tv_department, "心内科");
        type(completion, R.id.tv_departPhone, "0571-85893001");
        type(completion, R.id.tv_specialties, "心律失常");
        // Clicked directly without idling; Ui.next idles once it has checked the started screen.
        completion.findViewById(R.id.tv_hospital).performClick();
        SelectProvinceActivity province = Ui.next(completion, SelectProvinceActivity.class);
        pick(province, "浙江");
        SelectCityActivity city = Ui.next(province, SelectCityActivity.class);
        pick(city, "杭州");
        SelectHospitalActivity hospital = Ui.next(city, SelectHospitalActivity.class);
        ListView hospitals = hospital.findViewById(R.id.lv);
        // The city's hospital list has four entries once loaded.
        TestServer.await(() -> hospitals.getCount() == 4);
        // The last of the four rows carries letter Z, consistent with a list sorted by letter.
        assertEquals("Z", ((SortModel) hospitals.getItemAtPosition(3)).getSortLetters());
        hospitals.performItemClick(null, 3, 3);
        // Results pass back innermost first: each screen must have finished on its inner screen's
        // result before its own can be handed on.
        back(hospital, city);
        back(city, province);
        back(province, completion);
        // The hospital picked three screens away shows up on the completion screen.
        assertEquals("浙江省人民医院", text(completion, R.id.tv_hospital));

        completion.findViewById(R.id.tv_title).performClick();
        AlertDialog titles = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second title, index 1, then confirms; Ui.idle runs what the dialog queued
        // before the label is read.
        titles.getListView().performItemClick(null, 1, 1);
        titles.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals("主治医师", text(completion, R.id.tv_title));

        shadowOf(completion).clickMenuItem(R.id.action_submit);
        // The 17-digit ID is refused with a toast before anything is saved.
        assertTrue(toastIs("身份证号码格式不正确"));
        // 18 digits, which passes the check.
        type(completion, R.id.tv_id, "330106199001011234");
        shadowOf(completion).clickMenuItem(R.id.action_submit);
        TestServer.await(completion::isFinishing);
        assertTrue(toastIs("修改成功！"));

        // The personal center is still open, so its info screen is opened again to read the saved
        // profile.
        UserInfoActivity info = myInfo(center);
        assertEquals("医生姓名：李华", text(info, R.id.tv_name));
        assertEquals("所属医院：浙江省人民医院", text(info, R.id.tv_hospital));
        assertEquals("职称：主治医师", text(info, R.id.tv_doctor_title));
    }
}
