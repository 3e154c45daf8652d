/*
 * Holds shared Font constants created once when the class loads: mostly plain or bold Arial at
 * sizes from 10 to 32 points, plus a typewriter face and two monospaced faces. The class is
 * abstract and has no instance members, so callers only read the static fields.
 */
package view;

import java.awt.Font;

/**
 * Pretty much just a place to keep all fonts; a place to 'see' them numerically
 */
public abstract class Fonts {
	public static final Font F_ARIAL_10 = new Font("Arial",
			Font.PLAIN, 10);

	public static final Font F_ARIAL_12 = new Font("Arial",
			Font.PLAIN, 12);
	public static final Font F_ARIAL_12I = new Font("Arial",
			Font.ITALIC, 12);
	public static final Font F_ARIAL_12B = new Font("Arial",
			Font.BOLD, 12);

	public static final Font F_ARIAL_14 = new Font("Arial",
			Font.PLAIN, 14);
	public static final Font F_ARIAL_14B = new Font("Arial",
			Font.BOLD, 14);

	public static final Font F_ARIAL_16 = new Font("Arial",
			Font.PLAIN, 16);
	public static final Font F_ARIAL_16B = new Font("Arial",
			Font.BOLD, 16);

	public static final Font F_ARIAL_18 = new Font("Arial",
			Font.PLAIN, 18);
	public static final Font F_ARIAL_18B = new Font("Arial",
			Font.BOLD, 18);

	public static final Font F_ARIAL_20 = new Font("Arial",
			Font.PLAIN, 20);
	public static final Font F_ARIAL_20B = new Font("Arial",
			Font.BOLD, 20);

	public static final Font F_ARIAL_22 = new Font("Arial",
			Font.PLAIN, 22);

	public static final Font F_ARIAL_24 = new Font("Arial",
			Font.PLAIN, 24);
	public static final Font F_ARIAL_24B = new Font("Arial",
			Font.BOLD, 24);

	public static final Font F_ARIAL_26 = new Font("Arial",
			Font.PLAIN, 26);

	public static final Font F_ARIAL_28 = new Font("Arial",
			Font.PLAIN, 28);
	public static final Font F_ARIAL_28B = new Font("Arial",
			Font.BOLD, 28);

	public static final Font F_ARIAL_32 = new Font("Arial",
			Font.PLAIN, 32);

	/**
	 * When a named family like this one is not installed, the Font constructor falls back to a
	 * default face, so text may render differently from machine to machine.
	 */
	public static final Font TYPE16 = new Font("Lucida Sans Typewriter",
			Font.PLAIN, 16);
	/**
	 * Font.MONOSPACED is a logical name that each Java platform maps to some installed fixed-width
	 * font.
	 */
	public static final Font Mono12 = new Font(Font.MONOSPACED,
			Font.PLAIN, 12);
	public static final Font Mono20 = new Font(Font.MONOSPACED,
			Font.PLAIN, 20);
}
