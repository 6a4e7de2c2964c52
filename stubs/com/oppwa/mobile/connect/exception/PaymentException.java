// Stand-in for the Oppwa mobile SDK's payment exception; not the real SDK.
package com.oppwa.mobile.connect.exception;

public class PaymentException extends Exception {
}
