/*
 * Holds one card-front result: a flag, a score, the card image bytes with their width and height,
 * and a face image with its own width and height, all set once by the constructor and read through
 * getters. Its nested comparator orders these results by score.
 */
package com.weldera.api.ocr.sdkuse.sdk;

import java.io.Serializable;
import java.util.Comparator;

import unnamed.Keep2;

@Keep2
public class ITOCardFrontData implements Serializable {
	
	@Keep2
	public static class DataComparator implements Comparator<ITOCardFrontData> {

		@Override
		public int compare(ITOCardFrontData arg0, ITOCardFrontData arg1) {
			// Scores within 0.001 of each other compare equal, otherwise the sign decides; for
			// example 0.5 against 0.5008 gives 0, and 0.3 against 0.5 gives -1, so sorting puts
			// lower scores first.
			float temp = arg0.getScore() - arg1.getScore();
			if (Math.abs(temp) <= 0.001)
				return 0;
			return (temp < 0) ? -1 : 1;
		}
	}

	public int cardFlag;
	public float score;
	public byte[] cardImgData;
	public int cardWidth;
	public int cardHeight;
	public byte[] faceImgDara;
	public int faceWidth;
	public int faceHeight;

	public ITOCardFrontData(int cardFlag, float score, byte[] cardImgData, int cardWidth, int cardHeight, 
			byte[] faceImgDara, int faceWidth, int faceHeight) {
		super();
		this.cardFlag = cardFlag;
		this.score = score;
		this.cardImgData = cardImgData;
		this.cardWidth = cardWidth;
		this.cardHeight = cardHeight;
		this.faceImgDara = faceImgDara;
		this.faceWidth = faceWidth;
		this.faceHeight = faceHeight;
	}

	public int getCardFlag() {
		return cardFlag;
	}

	public int getCardHeight() {
		return cardHeight;
	}

	public byte[] getCardImgData() {
		return cardImgData;
	}

	public int getCardWidth() {
		return cardWidth;
	}

	public int getFaceHeight() {
		return faceHeight;
	}

	public byte[] getFaceImgDara() {
		return faceImgDara;
	}

	public int getFaceWidth() {
		return faceWidth;
	}

	public float getScore() {
		return score;
	}

	
}
