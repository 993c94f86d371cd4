/*
 * Wraps a binary large object as SQLData, either around a java.sql.Blob from elsewhere or around a
 * JavaBlob built from a file, a byte array or a caller's stream. JavaBlob reads its data once,
 * front to back, through one InputStream: getBytes skips forward and keeps track of how far it has
 * gone, and free closes the streams it opened itself. A null source in any Blob constructor gives
 * a null-valued wrapper instead of an exception, while the static getBlob factories pass nulls on
 * and fail.
 */
package com.qualara.common.db.data;

import com.qualara.common.exception.FrameException;
import com.qualara.common.util.ArrayUtils;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class Blob extends SQLData {

	public static final DataType SQL_DATA_TYPE = DataType.BLOB;

	public static final int JAVA_SQL_TYPE = java.sql.Types.BLOB;

	/**
	 * Shared null instance returned by nullData and by SQLData.nullValue.
	 */
	public static final Blob NULL_DATA = new Blob((java.sql.Blob) null);

	private java.sql.Blob value;

	public Blob(java.sql.Blob value) {
		this.value = value;
		if (value == null) {
			this.isNull = true;
		} else {
			this.isNull = false;
		}

	}

	/**
	 * 
	 * 描述:封装文件（大字段数据）
	 * 
	 * @param file
	 * @throws FrameException
	 */
	public Blob(File file) throws FrameException {
		// Checked here because the JavaBlob constructors throw FrameException on null, so a null
		// file becomes a null wrapper instead.
		if (file == null) {
			this.value = null;
			this.isNull = true;
		} else {
			// The FileInputStream is opened now, so a missing file fails in this constructor as a
			// FrameException.
			this.value = new JavaBlob(file);
			this.isNull = false;
		}

	}

	/**
	 * 
	 * 描述:封装字节数组（大字段数据）
	 * 
	 * @param bytes
	 * @throws FrameException
	 */
	public Blob(byte[] bytes) throws FrameException {
		if (bytes == null) {
			this.value = null;
			this.isNull = true;
		} else {
			// JavaBlob rejects arrays over 1 MiB (1048576 bytes) with a FrameException.
			this.value = new JavaBlob(bytes);
			this.isNull = false;
		}

	}

	/**
	 * 
	 * 描述:封装文件流（大字段数据）
	 * 
	 * @param inputStream
	 * @throws FrameException
	 */
	public Blob(InputStream inputStream, long length) throws FrameException {
		if (inputStream == null) {
			this.value = null;
			this.isNull = true;
		} else {
			// The length is taken as given and is not checked against the stream.
			this.value = new JavaBlob(inputStream, length);
			this.isNull = false;
		}
	}

	@Override
	public java.sql.Blob value() {
		return this.value;
	}

	@Override
	public DataType dataType() {
		return SQL_DATA_TYPE;
	}

	@Override
	public int javaSqlType() {
		return JAVA_SQL_TYPE;
	}

	/**
	 * 
	 * 描述:封装文件（大字段数据）
	 * 
	 * @param file
	 * @throws FrameException
	 */
	public static java.sql.Blob getBlob(File file) throws FrameException {
		// Unlike the constructors, a null argument here throws FrameException.
		return new JavaBlob(file);
	}

	/**
	 * 
	 * 描述:封装字节数组（大字段数据）
	 * 
	 * @param bytes
	 * @throws FrameException
	 */
	public static java.sql.Blob getBlob(byte[] bytes) throws FrameException {
		return new JavaBlob(bytes);
	}

	/**
	 * 
	 * 描述:封装文件流（大字段数据）
	 * 
	 * @param inputStream
	 * @throws FrameException
	 */
	public static java.sql.Blob getBlob(InputStream inputStream, long length)
			throws FrameException {
		return new JavaBlob(inputStream, length);
	}

	/**
	 * 
	 * 描述: 获得封装空对象
	 * 
	 * @return Blob
	 */
	@Override
	public Blob nullData() {
		return NULL_DATA;
	}

	/**
	 * @描述: Blob的实现类
	 */
	public static class JavaBlob implements java.sql.Blob {

		/**
		 * Records the source so free knows whether this object opened the stream.
		 */
		private static enum BlobType {
			/**
			 * 文件类型
			 */
			FILE,

			/**
			 * 二进制数组类型
			 */
			BYTES,

			/**
			 * 二进制流类型
			 */
			INPUTSTREAM,

		}

		/**
		 * 文件数据类型
		 */
		private BlobType blobType;

		/**
		 * 字节数组最大长度
		 */
		private final int maxByteLen = 1024 * 1024;

		/**
		 * 是否已释放
		 */
		private boolean hasFree = false;

		/**
		 * 数据对应的二进制流
		 */
		private InputStream inputStream;

		/**
		 * 已从二进制流读取（含跳过）的字节数
		 */
		private long position = 0;

		/**
		 * 数据二进制流大小
		 */
		private final long length;

		/**
		 * 
		 * 描述:封装文件
		 * 
		 * @param file
		 * @throws FrameException
		 */
		private JavaBlob(File file) throws FrameException {
			if (file == null) {
				throw new FrameException("传入参数为空！");
			}
			try {
				this.inputStream = new FileInputStream(file);
				// The length is the file size at construction and stays fixed if the file changes
				// later.
				this.length = file.length();
				this.blobType = BlobType.FILE;
			} catch (FileNotFoundException e) {
				throw new FrameException(e);
			}
		}

		/**
		 * 
		 * 描述:封装字节数组
		 * 
		 * @param bytes
		 * @throws FrameException
		 */
		private JavaBlob(byte[] bytes) throws FrameException {
			if (bytes == null) {
				throw new FrameException("传入参数为空！");
			}
			if (bytes.length > maxByteLen) {
				throw new FrameException("传入的字节数组过长（系统最大支持"
						+ maxByteLen + "），请使用流方式操作！");
			}
			this.inputStream = new ByteArrayInputStream(bytes);
			this.length = bytes.length;
			this.blobType = BlobType.BYTES;
		}

		/**
		 * 
		 * 描述:封装文件流
		 * 
		 * @param inputStream
		 * @throws FrameException
		 */
		private JavaBlob(InputStream inputStream, long length)
				throws FrameException {
			if (inputStream == null) {
				throw new FrameException("传入参数为空！");
			}
			// The caller's stream is kept as it is and stays owned by the caller: free does not
			// close it.
			this.inputStream = inputStream;
			this.length = length;
			this.blobType = BlobType.INPUTSTREAM;
		}

		public boolean hasFree() {
			return this.hasFree;
		}

		@Override
		public void free() throws SQLException {
			// 已经释放资源
			if (this.hasFree) {
				return;
			}

			try {
				// The flag is set before closing, so a failed close still counts as freed and a
				// second call returns without trying again.
				this.hasFree = true;
				if (this.blobType != BlobType.INPUTSTREAM) {
					this.inputStream.close();
				}
			} catch (IOException e) {
				throw new SQLException(e);
			}
		}

		/**
		 * 
		 * 描述:释放资源（释放文件）
		 */
		@Override
		protected void finalize() throws FrameException {
			try {
				this.free();
			} catch (SQLException e) {
				throw new FrameException(e);
			}
		}

		@Override
		public InputStream getBinaryStream() throws SQLException {
			// Returns the same stream that getBytes reads from, not a new one.
			return this.inputStream;
		}

		@Override
		public InputStream getBinaryStream(long pos, long length)
				throws SQLException {
			throw new SQLFeatureNotSupportedException("不支持的方法！");
		}

		@Override
		public byte[] getBytes(long pos, int length) throws SQLException {
			// Positions are 1-based, as in java.sql.Blob, and reading only moves forward: with 4
			// bytes already consumed, pos must be at least 5.
			if (pos < 1) {
				throw new SQLException("pos参数必须大于或等于1！");
			}
			if (length < 1) {
				throw new SQLException("length参数必须大于或等于1！");
			}
			if (pos - 1 < this.position) {
				throw new SQLException("pos参数必须大于已读取的长度" + this.position + "（流只能向后读取）！");
			}
			try {
				// Example: with position 0, getBytes(5, 3) skips 4 bytes, reads up to 3 and sets
				// position to 4 + 3 = 7, so any later call with pos below 8 is rejected.
				this.inputStream.skipNBytes(pos - 1 - this.position);
				byte[] bytes = new byte[length];
				// readNBytes blocks until it has length bytes or the stream ends, so len is
				// smaller than length only at the end of the data.
				int len = this.inputStream.readNBytes(bytes, 0, length);
				this.position = pos - 1 + len;
				if (len == 0) {
					return new byte[0];
				}
				// Cuts the buffer down to the len bytes actually read.
				return ArrayUtils.subArray(bytes, 0, len);
			} catch (EOFException e) {
				// pos超出数据末尾
				this.position = pos - 1;
				// The skip ran past the end of the data, so no bytes are returned.
				return new byte[0];
			} catch (IOException e) {
				throw new SQLException(e);
			} catch (FrameException e) {
				throw new SQLException(e);
			}
		}

		@Override
		public long length() throws SQLException {
			// The length given at construction, not the number of bytes still unread.
			return this.length;
		}

		@Override
		public long position(byte[] pattern, long start) throws SQLException {
			throw new SQLFeatureNotSupportedException("不支持的方法！");
		}

		@Override
		public long position(java.sql.Blob pattern, long start)
				throws SQLException {
			throw new SQLFeatureNotSupportedException("不支持的方法！");
		}

		@Override
		public OutputStream setBinaryStream(long pos) throws SQLException {
			throw new SQLFeatureNotSupportedException("不支持的方法！");
		}

		@Override
		public int setBytes(long pos, byte[] bytes) throws SQLException {
			throw new SQLFeatureNotSupportedException("不支持的方法！");
		}

		@Override
		public int setBytes(long pos, byte[] bytes, int offset, int len)
				throws SQLException {
			throw new SQLFeatureNotSupportedException("不支持的方法！");
		}

		@Override
		public void truncate(long len) throws SQLException {
			throw new SQLFeatureNotSupportedException("不支持的方法！");
		}

	}

	@Override
	public Object value(boolean isExactNum) {
		// The exactness flag has no effect for binary data.
		return value();
	}

}
