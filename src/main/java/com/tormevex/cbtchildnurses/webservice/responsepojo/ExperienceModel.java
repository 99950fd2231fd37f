package com.tormevex.cbtchildnurses.webservice.responsepojo;

/** A refer button from get_refer_button. */
public class ExperienceModel {
    private String name;

    public String getName() {
        return name;
    }
}
