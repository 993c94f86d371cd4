/*
 * Abstract base recording the PacketDataType that single-value and table descriptors share.
 */
package com.qualara.common.util.packet;

/**
 * 数据描述类 描述数据类型
 */
abstract class DataDescriptor {
	PacketDataType dataType;

	public DataDescriptor(PacketDataType dataType) {
		this.dataType = dataType;
	}
}
