/*
 * Holds one shoe record's ten string fields, set only by the constructor. Getters expose the ID
 * and five display fields: name, style name, colour name, size and quantity; the stock, style,
 * size and colour codes are stored but cannot be read.
 */
package com.example.hakunamatata.shoesticket.Model;

/**
 * One shoe from SearchShoe.
 */
public class SearchShoeData {

    private String ID;
    private String StockCode;
    private String StyleCode;
    private String SizeID;
    private String ColorCode;
    private String ShoeName;
    private String StyleName;
    private String ColorName;
    private String Size;
    private String Quantity;

    /**
     * All ten arguments are strings stored in the order given, so a swapped pair still compiles;
     * size and quantity are text such as "42" and "4".
     */
    public SearchShoeData(String ID, String stockCode, String styleCode, String sizeID, String colorCode,
                          String shoeName, String styleName, String colorName, String size, String quantity) {
        this.ID = ID;
        this.StockCode = stockCode;
        this.StyleCode = styleCode;
        this.SizeID = sizeID;
        this.ColorCode = colorCode;
        this.ShoeName = shoeName;
        this.StyleName = styleName;
        this.ColorName = colorName;
        this.Size = size;
        this.Quantity = quantity;
    }

    public String getID() {
        return ID;
    }

    public String getShoeName() {
        return ShoeName;
    }

    public String getStyleName() {
        return StyleName;
    }

    public String getColorName() {
        return ColorName;
    }

    public String getSize() {
        return Size;
    }

    public String getQuantity() {
        return Quantity;
    }
}
