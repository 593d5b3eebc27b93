/*
 * Stand-in for the app's backend server (not part of the app): the endpoints of investing in a bid.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * InvestActivity and its processors: the bid with the user's balance, the benefits usable on it,
 * the income of an amount, the investment itself (checks and takes the balance, lowers what is
 * left of the bid, adds the investment, uses the benefit), the result banner, the rules script
 * and the bid sets with their investment logs. Rules of the area are under "invest" in data.json.
 */
final class InvestRoutes {

    /** The rules script as the app bundles it; the app downloads the same file. */
    static final String SCRIPT = "src/main/assets/web/js/giveFlAry.js";

    private InvestRoutes() {
    }

    static void register(StubServer server) {
        server.route("/www/js/common/giveFlAry.js", false, call -> {
            try {
                return StubServer.Raw.text(new String(Files.readAllBytes(Paths.get(SCRIPT)), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new StubServer.ApiException(1, "no script");
            }
        });

        // InvestActivity.refreshBid: the bid as BidInvest, with the user's balance.
        server.route("/app/invest/bid/info", true, call -> {
            JSONObject bid = bid(call, call.longParam("bidId", 0));
            JSONObject rules = rules(call);
            long left = bid.getLongValue("remainingAmounts");
            JSONObject info = new JSONObject(true);
            info.put("encryptId", bid.getLongValue("id"));
            info.put("bidIdStr", bid.getString("encryptId"));
            info.put("statusType", left > 0 ? 1 : 3);
            info.put("isForFresh", bid.getBooleanValue("newbie") ? 1 : 0);
            info.put("title", bid.getString("title"));
            info.put("productType", bid.getString("productType"));
            info.put("investAnnualRate", bid.getIntValue("interestRate"));
            info.put("extraAnnualRate", bid.getIntValue("raiseInterestRate"));
            info.put("extraAnnualRateType", 0);
            info.put("periods", bid.getString("periods"));
            info.put("day", bid.getIntValue("periodDays"));
            info.put("repayModeStr", bid.getString("repayMode"));
            long can = left;
            if (bid.getBooleanValue("newbie")) {
                can = Math.min(left, Math.max(0, rules.getLongValue("newbieLimit") - invested(call.user(), bid)));
            }
            info.put("canBidAmount", can);
            info.put("remainBidAmount", left);
            info.put("remainAmount", left);
            info.put("remainPrincipal", left);
            info.put("curUserBiddingAmount", invested(call.user(), bid));
            info.put("biddingLimitMin", isTransfer(bid) ? 0 : rules.getLongValue("biddingLimitMin"));
            info.put("agreementName", rules.getString("agreementName"));
            info.put("agreementUrl", rules.getString("agreementUrl"));
            info.put("iconDesc", bid.getString("desc"));
            info.put("inputDesc", isTransfer(bid) ? "" : StartRoutes.yuan(rules.getLongValue("biddingLimitMin")) + "元起投");
            info.put("leftTime", 0);
            info.put("tooltips", rules.get("tooltips"));
            JSONObject data = new JSONObject(true);
            data.put("investBidInfo", info);
            data.put("currentBalanceP2P", call.user().getJSONObject("account").getLongValue("balance"));
            return data;
        });

        // InvestActivity.refreshBenefits: the user's unused red envelopes and interest coupons.
        server.route("/app/invest/coupon/list", true, call -> {
            bid(call, call.longParam("bidId", 0));
            JSONObject data = new JSONObject(true);
            JSONArray coupons = new JSONArray();
            for (JSONObject coupon : unused(call.user().getJSONArray("coupons"))) {
                coupons.add(benefit(coupon.getLongValue("couponId"), coupon.getLongValue("amount"),
                        coupon.getLongValue("minBidAmount"), 0, coupon.getString("expireTime"),
                        "单笔出借满" + StartRoutes.yuan(coupon.getLongValue("minBidAmount")) + "元可用"));
            }
            JSONArray raises = new JSONArray();
            for (JSONObject ticket : unused(call.user().getJSONArray("interestTickets"))) {
                raises.add(benefit(ticket.getLongValue("id"), ticket.getLongValue("raiseInterestRate"),
                        0, 1, ticket.getString("expireTime"), "出借任意金额可用"));
            }
            JSONArray bonus = new JSONArray();
            for (JSONObject card : unused(call.user().getJSONArray("bonuses"))) {
                bonus.add(benefit(card.getLongValue("id"), card.getLongValue("times"),
                        0, 77, card.getString("expireTime"), "出借任意金额可用"));
            }
            data.put("coupons", coupons);
            data.put("raiseRates", raises);
            data.put("bonus", bonus);
            return data;
        });

        // ProjectProcessor.computeInterest: the income of an amount (transfers: what it costs).
        server.route("/app/calculator/income", false, call -> {
            JSONObject bid = bid(call, call.longParam("bidId", 0));
            long amount = call.longParam("amount", 0);
            int days = bid.getIntValue("periodDays");
            JSONObject data = new JSONObject(true);
            data.put("sumIncome", interest(amount, bid.getIntValue("interestRate"), days));
            data.put("sumRaiseIncome", interest(amount, call.intParam("raiseRate", 0), days));
            JSONObject card = find(unused(call.user() == null ? null : call.user().getJSONArray("bonuses")), "id", call.longParam("bonusUserId", 0));
            data.put("withoutBonusScore", amount / 10000);
            data.put("extraBonusScore", card == null ? 0 : amount / 10000 * (card.getLongValue("times") - 1));
            if (isTransfer(bid)) {
                long transferInterest = transferInterest(bid, amount);
                long fee = amount * rules(call).getLongValue("transferFeeRate") / 10000;
                boolean buyerPays = "2".equals(bid.getString("feePayType"));
                data.put("transferInterest", transferInterest);
                data.put("feeAmount", fee);
                data.put("feeIspaid", buyerPays ? 1 : 0);
                data.put("expectedPay", amount + transferInterest + (buyerPays ? fee : 0));
            }
            return data;
        });

        // ProjectProcessor.invest: checks and takes the balance (a statement record), adds the investment.
        server.route("/app/invest/dobid", true, call -> {
            JSONObject user = call.user();
            JSONObject bid = bid(call, call.longParam("bidId", 0));
            long amount = call.longParam("bidAmount", 0);
            long left = bid.getLongValue("remainingAmounts");
            if (left <= 0) {
                throw new StubServer.ApiException(1, "项目已满标");
            }
            if (amount <= 0 || amount > left) {
                throw new StubServer.ApiException(1, "出借金额超过项目可投金额");
            }
            if (bid.getBooleanValue("newbie") && invested(user, bid) + amount > rules(call).getLongValue("newbieLimit")) {
                throw new StubServer.ApiException(1, "超过新手专享单人限额");
            }
            JSONObject coupon = null;
            JSONObject ticket = null;
            JSONObject card = null;
            if ("0".equals(call.param("couponType"))) {
                coupon = find(unused(user.getJSONArray("coupons")), "couponId", call.longParam("couponUserId", 0));
                if (coupon == null || amount < coupon.getLongValue("minBidAmount")) {
                    throw new StubServer.ApiException(1, "红包不可用");
                }
            } else if ("1".equals(call.param("couponType"))) {
                ticket = find(unused(user.getJSONArray("interestTickets")), "id", call.longParam("interestTicketId", 0));
                if (ticket == null) {
                    throw new StubServer.ApiException(1, "加息券不可用");
                }
            } else if ("77".equals(call.param("couponType"))) {
                card = find(unused(user.getJSONArray("bonuses")), "id", call.longParam("bonusUserId", 0));
                if (card == null) {
                    throw new StubServer.ApiException(1, "积分加倍卡不可用");
                }
            }
            long pay = isTransfer(bid) ? amount + transferInterest(bid, amount) : amount;
            if ("2".equals(bid.getString("feePayType"))) {
                pay += amount * rules(call).getLongValue("transferFeeRate") / 10000;
            }
            pay -= coupon == null ? 0 : coupon.getLongValue("amount");
            JSONObject account = user.getJSONObject("account");
            if (account.getLongValue("balance") < pay) {
                throw new StubServer.ApiException(2, "可用余额不足");
            }
            account.put("balance", account.getLongValue("balance") - pay);
            JSONObject record = PayRoutes.addRecord(call.state(), user, "出借", 0, pay, bid.getString("title"));
            bid.put("remainingAmounts", left - amount);
            if (coupon != null) {
                coupon.put("used", true);
            }
            if (ticket != null) {
                ticket.put("used", true);
            }
            if (card != null) {
                card.put("used", true);
            }
            JSONArray investments = user.getJSONArray("investments");
            long id = 0;
            for (int i = 0; i < investments.size(); i++) {
                id = Math.max(id, investments.getJSONObject(i).getLongValue("investId"));
            }
            // As the invest screen showed it: 预计收益 (calculator/income's sumIncome; a newbie bid's
            // screen computes it itself, held 28 days at 365 a year, rounded down), plus 预计加息收益
            // (the larger of the bid's raise and the coupon) only where an interest coupon shows it.
            int days = bid.getIntValue("periodDays");
            long income = "xsb".equals(bid.getString("productType"))
                    ? amount * 28 * bid.getIntValue("interestRate") / 3650000
                    : interest(amount, bid.getIntValue("interestRate"), days);
            if (ticket != null) {
                income += interest(amount, Math.max(bid.getIntValue("raiseInterestRate"), ticket.getIntValue("raiseInterestRate")), days);
            }
            JSONObject investment = new JSONObject(true);
            investment.put("investId", id + 1);
            investment.put("bidId", bid.getLongValue("id"));
            investment.put("principal", amount);
            investment.put("interest", income);
            investment.put("receivedInterest", 0);
            investment.put("status", "dqb".equals(bid.getString("productType")) ? "HOLDING" : "INVESTING");
            investment.put("investTime", MoneyRoutes.format("yyyy-MM-dd HH:mm:ss", record.getLongValue("time")));
            investment.put("paid", pay);
            investments.add(investment);
            long score = amount / 10000 * (card == null ? 1 : card.getLongValue("times"));
            user.getJSONObject("points").put("score", user.getJSONObject("points").getLongValue("score") + score);

            JSONObject result = new JSONObject(true);
            result.put("bidId", bid.getLongValue("id"));
            JSONArray process = new JSONArray();
            process.add(step("出借成功", "已出借" + StartRoutes.yuan(amount) + "元，支付" + StartRoutes.yuan(pay) + "元", score));
            process.add(step(isTransfer(bid) ? "开始计息" : "满标放款", isTransfer(bid) ? "受让当日开始计息" : "项目满标后开始计息", 0));
            process.add(step("到期回款", bid.getString("repayMode"), 0));
            result.put("process", process);
            result.put("appSkipUrlConfiguration", rules(call).get("resultTarget"));
            java.util.List<JSONObject> usable = unused(user.getJSONArray("coupons"));
            long couponAmount = 0;
            for (JSONObject c : usable) {
                couponAmount += c.getLongValue("amount");
            }
            result.put("canUseCouponCount", usable.size());
            result.put("canUseCouponAmount", couponAmount);
            return result;
        });

        // InvestResultActivity (newbie bids) and BusinessHelper.getAdBanner: the result banner.
        StubServer.Handler banner = call -> {
            JSONObject found = rules(call).getJSONObject("banners").getJSONObject(call.param("type", ""));
            if (found == null) {
                found = new JSONObject(true);
                found.put("isOpen", false);
            }
            return found;
        };
        server.route("/app/activity/banner", false, banner);
        server.route("/app/banner", false, banner);

        // TendersInSetActivity: the bids of a bid set, sorted, a page at a time.
        server.prefixRoute("/1.1/bid/bidlist/", false, call -> {
            java.util.List<JSONObject> items = new java.util.ArrayList<>();
            for (Object id : bidSet(call).getJSONArray("bidIds")) {
                JSONObject bid = StartRoutes.bidView(bid(call, ((Number) id).longValue()));
                JSONObject tender = new JSONObject(true);
                tender.put("id", bid.getLongValue("id"));
                tender.put("productType", bid.getString("productType"));
                tender.put("accountType", 1);
                tender.put("title", bid.getString("title"));
                tender.put("detailTitle", bid.getString("title"));
                tender.put("detailUrl", bid.getString("detailUrl"));
                tender.put("interestRate", StartRoutes.percent(bid.getLongValue("interestRate")));
                tender.put("raiseInterestRate", bid.getLongValue("raiseInterestRate") == 0 ? ""
                        : "+" + StartRoutes.percent(bid.getLongValue("raiseInterestRate")));
                tender.put("amount", "可投" + StartRoutes.yuan(bid.getLongValue("canBidAmount")) + "元");
                tender.put("periods", bid.getString("periods"));
                tender.put("repayMode", bid.getString("repayMode"));
                tender.put("status", bid.getIntValue("status"));
                tender.put("statusText", bid.getString("statusText"));
                tender.put("percent", bid.getIntValue("percent") / 100);
                // For the sort of StartRoutes.order.
                tender.put("interestRateValue", bid.getLongValue("interestRate"));
                tender.put("periodDays", bid.getIntValue("periodDays"));
                tender.put("amountValue", bid.getLongValue("amount"));
                items.add(tender);
            }
            String orderBy = call.param("orderBy", "DEFAULT");
            java.util.Comparator<JSONObject> order = orderBy.startsWith("RATE")
                    ? java.util.Comparator.comparingLong(t -> t.getLongValue("interestRateValue"))
                    : orderBy.startsWith("PERIOD") ? java.util.Comparator.comparingLong(t -> t.getLongValue("periodDays"))
                    : orderBy.startsWith("AMOUNT") ? java.util.Comparator.comparingLong(t -> t.getLongValue("amountValue"))
                    : java.util.Comparator.comparingInt(t -> t.getIntValue("status") == 1 ? 0 : 1);
            items.sort(orderBy.endsWith("DESC") ? order.reversed() : order);
            for (JSONObject item : items) {
                item.remove("interestRateValue");
                item.remove("periodDays");
                item.remove("amountValue");
            }
            return page(call, items);
        });

        // BidHistoryLogsActivity: everyone's investments in the bids of a set, newest first.
        server.prefixRoute("/1.1/bid/bidSetInvestLog/", false, call -> {
            java.util.List<Object> ids = bidSet(call).getJSONArray("bidIds");
            java.util.List<JSONObject> logs = new java.util.ArrayList<>();
            JSONArray users = call.state().data().getJSONArray("users");
            for (int u = 0; u < users.size(); u++) {
                JSONObject user = users.getJSONObject(u);
                JSONArray investments = user.getJSONArray("investments");
                for (int i = 0; i < investments.size(); i++) {
                    JSONObject investment = investments.getJSONObject(i);
                    if (ids.contains(investment.getIntValue("bidId")) || ids.contains(investment.getLongValue("bidId"))) {
                        String mobile = user.getString("mobile");
                        JSONObject log = new JSONObject(true);
                        log.put("username", mobile.substring(0, 3) + "****" + mobile.substring(7));
                        log.put("amount", StartRoutes.yuan(investment.getLongValue("principal")) + "元");
                        log.put("time", investment.getString("investTime"));
                        log.put("mark", user == call.user() ? "myinvest" : "");
                        logs.add(log);
                    }
                }
            }
            logs.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
            return page(call, logs);
        });
    }

    /** The bid set named by the last part of the path. */
    private static JSONObject bidSet(StubServer.Call call) {
        String id = call.path.substring(call.path.lastIndexOf('/') + 1);
        JSONArray sets = rules(call).getJSONArray("bidSets");
        for (int i = 0; i < sets.size(); i++) {
            if (sets.getJSONObject(i).getString("id").equals(id)) {
                return sets.getJSONObject(i);
            }
        }
        throw new StubServer.ApiException(1, "项目集不存在");
    }

    /** {totalPage, data}: page pageNo (from 1) of the items. */
    private static JSONObject page(StubServer.Call call, java.util.List<JSONObject> items) {
        int size = StartRoutes.PAGE_SIZE;
        int from = (Math.max(call.intParam("pageNo", 1), 1) - 1) * size;
        JSONObject data = new JSONObject(true);
        data.put("totalPage", (items.size() + size - 1) / size);
        data.put("data", new JSONArray(new java.util.ArrayList<Object>(items.subList(Math.min(from, items.size()),
                Math.min(from + size, items.size())))));
        return data;
    }

    static JSONObject rules(StubServer.Call call) {
        return call.state().data().getJSONObject("invest");
    }

    /** The stored bid (not a copy) with that id, or the deposit product (定期宝). */
    static JSONObject bid(StubServer.Call call, long id) {
        for (JSONArray bids : new JSONArray[]{call.state().data().getJSONArray("bids"), rules(call).getJSONArray("depositBids")}) {
            for (int i = 0; i < bids.size(); i++) {
                if (bids.getJSONObject(i).getLongValue("id") == id) {
                    return bids.getJSONObject(i);
                }
            }
        }
        throw new StubServer.ApiException(1, "项目不存在");
    }

    static boolean isTransfer(JSONObject bid) {
        return bid.getIntValue("isTransfer") == 1;
    }

    /** Interest of an amount at a rate in hundredths of a percent over days (360 a year). */
    static long interest(long amount, long rate, int days) {
        return amount * rate * days / 10000 / 360;
    }

    /** Interest accrued on a claim since its last repayment, paid by the buyer: 10 days of it. */
    static long transferInterest(JSONObject bid, long amount) {
        return interest(amount, bid.getIntValue("interestRate"), 10);
    }

    static long invested(JSONObject user, JSONObject bid) {
        long sum = 0;
        JSONArray investments = user.getJSONArray("investments");
        for (int i = 0; i < investments.size(); i++) {
            if (investments.getJSONObject(i).getLongValue("bidId") == bid.getLongValue("id")) {
                sum += investments.getJSONObject(i).getLongValue("principal");
            }
        }
        return sum;
    }

    private static java.util.List<JSONObject> unused(JSONArray benefits) {
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        String today = StartRoutes.today("yyyy-MM-dd");
        for (int i = 0; benefits != null && i < benefits.size(); i++) {
            JSONObject benefit = benefits.getJSONObject(i);
            if (!benefit.getBooleanValue("used") && today.compareTo(benefit.getString("expireTime")) <= 0) {
                found.add(benefit);
            }
        }
        return found;
    }

    private static JSONObject find(java.util.List<JSONObject> list, String key, long id) {
        for (JSONObject item : list) {
            if (item.getLongValue(key) == id) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject benefit(long id, long amount, long limit, int type, String expire, String condition) {
        JSONObject benefit = new JSONObject(true);
        benefit.put("couponUserId", id);
        benefit.put("amount", amount);
        benefit.put("bidLimitAmount", limit);
        try {
            benefit.put("expiredTime", StartRoutes.beijing("yyyy-MM-dd").parse(expire).getTime());
        } catch (java.text.ParseException e) {
            benefit.put("expiredTime", 0);
        }
        benefit.put("type", type);
        benefit.put("isUsed", 0);
        benefit.put("isExpiring", 0);
        benefit.put("condition", condition);
        return benefit;
    }

    private static JSONObject step(String name, String text, long score) {
        JSONObject step = new JSONObject(true);
        step.put("name", name);
        step.put("text", text);
        step.put("withoutBonusScore", score);
        step.put("extraBonusScore", 0);
        step.put("scoreTooltip", score > 0 ? "每出借100元获赠1积分" : "");
        return step;
    }
}
