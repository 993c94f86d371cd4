/*
 * Holds a packet's type and version strings and defines no behaviour.
 */
package com.qualara.common.util.packet;

/**
 * 数据包
 */
public class Packet {
	String type;
	String version;

}
