/*
 * Plain holder for one winner's display data: four strings plus a ColorOrb.OrbColor type, each
 * with a getter and setter.
 */
package com.evvodor.ludo.common.data;

import app.ludo.ColorOrb;

public class Winner {
    private String avator;
    private String name;
    private String image;
    private String grade;
    /**
     * Starts null; nothing here sets a default color, so readers must handle an unset type.
     */
    private ColorOrb.OrbColor type;

    public ColorOrb.OrbColor getType() {
        return type;
    }

    public void setType(ColorOrb.OrbColor type) {
        this.type = type;
    }


    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
