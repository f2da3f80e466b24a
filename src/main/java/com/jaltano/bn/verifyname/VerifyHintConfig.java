package com.jaltano.bn.verifyname;

import android.content.Context;

/**
 * 提示弹框配置
 */
public final class VerifyHintConfig {

	/** The context. */
	private Context context;

	/** The title. */
	private CharSequence title;

	/** The confirm text. */
	private String confirmText;

	/** The detail. */
	private String detail;

	/** The exit text. */
	private String exitText;

	/**
	 * Instantiates a new verify hint config.
	 *
	 * @param context the context
	 */
	public VerifyHintConfig(Context context) {
		// Only the context is stored; the text fields start as null.
		this.context = context;
	}
}
