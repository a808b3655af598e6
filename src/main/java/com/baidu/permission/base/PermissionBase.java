package com.baidu.permission.base;

/**
 * Base of the permission helpers; PermissionCompat keeps all of its members static.
 */
public class PermissionBase {
}
