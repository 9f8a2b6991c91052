/*
 * Two public String fields, both null until the caller sets them.
 */
package com.draroto.app.model;

/**
 * A favourite node: its page title and the name used to look it up.
 */
public class NodeModel {
    public String name;
    public String title;
}
