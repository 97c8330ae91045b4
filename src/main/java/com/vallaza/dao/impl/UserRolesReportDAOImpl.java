/*
 * Builds a PDF listing one user's roles. It looks up the user's display name by id, reads the
 * user's role assignments joined to role descriptions and, where one exists, product names, then
 * writes an optional logo, a title and a five-column table to the caller's stream. Both queries
 * run through the JDBC template inherited from the parent class before the document is opened, so
 * an unknown user fails before any PDF bytes are written. The logo path comes from the injected
 * parameter map.
 */
package com.vallaza.dao.impl;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.vallaza.dao.UserRolesReportDAO;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * Report of a user's roles, built from the home repository.
 */
public class UserRolesReportDAOImpl extends AMHomeDAOImpl implements UserRolesReportDAO {

	/**
	 * Any number of rows may match the id. The method below uses only the first mapped row, for
	 * the title.
	 */
	private static final String GET_USER = "SELECT USER_NAME, FULL_NAME FROM AM_USERS WHERE USER_ID = ?";
	/**
	 * The LEFT JOIN keeps assignments whose product has no row, and gives them a null product
	 * name. The inner JOIN drops assignments whose role is missing. Rows are sorted by product,
	 * then by role description, so the table groups roles by product.
	 */
	private static final String GET_ROLES = "SELECT P.PRODUCT_NAME, R.ROLE_DESCRIPTION, UR.START_DATE_ACTIVE, UR.END_DATE_ACTIVE,"
			+ " UR.ENABLED_FLAG FROM AM_USER_ROLES UR JOIN AM_ROLES R ON R.ROLE_ID = UR.ROLE_ID"
			+ " LEFT JOIN AM_PRODUCTS P ON P.PRODUCT_ID = UR.PRODUCT_ID WHERE UR.USER_ID = ? ORDER BY P.PRODUCT_NAME, R.ROLE_DESCRIPTION";

	/**
	 * Only the "amLogo" key is read, as a file path for the logo image. A null map, or a map
	 * without the key, gives a report with no logo.
	 */
	private HashMap<String, String> reportParamMap;

	public void setReportParamMap(HashMap<String, String> reportParamMap) {
		this.reportParamMap = reportParamMap;
	}

	/**
	 * Writes a title and one table row per role: product, role, start and end dates, enabled flag.
	 */
	public void generateUserRolesReport(int userId, String reportName, OutputStream stream) {
		// Each row becomes the user name, with the full name in parentheses when it is not null.
		// For example "abc" with "Abc Def" gives "abc (Abc Def)", and "abc" with a null full name
		// gives "abc".
		List<String> users = getAmJdbcTemplate().query(GET_USER, new RowMapper<String>() {
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString("USER_NAME") + (rs.getString("FULL_NAME") == null ? "" : " (" + rs.getString("FULL_NAME") + ")");
			}
		}, userId);
		// Thrown before the Document is created, so the caller's stream receives nothing.
		if (users.isEmpty()) {
			throw new IllegalArgumentException("No user with id " + userId);
		}
		// A new formatter is made on each call and captured by the row mapper. SimpleDateFormat is
		// not thread-safe, so concurrent reports never share an instance.
		final SimpleDateFormat dateFormat = new SimpleDateFormat(UserDAOImpl.DATE_FORMAT);
		List<String[]> roles = getAmJdbcTemplate().query(GET_ROLES, new RowMapper<String[]>() {
			public String[] mapRow(ResultSet rs, int rowNum) throws SQLException {
				Date start = rs.getDate("START_DATE_ACTIVE");
				Date end = rs.getDate("END_DATE_ACTIVE");
				// The array order (product, role, start, end, enabled) must match the headings
				// added below. Null dates become empty strings rather than failing in format.
				return new String[] { rs.getString("PRODUCT_NAME"), rs.getString("ROLE_DESCRIPTION"),
						start == null ? "" : dateFormat.format(start), end == null ? "" : dateFormat.format(end),
						rs.getString("ENABLED_FLAG") };
			}
		}, userId);
		Document document = new Document();
		try {
			// The writer must be attached before open(), or nothing the document receives is
			// written to the stream.
			PdfWriter.getInstance(document, stream);
			document.open();
			String logo = reportParamMap == null ? null : reportParamMap.get("amLogo");
			// The image is added only when the path names an existing regular file, so a bad path
			// silently drops the logo.
			if (logo != null && new File(logo).isFile()) {
				document.add(Image.getInstance(logo));
			}
			document.add(new Paragraph("User roles of " + users.get(0)));
			// PdfPTable fills cells left to right and wraps every 5 cells. The five headings form
			// the first row, and each role array must supply exactly five cells to stay aligned.
			PdfPTable table = new PdfPTable(5);
			table.setSpacingBefore(10);
			for (String heading : new String[] { "Product", "Role", "Start date", "End date", "Enabled" }) {
				table.addCell(heading);
			}
			for (String[] role : roles) {
				for (String cell : role) {
					table.addCell(cell);
				}
			}
			document.add(table);
		} catch (DocumentException e) {
			// The library's checked exceptions are rethrown unchecked, with the original as cause.
			throw new IllegalStateException("The report could not be written: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new IllegalStateException("The report could not be written: " + e.getMessage(), e);
		} finally {
			// Runs on every path, including after a wrapped exception. With the writer's default
			// setting, closing the document also closes the caller's stream.
			document.close();
		}
	}
}
