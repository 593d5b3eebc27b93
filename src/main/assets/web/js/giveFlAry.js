/*
 * Investment rules run by the app (utils/JsHelper) before an investment. Amounts are in cents.
 * checkInput(info): is the amount allowed?            -> {isLegal: 1|0, errorMsg}
 * needAdjust(info): would it leave a remainder below the minimum? -> {isNeed: 1|0, reason, adjustNum}
 * selectBenefit(benefits, amount): which benefits fit the amount, and the best one.
 */
function yuan(cents) {
    return (cents / 100).toFixed(2);
}

function checkInput(info) {
    var amount = info.inputAmount;
    if (amount <= 0) {
        return {isLegal: 0, errorMsg: "请输入金额"};
    }
    if (amount > info.canBidAmount) {
        return {isLegal: 0, errorMsg: "出借金额不能超过可投金额" + yuan(info.canBidAmount) + "元"};
    }
    // Below the minimum only when it is not the whole remainder.
    if (amount < info.biddingLimitMin && amount != info.canBidAmount) {
        return {isLegal: 0, errorMsg: "出借金额不能低于起投金额" + yuan(info.biddingLimitMin) + "元"};
    }
    // Transfers may have cents; other projects take whole yuan.
    if (info.productType != "zrb" && amount % 100 != 0) {
        return {isLegal: 0, errorMsg: "出借金额须为整数元"};
    }
    return {isLegal: 1, errorMsg: ""};
}

function needAdjust(info) {
    var left = info.remainBidAmount - info.inputAmount;
    if (left > 0 && left < info.biddingLimitMin) {
        return {isNeed: 1, adjustNum: info.remainBidAmount,
            reason: "出借后项目剩余金额" + yuan(left) + "元低于起投金额，建议出借全部剩余" + yuan(info.remainBidAmount) + "元"};
    }
    return {isNeed: 0, reason: "", adjustNum: 0};
}

function split(list, amount, can, cannot) {
    for (var i = 0; list && i < list.length; i++) {
        (amount >= list[i].bidLimitAmount ? can : cannot).push(list[i]);
    }
}

function best(list) {
    var found = null;
    for (var i = 0; i < list.length; i++) {
        if (list[i].isUsed == 0 && (found == null || list[i].amount > found.amount)) {
            found = list[i];
        }
    }
    return found;
}

function selectBenefit(benefits, amount) {
    var r = {canuseHb: [], cannotuseHb: [], canuseJx: [], cannotuseJx: [], canuseBonus: [], cannotuseBonus: []};
    split(benefits.coupons, amount, r.canuseHb, r.cannotuseHb);
    split(benefits.raiseRates, amount, r.canuseJx, r.cannotuseJx);
    split(benefits.bonus, amount, r.canuseBonus, r.cannotuseBonus);
    // A red envelope first, then an interest coupon, then a points-doubling card.
    r.maxGet = best(r.canuseHb) || best(r.canuseJx) || best(r.canuseBonus);
    if (r.maxGet == null && r.cannotuseHb.length > 0) {
        var next = r.cannotuseHb[0];
        for (var i = 1; i < r.cannotuseHb.length; i++) {
            if (r.cannotuseHb[i].bidLimitAmount < next.bidLimitAmount) {
                next = r.cannotuseHb[i];
            }
        }
        var more = yuan(next.bidLimitAmount - amount);
        r.recommendF = {type: 1, text: "再出借" + more + "元可用红包", colorStartIndex: 3, colorEndIndex: 3 + more.length + 1};
    }
    return r;
}
