/*
 * Stand-in for the app's backend server (not part of the app): the repayment calendar endpoints.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The user's repayment plan (users[].repayPlans): one entry per repayment with its bid, product
 * type (0 loan, 1 deposit), principal and interest in cents, and status due / delay (to receive)
 * or received / advance (received). The day is "month" months from the current month (so the
 * plan stays around today) on "day". Both tabs answer from the same entries.
 */
final class CalendarRoutes {

    private static final int PAGE_SIZE = 10;

    private CalendarRoutes() {
    }

    static void register(StubServer server) {
        // UnreceivedCalendarFragment: month totals of what is still to receive.
        server.route("/app/bid/all_month_repay", true, call -> {
            TreeMap<String, JSONObject> months = new TreeMap<>();
            for (JSONObject plan : plans(call, false)) {
                JSONObject month = months.computeIfAbsent(YearMonth.from(date(plan)).toString(), key -> summary("monthStr", key));
                add(month, plan);
            }
            return new JSONArray(new ArrayList<>(months.values()));
        });

        // UnreceivedCalendarFragment: day totals of the months beginDate..endDate (yyyy-MM).
        server.route("/app/bid/all_day_repay", true, call -> days(call, false, months(call), "monthStr"));

        // CalendarWidgetProvider: day totals of beginDate..endDate (yyyy-MM-dd).
        server.route("/app/bid/period_day_repay", true, call -> {
            LocalDate[] range = {day(call, "beginDate"), day(call, "endDate")};
            return days(call, false, range, "monthStr");
        });

        // ReceivedCalendarFragment: month totals of what was received.
        server.route("/app/bid/allmonthreceived", true, call -> {
            TreeMap<String, JSONObject> months = new TreeMap<>();
            for (JSONObject plan : plans(call, true)) {
                add(months.computeIfAbsent(YearMonth.from(date(plan)).toString(), key -> summary("monthString", key)), plan);
            }
            return new JSONArray(new ArrayList<>(months.values()));
        });

        server.route("/app/bid/alldayreceived", true, call -> days(call, true, months(call), "monthString"));

        // BaseCalendarFragment: the items of beginDate..endDate (yyyy-MM-dd), a page at a time.
        server.route("/app/bid/repay_item", true, call -> items(call, false));
        server.route("/app/bid/receiveditem", true, call -> items(call, true));
    }

    private static List<JSONObject> plans(StubServer.Call call, boolean received) {
        List<JSONObject> plans = new ArrayList<>();
        JSONArray all = call.user().getJSONArray("repayPlans");
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject plan = all.getJSONObject(i);
            String status = plan.getString("status");
            if (received == ("received".equals(status) || "advance".equals(status))) {
                plans.add(plan);
            }
        }
        plans.sort((a, b) -> date(a).compareTo(date(b)));
        return plans;
    }

    static LocalDate date(JSONObject plan) {
        YearMonth month = YearMonth.now(ZoneOffset.ofHours(8)).plusMonths(plan.getIntValue("month"));
        return month.atDay(Math.min(plan.getIntValue("day"), month.lengthOfMonth()));
    }

    private static LocalDate day(StubServer.Call call, String name) {
        try {
            return LocalDate.parse(call.required(name));
        } catch (DateTimeParseException e) {
            throw new StubServer.ApiException(1, "参数错误: " + name);
        }
    }

    private static LocalDate[] months(StubServer.Call call) {
        try {
            return new LocalDate[]{YearMonth.parse(call.required("beginDate")).atDay(1),
                    YearMonth.parse(call.required("endDate")).atEndOfMonth()};
        } catch (DateTimeParseException e) {
            throw new StubServer.ApiException(1, "参数错误: beginDate/endDate");
        }
    }

    private static JSONObject summary(String key, String value) {
        JSONObject summary = new JSONObject(true);
        summary.put(key, value);
        return summary;
    }

    /** Unreceived: amount, dueinAmount, delayAmount; received: total, normal, advance, delay, transfer. */
    private static void add(JSONObject summary, JSONObject plan) {
        long amount = plan.getLongValue("principal") + plan.getLongValue("interest");
        String status = plan.getString("status");
        if (summary.containsKey("monthStr")) {
            summary.put("amount", summary.getLongValue("amount") + amount);
            String key = "delay".equals(status) ? "delayAmount" : "dueinAmount";
            summary.put(key, summary.getLongValue(key) + amount);
            summary.put("dueinAmount", summary.getLongValue("dueinAmount"));
            summary.put("delayAmount", summary.getLongValue("delayAmount"));
            if ("delay".equals(status)) {
                summary.put("overDue", true);
            }
        } else {
            summary.put("total", summary.getLongValue("total") + amount);
            String key = "advance".equals(status) ? "advance" : plan.getBooleanValue("transfer") ? "transfer" : "normal";
            for (String field : new String[]{"normal", "advance", "delay", "transfer"}) {
                summary.put(field, summary.getLongValue(field) + (field.equals(key) ? amount : 0));
            }
        }
    }

    private static JSONArray days(StubServer.Call call, boolean received, LocalDate[] range, String key) {
        TreeMap<String, JSONObject> days = new TreeMap<>();
        for (JSONObject plan : plans(call, received)) {
            LocalDate date = date(plan);
            if (!date.isBefore(range[0]) && !date.isAfter(range[1])) {
                add(days.computeIfAbsent(date.toString(), day -> summary(key, day)), plan);
            }
        }
        return new JSONArray(new ArrayList<>(days.values()));
    }

    private static JSONObject items(StubServer.Call call, boolean received) {
        LocalDate begin = day(call, "beginDate");
        LocalDate end = day(call, "endDate");
        int page = call.intParam("pageno", 1);
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject plan : plans(call, received)) {
            if (!date(plan).isBefore(begin) && !date(plan).isAfter(end)) {
                chosen.add(plan);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < chosen.size() && i < page * PAGE_SIZE; i++) {
            JSONObject plan = chosen.get(i);
            String status = plan.getString("status");
            JSONObject item = new JSONObject(true);
            item.put("bidId", plan.getLongValue("bidId"));
            item.put("productType", plan.getIntValue("productType"));
            item.put("requestType", plan.getString("requestType"));
            item.put("title", plan.getString("title"));
            item.put("date", date(plan).toString());
            item.put("amount", yuan(plan.getLongValue("principal") + plan.getLongValue("interest")));
            item.put("amountDesc", "本金" + yuan(plan.getLongValue("principal")) + " 利息" + yuan(plan.getLongValue("interest")));
            item.put("amountStatus", received ? "已收" : "待收");
            item.put("isDelay", "delay".equals(status) ? 1 : "advance".equals(status) ? 2 : 0);
            item.put("isTransfer", plan.getBooleanValue("transfer") ? 1 : 0);
            list.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("pagecount", Math.max(1, (chosen.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        data.put("item", list);
        return data;
    }

    private static String yuan(long cents) {
        return String.format("%,d.%02d", cents / 100, cents % 100);
    }
}
