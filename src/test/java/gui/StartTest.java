/*
 * Starts the program with no argument, a folder, a missing path, and several settings files. It
 * checks the window title, the status bar, the common settings and the loaded slaves. Slaves are
 * queried through ModbusMultiSlave.handleRequest directly, with no socket. loadXMLFile is also fed
 * files held in memory, to show what a failed load keeps and what a minimal load resets.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import data.Settings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HexFormat;

import org.junit.Test;

import seldatra.SeldaTra;
import uk.co.wingpath.modbus.ModbusException;
import uk.co.wingpath.modbus.ModbusRequest;

/**
 * Starting the program with and without an argument, and loading settings files.
 */
public class StartTest extends ProgramTest {

    /** Returns the outcome of a request to the loaded slaves: "ok" or the exception. */
    private static String ask(CommonResources cRes, String request) {
        try {
            // The request hex is slave, function code and data, with no TCP header. An exception
            // comes back as its message, such as "Modbus exception 2".
            cRes.getSlaveSettingsData().getModbusMultiSlave()
                    .handleRequest(new ModbusRequest(HexFormat.of().parseHex(request)));
            return "ok";
        } catch (ModbusException e) {
            return e.getMessage();
        }
    }

    @Test
    public void startsUnregisteredWithoutArgumentOrWithDirectory() throws Exception {
        CommonResources cRes = start("");
        assertEquals("BrariTra 3.01 (unregistered)", SeldaTra.frontEnd.getTitle());
        assertEquals(cRes.getGuiRes().getString("simsets_i"), status(cRes));
        File dir = tmp.newFolder();
        // A folder argument becomes the config dir in canonical form and loads nothing.
        cRes = start(dir.getPath());
        assertEquals(dir.getCanonicalPath(), cRes.getConfigDir());
        assertEquals(cRes.getGuiRes().getString("simsets_i"), status(cRes));
    }

    @Test
    public void loadsSampleSettingsFile() throws Exception {
        File sample = new File("src/main/resources/resource/Settings/0_chromat.xml");
        CommonResources cRes = start(sample.getPath());
        Settings sets = cRes.getCommonSettingsData();
        // " " is the status bar's initial text, so loading the sample showed no message.
        assertEquals(" ", status(cRes));
        assertEquals(sample.getCanonicalPath(), sets.getSetsFilename());
        assertEquals("", sets.getSockHost());
        assertEquals(1502, sets.getSockPort());
        assertEquals("TCP", sets.getPacketType());
        assertFalse(cRes.getRuntimeData().isLogging());
        assertEquals("ok", ask(cRes, "010300000003"));
        // Registers 0 to 2 of slave 1 are readable but register 3 is not, so this read fails with
        // code 2.
        assertEquals("Modbus exception 2", ask(cRes, "010300030001"));
        assertEquals("ok", ask(cRes, "0203000a0002"));
        // The sample defines no slave 3, which gives code 11.
        assertEquals("Modbus exception 11", ask(cRes, "030300000001"));
    }

    @Test
    public void warnsOfMissingPath() throws Exception {
        CommonResources cRes = start("no/such/sets.xml");
        assertEquals(cRes.getExRes().getString("errorcmdpath3") + "[ no/such/sets.xml ]",
                status(cRes));
    }

    @Test
    public void rejectsFileThatBreaksDtdOrIsNotXml() throws Exception {
        // The register here has no address attribute, and the second file is not XML at all.
        // Either must fail with the loaderr message and leave no file recorded as loaded.
        File bad = write("<braritra><slave id='1'><register value='1'/></slave></braritra>");
        File notXml = new File(tmp.newFolder(), "sets.xml");
        Files.writeString(notXml.toPath(), "not xml");
        for (File file : new File[] {bad, notXml}) {
            CommonResources cRes = start(file.getPath());
            assertTrue(status(cRes).startsWith(cRes.getExRes().getString("loaderr") + " ["));
            assertEquals("None", cRes.getCommonSettingsData().getSetsFilename());
        }
    }

    @Test
    public void loaderAppliesDefaultsAndKeepsSettingsOnError() throws Exception {
        CommonResources cRes = start(write("<braritra sockhost='localhost' sockport='1600' "
                + "packettype='RTU' enabletrace='true'>" + SLAVES + "</braritra>").getPath());
        Settings sets = cRes.getCommonSettingsData();
        // enabletrace='true' in the file turns on logging at runtime.
        assertTrue(cRes.getRuntimeData().isLogging());
        String tooBig = "<!DOCTYPE braritra SYSTEM 'braritra.dtd'><braritra sockport='70000'/>";
        // 70000 exceeds 65535, so number throws in endDocument before any setter runs. The port
        // stays 1600 and slave 1 still answers.
        assertEquals(1, cRes.getMenuBar().loadXMLFile(new ByteArrayInputStream(tooBig.getBytes())));
        assertEquals(1600, sets.getSockPort());
        assertEquals("ok", ask(cRes, "010300000002"));
        String empty = "<!DOCTYPE braritra SYSTEM 'braritra.dtd'><braritra/>";
        // A bare root element still loads. endDocument sets the values the asserts expect and
        // replaces the slaves with an empty map, so slave 1 now gives code 11.
        assertEquals(0, cRes.getMenuBar().loadXMLFile(new ByteArrayInputStream(empty.getBytes())));
        assertEquals("", sets.getSockHost());
        assertEquals(502, sets.getSockPort());
        assertEquals("TCP", sets.getPacketType());
        assertFalse(sets.getEnableTrace());
        assertEquals("Modbus exception 11", ask(cRes, "010300000001"));
    }
}
