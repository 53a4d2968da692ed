/*
 * Carries the width, height, bit depth, color type, compression, filter and interlace values of a
 * PNG image, along with a palette of PaletteEntry colors, as public fields that the getters and
 * setters simply read and write.
 */
package com.weldera.union.fido.bean.authenticator;

import java.util.List;

public class DisplayPNGCharacteristicsDescriptor {
	public long width;
	public long height;
	public short bitDepth;
	public short colorType;
	public short compression;
	public short filter;
	public short interlace;
	/**
	 * setPlte stores the list reference as given and getPlte returns that same reference, so
	 * changes to the list through either holder are visible to the other.
	 */
	public List<PaletteEntry> plte;

	public short getBitDepth() {
		return bitDepth;
	}

	public short getColorType() {
		return colorType;
	}

	public short getCompression() {
		return compression;
	}

	public short getFilter() {
		return filter;
	}

	public long getHeight() {
		return height;
	}

	public short getInterlace() {
		return interlace;
	}

	public List<PaletteEntry> getPlte() {
		return plte;
	}

	public long getWidth() {
		return width;
	}

	public void setBitDepth(short bitDepth) {
		this.bitDepth = bitDepth;
	}

	public void setColorType(short colorType) {
		this.colorType = colorType;
	}

	public void setCompression(short compression) {
		this.compression = compression;
	}

	public void setFilter(short filter) {
		this.filter = filter;
	}

	public void setHeight(long height) {
		this.height = height;
	}

	public void setInterlace(short interlace) {
		this.interlace = interlace;
	}

	public void setPlte(List<PaletteEntry> plte) {
		this.plte = plte;
	}

	public void setWidth(long width) {
		this.width = width;
	}

}
