package com.branovel.playnow.Model;

/**
 * One account-closing reason. selected starts false; ReasonAdapter keeps one selected at a time.
 */
public class Reason {

    String id, label;
    boolean selected;

    public Reason(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
