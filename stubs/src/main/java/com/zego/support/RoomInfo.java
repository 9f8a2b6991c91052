// Stand-in for the live-room SDK (com.zego.*, not served on Maven Central): only the members this app calls.
// A room as listed to the audience: its id and the ids of the streams published in it.
package com.zego.support;

import java.util.ArrayList;
import java.util.List;

public class RoomInfo {
    private final String roomId;
    private final List<String> streamInfo;

    public RoomInfo(String roomId, List<String> streamInfo) {
        this.roomId = roomId;
        this.streamInfo = new ArrayList<>(streamInfo);
    }

    public String getRoomId() {
        return roomId;
    }

    public List<String> getStreamInfo() {
        return streamInfo;
    }
}
