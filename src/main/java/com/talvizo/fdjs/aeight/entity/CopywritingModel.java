/*
 * Immutable holder for one copywriting row as ContentDao maps it. The constructor takes the
 * columns in SELECT order (type, type2, title, content), and the getters only return them.
 */
package com.talvizo.fdjs.aeight.entity;

/**
 * One copywriting row: its big type, second-level type, title and text.
 */
public class CopywritingModel {
    private final String type;
    private final String type2;
    private final String title;
    private final String content;

    public CopywritingModel(String type, String type2, String title, String content) {
        this.type = type;
        this.type2 = type2;
        this.title = title;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public String getType2() {
        return type2;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
