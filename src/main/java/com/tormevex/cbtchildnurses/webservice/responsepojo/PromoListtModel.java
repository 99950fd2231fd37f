/*
 * A promo code row; the class has a getter only for promocode, which PromoAdapter shows, while the
 * other fields are written through setters or by Gson.
 */
package com.tormevex.cbtchildnurses.webservice.responsepojo;

public class PromoListtModel {

    public static class Result {
        private String promocode_id, promocode, status, user_id;

        public void setPromocode_id(String promocode_id) {
            this.promocode_id = promocode_id;
        }

        public String getPromocode() {
            return promocode;
        }

        public void setPromocode(String promocode) {
            this.promocode = promocode;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
