-- What the program needs to run; no sample business data. Safe to run on every start.

-- Shared: products
MERGE INTO AM_PRODUCTS KEY (PRODUCT_ID) VALUES (1, 'Platform');
MERGE INTO AM_PRODUCTS KEY (PRODUCT_ID) VALUES (3, 'Archive');
MERGE INTO AM_PRODUCTS KEY (PRODUCT_ID) VALUES (4, 'Partitioning');
-- Shared: system profile parameters read by more than one page
MERGE INTO AM_SYSTEM_PROFILE KEY (PARAM_ID) VALUES (1, 'Security', 'LDAP_AUTHENTICATION', 'LDAP authentication', 'N', 1, NULL, NULL);

-- Sign-in and Users

-- end Sign-in and Users

-- Repositories

-- end Repositories

-- Scheduling and jobs

-- end Scheduling and jobs

-- Job monitoring

-- end Job monitoring

-- Admin tools

-- end Admin tools
