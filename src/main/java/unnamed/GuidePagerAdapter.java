/*
 * FragmentPagerAdapter for the guide screen. Each position gets a new GuidePageFragment whose "no"
 * argument is that position.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two pages only when Build.MODEL contains "MI" or "2013" (case-sensitive); every
            // other device sees page 0 alone.
            if (android.os.Build.MODEL.contains("MI") || android.os.Build.MODEL.contains("2013")) {
                return 2;
            }
            return 1;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int index) {
            GuidePageFragment fragment = new GuidePageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("no", index);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past 1 have no title and return null.
            switch (position) {
                case 0:
                    return "第1页";
                case 1:
                    return "第2页";
            }
            return null;
        }
    }
