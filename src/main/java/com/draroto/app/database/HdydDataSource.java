/*
 * Has no state or methods; Application creates the single shared instance.
 */
package com.draroto.app.database;

public class HdydDataSource {
}
