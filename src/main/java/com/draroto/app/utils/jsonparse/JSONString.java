/*
 * Declares one method, toJSONString(), through which implementers return their JSON text.
 */
package com.draroto.app.utils.jsonparse;

public interface JSONString {

    String toJSONString();
}
