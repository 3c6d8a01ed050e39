/*
 * Robolectric tests for the shopping screens, run against the test server: search, product lists
 * by category, keyword or brand, favourites, product and shop pages, trips and the shopping guide.
 * Tests tap views, follow the started intents into new activities and wait for the server's
 * answers. They then check rows, the URLs the web views loaded, and the last request's fields or
 * counted events. settle waits until the HTTP client has no call running, for checks that need
 * every answer handled first. Paging is driven by hand: scrollToEnd and direct calls to a list's
 * scroll listener play a user's scroll, and pullDown calls the listener a released pull would
 * call.
 */
package com.renlabex.shoprebate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.renlabex.shoprebate.activity.LoginActivity;
import com.renlabex.shoprebate.activity.MainActivity;
import com.renlabex.shoprebate.activity.MallDetailActivity;
import com.renlabex.shoprebate.activity.SearchActivity;
import com.renlabex.shoprebate.activity.ShoppeGuideActivity;
import com.renlabex.shoprebate.activity.ShoppeListActivity;
import com.renlabex.shoprebate.activity.TripActivity;
import com.renlabex.shoprebate.activity.WebviewActivity;
import com.renlabex.shoprebate.activity.WebviewActivityNew;
import com.renlabex.shoprebate.entity.CardEntity;
import com.renlabex.shoprebate.util.ApiClient;
import com.renlabex.shoprebate.view.TopBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingJobsTest extends JobTest {

    @Test
    public void searchOpensTheProductListWithTheKeyword() throws Exception {
        // No logIn here, so search is used without an account.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_et_search).performClick();
        SearchActivity search = follow(main, SearchActivity.class);
        ListView keywords = search.findViewById(R.id.lv_keyword);
        waitFor(() -> count(keywords) == 4);
        // Tapping keyword 1 starts the list with that keyword as the search extra. The intent is
        // only read, not followed.
        shadowOf(keywords).performItemClick(1);
        assertEquals("earphones", shadowOf(search).getNextStartedActivity().getStringExtra("search"));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("dress");
        // IME_ACTION_SEARCH submits the typed word as the keyboard's search key would, and the
        // list it opens has one match.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView rows = follow(search, ShoppeListActivity.class).findViewById(R.id.shoppe_list);
        waitFor(() -> count(rows) == 1);
        assertEquals("Cotton summer dress", text(rows.getChildAt(0), R.id.tv_tittle));
    }

    @Test
    public void productListOfAHomeCategoryPagesAndRefreshes() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> categories = main.findViewById(R.id.gv_banner_top);
        waitFor(() -> count(categories) == 3);
        // The first home category opens the product list. Its controller is kept for the pause and
        // resume further down.
        categories.getChildAt(0).performClick();
        ActivityController<ShoppeListActivity> screen = Robolectric.buildActivity(ShoppeListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShoppeListActivity list = screen.get();
        ListView rows = list.findViewById(R.id.shoppe_list);
        waitFor(() -> count(rows) == 4);
        View row = rows.getChildAt(0);
        assertEquals("Cotton summer dress", text(row, R.id.tv_tittle));
        // Shown price, original price and cashback are joined so that one check covers all three.
        assertEquals("399 / 590 / 31.92", text(row, R.id.tv_price) + " / " + text(row, R.id.tv_orig_price) + " / " + text(row, R.id.tv_cash));
        // Each heart counts from its own row: the tote bag 3 up, the trousers 5 up, the tote bag down again.
        for (int i : new int[]{2, 1, 2}) {
            // Row indices 2, 1, 2 are tapped in that order, each through the heart in its own row.
            rows.getChildAt(i).findViewById(R.id.ll_collect).performClick();
        }
        assertEquals("6 / 3", text(rows.getChildAt(1), R.id.tv_collect) + " / " + text(rows.getChildAt(2), R.id.tv_collect));
        // Reaching the end appends page 2, so 4 rows become 6.
        scrollToEnd(rows);
        waitFor(() -> count(rows) == 6);
        // The refresh starts over at page 1, so the list drops back to 4 rows; a new scroll brings
        // it to 6 again.
        pullDown(list.findViewById(R.id.shoppe_swipeRefreshLayout));
        waitFor(() -> count(rows) == 4);
        scrollToEnd(rows);
        waitFor(() -> count(rows) == 6);
        // The second page, the last, is short: its end asks for nothing more.
        scrollToEnd(rows);
        // settle and an idle make sure any page request from that last scroll has been answered
        // and handled before the count is checked.
        settle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, count(rows));
        // Back from another screen, the list starts again at page 1.
        screen.pause().resume();
        waitFor(() -> count(rows) == 4);
        // The more button opens a popup of categories. Robolectric keeps the latest popup on the
        // application's shadow.
        list.findViewById(R.id.shoppe_category_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView();
        ((AdapterView<?>) popup.findViewById(R.id.shoppe_category_gv)).getChildAt(2).performClick();
        // Picking the third category reloads the list with 3 rows and sends cid2 12.
        waitFor(() -> count(rows) == 3 && server.lastRequest().get("cid2").getAsInt() == 12);
    }

    @Test
    public void productListOfAHomeBrandRowComesByItsCategoryId() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView parts = main.findViewById(R.id.rv_shoppe_list_home);
        // Waits until adapter position 14, a brand row, has a view holder, then lets pending
        // requests finish before the tap.
        waitFor(() -> parts.findViewHolderForAdapterPosition(14) != null);
        settle();
        parts.findViewHolderForAdapterPosition(14).itemView.findViewById(R.id.shoppe_guide_brand_img).performClick();
        ListView rows = follow(main, ShoppeListActivity.class).findViewById(R.id.shoppe_list);
        waitFor(() -> count(rows) == 4);
        // The list is requested by the brand row's category id, 7.
        assertEquals(7, server.lastRequest().get("categoryid").getAsInt());
    }

    @Test
    public void heartAddsAndRemovesTheProductOrAsksForLogin() throws Exception {
        // Built with only a search extra; Robolectric fills in the component. There is no account
        // yet.
        ShoppeListActivity list = Robolectric.buildActivity(ShoppeListActivity.class,
                new Intent().putExtra("search", "dress")).setup().get();
        ListView rows = list.findViewById(R.id.shoppe_list);
        waitFor(() -> count(rows) == 1);
        View heart = rows.getChildAt(0).findViewById(R.id.ll_collect);
        // As a guest, the heart opens login.
        heart.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        logIn();
        heart.performClick();
        // Once logged in, the icon flips at the tap, before the request goes out. op 1 adds the
        // favourite and op 2 removes it.
        ImageView icon = rows.getChildAt(0).findViewById(R.id.iv_collect);
        assertEquals(R.drawable.shoucan, shadowOf(icon.getDrawable()).getCreatedFromResId());
        waitFor(() -> server.lastRequest().get("act").getAsString().equals("favourite") && server.lastRequest().get("op").getAsInt() == 1);
        heart.performClick();
        assertEquals(R.drawable.weishoucan, shadowOf(icon.getDrawable()).getCreatedFromResId());
        waitFor(() -> server.lastRequest().get("op").getAsInt() == 2);
    }

    @Test
    public void favouritesTabListsHeartedProductsAndDeletesTheChecked() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_rb_favorites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> guess = main.findViewById(R.id.gv_shopp_like);
        ListView favourites = main.findViewById(R.id.lv_collect_list);
        waitFor(() -> count(guess) == 4);
        // Hearting two of the four guessed products makes them the two favourites.
        guess.getChildAt(0).findViewById(R.id.ll_collect).performClick();
        guess.getChildAt(1).findViewById(R.id.ll_collect).performClick();
        // Both favourite requests are answered before edit mode fetches the list.
        settle();
        View edit = ((TopBarLayout) main.findViewById(R.id.collections_top)).getRightTextView();
        // The top bar's right text toggles edit mode. Each later toggle is followed by
        // settleRequests, so its reload has finished.
        edit.performClick();
        waitFor(() -> count(favourites) == 2);
        // A row checked in an edit that was left, and a row tapped outside edit mode, show
        // unchecked in the next edit, and stay.
        shadowOf(favourites).performItemClick(1);
        edit.performClick();
        settleRequests();
        // Row 0 is tapped outside edit mode, then edit mode is entered again.
        shadowOf(favourites).performItemClick(0);
        edit.performClick();
        settleRequests();
        for (int row = 0; row < 2; row++) {
            assertFalse(((CheckBox) favourites.getChildAt(row).findViewById(R.id.cb_process)).isChecked());
        }
        // Only row 0 is checked for the delete.
        shadowOf(favourites).performItemClick(0);
        // The list is fetched again once the delete has answered, however long that takes.
        CountDownLatch slow = hold("favourite_batch");
        // The latch from hold keeps the favourite_batch answer waiting until it is counted down.
        main.findViewById(R.id.btn_delete).performClick();
        // The one call running is the held delete. Releasing it lets the refetch follow, which
        // leaves one row.
        waitFor(() -> ApiClient.getHttpClient().dispatcher().runningCallsCount() == 1);
        slow.countDown();
        waitFor(() -> count(favourites) == 1);
        ((TopBarLayout) main.findViewById(R.id.collections_top)).getRightTextView().performClick();
        // Leaving edit mode hides the checkboxes.
        waitFor(() -> favourites.getChildAt(0).findViewById(R.id.cb_process).getVisibility() == View.GONE);
        favourites.getChildAt(0).findViewById(R.id.ll_tittle).performClick();
        String product = loaded(follow(main, WebviewActivityNew.class), R.id.webview);
        // The page URL ends with the product's id, which is read off below.
        assertTrue(product.startsWith(page("product-")));
        // The open is reported under the product's id, not the favourite's.
        waitFor(() -> server.counted("open:" + product.substring(page("product-").length())) == 1);
    }

    @Test
    public void favouritesTabLoadsTheNextPageAtItsEnd() throws Exception {
        // Restarts the server with five favourites, more than one page.
        restartStandIn(data -> data.add("favourites", new JsonParser().parse("[{'uid':1001,'productid':'101'},{'uid':1001,'productid':'102'},"
                + "{'uid':1001,'productid':'103'},{'uid':1001,'productid':'104'},{'uid':1001,'productid':'105'}]")));
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_rb_favorites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView favourites = main.findViewById(R.id.lv_collect_list);
        waitFor(() -> count(favourites) == 4); // the stand-in pages by 4
        // Calls the list's scroll listener with the idle state, as a scroll coming to rest would,
        // which loads the fifth row.
        shadowOf(favourites).getOnScrollListener().onScrollStateChanged(favourites, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settleRequests();
        assertEquals(5, count(favourites));
        // Edit mode starts again from the first page.
        ((TopBarLayout) main.findViewById(R.id.collections_top)).getRightTextView().performClick();
        // Entering edit mode reloads from page 1, so the list drops back to four rows.
        settleRequests();
        assertEquals(4, count(favourites));
    }

    @Test
    public void productPageLoadsTheLinkReportsTheOpenAndShowsRebateAndQuestions() throws Exception {
        logIn();
        ShoppeListActivity list = Robolectric.buildActivity(ShoppeListActivity.class,
                new Intent().putExtra("search", "dress")).setup().get();
        ListView rows = list.findViewById(R.id.shoppe_list);
        waitFor(() -> count(rows) == 1);
        // The row's background opens the product page for product 101, and the open is counted
        // once.
        rows.getChildAt(0).findViewById(R.id.lv_ll_background).performClick();
        WebviewActivityNew page = follow(list, WebviewActivityNew.class);
        assertEquals(page("product-101"), loaded(page, R.id.webview));
        waitFor(() -> server.counted("open:101") == 1);
        ((TopBarLayout) page.findViewById(R.id.webview_top)).getRightImg().performClick();
        // The top bar's right image opens a popup, and its info item opens the dialog read below.
        shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_info).performClick();
        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(text(info, R.id.tv_store_rebate).endsWith("8%"));
        assertEquals(3, count(info.findViewById(R.id.lv_question)));
    }

    @Test
    public void homeBannerOpensItsPageAndReportsItsLabel() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banners = main.findViewById(R.id.main_vp_top);
        // The banners are the pager's children, so any child means they have loaded.
        waitFor(() -> banners.getChildCount() > 0);
        banners.getChildAt(0).performClick();
        WebviewActivityNew page = follow(main, WebviewActivityNew.class);
        assertEquals(page("lazada-sale"), loaded(page, R.id.webview));
        // The reported label differs from the loaded page's name, so the report does not take its
        // label from the link.
        waitFor(() -> server.counted("label:lazada-mega") == 1);
    }

    @Test
    public void shopDetailListsRatesAndBuyOpensTheShopWhoseVisitShowsInTrips() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shop tab lists four shops, and the first opens its detail.
        main.findViewById(R.id.main_rb_store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView shops = main.findViewById(R.id.store_lv);
        waitFor(() -> count(shops) == 4);
        shadowOf(shops).performItemClick(0);
        MallDetailActivity mall = follow(main, MallDetailActivity.class);
        assertEquals("50 THB off your first order", text(mall.getWindow().getDecorView(), R.id.tv_cash_rate));
        ListView rates = mall.findViewById(R.id.lv_cashback_cate_rate);
        assertEquals(3, count(rates));
        assertEquals("Fashion: up to 8%", text(rates.getChildAt(0), R.id.mall_cate_tv_rate));
        // Buy opens the shop's page in the web screen.
        mall.findViewById(R.id.tv_buy).performClick();
        WebviewActivityNew page = follow(mall, WebviewActivityNew.class);
        assertEquals(page("shop-lazada"), loaded(page, R.id.webview));
        // Waits until the visit request is answered before the trips screen loads. Trips then has
        // two rows, with the shop at row 1.
        settle();
        ListView trips = Robolectric.buildActivity(TripActivity.class).setup().get().findViewById(R.id.trip_lv);
        waitFor(() -> count(trips) == 2);
        assertEquals("Lazada", text(trips.getChildAt(1), R.id.tv_store));
    }

    @Test
    public void guidePageShowsCardsAndAClaimedCardIsTakenAfterTheMessage() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home's requests finish before the guide entry is tapped.
        settle();
        main.findViewById(R.id.sd_activity).performClick();
        ShoppeGuideActivity guide = follow(main, ShoppeGuideActivity.class);
        AdapterView<?> cards = guide.findViewById(R.id.gv_shoppe_item);
        waitFor(() -> count(cards) == 3);
        // The info panel's background is a ColorDrawable of #FF8800.
        assertEquals(Color.parseColor("#FF8800"), ((ColorDrawable) guide.findViewById(R.id.sv_info).getBackground()).getColor());
        assertEquals(2, count(guide.findViewById(R.id.lv_shoppe)));
        assertEquals(5, count(guide.findViewById(R.id.gv_shoppe)));
        assertEquals("+5%", text(cards.getChildAt(2), R.id.guide_card_tv_rate));
        // Claiming card 2 shows the message first; the card's status becomes 1 after that, so the
        // status is polled.
        shadowOf(cards).performItemClick(2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("You got the card \"Rebate +5%\", it is in your card pack",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        waitFor(() -> ((CardEntity) cards.getAdapter().getItem(2)).getStatus() == 1);
    }

    @Test
    public void guideProductOpensItsLinkInTheWebPage() throws Exception {
        // Built directly with a page URL and guideProgress 1 as extras.
        ShoppeGuideActivity guide = Robolectric.buildActivity(ShoppeGuideActivity.class,
                new Intent().putExtra("clickurl", page("activity")).putExtra("guideProgress", 1)).setup().get();
        AdapterView<?> products = guide.findViewById(R.id.gv_shoppe);
        waitFor(() -> count(products) == 5);
        products.getChildAt(0).findViewById(R.id.lv_ll_background).performClick();
        // Guide products open in WebviewActivity, not WebviewActivityNew, whose web view has a
        // different id.
        assertEquals(page("product-201"), loaded(follow(guide, WebviewActivity.class), R.id.webview_activity_web));
    }

    /** Runs the main looper until every request sent so far has been answered and handled. */
    private void settle() throws Exception {
        waitFor(() -> ApiClient.getHttpClient().dispatcher().runningCallsCount() == 0);
    }

    private static String page(String name) {
        // Joins the server address from the shoprebate.server system property with /page/ and the
        // name.
        return System.getProperty("shoprebate.server") + "/page/" + name;
    }

    private static String loaded(Activity activity, int webView) {
        // Robolectric's WebView shadow records the last URL passed to loadUrl, which is what this
        // returns.
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    private static void scrollToEnd(ListView rows) {
        // Selects the last row so it is laid out in view, idles the looper for that layout, then
        // reports the idle scroll state by hand, as the end of a real scroll would.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** What the layout calls once a pull is let go (its release animation never ends here, nothing is drawn). */
    private static void pullDown(SwipeRefreshLayout layout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }
}
