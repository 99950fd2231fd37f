/*
 * The answer of quiz_list: one Result per mock exam, with the payment and ended flags that
 * MockExamAdapter shows, and the price kept as a string for priceLabel.
 */
package com.tormevex.cbtchildnurses.webservice.responsepojo;

import java.util.List;

public class GetQuizResp extends ForgotPassResp {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String id, title, price, product_id, time;
        private boolean payment, end_mock_test;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getProductId() {
            return product_id;
        }

        public String getTime() {
            return time;
        }

        public boolean getPayment() {
            return payment;
        }

        public boolean getEndMockTest() {
            return end_mock_test;
        }
    }
}
