/*
 * Exercises the data repository pages as a signed-in admin: the list at dataRepList.htm with its
 * filter, view, edit and copy actions, and the definition page at dataRepDefGet.htm, which creates
 * and saves repositories. Most page actions are a POST that redirects or forwards, followed by a
 * GET of the definition page that loads the form. bean() then reads the model of that last
 * request. Saved results are checked straight in AM_REPOSITORIES and AM_REPOSITORY_VALUES, with
 * passwords read back through the application's Encryptor.
 */
package com.vallaza.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallaza.WebApp;
import com.vallaza.command.DataRepositoryCommand;
import com.vallaza.dao.DataRepositoryDAO;
import com.vallaza.domain.impl.DataRepositoryDefBean;
import com.vallaza.domain.impl.PlatformBean;
import com.vallaza.domain.impl.RepositoryAttributeBean;
import com.vallaza.encrypt.Encryptor;
import com.vallaza.factory.AMBeanFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class RepositoriesTest {

	private static final String DEF = "/dataRepDefGet.htm";
	/**
	 * Prefix of the form fields bound to the command's definition bean.
	 */
	private static final String B = "dataRepositoryDefBean.";
	/**
	 * Form field for the value of the n-th attribute in the page's list; in the GENERIC_JDBC list,
	 * index 0 is HOST and index 4 is PASSWORD.
	 */
	private static final String ATTR = B + "repositoryBeanList[%d].attributeValue";

	private WebApp app;
	private HttpSession session;
	/**
	 * The most recent request, kept so bean() and the tests can read the model that request
	 * received.
	 */
	private MockHttpServletRequest last;
	private JdbcTemplate db;

	@Before
	public void signIn() throws Exception {
		app = WebApp.get();
		session = app.signInAsAdmin();
		db = (JdbcTemplate) AMBeanFactory.get("amJdbcTemplate");
	}

	/**
	 * Sends the request with name, value pairs in the session; keeps the request for the model. A
	 * definition page post carries the page's hidden action flags, false unless given.
	 */
	private MockHttpServletResponse send(String method, String uri, String... params) throws Exception {
		last = app.request(method, uri, session);
		for (int i = 0; i < params.length; i += 2) {
			last.addParameter(params[i], params[i + 1]);
		}
		// The definition page posts three action flags as hidden fields, so every definition POST
		// here carries all three: false unless the caller gave a value.
		for (String flag : new String[] { "submitType", "storageType", "cancelType" }) {
			if (method.equals("POST") && uri.equals(DEF) && last.getParameter(B + flag) == null) {
				last.addParameter(B + flag, "false");
			}
		}
		return app.perform(last);
	}

	/**
	 * Works only after a request whose model holds dataRepositoryCommand, in practice a GET of the
	 * definition page.
	 */
	private DataRepositoryDefBean bean() {
		return ((DataRepositoryCommand) last.getAttribute("dataRepositoryCommand")).getDataRepositoryDefBean();
	}

	/**
	 * Maps platforms, attributes and repositories to their names; any other element type fails the
	 * cast to DataRepositoryDefBean.
	 */
	private List<String> names(List<?> list) {
		List<String> names = new ArrayList<String>();
		for (Object o : list) {
			names.add(o instanceof PlatformBean ? ((PlatformBean) o).getPlatformName()
					: o instanceof RepositoryAttributeBean ? ((RepositoryAttributeBean) o).getAttributeName()
					: ((DataRepositoryDefBean) o).getRepositoryName());
		}
		return names;
	}

	/** Opens the create page of a type and product and chooses the platform. */
	private void createPage(String repTypeId, String platformId) throws Exception {
		// Opens the page for product 3 and the given type. The POST with submitType true picks the
		// platform and answers with indexDataRep.jsp, and the final GET loads the form with that
		// platform's attributes.
		send("GET", DEF, "repTypeId", repTypeId, "productId", "3");
		assertEquals("/WEB-INF/jsp/indexDataRep.jsp",
				send("POST", DEF, B + "submitType", "true", B + "platformId", platformId).getForwardedUrl());
		send("GET", DEF);
	}

	/** Creates a GENERIC_JDBC source with the given password; returns its id. */
	private int createSource(String name, String password) throws Exception {
		createPage("1", "1");
		// Fills HOST, DATABASE_NAME, USER_NAME and PASSWORD at indices 0, 2, 3 and 4 and leaves
		// PORT empty. SUPPORT_SOURCE_STRUCTURE is ticked under its own name, and a save that
		// succeeds redirects to the list.
		assertEquals("/dataRepList.htm", send("POST", DEF, B + "repositoryName", name,
				B + "description", "first", B + "pfvId", "1", String.format(ATTR, 0), "dbhost", String.format(ATTR, 2), "sales",
				String.format(ATTR, 3), "app", String.format(ATTR, 4), password, "SUPPORT_SOURCE_STRUCTURE", "on")
				.getRedirectedUrl());
		// queryForObject fails unless exactly one repository has this name.
		return db.queryForObject("SELECT REPOSITORY_ID FROM AM_REPOSITORIES WHERE REPOSITORY_NAME = ?", Integer.class, name);
	}

	private String value(int repositoryId, int attributeId) {
		return db.queryForObject("SELECT ATTRIBUTE_VALUE FROM AM_REPOSITORY_VALUES WHERE REPOSITORY_ID = ? AND ATTRIBUTE_ID = ?",
				String.class, repositoryId, attributeId);
	}

	private String decrypt(String value) {
		return ((Encryptor) AMBeanFactory.get("encryptor")).decrypt(value);
	}

	@Test
	public void listsFiltersAndOpensRepositories() throws Exception {
		int id = createSource("Orders", "pw");
		createSource("Invoices", "pw");
		assertEquals("/WEB-INF/jsp/viewDataRepository.jsp", send("GET", "/dataRepList.htm").getForwardedUrl());
		DataRepositoryCommand list = (DataRepositoryCommand) last.getAttribute("dataRepositoryCommand");
		assertTrue(names(list.getDataRepositoryDefSourceList()).containsAll(Arrays.asList("Invoices", "Orders")));
		DataRepositoryDefBean row = list.getDataRepositoryDefSourceList().get(0);
		// The first row's platform version, platform and product names are joined so that one
		// assertion checks all three.
		assertEquals("Archive 1.0 GENERIC_JDBC Archive", row.getPfvName() + " " + row.getPlatformName() + " " + row.getProductName());

		// The filter matches part of a name regardless of case: ord finds Orders and jdbc finds
		// GENERIC_JDBC, while a blank description does not narrow the list.
		send("POST", "/dataRepList.htm", "reqType", "filterRepository", "tabPosition", "1", B + "repositoryName", "ord",
				B + "description", " ", B + "platformName", "jdbc");
		list = (DataRepositoryCommand) last.getAttribute("dataRepositoryCommand");
		assertEquals("[Orders]", names(list.getDataRepositoryDefSourceList()).toString());

		// View stores the chosen repository and redirects to the definition page, which the GET
		// then shows read-only with the saved values.
		assertEquals("/dataRepDefGet.htm", send("POST", "/dataRepList.htm", "tabPosition", "1", B + "repositoryId", "" + id,
				B + "viewType", "true").getRedirectedUrl());
		assertEquals("/WEB-INF/jsp/dataRepositoryDefinition.jsp", send("GET", DEF).getForwardedUrl());
		assertEquals("Orders true", bean().getRepositoryName() + " " + bean().getViewType());
		assertEquals("dbhost", bean().getRepositoryBeanList().get(0).getAttributeValue());
	}

	@Test
	public void createsRepositoryWithItsAttributes() throws Exception {
		send("GET", DEF, "repTypeId", "1", "productId", "3");
		// Product 3 with type 1 offers one platform and two platform versions.
		assertEquals("[GENERIC_JDBC]", names(bean().getPlatformList()).toString());
		assertEquals(2, bean().getPfvList().size());
		createPage("1", "1");
		assertEquals("[HOST, PORT, DATABASE_NAME, USER_NAME, PASSWORD, CONNECTION_MODE, SUPPORT_SOURCE_STRUCTURE]",
				names(bean().getRepositoryBeanList()).toString());
		// CONNECTION_MODE is a list attribute whose choices come in listValues.
		assertEquals("[DIRECT, POOLED]", bean().getRepositoryBeanList().get(5).getListValues().toString());

		int id = createSource("Sales", "secret");
		// The stored columns are concatenated so one assertion checks name, description, type,
		// product, platform and version: Sales first 1 3 1 1.
		assertEquals("Sales first 1 3 1 1", db.queryForObject("SELECT REPOSITORY_NAME || ' ' || DESCRIPTION || ' ' || REP_TYPE_ID"
				+ " || ' ' || PRODUCT_ID || ' ' || PLATFORM_ID || ' ' || PFV_ID FROM AM_REPOSITORIES WHERE REPOSITORY_ID = ?",
				String.class, id));
		String stored = value(id, 14);
		// The password is stored encrypted, marked by Encryptor.PREFIX, and decrypts back to the
		// typed value.
		assertTrue(stored.startsWith(Encryptor.PREFIX));
		assertEquals("secret", decrypt(stored));
		// Host, the connection mode left at its first choice DIRECT, and the ticked checkbox
		// stored as Y.
		assertEquals("dbhost DIRECT Y", value(id, 10) + " " + value(id, 15) + " " + value(id, 16));

		// Coming from data partitioning, a platform change goes back there; cancel goes back to the list.
		send("GET", DEF, "repTypeId", "2", "productId", "4", "fromDataPartition", "true");
		// With fromDataPartition set, the platform change redirects back to the definition page
		// with the flag kept in the query string.
		assertEquals("/dataRepDefGet.htm?fromDataPartition=true",
				send("POST", DEF, B + "submitType", "true", B + "platformId", "1").getRedirectedUrl());
		send("GET", DEF, "fromDataPartition", "true");
		// Type 2 with product 4 ends its list with USE_STAGING, where the source type had
		// SUPPORT_SOURCE_STRUCTURE.
		assertEquals("[HOST, PORT, DATABASE_NAME, USER_NAME, PASSWORD, CONNECTION_MODE, USE_STAGING]",
				names(bean().getRepositoryBeanList()).toString());
		assertEquals("/dataRepList.htm", send("POST", DEF, B + "cancelType", "true").getRedirectedUrl());
	}

	@Test
	public void editsAndCopiesRepository() throws Exception {
		int id = createSource("Ledger", "old");
		// Edit on the list stores the repository for the definition page, as view does.
		send("POST", "/dataRepList.htm", "tabPosition", "1", B + "repositoryId", "" + id, B + "editType", "true");
		send("GET", DEF);
		// The edit form shows the password still encrypted, at index 4.
		String encrypted = bean().getRepositoryBeanList().get(4).getAttributeValue();
		assertTrue(encrypted.startsWith(Encryptor.PREFIX));
		// Posting that encrypted value back without passwordChanged keeps the stored password: it
		// still decrypts to old, not to the encrypted text.
		assertEquals("/dataRepList.htm", send("POST", DEF, B + "description", "changed", B + "editType", "true",
				String.format(ATTR, 4), encrypted, "SUPPORT_SOURCE_STRUCTURE", "on").getRedirectedUrl());
		assertEquals("old", decrypt(value(id, 14)));
		send("POST", "/dataRepList.htm", "reqType", "filterRepository", "tabPosition", "1", B + "repositoryName", "Ledger");
		assertEquals("changed", ((DataRepositoryCommand) last.getAttribute("dataRepositoryCommand"))
				.getDataRepositoryDefSourceList().get(0).getDescription());

		// A typed password replaces the old one.
		send("POST", "/dataRepList.htm", "tabPosition", "1", B + "repositoryId", "" + id, B + "editType", "true");
		send("GET", DEF);
		// With passwordChanged true, the typed value becomes the new password and is stored
		// encrypted.
		send("POST", DEF, B + "editType", "true", String.format(ATTR, 4), "new",
				B + "repositoryBeanList[4].passwordChanged", "true");
		assertEquals("new", decrypt(value(id, 14)));

		// A copy under a new name is a new repository with the same values.
		send("POST", "/dataRepList.htm", "tabPosition", "1", B + "repositoryId", "" + id, B + "copyType", "true");
		send("GET", DEF);
		// After copy, turning editType and viewType off and giving a new name saves a new row
		// instead of updating the old one.
		assertEquals("/dataRepList.htm", send("POST", DEF, B + "editType", "false", B + "viewType", "false",
				B + "repositoryName", "Ledger copy").getRedirectedUrl());
		int copy = db.queryForObject("SELECT REPOSITORY_ID FROM AM_REPOSITORIES WHERE REPOSITORY_NAME = 'Ledger copy'", Integer.class);
		assertTrue(copy != id);
		assertEquals("dbhost new", value(copy, 10) + " " + decrypt(value(copy, 14)));
	}

	@Test
	public void homeRepositoryAttributesComeFromTheRepositoryTables() throws Exception {
		DataRepositoryDAO dao = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
		// Repository 0 is the home repository; its attribute 1 is returned under the name
		// JOBS_AUTO_REFRESH_TIME_PERIOD.
		assertEquals("10", dao.getRepositoryAttributeNameValue(0).get("JOBS_AUTO_REFRESH_TIME_PERIOD"));
		db.update("UPDATE AM_REPOSITORY_VALUES SET ATTRIBUTE_VALUE = '30' WHERE REPOSITORY_ID = 0 AND ATTRIBUTE_ID = 1");
		// The next call returns the changed value with no reload step in between.
		assertEquals("30", dao.getRepositoryAttributeNameValue(0).get("JOBS_AUTO_REFRESH_TIME_PERIOD"));
	}

	@Test
	public void saveRefusesMissingValuesUsedNamesAndEmptyStorage() throws Exception {
		createSource("Taken", "pw");
		int before = db.queryForObject("SELECT COUNT(*) FROM AM_REPOSITORIES", Integer.class);

		createPage("1", "1");
		// HOST is left empty, so the save forwards back to indexDataRep.jsp instead of
		// redirecting, and the GET shows the reason.
		assertEquals("/WEB-INF/jsp/indexDataRep.jsp", send("POST", DEF, B + "repositoryName", "Fresh",
				String.format(ATTR, 2), "db", String.format(ATTR, 3), "u", String.format(ATTR, 4), "p").getForwardedUrl());
		send("GET", DEF);
		assertEquals("[HOST is required.]", bean().getMessages().toString());

		// The name check on save (case ignored), and the validator's when the form says it is a new repository
		send("POST", DEF, B + "repositoryName", "taken", String.format(ATTR, 0), "h");
		send("GET", DEF);
		// This POST also fills HOST, so the name is the only thing left to refuse.
		assertEquals("[Repository name taken is already in use.]", bean().getMessages().toString());
		// With both flags false the form counts as a new repository, and the validator keeps the
		// user on the definition JSP.
		assertEquals("/WEB-INF/jsp/dataRepositoryDefinition.jsp", send("POST", DEF, B + "editType", "false",
				B + "viewType", "false").getForwardedUrl());

		// A target on the file archive platform: choosing a storage loads its values, which must not be empty.
		createPage("2", "4");
		// Type 2 on platform 4 lists only STORAGE_TYPE and RETENTION_DAYS.
		assertEquals("[STORAGE_TYPE, RETENTION_DAYS]", names(bean().getRepositoryBeanList()).toString());
		// Choosing LOCAL_DISK with storageType true, the storage name and repMapId 7 loads that
		// storage's attributes into storageRepositoryList instead of saving.
		send("POST", DEF, String.format(ATTR, 0), "LOCAL_DISK", B + "storageType", "true", B + "storageName", "LOCAL_DISK",
				B + "repMapId", "7");
		send("GET", DEF);
		assertEquals("[STORAGE_PATH, COMPRESS]", names(bean().getStorageRepositoryList()).toString());
		send("POST", DEF, B + "repositoryName", "Vault");
		send("GET", DEF);
		// Storage values must be filled in: an empty STORAGE_PATH refuses the save with this
		// message.
		assertEquals("[Storage value STORAGE_PATH is required.]", bean().getMessages().toString());
		// None of the refused saves added a row.
		assertEquals(before, (int) db.queryForObject("SELECT COUNT(*) FROM AM_REPOSITORIES", Integer.class));

		// Storage values are posted under their attribute names, not as indexed fields; the name
		// Vault posted earlier is still in the form, so this post saves it.
		assertEquals("/dataRepList.htm", send("POST", DEF, "STORAGE_PATH", "/data/vault").getRedirectedUrl());
		int vault = db.queryForObject("SELECT REPOSITORY_ID FROM AM_REPOSITORIES WHERE REPOSITORY_NAME = 'Vault'", Integer.class);
		// The unticked COMPRESS is stored as N, next to the path and the chosen storage type.
		assertEquals("/data/vault N LOCAL_DISK", value(vault, 42) + " " + value(vault, 43) + " " + value(vault, 40));
	}
}
