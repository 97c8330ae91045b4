/*
 * Writes a report for one step of a job. The code checks that the step belongs to the job and that
 * the step lists the requested report name. It then gathers label/value rows for the job, the
 * step, its times and its parameters, plus the step's log lines, all through the injected jobs
 * DAO. The report name picks one of three outputs: a zip holding a single PDF for three names, CSV
 * text for two names, and a PDF written straight to the stream for any other name. writePdf and
 * the static helpers text, date and csv are shared by these branches.
 */
package com.vallaza.dao.impl;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.vallaza.dao.CurrentJobsListWebDAO;
import com.vallaza.dao.WebReportsDAO;
import com.vallaza.domain.impl.JobBean;
import com.vallaza.domain.impl.JobStepLogBean;
import com.vallaza.domain.impl.JobStepReportsBean;
import com.vallaza.domain.impl.JobStepsBean;

import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Reports of job steps, built from the home repository: the job, the step, its parameters and its
 * log under the report's title, as a PDF, as a zip holding that PDF, or as csv, by the report's name.
 */
public class WebReportsDAOImpl extends AMHomeDAOImpl implements WebReportsDAO {

	/**
	 * Only the "amLogo" key is read, as a logo file path. A null map means no logo.
	 */
	private HashMap<String, String> reportParamMap;
	/**
	 * This is the source of the job, steps, report names, parameters and log lines. It must be set
	 * before generateWebReport runs, or the first call on it fails.
	 */
	private CurrentJobsListWebDAO currentJobsListWebDAO;

	public void setReportParamMap(HashMap<String, String> reportParamMap) {
		this.reportParamMap = reportParamMap;
	}

	public void setCurrentJobsListWebDAO(CurrentJobsListWebDAO currentJobsListWebDAO) {
		this.currentJobsListWebDAO = currentJobsListWebDAO;
	}

	/**
	 * The userId argument is not read here.
	 */
	public void generateWebReport(int jobId, int jobStepId, String reportName, OutputStream stream, int userId) {
		JobBean job = currentJobsListWebDAO.getJob(jobId);
		JobStepsBean step = null;
		// A null job leaves step null, so an unknown job and an unknown step both end in the same
		// exception below.
		if (job != null) {
			// The loop does not stop at a match. If several steps share the id, the last one wins.
			for (JobStepsBean jobStep : currentJobsListWebDAO.getJobSteps(jobId)) {
				if (jobStep.getJobStepId() == jobStepId) {
					step = jobStep;
				}
			}
		}
		if (step == null) {
			throw new IllegalArgumentException("There is no step " + jobStepId + " in job " + jobId);
		}
		boolean known = false;
		for (JobStepReportsBean report : currentJobsListWebDAO.getJobStepReports(jobStepId)) {
			// known becomes true once any report name equals reportName exactly, including case,
			// and stays true.
			known = known || report.getReportName().equals(reportName);
		}
		if (!known) {
			throw new IllegalArgumentException("Step " + jobStepId + " has no report " + reportName);
		}
		// Each row is a two-element array of label and value. The insertion order here is the
		// order shown in both PDF and CSV.
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { "Job", jobId + " " + text(job.getJobName()) });
		rows.add(new String[] { "Job status", text(job.getStatus()) });
		rows.add(new String[] { "Step", jobStepId + " " + text(step.getProgramName()) });
		rows.add(new String[] { "Step status", text(step.getStatus()) });
		rows.add(new String[] { "Start", date(step.getStartDate()) });
		rows.add(new String[] { "Completion", date(step.getCompletionDate()) });
		// Every parameter except the "Program" key is appended, in the iteration order of the
		// returned map.
		for (Map.Entry<String, String> param : currentJobsListWebDAO.getJobStepParams(jobStepId).entrySet()) {
			if (!"Program".equals(param.getKey())) {
				rows.add(new String[] { param.getKey(), text(param.getValue()) });
			}
		}
		// The log is fetched before the try, so a failure here propagates as thrown rather than
		// being wrapped below.
		List<JobStepLogBean> log = currentJobsListWebDAO.getJobStepLogs(jobStepId, 0);
		try {
			// The first name is matched ignoring case and the other two exactly. For example,
			// "export all records of fas" takes the zip branch, while "browse data export" falls
			// through to the plain PDF.
			if (reportName.equalsIgnoreCase("EXPORT ALL RECORDS OF FAS") || reportName.equals("BROWSE DATA EXPORT")
					|| reportName.equals("METADATA EXPORT")) {
				ZipOutputStream zip = new ZipOutputStream(stream);
				// For step 42 and "METADATA EXPORT" the entry is named "42_METADATA EXPORT.pdf".
				zip.putNextEntry(new ZipEntry(jobStepId + "_" + reportName + ".pdf"));
				// false keeps the zip stream open when the PDF document closes, so closeEntry and
				// finish can still write the entry trailer and the zip directory.
				writePdf(reportName, rows, log, zip, false);
				zip.closeEntry();
				// finish completes the archive without closing the caller's stream.
				zip.finish();
			} else if (reportName.trim().equalsIgnoreCase("Migrated Tables Row Count Report")
					|| reportName.trim().equalsIgnoreCase("Index Columns")) {
				// The writer is flushed but never closed, so the caller's stream stays open.
				Writer csv = new OutputStreamWriter(stream, "UTF-8");
				// The output is the quoted title line, then one "label","value" line per row, then
				// one Log,"text" line per log entry, each ended with CRLF.
				csv.write(csv(reportName) + "\r\n");
				for (String[] row : rows) {
					csv.write(csv(row[0]) + "," + csv(row[1]) + "\r\n");
				}
				for (JobStepLogBean line : log) {
					csv.write("Log," + csv(line.getLogText()) + "\r\n");
				}
				csv.flush();
			} else {
				// true lets closing the document also close the caller's stream.
				writePdf(reportName, rows, log, stream, true);
			}
		} catch (Exception e) {
			// Every failure while writing, checked or not, is rethrown unchecked with the report
			// name and the original cause. The argument checks above lie outside the try and are
			// not wrapped.
			throw new IllegalStateException("The report " + reportName + " could not be written: " + e.getMessage(), e);
		}
	}

	/**
	 * Writes in order: optional logo, the title in Helvetica bold 14, a full-width two-column
	 * table of the rows, a "Log" heading, and one Courier 9 paragraph per log line. It closes the
	 * document itself, and closeStream decides whether that also closes out.
	 */
	private void writePdf(String title, List<String[]> rows, List<JobStepLogBean> log, OutputStream out,
			boolean closeStream) throws Exception {
		Document document = new Document();
		PdfWriter.getInstance(document, out).setCloseStream(closeStream);
		document.open();
		String logo = reportParamMap == null ? null : reportParamMap.get("amLogo");
		if (logo != null && new File(logo).isFile()) {
			document.add(Image.getInstance(logo));
		}
		Font bold = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14);
		document.add(new Paragraph(title, bold));
		PdfPTable table = new PdfPTable(2);
		table.setWidthPercentage(100);
		for (String[] row : rows) {
			table.addCell(row[0]);
			table.addCell(row[1]);
		}
		document.add(table);
		document.add(new Paragraph("Log", bold));
		Font mono = FontFactory.getFont(FontFactory.COURIER, 9);
		for (JobStepLogBean line : log) {
			document.add(new Paragraph(text(line.getLogText()), mono));
		}
		document.close();
	}

	/**
	 * Maps null to the empty string, so missing values print as blank cells or CSV fields.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}

	private static String date(Date date) {
		// Null gives an empty string. Otherwise the result is two-digit day, abbreviated month
		// name, four-digit year and 24-hour time, with the month name taken from the default
		// locale. A new formatter per call keeps concurrent calls from sharing one.
		return date == null ? "" : new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(date);
	}

	private static String csv(String value) {
		// Wraps the value in double quotes and doubles any inner quote, so a"b becomes "a""b" and
		// null becomes "". Commas and line breaks inside the value then stay within one field.
		return "\"" + text(value).replace("\"", "\"\"") + "\"";
	}
}
