package com.velrodex.sms.cloud;

import com.velrodex.mms.pdu.PduPart;
import com.velrodex.sms.mms.PduBody;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SMIL helpers of an MMS body: the element tags of its media, and its presentation as an XML document.
 */
public class AddressUtil {
	public static final String IMAGE = "img";
	public static final String TEXT = "text";
	public static final String AUDIO = "audio";
	public static final String VIDEO = "video";
	public static final String VCARD_TAG = "ref";
	private static final String SMIL_TYPE = "application/smil";

	/**
	 * The body's SMIL part parsed as a document; a body without a readable SMIL part gets a
	 * presentation built from its parts, one par per part in body order. Null for a null body.
	 */
	public static Document toXmlDocument(PduBody body) {
		if (body == null) {
			return null;
		}
		try {
			for (int i = 0; i < body.getPartCount(); i++) {
				PduPart part = body.getPart(i);
				if (SMIL_TYPE.equalsIgnoreCase(text(part.getContentType())) && part.getData() != null) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					return factory.newDocumentBuilder().parse(new ByteArrayInputStream(part.getData()));
				}
			}
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element smil = doc.createElement("smil");
			doc.appendChild(smil);
			smil.appendChild(doc.createElement("head"));
			Element smilBody = doc.createElement("body");
			smil.appendChild(smilBody);
			for (int i = 0; i < body.getPartCount(); i++) {
				PduPart part = body.getPart(i);
				String type = text(part.getContentType());
				if (SMIL_TYPE.equalsIgnoreCase(type)) {
					continue;
				}
				Element par = doc.createElement("par");
				Element media = doc.createElement(tagFor(type));
				String src = text(part.getContentLocation());
				if (src == null) {
					src = text(part.getFilename());
				}
				if (src != null) {
					media.setAttribute("src", src);
				}
				par.appendChild(media);
				smilBody.appendChild(par);
			}
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String tagFor(String type) {
		if (type == null) {
			return VCARD_TAG;
		}
		type = type.toLowerCase();
		if (type.startsWith("image/")) {
			return IMAGE;
		} else if (type.startsWith("text/plain") || type.startsWith("text/html")) {
			return TEXT;
		} else if (type.startsWith("audio/")) {
			return AUDIO;
		} else if (type.startsWith("video/")) {
			return VIDEO;
		}
		return VCARD_TAG;
	}

	private static String text(byte[] b) {
		return b == null ? null : new String(b);
	}
}
