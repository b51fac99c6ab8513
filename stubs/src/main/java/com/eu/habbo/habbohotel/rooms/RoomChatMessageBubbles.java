// Stand-in of the emulator's API: the style of a chat bubble.
package com.eu.habbo.habbohotel.rooms;

public enum RoomChatMessageBubbles {
    ALERT
}
