// Stand-in of the emulator's API: the room a user is in.
package com.eu.habbo.habbohotel.rooms;

public class Room {
}
