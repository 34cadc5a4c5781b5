// Part of the push SDK replacement: a push from the server, carried to the app's receiver.
// Its fields come from a JSON object by name; a missing text field stays null, a missing number 0.
package com.xiaomi.mipush.sdk;

import org.json.JSONObject;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String messageId;
    private final int messageType;
    private final String content;
    private final String alias;
    private final String topic;
    private final String category;
    private final String title;
    private final String description;
    private final int notifyType;
    private final int notifyId;
    private final int passThrough;

    /**
     * This class has no extra map or isNotified, unlike the real one, and JSON keys other than the
     * fields below are dropped.
     */
    MiPushMessage(JSONObject json) {
        messageId = json.optString("messageId", null);
        messageType = json.optInt("messageType");
        content = json.optString("content", null);
        alias = json.optString("alias", null);
        topic = json.optString("topic", null);
        category = json.optString("category", null);
        title = json.optString("title", null);
        description = json.optString("description", null);
        notifyType = json.optInt("notifyType");
        notifyId = json.optInt("notifyId");
        passThrough = json.optInt("passThrough");
    }

    public String getMessageId() { return messageId; }
    public int getMessageType() { return messageType; }
    public String getContent() { return content; }
    public String getAlias() { return alias; }
    public String getTopic() { return topic; }
    public String getCategory() { return category; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public int getNotifyType() { return notifyType; }
    public int getNotifyId() { return notifyId; }
    public int getPassThrough() { return passThrough; }

    @Override
    public String toString() {
        return "messageId={" + messageId + "}, title={" + title + "}, content={" + content + "}, alias={" + alias
                + "}, topic={" + topic + "}, category={" + category + "}, passThrough={" + passThrough + "}";
    }
}
