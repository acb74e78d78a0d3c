// Stand-in for the host platform's extra XML helper, built on jdom2.
package kd.ebg.receipt.common.framework.receipt.util;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class JDomExtUtils {
    public static Element createRoot(String name) {
        return new Element(name);
    }

    public static Element addChild(Element parent, String name) {
        return JDomUtils.addChild(parent, name);
    }

    public static Element addChild(Element parent, String name, String text) {
        return JDomUtils.addChild(parent, name, text);
    }
}
