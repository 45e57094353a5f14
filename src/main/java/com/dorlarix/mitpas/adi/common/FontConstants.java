/*
 * Shared AWT fonts in the logical SansSerif family, plain and bold at 12, 14, 20 and 24 points,
 * created once at class load so components can reuse the same Font instances.
 */
package com.dorlarix.mitpas.adi.common;

import java.awt.Font;

public class FontConstants {

	public static final Font SANS_SERIF_PLAIN_12PT = new Font("SansSerif", Font.PLAIN, 12);
	public static final Font SANS_SERIF_PLAIN_14PT = new Font("SansSerif", Font.PLAIN, 14);
	public static final Font SANS_SERIF_PLAIN_20PT = new Font("SansSerif", Font.PLAIN, 20);
	public static final Font SANS_SERIF_PLAIN_24PT = new Font("SansSerif", Font.PLAIN, 24);

	public static final Font SANS_SERIF_BOLD_12PT = new Font("SansSerif", Font.BOLD, 12);
	public static final Font SANS_SERIF_BOLD_14PT = new Font("SansSerif", Font.BOLD, 14);
	public static final Font SANS_SERIF_BOLD_20PT = new Font("SansSerif", Font.BOLD, 20);
	public static final Font SANS_SERIF_BOLD_24PT = new Font("SansSerif", Font.BOLD, 24);
}
