/*
 * Encodes and decodes the authenticator register command as UAF TLV through UafTlv: serialize
 * writes each field as its own tag inside one outer 0x3402 tag, and deserialize reads the items
 * from that wrapper back into the same fields. Tags are matched by value, so their order in the
 * input does not matter, and unknown tags are skipped.
 */
package com.weldera.union.fido.bean.authenticator.command;

import com.weldera.union.fido.bean.authenticator.tag.TAG_EXTENSION;
import com.weldera.union.fido.bean.authenticator.tag.UafTlv;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册命令(0x3402)：认证器序号、AppID、挑战摘要、用户名、证明类型、密钥句柄访问令牌与扩展
 */
public class RegisterCommand {
    public short cmd = 0x3402;
    public byte authenticatorIndex;
    public String appID;
    public byte[] finalChallenge;
    public String userName;
    public short attestationType;
    public String khAccessToken;
    public List<TAG_EXTENSION> extensions = new ArrayList<TAG_EXTENSION>();

    public byte[] serialize() {
        // Null or empty strings and a null finalChallenge are left out by UafTlv.Writer.tag, so a
        // later deserialize leaves those fields as they were.
        UafTlv.Writer body = new UafTlv.Writer()
                .tag(0x280D, new byte[]{authenticatorIndex})
                .tag(0x2804, appID)
                .tag(0x2E0A, finalChallenge)
                .tag(0x2806, userName)
                .tag(0x2807, new UafTlv.Writer().shortValue(attestationType).toByteArray())
                .tag(0x2805, khAccessToken);
        for (TAG_EXTENSION extension : extensions) {
            body.bytes(extension.serialize());
        }
        return body.wrap(cmd);
    }

    public void deserialize(byte[] data) {
        // Reset first so extensions from an earlier call do not pile up with the new ones; other
        // fields are only overwritten when their tag is present.
        extensions = new ArrayList<TAG_EXTENSION>();
        for (UafTlv.Item item : UafTlv.readWrapped(data, cmd)) {
            switch (item.tag) {
                case 0x280D:
                    // An empty value gives index 0 instead of failing on value[0].
                    authenticatorIndex = item.value.length > 0 ? item.value[0] : 0;
                    break;
                case 0x2804:
                    appID = item.string();
                    break;
                case 0x2E0A:
                    finalChallenge = item.value;
                    break;
                case 0x2806:
                    userName = item.string();
                    break;
                case 0x2807:
                    // The value is two little-endian bytes, e.g. 0x07 0x3E reads as 0x3E07.
                    attestationType = (short) item.u16(0);
                    break;
                case 0x2805:
                    khAccessToken = item.string();
                    break;
                case 0x3E11:
                case 0x3E12:
                    TAG_EXTENSION extension = new TAG_EXTENSION();
                    extension.parse(item.value);
                    extensions.add(extension);
                    break;
                default:
                    break;
            }
        }
    }
}
