/*
 * Stand-in for the app's backend server (not part of the app): reminders and the
 * platform's big events.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The user's reminder settings live under the user's "remind" field, made by /remind/init from
 * data.json's "remind": switches (swCode -> 0/1), the chosen session codes and the personal
 * conditions (project keys, rate keys, period positions; -1 when unset).
 */
final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void register(StubServer server) {
        server.route("/app/1.2/remind/init", true, call -> {
            remind(call);
            return null;
        });

        // The switches, each with the names of what it reminds of (empty: nothing set yet).
        server.route("/app/1.2/remind/sw/list", true, call -> {
            JSONObject remind = remind(call);
            JSONObject config = config(call);
            JSONArray list = new JSONArray();
            for (Object o : config.getJSONArray("switches")) {
                JSONObject item = copy((JSONObject) o);
                item.put("isSelected", remind.getJSONObject("switches").getIntValue(item.getString("swCode")));
                JSONArray body = new JSONArray();
                for (String name : subNames(call, item.getString("swCode"))) {
                    JSONObject sub = new JSONObject();
                    sub.put("name", name);
                    body.add(sub);
                }
                item.put("bodyList", body);
                list.add(item);
            }
            JSONObject data = new JSONObject();
            data.put("hint", config.getString("hint"));
            data.put("list", list);
            return data;
        });

        server.route("/app/1.1/remind/sw/select", true, call -> {
            String code = call.required("swCode");
            JSONObject switches = remind(call).getJSONObject("switches");
            if (!switches.containsKey(code)) {
                throw new StubServer.ApiException(1, "未知的提醒");
            }
            int selected = call.intParam("isSelected", 0);
            if (selected == 1 && subNames(call, code).isEmpty()) {
                throw new StubServer.ApiException(1, "请先设置提醒条件");
            }
            switches.put(code, selected == 1 ? 1 : 0);
            return null;
        });

        server.route("/app/1.1/remind/session/list", true, call -> {
            List<Object> chosen = remind(call).getJSONArray("sessions");
            JSONArray groups = new JSONArray();
            for (Object o : config(call).getJSONArray("sessions")) {
                JSONObject group = copy((JSONObject) o);
                for (Object s : group.getJSONArray("bodyList")) {
                    ((JSONObject) s).put("isSelected", chosen.contains(((JSONObject) s).getString("sessionCode")) ? 1 : 0);
                }
                groups.add(group);
            }
            return groups;
        });

        server.route("/app/1.1/remind/session/select", true, call -> {
            String codes = call.param("sessionCode", "");
            JSONArray chosen = new JSONArray();
            for (String code : codes.isEmpty() ? new String[0] : codes.split(",")) {
                if (sessionName(call, code) == null) {
                    throw new StubServer.ApiException(1, "场次不存在");
                }
                chosen.add(code);
            }
            JSONObject remind = remind(call);
            remind.put("sessions", chosen);
            if (chosen.isEmpty()) {
                remind.getJSONObject("switches").put("session", 0);
            }
            return null;
        });

        server.route("/app/1.1/remind/selfdom/list", true, call -> {
            JSONObject data = copy(config(call).getJSONObject("selfdom"));
            JSONObject selfdom = remind(call).getJSONObject("selfdom");
            data.put("selectedProjectsKey", selfdom.getJSONArray("projects"));
            data.put("selectedRateStart", selfdom.getIntValue("rateStart"));
            data.put("selectedRateEnd", selfdom.getIntValue("rateEnd"));
            data.put("selectedLimitStart", selfdom.getIntValue("limitStart"));
            data.put("selectedLimitEnd", selfdom.getIntValue("limitEnd"));
            return data;
        });

        server.route("/app/1.1/remind/selfdom/select", true, call -> {
            JSONObject config = config(call).getJSONObject("selfdom");
            JSONArray projects = new JSONArray();
            for (String key : call.param("projects", "").split(",")) {
                if (!key.isEmpty()) {
                    if (find(config.getJSONArray("projectsList"), Integer.parseInt(key)) == null) {
                        throw new StubServer.ApiException(1, "项目类型不存在");
                    }
                    projects.add(Integer.parseInt(key));
                }
            }
            JSONObject selfdom = new JSONObject();
            selfdom.put("projects", projects);
            for (String name : new String[]{"rateStart", "rateEnd", "limitStart", "limitEnd"}) {
                int value = call.intParam(name, -1);
                String list = name.startsWith("rate") ? "rateList" : "limitList";
                if (value != -1 && find(config.getJSONArray(list), value) == null) {
                    throw new StubServer.ApiException(1, "提醒条件不存在");
                }
                selfdom.put(name, value);
            }
            remind(call).put("selfdom", selfdom);
            return null;
        });

        server.route("/app/platform/info/bigevent", false, call -> call.state().data().getJSONArray("bigEvents"));
    }

    private static JSONObject config(StubServer.Call call) {
        return call.state().data().getJSONObject("remind");
    }

    /** The user's reminder settings, made on first use: all off, nothing chosen. */
    private static JSONObject remind(StubServer.Call call) {
        JSONObject remind = call.user().getJSONObject("remind");
        if (remind == null) {
            remind = new JSONObject();
            JSONObject switches = new JSONObject();
            for (Object o : config(call).getJSONArray("switches")) {
                switches.put(((JSONObject) o).getString("swCode"), 0);
            }
            remind.put("switches", switches);
            remind.put("sessions", new JSONArray());
            JSONObject selfdom = JSON.parseObject("{\"projects\":[],\"rateStart\":-1,\"rateEnd\":-1,\"limitStart\":-1,\"limitEnd\":-1}");
            remind.put("selfdom", selfdom);
            call.user().put("remind", remind);
        }
        return remind;
    }

    /** What a switch reminds of: the chosen sessions' names, or the personal conditions. */
    private static List<String> subNames(StubServer.Call call, String swCode) {
        JSONObject remind = remind(call);
        JSONArray names = new JSONArray();
        if ("session".equals(swCode)) {
            for (Object code : remind.getJSONArray("sessions")) {
                names.add(sessionName(call, (String) code));
            }
        } else if ("selfdom".equals(swCode)) {
            JSONObject config = config(call).getJSONObject("selfdom");
            JSONObject selfdom = remind.getJSONObject("selfdom");
            for (Object key : selfdom.getJSONArray("projects")) {
                names.add(find(config.getJSONArray("projectsList"), (Integer) key).getString("name"));
            }
            range(names, config.getJSONArray("rateList"), selfdom.getIntValue("rateStart"), selfdom.getIntValue("rateEnd"));
            range(names, config.getJSONArray("limitList"), selfdom.getIntValue("limitStart"), selfdom.getIntValue("limitEnd"));
        }
        return names.toJavaList(String.class);
    }

    private static void range(JSONArray names, JSONArray items, int start, int end) {
        JSONObject from = find(items, start);
        JSONObject to = find(items, end);
        if (from != null && to != null) {
            names.add(from.getString("name") + from.getString("unit") + "~" + to.getString("name") + to.getString("unit"));
        }
    }

    private static String sessionName(StubServer.Call call, String code) {
        for (Object g : config(call).getJSONArray("sessions")) {
            for (Object s : ((JSONObject) g).getJSONArray("bodyList")) {
                if (((JSONObject) s).getString("sessionCode").equals(code)) {
                    return ((JSONObject) s).getString("name");
                }
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray items, int key) {
        for (Object o : items) {
            if (((JSONObject) o).getIntValue("key") == key) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject copy(JSONObject o) {
        return JSON.parseObject(o.toJSONString());
    }
}
