/*
 * Guide-screen page fragment. It reads its page index from the "no" argument and picks margins for
 * the guide image from a table keyed on the product of DeviceInfo.screenWidth and
 * DeviceInfo.screenHeight. It then inflates one of two layouts and applies those margins to the
 * imgPage ImageView. The first four cases use raw pixel values. The later cases and default
 * convert dp through MyDisc.dp2px, and each of them also checks for a permanent menu key on API 14
 * and later.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.disc.MyDisc;

class GuidePageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // GuidePagerAdapter.getItem sets this to the pager position; getArguments() must be
        // non-null.
        int no = getArguments().getInt("no");

        // Margins of the guide image depend on the screen's pixel count
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only an exact width-times-height match selects a case; any other screen uses default.
        // For example, a product of 153600 with no == 0 gives 25px left and right and 40px top and
        // bottom.
        switch (DeviceInfo.screenWidth * DeviceInfo.screenHeight) {
            // These margins are raw pixels that are not scaled by density. Page 0 sets only top
            // and bottom, and other pages add 15px sides.
            case 479520:
                if (no == 0) {
                    params.topMargin = 45;
                    params.bottomMargin = 50;
                } else {
                    params.leftMargin = 15;
                    params.rightMargin = 15;
                    params.topMargin = 40;
                    params.bottomMargin = 220;
                }
                break;
            case 153600:
                if (no == 0) {
                    params.leftMargin = 25;
                    params.rightMargin = 25;
                    params.topMargin = 40;
                    params.bottomMargin = 40;
                } else {
                    params.leftMargin = 15;
                    params.rightMargin = 15;
                    params.topMargin = 30;
                    params.bottomMargin = 130;
                }
                break;
            case 384000:
                if (no == 0) {
                    params.topMargin = 45;
                    params.bottomMargin = 40;
                } else {
                    params.leftMargin = 15;
                    params.rightMargin = 15;
                    params.topMargin = 40;
                    params.bottomMargin = 210;
                }
                break;
            // Same values as the 479520 case.
            case 614400:
                if (no == 0) {
                    params.topMargin = 45;
                    params.bottomMargin = 50;
                } else {
                    params.leftMargin = 15;
                    params.rightMargin = 15;
                    params.topMargin = 40;
                    params.bottomMargin = 220;
                }
                break;
            case 852480:
                if (no == 0) {
                    params.topMargin = MyDisc.dp2px(getActivity(), 30.0f);
                    params.bottomMargin = MyDisc.dp2px(getActivity(), 50.0f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !ViewConfiguration.get(getActivity()).hasPermanentMenuKey()) {
                        params.bottomMargin = MyDisc.dp2px(getActivity(), 50.0f);
                        break;
                    }
                } else {
                    params.leftMargin = MyDisc.dp2px(getActivity(), 10.0f);
                    params.rightMargin = MyDisc.dp2px(getActivity(), 10.0f);
                    params.topMargin = MyDisc.dp2px(getActivity(), 50.0f);
                    params.bottomMargin = MyDisc.dp2px(getActivity(), 200.0f);
                    // Without a permanent menu key on API 14+, the bottom margin drops from 200dp
                    // to 180dp.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !ViewConfiguration.get(getActivity()).hasPermanentMenuKey()) {
                        params.bottomMargin = MyDisc.dp2px(getActivity(), 180.0f);
                        break;
                    }
                }
                break;
            case 921600:
                if (no == 0) {
                    params.topMargin = MyDisc.dp2px(getActivity(), 55.0f);
                    params.bottomMargin = MyDisc.dp2px(getActivity(), 60.0f);
                    // The bottom margin grows from 60dp to 70dp when there is no permanent menu
                    // key.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !ViewConfiguration.get(getActivity()).hasPermanentMenuKey()) {
                        params.bottomMargin = MyDisc.dp2px(getActivity(), 70.0f);
                        break;
                    }
                } else {
                    params.topMargin = MyDisc.dp2px(getActivity(), 55.0f);
                    params.bottomMargin = MyDisc.dp2px(getActivity(), 150.0f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !ViewConfiguration.get(getActivity()).hasPermanentMenuKey()) {
                        params.bottomMargin = MyDisc.dp2px(getActivity(), 150.0f);
                        break;
                    }
                }
                break;
            case 1024000:
                if (no == 0) {
                    params.topMargin = MyDisc.dp2px(getActivity(), 45.0f);
                    params.bottomMargin = MyDisc.dp2px(getActivity(), 80.0f);
                    // Without a permanent menu key the bottom shrinks from 80dp to 50dp. With one,
                    // only the model matched below gets 15dp sides and a 50dp bottom, and other
                    // models keep 80dp.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (!ViewConfiguration.get(getActivity()).hasPermanentMenuKey()) {
                            params.bottomMargin = MyDisc.dp2px(getActivity(), 50.0f);
                            break;
                        } else if ("M040".equals(DeviceInfo.model)) {
                            params.leftMargin = MyDisc.dp2px(getActivity(), 15.0f);
                            params.rightMargin = MyDisc.dp2px(getActivity(), 15.0f);
                            params.bottomMargin = MyDisc.dp2px(getActivity(), 50.0f);
                            break;
                        }
                    }
                } else {
                    params.leftMargin = MyDisc.dp2px(getActivity(), 10.0f);
                    params.rightMargin = MyDisc.dp2px(getActivity(), 10.0f);
                    params.topMargin = MyDisc.dp2px(getActivity(), 50.0f);
                    params.bottomMargin = MyDisc.dp2px(getActivity(), 200.0f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (!ViewConfiguration.get(getActivity()).hasPermanentMenuKey()) {
                            params.bottomMargin = MyDisc.dp2px(getActivity(), 200.0f);
                            break;
                        } else if ("M040".equals(DeviceInfo.model)) {
                            params.bottomMargin = MyDisc.dp2px(getActivity(), 200.0f);
                            break;
                        }
                    }
                }
                break;
            default:
                // Fallback for every other pixel count. For page 0, the 55dp bottom becomes 100dp
                // on API 14+ devices without a permanent menu key.
                if (no == 0) {
                    params.topMargin = MyDisc.dp2px(getActivity(), 50.0f);
                    params.bottomMargin = MyDisc.dp2px(getActivity(), 55.0f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !ViewConfiguration.get(getActivity()).hasPermanentMenuKey()) {
                        params.bottomMargin = MyDisc.dp2px(getActivity(), 100.0f);
                        break;
                    }
                } else {
                    params.topMargin = MyDisc.dp2px(getActivity(), 50.0f);
                    params.bottomMargin = MyDisc.dp2px(getActivity(), 150.0f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !ViewConfiguration.get(getActivity()).hasPermanentMenuKey()) {
                        params.bottomMargin = MyDisc.dp2px(getActivity(), 150.0f);
                        break;
                    }
                }
                break;
        }

        View view = null;
        // Page 0 inflates page_item2 and page 1 inflates page_item1; any other index returns a
        // null view.
        if (no == 0) {
            view = inflater.inflate(R.layout.page_item2, null);
            ((ImageView)view.findViewById(R.id.imgPage)).setLayoutParams(params);
        } else if (no == 1) {
            view = inflater.inflate(R.layout.page_item1, null);
            ((ImageView)view.findViewById(R.id.imgPage)).setLayoutParams(params);
        }
        return view;
    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

}
