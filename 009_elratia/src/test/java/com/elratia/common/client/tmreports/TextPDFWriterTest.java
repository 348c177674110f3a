package com.elratia.common.client.tmreports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * A text report written to PDF, with the font fitted to the line width.
 */
public class TextPDFWriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesReportAndFitsWideLines() throws Exception {
        CurrentUser.getInstance().setIdentity(new UserIdentity());
        File pdf = tmp.newFile("report.pdf");
        TextPDFWriter writer = new TextPDFWriter(pdf);
        writer.openReport("Jobs");
        // 165 characters per row do not fit at 8 points; 7.5 does, giving 43 * 8 / 7.5 lines.
        assertEquals(45, writer.setPageWidth(165, TextPDFWriter.DFT_LINES_PER_PAGE));
        assertEquals(TextPDFWriter.DFT_LINES_PER_PAGE, writer.setPageWidth(80, TextPDFWriter.DFT_LINES_PER_PAGE));
        writer.write("JOB1  ACTIVE");
        writer.pageBreak();
        writer.write("JOB2  ENDED");
        writer.closeReport();
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        assertTrue(new String(bytes, 0, 5, "ISO-8859-1").startsWith("%PDF"));
    }
}
