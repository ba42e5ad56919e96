/*
 * Hosts the three-page main screen: a ViewPager whose adapter builds the home, search and account
 * fragments, with three tab views kept in step with it. A tab click moves the pager. Every page
 * change, whether from a swipe or a click, comes back through onPageSelected to selectTab, which
 * marks the matching tab. The index in the tabs array must equal the pager position for this to
 * line up.
 */
package ir.rendanex.film;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ir.rendanex.film.fragments.AccountFragment;
import ir.rendanex.film.fragments.HomeFragment;
import ir.rendanex.film.fragments.searchfragment;
import ir.rendanex.film.utils.RtlUtils;

public class MainActivity extends AppCompatActivity {
    /**
     * Read once in onCreate from the "push" preferences under key "dark", defaulting to true;
     * SettingsActivity's dark switch reads the same key.
     */
    public boolean isDark;
    private View[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_main);
        isDark = getSharedPreferences("push", MODE_PRIVATE).getBoolean("dark", true);

        ViewPager viewPager = findViewById(R.id.view_pager);
        // Order matters: indices 0, 1 and 2 must match the pages that getItem builds for those
        // positions.
        tabs = new View[]{findViewById(R.id.tab_home), findViewById(R.id.tab_search), findViewById(R.id.tab_account)};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 or 1 yields the account page, and a new fragment is
                // built on each call.
                return position == 0 ? new HomeFragment() : position == 1 ? new searchfragment() : new AccountFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            // Copied on each pass because the lambda can only capture an effectively final value.
            int page = i;
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(page));
        }
        // Marks the first tab at start, since onPageSelected does not fire for the pager's initial
        // page.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            // The chosen tab is fully opaque and the others are drawn at half alpha.
            tabs[i].setAlpha(i == position ? 1f : 0.5f);
        }
    }
}
