/*
 * Drives the Found tab, the article pages, the article writer and the user's own articles through
 * Robolectric against the test server. Tests check list counts, view texts, started intents and
 * the last request the server received. Helpers such as settle, click and tab idle the main
 * looper, so posted work, frames and scroll animations run before the next check. Gallery and
 * camera pickers are answered by hand with JPEG files the test writes. Popup menus, chooser
 * dialogs and the pull-to-refresh gesture are reached through Robolectric shadows.
 */
package com.renlabex.shoprebate;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.renlabex.shoprebate.activity.ArticleDetailActivity;
import com.renlabex.shoprebate.activity.ArticleImgActivity;
import com.renlabex.shoprebate.activity.FoundDetailActivity;
import com.renlabex.shoprebate.activity.LoginActivity;
import com.renlabex.shoprebate.activity.MainActivity;
import com.renlabex.shoprebate.activity.MyArticleActivity;
import com.renlabex.shoprebate.activity.RecommendShoppeActivity;
import com.renlabex.shoprebate.activity.SendArticleActivity;
import com.renlabex.shoprebate.activity.WebviewActivity;
import com.renlabex.shoprebate.entity.ArticleEntity;
import com.renlabex.shoprebate.entity.CommentEntity;
import com.renlabex.shoprebate.fragment.FoundFragment;
import com.renlabex.shoprebate.fragment.MineFragment;
import com.renlabex.shoprebate.view.TopBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of issue 10: the Found tab, the article pages, writing articles and the user's own articles. */
public class ArticleJobsTest extends JobTest {

    /**
     * Covers paging (first 4, then all 5 handpicked articles), pull to refresh back to page one,
     * switching type, and a like shown at once and kept by the server. It ends with the taps that
     * open an article and the product list.
     */
    @Test
    public void foundTabPagesRefreshesFiltersLikesAndOpens() throws Exception {
        logIn();
        MainActivity main = startMain();
        View found = tab(main, R.id.main_rb_found, FoundFragment.class);
        RecyclerView list = found.findViewById(R.id.rv_found);
        waitFor(() -> count(list) == 4); // handpicked: 5, the stand-in pages by 4
        // Scrolling to the last loaded cell asks for the next page; settle lets the smooth scroll
        // run so the list notices.
        list.smoothScrollToPosition(3);
        settle();
        waitFor(() -> count(list) == 5);
        // Back at the top first, since the pull is taken as a refresh only when the list cannot
        // scroll further up.
        list.scrollToPosition(0);
        settle();
        pullDown(found.findViewById(R.id.shoppe_swipeRefreshLayout));
        // A refresh reloads page one alone, so 5 cells drop back to 4.
        waitFor(() -> count(list) == 4);
        found.findViewById(R.id.rb_shopping_share).performClick();
        // The count alone cannot show the switch, since this type also has 4; the request's type
        // field, 2, confirms it.
        waitFor(() -> count(list) == 4 && server.lastRequest().get("type").getAsInt() == 2);
        found.findViewById(R.id.rb_novice_answer).performClick();
        waitFor(() -> count(list) == 2);
        View cell = cell(list, 0); // "How do I redeem coins?", 4 likes
        cell.findViewById(R.id.ll_zan).performClick();
        // The count rises from 4 to 5 on the tap, before the like request is sent.
        assertEquals("5", text(cell, R.id.tv_zan));
        waitFor(() -> "article_like".equals(act()));
        found.findViewById(R.id.rb_handpick).performClick();
        waitFor(() -> count(list) == 4);
        // After the reload the liked article is at position 1 and still shows 5.
        assertEquals("5", text(cell(list, 1), R.id.tv_zan)); // the stand-in kept the like
        // Cell 0 is article id 1, passed as a serialized ArticleEntity.
        cell(list, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FoundDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", ((ArticleEntity) open.getSerializableExtra("articleEntity")).getId());
        ((TopBarLayout) found.findViewById(R.id.fragment_mine_top)).getRightImg().performClick();
        // The top bar's right image opens the product list.
        assertEquals(RecommendShoppeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A page that arrives after the user switched type must not be added to the new type's list.
     */
    @Test
    public void foundTabDropsALatePageOfTheTypeLeft() throws Exception {
        MainActivity main = startMain();
        View found = tab(main, R.id.main_rb_found, FoundFragment.class);
        RecyclerView list = found.findViewById(R.id.rv_found);
        waitFor(() -> count(list) == 4);
        // hold keeps the server's answers to articles requests back until the latch is counted
        // down.
        CountDownLatch late = hold("articles");
        list.smoothScrollToPosition(3); // asks for handpicked page 2, which is slow to come
        settle();
        found.findViewById(R.id.rb_novice_answer).performClick();
        waitFor(() -> count(list) == 2);
        // Lets the late handpicked page through; settleRequests gives it time to arrive and be
        // handled before the count is checked.
        late.countDown();
        settleRequests();
        assertEquals(2, count(list));
    }

    /**
     * Checks the article page's slides, text and counts, then posting and replying to comments. It
     * goes on to like, share and buy, and ends with a comment that cannot be sent.
     */
    @Test
    public void articlePageShowsCommentsAndPostsLikesSharesAndBuys() throws Exception {
        logIn();
        FoundDetailActivity page = Robolectric.buildActivity(FoundDetailActivity.class, firstArticle()).setup().get();
        // The counter is 1-based: the first of two slides reads 1/2.
        assertEquals("1/2", text(page, R.id.tv_vp_num));
        ((ViewPager) page.findViewById(R.id.article_vp_detail)).setCurrentItem(1);
        assertEquals("2/2", text(page, R.id.tv_vp_num));
        assertEquals("My summer dress haul", text(page, R.id.tv_tittle));
        assertEquals("Got this dress with 8% back, fits great.", text(page, R.id.tv_info));
        assertEquals("Somchai", text(page, R.id.tv_user_name));
        assertEquals("12", text(page, R.id.tv_like_num));
        assertEquals("2", text(page, R.id.tv_comment_num));
        AdapterView<?> comments = page.findViewById(R.id.lv_comments);
        // Comments load after the page itself, so their count is waited for.
        waitFor(() -> count(comments) == 2);
        ((EditText) page.findViewById(R.id.et_comment)).setText("Lovely colour");
        page.findViewById(R.id.btn_send).performClick();
        // The posted comment joins the list without a reload, 2 becoming 3, alongside the toast.
        waitFor(() -> count(comments) == 3 && ShadowToast.showedToast("Your comment was posted"));
        reply(comments, 0, "Thank you"); // the new comment is the newest
        assertEquals("Thank you", ((CommentEntity) comments.getAdapter().getItem(0)).getReply().get(0).getComment());

        // click, not performClick, so that the following taps on this page are not ignored.
        click(page.findViewById(R.id.ll_like));
        // The count rises locally at once, 12 to 13.
        assertEquals("13", text(page, R.id.tv_like_num));
        waitFor(() -> "article_like".equals(act()));
        click(page.findViewById(R.id.ll_share));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text is the product link.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link.endsWith("/page/product-101"));
        click(page.findViewById(R.id.btn_buy));
        WebviewActivity shop = Robolectric.buildActivity(WebviewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Buy opens WebviewActivity on the same link that was shared.
        assertEquals(link, shadowOf((WebView) shop.findViewById(R.id.webview_activity_web)).getLastLoadedUrl());
        // A comment that cannot be sent says so and goes back into the field.
        server.stop();
        ((EditText) page.findViewById(R.id.et_comment)).setText("Second thought");
        page.findViewById(R.id.btn_send).performClick();
        waitFor(() -> ShadowToast.showedToast(page.getString(R.string.network_error)));
        // The unsent text is put back in the field.
        assertEquals("Second thought", text(page, R.id.et_comment));
    }

    /**
     * Logged out, each action opens LoginActivity instead. After logging in, an empty comment and
     * an empty reply are both refused on the screen.
     */
    @Test
    public void loggedOutArticleActionsAskForLoginAndBlankCommentsAreRefused() throws Exception {
        FoundDetailActivity page = Robolectric.buildActivity(FoundDetailActivity.class, firstArticle()).setup().get();
        for (int id : new int[]{R.id.ll_like, R.id.ll_share, R.id.btn_buy}) {
            click(page.findViewById(id));
            assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
        // The refused like left the count at 12.
        assertEquals("12", text(page, R.id.tv_like_num));
        logIn();
        AdapterView<?> comments = page.findViewById(R.id.lv_comments);
        waitFor(() -> count(comments) == 2);
        page.findViewById(R.id.btn_send).performClick();
        assertEquals("Comment cannot be empty!", ShadowToast.getTextOfLatestToast());
        // No comment request reached the server.
        assertNotEquals("comment", act());
        // Tapping comment 0 opens the reply dialog.
        comments.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_send).performClick();
        assertEquals("Reply can't be blank!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Tapping the first slide passes its image URL to ArticleImgActivity, which loads it.
     */
    @Test
    public void aSlideOpensTheFullImage() throws Exception {
        FoundDetailActivity page = Robolectric.buildActivity(FoundDetailActivity.class, firstArticle()).setup().get();
        ((ViewPager) page.findViewById(R.id.article_vp_detail)).getChildAt(0).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertTrue(intent.getStringExtra("article_img").endsWith("/img/a1-1.png"));
        ArticleImgActivity full = Robolectric.buildActivity(ArticleImgActivity.class, intent).setup().get();
        ImageView image = full.findViewById(R.id.iv_article);
        // The image arrives asynchronously, so the test waits for the drawable.
        waitFor(() -> image.getDrawable() != null);
    }

    /**
     * Writes about a purchase, adding two gallery pictures and one camera picture, and removes one
     * before sending. It then checks the fields of the article_post request.
     */
    @Test
    public void aPurchaseIsWrittenAboutWithPicturesFromTheGalleryAndTheCamera() throws Exception {
        logIn();
        MyArticleActivity mine = Robolectric.buildActivity(MyArticleActivity.class).setup().get();
        mine.findViewById(R.id.iv_add_article).performClick();
        RecommendShoppeActivity products = Robolectric.buildActivity(RecommendShoppeActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        AdapterView<?> list = products.findViewById(R.id.lv_recommend_shoppe_list);
        waitFor(() -> count(list) == 4); // the user's purchases
        list.performItemClick(null, 0, 0);
        SendArticleActivity writer = Robolectric.buildActivity(SendArticleActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        // The title is prefilled from the chosen purchase.
        assertEquals("Cotton summer dress", text(writer, R.id.et_tittle));
        ((EditText) writer.findViewById(R.id.et_content)).setText("Soft and true to size.");
        pickFromGallery(writer, 2);
        // Entry 0 is the camera; its intent names the file to write in EXTRA_OUTPUT.
        Intent capture = choose(writer, 0);
        // The test writes that file itself, as a camera app would.
        picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // A camera result carries no data; the activity reads the file it named.
        shadowOf(writer).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = writer.findViewById(R.id.gv_upload_pictures);
        assertEquals(4, grid.getAdapter().getCount()); // the add cell and three pictures
        // Long-pressing position 1 removes that picture: 4 cells become 3.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        assertEquals(3, grid.getAdapter().getCount());
        writer.findViewById(R.id.tv_send).performClick();
        waitFor(writer::isFinishing);
        assertEquals("Your post was published", ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.lastRequest();
        assertEquals("article_post", sent.get("act").getAsString());
        // Splits the images field on # and subtracts one; with two pictures left the assertion
        // expects 2.
        assertEquals(2, sent.get("images").getAsString().split("#").length - 1);
        // The order id comes from the purchase picked in the product list.
        assertEquals("LZ24050101", sent.get("order_id").getAsString());
        assertEquals(2, sent.get("label").getAsInt()); // "Recommend", checked for a product
    }

    /**
     * An empty form shows all three refusals at once. With only the picture missing, just one
     * refusal shows and nothing is sent. A title of spaces passes the screen's checks but is
     * refused by the server.
     */
    @Test
    public void anArticleWithoutTitleTextOrPicturesIsRefused() throws Exception {
        logIn();
        SendArticleActivity writer = Robolectric.buildActivity(SendArticleActivity.class).setup().get();
        writer.findViewById(R.id.tv_send).performClick();
        // showedToast searches all toasts shown, so each of the three messages must appear.
        for (int message : new int[]{R.string.activity_send_title, R.string.activity_send_content, R.string.activity_send_upload_image}) {
            assertTrue(ShadowToast.showedToast(writer.getString(message)));
        }
        ((EditText) writer.findViewById(R.id.et_tittle)).setText("Title");
        ((EditText) writer.findViewById(R.id.et_content)).setText("Text");
        pickFromGallery(writer, 1);
        GridView grid = writer.findViewById(R.id.gv_upload_pictures);
        // Removes the only picture, leaving just the add cell.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        // Reset so the toast count below covers only the next send.
        ShadowToast.reset();
        writer.findViewById(R.id.tv_send).performClick();
        assertEquals(writer.getString(R.string.activity_send_upload_image), ShadowToast.getTextOfLatestToast());
        // Exactly one toast: title and text now pass, and only the missing picture is reported.
        assertEquals(1, ShadowToast.shownToastCount());
        // Every refusal so far happened before any request.
        assertNull(server.lastRequest());
        // A title of spaces is refused by the server, and the loading dialog closes.
        ((EditText) writer.findViewById(R.id.et_tittle)).setText("   ");
        // The picture is back, so only the title of spaces stands between the article and the
        // server.
        pickFromGallery(writer, 1);
        writer.findViewById(R.id.tv_send).performClick();
        waitFor(() -> ShadowToast.showedToast("Please enter a title") && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens an own article from the Mine tab and replies to a comment. It then edits the article
     * through the top-right menu, reopens it and deletes it, checking the grid after each step.
     */
    @Test
    public void myArticlesOpenWithCommentsAndAreRepliedToEditedAndDeleted() throws Exception {
        logIn();
        MainActivity main = startMain();
        tab(main, R.id.main_rb_mine, MineFragment.class).findViewById(R.id.ll_post).performClick();
        ActivityController<MyArticleActivity> mine = Robolectric.buildActivity(MyArticleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        GridView grid = mine.get().findViewById(R.id.gv_my_article);
        // The logged-in user has two articles.
        waitFor(() -> count(grid) == 2);
        ArticleDetailActivity detail = open(mine, grid);
        assertEquals("1/2", text(detail, R.id.tv_vp_num));
        assertEquals("My summer dress haul", text(detail, R.id.tv_tittle));
        AdapterView<?> comments = detail.findViewById(R.id.lv_comments);
        waitFor(() -> count(comments) == 2);
        reply(comments, 0, "Size M"); // "Which size did you take?"

        // The edit entry finishes the detail page and opens the writer prefilled with the article.
        SendArticleActivity editor = Robolectric.buildActivity(SendArticleActivity.class, menu(detail, R.id.tv_edit)).setup().get();
        assertTrue(detail.isFinishing());
        assertEquals("My summer dress haul", text(editor, R.id.et_tittle));
        ((EditText) editor.findViewById(R.id.et_content)).setText("Still my favourite dress.");
        pickFromGallery(editor, 1);
        editor.findViewById(R.id.tv_send).performClick();
        waitFor(editor::isFinishing);
        assertEquals("Your post was updated", ShadowToast.getTextOfLatestToast());
        // Resuming makes the grid load again and show the edited text.
        mine.resume();
        // Waits until the first cell shows the edited content.
        waitFor(() -> grid.getChildCount() > 0 && "Still my favourite dress.".equals(text(grid.getChildAt(0), R.id.tv_content)));

        detail = open(mine, grid);
        // The delete entry finishes the detail page and sends article_delete.
        menu(detail, R.id.tv_delete);
        assertTrue(detail.isFinishing());
        waitFor(() -> "article_delete".equals(act()));
        mine.resume();
        // The deleted article is gone: 2 becomes 1.
        waitFor(() -> count(grid) == 1);
    }

    /**
     * Clears what MainActivity started during setup, so the next getNextStartedActivity returns a
     * tap's intent.
     */
    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * Idling runs the pending fragment transaction so the fragment's view exists. It returns the
     * first fragment of the given class, or fails with an AssertionError.
     */
    private static View tab(MainActivity main, int button, Class<? extends Fragment> type) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no tab " + type);
    }

    /** The intent the Found tab's first cell ("My summer dress haul") sends. */
    private Intent firstArticle() throws Exception {
        // Builds its own MainActivity, so a test can open the article page before logging in.
        MainActivity main = startMain();
        RecyclerView list = tab(main, R.id.main_rb_found, FoundFragment.class).findViewById(R.id.rv_found);
        waitFor(() -> count(list) == 4);
        cell(list, 0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Taps a comment, sends the given reply from the dialog and waits until that comment holds
     * exactly one reply.
     */
    private void reply(AdapterView<?> comments, int position, String text) throws Exception {
        comments.performItemClick(null, position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_comments)).setText(text);
        dialog.findViewById(R.id.btn_send).performClick();
        waitFor(() -> ShadowToast.showedToast("Your reply was posted")
                && ((CommentEntity) comments.getAdapter().getItem(position)).getReply().size() == 1);
    }

    /**
     * mine is paused as the new screen covers it, so a test can resume it later.
     */
    private static ArticleDetailActivity open(ActivityController<MyArticleActivity> mine, GridView grid) {
        grid.performItemClick(null, 0, 0);
        mine.pause();
        return Robolectric.buildActivity(ArticleDetailActivity.class, shadowOf(mine.get()).getNextStartedActivity()).setup().get();
    }

    /** Taps an entry of the article's top-right menu; returns what it starts. */
    private static Intent menu(ArticleDetailActivity detail, int entry) {
        ((TopBarLayout) detail.findViewById(R.id.fragment_found_top)).getRightImg().performClick();
        // The popup is looked up through the application's shadow, which records the latest
        // PopupWindow shown.
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    /** Taps the picture grid and an entry of its chooser; returns the picker's intent. */
    private static Intent choose(SendArticleActivity writer, int entry) {
        ((GridView) writer.findViewById(R.id.gv_upload_pictures)).performItemClick(null, 0, 0);
        // Entry 0 opens the camera and entry 1 the gallery, as the tests use them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        return shadowOf(writer).getNextStartedActivityForResult().intent;
    }

    /** Answers the gallery's intent as the gallery app does, with pictures the test wrote. */
    private static void pickFromGallery(SendArticleActivity writer, int pictures) throws Exception {
        // The gallery entry must ask for content with ACTION_GET_CONTENT.
        Intent pick = choose(writer, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent result = new Intent();
        for (int i = 0; i < pictures; i++) {
            // Each picture is a fresh JPEG in the cache dir. The first item creates the ClipData
            // and the others are appended, as a multi-select gallery returns them.
            ClipData.Item item = new ClipData.Item(Uri.fromFile(picture(File.createTempFile("gallery", ".jpg", writer.getCacheDir()))));
            if (i == 0) result.setClipData(new ClipData("pictures", new String[]{"image/jpeg"}, item));
            else result.getClipData().addItem(item);
        }
        shadowOf(writer).receiveResult(pick, Activity.RESULT_OK, result);
        // Idled so the activity handles the result before the caller checks the grid.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File picture(File file) throws Exception {
        // The camera's output file may sit in a directory that does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 30 bitmap, compressed at quality 90, is enough for a valid JPEG.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Clicks, then lets ButterKnife's click debouncing reset, as the next frame would. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String act() {
        // null when the server has received no request yet.
        return server.lastRequest() == null ? null : server.lastRequest().get("act").getAsString();
    }

    private static View cell(RecyclerView list, int position) {
        // View holders exist only after layout, so frames run before the lookup.
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(RecyclerView list) {
        // 0 while the list has no adapter.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lets frames and scroll animations run. */
    private static void settle() {
        // Advances the main looper by one second, running what was due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void pullDown(ViewGroup layout) {
        // All events share one down time, with event times spread after it.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Fifteen moves, from y 40 to 600 in 40-pixel steps, make a long pull.
        for (int y = 40; y <= 600; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The finger lifts at y 600, 700 ms after the down event.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        settle();
        // Robolectric draws no frames, so the spinner never reports the end of its animation, where
        // the support library calls the refresh listener: end it as the last frame would.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) ReflectionHelpers.callInstanceMethod(layout.getChildAt(i), "onAnimationEnd");
        }
    }
}
