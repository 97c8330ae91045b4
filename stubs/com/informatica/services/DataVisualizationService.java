package com.informatica.services;

import com.vallaza.domain.impl.DataRepositoryDefBean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the outside data visualization service, which cannot be had here. Visualization is on
 * when the system property <code>vallaza.visualization.enabled</code> is "true"; publishing a data source
 * only records its name, platform and whether it is new or updated in the log.
 */
public class DataVisualizationService {

	private static final Log logger = LogFactory.getLog(DataVisualizationService.class);

	public boolean isVisualizationEnabledForPlatform(DataRepositoryDefBean repository) {
		return Boolean.getBoolean("vallaza.visualization.enabled");
	}

	public void publishDataSource(DataRepositoryDefBean repository, boolean update) {
		logger.info("Published data source " + repository.getRepositoryName() + " on platform "
				+ repository.getPlatformName() + (update ? " (update)" : " (new)"));
	}
}
