/*
 * Tests for PacketUtil, which turns XML packets into nested HashMaps and back. The round-trip test
 * parses PACKET, checks the typed values in head and body, then writes the maps back as XML. A
 * PacketDataDescriptor supplies date formats and the types of null entries for that step. The
 * output is then parsed again and compared with the first result. Further tests capture what
 * PacketUtil.main prints and check the exact messages for unreadable packets and maps that cannot
 * be written.
 */
package com.qualara.common.util.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qualara.common.exception.FrameException;
import com.qualara.common.util.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

@SuppressWarnings("unchecked")
public class PacketUtilTest {

	/**
	 * The tag sets the value type: s for string, n for number, b for boolean, d for date, and t
	 * for a table of r rows. An empty n and an empty d are included to test the empty cases.
	 */
	private static final String PACKET = "<packet t='response' v='2.0'>"
			+ "<head><encrypt n='AES' v='1'><p n='key' v='k1'/></encrypt><state v='0' d='成功'/></head>"
			+ "<body><s n='name' v='张三'/><n n='amount' v='12.50'/><n n='zero' v=''/><b n='ok' v='true'/>"
			+ "<d n='day' v='2012-07-19 10:20:30'/><d n='none' v=''/>"
			+ "<t n='rows'><r><s n='who' v='a'/><d n='born' v='19800101'/><n n='age' v='3'/></r><r><s n='who' v='b'/></r></t>"
			+ "</body></packet>";

	@Test
	public void convertsPacketBothWays() throws FrameException {
		// Root attributes t and v land under PacketMapKey.type and PacketMapKey.version, and head
		// and body become nested maps.
		HashMap<String, Object> packet = PacketUtil.convertPacketToHashMap(PACKET);
		assertEquals("response", packet.get(PacketMapKey.type));
		assertEquals("2.0", packet.get(PacketMapKey.version));
		HashMap<String, Object> head = (HashMap<String, Object>) packet.get(PacketMapKey.head.name);
		Map<String, Object> encrypt = (Map<String, Object>) head.get(PacketMapKey.head.encryptMap);
		assertEquals("AES", encrypt.get(PacketMapKey.head.encrypt.name));
		assertEquals("k1", ((Map<String, String>) encrypt.get(PacketMapKey.head.encrypt.paraMap)).get("key"));
		assertEquals("成功", ((Map<String, String>) head.get(PacketMapKey.head.stateMap)).get("description"));

		HashMap<String, Object> body = (HashMap<String, Object>) packet.get(PacketMapKey.body.name);
		assertEquals("张三", body.get("name"));
		assertEquals(new BigDecimal("12.50"), body.get("amount"));
		// An empty number reads as BigDecimal.ZERO, while an empty date reads as null.
		assertEquals(BigDecimal.ZERO, body.get("zero"));
		assertEquals(Boolean.TRUE, body.get("ok"));
		// Dates are accepted both with separators and in compact form, as with 19800101 below.
		assertEquals(DateUtils.stringToDate("20120719102030"), body.get("day"));
		assertNull(body.get("none"));
		List<HashMap<String, Object>> rows = (List<HashMap<String, Object>>) body.get("rows");
		assertEquals(2, rows.size());
		assertEquals(DateUtils.stringToDate("1980-01-01"), rows.get(0).get("born"));

		// Writing needs the descriptor: a date format per entry and a type for entries whose value
		// is null, since a null carries no type; "none" gets a type but no format.
		PacketDataDescriptor descriptor = new PacketDataDescriptor();
		descriptor.putSingleDataDesc("day", PacketDataType.DATE, "yyyy-MM-dd HH:mm:ss");
		descriptor.putSingleDataDesc("none", PacketDataType.DATE);
		descriptor.putTableDataDesc("rows", "born", PacketDataType.DATE, "yyyy-MM-dd");
		// The second row's age becomes null, so the descriptor's NUMBER type decides its tag, and
		// it is written as an n with an empty v.
		rows.get(1).put("age", null);
		descriptor.putTableDataDesc("rows", "age", PacketDataType.NUMBER);
		String xml = PacketUtil.convertHashMapToPacket(PacketVersion.$2_0, PacketType.RESPONSE, head, body, descriptor);
		assertTrue(xml, xml.contains("<d n=\"day\" v=\"2012-07-19 10:20:30\"/>"));
		assertTrue(xml, xml.contains("<d n=\"born\" v=\"1980-01-01\"/>"));
		assertTrue(xml, xml.contains("<d n=\"none\" v=\"\"/>"));
		assertTrue(xml, xml.contains("<n n=\"age\" v=\"\"/>"));

		HashMap<String, Object> again = PacketUtil.convertPacketToHashMap(xml);
		// rows is the same list held inside packet, so this edit also updates the expected map: an
		// empty number reads back as ZERO, not null.
		rows.get(1).put("age", BigDecimal.ZERO);
		assertEquals(packet, again);
	}

	@Test
	public void mainPrintsSamplePacketBothWays() throws FrameException {
		// main prints to System.out, so output is captured and the original stream restored in
		// finally, even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			PacketUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString(StandardCharsets.UTF_8);
		assertTrue(text, text.contains("<d n=\"登录日期\" v=\"20120719\"/>"));
		assertTrue(text, text.contains("<d n=\"出生日期\" v=\"19810321\"/>"));
	}

	@Test
	public void rejectsUnreadablePackets() throws FrameException {
		// An empty string yields an empty map; truncated XML, a wrong root element, an unknown tag
		// or a date with slashes each throw.
		assertTrue(PacketUtil.convertPacketToHashMap("").isEmpty());
		assertThrows(FrameException.class, () -> PacketUtil.convertPacketToHashMap("<packet><head>"));
		assertEquals("报文的根元素不合法！",
				assertThrows(FrameException.class, () -> PacketUtil.convertPacketToHashMap("<p/>")).getMessage());
		assertEquals("不可识别的数据[x]！", assertThrows(FrameException.class,
				() -> PacketUtil.convertPacketToHashMap("<packet><head/><body><x/></body></packet>")).getMessage());
		assertEquals("日期[2012/07/19]格式不合法！", assertThrows(FrameException.class,
				() -> PacketUtil.convertPacketToHashMap("<packet><head/><body><d n='d' v='2012/07/19'/></body></packet>"))
				.getMessage());
	}

	@Test
	public void rejectsUnconvertibleMaps() throws FrameException {
		HashMap<String, Object> head = new HashMap<>();
		// The state map has no code entry, so writing the head fails with the expected message.
		head.put(PacketMapKey.head.stateMap, new HashMap<>(Map.of("description", "no value")));
		assertEquals("未找到状态码！", assertThrows(FrameException.class,
				() -> PacketUtil.convertHashMapToPacket(PacketVersion.$1_0, PacketType.REQUEST, head, new HashMap<>()))
				.getMessage());

		HashMap<String, Object> body = new HashMap<>();
		// A plain Object has no packet type and cannot be written; a row holding a nested list is
		// rejected as well.
		body.put("when", new Object());
		assertThrows(FrameException.class, () -> PacketUtil.convertHashMapToPacket("1.0", "request", body));
		HashMap<String, Object> row = new HashMap<>();
		row.put("inner", List.of());
		body.put("when", List.of(row));
		assertThrows(FrameException.class, () -> PacketUtil.convertHashMapToPacket("1.0", "request", body));
		// TABLE cannot describe a single entry.
		assertThrows(FrameException.class, () -> new PacketDataDescriptor().putSingleDataDesc("t", PacketDataType.TABLE));
	}
}
