/*
 * Turns a <message> XML string, as produced by OOChatMessage.toXmlString, into an OOChatMessage.
 * It walks pull-parser events and copies the text of each recognized start tag into the matching
 * setter. Unrecognized tags are skipped. A parse or read error stops the walk and returns whatever
 * was set so far, with the remaining fields left as "".
 */
package com.seltavio.daboo.im.message;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OOMessagePullParser
{
	public static OOChatMessage parse(String xml_src)
	{
		OOChatMessage message = new OOChatMessage();

		XmlPullParser parser = Xml.newPullParser();

		try
		{

			parser.setInput(new StringReader(xml_src));

			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{

					case XmlPullParser.START_TAG:

						
						// Tags are matched by name at any depth, so a repeated tag overwrites the
						// earlier value.
						String tag = parser.getName();

						if ("body".equals(tag))
						{
							// nextText leaves the parser on the matching end tag, which the next()
							// call below then steps past.
							message.setBody(parser.nextText());
						}
						else if ("friendstatus".equals(tag))
						{
							message.setFriendstatus(parser.nextText());
						}
						else if ("from".equals(tag))
						{
							message.setFrom(parser.nextText());
						}
						else if ("id".equals(tag))
						{
							message.setGlobId(parser.nextText());
						}
						else if ("logo".equals(tag))
						{
							message.setLogo(parser.nextText());
						}
						else if ("name".equals(tag))
						{
							message.setName(parser.nextText());
						}
						else if ("time".equals(tag))
						{
							message.setTime(parser.nextText());
						}
						else if ("to".equals(tag))
						{
							message.setTo(parser.nextText());
						}
						else if ("type".equals(tag))
						{
							message.setType(parser.nextText());
						}
						else if ("identity".equals(tag))
						{
							message.setIdentity(parser.nextText());
						}

						break;
				}

				event = parser.next();
			}

		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return message;
	}
}
