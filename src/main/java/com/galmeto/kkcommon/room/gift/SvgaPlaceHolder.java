package com.galmeto.kkcommon.room.gift;

/**
 * A picture put into an SVGA animation's slot: its URL (value), the size to load it at, and the
 * corner radius in dp (0 for square corners).
 */
public class SvgaPlaceHolder {
	public String value;
	public int width;
	public int height;
	public int radius;
}
