-- What the program needs to run; no sample business data. Safe to run on every start.

-- Shared: products
MERGE INTO AM_PRODUCTS KEY (PRODUCT_ID) VALUES (1, 'Platform');
MERGE INTO AM_PRODUCTS KEY (PRODUCT_ID) VALUES (3, 'Archive');
MERGE INTO AM_PRODUCTS KEY (PRODUCT_ID) VALUES (4, 'Partitioning');
-- Shared: system profile parameters read by more than one page
INSERT INTO AM_SYSTEM_PROFILE SELECT 1, 'Security', 'LDAP_AUTHENTICATION', 'LDAP authentication', 'N', 1, NULL, NULL
	WHERE NOT EXISTS (SELECT 1 FROM AM_SYSTEM_PROFILE WHERE PARAM_ID = 1);

-- Sign-in and Users
-- The first administrator and its role are inserted once, so later changes (a new password) survive restarts.
INSERT INTO AM_USERS (USER_ID, USER_NAME, USER_PASSWORD, FULL_NAME, START_DATE_ACTIVE, CHANGE_PASSWORD)
	SELECT 1, 'AMADMIN', 'Admin#123', 'Administrator', CURRENT_DATE, 'N' WHERE NOT EXISTS (SELECT 1 FROM AM_USERS WHERE USER_ID = 1);
MERGE INTO AM_ROLES KEY (ROLE_ID) VALUES (1, 'ADMINISTRATOR', 'Administrator');
INSERT INTO AM_USER_ROLES (USER_ID, PRODUCT_ID, ROLE_ID, ENABLED_FLAG, START_DATE_ACTIVE)
	SELECT 1, 1, 1, 'Y', CURRENT_DATE WHERE NOT EXISTS (SELECT 1 FROM AM_USER_ROLES WHERE USER_ID = 1 AND ROLE_ID = 1);
MERGE INTO AM_USER_ATTRIBUTES KEY (ATTRIBUTE_ID) VALUES (1, 'Email notification', 'N');
MERGE INTO AM_AUDIT_LEVELS KEY (AUDIT_LEVEL) VALUES ('level_login', 'Y'), ('level_logout', 'Y'), ('level_view_user', 'Y'),
	('level_create_user', 'Y'), ('level_edit_user', 'Y'), ('level_assign_role_user', 'Y'), ('level_remove_role_user', 'Y');
MERGE INTO AM_MENUS KEY (MENU_ID) VALUES (100, -1, 'Users', NULL, 90, 'Y'), (101, 100, 'Users', 'viewUserList.htm', 1, 'Y'),
	(102, 100, 'My profile', 'UserProfile.htm', 2, 'Y'), (103, 100, 'Change password', 'ChangePassword.htm', 3, 'Y'),
	(104, 100, 'Edit user', 'editUser.htm', 4, 'N'), (105, 100, 'User roles report', 'viewUserRolesReport.htm', 5, 'N');
MERGE INTO AM_ROLE_MENUS KEY (ROLE_ID, MENU_ID) SELECT 1, MENU_ID FROM AM_MENUS WHERE MENU_ID BETWEEN 100 AND 199;
MERGE INTO AM_HELP KEY (PAGE_NAME) VALUES ('View Users', 'help/users.html'), ('Create User', 'help/users.html#edit'),
	('Edit User', 'help/users.html#edit'), ('User Profile', 'help/users.html#profile');
-- end Sign-in and Users

-- Repositories
MERGE INTO AM_MENUS KEY (MENU_ID) VALUES (200, -1, 'Repositories', 'dataRepList.htm', 20, 'Y');
MERGE INTO AM_MENUS KEY (MENU_ID) VALUES (201, 200, 'Repository definition', 'dataRepDefGet.htm', 1, 'N');
MERGE INTO AM_ROLE_MENUS KEY (ROLE_ID, MENU_ID) VALUES (1, 200);
MERGE INTO AM_ROLE_MENUS KEY (ROLE_ID, MENU_ID) VALUES (1, 201);
MERGE INTO AM_HELP KEY (PAGE_NAME) VALUES ('View Repositories', 'help/repositories.html');
MERGE INTO AM_HELP KEY (PAGE_NAME) VALUES ('Edit Repository', 'help/repositories.html#definition');
MERGE INTO AM_HELP KEY (PAGE_NAME) VALUES ('Create Archive Data Source', 'help/repositories.html#definition');
MERGE INTO AM_HELP KEY (PAGE_NAME) VALUES ('Create Archive Data Destination', 'help/repositories.html#definition');
MERGE INTO AM_HELP KEY (PAGE_NAME) VALUES ('Add Subset Data Source', 'help/repositories.html#definition');
MERGE INTO AM_HELP KEY (PAGE_NAME) VALUES ('Add Subset Data Destination', 'help/repositories.html#definition');
MERGE INTO AM_HELP KEY (PAGE_NAME) VALUES ('Add Subset Data Combined', 'help/repositories.html#definition');
MERGE INTO AM_PRODUCT_FAMILY_VERSIONS KEY (PFV_ID) VALUES (1, 3, 'Archive 1.0');
MERGE INTO AM_PRODUCT_FAMILY_VERSIONS KEY (PFV_ID) VALUES (2, 3, 'Archive 2.0');
MERGE INTO AM_PRODUCT_FAMILY_VERSIONS KEY (PFV_ID) VALUES (3, 4, 'Partitioning 1.0');
MERGE INTO AM_REP_TYPES KEY (REP_TYPE_ID) VALUES (1, 'Source'), (2, 'Target'), (3, 'Combined');
MERGE INTO AM_PLATFORMS KEY (PLATFORM_ID) VALUES (0, 'H2'), (1, 'GENERIC_JDBC'), (2, 'XML_FILE'), (3, 'DELIMITER_FILE'),
	(4, 'FILE_ARCHIVE');
-- REP_MAP_ID, PLATFORM_ID, REP_TYPE_ID, PRODUCT_ID
MERGE INTO AM_REP_MAPS KEY (REP_MAP_ID) VALUES (0, 0, 3, 1), (1, 1, 1, 3), (2, 1, 2, 3), (3, 2, 1, 3), (4, 2, 2, 3),
	(5, 3, 1, 3), (6, 3, 2, 3), (7, 4, 2, 3), (8, 1, 1, 4), (9, 1, 2, 4), (10, 1, 3, 4);
-- ATTRIBUTE_ID, PLATFORM_ID, REP_TYPE_ID, STORAGE_NAME, ATTRIBUTE_NAME, DISPLAY_ELEMENT, DEFAULT_VALUE, REQUIRED, DISPLAY_ORDER
MERGE INTO AM_REP_ATTRIBUTES KEY (ATTRIBUTE_ID) VALUES
	(1, 0, NULL, NULL, 'JOBS_AUTO_REFRESH_TIME_PERIOD', 'TEXT', '10', 'N', 1),
	(10, 1, NULL, NULL, 'HOST', 'TEXT', NULL, 'Y', 1),
	(11, 1, NULL, NULL, 'PORT', 'TEXT', NULL, 'N', 2),
	(12, 1, NULL, NULL, 'DATABASE_NAME', 'TEXT', NULL, 'Y', 3),
	(13, 1, NULL, NULL, 'USER_NAME', 'TEXT', NULL, 'Y', 4),
	(14, 1, NULL, NULL, 'PASSWORD', 'PASSWORD', NULL, 'Y', 5),
	(15, 1, NULL, NULL, 'CONNECTION_MODE', 'LIST', 'DIRECT', 'N', 6),
	(16, 1, 1, NULL, 'SUPPORT_SOURCE_STRUCTURE', 'CHECKBOX', 'N', 'N', 7),
	(17, 1, 2, NULL, 'USE_STAGING', 'CHECKBOX', 'N', 'N', 7),
	(20, 2, NULL, NULL, 'DIRECTORY', 'TEXT', NULL, 'Y', 1),
	(30, 3, NULL, NULL, 'DIRECTORY', 'TEXT', NULL, 'Y', 1),
	(31, 3, NULL, NULL, 'DELIMITER', 'LIST', ',', 'Y', 2),
	(40, 4, NULL, NULL, 'STORAGE_TYPE', 'LIST', NULL, 'Y', 1),
	(41, 4, NULL, NULL, 'RETENTION_DAYS', 'TEXT', '365', 'N', 2),
	(42, 4, NULL, 'LOCAL_DISK', 'STORAGE_PATH', 'TEXT', NULL, 'Y', 1),
	(43, 4, NULL, 'LOCAL_DISK', 'COMPRESS', 'CHECKBOX', 'Y', 'N', 2),
	(44, 4, NULL, 'REMOTE_SHARE', 'SHARE_PATH', 'TEXT', NULL, 'Y', 1);
MERGE INTO AM_LOOKUPS KEY (LOOKUP_TYPE, LOOKUP_CODE) VALUES ('CONNECTION_MODE', 'DIRECT', 'Direct', 1),
	('CONNECTION_MODE', 'POOLED', 'Pooled', 2), ('DELIMITER', ',', 'Comma', 1), ('DELIMITER', '|', 'Pipe', 2),
	('DELIMITER', ';', 'Semicolon', 3), ('STORAGE_TYPE', 'LOCAL_DISK', 'Local disk', 1),
	('STORAGE_TYPE', 'REMOTE_SHARE', 'Remote share', 2);
-- The home repository (id 0) and its attributes
MERGE INTO AM_REPOSITORIES (REPOSITORY_ID, REPOSITORY_NAME, DESCRIPTION, REP_TYPE_ID, PRODUCT_ID, PLATFORM_ID)
	KEY (REPOSITORY_ID) VALUES (0, 'AMHOME', 'Home repository', 3, 1, 0);
MERGE INTO AM_REPOSITORY_VALUES KEY (REPOSITORY_ID, ATTRIBUTE_ID) VALUES (0, 1, '10');
-- end Repositories

-- Scheduling and jobs
-- The standalone programs (PROGRAM_TYPE: one of ScheduleJobBean.PROGRAM_TYPES) and exactly the parameters their pages send
MERGE INTO AM_PROGRAMS KEY (PROGRAM_ID) VALUES (2207, 'MINING', 'Import Metadata from Database', 'Mining', 'Platform', 'Y'),
	(2327, 'EXPORTING', 'Export Metadata', 'Export', 'Platform', 'Y'), (2427, 'IMPORT', 'Import Metadata', 'Import', 'Platform', 'Y'),
	(2447, 'RETIREMENT_AUTO_ENT_CREATION', 'Retirement Auto Entity Creation', 'Retirement', 'Platform', 'Y'),
	(2527, 'DATA_PROFILING', 'Profile Data', 'Profiling', 'Platform', 'Y'),
	(3008, 'COPY_ENTITY', 'Copy Entity From PFV', 'Copy Entity', 'Platform', 'Y');
-- PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_NAME, PARAM_DISPLAY_NAME, DEFAULT_VALUE, PARAM_ORDER
MERGE INTO AM_PROGRAM_PARAMS KEY (PROGRAM_PARAM_ID) VALUES
	(22071, 2207, 'PFVID', 'Product family version', NULL, 1), (22072, 2207, 'DRIVER', 'Source JDBC driver', NULL, 2),
	(22073, 2207, 'MINING_URL', 'Source URL', NULL, 3), (22074, 2207, 'PASSWORD', 'Source password', NULL, 4),
	(22075, 2207, 'ID_DRIVER', 'Repository JDBC driver', NULL, 5), (22076, 2207, 'ID_URL', 'Repository URL', NULL, 6),
	(22077, 2207, 'ID_PASSWORD', 'Repository password', NULL, 7),
	(23271, 2327, 'EXPORT_PFVID', 'Product family version', NULL, 1), (23272, 2327, 'SUBMIT_OPTION', 'Submit option', NULL, 2),
	(23273, 2327, 'DIRECTORY_NAME', 'Directory', NULL, 3),
	(24271, 2427, 'ID_DB_DRIVER', 'Repository JDBC driver', NULL, 1), (24272, 2427, 'ID_DB_URL', 'Repository URL', NULL, 2),
	(24273, 2427, 'ID_DB_USERNAME', 'Repository user', NULL, 3), (24274, 2427, 'ID_DB_PWD', 'Repository password', NULL, 4),
	(24275, 2427, 'IMPORT_SINGLE_COMMIT', 'Single commit', 'N', 5), (24276, 2427, 'IMPORT_PROCEED_ON_ERROR', 'Proceed on error', 'N', 6),
	(24277, 2427, 'IMPORT_FOLDER_NAME', 'Folder', NULL, 7), (24278, 2427, 'FILES_ON_CLIENT', 'Files on client', 'No', 8),
	(24471, 2447, 'PFV_ID', 'Product family version', NULL, 1), (24472, 2447, 'SOURCE_REPOSITORY_ID', 'Source repository', NULL, 2),
	(24473, 2447, 'SCHEMA_NAME', 'Schema', NULL, 3),
	(25271, 2527, 'PFV_ID', 'Product family version', NULL, 1), (25272, 2527, 'ADAPTER_NAME', 'Adapter', NULL, 2),
	(30081, 3008, 'CURR_PFV_ID', 'Current product family version', NULL, 1),
	(30082, 3008, 'DEST_PFV_ID', 'Destination product family version', NULL, 2),
	(30083, 3008, 'ENTITY_PREFIX', 'Entity prefix', NULL, 3), (30084, 3008, 'CONT_ON_ERROR', 'Continue on error', 'N', 4),
	(30085, 3008, 'PASSWORD', 'Source password', NULL, 5), (30086, 3008, 'ID_PASSWORD', 'Repository password', NULL, 6);
MERGE INTO AM_HELP KEY (PAGE_NAME) VALUES ('Schedule A Job', 'help/scheduling.html'),
	('View Future Jobs', 'help/scheduling.html#future');
MERGE INTO AM_MENUS KEY (MENU_ID) VALUES (300, -1, 'Scheduling', NULL, 30, 'Y'),
	(301, 300, 'Schedule a job', 'scheduler.htm?fromMenu=Y', 1, 'Y'), (302, 300, 'Future jobs', 'viewFutureJobs.htm', 2, 'Y'),
	(303, 300, 'Import metadata', 'importMetadata.htm', 3, 'Y'), (304, 300, 'Select definition', 'definitionSelection.htm', 4, 'N'),
	(305, 300, 'Export metadata', 'exportMetadata.htm', 5, 'N'), (306, 300, 'Mining', 'testMining.htm', 6, 'N'),
	(307, 300, 'Copy entity', 'copyEntity.htm', 7, 'N'), (308, 300, 'Retirement entities', 'testRetrAutoEnt.htm', 8, 'N'),
	(309, 300, 'Profiling', 'profileData.htm', 9, 'N');
MERGE INTO AM_ROLE_MENUS KEY (ROLE_ID, MENU_ID) SELECT 1, MENU_ID FROM AM_MENUS WHERE MENU_ID BETWEEN 300 AND 399;
-- end Scheduling and jobs

-- Job monitoring
MERGE INTO AM_LOOKUPS KEY (LOOKUP_TYPE, LOOKUP_CODE) VALUES ('viewLog', '10', '10 lines', 1), ('viewLog', '25', '25 lines', 2),
	('viewLog', '50', '50 lines', 3), ('viewLog', '100', '100 lines', 4), ('noOfJobsToShow', '10', '10 jobs', 1),
	('noOfJobsToShow', '20', '20 jobs', 2), ('noOfJobsToShow', '50', '50 jobs', 3), ('noOfJobsToShow', '100', '100 jobs', 4);
MERGE INTO AM_HELP KEY (PAGE_NAME) VALUES ('View Current Jobs', 'help/jobs.html'), ('Search Jobs', 'help/jobs.html#search');
MERGE INTO AM_PROGRAM_REPORTS KEY (PROGRAM_ID, REPORT_NAME) VALUES (2327, 'METADATA EXPORT');
MERGE INTO AM_MENUS KEY (MENU_ID) VALUES (400, -1, 'Monitor jobs', NULL, 30, 'Y'),
	(401, 400, 'Current jobs', 'currentJobList.htm?fromMenu=Y', 1, 'Y'), (402, 400, 'Search jobs', 'searchJobs.htm', 2, 'Y'),
	(403, 400, 'Job auto refresh', 'autorefresh.htm', 3, 'N'), (404, 400, 'Full-screen log', 'viewFullScreenLog.htm', 4, 'N'),
	(405, 400, 'Full-screen log, refreshing', 'viewFullScreenAutoRefresh.htm', 5, 'N'),
	(406, 400, 'Job step report', 'viewReport.htm', 6, 'N');
MERGE INTO AM_ROLE_MENUS KEY (ROLE_ID, MENU_ID) SELECT 1, MENU_ID FROM AM_MENUS WHERE MENU_ID BETWEEN 400 AND 499;
-- end Job monitoring

-- Admin tools
MERGE INTO AM_PRODUCT_DETAILS KEY (PRODUCT_NAME) VALUES ('Vallaza', '1.0');
-- Lists of values: 1 product family versions, 2 those of the product given as parameter, 3 users
MERGE INTO AM_LOVS KEY (LOV_ID) VALUES (1, 'Product family versions', 'SELECT V.PFV_ID, V.PFV_NAME, P.PRODUCT_NAME FROM AM_PRODUCT_FAMILY_VERSIONS V LEFT JOIN AM_PRODUCTS P ON P.PRODUCT_ID = V.PRODUCT_ID ORDER BY V.PFV_NAME');
MERGE INTO AM_LOVS KEY (LOV_ID) VALUES (2, 'Product family versions of a product', 'SELECT PFV_ID, PFV_NAME FROM AM_PRODUCT_FAMILY_VERSIONS WHERE PRODUCT_ID = ? ORDER BY PFV_NAME');
MERGE INTO AM_LOVS KEY (LOV_ID) VALUES (3, 'Users', 'SELECT USER_ID, USER_NAME, FULL_NAME FROM AM_USERS ORDER BY USER_NAME');
MERGE INTO AM_LOV_COLUMNS KEY (LOV_ID, COLUMN_TYPE, COLUMN_NAME) VALUES (1, 'D', 'PFV_NAME', 'Product family version', 1),
	(1, 'D', 'PRODUCT_NAME', 'Product', 2), (1, 'R', 'PFV_ID', 'Id', 1),
	(2, 'D', 'PFV_NAME', 'Product family version', 1), (2, 'R', 'PFV_ID', 'Id', 1),
	(3, 'D', 'USER_NAME', 'User name', 1), (3, 'D', 'FULL_NAME', 'Full name', 2), (3, 'R', 'USER_ID', 'Id', 1);
-- Pages: 500 is the menu's heading
MERGE INTO AM_MENUS KEY (MENU_ID) VALUES (500, -1, 'Admin tools', NULL, 50, 'Y'),
	(501, 500, 'System profile', 'systemProfile.htm', 1, 'Y'),
	(502, 500, 'Product patches', 'productPatch.htm', 2, 'Y'),
	(503, 500, 'Upload a jar or zip', 'fileUpload.htm', 3, 'Y'),
	(504, 502, 'Web patch', 'webPatch.htm', 1, 'N');
MERGE INTO AM_ROLE_MENUS KEY (ROLE_ID, MENU_ID) VALUES (1, 500), (1, 501), (1, 502), (1, 503), (1, 504);
-- end Admin tools
