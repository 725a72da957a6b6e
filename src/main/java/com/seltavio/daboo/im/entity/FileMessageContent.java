/*
 * Carries the file part of an image or voice message (local path, file name, remote URL and time)
 * and keeps it as JSON in the inherited body string. The String constructor and setBody parse that
 * JSON with IMUtils, then rebuild body through getBody. getBody serializes without the body key,
 * and getSendBody also leaves out patch, so the JSON meant for sending carries no local path.
 */
package com.seltavio.daboo.im.entity;

import com.google.gson.JsonSyntaxException;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltavio.daboo.im.utils.IMUtils;

/**
 * 实体类：直接存成json字符串。
 */
public class FileMessageContent extends BaseMessageContent {

	private static final long serialVersionUID = 4636656717358458850L;

	/**
	 * The local file path, which getSendBody leaves out.
	 */
	protected String patch;
	protected String fileName;
	protected String fileUrl;
	protected String time;

	public FileMessageContent() {
		super();
	}

	/**
	 * If changeGsonToBean throws JsonSyntaxException, fileContent stays a fresh empty instance, so all fields stay
	 * null rather than the error propagating.
	 */
	public FileMessageContent(String body) {
		super();

		FileMessageContent fileContent = new FileMessageContent();
		try {
			fileContent = IMUtils.changeGsonToBean(body, FileMessageContent.class);
		} catch (JsonSyntaxException e) {
			// 解析失败时保留空内容
		}

		// When the parse gives null, every field stays null and body is not reassigned.
		if (fileContent != null) {
			patch = fileContent.getPatch();
			fileName = fileContent.getFileName();
			fileUrl = fileContent.getFileUrl();
			time = fileContent.getTime();
			// Re-serializes the copied fields, so body is rebuilt from the four known fields and
			// any other keys in the input are gone.
			body = getBody();
		}
	}

	public FileMessageContent(String patch, String fileName, String fileUrl, String time) {
		this.patch = patch;
		this.fileName = fileName;
		this.fileUrl = fileUrl;
		this.time = time;
	}

	/**
	 * 保存到本地数据库的json格式，不含body字段
	 */
	@Override
	public String getBody() {

		// Leaves out body so that the JSON does not nest the previous JSON. A new Gson is built on
		// every call.
		ExclusionStrategy gStrategy = new ExclusionStrategy() {

			public boolean shouldSkipClass(Class<?> clazz) {
				return false;
			}

			public boolean shouldSkipField(FieldAttributes f) {
				// 忽略不需要转array的元素
				return "body".equals(f.getName());
			}

		};

		Gson gson = new GsonBuilder().setExclusionStrategies(gStrategy).create();
		return gson.toJson(this);
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getPatch() {
		return patch;
	}

	/**
	 * 发送消息的json格式，不含body和patch字段
	 */
	@Override
	public String getSendBody() {

		ExclusionStrategy gStrategy = new ExclusionStrategy() {

			public boolean shouldSkipClass(Class<?> clazz) {
				return false;
			}

			public boolean shouldSkipField(FieldAttributes f) {
				// 忽略不需要转array的元素
				return "body".equals(f.getName()) || "patch".equals(f.getName());
			}
		};

		Gson gson = new GsonBuilder().setExclusionStrategies(gStrategy).create();
		return gson.toJson(this);
	}

	/**
	 * fileName must be non-null. The suffix goes before the last dot: "a.b.png" gives
	 * "a.b_seltavio_im_small.png", and "photo" gives "photo_seltavio_im_small".
	 */
	public String getSmallFileName() {

		StringBuffer buf = new StringBuffer();
		if (this.fileName.contains(".")) {
			int index = this.fileName.lastIndexOf(".");
			buf.append(this.fileName.substring(0, index)).append("_seltavio_im_small");
			buf.append(this.fileName.substring(index));
		} else {
			buf.append(this.fileName).append("_seltavio_im_small");
		}

		return buf.toString();
	}

	/**
	 * fileUrl must be non-null. The markers are checked in the order s1, s2, s3, and replace
	 * changes every occurrence, so "s2/xs2.jpg" becomes "s4/xs4.jpg". The result is "" when no
	 * marker is present.
	 */
	public String getSmallFileUrl() {
		String smallUrl = "";
		if (fileUrl.contains("s1")) {
			smallUrl = fileUrl.replace("s1", "s4");
		} else if (fileUrl.contains("s2")) {
			smallUrl = fileUrl.replace("s2", "s4");
		} else if (fileUrl.contains("s3")) {
			smallUrl = fileUrl.replace("s3", "s4");
		}
		return smallUrl;
	}

	public String getTime() {
		return time;
	}

	@Override
	public void setBody(String body) {

		// Unlike the String constructor, this catches nothing, so a parse exception reaches the
		// caller.
		FileMessageContent fileContent = IMUtils.changeGsonToBean(body, FileMessageContent.class);

		this.patch = fileContent.getPatch();
		this.fileName = fileContent.getFileName();
		this.fileUrl = fileContent.getFileUrl();
		this.time = fileContent.getTime();

		this.body = getBody();
	}

	public void setFileMessage(String patch, String fileName, String fileUrl, String time) {
		this.patch = patch;
		this.fileName = fileName;
		this.fileUrl = fileUrl;
		this.time = time;
		body = getBody();
	}

	/**
	 * These setters leave the stored body field as it was, unlike setFileMessage, although getBody
	 * still reflects the new values.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setPatch(String patch) {
		this.patch = patch;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
