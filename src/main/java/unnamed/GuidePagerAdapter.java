package unnamed;

import android.os.Bundle;

public class GuidePagerAdapter extends z {

        public GuidePagerAdapter(t fm) {
            super(fm);
        }

        @Override
        public int b() {
            // This is a case-sensitive substring test on the device model. Any model containing
            // "MI" or "2013" gets 2, and every other model gets 1.
            if (android.os.Build.MODEL.contains("MI") || android.os.Build.MODEL.contains("2013")) {
                return 2;
            }
            return 1;
        }

        @Override
        public android.support.v4.app.Fragment a(int index) {
            GuidePageFragment fragment = new GuidePageFragment();
            Bundle bundle = new Bundle();
            // The index becomes the fragment's "no". Only 0 and 1 produce a view.
            bundle.putInt("no", index);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence c(int position) {
            switch (position) {
                case 0:
                    return "第1页";
                case 1:
                    return "第2页";
            }
            return null;
        }
    }
