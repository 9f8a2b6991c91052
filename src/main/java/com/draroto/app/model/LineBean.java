/*
 * Holds one line guest as public fields; the constructor sets every field except startAnim.
 */
package com.draroto.app.model;

/**
 * A guest on a live line: its peer id, its name, whether it is this device's own line, and whether
 * its speaking animation runs.
 */
public class LineBean {

    public String peerId;
    public String name;
    public boolean isSelf;
    /**
     * Starts false; isStartAnim reads it, and callers set it directly on the field.
     */
    public boolean startAnim;

    public LineBean(String peerId, String name, boolean isSelf) {
        this.peerId = peerId;
        this.name = name;
        this.isSelf = isSelf;
    }

    public boolean isStartAnim() {
        return startAnim;
    }
}
