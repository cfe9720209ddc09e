/*
 * Builds request XML by plain string concatenation and reads responses into a flat Hashtable.
 * buildRequest writes the declaration and Request wrapper around buildHead, which takes six
 * MessageHead fields, and buildBody. buildBody relies on buildElements, which pairs names with
 * values through buildElement and escapes each value with escapeXml. parseResponse walks an a_2
 * parser under a Response root and collects leaf text by element name.
 */
package com.renlelio.SecureCredential.agent.xml;

import a.a.a.a_2;

import java.util.Hashtable;

public final class XmlUtil
{
	public final static String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

	public final static String requestOpen = "<Request>";
	public final static String requestClose = "</Request>";

	public final static String headOpen = "<Head>";
	public final static String headClose = "</Head>";

	public final static String bodyOpen = "<Body>";
	public final static String bodyClose = "</Body>";

	private static String sourceFileName = "XmlUtil.java";

	/**
	 * Field values are appended through their string form without going through escapeXml, and the
	 * six tags are written in a fixed order.
	 */
	public static String buildHead(com.renlelio.SecureCredential.agent.model.message.MessageHead head)
	{
		StringBuffer messageHead = new StringBuffer();
		messageHead.append(headOpen);
		messageHead.append("<ActionCode>").append(head.getActionCode())
				.append("</ActionCode>");
		messageHead.append("<TransactionID>").append(head.getTransactionID())
				.append("</TransactionID>");
		messageHead.append("<Version>").append(head.getVersion())
				.append("</Version>");
		messageHead.append("<ProcessTime>").append(head.getProcessTime())
				.append("</ProcessTime>");
		messageHead.append("<MessageName>").append(head.getMessageName())
				.append("</MessageName>");
		messageHead.append("<testAppFlag>").append(head.getTestAppFlag())
				.append("</testAppFlag>");
		messageHead.append(headClose);

		return messageHead.toString();
	}

	/**
	 * The parts are written in a fixed order: declaration, then Request, Head, Body and closing
	 * Request, with no whitespace between them.
	 */
	public static String buildRequest(
			com.renlelio.SecureCredential.agent.model.message.MessageHead head, String[] arrName,
			String[] arrValue)
	{
		StringBuffer requestData = new StringBuffer();
		requestData.append(XML_DECLARATION);
		requestData.append(requestOpen);
		requestData.append(buildHead(head));
		requestData.append(buildBody(arrName, arrValue));
		requestData.append(requestClose);

		return requestData.toString();
	}

	public static String buildElement(String key, String value)
	{
		StringBuffer strElement = new StringBuffer();

		strElement.append("<");
		strElement.append(key);
		strElement.append(">");

		// A null value becomes an empty element, for example <Key></Key>. The key is not escaped;
		// markup characters in the value are written as character entities.
		strElement.append(value == null ? "" : escapeXml(value));

		strElement.append("</");
		strElement.append(key);
		strElement.append(">");

		return strElement.toString();
	}

	/**
	 * Replaces the five markup characters with entities and keeps every other character, e.g.
	 * a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeXml(String s)
	{
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * When buildElements returns null because an array is null or the lengths differ, the result
	 * is an empty <Body></Body>.
	 */
	public static String buildBody(String[] arrName, String[] arrValue)
	{
		StringBuffer bodyText = new StringBuffer(bodyOpen);

		String tmp = buildElements(arrName, arrValue);

		bodyText.append(tmp == null ? "" : tmp);

		bodyText.append(bodyClose);

		return bodyText.toString();
	}

	/**
	 * Returns null if the first tag is not Response (any case) or if reading a leaf's text throws.
	 * Otherwise it maps the leaf names under Head, Body and Signature to their text. The children
	 * of AgentVersion go into the same table, and a repeated name overwrites the earlier entry.
	 */
	public static Hashtable parseResponse(a_2 parser)
	{
		if (parser.nextTag() == 2
				&& "Response".equalsIgnoreCase(parser.getName()))
		{
			Hashtable paraTable = new Hashtable();
			while (parser.nextTag() != 3)
			{
				parser.require(2, null, null);
				String name = parser.getName();

				// Children other than Head, Body and Signature are skipped up to and including
				// their end tag, so the outer loop goes on with the next child.
				if ("Head".equalsIgnoreCase(name) == false
						&& "Body".equalsIgnoreCase(name) == false
						&& "Signature".equalsIgnoreCase(name) == false)
				{
					// Depth starts at 1 for the skipped element's own start tag. Event 2 adds one
					// and event 3 subtracts one, so the loop stops after that element's matching
					// end.
					for (int depth = 1; depth > 0;)
					{
						int event = parser.next();
						depth += event == 2 ? 1 : event == 3 ? -1 : 0;
					}
					continue;
				}
				while (parser.nextTag() != 3)
				{
					parser.require(2, null, null);
					String name1 = parser.getName();

					if ("AgentVersion".equalsIgnoreCase(name1))
					{
						// The AgentVersion wrapper itself gets no entry, and its child names share
						// the table with all other leaves.
						while (parser.nextTag() != 3)
						{
							parser.require(2, null, null);
							paraTable.put(parser.getName(), parser.nextText());
						}
					}
					else
						try
						{
							paraTable.put(name1, parser.nextText());
						}
						catch (Exception e)
						{
							LogUtil.log(sourceFileName, "xmlParser:"
									+ e.toString(), "E");
							return null;
						}
				}
			}
			return paraTable;
		}

		return null;
	}

	/**
	 * 根据字符数组构造配对的XML XML转换规则:将字符数组赋给XML标签<Name></Name>, 将字符数组的值赋到标签中的值<Value></Value>
	 * 
	 * @return xmlStr:返回XML字符串
	 */

	public static String buildElements(String[] name, String[] value)
	{
		String xmlStr = null;
		if (name == null || value == null || name.length != value.length)
		{
			return null;
		}
		else
		{
			StringBuffer xmlStrBuffer = new StringBuffer();
			for (int i = 0; i < value.length; i++)
			{
				xmlStrBuffer.append(buildElement(name[i], value[i]));
			}
			xmlStr = xmlStrBuffer.toString();
		}
		return xmlStr;
	}
}
