package gui;

import static org.junit.Assert.assertTrue;

import braritra.ProductResources;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import seldatra.SeldaTra;

/**
 * Starts the program as ProductResources.main does, on settings files written by the test.
 */
abstract class ProgramTest {

    /** Two slaves: 1 with registers 0 = 100 and 1 = 200, 2 with register 10 = 7. */
    static final String SLAVES = "<slave id='1'><register address='0' value='100'/>"
            + "<register address='1' value='200'/></slave>"
            + "<slave id='2'><register address='10' value='7'/></slave>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the program with an argument and returns its resources once it is handled. */
    static CommonResources start(String arg) throws Exception {
        SeldaTra.startSeldaTra(new ProductResources(), arg);
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        return SeldaTra.frontEnd.cRes;
    }

    /** Writes a settings file, DOCTYPE first, into a new folder. */
    File write(String xml) throws IOException {
        File file = new File(tmp.newFolder(), "sets.xml");
        Files.writeString(file.toPath(), "<!DOCTYPE braritra SYSTEM \"braritra.dtd\">" + xml);
        return file;
    }

    /** Returns the status bar's text. */
    static String status(CommonResources cRes) {
        return cRes.getStatusBar().getText();
    }

    /** Clicks the start/stop control. */
    static void click(CommonResources cRes) throws Exception {
        SwingUtilities.invokeAndWait(() -> cRes.getMenuBar().serve.doClick());
    }

    /** Waits up to five seconds for a condition. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            Thread.sleep(50);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
