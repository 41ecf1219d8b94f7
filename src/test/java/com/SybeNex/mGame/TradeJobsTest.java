package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.StandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.SybeNex.mGame.WorldJobsTest.awaitGone;
import static com.SybeNex.mGame.WorldJobsTest.awaitText;
import static com.SybeNex.mGame.WorldJobsTest.awaitToolTip;
import static com.SybeNex.mGame.WorldJobsTest.in;
import static com.SybeNex.mGame.WorldJobsTest.tap;
import static com.SybeNex.mGame.WorldJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The jobs, in the world of scenarios/trade.txt: the mall and NPC shop, the player market,
 * face-to-face trade and recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {
    static final String WORLD = Driver.SCENARIOS + "/trade.txt";

    /** From the start into the world of trade.txt (1100 unbound money), with extra rules. */
    static Driver enterWorld(String extraRules) throws Exception {
        String rules = new String(Files.readAllBytes(Paths.get(WORLD)), StandardCharsets.UTF_8);
        return WorldJobsTest.enter(rules + "\n" + extraRules);
    }

    /** The last frame the client sent to the game server with that command, or null. */
    static StandIn.Frame lastCmd(Driver d, int cmd) {
        StandIn.Frame last = null;
        for (StandIn.Frame f : d.sent("game")) {
            if (f.cmd == cmd) {
                last = f;
            }
        }
        return last;
    }

    /** Waits up to Driver.WAIT for the item of that kind and id in the shown dialog to have that text. */
    static void textIs(int dialog, String kind, int id, String expected) throws InterruptedException {
        for (long until = System.currentTimeMillis() + Driver.WAIT; !expected.equals(text(dialog, kind, id)) && System.currentTimeMillis() < until; ) {
            Driver.pause(50);
        }
        assertEquals(expected, text(dialog, kind, id));
    }

    /** Types digits on the number pad (layout 43) and confirms. */
    static void typeOnPad(Driver d, int... keys) throws InterruptedException {
        for (int key : keys) {
            tap(d, 43, key);
        }
        tap(d, 43, 120);
    }

    // ---- face-to-face trade ----

    /**
     * The partner's acceptance opens the trade window (layout 42) with the partner's money (the
     * player menu that sends the request 68 is not reachable here: the stand-in answers the big
     * map's record request 1016, from 地图 29/1). 出价 takes a bid on the number pad (43) up to
     * money*100/110, a second bid is refused, 确认 sends state 1, and the partner's confirmation
     * and the completion close the window.
     */
    @Test
    public void tradeBidsConfirmsAndCompletes() throws Exception {
        try (Driver d = enterWorld("game 0x0007/1016 -> 0x0A2F i32 20002 fixed 18 \"商人\" u8 1"
                + " | 0x3901 i32 20002 i32 300")) {
            tap(d, 29, 1);
            textIs(42, "Text", 4, "商人");
            textIs(42, "Text", 6, "300");
            tap(d, 42, 8);
            // 1100 unbound money: at most 1000, so 1001 is refused by the pad
            tap(d, 43, 1);
            tap(d, 43, 10);
            tap(d, 43, 10);
            tap(d, 43, 1);
            awaitToolTip("输入无效：超过最大值(1-1000)", Driver.WAIT);
            tap(d, 43, 13);
            typeOnPad(d, 5, 10, 10);
            StandIn.Frame bid = d.awaitSent("game", 0x00CA, -1, Driver.WAIT);
            assertEquals(500, GameSocketThread.readIntLE(bid.bytes, 4));
            textIs(42, "Text", 7, "500");
            Driver.pause(300);
            tap(d, 42, 8);
            assertTrue(LoginJobsTest.message().contains("本次交易你已经设置好付款金额了"));
            tap(d, 10, 1);
            tap(d, 42, 9);
            StandIn.Frame confirm = d.awaitSent("game", 0x0007, 70, Driver.WAIT);
            assertEquals(20002, GameSocketThread.readIntLE(confirm.bytes, 11));
            assertEquals(1, GameSocketThread.readShortLE(confirm.bytes, 15));
            awaitText("商人 和你的交易已经完成");
            awaitGone(42, 49);
        }
    }

    // ---- mall and VIP, 40: recharge from the mall ----

    /**
     * 功能 (29/8) asks for the mall (247/1); its frame builds the screen (layout 130) with both
     * entries, their prices and the balances. 购买 on an entry opens the purchase dialog (11), whose
     * +10 is held to what 1100 元宝 pays for at 50 each (22), and 购买 there sends the order.
     */
    @Test
    public void mallShowsEntriesAndBuysWithinTheBalance() throws Exception {
        try (Driver d = enterWorld("")) {
            tap(d, 29, 8);
            awaitText("回城卷");
            awaitText("600");
            awaitText("原价800");
            awaitText("金创药");
            awaitText("1100");
            // the engine stand-in lays no rows out: the second entry lies over the first
            tap(d, 130, 3002);
            textIs(11, "Text", 8, "金创药");
            textIs(11, "CheckBox", 14, "元宝购买");
            tap(d, 11, 4);
            tap(d, 11, 4);
            textIs(11, "TextBox", 6, "20");
            tap(d, 11, 4);
            textIs(11, "TextBox", 6, "22");
            textIs(11, "Text", 7, "1100");
            tap(d, 11, 1);
            StandIn.Frame order = d.awaitSent("game", 0x0007, 248, Driver.WAIT);
            assertNotNull(order);
            byte[] b = order.bytes;
            assertEquals(0, GameSocketThread.readShortLE(b, 4));
            assertEquals(7, GameSocketThread.readIntLE(b, 11));
            assertEquals(247, GameSocketThread.readShortLE(b, 15));
            assertEquals(3002, GameSocketThread.readShortLE(b, 17));
            assertEquals(22, GameSocketThread.readShortLE(b, 19));
            assertEquals(4, b[21]);
            awaitText("元宝 -1100");
            // with nothing left, +1 keeps the count at 1
            tap(d, 130, 3002);
            textIs(11, "TextBox", 6, "1");
            tap(d, 11, 2);
            tap(d, 11, 1);
            CommandHandlerTest.awaitEquals(2L, () -> d.sent("game").stream().filter(f -> f.cmd == 0x0007 && f.code == 248).count());
            assertEquals(1, GameSocketThread.readShortLE(d.sent("game").stream().filter(f -> f.cmd == 0x0007 && f.code == 248).reduce((x, y) -> y).get().bytes, 19));
        }
    }

    /**
     * 充值 (130/22) shows the VIP panel with its recharge row (60 元宝 for ￥6); its ￥ button goes to
     * the platform payment, which pays nothing here: no frame goes out and no 元宝 are credited.
     */
    @Test
    public void rechargeFromTheMallPaysNothingWithoutBilling() throws Exception {
        try (Driver d = enterWorld("")) {
            tap(d, 29, 8);
            tap(d, 130, 22);
            awaitToolTip("亲，在面板上选面额即可充值！", Driver.WAIT);
            awaitText("60");
            Cocos2dxSyGame.Node pay = awaitText("￥6");
            int sent = d.sent("game").size();
            d.tap(pay);
            Driver.pause(1000);
            assertEquals(sent, d.sent("game").size());
            assertEquals(1100, GameNetHandler.gameState.gridY);
        }
    }

    // ---- NPC shop ----

    /**
     * Talking to the shopkeeper (NPC 302) is answered by 0x4400, which opens the NPC shop (layout
     * 221) as template 146; its list asks for page 1 (1069), whose goods fill it. A tap on a good
     * opens the buy window (222) with its name, and 购买 sends the buy 1068 with the good's row id.
     */
    @Test
    public void npcShopOpensListsAndBuys() throws Exception {
        try (Driver d = enterWorld("")) {
            WorldJobsTest.shown("Npc", 302);
            WorldJobsTest.tapAt(d, 380, 200);
            awaitText("布衣");
            d.tap(awaitText("止血草"));
            textIs(222, "Text", 1, "止血草");
            tap(d, 222, 2);
            StandIn.Frame buy = d.awaitSent("game", 0x0007, 1068, Driver.WAIT);
            assertEquals(7001, GameSocketThread.readIntLE(buy.bytes, 11));
            assertEquals(1, GameSocketThread.readShortLE(buy.bytes, 15));
        }
    }

    // ---- recharge ----

    /** Waits for the text input that a tap on a field opens and answers it with text and OK (Play's "type"). */
    static void type(String text) throws InterruptedException {
        CommandHandlerTest.awaitTrue(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), Driver.WAIT);
        assertTrue(Driver.answerInput(text));
        Driver.settle();
        // the answer is put on the engine thread: the next tap waits for it there
        java.util.concurrent.CountDownLatch put = new java.util.concurrent.CountDownLatch(1);
        GameNetHandler.backGround.post(put::countDown);
        assertTrue(put.await(Driver.WAIT, java.util.concurrent.TimeUnit.MILLISECONDS));
    }

    /**
     * The server opens the recharge screen (0x4500; trade.txt sends it for the mailbox's request,
     * 邮件 29/9, this test at world entry). On the first card tab (type 2) the card order (75) goes
     * out with the typed number and password, which the billing stand-in leaves unpaid (0
     * 元宝 credited); a touch on the records tab then switches to it (the press once went to 充值's
     * panel and was lost), which asks for the records (1012) and lists them.
     */
    @Test
    public void theRechargeScreenSendsACardOrderAndListsTheRecords() throws Exception {
        try (Driver d = enterWorld("game 0x0007/1013 @11=00 -> 0x4500")) {
            in(61, 3);
            // the first card tab (the third)
            CommandHandlerTest.awaitTrue(() -> RechargeScreen.instance.pageTabs != null, Driver.WAIT);
            NationJobsTest.page(RechargeScreen.instance.pageTabs, 2);
            CommandHandlerTest.awaitTrue(() -> RechargeScreen.instance.pageTabs.pageIndex == 2, Driver.WAIT);
            in(61, 20);
            tap(d, 61, 20);
            type("1234567890123");
            tap(d, 61, 21);
            type("654321");
            tap(d, 61, 26);
            StandIn.Frame order = d.awaitSent("game", 0x0007, 75, Driver.WAIT);
            assertNotNull(order);
            assertEquals(2, order.bytes[15]);
            assertEquals("1234567890123", LoginJobsTest.text(order.bytes, 17));
            assertEquals("654321", LoginJobsTest.text(order.bytes, 57));
            // the records tab (the sixth), pressed and released in one batch of the input thread
            synchronized (BackGround.gameThread.queueLock) {
                WorldJobsTest.tapAt(d, 781, 300);
            }
            assertNotNull(d.awaitSent("game", 0x0007, 1012, Driver.WAIT));
            awaitText("2026-12-02");
            awaitText("元宝 0");
            assertEquals(1, CompeteJobsTest.count(d, 75));
            assertEquals(1100, GameNetHandler.gameState.gridY);
        }
    }

    /**
     * An amount typed on the recharge screen's first page reaches the screen (its onEnd; the typed
     * text was once only put in the field): 50 shows 50元人民币可兑换 and 500; 0 is refused with a
     * tool tip and the field goes back to 1.
     */
    @Test
    public void theRechargeScreenTakesATypedAmount() throws Exception {
        // a new process: the screen's one instance that the other recharge test left holds its window
        RechargeScreen.instance = null;
        try (Driver d = enterWorld("game 0x0007/1013 @11=00 -> 0x4500")) {
            tap(d, 61, 16);
            type("50");
            awaitText("50元人民币可兑换");
            CommandHandlerTest.awaitEquals("500", () -> RechargeScreen.instance.amountLabels[0][1].getItemText());
            tap(d, 61, 16);
            type("0");
            awaitToolTip("请输入要充值的金额(>1)", Driver.WAIT);
            CommandHandlerTest.awaitEquals("1", () -> RechargeScreen.instance.cardAmountInput.getItemText());
        }
    }

    /**
     * The coupon picker (0x4503, coupon.txt at world entry) still takes touches after its coupon
     * list (211) is closed: 支付 sends 1019 (closing the list once took the picker out).
     */
    @Test
    public void theCouponPickerTakesTouchesAfterItsListCloses() throws Exception {
        try (Driver d = WorldJobsTest.enter(WorldJobsTest.rules(Driver.SCENARIOS + "/coupon.txt"))) {
            in(212, 8);
            tap(d, 212, 8);
            in(211, 50);
            tap(d, 211, 50);
            awaitGone(211, 50);
            // 支付 lies under the chat overlay, which shows the entry's message for a while
            awaitText("您尚未学习技能");
            SocialJobsTest.awaitOverlayGone();
            tap(d, 212, 6);
            assertNotNull(d.awaitSent("game", 0x0007, 1019, Driver.WAIT));
        }
    }

    /**
     * The prepaid-card order (0x4501: packetType 7, layout 226; trade.txt sends it for 排行, this
     * test at world entry): its third tab and 100元 show 1000, and 提交 sends the card order (75)
     * with 100 cards, the packetType, kind 11, type 5, the number and the password. The exchange
     * screen (0x4502 for 活动 29/6, layout 225): an amount shows its value, and the second tab asks
     * for the records (1004) and lists them.
     */
    @Test
    public void theCardOrderAndExchangeScreensSendAndList() throws Exception {
        // a new process: 活动 opens the activity centre, whose one instance an earlier test left
        WorldBossManager.instance = null;
        try (Driver d = enterWorld("game 0x0007/1013 @11=00 -> 0x4501 i32 7 u16 226")) {
            Cocos2dxSyGame.Node screen = LoginJobsTest.nodeOf(in(226, 10).parent);
            d.tap(LoginJobsTest.child(screen, 5));
            textIs(226, "Text", 1, "500");
            d.tap(LoginJobsTest.child(LoginJobsTest.child(screen, 12), 5));
            textIs(226, "Text", 1, "1000");
            tap(d, 226, 7);
            type("1234567890123");
            tap(d, 226, 8);
            type("654321");
            textIs(226, "TextBox", 8, "654321");
            tap(d, 226, 6);
            byte[] order = d.awaitSent("game", 0x0007, 75, Driver.WAIT).bytes;
            assertEquals(100, GameSocketThread.readIntLE(order, 11));
            assertEquals(7, GameSocketThread.readShortLE(order, 15));
            assertEquals(11, order[17]);
            assertEquals(5, order[18]);
            assertEquals("1234567890123", LoginJobsTest.text(order, 19));
            assertEquals("654321", LoginJobsTest.text(order, 59));
            tap(d, 29, 6);
            tap(d, 225, 4);
            textIs(225, "Text", 14, "300");
            NationJobsTest.page(ExchangePanel.instance.form, 1);
            assertNotNull(d.awaitSent("game", 0x0007, 1004, Driver.WAIT));
            awaitText("2026-12-04");
        }
    }

    // ---- player market ----

    /**
     * The instant-sell panel (layout 128; 秒售 of the bag's item panel opens it for the item) asks
     * the price (202: item id and slot; the request was built in 3 bytes with a 4-byte int and
     * threw), shows the reply, and 秒售 sells (203).
     */
    @Test
    public void instantSellAsksThePriceAndSells() throws Exception {
        try (Driver d = enterWorld("")) {
            StatusBlock equip = new StatusBlock();
            equip.itemId = 4001;
            equip.slot = 5;
            equip.quality = 3;
            equip.category = 3;
            equip.name = "青铜剑";
            EquipPricePanel.show(equip);
            StandIn.Frame ask = d.awaitSent("game", 0x0007, 202, Driver.WAIT);
            assertNotNull(ask);
            assertEquals(4001, GameSocketThread.readShortLE(ask.bytes, 11));
            assertEquals(5, ask.bytes[13]);
            textIs(128, "Text", 1, "青铜剑");
            textIs(128, "Text", 10, "350");
            textIs(128, "Text", 11, "180");
            tap(d, 128, 20);
            StandIn.Frame sell = d.awaitSent("game", 0x0007, 203, Driver.WAIT);
            assertNotNull(sell);
            assertEquals(4001, GameSocketThread.readShortLE(sell.bytes, 11));
            assertEquals(5, sell.bytes[13]);
            assertEquals(1, sell.bytes[14]);
        }
    }

    /** From the start into the world of market.txt, where the market opens at world entry. */
    static Driver enterMarket() throws Exception {
        return enterMarket("");
    }

    /** As enterMarket, with more rules. */
    static Driver enterMarket(String rules) throws Exception {
        Driver d = WorldJobsTest.enter(new String(Files.readAllBytes(Paths.get(Driver.SCENARIOS + "/market.txt")),
                StandardCharsets.UTF_8) + "\n" + rules);
        awaitText("灵芝");
        return d;
    }

    /** Waits up to Driver.WAIT for no shown item to have that text. */
    static void awaitTextGone(String text) throws InterruptedException {
        for (long until = System.currentTimeMillis() + Driver.WAIT; System.currentTimeMillis() < until; ) {
            boolean shown = false;
            for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
                shown |= text.equals(node.text) && Driver.find(node.kind, node.id) != null;
            }
            if (!shown) {
                return;
            }
            Driver.pause(50);
        }
        throw new AssertionError("\"" + text + "\" still shown:\n" + Cocos2dxSyGame.describe());
    }

    /**
     * The market frame opens the market (layout 131) with the 金锭 balance; the listing frames fill
     * its own sales (time left in hours) and the listings (a system sale shows its seller as
     * 系统(...)). 购买 on a listing opens ShopWindow (129) for it; 金锭购买 of one sends the buy
     * 0x0108 (listing, count 1, currency 1), and the result with none left takes the row away.
     */
    @Test
    public void marketListsSalesAndBuysAListing() throws Exception {
        try (Driver d = enterMarket()) {
            textIs(131, "Text", 3, "1100");
            awaitText("青铜剑");
            awaitText("2小时");
            awaitText("系统(张三售出)");
            awaitText("小于1小时");
            tap(d, 131, 47);
            textIs(129, "Text", 10, "(剩余数量:5)");
            textIs(129, "Text", 7, "300");
            tap(d, 129, 21);
            StandIn.Frame buy = d.awaitSent("game", 0x0108, -1, Driver.WAIT);
            assertNotNull(buy);
            assertEquals(602, GameSocketThread.readIntLE(buy.bytes, 4));
            assertEquals(1, GameSocketThread.readShortLE(buy.bytes, 8));
            assertEquals(1, buy.bytes[10]);
            awaitText("购买请求已经发送");
            awaitTextGone("灵芝");
            awaitText("青铜剑");
        }
    }

    /** An own listing's 下架 (37) sends 0x0109 with its id; the answer 0x1D81 takes the row down. */
    @Test
    public void marketDelistsAnOwnListing() throws Exception {
        try (Driver d = enterMarket("game 0x0109 -> 0x1D81 i32 501 u8 1")) {
            awaitText("青铜剑");
            tap(d, 131, 37);
            StandIn.Frame delist = d.awaitSent("game", 0x0109, -1, Driver.WAIT);
            assertNotNull(delist);
            assertEquals(501, GameSocketThread.readIntLE(delist.bytes, 4));
            awaitText("物品已经成功下架");
            awaitTextGone("青铜剑");
        }
    }

    /** An own-sales frame with no rows (12-byte header alone) empties the own list. */
    @Test
    public void anEmptyOwnSalesFrameClearsTheList() throws Exception {
        try (Driver d = enterMarket("game 0x0109 -> 0x1D83 i32 0 i32 0 u8 0 u8 0 u16 0")) {
            awaitText("青铜剑");
            tap(d, 131, 37);
            awaitTextGone("青铜剑");
        }
    }

    /**
     * ShopWindow's checks, each with its message and nothing sent: 金券购买 with no 金券 (315 for one
     * at 300 with the 5% fee), and 金锭购买 of all five (1575 of 1100 金锭). The cost counts the
     * chosen count (it counted the whole stock, so one of five was refused too).
     */
    @Test
    public void marketBuyIsRefusedWhatTheMoneyDoesNotPay() throws Exception {
        try (Driver d = enterMarket()) {
            tap(d, 131, 47);
            tap(d, 129, 20);
            awaitText("抱歉，您的金券不够了,至少需要：315(含5%交易费)");
            tap(d, 129, 9);
            typeOnPad(d, 5);
            textIs(129, "TextBox", 9, "5");
            tap(d, 129, 21);
            awaitText("抱歉，您的金锭不够了,至少需要：1575(含5%交易费)");
            assertEquals(null, lastCmd(d, 0x0108));
        }
    }

    /**
     * 求购 (131/20) opens the buy-request board (layout 124) on its page 我的求购 and asks for the
     * own requests and the board (0x0007/1046 types 0 and 1). The request's total adds the 5% fee
     * (3 at 333: 1048) and refuses a total over 10,000,000; 关闭 tells the server (raw 0x0100).
     */
    @Test
    public void buyRequestBoardAsksAndTotalsARequest() throws Exception {
        try (Driver d = enterMarket()) {
            tap(d, 131, 20);
            in(124, 31);
            StandIn.Frame own = d.awaitSent("game", 0x0007, 1046, Driver.WAIT);
            assertEquals(0, own.bytes[11]);
            CommandHandlerTest.awaitEquals((byte) 1, () -> WorldJobsTest.lastSent(d, 1046).bytes[11]);
            tap(d, 124, 6);
            typeOnPad(d, 3);
            awaitGone(43, 120);
            tap(d, 124, 5);
            typeOnPad(d, 3, 3, 3);
            textIs(124, "Text", 7, "1048[含5%交易费,可退]");
            awaitGone(43, 120);
            tap(d, 124, 5);
            typeOnPad(d, 13, 1, 10, 10, 10, 10, 10, 10, 10);
            textIs(124, "Text", 7, "<超过交易金额>");
            tap(d, 124, 50);
            assertNotNull(d.awaitSent("game", 0x0100, -1, Driver.WAIT));
        }
    }
}
