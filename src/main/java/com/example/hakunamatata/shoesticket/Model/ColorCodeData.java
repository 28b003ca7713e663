/*
 * Holds one colour record's ID, code and name as strings; only the ID can be read back, through
 * getColorID.
 */
package com.example.hakunamatata.shoesticket.Model;

/**
 * One colour from GetAllColorCodes.
 */
public class ColorCodeData {

    private String ColorID;
    private String ColorCode;
    private String ColorName;

    public ColorCodeData(String colorID, String colorCode, String colorName) {
        this.ColorID = colorID;
        this.ColorCode = colorCode;
        this.ColorName = colorName;
    }

    public String getColorID() {
        return ColorID;
    }
}
