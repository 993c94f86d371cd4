/*
 * Holds the version strings that convertHashMapToPacket writes into the packet root's v attribute.
 */
package com.qualara.common.util.packet;

public class PacketVersion {

	public static final String	$1_0	= "1.0";

	public static final String	$2_0	= "2.0";

}
