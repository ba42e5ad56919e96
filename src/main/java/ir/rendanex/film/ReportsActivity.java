/*
 * Shows the user's reports through ListActivity.userList, passing it the reports title, one list
 * shared with ReportsAdapter, a message saying no report is recorded, and a lambda that builds the
 * getReports request for a given api and id.
 */
package ir.rendanex.film;

import android.os.Bundle;

import ir.rendanex.film.adapters.ReportsAdapter;
import ir.rendanex.film.models.GetReportsModel;

import java.util.ArrayList;
import java.util.List;

public class ReportsActivity extends ListActivity {
    private final List<GetReportsModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userList(R.string.reports, list, new ReportsAdapter(this, list), "گزارشی ثبت نشده است.", (api, id) -> api.getReports("YOUR_API_KEY", id));
    }
}
