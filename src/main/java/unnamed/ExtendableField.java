/*
 * Holds one extension field of a message, either as a list of raw unknown fields or, once decoded,
 * as one typed value paired with its extension type. getExtension makes the one-way switch from
 * the raw form to the decoded form and discards the list. getSerializedSize, writeTo, equals and
 * hashCode then pick their path by which form is present. copy duplicates arrays and messages so
 * the copy shares no mutable array with the source.
 */
package unnamed;

import com.google.android.gms.internal.zzrq;
import com.google.android.gms.internal.zzrs;
import com.google.android.gms.internal.zzrx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExtendableField implements Cloneable{

    /**
     * Raw entries kept in the order addEntry received them; set to null once getExtension has
     * decoded them.
     */
    public List<UnknownField> unknownFields = new ArrayList<>();
    /**
     * Non-null means the field is in decoded form, and every method then prefers it over the list.
     */
    public Object extensionValue;
    public zzrs<?, ?> extensionType;

    /**
     * Sizes a buffer exactly with getSerializedSize and fills it through writeTo, so both must
     * agree for the write to fit.
     */
    private byte[] toBytes() throws IOException
    {
        byte[] bytes = new byte[getSerializedSize()];
        writeTo(zzrq.zzA(bytes));
        return bytes;
    }

    /**
     * For example, two unknown fields reporting 3 and 5 bytes give 8; a decoded value instead uses
     * the size its extension type reports.
     */
    public int getSerializedSize() {
        int sum = 0;
        if (extensionValue != null)
            sum =  extensionType.zzS(extensionValue);
        else{
            for (UnknownField unknownField : unknownFields) {
                sum += unknownField.computeSerializedSize();
            }
        }
        return sum;
    }

    /**
     * The first call fixes the extension type. Later calls must pass the same instance (checked by
     * identity), or an IllegalStateException is thrown.
     */
    public <T> T getExtension(zzrs<?, T> extension)
    {
        if (extensionValue != null) {
            if (extensionType != extension)
                throw new IllegalStateException("Tried to getExtension with a differernt Extension.");
        } else{
            extensionType =  extension;
            Object value = extension.zzx(unknownFields);
            extensionValue = value;
            // The list is dropped after decoding, so addEntry can only be used before the first
            // getExtension.
            unknownFields =null;
        }

        return (T) extensionValue;
    }

    /**
     * Writes either the decoded value through its type or each raw entry in list order, never
     * both.
     */
    public void writeTo(zzrq output) throws IOException {
        if(extensionValue != null) {
            extensionType.zza(extensionValue, output);
        } else {
            for (UnknownField field : this.unknownFields) {
                field.writeTo(output);
            }
        }
    }

    public void addEntry(UnknownField field)
    {
        this.unknownFields.add(field);
    }

    /**
     * A null list in the source stays null in the copy; otherwise the entries are added to the
     * copy's own list but the entries themselves are shared.
     */
    public final ExtendableField copy() {
        ExtendableField result = new ExtendableField();
        try
        {
            result.extensionType = this.extensionType;
            if (unknownFields == null) {
                result.unknownFields = null;
            } else {
                result.unknownFields.addAll(unknownFields);
            }
            Object value;
            if (extensionValue != null) {
                result.extensionValue = this.extensionValue;
                // Plain values are shared by reference from the assignment above. Only messages
                // and arrays are replaced with fresh copies.
                if ((this.extensionValue instanceof zzrx)) {
                    value = ((zzrx)this.extensionValue).zzDo();
                    result.extensionValue = value;
                } else if ((this.extensionValue instanceof byte[])) {
                    value = ((byte[])this.extensionValue).clone();
                    result.extensionValue = value;
                } else if ((this.extensionValue instanceof byte[][])) {
                    byte[][] sourceBytes = (byte[][])this.extensionValue;
                    byte[][] arrayOfByte = new byte[sourceBytes.length][];
                    result.extensionValue = arrayOfByte;
                    for (int i = 0; i < sourceBytes.length; i++) {
                        arrayOfByte[i] = sourceBytes[i].clone();
                    }
                    // The byte[][] branch returns early because none of the later array checks
                    // could match it.
                    return result;
                }
                if ((this.extensionValue instanceof boolean[])) {
                    value = ((boolean[])this.extensionValue).clone();
                    result.extensionValue = value;
                } else if ((this.extensionValue instanceof int[])) {
                    value = ((int[])this.extensionValue).clone();
                    result.extensionValue = value;
                } else if ((this.extensionValue instanceof long[])) {
                    value = ((long[])this.extensionValue).clone();
                    result.extensionValue = value;
                } else if ((this.extensionValue instanceof float[])) {
                    value = ((float[])this.extensionValue).clone();
                    result.extensionValue = value;
                } else if ((this.extensionValue instanceof double[])) {
                    value = ((double[])this.extensionValue).clone();
                    result.extensionValue = value;
                } else if ((this.extensionValue instanceof zzrx[])) {
                    zzrx[] sourceMessages = (zzrx[])this.extensionValue;
                    zzrx[] copiedMessages = new zzrx[sourceMessages.length];
                    result.extensionValue = copiedMessages;
                    for (int i = 0; i < sourceMessages.length; i++) {
                        copiedMessages[i] = sourceMessages[i].zzDo();
                    }
                }
            }
            return result;
        }
        catch (CloneNotSupportedException e)
        {
            // The CloneNotSupportedException can only come from the zzDo calls, and it is turned
            // into an unchecked error.
            throw new AssertionError(e);
        }
    }

    public Object clone() throws CloneNotSupportedException
    {
        return copy();
    }

    /**
     * Two decoded values are compared by type identity and then by value; two raw lists are
     * compared element-wise; a mixed pair is compared by its serialized bytes.
     */
    public boolean equals(Object o)
    {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ExtendableField)) {
            return false;
        }
        ExtendableField other = (ExtendableField)o;
        if ((this.extensionValue != null) && (other.extensionValue != null)) {
            if (this.extensionType != other.extensionType) {
                return false;
            }
            // Non-array values use their own equals; array values need the Arrays helpers to
            // compare contents.
            if (!this.extensionType.zzbce.isArray()) {
                return this.extensionValue.equals(other.extensionValue);
            }
            if ((this.extensionValue instanceof byte[])) {
                return Arrays.equals((byte[])this.extensionValue, (byte[])other.extensionValue);
            }
            if ((this.extensionValue instanceof int[])) {
                return Arrays.equals((int[])this.extensionValue, (int[])other.extensionValue);
            }
            if ((this.extensionValue instanceof long[])) {
                return Arrays.equals((long[])this.extensionValue, (long[])other.extensionValue);
            }
            if ((this.extensionValue instanceof float[])) {
                return Arrays.equals((float[])this.extensionValue, (float[])other.extensionValue);
            }
            if ((this.extensionValue instanceof double[])) {
                return Arrays.equals((double[])this.extensionValue, (double[])other.extensionValue);
            }
            if ((this.extensionValue instanceof boolean[])) {
                return Arrays.equals((boolean[])this.extensionValue, (boolean[])other.extensionValue);
            }
            // Arrays of objects, such as message arrays or byte[][], are compared deeply.
            return Arrays.deepEquals((Object[])this.extensionValue, (Object[])other.extensionValue);
        }
        if ((this.unknownFields != null) && (other.unknownFields != null)) {
            return this.unknownFields.equals(other.unknownFields);
        }
        try
        {
            return Arrays.equals(toBytes(), other.toBytes());
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hashes the serialized bytes so raw and decoded forms of the same data hash alike, matching
     * the byte comparison in equals.
     */
    public int hashCode()
    {
        try
        {
            int hash = Arrays.hashCode(toBytes());
            return 527 + hash;
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
