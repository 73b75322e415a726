/*
 * Hosts every page in one container and keeps the action bar in step with the page type each page
 * reports through setMode. The home page is committed without a back-stack entry, so popping the
 * whole stack always returns to it. Page types decide whether the up arrow shows and which single
 * menu entry, if any, is offered; picking an entry opens its page over the current one.
 */
package com.zenraria.phoneboost;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.fragments.BaseFragment;
import app.fragments.BatteryPlanFragment2;
import app.fragments.HomeFragment;
import app.fragments.SettingsFragment;
import app.prefs.ActivityTouchListener;

/**
 * Hosts the pages in one container; the home page sits at the bottom of the back stack.
 */
public class MainActivity extends AppCompatActivity implements BaseFragment.OnBaseFragmentListener {

    public enum PageType {
        TYPE_HOME, TYPE_CLEAN, TYPE_CLEAN_UP, TYPE_BATTERY_PLAN
    }

    /**
     * Read by onCreateOptionsMenu to choose the menu entries.
     */
    public PageType mode = PageType.TYPE_HOME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.container).setOnTouchListener(new ActivityTouchListener(this));
        // On re-creation the fragment manager restores the pages itself, so a second home page
        // must not be added.
        if (savedInstanceState == null) {
            // Not added to the back stack, which keeps home as the base that goToMainPage returns
            // to.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
    }

    /**
     * Shows the page over the current one; with clearStack, over the home page.
     */
    public void showFragment(Fragment fragment, boolean clearStack) {
        if (clearStack) {
            // The pop is queued before the transaction below, so the new page lands on top of
            // home.
            goToMainPage();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    /**
     * Shows the page in place of the current one, so that back skips the current one.
     */
    public void replaceFragment(Fragment fragment, boolean clearStack) {
        // Pops the current entry before the new page is pushed, so back then skips the page being
        // left.
        getSupportFragmentManager().popBackStack();
        showFragment(fragment, clearStack);
    }

    /**
     * Shows the page in place of the current one, which is paused until back returns to it.
     */
    public void addFragment(Fragment fragment, boolean clearStack) {
        // Runs the same transactions as showFragment.
        if (clearStack) {
            goToMainPage();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    public void goToMainPage() {
        // With a null name and INCLUSIVE, every back-stack entry is popped, leaving the home page.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void setMode(PageType type) {
        mode = type;
        getSupportActionBar().setDisplayHomeAsUpEnabled(type != PageType.TYPE_HOME);
        // Makes the system call onCreateOptionsMenu again so the entries match the new page type.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mode == PageType.TYPE_HOME) {
            // The string resource id doubles as the item id, which is what onOptionsItemSelected
            // switches on.
            menu.add(0, R.string.action_settings, 0, R.string.action_settings);
        } else if (mode == PageType.TYPE_BATTERY_PLAN) {
            menu.add(0, R.string.battery_plan, 0, R.string.battery_plan);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like back: one entry is popped.
                getSupportFragmentManager().popBackStack();
                return true;
            case R.string.action_settings:
                showFragment(new SettingsFragment(), false);
                return true;
            case R.string.battery_plan:
                showFragment(new BatteryPlanFragment2(), false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
