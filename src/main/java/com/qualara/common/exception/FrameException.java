package com.qualara.common.exception;

/**
 * 框架异常（业务及数据访问错误）
 */
public class FrameException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * 描述:以错误信息创建异常
	 * 
	 * @param message 错误信息
	 */
	public FrameException(String message) {
		super(message);
	}

	/**
	 * 描述:以原始异常创建异常
	 * 
	 * @param cause 原始异常
	 */
	public FrameException(Throwable cause) {
		// The message becomes the cause's toString(), and the cause stays attached.
		super(cause);
	}
}
