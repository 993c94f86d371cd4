/*
 * Converts between XML packets and nested HashMaps. A packet has a root with type and version
 * attributes, a head with optional encrypt and state entries, and a body of named typed values and
 * tables. Parsing runs convertPacketToHashMap, parseXml, then parseRoot validation, then parseHead
 * and parseBody, which dispatch each element by tag to a per-kind parser returning a name/value
 * entry. Writing runs convertHashMapToPacket, createRootElement, convertHeadMap, then
 * convertBodyMap; each value's kind comes from its Java class or, for null, from a
 * PacketDataDescriptor. Both directions use the same PacketMapKey keys, so parsed head and body
 * maps can be fed straight back, though element order follows HashMap iteration rather than input
 * order.
 */
package com.qualara.common.util.packet;

import com.qualara.common.exception.FrameException;
import com.qualara.common.util.DateUtils;
import com.qualara.common.util.MapUtils;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class PacketUtil {
	/**
	 * XML tag and attribute names for the packet envelope; short names such as v and n recur in
	 * different nested classes because elements and attributes are looked up separately.
	 */
	private class PacketElement {
		public final static String name = "packet";

		public class Attributes {
			public final static String type = "t";
			public final static String version = "v";
		}

		public class Head {
			public final static String name = "head";

			public class Encrypt {
				public final static String name = "encrypt";

				public class Attributes {
					public final static String name = "n";
					public final static String version = "v";
				}
			}

			public class State {
				public final static String name = "state";

				public class Attributes {
					public final static String value = "v";
					public final static String description = "d";
				}
			}
		}

		public class Body {
			public final static String name = "body";
		}
	}

	/**
	 * Tag and attribute names of the name/value parameters nested inside the encrypt element.
	 */
	private class ParaElement {
		public final static String name = "p";

		public class Attributes {
			public final static String name = "n";
			public final static String value = "v";
		}
	}

	/**
	 * Tag names for table data: a t element named by its n attribute, holding r row elements whose
	 * children are scalar data elements.
	 */
	private class TableDataElement {
		public final static String name = "t";

		public class Attributes {
			public final static String name = "n";
		}

		public class Row {
			public final static String name = "r";
		}
	}

	/**
	 * Tag and attribute names for the four scalar body value kinds, plus the value each parser
	 * substitutes when the v attribute is missing or empty.
	 */
	private static class PacketDataElement {

		public static class StringData {
			public final static String name = "s";
			public final static String defaultValue = "";

			public class Attributes {
				public final static String name = "n";
				public final static String value = "v";
			}
		}

		public static class NumberData {
			public final static String name = "n";
			public final static BigDecimal defaultValue = new BigDecimal(0);

			public class Attributes {
				public final static String name = "n";
				public final static String value = "v";
			}
		}

		public static class DateData {
			public final static String name = "d";
			/**
			 * A missing or empty date yields a null map value, unlike the other kinds, which get a
			 * non-null default.
			 */
			public final static Date defaultValue = null;

			public class Attributes {
				public final static String name = "n";
				public final static String value = "v";
			}
		}

		public static class BooleanData {
			public final static String name = "b";
			public final static Boolean defaultValue = new Boolean(false);

			public class Attributes {
				public final static String name = "n";
				public final static String value = "v";
			}
		}

	}

	/**
	 * Demonstrates a round trip: parses a sample request, prints the map, then writes it back
	 * twice, once with the parsed head and once with the body only.
	 */
	public static void main(String[] args) throws FrameException {
		String xmlStr = "<?xml version='1.0' encoding='UTF-8'?>"
				+ "<packet t='request' v='1.0'>"
				+ "\t<head>"
				+ "\t\t<encrypt n='AES' v='c'>"
				+ "\t\t\t<p n='key' v='**' />"
				+ "\t\t\t</encrypt >"
				+ "\t</head>"
				+ "\t<body>"
				+ "\t\t<s n=\"用户名\" v=\"admin\" />"
				+ "\t\t<d n=\"登录日期\" v=\"20120719\" />"
				+ "\t\t<t n=\"xsb\">"
				+ "\t\t\t<r>"
				+ "\t\t\t\t<s n=\"姓名\" v=\"张三\" />"
				+ "\t\t\t\t<s n=\"性别\" v=\"男\" />"
				+ "\t\t\t\t<d n=\"出生日期\" v=\"19800101\" />"
				+ "\t\t\t</r>"
				+ "\t\t\t<r>"
				+ "\t\t\t\t<s n=\"姓名\" v=\"李四\" />"
				+ "\t\t\t\t<s n=\"性别\" v=\"男\" />"
				+ "\t\t\t\t<d n=\"出生日期\" v=\"19810321\" />"
				+ "\t\t\t</r>"
				+ "\t\t</t>"
				+ "\t</body>"
				+ "</packet>";
		HashMap<String, Object> packetMap = PacketUtil
				.convertPacketToHashMap(xmlStr);
		System.out.println(packetMap);
		// The head map returned by parsing carries the same keys convertHeadMap looks for, so the
		// encrypt element with its key parameter reappears in the output.
		System.out.println(PacketUtil.convertHashMapToPacket(
				PacketVersion.$1_0, PacketType.REQUEST,
				(HashMap<String, Object>) packetMap.get(PacketMapKey.head.name),
				(HashMap<String, Object>) packetMap.get(PacketMapKey.body.name)));
		// The three-argument overload passes an empty head map, so this output has an empty head
		// element.
		System.out.println(PacketUtil.convertHashMapToPacket(
				PacketVersion.$1_0, PacketType.REQUEST,
				(HashMap<String, Object>) packetMap.get(PacketMapKey.body.name)));
	}

	/**
	 * Returns a map with the root's type and version plus nested head and body maps; null or empty
	 * input returns an empty map with none of these keys, and DocumentException is wrapped in
	 * FrameException.
	 */
	public static HashMap<String, Object> convertPacketToHashMap(String xmlStr)
			throws FrameException {
		try {
			if (xmlStr == null || "".equals(xmlStr)) {
				return new HashMap<String, Object>();
			}

			Document doc = parseXml(xmlStr);
			Element rootElement = doc.getRootElement();
			// parseRoot must run first: it rejects a document lacking head or body, which
			// parseHead and parseBody would otherwise receive as null.
			HashMap<String, Object> packetMap = parseRoot(rootElement);
			HashMap<String, Object> headMap = parseHead(rootElement
					.element(PacketElement.Head.name));
			HashMap<String, Object> bodyMap = parseBody(rootElement
					.element(PacketElement.Body.name));
			packetMap.put(PacketMapKey.head.name, headMap);
			packetMap.put(PacketMapKey.body.name, bodyMap);
			return packetMap;
		} catch (DocumentException e) {
			throw new FrameException(e);
		}
	}

	/**
	 * Builds a SAX reader with external general entities, external parameter entities and external
	 * DTD loading turned off, so the string is parsed without resolving outside resources; a
	 * parser that rejects any of these features surfaces as DocumentException.
	 */
	private static Document parseXml(String xmlStr) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			reader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			reader.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		return reader.read(new StringReader(xmlStr));
	}

	/**
	 * Checks that the root is named packet and has both head and body children, then copies its t
	 * and v attributes; an absent attribute is stored as null.
	 */
	private static HashMap<String, Object> parseRoot(Element rootElement)
			throws FrameException {
		HashMap<String, Object> packetMap = new HashMap<String, Object>();
		if (!PacketElement.name.equals(rootElement.getName())) {
			throw new FrameException("报文的根元素不合法！");
		}
		if (rootElement.element(PacketElement.Head.name) == null
				|| rootElement.element(PacketElement.Body.name) == null) {
			throw new FrameException("报文缺少head或body元素！");
		}
		String packetType = rootElement
				.attributeValue(PacketElement.Attributes.type);
		String packetVersion = rootElement
				.attributeValue(PacketElement.Attributes.version);
		packetMap.put(PacketMapKey.type, packetType);
		packetMap.put(PacketMapKey.version, packetVersion);

		return packetMap;
	}

	/**
	 * Writes a packet with an empty head, passing the body map on unchanged.
	 */
	public static String convertHashMapToPacket(String version,
			String packetType, HashMap<String, Object> dataMap)
			throws FrameException {
		return convertHashMapToPacket(version, packetType,
				new HashMap<String, Object>(), dataMap);
	}

	/**
	 * Supplies a new PacketDataDescriptor for callers without type or format hints.
	 */
	public static String convertHashMapToPacket(String version,
			String packetType, HashMap<String, Object> headMap,
			HashMap<String, Object> dataMap) throws FrameException {
		return convertHashMapToPacket(version, packetType, headMap, dataMap,
				new PacketDataDescriptor());
	}

	/**
	 * Builds in a fixed order: root first, because convertHeadMap and convertBodyMap both fetch it
	 * with getRootElement, then head, then body, so head precedes body in the returned string.
	 */
	public static String convertHashMapToPacket(String version,
			String packetType, HashMap<String, Object> headMap,
			HashMap<String, Object> dataMap,
			PacketDataDescriptor dataDescriptor) throws FrameException {
		Document document = DocumentHelper.createDocument();
		createRootElement(document, version, packetType);
		convertHeadMap(document, headMap);
		convertBodyMap(document, dataMap, dataDescriptor);
		return document.asXML();
	}

	private static void createRootElement(Document document, String version,
			String packetType) {
		Element rootElement = document.addElement(PacketElement.name);
		rootElement.addAttribute(PacketElement.Attributes.type, packetType);
		rootElement.addAttribute(PacketElement.Attributes.version, version);
	}

	/**
	 * Reads encrypt and state only when exactly one of each is present; with zero or with
	 * duplicates that part is left out of the head map rather than reported.
	 */
	private static HashMap<String, Object> parseHead(Element headElement) {
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		if (headElement.elements(PacketElement.Head.Encrypt.name).size() == 1) {
			HashMap<String, Object> encryptMap = parseEncrypt(headElement
					.element(PacketElement.Head.Encrypt.name));
			headMap.put(PacketMapKey.head.encryptMap, encryptMap);
		}
		if (headElement.elements(PacketElement.Head.State.name).size() == 1) {
			HashMap<String, String> stateMap = parseState(headElement
					.element(PacketElement.Head.State.name));
			headMap.put(PacketMapKey.head.stateMap, stateMap);
		}
		return headMap;
	}

	/**
	 * Stores the state's v and d attributes under the PacketMapKey state keys; either may be null
	 * when its attribute is absent.
	 */
	private static HashMap<String, String> parseState(Element stateElement) {
		HashMap<String, String> stateMap = new HashMap<String, String>();
		String stateValue = stateElement
				.attributeValue(PacketElement.Head.State.Attributes.value);
		String stateDesc = stateElement
				.attributeValue(PacketElement.Head.State.Attributes.description);
		stateMap.put(PacketMapKey.head.state.value, stateValue);
		stateMap.put(PacketMapKey.head.state.description, stateDesc);
		return stateMap;
	}

	/**
	 * Collects the encrypt name and version, then every p child into a parameter map; a later p
	 * with the same n replaces an earlier one.
	 */
	private static HashMap<String, Object> parseEncrypt(Element encryptElement) {
		HashMap<String, Object> encryptMap = new HashMap<String, Object>();
		HashMap<String, String> paraMap = new HashMap<String, String>();
		String encryptName = encryptElement
				.attributeValue(PacketElement.Head.Encrypt.Attributes.name);
		String encryptVersion = encryptElement
				.attributeValue(PacketElement.Head.Encrypt.Attributes.version);
		encryptMap.put(PacketMapKey.head.encrypt.name, encryptName);
		encryptMap.put(PacketMapKey.head.encrypt.version,
				encryptVersion);
		List<Element> paraList = encryptElement
				.elements(ParaElement.name);
		for (Element paraElement : paraList) {
			Entry<String, String> parameter = parseParameter(paraElement);
			paraMap.put(parameter.getKey(), parameter.getValue());
		}
		// The parameter map is stored only when non-empty, so an encrypt without p children has no
		// paraMap key.
		if (paraMap.size() > 0) {
			encryptMap.put(PacketMapKey.head.encrypt.paraMap, paraMap);
		}
		return encryptMap;
	}

	/**
	 * Pairs a p element's n and v attributes as one entry.
	 */
	private static Entry<String, String> parseParameter(Element paraElement) {
		String paraName = paraElement
				.attributeValue(ParaElement.Attributes.name);
		String paraValue = paraElement
				.attributeValue(ParaElement.Attributes.value);
		return MapUtils.getEntry(paraName, paraValue);
	}

	/**
	 * Dispatches each child of body by tag to a typed parser and stores the result under the
	 * element's n attribute; a repeated name keeps the last value, and any tag other than s, n, d,
	 * b or t aborts with FrameException.
	 */
	private static HashMap<String, Object> parseBody(Element bodyElement)
			throws FrameException {
		HashMap<String, Object> bodyMap = new HashMap<String, Object>();
		List<Element> elementList = bodyElement.elements();
		for (Element element : elementList) {
			String elementName = element.getName();
			if (PacketDataElement.StringData.name.equals(elementName)) {
				Entry<String, String> stringData = parseStringData(element);
				bodyMap.put(stringData.getKey(), stringData.getValue());
			} else if (PacketDataElement.NumberData.name.equals(elementName)) {
				Entry<String, BigDecimal> numberData = parseNumberData(element);
				bodyMap.put(numberData.getKey(), numberData.getValue());
			} else if (PacketDataElement.DateData.name.equals(elementName)) {
				Entry<String, Date> dateData = parseDateData(element);
				bodyMap.put(dateData.getKey(), dateData.getValue());
			} else if (PacketDataElement.BooleanData.name.equals(elementName)) {
				Entry<String, Boolean> booleanData = parseBooleanData(element);
				bodyMap.put(booleanData.getKey(), booleanData.getValue());
			} else if (TableDataElement.name.equals(elementName)) {
				Entry<String, List<HashMap<String, Object>>> tableData = parseTableData(element);
				bodyMap.put(tableData.getKey(), tableData.getValue());
			} else {
				throw new FrameException("不可识别的数据[" + elementName + "]！");
			}
		}

		return bodyMap;
	}

	/**
	 * Missing or empty v gives a null date; any other text goes through DateUtils.stringToDate.
	 */
	private static Entry<String, Date> parseDateData(Element element)
			throws FrameException {
		String name = element
				.attributeValue(PacketDataElement.DateData.Attributes.name);
		String value = element
				.attributeValue(PacketDataElement.DateData.Attributes.value);
		Date dateValue;
		if (value == null || "".equals(value)) {
			dateValue = PacketDataElement.DateData.defaultValue;
		} else {
			dateValue = DateUtils.stringToDate(value);
		}
		return MapUtils.getEntry(name, dateValue);
	}

	/**
	 * Missing or empty v becomes zero; otherwise new BigDecimal parses the text, so 12.50 keeps
	 * its scale of two, and non-numeric text throws NumberFormatException, which is not wrapped.
	 */
	private static Entry<String, BigDecimal> parseNumberData(Element element) {
		String name = element
				.attributeValue(PacketDataElement.NumberData.Attributes.name);
		String value = element
				.attributeValue(PacketDataElement.NumberData.Attributes.value);
		BigDecimal bigDecimalValue;
		if (value == null || "".equals(value)) {
			bigDecimalValue = PacketDataElement.NumberData.defaultValue;
		} else {
			bigDecimalValue = new BigDecimal(value);
		}
		return MapUtils.getEntry(name, bigDecimalValue);
	}

	/**
	 * Missing and empty v both become the empty string, so the map never holds a null string
	 * value.
	 */
	private static Entry<String, String> parseStringData(Element element) {
		String name = element
				.attributeValue(PacketDataElement.StringData.Attributes.name);
		String value = element
				.attributeValue(PacketDataElement.StringData.Attributes.value);
		if (value == null || "".equals(value)) {
			value = PacketDataElement.StringData.defaultValue;
		}
		return MapUtils.getEntry(name, value);
	}

	/**
	 * Missing or empty v becomes false; otherwise Boolean.parseBoolean yields true only for true
	 * in any letter case, so yes or 1 read as false.
	 */
	private static Entry<String, Boolean> parseBooleanData(Element element) {
		String name = element
				.attributeValue(PacketDataElement.BooleanData.Attributes.name);
		String value = element
				.attributeValue(PacketDataElement.BooleanData.Attributes.value);
		Boolean booleanValue;
		if (value == null || "".equals(value)) {
			booleanValue = PacketDataElement.BooleanData.defaultValue;
		} else {
			booleanValue = Boolean.parseBoolean(value);
		}
		return MapUtils.getEntry(name, booleanValue);
	}

	/**
	 * Returns the table's n attribute paired with one map per r child, in document order; children
	 * of t other than r are ignored.
	 */
	private static Entry<String, List<HashMap<String, Object>>> parseTableData(
			Element tableElement) throws FrameException {
		List<HashMap<String, Object>> dataMapList = new ArrayList<HashMap<String, Object>>();
		String tableName = tableElement
				.attributeValue(TableDataElement.Attributes.name);
		List<Element> rowElementList = tableElement
				.elements(TableDataElement.Row.name);
		for (Element element : rowElementList) {
			HashMap<String, Object> rowMap = parseRow(element);
			dataMapList.add(rowMap);
		}
		return MapUtils.getEntry(tableName, dataMapList);

	}

	/**
	 * Parses one row like body, but only the four scalar kinds are allowed, so a nested t or any
	 * other tag aborts with FrameException.
	 */
	private static HashMap<String, Object> parseRow(Element rowElement)
			throws FrameException {
		HashMap<String, Object> rowDataMap = new HashMap<String, Object>();
		List<Element> dataElementList = rowElement.elements();
		for (Element element : dataElementList) {
			String elementName = element.getName();
			if (PacketDataElement.StringData.name.equals(elementName)) {
				Entry<String, String> stringData = parseStringData(element);
				rowDataMap.put(stringData.getKey(), stringData.getValue());
			} else if (PacketDataElement.NumberData.name.equals(elementName)) {
				Entry<String, BigDecimal> numberData = parseNumberData(element);
				rowDataMap.put(numberData.getKey(), numberData.getValue());
			} else if (PacketDataElement.DateData.name.equals(elementName)) {
				Entry<String, Date> dateData = parseDateData(element);
				rowDataMap.put(dateData.getKey(), dateData.getValue());
			} else if (PacketDataElement.BooleanData.name.equals(elementName)) {
				Entry<String, Boolean> booleanData = parseBooleanData(element);
				rowDataMap.put(booleanData.getKey(), booleanData.getValue());
			} else {
				throw new FrameException("不可识别的数据[" + elementName + "]！");
			}
		}
		return rowDataMap;
	}

	/**
	 * Always adds a head element, even for an empty map, then writes encrypt before state when
	 * their keys are present; the values are cast unchecked, so a value of another class fails
	 * with ClassCastException.
	 */
	private static void convertHeadMap(Document document,
			HashMap<String, Object> headMap) throws FrameException {
		Element rootElement = document.getRootElement();
		Element headElement = rootElement
				.addElement(PacketElement.Head.name);
		if (headMap.containsKey(PacketMapKey.head.encryptMap)) {
			convertEncryptMap(headElement,
					(HashMap<String, Object>) headMap
							.get(PacketMapKey.head.encryptMap));
		}
		if (headMap.containsKey(PacketMapKey.head.stateMap)) {
			convertStateMap(headElement,
					(HashMap<String, String>) headMap
							.get(PacketMapKey.head.stateMap));
		}
	}

	/**
	 * A null or empty map writes nothing; otherwise the state value key is required, and the
	 * description is added only when its key exists.
	 */
	private static void convertStateMap(Element headElement,
			HashMap<String, String> stateMap) throws FrameException {
		if (stateMap == null || stateMap.size() == 0) {
			return;
		}
		if (stateMap.containsKey(PacketMapKey.head.state.value)) {
			Element stateElement = headElement
					.addElement(PacketElement.Head.State.name);
			stateElement.addAttribute(
					PacketElement.Head.State.Attributes.value,
					stateMap.get(PacketMapKey.head.state.value));
			if (stateMap
					.containsKey(PacketMapKey.head.state.description)) {
				stateElement
						.addAttribute(
								PacketElement.Head.State.Attributes.description,
								stateMap.get(PacketMapKey.head.state.description));
			}
		} else {
			throw new FrameException("未找到状态码！");
		}
	}

	/**
	 * Once the map is non-empty, both name and version keys are required, name checked first;
	 * parameters follow only when the paraMap key is present.
	 */
	private static void convertEncryptMap(Element headElement,
			HashMap<String, Object> encryptMap) throws FrameException {
		if (encryptMap == null || encryptMap.size() == 0) {
			return;
		}
		if (encryptMap.containsKey(PacketMapKey.head.encrypt.name)) {
			if (encryptMap
					.containsKey(PacketMapKey.head.encrypt.version)) {
				Element encryptElement = headElement
						.addElement(PacketElement.Head.Encrypt.name);
				encryptElement.addAttribute(
						PacketElement.Head.Encrypt.Attributes.name,
						(String) encryptMap
								.get(PacketMapKey.head.encrypt.name));
				encryptElement
						.addAttribute(
								PacketElement.Head.Encrypt.Attributes.version,
								(String) encryptMap
										.get(PacketMapKey.head.encrypt.version));
				if (encryptMap
						.containsKey(PacketMapKey.head.encrypt.paraMap)) {
					convertEncryptParaMap(encryptElement,
							(HashMap<String, String>) encryptMap
									.get(PacketMapKey.head.encrypt.paraMap));
				}
			} else {
				throw new FrameException("未找到有效的加密算法版本！");
			}
		} else {
			throw new FrameException("未找到有效的加密算法名称！");
		}
	}

	/**
	 * Writes one p element per entry, in map iteration order.
	 */
	private static void convertEncryptParaMap(Element encryptElement,
			HashMap<String, String> paraMap) {
		for (Entry<String, String> entry : paraMap.entrySet()) {
			Element paraElement = encryptElement
					.addElement(ParaElement.name);
			paraElement.addAttribute(ParaElement.Attributes.name,
					entry.getKey());
			paraElement.addAttribute(ParaElement.Attributes.value,
					entry.getValue());
		}
	}

	/**
	 * Always adds a body element, then emits one element per entry, its kind chosen by
	 * getDataType; the default branch writes nothing for a type outside the five cases.
	 */
	private static void convertBodyMap(Document document,
			HashMap<String, Object> dataMap,
			PacketDataDescriptor dataDescriptor) throws FrameException {
		Element rootElement = document.getRootElement();
		Element bodyElement = rootElement
				.addElement(PacketElement.Body.name);
		for (Entry<String, Object> entry : dataMap.entrySet()) {
			String dataName = entry.getKey();
			Object dataValue = entry.getValue();

			PacketDataType dataType = getDataType(
					dataName, dataValue, dataDescriptor);
			switch (dataType) {
			case STRING:
				convertStringData(bodyElement, dataName, (String) dataValue);
				break;
			case NUMBER:
				convertNumberData(bodyElement, dataName, (Number) dataValue);
				break;
			case DATE:
				convertDateData(bodyElement, dataName, (Date) dataValue,
						dataDescriptor);
				break;
			case BOOLEAN:
				convertBooleanData(bodyElement, dataName, (Boolean) dataValue);
				break;
			case TABLE:
				convertTableData(bodyElement, dataName,
						(List<HashMap<String, Object>>) dataValue,
						dataDescriptor);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Writes the t element with its name before checking rows, so a null or empty list still
	 * yields an empty named table.
	 */
	private static void convertTableData(Element bodyElement,
			String tableName, List<HashMap<String, Object>> rowMapList,
			PacketDataDescriptor dataDescriptor) throws FrameException {
		Element tableElement = bodyElement
				.addElement(TableDataElement.name);
		tableElement.addAttribute(TableDataElement.Attributes.name, tableName);
		if (rowMapList == null) {
			return;
		}
		for (HashMap<String, Object> rowMap : rowMapList) {
			Element rowElement = tableElement.addElement(TableDataElement.Row.name);
			convertTableRowData(rowElement, rowMap, tableName, dataDescriptor);
		}
	}

	/**
	 * Writes each row entry as a scalar element; a null value whose descriptor type is TABLE
	 * reaches the default branch and aborts, since tables cannot nest.
	 */
	private static void convertTableRowData(Element rowElement,
			HashMap<String, Object> rowMap, String tableName,
			PacketDataDescriptor dataDescriptor) throws FrameException {
		for (Entry<String, Object> entry : rowMap.entrySet()) {
			String dataName = entry.getKey();
			Object dataValue = entry.getValue();

			PacketDataType dataType = getTableDataType(tableName,
					dataName, dataValue, dataDescriptor);
			switch (dataType) {
			case STRING:
				convertStringData(rowElement, dataName, (String) dataValue);
				break;
			case NUMBER:
				convertNumberData(rowElement, dataName, (Number) dataValue);
				break;
			case DATE:
				convertTableDateData(rowElement, dataName, (Date) dataValue,
						tableName, dataDescriptor);
				break;
			case BOOLEAN:
				convertBooleanData(rowElement, dataName, (Boolean) dataValue);
				break;
			default:
				throw new FrameException("不支持的数据类型[" + dataType + "]!");
			}
		}
	}

	/**
	 * Works like convertDateData but looks the format up per table column; a null date writes an
	 * empty v, which parseDateData reads back as null.
	 */
	private static void convertTableDateData(Element rowElement,
			String dataName, Date dataValue, String tableName,
			PacketDataDescriptor dataDescriptor) throws FrameException {
		String value = "";
		String defaultFormat = "yyyyMMdd";
		if (dataValue != null) {
			String format = defaultFormat;
			if (dataDescriptor.containsTableData(tableName,
					dataName)) {
				String customFormat = dataDescriptor
						.getTableDataFormat(tableName, dataName);
				if (customFormat != null && !"".equals(customFormat)) {
					format = customFormat;
				}
			}
			value = DateUtils.FormatDate(dataValue, format);
		}
		Element dataElement = rowElement
				.addElement(PacketDataElement.DateData.name);
		dataElement.addAttribute(PacketDataElement.DateData.Attributes.name,
				dataName);
		dataElement.addAttribute(PacketDataElement.DateData.Attributes.value,
				value);
	}

	/**
	 * Resolves a column's kind: a non-null value's class decides and a List is refused; a null
	 * value uses the descriptor's type for that column, or STRING when none is given.
	 */
	private static PacketDataType getTableDataType(String tableName,
			String dataName, Object dataValue,
			PacketDataDescriptor dataDescriptor) throws FrameException {
		PacketDataType defaultType = PacketDataType.STRING;

		if (dataValue != null) {
			// a non-null value determines its own type
			PacketDataType dataType = getDataTypeByValue(dataValue);
			if (dataType == null) {
				throw new FrameException("数据[" + tableName + "][" + dataName
						+ "]类型无法识别！");
			}
			if (dataType == PacketDataType.TABLE) {
				throw new FrameException("表数据[" + tableName + "]中不能再嵌套表数据["
						+ dataName + "]！");
			}
			return dataType;
		} else {
			// a null value takes its type from the descriptor
			PacketDataType dataType;
			if (dataDescriptor.containsTableData(tableName,
					dataName)) {
				dataType = dataDescriptor.getTableDataType(tableName,
						dataName);
				if (dataType == null) {
					dataType = defaultType;
				}
			} else {
				dataType = defaultType;
			}
			return dataType;
		}
	}

	/**
	 * Works like getTableDataType for top-level entries, except that a List is allowed and becomes
	 * a table. For example, a null value with no descriptor entry is written as an s element with
	 * empty v and parses back as the empty string, not null.
	 */
	private static PacketDataType getDataType(String dataName,
			Object dataValue, PacketDataDescriptor dataDescriptor)
			throws FrameException {
		PacketDataType defaultType = PacketDataType.STRING;

		if (dataValue != null) {
			PacketDataType dataType = getDataTypeByValue(dataValue);
			if (dataType == null) {
				throw new FrameException("数据[" + dataName + "]类型无法识别！");
			}
			return dataType;
		} else {
			PacketDataType dataType;
			if (dataDescriptor.containsData(dataName)) {
				dataType = dataDescriptor.getDataType(dataName);
				if (dataType == null) {
					dataType = defaultType;
				}
			} else {
				dataType = defaultType;
			}
			return dataType;
		}
	}

	/**
	 * Maps a value's class to a packet kind, checked in order; any Number subclass is NUMBER and
	 * any List is TABLE, while other classes return null so callers can report them.
	 */
	private static PacketDataType getDataTypeByValue(Object dataValue) {
		if (dataValue instanceof String) {
			return PacketDataType.STRING;
		} else if (dataValue instanceof Number) {
			return PacketDataType.NUMBER;
		} else if (dataValue instanceof Date) {
			return PacketDataType.DATE;
		} else if (dataValue instanceof Boolean) {
			return PacketDataType.BOOLEAN;
		} else if (dataValue instanceof List) {
			return PacketDataType.TABLE;
		} else {
			return null;
		}
	}

	/**
	 * Writes true or false through toString, or an empty v for null, which parseBooleanData reads
	 * back as false.
	 */
	private static void convertBooleanData(Element bodyElement,
			String dataName, Boolean dataValue) {
		String value = "";
		if (dataValue != null) {
			value = dataValue.toString();
		}
		Element dataElement = bodyElement
				.addElement(PacketDataElement.BooleanData.name);
		dataElement.addAttribute(PacketDataElement.BooleanData.Attributes.name,
				dataName);
		dataElement.addAttribute(
				PacketDataElement.BooleanData.Attributes.value, value);
	}

	/**
	 * Formats a non-null date with the descriptor's single-data format when one is set and
	 * non-empty, else with yyyyMMdd, the eight-digit form the sample in main uses; null writes an
	 * empty v.
	 */
	private static void convertDateData(Element element, String dataName,
			Date dataValue, PacketDataDescriptor dataDescriptor)
			throws FrameException {
		String value = "";
		String defaultFormat = "yyyyMMdd";
		if (dataValue != null) {
			String format = defaultFormat;
			if (dataDescriptor.containsSingleData(dataName)) {
				String customFormat = dataDescriptor
						.getSingleDataFormat(dataName);
				if (customFormat != null && !"".equals(customFormat)) {
					format = customFormat;
				}
			}
			value = DateUtils.FormatDate(dataValue, format);
		}
		Element dataElement = element
				.addElement(PacketDataElement.DateData.name);
		dataElement.addAttribute(PacketDataElement.DateData.Attributes.name,
				dataName);
		dataElement.addAttribute(PacketDataElement.DateData.Attributes.value,
				value);
	}

	/**
	 * Uses Number.toString, so a BigDecimal keeps its scale and may print in exponent form such as
	 * 1E+3, which parseNumberData reads back with new BigDecimal; null writes an empty v that
	 * parses back as zero.
	 */
	private static void convertNumberData(Element bodyElement,
			String dataName, Number dataValue) {
		String value = "";
		if (dataValue != null) {
			value = dataValue.toString();
		}
		Element dataElement = bodyElement
				.addElement(PacketDataElement.NumberData.name);
		dataElement.addAttribute(PacketDataElement.NumberData.Attributes.name,
				dataName);
		dataElement.addAttribute(PacketDataElement.NumberData.Attributes.value,
				value);
	}

	/**
	 * A null value is written as an empty v, which parseStringData reads back as the empty string.
	 */
	private static void convertStringData(Element bodyElement,
			String dataName, String dataValue) {
		Element dataElement = bodyElement
				.addElement(PacketDataElement.StringData.name);
		dataElement.addAttribute(PacketDataElement.StringData.Attributes.name,
				dataName);
		dataElement.addAttribute(PacketDataElement.StringData.Attributes.value,
				dataValue == null ? "" : dataValue);
	}

}
