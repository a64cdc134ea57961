// Stand-in for the payment app that a pay page hands a payment to (SdkPayActionActivity, each of
// its pay types): these machines have none. It takes no money and answers unpaid.
package payapp;

import android.content.Intent;

public final class PaymentApp {

    private PaymentApp() {
    }

    /** Takes the pay page's data and gives the app's answer, as its activity result: pay_result "fail". */
    public static Intent pay(String payData) {
        return new Intent().putExtra("pay_result", "fail");
    }
}
