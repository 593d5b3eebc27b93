/*
 * Robolectric tests that drive the points mall screens by clicking real views and then check two
 * things: the text shown on screen and the JSON state held by the inherited stub server. Each test
 * signs in and reaches the mall through openMall, or through a helper built on it such as guide,
 * hotCup or confirmCup. It then follows the started activity with next or open. Most clicks are
 * followed by settle(), by advancing the main looper's clock, or by idleUntil before anything is
 * asserted. The private helpers at the end find guide tiles, calendar cells, goods pages and list
 * rows, gather visible texts, and read the signed-in user's mall record from the server state.
 */
package com.ralriren.investment.old.android.ui.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.WBShareActivity;
import com.ralriren.investment.old.android.component.share.Share;
import com.ralriren.investment.old.android.entity.GoodsBriefInfo;
import com.ralriren.investment.old.android.entity.PersonAddress;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest extends StubServerTestBase {

    /** The mall home from the home tab's points icon: points, guides, goods by class. */
    @Test
    public void mallHomeFromTheHomeTab() throws Exception {
        // Every test that starts here begins from a score of 1280, which the mall shows with a
        // thousands separator as "1,280".
        PointsMainActivity mall = openMall();
        // texts walks the whole visible view tree depth first, so this one list holds the header,
        // the guide tiles and the goods names together.
        List<String> texts = texts(mall);
        // signedThisMonth makes the expected sign-in count depend on today's date in GMT+8, so
        // this assertion holds on any day of the month.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("积分商城", "1,280", "本月累计签到" + signedThisMonth() + "天",
                "本月100积分即将失效", "立即签到", "签到日历", "我的兑换", "收货地址", "保温杯", "话费券10元", "全部", "实物", "卡券")));
        // The 卡券 tab holds the two coupons, not the physical goods.
        ((android.support.v4.view.ViewPager) mall.findViewById(R.id.pager)).setCurrentItem(2);
        // Moving the pager only requests the page change, so pending work has to run before the
        // visible goods fragment can be looked up.
        settle();
        // currentGoods picks the goods fragment that is user-visible and already has a view, which
        // after the switch is the coupon page.
        RecyclerView coupons = currentGoods(mall);
        List<String> tab = texts(coupons);
        assertTrue(tab.toString(), tab.containsAll(Arrays.asList("话费券10元", "电影票")));
        assertFalse(tab.contains("保温杯"));
        // Each goods row holds a left and a right item, so the right item of the first row is the
        // second coupon in this tab.
        coupons.getChildAt(0).findViewById(R.id.right_goods).performClick();
        Intent detail = shadowOf(mall).getNextStartedActivity();
        // A missing extra would read as the default 0, so this assertion also proves that the id
        // was sent.
        assertEquals(104, detail.getLongExtra("id", 0));
    }

    /** Signing in on the mall home adds today's score once. */
    @Test
    public void dailySignInOnTheMallHome() throws Exception {
        PointsMainActivity mall = openMall();
        mall.findViewById(R.id.sign).performClick();
        settle();
        // Advancing the main looper's clock by two seconds lets delayed posts run before the
        // dialog, the button label and the score are checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(mall.getSupportFragmentManager().findFragmentByTag("SignSuccessDialogFragment"));
        assertEquals("已经签到+5", ((Button) mall.findViewById(R.id.sign)).getText().toString());
        // The score is 1280 plus the 5 earned by the sign-in, which gives 1285.
        assertEquals("1,285", ((TextView) mall.findViewById(R.id.points)).getText().toString());
        assertEquals(1285, user().getJSONObject("points").getIntValue("score"));
        // A second click on the same day only shows a toast, and the server score stays at 1285,
        // so the sign-in is not counted twice.
        mall.findViewById(R.id.sign).performClick();
        assertEquals("今日已签到，明天再来~", ShadowToast.getTextOfLatestToast());
        assertEquals(1285, user().getJSONObject("points").getIntValue("score"));
    }

    /** The calendar shows the month's signs; today's cell signs in, other days say why not. */
    @Test
    public void signInCalendar() throws Exception {
        PointsCalendarActivity calendar = guide(openMall(), "签到日历");
        Calendar today = beijing();
        RecyclerView grid = calendar.findViewById(R.id.recycler_view);
        // Today's cell is looked up before the other days are clicked, because day() scrolls and
        // lays out the grid again each time it is called.
        View cell = day(grid, today.get(Calendar.DAY_OF_MONTH));
        assertTrue(texts(calendar).contains(new SimpleDateFormat("yyyy年MM月", Locale.US).format(today.getTime())));
        assertTrue(texts(calendar).toString(), texts(calendar).contains("农历：冬月十七"));
        // There is a yesterday in this month only from the 2nd onward, so on the 1st this check is
        // skipped.
        if (today.get(Calendar.DAY_OF_MONTH) > 1) {
            day(grid, today.get(Calendar.DAY_OF_MONTH) - 1).performClick();
            assertEquals("已签到+5", ShadowToast.getTextOfLatestToast());
        }
        // getActualMaximum gives the length of the current month, from 28 to 31, so on the last
        // day there is no tomorrow cell to click.
        if (today.get(Calendar.DAY_OF_MONTH) < today.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            day(grid, today.get(Calendar.DAY_OF_MONTH) + 1).performClick();
            assertEquals("不要着急哦，当日来签", ShadowToast.getTextOfLatestToast());
        }
        // Clicking today's cell signs in, which is the same action as the mall button, so the
        // score becomes 1280 + 5 = 1285.
        cell.performClick();
        settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The signed layout and the "+5" label are read from the cell captured earlier, after the
        // looper has run for one more second.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.signed_layout).getVisibility());
        assertEquals("+5", ((TextView) cell.findViewById(R.id.score)).getText().toString());
        assertEquals(1285, user().getJSONObject("points").getIntValue("score"));
    }

    /** The reminder switch is kept by the server. */
    @Test
    public void signReminderOnAndOff() throws Exception {
        PointsCalendarActivity calendar = guide(openMall(), "签到日历");
        CompoundButton remind = calendar.findViewById(R.id.sign_status_remind);
        assertFalse(remind.isChecked());
        // press wraps the click in the pressed state and then settles, so the server call made by
        // the toggle has finished before the toast is read.
        press(remind);
        assertEquals("签到提醒已打开", ShadowToast.getTextOfLatestToast());
        // The server keeps the reminder switch as an integer, 1 for on and 0 for off.
        assertEquals(1, mall().getIntValue("remind"));
        press(remind);
        assertEquals("签到提醒已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mall().getIntValue("remind"));
    }

    /** The calendar's daily card opens the share screen with the day's card. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareTheDailyCard() throws Exception {
        PointsCalendarActivity calendar = guide(openMall(), "签到日历");
        // The user scrolls to today's cell.
        day(calendar.findViewById(R.id.recycler_view), beijing().get(Calendar.DAY_OF_MONTH));
        calendar.findViewById(R.id.bottom_layout).performClick();
        // The daily card in the calendar's bottom layout opens the share screen as the next
        // started activity.
        PointsShareActivity share = next(calendar);
        List<String> texts = texts(share);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("农历：冬月十七")));
        // The weekday name is picked by DAY_OF_WEEK - 1, and Calendar counts Sunday as 1, so
        // Sunday maps to index 0, "星期日". For example, on a Wednesday (4) the label ends with
        // "星期三".
        assertTrue(texts.toString(), texts.contains(new SimpleDateFormat("MM月dd日", Locale.US).format(beijing().getTime())
                + " " + new String[] {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}[beijing().get(Calendar.DAY_OF_WEEK) - 1]));
        // The card's picture loads (Picasso's batches wait on the clock); then Weibo gets the card.
        idleUntil(() -> {
            // Each poll moves the clock forward by 50 ms, so clock-gated loads can finish, and the
            // loop stops once the refresh spinner is no longer shown.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return !((android.support.v4.widget.SwipeRefreshLayout) share.findViewById(R.id.swipe_refresh)).isRefreshing();
        });
        // Weibo sharing is reached only when a package with this name is installed in the shadow
        // package manager, so an empty package entry is registered first.
        PackageInfo weiboApp = new PackageInfo();
        weiboApp.packageName = "com.sina.weibo";
        weiboApp.applicationInfo = new ApplicationInfo();
        weiboApp.applicationInfo.packageName = "com.sina.weibo";
        shadowOf(share.getPackageManager()).installPackage(weiboApp);
        share.findViewById(R.id.weibo).performClick();
        // The started activity is only peeked at here, so it stays queued for
        // getNextStartedActivity on the next line.
        idleUntil(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent weibo = shadowOf(share).getNextStartedActivity();
        // If no activity was started, the latest toast becomes the failure message, which tells
        // why sharing stopped.
        assertNotNull(ShadowToast.getTextOfLatestToast(), weibo);
        assertEquals(WBShareActivity.class.getName(), weibo.getComponent().getClassName());
        // The first attachment of the Share parcel is a file path, and the file must have content,
        // which shows that the card image was written out.
        assertTrue(new File(((Share) weibo.getParcelableExtra("share")).getAttachments()[0]).length() > 0);

        // WeChat (as installed, with the signature that its SDK checks) gets the card and the
        // thumbnail decoded from its file, in native graphics as on a phone
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // The signature is read by reflection from the SDK's own static field, so the installed
        // package passes the SDK's signature check whatever that value is.
        weChat.signatures = new Signature[] {new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(share.getPackageManager()).installPackage(weChat);
        share.findViewById(R.id.weixin).performClick();
        idleUntil(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras so that the image path and the thumbnail
        // bytes sent to WeChat can be checked.
        SendMessageToWX.Req request = new SendMessageToWX.Req(toWeChat.getExtras());
        assertTrue(new File(((WXImageObject) request.message.mediaObject).imagePath).length() > 0);
        // The thumbnail is decoded from the card file only under NATIVE graphics, as set on this
        // test, so the byte array is expected to be non-empty.
        assertTrue(request.message.thumbData.length > 0);
    }

    /** The points ledger, newest first, after a sign-in. */
    @Test
    public void pointsLedger() throws Exception {
        PointsMainActivity mall = openMall();
        mall.findViewById(R.id.sign).performClick();
        settle();
        // Clicking the points figure opens the ledger screen.
        mall.findViewById(R.id.points).performClick();
        PointsDetailActivity ledger = next(mall);
        assertTrue(texts(ledger).contains("1,285"));
        // rows reads through the wrapped adapter, so header views added to the list do not add
        // texts here.
        List<String> rows = rows(ledger.findViewById(R.id.list));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("每日签到", "出借奖励")));
        // getCount on the header-wrapping adapter includes the header views, so subtracting them
        // leaves the three ledger entries, one of which is the new sign-in.
        assertEquals(3, ((ListView) ledger.findViewById(R.id.list)).getAdapter().getCount()
                - ((ListView) ledger.findViewById(R.id.list)).getHeaderViewsCount());
    }

    /** Goods detail: a colour must be chosen, the quantity is held to its stock. */
    @Test
    public void goodsDetailPropertiesAndQuantity() throws Exception {
        PointsExchangeDetailActivity detail = hotCup(openMall());
        assertTrue(texts(detail).containsAll(Arrays.asList("保温杯", "1,280", "容量", "500ml", "实物商品兑换后不退不换")));
        Button exchange = detail.findViewById(R.id.exchange);
        exchange.performClick();
        // The exchange is refused until every property group has a choice.
        assertEquals("请先选择对应属性", ShadowToast.getTextOfLatestToast());
        // Each property group is a GridView tagged with its name, so the colour grid is found by
        // its tag "颜色".
        GridView colours = detail.findViewById(R.id.property_layout).findViewWithTag("颜色");
        // The colour at position 2 is shown but cannot be picked, because the adapter reports it
        // as disabled.
        assertFalse(colours.getAdapter().isEnabled(2));
        choose(colours, 0);
        assertEquals(0, colours.getCheckedItemPosition());
        detail.findViewById(R.id.plus).performClick();
        detail.findViewById(R.id.plus).performClick();
        // The quantity starts at 1, so two plus clicks make it 3.
        assertEquals("3", ((TextView) detail.findViewById(R.id.num)).getText().toString());
        choose(colours, 1);
        exchange.performClick();
        // The stock check runs against the colour chosen at the moment of exchange, and colour 1
        // cannot supply 3 pieces.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.minus).performClick();
        // After one minus click the quantity is 2, which colour 1 can supply, so the exchange goes
        // on to the confirm screen.
        exchange.performClick();
        settle();
        GoodsExchangeActivity confirm = next(detail);
        GoodsBriefInfo goods = confirm.getIntent().getParcelableExtra("goods");
        assertEquals(1012, goods.getGoodsId());
        assertEquals(2, goods.getCount());
        // The confirm screen receives both the chosen goods and an address as parcelable extras.
        assertEquals(1, ((PersonAddress) confirm.getIntent().getParcelableExtra("address")).getId());
    }

    /** Goods the user can't have: too dear, or gone. */
    @Test
    public void goodsTooDearOrSoldOut() throws Exception {
        PointsMainActivity mall = openMall();
        RecyclerView all = currentGoods(mall);
        // The second row of the "全部" page holds the goods that are either too expensive for 1280
        // points or out of stock.
        all.getChildAt(1).findViewById(R.id.left_goods).performClick();
        PointsExchangeDetailActivity speaker = next(mall);
        assertEquals("积分不足", ((Button) speaker.findViewById(R.id.exchange)).getText().toString());
        // For goods the user cannot afford, the button is both relabelled and disabled.
        assertFalse(speaker.findViewById(R.id.exchange).isEnabled());
        all.getChildAt(1).findViewById(R.id.right_goods).performClick();
        PointsExchangeDetailActivity movie = next(mall);
        // For sold-out goods, only the label is checked.
        assertEquals("已抢光", ((Button) movie.findViewById(R.id.exchange)).getText().toString());
    }

    /** Confirming takes the points and the stock; the result leads to my exchanges. */
    @Test
    public void confirmTheExchange() throws Exception {
        GoodsExchangeActivity confirm = confirmCup(1, 2);
        // The confirm screen shows the unit price of 400 and the count "x2", together with the
        // chosen colour and the default address.
        assertTrue(texts(confirm).toString(), texts(confirm).containsAll(Arrays.asList("商品兑换", "保温杯", "400", "x2", "蓝色", "张三", "北京市 北京市 朝阳区 建国路88号院3号楼")));
        confirm.findViewById(R.id.exchange).performClick();
        settle();
        assertEquals("兑换成功", resultDialog(confirm));
        // Two cups at 400 each cost 800, so the score falls from 1280 to 480.
        assertEquals(480, user().getJSONObject("points").getIntValue("score"));
        // The stock of colour 1 reaches 0 after two pieces are taken, so it held exactly 2. The
        // same limit rejected 3 pieces in goodsDetailPropertiesAndQuantity.
        assertEquals(0, server.getState().data().getJSONObject("mall").getJSONArray("products").getJSONObject(0)
                .getJSONArray("stockList").getJSONObject(1).getIntValue("stock"));
        ((DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("ExchangeResultDialogFragment"))
                .getView().findViewById(R.id.confirm).performClick();
        settle();
        // Confirming the result dialog opens my exchanges and finishes the confirm screen, as the
        // next two lines check.
        MyExchangeActivity mine = next(confirm);
        assertTrue(confirm.isFinishing());
        // The list holds the new cup exchange and an existing coupon exchange. "修改" is the
        // physical order's button for changing its address.
        assertTrue(rows(mine.findViewById(R.id.list)).containsAll(Arrays.asList("保温杯", "话费券10元", "x2", "修改")));
    }

    /** More than the user's points (the detail screen checks one piece only). */
    @Test
    public void exchangeBeyondThePointsFails() throws Exception {
        // Four cups at 400 each cost 1600, which is more than 1280, but the detail screen lets the
        // order through.
        GoodsExchangeActivity confirm = confirmCup(0, 4);
        confirm.findViewById(R.id.exchange).performClick();
        settle();
        assertEquals("兑换失败", resultDialog(confirm));
        // A failed exchange leaves the score unchanged.
        assertEquals(1280, user().getJSONObject("points").getIntValue("score"));
    }

    /** The order's address is changed; a chosen address deleted must be replaced. */
    @Test
    public void changeTheOrdersAddress() throws Exception {
        GoodsExchangeActivity confirm = confirmCup(0, 1);
        confirm.findViewById(R.id.address_layout).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        // The confirm screen opens the address list with mode 2, and in that mode the list is used
        // to pick an address.
        assertEquals(2, pick.getIntExtra("mode", 0));
        AddressListActivity list = open(pick);
        ListView addresses = list.findViewById(R.id.list);
        row(addresses, 0).findViewById(R.id.delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        list.onBackPressed();
        // After the chosen address is deleted, pressing back is refused with a toast and the list
        // stays open, so the order cannot return without an address.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        addresses.performItemClick(null, 1, 1);
        // The picker's result intent is handed back to the confirm screen by hand, as the system
        // would do when the picker closes.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertTrue(texts(confirm).contains("李四"));
        confirm.findViewById(R.id.exchange).performClick();
        settle();
        // The exchange sent to the server carries the replacement address's receiver.
        assertEquals("李四", exchanges().getJSONObject(0).getString("name"));
    }

    /** My exchanges: a coupon's exchange method, a physical one's new address. */
    @Test
    public void myExchangesMethodAndAddress() throws Exception {
        GoodsExchangeActivity confirm = confirmCup(1, 1);
        confirm.findViewById(R.id.exchange).performClick();
        settle();
        // The mall is opened again, without a new sign-in or app start, to reach the "我的兑换" guide.
        MyExchangeActivity mine = guide(openMallAgain(confirm), "我的兑换");
        ListView list = mine.findViewById(R.id.list);
        // Row 1 is the coupon exchange and row 0 is the cup just ordered. These positions are
        // taken from the wrapped adapter.
        View coupon = row(list, 1);
        assertEquals("兑换方式", ((Button) coupon.findViewById(R.id.button)).getText().toString());
        coupon.findViewById(R.id.button).performClick();
        Intent web = shadowOf(mine).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // A coupon's button opens a web page whose URL carries the product, goods and ticket ids
        // of the exchange.
        assertEquals("https://m.mall.example/#/integral?productId=102&goodsId=1021&ticketId=9001", web.getStringExtra("url"));

        // The physical order's button opens the address list so the user can pick a new address.
        row(list, 0).findViewById(R.id.button).performClick();
        Intent pick = shadowOf(mine).getNextStartedActivity();
        AddressListActivity addresses = open(pick);
        ListView addressList = addresses.findViewById(R.id.list);
        addressList.performItemClick(null, 2, 2);
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        // Settling lets the address change reach the server before both the record and the
        // refreshed row are checked.
        settle();
        assertEquals("李四", exchanges().getJSONObject(0).getString("name"));
        // rows builds each row anew from the adapter, so the new address shows only if the
        // adapter's data was refreshed.
        assertTrue(rows(list).contains("上海市 上海市 浦东新区 世纪大道100号"));
    }

    /** The address list: set another default, delete one after confirming. */
    @Test
    public void addressListDefaultAndDelete() throws Exception {
        AddressListActivity list = guide(openMall(), "收货地址");
        ListView addresses = list.findViewById(R.id.list);
        assertTrue(rows(addresses).containsAll(Arrays.asList("张三", "李四", "默认地址", "设为默认")));
        ((CompoundButton) row(addresses, 1).findViewById(R.id.check_box)).setChecked(true);
        settle();
        assertEquals(0, addresses().getJSONObject(0).getIntValue("isDefault"));
        assertEquals(1, addresses().getJSONObject(1).getIntValue("isDefault"));
        row(addresses, 0).findViewById(R.id.delete).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so both addresses remain.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, addresses().size());
        row(addresses, 0).findViewById(R.id.delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Deleting record 0, "张三", leaves "李四" as the only address.
        assertEquals(1, addresses().size());
        assertEquals("李四", addresses().getJSONObject(0).getString("name"));
    }

    /** A new address with its area picked; the form's checks come first. */
    @Test
    public void addAnAddressWithItsArea() throws Exception {
        AddressListActivity list = guide(openMall(), "收货地址");
        list.findViewById(R.id.address_add).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        AddressActivity form = open(add);
        // The form checks its fields in this order: receiver, phone, area and detail. Each save
        // below fills one more field to reach the next message.
        View save = form.findViewById(R.id.save);
        save.performClick();
        assertEquals("请输入收件人", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.receiver)).setText("王五");
        save.performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.phone)).setText("13700000003");
        save.performClick();
        assertEquals("所在地区错误，请重新选择", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.location).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        AreaActivity area = open(pick);
        // The area screen has three levels (province, city and county), each on its own pager
        // page, and each is chosen in turn.
        chooseArea(area, 0, "上海市");
        chooseArea(area, 1, "上海市");
        chooseArea(area, 2, "浦东新区");
        // The area screen finishes by itself once the third level is chosen.
        assertTrue(area.isFinishing());
        // The area result is passed back to the form, which then shows the three names joined by
        // spaces.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        assertEquals("上海市 上海市 浦东新区", ((TextView) form.findViewById(R.id.location)).getText().toString());

        ((EditText) form.findViewById(R.id.detail_address)).setText("张江路1号");
        save.performClick();
        // "张江路1号" has only 5 characters, one below the minimum of 6.
        assertEquals("详细地址不得少于6个字", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.detail_address)).setText("张江路1号3号楼");
        // "张江路1号3号楼" has 8 characters, so this time the save goes through.
        save.performClick();
        settle();
        assertEquals("地址编辑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The new record is added after the two existing ones, at index 2, and it is not made the
        // default.
        JSONObject added = addresses().getJSONObject(2);
        assertEquals("王五", added.getString("name"));
        assertEquals("310115", added.getString("countyCode"));
        assertEquals(0, added.getIntValue("isDefault"));
        // The list is given RESULT_OK with no data, and this alone is enough for it to reload from
        // the server.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        settle();
        assertTrue(rows(list.findViewById(R.id.list)).contains("上海市 上海市 浦东新区 张江路1号3号楼"));
    }

    /** Editing an address keeps its id and changes the record. */
    @Test
    public void editAnAddress() throws Exception {
        AddressListActivity list = guide(openMall(), "收货地址");
        row(list.findViewById(R.id.list), 1).findViewById(R.id.edit).performClick();
        AddressActivity form = next(list);
        assertEquals("李四", ((EditText) form.findViewById(R.id.receiver)).getText().toString());
        ((EditText) form.findViewById(R.id.phone)).setText("13900000009");
        form.findViewById(R.id.save).performClick();
        settle();
        assertEquals("地址编辑成功", ShadowToast.getTextOfLatestToast());
        // The count stays at 2 and record 1 carries the new phone, so editing updated the existing
        // record instead of adding a new one.
        assertEquals(2, addresses().size());
        assertEquals("13900000009", addresses().getJSONObject(1).getString("phone"));
    }

    private PointsMainActivity openMall() throws Exception {
        // The user is signed in before the app starts, so the main screen shows the points icon
        // that leads to the mall.
        signIn();
        MainActivity main = startApp();
        main.findViewById(R.id.top_bar_img_right).performClick();
        PointsMainActivity mall = next(main);
        // Two seconds of main-looper time let the delayed work on the mall home run before any
        // test reads it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return mall;
    }

    /** The mall again, as the user goes back to it from the result. */
    private PointsMainActivity openMallAgain(Activity from) throws Exception {
        // The activity is started directly from an intent, in the way the user would return to it
        // from the result screen.
        PointsMainActivity mall = open(new Intent(from, PointsMainActivity.class));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return mall;
    }

    /**
     * guide looks through the tiles in the guide layout for the one whose visible texts contain
     * the title. It clicks that tile's image and returns the activity this starts. The return type
     * is chosen by the caller. If no tile matches, it throws an AssertionError that names the
     * title.
     */
    private static <T extends Activity> T guide(PointsMainActivity mall, String title) throws Exception {
        ViewGroup guides = mall.findViewById(R.id.guide_layout);
        for (int i = 0; i < guides.getChildCount(); i++) {
            if (texts(guides.getChildAt(i)).contains(title)) {
                guides.getChildAt(i).findViewById(R.id.img).performClick();
                return next(mall);
            }
        }
        throw new AssertionError("no guide " + title);
    }

    /**
     * hotCup clicks the first item of the horizontal hot list, which is the cup, and returns the
     * detail screen this opens.
     */
    private static PointsExchangeDetailActivity hotCup(PointsMainActivity mall) throws Exception {
        RecyclerView hot = mall.findViewById(R.id.horizontal_recycler_view);
        hot.getChildAt(0).findViewById(R.id.item_container).performClick();
        return next(mall);
    }

    /** The cup in the colour at the index and the count, on the confirm screen. */
    private GoodsExchangeActivity confirmCup(int colour, int count) throws Exception {
        PointsExchangeDetailActivity detail = hotCup(openMall());
        choose(detail.findViewById(R.id.property_layout).findViewWithTag("颜色"), colour);
        // The quantity starts at 1, so the plus button is clicked count - 1 times. For example,
        // count 4 means three clicks.
        for (int i = 1; i < count; i++) {
            detail.findViewById(R.id.plus).performClick();
        }
        detail.findViewById(R.id.exchange).performClick();
        settle();
        return next(detail);
    }

    /**
     * resultDialog returns the text of the result view inside the exchange result dialog fragment.
     * It expects that dialog to be showing already.
     */
    private static String resultDialog(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExchangeResultDialogFragment");
        return ((TextView) dialog.getView().findViewById(R.id.result)).getText().toString();
    }

    private static void choose(GridView grid, int position) {
        // The item view is built from the adapter and the click passes the position as both
        // position and id. This is enough for the grid to record the checked position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * chooseArea moves the pager to the page, then looks for the area fragment whose "index"
     * argument matches that page. In its list it clicks the first row whose texts contain the name
     * and then settles. It throws if either the page or the name cannot be found, and the message
     * lists the rows that were available.
     */
    private static void chooseArea(AreaActivity area, int page, String name) throws Exception {
        ((android.support.v4.view.ViewPager) area.findViewById(R.id.pager)).setCurrentItem(page);
        settle();
        for (android.support.v4.app.Fragment fragment : area.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AreaFragment && fragment.getArguments().getInt("index") == page) {
                ListView list = (ListView) fragment.getView();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (texts(list.getAdapter().getView(i, null, list)).contains(name)) {
                        list.performItemClick(null, i, i);
                        settle();
                        return;
                    }
                }
                throw new AssertionError("no " + name + " in " + rows(list));
            }
        }
        throw new AssertionError("no area page " + page);
    }

    private static void press(CompoundButton button) throws Exception {
        // The button stays pressed for the whole click, the way a finger would hold it, and is
        // released before pending work is settled.
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
        settle();
    }

    /** The grid cell of this month's day. */
    private static View day(RecyclerView grid, int dayOfMonth) {
        // The calendar is set to the 1st of the current month in GMT+8 so that weekday offsets can
        // be taken from it.
        Calendar first = beijing();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The first seven adapter positions come before any day, and the weekday of the 1st
        // (Sunday = 1) shifts the days along. For example, if the 1st is a Wednesday (4), day 10
        // is at 7 + 3 + 9 = 19.
        int position = 7 + first.get(Calendar.DAY_OF_WEEK) - 1 + dayOfMonth - 1;
        grid.scrollToPosition(position);
        // A fixed 480×4000 measure and layout makes the scrolled position bind a view holder even
        // without a real window.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        // The returned view holder is null if the position was not laid out, and in that case this
        // line throws a NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView currentGoods(PointsMainActivity mall) {
        android.support.v4.view.ViewPager pager = mall.findViewById(R.id.pager);
        for (android.support.v4.app.Fragment fragment : mall.getSupportFragmentManager().getFragments()) {
            // Only the goods fragment that is user-visible and has a view counts. The pager's
            // current item is used only in the failure message.
            if (fragment instanceof ClassifiedGoodsFragment && fragment.getUserVisibleHint() && fragment.getView() != null) {
                return (RecyclerView) fragment.getView();
            }
        }
        throw new AssertionError("no goods page at " + pager.getCurrentItem());
    }

    private static int signedThisMonth() {
        int today = beijing().get(Calendar.DAY_OF_MONTH);
        // The result is 0 on the 1st, 1 on the 2nd, and 2 on any later day.
        return (today > 1 ? 1 : 0) + (today > 2 ? 1 : 0);
    }

    private static Calendar beijing() {
        // The fixed GMT+8 offset keeps "today" the same as the day the app uses, whatever the test
        // machine's own time zone is.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.US);
    }

    private JSONObject user() {
        // The user record is looked up in the stub server's state by the signed-in mobile number.
        return server.getState().userByMobile("13800000001");
    }

    private JSONObject mall() {
        // The mall record is keyed by user id and holds the reminder flag, the addresses and the
        // exchanges that the tests check.
        return server.getState().data().getJSONObject("mall").getJSONObject("users").getJSONObject("10001");
    }

    private JSONArray addresses() {
        return mall().getJSONArray("addresses");
    }

    private JSONArray exchanges() {
        return mall().getJSONArray("exchanges");
    }

    /** The item view of the list's adapter (without header) at the position, made anew. */
    private static View row(ListView list, int position) {
        // Building a new view and clicking it only reaches the listeners that getView sets on that
        // view, not the rows shown on screen.
        return wrapped(list).getView(position, null, list);
    }

    private static ListAdapter wrapped(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The header wrapper is removed so that positions count data rows only, starting from 0.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < wrapped(list).getCount(); i++) {
            // The texts of all rows are joined into one flat list, so the tests can only check
            // that a text is present, not which row it is in.
            texts.addAll(texts(row(list, i)));
        }
        return texts;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views that are INVISIBLE or GONE are skipped together with all their children, so hidden
        // labels never reach the list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews too, so their labels and contents are collected as
        // well, and empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, so texts appear in depth-first layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
