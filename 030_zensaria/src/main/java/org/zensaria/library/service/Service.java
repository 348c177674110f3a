package org.zensaria.library.service;

public interface Service {
}
