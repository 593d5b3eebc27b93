/*
 * Stand-in for the app's backend server (not part of the app): the message center endpoints.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;

/**
 * The user's messages (users[].messages; status 0 unread, 1 read, 9 deleted), newest first, and
 * the announcements (top-level "announcements"). A bid-set message keeps all its links in
 * "bidSet": the list shows the first PAGE_LINKS of them, bidSetListInfo pages through the rest.
 */
final class MessageRoutes {

    private static final int PAGE_SIZE = 10;
    private static final int PAGE_LINKS = 2;

    private MessageRoutes() {
    }

    static void register(StubServer server) {
        // MessageCenterFragment: status 0 all, 1 unread, 2 read (the filter's index).
        server.route("/app/1.4/newmessage/list", true, call -> {
            int filter = call.intParam("status", 0);
            int page = call.intParam("pageno", 1);
            JSONArray messages = call.user().getJSONArray("messages");
            JSONArray shown = new JSONArray();
            for (int i = messages.size() - 1; i >= 0; i--) {
                JSONObject message = messages.getJSONObject(i);
                int status = message.getIntValue("status");
                if (status != 9 && (filter == 0 || (filter == 1 && status == 0) || (filter == 2 && status == 1))) {
                    shown.add(message);
                }
            }
            JSONArray data = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < shown.size() && i < page * PAGE_SIZE; i++) {
                data.add(item(shown.getJSONObject(i)));
            }
            return data;
        });

        // Opening (status 1) or deleting (status 9) a message.
        server.route("/app/1.1/message/status/update", true, call -> {
            JSONObject message = message(call);
            int status = call.intParam("status", -1);
            if (status != 1 && status != 9) {
                throw new StubServer.ApiException(1, "参数错误: status");
            }
            message.put("status", status);
            return "";
        });

        // TenderSetMessageDetailActivity: the bid-set links after those the list carries.
        server.route("/app/1.1/message/bidSetListInfo", true, call -> {
            JSONArray links = message(call).getJSONArray("bidSet");
            int page = call.intParam("pageno", 1);
            JSONArray data = new JSONArray();
            for (int i = PAGE_LINKS * page; links != null && i < links.size() && i < PAGE_LINKS * (page + 1); i++) {
                data.add(links.get(i));
            }
            return data;
        });

        // MessageCenterAnnouncementFragment: a plain JSON array.
        server.route("/about/announce/index.json", false,
                call -> StubServer.Raw.json(call.state().data().getJSONArray("announcements")));
    }

    private static JSONObject message(StubServer.Call call) {
        long id = call.longParam("id", 0);
        JSONArray messages = call.user().getJSONArray("messages");
        for (int i = 0; i < messages.size(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if (message.getLongValue("msgId") == id && message.getIntValue("status") != 9) {
                return message;
            }
        }
        throw new StubServer.ApiException(1, "消息不存在");
    }

    private static JSONObject item(JSONObject message) {
        JSONObject item = new JSONObject(true);
        item.putAll(message);
        item.remove("bidSet");
        try {
            item.put("receiveTime", StartRoutes.beijing("yyyy-MM-dd HH:mm:ss").parse(message.getString("receiveTime")).getTime());
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        JSONArray links = message.getJSONArray("bidSet");
        if (links != null) {
            item.put("bidSetList", new JSONArray(links.subList(0, Math.min(PAGE_LINKS, links.size()))));
        }
        return item;
    }
}
