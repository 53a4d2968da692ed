package com.weldera.struct;

public class ITOCwRetIdcard {
    public String address;
    public String authority;
    public String birthday;
    public String cardno;
    public String city;
    public Object face;
    public String folk;
    public byte[] idCardImg;
    public String name;
    public String province;
    public String sex;
    public int type;
    public String validdate1;
    public String validdate2;

    public static class Face {
    }
}
