/*
 * end_quiz answers with only status and message.
 */
package com.tormevex.cbtchildnurses.webservice.responsepojo;

public class EndQuizResp extends ForgotPassResp {
}
