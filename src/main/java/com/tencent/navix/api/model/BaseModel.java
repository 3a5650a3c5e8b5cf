package com.tencent.navix.api.model;

/**
 * The base of the navigation data models.
 */
public class BaseModel {
}
