/*
 * back_question answers with the same fields as a fetched question.
 */
package com.tormevex.cbtchildnurses.webservice.responsepojo;

public class BackQuestionResp extends GetQuestionResp {
}
