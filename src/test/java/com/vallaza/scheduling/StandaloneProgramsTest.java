/*
 * Runs each standalone program page with one request on an admin session, follows the job it
 * starts until it completes, and checks what was stored. It checks the definition's parameters in
 * AM_DEFINITION_PARAMS as value and display value pairs, and the log lines of the job's step.
 * completedDefinition links the page to the job through the session's JOBID attribute. Both run
 * and the multipart import test end there.
 */
package com.vallaza.scheduling;

import static com.vallaza.scheduling.Jobs.db;
import static com.vallaza.scheduling.Jobs.log;
import static com.vallaza.scheduling.Jobs.waitForJobStatus;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallaza.WebApp;
import com.vallaza.encrypt.Encryptor;
import com.vallaza.factory.AMBeanFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Each standalone program: one request schedules it, the view shows the job, the job completes with its parameters. */
public class StandaloneProgramsTest {

	/**
	 * A new instance is made for each test, each signed in as admin, and the page leaves the job
	 * id in this session.
	 */
	private final WebApp app;
	private final HttpSession session;

	public StandaloneProgramsTest() throws Exception {
		app = WebApp.get();
		session = app.signInAsAdmin();
	}

	/** Checks the view and the completed job; returns the job's definition id. */
	private int completedDefinition(MockHttpServletResponse response) throws Exception {
		assertEquals("/WEB-INF/jsp/standaloneJob.jsp", response.getForwardedUrl());
		// The page must set JOBID, because unboxing a missing attribute throws
		// NullPointerException.
		int jobId = (Integer) session.getAttribute("JOBID");
		assertEquals("Completed", waitForJobStatus("Completed", jobId));
		// queryForObject expects exactly one step row, so each standalone job must have a single
		// step.
		return db().queryForObject("SELECT DEF_ID FROM AM_JOB_STEPS WHERE JOB_ID = ?", Integer.class, jobId);
	}

	private int run(String uri, String... nameValues) throws Exception {
		MockHttpServletRequest request = app.request("GET", uri, session);
		for (int i = 0; i < nameValues.length; i += 2) {
			request.addParameter(nameValues[i], nameValues[i + 1]);
		}
		return completedDefinition(app.perform(request));
	}

	/** PARAM_NAME to [PARAM_VALUE, PARAM_DISPLAY_VALUE] of the definition. */
	private static Map<String, String[]> params(int defId) {
		Map<String, String[]> params = new HashMap<String, String[]>();
		for (Map<String, Object> row : db().queryForList("SELECT * FROM AM_DEFINITION_PARAMS WHERE DEF_ID = ?", defId)) {
			params.put((String) row.get("PARAM_NAME"), new String[] { (String) row.get("PARAM_VALUE"), (String) row.get("PARAM_DISPLAY_VALUE") });
		}
		return params;
	}

	private static String logOf(int defId) {
		// MAX(JOB_STEP_ID) picks the latest step run for the definition.
		return log(db().queryForObject("SELECT MAX(JOB_STEP_ID) FROM AM_JOB_STEPS WHERE DEF_ID = ?", Integer.class, defId)).toString();
	}

	@Test
	public void miningStoresPasswordsEncryptedAndShowsDisplayValues() throws Exception {
		int defId = run("/testMining.htm", "PFVID", "1", "PFVNAME", "Archive 1.0", "DRIVER", "org.h2.Driver", "DRIVER_DISPLAY", "H2",
				"MINING_URL", "jdbc:h2:mem:src", "MINING_DISPLAY", "Source", "PASSWORD", "s3cret", "ID_DRIVER", "Y",
				"ID_URL", "jdbc:h2:mem:rep", "ID_DISPLAY", "Repository", "ID_PASSWORD", "r3p");
		Map<String, String[]> params = params(defId);
		Encryptor encryptor = (Encryptor) AMBeanFactory.get("encryptor");
		// Passwords are stored with Encryptor.PREFIX and decrypt back to what was sent.
		assertTrue(params.get("PASSWORD")[0].startsWith(Encryptor.PREFIX));
		assertEquals("s3cret", encryptor.decrypt(params.get("PASSWORD")[0]));
		assertEquals("r3p", encryptor.decrypt(params.get("ID_PASSWORD")[0]));
		assertArrayEquals(new String[] { "1", "Archive 1.0" }, params.get("PFVID"));
		// The flag Y is given the display value Yes.
		assertArrayEquals(new String[] { "Y", "Yes" }, params.get("ID_DRIVER"));
		assertEquals("Source", params.get("MINING_URL")[1]);
		String log = logOf(defId);
		// The log shows display values, so PFVID appears as Archive 1.0 rather than 1, and DRIVER
		// appears as H2.
		assertTrue(log, log.contains("Program: MINING (Import Metadata from Database), PFVID: Archive 1.0, DRIVER: H2"));
		// The password is masked in the log and never written in plain text.
		assertTrue(log, log.contains("PASSWORD: ********") && !log.contains("s3cret"));
	}

	@Test
	public void copyEntityRunsWithItsParameters() throws Exception {
		// CURR_PFV_ID is not sent
		int defId = run("/copyEntity.htm", "DEST_PFV_ID", "2", "ENTITY_PREFIX", "CP_", "CONT_ON_ERROR", "N", "PASSWORD", "a", "ID_PASSWORD", "b");
		Map<String, String[]> params = params(defId);
		// N is shown as No.
		assertArrayEquals(new String[] { "N", "No" }, params.get("CONT_ON_ERROR"));
		// No display value is sent for DEST_PFV_ID, so its display value is the value itself.
		assertArrayEquals(new String[] { "2", "2" }, params.get("DEST_PFV_ID"));
		assertTrue(logOf(defId).contains("ENTITY_PREFIX: CP_"));
	}

	@Test
	public void retirementEntityCreationCopiesEachParameter() throws Exception {
		int defId = run("/testRetrAutoEnt.htm", "PFV_ID", "2", "SOURCE_REPOSITORY_ID", "5");
		Map<String, String[]> params = params(defId);
		assertArrayEquals(new String[] { "5", "5" }, params.get("SOURCE_REPOSITORY_ID"));
		// SCHEMA_NAME is not sent, but a row is still stored for it, with null value and null
		// display value.
		assertArrayEquals(new String[] { null, null }, params.get("SCHEMA_NAME"));
	}

	@Test
	public void profilingShowsTheAdapterFromThePlatformMessages() throws Exception {
		int defId = run("/profileData.htm", "PFV_ID", "1", "PFV_NAME", "Archive 1.0", "ADAPTER_NAME", "SQLSERVER");
		assertArrayEquals(new String[] { "SQLSERVER", "Microsoft SQL Server" }, params(defId).get("ADAPTER_NAME"));
		// The definition is named DATA_PROFILING.
		assertEquals("DATA_PROFILING", db().queryForObject("SELECT DEF_NAME FROM AM_DEFINITIONS WHERE DEF_ID = ?", String.class, defId));
	}

	@Test
	public void exportShowsTheVersionAndOptionNames() throws Exception {
		int defId = run("/exportMetadata.htm", "EXPORT_PFVID", "3", "PRODUCT_FAMILY_VERSION_NAME", "Partitioning 1.0",
				"SUBMIT_OPTION", "A", "SUBMIT_OPTION_DESC", "All entities", "DIRECTORY_NAME", "/exports");
		// The log shows the version name and the option description in place of 3 and A.
		assertTrue(logOf(defId).contains("EXPORT_PFVID: Partitioning 1.0, SUBMIT_OPTION: All entities, DIRECTORY_NAME: /exports"));
	}

	@Test
	public void importKeepsTheUploadedZipOfTheDefinition() throws Exception {
		// Builds a multipart body by hand with boundary XX. The first part is a file named
		// meta.zip that holds ZIPDATA, and the others are plain fields. Lines end in CRLF, as the
		// multipart format needs.
		StringBuilder body = new StringBuilder();
		String[] fields = { "zipFile", "ZIPDATA", "ID_DB_URL", "jdbc:h2:mem:rep", "ID_DB_PWD", "pw", "FILES_ON_CLIENT", "Yes" };
		for (int i = 0; i < fields.length; i += 2) {
			body.append("--XX\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append('"')
					.append(i == 0 ? "; filename=\"meta.zip\"\r\nContent-Type: application/zip" : "").append("\r\n\r\n")
					.append(fields[i + 1]).append("\r\n");
		}
		MockHttpServletRequest request = app.request("POST", "/importMetadata.htm", session);
		request.setContentType("multipart/form-data; boundary=XX");
		// The closing boundary is --XX--. The boundary in the content type must match the one in
		// the body.
		request.setContent(body.append("--XX--\r\n").toString().getBytes("UTF-8"));
		int defId = completedDefinition(app.perform(request));
		// The upload is kept as the definition id plus .zip under the tmp folder of mainPath.
		File zip = new File(AMBeanFactory.mainPath + "tmp", defId + ".zip");
		try {
			assertEquals("ZIPDATA", new String(Files.readAllBytes(zip.toPath()), "UTF-8"));
		} finally {
			// Deleted in finally, so a failed read does not leave the file behind.
			zip.delete();
		}
		assertArrayEquals(new String[] { "Yes", "Yes" }, params(defId).get("FILES_ON_CLIENT"));
		// The folder name is not sent and is stored as empty strings, not nulls.
		assertArrayEquals(new String[] { "", "" }, params(defId).get("IMPORT_FOLDER_NAME"));
	}
}
