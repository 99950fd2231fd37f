package com.tormevex.cbtchildnurses.webservice.responsepojo;

/** The status and message every answer of the webservice carries. */
public class ForgotPassResp {
    private boolean status;
    private String message;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
