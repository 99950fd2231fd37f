/*
 * The answer of update_profile; it extends ImageResp, so it carries the profile value as well as
 * the account fields sent in the update.
 */
package com.tormevex.cbtchildnurses.webservice.responsepojo;

public class ProfileResp extends ImageResp {
    private String id, email, account_name, country_code, phone, qualification, country_name;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getAccountName() {
        return account_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getPhone() {
        return phone;
    }

    public String getQualification() {
        return qualification;
    }

    public String getCountryName() {
        return country_name;
    }
}
