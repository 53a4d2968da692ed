// Stand-in for the OCR vendor's native card-recognition engine result types (no native library in this build).
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行驶证识别结果
 */
public final class EXVECardResult implements Parcelable {
    public Bitmap stdCardIm;
    public Bitmap previewImg;
    /** 号牌号码 */
    public String plateNo;
    /** 车辆类型 */
    public String vehicleType;
    /** 所有人 */
    public String owner;
    /** 住址 */
    public String address;
    /** 品牌型号 */
    public String model;
    /** 车辆识别代号 */
    public String vin;
    /** 发动机号码 */
    public String engineNo;
    /** 注册日期 */
    public String registerDate;
    /** 发证日期 */
    public String issueDate;

    public EXVECardResult() {
    }

    /**
     * 按关键字取出各项文字
     */
    public static EXVECardResult decode(CardInfo cardInfo) {
        EXVECardResult result = new EXVECardResult();
        result.stdCardIm = cardInfo.cardImg;
        result.previewImg = cardInfo.previewImg;
        for (RecoItem item : cardInfo.itemArray) {
            if ("号牌号码".equals(item.KeyWord)) {
                result.plateNo = item.OCRText;
            } else if ("车辆类型".equals(item.KeyWord)) {
                result.vehicleType = item.OCRText;
            } else if ("所有人".equals(item.KeyWord)) {
                result.owner = item.OCRText;
            } else if ("住址".equals(item.KeyWord)) {
                result.address = item.OCRText;
            } else if ("品牌型号".equals(item.KeyWord)) {
                result.model = item.OCRText;
            } else if ("车辆识别代号".equals(item.KeyWord)) {
                result.vin = item.OCRText;
            } else if ("发动机号码".equals(item.KeyWord)) {
                result.engineNo = item.OCRText;
            } else if ("注册日期".equals(item.KeyWord)) {
                result.registerDate = item.OCRText;
            } else if ("发证日期".equals(item.KeyWord)) {
                result.issueDate = item.OCRText;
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
        dest.writeString(plateNo);
        dest.writeString(vehicleType);
        dest.writeString(owner);
        dest.writeString(address);
        dest.writeString(model);
        dest.writeString(vin);
        dest.writeString(engineNo);
        dest.writeString(registerDate);
        dest.writeString(issueDate);
    }

    public static final Creator<EXVECardResult> CREATOR = new Creator<EXVECardResult>() {
        @Override
        public EXVECardResult createFromParcel(Parcel in) {
            EXVECardResult result = new EXVECardResult();
            result.stdCardIm = in.readParcelable(Bitmap.class.getClassLoader());
            result.previewImg = in.readParcelable(Bitmap.class.getClassLoader());
            result.plateNo = in.readString();
            result.vehicleType = in.readString();
            result.owner = in.readString();
            result.address = in.readString();
            result.model = in.readString();
            result.vin = in.readString();
            result.engineNo = in.readString();
            result.registerDate = in.readString();
            result.issueDate = in.readString();
            return result;
        }

        @Override
        public EXVECardResult[] newArray(int size) {
            return new EXVECardResult[size];
        }
    };
}
