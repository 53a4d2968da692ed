/*
 * Keeps an account id, a phone number and a verified flag in the app-private file
 * wt_phone_num_verify.dat, encrypted with a cipher keyed by the device id bytes. saveState writes
 * two UTF strings and a boolean, encrypts them and writes them out. loadState reads the whole
 * file, decrypts it and parses the same layout back into the fields. verifyPhoneNum clears the
 * fields, reloads them from disk and reports whether both values match what is stored.
 */
package com.evtanix.util.business;

import android.content.Context;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.DataCipher;

public class GuoJinWeiTuoVerifyPhoneNumManager {
	public Context appContext;
	public String accountId;
	public String phoneNum;
	public Boolean verified = false;
	/**
	 * Built from the device id bytes, so a file decrypts correctly only with the same id;
	 * loadState calls crypt with false and saveState with true.
	 */
	public DataCipher cipher;
	
	public GuoJinWeiTuoVerifyPhoneNumManager(Context context) {
		appContext = context.getApplicationContext();
		cipher = new DataCipher(HexinUtils.getDeviceId(context).getBytes());
	}

	public void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public Boolean getVerified() {
		return this.verified;
	}

	public String getAccountId() {
		return this.accountId;
	}

	public String getPhoneNum() {
		return this.phoneNum;
	}

	public void loadState() {
		byte[] serilizedState = null;
		
		try {
			InputStream infile = null;
			try {
				infile = FileUtils.openInputStream("wt_phone_num_verify.dat");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 文件不存在，直接返回
			if (null == infile) {
				return;
			}

			ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			int b;
			while ((b = infile.read()) != -1) {
				buffer.write(b);
			}

			serilizedState = buffer.toByteArray();
			// The whole buffer is decrypted in place before any field is parsed.
			cipher.crypt(serilizedState, 0, serilizedState.length, false);
			
			infile.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (serilizedState != null)
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(serilizedState);
				DataInputStream dis = new DataInputStream(bais);
				
				// Fields are read in the order saveState writes them; a short or garbled file
				// throws, which is logged, and may leave some fields set.
				this.accountId = dis.readUTF();
				this.phoneNum = dis.readUTF();
				this.verified = dis.readBoolean();
				
				dis.close();
				bais.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	
	public Boolean hasStoredFile() {
		Boolean hasFile = false;
		return FileUtils.getPrivateFile("wt_phone_num_verify.dat").exists();
	}
	
	public void saveState (String accountId, String phoneNum, Boolean verified) {
		// Null input writes nothing, so any stored file stays as it was.
		if (accountId == null || phoneNum == null) {
			return;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {

			dos.writeUTF(accountId);
			dos.writeUTF(phoneNum);
			// Any write or encryption failure is logged, and the previous file content may
			// remain.
			dos.writeBoolean(verified);

	        byte[] buffer = baos.toByteArray();
	        
			cipher.crypt(buffer, 0, buffer.length, true);
	
	        OutputStream out = FileUtils.openOutputStream("wt_phone_num_verify.dat");
	        DataOutputStream file = new DataOutputStream(out);
	        file.write(buffer);
			if (out != null) out.close();
		}
        
		catch (Exception e) {
			e.printStackTrace();
		}
		
		finally {
			try {
				baos.close();
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}	
	
	public Boolean verifyPhoneNum(String accountId, String phoneNum) {
		if (accountId == null || "".equals(accountId) || phoneNum == null || "".equals(phoneNum))
		{
			return false;
		}
		
		// Fields are cleared first so that a missing or unreadable file leaves accountId null and
		// the match fails, rather than matching values left from an earlier call.
		this.verified = false;
		this.accountId = null;
		this.phoneNum = null;
		
		loadState();
		if (this.accountId != null && accountId.equals(this.accountId)) {
			if (this.phoneNum != null && phoneNum.equals(this.phoneNum)) {
				this.verified = true;
				// A match stores the pair again with verified true; a mismatch leaves the file
				// untouched and returns false.
				saveState(accountId, phoneNum, true);
			}
		}
		return this.verified;
	}
	
	public Boolean reset() {
		this.verified = false;
		this.accountId = null;
		this.phoneNum = null;
		
		// Clears the fields and reloads them without touching the file, so verified ends up as
		// stored.
		loadState();
		return this.verified;
	}
}
