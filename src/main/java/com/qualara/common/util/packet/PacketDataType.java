package com.qualara.common.util.packet;

/**
 * 数据包支持的数据类型
 */
public enum PacketDataType {

	// 字符串
	STRING,
	// 数字
	NUMBER,
	// 日期
	DATE,
	// 布尔
	BOOLEAN,
	// 表
	TABLE; 
}
