/*
 * Holds a field tag and its raw bytes. Size and output both go through zzrq, and equality is by
 * tag and byte contents.
 */
package unnamed;

import com.google.android.gms.internal.zzrq;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownField {

    public final int tag;

    public final byte[] data;

    public UnknownField(int i, byte[] bArr) {
        this.tag = i;
        this.data = bArr;
    }

    public int computeSerializedSize() {
        // The size is the tag's encoded length from zzrq.zzlx plus the raw byte count, matching
        // writeTo, which writes the tag and then the bytes.
        return 0 + zzrq.zzlx(this.tag) + this.data.length;
    }

    public void writeTo(zzrq output) throws IOException {
        output.zzlw(this.tag);
        output.zzD(this.data);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UnknownField)) {
            return false;
        }
        UnknownField unknownField = (UnknownField) obj;
        // Compares array contents, not references; the array is held by reference, so changing it
        // changes equality and the hash.
        return this.tag == unknownField.tag && Arrays.equals(this.data, unknownField.data);
    }

    @Override
    public int hashCode() {
        // For example, tag 8 with empty data gives (527 + 8) * 31 + 1 = 16586, since
        // Arrays.hashCode of an empty array is 1.
        return (527 + this.tag) * 31 + Arrays.hashCode(this.data);
    }
}
