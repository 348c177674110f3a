/*
 * Writes plain-text report lines into a landscape A4 PDF using a fixed-width Courier font. The
 * constructor binds the document to an output file. openReport sets metadata and opens the
 * document, write adds each line as its own phrase, pageBreak starts a new page and closeReport
 * finishes the file. setPageWidth may replace the shared font with a smaller one so wider rows
 * fit, and every later write uses it. It also returns a scaled lines-per-page figure to the
 * caller.
 */
package com.elratia.common.client.tmreports;

import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class TextPDFWriter extends GenericWriter {
	public final static int DFT_LINES_PER_PAGE = 43;

	private final static int DFT_FONT_SIZE = 8;

	// Ratio applied to the requested characters per row when checking whether
	// a font size fits the visible page width.
	private final static float FUDGE_FACTOR = 1.65f;

	private final static float FONT_STEP = .5f;

	private final static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TextPDFWriter.class);

	private String fileName = null;

	private Document doc = null;

	private Font font = null;

	private FileOutputStream fos = null;

	public TextPDFWriter(File file) {
		super();
		try {
			// Use landscape mode
			doc = new Document(PageSize.A4.rotate());
			fos = new FileOutputStream(file);
			// Binds the document to the stream; the writer instance is not kept, because closing
			// the document finishes the file through it.
			PdfWriter.getInstance(doc, fos);
			fileName = file.getAbsolutePath();
			font = FontFactory.getFont(FontFactory.COURIER, DFT_FONT_SIZE);
		} catch (FileNotFoundException ex) {
			// A file that exists but cannot be opened for writing is reported as in use rather
			// than as a general setup failure.
			if (file.exists()) {
				throw new FileInUseException(ex);
			}
			throw new RuntimeException(rbh.getMsg("error_initializing"), ex);
		} catch (Exception ex) {
			throw new RuntimeException(rbh.getMsg("error_initializing"), ex);
		}
	}

	public void openReport(String title) {
		try {
			try {
				// Title and author go in before doc.open(), because PDF metadata has to be set
				// before the document is opened; any failure here only loses the metadata and the
				// report still opens.
				if (title != null) {
					doc.addTitle(title);
				}
				String userName = CurrentUser.getInstance().getIdentity().getName();
				if (userName != null) {
					doc.addAuthor(userName);
				}
			} catch (Exception ex) {
				// Not fatal
			}
			doc.open();
			// Always start off on first page.
			doc.newPage();
		} catch (Exception ex) {
			throw new RuntimeException(rbh.getMsg("error_starting"), ex);
		}
	}

	public void pageBreak() {
		try {
			doc.newPage();
		} catch (Exception ex) {
			throw new RuntimeException(rbh.getMsg("error_inserting_page_break"), ex);
		}
	}

	public void write(String line) {
		try {
			// The trailing newline makes each call end its own line of text, so one call produces
			// one report row.
			Phrase phrase = new Phrase(line + "\n", font);
			doc.add(phrase);
		} catch (Exception ex) {
			throw new RuntimeException(rbh.getMsg("error_writing_line"), ex);
		}
	}

	public void closeReport() {
		try {
			doc.close();
		} catch (Exception ex) {
			throw new RuntimeException(rbh.getMsg("error_closing"), ex);
		}
	}

	public String getFileName() {
		return fileName;
	}

	public boolean pageBreakSupported() {
		return true;
	}

	// Picks the largest font size at which the requested characters per row fit,
	// and scales the page size (in lines) accordingly.
	public int setPageWidth(int cpr, int currentPageSize) {
		Rectangle r = doc.getPageSize();
		float visibleWidth = r.getWidth() - (doc.leftMargin() + doc.rightMargin());
		// Tries sizes from 8 down to 2.5 in half-point steps and keeps the first, and so largest,
		// that fits. Example: with visibleWidth 770 and cpr 200 the target is 200 / 1.65 ≈ 121.2;
		// size 6.5 gives about 118.5 and fails, size 6 gives about 128.3 and is chosen, and a
		// 43-line page becomes 57 lines.
		for (float i = DFT_FONT_SIZE; i > 2; i -= FONT_STEP) {
			float cprFit = visibleWidth / i;
			if (cprFit >= (cpr / FUDGE_FACTOR)) {
				font = FontFactory.getFont(FontFactory.COURIER, i);
				return calculateNewPageSize(currentPageSize, i);
			}
		}
		// Just not going to fit. Return the smallest font.
		font = FontFactory.getFont(FontFactory.COURIER, 2);
		return calculateNewPageSize(currentPageSize, 2);
	}

	private int calculateNewPageSize(int currentLines, float newFontSize) {
		// At the default size the page size is returned unchanged; otherwise lines scale by 8 /
		// newFontSize and are truncated, so 43 lines at size 7 gives 49.
		if (DFT_FONT_SIZE == newFontSize) {
			return currentLines;
		}
		float nl = DFT_FONT_SIZE / newFontSize;
		float newLines = currentLines * nl;
		return (int) newLines;
	}
}
