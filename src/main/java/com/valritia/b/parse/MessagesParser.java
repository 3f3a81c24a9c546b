/*
 * Turns a page of system messages into a SystemMsgList, returned as the data of a plain Result.
 * The list holds the user id, the total count and a time record taken from "current". Every
 * top-level and per-message field is required, and a missing one throws JSONException instead of
 * giving an invalid result.
 */
package com.valritia.b.parse;

import android.annotation.SuppressLint;

import com.valritia.b.result.Result;
import com.valritia.model.MsgType;
import com.valritia.model.SystemMsg;
import com.valritia.model.SystemMsgList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesParser implements ResponseParser {

    @SuppressLint("UseSparseArrays") @Override
    public Result parse(Map aHeader, JSONObject aResponse) throws JSONException {
        if (aResponse == null) {
            return Result.createInvalid();
        }
        int uid = aResponse.getInt("uid");
        int timerecord = aResponse.getInt("current");
        int total = aResponse.getInt("total");
        JSONArray messages = aResponse.getJSONArray("messages");
        if (messages == null) {
            return Result.createInvalid();
        }
        List<SystemMsg> systemmsgs = new ArrayList<SystemMsg>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject res = (JSONObject) messages.opt(i);
            int id = res.getInt("id");
            String type = res.getString("type");
            String content = res.getString("content");
            String time = res.getString("time");
            String reply = res.getString("reply");
            // The type string is mapped through MsgType.fromName, and time and reply are set after
            // construction.
            SystemMsg sm = new SystemMsg(id, MsgType.fromName(type), content);
            sm.setTime(time);
            sm.setReplyContent(reply);
            systemmsgs.add(sm);
        }
        SystemMsgList sml = new SystemMsgList(uid);
        sml.setMessages(systemmsgs);
        sml.setTotal(total);
        // "current" is read as an int and only then widened to long, so it must fit in an int.
        sml.setTimeRecord((long) timerecord);
        Result result = new Result();
        result.setData(sml);
        return result;
    }
}
