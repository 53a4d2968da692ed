/*
 * Flattens an ITOCwRetIdcard result into named string fields for the text read from an identity
 * card, plus the card image and an optional face image as byte arrays. The constructor copies the
 * struct's fields under new names and takes the result code as a separate argument. Every setter
 * returns this, so fields can be corrected in a chain after construction. No value is parsed or
 * validated.
 */
package com.weldera.ito.entity.ocr;

import com.weldera.struct.ITOCwRetIdcard;

public class ITOIdCardInfo {
    public int cardType;
    public int result;

    /**
     * The strings are kept exactly as the struct supplied them.
     */
    public String name;
    public String gender;
    public String race;
    public String birth;
    public String address;
    public String province;
    public String city;
    public String id;
    public String authority;
    public String validdate1;
    public String validdate2;

    /**
     * jpgData takes the struct's idCardImg array by reference, and faceJpgData is null when the
     * struct has no face.
     */
    public byte[] jpgData;
    public byte[] faceJpgData;

    /**
     * cardData must be non-null, since its fields are read with no check. Several names change on
     * the way: sex becomes gender, folk becomes race, birthday becomes birth and cardno becomes
     * id.
     */
    public ITOIdCardInfo(ITOCwRetIdcard cardData, int result) {
        cardType = cardData.type;
        this.result = result;
        name = cardData.name;
        gender = cardData.sex;
        race = cardData.folk;
        birth = cardData.birthday;
        address = cardData.address;
        province = cardData.province;
        city = cardData.city;
        id = cardData.cardno;
        authority = cardData.authority;
        validdate1 = cardData.validdate1;
        validdate2 = cardData.validdate2;
        jpgData = cardData.idCardImg;
        // face is optional in the struct. Without it faceJpgData keeps its null default, so
        // getFaceJpgData returns null.
        if (cardData.face != null)
            faceJpgData = cardData.face.getJpgData();
    }


    public String getAddress() {
        return address;
    }

    public String getAuthority() {
        return authority;
    }

    public String getBirth() {
        return birth;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCity() {
        return city;
    }

    public byte[] getFaceJpgData() {
        return faceJpgData;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public byte[] getJpgData() {
        return jpgData;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getRace() {
        return race;
    }

    public int getResult() {
        return result;
    }

    public String getValiddate1() {
        return validdate1;
    }

    public String getValiddate2() {
        return validdate2;
    }

    /**
     * Setters store the value as given and return this for chaining, e.g.
     * info.setName(a).setId(b).
     */
    public ITOIdCardInfo setAddress(String address) {
        this.address = address;
        return this;

    }

    public ITOIdCardInfo setAuthority(String authority) {
        this.authority = authority;
        return this;

    }

    public ITOIdCardInfo setBirth(String birth) {
        this.birth = birth;
        return this;

    }


    public ITOIdCardInfo setCardType(int cardType) {
        this.cardType = cardType;
        return this;

    }


    public ITOIdCardInfo setCity(String city) {
        this.city = city;
        return this;

    }

    public ITOIdCardInfo setFaceJpgData(byte[] faceJpgData) {
        this.faceJpgData = faceJpgData;
        return this;

    }

    public ITOIdCardInfo setGender(String gender) {
        this.gender = gender;
        return this;

    }

    public ITOIdCardInfo setId(String id) {
        this.id = id;
        return this;

    }

    public ITOIdCardInfo setJpgData(byte[] jpgData) {
        this.jpgData = jpgData;
        return this;

    }

    public ITOIdCardInfo setName(String name) {
        this.name = name;
        return this;
    }


    public ITOIdCardInfo setProvince(String province) {
        this.province = province;
        return this;
    }

    public ITOIdCardInfo setRace(String race) {
        this.race = race;
        return this;
    }


    /**
     * The result code can be changed here independently of the struct it was built from.
     */
    public ITOIdCardInfo setResult(int result) {
        this.result = result;
        return this;
    }


    public ITOIdCardInfo setValiddate1(String validdate1) {
        this.validdate1 = validdate1;
        return this;
    }


    public ITOIdCardInfo setValiddate2(String validdate2) {
        this.validdate2 = validdate2;
        return this;
    }

    /**
     * Includes every text field and both codes but neither byte array, so the output stays short
     * whatever the image size.
     */
    @Override
    public String toString() {
        return "IdCardInfo{" +
                "cardType=" + cardType +
                ", result=" + result +
                ", name='" + name + '\'' +
                ", gender='" + gender + '\'' +
                ", race='" + race + '\'' +
                ", birth='" + birth + '\'' +
                ", address='" + address + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", id='" + id + '\'' +
                ", authority='" + authority + '\'' +
                ", validdate1='" + validdate1 + '\'' +
                ", validdate2='" + validdate2 + '\'' +
                '}';
    }
}
