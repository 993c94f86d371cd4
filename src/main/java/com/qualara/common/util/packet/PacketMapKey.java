/*
 * String constants naming packet map keys: top-level type and version, a head holding state and
 * encrypt maps, and a body, with nested classes mirroring that nesting.
 */
package com.qualara.common.util.packet;

public class PacketMapKey {
	
	public static final String type = "type";
	public static final String version = "version";
	
	public class head{
		public static final String name = "head";
		public static final String stateMap = "stateMap";
		public static final String encryptMap = "encryptMap";
		public class state{
			public static final String value = "value";
			public static final String description = "description";
		}
		public class encrypt{
			public static final String name = "name";
			public static final String version = "version";
			public static final String paraMap = "paraMap";
		}
	}
	
	public class body{
		public static final String name = "body";
	}

}
