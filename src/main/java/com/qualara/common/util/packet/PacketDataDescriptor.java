/*
 * Keeps a name-keyed registry describing packet data, where each name maps either to a single
 * value with a PacketDataType and an optional display format or to a table that holds its own
 * per-column descriptors. The put methods reject null or empty names and missing types or formats
 * with FrameException, then store the entry. The contains checks run before each typed getter, so
 * asking for an unknown name, or a name of the wrong kind, returns null instead of throwing.
 */
package com.qualara.common.util.packet;

import com.qualara.common.exception.FrameException;

import java.util.HashMap;

/**
 * 数据描述,数据包的数据描述，描述数据包内的数据，如描述数据的显示格式
 */

public class PacketDataDescriptor {
	/**
	 * Single values and tables share this one map, so a name holds one or the other, and a later
	 * put under the same name replaces the earlier entry.
	 */
	HashMap<String, DataDescriptor> descMap = new HashMap<String, DataDescriptor>();

	public boolean containsData(String dataName) {
		return descMap.containsKey(dataName);
	}

	/**
	 * True only when the name exists and its descriptor is a SingleDataDescriptor; a table under
	 * that name gives false.
	 */
	public boolean containsSingleData(String dataName) {
		if (!containsData(dataName))
			return false;
		DataDescriptor desc = getDataDescriptor(dataName);
		if (!(desc instanceof SingleDataDescriptor))
			return false;
		return true;
	}

	public boolean containsTable(String tableName) {
		if (!containsData(tableName))
			return false;
		DataDescriptor desc = getDataDescriptor(tableName);
		if (!(desc instanceof TableDescriptor))
			return false;
		return true;
	}

	/**
	 * getTableDescriptor is reached only after containsTable has confirmed a TableDescriptor, so
	 * its cast check passes; a missing table gives false rather than an exception.
	 */
	public boolean containsTableData(String tableName, String dataName)
			throws FrameException {
		if (!containsTable(tableName))
			return false;
		TableDescriptor tableDesc = getTableDescriptor(tableName);
		return tableDesc.containsData(dataName);
	}

	/**
	 * Unlike getSingleDataType, this also answers for tables, returning TABLE for a table name.
	 */
	public PacketDataType getDataType(String dataName) {
		if (dataName == null || "".equals(dataName))
			return null;
		if (!containsData(dataName))
			return null;
		DataDescriptor dataDesc = getDataDescriptor(dataName);
		return dataDesc.dataType;
	}
	
	public PacketDataType getSingleDataType(String dataName)
	throws FrameException {
		if (dataName == null || "".equals(dataName))
			return null;
		if (!containsSingleData(dataName))
			return null;
		DataDescriptor dataDesc = getSingleDataDescriptor(dataName);
		return dataDesc.dataType;
	}

	/**
	 * Returns the column's type; a missing table or column gives null.
	 */
	public PacketDataType getTableDataType(String tableName, String dataName)
			throws FrameException {
		if (!containsTableData(tableName, dataName))
			return null;
		TableDescriptor tableDesc = getTableDescriptor(tableName);
		DataDescriptor dataDesc = tableDesc.getDataDescriptor(dataName);
		return dataDesc.dataType;
	}
	
	/**
	 * No explicit null check is needed here: the put methods never store a null name, so
	 * containsData is false for it.
	 */
	public String getSingleDataFormat(String dataName) throws FrameException {
		if (!containsSingleData(dataName))
			return null;
		SingleDataDescriptor dataDesc = getSingleDataDescriptor(dataName);
		return dataDesc.dataFormat;
	}
	
	public String getTableDataFormat(String tableName, String dataName) throws FrameException {
		if (!containsTableData(tableName,dataName))
			return null;
		TableDescriptor tableDesc = getTableDescriptor(tableName);
		// Columns are held as SingleDataDescriptor, which is why the column format can be read
		// directly.
		SingleDataDescriptor dataDesc = tableDesc.getDataDescriptor(dataName);
		if(dataDesc==null){
			return null;
		}
		return dataDesc.dataFormat;
	}

	public void putSingleDataDesc(String dataName, PacketDataType dataType)
			throws FrameException {
		if (dataName == null || "".equals(dataName)) {
			throw new FrameException("参数[dataName]为空！");
		}
		if (dataType == null) {
			throw new FrameException("参数[dataType]为空！");
		}
		// Tables are built only through putTableDataDesc, so TABLE is refused here.
		if (dataType == PacketDataType.TABLE) {
			throw new FrameException("数据类型不能为表！");
		}
		// Overwrites any earlier entry under this name, including a whole table with all its
		// columns.
		descMap.put(dataName, new SingleDataDescriptor(dataType));
	}

	public void putSingleDataDesc(String dataName, PacketDataType dataType,
			String dataFormat) throws FrameException {
		if (dataName == null || "".equals(dataName)) {
			throw new FrameException("参数[dataName]为空！");
		}
		if (dataType == null) {
			throw new FrameException("参数[dataType]为空！");
		}
		if (dataType == PacketDataType.TABLE) {
			throw new FrameException("数据类型不能为表！");
		}
		// The format must be non-empty; use the two-argument overload to register a value without
		// one.
		if (dataFormat == null||"".equals(dataFormat)) {
			throw new FrameException("参数[dateFormat]为空！");
		}
		descMap.put(dataName, new SingleDataDescriptor(dataType, dataFormat));

	}

	public void putTableDataDesc(String tableName, String dataName,
			PacketDataType dataType) throws FrameException {
		if (tableName == null || "".equals(tableName)) {
			throw new FrameException("参数[tableName]为空！");
		}
		if (dataName == null||"".equals(dataName)) {
			throw new FrameException("参数[dataName]为空！");
		}
		if (dataType == null) {
			throw new FrameException("参数[dataType]为空！");
		}
		TableDescriptor tableDesc;
		// Reusing the existing table lets columns accumulate, e.g. ("t","a",STRING) then
		// ("t","b",NUMBER) leaves one table holding a and b; if "t" currently holds a single
		// value, containsTable is false and a new table replaces it.
		if (containsTable(tableName)) {
			tableDesc = getTableDescriptor(tableName);
		} else {
			tableDesc = new TableDescriptor(PacketDataType.TABLE);
		}
		tableDesc.putDataDesc(dataName, dataType);
		// Required for a newly created table; for an existing one it stores the same object again.
		descMap.put(tableName, tableDesc);
	}

	public void putTableDataDesc(String tableName, String dataName,
			PacketDataType dataType, String dataFormat) throws FrameException {
		if (tableName == null || "".equals(tableName)) {
			throw new FrameException("参数[tableName]为空！");
		}
		if (dataName == null||"".equals(dataName)) {
			throw new FrameException("参数[dataName]为空！");
		}
		if (dataType == null) {
			throw new FrameException("参数[dataType]为空！");
		}
		if (dataFormat == null||"".equals(dataFormat)) {
			throw new FrameException("参数[dateFormat]为空！");
		}
		TableDescriptor tableDesc;
		if (containsTable(tableName)) {
			tableDesc = getTableDescriptor(tableName);
		} else {
			tableDesc = new TableDescriptor(PacketDataType.TABLE);
		}
		tableDesc.putDataDesc(dataName, dataType, dataFormat);
		descMap.put(tableName, tableDesc);
	}

	private DataDescriptor getDataDescriptor(String dataName) {
		return descMap.get(dataName);
	}

	/**
	 * Throws for a missing name as well as for a table, since null fails the instanceof check;
	 * callers test containsSingleData first.
	 */
	private SingleDataDescriptor getSingleDataDescriptor(String dataName)
			throws FrameException {
		DataDescriptor desc = getDataDescriptor(dataName);
		if (desc instanceof SingleDataDescriptor) {
			return (SingleDataDescriptor) desc;
		} else {
			throw new FrameException("数据[" + dataName + "]类型不是简单数据类型！");
		}
	}

	/**
	 * Like getSingleDataDescriptor, throws for a missing name or a single value, so callers check
	 * containsTable first.
	 */
	private TableDescriptor getTableDescriptor(String tableName)
			throws FrameException {
		DataDescriptor desc = getDataDescriptor(tableName);
		if (desc instanceof TableDescriptor) {
			return (TableDescriptor) desc;
		} else {
			throw new FrameException("数据[" + tableName + "]类型不是表数据类型！");
		}
	}

}
