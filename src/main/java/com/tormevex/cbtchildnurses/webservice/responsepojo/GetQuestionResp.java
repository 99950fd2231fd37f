/*
 * Gson fills these private fields by their snake_case JSON names, so renaming a field breaks the
 * mapping, while the getters can be named freely. Position values such as s_no and total_count
 * arrive as strings, and is_last is a JSON boolean.
 */
package com.tormevex.cbtchildnurses.webservice.responsepojo;

/** A question of a quiz, with this user's saved answer to it and where it stands in the quiz. */
public class GetQuestionResp extends ForgotPassResp {
    private String quiz_id, quiz_title, question_id, question, ans1, ans2, ans3, ans4, currect;
    private String s_no, total_count, selected_ans, last_ans_id;
    private boolean is_last;

    public String getQuizId() {
        return quiz_id;
    }

    public String getQuizTitle() {
        return quiz_title;
    }

    public String getQuestionId() {
        return question_id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAns1() {
        return ans1;
    }

    public String getAns2() {
        return ans2;
    }

    public String getAns3() {
        return ans3;
    }

    public String getAns4() {
        return ans4;
    }

    public String getCurrect() {
        return currect;
    }

    public String getSNo() {
        return s_no;
    }

    public String getTotalCount() {
        return total_count;
    }

    public String getSelectedAns() {
        return selected_ans;
    }

    public String getLastAnsId() {
        return last_ans_id;
    }

    public boolean getIsLast() {
        return is_last;
    }
}
