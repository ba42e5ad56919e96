/*
 * Shows the user's payments through ListActivity.userList, passing it the payments title, one list
 * shared with PaymentAdapter, a message saying no payment is recorded, and a lambda that builds
 * the getPayments request for a given api and id.
 */
package ir.rendanex.film;

import android.os.Bundle;

import ir.rendanex.film.adapters.PaymentAdapter;
import ir.rendanex.film.models.GetpaymentsModel;

import java.util.ArrayList;
import java.util.List;

public class PaymentsActivity extends ListActivity {
    private final List<GetpaymentsModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userList(R.string.payments, list, new PaymentAdapter(this, list), "پرداختی ثبت نشده است.", (api, id) -> api.getPayments("YOUR_API_KEY", id));
    }
}
