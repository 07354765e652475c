/*
 * Builds a multipart/form-data request body in memory that uploads a bitmap as a JPEG file part,
 * with optional plain text fields before it. Callers set the bitmap, the file name and, if needed,
 * the params through the setters, then call getBytes. It writes each field part, then the file
 * part, then the closing delimiter, all separated by the random boundary that getBoundary returns.
 * icoFilePath is stored and returned but plays no part in building the body.
 */
package com.soltelor.hiroad.model.stream;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;

public class UserLogoUpdateDate extends StreamModel{
	
	private final String CHARSET = "utf-8";
	String BOUNDARY;
	String PREFIX;
	String LINE_END;
	
	private Bitmap icBitmap;
	private String fileName;
	private String icoFilePath;
	private Map<String,String> params; //请求参数
	
	public UserLogoUpdateDate(){
		// Each instance gets its own random boundary, so the boundary text is unlikely to turn up
		// inside the JPEG bytes or a field value, where it would cut a part short.
		BOUNDARY = UUID.randomUUID().toString();  //边界标识 随机生成
		PREFIX = "--";    //内容开始前的前缀
		LINE_END = "\r\n";
	}
	
	/**
	 * Any Content-Type header sent with the bytes from getBytes must name this same boundary, or
	 * the receiver cannot split the parts.
	 */
	@Override
	public String getBoundary() {
		return BOUNDARY;
	}
	
	@Override
	public byte[] getBytes() {
		// Starts empty, so if an IOException happens during assembly the caller gets a zero-length
		// array, not null.
		byte[] bytes = new byte[]{};
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			//普通表单字段
			if (params != null) {
				// All fields go into one string that is written once, and the parts appear in the
				// map's iteration order.
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\""+ entry.getKey() + "\"");
					sb.append(LINE_END);
					sb.append("Content-Type: multipart/form-data");
					sb.append(LINE_END);
					sb.append(LINE_END);
					sb.append(entry.getValue());
					sb.append(LINE_END);
				}
				// getBytes() with no argument encodes with the platform default charset, not with
				// CHARSET.
				bos.write(sb.toString().getBytes());
			}
			
			//文件部分的头信息
			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName +"\"" + LINE_END);
			sb.append("Content-Type: " +  "application/octet-stream; charset="+CHARSET+ LINE_END);
			sb.append(LINE_END);
			bos.write(sb.toString().getBytes());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// icBitmap must be set before this call. Quality 100 asks for the highest JPEG
			// quality, and any source image is re-encoded as JPEG.
			icBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			InputStream is = new ByteArrayInputStream(baos.toByteArray());
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			// This CRLF ends the file data. The closing delimiter written next is the boundary
			// followed by a trailing "--".
			bos.write(LINE_END.getBytes());
			//请求结束标志
			String endTag = PREFIX + BOUNDARY + PREFIX + LINE_END;
			bos.write(endTag.getBytes());
			bytes =  bos.toByteArray();
			bos.close();
		} catch (IOException e) {
			// On failure the error is only logged, and the empty array set above is returned.
			Log.e(UserLogoUpdateDate.class.getSimpleName(), e.toString());
		}
		return bytes;
	}
	
	public String getFileName() {
		return fileName;
	}
	public Bitmap getIcBitmap() {
		return icBitmap;
	}
	public String getIcoFilePath() {
		return icoFilePath;
	}
	public Map<String, String> getParams() {
		return params;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setIcBitmap(Bitmap icBitmap) {
		this.icBitmap = icBitmap;
	}
	public void setIcoFilePath(String icoFilePath) {
		this.icoFilePath = icoFilePath;
	}
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
}
