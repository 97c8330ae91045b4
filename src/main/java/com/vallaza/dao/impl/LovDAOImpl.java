package com.vallaza.dao.impl;

import com.vallaza.dao.LovDAO;

/**
 * Lists of values kept in the home repository.
 */
public class LovDAOImpl extends AMHomeDAOImpl implements LovDAO {
}
