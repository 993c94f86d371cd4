/*
 * Describes one data item: its packet type, held by the superclass, and an optional date format,
 * null unless given.
 */
package com.qualara.common.util.packet;

class SingleDataDescriptor extends DataDescriptor {

	String	dataFormat;

	public SingleDataDescriptor(PacketDataType dataType) {
		super(dataType);
	}

	public SingleDataDescriptor(PacketDataType dataType,String dataFormat) {
		super(dataType);
		this.dataFormat = dataFormat;
	}

}
