/*
 * Drives the doctor app from the main screen through the patient list and one patient's detail
 * page into her case history, then checks the medical, test and check record screens, the image
 * gallery and report upload against a stub server. Before each test, setUp creates a new server
 * store and logs in the demo doctor, and every test starts from the CaseHistoryActivity that
 * caseHistory() reaches by clicking through the screens. Tests that need particular data edit
 * server.store() before the screens load it. Loading is asynchronous, so each check that depends
 * on loaded data first waits with TestServer.await. The upload tests write image files to the
 * external pictures directory and hand their paths back to the confirm screen as a picker result.
 */
package com.milevan.medex.doctor.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;
import com.milevan.medex.doctor.activity.CaseHistoryActivity;
import com.milevan.medex.doctor.activity.CaseHistoryGalleryActivity;
import com.milevan.medex.doctor.activity.CheckRecordActivity;
import com.milevan.medex.doctor.activity.MainActivity;
import com.milevan.medex.doctor.activity.MedicalRecordActivity;
import com.milevan.medex.doctor.activity.MyPatientActivity;
import com.milevan.medex.doctor.activity.PatientDetailActivity;
import com.milevan.medex.doctor.activity.TestRecordActivity;
import com.milevan.medex.doctor.activity.UploadReportActivity;
import com.milevan.medex.doctor.activity.UploadReportConfirmActivity;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.PicEntitry;
import com.milevan.medex.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaseHistoryTest {
    /**
     * Base64 text of the image bytes used here, decoded with Base64.DEFAULT wherever an image body
     * is needed: served from the stub server's image map in the gallery test and written to disk
     * as picked photos in the upload tests.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /**
     * Set anew in setUp, and its store is edited directly by tests to seed or break data before a
     * screen requests it.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        Ui.loginDemoDoctor();
    }

    /** Main screen, 我的患者, the patient 李华, her case history. */
    private CaseHistoryActivity caseHistory() {
        // setup() runs the full create, start and resume sequence, so the button exists and is
        // clickable before the first Ui.click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.btn_my_patient);
        MyPatientActivity patients = Ui.next(main, MyPatientActivity.class);
        ListView list = patients.findViewById(R.id.lv);
        // The patient list fills from a server response, so the scan below would see zero rows
        // without this wait.
        TestServer.await(() -> list.getCount() > 0);
        // Matching works on the adapter's Patient items rather than on views, so rows need not be
        // laid out; position is passed as both position and id.
        for (int i = 0; i < list.getCount(); i++) {
            if (((Patient) list.getItemAtPosition(i)).getName().equals("李华")) {
                list.performItemClick(null, i, i);
            }
        }
        PatientDetailActivity detail = Ui.next(patients, PatientDetailActivity.class);
        Ui.click(detail, R.id.layout_case_history);
        return Ui.next(detail, CaseHistoryActivity.class);
    }

    /**
     * findViewById searches depth-first, so with a ViewPager as root it returns the first page
     * child that has the id, which is why the record texts checked below belong to the first
     * record.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void medicalRecordsOnePagePerRecord() {
        CaseHistoryActivity history = caseHistory();
        Ui.click(history, R.id.layout_medical_record);
        MedicalRecordActivity records = Ui.next(history, MedicalRecordActivity.class);
        ViewPager pager = records.findViewById(R.id.pager);
        // The pager gets its adapter only after the records arrive, so reading the count earlier
        // would fail.
        TestServer.await(() -> pager.getAdapter() != null);
        // Two records give two pages; page 1's title is its record date, while the field texts
        // below come from the first page found.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2016-03-01", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("记录类型：门诊记录", text(pager, R.id.tv_record_type));
        assertEquals("记录时间：2016-01-12", text(pager, R.id.tv_record_time));
        assertEquals("记录人：张明", text(pager, R.id.tv_record_noter));
        assertTrue(text(pager, R.id.tv_record_content).startsWith("记录内容：头晕两周"));
    }

    /** A cell of a sheet's grid: column 0 holds the value names, then one column per test of that sheet; row 0 is the heading. */
    private static TextView cell(ViewGroup content, int sheet, int column, int row) {
        View sheetView = content.getChildAt(sheet);
        // Names and values live in two containers, so column 1 maps to child 0 of
        // layout_test_values; for example cell(content, 1, 1, 1) is row 1 of the first test on the
        // second sheet.
        ViewGroup col = column == 0 ? (ViewGroup) ((ViewGroup) sheetView.findViewById(R.id.layout_test_name)).getChildAt(0)
                : (ViewGroup) ((ViewGroup) sheetView.findViewById(R.id.layout_test_values)).getChildAt(column - 1);
        // Each row view holds the cell text as tv_test_item and, in the name column, the reference
        // range as tv_test_rv_item beside it.
        return col.getChildAt(row).findViewById(R.id.tv_test_item);
    }

    private static int mark(TextView cell) {
        // Returns 0 when the cell has no background, otherwise the drawable resource it was
        // created from, so callers compare against R.drawable ids and read 0 as an unmarked value.
        return cell.getBackground() == null ? 0 : shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    private static void pickCategory(TestRecordActivity records, int category) {
        // Clicking the toolbar opens a popup whose content is a ListView of categories; the newest
        // popup window is the one just shown.
        records.findViewById(R.id.toolbar).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The list position is the category index, 0 to 3 in the order used by
        // testRecordsByCategoryWithTheirMarks.
        menu.performItemClick(null, category, category);
        // Lets the click handler and the reload it starts run before the caller inspects the
        // content.
        Ui.idle();
    }

    @Test
    public void aRecordWithoutValuesLeavesNoSheetForTheNextCategory() {
        // Strips the "record" field from every test record named 尿常规, so that record fails to
        // parse while the others stay intact.
        for (JsonElement record : server.store().array("testRecords")) {
            if (record.getAsJsonObject().get("thirdName").getAsString().equals("尿常规")) {
                record.getAsJsonObject().remove("record");
            }
        }
        CaseHistoryActivity history = caseHistory();
        Ui.click(history, R.id.layout_test_record);
        TestRecordActivity records = Ui.next(history, TestRecordActivity.class);
        // The parse failure is reported by this toast; waiting for it ensures the first load has
        // finished before the category is switched.
        TestServer.await(() -> "数据异常，解析失败".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup content = records.findViewById(R.id.layout_content);
        // After the switch, exactly one sheet must appear: the broken record must not leave a
        // sheet behind that shows up in the next category.
        pickCategory(records, 1);
        TestServer.await(() -> content.getChildCount() > 0);
        assertEquals("乙肝两对半", cell(content, 0, 0, 0).getText().toString());
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void testRecordsByCategoryWithTheirMarks() {
        CaseHistoryActivity history = caseHistory();
        Ui.click(history, R.id.layout_test_record);
        TestRecordActivity records = Ui.next(history, TestRecordActivity.class);
        ViewGroup content = records.findViewById(R.id.layout_content);
        // Heading of the first sheet expected for each category index, in menu order.
        String[] firstSheets = {"血常规", "乙肝两对半", "基因检测", "肝功能"};
        for (int category = 0; category < 4; category++) {
            pickCategory(records, category);
            String sheet = firstSheets[category];
            // A child count alone could still be the previous category's sheets, so the wait also
            // requires the first heading to match this category.
            TestServer.await(() -> content.getChildCount() > 0 && cell(content, 0, 0, 0).getText().toString().equals(sheet));
        }
        // 肝功能: 谷丙转氨酶 high, 白蛋白 low, 总胆红素 normal; 尿培养: 细菌培养 abnormal
        assertEquals("临床化学检验专业、临床微生物学专业", records.getSupportActionBar().getSubtitle());
        // After the loop, category 3 is shown, so sheet 0 here is the liver-function sheet named
        // in the comment above.
        assertEquals("谷丙转氨酶", cell(content, 0, 0, 1).getText().toString());
        // The parent of a name cell is its row, and that row also carries the reference range
        // text.
        assertEquals("7-40 U/L", ((TextView) ((View) cell(content, 0, 0, 1).getParent()).findViewById(R.id.tv_test_rv_item)).getText().toString());
        assertEquals("68", cell(content, 0, 1, 1).getText().toString());
        assertEquals(R.drawable.ic_test_value_high, mark(cell(content, 0, 1, 1)));
        assertEquals(R.drawable.ic_test_value_low, mark(cell(content, 0, 1, 2)));
        assertEquals(0, mark(cell(content, 0, 1, 3)));
        // Sheet 1, test column 1, row 1: the culture result, which carries the unusual mark rather
        // than high or low.
        assertEquals("大肠埃希菌", cell(content, 1, 1, 1).getText().toString());
        assertEquals(R.drawable.ic_test_value_unusual, mark(cell(content, 1, 1, 1)));
    }

    /** The page of a tab, as the screen's pager makes it when the tab is picked. */
    private static View page(ViewPager pager, int position) {
        // Builds the page for any position inside a separate FrameLayout, so pages the pager has
        // not created itself can still be read; each call makes a new page view.
        return (View) pager.getAdapter().instantiateItem(new FrameLayout(pager.getContext()), position);
    }

    @Test
    public void checkRecordsSortedIntoTabs() {
        CaseHistoryActivity history = caseHistory();
        Ui.click(history, R.id.layout_check_record);
        CheckRecordActivity records = Ui.next(history, CheckRecordActivity.class);
        ViewPager pager = records.findViewById(R.id.pager);
        TestServer.await(() -> pager.getAdapter() != null);
        // The tab strip's first child holds one TextView per tab, in pager order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) records.findViewById(R.id.tabs)).getChildAt(0);
        String[] titles = {"超声波", "核医学", "放射", "内窥镜", "病理", "心电图", "脑电图", "其它"};
        // Expected list rows per tab, index-aligned with titles; the tab title is passed as the
        // assertion message so a failure names the tab.
        int[] counts = {1, 0, 1, 0, 0, 2, 0, 0};
        for (int i = 0; i < 8; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            assertEquals(titles[i], counts[i], ((ListView) page(pager, i).findViewById(R.id.list)).getCount());
        }
        ListView ecg = page(pager, 5).findViewById(R.id.list);
        // Builds row 1 of the 心电图 tab straight from its adapter, the second of that tab's two
        // records.
        View row = ecg.getAdapter().getView(1, null, ecg);
        assertEquals("检查时间：2016-03-01", text(row, R.id.tv_check_time));
        assertEquals("检查部位：心脏", text(row, R.id.tv_check_part));
        assertEquals("检查医院：浙江省人民医院", text(row, R.id.tv_check_hospital));
        assertEquals("检查报告：窦性心律，正常心电图。", text(row, R.id.tv_check_report));
    }

    /** The main looper's clock goes on too: thumbnails are handed on after a short delay. */
    private static void awaitShown(NetworkImageView image) {
        TestServer.await(() -> {
            // Each poll also advances the main looper's clock by 100 ms so delayed posts run; the
            // wait ends once the view has a drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() != null;
        });
    }

    @Test
    public void galleryByTypeWithThumbnails() {
        // Seeds three images for the test patient, two of the first type and one of the last; each
        // gets a new name, the decoded image bytes in the server's image map, and the same URL as
        // both large and middle.
        for (String type : new String[] {"病历记录", "病历记录", "其它记录"}) {
            String name = server.store().newId("img") + ".png";
            server.store().images.put(name, Base64.decode(PNG, Base64.DEFAULT));
            JsonObject image = new JsonObject();
            image.addProperty("patientId", "13900000001");
            image.addProperty("type", type);
            image.addProperty("large", server.baseUrl() + "images/" + name);
            image.addProperty("middle", server.baseUrl() + "images/" + name);
            server.store().array("patientImages").add(image);
        }
        CaseHistoryActivity history = caseHistory();
        shadowOf(history).clickMenuItem(R.id.action_gallery);
        CaseHistoryGalleryActivity gallery = Ui.next(history, CaseHistoryGalleryActivity.class);
        ViewPager pager = gallery.findViewById(R.id.pager);
        TestServer.await(() -> pager.getAdapter() != null);
        // Four type pages; counts {2, 0, 0, 1} show the seeded images grouped by type, with the
        // first and last types holding them.
        assertEquals(4, pager.getAdapter().getCount());
        int[] counts = {2, 0, 0, 1};
        for (int i = 0; i < 4; i++) {
            assertEquals(counts[i], ((GridView) page(pager, i).findViewById(R.id.gv)).getCount());
        }
        // pager.getChildAt(0) is the page the pager created itself, not one built by page(), so
        // its grid has real child views whose images load.
        GridView shown = pager.getChildAt(0).findViewById(R.id.gv);
        NetworkImageView thumbnail = (NetworkImageView) shown.getChildAt(0);
        // The expected name relies on newId("img") having produced img1 for the first image seeded
        // in this fresh store.
        assertEquals(server.baseUrl() + "images/img1.png", thumbnail.getImageURL());
        awaitShown(thumbnail);
    }

    /** From the gallery, upload, 检验记录, two photos picked. */
    private UploadReportConfirmActivity pickTwoPhotos(Activity gallery) throws IOException {
        // Opens upload from the gallery menu, then picks the test-record type, which opens the
        // confirm screen.
        shadowOf(gallery).clickMenuItem(R.id.action_upload);
        UploadReportActivity upload = Ui.next(gallery, UploadReportActivity.class);
        Ui.click(upload, R.id.layout_test_record);
        UploadReportConfirmActivity confirm = Ui.next(upload, UploadReportConfirmActivity.class);
        assertEquals("上传检验记录", confirm.getTitle().toString());
        // The app reads the picked photos from these absolute paths, so the files must exist on
        // disk before the result is delivered.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[] {"report1.png", "report2.png"}) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(PNG, Base64.DEFAULT));
            }
            photos.add(file.getAbsolutePath());
        }
        // The confirm screen has started a photo picker for a result without any further click;
        // the test answers it as the picker would, with the paths under SELECTED_PHOTOS.
        Intent picker = shadowOf(confirm).getNextStartedActivityForResult().intent;
        shadowOf(confirm).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        Ui.idle();
        // One adapter item per returned path, so both photos are in place before the caller goes
        // on.
        assertEquals(2, ((RecyclerView) confirm.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        return confirm;
    }

    private static void submit(UploadReportConfirmActivity confirm) {
        // Submitting first shows a confirmation AlertDialog; its positive button starts the
        // upload.
        Ui.click(confirm, R.id.btn_submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    /** The message of the "上传完成" dialog, once it shows. */
    private static String uploadResult() {
        // The confirmation dialog is also an AlertDialog, so the wait requires a showing dialog
        // whose message starts with 上传完成 before reading it.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message).startsWith("上传完成"));
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    @Test
    public void uploadedReportsShowInTheGalleryUnderTheirType() throws IOException {
        CaseHistoryActivity history = caseHistory();
        shadowOf(history).clickMenuItem(R.id.action_gallery);
        // Built from the started intent with a controller instead of through Ui.next, so the test
        // can later pause and resume the gallery to make it reload.
        ActivityController<CaseHistoryGalleryActivity> gallery = Robolectric.buildActivity(
                CaseHistoryGalleryActivity.class, shadowOf(history).getNextStartedActivity()).setup();
        ViewPager pager = gallery.get().findViewById(R.id.pager);
        TestServer.await(() -> pager.getAdapter() != null);
        // Page 1 is the type the upload goes to; it starts empty so the later count of 1 can only
        // come from the upload.
        assertEquals(0, ((GridView) page(pager, 1).findViewById(R.id.gv)).getCount());

        UploadReportConfirmActivity confirm = pickTwoPhotos(gallery.get());
        // a tap on a photo picks again, and that pick replaces the two
        ((RecyclerView) confirm.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.iv_photo).performClick();
        Intent picker = shadowOf(confirm).getNextStartedActivityForResult().intent;
        // The picker opened by tapping a photo allows up to 9 selections.
        assertEquals(9, picker.getIntExtra("MAX_COUNT", 0));
        ArrayList<String> one = new ArrayList<>(List.of(
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "report2.png").getPath()));
        shadowOf(confirm).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", one));
        Ui.idle();
        submit(confirm);
        // A total of 1 shows that the second pick replaced both earlier photos rather than adding
        // to them.
        assertEquals("上传完成，共1张，成功上传1张，失败0张。", uploadResult());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertTrue(confirm.isFinishing());

        // Pause and resume make the gallery fetch again; the new image then appears on page 1 with
        // a URL under the server's images path.
        gallery.pause().resume();
        TestServer.await(() -> ((GridView) page(pager, 1).findViewById(R.id.gv)).getCount() == 1);
        GridView tests = page(pager, 1).findViewById(R.id.gv);
        assertTrue(((PicEntitry) tests.getItemAtPosition(0)).getMiddle().startsWith(server.baseUrl() + "images/"));
    }

    /** A refused upload leaves the picked photos; the retry sends each photo once. */
    @Test
    public void failedUploadKeepsThePhotosForARetry() throws IOException {
        CaseHistoryActivity history = caseHistory();
        shadowOf(history).clickMenuItem(R.id.action_gallery);
        UploadReportConfirmActivity confirm = pickTwoPhotos(Ui.next(history, CaseHistoryGalleryActivity.class));
        // meanwhile the patient is no longer this doctor's: the server refuses (401)
        JsonArray doctors = server.store().find("patients", "accountId", "13900000001").getAsJsonArray("doctors");
        doctors.remove(0);
        submit(confirm);
        TestServer.await(() -> "上传图片失败：(401)".equals(ShadowToast.getTextOfLatestToast()));
        // A refused upload leaves the confirm screen open with both photos still listed, ready to
        // submit again.
        assertFalse(confirm.isFinishing());
        assertEquals(2, ((RecyclerView) confirm.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Putting the doctor's account id back restores access for the retry.
        doctors.add("13800000000");
        submit(confirm);
        assertEquals("上传完成，共2张，成功上传2张，失败0张。", uploadResult());
        // Exactly two stored images: the refused attempt stored none, and the retry stored each
        // photo once.
        assertEquals(2, server.store().array("patientImages").size());
    }
}
