/*
 * Stand-in for the app's backend server (not part of the app): the endpoints of the user's
 * assets, money statement and frozen funds.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;

/**
 * Reads the balance, the frozen money and the investments of the user, and the statement and
 * withdrawal applications that {@link PayRoutes} keeps; a pending withdrawal is continued on the
 * bank's page or cancelled here, which gives its money back to the balance.
 */
final class MoneyRoutes {

    /** Frozen records per page of blocked/list. */
    static final int PAGE_SIZE = 10;

    private MoneyRoutes() {
    }

    static void register(StubServer server) {
        // MyMoneyActivity: capital = balance + frozen + principal still invested (yuan texts);
        // earned and expected interest in cents.
        server.route("/app/1.4/mycapital/chart", true, call -> {
            JSONObject account = call.user().getJSONObject("account");
            long[] totals = StartRoutes.totals(call.user());
            long invested = totals[0];
            long earned = totals[1];
            long expected = totals[2];
            long balance = account.getLongValue("balance");
            long frozen = account.getLongValue("frozen");
            JSONObject data = new JSONObject(true);
            data.put("currentCapital", StartRoutes.yuan(balance + frozen + invested));
            data.put("amount", StartRoutes.yuan(invested));
            data.put("amountP2P", StartRoutes.yuan(invested));
            data.put("willGainPrincipalForP2P", StartRoutes.yuan(invested));
            data.put("blockedBalanceP2P", StartRoutes.yuan(frozen));
            data.put("currentBalanceP2P", StartRoutes.yuan(balance));
            for (String product : new String[] {"Huli", "Xjg"}) {
                data.put("amount" + product, "0.00");
                data.put("willGainPrincipalFor" + product, "0.00");
                data.put("blockedBalance" + product, "0.00");
            }
            data.put("currentBalanceHuli", "0.00");
            data.put("redeemingBalanceXjg", "0.00");
            data.put("allGainAmount", earned);
            data.put("allGainAmountDesc", "已到账的出借收益共" + StartRoutes.yuan(earned) + "元");
            data.put("willGainInterest", expected);
            data.put("willGainInterestDesc", "在投项目按约定还将获得" + StartRoutes.yuan(expected) + "元收益");
            return data;
        });

        // MoneyDetailFragment: the statement, newest first, by pages.
        server.route("/app/1.4/mycapital/detail/list", true, call -> {
            JSONArray statement = PayRoutes.list(call.state(), call.user(), "statement");
            int size = Math.max(call.intParam("pageSize", 10), 1);
            int from = (Math.max(call.intParam("pageNo", 1), 1) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = statement.size() - 1 - from; i >= 0 && page.size() < size; i--) {
                JSONObject record = statement.getJSONObject(i);
                JSONObject view = new JSONObject(true);
                view.put("businessType", record.getString("businessType"));
                view.put("currentTotalBalance", record.getLongValue("balance"));
                view.put("currentTotalBalanceText", StartRoutes.yuan(record.getLongValue("balance")));
                view.put("balanceTime", record.getLongValue("time"));
                view.put("balanceTimeStr", format("yyyy-MM-dd HH:mm", record.getLongValue("time")));
                view.put("outAmount", record.getLongValue("outAmount"));
                view.put("inAmount", record.getLongValue("inAmount"));
                view.put("balanceMonthStr", format("yyyy年MM月", record.getLongValue("time")));
                view.put("appDesc", record.getString("appDesc"));
                page.add(view);
            }
            return page;
        });

        // MoneyDetailActivity: what the balance column means (bare JSON with data.tooltip).
        server.route("/app/1.4/mycapital/detail/tooltip", true, call -> {
            JSONObject data = new JSONObject(true);
            data.put("tooltip", PayRoutes.pay(call).getString("statementTooltip"));
            return data;
        });

        // MoneyFreezeRecordFragment: the pending withdrawals, newest first, as data.item.
        server.route("/app/1.4/mycapital/blocked/list", true, call -> {
            JSONArray withdrawals = PayRoutes.list(call.state(), call.user(), "withdrawals");
            int from = (Math.max(call.intParam("pageNo", 1), 1) - 1) * PAGE_SIZE;
            JSONArray items = new JSONArray();
            for (int i = withdrawals.size() - 1 - from; i >= 0 && items.size() < PAGE_SIZE; i--) {
                items.add(frozenRecord(withdrawals.getJSONObject(i)));
            }
            JSONObject data = new JSONObject(true);
            data.put("item", items);
            return data;
        });

        // MoneyFreezeRecordFragment: cancels a pending withdrawal; 92 when it is gone already.
        server.route("/app/1.1/mycapital/blocked/list/op", true, call -> {
            if (!"cancelWithdraw".equals(call.required("op"))) {
                throw new StubServer.ApiException(1, "不支持的操作");
            }
            JSONObject withdrawal = PayRoutes.withdrawal(call.state(), call.user(), call.longParam("logId", -1));
            if (withdrawal == null) {
                throw new StubServer.ApiException(92, "该笔取现已处理，无法撤销");
            }
            long amount = withdrawal.getLongValue("amount");
            JSONObject account = call.user().getJSONObject("account");
            account.put("frozen", account.getLongValue("frozen") - amount);
            account.put("balance", account.getLongValue("balance") + amount);
            PayRoutes.list(call.state(), call.user(), "withdrawals").remove(withdrawal);
            PayRoutes.addRecord(call.state(), call.user(), "撤销取现", amount, 0, "");
            return null;
        });

        // MoneyFreezeRecordFragment: the bank's page of a pending withdrawal.
        server.route("/hx/continueWithdraw", true, call -> {
            JSONObject withdrawal = PayRoutes.withdrawal(call.state(), call.user(), call.longParam("withdrawApplyId", -1));
            if (withdrawal == null) {
                throw new StubServer.ApiException(1, "取现申请不存在");
            }
            JSONObject extra = new JSONObject(true);
            extra.put("logId", withdrawal.getLongValue("logId"));
            JSONObject data = new JSONObject(true);
            data.put("urlAddress", PayRoutes.order(call, "withdrawal", withdrawal.getLongValue("amount"), extra).getString("url"));
            return data;
        });
    }

    /** A FreezeRecordEntity of a pending withdrawal, with its continue and cancel ops. */
    private static JSONObject frozenRecord(JSONObject withdrawal) {
        long amount = withdrawal.getLongValue("amount");
        long time = withdrawal.getLongValue("time");
        JSONObject record = new JSONObject(true);
        record.put("logId", withdrawal.getLongValue("logId"));
        record.put("amount", amount);
        record.put("amountStr", StartRoutes.yuan(amount));
        record.put("amountText", StartRoutes.yuan(amount) + "元");
        record.put("blockedTime", time);
        record.put("blockedTimeStr", format("yyyy-MM-dd HH:mm", time));
        record.put("blockedType", 1);
        record.put("blockedTypeStr", "取现冻结");
        record.put("blockMonthStr", format("yyyy年MM月", time));
        record.put("appDesc", "待银行确认");
        JSONArray ops = new JSONArray();
        JSONObject go = new JSONObject(true);
        go.put("op", "continueWithdraw");
        go.put("opDesc", "继续取现");
        ops.add(go);
        JSONObject cancel = new JSONObject(true);
        cancel.put("op", "cancelWithdraw");
        cancel.put("opDesc", "撤销取现");
        cancel.put("opPromptTitle", "撤销取现");
        cancel.put("opPromptContent", "撤销后冻结的" + StartRoutes.yuan(amount) + "元将回到可用余额");
        ops.add(cancel);
        record.put("opVOList", ops);
        return record;
    }

    /** The time (ms) in Beijing time in the given pattern. */
    static String format(String pattern, long time) {
        return StartRoutes.beijing(pattern).format(new Date(time));
    }
}
