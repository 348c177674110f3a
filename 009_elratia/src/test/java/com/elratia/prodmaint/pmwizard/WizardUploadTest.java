package com.elratia.prodmaint.pmwizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;
import com.elratia.prodmaint.pmwizard.busobj.WizardMessageList;
import com.elratia.prodmaint.pmwizard.client.IAgentInstallParmsWizardPanel2;
import com.elratia.prodmaint.pmwizard.client.WorkingWizardPanel;

import local.stub.ibmi.IbmiFtpHost;

/**
 * The wizard's upload and remote install, run through FTPProperties.start() against the IBM i
 * stand-in on loopback.
 */
public class WizardUploadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File productZip() throws Exception {
        File zip = File.createTempFile("agent", ".zip", tmp.getRoot());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] { "hs.props", "RBTAGT" }) {
                out.putNextEntry(new ZipEntry(name));
                out.write(Files.readAllBytes(Paths.get("src/test/resources/pmwizard-product", name)));
            }
        }
        return zip;
    }

    private FTPProperties props(int port, String password) throws Exception {
        FTPProperties p = new FTPProperties();
        p.setSystem("127.0.0.1");
        p.setFTPPort(port);
        p.setUserID("QSECOFR");
        p.setPassword(password);
        p.setFileName(productZip().getPath());
        p.setWwp(new WorkingWizardPanel(null));
        // Set by the confirmation panel before the start.
        p.setConfirmText("Upload to 127.0.0.1");
        return p;
    }

    @Test
    public void uploadsInstallsAndReadsResultAndJobLog() throws Exception {
        File root = tmp.newFolder("ibmi");
        IbmiFtpHost host = new IbmiFtpHost(root, 0, "QSECOFR", "secret", "INSTLOG");
        host.start();
        try {
            FTPProperties p = props(host.getPort(), "secret");
            p.start();

            assertTrue(new File(root, "QSYS.LIB/SKYINST.LIB/RBTAGT.SAVF").length() > 0);
            WizardMessageList result = p.getWizardMessageHandler().getWizardMessageList();
            assertEquals(0, result.getSeverity());
            assertEquals("INSTALL", result.getWizardRequest().getResolvedOpr());
            assertEquals("PMW0001", result.getMessages().get(0).getMsgid());
            assertTrue(p.getInstallLog(), p.getInstallLog().contains("CALL PGM(QTEMP/HLP2550) PARM('SKY' 'CHK' '0420' 'SKYINST' '0')"));

            // A wrong password is refused at sign-on and the start fails with the log kept.
            FTPProperties refused = props(host.getPort(), "wrong");
            try {
                refused.start();
                throw new AssertionError("sign-on accepted");
            } catch (Exception expected) {
                assertTrue(refused.getFTPLog(), refused.getFTPLog().contains("530"));
            }
        } finally {
            host.stop();
        }
    }

    @Test
    public void textsFollowTheBundleKeyConvention() {
        assertEquals("File transfer failed.",
                ResourceBundleHandler.getHandler("com.elratia.prodmaint.pmwizard.access.HSFTPClient").getMsg("Transfer_Failed"));
        assertEquals("User is too long.", ResourceBundleHandler.getHandler(FTPProperties.class).getMsg("Too_Long", "User"));
        assertEquals("Error", ResourceBundleHandler.getHandler(FTPProperties.class).getStdMsg("error_noun"));
    }

    @Test
    public void independentAspInstallKeepsDeviceAndDatabaseHistories() throws Exception {
        FTPProperties p = new FTPProperties();
        p.setProdLib("SKYAGENT");
        p.setAspGroup("GRP1");
        p.setAspDev("DEV1");
        p.setDataBase("DB1");
        p.setSysLib("SYSL1");
        IAgentInstallParmsWizardPanel2 panel = new IAgentInstallParmsWizardPanel2(null);
        SwingUtilities.invokeAndWait(() -> panel.setSelectedProperties(p));
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : panel.getComponents()) {
                if (c instanceof JRadioButton && "Independent ASP".equals(((JRadioButton) c).getText())) {
                    ((JRadioButton) c).setSelected(true);
                }
            }
            panel.getSelectedProperties();
        });
        assertArrayEquals(new String[] { "DEV1" }, p.getASPDevList());
        assertArrayEquals(new String[] { "DB1" }, p.getDabaBaseList());
    }
}
