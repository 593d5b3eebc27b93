/*
 * Stand-in for the app's backend server (not part of the app): the custody (HX) endpoints of
 * opening the account, binding cards, recharge and withdrawal, and a stand-in of the bank's pages.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The balance is the user's account.balance, money waiting for the bank's withdrawal the user's
 * account.frozen (cents). Per user the state keeps under "payAccounts" (uid -> {cardBank,
 * transferCards, statement, withdrawals}) the bank of the custody card, the cards for transfer
 * recharge, the statement (money records, see {@link #addRecord}) and the withdrawal
 * applications. The bank's pages are served at /hx/bank?orderId=..: an action that needs the
 * bank keeps an order under "payOrders" (status 3 processing, 2 done, 1 failed, as
 * hx/queryTransStatus answers) and answers that page's URL; the page's form (submit=ok or fail)
 * does the order and answers the script that calls the app's JsCommunication.hxCallback.
 */
public final class PayRoutes {

    private PayRoutes() {
    }

    /**
     * Adds a money record to the user's statement (e.g. "出借" when an investment takes the
     * balance): in or out in cents, the balance after it is the user's account.balance now.
     */
    public static JSONObject addRecord(State state, JSONObject user, String businessType, long in, long out, String desc) {
        JSONArray statement = list(state, user, "statement");
        JSONObject record = new JSONObject(true);
        record.put("id", statement.size() + 1);
        record.put("businessType", businessType);
        record.put("inAmount", in);
        record.put("outAmount", out);
        record.put("balance", user.getJSONObject("account").getLongValue("balance"));
        record.put("time", System.currentTimeMillis());
        record.put("appDesc", desc);
        statement.add(record);
        return record;
    }

    static void register(StubServer server) {
        // HXAccountApi (bind-card step): the bank page binds a card (its number on the form).
        server.route("/hx/bindCard", true, call -> order(call, "bindCard", 0, null));

        // OpenAccountActivity: the identity of a user who has given it already.
        server.route("/hx/getUserId5", true, call -> {
            JSONObject data = new JSONObject(true);
            data.put("id5", call.user().getString("id5"));
            data.put("realName", call.user().getString("realName"));
            return data;
        });

        // OpenAccountActivity: the bank page opens the custody account for this identity.
        server.route("/hx/createHuaxiaAccount", true, call -> {
            if (call.user().getJSONObject("hx").getIntValue("openStatus") != 0) {
                throw new StubServer.ApiException(1, "您已开通存管账户");
            }
            JSONObject extra = new JSONObject(true);
            extra.put("realName", call.required("realName"));
            extra.put("id5", call.required("id5"));
            return order(call, "newAccount", 0, extra);
        });

        // RechargeActivity: the custody card and its limits.
        server.route("/hx/bankInfo/charge", true, call -> {
            JSONObject card = custodyCard(call);
            JSONObject bank = card.getJSONObject("bank");
            JSONObject data = new JSONObject(true);
            data.put("bankIcon", bank.getString("bankIcon"));
            data.put("bankName", bank.getString("bankName"));
            data.put("bankId", card.getString("cardNo"));
            data.put("bankCode", bank.getString("bankCode"));
            data.put("limitAmount", String.valueOf(bank.getLongValue("limit") / 100));
            data.put("limitTip", bank.getString("limitTip"));
            data.put("bankLimit", bank.getLongValue("limit"));
            data.put("bankLimitDesc", bank.getLongValue("limit") < 10000 ? "该卡本次最多可充值" + StartRoutes.yuan(bank.getLongValue("limit")) + "元" : "");
            return data;
        });

        // RechargeActivity, RechargeResultActivity: whether transfer recharge is offered.
        server.route("/hx/isRechargeTransfer", true, call -> {
            JSONObject data = new JSONObject(true);
            data.put("isRechargeTransfer", pay(call).getIntValue("transferRecharge"));
            return data;
        });

        // RechargeActivity: the announcement (HTML, no envelope).
        server.route("/text/recharge_announce.htm", false, call -> StubServer.Raw.text(pay(call).getString("rechargeAnnounce")));

        // RechargeActivity: amount in cents; the bank page takes it into the balance.
        server.route("/hx/charge", true, call -> {
            long amount = call.longParam("amount", 0);
            JSONObject bank = custodyCard(call).getJSONObject("bank");
            if (amount < Math.min(10000, bank.getLongValue("limit")) || amount > bank.getLongValue("limit")) {
                throw new StubServer.ApiException(1, "充值金额超出银行卡限额");
            }
            JSONObject order = order(call, "recharge", amount, null);
            JSONObject data = new JSONObject(true);
            data.put("urlAddress", order.getString("url"));
            data.put("orderId", order.getString("orderId"));
            return data;
        });

        // TransferRechargeActivity: the platform's payee account and the user's transfer cards.
        server.route("/hx/bankInfo/transfer", true, call -> {
            JSONObject data = new JSONObject(true);
            data.putAll(pay(call).getJSONObject("payee"));
            JSONArray cards = new JSONArray();
            JSONArray mine = list(call.state(), call.user(), "transferCards");
            for (int i = 0; i < mine.size(); i++) {
                JSONObject card = mine.getJSONObject(i);
                JSONObject bank = bank(call, card.getString("bankCode"));
                String no = card.getString("cardNo");
                JSONObject view = new JSONObject(true);
                view.put("bankId", card.getLongValue("bankId"));
                view.put("bank", bank.getString("bankName"));
                view.put("cardNo", no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4));
                view.put("cardNoStr", "尾号" + no.substring(no.length() - 4));
                view.put("cardType", "储蓄卡");
                view.put("bankIcon", bank.getString("bankIcon"));
                view.put("bankCode", bank.getString("bankCode"));
                cards.add(view);
            }
            data.put("list", cards);
            return data;
        });

        // BindCardSelectBankActivity: the banks a card can be of.
        server.route("/hx/hxBankList", true, call -> {
            JSONArray banks = new JSONArray();
            JSONArray all = pay(call).getJSONArray("banks");
            for (int i = 0; i < all.size(); i++) {
                JSONObject bank = new JSONObject(true);
                bank.put("bankName", all.getJSONObject(i).getString("bankName"));
                bank.put("bankCode", all.getJSONObject(i).getString("bankCode"));
                bank.put("bankIcon", all.getJSONObject(i).getString("bankIcon"));
                banks.add(bank);
            }
            return banks;
        });

        // BindCardActivity: adds a transfer card (a debit card number of 12 to 19 digits).
        server.route("/hx/bindTransferCard", true, call -> {
            bank(call, call.required("bankCode"));
            String cardNo = call.required("cardNo").replace(" ", "");
            if (!cardNo.matches("\\d{12,19}")) {
                throw new StubServer.ApiException(1, "请输入正确的银行卡号");
            }
            JSONArray cards = list(call.state(), call.user(), "transferCards");
            long id = 0;
            for (int i = 0; i < cards.size(); i++) {
                if (cardNo.equals(cards.getJSONObject(i).getString("cardNo"))) {
                    throw new StubServer.ApiException(1, "该银行卡已添加");
                }
                id = Math.max(id, cards.getJSONObject(i).getLongValue("bankId"));
            }
            JSONObject card = new JSONObject(true);
            card.put("bankId", id + 1);
            card.put("bankCode", call.param("bankCode"));
            card.put("cardNo", cardNo);
            cards.add(card);
            return null;
        });

        // TransferRechargeActivity: deletes a transfer card.
        server.route("/hx/unBindTransferCard", true, call -> {
            JSONArray cards = list(call.state(), call.user(), "transferCards");
            for (int i = 0; i < cards.size(); i++) {
                if (cards.getJSONObject(i).getLongValue("bankId") == call.longParam("bankId", -1)) {
                    cards.remove(i);
                    return null;
                }
            }
            throw new StubServer.ApiException(1, "银行卡不存在");
        });

        // CashWithdrawalActivity: balance, fee, card; log 1 while a withdrawal waits.
        server.route("/hx/bankInfo/withdraw", true, call -> {
            JSONObject card = custodyCard(call);
            JSONObject data = new JSONObject(true);
            data.put("accountAmount", call.user().getJSONObject("account").getLongValue("balance"));
            data.put("fee", pay(call).getLongValue("withdrawFee"));
            data.put("bankIcon", card.getJSONObject("bank").getString("bankIcon"));
            data.put("bankName", card.getJSONObject("bank").getString("bankName"));
            data.put("bankId", card.getString("cardNo"));
            data.put("bankCode", card.getJSONObject("bank").getString("bankCode"));
            data.put("log", list(call.state(), call.user(), "withdrawals").isEmpty() ? 0 : 1);
            return data;
        });

        // CashWithdrawalActivity: the application freezes the amount; the bank page pays it out.
        server.route("/hx/withdraw", true, call -> {
            custodyCard(call);
            long amount = call.longParam("withdrawAmount", 0);
            JSONObject account = call.user().getJSONObject("account");
            if (amount > account.getLongValue("balance")) {
                throw new StubServer.ApiException(1, "取现金额超过可用金额");
            }
            if (amount - pay(call).getLongValue("withdrawFee") < 100) {
                throw new StubServer.ApiException(1, "实际到账金额需大于等于1元");
            }
            account.put("balance", account.getLongValue("balance") - amount);
            account.put("frozen", account.getLongValue("frozen") + amount);
            // The application's log id is the id of its statement record.
            JSONObject record = addRecord(call.state(), call.user(), "取现申请", 0, amount, "资金冻结中");
            JSONObject withdrawal = new JSONObject(true);
            withdrawal.put("logId", record.getLongValue("id"));
            withdrawal.put("amount", amount);
            withdrawal.put("time", record.getLongValue("time"));
            withdrawal.put("status", "pending");
            list(call.state(), call.user(), "withdrawals").add(withdrawal);
            JSONObject extra = new JSONObject(true);
            extra.put("logId", record.getLongValue("id"));
            JSONObject data = new JSONObject(true);
            data.put("isFkTouch", 0);
            data.put("fkTip", "");
            data.put("urlAddress", order(call, "withdrawal", amount, extra).getString("url"));
            return data;
        });

        // MyBankInfoActivity: the custody card; unbinding only without money in the account.
        server.route("/hx/bankinfo", true, call -> {
            JSONObject hx = call.user().getJSONObject("hx");
            JSONObject data = new JSONObject(true);
            if (hx.getIntValue("binded") == 0) {
                data.put("card", null);
                return data;
            }
            JSONObject card = custodyCard(call);
            JSONObject view = new JSONObject(true);
            view.put("id", call.user().getLongValue("id"));
            view.put("cardId", card.getString("cardNo"));
            view.put("bankName", card.getJSONObject("bank").getString("bankName"));
            view.put("cardMobile", hx.getString("mobile"));
            data.put("card", view);
            data.put("icon", card.getJSONObject("bank").getString("bankIcon"));
            data.put("unBindCardButton", hasMoney(call.user()) ? 1 : 2);
            return data;
        });

        // MyBankInfoActivity: the bank page changes the card's reserved phone number.
        server.route("/hx/changeCardPhone", true, call -> {
            custodyCard(call);
            return order(call, "changePhoneNumber", 0, null);
        });

        // MyBankInfoActivity: the bank page unbinds the card; 90 while money is in the account.
        server.route("/hx/unBindCard", true, call -> {
            custodyCard(call);
            if (hasMoney(call.user())) {
                throw new StubServer.ApiException(90, "账户中尚有资金，暂不能解绑银行卡");
            }
            return order(call, "unBindCard", 0, null);
        });

        // HintRequestUtil (MyBankInfoActivity "card_m_p2p"): a hint text of the "hints" map.
        server.route("/app/hint", false, call -> {
            String hint = call.state().data().getJSONObject("hints").getString(call.required("key"));
            if (hint == null) {
                throw new StubServer.ApiException(1, "提示不存在");
            }
            return hint;
        });

        // HXOrderQueryHelp: 3 processing, 2 done, 1 failed, 99 unknown order.
        server.route("/hx/queryTransStatus", true, call -> {
            JSONObject order = orders(call.state()).getJSONObject(call.param("orderId", ""));
            JSONObject data = new JSONObject(true);
            data.put("status", order == null || order.getLongValue("uid") != call.user().getLongValue("id")
                    ? 99 : order.getIntValue("status"));
            return data;
        });

        // The bank's page (outside the app): a form, and on submit the call of the app's bridge.
        server.route("/hx/bank", false, call -> {
            JSONObject order = orders(call.state()).getJSONObject(call.required("orderId"));
            if (order == null) {
                throw new StubServer.ApiException(1, "订单不存在");
            }
            String submit = call.param("submit");
            if (submit == null) {
                return html("<html><body><p>示例存管银行</p><form><input type=hidden name=orderId value="
                        + order.getString("orderId") + "><button name=submit value=ok>确认</button>"
                        + "<button name=submit value=fail>取消</button></form></body></html>");
            }
            if (order.getIntValue("status") != 3) {
                throw new StubServer.ApiException(1, "订单已处理");
            }
            boolean ok = "ok".equals(submit);
            if (ok) {
                complete(call, order);
            }
            order.put("status", ok ? 2 : 1);
            JSONObject params = new JSONObject(true);
            params.put("cmd", order.getString("cmd"));
            // recharge: 1 done, 2 processing, 3 failed
            params.put("status", ok ? 1 : 3);
            params.put("desc", ok ? "" : encode("银行处理失败"));
            JSONObject callback = new JSONObject();
            callback.put("params", params);
            return html("<html><body><script>window.JsCommunication.hxCallback('"
                    + JSON.toJSONString(callback) + "')</script></body></html>");
        });
    }

    /** What the bank does when the user confirms its page. */
    private static void complete(StubServer.Call call, JSONObject order) {
        JSONObject user = call.state().userById(order.getLongValue("uid"));
        JSONObject hx = user.getJSONObject("hx");
        JSONObject account = user.getJSONObject("account");
        long amount = order.getLongValue("amount");
        switch (order.getString("cmd")) {
            case "newAccount":
                user.put("realName", order.getString("realName"));
                user.put("id5", order.getString("id5"));
                hx.put("openStatus", 1);
                hx.put("mobile", user.getString("mobile"));
                break;
            case "bindCard":
                hx.put("binded", 1);
                hx.put("account", call.param("cardNo", "6214000000005678"));
                account(call.state(), user).put("cardBank", call.param("bankCode", "CMB"));
                break;
            case "unBindCard":
                hx.put("binded", 0);
                hx.put("account", "");
                break;
            case "changePhoneNumber":
                hx.put("mobile", call.required("mobile"));
                break;
            case "recharge":
                account.put("balance", account.getLongValue("balance") + amount);
                addRecord(call.state(), user, "充值", amount, 0, "");
                break;
            case "withdrawal":
                JSONObject withdrawal = withdrawal(call.state(), user, order.getLongValue("logId"));
                if (withdrawal != null) {
                    account.put("frozen", account.getLongValue("frozen") - withdrawal.getLongValue("amount"));
                    list(call.state(), user, "withdrawals").remove(withdrawal);
                }
                break;
            default:
                break;
        }
    }

    /** A new order of the user for the bank's page: {orderId, url}. */
    static JSONObject order(StubServer.Call call, String cmd, long amount, JSONObject extra) {
        JSONObject orders = orders(call.state());
        String orderId = "HX" + (100000 + orders.size() + 1);
        JSONObject order = new JSONObject(true);
        if (extra != null) {
            order.putAll(extra);
        }
        order.put("orderId", orderId);
        order.put("uid", call.user().getLongValue("id"));
        order.put("cmd", cmd);
        order.put("amount", amount);
        order.put("status", 3);
        orders.put(orderId, order);
        JSONObject data = new JSONObject(true);
        data.put("url", call.server.getUrl() + "/hx/bank?orderId=" + orderId);
        data.put("orderId", orderId);
        return data;
    }

    /** The pending withdrawal of the log id, or null. */
    static JSONObject withdrawal(State state, JSONObject user, long logId) {
        for (Object each : list(state, user, "withdrawals")) {
            if (((JSONObject) each).getLongValue("logId") == logId) {
                return (JSONObject) each;
            }
        }
        return null;
    }

    /** The bound custody card: {cardNo, bank}; errorCode 1 when none is bound. */
    private static JSONObject custodyCard(StubServer.Call call) {
        JSONObject hx = call.user().getJSONObject("hx");
        if (hx.getIntValue("openStatus") == 0 || hx.getIntValue("binded") == 0) {
            throw new StubServer.ApiException(1, "请先开通存管账户并绑定银行卡");
        }
        JSONObject card = new JSONObject(true);
        card.put("cardNo", hx.getString("account"));
        card.put("bank", bank(call, account(call.state(), call.user()).getString("cardBank")));
        return card;
    }

    private static JSONObject bank(StubServer.Call call, String code) {
        JSONArray banks = pay(call).getJSONArray("banks");
        for (int i = 0; i < banks.size(); i++) {
            if (banks.getJSONObject(i).getString("bankCode").equals(code)) {
                return banks.getJSONObject(i);
            }
        }
        throw new StubServer.ApiException(1, "不支持该银行");
    }

    private static boolean hasMoney(JSONObject user) {
        JSONObject account = user.getJSONObject("account");
        return account.getLongValue("balance") + account.getLongValue("frozen") > 0;
    }

    static JSONObject pay(StubServer.Call call) {
        return call.state().data().getJSONObject("pay");
    }

    private static JSONObject orders(State state) {
        JSONObject orders = state.data().getJSONObject("payOrders");
        if (orders == null) {
            orders = new JSONObject(true);
            state.data().put("payOrders", orders);
        }
        return orders;
    }

    /** The user's entry of "payAccounts", made on first use. */
    static JSONObject account(State state, JSONObject user) {
        JSONObject accounts = state.data().getJSONObject("payAccounts");
        String uid = String.valueOf(user.getLongValue("id"));
        JSONObject account = accounts.getJSONObject(uid);
        if (account == null) {
            account = new JSONObject(true);
            account.put("cardBank", "CMB");
            accounts.put(uid, account);
        }
        return account;
    }

    /** A list of the user's entry of "payAccounts", made on first use. */
    static JSONArray list(State state, JSONObject user, String name) {
        JSONObject account = account(state, user);
        JSONArray list = account.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            account.put(name, list);
        }
        return list;
    }

    static StubServer.Raw html(String html) {
        return new StubServer.Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
