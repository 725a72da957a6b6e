/*
 * Serializable holder for one chat message's fields as strings, each starting as "". toXmlString
 * writes them into a <message> element whose tag names OOMessagePullParser reads back into a new
 * instance.
 */
package com.seltavio.daboo.im.message;

import java.io.Serializable;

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
	public void setBody(String body)
	{
		this.body = body;
	}
	public void setFriendstatus(String friendstatus)
	{
		this.friendstatus = friendstatus;
	}
	public void setFrom(String from)
	{
		this.from = from;
	}
	public void setGlobId(String globId)
	{
		this.globId = globId;
	}
	/**
	 * Stores the decimal text of the number, so 3 becomes "3"; the String overload stores its
	 * argument as given.
	 */
	public void setIdentity(int value)
	{
		identity = String.valueOf(value);
	}
	public void setIdentity(String identity)
	{
		this.identity = identity;
	}
	public void setLogo(String logo)
	{
		this.logo = logo;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setTime(String time)
	{
		this.time = time;
	}
	public void setTo(String to)
	{
		this.to = to;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	
	/**
	 * Fields are concatenated without escaping, and only the body is wrapped in CDATA. globId is
	 * written under the <id> tag, which the parser maps back to setGlobId.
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
