/*
 * Stand-in for the app's backend server (not part of the app): the endpoints of the start path.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What SydApp, LauncherActivity, MainActivity and its three tabs ask for on their first load:
 * update and patch checks, splash and ad banners, the home feed, the bid catalog by category,
 * and the logged-in user's popups, security data and account header.
 */
final class StartRoutes {

    /** Bids per page of /app/1.6/bid/hulilist. */
    static final int PAGE_SIZE = 10;

    private StartRoutes() {
    }

    static void register(StubServer server) {
        // UpdateProxy: newVersion when the app's versionCode is below the latest one.
        server.route("/app/version/check", false, call -> {
            JSONObject latest = config(call).getJSONObject("latestVersion");
            JSONObject data = copy(latest);
            data.remove("versionCode");
            data.put("newVersion", call.intParam("versionCode", 0) < latest.getIntValue("versionCode"));
            data.put("showIgnore", !latest.getBooleanValue("force"));
            // The APK comes from this server: its own address with the path of the configured URL.
            data.put("url", call.server.getUrl() + java.net.URI.create(latest.getString("url")).getPath());
            return data;
        });

        // Patcher (the app calls the shorter path): patches for this version, SDK level and channel.
        StubServer.Handler patches = call -> {
            JSONArray found = new JSONArray();
            JSONArray all = call.state().data().getJSONArray("patches");
            for (int i = 0; i < all.size(); i++) {
                JSONObject patch = all.getJSONObject(i);
                if (patch.getString("version").equals(call.param("version"))
                        && (patch.getIntValue("level") == 0 || patch.getIntValue("level") == call.intParam("level", 0))
                        && (isEmpty(patch.getString("channel")) || patch.getString("channel").equals(call.param("channel")))) {
                    found.add(patch);
                }
            }
            return found;
        };
        server.route("/app/patch/search.do", false, patches);
        server.route("/app/syd/patch/search.do", false, patches);

        // LauncherActivity: the next splash banner (null: none).
        server.route("/app/1.2/configure/startupImg", false, call -> config(call).get("startupImg"));

        // MainActivity: the ad popup; bannerUrl names a static banner list.
        server.route("/app/banner/advertise", false, call -> config(call).get("advertise"));

        // MainActivity: a greeting on the user's birthday (Beijing time).
        server.route("/app/alert/birthday", true, call -> {
            JSONObject greeting = copy(config(call).getJSONObject("birthdayGreeting"));
            boolean today = today("MM-dd").equals(call.user().getString("birthday"));
            greeting.put("show", today ? 1 : 0);
            greeting.put("birthday", call.user().getString("birthday"));
            if (!today) {
                greeting.put("bodyLines", new JSONArray());
            }
            return greeting;
        });

        // MainActivity: the prizes granted since the last call, each announced once.
        server.route("/app/alert/coupon", true, call -> {
            JSONObject alert = copy(config(call).getJSONObject("prizeAlert"));
            JSONArray items = call.user().getJSONArray("prizeAlerts");
            alert.put("items", copy(items));
            alert.put("show", items.isEmpty() ? 0 : 1);
            items.clear();
            return alert;
        });

        // BusinessHelper.fetchAgreementStatus: the user's state of one agreement type.
        server.route("/app/agreement/status", true, call -> {
            String type = call.required("agreementType");
            JSONObject status = call.user().getJSONObject("agreements").getJSONObject(type);
            if (status == null) {
                status = new JSONObject(true);
                status.put("status", 0);
                status.put("desc", call.state().data().getJSONObject("agreementTips").getOrDefault(type, ""));
            }
            return status;
        });

        // BusinessHelper.fetchUserAgreement: the agreement types the user still has to accept.
        server.route("/app/agreement/user_agreement", true, call -> {
            JSONObject data = new JSONObject(true);
            data.put("agreements", call.user().getJSONArray("pendingAgreements"));
            return data;
        });

        // SafeCenterData: profile, security status and custody account of the user.
        server.route("/app/safeCenter/safeCenter", true, call -> safeCenter(call.user()));

        // MainFragment, NewUserGuideView: the next step of the new-user guide
        // (0 register/login, 1 open account, 2 risk evaluation, 3 first investment, 4 done).
        server.route("/app/home/noviceguide", false, call -> {
            JSONObject user = call.user();
            int status;
            if (user == null) {
                status = 0;
            } else if (user.getJSONObject("hx").getIntValue("openStatus") == 0) {
                status = 1;
            } else if (user.getIntValue("riskStatus") == 0) {
                status = 2;
            } else if (user.getJSONArray("investments").isEmpty()) {
                status = 3;
            } else {
                status = 4;
            }
            JSONObject data = new JSONObject(true);
            data.put("status", status);
            return data;
        });

        // MainFragment: the newbie bid card (status 1 open, 2 sold out, 0 none).
        server.route("/app/newbid/list", false, call -> {
            JSONObject data = new JSONObject(true);
            data.put("status", 0);
            for (JSONObject bid : bids(call)) {
                if (bid.getBooleanValue("newbie")) {
                    JSONObject view = bidView(bid);
                    data.put("status", view.getIntValue("status"));
                    data.put("desc", bid.getString("desc"));
                    data.put("detailUrl", bid.getString("detailUrl"));
                    data.put("investRate", percent(bid.getLongValue("interestRate") + bid.getLongValue("raiseInterestRate")));
                    data.put("tagList", bid.getJSONArray("iconStyles"));
                    break;
                }
            }
            return data;
        });

        // MainFragment: the home categories, each with its open bids first.
        server.route("/app/1.7/bid/homelist", false, call -> {
            JSONArray categories = new JSONArray();
            JSONArray configured = config(call).getJSONArray("homeCategories");
            for (int i = 0; i < configured.size(); i++) {
                JSONObject category = copy(configured.getJSONObject(i));
                List<JSONObject> items = bidsOf(call, category.getString("listTypeKey"),
                        category.getString("listProductTypeKey"));
                items.sort(Comparator.comparingInt(b -> b.getIntValue("status") == 1 ? 0 : 1));
                JSONArray list = new JSONArray();
                for (JSONObject bid : items.subList(0, Math.min(items.size(), category.getIntValue("size")))) {
                    list.add(bid);
                }
                category.remove("size");
                category.put("bidListItems", list);
                categories.add(category);
            }
            return categories;
        });

        // MainFragment: the user's unread messages newer than the newest one the app has read.
        server.route("/app/1.1/message/has_unread", true, call -> {
            long readId = call.longParam("msgId", 0);
            long unread = 0;
            JSONArray messages = call.user().getJSONArray("messages");
            for (int i = 0; i < messages.size(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if (message.getLongValue("msgId") > readId && message.getIntValue("status") == 0) {
                    unread++;
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("msgUnRead", unread);
            return data;
        });

        // MainFragment: the guide icons under the banners.
        server.route("/app/3.0/configure/hulihomepage/android", false, call -> config(call).get("homeGuides"));

        // MainFragment: the membership ad.
        server.route("/app/home/membership/android", false, call -> config(call).get("vipGuide"));

        // FinancingFragment: the investment categories with their sub-categories.
        server.route("/app/platform/huliinfo", false, call -> config(call).get("investCategories"));

        // CommonFinancingFragment: one page of a sub-category's bids, filtered and sorted.
        server.route("/app/1.6/bid/hulilist", false, call -> {
            List<JSONObject> items = bidsOf(call, call.required("huliProductType"), call.param("subIndex"));
            String feeType = call.param("feeType", "0");
            if (!"0".equals(feeType)) {
                items.removeIf(b -> !feeType.equals(b.getString("feePayType")));
            }
            items.sort(order(call.param("orderBy", "DEFAULT")));
            int from = (Math.max(call.intParam("pageNo", 1), 1) - 1) * PAGE_SIZE;
            return new JSONArray(new ArrayList<>(items.subList(Math.min(from, items.size()),
                    Math.min(from + PAGE_SIZE, items.size()))));
        });

        // MyAccountFragment: the rows of the account page (key "account").
        server.route("/app/1.4/account/myAccountList", false, call -> {
            Object items = config(call).getJSONObject("accountItems").get(call.required("key"));
            if (items == null) {
                throw new StubServer.ApiException(1, "未知的配置: " + call.param("key"));
            }
            return items;
        });

        // ChartFragment: the account header, computed from the user's balance, investments,
        // benefits and points.
        server.route("/app/1.4/account/earning/chart", true, call -> chart(call.user()));

        // HXAccountApi (recharge and withdraw buttons): custody account opened, card bound.
        server.route("/hx/accountInfo", true, call -> {
            JSONObject hx = call.user().getJSONObject("hx");
            JSONObject data = new JSONObject(true);
            data.put("isCreate", hx.getIntValue("openStatus") == 0 ? 0 : 1);
            data.put("isBindCard", hx.getIntValue("binded"));
            return data;
        });
    }

    static JSONObject config(StubServer.Call call) {
        return call.state().data().getJSONObject("config");
    }

    /** The bid catalog, each bid as the app sees it (see bidView). */
    static List<JSONObject> bids(StubServer.Call call) {
        List<JSONObject> views = new ArrayList<>();
        JSONArray all = call.state().data().getJSONArray("bids");
        for (int i = 0; i < all.size(); i++) {
            views.add(bidView(all.getJSONObject(i)));
        }
        return views;
    }

    /**
     * Bids of a category (its code in any case, as the app sends it) and, when given, of one of its
     * sub-categories; the deposit products (定期宝) are listed with the bids.
     */
    static List<JSONObject> bidsOf(StubServer.Call call, String category, String sub) {
        List<JSONObject> all = bids(call);
        JSONArray deposits = InvestRoutes.rules(call).getJSONArray("depositBids");
        for (int i = 0; i < deposits.size(); i++) {
            all.add(bidView(deposits.getJSONObject(i)));
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject bid : all) {
            if (bid.getString("category").equalsIgnoreCase(category)
                    && (isEmpty(sub) || sub.equals(bid.getString("sub")))) {
                found.add(bid);
            }
        }
        return found;
    }

    /**
     * A copy of the bid with what follows from its amounts: canBidAmount (cents left), percent
     * sold in ten-thousandths, status 1 ("抢") while anything is left, else 2 ("满").
     */
    static JSONObject bidView(JSONObject bid) {
        JSONObject view = copy(bid);
        long amount = bid.getLongValue("amount");
        long remaining = bid.getLongValue("remainingAmounts");
        view.put("canBidAmount", remaining);
        view.put("percent", amount <= 0 ? 10000 : (int) ((amount - remaining) * 10000 / amount));
        view.put("status", remaining > 0 ? 1 : 2);
        view.put("statusText", remaining > 0 ? "抢" : "满");
        return view;
    }

    /** DEFAULT keeps open bids first; RATE*, PERIOD*, AMOUNT* sort by rate, days, amount. */
    static Comparator<JSONObject> order(String orderBy) {
        Comparator<JSONObject> open = Comparator.comparingInt(b -> b.getIntValue("status") == 1 ? 0 : 1);
        switch (orderBy) {
            case "RATEASC":
                return Comparator.comparingLong(StartRoutes::rate);
            case "RATEDESC":
                return Comparator.comparingLong(StartRoutes::rate).reversed();
            case "PERIODASC":
                return Comparator.comparingInt(b -> b.getIntValue("periodDays"));
            case "PERIODDESC":
                return Comparator.comparingInt((JSONObject b) -> b.getIntValue("periodDays")).reversed();
            case "AMOUNTASC":
                return Comparator.comparingLong(b -> b.getLongValue("amount"));
            case "AMOUNTDESC":
                return Comparator.comparingLong((JSONObject b) -> b.getLongValue("amount")).reversed();
            default:
                return open;
        }
    }

    private static long rate(JSONObject bid) {
        return bid.getLongValue("interestRate") + bid.getLongValue("raiseInterestRate");
    }

    /** The SafeCenterData of a user. */
    static JSONObject safeCenter(JSONObject user) {
        JSONObject safeCenter = new JSONObject(true);
        safeCenter.put("realName", user.getString("realName"));
        safeCenter.put("nickName", user.getString("nickName"));
        safeCenter.put("mobile", user.getString("mobile"));
        safeCenter.put("email", user.getString("email"));
        safeCenter.put("questionId", user.getIntValue("questionId"));
        safeCenter.put("sex", user.getIntValue("sex"));

        JSONObject status = new JSONObject(true);
        boolean realName = !isEmpty(user.getString("realName"));
        boolean email = !isEmpty(user.getString("email"));
        boolean secret = user.getIntValue("questionId") != 0;
        boolean payPassword = user.getBooleanValue("payPasswordSet");
        status.put("emailStatus", email ? 1 : 0);
        // 3: real name verified (SpHelper.isRealNameAuthenticated).
        status.put("id5Status", realName ? 3 : 0);
        status.put("mobileActive", true);
        status.put("setNickName", !isEmpty(user.getString("nickName")));
        status.put("setPayPassword", payPassword);
        status.put("setSecret", secret);
        status.put("secretLevel", 1 + (realName ? 1 : 0) + (email ? 1 : 0) + (secret ? 1 : 0) + (payPassword ? 1 : 0));
        status.put("riskType", user.getString("riskType"));
        status.put("riskStatus", user.getIntValue("riskStatus"));
        status.put("riskTime", user.getString("riskTime"));

        JSONObject data = new JSONObject(true);
        data.put("safeCenterVO", safeCenter);
        data.put("userStatusVO", status);
        data.put("huaxiaAccountVO", user.getJSONObject("hx"));
        return data;
    }

    /**
     * The AccountChart of a user: capital = balance + frozen + principal still invested, earned
     * and expected interest of the investments, usable benefits, points, and signStatus 1 until
     * the user signs in today.
     */
    static JSONObject chart(JSONObject user) {
        JSONObject account = user.getJSONObject("account");
        long balance = account.getLongValue("balance");
        long[] totals = totals(user);
        long invested = totals[0];
        long earned = totals[1];
        long expected = totals[2];
        long capital = balance + account.getLongValue("frozen") + invested;
        int coupons = usable(user.getJSONArray("coupons"));
        int raises = usable(user.getJSONArray("interestTickets"));
        JSONObject chart = new JSONObject(true);
        chart.put("currentCapital", yuan(capital));
        chart.put("availableBalance", balance);
        chart.put("allGainAmount", yuan(earned));
        chart.put("willGainInterest", yuan(expected));
        chart.put("assetUseRatio", capital == 0 ? 0 : (double) invested / capital);
        chart.put("couponCount", coupons);
        chart.put("raiseCount", raises);
        chart.put("allBonusCount", coupons + raises + usable(user.getJSONArray("bonuses")));
        chart.put("currentScore", user.getJSONObject("points").getLongValue("score"));
        chart.put("signStatus", today("yyyy-MM-dd").equals(user.getJSONObject("points").getString("lastSignDate")) ? 0 : 1);
        return chart;
    }

    /**
     * The user's investment totals in cents: {principal still held, interest received, interest
     * still to come}; a settled or quit investment counts only its received interest.
     */
    static long[] totals(JSONObject user) {
        long[] totals = new long[3];
        JSONArray investments = user.getJSONArray("investments");
        for (int i = 0; i < investments.size(); i++) {
            JSONObject investment = investments.getJSONObject(i);
            long received = investment.getLongValue("receivedInterest");
            totals[1] += received;
            if (RecordsRoutes.open(investment)) {
                totals[0] += investment.getLongValue("principal");
                totals[2] += investment.getLongValue("interest") - received;
            }
        }
        return totals;
    }

    /** Benefits that are unused and not expired (expireTime "yyyy-MM-dd", compared as text). */
    private static int usable(JSONArray benefits) {
        int count = 0;
        String today = today("yyyy-MM-dd");
        for (int i = 0; i < benefits.size(); i++) {
            JSONObject benefit = benefits.getJSONObject(i);
            if (!benefit.getBooleanValue("used") && today.compareTo(benefit.getString("expireTime")) <= 0) {
                count++;
            }
        }
        return count;
    }

    /** Cents as yuan, e.g. 1234567 gives "12,345.67". */
    static String yuan(long cents) {
        return new DecimalFormat("#,##0.00").format(cents / 100.0);
    }

    /** Hundredths of a percent as text, e.g. 1250 gives "12.50%". */
    static String percent(long hundredths) {
        return new DecimalFormat("0.00").format(hundredths / 100.0) + "%";
    }

    /** Today in Beijing time in the given pattern. */
    static String today(String pattern) {
        return beijing(pattern).format(new Date());
    }

    /** A format of the pattern in Beijing time (GMT+8), the zone of every time the server keeps. */
    static SimpleDateFormat beijing(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format;
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** A deep copy, so answers never share objects with the state. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T json) {
        return json == null ? null : (T) JSON.parse(JSON.toJSONString(json), Feature.OrderedField);
    }
}
