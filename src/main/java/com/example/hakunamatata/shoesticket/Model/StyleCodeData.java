/*
 * Holds one style record's ID, code and name as strings; only the ID is readable, through getID.
 */
package com.example.hakunamatata.shoesticket.Model;

/**
 * One style from GetAllStyleCode.
 */
public class StyleCodeData {

    private String ID;
    private String StyleCode;
    private String StyleName;

    public StyleCodeData(String ID, String styleCode, String styleName) {
        this.ID = ID;
        this.StyleCode = styleCode;
        this.StyleName = styleName;
    }

    public String getID() {
        return ID;
    }
}
