/*
 * Robolectric tests open each screen behind the Mine rows directly and check its lists, toasts,
 * dialogs, started activities and started or stopped services. rowText reads a bound list row from
 * the adapter, start builds any activity from an intent retargeted to that class, and waitForToast
 * polls the latest toast. pickPicture runs the gallery round trip for the claim screen: it writes
 * a PNG, registers a media provider that resolves any query to that file, opens the picker through
 * the grid's add cell and returns RESULT_OK with a media Uri. The imported next hands intents
 * started by one screen to start, so tests move from list to detail screens.
 */
package com.renlabex.shoprebate;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.renlabex.shoprebate.activity.CardPackActivity;
import com.renlabex.shoprebate.activity.ClaimActivity;
import com.renlabex.shoprebate.activity.MainActivity;
import com.renlabex.shoprebate.activity.MessageDetailActivity;
import com.renlabex.shoprebate.activity.MessageListActivity;
import com.renlabex.shoprebate.activity.OrderRecordActivity;
import com.renlabex.shoprebate.activity.ProblemActivity;
import com.renlabex.shoprebate.activity.RecordDetailActivity;
import com.renlabex.shoprebate.activity.SignInActivity;
import com.renlabex.shoprebate.activity.TripActivity;
import com.renlabex.shoprebate.activity.WatchSetActivity;
import com.renlabex.shoprebate.activity.WebviewActivityNew;
import com.renlabex.shoprebate.entity.MallEntity;
import com.renlabex.shoprebate.entity.MessageEntity;
import com.renlabex.shoprebate.service.WatchDogService;
import com.renlabex.shoprebate.util.Md5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static com.renlabex.shoprebate.MineJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11, the screens behind the Mine rows: orders, claims, cards, messages, help, trips and the smart watch. */
public class MineRecordsJobsTest extends JobTest {

    /**
     * Asks the adapter for a fresh view at the position with no convertView, so the text comes
     * from the adapter's binding rather than from what is on screen; a view that is not a TextView
     * throws ClassCastException.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * setClass replaces any component already in the intent and mutates the passed intent, so an
     * intent returned by next() can be launched as is; setup runs create, start and resume.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup().get();
    }

    /**
     * The expected text is the receiver of equals, so a null latest toast keeps the wait going
     * instead of throwing.
     */
    private void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void orderRecordsFilterByTabAndOpenTheDetail() throws Exception {
        logIn();
        // target 1 opens a tab holding two orders, the second of which reads Confirmed.
        OrderRecordActivity orders = start(OrderRecordActivity.class, new Intent().putExtra("target", 1));
        ListView list = orders.findViewById(R.id.order_record_lv);
        waitFor(() -> count(list) == 2);
        assertEquals("Confirmed", rowText(list, 1, R.id.order_record_tv_state));
        orders.findViewById(R.id.order_record_rb_all).performClick();
        // The all tab lists five orders, the fail tab one and the already tab two.
        waitFor(() -> count(list) == 5);
        orders.findViewById(R.id.order_record_rb_fail).performClick();
        waitFor(() -> count(list) == 1);
        assertEquals("Failed", rowText(list, 0, R.id.order_record_tv_state));
        orders.findViewById(R.id.order_record_rb_already).performClick();
        waitFor(() -> count(list) == 2);
        // The click goes to the row's background view of a fresh adapter view; its listener starts
        // RecordDetailActivity, whose intent is fed to start.
        list.getAdapter().getView(0, null, list).findViewById(R.id.order_record_ll_bg).performClick();
        RecordDetailActivity detail = start(RecordDetailActivity.class, next());
        assertEquals("Order ID: JD24041503", text(detail, R.id.record_detail_tv_id));
        assertEquals("Store: JD Central", text(detail, R.id.record_detail_tv_mall));
        // Only the yyyy-MM-dd HH:mm shape of the time is checked, not its value.
        assertTrue(text(detail, R.id.shoppe_record_time_3).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // the Mine tab's "rejected" row opens the fail tab
        OrderRecordActivity rejected = start(OrderRecordActivity.class, new Intent().putExtra("order_status", 3));
        // order_status 3, the value the rejected row passes (10 - 7), must preselect the fail
        // radio button.
        assertEquals(R.id.order_record_rb_fail, ((RadioGroup) rejected.findViewById(R.id.order_record_rg)).getCheckedRadioButtonId());
        ListView failed = rejected.findViewById(R.id.order_record_lv);
        waitFor(() -> count(failed) == 1);
        assertEquals("Failed", rowText(failed, 0, R.id.order_record_tv_state));
    }

    /** Answers the gallery intent as the gallery app does: with a media-store Uri (its row stands in for Robolectric's missing provider). */
    private void pickPicture(ClaimActivity claim, int grid) throws Exception {
        // A real 60 by 80 PNG is written to the cache so the path the provider returns names a
        // decodable image file.
        File file = new File(context.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The Uri's authority is media, which the provider registered below answers.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            // Ignores the Uri, projection, selection and order and returns one row whose DATA
            // column holds the file path, so every media query resolves to the receipt file.
            @Override public Cursor query(Uri u, String[] columns, String where, String[] args, String order) {
                MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                row.addRow(new Object[]{file.getPath()});
                return row;
            }
            @Override public String getType(Uri u) { return "image/png"; }
            @Override public Uri insert(Uri u, ContentValues values) { return null; }
            @Override public int delete(Uri u, String where, String[] args) { return 0; }
            @Override public int update(Uri u, ContentValues values, String where, String[] args) { return 0; }
        });
        // CAMERA is granted on the application shadow before the picker is opened.
        shadowOf(claim.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The add cell opens the picker, wherever it stands.
        GridView cells = claim.findViewById(grid);
        // Scans positions until getItemAtPosition returns null; that first null position is taken
        // as the add cell.
        int add = 0;
        while (cells.getItemAtPosition(add) != null) add++;
        cells.performItemClick(null, add, add);
        // The add cell raises a choice dialog; choosing item 0 must start an ACTION_PICK for
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(claim).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers that pick with RESULT_OK and the media Uri, as a gallery app would.
        shadowOf(claim).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void missingOrderClaimIsCheckedSentAndListed() throws Exception {
        logIn();
        ClaimActivity claim = start(ClaimActivity.class, new Intent());
        ListView records = claim.findViewById(R.id.shoppe_claim_record_lv);
        LinearLayout malls = claim.findViewById(R.id.ll_flow);
        // Waits until one earlier claim is listed and one store group has been added to the flow
        // layout.
        waitFor(() -> count(records) == 1 && malls.getChildCount() == 1);
        assertEquals("Claims are answered within 3 working days", text(claim, R.id.shoppe_claim_tv_notice));
        View submit = claim.findViewById(R.id.shoppe_claim_btn_submit);
        // Submitting checks the order number, then the store, then the pictures; each missing
        // field gives its own toast at once.
        submit.performClick();
        assertEquals("Please enter the order number", ShadowToast.getTextOfLatestToast());
        ((EditText) claim.findViewById(R.id.shoppe_claim_et_order_id)).setText("LZ24050999");
        submit.performClick();
        assertEquals("Please choose the store", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) malls.getChildAt(0)).getChildAt(0).performClick();
        submit.performClick();
        assertEquals("Please upload at least one image", ShadowToast.getTextOfLatestToast());
        pickPicture(claim, R.id.gv_upload_pictures);
        submit.performClick();
        waitForToast("Your claim was submitted, we answer within 3 working days");
        // The new claim is listed first, raising the count from 1 to 2.
        waitFor(() -> count(records) == 2);
        assertEquals("LZ24050999", rowText(records, 0, R.id.shoppe_claim_record_tv_id));
        assertEquals("Claiming", rowText(records, 0, R.id.shoppe_claim_record_tv_state));
    }

    @Test
    public void noCashbackClaimTakesTheOrderFromTheDropdown() throws Exception {
        logIn();
        ClaimActivity claim = start(ClaimActivity.class, new Intent());
        ListView records = claim.findViewById(R.id.shoppe_claim_record_lv);
        waitFor(() -> count(records) == 1);
        assertEquals("Orders paid with coupons from other sites get no cashback", text(claim, R.id.shoppe_claim_tv_notice_nocashback));
        // The second radio button switches to the no-cashback form; tapping the order field opens
        // a popup whose names_lv lists orders, and item 1 is SP24042802.
        claim.findViewById(R.id.shoppe_claim_radio_btn2).performClick();
        claim.findViewById(R.id.et_order_nocashback).performClick();
        ListView dropdown = shadowOf(claim.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.names_lv);
        dropdown.performItemClick(null, 1, 1);
        assertEquals("SP24042802", text(claim, R.id.et_order_nocashback));
        View submit = claim.findViewById(R.id.shoppe_claim_nocashback_btn_submit);
        submit.performClick();
        // This form checks the reason before the pictures.
        assertEquals("Please enter the reason", ShadowToast.getTextOfLatestToast());
        ((EditText) claim.findViewById(R.id.shoppe_claim_nocashback_et_other)).setText("No coins after 30 days");
        pickPicture(claim, R.id.gv_upload_images_no_order);
        submit.performClick();
        waitForToast("Your claim was submitted, we answer within 3 working days");
        waitFor(() -> count(records) == 2);
        assertEquals("SP24042802", rowText(records, 0, R.id.shoppe_claim_record_tv_id));
    }

    @Test
    public void aClaimSendsOnlyThePicturesPickedForIt() throws Exception {
        logIn();
        ClaimActivity claim = start(ClaimActivity.class, new Intent());
        ListView records = claim.findViewById(R.id.shoppe_claim_record_lv);
        waitFor(() -> count(records) == 1);
        pickPicture(claim, R.id.gv_upload_pictures);
        // Two pictures go into the first tab's grid, so a later request shows whether they leak
        // into the other tab's claim.
        pickPicture(claim, R.id.gv_upload_pictures);
        // The tab switch drops the first tab's pictures.
        claim.findViewById(R.id.shoppe_claim_radio_btn2).performClick();
        claim.findViewById(R.id.et_order_nocashback).performClick();
        ((ListView) shadowOf(claim.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.names_lv)).performItemClick(null, 1, 1);
        ((EditText) claim.findViewById(R.id.shoppe_claim_nocashback_et_other)).setText("No coins after 30 days");
        View submit = claim.findViewById(R.id.shoppe_claim_nocashback_btn_submit);
        GridView grid = claim.findViewById(R.id.gv_upload_images_no_order);
        pickPicture(claim, R.id.gv_upload_images_no_order);
        // The add cell and the picture.
        assertEquals(2, count(grid));
        // The long press at position 1 removes the only picture, as the toast on the next submit
        // shows.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        submit.performClick();
        assertEquals("Please upload at least one image", ShadowToast.getTextOfLatestToast());
        pickPicture(claim, R.id.gv_upload_images_no_order);
        pickPicture(claim, R.id.gv_upload_images_no_order);
        // A long press in the full grid and one more pick: two pictures, and no add cell.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        pickPicture(claim, R.id.gv_upload_images_no_order);
        // Same count as after the first pick, but both positions now hold pictures, so the grid
        // stops at two pictures.
        assertEquals(2, count(grid));
        assertTrue(grid.getItemAtPosition(0) != null && grid.getItemAtPosition(1) != null);
        submit.performClick();
        // Its answer waits for the main looper, which only the test turns, so no later request comes first.
        for (long end = System.currentTimeMillis() + 10000; !"claim_submit".equals(server.lastRequest().get("act").getAsString()); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        // The two pictures in the grid, each led by its "#".
        assertEquals(2, server.lastRequest().get("images").getAsString().chars().filter(c -> c == '#').count());
        waitFor(() -> count(records) == 2);
    }

    @Test
    public void cardPackListsTheCardsAndOpensCheckIn() throws Exception {
        logIn();
        CardPackActivity cards = start(CardPackActivity.class, new Intent());
        ListView list = cards.findViewById(R.id.card_lv);
        // Two cards load; the first shows a +2% rate.
        waitFor(() -> count(list) == 2);
        assertEquals("+2%", rowText(list, 0, R.id.item_card_tv_rate));
        View fast = list.getAdapter().getView(1, null, list);
        assertEquals("Fast cashback", ((TextView) fast.findViewById(R.id.item_card_tv_name)).getText().toString());
        assertEquals(View.VISIBLE, fast.findViewById(R.id.iv_fast).getVisibility());
        // getCreatedFromResId shows which drawable resource the sign image was set from; the
        // second card must use card_used.
        assertEquals(R.drawable.card_used, shadowOf(((ImageView) fast.findViewById(R.id.item_card_iv_sign)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, cards.findViewById(R.id.ll_no_card).getVisibility());
        cards.findViewById(R.id.tv_check_in).performClick();
        assertEquals(SignInActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void cardPackWithoutCardsShowsTheEmptyView() throws Exception {
        // Stores uid 1002 and the MD5 of its password straight into the userinfo preferences
        // instead of calling logIn, so requests go out as a user expected to hold no cards.
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putInt("uid", 1002).putString("password", Md5Utils.md5("654321")).commit();
        CardPackActivity cards = start(CardPackActivity.class, new Intent());
        waitFor(() -> cards.findViewById(R.id.ll_no_card).getVisibility() == View.VISIBLE);
    }

    @Test
    public void messagesPopTheNewestAndOpenTheDetail() throws Exception {
        // No login here; the list loads two messages and a dialog pops up with the newest one.
        MessageListActivity messages = start(MessageListActivity.class, new Intent());
        ListView list = messages.findViewById(R.id.lv_message_list);
        waitFor(() -> count(list) == 2);
        // Tapping the dialog's image starts an activity carrying the MessageEntity as the
        // serializable extra message.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_push_image).performClick();
        assertEquals("Welcome to ShopRebate", ((MessageEntity) next().getSerializableExtra("message")).getTitle());
        View row = list.getAdapter().getView(1, null, list);
        // The row view handed to performItemClick is the one whose red point is then checked, so
        // the listener must hide the point on the view it is given.
        list.performItemClick(row, 1, 1);
        assertEquals(View.GONE, row.findViewById(R.id.redpoint_order).getVisibility());
        MessageDetailActivity detail = start(MessageDetailActivity.class, next());
        assertEquals("Lazada mega sale", text(detail, R.id.tv_title));
        assertEquals("Extra cashback on Lazada this weekend.", text(detail, R.id.tv_content));
        // The detail screen has its own message list, which also holds two entries.
        assertEquals(2, count(detail.findViewById(R.id.lv_message_list)));
    }

    @Test
    public void helpTogglesAnswersAndPlaysTheVideo() throws Exception {
        ProblemActivity help = start(ProblemActivity.class, new Intent());
        View answer = help.findViewById(R.id.problem_tv_asw9);
        // The answer's visibility is compared with its value before the tap, so either starting
        // state passes as long as the tap toggles it.
        int before = answer.getVisibility();
        help.findViewById(R.id.problem_rl_ques9).performClick();
        assertTrue(before != answer.getVisibility());
        SimpleDraweeView video = help.findViewById(R.id.iv_video);
        // Waits until the drawee view has a controller before tapping it.
        waitFor(() -> video.getController() != null);
        video.performClick();
        Intent play = next();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getDataString().endsWith("/page/faq-video"));
    }

    @Test
    public void tripsListTheShopsVisited() throws Exception {
        logIn();
        // The store entity is built from JSON with just a name and a shop page url.
        MallEntity lazada = new Gson().fromJson("{\"name\":\"Lazada\",\"url\":\"http://127.0.0.1:1/page/shop-lazada\"}", MallEntity.class);
        start(WebviewActivityNew.class, new Intent().putExtra("mallEntity", lazada));
        // String.valueOf turns a null last request into "null", so the wait keeps polling until a
        // request with op add is seen.
        waitFor(() -> String.valueOf(server.lastRequest()).contains("\"op\":\"add\""));
        TripActivity trips = start(TripActivity.class, new Intent().putExtra("isFromMine", true));
        ListView list = trips.findViewById(R.id.trip_lv);
        // The trip list then holds two rows, the second naming Lazada with the logged-in user's id
        // 1001.
        waitFor(() -> count(list) == 2);
        assertEquals("Lazada", rowText(list, 1, R.id.tv_store));
        assertEquals("1001", rowText(list, 1, R.id.tv_id));
    }

    @Test
    public void watchSwitchStartsAndStopsTheWatchDog() throws Exception {
        // Not logged in; the watch state is read from the Mine tab.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_rb_mine).performClick();
        // Waits until the tab's watch text view exists before reading it.
        waitFor(() -> main.findViewById(R.id.usercenter_tv_watch_smart) != null);
        assertEquals("Off", text(main, R.id.usercenter_tv_watch_smart));
        // The rl_lazada row opens WatchSetActivity, whose intent is fed to start.
        main.findViewById(R.id.usercenter_rl_lazada).performClick();
        WatchSetActivity watch = start(WatchSetActivity.class, next());
        watch.findViewById(R.id.watch_set_switch).performClick();
        // Turning the switch on must start WatchDogService and show On.
        assertEquals(WatchDogService.class.getName(), shadowOf(watch.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("On", text(watch, R.id.watch_set_tv_state));
        // the system now lists the service as running
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, WatchDogService.class);
        // The activity manager shadow reports no running services until setServices lists one, so
        // the main screen's check can now find the service.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Pausing and resuming reruns onResume so the Mine tab reads the watch state again.
        controller.pause().resume();
        assertEquals("On", text(main, R.id.usercenter_tv_watch_smart));
        watch.findViewById(R.id.watch_set_switch).performClick();
        // Turning the switch off must stop WatchDogService and show Off.
        assertEquals(WatchDogService.class.getName(), shadowOf(watch.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals("Off", text(watch, R.id.watch_set_tv_state));
    }
}
