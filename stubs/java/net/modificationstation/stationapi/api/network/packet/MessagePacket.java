/* Stand-in for StationAPI's MessagePacket: a mod message on a named channel, carrying raw bytes. */
package net.modificationstation.stationapi.api.network.packet;

import net.modificationstation.stationapi.api.util.Identifier;

public class MessagePacket {
    public final Identifier identifier;
    public byte[] bytes;

    public MessagePacket(Identifier identifier) {
        this.identifier = identifier;
    }
}
