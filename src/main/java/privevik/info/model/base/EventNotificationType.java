/*
 * Maps each event type to a parser that turns a payload into a Parcelable. NOTIFICATION and
 * ROOMMESSAGE read JSON into Notification and RoomPush, creating a fresh ObjectMapper on each
 * call, while AUTH yields null for any input.
 */
package privevik.info.model.base;

import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public enum EventNotificationType implements PayloadParser {
    AUTH {
        @Override
        public Parcelable fromJson(String json) {
            return null;
        }

        @Override
        public Parcelable fromObject(Object data) {
            return null;
        }
    },
    NOTIFICATION {
        @Override
        public Parcelable fromJson(String json) throws IOException {
            return new ObjectMapper().readValue(json, Notification.class);
        }

        @Override
        public Parcelable fromObject(Object data) throws IOException {
            // Round-trips the object through a JSON string so that a generic value, such as a map,
            // becomes the typed class; Jackson failures surface as IOException.
            String notification = new ObjectMapper().writeValueAsString(data);
            return fromJson(notification);
        }
    },
    ROOMMESSAGE {
        @Override
        public Parcelable fromJson(String json) throws IOException {
            return new ObjectMapper().readValue(json, RoomPush.class);
        }

        @Override
        public Parcelable fromObject(Object data) throws IOException {
            String roomMessage = new ObjectMapper().writeValueAsString(data);
            return fromJson(roomMessage);
        }
    }
}
