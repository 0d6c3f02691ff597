/*
 * Drives the school features' screens against the test server. It covers leave and notice review,
 * moment review, attendance by class and date, homework listing, publishing, detail and rating,
 * the live camera list and player, the contacts tree, recovery of paged lists after a failure, and
 * records sent without pictures. Each test launches a screen and acts through the private click
 * and pick helpers, all of which finish with idle(). It reads list content through rows, which
 * lays the RecyclerView out, and then checks server state through the repository. The @Before logs
 * in as a teacher, keeps the repository and grants storage and camera permissions, so every test
 * starts signed in.
 */
package com.syvilix.flyelephantteacher;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.syvilix.flyelephant.scholl.adapter.ImageAdapter;
import com.syvilix.flyelephantteacher.api.AutoConfigDataRepository;
import com.syvilix.flyelephantteacher.main.entity.BaseRes;
import com.syvilix.flyelephantteacher.main.entity.PhtotEntity;
import com.syvilix.flyelephantteacher.moment.entity.MomentListEntity;
import com.syvilix.flyelephantteacher.scholl.AttendanceActivity;
import com.syvilix.flyelephantteacher.scholl.AttendanceListActivity;
import com.syvilix.flyelephantteacher.scholl.ContactListActivity;
import com.syvilix.flyelephantteacher.scholl.HomeWorkActivity;
import com.syvilix.flyelephantteacher.scholl.HomeWorkDetailActivity;
import com.syvilix.flyelephantteacher.scholl.HomeWorkListActivity;
import com.syvilix.flyelephantteacher.scholl.LiveVideoActivity;
import com.syvilix.flyelephantteacher.scholl.MessageListActivity;
import com.syvilix.flyelephantteacher.scholl.MsgMomentFragment;
import com.syvilix.flyelephantteacher.scholl.MsgWorkFragment;
import com.syvilix.flyelephantteacher.scholl.PlayVideoActivity;
import com.syvilix.flyelephantteacher.scholl.PublishHomeWorkActivity;
import com.syvilix.flyelephantteacher.scholl.entity.HomeWorkDetailEntity;
import com.syvilix.flyelephantteacher.scholl.entity.HomeWorkEntity;
import com.syvilix.flyelephantteacher.scholl.entity.MomentMsgEntity;
import com.syvilix.flyelephantteacher.scholl.entity.WorkDetailEntity;
import com.syvilix.flyelephantteacher.scholl.entity.WorkMsgDetailEntity;
import com.syvilix.flyelephantteacher.scholl.entity.WorkMsgEntity;
import com.ezvizuikit.open.EZUIPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall 360dp-wide screen matches the width that rows falls back to, and leaves room for long
 * lists to lay out every row.
 */
@Config(qualifiers = "w360dp-h3000dp")
public class SchoolJobsTest extends AppTestBase {
    private AutoConfigDataRepository repo;

    @Before
    public void login() {
        loginAsTeacher();
        repo = MyApplication.getAutoConfigDataSource();
        // Granted up front so screens that check these permissions find them already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Leave/notice tab: open a leave, reject it (an empty reason is refused), acknowledge a notice. */
    @Test
    public void workMessagesRejectLeaveAndAcknowledgeNotice() {
        MessageListActivity a = launch(MessageListActivity.class);
        RecyclerView rv = fragment(a, MsgWorkFragment.class).requireView().findViewById(R.id.recycler);
        waitUntil("messages", () -> rows(rv).contains("赵可可家长的提醒"));
        // Tapping a row's title folds its detail open or shut.
        click(row(rv, "李小明的请假申请"), R.id.li_title);
        waitUntil("leave detail", () -> texts(row(rv, "李小明的请假申请")).containsAll(
                Arrays.asList("申请人:李强", "类型:  病假", "孩子发烧，请假两天", "驳回", "通过")));
        reasonBoxClosesOnReopen(rv, "李小明的请假申请");
        // btn1 opens the reason box. btn2 with the box still empty is refused with a toast, and
        // the leave stays at status 1.
        click(row(rv, "李小明的请假申请"), R.id.btn1);
        click(row(rv, "李小明的请假申请"), R.id.btn2);
        assertEquals("请输入驳回理由", latestToast());
        assertEquals(1, workStatus(1));
        ((EditText) row(rv, "李小明的请假申请").findViewById(R.id.et_reason)).setText("请先电话联系老师");
        click(row(rv, "李小明的请假申请"), R.id.btn2);
        waitUntil("rejected", () -> texts(row(rv, "李小明的请假申请")).contains("已驳回"));
        // A rejection moves the leave to status 3 and stores the typed reason as its refusal.
        assertEquals(3, workStatus(1));
        assertEquals("请先电话联系老师", AppTestBase.<BaseRes<WorkMsgDetailEntity>>call(repo.getWorkAuditDetail(1)).getData().getRefuse());

        click(row(rv, "赵可可家长的提醒"), R.id.li_title);
        waitUntil("notice detail", () -> texts(row(rv, "赵可可家长的提醒")).contains("知道了"));
        assertTrue(texts(row(rv, "赵可可家长的提醒")).contains("提醒内容:今天由奶奶来接孩子"));
        click(row(rv, "赵可可家长的提醒"), R.id.btn_ikonw);
        waitUntil("acknowledged", () -> texts(row(rv, "赵可可家长的提醒")).contains("已处理"));
        // Acknowledging the notice moves it to status 2.
        assertEquals(2, workStatus(4));
    }

    /** Moments-review tab: open a moment, preview its photo, pass it; open a video one, play it, reject it. */
    @Test
    public void momentReviewPassPhotosRejectVideo() {
        MessageListActivity a = launch(MessageListActivity.class);
        // Switches to the moment-review tab so its fragment is created before it is looked up.
        click(a.getWindow().getDecorView(), R.id.tv_momentmsg);
        RecyclerView rv = fragment(a, MsgMomentFragment.class).requireView().findViewById(R.id.recycler);
        waitUntil("moments to review", () -> rows(rv).contains("周建发布了一条动态"));
        click(row(rv, "赵刚发布了一条动态"), R.id.li_title);
        waitUntil("moment detail", () -> texts(row(rv, "赵刚发布了一条动态")).contains("我们的亲子手工作品"));
        // photo_layout's first child is the grid. Its first cell opens the photo library's preview
        // on the moment's first image.
        ViewGroup grid = (ViewGroup) ((ViewGroup) row(rv, "赵刚发布了一条动态").findViewById(R.id.photo_layout)).getChildAt(0);
        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals("cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity", preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayListExtra("EXTRA_PREVIEW_PHOTOS").get(0).endsWith("moment/4-1.png"));
        reasonBoxClosesOnReopen(rv, "赵刚发布了一条动态");
        // The reason box was closed by the refold, so btn2 passes the moment, and the moment then
        // appears in the public feed.
        click(row(rv, "赵刚发布了一条动态"), R.id.btn2);
        waitUntil("passed", () -> texts(row(rv, "赵刚发布了一条动态")).contains("已通过"));
        BaseRes<MomentListEntity> feed = call(repo.getMoments(1, 10));
        assertTrue(feed.getData().getRecords().stream().anyMatch(m -> "我们的亲子手工作品".equals(m.getContent())));

        click(row(rv, "周建发布了一条动态"), R.id.li_title);
        waitUntil("video moment", () -> texts(row(rv, "周建发布了一条动态")).contains("发表人:  周建"));
        click(row(rv, "周建发布了一条动态"), R.id.rl_video);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals("com.syvilix.flyelephantteacher.main.camera.SimplePlayer", play.getComponent().getClassName());
        assertTrue(play.getStringExtra("url").endsWith("moment/3.mp4"));
        // Rejecting a moment needs a reason too. The audit record ends at status 3, the same code
        // as a rejected leave.
        click(row(rv, "周建发布了一条动态"), R.id.btn1);
        ((EditText) row(rv, "周建发布了一条动态").findViewById(R.id.et_reason)).setText("视频与班级无关");
        click(row(rv, "周建发布了一条动态"), R.id.btn2);
        waitUntil("rejected", () -> texts(row(rv, "周建发布了一条动态")).contains("已驳回"));
        BaseRes<MomentMsgEntity> audits = call(repo.getMomentAudit(1, 10));
        assertTrue(audits.getData().getRecords().stream().anyMatch(m -> m.getId() == 3 && m.getStatus() == 3));
    }

    /** Attendance list: today's rows of the first class, another class from the popup, another day from the dialog, open a student. */
    @Test
    public void attendanceListByClassAndDate() {
        AttendanceListActivity a = launch(AttendanceListActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler);
        // The date label starts on today in yyyy-MM-dd, the same form day() builds.
        assertEquals(day(0), ((TextView) a.findViewById(R.id.tv_seldate)).getText().toString());
        waitUntil("today's rows", () -> rows(rv).contains("孙乐乐"));
        // A student with a record lists name, status and time. One with no record shows only the
        // two not-yet labels.
        assertEquals(Arrays.asList("李小明", "已签到", "08:05:12", "未签退"), texts(row(rv, "李小明")));
        assertEquals(Arrays.asList("孙乐乐", "未签到", "未签退"), texts(row(rv, "孙乐乐")));
        click(a.getWindow().getDecorView(), R.id.tv_selclass);
        // Popup row 1 is the second class, whose label then replaces the first.
        pickPopupRow(1);
        waitUntil("class 2 rows", () -> rows(rv).contains("吴朵朵"));
        assertEquals("中二班", ((TextView) a.findViewById(R.id.tv_selclass)).getText().toString());
        click(a.getWindow().getDecorView(), R.id.tv_seldate);
        pickDate(day(-1));
        waitUntil("yesterday's rows", () -> rows(rv).contains("17:10:02"));
        assertEquals(Arrays.asList("周天天", "未签到", "未签退"), texts(row(rv, "周天天")));
        row(rv, "吴朵朵").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AttendanceActivity.class.getName(), next.getComponent().getClassName());
        // Opening a student passes its id and the currently chosen day, not today.
        assertEquals(202, next.getIntExtra("id", 0));
        assertEquals(day(-1), next.getStringExtra("date"));
    }

    /** One student's attendance of a day: times, temperature, parents, the check-in photo, another day from the dialog. */
    @Test
    public void studentAttendanceOfADay() {
        // The helper has already checked the name and the start time.
        AttendanceActivity a = attendance(101, day(-1));
        assertEquals("签退时间: 17:05:30", text(a, R.id.tv_endtime));
        assertEquals("今日体温 36.6°C", text(a, R.id.tv_temp));
        assertTrue(rows(a.findViewById(R.id.recycler)).containsAll(Arrays.asList("李强", " (爸爸)", "13900000101", "陈芳", " (妈妈)")));
        click(a.getWindow().getDecorView(), R.id.iv_start);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertTrue(preview.getStringArrayListExtra("EXTRA_PREVIEW_PHOTOS").get(0).endsWith("clockin/101-b.png"));
        click(a.getWindow().getDecorView(), R.id.tv_date);
        // Two days back has no record, so both times fall back to their not-checked labels.
        pickDate(day(-2));
        waitUntil("no record that day", () -> "未签到".equals(text(a, R.id.tv_starttime)));
        assertEquals("未签退", text(a, R.id.tv_endtime));
        assertEquals(day(-2), text(a, R.id.tv_date));
    }

    /** The day arrows move one day back and forth, and the next-day arrow stops at today. */
    @Test
    public void attendanceNextDayArrowStopsAtToday() {
        AttendanceActivity a = attendance(101, day(-1));
        click(a.getWindow().getDecorView(), R.id.iv_nest);
        waitUntil("today's record", () -> "签到时间: 08:05:12".equals(text(a, R.id.tv_starttime)));
        assertEquals(day(0), text(a, R.id.tv_date));
        // A second tap on next-day while on today leaves the date unchanged.
        click(a.getWindow().getDecorView(), R.id.iv_nest);
        assertEquals(day(0), text(a, R.id.tv_date));
        click(a.getWindow().getDecorView(), R.id.iv_last);
        waitUntil("yesterday's record", () -> "签到时间: 08:01:00".equals(text(a, R.id.tv_starttime)));
        click(a.getWindow().getDecorView(), R.id.iv_last);
        waitUntil("two days back", () -> "未签到".equals(text(a, R.id.tv_starttime)));
        assertEquals(day(-2), text(a, R.id.tv_date));
    }

    /** Homework list from the server; a row opens its detail; "add" picks photos and opens the publish screen. */
    @Test
    public void homeworkListOpenAndAdd() {
        HomeWorkActivity a = launch(HomeWorkActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler);
        int total = AppTestBase.<BaseRes<HomeWorkEntity>>call(repo.getHomeWorks(1, 10)).getData().getTotal();
        // The adapter count equals the server total from a single 10-record page, so this expects
        // at most 10 homeworks.
        waitUntil("homework rows", () -> rv.getAdapter().getItemCount() == total);
        assertTrue(texts(row(rv, "用彩纸折一只小船")).containsAll(Arrays.asList("已交：1", "未交：1")));
        // A zero submitted count must not be shown as a label.
        assertFalse(texts(row(rv, "和家人一起种一颗小豆子，观察它发芽")).contains("已交：0"));
        row(rv, "读绘本《小熊过河》，讲给家长听").performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeWorkListActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("workId", 0));

        click(a.getWindow().getDecorView(), R.id.tvadd);
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), "从相册选择");
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals("cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity", picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg"));
        // The picker result is built by hand with the library's EXTRA_SELECTED_PHOTOS key. The
        // paths go to the publish screen unchanged.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", picked));
        Intent publish = shadowOf(a).getNextStartedActivity();
        assertEquals(PublishHomeWorkActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(picked, publish.getStringArrayListExtra("photos"));
    }

    /** Publish homework with a photo to two classes, online; no class or no text is refused first. */
    @Test
    public void publishHomeworkToClasses() throws Exception {
        File photo = File.createTempFile("homework", ".png");
        // A PNG signature followed by arbitrary bytes. The file only has to round-trip through
        // upload and download.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        Files.write(photo.toPath(), bytes);
        Bundle extras = new Bundle();
        extras.putStringArrayList("photos", new ArrayList<>(Arrays.asList(photo.getPath())));
        PublishHomeWorkActivity a = launch(PublishHomeWorkActivity.class, extras);
        View root = a.getWindow().getDecorView();
        EditText content = a.findViewById(R.id.et_workcontent);
        content.setText("画一幅春天的画");
        click(root, R.id.tv_right);
        assertEquals("请选择要发布的班级", latestToast());
        RecyclerView classes = a.findViewById(R.id.recycler_class);
        // Each pass taps the add-class row and picks popup row i, which adds the first and then
        // the second class.
        for (int i = 0; i < 2; i++) {
            clickText(row(classes, "+  选择班级"), "+  选择班级");
            pickPopupRow(i);
        }
        assertTrue(rows(classes).containsAll(Arrays.asList("大一班", "中二班")));
        // Whitespace-only content is refused the same way as empty content.
        content.setText("  ");
        click(root, R.id.tv_right);
        assertEquals("作业内容不能为空", latestToast());
        content.setText("画一幅春天的画");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        click(root, R.id.tv_right);
        waitUntil("published", () -> "发布成功".equals(latestToast()));
        assertTrue(a.isFinishing());
        HomeWorkEntity.RecordsBean hw = AppTestBase.<BaseRes<HomeWorkEntity>>call(repo.getHomeWorks(1, 10)).getData().getRecords().stream()
                .filter(h -> "画一幅春天的画".equals(h.getWorkContent())).findFirst().get();
        assertEquals(Integer.valueOf(1), hw.getOnline());
        assertEquals(5, hw.getUnfinishedCount());
        // pictures is a JSON array holding one URL. Stripping brackets and quotes leaves a plain
        // URL, which must point at the test server and serve the original bytes.
        String url = hw.getPictures().replaceAll("[\\[\\]\"]", "");
        assertTrue(url.startsWith(server.url()));
        assertArrayEquals(bytes, okio.Okio.buffer(okio.Okio.source(new URL(url).openStream())).readByteArray());
    }

    /** Homework detail: counts, the submitted and not-submitted students, a submitted one opens its work. */
    @Test
    public void homeworkDetailSubmittedAndNot() {
        Bundle extras = new Bundle();
        extras.putInt("workId", 1);
        HomeWorkListActivity a = launch(HomeWorkListActivity.class, extras);
        waitUntil("detail", () -> "读绘本《小熊过河》，讲给家长听".equals(text(a, R.id.tv_content)));
        assertEquals("已交:  2", text(a, R.id.tv_submited));
        assertEquals("未交:  1", text(a, R.id.tv_unsubmited));
        // After tapping both tabs, the submitted list stays visible and recycler1 lists only the
        // student who has not submitted.
        click(a.getWindow().getDecorView(), R.id.li_commited);
        click(a.getWindow().getDecorView(), R.id.li_uncomit);
        RecyclerView done = a.findViewById(R.id.recycler);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertTrue(texts(row(done, "李小明")).contains("已评"));
        assertTrue(texts(row(done, "赵可可")).contains("去评价"));
        assertEquals(Arrays.asList("孙乐乐"), rows(a.findViewById(R.id.recycler1)));
        row(done, "赵可可").performClick();
        Intent work = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeWorkDetailActivity.class.getName(), work.getComponent().getClassName());
        // Opening a submitted student's row passes that submission's fid.
        assertEquals(1002, work.getIntExtra("fid", 0));
    }

    /** Rate a submitted homework with stars and a comment; the server holds it and the work then shows it read-only. */
    @Test
    public void rateSubmittedHomework() {
        HomeWorkDetailActivity a = homeworkDetail(3001);
        waitUntil("submitted work", () -> "作业内容:  天天折了两只小船".equals(text(a, R.id.tv_workcontent)));
        // li_co's second child holds the star views. Tapping index 3, the fourth star, gives a
        // rating of 4.
        LinearLayout stars = (LinearLayout) ((LinearLayout) a.findViewById(R.id.li_co)).getChildAt(1);
        stars.getChildAt(3).performClick();
        ((EditText) a.findViewById(R.id.et_conetnt)).setText("折得很整齐");
        click(a.getWindow().getDecorView(), R.id.btn_publish);
        waitUntil("rated", () -> "评价成功".equals(latestToast()));
        assertTrue(a.isFinishing());
        WorkDetailEntity held = AppTestBase.<BaseRes<WorkDetailEntity>>call(repo.getWorkDetail(3001)).getData();
        assertEquals(Integer.valueOf(4), held.getStar());
        assertEquals("折得很整齐", held.getEvaluation());

        HomeWorkDetailActivity again = homeworkDetail(3001);
        waitUntil("read-only rating", () -> "评价内容:  折得很整齐".equals(text(again, R.id.tv_comment)));
        // Once rated, the screen hides the publish button and the input and shows the comment as
        // text.
        assertEquals(View.GONE, again.findViewById(R.id.btn_publish).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.li_et).getVisibility());
    }

    /** Live cameras list; a tap gets a live token and opens the player, which plays on the EZVIZ stand-in. */
    @Test
    public void liveCameraPlays() {
        LiveVideoActivity a = launch(LiveVideoActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler);
        waitUntil("cameras", () -> rows(rv).equals(Arrays.asList("大一班教室", "中二班教室", "户外操场")));
        row(rv, "中二班教室").performClick();
        // The player starts only after the live token arrives, so wait for the started intent.
        waitUntil("player started", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The camera's play URL and a token starting with "at." are passed to the player.
        assertEquals("ezopen://open.ys7.com/D10000002/1.live", play.getStringExtra("url"));
        assertTrue(play.getStringExtra("token").startsWith("at."));
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        idle();
        // After setup and idle the player must be playing with its loading overlay gone.
        assertEquals(EZUIPlayer.STATUS_PLAY, ((EZUIPlayer) player.findViewById(R.id.player_ui)).getStatus());
        assertEquals(View.GONE, player.findViewById(R.id.re_loading).getVisibility());
    }

    /** Paging appends the next page; an empty page ends it with "no more data". */
    @Test
    public void livePagingEndsWithNoMoreData() {
        LiveVideoActivity a = launch(LiveVideoActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        waitUntil("all cameras", () -> rows(rv).size() == 3);
        // The page size is changed after the first load, so a refresh is needed to reload with it.
        // Three cameras at size 2 make pages of 2 and 1, then an empty page.
        a.setPageSize(2);
        refresh.autoRefresh();
        waitUntil("first page", () -> rows(rv).equals(Arrays.asList("大一班教室", "中二班教室")));
        assertTrue(refresh.autoLoadMore());
        waitUntil("second page", () -> rows(rv).size() == 3 && !refresh.isLoading());
        assertTrue(refresh.autoLoadMore());
        // The empty third page sets the footer's no-more-data text, and further load-more calls
        // are refused.
        waitUntil("no more data", () -> "没有更多数据了".equals(text(a, R.id.footer)));
        assertFalse(refresh.autoLoadMore());
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    /** Contacts: the parents tree (tapping a class or the school row folds it), the teachers tab, back to parents. */
    @Test
    public void contactsParentsTreeAndTeachers() {
        ContactListActivity a = launch(ContactListActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler);
        // The fully expanded tree has 15 rows. rv.getAdapter() is checked for null because the
        // adapter is set only once the data arrives.
        waitUntil("contacts", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 15);
        assertTrue(rows(rv).containsAll(Arrays.asList("飞象实验幼儿园", "大一班", "李小明", "李强（爸爸）", "中二班", "吴静（妈妈）")));
        // Tapping the school row folds the whole tree to that single row, and a second tap
        // restores all 15.
        row(rv, "飞象实验幼儿园").performClick();
        idle();
        assertEquals(Arrays.asList("飞象实验幼儿园"), rows(rv));
        row(rv, "飞象实验幼儿园").performClick();
        idle();
        assertEquals(15, rv.getAdapter().getItemCount());
        // For each pair, tapping the first row hides the second and tapping it again shows it: a
        // student hides its parent, and a class hides its student.
        for (String[] group : new String[][]{{"李小明", "李强（爸爸）"}, {"大一班", "李小明"}}) {
            row(rv, group[0]).performClick();
            idle();
            assertFalse(rows(rv).contains(group[1]));
            row(rv, group[0]).performClick();
            idle();
            assertTrue(rows(rv).contains(group[1]));
        }
        click(a.getWindow().getDecorView(), R.id.tv_teacher);
        // The teachers tab replaces the rows with the two teachers. Switching back restores the
        // 15-row parents tree.
        assertEquals(Arrays.asList("王丽", "张敏"), rows(rv));
        click(a.getWindow().getDecorView(), R.id.tv_parent);
        assertEquals(15, rv.getAdapter().getItemCount());
    }

    /** A list shows no old row while a refresh runs, and gets over a failed page. */
    @Test
    public void pagedListsSurviveFailures() {
        LiveVideoActivity live = launch(LiveVideoActivity.class);
        // Page size 1 is set on each list before the shared check, so a few records span several
        // pages.
        live.setPageSize(1);
        pagesOfOne(live.findViewById(R.id.refreshLayout), live.findViewById(R.id.recycler));
        HomeWorkActivity homework = launch(HomeWorkActivity.class);
        homework.setPageSize(1);
        pagesOfOne(homework.findViewById(R.id.refreshLayout), homework.findViewById(R.id.recycler));
        MessageListActivity messages = launch(MessageListActivity.class);
        MsgWorkFragment work = fragment(messages, MsgWorkFragment.class);
        work.setPageSize(1);
        pagesOfOne(work.requireView().findViewById(R.id.refreshLayout), work.requireView().findViewById(R.id.recycler));
        click(messages.getWindow().getDecorView(), R.id.tv_momentmsg);
        MsgMomentFragment moments = fragment(messages, MsgMomentFragment.class);
        moments.setPageSize(1);
        pagesOfOne(moments.requireView().findViewById(R.id.refreshLayout), moments.requireView().findViewById(R.id.recycler));
    }

    /** Records sent without pictures show an empty photo grid; a reused homework row keeps no earlier content. */
    @Test
    public void recordsWithoutPictures() {
        Gson gson = new Gson();
        HomeWorkActivity a = launch(HomeWorkActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler);
        waitUntil("homework rows", () -> rows(rv).contains("用彩纸折一只小船"));
        // A record parsed from "{}" has every field null. The row must show only its fixed labels,
        // with an empty photo grid.
        a.getMHomeWorkAdater().setData(Arrays.asList(gson.fromJson("{}", HomeWorkEntity.RecordsBean.class)));
        assertEquals(Arrays.asList("作业内容", "在线提交"), rows(rv));
        // ImageAdapter is put on the same RecyclerView to render an album record of type 0 that
        // has no pictures, leaving only its date.
        ImageAdapter album = new ImageAdapter(a, rv);
        rv.setAdapter(album);
        album.setData(Arrays.asList(gson.fromJson("{\"type\":0,\"createDate\":\"2024-06-01\"}", PhtotEntity.RecordsBean.class)));
        assertEquals(Arrays.asList("2024-06-01"), rows(rv));

        Bundle extras = new Bundle();
        extras.putInt("workId", 1);
        HomeWorkListActivity list = launch(HomeWorkListActivity.class, extras);
        waitUntil("detail", () -> "已交:  2".equals(text(list, R.id.tv_submited)));
        // initView is called directly with details that lack pictures. The texts must update
        // without leftovers from the server data already shown.
        list.initView(gson.fromJson("{\"workContent\":\"无图作业\"}", HomeWorkDetailEntity.class));
        assertEquals("无图作业", text(list, R.id.tv_content));
        HomeWorkDetailActivity work = homeworkDetail(3001);
        waitUntil("submitted work", () -> text(work, R.id.tv_workcontent).endsWith("天天折了两只小船"));
        work.initView(gson.fromJson("{\"note\":\"没有照片\",\"status\":0}", WorkDetailEntity.class));
        assertEquals("作业内容:  没有照片", text(work, R.id.tv_workcontent));
    }

    /** While a refresh runs the list shows no old row; then the failure rule of the paged lists (page size 1). */
    private static void pagesOfOne(com.scwang.smartrefresh.layout.SmartRefreshLayout refresh, RecyclerView rv) {
        waitUntil("the first load", () -> rv.getAdapter().getItemCount() > 0 && !refresh.isRefreshing());
        // Laying out first makes sure old rows exist. The refresh must then empty the list at
        // once, before any page arrives.
        rows(rv);
        refresh.autoRefresh();
        assertEquals(Arrays.asList(), rows(rv));
        pagingSurvivesFailures(refresh, rv);
    }

    /** Opens the reason box, folds the row and opens it again: the box is closed, so btn2 passes again. */
    private static void reasonBoxClosesOnReopen(RecyclerView rv, String title) {
        // btn1 opens the reason box and its label swap. Folding the row shut and open must reset
        // btn2 to its pass label.
        click(row(rv, title), R.id.btn1);
        click(row(rv, title), R.id.li_title);
        click(row(rv, title), R.id.li_title);
        assertEquals("通过", ((TextView) row(rv, title).findViewById(R.id.btn2)).getText().toString());
    }

    /**
     * Returns the first fragment of the class among the support manager's fragments. An
     * AssertionError names the class if none is attached yet.
     */
    private static <F extends Fragment> F fragment(MessageListActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Opens one student's day and waits for the name. Both callers pass student 101 and yesterday,
     * whose check-in time is asserted here.
     */
    private static AttendanceActivity attendance(int id, String date) {
        Bundle extras = new Bundle();
        extras.putInt("id", id);
        extras.putString("date", date);
        AttendanceActivity a = launch(AttendanceActivity.class, extras);
        waitUntil("attendance", () -> "李小明".equals(text(a, R.id.tv_name)));
        assertEquals("签到时间: 08:01:00", text(a, R.id.tv_starttime));
        return a;
    }

    /**
     * workId is fixed at 3, and only the submission fid varies.
     */
    private static HomeWorkDetailActivity homeworkDetail(int fid) {
        Bundle extras = new Bundle();
        extras.putInt("workId", 3);
        extras.putInt("fid", fid);
        return launch(HomeWorkDetailActivity.class, extras);
    }

    /**
     * Searches only the first audit page of 10. get() throws if the id is not on it.
     */
    private int workStatus(int id) {
        BaseRes<WorkMsgEntity> list = call(repo.getWorkAudit(1, 10));
        return list.getData().getRecords().stream().filter(r -> r.getId() == id).findFirst().get().getStatus();
    }

    /**
     * Calendar rolls the month and year, so offset -1 on the first of a month gives the previous
     * month's last day.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Walks the whole tree depth-first and clicks every TextView whose text matches, not just the
     * first. idle() runs after each visited node.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
        idle();
    }

    private static void pickPopupRow(int i) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(i).performClick();
        idle();
    }

    private static void pickDate(String day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] p = day.split("-");
        // DatePickerDialog months are zero-based, so a month part of "05" becomes 4 before the
        // positive button applies the date.
        d.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static List<String> rows(RecyclerView rv) {
        // A RecyclerView that has not been laid out has zero size and binds no rows. Falling back
        // to 360×2500 and forcing measure and layout makes the adapter bind the visible rows
        // before texts reads them.
        int w = rv.getWidth() > 0 ? rv.getWidth() : 360, h = rv.getHeight() > 0 ? rv.getHeight() : 2500;
        rv.measure(makeMeasureSpec(w, EXACTLY), makeMeasureSpec(h, EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getLeft() + w, rv.getTop() + h);
        return texts(rv);
    }

    /** The row view showing the text. */
    private static View row(RecyclerView rv, String text) {
        // Lays the list out first, then returns the first bound child whose texts include the
        // given text. Rows outside the laid-out height are not found.
        rows(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(rv));
    }
}
