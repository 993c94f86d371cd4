package com.qualara.common.util.packet;

/**
 * 数据包类型
 */
public class PacketType {

	/**
	 * 请求
	 */
	public static final String REQUEST = "request";
	
	/**
	 * 响应
	 */
	public static final String RESPONSE = "response";
	
	/**
	 * 数据包
	 */
	public static final String DATAPACKET = "datapacket";

}
