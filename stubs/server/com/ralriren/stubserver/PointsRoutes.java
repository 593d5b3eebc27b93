/*
 * Stand-in for the app's backend server (not part of the app): the points mall.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The points mall: the user's points (users[].points.score, lastSignDate) and daily sign-in,
 * the ledger, goods with their stock, exchanges and delivery addresses. The catalog, areas and
 * the daily card are under "mall"; what belongs to a user under "mall.users.{uid}" (signs by
 * date, remind, ledger, addresses, exchanges; "signedDaysAgo" seeds signs relative to today).
 */
final class PointsRoutes {

    private PointsRoutes() {
    }

    static void register(StubServer server) {
        // PointsMainActivity: the header of points and sign-in.
        server.route("/profile/sign/app", true, call -> pointsInfo(call));

        // PointsMainActivity, PointsCalendarActivity: signs in for today, once.
        server.route("/profile/sign/signInForApp", true, call -> {
            JSONObject points = call.user().getJSONObject("points");
            String today = StartRoutes.today("yyyy-MM-dd");
            if (today.equals(points.getString("lastSignDate"))) {
                throw new StubServer.ApiException(1, "今日已签到");
            }
            int score = mall(call).getIntValue("signScore");
            points.put("lastSignDate", today);
            mine(call).getJSONObject("signs").put(today, score);
            change(call, "每日签到", score);
            return pointsInfo(call);
        });

        // PointsMainActivity: guide icons, recommended goods, all goods with their classes.
        server.route("/mall/score/iconList", true, call -> mall(call).getJSONArray("guides"));
        server.route("/mall/commodity/recommendList", true, call -> goods(call, true));
        server.route("/mall/commodity/productList", true, call -> goods(call, false));

        // PointsCalendarActivity: this month, weeks from Sunday (days before the 1st are of
        // the month before), and the sign-in reminder.
        server.route("/profile/sign/calendar", true, call -> {
            Calendar day = beijing();
            int month = day.get(Calendar.MONTH);
            int today = day.get(Calendar.DAY_OF_MONTH);
            day.set(Calendar.DAY_OF_MONTH, 1);
            day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
            JSONObject signs = mine(call).getJSONObject("signs");
            JSONArray list = new JSONArray();
            while (day.get(Calendar.MONTH) != (month + 1) % 12) {
                String date = format(day);
                boolean isToday = day.get(Calendar.MONTH) == month && day.get(Calendar.DAY_OF_MONTH) == today;
                JSONObject bean = isToday ? StartRoutes.copy(mall(call).getJSONObject("dailyCard")) : new JSONObject(true);
                bean.put("year", day.get(Calendar.YEAR));
                bean.put("month", day.get(Calendar.MONTH) + 1);
                bean.put("day", day.get(Calendar.DAY_OF_MONTH));
                bean.put("weekDay", day.get(Calendar.DAY_OF_WEEK) - 1);
                bean.put("isToday", isToday ? 1 : 0);
                bean.put("isSigned", signs.containsKey(date) ? 1 : 0);
                bean.put("score", signs.getIntValue(date));
                list.add(bean);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            JSONObject data = new JSONObject(true);
            data.put("year", beijing().get(Calendar.YEAR));
            data.put("month", month + 1);
            data.put("remindStatus", mine(call).getIntValue("remind"));
            data.put("list", list);
            return data;
        });
        server.route("/profile/sign/changeSignRemind", true, call -> {
            mine(call).put("remind", "1".equals(call.required("isOpen")) ? 1 : 0);
            return null;
        });

        // PointsDetailActivity: the ledger, newest first; pageNo from 0.
        server.route("/mall/score/myScoreList", true, call -> {
            JSONArray log = mine(call).getJSONArray("log");
            JSONObject data = new JSONObject(true);
            data.put("score", call.user().getJSONObject("points").getIntValue("score"));
            data.put("expireScore", mine(call).getIntValue("expireScore"));
            data.put("total", log.size());
            data.put("list", page(log, call.intParam("pageNo", 0), call.intParam("pageSize", 100)));
            return data;
        });

        // PointsExchangeDetailActivity, GoodsExchangeActivity: a product and its pictures.
        server.route("/mall/commodity/detail", true, call -> {
            JSONObject product = product(call);
            JSONObject data = new JSONObject(true);
            int stock = 0;
            for (Object each : product.getJSONArray("stockList")) {
                stock += ((JSONObject) each).getIntValue("stock");
            }
            data.put("title", product.getString("title"));
            data.put("type", product.getIntValue("type"));
            data.put("goodsId", product.getJSONArray("stockList").getJSONObject(0).getLongValue("goodsId"));
            data.put("price", product.getIntValue("price"));
            data.put("priceScope", product.getString("priceScope"));
            data.put("originalPriceScope", product.getString("originalPrice"));
            data.put("userScore", call.user().getJSONObject("points").getIntValue("score"));
            data.put("stock", stock);
            data.put("disclaimer", product.getString("disclaimer"));
            data.put("detailList", product.getJSONArray("detailList"));
            data.put("propertyList", product.getJSONArray("propertyList"));
            data.put("stockList", product.getJSONArray("stockList"));
            return data;
        });
        server.route("/mall/commodity/image", true, call -> product(call).getJSONArray("images"));

        // GoodsExchangeActivity: takes the points and the stock, records the exchange.
        server.route("/mall/commodity/exchange", true, call -> {
            JSONObject product = product(call, call.longParam("productId", 0));
            JSONObject goods = null;
            for (Object each : product.getJSONArray("stockList")) {
                if (((JSONObject) each).getLongValue("goodsId") == call.longParam("goodsId", 0)) {
                    goods = (JSONObject) each;
                }
            }
            int count = call.intParam("count", 1);
            if (goods == null || count < 1) {
                throw new StubServer.ApiException(1, "商品不存在");
            }
            if (goods.getIntValue("stock") < count) {
                throw new StubServer.ApiException(1, "库存不足");
            }
            int cost = goods.getIntValue("price") * count;
            JSONObject points = call.user().getJSONObject("points");
            if (points.getIntValue("score") < cost) {
                throw new StubServer.ApiException(1, "积分不足");
            }
            JSONObject address = null;
            if (product.getIntValue("type") == 5) {
                address = find(mine(call).getJSONArray("addresses"), call.longParam("addressId", 0));
                if (address == null) {
                    throw new StubServer.ApiException(1, "请填写收货地址");
                }
            }
            goods.put("stock", goods.getIntValue("stock") - count);
            change(call, "兑换" + product.getString("title"), -cost);
            JSONArray exchanges = mine(call).getJSONArray("exchanges");
            JSONObject record = new JSONObject(true);
            record.put("id", exchanges.size() + 1);
            record.put("productId", product.getLongValue("id"));
            record.put("goodsId", goods.getLongValue("goodsId"));
            record.put("ticketId", product.getIntValue("type") == 6 ? 9000 + exchanges.size() + 1 : 0);
            record.put("title", product.getString("title"));
            record.put("imgUrl", product.getString("appImgUrl"));
            record.put("score", cost);
            record.put("number", count);
            record.put("type", product.getIntValue("type"));
            record.put("status", 2);
            record.put("statusStr", "待发货");
            record.put("desc", product.getIntValue("type") == 6 ? "卡券已发放" : "");
            StringBuilder properties = new StringBuilder();
            for (Object each : product.getJSONArray("propertyList")) {
                for (String name : ((JSONObject) each).keySet()) {
                    properties.append(properties.length() == 0 ? "" : "、").append(goods.getString(name));
                }
            }
            record.put("propertyString", properties.toString());
            record.put("exchangeTime", StartRoutes.today("yyyy-MM-dd"));
            record.put("isNew", 1);
            if (address != null) {
                putAddress(record, address);
            }
            exchanges.add(0, record);
            return new StubServer.Envelope(0, "兑换成功，可在我的兑换中查看", null);
        });

        // MyExchangeActivity: the exchanges, newest first (pageNo from 0), and a new address
        // for a physical one.
        server.route("/mall/commodity/myExchange", true, call -> {
            JSONArray exchanges = mine(call).getJSONArray("exchanges");
            JSONObject data = new JSONObject(true);
            data.put("total", exchanges.size());
            data.put("list", page(exchanges, call.intParam("pageNo", 0), call.intParam("pageSize", 25)));
            return data;
        });
        server.route("/mall/commodity/changeAddress", true, call -> {
            JSONObject record = find(mine(call).getJSONArray("exchanges"), call.longParam("mallId", 0));
            JSONObject address = find(mine(call).getJSONArray("addresses"), call.longParam("addressId", 0));
            if (record == null || address == null || record.getIntValue("type") != 5) {
                throw new StubServer.ApiException(1, "地址修改失败");
            }
            putAddress(record, address);
            record.put("status", 2);
            return null;
        });

        // AddressListActivity, AddressActivity: the user's addresses; the first is the default,
        // a new default clears the old one.
        server.route("/mall/address/allListUserAddress", true, call -> {
            JSONObject data = new JSONObject(true);
            data.put("list", mine(call).getJSONArray("addresses"));
            return data;
        });
        server.route("/mall/address/addUserAddress", true, call -> {
            JSONArray addresses = mine(call).getJSONArray("addresses");
            long id = 0;
            for (Object each : addresses) {
                id = Math.max(id, ((JSONObject) each).getLongValue("id"));
            }
            JSONObject address = new JSONObject(true);
            address.put("id", id + 1);
            save(call, address);
            if (addresses.isEmpty()) {
                address.put("isDefault", 1);
            }
            addresses.add(address);
            return null;
        });
        server.route("/mall/address/updateUserAddress", true, call -> {
            JSONObject address = find(mine(call).getJSONArray("addresses"), call.longParam("id", 0));
            if (address == null) {
                throw new StubServer.ApiException(1, "地址不存在");
            }
            save(call, address);
            return null;
        });
        server.route("/mall/address/deleteUserAddress", true, call -> {
            JSONArray addresses = mine(call).getJSONArray("addresses");
            if (!addresses.remove(find(addresses, call.longParam("id", 0)))) {
                throw new StubServer.ApiException(1, "地址不存在");
            }
            return null;
        });

        // AreaFragment: provinces, the cities of a province, the districts of a city.
        // The area lists are no user's data: AreaActivity and SelectProvinceActivity ask for them.
        server.route("/mall/address/provinces", false, call -> areas(call).getJSONArray("provinces"));
        server.route("/mall/address/citys", false, call -> {
            JSONArray cities = areas(call).getJSONObject("cities").getJSONArray(call.required("pCode"));
            if (cities == null) {
                throw new StubServer.ApiException(1, "省份不存在");
            }
            return cities;
        });
        server.route("/mall/address/countries", true, call -> areaList(call, "districts", call.required("cCode")));
    }

    private static JSONObject mall(StubServer.Call call) {
        return call.state().data().getJSONObject("mall");
    }

    /** The user's part of the mall, made on first use; signedDaysAgo becomes dated signs. */
    private static JSONObject mine(StubServer.Call call) {
        JSONObject users = mall(call).getJSONObject("users");
        String uid = String.valueOf(call.user().getLongValue("id"));
        JSONObject mine = users.getJSONObject(uid);
        if (mine == null) {
            mine = new JSONObject(true);
            users.put(uid, mine);
        }
        for (String list : new String[] {"log", "addresses", "exchanges"}) {
            if (mine.getJSONArray(list) == null) {
                mine.put(list, new JSONArray());
            }
        }
        if (mine.getJSONObject("signs") == null) {
            JSONObject signs = new JSONObject(true);
            JSONObject ago = mine.getJSONObject("signedDaysAgo");
            for (String days : ago == null ? new ArrayList<String>() : ago.keySet()) {
                Calendar day = beijing();
                day.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(days));
                signs.put(format(day), ago.getIntValue(days));
            }
            mine.put("signs", signs);
        }
        return mine;
    }

    private static JSONObject pointsInfo(StubServer.Call call) {
        JSONObject signs = mine(call).getJSONObject("signs");
        String month = StartRoutes.today("yyyy-MM-");
        int monthCount = 0;
        for (String date : signs.keySet()) {
            monthCount += date.startsWith(month) ? 1 : 0;
        }
        JSONObject info = new JSONObject(true);
        info.put("totalScore", call.user().getJSONObject("points").getIntValue("score"));
        info.put("todayScore", signs.getIntValue(StartRoutes.today("yyyy-MM-dd")));
        info.put("expireScore", mine(call).getIntValue("expireScore"));
        info.put("monthCount", monthCount);
        return info;
    }

    /** Adds to (or takes from) the user's points and writes the ledger. */
    private static void change(StubServer.Call call, String title, int amount) {
        JSONObject points = call.user().getJSONObject("points");
        int score = points.getIntValue("score") + amount;
        points.put("score", score);
        JSONObject item = new JSONObject(true);
        item.put("title", title);
        item.put("time", StartRoutes.today("yyyy-MM-dd HH:mm:ss"));
        item.put("amount", amount);
        item.put("currentAmount", score);
        mine(call).getJSONArray("log").add(0, item);
    }

    private static JSONObject goods(StubServer.Call call, boolean recommended) {
        JSONArray goods = new JSONArray();
        for (Object each : mall(call).getJSONArray("products")) {
            JSONObject product = (JSONObject) each;
            if (!recommended || product.getBooleanValue("recommend")) {
                JSONObject item = new JSONObject(true);
                for (String key : new String[] {"id", "title", "type", "price", "originalPrice", "appImgUrl", "label", "labelColor"}) {
                    item.put(key, product.get(key));
                }
                goods.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("goods", goods);
        if (!recommended) {
            data.put("types", mall(call).getJSONArray("types"));
        }
        return data;
    }

    private static JSONObject product(StubServer.Call call) {
        return product(call, call.longParam("id", 0));
    }

    private static JSONObject product(StubServer.Call call, long id) {
        JSONObject product = find(mall(call).getJSONArray("products"), id);
        if (product == null) {
            throw new StubServer.ApiException(1, "商品不存在");
        }
        return product;
    }

    /** Takes the address fields of the request; the codes must name a province and its city. */
    private static void save(StubServer.Call call, JSONObject address) {
        JSONObject province = findArea(areas(call).getJSONArray("provinces"), call.param("provinceCode"));
        JSONObject city = province == null ? null : findArea(areaList(call, "cities", province.getString("code")), call.param("cityCode"));
        if (city == null) {
            throw new StubServer.ApiException(1, "所在地区错误，请重新选择");
        }
        JSONObject county = findArea(areaList(call, "districts", city.getString("code")), call.param("countyCode"));
        address.put("name", call.required("name"));
        address.put("phone", call.required("phone"));
        address.put("provinceCode", province.getString("code"));
        address.put("provinceName", province.getString("name"));
        address.put("cityCode", city.getString("code"));
        address.put("cityName", city.getString("name"));
        address.put("countyCode", county == null ? "0" : county.getString("code"));
        address.put("countyName", county == null ? "" : county.getString("name"));
        address.put("address", call.required("address"));
        address.put("isDefault", call.intParam("isDefault", 0));
        if (address.getIntValue("isDefault") == 1) {
            for (Object each : mine(call).getJSONArray("addresses")) {
                if (each != address) {
                    ((JSONObject) each).put("isDefault", 0);
                }
            }
        }
    }

    private static void putAddress(JSONObject record, JSONObject address) {
        record.put("addressId", address.getLongValue("id"));
        for (String key : new String[] {"name", "phone", "provinceName", "cityName", "countyName", "address"}) {
            record.put(key, address.getString(key));
        }
    }

    private static JSONObject areas(StubServer.Call call) {
        return mall(call).getJSONObject("areas");
    }

    private static JSONArray areaList(StubServer.Call call, String level, String code) {
        JSONArray list = areas(call).getJSONObject(level).getJSONArray(code);
        return list == null ? new JSONArray() : list;
    }

    private static JSONObject findArea(JSONArray areas, String code) {
        for (Object each : areas) {
            if (((JSONObject) each).getString("code").equals(code)) {
                return (JSONObject) each;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray items, long id) {
        for (Object each : items) {
            if (((JSONObject) each).getLongValue("id") == id) {
                return (JSONObject) each;
            }
        }
        return null;
    }

    private static JSONArray page(JSONArray items, int pageNo, int pageSize) {
        int from = Math.max(pageNo, 0) * pageSize;
        return new JSONArray(new ArrayList<>(items.subList(Math.min(from, items.size()),
                Math.min(from + pageSize, items.size()))));
    }

    private static Calendar beijing() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.US);
    }

    private static String format(Calendar day) {
        return StartRoutes.beijing("yyyy-MM-dd").format(day.getTime());
    }
}
