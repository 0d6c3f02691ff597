/*
 * Drives the teacher app's publish screens under Robolectric against the test server. It covers
 * album photo and video publishing from the school tab, camera results sent back to whichever
 * screen asked, the refusal messages of album, homework and moment publishing, the photo grid
 * keeping up with preview and picker, EventBus unregistration on destroy, and album paging. Each
 * test opens activities, answers the intents they start through shadowOf(...).receiveResult, then
 * checks toasts, whether the screen finishes, and the server's data read back through the
 * repository that MyApplication holds. ShadowToast is global state, so every check resets it
 * before the click whose toast it waits for.
 */
package com.syvilix.flyelephantteacher;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvilix.flyelephantteacher.api.AutoConfigDataSource;
import com.syvilix.flyelephantteacher.main.MainActivity;
import com.syvilix.flyelephantteacher.main.camera.CameraActivity;
import com.syvilix.flyelephantteacher.main.camera.VideoPreviewActivity2;
import com.syvilix.flyelephantteacher.main.entity.BaseRes;
import com.syvilix.flyelephantteacher.main.entity.LoginResEntity;
import com.syvilix.flyelephantteacher.main.entity.PhtotEntity;
import com.syvilix.flyelephantteacher.main.entity.UserInfoEntity;
import com.syvilix.flyelephantteacher.moment.EditMomentActivity;
import com.syvilix.flyelephantteacher.moment.entity.MomentListEntity;
import com.syvilix.flyelephantteacher.scholl.HomeWorkActivity;
import com.syvilix.flyelephantteacher.scholl.PublishHomeWorkActivity;
import com.syvilix.flyelephantteacher.scholl.PublishPhtotActivity;
import com.syvilix.flyelephantteacher.scholl.SchollFragment;
import com.syvilix.flyelephantteacher.scholl.entity.HomeWorkEntity;
import com.syvilix.flyelephantteacher.usercenter.AvaActivity;
import com.syvilix.flyelephantteacher.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishJobsTest extends UiJobsTestBase {
    /**
     * A path with no file behind it: adding it to a photo list makes exactly one upload fail,
     * which is the count the refusal toasts report.
     */
    private static final String MISSING = "/nonexistent/photo.jpg";

    private static AutoConfigDataSource repo() {
        return MyApplication.getAutoConfigDataSource();
    }

    /**
     * Builds the extras the publish screens read: type 0 with a photo list, or type 1 with a video
     * path, as the tests pass them. Either value may be null; it is still put under its key.
     */
    private static Bundle photos(int type, ArrayList<String> photos, String videoPath) {
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putStringArrayList("photos", photos);
        b.putString("videoPath", videoPath);
        return b;
    }

    /**
     * n copies of one path. For example, times(photo, 16) gives 16 entries, one past the 15-photo
     * limit. The nCopies view is wrapped in a new ArrayList because callers add to the result.
     */
    private static ArrayList<String> times(String path, int n) {
        return new ArrayList<>(Collections.nCopies(n, path));
    }

    /**
     * First album page, 10 records, read with the current token. The tests take
     * getRecords().get(0) as the record just published.
     */
    private static PhtotEntity album() {
        return AppTestBase.<BaseRes<PhtotEntity>>call(repo().getPhotos(1, 10)).getData();
    }

    /**
     * Moment and homework totals are read before and after a refused publish to show the server
     * got nothing.
     */
    private static int moments() {
        return AppTestBase.<BaseRes<MomentListEntity>>call(repo().getMoments(1, 10)).getData().getTotal();
    }

    private static int homework() {
        return AppTestBase.<BaseRes<HomeWorkEntity>>call(repo().getHomeWorks(1, 10)).getData().getTotal();
    }

    /** Taps a view, waits for the toast and checks the screen stays open. */
    private static void refused(Activity a, int button, String toast) {
        // Reset first so waitToast cannot match a toast left over from an earlier step.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        idle();
        waitToast(toast);
        // A refusal must leave the screen open for the user to correct the input.
        assertFalse(a.isFinishing());
    }

    /**
     * Counterpart of refused: the success toast must appear and the screen must be finishing.
     */
    private static void published(Activity a, int button) {
        ShadowToast.reset();
        a.findViewById(button).performClick();
        waitToast("发布成功");
        assertTrue(a.isFinishing());
    }

    /** Photos picked on the school tab for the class chosen in the popup and a video go through OSS and images/put; the album serves them. */
    @Test
    public void publishPhotosAndVideo() throws Exception {
        MainActivity main = main();
        SchollFragment school = tab(main, 0, SchollFragment.class);
        SmartRefreshLayout refresh = school.requireView().findViewById(R.id.refreshLayout);
        RecyclerView feed = school.requireView().findViewById(R.id.recycler);
        waitUntil("the album", () -> !refresh.isRefreshing());
        // With page size 1 the feed holds exactly one item after the refresh. A later load-more
        // that reaches 2 then shows that paging still works after the picker round trip.
        school.setPageSize(1);
        refresh.autoRefresh();
        waitUntil("page 1", () -> feed.getAdapter().getItemCount() == 1 && !refresh.isRefreshing());
        // The add button opens a dialog, and its album choice starts the photo picker from the
        // main activity.
        school.requireView().findViewById(R.id.tvadd).performClick();
        idle();
        clickText(dialog(), "从相册选择");
        Intent picker = shadowOf(main).getNextStartedActivity();
        byte[] jpg = "photo-bytes".getBytes();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(file("a.jpg", jpg), file("b.jpg", jpg)));
        // The picker's result is built with the library's own IntentBuilder, so the extras use the
        // keys the app reads back.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new BGAPhotoPickerActivity.IntentBuilder(main).selectedPhotos(paths).build());
        // The main activity itself starts the publish screen and forwards the picked paths
        // unchanged.
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(paths, publish.getStringArrayListExtra("photos"));
        // Returning from the picker refreshes the album, so wait for that before loading page 2.
        waitUntil("the album again", () -> !refresh.isRefreshing());
        assertTrue(refresh.autoLoadMore());
        waitUntil("pages 1 and 2", () -> feed.getAdapter().getItemCount() == 2 && !refresh.isLoading());
        // The publish screen is built from the exact intent the main activity started, extras
        // included.
        PublishPhtotActivity a = Robolectric.buildActivity(PublishPhtotActivity.class, publish).setup().get();
        TextView select = a.findViewById(R.id.tv_select);
        // The class selector starts on the first class. Picking the second class in the popup must
        // replace the label before upload.
        assertEquals("大一班", select.getText().toString());
        select.performClick();
        idle();
        clickText(popup(), "中二班");
        assertEquals("中二班", select.getText().toString());
        published(a, R.id.btn_upload);
        PhtotEntity.RecordsBean photo = album().getRecords().get(0);
        // imgs holds a JSON array of uploaded URLs. Two entries are expected for the two files,
        // and entry 1 is fetched to check that its bytes match the file.
        List<?> imgs = new Gson().fromJson(photo.getImgs(), List.class);
        assertEquals(2, imgs.size());
        assertArrayEquals(jpg, fetch((String) imgs.get(1)));

        byte[] mp4 = "video-bytes".getBytes();
        // A video publish passes type 1 and a video path with no photo list.
        published(launch(PublishPhtotActivity.class, photos(1, null, file("v.mp4", mp4))), R.id.btn_upload);
        PhtotEntity.RecordsBean video = album().getRecords().get(0);
        // The record comes back as type 1 with a video URL serving the exact file bytes and a
        // non-empty thumbnail.
        assertEquals(1, video.getType());
        assertArrayEquals(mp4, fetch(video.getVideoUrl()));
        assertTrue(fetch(video.getThumbnail()).length > 0);

        // After switching the token to a second account, the newest album record still carries the
        // same imgs, so the publish is visible beyond the account that made it.
        BaseRes<LoginResEntity> second = call(repo().login("13800138001", "", PASSWORD));
        UserUtils.setUserToken(second.getData().getToken());
        assertEquals(photo.getImgs(), album().getRecords().get(0).getImgs());
    }

    /** A cancelled capture posts nothing; a photo reaches AvaActivity, a video reaches the school tab's publish screen and its preview. */
    @Test
    public void cameraAnswersTheCaller() throws Exception {
        MainActivity main = main();
        // AvaActivity is started and kept alive so that it can receive the camera's result.
        ActivityController<AvaActivity> ava = start(AvaActivity.class, new Bundle());
        Bundle fromAva = new Bundle();
        fromAva.putString("from", "AvaActivity");
        CameraActivity cancelled = launch(CameraActivity.class, fromAva);
        // Cancelling the capture must close the camera with no toast, and AvaActivity must stay
        // open.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(cancelled.isFinishing());
        assertNull(latestToast());
        assertFalse(ava.get().isFinishing());

        CameraActivity photo = launch(CameraActivity.class, fromAva);
        byte[] shot = "camera-photo".getBytes();
        // The photo's bytes are written where the camera asked. The portrait read back from the
        // server must be the same bytes, checked after the screen is destroyed.
        capture(photo, MediaStore.ACTION_IMAGE_CAPTURE, shot);
        waitToast("头像修改成功");
        ava.pause().stop().destroy();
        assertArrayEquals(shot, fetch(AppTestBase.<BaseRes<UserInfoEntity>>call(repo().getUserInfo()).getData().getPortrait()));

        Bundle fromSchool = new Bundle();
        fromSchool.putString("from", "SchollFragment");
        // Mode 1 from the school tab and a tap on tv_video switch the camera to video capture,
        // which capture checks through the intent action.
        fromSchool.putInt("mode", 1);
        CameraActivity video = launch(CameraActivity.class, fromSchool);
        video.findViewById(R.id.tv_video).performClick();
        String path = capture(video, MediaStore.ACTION_VIDEO_CAPTURE, "camera-video".getBytes());
        // The video goes to the publish screen as type 1 with the captured path, and the main
        // activity is the one that starts it.
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishPhtotActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(1, publish.getIntExtra("type", -1));
        assertEquals(path, publish.getStringExtra("videoPath"));
        PublishPhtotActivity a = Robolectric.buildActivity(PublishPhtotActivity.class, publish).setup().get();
        // Tapping the video area opens VideoPreviewActivity2, whose VideoView must play the same
        // path.
        a.findViewById(R.id.re_video).performClick();
        VideoPreviewActivity2 preview = Robolectric.buildActivity(VideoPreviewActivity2.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(path, shadowOf((VideoView) preview.findViewById(R.id.video_view)).getVideoPath());
    }

    /** Answers the camera's capture intent with a file written where it asked; returns the file's path. */
    private static String capture(CameraActivity camera, String action, byte[] bytes) throws Exception {
        // The capture intent the camera started. Its EXTRA_OUTPUT URI names the file the camera
        // will read after RESULT_OK.
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        File out = new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(out.toPath(), bytes);
        // The result data is null because the file at EXTRA_OUTPUT carries the capture.
        shadowOf(camera).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(camera.isFinishing());
        return out.getAbsolutePath();
    }

    /** Photo publish: over 15 photos, a photo or a video that fails to upload: each shows its message and nothing is published. */
    @Test
    public void albumPublishLimits() throws Exception {
        loginAsTeacher();
        int before = album().getTotal();
        String photo = file("p.jpg", "p".getBytes());
        // 16 copies of one real photo exceed the 15-photo limit before any upload starts.
        refused(launch(PublishPhtotActivity.class, photos(0, times(photo, 16), null)), R.id.btn_upload, "最多只能发布15张照片");
        ArrayList<String> oneMissing = times(photo, 2);
        oneMissing.add(MISSING);
        // Two real photos plus MISSING: the upload runs and reports one failure.
        refused(launch(PublishPhtotActivity.class, photos(0, oneMissing, null)), R.id.btn_upload, "您有1张照片上传失败了，重新发布一下吧");
        // A video path with no file fails its upload with the video message.
        refused(launch(PublishPhtotActivity.class, photos(1, null, "/nonexistent/v.mp4")), R.id.btn_upload, "视频上传失败了，重新发布一下吧");
        // None of the three refusals may add an album record.
        assertEquals(before, album().getTotal());
    }

    /** Homework publish: no class, over 6 photos, empty text, failed uploads: each stops with its message. */
    @Test
    public void homeworkPublishLimits() {
        loginAsTeacher();
        int before = homework();
        // Seven MISSING paths let each rule be met in turn. The checks run in this order: a class
        // must be chosen, then at most 6 photos, then non-empty text, then the uploads.
        PublishHomeWorkActivity h = launch(PublishHomeWorkActivity.class, photos(0, times(MISSING, 7), null));
        refused(h, R.id.tv_right, "请选择要发布的班级");
        row(h.findViewById(R.id.recycler_class), 0).findViewById(R.id.tv_add).performClick();
        clickText(popup(), "大一班");
        refused(h, R.id.tv_right, "最多只能发布6张照片");
        // Tapping a delete mark drops one photo, leaving 6, all missing. The last refusal
        // therefore counts 6 upload failures.
        clickText(h.findViewById(R.id.snpl_moment_add_photos), "×");
        refused(h, R.id.tv_right, "作业内容不能为空");
        ((EditText) h.findViewById(R.id.et_workcontent)).setText("画一幅春天的画");
        refused(h, R.id.tv_right, "您有6张照片上传失败了，重新发布一下吧");
        assertEquals(before, homework());
    }

    /** Over 15 photos or a failed upload shows its message and no moment is published. */
    @Test
    public void momentPublishLimits() throws Exception {
        loginAsTeacher();
        int before = moments();
        // 15 real copies plus MISSING make 16, one over the limit.
        ArrayList<String> sixteen = times(file("p.jpg", "p".getBytes()), 15);
        sixteen.add(MISSING);
        EditMomentActivity e = launch(EditMomentActivity.class, photos(0, sixteen, null));
        // Each pass publishes through the visibility popup and then deletes one photo. The first
        // pass hits the 15-photo limit. Deleting a photo leaves 15 with MISSING among them, so the
        // second pass hits one upload failure.
        for (String toast : new String[]{"最多只能发布15张照片", "您有1张照片上传失败了，重新发布一下吧"}) {
            ShadowToast.reset();
            e.findViewById(R.id.tv_right).performClick();
            idle();
            clickText(popup(), "仅本班可见");
            waitToast(toast);
            clickText(e.findViewById(R.id.snpl_moment_add_photos), "×");
        }
        assertFalse(e.isFinishing());
        assertEquals(before, moments());
    }

    /** Photos dropped in the grid's preview leave the grid; once a moment's photos are all deleted, a new pick shows and makes a photo moment. */
    @Test
    public void photoGridFollowsPreviewAndPicks() throws Exception {
        loginAsTeacher();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<String> two = new ArrayList<>(Arrays.asList(file("a.jpg", new byte[]{1}), file("b.jpg", new byte[]{2})));
        // The second path alone, which is what the preview returns as kept after the first photo
        // is dropped.
        ArrayList<String> kept = new ArrayList<>(two.subList(1, 2));
        for (Class<? extends Activity> cls : Arrays.asList(EditMomentActivity.class, PublishPhtotActivity.class)) {
            Activity a = launch(cls, photos(0, new ArrayList<>(two), null));
            BGASortableNinePhotoLayout grid = a.findViewById(R.id.snpl_moment_add_photos);
            ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                    new BGAPhotoPickerPreviewActivity.IntentBuilder(a).selectedPhotos(kept).build());
            assertEquals(kept, grid.getData());
        }
        // A moment starting with one photo has it deleted. A new album pick of two must then show
        // in the grid as three cells and leave the moment as a photo moment, type 0.
        EditMomentActivity e = launch(EditMomentActivity.class, photos(0, new ArrayList<>(kept), null));
        clickText(e.findViewById(R.id.snpl_moment_add_photos), "×");
        e.findViewById(R.id.tvadd).performClick();
        idle();
        clickText(dialog(), "从相册选择");
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivity(), Activity.RESULT_OK,
                new BGAPhotoPickerActivity.IntentBuilder(e).selectedPhotos(two).build());
        assertEquals(0, e.getType());
        assertEquals(3, ((ViewGroup) ((ViewGroup) e.findViewById(R.id.snpl_moment_add_photos)).getChildAt(0)).getChildCount());
    }

    /** The screens that take camera shots leave EventBus once closed. */
    @Test
    public void closedScreensLeaveEventBus() {
        loginAsTeacher();
        for (Class<? extends Activity> cls : Arrays.asList(EditMomentActivity.class, PublishPhtotActivity.class,
                PublishHomeWorkActivity.class, HomeWorkActivity.class)) {
            // Every screen must register on EventBus once started. After destroy it must not be
            // registered, and the class name in the message identifies the screen that stayed.
            ActivityController<? extends Activity> c = start(cls, photos(0, new ArrayList<>(), null));
            assertTrue(EventBus.getDefault().isRegistered(c.get()));
            c.pause().stop().destroy();
            assertFalse(cls.getSimpleName(), EventBus.getDefault().isRegistered(c.get()));
        }
    }

    /** The album gets over a failed page. */
    @Test
    public void albumSurvivesFailures() {
        SchollFragment school = tab(main(), 0, SchollFragment.class);
        // Page size 1 lets the shared failure check page through the few records the album has.
        school.setPageSize(1);
        pagingSurvivesFailures(school.requireView().findViewById(R.id.refreshLayout), school.requireView().findViewById(R.id.recycler));
    }

    /** The album pages by 10; an empty page marks no more data; a refresh starts again at page 1. */
    @Test
    public void albumPagingAndNoMoreData() {
        loginAsTeacher();
        // One image URL on the test server, reused for every filler record.
        ArrayList<String> img = new ArrayList<>(Collections.singletonList(server.url() + "/fly-elephant-img/album/1-1.png"));
        // Tops the album up to at least 13 records. With 13 records, page 1 shows 10, page 2 adds
        // 3, and a third load finds an empty page.
        for (int i = album().getTotal(); i < 13; i++) {
            call(repo().publishPhoto(0, 1, "", "", img, "2020-01-01 08:00:00"));
        }
        int total = album().getTotal();
        View v = tab(main(), 0, SchollFragment.class).requireView();
        RecyclerView rv = v.findViewById(R.id.recycler);
        SmartRefreshLayout refresh = v.findViewById(R.id.refreshLayout);
        waitUntil("page 1", () -> rv.getAdapter().getItemCount() == 10);
        assertTrue(refresh.autoLoadMore());
        // Page 2 is not empty, so no-more-data must still be off.
        waitUntil("page 2", () -> rv.getAdapter().getItemCount() == Math.min(total, 20) && !refresh.isLoading());
        assertFalse(refresh.isNoMoreData());
        assertTrue(refresh.autoLoadMore());
        waitUntil("no more data", refresh::isNoMoreData);
        assertEquals(total, rv.getAdapter().getItemCount());
        // Once no-more-data is set, autoLoadMore refuses to start.
        assertFalse(refresh.autoLoadMore());
        refresh.autoRefresh();
        // A refresh reloads only page 1 and clears the no-more-data flag.
        waitUntil("page 1 again", () -> rv.getAdapter().getItemCount() == 10 && !refresh.isRefreshing());
        assertFalse(refresh.isNoMoreData());
    }
}
