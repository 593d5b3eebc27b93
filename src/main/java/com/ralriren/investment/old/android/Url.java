/*
 * Central table of endpoint addresses for the app: a few host roots are declared first, and most
 * other constants append a relative path to one of them, while many others are written as complete
 * literals. Every field is a static final String built from literals and other such fields, so
 * each is a compile-time constant. The Java compiler copies these values into any class that reads
 * them, so a changed value reaches callers only after they are recompiled. The class has no
 * mutable state and needs no call order; fields are read as Url.NAME.
 */
package com.ralriren.investment.old.android;

import android.os.Build;

import com.hack.Hack;

/**
 * URL列表类
 * 
 */
public final class Url {

	/**
	 * -----------------------------------   域名   ---------------------------------
	 */
	public static final String HOST_FOX_WWW = "https://www.lendsite.example/";
	/**
	 * Every host root ends in a slash, so the paths appended below start without one; a leading
	 * slash on a suffix would give a double slash in the joined address.
	 */
	public static final String HOST_FOX_STATIC = "https://static.lendsite.example/";
	/**
	 * The agreement pages, the risk questionnaire and the invite pages under static/ are appended
	 * to this events host.
	 */
	public static final String HOST_FOX_EVENTS = "https://events.lendsite.example/";
	/**
	 * Login, registration, verification-code and barcode scan/login paths join this root directly,
	 * with no "app/" segment.
	 */
	public static final String HOST_FOX_PASSPORT = "https://passport.lendsite.example/";
	/**
	 * The M host is used two ways below: with numbered prefixes such as "1.1/" for server paths,
	 * and with "#/..." fragments for in-page routes of the mobile site.
	 */
	public static final String HOST_FOX_M = "https://m.lendsite.example/";
	public static final String HOST_FOX_MHELP = "https://mhelp.lendsite.example/";
	/**
	 * The announcement feeds and the recharge notice build on this root, but MAIN_BANNER names the
	 * same host as a full literal, so it would not follow a change here.
	 */
	public static final String HOST_FOX_HELP = "https://help.lendsite.example/";
	/**
	 * Root of the app API; HOST_FOX_APP adds "app/" to it, while the HX_ and MALL_ groups append
	 * straight to this root, so their paths carry no "app/" segment.
	 */
	public static final String HOST_FOX = "https://app.lendsite.example/";
	/**
	 * Worked example: HOST_FOX + "app/" gives the app host followed by "app/", and INVEST_DO_BID
	 * appends "invest/dobid", giving the path app/invest/dobid. Literal constants such as
	 * MYINVEST_REPAY_LIST spell "/app/" out themselves and do not follow this field.
	 */
	public static final String HOST_FOX_APP = HOST_FOX + "app/";
	/**
	 * -----------------------------------   静态资源   ------------------------------
	 */
	public static final String APP_GUIDE = HOST_FOX_EVENTS + "static/app_guide/";
	/**
	 * The agreement pages share static/web/agree/ on the events host and differ only in the HTML
	 * file name.
	 */
	public static final String AGREEMENT_URL = HOST_FOX_EVENTS + "static/web/agree/deposit.html";
	public static final String STATIC_WEB_AGREE_REGIST_SERVICE = HOST_FOX_EVENTS + "static/web/agree/regist-service.html";
	public static final String STATIC_WEB_AGREE_REGIST_SERVICE_2 = HOST_FOX_EVENTS + "static/web/agree/riskdisclosure.html";
	/**
	 * This script sits on the static host, not the events host, under www/js/common/.
	 */
	public static final String JS_GIVE_ARY = HOST_FOX_STATIC + "www/js/common/giveFlAry.js";
	/**
	 * Ends in a slash like APP_GUIDE, so anything appended to it forms a path below that
	 * directory.
	 */
	public static final String INVITE_NEW_FRIEND = HOST_FOX_EVENTS + "static/invite_friend_new/";
	/**
	 * The "#safecenter" fragment is not sent in the HTTP request, so RISK_INDEX and
	 * RISK_INDEX_FROM_DETAIL fetch the same risk/index.html and differ only in the fragment left
	 * for the page's own script.
	 */
	public static final String RISK_INDEX = HOST_FOX_EVENTS + "static/risk/index.html#safecenter";
	/**
	 * Result page of the same risk set, carrying the same fragment as RISK_INDEX.
	 */
	public static final String RISK_RESULT = HOST_FOX_EVENTS + "static/risk/result.html#safecenter";
	/**
	 * Same document as RISK_INDEX without the fragment.
	 */
	public static final String RISK_INDEX_FROM_DETAIL = HOST_FOX_EVENTS + "static/risk/index.html";
	/** 启动图 */
	public static final String CONFIGURE_STARTUP_IMG = HOST_FOX_APP + "1.2/configure/startupImg";

	/** 版本更新 */
	public static final String VERSION_CHECK = HOST_FOX_APP + "version/check";
	/** 联行超过多少金额必现进行联行业务 */
	public static final String SAFE_CENTER_HUAXIA_AUTHORIZE_MONEY_BS = "https://app.lendsite.example/app/platform/bs";


	/**
	 * -----------------------------------   交易接口   ---------------------------------
	 */
	public static final String BID_LIST = HOST_FOX_M + "1.1/bid/bidlist";
	/**
	 * Both "1.1/bid/..." paths sit on the M host, not the app host, so HOST_FOX_APP does not
	 * affect them.
	 */
	public static final String BID_SET_INVEST_LOG = HOST_FOX_M + "1.1/bid/bidSetInvestLog";
	/**
	 * The version segment is part of each suffix: bid info and dobid are unversioned, while
	 * INVEST_DETAIL carries "1.7/". Moving an endpoint to another version means editing its
	 * literal suffix.
	 */
	public static final String INVEST_BID_INFO = HOST_FOX_APP + "invest/bid/info";
	/**
	 * Coupon list for the investment step, under invest/coupon/, separate from
	 * ACCOUNT_USER_COUPON_LIST under account/coupon.
	 */
	public static final String INVEST_COUPON_LIST = HOST_FOX_APP + "invest/coupon/list";
	public static final String INVEST_DETAIL = HOST_FOX_APP + "1.7/myinvest/detail";
	/**
	 * Resolves to the app host followed by app/invest/dobid.
	 */
	public static final String INVEST_DO_BID = HOST_FOX_APP + "invest/dobid";

	/** 抢标大厅 */
	public static final String NEW_BID_LIST = HOST_FOX_APP + "newbid/list";
	/** 聚宝盆详情 */
	public static final String BID_HULI_LIST = HOST_FOX_APP + "1.6/bid/hulilist";
	/** 聚宝盆 -- 标的信息 */
	public static final String MAIN_RECOMMEND_LIST = HOST_FOX_APP + "1.7/bid/homelist";
	/** 首页引导 */
	public static final String MAIN_GUIDE = HOST_FOX_APP + "3.0/configure/hulihomepage/android";
	/** 首页轮播 */
	public static final String MAIN_BANNER = "https://help.lendsite.example/element/syd_android_banner/index.json";
	/** 首页推荐标的 */
	public static final String MAIN_INVEST_CATEGORY = HOST_FOX_APP + "platform/huliinfo?version=1.1";
	/** 平台大事记 */
	public static final String PLATFORM_BIG_EVENT = HOST_FOX_APP + "platform/info/bigevent";
	/** 网站公告   */
	public static final String MESSAGE_ANNOUNCE = HOST_FOX_HELP + "about/announce/index.json";

	/** 网站公告  新*/
	public static final String ANNOUNCEMENT = HOST_FOX_HELP + "element/sydannounce/syd_androidannounce/index.json";

	/** 充值时 网站公告  */
	public static final String ANNOUNCEMENT_RECHARGE = HOST_FOX_HELP + "text/syd_recharge_announce.htm";

	/** 我的萝卜省*/
	public static final String MAIN_MENU_SIGN = HOST_FOX_M + "1.1/mall";
	/** 积分 */
	public static final String HULI_BONUS_POINTS = HOST_FOX_M + "1.1/mall";

	/** 积分商城 */
	public static final String MALL_GOODS_INTEGRAL = HOST_FOX_M + "#/integral";
	/** 邀请好友*/
	public static final String INVITE = HOST_FOX_M + "i/";
	/** 下载app的链接*/
	public static final String INVITE_DOWNLOAD = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ralriren.investment.old.android";
	/** 实名认证 */
	public static final String PASSPORT_PUBSIGN_INFO = HOST_FOX_PASSPORT + "passport/pubsign/info";
	/** 检查密码合法性 */
	public static final String PASSPORT_CHECK_PASSWORD = HOST_FOX_PASSPORT + "app/checkPassword";
	/** 扫码 */
	public static final String PASSPORT_SCAN = HOST_FOX_PASSPORT + "connect/barcode/scan";
	/** 扫码登录 */
	public static final String PASSPORT_SECURE_LOGIN = HOST_FOX_PASSPORT + "connect/barcode/login";
	/** 填写邀请码 */
	public static final String JIHUOMA_DOIT = HOST_FOX_APP + "jihuoma/doit";
	/** 充值 */
	public static final String DO_RECHARGE = HOST_FOX_APP + "pay/do_recharge";
	/** 提现 */
	public static final String WITHDRAW_STATUS = HOST_FOX_APP + "withdraw/status";
	/**
	 * Shares withdraw/ with WITHDRAW_STATUS; the HX_ withdraw paths further down form a separate
	 * set on the bare HOST_FOX root.
	 */
	public static final String WITHDRAW_BANK_LIST = HOST_FOX_APP + "withdraw/bankList";
	/**
	 * Card binding under the same withdraw/ prefix, distinct from HX_BIND_CARD and
	 * HX_BIND_TRANSFER_CARD.
	 */
	public static final String WITHDRAW_BIND_WITHDRAW_CARD = HOST_FOX_APP + "withdraw/bindWithdrawCard";
	/** 开户支行 */
	public static final String BANK_BRANCH = HOST_FOX_APP + "bank/branch";
	/** 查询我的资金*/
	public static final String MY_ACCOUNT_CONFIG = HOST_FOX_APP + "1.4/account/myAccountList";
	/** 我的投资列表，单项查询接口 */
	public static final String MYCAPITAL_BLOCKED_LIST_OP = HOST_FOX_APP + "1.1/mycapital/blocked/list/op";
	/**
	 * Shares the pay/ prefix with DO_RECHARGE and with the PAY_ literals further down, which spell
	 * the same app/pay/ path out in full.
	 */
	public static final String FINISH_RECHARGE = HOST_FOX_APP + "pay/finish_recharge";
	/** 资金明细 */
	public static final String ACCOUNT_CAPITAL_DETAIL = HOST_FOX_APP + "1.4/mycapital/detail/list";
	/**
	 * Tooltip path beside the capital detail list; both carry the "1.4/" prefix.
	 */
	public static final String ACCOUNT_CAPITAL_DETAIL_TOOLTIP = HOST_FOX_APP + "1.4/mycapital/detail/tooltip";
	/** 登录 */
	public static final String PASSPORT_APPLOGIN = HOST_FOX_PASSPORT + "appLogin";
	/**认证码，找回密码*/
	public static final String PASSPORT_AUTH_IMAGE = HOST_FOX_PASSPORT + "authimage.jpg";
	/** 注册*/
	public static final String PASSPORT_APPREGISTER = HOST_FOX_PASSPORT + "appRegisterImprove";
	/** 语音验证码 */
	public static final String PASSPORT_APPSENDVALIDATORVOICECODE = HOST_FOX_PASSPORT + "appSendValidatorVoiceCode";
	/** 检测手机号是否注册过 */
	public static final String PASSPORT_APPCHECKMOBILE = HOST_FOX_PASSPORT + "appCheckMobile";


	/**
	 * These three share agreement/ under HOST_FOX_APP; they are API paths, unlike the static
	 * agreement HTML pages on the events host.
	 */
	public static final String AGREEMENT_STATUS = HOST_FOX_APP + "agreement/status";
	public static final String AGREEMENT_AGREE = HOST_FOX_APP + "agreement/agree";
	public static final String USER_AGREEMENT = HOST_FOX_APP + "agreement/user_agreement";

	/** 体验标 */
	public static final String NEW_USER_GUIDE = HOST_FOX_APP + "home/noviceguide";
	/** 计算器 */
	public static final String CALCULATOR_INCOME = HOST_FOX_APP + "calculator/income";
	/**
	 * Sibling of CALCULATOR_INCOME under calculator/.
	 */
	public static final String CALCULATOR_RECEIPT = HOST_FOX_APP + "calculator/receipt";
	/**
	 * 生息记录今日到期还款-无
	 * 已收详情
	 */
	public static final String PERIOD_DAY_REPAY = HOST_FOX_APP + "bid/period_day_repay";
	/**
	 *  今日到期还款-有
	 * 	首页
	 * 	每日放款
	 * */
	public static final String BID_ALL_DAY_RECEIVED = HOST_FOX_APP + "bid/alldayreceived";
	/** 每月放款  */
	public static final String BID_ALL_MONTH_RECEIVED = HOST_FOX_APP + "bid/allmonthreceived";
	/**
	 * 我的投资列表
	 *  */
	public static final String MYINVEST_REPAY_LIST = "https://app.lendsite.example/app/1.1/myinvest/repay/list";

	/** 生息记录 已收 所有  */
	public static final String BID_REPAY_ITEM = "https://app.lendsite.example/app/bid/repay_item";
	/**
	 * These repay and received paths are full literals equal to HOST_FOX_APP plus "bid/...", the
	 * same prefix that PERIOD_DAY_REPAY and BID_ALL_DAY_RECEIVED build by concatenation.
	 */
	public static final String BID_RECEIVED_ITEM = "https://app.lendsite.example/app/bid/receiveditem";
	public static final String BID_ALL_DAY_REPAY = "https://app.lendsite.example/app/bid/all_day_repay";
	public static final String BID_ALL_MONTH_REPAY = "https://app.lendsite.example/app/bid/all_month_repay";


	/** 我的投资 全部债权 */
	public static final String MY_INVEST_BID_LIST = "https://app.lendsite.example/app/1.7/myinvest/bid/list";
	/**
	 * The 1.7 invest lists differ only in the segment after myinvest/: bid, dqb or jjs.
	 */
	public static final String MY_INVEST_DQB_LIST = "https://app.lendsite.example/app/1.7/myinvest/dqb/list";
	public static final String MY_INVEST_JJS_LIST = "https://app.lendsite.example/app/1.7/myinvest/jjs/list";
	/** 我的投资顶部数据 */
	public static final String MY_INVEST_TOP_INFO = "https://app.lendsite.example/app/1.7/myinvest/topinfo";
	/** 债权转让 */
	public static final String MY_INVEST_TRANSFER = "https://app.lendsite.example/app/1.7/myinvest/transfer";
	/**
	 * Adds "/info" to MY_INVEST_TRANSFER.
	 */
	public static final String MY_INVEST_TRANSFER_INFO = "https://app.lendsite.example/app/1.7/myinvest/transfer/info";
	/** 转让记录 转入 */
	public static final String TRANSFER_RECORDS_TRANSFER_IN = "https://app.lendsite.example/app/1.7/myinvest/invest_transfer_list";
	/** 转让记录 转出 */
	public static final String TRANSFER_RECORDS_TRANSFER_OUT = "https://app.lendsite.example/app/1.7/myinvest/transfer_list";
	/**
	 * The only transfer entry on the mhelp host, written in full and pointing at an .shtml page
	 * rather than an API path.
	 */
	public static final String TRANSFER_M_INDEX = "https://mhelp.lendsite.example/transfer/index.shtml";


	/** 查询我的冻结资金*/
	public static final String MYCAPITAL_BLOCKED_LIST = "https://app.lendsite.example/app/1.4/mycapital/blocked/list";
	/** 补丁查询*/
	public static final String PATCH_SEARCH = HOST_FOX_APP + "syd/patch/search.do";
	/** 收益图表*/
	public static final String MY_ACCOUNT_EARNING_CHART = HOST_FOX_APP + "1.4/account/earning/chart";
	/** 资金图表*/
	public static final String MY_CAPITAL_CHART = HOST_FOX_APP + "1.4/mycapital/chart";
	/**起息券列表*/
	public static final String ACCOUNT_INTEREST_TICKET_LIST_INFO = "https://app.lendsite.example/app/1.1/account/interestticket/info";
	/**
	 * Pairs with ACCOUNT_INTEREST_TICKET_LIST_INFO: same 1.1/account/interestticket/ prefix, with
	 * list instead of info.
	 */
	public static final String ACCOUNT_INTERESTTICKET_LIST = "https://app.lendsite.example/app/1.1/account/interestticket/list";
	/**
	 *  消息列表
	 */
	public static final String NEW_MESSAGE_LIST = "https://app.lendsite.example/app/1.4/newmessage/list";
	/**
	 * 是否有未读消息
	 */
	public static final String MESSAGE_HAS_UNREAD = "https://app.lendsite.example/app/1.1/message/has_unread";
	/**
	 * 轮询：消息状态更新（回执确认需要，）
	 */
	public static final String MESSAGE_STATUS_UPDATE = "https://app.lendsite.example/app/1.1/message/status/update";
	/**
	 * 用于获取标的名称
	 */
	public static final String MESSAGE_BID_SET_LIST_INFO = "https://app.lendsite.example/app/1.1/message/bidSetListInfo";
	/**
	 * 提醒设置
	 */
	public static final String REMIND_INIT = "https://app.lendsite.example/app/1.2/remind/init";
	/**
	 * The remind endpoints mix versions: REMIND_INIT and REMIND_SW_LIST use 1.2/, the rest 1.1/,
	 * so the sw list and select pair do not share a version prefix.
	 */
	public static final String REMIND_SELFDOM_LIST = "https://app.lendsite.example/app/1.1/remind/selfdom/list";
	public static final String REMIND_SELFDOM_SELECT = "https://app.lendsite.example/app/1.1/remind/selfdom/select";
	public static final String REMIND_SESSION_LIST = "https://app.lendsite.example/app/1.1/remind/session/list";
	public static final String REMIND_SESSION_SELECT = "https://app.lendsite.example/app/1.1/remind/session/select";
	public static final String REMIND_SW_LIST = "https://app.lendsite.example/app/1.2/remind/sw/list";
	public static final String REMIND_SW_SELECT = "https://app.lendsite.example/app/1.1/remind/sw/select";
	/**
	 * 充值
	 */
	public static final String PAY_TL_SEND_SMS = "https://app.lendsite.example/app/pay/tl_sendsms";
	/**
	 * tl_sendsms and tl_charge share app/pay/ with DO_RECHARGE and FINISH_RECHARGE, but are
	 * written as literals, so they do not follow a change to HOST_FOX.
	 */
	public static final String PAY_TL_CHARGE = "https://app.lendsite.example/app/pay/tl_charge";
	public static final String PAY_PREPARE_BIND = "https://app.lendsite.example/app/pay/prepareBind";
	/**
	 * 绑定的银行卡列表
	 */
	public static final String PAY_CARD_LIST = "https://app.lendsite.example/app/pay/card_list";
	/**
	 * 获取 开户银行信息
	 */
	public static final String PAY_TL_BANK_LIST = "https://app.lendsite.example/app/pay/tlbanklist";
	/**
	 * 换绑
	 */
	public static final String PAY_UNBIND_SEND_SMS = "https://app.lendsite.example/app/pay/unbindSendSms";
	/**
	 * 换绑
	 */
	public static final String PAY_UNBIND_USER_BANK_CARD = "https://app.lendsite.example/app/pay/unbindUserBankCard";
	/**
	 * 普通开通，开通联行，绑定银行，换绑，绑定提现卡 发送验证码
	 */
	public static final String PAY_TL_VALIDATE = "https://app.lendsite.example/app/pay/tl_validate";
	/**
	 * 加息券详情
	 */
	public static final String ACCOUNT_USER_COUPON_LIST_INFO = "https://app.lendsite.example/app/account/coupon/info";
	/**
	 * 获取 红包数量
	 */
	public static final String ACCOUNT_COUPON_AMOUNT = "https://app.lendsite.example/app/account/coupon/amount";
	/**
	 * 获取 注册券数量
	 */
	public static final String REGISTER_COUPON_AMOUNT = "https://app.lendsite.example/app/registCoupon/amount";
	/**
	 * 获取 加息券列表内容 有 通用加息券ID，可以调投资融合接口，使用加息券列表
	 */
	public static final String ACCOUNT_USER_COUPON_LIST = "https://app.lendsite.example/app/account/coupon";
	/**
	 * 加息券列表 领取新手投资加息券
	 */
	public static final String ACCOUNT_COUPON_INVEST_LIST = "https://app.lendsite.example/app/account/coupon_invest_list";
	/**
	 * 红包
	 */
	public static final String ACCOUNT_USER_BONUS_LIST_INFO = "https://app.lendsite.example/app/account/bonus/info";
	/**
	 * Same account/bonus/ prefix as ACCOUNT_USER_BONUS_LIST_INFO, ending in listPage instead of
	 * info.
	 */
	public static final String ACCOUNT_BONUS_INVEST_LIST = "https://app.lendsite.example/app/account/bonus/listPage";
	/**
	 * 运营提示接口
	 */
	public static final String HINT = "https://app.lendsite.example/app/hint";
	/**
	 * 首页banner 图
	 */
	public static final String BANNER = "https://app.lendsite.example/app/banner";

	/**
	 * Built from HOST_FOX_APP, so it equals the literal BANNER followed by "/advertise".
	 */
	public static final String BANNER_ADVERTISE = HOST_FOX_APP + "banner/advertise";

	/**
	 * 活动页，必须包含如下参数
	 * 活动id
	 * 用户id
	 * 	static activityUrl: 活动地址
	 */
	public static final String ACCOUNT_BONUS_EXHIBITION = "https://app.lendsite.example/app/account/bonus/exhibition";

	/** 生日 */
	public static final String ALERT_BIRTHDAY="https://app.lendsite.example/app/alert/birthday";
	/** 加息券 */
	public static final String ALERT_COUPON="https://app.lendsite.example/app/alert/coupon";

	/** 签到 */
	public static final String PROFILE_SIGN_APP="https://app.lendsite.example/profile/sign/app";
	/** 签到 */
	public static final String PROFILE_SIGN_SIGN_FOR_APP="https://app.lendsite.example/profile/sign/signInForApp";
	/**是否是签到提醒*/
	public static final String PROFILE_SIGN_CHANGE_SIGN_REMIND="https://app.lendsite.example/profile/sign/changeSignRemind";
	/**
	 * The profile/sign paths sit directly under the app host root with no "app/" segment, unlike
	 * constants built from HOST_FOX_APP.
	 */
	public static final String PROFILE_SIGN_CALENDAR="https://app.lendsite.example/profile/sign/calendar";

	/** 加载省市 */
	public static final String PROVINCES = "https://app.lendsite.example/mall/address/provinces";
	/**
	 * Provinces, cities and districts share mall/address/ on the app root; the final segments
	 * "citys" and "countries" are matched as written and must stay exactly so.
	 */
	public static final String CITIES = "https://app.lendsite.example/mall/address/citys";
	/**
	 * Third level of the address lookup, after PROVINCES and CITIES.
	 */
	public static final String DISTRICTS = "https://app.lendsite.example/mall/address/countries";

	/** 账户变动记录*/
	public static final String MYACCOUNT_FINANCE_DETAIL = HOST_FOX_APP+"myaccount/finance/detail";
	/** isSmsCancel */
	public static final String MYACCOUNT_FINANCE_IS_CANCEL = HOST_FOX_APP+"myaccount/finance/isSmsCancel";
	/** makeSureSmsCancel */
	public static final String MYACCOUNT_FINANCE_MAKE_SURE_CANCEL = HOST_FOX_APP+"myaccount/finance/makeSureSmsCancel";
	/** sendSms */
	public static final String FINANCE_QUIT_SEND_SMS = HOST_FOX_APP+"myaccount/finance/sendSms";

	/**
	 * ----------------------------------   存管   ----------------------------------
	 */
	public static final String HX_BANK_LIST = HOST_FOX+"hx/bankList";
	/**
	 * The HX_ group builds on HOST_FOX, not HOST_FOX_APP, so HX_CHARGE, for example, becomes the
	 * app host followed by "hx/charge", without "app/".
	 */
	public static final String HX_HX_BANK_LIST = HOST_FOX+"hx/hxBankList";
	public static final String HX_IS_RECHARGE_TRANSFER = HOST_FOX+"hx/isRechargeTransfer";
	public static final String HX_BIND_CARD = HOST_FOX+"hx/bindCard";
	public static final String HX_BIND_TRANSFER_CARD = HOST_FOX+"hx/bindTransferCard";
	public static final String HX_UN_BIND_CARD = HOST_FOX+"hx/unBindCard";
	public static final String HX_UN_BIND_TRANSFER_CARD = HOST_FOX+"hx/unBindTransferCard";
	/**
	 * Paths in this group are case-sensitive strings; each segment must stay exactly as written.
	 */
	public static final String HX_GET_USER_ID5 = HOST_FOX+"hx/getUserId5";
	public static final String HX_CHANGE_CARD = HOST_FOX+"hx/changeCard";
	public static final String HX_CHANGE_CARD_PHONE = HOST_FOX+"hx/changeCardPhone";
	public static final String HX_CHARGE = HOST_FOX+"hx/charge";
	/**
	 * HX_BANK_INFO_CHARGE, _WITHDRAW and _TRANSFER share the bankInfo/ prefix, while HX_BANK_INFO
	 * uses "bankinfo" in lower case; URL paths compare case-sensitively, so these are different
	 * strings.
	 */
	public static final String HX_BANK_INFO_CHARGE = HOST_FOX+"hx/bankInfo/charge";
	public static final String HX_WITHDRAW = HOST_FOX+"hx/withdraw";
	public static final String HX_BANK_INFO = HOST_FOX+"hx/bankinfo";
	public static final String HX_BANK_INFO_WITHDRAW = HOST_FOX+"hx/bankInfo/withdraw";
	/**
	 * Sits beside HX_CHARGE and HX_WITHDRAW under the same hx/ prefix.
	 */
	public static final String HX_QUERY_TRANS_STATUS = HOST_FOX+"hx/queryTransStatus";
	public static final String HX_ACCOUNT_INFO = HOST_FOX+"hx/accountInfo";
	public static final String HX_BANK_INFO_TRANSFER = HOST_FOX+"hx/bankInfo/transfer";
	public static final String HX_CREATE_HUAXIA_ACCOUNT = HOST_FOX+"hx/createHuaxiaAccount";
	/**
	 * Sits beside HX_WITHDRAW under hx/ with its own final segment.
	 */
	public static final String HX_CONTINUE_WITHDRAW = HOST_FOX+"hx/continueWithdraw";

	/**
	 * ---------------------------------   M站    ---------------------------------
	 */
	//M站新手帮助
	public static final String HELP = HOST_FOX_M + "#/helpCenter";
	//M站关于我们
	public static final String ABOUT_US_URL = HOST_FOX_M + "#/address";
	//M站信息披露
	public static final String INFORMATION_DISCLOSURE = HOST_FOX_M + "#/sydIntro";
	/**平台信息披露*/
	public static final String PLATFORM_SAFETY_CONTROL = HOST_FOX_M + "#/security";
	/**平台信息披露资质认证*/
	public static final String RISK_EDUCATION = HOST_FOX_M + "#/aboutUs/risk-edu";
	/** 平台信息披露审计报告 */
	public static final String PLATFORM_AUDIT_REPORT = HOST_FOX_M + "#/report";
	/** 平台信息披露运营数据 */
	public static final String PLATFORM_OPERATION_DATA = HOST_FOX_M + "#/optnalData";
	// 平台团队
	public static final String PLATFORM_TEAM = HOST_FOX_M + "#/team";
	// 平台风控规则
	public static final String PLATFORM_RISK_RULE = HOST_FOX_M + "#/riskRule";
	/**
	 * ---------------------------------   P站   ---------------------------------
	 */
	//M站找回密码
	public static final String FIND_PASSWORD = HOST_FOX_M + "#/forget";
	/**
	 * ---------------------------------   hlweb站   ---------------------------------
	 */
	public static final String M_MAIN_PAGE = HOST_FOX_M;

	/**
	 * ---------------------------------   兑换专区   ---------------------------------
	 */
	public static final String XSB_ACTIVITY_BANNER = "https://app.lendsite.example/app/activity/banner";
	/**
	 * 短信验证码校验并激活
	 */
	public static final String CHECK_SMS_AND_ACTIVE = "https://passport.lendsite.example/appValidatorSmsCode";
	/**
	 * 会员引导
	 */
	public static final String HOME_VIP_GUIDE = "https://app.lendsite.example/app/home/membership/android";

	/**
	 * ---------------------------------   兑换   ---------------------------------
	 */
	/** 我的积分 */
	public static final String MALL_SCORE_MY_SCORE_LIST = HOST_FOX+"mall/score/myScoreList";
	/** 顶部items */
	public static final String MALL_SCORE_ICON_LIST = HOST_FOX+"mall/score/iconList";
	/** 产品列表 */
	public static final String MALL_COMMODITY_LIST = HOST_FOX+"mall/commodity/productList";
	/** 推荐信息列表 */
	public static final String MALL_COMMODITY_RECOMMEND_LIST = HOST_FOX+"mall/commodity/recommendList";
	/** 产品详情 */
	public static final String MALL_COMMODITY_DETAIL = HOST_FOX+"mall/commodity/detail";
	/** 图片更多介绍 */
	public static final String MALL_COMMODITY_IMAGE = HOST_FOX+"mall/commodity/image";
	/** 兑换 */
	public static final String MALL_COMMODITY_EXCHANGE = HOST_FOX+"mall/commodity/exchange";
	/** 我的兑换 */
	public static final String MALL_COMMODITY_MY_EXCHANGE = HOST_FOX+"mall/commodity/myExchange";
	/** 添加地址 */
	public static final String MALL_ADDRESS_ADD_USER_ADDRESS = HOST_FOX+"mall/address/addUserAddress";
	/** 返回该用户所有的address列表 */
	public static final String MALL_ADDRESS_ALL_LIST_USER_ADDRESS = HOST_FOX+"mall/address/allListUserAddress";
	/** 删除指定地址 */
	public static final String MALL_ADDRESS_DELETE_USER_ADDRESS = HOST_FOX+"mall/address/deleteUserAddress";
	/** 更新指定地址 */
	public static final String MALL_ADDRESS_UPDATE_USER_ADDRESS = HOST_FOX+"mall/address/updateUserAddress";

	/** 物流更换地址 */
	public static final String MALL_COMMODITY_CHANGE_ADDRESS = HOST_FOX+"mall/commodity/changeAddress";
	/**
	 * Uses the "1.6/" prefix, like BID_HULI_LIST.
	 */
	public static final String MAIN_HEADER_ACCOUNT = HOST_FOX_APP+"1.6/bid/hulihomeaccount";
	/**
	 * Pay password setting under account/ on the HOST_FOX_APP base.
	 */
	public static final String ACCOUNT_SET_PAY_PASSWORD = HOST_FOX_APP+"account/set_pay_password";
	/**
	 * 安全中心 接口
	 */
	public static final String SAFE_CENTER = HOST_FOX_APP+"safeCenter/safeCenter";
	/**
	 * Every safeCenter/ constant here is built from HOST_FOX_APP, so a change to HOST_FOX or to
	 * the "app/" segment moves them all together.
	 */
	public static final String SAFE_CENTER_SET_SECRET_QUESTION = HOST_FOX_APP+"safeCenter/setSecretQuestion";
	public static final String SAFE_CENTER_SET_NICKNAME = HOST_FOX_APP+"safeCenter/setNickName";
	public static final String SAFE_CENTER_CHANGE_PASSWD = HOST_FOX_APP+"safeCenter/changePasswd";
	public static final String SAFE_CENTER_CHANGE_LOGIN_PASSWORD = HOST_FOX_APP+"safeCenter/changeLoginPassword";
	public static final String SAFE_CENTER_SET_EMAIL = HOST_FOX_APP+"safeCenter/setEmail";
	public static final String SAFE_CENTER_CHANGE_EMAIL = HOST_FOX_APP+"safeCenter/changeEmail";
	public static final String SAFE_CENTER_SEND_SMS = HOST_FOX_APP+"safeCenter/sendSms";
	public static final String SAFE_CENTER_PRE_CHANGE_MOBILE = HOST_FOX_APP+"safeCenter/preChangeMobile";
	public static final String SAFE_CENTER_CHANGE_MOBILE = HOST_FOX_APP+"safeCenter/changeMobile";
	public static final String SAFE_CENTER_QUESTION = HOST_FOX_APP+"safeCenter/question";
	public static final String SAFE_CENTER_RESET_PASSWD = HOST_FOX_APP+"safeCenter/resetPasswd";
	public static final String SAFE_CENTER_CHECK_SMS_ID5 = HOST_FOX_APP+"safeCenter/checkSmsId5";
	public static final String SAFE_CENTER_HUAXIA_AUTHORIZE = HOST_FOX_APP+"safeCenter/huaxiaAuthorize";
	public static final String SAFE_CENTER_SEND_HX_SMS = HOST_FOX_APP+"safeCenter/sendHuxiaSms";
	public static final String SAFE_CENTER_SEND_HX_SMS_CODE = HOST_FOX_APP+"safeCenter/sendHuaxiaSmsCode";
	/**
	 * These last three are still under safeCenter/ but use lower-case and underscore segment
	 * names, unlike the camelCase paths above; each must stay as written.
	 */
	public static final String ACCOUNT_CHECKID5 = HOST_FOX_APP+"safeCenter/checkid5";
	public static final String ACCOUNT_CHECK_CHANGE_PHONE_SMS = HOST_FOX_APP+"safeCenter/check_change_phone_sms";
	public static final String ACCOUNT_SAVE_NEW_MOBILE = HOST_FOX_APP+"safeCenter/save_new_mobile";

	/**
	 * Private constructor: no code outside the class can create an instance, so the fields are
	 * read only through the class name.
	 */
	private Url() {
		// 低版本系统上预先引用 Hack 类
		if (Build.VERSION.SDK_INT < 21) {
			// On SDK levels below 21 the constructor touches Hack.class; on 21 and up the block is
			// skipped entirely.
			try {
				// Evaluating the class literal makes the VM load Hack, and printing it writes the
				// class name to standard output. Any Throwable from either step, such as the class
				// not being found, is caught and ignored, so construction still completes.
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}
}
