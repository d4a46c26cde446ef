/*
 * Robolectric tests of food ordering: the region pick in FoodAddress, the restaurant list, the
 * menu with its per-row count screen, the basket, the basket detail with tips, and the order
 * summary. Tests seed orders with backend.handle and read the saved basket back through
 * basketView(), so they check what the screens sent as well as what they show. row() and tap()
 * drive RecyclerView rows with real touch events, and setCount() combines them with the count
 * screen. Several tests set Loading.FoodAddr and FoodRest directly and build screens with
 * visible(), so their rows get laid out and can be read.
 */
package com.evdanix.unicallgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

public class FoodTest extends AppTestBase {

    /** Food: region -> restaurants (map, menu) -> a tapped row's count -> basket saved. */
    @Test
    public void foodOrderReachesTheBasket() throws Exception {
        Menu menu = loginWithCity();
        menu.findViewById(R.id.ButtonFood).performClick();
        Food food = next(menu, Food.class);
        food.findViewById(R.id.ButtonRestaurant).performClick();
        pickRegion(food);
        assertEquals("대한민국|서울", text(food, R.id.d_address));

        // peek keeps the request for returnResult, which later sends FoodRestaurant's choice back
        // to food.
        Intent request = shadowOf(food).peekNextStartedActivity();
        FoodRestaurant rest = next(food, FoodRestaurant.class);
        // The list must show two restaurants; row 0 is the one checked here.
        View row = row(rest.findViewById(R.id.lv_message), 2, 0);
        assertEquals("명동 칼국수", text(row, R.id.tv_item_Name));
        row.findViewById(R.id.ButtonMap).performClick();
        Intent map = shadowOf(rest).getNextStartedActivity();
        assertEquals(AddrGoogleMap.class.getName(), map.getComponent().getClassName());
        assertEquals("명동 칼국수", map.getStringExtra("Rname"));
        assertEquals("서울 중구 명동10길 29", map.getStringExtra("Raddress"));
        row.findViewById(R.id.ButtonMenu).performClick();
        FoodRestaurant_Detail detail = next(rest, FoodRestaurant_Detail.class);
        // Once FoodRestaurant's result reaches food, d_restaurant shows the chosen name.
        returnResult(food, request, rest);
        assertEquals("명동 칼국수", text(food, R.id.d_restaurant));
        setCount(detail, 1, "2");
        assertEquals("2", text(row(detail.findViewById(R.id.lv_message), 2, 1), R.id.et_count));
        detail.findViewById(R.id.ButtonBasket).performClick();
        // Only row 1 has a count, so the dialog names 1 menu.
        assertEquals("( 1) 개의 메뉴를 식사 주문바구니에 담겠습니까?", shadowOf(dialog()).getMessage().toString());
        confirm();
        waitFor(() -> "주문바구니에 추가하였습니다.".equals(toast()));
        JSONObject saved = basketView().getJSONObject(0);
        // The saved price is the line total: count 2 × 6000 = 12000.
        assertEquals("명동 칼국수|2|12000", saved.getString("name") + "|" + saved.getString("count") + "|" + saved.getString("price"));
    }

    /** Food basket: rows, delete checked (the list follows, down to empty), order -> items and tips -> tip saved, order with total. */
    @Test
    public void foodBasketOrderShowsItemsTipsAndTotal() throws Exception {
        // The first order has two lines, 14000 + 6000 = 20,000 over 2 + 1 = 3 items; the second
        // order has one line.
        backend.handle("foodrestaurantbasket", "guest|명동 칼국수|대한민국|서울|바지락 칼국수|2|7000|14000|만두|1|6000|6000|");
        backend.handle("foodrestaurantbasket", "guest|광화문 생선구이|대한민국|서울|고등어 구이|1|11000|11000|");
        Menu menu = loginWithCity();
        menu.findViewById(R.id.ButtonFood).performClick();
        Food food = next(menu, Food.class);
        // Two adults and one child; the order screen later shows them as 3 people with 1 child.
        type(food, R.id.d_Lpeople, "2");
        type(food, R.id.d_Speople, "1");
        food.findViewById(R.id.ButtonRestOrderView).performClick();
        pickRegion(food);

        FoodRestaurant_Basket basket = next(food, FoodRestaurant_Basket.class);
        ListView rows = basket.findViewById(R.id.lv_message);
        // getCount counts adapter rows, while getChildCount is only above zero after layout, which
        // getChildAt needs.
        waitFor(() -> rows.getCount() == 2 && rows.getChildCount() > 0);
        assertEquals("20,000", text(rows.getChildAt(0), R.id.tv_item_Price));
        assertEquals("3", text(rows.getChildAt(0), R.id.tv_item_Count));
        // Checks the second order, the only one the delete below removes.
        shadowOf(rows).performItemClick(1);
        basket.findViewById(R.id.ButtonDelete).performClick();
        assertEquals("( 1) 개의 주문을 삭제합니까?", shadowOf(dialog()).getMessage().toString());
        confirm();
        waitFor(() -> "주문바구니에서 삭제하였습니다.".equals(toast()));
        // `backend` now holds one order, so the delete reached it and not just the list.
        assertEquals(1, basketView().length());
        waitFor(() -> rows.getCount() == 1 && rows.getChildCount() == 1);

        // The remaining row is the first order, the one with two lines.
        rows.getChildAt(0).findViewById(R.id.ButtonOrder).performClick();
        FoodRestaurant_BasketDetail detail = next(basket, FoodRestaurant_BasketDetail.class);
        ListView items = detail.findViewById(R.id.lv_message), tips = detail.findViewById(R.id.lv_messageTip);
        // Waits for both lines and both tips; the assertion below reads the first line.
        waitFor(() -> items.getCount() == 2 && tips.getCount() == 2 && items.getChildCount() > 0);
        assertEquals("바지락 칼국수", text(items.getChildAt(0), R.id.tv_item_Name));
        // Chooses tip 1; the order screen below must list exactly that one tip.
        shadowOf(tips).performItemClick(1);
        detail.findViewById(R.id.ButtonView).performClick();

        FoodRestaurant_Order order = next(detail, FoodRestaurant_Order.class);
        ListView orderTips = order.findViewById(R.id.lv_messageTip);
        waitFor(() -> "20,000".equals(text(order, R.id.tv_totalprice)) && orderTips.getChildCount() == 1);
        assertEquals("덜 맵게 해주세요(Less spicy, please.)", text(orderTips.getChildAt(0), R.id.tv_item_Tip));
        assertEquals("3 people. There is 1 children.", text(order, R.id.tv_people));
        order.findViewById(R.id.ButtonMap).performClick();
        assertEquals("서울 중구 명동10길 29", shadowOf(order).getNextStartedActivity().getStringExtra("Raddress"));

        // Deleting the last order checks that the list can shrink down to empty.
        shadowOf(rows).performItemClick(0);
        basket.findViewById(R.id.ButtonDelete).performClick();
        confirm();
        waitFor(() -> rows.getCount() == 0);
    }

    /** People fields take digits only; anything else is dropped with a toast. */
    @Test
    public void peopleFieldsTakeDigitsOnly() {
        Food food = Robolectric.buildActivity(Food.class).setup().get();
        EditText people = food.findViewById(R.id.d_Lpeople);
        // append goes through the field's input filter just as typing would.
        people.append("12");
        people.append("a");
        assertEquals("12", people.getText().toString());
        assertEquals("Only numbers can be entered!!", toast());
    }

    /** Count fields take digits only: the letters of "two" typed on the keyboard are dropped. */
    @Test
    public void countFieldsTakeDigitsOnly() {
        for (Class<? extends Activity> screen : List.of(FoodRestaurant_DetailCount.class, TicketInfo_Count.class)) {
            // Each count screen is built with a Price extra before its field is read.
            EditText count = Robolectric.buildActivity(screen, new Intent().putExtra("Price", "6000")).setup().get().findViewById(R.id.et_count);
            for (int key : new int[]{KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_2}) {
                // Only key-down events are sent; the letters are dropped and the digit 2 is kept.
                count.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            }
            assertEquals("2", count.getText().toString());
        }
    }

    /** The basket message keeps only rows counted above zero, with count × price (0 with no price) as line total; a tap while the list relays out is ignored. */
    @Test
    public void basketMessageKeepsPositiveCounts() throws Exception {
        backend.handle("foodrestaurantbasket", "guest|명동 칼국수|대한민국|서울|만두|1|6000|6000|");
        loginWithCity();
        Loading.FoodAddr = "대한민국|서울";
        Loading.FoodRest = "명동 칼국수";
        FoodRestaurant_Detail detail = Robolectric.buildActivity(FoodRestaurant_Detail.class).setup().visible().get();
        RecyclerView items = detail.findViewById(R.id.lv_message);
        // The seeded basket gives menu row 1 a starting count of 1.
        assertEquals("1", text(row(items, 2, 1), R.id.et_count));
        FoodRestaurant_Detail.mAdapter.notifyDataSetChanged();
        // The tap comes straight after notifyDataSetChanged, while the list is laying out again,
        // so no count screen may start.
        tap(items, items.getChildAt(0));
        assertNull(shadowOf(detail).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next tap is a tap of its own
        setCount(detail, 1, "");
        assertEquals("", text(row(detail.findViewById(R.id.lv_message), 2, 1), R.id.et_count));
        // Row 0 goes to 3 and row 1 to 0, so only row 0 may reach the basket.
        setCount(detail, 0, "3");
        setCount(detail, 1, "0");
        detail.findViewById(R.id.ButtonBasket).performClick();
        confirm();
        waitFor(() -> "주문바구니에 추가하였습니다.".equals(toast()));
        JSONArray menu = new JSONArray(backend.handle("foodrestaurantdetail", "guest|명동 칼국수|").get(0));
        assertEquals("3", menu.getJSONObject(0).getString("count"));
        // Row 1, set to 0, is stored with an empty count.
        assertEquals("", menu.getJSONObject(1).getString("count"));
        // 21000 is row 0's line total: 3 × 7000.
        assertEquals("21000", basketView().getJSONObject(0).getString("price"));

        // A new screen reloads the counts saved above, 3 and empty.
        detail = Robolectric.buildActivity(FoodRestaurant_Detail.class).setup().visible().get();
        row(detail.findViewById(R.id.lv_message), 2, 1);
        // With no price, row 1's line total becomes 0.
        FoodRestaurant_Detail.mMessageList.get(1).lprice = "";
        setCount(detail, 1, "2");
        detail.findViewById(R.id.ButtonBasket).performClick();
        confirm();
        // Count 5 is row 0's 3 plus row 1's 2; the price stays 21000 because row 1 adds 0.
        waitFor(() -> backend.handle("foodrestaurantbasketview", "guest|대한민국|서울|").get(0).contains("\"price\":\"21000\",\"count\":\"5\""));
    }

    /** A refreshed row shows its own item's image, on the restaurant, menu and basket lists. */
    @Test
    public void rowsShowTheirOwnImages() {
        backend.handle("foodrestaurantbasket", "guest|명동 칼국수|대한민국|서울|만두|1|6000|6000|");
        loginWithCity();
        Loading.FoodAddr = "대한민국|서울";
        Loading.FoodRest = "명동 칼국수";
        // A second image served by `backend`, so the new drawable differs from the first.
        String other = backend.url() + "/image/other.png";
        RecyclerView rests = Robolectric.buildActivity(FoodRestaurant.class).setup().visible().get().findViewById(R.id.lv_message);
        // row() waits until both rows are laid out before images are read.
        row(rests, 2, 0);
        assertRowImageFollows(rests, url -> FoodRestaurant.mMessageList.get(0).lURL = url, FoodRestaurant.mAdapter::notifyDataSetChanged, other);
        RecyclerView menu = Robolectric.buildActivity(FoodRestaurant_Detail.class).setup().visible().get().findViewById(R.id.lv_message);
        row(menu, 2, 0);
        assertRowImageFollows(menu, url -> FoodRestaurant_Detail.mMessageList.get(0).lURL = url, FoodRestaurant_Detail.mAdapter::notifyDataSetChanged, other);
        ListView basket = Robolectric.buildActivity(FoodRestaurant_Basket.class).setup().visible().get().findViewById(R.id.lv_message);
        // The basket is a ListView, so it is waited on by child count instead of through row().
        waitFor(() -> basket.getChildCount() == 1);
        assertRowImageFollows(basket, url -> FoodRestaurant_Basket.mMessageList.get(0).lURL = url, FoodRestaurant_Basket.mAdapter::notifyDataSetChanged, other);
    }

    /** Row 0 shows its item's image after a refresh: the new image of a new url, none for an empty one. */
    static void assertRowImageFollows(ViewGroup list, Consumer<String> setUrl, Runnable refresh, String url) {
        waitFor(() -> image(list) != null);
        Drawable shown = image(list);
        setUrl.accept(url);
        refresh.run();
        // Drawables are compared by identity, so a refresh that keeps the old image fails to end
        // the wait.
        waitFor(() -> image(list) != null && image(list) != shown);
        setUrl.accept("");
        refresh.run();
        // An empty url must clear both the row's url text and its image.
        waitFor(() -> text(list.getChildAt(0), R.id.tv_item_URL).isEmpty());
        assertNull(image(list));
    }

    /**
     * Reads the image of row 0, the row every url change above targets.
     */
    private static Drawable image(ViewGroup list) {
        return ((ImageView) list.getChildAt(0).findViewById(R.id.item_image)).getDrawable();
    }

    /** Basket, delete and pay with nothing chosen show their messages and send nothing. */
    @Test
    public void emptySelectionsAreRefused() throws Exception {
        backend.handle("foodrestaurantbasket", "guest|명동 칼국수|대한민국|서울|만두|1|6000|6000|");
        backend.handle("ticketbasket_in", "guest|대한민국|서울|난타 공연|2|100000||");
        loginWithCity();
        Loading.FoodAddr = "대한민국|서울";
        // The seeded basket is for another restaurant, so no menu row here has a count.
        Loading.FoodRest = "광화문 생선구이";
        FoodRestaurant_Detail detail = Robolectric.buildActivity(FoodRestaurant_Detail.class).setup().visible().get();
        row(detail.findViewById(R.id.lv_message), 2, 0);
        detail.findViewById(R.id.ButtonBasket).performClick();
        assertEquals("주문수량을 확인 바랍니다.", toast());

        FoodRestaurant_Basket basket = Robolectric.buildActivity(FoodRestaurant_Basket.class).setup().visible().get();
        waitFor(() -> ((ListView) basket.findViewById(R.id.lv_message)).getChildCount() == 1);
        basket.findViewById(R.id.ButtonDelete).performClick();
        // Nothing is checked, so delete only shows a toast.
        assertEquals(" 주문을 선택해 주세요.", toast());

        Ticket_Basket tickets = Robolectric.buildActivity(Ticket_Basket.class).setup().visible().get();
        waitFor(() -> ((ListView) tickets.findViewById(R.id.lv_message)).getChildCount() == 1);
        tickets.findViewById(R.id.ButtonView).performClick();
        assertEquals(" 상품권을 선택해 주세요.", toast());
        // No dialog opened, so nothing could be confirmed or sent.
        assertNull(dialog());
        // The seeded food order is still there, so the delete sent nothing.
        assertEquals(1, basketView().length());
    }

    /**
     * The guest's saved food basket for the region, parsed from the first line of the reply.
     */
    private JSONArray basketView() throws Exception {
        return new JSONArray(backend.handle("foodrestaurantbasketview", "guest|대한민국|서울|").get(0));
    }

    /** Picks 대한민국 서울 in the FoodAddress that food opened after its "choose a region" toast. */
    private static void pickRegion(Food food) {
        assertEquals("여행지역을 선택해주세요.", toast());
        Intent request = shadowOf(food).peekNextStartedActivity();
        FoodAddress address = next(food, FoodAddress.class);
        ListView regions = address.findViewById(R.id.lv_message);
        // Waits until all three regions have loaded; position 0 is the one the caller expects.
        waitFor(() -> regions.getAdapter().getCount() == 3);
        shadowOf(regions).performItemClick(0);
        returnResult(food, request, address);
    }

    /** Taps menu row i and enters count in the FoodRestaurant_DetailCount it opens. */
    private static void setCount(FoodRestaurant_Detail detail, int i, String count) {
        RecyclerView items = detail.findViewById(R.id.lv_message);
        tap(items, row(items, 2, i));
        FoodRestaurant_DetailCount dialog = next(detail, FoodRestaurant_DetailCount.class);
        // The count screen must show the name of the row that was tapped.
        assertEquals(text(items.getChildAt(i), R.id.tv_item_Name), text(dialog, R.id.tv_item_Name));
        type(dialog, R.id.et_count, count);
        dialog.findViewById(R.id.ButtonView).performClick();
        // idle() lets the count screen's result reach the menu before the caller reads it.
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits until the RecyclerView shows n rows and returns row i. */
    static View row(RecyclerView rv, int n, int i) {
        // Rows exist as children only after layout, so the adapter count and the child count must
        // both equal n.
        waitFor(() -> rv.getAdapter().getItemCount() == n && rv.getChildCount() == n);
        return rv.getChildAt(i);
    }

    /** Taps the middle of row as a finger would (down, up). */
    static void tap(RecyclerView rv, View row) {
        // Both events share down time t; the up comes 50 ms later at the same point, so it reads
        // as a tap, not a drag or a long press.
        long t = SystemClock.uptimeMillis();
        // getX and getY are relative to the parent, which matches the coordinates that rv expects
        // for dispatched events.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
