/*
 * Holds the values for one menu entry: its make and condition text and its int icon values. Only
 * the icon id can change after construction.
 */
package com.jaldator.core;

public class MenuItem {
    private int iconID;
    private String condition;
    private String make;
    private int iconRight;
    private int year;

    public MenuItem(String make, int iconID, String condition)
    {
        this.make = make;
        this.iconID = iconID;
        this.condition = condition;
    }
    
    /**
     * Same as the three-argument form plus iconRight; when the shorter form is used, iconRight
     * stays 0.
     */
    public MenuItem(String make, int iconID, String condition, int iconRight)
    {
        this.make = make;
        this.iconID = iconID;
        this.condition = condition;
        this.iconRight = iconRight;
    }

    public String getMake()
    {
        return make;
    }

    public int getIconID()
    {
        return iconID;
    }

    public String getCondition()
    {
        return condition;
    }
    
    public int getIconRight()
    {
        return iconRight;
    }
    
    public void setIconID(int iconIDVal) {
    	iconID = iconIDVal;
    }
}
