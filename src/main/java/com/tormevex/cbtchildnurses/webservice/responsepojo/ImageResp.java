/*
 * The answer of update_image: status, message and the profile value.
 */
package com.tormevex.cbtchildnurses.webservice.responsepojo;

public class ImageResp extends ForgotPassResp {
    private String profile;

    public String getProfile() {
        return profile;
    }
}
