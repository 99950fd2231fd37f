/*
 * The answer of the tips endpoint: a list of titled tips that UltraPagerAdapter shows one per
 * page.
 */
package com.tormevex.cbtchildnurses.webservice.responsepojo;

import java.util.List;

public class TipsResp extends ForgotPassResp {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String title, description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
