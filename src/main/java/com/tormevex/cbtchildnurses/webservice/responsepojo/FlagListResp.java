package com.tormevex.cbtchildnurses.webservice.responsepojo;

import java.util.List;

public class FlagListResp extends ForgotPassResp {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /** A flagged answer: its id, and the number and text of its question. */
    public static class Result {
        private String id, s_no, question;

        public String getId() {
            return id;
        }

        public String getSNo() {
            return s_no;
        }

        public String getQuestion() {
            return question;
        }
    }
}
