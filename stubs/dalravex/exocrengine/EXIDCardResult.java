// Stand-in for the OCR vendor's native card-recognition engine result types (no native library in this build).
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份证识别结果
 */
public final class EXIDCardResult implements Parcelable {
    public Bitmap stdCardIm;
    public Bitmap previewImg;
    /** 姓名 */
    public String name;
    /** 性别 */
    public String sex;
    /** 民族 */
    public String nation;
    /** 出生 */
    public String birth;
    /** 住址 */
    public String address;
    /** 公民身份号码 */
    public String cardNum;
    /** 签发机关 */
    public String office;
    /** 有效期限 */
    public String validDate;

    public EXIDCardResult() {
    }

    /**
     * 按关键字取出各项文字
     */
    public static EXIDCardResult decode(CardInfo cardInfo) {
        EXIDCardResult result = new EXIDCardResult();
        result.stdCardIm = cardInfo.cardImg;
        result.previewImg = cardInfo.previewImg;
        for (RecoItem item : cardInfo.itemArray) {
            if ("姓名".equals(item.KeyWord)) {
                result.name = item.OCRText;
            } else if ("性别".equals(item.KeyWord)) {
                result.sex = item.OCRText;
            } else if ("民族".equals(item.KeyWord)) {
                result.nation = item.OCRText;
            } else if ("出生".equals(item.KeyWord)) {
                result.birth = item.OCRText;
            } else if ("住址".equals(item.KeyWord)) {
                result.address = item.OCRText;
            } else if ("公民身份号码".equals(item.KeyWord)) {
                result.cardNum = item.OCRText;
            } else if ("签发机关".equals(item.KeyWord)) {
                result.office = item.OCRText;
            } else if ("有效期限".equals(item.KeyWord)) {
                result.validDate = item.OCRText;
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(stdCardIm, flags);
        dest.writeParcelable(previewImg, flags);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(nation);
        dest.writeString(birth);
        dest.writeString(address);
        dest.writeString(cardNum);
        dest.writeString(office);
        dest.writeString(validDate);
    }

    public static final Creator<EXIDCardResult> CREATOR = new Creator<EXIDCardResult>() {
        @Override
        public EXIDCardResult createFromParcel(Parcel in) {
            EXIDCardResult result = new EXIDCardResult();
            result.stdCardIm = in.readParcelable(Bitmap.class.getClassLoader());
            result.previewImg = in.readParcelable(Bitmap.class.getClassLoader());
            result.name = in.readString();
            result.sex = in.readString();
            result.nation = in.readString();
            result.birth = in.readString();
            result.address = in.readString();
            result.cardNum = in.readString();
            result.office = in.readString();
            result.validDate = in.readString();
            return result;
        }

        @Override
        public EXIDCardResult[] newArray(int size) {
            return new EXIDCardResult[size];
        }
    };
}
