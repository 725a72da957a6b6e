package com.seltavio.daboo.im.message;

import java.io.Serializable;

/**
 * Every field defaults to "", so toXmlString prints "null" only when a setter was given null.
 */
public class OOChatMessage implements Serializable
{
	private String from = "";

	private String to = "";

	private String type = "";

	private String logo = "";

	private String name = "";

	private String identity = "";

	private String body = "";

	private String time = "";

	private String friendstatus = "";

	private String globId = "";
	
	private String GroupType="";

	private String groupLogo = "";

	private String groupName = "";

	public String getBody()
	{
		return body;
	}
	public String getFriendstatus()
	{
		return friendstatus;
	}
	public String getFrom()
	{
		return from;
	}
	public String getGlobId()
	{
		return globId;
	}
	public String getIdentity()
	{
		return identity;
	}
	public String getLogo()
	{
		return logo;
	}
	public String getName()
	{
		return name;
	}
	public String getTime()
	{
		return time;
	}
	public String getTo()
	{
		return to;
	}
	public String getType()
	{
		return type;
	}
	public void setBody(String str)
	{
		body = str;
	}
	public void setFriendstatus(String str)
	{
		friendstatus = str;
	}
	public void setFrom(String str)
	{
		from = str;
	}
	public void setGlobId(String str)
	{
		globId = str;
	}
	/**
	 * The int is stored as its decimal string.
	 */
	public void setIdentity(int value)
	{
		identity = String.valueOf(value);
	}
	public void setIdentity(String str)
	{
		identity = str;
	}
	public void setLogo(String str)
	{
		logo = str;
	}
	public void setName(String str)
	{
		name = str;
	}
	public void setTime(String str)
	{
		time = str;
	}
	public void setTo(String str)
	{
		to = str;
	}
	public void setType(String str)
	{
		type = str;
	}
	
	/**
	 * Values are inserted without escaping. Only body is wrapped in CDATA, so the other fields
	 * must not contain '<' or '&', and body must not contain "]]>". globId is written as <id>,
	 * which is the tag OOMessagePullParser reads back.
	 */
	public String toXmlString()
	{
		return "<message><from>" + from + "</from>" +
				"<to>" + to+ "</to>" +
				"<type>" + type+ "</type>" +
				"<logo>" + logo + "</logo>" +
				"<name>" + name  + "</name>" +
				"<body><![CDATA[" + body  + "]]></body>" +
				"<time>" + time  + "</time>" +
				"<id>" + globId  + "</id>" +
				"<identity>" + identity + "</identity>" +
				"<friendstatus>" + friendstatus  + "</friendstatus></message>";

	}
}
