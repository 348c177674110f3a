package org.zensaria.library.dao;

public interface UserDAO {
}
