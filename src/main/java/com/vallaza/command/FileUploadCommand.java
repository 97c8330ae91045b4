package com.vallaza.command;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.SystemPropertyUtils;

/**
 * Command of the upload page for .jar and .zip files.
 */
public class FileUploadCommand implements Serializable {

	private static final Log logger = LogFactory.getLog(FileUploadCommand.class);

	/**
	 * Puts the uploaded file, stored under WEB-INF/lib of the web application as jarName, in the web root's
	 * edm folder, where the desktop client fetches it: a jar signed by the JDK's jarsigner with the key of the
	 * keystore the settings edm.keystore, edm.storepass and edm.alias name, a zip as it is.
	 */
	public void signFileForEDM(String fileName, String webappPath, String jarName) throws Exception {
		File target = new File(webappPath + File.separator + "edm", jarName);
		target.getParentFile().mkdirs();
		if (!jarName.toUpperCase().endsWith(".JAR")) {
			FileUtils.copyFile(new File(fileName), target);
			return;
		}
		File keystore = new File(setting("edm.keystore"));
		if (!keystore.isFile()) {
			throw new IOException("No keystore " + keystore + " to sign " + jarName + ": make one with keytool (see README)");
		}
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
				+ "jarsigner", "-keystore", keystore.getPath(), "-storepass:env", "EDM_STOREPASS", "-signedjar",
				target.getPath(), fileName, setting("edm.alias"));
		builder.environment().put("EDM_STOREPASS", setting("edm.storepass"));
		builder.redirectErrorStream(true);
		Process process = builder.start();
		String output = IOUtils.toString(process.getInputStream(), "UTF-8");
		if (process.waitFor() != 0) {
			throw new IOException("jarsigner could not sign " + jarName + ": " + output);
		}
		logger.info("Signed " + target + ": " + output);
	}

	/**
	 * Returns the setting of vallaza.properties (a system property of the same name overrides it), with system
	 * property placeholders resolved.
	 */
	private static String setting(String name) throws IOException {
		String value = System.getProperty(name);
		if (value == null) {
			Properties settings = new Properties();
			InputStream in = FileUploadCommand.class.getResourceAsStream("/vallaza.properties");
			try {
				settings.load(in);
			} finally {
				in.close();
			}
			value = settings.getProperty(name, "");
		}
		return SystemPropertyUtils.resolvePlaceholders(value, true);
	}
}
