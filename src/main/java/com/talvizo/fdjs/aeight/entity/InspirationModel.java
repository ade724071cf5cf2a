package com.talvizo.fdjs.aeight.entity;

/**
 * One inspiration line of assets data/Inspiration.json; gravity 0 centres it.
 */
public class InspirationModel {
    /**
     * There is no constructor or setter; Gson fills these fields by name from the JSON.
     */
    private String content;
    private int gravity;

    public String getContent() {
        return content;
    }

    public int getGravity() {
        return gravity;
    }
}
