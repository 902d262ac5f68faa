package com.tw.drarolio.sugi.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManualInputCalculatorFragmentTest {

    /** Stands where ManualInputFragment stands: the calculator's target fragment. */
    public static class Target extends Fragment {
        int requestCode = -1;
        String amount;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            amount = data.getExtras().getString("FromCalculator");
        }
    }

    private Target target;
    private ManualInputCalculatorFragment calculator;

    @Before
    public void showCalculator() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        target = new Target();
        activity.getSupportFragmentManager().beginTransaction().add(target, "input").commitNow();
        calculator = new ManualInputCalculatorFragment();
        calculator.setTargetFragment(target, 1);
        calculator.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String press(int... keys) {
        for (int key : keys) {
            calculator.getView().findViewById(key).performClick();
        }
        return ((TextView) calculator.getView().findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void chainClearBackspacePointAndOkReturnTheAmount() {
        assertEquals("30", press(R.id.button1, R.id.button2, R.id.buttonPlus, R.id.button3, R.id.buttonMul,
                R.id.button2, R.id.buttonEqu));
        assertEquals("0", press(R.id.buttonC));
        assertEquals("45.2", press(R.id.button4, R.id.button5, R.id.buttonAbout, R.id.button2, R.id.button5,
                R.id.button10));
        press(R.id.button_ok);

        assertEquals(1, target.requestCode);
        assertEquals("45.2", target.amount);
    }

    @Test
    public void equalsRightAfterAnOperatorAndAPointAfterAnOperatorWorkAfterClear() {
        assertEquals("5", press(R.id.button9, R.id.buttonC, R.id.button5, R.id.buttonPlus, R.id.buttonEqu));
        assertEquals("5.3", press(R.id.buttonPlus, R.id.buttonAbout, R.id.button3, R.id.buttonEqu));
        assertEquals("2", press(R.id.buttonEqu, R.id.buttonAbout, R.id.button2, R.id.buttonMul, R.id.button1,
                R.id.button0, R.id.buttonEqu));
    }
}
