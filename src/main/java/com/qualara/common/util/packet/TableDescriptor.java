/*
 * Describes a table: its own type through the superclass plus a per-column SingleDataDescriptor
 * keyed by column name. Lookups return false or null for unknown columns, and putting a name again
 * replaces the earlier descriptor.
 */
package com.qualara.common.util.packet;

import java.util.HashMap;

class TableDescriptor extends DataDescriptor {

	HashMap<String, SingleDataDescriptor>	dataDescMap	= new HashMap<String, SingleDataDescriptor>();

	TableDescriptor(PacketDataType dataType) {
		super(dataType);
	}

	boolean containsData(String dataName){
		return dataDescMap.containsKey(dataName);
	}
	
	SingleDataDescriptor getDataDescriptor(String dataName) {
		return dataDescMap.get(dataName);
	}

	void putDataDesc(String dataName,PacketDataType dataType){
		dataDescMap.put(dataName, new SingleDataDescriptor(dataType));
	}
	
	public void putDataDesc(String dataName, PacketDataType dataType,
			String dataFormat) {
		dataDescMap.put(dataName, new SingleDataDescriptor(dataType,dataFormat));
	}

}
