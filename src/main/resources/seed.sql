-- What the program needs to run; no sample business data. Safe to run on every start.

-- Shared: products
MERGE INTO AM_PRODUCTS KEY (PRODUCT_ID) VALUES (1, 'Platform');
MERGE INTO AM_PRODUCTS KEY (PRODUCT_ID) VALUES (3, 'Archive');
MERGE INTO AM_PRODUCTS KEY (PRODUCT_ID) VALUES (4, 'Partitioning');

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
