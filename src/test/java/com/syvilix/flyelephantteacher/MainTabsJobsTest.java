/*
 * Checks MainActivity's four tabs against the shared test server: the pager follows the tab bar,
 * and each page's content and actions work. These include the school banner and album with video
 * playback and photo preview, commenting on and publishing moments, paged news, and the
 * user-center entries and logout. The portrait change, feedback and about screens are also
 * covered. Expected data is fetched through the app's data source (repo) and compared with what
 * the screens render, so the assertions follow the server's data rather than fixed values.
 * Asynchronous loads and toasts are awaited with waitUntil and waitToast before anything is read.
 */
package com.syvilix.flyelephantteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvilix.flyelephantteacher.api.AutoConfigDataSource;
import com.syvilix.flyelephantteacher.main.ChangePwdActivity;
import com.syvilix.flyelephantteacher.main.LoginActivity;
import com.syvilix.flyelephantteacher.main.MainActivity;
import com.syvilix.flyelephantteacher.main.WebActivity;
import com.syvilix.flyelephantteacher.main.camera.SimplePlayer;
import com.syvilix.flyelephantteacher.main.entity.BannerEntity;
import com.syvilix.flyelephantteacher.main.entity.BaseRes;
import com.syvilix.flyelephantteacher.main.entity.PhtotEntity;
import com.syvilix.flyelephantteacher.main.entity.UserInfoEntity;
import com.syvilix.flyelephantteacher.moment.EditMomentActivity;
import com.syvilix.flyelephantteacher.moment.MomentFragment;
import com.syvilix.flyelephantteacher.moment.adapter.MomentAdapter;
import com.syvilix.flyelephantteacher.moment.entity.MomentDetailEntity;
import com.syvilix.flyelephantteacher.moment.entity.MomentListEntity;
import com.syvilix.flyelephantteacher.news.NewsFragment;
import com.syvilix.flyelephantteacher.news.entity.NewsEntity;
import com.syvilix.flyelephantteacher.scholl.ContactListActivity;
import com.syvilix.flyelephantteacher.scholl.SchollFragment;
import com.syvilix.flyelephantteacher.usercenter.AboutUsActivity;
import com.syvilix.flyelephantteacher.usercenter.AvaActivity;
import com.syvilix.flyelephantteacher.usercenter.FeedBackActivity;
import com.syvilix.flyelephantteacher.usercenter.UserCenterFragment;
import com.syvilix.flyelephantteacher.utils.UserUtils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsJobsTest extends UiJobsTestBase {

    /**
     * The application's data source, used to fetch the same data the screens display.
     */
    private static AutoConfigDataSource repo() {
        return MyApplication.getAutoConfigDataSource();
    }

    /**
     * Reads the text of the TextView with this id inside a row or screen.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Four tabs; tapping tab i shows page i (school, moments, news, me). */
    @Test
    public void tabsMoveThePager() {
        MainActivity main = main();
        assertEquals(Arrays.asList("校园", "动态", "资讯", "我的"), texts(main.findViewById(R.id.commonTabLayout)));
        ViewPager pager = main.findViewById(R.id.tab_main_viewpager);
        Class<?>[] pages = {SchollFragment.class, MomentFragment.class, NewsFragment.class, UserCenterFragment.class};
        // Going from 3 down to 0 moves the pager on every tap, including back to the start page 0.
        for (int i = 3; i >= 0; i--) {
            // The fragment for tab i becomes user-visible and the pager's current item becomes i.
            assertTrue(tab(main, i, pages[i].asSubclass(androidx.fragment.app.Fragment.class)).getUserVisibleHint());
            assertEquals(i, pager.getCurrentItem());
            assertEquals(pages[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
    }

    /** School tab: names, banner pages, album rows; a video row plays in SimplePlayer, a photo opens the preview. */
    @Test
    public void schoolTabShowsBannerAndAlbum() {
        MainActivity main = main();
        View v = tab(main, 0, SchollFragment.class).requireView();
        assertEquals("飞象实验幼儿园", text(v, R.id.tv_schoolname));
        assertEquals("王丽", text(v, R.id.tv_name));
        // The expected banner page count comes straight from the server.
        BaseRes<List<BannerEntity>> banners = call(repo().getBanner());
        Banner banner = v.findViewById(R.id.banner);
        // The banner gets its adapter asynchronously, so the count is read only after it exists.
        waitUntil("banner", () -> banner.getViewPager().getAdapter() != null);
        assertEquals(banners.getData().size(), banner.getViewPager().getAdapter().getCount());
        BaseRes<PhtotEntity> album = call(repo().getPhotos(1, 10));
        List<PhtotEntity.RecordsBean> records = album.getData().getRecords();
        RecyclerView rv = v.findViewById(R.id.recycler);
        waitUntil("album rows", () -> rv.getAdapter().getItemCount() == records.size());
        // Row 0 shows the record's creation date in the content field.
        assertEquals(records.get(0).getCreateDate(), text(row(rv, 0), R.id.tv_item_moment_content));
        // Row 1 is a video record; its thumbnail starts SimplePlayer with the thumbnail as the
        // "thumb" extra.
        row(rv, 1).findViewById(R.id.iv_video_player_thumb).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(SimplePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(records.get(1).getThumbnail(), play.getStringExtra("thumb"));
        SimplePlayer player = Robolectric.buildActivity(SimplePlayer.class, play).setup().get();
        // The player sets the record's video URL on its VideoView.
        assertEquals(records.get(1).getVideoUrl(),
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
        ViewGroup photos = row(rv, 0).findViewById(R.id.npl_item_moment_photos);
        ((ViewGroup) photos.getChildAt(0)).getChildAt(1).performClick();
        idle();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(BGAPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // imgs holds a JSON array string; the preview must receive the same list of photos.
        assertEquals(new Gson().fromJson(records.get(0).getImgs(), List.class),
                preview.getStringArrayListExtra("EXTRA_PREVIEW_PHOTOS"));
    }

    /** Moments feed; an empty comment is refused, a comment shows under its moment and on the server; a text moment shows after "MomentRefresh". */
    @Test
    public void momentsTabCommentsAndPublishes() {
        MainActivity main = main();
        MomentFragment f = tab(main, 1, MomentFragment.class);
        RecyclerView rv = f.requireView().findViewById(R.id.recycler);
        BaseRes<MomentListEntity> feed = call(repo().getMoments(1, 10));
        // The list must reach the feed's total, so the whole feed fits in the first page.
        waitUntil("moments", () -> rv.getAdapter().getItemCount() == feed.getData().getTotal());
        // shown is the adapter's live list, later checked for the new moment.
        List<MomentListEntity.RecordsBean> shown = ((MomentAdapter) rv.getAdapter()).getData();
        // An empty comment is refused at once, so no wait is needed for the toast.
        row(rv, 0).findViewById(R.id.tv_send).performClick();
        assertEquals("评论内容不能为空", latestToast());
        // nanoTime makes the comment unique, so a match cannot come from earlier data.
        String comment = "评论" + System.nanoTime();
        ((EditText) row(rv, 0).findViewById(R.id.et_comment)).setText(comment);
        row(rv, 0).findViewById(R.id.tv_send).performClick();
        waitToast("评论成功");
        assertTrue(texts(row(rv, 0).findViewById(R.id.recycler_comment)).contains(comment));
        BaseRes<MomentDetailEntity> detail = call(repo().getMomentDetail(shown.get(0).getId()));
        // The new comment must be the last one the server holds for that moment.
        List<MomentDetailEntity.DynamicCommentsListBean.RecordsBean> held = detail.getData().getDynamicCommentsList().getRecords();
        assertEquals(comment, held.get(held.size() - 1).getContent());

        // These extras open the editor for a text-only moment.
        Bundle extras = new Bundle();
        extras.putInt("type", -1);
        extras.putString("videoPath", "");
        ActivityController<EditMomentActivity> edit = start(EditMomentActivity.class, extras);
        String words = "动态" + System.nanoTime();
        ((EditText) edit.get().findViewById(R.id.et_content)).setText(words);
        // Publishing first shows a popup of visibility choices; the moment is sent after one is
        // chosen.
        edit.get().findViewById(R.id.tv_right).performClick();
        idle();
        clickText(popup(), "全园可见");
        waitToast("发布成功");
        assertTrue(edit.get().isFinishing());
        // The editor is torn down first, so the feed must pick up the new moment itself.
        edit.pause().stop().destroy();
        waitUntil("the new moment on top", () -> !shown.isEmpty() && words.equals(shown.get(0).getContent()));
        assertEquals(words, text(row(rv, 0), R.id.tv_content));
    }

    /** News rows; load more appends from the shown count until no more data; a tap opens WebActivity. */
    @Test
    public void newsTabPagesAndOpens() {
        MainActivity main = main();
        View v = tab(main, 2, NewsFragment.class).requireView();
        RecyclerView rv = v.findViewById(R.id.recycler);
        SmartRefreshLayout refresh = v.findViewById(R.id.refreshLayout);
        // Up to 100 items from offset 0 serve as the full list.
        NewsEntity all = call(repo().getNews(100, 0));
        List<NewsEntity.ResultBean.ListBean> items = all.getResult().getList();
        // Each pass expects min(shown, size) rows; with 23 items it waits for 10, then 20, then 23
        // and stops.
        for (int shown = 10; ; shown += 10) {
            int n = Math.min(shown, items.size());
            waitUntil(n + " news", () -> rv.getAdapter().getItemCount() == n);
            assertEquals(items.get(n - 1).getTitle(), text(row(rv, n - 1), R.id.tv_title));
            if (n == items.size()) {
                break;
            }
            // More data remains, so autoLoadMore starts the next page.
            assertFalse(refresh.isNoMoreData());
            assertTrue(refresh.autoLoadMore());
        }
        // After the last page the layout reports no more data and refuses another load.
        assertTrue(refresh.isNoMoreData());
        assertFalse(refresh.autoLoadMore());
        // Row 12 needs at least 13 items, so at least one more page has been loaded by now.
        row(rv, 12).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(items.get(12).getTitle(), web.getStringExtra("title"));
        assertEquals(items.get(12).getUrl(), web.getStringExtra("url"));
    }

    /** Me tab: name, "check update" toast, each entry opens its screen; log out confirms, logs out, opens login and finishes main. */
    @Test
    public void meTabOpensScreensAndLogsOut() {
        MainActivity main = main();
        View v = tab(main, 3, UserCenterFragment.class).requireView();
        assertEquals("王丽", text(v, R.id.tv_name));
        v.findViewById(R.id.li_update).performClick();
        waitToast("当前已是最新版本！");
        // The two arrays are parallel: entry i must start screens[i]; both agreement entries open
        // WebActivity.
        int[] entries = {R.id.li_feedback, R.id.li_about, R.id.li_moment, R.id.li_changepwd, R.id.li_protol, R.id.li_private, R.id.iv_ava};
        Class<?>[] screens = {FeedBackActivity.class, AboutUsActivity.class, ContactListActivity.class,
                ChangePwdActivity.class, WebActivity.class, WebActivity.class, AvaActivity.class};
        for (int i = 0; i < entries.length; i++) {
            v.findViewById(entries[i]).performClick();
            idle();
            assertEquals(screens[i].getName(), nextStarted(main));
        }
        v.findViewById(R.id.li_logout).performClick();
        idle();
        // Logout needs confirmation in a dialog before the user is logged out.
        clickText(dialog(), "退出");
        assertFalse(UserUtils.isLogin());
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        assertTrue(main.isFinishing());
    }

    /** A picked photo becomes the portrait (OSS + updateAva); feedback refuses empty text, then sends; about shows name and version. */
    @Test
    public void portraitFeedbackAndAbout() throws Exception {
        // Logs in again so the portrait update has a valid token.
        loginAsTeacher();
        ActivityController<AvaActivity> ava = start(AvaActivity.class, new Bundle());
        ava.get().findViewById(R.id.btn_change).performClick();
        idle();
        clickText(dialog(), "从相册选择");
        Intent pick = shadowOf(ava.get()).getNextStartedActivity();
        assertEquals(BGAPhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        byte[] bytes = "portrait-bytes".getBytes();
        // The picked path points at known bytes, so the upload can be compared byte for byte.
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(file("ava.png", bytes)));
        // The picker's result is delivered as the builder's intent carrying the selected photos.
        shadowOf(ava.get()).receiveResult(pick, Activity.RESULT_OK,
                new BGAPhotoPickerActivity.IntentBuilder(ava.get()).selectedPhotos(chosen).build());
        waitToast("头像修改成功");
        assertTrue(ava.get().isFinishing());
        ava.pause().stop().destroy();
        BaseRes<UserInfoEntity> info = call(repo().getUserInfo());
        // The app's cached user info must carry the portrait URL the server now reports.
        assertEquals(info.getData().getPortrait(), MyApplication.getUserInfoEntity().getPortrait());
        // Fetching that URL must return exactly the uploaded bytes.
        assertArrayEquals(bytes, fetch(info.getData().getPortrait()));

        FeedBackActivity feedback = launch(FeedBackActivity.class);
        // An empty form is refused locally.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", latestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText(" 希望增加夜间模式 ");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitToast("提交成功");
        assertTrue(feedback.isFinishing());

        AboutUsActivity about = launch(AboutUsActivity.class);
        assertEquals("小讯飞象园丁", text(about.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("版本号：v1.0", text(about.getWindow().getDecorView(), R.id.tv_version));
    }
}
