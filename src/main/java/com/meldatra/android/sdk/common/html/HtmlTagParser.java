/*
 * Lets Html.fromHtml pass custom tags, together with their SAX attributes, to HtmlTagHandler; the
 * standard TagHandler callback does not provide those attributes. The first time the converter
 * reports an unknown tag, this class puts itself in place of the reader's content handler. From
 * then on every SAX event passes through it, and elements that HtmlTagHandler does not claim are
 * forwarded to the original handler. A stack records who handled the start of each open element,
 * so its end goes to the same place.
 */
package com.meldatra.android.sdk.common.html;

import android.text.Editable;
import android.text.Html;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HtmlTagParser implements Html.TagHandler,
        ContentHandler {

    private Editable mOutput;
    private ContentHandler mWrappedContentHandler;
    /**
     * Holds one entry per open element: true if HtmlTagHandler handled its start, false if the
     * wrapped handler did.
     */
    private ArrayDeque<Boolean> mTagStatus = new ArrayDeque<>();
    private final TagHandler mTagHandler = new HtmlTagHandler();

    protected HtmlTagParser() {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        // 首次调用时接管XMLReader的内容处理
        if (mWrappedContentHandler == null) {
            // The Editable is kept so that later SAX events can write spans into the same output.
            mOutput = output;
            mWrappedContentHandler = xmlReader.getContentHandler();

            xmlReader.setContentHandler(this);

            // The tag that triggered this call was opened by the original handler, so a false
            // entry is pushed to send its end tag back there. Without it, endElement would pop an
            // empty deque.
            mTagStatus.addLast(false);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Each start is offered to HtmlTagHandler first; only an unclaimed one reaches the
        // original handler.
        boolean isRecognizedTag = mTagHandler.handleTag(true, localName, mOutput, attributes);

        mTagStatus.addLast(isRecognizedTag);
        if (!isRecognizedTag) { // Delegate unrecognized tag handling
            mWrappedContentHandler.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // SAX ends elements in the reverse order of their starts, so the last entry belongs to
        // this element. A claimed element is closed with null attributes, which HtmlTagHandler
        // does not read on a closing tag.
        boolean isRecognizedTag = mTagStatus.removeLast();

        if (!isRecognizedTag) { // Delegate unrecognized tag handling
            mWrappedContentHandler.endElement(uri, localName, qName);
        } else {
            mTagHandler.handleTag(false, localName, mOutput, null);
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        // This and the remaining callbacks are forwarded unchanged, so text and other events still
        // reach the original converter.
        mWrappedContentHandler.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        mWrappedContentHandler.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        mWrappedContentHandler.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
        mWrappedContentHandler.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        mWrappedContentHandler.endPrefixMapping(prefix);
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        mWrappedContentHandler.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        mWrappedContentHandler.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data)
            throws SAXException {
        mWrappedContentHandler.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        mWrappedContentHandler.skippedEntity(name);
    }

    /**
     * Unlike Html.TagHandler, this receives the element's SAX attributes and returns whether it
     * took the tag.
     */
    public interface TagHandler {
        /**
         * 处理html中的自定义标签
         *
         * @param opening    if true its start tag element else a close tag
         * @param tag        标签名
         * @param output     Editable
         * @param attributes SAX属性集合
         * @return true，处理了这个标签
         */
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

}
