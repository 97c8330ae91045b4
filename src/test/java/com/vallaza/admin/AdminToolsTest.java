/*
 * Signs in as the administrator before each test and drives the admin pages through the shared
 * WebApp. Each check looks at the forwarded or redirected URL, at session and request attributes,
 * and at rows read back through the amJdbcTemplate bean. The tests cover the system profile's tab
 * edits and save, list-of-values lookup and filtering, product patches and web patch unpacking,
 * jar upload with signing, and deletion of registered files when the session ends. WebApp and its
 * in-memory database are shared by every test, so rows are written with MERGE and the same data
 * holds when a test reruns.
 */
package com.vallaza.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallaza.WebApp;
import com.vallaza.command.LovCommand;
import com.vallaza.command.ProductPatchCommand;
import com.vallaza.command.SystemProfileCommand;
import com.vallaza.factory.AMBeanFactory;
import com.vallaza.util.WebPatch;
import com.vallaza.web.ServletUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class AdminToolsTest {

	/**
	 * Each test gets a fresh folder, removed afterwards, for keystores, a Tomcat home and upload
	 * targets.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WebApp app;
	private HttpSession session;
	private JdbcTemplate jdbc;

	@Before
	public void signIn() throws Exception {
		app = WebApp.get();
		// Each test signs in again with no session given, so it gets a new session and attributes
		// left by earlier tests do not carry over.
		session = app.signInAsAdmin();
		jdbc = (JdbcTemplate) AMBeanFactory.get("amJdbcTemplate");
	}

	@Test
	public void systemProfileKeepsEditsAcrossTabsAndSavesThemWithTheUser() throws Exception {
		MockHttpServletRequest request = app.request("GET", "/systemProfile.htm", session);
		assertEquals("/WEB-INF/jsp/systemProfile.jsp", app.perform(request).getForwardedUrl());
		SystemProfileCommand shown = (SystemProfileCommand) request.getAttribute("systemProfileCommand");
		assertFalse(shown.isExternalStorageFlag());
		// Finds the position of LDAP_AUTHENTICATION among the shown parameters so the bound path
		// matches it; if the parameter is absent, get throws IndexOutOfBoundsException and the
		// test fails.
		int ldap = 0;
		while (!"LDAP_AUTHENTICATION".equals(shown.getProfileParameters().get(ldap).getParamName())) {
			ldap++;
		}
		// The data binder reads this as the paramValue of that list element; for example,
		// profileParameters[3].paramValue when the parameter is the fourth one.
		String path = "profileParameters[" + ldap + "].paramValue";

		// Changing tab keeps the edit in the session's command but must not write it, so the
		// database row still reads N.
		request = post("/systemProfile.htm", "submitType", "changeTab", "currentTab", "Security", path, "Y");
		assertEquals("/WEB-INF/jsp/systemProfile.jsp", app.perform(request).getForwardedUrl());
		SystemProfileCommand kept = (SystemProfileCommand) session.getAttribute("systemProfileCommand");
		assertEquals("Y", kept.getProfileParameters().get(ldap).getParamValue());
		assertEquals("N", ldapRow().get("PARAM_VALUE"));

		// Saving writes the value together with the signed-in user's id, 1 for the administrator
		// here. It then redirects back and drops the session command, so the next GET reloads from
		// the database.
		request = post("/systemProfile.htm", "submitType", "save", path, "Y", "externalStorageFlag", "true");
		assertEquals("/systemProfile.htm", app.perform(request).getRedirectedUrl());
		assertEquals("Y", ldapRow().get("PARAM_VALUE"));
		assertEquals(1, ldapRow().get("LAST_UPDATED_BY"));
		assertNull(session.getAttribute("systemProfileCommand"));
		request = app.request("GET", "/systemProfile.htm", session);
		app.perform(request);
		assertTrue(((SystemProfileCommand) request.getAttribute("systemProfileCommand")).isExternalStorageFlag());

		// Cancel forwards to the job list redirect page and leaves the submit type that page needs
		// in the session.
		request = post("/systemProfile.htm", "submitType", "cancel");
		assertEquals("/WEB-INF/jsp/redirectJspForViewJobs.jsp", app.perform(request).getForwardedUrl());
		assertEquals("showlatestcurrentJobsList", session.getAttribute("submitType"));
	}

	@Test
	public void lovRunsItsQueryWithTheParametersAndFiltersRows() throws Exception {
		// Two rows carry 3 in the second column and one carries 4, so passing params=3 must keep
		// Arc 10 and leave out Part 10.
		jdbc.update("MERGE INTO AM_PRODUCT_FAMILY_VERSIONS KEY (PFV_ID) VALUES (9001, 3, 'Arc 9'), (9002, 3, 'Arc 10'),"
				+ " (9003, 4, 'Part 10')");
		LovCommand lov = openLov("lovId", "2", "params", "3", "formName", "f", "displayFieldId", "PFV_NAME");
		assertNull(lov.getErrors());
		assertEquals("f", lov.getFormName());
		assertTrue(lov.getLovBean().getRows().contains(row(9002, "Arc 10")));
		assertFalse(lov.getLovBean().getRows().contains(row(9003, "Part 10")));

		// The filter runs on the column with this title and ignores case: 'arc 10' keeps only the
		// Arc 10 row.
		MockHttpServletRequest request = post("/lov.htm", "selectedColumnTitle", "Product family version",
				"filterExpression", "arc 10");
		assertEquals("/WEB-INF/jsp/LovRedirect.jsp", app.perform(request).getForwardedUrl());
		LovCommand filtered = (LovCommand) session.getAttribute("filteredList");
		assertEquals(1, filtered.getLovBean().getRows().size());
		assertEquals(row(9002, "Arc 10"), filtered.getLovBean().getRows().get(0));
		// A GET with no parameters hands back the filtered list kept in the session rather than
		// running a new lookup.
		assertEquals(filtered, openLov());

		// LOV 2 without its params cannot fetch and reports the lov.fetch.error key; LOVs 1 and 3
		// succeed without params.
		assertEquals("lov.fetch.error", openLov("lovId", "2").getErrors());
		assertNull(openLov("lovId", "1").getErrors());
		LovCommand users = openLov("lovId", "3");
		assertNull(users.getErrors());
		assertTrue(users.getLovBean().getDisplayColumns().get(0).getValues().contains("AMADMIN"));
	}

	@Test
	public void productPatchesAndWebPatchUnpackedUnderTomcat() throws Exception {
		// MERGE keyed on the patch name lets the test rerun against the shared database without a
		// duplicate row.
		jdbc.update("MERGE INTO AM_PRODUCT_PATCHES KEY (PATCH_NAME) VALUES ('P-1', CURRENT_TIMESTAMP)");
		MockHttpServletRequest request = app.request("GET", "/productPatch.htm", session);
		assertEquals("/WEB-INF/jsp/productPatch.jsp", app.perform(request).getForwardedUrl());
		ProductPatchCommand patches = (ProductPatchCommand) request.getAttribute("productPatchCommand");
		assertTrue(patches.getProductPatchList().contains("P-1"));
		assertNotNull(patches.getProductVersion());

		// The archive holds one file under webapps/vallaza, and the later check looks for it under
		// the Tomcat home.
		byte[] zip = zip("webapps/vallaza/patched.txt");
		request = multipart(app.request("POST", "/webPatch.htm", session), "patch.zip", zip);
		assertEquals("/WEB-INF/jsp/webPatch.jsp", app.perform(request).getForwardedUrl());
		// Under the shared test context, the upload is refused with the non-standard application
		// message.
		assertTrue(new WebPatch(request).errorMsg.contains("Non standard Vallaza Web Application"));

		// Builds a Tomcat home whose work folder holds an org folder, so the test can see that the
		// work folder gets emptied.
		final File home = tmp.newFolder("tomcat");
		final File scratch = new File(home, "work/Catalina/localhost/ROOT");
		new File(scratch, "org").mkdirs();
		MockServletContext context = new MockServletContext();
		context.setAttribute(ServletContext.TEMPDIR, scratch);
		// These system properties and the overridden getRealPath point the patch at that home; the
		// properties stay set for the rest of the run.
		System.setProperty("catalina.home", home.getPath());
		System.setProperty("informia.applicationPort", "8080");
		request = new MockHttpServletRequest(context, "POST", "/webPatch.htm") {
			public String getRealPath(String path) {
				return home.getPath() + "/webapps/vallaza/";
			}
		};
		WebPatch patch = new WebPatch(multipart(request, "patch.zip", zip));
		assertNull(patch.errorMsg);
		assertTrue(new File(home, "webapps/vallaza/patched.txt").isFile());
		// After unpacking, the uploaded zip is no longer in the Tomcat home.
		assertFalse(new File(home, "patch.zip").exists());
		// the work folder is emptied; the JSP engine's folder in it is made again
		assertFalse(new File(scratch, "org").exists());
		assertTrue(scratch.isDirectory());

		// Bytes that are not a zip make the unzip fail; the failure is logged and no entry is
		// reported as extracted.
		patch = new WebPatch(multipart(request, "notes.zip", "not a zip".getBytes("UTF-8")));
		assertTrue(patch.getLogText().contains("ERROR Exception when attempting to unzip patch:"));
		assertFalse(patch.getLogText().toString().contains("Extracting"));
	}

	@Test
	public void uploadedJarIsSignedIntoEdmAndOtherFilesAreRefused() throws Exception {
		File keystore = new File(tmp.getRoot(), "edm.jks");
		// Creates a keystore holding one RSA key pair under the alias that the next system
		// properties name; an exit code of 0 means keytool succeeded.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
				keystore.getPath(), "-storepass", "secret1", "-alias", "edm", "-keyalg", "RSA", "-dname", "CN=Test").start();
		assertEquals(0, keytool.waitFor());
		System.setProperty("edm.keystore", keystore.getPath());
		System.setProperty("edm.storepass", "secret1");
		System.setProperty("edm.alias", "edm");
		File webapp = tmp.newFolder("webapp");
		// WEB-INF/lib is created beforehand as the upload's target.
		new File(webapp, "WEB-INF/lib").mkdirs();

		// The jar is stored in WEB-INF/lib with a zz_ prefix and a signed copy goes under edm; the
		// page then redirects with uploaded=Y.
		MockHttpServletResponse response = app.perform(upload(webapp, "a.jar"));
		assertEquals("/fileUpload.htm?uploaded=Y", response.getRedirectedUrl());
		assertTrue(new File(webapp, "WEB-INF/lib/zz_a.jar").isFile());
		JarFile signed = new JarFile(new File(webapp, "edm/zz_a.jar"), true);
		JarEntry entry = signed.getJarEntry("a.txt");
		// A jar entry's code signers are known only after the entry has been read to its end, so
		// its bytes are read and discarded first.
		IOUtils.toByteArray(signed.getInputStream(entry));
		assertNotNull(entry.getCodeSigners());
		signed.close();

		// A .txt upload is refused: the request forwards to the error page, the exception is kept
		// in the session under AMEXCEPTION, and nothing is written.
		assertEquals("/WEB-INF/jsp/error.jsp", app.perform(upload(webapp, "a.txt")).getForwardedUrl());
		assertEquals("You can upload .jar and .zip files. Other files will not be uploaded",
				((Exception) session.getAttribute("AMEXCEPTION")).getMessage());
		assertFalse(new File(webapp, "WEB-INF/lib/zz_a.txt").exists());
	}

	@Test
	public void registeredFileAndFolderAreDeletedWhenTheSessionEnds() throws Exception {
		File file = tmp.newFile("report.pdf");
		File dir = tmp.newFolder("export");
		new File(dir, "part.csv").createNewFile();
		// The folder is registered with a trailing separator; invalidating the session deletes the
		// file and the folder along with its content.
		ServletUtilities.registerFileForDelete(file.getPath(), session);
		ServletUtilities.registerDirForDelete(dir.getPath() + File.separator, session);
		assertTrue(file.exists() && dir.exists());
		session.invalidate();
		assertFalse(file.exists() || dir.exists());
	}

	/**
	 * Reads the row afresh on every call, so each assertion sees the database as it is at that
	 * moment.
	 */
	private Map<String, Object> ldapRow() {
		return jdbc.queryForMap("SELECT * FROM AM_SYSTEM_PROFILE WHERE PARAM_NAME = 'LDAP_AUTHENTICATION'");
	}

	/**
	 * Parameters come as name and value pairs; an odd count throws ArrayIndexOutOfBoundsException
	 * on the missing value.
	 */
	private MockHttpServletRequest post(String uri, String... params) {
		MockHttpServletRequest request = app.request("POST", uri, session);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		return request;
	}

	/**
	 * Built by post so it carries the session and parameters, then switched to GET; the LOV page
	 * must forward to lov.jsp, and the command it put in the request is returned.
	 */
	private LovCommand openLov(String... params) throws Exception {
		MockHttpServletRequest request = post("/lov.htm", params);
		request.setMethod("GET");
		assertEquals("/WEB-INF/jsp/lov.jsp", app.perform(request).getForwardedUrl());
		return (LovCommand) request.getAttribute("lovCommand");
	}

	/**
	 * Rows are compared by map equality, so both keys and the value types must match those of the
	 * LOV rows exactly.
	 */
	private static Map<String, Object> row(int id, String name) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("PFV_ID", id);
		row.put("PFV_NAME", name);
		return row;
	}

	/**
	 * The servlet context's root is the temporary web folder, so the upload's real paths resolve
	 * under it; the uploaded bytes are always a zip holding a.txt, whatever the file name.
	 */
	private MockHttpServletRequest upload(File webapp, String fileName) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(new MockServletContext("file:" + webapp.getPath(),
				new FileSystemResourceLoader()), "POST", "/fileUpload.htm");
		request.setServletPath("/fileUpload.htm");
		request.setSession(session);
		return multipart(request, fileName, zip("a.txt"));
	}

	/**
	 * Builds a one-part multipart/form-data body with boundary XB and field name file; the headers
	 * are ISO-8859-1 bytes, and the raw data follows unchanged.
	 */
	private static MockHttpServletRequest multipart(MockHttpServletRequest request, String fileName, byte[] data)
			throws Exception {
		request.setContentType("multipart/form-data; boundary=XB");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("ISO-8859-1"));
		body.write(data);
		body.write("\r\n--XB--\r\n".getBytes("ISO-8859-1"));
		request.setContent(body.toByteArray());
		return request;
	}

	/**
	 * Makes a zip with one entry of the given name holding the UTF-8 text patched; close writes
	 * the central directory, so the bytes are complete only after it.
	 */
	private static byte[] zip(String entryName) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(entryName));
		zip.write("patched".getBytes("UTF-8"));
		zip.close();
		return bytes.toByteArray();
	}
}
