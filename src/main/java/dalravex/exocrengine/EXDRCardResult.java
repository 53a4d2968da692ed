/*
 * Holds one driving licence recognition result: nine text fields, a rectangle for each field and
 * for the face, and the card, preview and face bitmaps. Results come from one of three static
 * decode methods: a byte stream of type-tagged GBK fields, a JSON string parsed through CardInfo,
 * or an already parsed CardInfo. Only the last two fill the rectangles. SetBitmap crops the face
 * using rtFace, so rtFace must be set by setRects or a decode before it is called. Only the nine
 * strings travel through a Parcel; bitmaps, rectangles, colour type and view type are dropped.
 */
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

/**
 * Fields are public and the decode methods assign them directly, so any subset of them may be left
 * null.
 */
public final class EXDRCardResult implements Parcelable{
	public Bitmap faceImg; //人脸图像
	public Bitmap kernelImg; //头像内核图像
	public Bitmap stdCardIm;  //标准图像（针对识别应用）
	public Bitmap previewImg; //预览图像（针对预览应用）
	public int nColorType; // 1=彩色照片，其他=扫描件

	public String szCardID; //证号
	public String szName; //姓名
	public String szSex; //性别
	public String szNation; //国籍
	public String szAddress; //住址
	public String szBirth; //出生日期
	public String szIssue; //初次领证时间
	public String szClass; //准驾车型
	public String szValid; //有效日期
	public String imgtype;
	/**
	 * Leaves every text field and rectangle null and nColorType 0, so getText reports a scan until
	 * SetColorType(1) is called.
	 */
	public EXDRCardResult()
	{
		faceImg = null;
		kernelImg = null;
		stdCardIm = null;
		previewImg = null;
		
		imgtype = "preview";
	}
	/**
	 * Replaces the standard image with bmp and, when both srcimg and rtFace exist, crops the face
	 * from srcimg, reading rtFace as left, top, right, bottom in srcimg pixels;
	 * Rect(10,20,110,140) gives a 100x120 crop starting at (10,20). If srcimg or rtFace is null,
	 * faceImg keeps its previous value.
	 */
	public void SetBitmap(Bitmap bmp,Bitmap srcimg)
	{
		if( stdCardIm!= null)
		{
			stdCardIm  = null;
		}
		
		stdCardIm = bmp;
		if( srcimg != null && rtFace != null)
		{
			// createBitmap throws when the rectangle runs outside the bitmap or has zero or
			// negative size; that case leaves faceImg null instead of failing the call.
			try{
				faceImg = Bitmap.createBitmap(srcimg,rtFace.left,rtFace.top,rtFace.width(),rtFace.height());
			}catch(Exception e1)
			{
				faceImg = null;
			}
		}
	}
	
	public void SetColorType(int newcolortype)
	{
		nColorType = newcolortype;
	}
	
	/**
	 * SetViewType and setImgtype both just assign imgtype, so either may be used.
	 */
	public void SetViewType(String str)
	{
		this.imgtype = str;
	}
	public String getImgtype()
	{
		return imgtype;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Each rectangle is left, top, right, bottom and stays null until setRects or the String or
	 * CardInfo decode fills it; the byte-stream decode never sets rectangles.
	 */
	public  Rect rtCardID;
	public  Rect rtName;
	public  Rect rtSex;
	public  Rect rtNation;
	public  Rect rtAddress;
	public  Rect rtBirth;
	public  Rect rtIssue;
	public   Rect rtClass;
	public  Rect rtValid;
	public  Rect rtFace;
	/**
	 * Builds a display string with the view type and colour or scan type first, then one labelled
	 * line per field; a null field prints as the text null through string concatenation.
	 */
	public String getText() {
		String RstString = "VeiwType = "+imgtype ;
		if(nColorType == 1)
		{
			RstString = RstString +"  类型:  彩色";
		} else {
			RstString = RstString + "  类型:  扫描";
		}
		RstString = RstString + "\n证  号:"+szCardID;
		RstString = RstString + "\n姓  名:"+szName;
		RstString = RstString + "\n性  别:"+szSex;
		RstString = RstString + "\n国  籍:"+szNation;
		RstString = RstString + "\n住  址:"+szAddress;
		RstString = RstString + "\n出生日期:"+szBirth;
		RstString = RstString + "\n初次领证时间:"+szIssue;
		RstString = RstString + "\n准驾车型:"+szClass;
		RstString = RstString + "\n有效期至日期"+szValid;
		return RstString;
	}
	public void setImgtype(String imgtype) {
		this.imgtype = imgtype;
	}
	public void setPreviewImg(Bitmap previewImg) {
		this.previewImg = previewImg;
	}
	
	/**
	 * Expects at least 40 ints, four per rectangle as left, top, right, bottom, in the order card
	 * ID, name, sex, nationality, address, birth, issue, class, valid, face; rects[36..39] =
	 * 10,20,110,140 becomes rtFace. A shorter array throws ArrayIndexOutOfBoundsException after
	 * the earlier rectangles have already been replaced.
	 */
	public void setRects(int[] rects) {
		rtCardID = new Rect(rects[0],rects[1],rects[2],rects[3]);
		rtName = new Rect(rects[4],rects[5],rects[6],rects[7]);
		rtSex = new Rect(rects[8],rects[9],rects[10],rects[11]);
		rtNation = new Rect(rects[12],rects[13],rects[14],rects[15]);
		rtAddress = new Rect(rects[16],rects[17],rects[18],rects[19]);
		rtBirth = new Rect(rects[20],rects[21],rects[22],rects[23]);
		rtIssue = new Rect(rects[24],rects[25],rects[26],rects[27]);
		rtClass = new Rect(rects[28],rects[29],rects[30],rects[31]);
		rtValid = new Rect(rects[32],rects[33],rects[34],rects[35]);
		rtFace = new Rect(rects[36],rects[37],rects[38],rects[39]);
	}
	/**
	 * Lists the nine text fields one per line, unlabelled, in the same order writeToParcel uses.
	 */
	public String toString()
	{
		return szName+"\n"+szSex+"\n"+szNation+"\n"+szCardID+"\n"+szAddress+"\n"+szBirth+"\n"+szIssue+"\n"+szClass+"\n"+szValid;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(szName);
		dest.writeString(szSex);
		dest.writeString(szNation);
		dest.writeString(szCardID);
		dest.writeString(szAddress);
		dest.writeString(szBirth);
		dest.writeString(szIssue);
		dest.writeString(szClass);
		dest.writeString(szValid);
	}
	
	/**
	 * Does not run the public constructor, so a result read from a Parcel has imgtype null,
	 * nColorType 0 and no bitmaps or rectangles.
	 */
	private EXDRCardResult(Parcel source) {
		szName = source.readString();
		szSex = source.readString();
		szNation = source.readString();
		szCardID = source.readString();
		szAddress = source.readString();
		szBirth = source.readString();
		szIssue = source.readString();
		szClass = source.readString();
		szValid = source.readString();
	}
	
    /**
     * Parcelable needs this static creator to rebuild results; it delegates to the private Parcel
     * constructor.
     */
    public static final Creator<EXDRCardResult> CREATOR = new Creator<EXDRCardResult>() {
        @Override
        public EXDRCardResult createFromParcel(Parcel source) {
            return new EXDRCardResult(source);
        }
        @Override
        public EXDRCardResult[] newArray(int size) {
            return new EXDRCardResult[size];
        }
     
    };

	// Each field is a type byte (33..41) followed by GBK text up to a space.
	public static EXDRCardResult  decode(byte[] ptext,int length) {
		EXDRCardResult result = new EXDRCardResult();
		int type = 0;
		int index = 0;
		String retStr = null;
		// Each pass consumes one type byte, its text and the following space.
		while (index < length) {
			type = ptext[index];
			int temp = index + 1;
			int count = 0;
			// The space check runs after each step, so the byte right after the type byte is
			// always taken as text and temp stops on the space or at length. For 33 'A' 'B' 32 34
			// 'C' with length 6, the first field is bytes 1..2 (count 2, temp 3); index then
			// becomes 4 and the second field is byte 5 (count 1, temp 6).
			while (temp < length) {
				count++;
				temp++;
				if (temp < length && ptext[temp] == 32) {
					break;
				}
			}
			try {
				// Bytes at or past length are never read; if the type byte is the last one, count
				// is 0 and the text is empty.
				retStr = new String(ptext, index + 1, count, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Type bytes outside 33..41 are skipped, and a repeated type overwrites the earlier
			// value.
			if (type == 33)
				result.szCardID = retStr;
			else if (type == 34)
				result.szName = retStr;
			else if (type == 35)
				result.szSex = retStr;
			else if (type == 36)
				result.szNation = retStr;
			else if (type == 37)
				result.szAddress = retStr;
			else if (type == 38)
				result.szBirth = retStr;
			else if (type == 39)
				result.szIssue = retStr;
			else if (type == 40)
				result.szClass = retStr;
			else if (type == 41)
				result.szValid = retStr;
			// Skips the separator space; after the last field index reaches length + 1, which ends
			// the loop.
			index = temp + 1;
		}
		return result;
	}
	
	
	/**
	 * Maps each parsed item by its Chinese keyword to a text field and rectangle; the rect string
	 * needs at least four comma-separated integers, or NumberFormatException or
	 * ArrayIndexOutOfBoundsException escapes. No images are set by this overload.
	 */
	public static EXDRCardResult decode(String jsonString) {
		CardInfo cardInfo = new CardInfo();
		cardInfo.parseRecoResult(jsonString, null, null);
		EXDRCardResult driverLicenseInfo = new EXDRCardResult();
		
		// Keywords must match exactly; unmatched items are ignored and a keyword seen twice keeps
		// the later item's values.
		for (RecoItem item : cardInfo.itemArray) {
			if (item.KeyWord.equals("证号")) {
				driverLicenseInfo.szCardID = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtCardID = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("姓名")) {
				driverLicenseInfo.szName = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtName = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("性别")) {
				driverLicenseInfo.szSex = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtSex = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("国籍")) {
				driverLicenseInfo.szNation = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtNation = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("住址")) {
				driverLicenseInfo.szAddress = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtAddress = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("出生日期")) {
				driverLicenseInfo.szBirth = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtBirth = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("初次领证时间")) {
				driverLicenseInfo.szIssue = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtIssue = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("准驾车型")) {
				driverLicenseInfo.szClass = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtClass = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item .KeyWord.equals("有效期至日期")) {
				driverLicenseInfo.szValid = item.OCRText; 
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtValid = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			// The face item carries only a rectangle, no text; SetBitmap later crops the face with
			// it.
			if (item.KeyWord.equals("人脸区域")) {
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtFace = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
		}
		
		// Text fields whose keyword never appeared stay null.
		return driverLicenseInfo;
			
	}
	
	
	/**
	 * Uses the same keyword mapping as the JSON overload but also takes the card and preview
	 * images; faceImg is not cropped here, so SetBitmap must be called afterwards to get one.
	 */
	public static EXDRCardResult decode(CardInfo cardInfo) {
		
		EXDRCardResult driverLicenseInfo = new EXDRCardResult();
		driverLicenseInfo.stdCardIm = cardInfo.cardImg;
		driverLicenseInfo.previewImg = cardInfo.previewImg;
		
		for (RecoItem item : cardInfo.itemArray) {
			if (item.KeyWord.equals("证号")) {
				driverLicenseInfo.szCardID = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtCardID = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("姓名")) {
				driverLicenseInfo.szName = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtName = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("性别")) {
				driverLicenseInfo.szSex = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtSex = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("国籍")) {
				driverLicenseInfo.szNation = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtNation = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("住址")) {
				driverLicenseInfo.szAddress = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtAddress = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("出生日期")) {
				driverLicenseInfo.szBirth = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtBirth = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("初次领证时间")) {
				driverLicenseInfo.szIssue = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtIssue = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("准驾车型")) {
				driverLicenseInfo.szClass = item.OCRText;
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtClass = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item .KeyWord.equals("有效期至日期")) {
				driverLicenseInfo.szValid = item.OCRText; 
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtValid = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
			if (item.KeyWord.equals("人脸区域")) {
				String[] rectStr = item.rect.split(",");
				driverLicenseInfo.rtFace = new Rect(Integer.parseInt(rectStr[0]),Integer.parseInt(rectStr[1]),Integer.parseInt(rectStr[2]),Integer.parseInt(rectStr[3]));
			}
		}
		
		// Rectangles and fields with no matching item remain null, which getText and toString
		// print as null.
		return driverLicenseInfo;
			
	}
	
	

}
