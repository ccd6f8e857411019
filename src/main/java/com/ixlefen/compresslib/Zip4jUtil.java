/*
 * Wraps zip4j to build a zip archive from a file or from a directory's contents, and to extract
 * archives with or without a password. CompressFile starts from DEFLATE at NORMAL level, then
 * reads string options from the map and hands them to addCompressLevel and addCompressEncryptType,
 * which adjust the same ZipParameters. The static isEncrypt flag carries the encryption choice
 * from the option loop to the point where the password is set on the ZipFile, and is cleared
 * there. The two extract methods turn empty arguments or a ZipException into a false return.
 */
package com.ixlefen.compresslib;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class Zip4jUtil {
	//压缩方式
	private static final String COMPRESS_LEVEL = "COMPRESS_LEVEL";
	//加密方式
	private static final String COMPRESS_ENCRYPT_TYPE = "COMPRESS_ENCRYPT_TYPE";
	//fast
	private static final String  ZIP4J_FAST= "zip4j_fast";
	//fastest
	private static final String  ZIP4J_FASTEST = "zip4j_fastest";
	//max
	private static final String ZIP4J_MAX = "zip4j_max";
	//ultra
	private static final String ZIP4J_ULTRA = "zip4j_ultra";

	/**
	 * Set by the option loop only when an encryption option arrives with a non-empty password;
	 * being static, it is shared by all calls.
	 */
	private static boolean isEncrypt = false;
	//encrypt method
	private static final String ZIP4J_STANDARD = "zip4j_standard";
	//aes-256
	private static final String ZIP4J_AES_256 = "zip4j_aes256";
	//aes-192
	private static final String ZIP4J_AES_192 = "zip4j_aes192";
	//aes-128
	private static final String ZIP4J_AES_128 = "zip4j_aes128";


	/**
	 * @param filePath    压缩源文件
	 * @param zipPath     压缩文件
	 * @param psd  		  压缩密码
	 */
	public static void CompressFile(ArrayMap<String, String> compressParser, String filePath, String zipPath, String psd) throws ZipException {
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(zipPath)) {
			throw new ZipException("path is not vilid");
		}
		//默认压缩方式
		ZipParameters zipParameters = new ZipParameters();
		zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
		 //默认压缩级别
        zipParameters.setCompressionLevel(CompressionLevel.NORMAL);
		//配置文件
		Set keys = compressParser.keySet();
        for (Object key : keys) {
            // Keys other than the two constants are ignored; a null value for a recognized key
            // reaches a string switch and throws NullPointerException.
            switch ((String)key){
				case COMPRESS_LEVEL:
					addCompressLevel(zipParameters,compressParser.get(COMPRESS_LEVEL));
					break;
				case COMPRESS_ENCRYPT_TYPE:
					//need psd
					if(TextUtils.isEmpty(psd)){
						// The continue applies to the for loop, so without a password the
						// encryption option is skipped and entries stay unencrypted.
						continue;
					}
					isEncrypt = true;
					// For example, the value zip4j_aes256 with a non-empty psd gives AES with a
					// 256-bit key; an unrecognized value turns entry encryption back off while
					// isEncrypt stays true, so the password is still set on the ZipFile.
					addCompressEncryptType(zipParameters,compressParser.get(COMPRESS_ENCRYPT_TYPE));
            }
        }
        //压缩文件
		ZipFile zipFile = new ZipFile(zipPath);
        //if need psd
		if(!TextUtils.isEmpty(psd) && isEncrypt){
			//set psd
			zipFile.setPassword(psd.toCharArray());
			// Cleared right after use so the next call starts unencrypted unless its own options
			// set it again.
			isEncrypt = false;
		}
		File sourceFile = new File(filePath);
		// A non-empty directory has its direct children added rather than the directory itself. A
		// plain file, an empty directory or one that cannot be listed goes through addFile.
		File[] childFiles = sourceFile.listFiles();
		if (sourceFile.isDirectory() && childFiles != null && childFiles.length > 0) {
			zipFile.addFiles(Arrays.asList(childFiles), zipParameters);
		} else {
			zipFile.addFile(sourceFile, zipParameters);
		}
	}

	/**
	 * @param psd 文件解压密码
	 * @param zipFilePath zip文件全路径
	 * @param unzipFilePath 需要解压到哪里
	 * @return 是否解压成功
	 */
	public static boolean UnCompressDecryptFolder(String zipFilePath, String unzipFilePath, String psd) {
		boolean isSuccess = false;
		// Any empty argument, the password included, yields false without touching the file.
		if(TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(unzipFilePath) || TextUtils.isEmpty(psd)){
			return isSuccess;
		}
		File zipFile = new File(zipFilePath);
		ZipFile zipfile = new ZipFile(zipFile);
		try {
			if(!zipfile.isValidZipFile()){
				throw new ZipException("zip is not vilid");
			}
			//是否加密 不加密抛异常
			if(!zipfile.isEncrypted()){
				// Thrown only to reach the catch below, so an unencrypted archive also ends in
				// false.
				throw new ZipException("zip is not encryted");
			}
			//配置解压密码
			zipfile.setPassword(psd.toCharArray());
			//解压到指定文件夹
			zipfile.extractAll(unzipFilePath);
			isSuccess = true;
		} catch (ZipException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Encryption is switched on first so each recognized value only picks the method and, for AES,
	 * the key strength; the default branch undoes it.
	 */
	private static void addCompressEncryptType(ZipParameters zipParameters,String compressType){
		zipParameters.setEncryptFiles(true);
		switch (compressType){
			case ZIP4J_STANDARD:
				zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
				break;
			case ZIP4J_AES_128:
				zipParameters.setEncryptionMethod(EncryptionMethod.AES);
				zipParameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_128);
				break;
			case ZIP4J_AES_192:
				zipParameters.setEncryptionMethod(EncryptionMethod.AES);
				zipParameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_192);
				break;
			case ZIP4J_AES_256:
				zipParameters.setEncryptionMethod(EncryptionMethod.AES);
				zipParameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
				break;
			default:
				zipParameters.setEncryptFiles(false);
				break;
		}
	}

	/**
	 * An unrecognized value leaves the level at NORMAL, as set in CompressFile.
	 */
	private static void addCompressLevel(ZipParameters zipParameters,String compressLevel){
		switch (compressLevel){
			case ZIP4J_FAST:
				zipParameters.setCompressionLevel(CompressionLevel.FAST);
				break;
			case ZIP4J_FASTEST:
				zipParameters.setCompressionLevel(CompressionLevel.FASTEST);
				break;
			case ZIP4J_MAX:
				zipParameters.setCompressionLevel(CompressionLevel.MAXIMUM);
				break;
			case ZIP4J_ULTRA:
				zipParameters.setCompressionLevel(CompressionLevel.ULTRA);
				break;
		}
	}

	/**
	 * @param zipFilePath 压缩文件全路径
	 * @param unzipFilePath 需要解压到的目录
	 */
	public static boolean unCompressFolder(String zipFilePath, String unzipFilePath){
		// Unlike the decrypting variant, this neither checks for encryption nor sets a password;
		// empty paths or a ZipException give false.
		boolean isSuccess = false;
		if(TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(unzipFilePath)){
			return isSuccess;
		}
		File zipFile = new File(zipFilePath);
		ZipFile zipfile = new ZipFile(zipFile);
		try {
			if(!zipfile.isValidZipFile()){
				throw new ZipException("zip is not vilid");
			}
			zipfile.extractAll(unzipFilePath);
			isSuccess = true;
		} catch (ZipException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

}
