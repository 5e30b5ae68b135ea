package gui;

import data.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The window's menu bar. It holds the control that starts and stops serving masters, and loads
 * settings files.
 */
public class MenuBar extends JMenuBar {

    /** Starts and stops serving masters. */
    final JCheckBoxMenuItem serve;
    private final CommonResources cRes;

    /** Creates the menu bar. */
    public MenuBar(CommonResources cRes) {
        this.cRes = cRes;
        serve = new JCheckBoxMenuItem(cRes.getGuiRes().getString("servemasters"));
        JMenu run = new JMenu(cRes.getGuiRes().getString("run"));
        run.add(serve);
        add(run);
    }

    /**
     * Loads a settings file, validated against its DTD, into the settings and the slaves.
     *
     * @param is the settings file, closed when read
     * @return 0 on success, else 1 after the error is shown on the status bar
     */
    public int loadXMLFile(InputStream is) {
        final Map<Integer, Map<Integer, Integer>> slaves =
                new TreeMap<Integer, Map<Integer, Integer>>();
        final AttributesImpl root = new AttributesImpl();
        DefaultHandler handler = new DefaultHandler() {
            private Map<Integer, Integer> registers;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes atts)
                    throws SAXException {
                if (qName.equals("braritra")) {
                    root.setAttributes(atts);
                } else if (qName.equals("slave")) {
                    registers = new TreeMap<Integer, Integer>();
                    slaves.put(number(atts, "id", 255), registers);
                } else {
                    registers.put(number(atts, "address", 65535), number(atts, "value", 65535));
                }
            }

            @Override
            public void endDocument() throws SAXException {
                Settings csets = cRes.getCommonSettingsData();
                csets.setSockPort(number(root, "sockport", 65535));
                csets.setSockHost(root.getValue("sockhost"));
                csets.setPacketType(root.getValue("packettype"));
                csets.setEnableTrace(root.getValue("enabletrace").equals("true"));
                cRes.getSlaveSettingsData().setSlaves(slaves);
            }

            @Override
            public void error(SAXParseException e) throws SAXException {
                throw e;
            }
        };
        XMLReader reader = cRes.getXMLReader();
        reader.setContentHandler(handler);
        reader.setErrorHandler(handler);
        try (InputStream in = is) {
            reader.parse(new InputSource(in));
            return 0;
        } catch (SAXException | IOException e) {
            cRes.getStatusBar().setEMessage(
                    cRes.getExRes().getString("loaderr") + " [" + e.getMessage() + "]");
            return 1;
        }
    }

    /** Returns an attribute's value as a number from 0 to max. */
    private static int number(Attributes atts, String name, int max) throws SAXException {
        String value = atts.getValue(name);
        try {
            int n = Integer.parseInt(value);
            if (n >= 0 && n <= max) {
                return n;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new SAXException(name + " [" + value + "]");
    }
}
