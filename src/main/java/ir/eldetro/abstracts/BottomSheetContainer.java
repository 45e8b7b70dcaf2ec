/*
 * Base activity for screens with a bottom sheet that cannot be hidden: subclasses call
 * setUpBottomSheet to size the sheet from the screen height and wire its toggle button, and
 * setUpDescriptionBtn to open the order description screen. Whether the sheet is collapsed or
 * expanded sets the slide button's flip and the description button's visibility, and a drag
 * changes them the same way a tap does.
 */
package ir.eldetro.abstracts;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ir.eldetro.R;
import ir.eldetro.activities.payment.OrderDescriptionActivity;

public abstract class BottomSheetContainer extends AppCompatActivity {

    /**
     * Initialized with the activity itself, so the anonymous listeners below can use it as the
     * Intent context.
     */
    protected Context context = this;


    // Peek height scaled to the screen height, fixed for small screens
    protected int calculatePeekHeight() {
        // Worked values: 1794 pixels gives round(250*1794/1794)+15 = 265; 900 pixels gives
        // round(125.4)+30 = 155; anything under 800 gives 75.
        int px = getResources().getDisplayMetrics().heightPixels;
        int change = px > 1000 ? 15 : 30;
        float value = px < 800 ? 100 : 250;
        if (px < 800) return 75;
        return Math.round(value * px / (1794)) + change;

    }

    protected int getListHeight() {
        return getResources().getDisplayMetrics().heightPixels / 2;
    }


    /**
     * Only the first argument is used, so callers must pass at least one; the lookup is skipped on
     * layouts that have no btn_description.
     */
    protected void setDescriptionVisibility(int... flags) {
        if (findViewById(R.id.btn_description) != null) {
            findViewById(R.id.btn_description).setVisibility(flags[0]);
        }
    }

    protected void setUpBottomSheet() {
        LinearLayout bottomSheet = findViewById(R.id.bottom_sheet);
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setPeekHeight(calculatePeekHeight());
        // Not hideable and starting collapsed, so the sheet always keeps at least its peek height
        // on screen.
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A drag ends here too, so the slide button turns with the sheet.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    setDescriptionVisibility(View.VISIBLE);
                    findViewById(R.id.btn_sheet_slide).setRotationX(0);
                } else {
                    setDescriptionVisibility(View.INVISIBLE);
                    findViewById(R.id.btn_sheet_slide).setRotationX(180);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        findViewById(R.id.btn_sheet_slide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than collapsed, such as expanded or settling, makes a tap
                // collapse the sheet.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    setDescriptionVisibility(View.INVISIBLE);
                    findViewById(R.id.btn_sheet_slide).setRotationX(180);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    setDescriptionVisibility(View.VISIBLE);
                    findViewById(R.id.btn_sheet_slide).setRotationX(0);
                }
            }
        });
    }


    protected void setUpDescriptionBtn() {
        // Unlike setDescriptionVisibility, this assumes btn_description exists in the layout.
        findViewById(R.id.btn_description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, OrderDescriptionActivity.class));
            }
        });
    }
}
