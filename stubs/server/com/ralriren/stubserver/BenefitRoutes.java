/*
 * Stand-in for the app's backend server (not part of the app): the user's benefits.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * MyBenefitsActivity and its tabs of red envelopes (the user's "coupons"), interest coupons
 * ("interestTickets") and points-doubling cards ("bonuses"): lists by status, their headers,
 * exchange codes that add a benefit, and the bids a benefit can be used on. A benefit is used
 * when "used", expired when its expireTime ("yyyy-MM-dd") is before today, else unused.
 */
final class BenefitRoutes {

    static final int PAGE_SIZE = 10;

    private BenefitRoutes() {
    }

    static void register(StubServer server) {
        seed(server.getState());

        // MyBenefitsActivity: one row per kind, with the count unused and used.
        server.route("/app/account/bonus/exhibition", true, call -> {
            JSONObject user = call.user();
            JSONArray list = new JSONArray();
            list.add(row("我的红包", "ui.prize.MyRedEnvelopeActivity", user.getJSONArray("coupons")));
            list.add(row("我的加息券", "ui.prize.MyInterestRateCouponActivity", user.getJSONArray("interestTickets")));
            list.add(row("我的积分加倍卡", "ui.prize.MyBonusActivity", user.getJSONArray("bonuses")));
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            return data;
        });

        // MyRedEnvelopeFragment: type 0 unused, 1 used, 2 expired.
        server.route("/app/account/coupon/info", true, call -> {
            long amount = 0;
            for (JSONObject coupon : byStatus(call.user().getJSONArray("coupons"), call.intParam("type", 0))) {
                amount += coupon.getLongValue("amount");
            }
            JSONObject data = new JSONObject(true);
            data.put("couponRule", rules(call).getString("couponRule"));
            data.put("typeAmount", amount);
            data.put("ineffectiveAmount", 0);
            return data;
        });
        server.route("/app/account/coupon", true, call -> {
            JSONArray list = new JSONArray();
            for (JSONObject coupon : page(call, byStatus(call.user().getJSONArray("coupons"), call.intParam("type", 0)))) {
                JSONObject item = new JSONObject(true);
                item.put("id", coupon.getLongValue("couponId"));
                item.put("couponId", coupon.getLongValue("couponId"));
                item.put("amount", coupon.getLongValue("amount"));
                item.put("couponName", "出借红包");
                item.put("type", "出借红包");
                item.put("status", status(coupon));
                item.put("beginTime", millis(coupon.getString("beginTime") == null ? "2024-01-01" : coupon.getString("beginTime")));
                item.put("expireTime", millis(coupon.getString("expireTime")));
                item.put("usage", "单笔出借满" + StartRoutes.yuan(coupon.getLongValue("minBidAmount")) + "元可用");
                item.put("minBidAmount", coupon.getLongValue("minBidAmount"));
                item.put("canUse", 1);
                item.put("isExpiring", 0);
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            return data;
        });

        // MyInterestRateCouponFragment: type INIT, USED or EXPIRED; income is what used
        // coupons have earned on top (their "income", cents).
        server.route("/app/1.1/account/interestticket/info", true, call -> {
            JSONObject data = new JSONObject(true);
            long income = 0;
            for (JSONObject ticket : byStatus(call.user().getJSONArray("interestTickets"), 1)) {
                income += ticket.getLongValue("income");
            }
            data.put("income", income);
            data.put("incomeTooltip", rules(call).getString("ticketIncomeTooltip"));
            data.put("useInstructions", rules(call).getString("ticketRule"));
            return data;
        });
        server.route("/app/1.1/account/interestticket/list", true, call -> {
            int type = "USED".equals(call.param("type")) ? 1 : "EXPIRED".equals(call.param("type")) ? 2 : 0;
            JSONArray list = new JSONArray();
            for (JSONObject ticket : page(call, byStatus(call.user().getJSONArray("interestTickets"), type))) {
                JSONObject item = new JSONObject(true);
                item.put("id", ticket.getLongValue("id"));
                item.put("couponId", ticket.getLongValue("id"));
                item.put("status", status(ticket));
                item.put("statusText", type == 0 ? "未使用" : type == 1 ? "已使用" : "已过期");
                item.put("validityPeriod", "有效期至" + ticket.getString("expireTime"));
                item.put("type", "加息券");
                item.put("usage", "出借任意金额可用");
                item.put("raiseInterestRate", "+" + StartRoutes.percent(ticket.getLongValue("raiseInterestRate")));
                item.put("isExpiring", 0);
                item.put("canUse", 1);
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            return data;
        });

        // MyBonusFragment: counts per status, and a page (from 0) of cards of a status.
        server.route("/app/account/bonus/info", true, call -> {
            JSONArray bonuses = call.user().getJSONArray("bonuses");
            JSONObject info = new JSONObject(true);
            info.put("initCount", byStatus(bonuses, 0).size());
            info.put("almostCount", 0);
            info.put("usedCount", byStatus(bonuses, 1).size());
            info.put("expiredCount", byStatus(bonuses, 2).size());
            JSONObject data = new JSONObject(true);
            data.put("tBonusInfo", info);
            data.put("toolTip", rules(call).getString("bonusRule"));
            return data;
        });
        server.route("/app/account/bonus/listPage", true, call -> {
            List<JSONObject> cards = byStatus(call.user().getJSONArray("bonuses"), call.intParam("status", 0));
            int from = call.intParam("pageNo", 0) * PAGE_SIZE;
            JSONArray list = new JSONArray();
            for (JSONObject card : cards.subList(Math.min(from, cards.size()), Math.min(from + PAGE_SIZE, cards.size()))) {
                JSONObject item = new JSONObject(true);
                item.put("bonusUserId", card.getLongValue("id"));
                item.put("amount", card.getIntValue("times"));
                item.put("bonusName", card.getIntValue("times") + "倍积分加倍卡");
                item.put("bonus_desc", "出借任意金额可用");
                item.put("timeDesc", "至" + card.getString("expireTime"));
                item.put("minBidAmount", 0);
                item.put("status", status(card));
                item.put("isExpiring", 0);
                item.put("canUse", 1);
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            return data;
        });

        // PrizeFragment: an exchange code adds its benefit once per user.
        server.route("/app/jihuoma/doit", true, call -> {
            String code = call.required("code");
            JSONObject grant = rules(call).getJSONObject("exchangeCodes").getJSONObject(code);
            if (grant == null) {
                throw new StubServer.ApiException(1, "兑换码无效");
            }
            JSONObject user = call.user();
            JSONArray usedCodes = user.getJSONArray("usedExchangeCodes");
            if (usedCodes == null) {
                usedCodes = new JSONArray();
                user.put("usedExchangeCodes", usedCodes);
            }
            if (usedCodes.contains(code)) {
                throw new StubServer.ApiException(1, "该兑换码已使用");
            }
            usedCodes.add(code);
            JSONArray target = user.getJSONArray(grant.getString("kind"));
            JSONObject benefit = StartRoutes.copy(grant.getJSONObject("benefit"));
            benefit.put("coupons".equals(grant.getString("kind")) ? "couponId" : "id", nextId(target));
            target.add(benefit);
            return null;
        });

        // PrizeFragment, UseCouponActivity: open bids (no newbie, no transfer) the benefit can be
        // used on; a red envelope (type 0) needs its minimum amount left in the bid.
        server.route("/app/account/coupon_invest_list", true, call -> {
            JSONObject user = call.user();
            long id = call.longParam("couponId", 0);
            long minimum = 0;
            if (call.intParam("type", 0) == 0) {
                JSONObject coupon = find(user.getJSONArray("coupons"), "couponId", id);
                if (coupon == null || status(coupon) != 0) {
                    throw new StubServer.ApiException(1, "红包不可用");
                }
                minimum = coupon.getLongValue("minBidAmount");
            } else if (find(user.getJSONArray("interestTickets"), "id", id) == null
                    || status(find(user.getJSONArray("interestTickets"), "id", id)) != 0) {
                throw new StubServer.ApiException(1, "加息券不可用");
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject bid : StartRoutes.bids(call)) {
                if (bid.getIntValue("status") == 1 && !bid.getBooleanValue("newbie")
                        && bid.getIntValue("isTransfer") == 0 && bid.getLongValue("canBidAmount") >= minimum) {
                    found.add(bid);
                }
            }
            found.sort(StartRoutes.order(call.param("orderBy", "DEFAULT")));
            int from = Math.max(call.intParam("pageNo", 0), 0) * PAGE_SIZE;
            return new JSONArray(new ArrayList<>(found.subList(Math.min(from, found.size()),
                    Math.min(from + PAGE_SIZE, found.size()))));
        });
    }

    /** Adds the seed benefits of "benefits.seed" ({uid: {coupons: [..], bonuses: [..]}}) to the users. */
    private static void seed(State state) {
        JSONObject seed = state.data().getJSONObject("benefits").getJSONObject("seed");
        for (String uid : seed.keySet()) {
            JSONObject user = state.userById(Long.parseLong(uid));
            JSONObject kinds = seed.getJSONObject(uid);
            for (String kind : kinds.keySet()) {
                user.getJSONArray(kind).addAll(kinds.getJSONArray(kind));
            }
        }
    }

    private static JSONObject rules(StubServer.Call call) {
        return call.state().data().getJSONObject("benefits");
    }

    private static JSONObject row(String title, String className, JSONArray benefits) {
        JSONObject row = new JSONObject(true);
        row.put("image", "https://img.lender.example/benefit/" + className.substring(className.lastIndexOf('.') + 1) + ".png");
        row.put("title", title);
        row.put("initDesc", "可用");
        row.put("initValue", String.valueOf(byStatus(benefits, 0).size()));
        row.put("initUnit", "张");
        row.put("usedDesc", "已使用");
        row.put("usedValue", String.valueOf(byStatus(benefits, 1).size()));
        row.put("usedUnit", "张");
        row.put("packageName", "com.ralriren.investment.old.android");
        row.put("className", "com.ralriren.investment.old.android." + className);
        return row;
    }

    /** 0 unused, 2 used, 3 expired (the app's status numbers). */
    static int status(JSONObject benefit) {
        if (benefit.getBooleanValue("used")) {
            return 2;
        }
        return StartRoutes.today("yyyy-MM-dd").compareTo(benefit.getString("expireTime")) > 0 ? 3 : 0;
    }

    /** The benefits of a tab: 0 unused, 1 used, 2 expired. */
    private static List<JSONObject> byStatus(JSONArray benefits, int type) {
        int wanted = type == 0 ? 0 : type == 1 ? 2 : 3;
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < benefits.size(); i++) {
            if (status(benefits.getJSONObject(i)) == wanted) {
                found.add(benefits.getJSONObject(i));
            }
        }
        return found;
    }

    /** pageNo from 1; -1 gives all. */
    private static List<JSONObject> page(StubServer.Call call, List<JSONObject> items) {
        int pageNo = call.intParam("pageNo", 1);
        if (pageNo < 0) {
            return items;
        }
        int from = (Math.max(pageNo, 1) - 1) * PAGE_SIZE;
        return items.subList(Math.min(from, items.size()), Math.min(from + PAGE_SIZE, items.size()));
    }

    private static JSONObject find(JSONArray items, String key, long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.getJSONObject(i).getLongValue(key) == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static long nextId(JSONArray items) {
        long max = 0;
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            max = Math.max(max, Math.max(item.getLongValue("id"), item.getLongValue("couponId")));
        }
        return max + 1;
    }

    /** Noon of the day in Beijing time, the same day in the app's time zones. */
    private static long millis(String date) {
        try {
            return StartRoutes.beijing("yyyy-MM-dd").parse(date).getTime() + 12 * 3600_000L;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
