/*
 * Stand-in for the NIM SDK's MessageBuilder: makes messages of a session, stamped with a new id and,
 * unless given, the current time.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.UUID;

public class MessageBuilder {

    /** A message with no content; as a query anchor, time 0 means "from now". */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new Message(sessionId, sessionType, null, time);
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new Message(sessionId, sessionType, text, System.currentTimeMillis());
    }

    private static class Message implements IMMessage {
        private final String uuid = UUID.randomUUID().toString(), sessionId, content;
        private final SessionTypeEnum sessionType;
        private final long time;
        private String fromAccount;
        private Map<String, Object> remoteExtension;

        Message(String sessionId, SessionTypeEnum sessionType, String content, long time) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.content = content;
            this.time = time;
        }

        public String getUuid() {
            return uuid;
        }

        public String getSessionId() {
            return sessionId;
        }

        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        public String getFromAccount() {
            return fromAccount;
        }

        public void setFromAccount(String account) {
            fromAccount = account;
        }

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }

        public Map<String, Object> getRemoteExtension() {
            return remoteExtension;
        }

        public void setRemoteExtension(Map<String, Object> extension) {
            remoteExtension = extension;
        }

        /** The same message, also after it went through a Bundle. */
        @Override
        public boolean equals(Object o) {
            return o instanceof IMMessage && uuid.equals(((IMMessage) o).getUuid());
        }

        @Override
        public int hashCode() {
            return uuid.hashCode();
        }
    }
}
