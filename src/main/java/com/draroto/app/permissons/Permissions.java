package com.draroto.app.permissons;

/**
 * 动态权限
 */

enum Permissions {GRANTED, DENIED, NOT_FOUND}
