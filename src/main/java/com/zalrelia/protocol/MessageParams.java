package com.zalrelia.protocol;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>消息参数：一个XML元素。</p>
 *
 * <p>A path names a value under the element: "\.x" is its attribute x, "\x" the text of its first child
 * element x.</p>
 */
public final class MessageParams
{
    private Element element;

    /** 创建一个空元素。*/
    public MessageParams(String name)
    {
        try
        {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            element = document.createElement(name);
            document.appendChild(element);
        }
        catch (Exception e)
        {
            // Only the cause's message is kept, not the cause itself.
            throw new IllegalStateException(e.getMessage());
        }
    }

    private MessageParams(Element element)
    {
        this.element = element;
    }

    /**
     * <p>读入一个XML文档，返回它的根元素。</p>
     *
     * @param in 输入流实例。
     * @return 根元素；不是XML时返回<code>null</code>。
     */
    public static MessageParams parse(InputStream in)
    {
        try
        {
            // Any failure, I/O as well as malformed XML, gives null rather than an exception.
            return new MessageParams(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String getName()
    {
        return element.getTagName();
    }

    /** 路径所指的值；不存在时返回缺省值。*/
    public String getString(String path, String defaultValue)
    {
        // A path \.id reads attribute id. hasAttribute is needed because DOM getAttribute returns
        // "" for a missing attribute, not the default.
        if (path.startsWith("\\."))
        {
            return element.hasAttribute(path.substring(2)) ? element.getAttribute(path.substring(2)) : defaultValue;
        }
        // Any other path loses its first character, so \tid names the first direct child tid. An
        // empty path throws StringIndexOutOfBoundsException.
        Vector children = getChildren(path.substring(1));
        return children.size() > 0 ? ((MessageParams)children.elementAt(0)).getText() : defaultValue;
    }

    public int getInt(String path, int defaultValue)
    {
        try
        {
            // A missing value becomes "", which fails to parse and yields the default. Spaces are
            // trimmed, so " 42 " gives 42.
            return Integer.parseInt(getString(path, "").trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public boolean getBoolean(String path, boolean defaultValue)
    {
        String value = getString(path, null);
        // Only true or false count, in any case and with spaces trimmed; "1" or "yes" gives the
        // default.
        if (value == null || !(value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("false")))
        {
            return defaultValue;
        }
        return value.trim().equalsIgnoreCase("true");
    }

    /** @return 名为name的子元素，按文档顺序。*/
    public Vector getChildren(String name)
    {
        Vector children = new Vector();
        // Direct children only, in document order. Each is a new wrapper over the same DOM node,
        // so changes made through it show here.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element && ((Element)node).getTagName().equals(name))
            {
                children.addElement(new MessageParams((Element)node));
            }
        }
        return children;
    }

    public int getChildCount(String name)
    {
        return getChildren(name).size();
    }

    public String getText()
    {
        // All descendant text joined together, not only this element's own text nodes.
        return element.getTextContent();
    }

    /** 添加一个子元素；null文本给出空元素。*/
    public void addElement(String name, String text)
    {
        Element child = element.getOwnerDocument().createElement(name);
        if (text != null)
        {
            child.setTextContent(text);
        }
        element.appendChild(child);
    }

    public void addIntElement(String name, int value)
    {
        addElement(name, Integer.toString(value));
    }

    public void setAttribute(String name, String value)
    {
        element.setAttribute(name, value);
    }

    /** @return 元素的XML文本。*/
    public String toString()
    {
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(writer));
            return writer.toString();
        }
        catch (Exception e)
        {
            // A transformer failure still yields a well-formed empty element.
            return "<" + getName() + "/>";
        }
    }
}
