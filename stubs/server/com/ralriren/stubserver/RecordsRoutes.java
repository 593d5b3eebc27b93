/*
 * Stand-in for the app's backend server (not part of the app): the user's investment records.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My investments and deposits (定期宝), an investment's detail and repayment plan, transferring a
 * claim and the transfer records, quitting a deposit early with an SMS code (the insurance
 * policy image is one of {@link PictureRoutes}). Everything is read from the user's
 * "investments" (see InvestRoutes): status INVESTING, RECOVERING, TRANSFERRING or SETTLED for
 * bids, HOLDING or QUIT for deposits.
 */
final class RecordsRoutes {

    /** Early quitting of a deposit costs this share of the principal, in hundredths of a percent. */
    static final long QUIT_FEE_RATE = 100;

    private RecordsRoutes() {
    }

    static void register(StubServer server) {
        // MyInvestmentListActivity: the summary header (bidType 1 bids, 3 deposits).
        server.route("/app/1.7/myinvest/topinfo", true, call -> {
            boolean deposits = "3".equals(call.param("bidType"));
            long principal = 0;
            long expected = 0;
            for (JSONObject investment : investments(call, deposits)) {
                if (open(investment)) {
                    principal += investment.getLongValue("principal");
                    expected += investment.getLongValue("interest") - investment.getLongValue("receivedInterest");
                }
            }
            JSONArray top = new JSONArray();
            top.add(pair(deposits ? "持有本金(元)" : "待收本金(元)", StartRoutes.yuan(principal), "尚未收回的出借本金"));
            top.add(pair(deposits ? "预计收益(元)" : "待收收益(元)", StartRoutes.yuan(expected), ""));
            return top;
        });

        // MyInvestmentActivity and MyDepositMoneyActivity: a tab of the list, by the day invested.
        StubServer.Handler list = call -> {
            boolean deposits = call.path.contains("/dqb/");
            String type = call.param("type", "ALL");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject investment : investments(call, deposits)) {
                String status = investment.getString("status");
                if ("ALL".equals(type) || type.equals(status)
                        || "RECOVERING".equals(type) && "TRANSFERRING".equals(status)
                        || "SETTLED".equals(type) && "QUIT".equals(status)) {
                    found.add(investment);
                }
            }
            found.sort((a, b) -> b.getString("investTime").compareTo(a.getString("investTime")));
            int size = StartRoutes.PAGE_SIZE;
            int from = (Math.max(call.intParam("pageNo", 1), 1) - 1) * size;
            Map<String, List<JSONObject>> days = new LinkedHashMap<>();
            for (JSONObject investment : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
                days.computeIfAbsent(investment.getString("investTime").substring(0, 10), k -> new ArrayList<>())
                        .add(item(call, investment));
            }
            JSONObject data = new JSONObject(true);
            data.put("isHasNext", from + size < found.size());
            data.put("pageNo", call.intParam("pageNo", 1));
            data.put("size", found.size());
            data.put("list", days);
            return data;
        };
        server.route("/app/1.7/myinvest/bid/list", true, list);
        server.route("/app/1.7/myinvest/dqb/list", true, list);

        // BusinessHelper.agreeProtocol (closing the new-bid tip agrees to type 7): ComponentRoutes' /app/agreement/agree.
        // InvestmentDetailActivity: the investment in a bid.
        server.route("/app/1.7/myinvest/detail", true, call -> {
            JSONObject investment = investment(call);
            JSONObject bid = InvestRoutes.bid(call, investment.getLongValue("bidId"));
            JSONObject data = new JSONObject(true);
            data.put("bidId", bid.getLongValue("id"));
            data.put("titleCopy", bid.getString("title"));
            data.put("detailUrl", bid.getString("detailUrl"));
            data.put("isTransfer", bid.getIntValue("isTransfer"));
            data.put("flagType", bid.getBooleanValue("newbie") ? 1 : 0);
            String status = investment.getString("status");
            data.put("transferStatus", "TRANSFERRING".equals(status) ? 2
                    : "RECOVERING".equals(status) && !InvestRoutes.isTransfer(bid) ? 1 : 0);
            data.put("receiptStatus", "INVESTING".equals(status) ? 0 : 1);
            data.put("isFixedRepay", 1);
            data.put("agreement", "出借协议");
            data.put("url", InvestRoutes.rules(call).getString("agreementUrl"));
            data.put("policyStr", "保险保单");
            data.put("policyUrl", "https://img.lender.example/policy/" + bid.getLongValue("id") + ".png");
            if (bid.getBooleanValue("newbie")) {
                data.put("newerAgreementName", "新手专享服务协议");
                data.put("newerAgreementUrl", "https://m.lender.example/#/agreement/newbie");
            }
            JSONArray detail = new JSONArray();
            detail.add(line("出借本金", StartRoutes.yuan(investment.getLongValue("principal")) + "元", ""));
            detail.add(line("约定年化利率", StartRoutes.percent(bid.getLongValue("interestRate") + bid.getLongValue("raiseInterestRate")), ""));
            detail.add(line("预期收益", StartRoutes.yuan(investment.getLongValue("interest")) + "元", "出借本金按约定年化利率计算的收益"));
            detail.add(line("已收收益", StartRoutes.yuan(investment.getLongValue("receivedInterest")) + "元", ""));
            detail.add(line("还款方式", bid.getString("repayMode"), ""));
            detail.add(line("出借时间", investment.getString("investTime"), ""));
            data.put("detail", detail);
            data.put("extraContent", new JSONArray());
            if (!"INVESTING".equals(status)) {
                for (JSONObject period : plan(investment, bid)) {
                    if (period.getIntValue("currentPeriod") == 1) {
                        JSONArray current = new JSONArray();
                        current.add(period);
                        data.put("currentRepayItem", current);
                    }
                }
            }
            return data;
        });

        // RepayDetailsActivity: the repayment plan, period by period.
        server.route("/app/1.1/myinvest/repay/list", true, call -> {
            JSONObject investment = investment(call);
            return plan(investment, InvestRoutes.bid(call, investment.getLongValue("bidId")));
        });

        // TransferActivity: what transferring the rest of the claim gives.
        server.route("/app/1.7/myinvest/transfer/info", true, call -> {
            JSONObject investment = investment(call);
            JSONObject bid = InvestRoutes.bid(call, investment.getLongValue("bidId"));
            long left = leftPrincipal(investment, bid);
            long accrued = InvestRoutes.transferInterest(bid, left);
            long fee = left * InvestRoutes.rules(call).getLongValue("transferFeeRate") / 10000;
            JSONObject detail = new JSONObject(true);
            detail.put("transferDesc", "转让成功后，剩余本金与转让结息一次到账");
            detail.put("principal", StartRoutes.yuan(left) + "元");
            detail.put("actualPrincipal", StartRoutes.yuan(left + accrued) + "元");
            detail.put("actualYearRate", StartRoutes.percent(bid.getLongValue("interestRate")));
            detail.put("interest", StartRoutes.yuan(accrued) + "元");
            detail.put("transferFee", StartRoutes.yuan(fee) + "元");
            detail.put("transferFeeRate", StartRoutes.percent(InvestRoutes.rules(call).getLongValue("transferFeeRate")));
            detail.put("expectedReturn", StartRoutes.yuan(left + accrued - fee) + "元");
            detail.put("expectedInvestorReturn", StartRoutes.yuan(left + accrued) + "元");
            detail.put("agreement", "《债权转让协议》");
            detail.put("url", "https://m.lender.example/#/agreement/transfer");
            detail.put("feePayTypeDesc", "手续费可由转让方或受让方支付");
            detail.put("principalDesc", "尚未收回的出借本金");
            detail.put("interestDesc", "自上次回款日至今的利息");
            detail.put("readjustPricesDesc", "转让价格为剩余本金与转让结息之和");
            detail.put("expectedReturnDesc", "转让成功后预计到账金额");
            detail.put("transferFeeDesc", "剩余本金的" + StartRoutes.percent(InvestRoutes.rules(call).getLongValue("transferFeeRate")));
            JSONObject data = new JSONObject(true);
            data.put("principal", StartRoutes.yuan(left));
            data.put("interest", StartRoutes.yuan(accrued));
            data.put("handling", StartRoutes.yuan(fee));
            data.put("total", StartRoutes.yuan(left + accrued - fee));
            data.put("detail", detail);
            return data;
        });

        // TransferActivity: the rest of the claim goes on sale as a transfer bid.
        server.route("/app/1.7/myinvest/transfer", true, call -> {
            JSONObject investment = investment(call);
            JSONObject bid = InvestRoutes.bid(call, investment.getLongValue("bidId"));
            if (!"RECOVERING".equals(investment.getString("status")) || InvestRoutes.isTransfer(bid)) {
                throw new StubServer.ApiException(1, "该项目当前不可转让");
            }
            long left = leftPrincipal(investment, bid);
            JSONArray bids = call.state().data().getJSONArray("bids");
            long id = 0;
            for (int i = 0; i < bids.size(); i++) {
                id = Math.max(id, bids.getJSONObject(i).getLongValue("id"));
            }
            JSONObject sale = StartRoutes.copy(bid);
            sale.put("id", id + 1);
            sale.put("encryptId", "b" + (id + 1));
            sale.put("title", "转让-" + bid.getString("title"));
            sale.put("sub", "zrb");
            sale.put("productType", "zrb");
            sale.put("amount", left);
            sale.put("remainingAmounts", left);
            sale.put("isTransfer", 1);
            // The app sends 0 when the seller pays the fee; the bids say 1 (seller) or 2 (buyer).
            sale.put("feePayType", "0".equals(call.param("feePayType")) ? "1" : "2");
            sale.put("detailUrl", "https://m.lender.example/#/bid/" + (id + 1));
            sale.put("iconStyles", new JSONArray());
            bids.add(sale);
            investment.put("status", "TRANSFERRING");
            investment.put("transferBidId", id + 1);
            investment.put("transferTime", now());
            JSONObject data = new JSONObject(true);
            data.put("result", 1);
            return data;
        });

        // TransferRecordsFragment: claims transferred out, and transfers bought.
        StubServer.Handler records = call -> {
            boolean bought = call.path.endsWith("invest_transfer_list");
            JSONArray items = new JSONArray();
            for (JSONObject investment : investments(call, false)) {
                JSONObject bid = InvestRoutes.bid(call, investment.getLongValue("bidId"));
                if (bought ? InvestRoutes.isTransfer(bid) : investment.containsKey("transferBidId")) {
                    JSONObject sale = bought ? bid : InvestRoutes.bid(call, investment.getLongValue("transferBidId"));
                    long principal = bought ? investment.getLongValue("principal") : sale.getLongValue("amount");
                    long interest = InvestRoutes.transferInterest(sale, principal);
                    String time = bought ? investment.getString("investTime") : investment.getString("transferTime");
                    JSONObject item = new JSONObject(true);
                    item.put("idStr", String.valueOf(investment.getLongValue("investId")));
                    item.put("bidId", sale.getLongValue("id"));
                    item.put("bidIdStr", sale.getString("encryptId"));
                    item.put("bidTitle", sale.getString("title"));
                    item.put("totalAmount", principal + interest);
                    item.put("bidPrincipal", investment.getLongValue("principal"));
                    item.put("transferPrincipal", principal);
                    item.put("endInterest", interest);
                    item.put("transferCost", bought == "2".equals(sale.getString("feePayType"))
                            ? principal * InvestRoutes.rules(call).getLongValue("transferFeeRate") / 10000 : 0);
                    item.put("annualRate", sale.getIntValue("interestRate"));
                    item.put("grantTimeStr", time);
                    item.put("grantTimeGroupStr", time);
                    item.put("encryptId", investment.getLongValue("bidId"));
                    item.put("bidUrl", sale.getString("detailUrl"));
                    item.put("productType", bid.getString("productType"));
                    item.put("status", status(investment));
                    items.add(item);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("pageSize", StartRoutes.PAGE_SIZE);
            data.put("total", items.size());
            data.put("list", items);
            data.put("tooltip", "转出项目为您转让的债权，购买转让为您受让的债权");
            return data;
        };
        server.route("/app/1.7/myinvest/transfer_list", true, records);
        server.route("/app/1.7/myinvest/invest_transfer_list", true, records);

        // DepositMoneyDetailActivity: a deposit, and whether it can be quit early.
        server.route("/app/myaccount/finance/detail", true, call -> {
            JSONObject investment = investment(call);
            JSONObject bid = InvestRoutes.bid(call, investment.getLongValue("bidId"));
            boolean holding = "HOLDING".equals(investment.getString("status"));
            long accrued = accrued(investment, bid);
            long fee = quitFee(investment);
            JSONObject data = new JSONObject(true);
            data.put("bidId", bid.getLongValue("id"));
            data.put("protocolUrl", "https://m.lender.example/#/agreement/dqb");
            data.put("status", holding ? 0 : 3);
            data.put("statusText", holding ? "持有中" : "已退出");
            data.put("title", bid.getString("title"));
            data.put("titleCopy", bid.getString("title"));
            data.put("detailUrl", bid.getString("detailUrl"));
            data.put("operateStatus", holding ? 1 : 0);
            data.put("operateStatusText", holding ? "提前退出" : "已退出");
            data.put("interest", StartRoutes.yuan(accrued) + "元");
            data.put("fee", StartRoutes.yuan(fee) + "元");
            data.put("principal", StartRoutes.yuan(investment.getLongValue("principal")) + "元");
            data.put("dqbQuitText", "提前退出收取本金" + StartRoutes.percent(QUIT_FEE_RATE) + "的手续费，收益按实际持有天数计算");
            JSONArray detail = new JSONArray();
            detail.add(line("加入金额", StartRoutes.yuan(investment.getLongValue("principal")) + "元", ""));
            detail.add(line("约定年化利率", StartRoutes.percent(bid.getLongValue("interestRate")), ""));
            detail.add(line("期限", bid.getString("periods"), ""));
            detail.add(line("加入时间", investment.getString("investTime"), ""));
            data.put("detail", detail);
            return data;
        });

        // DepositMoneyDetailActivity: quitting early needs an SMS code (no trade password).
        server.route("/app/myaccount/finance/isSmsCancel", true, call -> {
            if (!"HOLDING".equals(investment(call).getString("status"))) {
                throw new StubServer.ApiException(1, "该定期宝当前不可退出");
            }
            return null;
        });

        // DepositMoneyQuitActivity: a new code for the user's mobile (kept under "quitSmsCodes").
        server.route("/app/myaccount/finance/sendSms", true, call -> {
            String code = String.format("%06d", (int) (Math.random() * 1_000_000));
            codes(call).put(call.user().getString("mobile"), code);
            System.out.println("SMS code for " + call.user().getString("mobile") + ": " + code);
            return new StubServer.Envelope(0, "", null).with("message", "验证码已发送").with("needWaitTime", 60);
        });

        // DepositMoneyQuitActivity: with the right code the principal and the interest so far,
        // less the fee, go back to the balance.
        server.route("/app/myaccount/finance/makeSureSmsCancel", true, call -> {
            JSONObject investment = investment(call);
            String code = codes(call).getString(call.user().getString("mobile"));
            if (code == null || !code.equals(call.required("smsCode"))) {
                throw new StubServer.ApiException(1, "验证码错误");
            }
            if (!"HOLDING".equals(investment.getString("status"))) {
                throw new StubServer.ApiException(1, "该定期宝当前不可退出");
            }
            codes(call).remove(call.user().getString("mobile"));
            JSONObject bid = InvestRoutes.bid(call, investment.getLongValue("bidId"));
            long accrued = accrued(investment, bid);
            JSONObject account = call.user().getJSONObject("account");
            account.put("balance", account.getLongValue("balance") + investment.getLongValue("principal") + accrued - quitFee(investment));
            investment.put("receivedInterest", accrued);
            investment.put("interest", accrued);
            investment.put("status", "QUIT");
            return null;
        });
    }

    /** The user's investments in bids, or in deposits. */
    private static List<JSONObject> investments(StubServer.Call call, boolean deposits) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = call.user().getJSONArray("investments");
        for (int i = 0; i < all.size(); i++) {
            JSONObject investment = all.getJSONObject(i);
            if ("dqb".equals(InvestRoutes.bid(call, investment.getLongValue("bidId")).getString("productType")) == deposits) {
                found.add(investment);
            }
        }
        return found;
    }

    /** The user's (latest) investment in the bid of the bidId parameter. */
    private static JSONObject investment(StubServer.Call call) {
        long bidId = call.longParam("bidId", 0);
        JSONObject found = null;
        JSONArray all = call.user().getJSONArray("investments");
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getLongValue("bidId") == bidId) {
                found = all.getJSONObject(i);
            }
        }
        if (found == null) {
            throw new StubServer.ApiException(1, "出借记录不存在");
        }
        return found;
    }

    /** Still held: neither settled nor quit; the account's totals count only these. */
    static boolean open(JSONObject investment) {
        String status = investment.getString("status");
        return !"SETTLED".equals(status) && !"QUIT".equals(status);
    }

    /** The app's status codes: 0 investing or holding, 1 recovering, 2 settled, 4 transferring. */
    private static int status(JSONObject investment) {
        switch (investment.getString("status")) {
            case "RECOVERING":
                return 1;
            case "SETTLED":
            case "QUIT":
                return 2;
            case "TRANSFERRING":
                return 4;
            default:
                return 0;
        }
    }

    private static String statusText(JSONObject investment) {
        switch (investment.getString("status")) {
            case "INVESTING":
                return "投标中";
            case "RECOVERING":
                return "回款中";
            case "TRANSFERRING":
                return "转让中";
            case "HOLDING":
                return "持有中";
            case "QUIT":
                return "已退出";
            default:
                return "已结清";
        }
    }

    /** An InvestmentItemEntity. */
    private static JSONObject item(StubServer.Call call, JSONObject investment) {
        JSONObject bid = InvestRoutes.bid(call, investment.getLongValue("bidId"));
        JSONObject item = new JSONObject(true);
        item.put("bidId", bid.getLongValue("id"));
        item.put("productType", bid.getString("productType"));
        item.put("title", bid.getString("title"));
        item.put("status", status(investment));
        item.put("statusStr", statusText(investment));
        item.put("flagType", bid.getBooleanValue("newbie") ? 1 : 0);
        item.put("isTransfer", bid.getIntValue("isTransfer"));
        JSONArray contents = new JSONArray();
        JSONObject rate = detail("约定年化利率", StartRoutes.percent(bid.getLongValue("interestRate")), "");
        if (bid.getLongValue("raiseInterestRate") > 0) {
            rate.put("valueFeature", "+" + StartRoutes.percent(bid.getLongValue("raiseInterestRate")));
        }
        contents.add(rate);
        contents.add(detail("出借本金", StartRoutes.yuan(investment.getLongValue("principal")), "元"));
        contents.add(detail(open(investment) ? "待收收益" : "已收收益", StartRoutes.yuan(open(investment)
                ? investment.getLongValue("interest") - investment.getLongValue("receivedInterest")
                : investment.getLongValue("receivedInterest")), "元"));
        item.put("contents", contents);
        return item;
    }

    private static JSONObject detail(String key, String value, String unit) {
        JSONObject detail = new JSONObject(true);
        detail.put("key", key);
        detail.put("value", value);
        detail.put("valueUnit", unit);
        return detail;
    }

    private static JSONObject pair(String key, String value, String tip) {
        JSONObject pair = new JSONObject(true);
        pair.put("key", key);
        pair.put("value", value);
        pair.put("keyTip", tip);
        pair.put("type", tip.isEmpty() ? "" : "hasTip");
        return pair;
    }

    private static JSONObject line(String key, String value, String tip) {
        JSONObject line = new JSONObject(true);
        line.put("key", key);
        line.put("value", value);
        line.put("keyTip", tip);
        line.put("type", tip.isEmpty() ? "" : "hasTip");
        return line;
    }

    /** Monthly periods for 等额本息, else one period at the end. */
    private static int periods(JSONObject bid) {
        return "等额本息".equals(bid.getString("repayMode")) ? Math.max(1, bid.getIntValue("periodDays") / 30) : 1;
    }

    /** Periods paid so far, from the interest received. */
    private static int paid(JSONObject investment, JSONObject bid) {
        long interest = investment.getLongValue("interest");
        if ("SETTLED".equals(investment.getString("status"))) {
            return periods(bid);
        }
        return interest == 0 ? 0 : (int) (investment.getLongValue("receivedInterest") * periods(bid) / interest);
    }

    private static long leftPrincipal(JSONObject investment, JSONObject bid) {
        int periods = periods(bid);
        return investment.getLongValue("principal") * (periods - paid(investment, bid)) / periods;
    }

    /** RepaymentList items: the plan from the day invested, the first unpaid period current. */
    private static List<JSONObject> plan(JSONObject investment, JSONObject bid) {
        int periods = periods(bid);
        int paid = paid(investment, bid);
        long principal = investment.getLongValue("principal");
        long interest = investment.getLongValue("interest");
        int days = bid.getIntValue("periodDays") / periods;
        List<JSONObject> plan = new ArrayList<>();
        for (int i = 0; i < periods; i++) {
            JSONObject period = new JSONObject(true);
            period.put("name", "第" + (i + 1) + "/" + periods + "期");
            period.put("time", day(investment.getString("investTime"), days * (i + 1)));
            period.put("statusDesc", i < paid ? "已回款" : "待回款");
            period.put("statusColor", i < paid ? "999999" : "FF6600");
            period.put("currentPeriod", i == paid ? 1 : 0);
            JSONArray body = new JSONArray();
            JSONObject p = new JSONObject(true);
            p.put("name", "本金");
            p.put("val", StartRoutes.yuan(principal / periods) + "元");
            body.add(p);
            JSONObject r = new JSONObject(true);
            r.put("name", "利息");
            r.put("val", StartRoutes.yuan(interest / periods) + "元");
            r.put("tooltip", "按约定年化利率计算");
            body.add(r);
            period.put("bodyList", body);
            plan.add(period);
        }
        return plan;
    }

    /** Interest of a deposit for the whole days held so far. */
    private static long accrued(JSONObject investment, JSONObject bid) {
        long held = (System.currentTimeMillis() - time(investment.getString("investTime"))) / 86_400_000L;
        held = Math.max(0, Math.min(held, bid.getIntValue("periodDays")));
        return InvestRoutes.interest(investment.getLongValue("principal"), bid.getLongValue("interestRate"), (int) held);
    }

    private static long quitFee(JSONObject investment) {
        return investment.getLongValue("principal") * QUIT_FEE_RATE / 10000;
    }

    private static JSONObject codes(StubServer.Call call) {
        JSONObject codes = call.state().data().getJSONObject("quitSmsCodes");
        if (codes == null) {
            codes = new JSONObject(true);
            call.state().data().put("quitSmsCodes", codes);
        }
        return codes;
    }

    private static long time(String text) {
        try {
            return StartRoutes.beijing("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String day(String start, int days) {
        return StartRoutes.beijing("yyyy-MM-dd").format(new Date(time(start) + days * 86_400_000L));
    }

    private static String now() {
        return StartRoutes.today("yyyy-MM-dd HH:mm:ss");
    }
}
