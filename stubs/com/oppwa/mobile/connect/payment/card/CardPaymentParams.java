// Stand-in for the Oppwa mobile SDK's card payment parameters: the values are only held; no
// payment is taken and nothing is sent. Not the real SDK.
package com.oppwa.mobile.connect.payment.card;

import com.oppwa.mobile.connect.exception.PaymentException;

public class CardPaymentParams {

    private final String checkoutId;
    private final String paymentBrand;
    private final String number;
    private final String holder;
    private final String expiryMonth;
    private final String expiryYear;
    private final String cvv;
    private String shopperResultUrl;

    public CardPaymentParams(String checkoutId, String paymentBrand, String number, String holder,
                             String expiryMonth, String expiryYear, String cvv) throws PaymentException {
        this.checkoutId = checkoutId;
        this.paymentBrand = paymentBrand;
        this.number = number;
        this.holder = holder;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvv = cvv;
    }

    public void setShopperResultUrl(String shopperResultUrl) {
        this.shopperResultUrl = shopperResultUrl;
    }
}
