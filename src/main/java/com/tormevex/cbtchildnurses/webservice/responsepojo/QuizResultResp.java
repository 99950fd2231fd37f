/*
 * The answer of quiz_result: correct and total as strings, which QuizResultActivity joins as "7 /
 * 10".
 */
package com.tormevex.cbtchildnurses.webservice.responsepojo;

public class QuizResultResp extends ForgotPassResp {
    private String correct, total;

    public String getCorrect() {
        return correct;
    }

    public String getTotal() {
        return total;
    }
}
