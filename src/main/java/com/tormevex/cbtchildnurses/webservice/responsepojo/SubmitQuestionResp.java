/*
 * submit_question answers with a question in the GetQuestionResp shape.
 */
package com.tormevex.cbtchildnurses.webservice.responsepojo;

public class SubmitQuestionResp extends GetQuestionResp {
}
