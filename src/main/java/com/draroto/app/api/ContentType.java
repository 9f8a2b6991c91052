/*
 * Lists the block kinds that an EditorBean can hold in the editor.
 */
package com.draroto.app.api;

/**
 * Kind of one block of the rich-text editor.
 */
public enum ContentType {
    CONTENT, TITLE, IMG, VIDEO, AUDIO
}
