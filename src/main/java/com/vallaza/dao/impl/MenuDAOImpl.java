package com.vallaza.dao.impl;

import com.vallaza.dao.MenuDAO;

/**
 * Menus and help records in the home repository; the help records come from AMHomeDAOImpl.
 */
public class MenuDAOImpl extends AMHomeDAOImpl implements MenuDAO {
}
